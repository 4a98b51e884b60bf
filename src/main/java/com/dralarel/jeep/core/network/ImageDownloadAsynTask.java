/*
 * Downloads one image from a link on a background thread, decodes it scaled down toward a target
 * view size, and shows it on the main thread. doInBackground checks the connection, cuts any ?RGB=
 * suffix off the link, reads the whole response into memory, then decodes twice: once for bounds
 * to choose a sample size, once for pixels. onPostExecute either shows the no-network dialog while
 * the shared flag allows it or applies the bitmap to the view, then saves it under the cut link
 * and optionally to the sdcard. A SupportDownloadImageView is finally marked as downloaded.
 */
package com.dralarel.jeep.core.network;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;

import com.dralarel.jeep.core.activity.BaseActivity;
import com.dralarel.jeep.core.app.Config;
import com.dralarel.jeep.core.app.CoreApp;
import com.dralarel.jeep.core.component.asyntask.SupportDownloadImageView;
import com.dralarel.jeep.util.GoogleAnalyticsUtil;
import com.dralarel.jeep.util.ImageUtils;
import com.dralarel.jeep.util.Utils;
import com.dralarel.jeeplibs.R;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.util.ByteArrayBuffer;

/**
 * This class downloads image from url and apply to view
 *
 */
public class ImageDownloadAsynTask extends AsyncTask<String, Void, Bitmap> {
	private final static String TAG = ImageDownloadAsynTask.class.getName();

	/**
	 * The view that receives the bitmap, read on the main thread in onPostExecute.
	 */
	private View mview;
	/**
	 * Holds the link after the suffix is cut, and is the key the bitmap is saved under.
	 */
	private String mLink = "";
	/**
	 * The defaults of 50 are always replaced by the constructor's values.
	 */
	private int mViewWidth = 50, mViewHeight = 50;
	private boolean mSaveToSdcard = true;

	public ImageDownloadAsynTask(View view, int viewWidth, int viewHeight, boolean saveToSdcard) {
		mview = view;
		mViewHeight = viewHeight;
		mViewWidth = viewWidth;
		mSaveToSdcard = saveToSdcard;
	}

	/**
	 * Gives the class name of the view's context, or "" when there is no view or context.
	 */
	public String getContextName() {
		if (mview != null && mview.getContext() != null) {
			return mview.getContext().getClass().getName();
		}
		
		return "";
	}

	@Override
	protected Bitmap doInBackground(String... params) {
		if (!NetworkUtils.isNetworkConnected()) {
			return null;
		}
		
		Bitmap bitmapTemp = null;
		mLink = params[0];
		
		if (TextUtils.isEmpty(mLink)) {
			return null;
		}
		
		/**
		 * Strip the ?RGB= suffix from the link before requesting the image
		 */
		if (mLink.contains("?RGB=")) {
			// Example: "a.png?RGB=1" becomes "a.png", so every color variant downloads and saves
			// under one link.
			int indexPrefix = mLink.indexOf("?RGB=");
			mLink =  mLink.substring(0, indexPrefix);
		}

		// Start time for the load-time report sent below.
		long firstTime = System.currentTimeMillis();

		InputStream is = null;
		try {
			is = NetworkUtils.getData(mLink);
			if (is != null) {
				log("Decode bitmap!!! with link = " + mLink + "; view width = "
						+ mViewWidth + " view height = " + mViewHeight);
				
				final int BUFFER_SIZE = 1024 * 8;
				
				BufferedInputStream bis = new BufferedInputStream(
						is, BUFFER_SIZE);
				// Starts at 50 bytes and grows as chunks are added, since the image length is not
				// known ahead.
				ByteArrayBuffer baf = new ByteArrayBuffer(50);

				byte[] buffer = new byte[BUFFER_SIZE];
				int current = 0;
				// The whole stream is held in memory because the same bytes are decoded twice.
				while ((current = bis.read(buffer)) != -1) {
					baf.append(buffer, 0, current);
				}
				
				/**
				 * Initial bitmap options
				 */
				BitmapFactory.Options options = new BitmapFactory.Options();
				// The first pass reads only width and height into options, without allocating
				// pixels.
				options.inJustDecodeBounds = true;

				byte[] imageData = baf.toByteArray();

				BitmapFactory.decodeByteArray(imageData, 0, imageData.length, options);
				
				// ImageUtils picks the sample size from the real size and the target view size;
				// pixels are read only in the second pass.
				options.inSampleSize = ImageUtils.calculateInSampleSize(options, mViewWidth, mViewHeight);
				
				/**
				 * After selected sample, we decode bitmap
				 */
				options.inJustDecodeBounds = false;
				
				if (!Config.USE_HIGH_QUALITY) {
					// RGB_565 uses 2 bytes per pixel instead of 4 and has no alpha.
					options.inPreferredConfig = Bitmap.Config.RGB_565;
				}

				log("Decode bitmap!!! with link = " + mLink + "; sample size = " + options.inSampleSize);

				// The timing covers the download and the bounds pass, not the full decode that
				// follows.
				GoogleAnalyticsUtil.sendUserTiming(CoreApp.getCurrentActivity(), 
						R.string.ga_category_time_load_image, -1, -1, System.currentTimeMillis() - firstTime); 

				bitmapTemp = BitmapFactory.decodeByteArray(imageData, 0, imageData.length, options);

			}
		} catch (Throwable e) {
			// Throwable also catches OutOfMemoryError; the task then returns null and asks for a
			// garbage collection.
			logError(e.getMessage());
			bitmapTemp = null;
			System.gc();
		} finally {
			// Closing the source stream here, with close errors ignored.
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
				}
			}
		}

		return bitmapTemp;

	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {

		// Null covers no connection, an empty link, a null stream, or a failed read or decode; the
		// dialog is shown only when offline.
		if (bitmap == null) {
			log("null bitmap!!! with link = " + mLink);
			if (!NetworkUtils.isNetworkConnected()) {
				if (!CoreApp.isShowedDialogNoNetwork()) {
					BaseActivity activity = CoreApp.getCurrentActivity();
					if (activity != null) {
						activity.showDialog("NETWORK_NOT_AVAILABLE");
						CoreApp.setShowedDialogNoNetwork(true);
					}
				}
			}
		} else {
			ImageUtils.applyDrawableToViewWithAnimation(mview, bitmap);

			// Saved under the cut link, so later lookups must use the link without its suffix.
			ImageUtils.saveBitmap(mLink, bitmap);
			
			if (mSaveToSdcard) {
				ImageUtils.saveToSdcard(mLink, bitmap);
			}
			
			// Only SupportDownloadImageView gets the flag; other views just receive the drawable.
			if (mview instanceof SupportDownloadImageView) {
				((SupportDownloadImageView) mview).setDowloaded(true);
			}
		}
	}

	private static void logError(String string) {
		Utils.logError(TAG, string);
	}

	private static void log(String string) {
		Utils.log(TAG, string);
	}
}
