/*
 * Base class for a download that decodes its bytes into a T and reports it to a WebListener. The
 * cache file is set first, then a stream goes to processStream: new data is copied to disk by
 * cacheResult and decoded from that copy, while cached data is decoded directly. Subclasses supply
 * the decoding and the network request.
 */
package com.pelratro.basesdk.web;

import android.net.Uri;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public abstract class Download<T> {
	WebListener<T> listener;
	protected Uri mResourceUri;
	private File cacheFile;
	
	public Download(Uri sourceUri, WebListener<T> listener) {
		mResourceUri = sourceUri;
		this.listener = listener;
	}

	public abstract T onLoadInstanceFromStream(InputStream inStream);	
	public abstract void executeRequest();
	
	final void setCacheFile(File newCacheFile) {
		cacheFile = newCacheFile;
	}

	@SuppressWarnings("resource")
	public InputStream cacheResult(InputStream inStream) {
		// setCacheFile must have been called first, since a null cacheFile throws here; parent
		// directories are created only when the file is missing.
		if (!cacheFile.exists()) {
			cacheFile.getParentFile().mkdirs();
		}

		try {
			cacheFile.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}

		FileOutputStream outStream = null;
		try {
			BufferedInputStream bufferedIn = new BufferedInputStream(inStream);
			outStream = new FileOutputStream(cacheFile);

			byte data[] = new byte[4096];

			int readCount;

			// Copies in chunks of up to 4096 bytes until read returns -1; if each read fills the
			// buffer, a 10000-byte stream is written as 4096, 4096 and 1808 bytes.
			do {
				readCount = bufferedIn.read(data);
				if (readCount > 0) {
					outStream.write(data, 0, readCount);
				}

			} while (readCount > 0);

			outStream.close();

			// The caller owns the returned stream and must close it; the input stream passed in is
			// left open.
			return new FileInputStream(cacheFile);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (outStream != null) {
				try {
					outStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		// Reached only after an I/O failure, which processStream turns into onDownloadFailed.
		return null;
	}

	public Uri getResourceUri() {
		return mResourceUri;
	}

	public void processStream(InputStream stream, boolean isNew) {
		// With isNew, the stream is copied to the cache and the copy is decoded. A failed copy
		// is reported to the listener as a failure.
		if (!isNew) {
			onDownloadComplete(onLoadInstanceFromStream(stream));
			return;
		}
		InputStream cached = cacheResult(stream);
		if (cached == null) {
			onDownloadFailed(new IOException("Could not cache " + mResourceUri));
			return;
		}
		T instance;
		try {
			instance = onLoadInstanceFromStream(cached);
		} finally {
			try {
				cached.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		onDownloadComplete(instance);
	}

	public void onDownloadComplete(T instance) {
		listener.onWebActionSuccess(instance);
	}

	public void onDownloadFailed(Exception ex) {
		listener.onWebActionFailed(new WebException(ex));
	}
}
