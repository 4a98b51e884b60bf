package com.dralarel.jeep.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.dralarel.alfa.BuildConfig;
import com.dralarel.jeep.core.activity.BaseActivity;
import com.dralarel.jeep.core.inweb.InwebActivity;
import com.dralarel.jeep.module.feed.data.FeedItem;
import com.google.android.gms.maps.model.LatLng;

import org.joda.time.DateTime;

/**
 * Small helpers shared by the whole app: logging, dates, views, toasts and starting other apps.
 */
public final class Utils {

    private static final String TAG = Utils.class.getName();

    /**
     * Debug output only; a null message is printed as "null".
     */
    public static void log(String tag, String msg) {
        if (BuildConfig.DEBUG) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void logError(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    /**
     * Parses an ISO-8601 server time such as "2015-03-01T10:00:00Z" into epoch milliseconds. Bad
     * input throws IllegalArgumentException.
     */
    public static long convertTimeUtcToLocal(String utc) {
        return new DateTime(utc).getMillis();
    }

    /**
     * True when the date is set and already past. An empty or unreadable date never expires.
     */
    public static boolean checkDateExpire(String date) {
        try {
            return !TextUtils.isEmpty(date) && convertTimeUtcToLocal(date) <= System.currentTimeMillis();
        } catch (IllegalArgumentException e) {
            logError(TAG, e.getMessage());
            return false;
        }
    }

    /**
     * Local time and date of a server time, for example "9:05 AM, 1 Mar 2015"; "" on bad input.
     */
    public static String getTimeHour(String time) {
        if (time == null) {
            return "";
        }
        try {
            return new DateTime(time).toString("h:mm a, d MMM yyyy");
        } catch (IllegalArgumentException e) {
            logError(TAG, e.getMessage());
            return "";
        }
    }

    /**
     * Age of a time as the platform words it, for example "5 minutes ago".
     */
    public static String getTimeDifference(long millis) {
        return DateUtils.getRelativeTimeSpanString(millis, System.currentTimeMillis(),
                DateUtils.MINUTE_IN_MILLIS).toString();
    }

    /**
     * The first DateTime loads the time zone data, which is slow, so it is done once in the
     * background.
     */
    public static void fixJodaLoadSlowly() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                new DateTime();
            }
        }).start();
    }

    /**
     * Sets the text, coloured by the hex value or else by r, g and b when all are set. Without a
     * colour the view keeps its own.
     */
    public static void applyColorFeedItemText(TextView textView, String text, FeedItem.QualifierColor color) {
        textView.setText(text);
        if (color == null) {
            return;
        }
        try {
            if (!TextUtils.isEmpty(color.getHex())) {
                String hex = color.getHex();
                textView.setTextColor(Color.parseColor(hex.startsWith("#") ? hex : "#" + hex));
            } else if (color.getR() != -1 && color.getG() != -1 && color.getB() != -1) {
                textView.setTextColor(Color.rgb(color.getR(), color.getG(), color.getB()));
            }
        } catch (IllegalArgumentException e) {
            logError(TAG, "Wrong colour: " + color.getHex());
        }
    }

    @SuppressLint("NewApi")
    @SuppressWarnings("deprecation")
    public static void setBackground(View view, Drawable drawable) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground(drawable);
        } else {
            view.setBackgroundDrawable(drawable);
        }
    }

    /**
     * Joins the non-empty parts as "street, suburb state"; never null.
     */
    public static String getAddress(String street, String suburb, String state) {
        String address = TextUtils.isEmpty(suburb) ? "" : suburb;
        if (!TextUtils.isEmpty(state)) {
            address = address.length() == 0 ? state : address + " " + state;
        }
        if (!TextUtils.isEmpty(street)) {
            address = address.length() == 0 ? street : street + ", " + address;
        }
        return address;
    }

    public static Bitmap rotateBitmap(Bitmap source, float degrees) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    /**
     * Opens the url in the in-app browser, with the same extras ToolFragment builds by hand.
     */
    public static void startWeb(Context context, String url, String titleHome, String title) {
        Intent intent = new Intent(context, InwebActivity.class);
        intent.putExtra(InwebActivity.EXTRA_LINK, url);
        intent.putExtra(BaseActivity.EXTRA_TITLE_HOME, titleHome);
        intent.putExtra(BaseActivity.EXTRA_TITLE, title);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Directions in Google Maps; without a start point Maps starts from where the device is.
     */
    public static void startMapDirections(Context context, LatLng from, LatLng to) {
        String url = "http://maps.google.com/maps?";
        if (from != null) {
            url += "saddr=" + from.latitude + "," + from.longitude + "&";
        }
        url += "daddr=" + to.latitude + "," + to.longitude;
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static boolean isGoogleMapsInstalled(Context context) {
        try {
            context.getPackageManager().getApplicationInfo("com.google.android.apps.maps", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isExternalStorageSupportWrite() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static void showKeyboard(Context context, View view, boolean show) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (show) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        } else {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void showDebugToast(Context context, String msg) {
        if (BuildConfig.DEBUG) {
            showToast(context, msg);
        }
    }
}
