/*
 * Image view that binds a url the same way as the background view and also keeps a dowloaded flag.
 * The flag records whether the last bindLink was satisfied by ImageUtils.loadDrawable without a
 * download. bindLink clears the flag, cancels any held task, then either sets the flag or starts a
 * new ImageDownloadAsynTask. onDetachedFromWindow cancels and drops the held task, and
 * setDowloaded lets outside code set the flag directly.
 */
package com.dralarel.jeep.core.component.asyntask;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.dralarel.jeep.core.network.ImageDownloadAsynTask;
import com.dralarel.jeep.util.ImageUtils;
import com.dralarel.jeep.util.Utils;

public class SupportDownloadImageView extends ImageView {

	/**
	 * Full class name, used as the log tag by log and logError.
	 */
	private static final String TAG = SupportDownloadImageView.class.getName();
	private ImageDownloadAsynTask mAsynImageDownloader;
	/**
	 * Reset at the start of every bindLink, so it never carries over from an earlier url.
	 */
	private boolean dowloaded = false;
	private boolean mSaveToSdcard = true;

	public SupportDownloadImageView(Context context) {
		this(context, null);
	}

	public SupportDownloadImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SupportDownloadImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void bindLink(String url, int width, int height) {
		dowloaded = false;
		if (mAsynImageDownloader != null) {
			mAsynImageDownloader.cancel(true);
			mAsynImageDownloader = null;
		}

		boolean load = ImageUtils.loadDrawable(this, url, width, height);
		if (!load) {
			// dowloaded stays false whenever the download path is taken.
			mAsynImageDownloader = new ImageDownloadAsynTask(this, width, height, mSaveToSdcard);
			mAsynImageDownloader.execute(url);
		} else {
			dowloaded = true;
		}

	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (mAsynImageDownloader != null) {
			mAsynImageDownloader.cancel(true);
			mAsynImageDownloader = null;
			// Force GC
			System.gc();
		}
	}

	protected void logError(String msg) {
		Utils.logError(TAG, msg);
	}

	protected void log(String msg) {
		Utils.log(TAG, msg);
	}

	public boolean getDowloaded() {
		return dowloaded;
	}

	public void setDowloaded(boolean dowloaded) {
		this.dowloaded = dowloaded;
	}

	public boolean getSaveToSdcard() {
		return mSaveToSdcard;
	}

	public void setSaveToSdcard(boolean saveToSdcard) {
		mSaveToSdcard = saveToSdcard;
	}
}
