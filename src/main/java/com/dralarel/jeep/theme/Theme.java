/*
 * Loads images and fonts from the app's assets, keeps each in a weakly held cache keyed by asset
 * path, and themes a view tree from markers placed on its views. init must run first, because
 * every loader uses the stored Context and locks on the maps that init creates. apply walks the
 * tree and hands each leaf view to applySingleView. That method reads the content description to
 * pick a background image and a typeface, and reads the tag to pick a text size, fetching assets
 * through loadAssetImage and loadFont. The logo and home icon sizes are measured once through the
 * same loader and then kept in static fields.
 */
package com.dralarel.jeep.theme;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dralarel.jeep.assets.Assets;
import com.dralarel.jeep.core.app.Config;
import com.dralarel.jeep.util.Utils;
import com.dralarel.jeeplibs.R;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Stack;

/**
 * Load assets and apply theme
 */
public final class Theme {

    /**
     * Prefixes matched with contains against a view's content description (image, font) or tag
     * (font size), before the exact resource strings are compared.
     */
    public static final String TYPE_IMAGE = "theme_image_";
    public static final String TYPE_FONT = "theme_font_";
    public static final String TYPE_FONT_SIZE = "theme_fontsize_";

    /**
     * Set by init and used for assets, resources and string lookups; before init it is null and
     * every loader fails with a NullPointerException.
     */
    private static Context sContext;
    /**
     * Weak values let the garbage collector drop an image or font that no view still holds; the
     * key stays, and the next load reads the asset again.
     */
    private static Map<String, WeakReference<Drawable>> sReferenceMapImages;
    private static Map<String, WeakReference<Typeface>> sReferenceMapFonts;

    /**
     * -1 means not yet measured; each getter fills its value on the first call and reuses it
     * afterwards.
     */
    private static int sLogoWidth = -1;
    private static int sLogoHeight = -1;
    private static int sNavigationIconWidth = -1;

    /**
     * Init context, image map and font map
     */
    public static void init(Context context) {
        // init replaces both maps, so calling it again empties both caches.
        Theme.sContext = context;
        Theme.sReferenceMapImages = new HashMap<>();
        Theme.sReferenceMapFonts = new HashMap<>();
    }

