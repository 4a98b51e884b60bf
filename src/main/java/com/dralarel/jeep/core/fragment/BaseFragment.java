package com.dralarel.jeep.core.fragment;

import android.app.Dialog;

import com.actionbarsherlock.app.SherlockFragment;
import com.dralarel.jeep.core.network.data.NetworkData;
import com.dralarel.jeep.util.Utils;

/**
 * Base of the sections NavigationActivity shows. The activity asks the visible section first for
 * its dialogs and hands it the results of the downloads it started.
 */
public class BaseFragment extends SherlockFragment {

    protected String TAG = getClass().getName();

    /**
     * Null lets the activity build the dialog itself.
     */
    public Dialog onCreateDialog(String dialogType) {
        return null;
    }

    public void onNetworkCompleted(NetworkData networkData) {
    }

    /**
     * Sets the title of the host's action bar.
     */
    protected void setTitle(int resId) {
        getActivity().setTitle(resId);
    }

    protected void logError(String msg) {
        Utils.logError(TAG, msg);
    }

    protected void log(String msg) {
        Utils.log(TAG, msg);
    }
}
