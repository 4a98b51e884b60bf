package com.dralarel.jeep.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.text.TextUtils;
import android.util.LruCache;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

import com.dralarel.jeep.core.app.Config;
import com.dralarel.jeep.core.app.CoreApp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Image caches (memory and SD card, keyed by link) and the image sizes. Sizes come from the
 * Config.IMAGE_* design sizes, made for a screen Config.SCREEN_SIZES_DEFAULT wide, scaled to the
 * screen width.
 */
public final class ImageUtils {

    private static final String TAG = ImageUtils.class.getName();

    /**
     * SD-card cache folder under the external storage root. HomeFeedFragment creates "/data" and
     * then this folder.
     */
    public static final String FOLDER_IMAGE = "/data/alfa_images";

    private static final String SUFFIX_RGB = "?RGB=";

    /**
     * Up to an eighth of the heap, measured in bytes.
     */
    private static final LruCache<String, Bitmap> sMemoryCache = new LruCache<String, Bitmap>(
            (int) (Runtime.getRuntime().maxMemory() / 8)) {
        @Override
        protected int sizeOf(String key, Bitmap bitmap) {
            return bitmap.getRowBytes() * bitmap.getHeight();
        }
    };

    /**
     * Shows the image of the url from the memory or SD-card cache. False when neither holds it,
     * and the caller downloads it then.
     */
    public static boolean loadDrawable(ImageView view, String url, int width, int height) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String link = getKey(url);
        Bitmap bitmap = sMemoryCache.get(link);
        if (bitmap == null) {
            File file = getFile(link);
            if (file == null || !file.exists()) {
                return false;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(file.getPath(), options);
            options.inSampleSize = calculateInSampleSize(options, width, height);
            options.inJustDecodeBounds = false;
            bitmap = BitmapFactory.decodeFile(file.getPath(), options);
            if (bitmap == null) {
                return false;
            }
            saveBitmap(link, bitmap);
        }
        view.setImageBitmap(bitmap);
        view.setVisibility(View.VISIBLE);
        return true;
    }

    /**
     * The largest power of two that keeps the decoded image at least reqWidth x reqHeight.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int inSampleSize = 1;
        if (reqWidth > 0 && reqHeight > 0) {
            while (options.outWidth / (inSampleSize * 2) >= reqWidth
                    && options.outHeight / (inSampleSize * 2) >= reqHeight) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    public static void applyDrawableToViewWithAnimation(View view, Bitmap bitmap) {
        if (view instanceof ImageView) {
            ((ImageView) view).setImageBitmap(bitmap);
        } else {
            Utils.setBackground(view, new BitmapDrawable(view.getResources(), bitmap));
        }
        view.setVisibility(View.VISIBLE);
        AlphaAnimation fadeIn = new AlphaAnimation(0f, 1f);
        fadeIn.setDuration(300);
        view.startAnimation(fadeIn);
    }

    public static void saveBitmap(String link, Bitmap bitmap) {
        if (!TextUtils.isEmpty(link) && bitmap != null) {
            sMemoryCache.put(getKey(link), bitmap);
        }
    }

    public static void saveToSdcard(String link, Bitmap bitmap) {
        File file = getFile(getKey(link));
        if (file == null || bitmap == null) {
            return;
        }
        FileOutputStream out = null;
        try {
            file.getParentFile().mkdirs();
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            Utils.logError(TAG, e.getMessage());
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * Removes the image from both caches.
     */
    public static void deleleFromSdcard(String link) {
        if (TextUtils.isEmpty(link)) {
            return;
        }
        sMemoryCache.remove(getKey(link));
        File file = getFile(getKey(link));
        if (file != null) {
            file.delete();
        }
    }

    public static void clearCache() {
        sMemoryCache.evictAll();
    }

    /**
     * The link without its "?RGB=" suffix, as ImageDownloadAsynTask requests it.
     */
    private static String getKey(String link) {
        int index = link.indexOf(SUFFIX_RGB);
        return index == -1 ? link : link.substring(0, index);
    }

