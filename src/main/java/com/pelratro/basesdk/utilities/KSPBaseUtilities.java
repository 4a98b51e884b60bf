/*
 * Static helpers shared by an Android SDK. init takes the client package name and builds every
 * package-prefixed intent action and extra name from it. It also records phone or tablet in
 * KSPBaseSettings, registers an app-in-foreground preference listener with KSPManager and keeps
 * the main-activity intent. The broadcast senders and intent builders below read those built
 * names, so init must run first, and KSPManager must already be initialized or init throws. Other
 * helpers convert between epoch milliseconds, Date objects and the server's UTC timestamp strings,
 * build a progress dialog in code, check connectivity and save the Base64 authentication token.
 */
package com.pelratro.basesdk.utilities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelratro.basesdk.R;
import com.pelratro.basesdk.entities.ApiError;
import com.pelratro.basesdk.entities.SPLData;
import com.pelratro.basesdk.entities.UserSettingType;
import com.pelratro.basesdk.services.KSPBaseProcessor;
import com.pelratro.basesdk.services.KSPManager;
import com.pelratro.basesdk.storage.KSPBaseSettings;
import com.pelratro.basesdk.web.WebActions;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

/**
 * All members are static, and the public non-final String fields are process-wide state that init
 * fills in.
 */
public class KSPBaseUtilities
{
    public final static String		VERSION_NAME 									= "2.0.1.00000";
    
    public final static long		ORIGINAL_TIMESTAMP  							= 0;
    /**
     * 24 × 60 × 60 × 1000 = 86,400,000 milliseconds.
     */
    public final static long		TIME_24_HOURS 									= 86400000L;

    public static final long        RETRY_TIME_DELAY        				        = 200;
    /**
     * Not final, so it can be reassigned at runtime; FINAL_DEFAULT_HTTP_TIMEOUT keeps the same
     * starting value of 30000 as a constant.
     */
    public static int               DEFAULT_HTTP_TIMEOUT                            = 30000;

    /**
     * Set to true by init only after KSPManager reports itself initialized; setIsInitialized can
     * also change it directly.
     */
    private static boolean          	                                    		initialized                         = false;

    /**
     * Null until init receives a non-empty package name. Every non-final action and extra String
     * field below also stays null until then, when init sets it to this package plus the matching
     * FINAL_ suffix; for the package com.example.app, ACTION_UPDATE_CREATE_DEVICE becomes
     * com.example.app.ACTION_UPDATE_CREATE_DEVICE.
     */
    public static String            CLIENT_PACKAGE;

    // Intent Actions.
    public static 	String	ACTION_UPDATE_CREATE_DEVICE;
    public static 	String	EXTRA_GCM_SENDER;
    public static 	String	EXTRA_USER_UID;
    public static 	String	ACTION_STORE_DEVICE_UID;
    public static 	String	EXTRA_DEVICE_UID;
    public static 	String	EXTRA_OWNER_UID;
    public static 	String	ACTION_FORCE_LOGOUT_USER;
    public static 	String	EXTRA_IS_FORCED_LOGOUT;
    public static 	String	NOTIFY_USER_SETTING_KSP_NOTIFICATION_PUSH_ENABLE_CHANGED;
    public static 	String	NOTIFY_USER_SETTING_PAYMENT_PROCESSED_PUSH_ENABLE_CHANGED;
    public static 	String	NOTIFY_USER_SETTING_PAYMENT_PROCESSED_EMAIL_ENABLE_CHANGED;
    public static 	String	EXTRA_USER_SETTING_KSP_NOTIFICATION_ENABLE;
    public static 	String	EXTRA_USER_SETTING_PAYMENT_PROCESSED_PUSH_ENABLE;
    public static 	String	EXTRA_USER_SETTING_PAYMENT_PROCESSED_EMAIL_ENABLE;
    public static 	String	EXTRA_USER_SETTING_CHANGE_DEVICE_TRIGGERED;
    public static 	String	ACTION_UPDATE_USER_SETTING;
    public static 	String	EXTRA_USER_SETTING_TYPE;
    public static 	String	EXTRA_USER_SETTING_VALUE;

    /**
     * Failure notification names, also prefixed by init; NOTIFY_UI_USER_SETTING_UPDATE_FAILED is
     * what the two-argument setting senders broadcast when KSPManager's matching canceling flag is
     * set.
     */
    public static 	String	NOTIFY_USER_SETTING_KSP_NOTIFICATION_PUSH_ENABLE_UPDATE_FAILED;
    public static 	String	NOTIFY_USER_SETTING_PAYMENT_PUSH_OR_EMAIL_ENABLE_UPDATE_FAILED;
    public static 	String	NOTIFY_UI_USER_SETTING_UPDATE_FAILED;
    public static 	String	ACTION_REPORT_TIME_IN_APP;
    public static 	String	EXTRA_STARTING_APP;
    /**
     * The PROCESS actions go in explicit intents aimed at KSPBaseProcessor, while the similar
     * ACTION_UPDATE_CREATE_DEVICE and ACTION_REPORT_TIME_IN_APP go out as broadcasts.
     */
    public static 	String	ACTION_PROCESS_UPDATE_CREATE_DEVICE;
    public static 	String	ACTION_PROCESS_REPORT_TIME_IN_APP;


    public static final String UNDEFINED = "undefined";
    public static final int USER_TYPE = 0;
    /**
     * The context passed to init, held statically for the life of the process; null before init
     * runs.
     */
    public static Context          mContext;

