/*
 * Collects and checks a vehicle's VIN, requests the matching vehicle through
 * DownloadAssetsManager, then passes the vehicle on. The screen runs in one of two modes, chosen
 * by isActionBarShowHome. When that returns false it offers Skip and continues to the account edit
 * screen in NavigationActivity; when it returns true it prefills the account's current VIN and
 * returns the vehicle to the caller as the "data" result. Verify checks the text locally and
 * checks for a network connection, then starts the request and shows the progress layout, and
 * onNetworkCompleted handles the reply.
 */
package com.dralarel.jeep.module.account.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dralarel.jeep.core.activity.ActionBarIntegratedActivity;
import com.dralarel.jeep.core.app.CoreApp;
import com.dralarel.jeep.core.network.DownloadAssetsManager;
import com.dralarel.jeep.core.network.NetworkRequest;
import com.dralarel.jeep.core.network.NetworkUtils;
import com.dralarel.jeep.core.network.data.NetworkData;
import com.dralarel.jeep.module.account.data.Vehicle;
import com.dralarel.jeep.module.navigation.ui.NavigationActivity;
import com.dralarel.jeep.module.start.ui.LocalDataAsyncLoad;
import com.dralarel.jeep.util.GoogleAnalyticsUtil;
import com.dralarel.jeep.util.Utils;
import com.dralarel.jeeplibs.R;