    /**
     * Cache file of a link, or null when the SD card cannot be written.
     */
    private static File getFile(String link) {
        if (TextUtils.isEmpty(link) || !Utils.isExternalStorageSupportWrite()) {
            return null;
        }
        return new File(Environment.getExternalStorageDirectory().getAbsolutePath() + FOLDER_IMAGE,
                link.replaceAll("[^A-Za-z0-9._-]", "_"));
    }

    /**
     * A design length scaled to the screen width.
     */
    private static int scale(int length) {
        return length * CoreApp.getScreenWidth() / Config.SCREEN_SIZES_DEFAULT[0];
    }

    /**
     * The height of a design size shown at the given width.
     */
    private static int heightFix(int[] size, int width) {
        return size[1] * width / size[0];
    }

    /**
     * The width of a design size shown at the screen height.
     */
    private static int widthFullScreen(int[] size) {
        return size[0] * CoreApp.getScreenHeight() / size[1];
    }

    public static int getFeedItemSmallWidth() {
        return scale(Config.IMAGE_FEED_ITEM_SIZE_SMALL[0]);
    }

    public static int getFeedItemSmallHeight() {
        return scale(Config.IMAGE_FEED_ITEM_SIZE_SMALL[1]);
    }

    public static int getFeedItemMediumHeightFitScreen() {
        return heightFix(Config.IMAGE_FEED_ITEM_SIZE_MEDIUM, CoreApp.getScreenWidth());
    }

    public static int getFeedItemLargeHeightFitScreen() {
        return heightFix(Config.IMAGE_FEED_ITEM_SIZE_LARGE, CoreApp.getScreenWidth());
    }

    public static int getSmallImageOfferHeightFitScreen() {
        return heightFix(Config.IMAGE_OFFER_ITEM_SIZE_SMALL, CoreApp.getScreenWidth());
    }

    public static int getServiceContentWidth() {
        return scale(Config.IMAGE_SERVICE_SIZE[0]);
    }

    public static int getServiceContentHeight() {
        return scale(Config.IMAGE_SERVICE_SIZE[1]);
    }

    public static int getServiceHeightFitScreen() {
        return heightFix(Config.IMAGE_SERVICE_SIZE_BACKGROUND, CoreApp.getScreenWidth());
    }

    public static int getSponsorSmallHeightFix(int width) {
        return heightFix(Config.IMAGE_SPONSOR_SMALL_SIZE, width);
    }

    public static int getSponsorProfileWidth() {
        return scale(Config.IMAGE_SPONSOR_PROFILE_SIZE[0]);
    }

    public static int getSponsorProfileHeight() {
        return scale(Config.IMAGE_SPONSOR_PROFILE_SIZE[1]);
    }

    public static int getSponsorMediumHeightFitScreen() {
        return heightFix(Config.IMAGE_SPONSOR_MEDIUM_SIZE, CoreApp.getScreenWidth());
    }

    public static int getSponsorFullImageWidth() {
        return widthFullScreen(Config.IMAGE_SPONSOR_FULL_SIZE);
    }

    public static int getToolSmallHeightFix(int width) {
        return heightFix(Config.IMAGE_TOOL_SMALL_SIZE, width);
    }

    public static int getToolProfileWidth() {
        return scale(Config.IMAGE_TOOL_PROFILE_SIZE[0]);
    }

    public static int getToolProfileHeight() {
        return scale(Config.IMAGE_TOOL_PROFILE_SIZE[1]);
    }

    public static int getToolFullImageWidth() {
        return widthFullScreen(Config.IMAGE_TOOL_FULL_SIZE);
    }

    public static int getSurfMapMediumHeightFitScreen() {
        return heightFix(Config.IMAGE_SURF_MAP_SIZE, CoreApp.getScreenWidth());
    }
}
