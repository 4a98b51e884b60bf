// Stand-in for com.google.android.gcm.GCMBroadcastReceiver (the legacy GCM client library,
// gcm.jar), which no registry serves. The manifest registers it for the RECEIVE and REGISTRATION
// actions.
package com.google.android.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.util.Log;

/**
 * Hands each GCM intent to the app's service: the one its manifest declares that extends
 * GCMBaseIntentService (the app's service is not named after the package).
 */
public class GCMBroadcastReceiver extends BroadcastReceiver {

    private static final String TAG = "GCMBroadcastReceiver";

    @Override
    public final void onReceive(Context context, Intent intent) {
        String service = findIntentService(context);
        if (service == null) {
            Log.e(TAG, "No GCMBaseIntentService in the manifest");
        } else {
            context.startService(new Intent(intent).setClassName(context, service));
        }
    }

    private static String findIntentService(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SERVICES);
            if (info.services != null) {
                for (ServiceInfo service : info.services) {
                    if (GCMBaseIntentService.class.isAssignableFrom(Class.forName(service.name))) {
                        return service.name;
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, e.getMessage());
        } catch (ClassNotFoundException e) {
            Log.e(TAG, e.getMessage());
        }
        return null;
    }
}
