/*
 * Maps a Google Play services error code to a localized string resource. GeofenceClientRequest
 * uses it for its error broadcasts, both for connection failures and for failed geofence request
 * status codes. Known codes each map to one fixed message, and any other code produces a generic
 * text that includes the number.
 */
package com.pelratro.locationsdk.location;

import android.content.Context;

import com.pelratro.locationsdk.R;
import com.google.android.gms.common.ConnectionResult;

/**
 * Turns the error codes of Location Services into messages for the user.
 */
public class LocationServiceErrorMessages {

    /**
     * The message for a ConnectionResult code; any other code is reported as unknown, with the
     * code itself.
     */
    public static String getErrorString(Context context, int errorCode) {
        switch (errorCode) {
            // Each case returns directly, so nothing falls through. Supporting another code needs
            // both a new case and a new string resource.
            case ConnectionResult.SERVICE_MISSING:
                return context.getString(R.string.connection_error_missing);
            case ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED:
                return context.getString(R.string.connection_error_outdated);
            case ConnectionResult.SERVICE_DISABLED:
                return context.getString(R.string.connection_error_disabled);
            case ConnectionResult.SIGN_IN_REQUIRED:
                return context.getString(R.string.connection_error_sign_in_required);
            case ConnectionResult.INVALID_ACCOUNT:
                return context.getString(R.string.connection_error_invalid_account);
            case ConnectionResult.RESOLUTION_REQUIRED:
                return context.getString(R.string.connection_error_needs_resolution);
            case ConnectionResult.NETWORK_ERROR:
                return context.getString(R.string.connection_error_network);
            case ConnectionResult.INTERNAL_ERROR:
                return context.getString(R.string.connection_error_internal);
            case ConnectionResult.SERVICE_INVALID:
                return context.getString(R.string.connection_error_invalid);
            case ConnectionResult.DEVELOPER_ERROR:
                return context.getString(R.string.connection_error_misconfigured);
            case ConnectionResult.LICENSE_CHECK_FAILED:
                return context.getString(R.string.connection_error_license_check_failed);
            default:
                // connection_error_code is a format resource that takes errorCode as its argument.
                // An unmapped code therefore gives the unknown message, a space, then that
                // formatted text.
                return context.getString(R.string.connection_error_unknown) + " "
                        + context.getString(R.string.connection_error_code, errorCode);
        }
    }
}