    public static final String SERVER_TIME = "UTC";
    public static final String DATE_FORMAT = new String("yyyy-MM-dd'T'HH:mm:ss'Z'");
    /**
     * Matches the 24-character form, such as 2014-02-28T05:48:01.123Z, that
     * getDateFromServerDateFormat reshapes its input into before parsing.
     */
    public static final String DATE_FORMAT_WITH_MILISECONDS = new String("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
    public static final String DATE_FORMAT_WITH_JODATIME = new String("yyyy-MM-dd'T'HH:mm:ss.SSSZZ");
    /**
     * Nineteen characters with no zone marker; getDateFromServerDateFormat maps it, ignoring case,
     * to the epoch instead of parsing it.
     */
    public static final String EMPTY_DATE_FROM_SERVER = "0001-01-01T00:00:00";

    public static final int ID_RETRY_REGISTER_DEVICE = 654654;

    public final static int FINAL_DEFAULT_HTTP_TIMEOUT = 30000;

    public static Intent INTENT_TO_MAIN_ACTIVITY                 = null;
    /**
     * View id given to the progress dialog's text so the progress bar can be laid out below it and
     * the text found again by findViewById.
     */
    public static final int ID_PROGRESS_DIALOG_TEXT = 90019001;
    public static final int ID_REPORT_TIME_IN_APP = 801801;

    public static final long DELAY_REPORT_TIME = 5 * 1000; // 5 seconds

    /**
     * Suffixes that init appends to the client package; each starts with a dot so the result reads
     * as package.NAME.
     */
    public static final String FINAL_ACTION_SYNC_DATA                  = ".ACTION_SYNC_DATA";
    public static final String FINAL_ACTION_UPDATE_CREATE_DEVICE       = ".ACTION_UPDATE_CREATE_DEVICE";
    public static final String FINAL_EXTRA_GCM_SENDER                  = ".EXTRA_GCM_SENDER";
    public static final String FINAL_EXTRA_USER_UID                    = ".EXTRA_USER_UID";
    public static final String FINAL_ACTION_STORE_DEVICE_UID           = ".ACTION_STORE_DEVICE_UID";
    public static final String FINAL_EXTRA_DEVICE_UID                  = ".EXTRA_DEVICE_UID";
    public static final String FINAL_EXTRA_OWNER_UID                   = ".EXTRA_OWNER_UID";
    public static final String FINAL_ACTION_FORCE_LOGOUT_USER          = ".ACTION_FORCE_LOGOUT_USER";
    public static final String FINAL_EXTRA_IS_FORCED_LOGOUT            = ".EXTRA_IS_FORCED_LOGOUT";
    public static final String FINAL_NOTIFY_USER_SETTING_KSP_NOTIFICATION_PUSH_ENABLE_CHANGED = ".NOTIFY_USER_SETTING_KSP_NOTIFICATION_PUSH_ENABLE_CHANGED";
    public static final String FINAL_NOTIFY_USER_SETTING_PAYMENT_PROCESSED_PUSH_ENABLE_CHANGED = ".NOTIFY_USER_SETTING_PAYMENT_PROCESSED_PUSH_ENABLE_CHANGED";
    public static final String FINAL_NOTIFY_USER_SETTING_PAYMENT_PROCESSED_EMAIL_ENABLE_CHANGED = ".NOTIFY_USER_SETTING_PAYMENT_PROCESSED_EMAIL_ENABLE_CHANGED";
    public static final String FINAL_EXTRA_USER_SETTING_KSP_NOTIFICATION_ENABLE = ".EXTRA_USER_SETTING_KSP_NOTIFICATION_ENABLE";
    public static final String FINAL_EXTRA_USER_SETTING_PAYMENT_PROCESSED_PUSH_ENABLE = ".EXTRA_USER_SETTING_PAYMENT_PROCESSED_PUSH_ENABLE";
    public static final String FINAL_EXTRA_USER_SETTING_PAYMENT_PROCESSED_EMAIL_ENABLE = ".EXTRA_USER_SETTING_PAYMENT_PROCESSED_EMAIL_ENABLE";
    public static final String FINAL_EXTRA_USER_SETTING_CHANGE_DEVICE_TRIGGERED = ".EXTRA_USER_SETTING_CHANGE_DEVICE_TRIGGERED";
    public static final String FINAL_ACTION_UPDATE_USER_SETTING        = ".ACTION_UPDATE_USER_SETTING";
    public static final String FINAL_EXTRA_USER_SETTING_TYPE   = ".EXTRA_USER_SETTING_TYPE";
    public static final String FINAL_EXTRA_USER_SETTING_VALUE   = ".EXTRA_USER_SETTING_VALUE";
    public static final String FINAL_NOTIFY_USER_SETTING_KSP_NOTIFICATION_PUSH_ENABLE_UPDATE_FAILED = ".NOTIFY_USER_SETTING_KSP_NOTIFICATION_PUSH_ENABLE_UPDATE_FAILED";
    public static final String FINAL_NOTIFY_USER_SETTING_PAYMENT_PUSH_OR_EMAIL_ENABLE_UPDATE_FAILED = ".NOTIFY_USER_SETTING_PAYMENT_PUSH_OR_EMAIL_ENABLE_UPDATE_FAILED";
    public static final String FINAL_NOTIFY_UI_USER_SETTING_UPDATE_FAILED = ".NOTIFY_UI_USER_SETTING_UPDATE_FAILED";
    public static final String FINAL_ACTION_REPORT_TIME_IN_APP = ".ACTION_REPORT_TIME_IN_APP";
    public static final String FINAL_EXTRA_STARTING_APP = ".EXTRA_STARTING_APP";
    public static final String FINAL_ACTION_PROCESS_UPDATE_CREATE_DEVICE = ".ACTION_PROCESS_UPDATE_CREATE_DEVICE";
    public static final String FINAL_ACTION_PROCESS_REPORT_TIME_IN_APP = ".ACTION_PROCESS_REPORT_TIME_IN_APP";


    /**
     * Maps each name to a fixed numeric code held in mCode, which is public and not final.
     */
    public enum ApiErrorCode
    {
        Success                             (0),
        UserAuthUnknownError                (1001),
        UserAuthTokenExpired                (1002),
        UserAuthOtherInvalidTokenFormat     (1003),
        UserAuthOldToken                    (1004),
        UserAuthTokenNotFound               (1005);

        public int     mCode;

        private ApiErrorCode(int code)
        {
            this.mCode = code;
        }
    }

    /**
     * HTTP status codes, plus NONE as 0 and NO_NETWORK as 1, values below the range any HTTP
     * status can take.
     */
    public enum HttpErrorType
    {
        NONE                    (0),
        NO_NETWORK              (1),
        OK                      (200),
        BAD_REQUEST             (400),
        UNAUTHORIZED            (401),
        NOT_FOUND               (404),
        CONFLICT                (409),
        UNPROCESSABLE_ENTITY    (422),
        INTERNAL_SERVER_ERROR   (500);

        private int         statusCode;
        /**
         * Each enum constant is one shared instance, so an ApiError set here stays attached to
         * that constant for every caller in the process until it is set again.
         */
        private ApiError    apiError;
        private HttpErrorType(int statusCode)
        {
            this.statusCode = statusCode;
        }

        public final int getStatusCode()
        {
            return statusCode;
        }

        public final ApiError getApiError()
        {
            return apiError;
        }

        public final void setApiError(ApiError apiError)
        {
            this.apiError = apiError;
        }
    }

    /**
     * mType is the string init saves through KSPBaseSettings.setDeviceType; mCode is the number
     * getDeviceType returns as a byte.
     */
    public enum DeviceType
    {
        phone                       ("AndroidPhone", 3),
        tablet                      ("AndroidTablet", 4);

        public  final String    mType;
        public  final int       mCode;

        private DeviceType(String type, int code)
        {
            this.mType = type;
            this.mCode = code;
        }
    }

    /**
     * Codes are negative and not contiguous: for example, -1005 and -1007 have no constant. NONE
     * uses Integer.MIN_VALUE, the lowest int.
     */
    public enum ActionType
    {
        KSP_NOTIFICATION                            (-1000),
        KSP_NOTIFICATION_SYNC_REQUIRED              (-1001),
        GEOFENCE_SYNC_REQUIRED                      (-1002),
        BEACON_GROUP_SYNC_REQUIRED                  (-1003),
        KSP_NOTIFICATION_BEACON_SYNC_REQUIRED       (-1004),
        BEACON_SINGULAR_SYNC_REQUIRED               (-1006),
        LOCATION_SYNC_REQUIRED                      (-1008),
        USER_PROFILE_SYNC_REQUIRED                  (-1010),
        USER_SETTING_SYNC_REQUIRED                  (-1011),
        ORDER_SUBMITTED                             (-1020),
        ORDER_PROCESSED                             (-1021),
        ORDER_VOIDED                                (-1022),
        CREDIT_CARD_SYNC_REQUIRED                   (-1030),
        PROXIMITY_USER_TRIGGERED                    (-1040),
        NONE                                        (-2147483648);

        private ActionType(int value)
        {
            this.mCode = value;
        }

        public int mCode;
    }

    public static boolean isInitialized()
    {
        return initialized;
    }

    public static void setIsInitialized(boolean isInitialized)
    {
        initialized = isInitialized;
    }

    /**
     * Must be called before any broadcast helper, since those read the action and extra names
     * assigned here. The checks run in order, and each throws a RuntimeException. A null or empty
     * package stops everything after mContext is stored. An uninitialized KSPManager stops after
     * the device type has been saved. The main-activity intent is checked last.
     */
    public static void init(String clientPackage, Context application, Intent intentToMainActivity)
    {
        mContext = application;
        
        if (clientPackage != null && !clientPackage.isEmpty())
    	{
    		CLIENT_PACKAGE = clientPackage;
            ACTION_UPDATE_CREATE_DEVICE         = CLIENT_PACKAGE + FINAL_ACTION_UPDATE_CREATE_DEVICE;
            EXTRA_GCM_SENDER                          = CLIENT_PACKAGE + FINAL_EXTRA_GCM_SENDER;
            EXTRA_USER_UID                            = CLIENT_PACKAGE + FINAL_EXTRA_USER_UID;
            ACTION_STORE_DEVICE_UID                         = CLIENT_PACKAGE + FINAL_ACTION_STORE_DEVICE_UID;
            EXTRA_DEVICE_UID                             = CLIENT_PACKAGE + FINAL_EXTRA_DEVICE_UID;
            EXTRA_OWNER_UID                             = CLIENT_PACKAGE + FINAL_EXTRA_OWNER_UID;
            ACTION_FORCE_LOGOUT_USER                         = CLIENT_PACKAGE + FINAL_ACTION_FORCE_LOGOUT_USER;
            EXTRA_IS_FORCED_LOGOUT               = CLIENT_PACKAGE + FINAL_EXTRA_IS_FORCED_LOGOUT;
            NOTIFY_USER_SETTING_KSP_NOTIFICATION_PUSH_ENABLE_CHANGED               = CLIENT_PACKAGE + FINAL_NOTIFY_USER_SETTING_KSP_NOTIFICATION_PUSH_ENABLE_CHANGED;
            EXTRA_USER_SETTING_KSP_NOTIFICATION_ENABLE               = CLIENT_PACKAGE + FINAL_EXTRA_USER_SETTING_KSP_NOTIFICATION_ENABLE;
            NOTIFY_USER_SETTING_PAYMENT_PROCESSED_PUSH_ENABLE_CHANGED               = CLIENT_PACKAGE + FINAL_NOTIFY_USER_SETTING_PAYMENT_PROCESSED_PUSH_ENABLE_CHANGED;
            EXTRA_USER_SETTING_PAYMENT_PROCESSED_PUSH_ENABLE               = CLIENT_PACKAGE + FINAL_EXTRA_USER_SETTING_PAYMENT_PROCESSED_PUSH_ENABLE;
            NOTIFY_USER_SETTING_PAYMENT_PROCESSED_EMAIL_ENABLE_CHANGED               = CLIENT_PACKAGE + FINAL_NOTIFY_USER_SETTING_PAYMENT_PROCESSED_EMAIL_ENABLE_CHANGED;
            EXTRA_USER_SETTING_PAYMENT_PROCESSED_EMAIL_ENABLE               = CLIENT_PACKAGE + FINAL_EXTRA_USER_SETTING_PAYMENT_PROCESSED_EMAIL_ENABLE;
            EXTRA_USER_SETTING_CHANGE_DEVICE_TRIGGERED               = CLIENT_PACKAGE + FINAL_EXTRA_USER_SETTING_CHANGE_DEVICE_TRIGGERED;
            ACTION_UPDATE_USER_SETTING               = CLIENT_PACKAGE + FINAL_ACTION_UPDATE_USER_SETTING;
            EXTRA_USER_SETTING_TYPE               = CLIENT_PACKAGE + FINAL_EXTRA_USER_SETTING_TYPE;
            EXTRA_USER_SETTING_VALUE               = CLIENT_PACKAGE + FINAL_EXTRA_USER_SETTING_VALUE;
            NOTIFY_USER_SETTING_KSP_NOTIFICATION_PUSH_ENABLE_UPDATE_FAILED               = CLIENT_PACKAGE + FINAL_NOTIFY_USER_SETTING_KSP_NOTIFICATION_PUSH_ENABLE_UPDATE_FAILED;
            NOTIFY_USER_SETTING_PAYMENT_PUSH_OR_EMAIL_ENABLE_UPDATE_FAILED               = CLIENT_PACKAGE + FINAL_NOTIFY_USER_SETTING_PAYMENT_PUSH_OR_EMAIL_ENABLE_UPDATE_FAILED;
            NOTIFY_UI_USER_SETTING_UPDATE_FAILED               = CLIENT_PACKAGE + FINAL_NOTIFY_UI_USER_SETTING_UPDATE_FAILED;
            ACTION_REPORT_TIME_IN_APP               = CLIENT_PACKAGE + FINAL_ACTION_REPORT_TIME_IN_APP;
            EXTRA_STARTING_APP               = CLIENT_PACKAGE + FINAL_EXTRA_STARTING_APP;
            ACTION_PROCESS_UPDATE_CREATE_DEVICE               = CLIENT_PACKAGE + FINAL_ACTION_PROCESS_UPDATE_CREATE_DEVICE;
            ACTION_PROCESS_REPORT_TIME_IN_APP               = CLIENT_PACKAGE + FINAL_ACTION_PROCESS_REPORT_TIME_IN_APP;
    	}
    	else
    		throw new RuntimeException("Package name is required.");

        // Settings are initialized before the device type is written through them.
        KSPBaseSettings.init();
        // Chooses AndroidTablet or AndroidPhone from the isTablet boolean resource.
        String deviceType = KSPBaseUtilities.isTablet(application) ?
                KSPBaseUtilities.DeviceType.tablet.mType :
                KSPBaseUtilities.DeviceType.phone.mType;
        KSPBaseSettings.setDeviceType(application, deviceType);

        if (KSPManager.isInitialized())
        {
        	// Runs after the action strings are assigned, because the listener's intents are built
        	// now and read ACTION_REPORT_TIME_IN_APP and EXTRA_STARTING_APP at this moment;
        	// registering earlier would put null names into them.
        	registerOnSharedPreferenceChangeListenerForAppInForeground(KSPManager.getInstanceForApplication(application));
                    
            KSPBaseUtilities.setIsInitialized(true);
        }
        else
            throw new RuntimeException("KSPManager must be initialized before calling KSPBaseUtilities.init().");
        
        if (intentToMainActivity != null)
        	INTENT_TO_MAIN_ACTIVITY = intentToMainActivity;
        else
        	throw new RuntimeException("INTENT_TO_MAIN_ACTIVITY is required but not initialized.");
    }
    
    /**
     * Sends a broadcast carrying the user id and sender id under the package-prefixed extra keys,
     * for any receiver registered for ACTION_UPDATE_CREATE_DEVICE.
     * startServiceProcessUpdateCreateDevice sends the same extras straight to KSPBaseProcessor
     * instead.
     */
    public static void sendBroadcastUpdateCreateDevice(
    		Context context,
    		String userUid,
    		String gcm_sender_id)
    {
    	Intent intent = new Intent();
    	intent.setAction(ACTION_UPDATE_CREATE_DEVICE);
    	intent.putExtra(EXTRA_USER_UID, userUid);
    	intent.putExtra(EXTRA_GCM_SENDER, gcm_sender_id);

    	context.sendBroadcast(intent);
    }

    /**
     * Builds the layout in code rather than from XML: a text view centered at the top and a large
     * indeterminate spinner under it, each with 10 pixels of padding, inside a padded
     * RelativeLayout. resId must name a string resource, since setText with an int looks it up as
     * one.
     */
    public static Dialog createCustomProgressDialog(Activity activity, int resId)
    {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		
		int padding = 10;
		
		RelativeLayout rl = new RelativeLayout(activity);
		RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		rl.setLayoutParams(rlParams);
        rl.setPadding(padding, padding, padding, padding);
        
		TextView tvDialogText = new TextView(activity);
		RelativeLayout.LayoutParams tvLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		tvLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		tvLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		tvDialogText.setLayoutParams(tvLayoutParams);
		tvDialogText.setPadding(padding, padding, padding, padding);
		tvDialogText.setId(ID_PROGRESS_DIALOG_TEXT);
        rl.addView(tvDialogText);

        // Passing progressBarStyleLarge as the default style attribute gives the large spinner
        // without a layout file.
        ProgressBar progressBar = new ProgressBar(activity, null, android.R.attr.progressBarStyleLarge);
        RelativeLayout.LayoutParams progressBarParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Uses the id assigned to the text view above as the anchor for placing the spinner
        // beneath it.
        progressBarParams.addRule(RelativeLayout.BELOW, tvDialogText.getId());
        progressBarParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        progressBar.setLayoutParams(progressBarParams);
		progressBar.setPadding(padding, padding, padding, padding);
        progressBar.setIndeterminate(true);
        rl.addView(progressBar);

        // Finds the same text view created above through its id.
        TextView dialogText = (TextView)rl.findViewById(ID_PROGRESS_DIALOG_TEXT);
        dialogText.setText(resId);

		builder.setView(rl);
		AlertDialog dialog = builder.create();
		// Only outside touches are blocked; cancelling with the back key stays at the builder's
		// default.
		dialog.setCanceledOnTouchOutside(false);

		return dialog;
    }

    /**
     * A Date holds only epoch milliseconds, so the result is the same instant as the input and the
     * UTC calendar does not shift it; for example, 0 gives the Date for 1970-01-01T00:00:00Z.
     */
    public static Date getDateFromLongInUtc(long utcDateInLong)
    {
        // Create a new calendar
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        calendar.setTimeInMillis(utcDateInLong);

        // Return the date
        return calendar.getTime();
    }

    /**
     * Accepts the server's UTC timestamps with or without fractional seconds. It returns the
     * parsed Date, the epoch for the server's empty date, or null when parsing still fails after
     * the reshaping below. A null argument throws NullPointerException at the first comparison.
     */
    public static Date getDateFromServerDateFormat(String serverDateTime) throws NumberFormatException
    {
        Date date = null;
        if (serverDateTime.equalsIgnoreCase(EMPTY_DATE_FROM_SERVER))
        {
            date = new Date(0);
            return date;
        }

        // Inputs are sorted by length against the 24 characters of DATE_FORMAT_WITH_MILISECONDS.
        // Longer ones are cut to their first 24 characters with a Z added. Length 20 gets .000
        // inserted, and lengths 21 to 23 get zero padding. Exactly 24, such as
        // 2014-02-28T05:48:01.123Z, passes unchanged, as do lengths under 20.
        if (serverDateTime.length() > 24)
            serverDateTime = serverDateTime.substring(0, 24) + "Z";
        else if (serverDateTime.length() == 20)
        {
            /* serverDateTime:  2014-02-28T05:48:01Z
            * to be changed to : 2014-02-28T05:48:01.000Z
            * */
            serverDateTime = serverDateTime.substring(0, serverDateTime.length() - 1);
            serverDateTime = serverDateTime + ".000Z";
        }
        else if (serverDateTime.length() < 24 && serverDateTime.length() > 20)
        {
            /* Drop the trailing Z, append one zero per character beyond the first 20,
            * then put the Z back.
            * */
            serverDateTime = serverDateTime.substring(0, serverDateTime.length() - 1);
            // Counts characters beyond 20 once the Z is gone; a 22-character input, now 21 long,
            // gets one zero before the Z returns.
            int paddingCount = serverDateTime.length() - 20;
            for (int num = 0; num < paddingCount; num++) {
                serverDateTime = serverDateTime + "0";
            }
            serverDateTime = serverDateTime + "Z";
        }

        SimpleDateFormat dateFormat = new SimpleDateFormat(DATE_FORMAT_WITH_MILISECONDS);
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC")); // important
        try {
            date = dateFormat.parse(serverDateTime);
        } catch (ParseException e) {
            // On failure the stack trace is printed and date stays null, which is what the caller
            // receives.
            e.printStackTrace();
        }
        return date;

    }

    /**
     * Formats whole seconds only and drops milliseconds: 1500 gives 1970-01-01T00:00:01Z and 0
     * gives 1970-01-01T00:00:00Z.
     */
    public static String getServerDateFormatFromLong(long timeInUtcTime) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(DATE_FORMAT);
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        String date_ = dateFormat.format(new Date(timeInUtcTime));
        return date_;
    }

