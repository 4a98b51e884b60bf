/*
 * Maps each download to a file under a cache directory, then either decodes a readable cached file
 * at once on the calling thread or puts the download on a queue. The constructor starts a daemon
 * thread that takes queued downloads until it is interrupted.
 */
package com.pelratro.basesdk.web;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class DownloadManager {
	private File cacheDirectory;
	private Thread workerThread;
	BlockingQueue<Download<?>> downloadQueue;

	public DownloadManager(File cacheRoot) {
		cacheDirectory = cacheRoot;
		downloadQueue = new LinkedBlockingQueue<Download<?>>();

		final DownloadManager manager = this;
		Runnable worker = new Runnable() {
			@Override
			public void run() {
				while (true) {
					try {
						manager.downloadQueue.take();
					} catch (InterruptedException e) {
						e.printStackTrace();
						break;
					}
				}
			}
		};

		workerThread = new Thread(worker);
		workerThread.setDaemon(true);
		workerThread.start();
	}

	public void enqueue(final Download<?> download) {
		// For the scheme-specific part //host/img/a.png the double slash becomes one, giving
		// cacheRoot/host/img/a.png; replace acts on every double slash in the path, not only the
		// leading one.
		String uriPath = download.getResourceUri().getEncodedSchemeSpecificPart();

		if (uriPath.startsWith("//")) {
			uriPath = uriPath.replace("//", "/");
		}

		final File tempFile = new File(cacheDirectory, uriPath);

		download.setCacheFile(tempFile);

		if (!tempFile.exists() || !tempFile.canRead()) {
			downloadQueue.add(download);
		} else {
			try {
				download.processStream(new FileInputStream(tempFile), false);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				download.onDownloadFailed(e);
			}
		}
	}
}
