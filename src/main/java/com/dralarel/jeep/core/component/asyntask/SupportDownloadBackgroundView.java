/*
 * Image view that binds a url and, when ImageUtils.loadDrawable returns false, starts an
 * ImageDownloadAsynTask with this view, the requested size and the sd-card flag. bindLink and
 * onDetachedFromWindow share the single task reference, and each cancels and drops it, so a rebind
 * or a detach stops a pending download.
 */
package com.dralarel.jeep.core.component.asyntask;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.dralarel.jeep.core.network.ImageDownloadAsynTask;
import com.dralarel.jeep.util.ImageUtils;

public class SupportDownloadBackgroundView extends ImageView {

    private ImageDownloadAsynTask mAsynImageDownloader;
    /**
     * Passed to each new download task, so a change affects only tasks started afterwards.
     */
    private boolean mSaveToSdcard = true;

    public SupportDownloadBackgroundView(Context context) {
        this(context, null);
    }

    public SupportDownloadBackgroundView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SupportDownloadBackgroundView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void bindLink(String url, int width, int height) {

        // A view holds at most one download task, so a bindLink call cancels any task still held
        // before binding the new url.
        if (mAsynImageDownloader != null) {
            mAsynImageDownloader.cancel(true);
            mAsynImageDownloader = null;
        }
        // A true result starts no download and leaves the task field null.
        boolean loadFinish = ImageUtils.loadDrawable(this, url, width, height);
        if (!loadFinish) {
            mAsynImageDownloader = new ImageDownloadAsynTask(this, width, height, mSaveToSdcard);
            mAsynImageDownloader.execute(url);
        }

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The field is null once a task has been dropped, so a second detach does nothing.
        if (mAsynImageDownloader != null) {
            mAsynImageDownloader.cancel(true);
            mAsynImageDownloader = null;
            // Force GC
            System.gc();
        }
    }

    public boolean getSaveToSdcard() {
        return mSaveToSdcard;
    }

    public void setSaveToSdcard(boolean saveToSdcard) {
        mSaveToSdcard = saveToSdcard;
    }
}