    /**
     * The UTC calendar does not change the instant: the result equals new Date() at that moment,
     * since a Date carries no zone.
     */
    public static Date getCurrentDateInUtcTime()
    {
        // Create a new calendar
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));

        // Return the date
        return calendar.getTime();
    }

    /**
     * Prints the Date's instant in the UTC zone with milliseconds and a zone offset suffix. It
     * uses the English locale so the output does not depend on the device's default locale.
     */
    public static String getServerDateFormatInUtcTimeFromUtcLong(Date localDateFromUtcTime)
    {
        DateTime datetime = new DateTime(localDateFromUtcTime, DateTimeZone.UTC);
        DateTimeFormatter formatter = DateTimeFormat.forPattern(DATE_FORMAT_WITH_JODATIME).withLocale(
                Locale.ENGLISH);
        String result = formatter.print(datetime);

        return result;
    }

    /**
     * Uses the same pattern, but the DateTime takes the device's default time zone, so the hour
     * fields and the offset suffix are local. The same instant prints differently on devices set
     * to different zones.
     */
    public static String getServerDateFormatInLocalTimeFromLocalDate(Date localDate)
    {
        DateTime datetime = new DateTime(localDate);
        DateTimeFormatter formatter = DateTimeFormat.forPattern(DATE_FORMAT_WITH_JODATIME).withLocale(
                Locale.ENGLISH);
        String result = formatter.print(datetime);

        return result;
    }

    /**
     * Reads the width in pixels of the activity's default display and saves it through
     * KSPBaseSettings.
     */
    public static void initializeDeviceWidth(Activity mainActivityWidth)
    {
        DisplayMetrics metrics = new DisplayMetrics();
        mainActivityWidth.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        KSPBaseSettings.setDeviceWidth(mainActivityWidth, metrics.widthPixels);
    }

    /**
     * Clears stored general settings first, then deletes the KSPBaseDatabase database.
     */
    public static void clearGeneralData(Context context)
    {
        KSPBaseSettings.clearGeneralData(context);
    	clearKSPBaseDatabase(context);
    }

    public static void clearKSPBaseDatabase(Context context)
    {
        // The boolean result of deleteDatabase is not checked, so a database that does not exist
        // raises no error here.
        context.deleteDatabase("KSPBaseDatabase");
    }

    public static byte[] getBitmapBytesFromPNG(Bitmap bitmap)
    {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 has no effect on the output.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        return stream.toByteArray();
    }

    /**
     * Counts a network that is still connecting as online; getActiveNetworkInfo returns null when
     * there is no active network, which yields false.
     */
    public static boolean isOnline(Context context)
    {
        ConnectivityManager cm =
                (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            return true;
        }
        return false;
    }

    /**
     * Sends the forced-logout broadcast only when an authentication id is stored; otherwise
     * nothing is sent. The boolean argument travels as EXTRA_IS_FORCED_LOGOUT.
     */
    public static void sendBroadcastForceLogoutUser(
    		Context context,
    		boolean userSetting)
    {
        String authenticationId = KSPBaseSettings.getAuthenticationId(context);
        if (authenticationId != null)
        {
            Intent intent = new Intent(ACTION_FORCE_LOGOUT_USER);
            intent.putExtra(EXTRA_IS_FORCED_LOGOUT, userSetting);
            context.sendBroadcast(intent);
        }
    }

    /**
     * Saves both ids, then the token, and only then updates the web authentication header. The
     * token is Base64 of userUid:authenticationId in ASCII. Two 36-character UUID strings plus the
     * colon make 73 bytes, which encode to 100 characters, and NO_WRAP keeps them on one line. A
     * null authenticationId throws before anything is saved; a null userUID throws after the
     * authentication id is saved.
     */
    public static void storeAuthenticationTokenAndId(Context context, UUID userUID, UUID authenticationId)
    {
        KSPBaseSettings.setAuthenticationId(context, authenticationId.toString());
        KSPBaseSettings.setUserUid(context, userUID.toString());

        String userUidAndId = userUID.toString() + ":" + authenticationId.toString();
        String authenticationToken = Base64.encodeToString(userUidAndId.getBytes(Charset.forName("ASCII")), Base64.NO_WRAP);
        KSPBaseSettings.setAuthenticationToken(context, authenticationToken);

        WebActions.setAuthenticationHeader(context);
    }

    /**
     * Reads the library's isTablet boolean resource, whose value the device configuration selects
     * from the resource set.
     */
    public static boolean isTablet(Context context){
        return context.getResources().getBoolean(R.bool.isTablet);
    }

    /**
     * Always broadcasts the change, including whether the device triggered it. Unlike the
     * two-argument overload, it does not consult or reset KSPManager's canceling flag.
     */
    public static void sendBroadcastUserSettingKspNotificationPushEnableChanged(
    		Context context,
    		boolean enabled,
    		boolean deviceTriggered)
    {
    	Intent intent = new Intent();
    	intent.setAction(NOTIFY_USER_SETTING_KSP_NOTIFICATION_PUSH_ENABLE_CHANGED);
    	intent.putExtra(EXTRA_USER_SETTING_KSP_NOTIFICATION_ENABLE, enabled);
    	intent.putExtra(EXTRA_USER_SETTING_CHANGE_DEVICE_TRIGGERED, deviceTriggered);

    	context.sendBroadcast(intent);
    }

    /**
     * Checks KSPManager's canceling flag. When the flag is clear, it broadcasts the new value
     * without the device-triggered extra. When set, it broadcasts
     * NOTIFY_UI_USER_SETTING_UPDATE_FAILED with the setting's type code instead. The flag is reset
     * in both cases, so it affects a single broadcast.
     */
    public static void sendBroadcastUserSettingKspNotificationPushEnableChanged(
            Context context,
            boolean enabled)
    {
        if(!KSPManager.getInstanceForApplication(context).getIsCancelingKspNotificationPushEnabled())
        {
            Intent intent = new Intent();
            intent.setAction(NOTIFY_USER_SETTING_KSP_NOTIFICATION_PUSH_ENABLE_CHANGED);
            intent.putExtra(EXTRA_USER_SETTING_KSP_NOTIFICATION_ENABLE, enabled);
            context.sendBroadcast(intent);
        }
        else
        {
            Intent intent = new Intent();
            intent.setAction(NOTIFY_UI_USER_SETTING_UPDATE_FAILED);
            intent.putExtra(EXTRA_USER_SETTING_TYPE, UserSettingType.KspNotificationPushEnabled.mCode);
            context.sendBroadcast(intent);
        }

        KSPManager.getInstanceForApplication(context).resetIsCancelingKspNotificationPushEnabled();
    }

    /**
     * Like the three-argument KSP notification sender, this always sends and leaves the canceling
     * flag alone.
     */
    public static void sendBroadcastUserSettingPaymentPushEnableChanged(
            Context context,
            boolean enabled,
            boolean deviceTriggered)
    {
        Intent intent = new Intent();
        intent.setAction(NOTIFY_USER_SETTING_PAYMENT_PROCESSED_PUSH_ENABLE_CHANGED);
        intent.putExtra(EXTRA_USER_SETTING_PAYMENT_PROCESSED_PUSH_ENABLE, enabled);
        intent.putExtra(EXTRA_USER_SETTING_CHANGE_DEVICE_TRIGGERED, deviceTriggered);

        context.sendBroadcast(intent);
    }

    public static void sendBroadcastUserSettingPaymentEmailEnableChanged(
    		Context context,
    		boolean enabled,
    		boolean deviceTriggered)
    {
    	Intent intent = new Intent();
    	intent.setAction(NOTIFY_USER_SETTING_PAYMENT_PROCESSED_EMAIL_ENABLE_CHANGED);
    	intent.putExtra(EXTRA_USER_SETTING_PAYMENT_PROCESSED_EMAIL_ENABLE, enabled);
    	intent.putExtra(EXTRA_USER_SETTING_CHANGE_DEVICE_TRIGGERED, deviceTriggered);

    	context.sendBroadcast(intent);
    }

    /**
     * Follows the same check, broadcast and reset sequence as the two-argument KSP notification
     * sender, using KSPManager's payment receipt push flag and the PaymentProcessedPushEnabled
     * code. It shares its action with sendBroadcastUserSettingPaymentPushEnableChanged, but its
     * broadcast carries no device-triggered extra.
     */
    public static void sendBroadcastUserSettingPaymentReceiptPushEnableChanged(
            Context context,
            boolean enabled)
    {
        if(!KSPManager.getInstanceForApplication(context).getIsCancelingPaymentReceiptPushEnabled())
        {
            Intent intent = new Intent();
            intent.setAction(NOTIFY_USER_SETTING_PAYMENT_PROCESSED_PUSH_ENABLE_CHANGED);
            intent.putExtra(EXTRA_USER_SETTING_PAYMENT_PROCESSED_PUSH_ENABLE, enabled);
            context.sendBroadcast(intent);
        }
        else
        {
            Intent intent = new Intent();
            intent.setAction(NOTIFY_UI_USER_SETTING_UPDATE_FAILED);
            intent.putExtra(EXTRA_USER_SETTING_TYPE, UserSettingType.PaymentProcessedPushEnabled.mCode);
            context.sendBroadcast(intent);
        }

        KSPManager.getInstanceForApplication(context).resetIsCancelingPaymentReceiptPushEnabled();
    }

    /**
     * Follows the same sequence with the payment receipt email flag and the
     * PaymentProcessedEmailEnabled code, sharing its action with
     * sendBroadcastUserSettingPaymentEmailEnableChanged.
     */
    public static void sendBroadcastUserSettingPaymentReceiptEmailEnableChanged(
            Context context,
            boolean enabled)
    {
        if(!KSPManager.getInstanceForApplication(context).getIsCancelingPaymentReceiptEmailEnabled())
        {
            Intent intent = new Intent();
            intent.setAction(NOTIFY_USER_SETTING_PAYMENT_PROCESSED_EMAIL_ENABLE_CHANGED);
            intent.putExtra(EXTRA_USER_SETTING_PAYMENT_PROCESSED_EMAIL_ENABLE, enabled);
            context.sendBroadcast(intent);
        }
        else
        {
            Intent intent = new Intent();
            intent.setAction(NOTIFY_UI_USER_SETTING_UPDATE_FAILED);
            intent.putExtra(EXTRA_USER_SETTING_TYPE, UserSettingType.PaymentProcessedEmailEnabled.mCode);
            context.sendBroadcast(intent);
        }

            KSPManager.getInstanceForApplication(context).resetIsCancelingPaymentReceiptEmailEnabled();
    }

    /**
     * Carries the setting's numeric code rather than the enum, so receivers compare against
     * UserSettingType codes; a null type throws NullPointerException.
     */
    public static void sendBroadcastUpdateUserSettings(Context context,
    		                                             UserSettingType userSettingType, 
    		                                             boolean value)
    {
        Intent intent = new Intent();
        intent.setAction(ACTION_UPDATE_USER_SETTING);
        intent.putExtra(EXTRA_USER_SETTING_TYPE, userSettingType.mCode);
        intent.putExtra(EXTRA_USER_SETTING_VALUE, value);

        context.sendBroadcast(intent);
    }


    /**
     * Reports a failed update along with the value that was being set, on the package-prefixed
     * failure action.
     */
    public static void sendBroadcastUserSettingUpdateKspNotificationPushEnableFailed(
    		Context context,
    		boolean value)
    {
    	Intent intent = new Intent();
    	intent.setAction(NOTIFY_USER_SETTING_KSP_NOTIFICATION_PUSH_ENABLE_UPDATE_FAILED);
    	intent.putExtra(EXTRA_USER_SETTING_VALUE, value);

    	context.sendBroadcast(intent);
    }
    
    /**
     * paymentType is passed through unchecked under EXTRA_USER_SETTING_TYPE, the same key that
     * carries UserSettingType codes elsewhere.
     */
    public static void sendBroadcastUserSettingUpdatePaymentPushOrEmailEnableFailed(
    		Context context,
    		int paymentType,
    		boolean value)
    {
        Intent intent = new Intent();
        intent.setAction(NOTIFY_USER_SETTING_PAYMENT_PUSH_OR_EMAIL_ENABLE_UPDATE_FAILED);
        intent.putExtra(EXTRA_USER_SETTING_TYPE, paymentType);
        intent.putExtra(EXTRA_USER_SETTING_VALUE, value);

        context.sendBroadcast(intent);
    }

    /**
     * Uses the same action and extra that getIntentForAppInForeground builds, but sends them
     * directly instead of through the preference listener.
     */
    public static void sendBroadcastReportTimeInApp(
    		Context context,
            boolean value)
    {
        Intent intent = new Intent();
        intent.setAction(ACTION_REPORT_TIME_IN_APP);
        intent.putExtra(EXTRA_STARTING_APP, value);

        context.sendBroadcast(intent);
    }

	/**
	 * Hands KSPManager an SPLData naming the general settings file and the app-in-foreground key.
	 * It includes two broadcast intents that differ only in EXTRA_STARTING_APP, true and false.
	 * init calls this after assigning the action names, which these intents capture when they are
	 * built.
	 */
	public static void registerOnSharedPreferenceChangeListenerForAppInForeground(KSPManager kspManager)
	{
		kspManager.addSharedPreferenceChangeListener(new SPLData(
				KSPBaseSettings.KSP_BASE_GENERAL_SETTINGS,
				KSPBaseSettings.KSP_APP_IN_FOREGROUND,
				getIntentForAppInForeground(true),
				KSPManager.IntentType.broadcastIntent,
				getIntentForAppInForeground(false),
				KSPManager.IntentType.broadcastIntent,
				false));
	}

    /**
     * Built fresh on each call, so it picks up the action names current at that time; before init
     * they are null.
     */
    public static Intent getIntentForAppInForeground(boolean startingApp)
    {
        Intent intent = new Intent();
        intent.setAction(ACTION_REPORT_TIME_IN_APP);
        intent.putExtra(EXTRA_STARTING_APP, startingApp);
        return intent;
    }

    /**
     * Starts KSPBaseProcessor directly instead of broadcasting, using the intent from
     * getIntentForProcessUpdateCreateDevice.
     */
    public static void startServiceProcessUpdateCreateDevice(Context context, String userUID, String gcm_sender_id)
    {
        context.startService(getIntentForProcessUpdateCreateDevice(context, userUID, gcm_sender_id));
    }

    public static Intent getIntentForProcessUpdateCreateDevice(
            Context context,
            String userUID,
            String gcm_sender_id)
    {
        // An explicit component intent, so it goes to KSPBaseProcessor whatever the action string
        // is.
        Intent intent = new Intent(context, KSPBaseProcessor.class);
        intent.setAction(ACTION_PROCESS_UPDATE_CREATE_DEVICE);
        intent.putExtra(EXTRA_USER_UID, userUID);
        intent.putExtra(EXTRA_GCM_SENDER, gcm_sender_id);

        return intent;
    }

    /**
     * Carries no extras, only the action.
     */
    public static Intent getIntentForReportTimeInApp(Context context)
    {
        Intent intent = new Intent(context, KSPBaseProcessor.class);
        intent.setAction(ACTION_PROCESS_REPORT_TIME_IN_APP);
        return intent;
    }

	/**
	 * The cast to byte loses nothing because the codes are 3 and 4: a tablet yields 4 and a phone
	 * 3.
	 */
	public static byte getDeviceType(Context context) {
        return  (byte) (isTablet(context) ? DeviceType.tablet.mCode : DeviceType.phone.mCode);
    }

}