public class VinRegistrationActivity extends ActionBarIntegratedActivity implements LocalDataAsyncLoad.OnLocalDataLoad {
	/**
	 * Exact length that checkVin requires.
	 */
	private static final int VIN_LENGTH = 17;
	private EditText mVinEditText;
	private View mProgressBar;
	private TextView mVinTextInvalid;
	protected static final String DIALOG_WRONG_VIN = "DIALOG_WRONG_VIN";
	protected static final String DIALOG_NETWORK_NOT_AVAILABLE_VIN = "DIALOG_NETWORK_NOT_AVAILABLE_VIN";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vin_registration);
        setTitle(R.string.vin_title);
        
        GoogleAnalyticsUtil.sendScreenName(this, R.string.ga_screen_registration);
        
    	mVinTextInvalid = (TextView)findViewById(R.id.text_invalid);
    	mVinTextInvalid.setText("");
        final boolean showSkip;
        if (isActionBarShowHome()) {
        	showSkip = false;
        }else{
        	showSkip = true;
        }
        
        if (showSkip) {
			// These listeners read mProgressBar and mVinEditText, which are assigned further down;
			// this works because clicks can only arrive after onCreate has finished.
			setActionKeyLeft(R.string.skip, new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					mProgressBar.setVisibility(View.GONE);
					startAccountEdit(null);
					finish();
				}
			});
        }
        setActionKeyRight(R.string.verify, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mVinTextInvalid.setText("");
				// Checks run in order: empty text marks the field with an error, a malformed VIN
				// opens the wrong-VIN dialog, no connection opens the network dialog, and only
				// then is the request sent.
				String vin = mVinEditText.getText().toString().trim();
				if (TextUtils.isEmpty(vin)) {
					mVinEditText.setError(getString(R.string.empty));
				}else if (!checkVin(vin)) {
					showDialog(DIALOG_WRONG_VIN);
				}else if (!NetworkUtils.isNetworkConnected()){
					showDialog(DIALOG_NETWORK_NOT_AVAILABLE_VIN);
				}else{
					DownloadAssetsManager.getInstance().doLoad(NetworkRequest.TYPE_GET_VEHICLE, new String[]{vin},
							VinRegistrationActivity.this.getClass().getName());
					mProgressBar.setVisibility(View.VISIBLE);
					// While waiting, the cursor and keyboard are hidden; onNetworkCompleted hides
					// the progress layout again.
					mVinEditText.setCursorVisible(false);
					Utils.showKeyboard(VinRegistrationActivity.this, mVinEditText, false);
				}
			}
		});
        
        mProgressBar = findViewById(R.id.layout_progress);
        mVinEditText = (EditText) findViewById(R.id.text_vin);
        if (!showSkip) {
            // In edit mode the field starts with the main account's stored VIN.
            mVinEditText.setText(CoreApp.getMainAccount().getVehicle().getVin());	
		}
        
		mVinEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Any edit removes the error mark left by pressing Verify with an empty field.
				mVinEditText.setError(null);
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {}
		});
		
		Utils.showKeyboard(this, mVinEditText, true);
        
        // The completion callback onLocalDataLoad is empty.
        new LocalDataAsyncLoad(this).execute();
    }
    
    @Override
	public void onNetworkCompleted(NetworkData networkData) {
		mProgressBar.setVisibility(View.GONE);
		// On failure the screen stays open and shows the invalid-VIN text, so the user can retry.
		if (!networkData.isSuccess()) {
			mVinTextInvalid.setText(R.string.vin_invalid);
		}else{
			Vehicle vehicle = new Vehicle();
			// A success without data uses a blank Vehicle and sends a validation-failed analytics
			// event; in both cases the VIN from the field is then set on it.
			if (networkData.isSuccess() && networkData.getData() != null) {
				vehicle = (Vehicle) networkData.getData();
			}else{
				GoogleAnalyticsUtil.sendEvent(this, R.string.ga_category_validation, R.string.ga_action_failed, R.string.ga_label_vin);
			}
					
			vehicle.setVin(mVinEditText.getText().toString());
			
			// Onboarding mode continues to account edit; edit mode returns the vehicle as the
			// "data" result.
			if (!isActionBarShowHome()) {
				startAccountEdit(vehicle);
			}else{
				Intent intent = new Intent();
				intent.putExtra("data", vehicle);
				setResult(RESULT_OK, intent);
			}
			
			// A tools download is started before the screen closes.
			DownloadAssetsManager.getInstance().doLoad(NetworkRequest.TYPE_GET_TOOLS, null, "4");
			finish();
		}
	}
    
    @Override
	public void onLocalDataLoad() {}
    
    // A VIN is exactly VIN_LENGTH letters or digits.
    protected boolean checkVin(String vin){
		boolean isCorrect = false;
		// Examples: "ABC" fails on length, and 17 characters that include a hyphen fail in the
		// loop. Character.isLetterOrDigit also accepts non-ASCII letters and digits.
		if (!TextUtils.isEmpty(vin) && vin.length() == VIN_LENGTH) {
			isCorrect = true;
			char[] char_vin = vin.toCharArray();
			for (int index = 0; index < vin.length(); index++) {
				if (!Character.isLetterOrDigit(char_vin[index])) {
					isCorrect = false;
					break;
				}
			}
		}
    	return isCorrect;
    }
    
	@Override
	public Dialog onCreateDialog(String dialog) {
		// "Try again" has no listener, so it only dismisses the dialog; Skip appears only in
		// onboarding mode and goes to account edit without a vehicle.
		if (dialog.equals(DIALOG_WRONG_VIN)) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.wrong_vin)
				.setMessage(R.string.enter_vin_again)
				.setPositiveButton(R.string.try_again, null);
			if (!isActionBarShowHome()) {
				builder.setNegativeButton(R.string.skip, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int which) {
						startAccountEdit(null);
						finish();
					}
				});
			}
			return builder.create();
		}

		if (dialog.equals(DIALOG_NETWORK_NOT_AVAILABLE_VIN)) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.no_internet_connection)
				.setMessage(R.string.message_no_internet_connection)
				.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Continues with an empty VIN and no verification. Both branches finish
						// here.
						Vehicle vehicle = new Vehicle();
						vehicle.setVin("");
						if (!isActionBarShowHome()) {
							startAccountEdit(vehicle);
							finish();
						}else{
							Intent intent = new Intent();
							intent.putExtra("data", vehicle);
							setResult(RESULT_OK, intent);
							finish();
						}
					}
				});
			return builder.create();
		}
		// Other dialog keys are left to the base activity.
		return super.onCreateDialog(dialog);
	}
    
    private void startAccountEdit(Vehicle vehicle) {
		Intent intent = new Intent(this,
				NavigationActivity.class);
		// The account edit screen gets the "vin" flag and, when a vehicle is known, that vehicle
		// as "data"; a null vehicle, as from Skip, sends no "data" extra.
		intent.putExtra("fragment", 5);
		intent.putExtra("vin", true);
		if (vehicle != null) {
			intent.putExtra("data", vehicle);
		}
		startActivityForResult(intent, 0);
	}
}