    /**
     * Load drawable and set weak reference for GC
     *
     * @param assetImagePath path to image in asset folder
     * @return Drawable
     */
    public static Drawable loadAssetImage(String assetImagePath) {

        Drawable drawable = null;
        // A null or empty path returns null without touching the cache.
        if (!TextUtils.isEmpty(assetImagePath)) {
            // Holding the map's lock makes lookup, decode and insert one step, so two threads
            // asking for the same path decode it once.
            synchronized (Theme.sReferenceMapImages) {

                WeakReference<Drawable> referenceImage = Theme.sReferenceMapImages
                        .get(assetImagePath);
                if (referenceImage != null) {
                    // The reference can exist yet be cleared after a collection; drawable is then
                    // null and the asset is decoded again.
                    drawable = referenceImage.get();
                }
                if (drawable == null) {
                    InputStream inputstream = null;
                    try {
                        inputstream = Theme.sContext.getAssets().open(assetImagePath);
                    } catch (IOException e) {

                        // A missing or unreadable asset leaves inputstream null, so the method
                        // returns null and caches nothing.
                        e.printStackTrace();
                    }
                    if (inputstream != null) {
                        Bitmap bitmap = BitmapFactory.decodeStream(inputstream);
                        try {
                            inputstream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        if (bitmap != null) {
                            // The chunk is non-null only when the decoded image carries nine-patch
                            // data; otherwise the bitmap becomes a plain BitmapDrawable.
                            byte[] chunk = bitmap.getNinePatchChunk();
                            if (chunk != null) {
                                // The empty Rect gives the nine-patch zero padding.
                                drawable = new NinePatchDrawable(Theme.sContext.getResources(),
                                        bitmap, chunk,
                                        new Rect(), null);
                            } else {
                                drawable = new BitmapDrawable(Theme.sContext.getResources(),
                                        bitmap);
                            }
                            // Only successful decodes are cached, so a path that fails is tried
                            // again on every call.
                            Theme.sReferenceMapImages.put(assetImagePath, new WeakReference<>(
                                    drawable));
                        }
                    }
                }
            }

        }
        return drawable;
    }

    /**
     * @return width of jeep logo bitmap
     */
    public static int getLogoWidth() {
        // The first call decodes the logo and stores its pixel width; a 240 px wide logo then
        // returns 240 on every later call without reaching the cache.
        if (Theme.sLogoWidth == -1) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable)
                    loadAssetImage(Assets.Image.LOGO);
            Theme.sLogoWidth = bitmapDrawable.getBitmap().getWidth();
        }
        return Theme.sLogoWidth;
    }

    /**
     * @return height of jeep logo bitmap
     */
    public static int getLogoHeight() {
        if (Theme.sLogoHeight == -1) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable)
                    loadAssetImage(Assets.Image.LOGO);
            Theme.sLogoHeight = bitmapDrawable.getBitmap().getHeight();
        }
        return Theme.sLogoHeight;
    }

    /**
     * @return width of navigation home bitmap
     */
    public static int getNavigationIconWidth() {
        if (Theme.sNavigationIconWidth == -1) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable)
                    loadAssetImage(Assets.Image.ICON_HOME);
            Theme.sNavigationIconWidth = bitmapDrawable.getBitmap().getWidth();
        }
        return Theme.sNavigationIconWidth;
    }

    /**
     * Load font by file name from assets
     *
     * @param fontPath name of font file
     * @return Typeface
     */
    public static Typeface loadFont(String fontPath) {
        Typeface font;
        synchronized (Theme.sReferenceMapFonts) {

            WeakReference<Typeface> referenceFont = Theme.sReferenceMapFonts
                    .get(fontPath);
            // A missing entry and a collected font both lead to a fresh createFromAsset, and the
            // new weak entry replaces the old one.
            font = referenceFont != null ? referenceFont.get() : null;
            if (font == null) {
                font = Typeface.createFromAsset(Theme.sContext.getAssets(), fontPath);
                Theme.sReferenceMapFonts.put(fontPath, new WeakReference<>(font));
            }
        }
        return font;
    }

    /**
     * Do an iterative apply for every sub node
     */
    public static void apply(View viewRoot) {

        if (viewRoot != null) {

            // An explicit stack stands in for recursion, so deep layouts do not grow the call
            // stack.
            Stack<View> stackViews = new Stack<>();
            stackViews.push(viewRoot);

            while (!stackViews.isEmpty()) {

                View viewTemp = stackViews.pop();
                // Only leaf views reach applySingleView. Child groups are pushed and expanded
                // later, while plain children are themed at once. Because the stack is last-in
                // first-out, the last child group pushed is expanded first.
                if (viewTemp instanceof ViewGroup) {
                    ViewGroup viewGroup = (ViewGroup) viewTemp;

                    for (int indexView = 0; indexView < viewGroup.getChildCount(); indexView++) {

                        viewTemp = viewGroup.getChildAt(indexView);
                        if (viewTemp instanceof ViewGroup) {

                            stackViews.push(viewTemp);
                        } else {

                            Theme.applySingleView(viewTemp);
                        }
                    }
                } else {

                    // This branch runs only when the root itself is not a ViewGroup, because every
                    // other popped view is a group that was pushed.
                    Theme.applySingleView(viewTemp);
                }
            }
        }
    }

    /**
     * Apply theme for image, font and font size
     *
     * @param view view whose content description and tag select the theme
     */
    private static void applySingleView(View view) {

        // The image and font step needs a non-null description containing one of the two prefixes;
        // the font-size step below runs either way.
        CharSequence themeString = view.getContentDescription();

        if (themeString != null) {

            // The prefix test only filters views. The exact comparisons against resource strings
            // below choose the asset, so a description that has a prefix but no exact match loads
            // no image.
            if (themeString.toString().contains(Theme.TYPE_IMAGE) || themeString.toString().contains(Theme.TYPE_FONT)) {


                // Both paths stay null unless an exact string matches, which is how unmatched
                // descriptions skip loading.
                String imagePath = null;
                String fontPath = null;

                // Load specific image file for each image type
                if (themeString.equals(Theme.sContext.getString(R.string.theme_image_logo))) {
                    imagePath = Assets.Image.LOGO;
                } else if (themeString.equals(Theme.sContext.getString(R.string.theme_image_logo_black))) {
                    imagePath = Assets.Image.LOGO_BLACK;
                } else if (themeString.equals(Theme.sContext.getString(R.string.theme_image_vin))) {
                    imagePath = Assets.Image.VIN;
                }

                if (imagePath != null) {

                    // The result of loadAssetImage is passed on as it is, including null when the
                    // asset could not be read.
                    Utils.setBackground(view, Theme.loadAssetImage(imagePath));
                }

                // Image and font markers share the description, so a TextView whose description
                // names an image still goes through the font step.
                if (view instanceof TextView) {

                    // Re-apply font if edit text or text view
                    if (Config.USE_CUSTOM_FONT) {

                        if (themeString.equals(Theme.sContext
                                .getString(R.string.theme_font_proxima_nova_light))) {
                            fontPath = "fonts/ProximaNovaLight.ttf";
                        } else if (themeString.equals(Theme.sContext
                                .getString(R.string.theme_font_proxima_nova_regular))) {
                            fontPath = "fonts/ProximaNovaRegular.ttf";
                        } else if (themeString.equals(Theme.sContext
                                .getString(R.string.theme_font_proxima_nova_bold))) {
                            fontPath = "fonts/ProximaNovaSemibold.ttf";
                        } else if (themeString.equals(Theme.sContext
                                .getString(R.string.theme_font_helvetica_neue_bold))) {
                            fontPath = "fonts/HelveticaNeueLTStd-Bd.ttf";
                        } else if (themeString.equals(Theme.sContext
                                .getString(R.string.theme_font_helvetica_neue_light))) {
                            fontPath = "fonts/HelveticaNeueLTStd-Lt.ttf";
                        } else if (themeString.equals(Theme.sContext
                                .getString(R.string.theme_font_helvetica_neue_regular))) {
                            fontPath = "fonts/HelveticaNeueLTStd-Md.ttf";
                        }

                        // Fonts come through loadFont, so views with the same description share
                        // one cached Typeface for as long as it is held.
                        if (fontPath != null) {

                            ((TextView) view).setTypeface(Theme.loadFont(fontPath));
                        }
                    } else {
                        // Without custom fonts, every marked TextView gets the system sans-serif
                        // face. The style comes from the description first and then from the
                        // current typeface. A description containing "Bold" gives BOLD; otherwise
                        // a current ITALIC face stays ITALIC, and anything else, including
                        // BOLD_ITALIC, becomes NORMAL.
                        int fontStyle = Typeface.NORMAL;
                        TextView textView = (TextView) view;
                        // Lower-casing with the default locale makes the "bold" match ignore case.
                        if (themeString.toString().toLowerCase(Locale.getDefault()).contains("bold")){
                            fontStyle = Typeface.BOLD;
                        }
                        else if (textView.getTypeface() != null && textView.getTypeface().getStyle()==Typeface.BOLD){
                            fontStyle = Typeface.BOLD;
                        } else if (textView.getTypeface() != null && textView.getTypeface().getStyle()==Typeface.ITALIC){
                            fontStyle = Typeface.ITALIC;
                        }
                       textView.setTypeface(Typeface.create("sans-serif", fontStyle));
                    }
                }


            }
        }

        // check font size
        Object tag = view.getTag();

        // The tag is checked apart from the description, so one view can carry both markers.
        if (tag != null) {

            // The tag must be a String that contains the prefix; tags of any other kind or content
            // are ignored.
            if (tag instanceof String && ((String) tag).contains(Theme.TYPE_FONT_SIZE)) {

                String tagFontSize = (String) tag;
                // This is the fallback when the tag has the prefix but matches none of the strings
                // below; a tag with the prefix and an unknown suffix gets font_size_small_16.
                int dimenId = R.dimen.font_size_small_16;

                if (tagFontSize.equals(Theme.sContext
                        .getString(R.string.theme_fontsize_tiny_10))) {
                    dimenId = R.dimen.font_size_tiny_10;
                } else if (tagFontSize.equals(Theme.sContext
                        .getString(R.string.theme_fontsize_small_13))) {
                    dimenId = R.dimen.font_size_small_13;
                } else if (tagFontSize.equals(Theme.sContext
                        .getString(R.string.theme_fontsize_small_14))) {
                    dimenId = R.dimen.font_size_small_14;
                } else if (tagFontSize.equals(Theme.sContext
                        .getString(R.string.theme_fontsize_small_15))) {
                    dimenId = R.dimen.font_size_small_15;
                } else if (tagFontSize.equals(Theme.sContext
                        .getString(R.string.theme_fontsize_medium_17))) {
                    dimenId = R.dimen.font_size_medium_17;
                } else if (tagFontSize.equals(Theme.sContext
                        .getString(R.string.theme_fontsize_medium_18))) {
                    dimenId = R.dimen.font_size_medium_18;
                } else if (tagFontSize.equals(Theme.sContext
                        .getString(R.string.theme_fontsize_medium_19))) {
                    dimenId = R.dimen.font_size_medium_19;
                } else if (tagFontSize.equals(Theme.sContext
                        .getString(R.string.theme_fontsize_medium_fixed))) {
                    dimenId = R.dimen.font_size_medium_fixed;
                } else if (tagFontSize.equals(Theme.sContext
                        .getString(R.string.theme_fontsize_large_21))) {
                    dimenId = R.dimen.font_size_large_21;
                } else if (tagFontSize.equals(Theme.sContext
                        .getString(R.string.theme_fontsize_large_22))) {
                    dimenId = R.dimen.font_size_large_22;
                } else if (tagFontSize.equals(Theme.sContext
                        .getString(R.string.theme_fontsize_large_23))) {
                    dimenId = R.dimen.font_size_large_23;
                } else if (tagFontSize.equals(Theme.sContext
                        .getString(R.string.theme_fontsize_xlarge_26))) {
                    dimenId = R.dimen.font_size_xlarge_26;
                } else if (tagFontSize.equals(Theme.sContext
                        .getString(R.string.theme_fontsize_xlarge_34))) {
                    dimenId = R.dimen.font_size_xlarge_34;
                } else if (tagFontSize.equals(Theme.sContext
                        .getString(R.string.theme_fontsize_xlarge_50))) {
                    dimenId = R.dimen.font_size_xlarge_50;
                }

                // getDimension already returns pixels, so the size is set in COMPLEX_UNIT_PX, and
                // the int cast drops the fraction, turning 31.5 px into 31. The view must be a
                // TextView, because the cast is unchecked.
                float fontSize = Theme.sContext.getResources().getDimension(dimenId);
                ((TextView) view).setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) fontSize);
            }
        }
    }

}
