/*
 * Lets the user view and edit the main account: name, email and phone are typed in, VIN, model and
 * dealer come back from list or entry activities started for a result, and the purchase date comes
 * from a month-and-year picker dialog. Every edit goes into mAccountTemp, a clone of CoreApp's
 * main account, and comparing the two with equals decides whether cancel or back must revert or
 * ask. saveAccount validates the copy, stores it locally, makes a clone of it the new main
 * account, registers it with the server and schedules a tool download. When the "first_time"
 * preference is still "0" the screen runs in registration mode, with a Skip key, no VIN row and an
 * exit to navigation item 0 that flips the flag to "1". Config.USE_ACTION_BAR_TEXT_KEY chooses
 * between text keys and icon buttons for every action bar update.
 */
package com.dralarel.jeep.module.account.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.dralarel.jeep.assets.BundleData;
import com.dralarel.jeep.core.app.Config;
import com.dralarel.jeep.core.app.CoreApp;
import com.dralarel.jeep.core.fragment.BaseFragment;
import com.dralarel.jeep.core.network.DownloadAssetsManager;
import com.dralarel.jeep.core.network.NetworkRequest;
import com.dralarel.jeep.core.network.NetworkUtils;
import com.dralarel.jeep.core.network.data.NetworkData;
import com.dralarel.jeep.module.account.data.Account;
import com.dralarel.jeep.module.account.data.PurchasedTime;
import com.dralarel.jeep.module.account.data.Vehicle;
import com.dralarel.jeep.module.feed.data.FeedItem;
import com.dralarel.jeep.module.navigation.ui.NavigationActivity;
import com.dralarel.jeep.theme.Theme;
import com.dralarel.jeep.util.FeedItemUtils;
import com.dralarel.jeep.util.GoogleAnalyticsUtil;
import com.dralarel.jeep.util.Utils;
import com.dralarel.jeeplibs.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements OnDateSetListener so that the DatePickerDialog built in onCreateDialog reports the
 * picked date straight to onDateSet.
 */
public class AccountFragment extends BaseFragment implements OnDateSetListener {
	
	/**
	 * Dialog ids given to mActivity.showDialog and matched with equals in onCreateDialog, so
	 * callers must pass these exact constants.
	 */
	protected static final String DIALOG_ASK_TO_CANCEL = "DIALOG_ASK_TO_CANCEL";
	protected static final String DIALOG_EMPTY_NAME = "DIALOG_EMPTY_NAME";
	protected static final String DIALOG_EMPTY_EMAIL = "DIALOG_EMPTY_EMAIL";
	protected static final String DIALOG_EMPTY_MODAL = "DIALOG_EMPTY_MODAL";
	protected static final String DIALOG_EMPTY_PURCHASE = "DIALOG_EMPTY_PURCHASE ";
	protected static final String DIALOG_INVALID_EMAIL = "DIALOG_INVALID_EMAIL";
	protected static final String DIALOG_DATE_PICKER = "DIALOG_DATE_PICKER";
	
	/**
	 * Request codes that onActivityResult uses to tell the VIN, model and dealer results apart.
	 */
	private static final int REQUEST_CODE_VIN = 0;
	private static final int REQUEST_CODE_MODEL = 1;
	private static final int REQUEST_CODE_DEALER = 2;

	/**
	 * True when the "first_time" preference still reads "0"; set once in onCreateView, and
	 * registerFirstTime does not change it for this instance.
	 */
	protected boolean mIsAccountRegistering = false;
	
	private EditText mEditTextName;
	private EditText mEditTextEmail;
	private EditText mEditTextPhone;
	private TextView mTextVin;
	private TextView mTextDealer;
	private TextView mTextModel;
	private TextView mTextPurchased;
	
	private NavigationActivity mActivity;
	
	/**
	 * Working copy that receives every edit; the main account changes only in saveAccount and
	 * updateVehicle, so equals between the two tells whether the form holds unsaved changes.
	 */
	private Account mAccountTemp;

	private View mLayoutVin;
	private View mLayoutModel;
	private View mLayoutPurchased;
	private View mLayoutDealer; 

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		// The host must be a NavigationActivity; the action bar keys, dialogs and navigation used
		// below all go through this cast.
		mActivity = (NavigationActivity) getActivity();
		
		View view = inflater.inflate(R.layout.activity_account, null);

		// Section titles are shown in upper case using the default locale.
		capital((TextView)view.findViewById(R.id.persional_detail_title));
		capital((TextView)view.findViewById(R.id.vehicle_detail_title));
		capital((TextView)view.findViewById(R.id.preferred_dealership_title));
		
		mEditTextName = (EditText) view.findViewById(R.id.name);
		mEditTextEmail = (EditText) view.findViewById(R.id.email);
		mEditTextPhone = (EditText) view.findViewById(R.id.phone);
		mTextVin = (TextView) view.findViewById(R.id.vin);
		mTextDealer = (TextView) view.findViewById(R.id.dealer);
		mTextModel = (TextView) view.findViewById(R.id.model);
		mTextPurchased = (TextView) view.findViewById(R.id.purchased);
		// Keeps a long dealer name on a single line in its row.
		mTextDealer.setMaxLines(1);
		
		
		mLayoutVin = view.findViewById(R.id.layout_vin);
		mLayoutDealer = view.findViewById(R.id.layout_dealer);
		mLayoutModel = view.findViewById(R.id.layout_model);
		mLayoutPurchased = view.findViewById(R.id.layout_purchased);
		
		// A missing "first_time" key reads as "0", so a fresh install opens in registration mode.
		SharedPreferences prefs = mActivity.getSharedPreferences("jeep.txt", Context.MODE_PRIVATE);
		String firstTimeRegistered = prefs.getString("first_time", "0");
		if (firstTimeRegistered.equals("0")) {
			mIsAccountRegistering = true;
		}else{
			mIsAccountRegistering = false;
		}
		

		// Copy the main account info for temporary account edition.
		mAccountTemp = CoreApp.getMainAccount().clone();
		// Row listeners and cached lookup data are set up before the fields are filled, so dealer
		// and model names can be resolved by updateData further down.
		updateRowLayout();
		loadData();
		
		// Text key mode: Done saves through finishEdit, and Cancel reverts the form only when the
		// copy differs from the main account.
		if (Config.USE_ACTION_BAR_TEXT_KEY) {	
			mActivity.setActionKeyRight(R.string.done, new OnClickListener() {	
				@Override
				public void onClick(View v) {
					finishEdit();
				}
			});	
			
			// Do not display unless some data inside the form changed.
			mActivity.setActionKeyLeft(R.string.cancel, new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!CoreApp.getMainAccount().equals(mAccountTemp)) {
						// With ASK_SAVE_DATA the discard dialog makes the decision; otherwise the
						// copy is recloned from the main account and the fields are refilled.
						if (Config.ASK_SAVE_DATA) {
							mActivity.showDialog(DIALOG_ASK_TO_CANCEL);
						}else{
							// Revert to the previous main data.
							mAccountTemp = CoreApp.getMainAccount().clone();
							updateData(mAccountTemp);
						}
					}
					// The keys are hidden and the keyboard closed whether or not anything was
					// reverted.
					hideBarKey();
					clearFocus();
				}
			});
			// The Cancel key stays hidden until a text field gains focus (see addFocus).
			mActivity.showActionBarKeyLeft(false);
		}else{
			// Icon mode: the done button starts grey with no click listener until an edit enables
			// it.
			showActionButtonRight(false);
		}
		

		// The watchers are attached before updateData runs at the end of this method, so filling
		// the fields there also runs afterTextChanged, which copies the same values back into
		// mAccountTemp and, in icon mode, enables the done button.
		addWatcher();
		addFocus(mEditTextEmail);
		addFocus(mEditTextName);
		addFocus(mEditTextPhone);
		
		mActivity.updateNavigationIcon();
			
		// In registration mode the left key becomes Skip, which leaves for navigation item 0 and
		// marks registration as done without saving anything.
		if(mIsAccountRegistering){
			mActivity.setActionKeyLeft(R.string.skip, new OnClickListener() {
				@Override
				public void onClick(View v) {
					mActivity.onNavigationClickedItem(0);
					mActivity.removeHomeTitle();
					hideBarKey();
					registerFirstTime();
				}
			});
			
			mActivity.showActionBarKeyLeft(true);
			// Skip takes the left slot, so the left icon button is hidden.
			mActivity.showActionBarButtonLeft(false);
			setTitle(R.string.complete_registration);
			
			// Hide the VIN number field during registration
			mLayoutVin.setVisibility(View.GONE);				
			// The separator under the VIN row is hidden together with the row.
			view.findViewById(R.id.vin_separate).setVisibility(View.GONE);
			
			// A Vehicle passed to the hosting activity under "data" is applied and saved at once.
			updateVehicle(mActivity.getIntent());
			
		}else{
			setTitle(R.string.navigation_account);
			// Outside registration the fields are filled from the copy, and the Done key waits
			// until a field gains focus.
			updateData(mAccountTemp);
			if (Config.USE_ACTION_BAR_TEXT_KEY) {
				mActivity.showActionBarKeyRight(false);	
			}
		}
		
        // Theme is applied last, after every view has been configured.
        Theme.apply(view);
		return view;
	}

	/**
	 * Reads a Serializable Vehicle from the "data" extra and does nothing when it is absent. Its
	 * five fields are copied into both the working copy and the main account, the main account is
	 * saved locally, and the working copy then takes the main account's database id before the
	 * form is refreshed.
	 */
	private void updateVehicle(Intent data) {
		
		Vehicle vehicle = (Vehicle) data.getSerializableExtra("data");
		
		if(vehicle != null){
			
			mAccountTemp.getVehicle().setDealerId(vehicle.getDealerId());
			mAccountTemp.getVehicle().setHref(vehicle.getHref());
			mAccountTemp.getVehicle().setModelId(vehicle.getModelId());
			mAccountTemp.getVehicle().setPurchasedTime(vehicle.getPurchasedTime());
			mAccountTemp.getVehicle().setVin(vehicle.getVin());

			CoreApp.getMainAccount().getVehicle().setDealerId(vehicle.getDealerId());
			CoreApp.getMainAccount().getVehicle().setHref(vehicle.getHref());
			CoreApp.getMainAccount().getVehicle().setModelId(vehicle.getModelId());
			CoreApp.getMainAccount().getVehicle().setPurchasedTime(vehicle.getPurchasedTime());
			CoreApp.getMainAccount().getVehicle().setVin(vehicle.getVin());
			CoreApp.getLocalData().saveAccount(CoreApp.getMainAccount());
			mAccountTemp.setIdDb(CoreApp.getMainAccount().getIdDb());
			
			
			updateData(mAccountTemp);
		}		
	}


	/**
	 * Installs the back icon, which uses the same revert-or-ask logic as the text Cancel key. It
	 * is reinstalled each time a field gains focus or showBarKey runs.
	 */
	private void showActionButtonLeft(){
		
		mActivity.setActionButtonLeft(R.drawable.ic_back, new OnClickListener() {
			@Override
			public void onClick(View v) {

				// Only ask or revert when some data inside the form changed.
				if (!CoreApp.getMainAccount().equals(mAccountTemp)) {
					
					if (Config.ASK_SAVE_DATA) {
						mActivity.showDialog(DIALOG_ASK_TO_CANCEL);
					}else{
						// Revert to the previous main data.
						mAccountTemp = CoreApp.getMainAccount().clone();
						updateData(mAccountTemp);
					}
				}
				
				hideBarKey();
				clearFocus();
			}
     });	
	}

	/**
	 * With false the done icon turns grey and loses its listener. With true a tap saves through
	 * finishEdit when the network is up, and otherwise shows the no-network dialog once until
	 * onResume clears the flag.
	 */
	private void showActionButtonRight(boolean isEnable) {
		
		if (!isEnable) {
			mActivity.setActionButtonRight(R.drawable.ic_done_grey, null);
			return;
		}
		
		mActivity.setActionButtonRight(R.drawable.ic_done, new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!NetworkUtils.isNetworkConnected()) {
					if (!CoreApp.isShowedDialogNoNetworkAccount()) {
						mActivity.showDialog("NETWORK_NOT_AVAILABLE");
						CoreApp.setShowedDialogNoNetworkAccount(true);
					}
				}else{
					finishEdit();
				}
			}
     });	
	}
	
	@Override
	public void onResume(){
		super.onResume();
		
		// Reset show network dialog
		CoreApp.setShowedDialogNoNetwork(true);
		CoreApp.setShowedDialogNoNetworkAccount(false);
		
		GoogleAnalyticsUtil.sendScreenName(getActivity(), R.string.ga_screen_account_settings);
		
		if(mIsAccountRegistering){
			setTitle(R.string.complete_registration);
		}else{
			// The title is set again because the hosting activity may have changed it while this
			// fragment was in the background.
			setTitle(R.string.navigation_account);
		}
	}
	
	/**
	 * Removes focus from the whole content view and hides the soft keyboard.
	 */
	private void clearFocus() {
		
		View view = mActivity.getContentView();
		view.clearFocus();
		Utils.showKeyboard(mActivity, view, false);
	}
	
	/**
	 * Dealer regions, dealers and models are loaded from local storage first. A download is
	 * requested only for data that is still empty afterwards, so if local storage fills the models
	 * no model request is sent. Feed items are never loaded locally here; they are requested with
	 * "feed/newer" whenever the cache is empty.
	 */
	private void loadData(){
		
		if (CoreApp.getCachedData().getDealerRegions().isEmpty()) {
			CoreApp.getLocalData().loadDealerRegions();
			CoreApp.getLocalData().loadDealers();
		}
		
		if (CoreApp.getCachedData().getModels().isEmpty()) {					
			CoreApp.getLocalData().loadModels();	
		}
		
		if (CoreApp.getCachedData().getFeedItems().isEmpty()) {
			DownloadAssetsManager.getInstance().doLoad(NetworkRequest.TYPE_GET_FEED_ITEM_ALL, new String[]{"feed/newer"}, null);
		}
		
		if (CoreApp.getCachedData().getModels().isEmpty()) {
			DownloadAssetsManager.getInstance().doLoad(NetworkRequest.TYPE_GET_MODELS, null, null);
		}
		if (CoreApp.getCachedData().getDealerRegions().isEmpty()) {
			DownloadAssetsManager.getInstance().doLoad(NetworkRequest.TYPE_GET_DEALERS, null, null);
		}
	}

	/**
	 * Reacts only when a field gains focus. It shows the no-network dialog once and, outside
	 * registration, reveals the save and cancel keys (or the done and back buttons).
	 */
	private void addFocus(EditText editText) {
		editText.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean isFocus) {
				if(isFocus){
					
					if (!CoreApp.isShowedDialogNoNetworkAccount() && !NetworkUtils.isNetworkConnected()) {
						mActivity.showDialog("NETWORK_NOT_AVAILABLE");
						CoreApp.setShowedDialogNoNetworkAccount(true);
					}
					
					if(!mIsAccountRegistering){
						if (Config.USE_ACTION_BAR_TEXT_KEY) {
							mActivity.showActionBarKeyRight(true);
							mActivity.showActionBarKeyLeft(true);
						}else{
							mActivity.showActionBarButtonRight(true);
							showActionButtonLeft();
						}
					}
				}
			}
		});
	}

	/**
	 * Click handlers for the selectable rows. Each list activity gets a "title_home" label, and
	 * the model and dealer lists also get the current id under "id".
	 */
	private void updateRowLayout(){
		mLayoutVin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mActivity, VinRegistrationActivity.class);
				intent.putExtra("title_home", getString(mIsAccountRegistering?R.string.registration:R.string.navigation_account));
				startActivityForResult(intent, REQUEST_CODE_VIN);
			}
		});
		
		mLayoutDealer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no cached dealers the tap only starts a download, and the list opens on a
				// later tap once the cache is filled.
				if (CoreApp.getCachedData().getDealerRegions().isEmpty()) {
					DownloadAssetsManager.getInstance().doLoad(NetworkRequest.TYPE_GET_DEALERS, null, null);
				}else{
					Intent intent = new Intent(mActivity, DealerListActivity.class);
					intent.putExtra("title_home", getString(R.string.back));
					intent.putExtra("id", mAccountTemp.getVehicle().getDealerId());
					startActivityForResult(intent, REQUEST_CODE_DEALER);
				}
			  }
		});
		
		mLayoutModel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Models follow the same rule: an empty cache starts a download instead of opening
				// the list.
				if (CoreApp.getCachedData().getModels().isEmpty()) {
					DownloadAssetsManager.getInstance().doLoad(NetworkRequest.TYPE_GET_MODELS, null, null);
				}else{
					Intent intent = new Intent(mActivity, ModelListActivity.class);
					intent.putExtra("title_home", getString(mIsAccountRegistering?R.string.registration:R.string.navigation_account));
					intent.putExtra("id", mAccountTemp.getVehicle().getModelId());
					startActivityForResult(intent, REQUEST_CODE_MODEL);
				}				
			}
		});
		
		mLayoutPurchased.setOnClickListener(new View.OnClickListener() {
        	@Override
			public void onClick(View v) {
        		mActivity.showDialog(DIALOG_DATE_PICKER);
			}
		});
	}
	
	/**
	 * Upper-cases a label in place with the default locale; "Vehicle details" becomes "VEHICLE
	 * DETAILS".
	 */
	private void capital(TextView textView) {
		String txt = textView.getText().toString();
		txt = txt.toUpperCase(Locale.getDefault());
		textView.setText(txt);	
	}
	
	/**
	 * Results are handled only for RESULT_OK with a non-null intent. A VIN result goes through
	 * updateVehicle and is saved at once, while model and dealer results change only the working
	 * copy; a missing extra gives -1, which shows an empty row.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK && data != null) {
			switch (requestCode) {
			case REQUEST_CODE_VIN:
				
				updateVehicle(data);
				
				break;
			case REQUEST_CODE_MODEL:
				
				mAccountTemp.getVehicle().setModelId(data.getIntExtra("model_id", -1));
				updateModel(mAccountTemp);
				
				break;
			case REQUEST_CODE_DEALER:
				
				mAccountTemp.getVehicle().setDealerId(data.getIntExtra("dealer_id", -1));
				updateDealer(mAccountTemp);
				
				break;
			default:
				break;
			}
			
			// After any accepted result the keyboard is closed and the save and cancel keys are
			// shown so the change can be kept or reverted.
			clearFocus();
			showBarKey();
		}
	}
	
    /**
     * Builds a dialog by string id, and returns null for a null or unknown id. The five validation
     * dialogs share a title and an OK button with no listener, which only closes them.
     */
    @SuppressLint("NewApi")
	@Override
    public Dialog onCreateDialog(String id) {
    	if (id == null) {
    		return null;
    	}
        final AlertDialog dialog;
        if (id.equals(DIALOG_EMPTY_NAME)) {
        	AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        	builder.setTitle(R.string.please_correct_error)	
            		.setMessage(R.string.name_message)
            		.setPositiveButton(R.string.ok, null);
        	dialog = builder.create();
        }else if(id.equals(DIALOG_EMPTY_EMAIL)){
        	AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        	builder.setTitle(R.string.please_correct_error)	
            		.setMessage(R.string.email_message)
            		.setPositiveButton(R.string.ok, null);
        	dialog = builder.create();
        }else if(id.equals(DIALOG_EMPTY_MODAL)){
        	AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        	builder.setTitle(R.string.please_correct_error)	
            		.setMessage(R.string.modal_message)
            		.setPositiveButton(R.string.ok, null);
        	dialog = builder.create();
        }else if(id.equals(DIALOG_EMPTY_PURCHASE)){
        	AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        	builder.setTitle(R.string.please_correct_error)	
            		.setMessage(R.string.purchase_message)
            		.setPositiveButton(R.string.ok, null);
        	dialog = builder.create();
        }else if(id.equals(DIALOG_INVALID_EMAIL)){
        	AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        	builder.setTitle(R.string.please_correct_error)	
			.setMessage(R.string.invalid_email)
			.setPositiveButton(R.string.ok, null);
        	dialog = builder.create();
        } else if(id.equals(DIALOG_ASK_TO_CANCEL)){
        	
        	// Discard reverts the copy to the main account and hides the keys, while Back only
        	// closes the dialog and keeps the edits.
        	AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        	builder.setTitle(R.string.warning)	
        		.setMessage(R.string.lost_data)
			
        		.setPositiveButton(R.string.discard, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					
					// Revert to the previous main data.
					mAccountTemp = CoreApp.getMainAccount().clone();
					updateData(mAccountTemp);
					hideBarKey();			
				}
			})	
            		.setNegativeButton(R.string.back, null);
        	
        	dialog = builder.create();
        }else if(id.equals(DIALOG_DATE_PICKER)){
        	// A year of -1 means no purchase date is stored, so the picker opens on today.
        	// PurchasedTime holds months 1 to 12 while Calendar and DatePicker use 0 to 11, so a
        	// stored month of 3 opens the picker on month 2.
        	PurchasedTime purchasedTime = mAccountTemp.getVehicle().getPurchasedTime();
        	
        	int year;
        	int month;
        	int day;
        	if(purchasedTime.getYear() == -1){
        		Calendar calendar = Calendar.getInstance();
        		year = calendar.get(Calendar.YEAR);
        		month = calendar.get(Calendar.MONTH);
        		day =  calendar.get(Calendar.DAY_OF_MONTH);
        	}else{
        		year = purchasedTime.getYear();
        		month = purchasedTime.getMonth() - 1;
        		day = purchasedTime.getDay();
        	}

			dialog = new DatePickerDialog(mActivity, this, year, month, day);
			// getDatePicker needs API level 11 or higher. The same Calendar is used twice: first
			// it sets the maximum to day 28 of December in the year after the current one, then
			// its year alone is changed to 1941 for the minimum, so setMaxDate must run first.
			if (Build.VERSION.SDK_INT > 10) {
				DatePicker picker = ((DatePickerDialog) dialog).getDatePicker();
				
				Calendar calendarMax = Calendar.getInstance();
				calendarMax.set(Calendar.YEAR, calendarMax.get(Calendar.YEAR) + 1);
				calendarMax.set(Calendar.MONTH, 11);
				calendarMax.set(Calendar.DATE, 28);

				picker.setMaxDate(calendarMax.getTimeInMillis());
				
				calendarMax.set(Calendar.YEAR, 1941);
				picker.setMinDate(calendarMax.getTimeInMillis());
			}
			
			// Hide the day field of the picker through reflection.
			try {
				// Searches the dialog class for a field named "mDatePicker", and its DatePicker
				// type for "mDayPicker" or "mDaySpinner", then hides that view. If the names are
				// not found, or any step throws, the dialog still opens with the day field
				// visible.
				Field[] datePickerDialogFields = dialog.getClass().getDeclaredFields();

				for (Field datePickerDialogField : datePickerDialogFields) {

					if (datePickerDialogField.getName().equals("mDatePicker")) {
						datePickerDialogField.setAccessible(true);
						DatePicker datePicker = (DatePicker) datePickerDialogField.get(dialog);
						Field datePickerFields[] = datePickerDialogField.getType().getDeclaredFields();
		
						for (Field datePickerField : datePickerFields) {
		
							if ("mDayPicker".equals(datePickerField.getName()) || "mDaySpinner".equals(datePickerField.getName()))  {
								datePickerField.setAccessible(true);
								Object dayPicker = new Object();
								dayPicker = (View) datePickerField.get(datePicker);
								
								((View) dayPicker).setVisibility(View.GONE);
							}
						}
					}
				}
			} catch (Exception ex) {
			}
        }else{
        	dialog = null;
        }

	    return dialog;
    }
    
	/**
	 * @return -1 when there is no network or nothing changed, 0 when the input is invalid, 1 when saved
	 */
	protected int saveAccount() {
		int result = -1;
		
		// Checks run in this order and stop at the first failure: network, empty name, empty
		// email, email format.
		if (!NetworkUtils.isNetworkConnected()) {

			mActivity.showDialog("NETWORK_NOT_AVAILABLE");

		}else if (TextUtils.isEmpty(mAccountTemp.getName())) {
			mActivity.showDialog(DIALOG_EMPTY_NAME);
			result = 0;
		}else if (TextUtils.isEmpty(mAccountTemp.getEmail())) {
			mActivity.showDialog(DIALOG_EMPTY_EMAIL);
			result = 0;
		}else if (!NetworkUtils.isValidEmail(mAccountTemp.getEmail())) {
			log("Wrong email!");
			mActivity.showDialog(DIALOG_INVALID_EMAIL);
			result = 0;	

		}else {
			
			// Model and purchase date are required only once a VIN is set, and they are checked
			// against the displayed row text; a VIN with no model shows DIALOG_EMPTY_MODAL and
			// returns 0 with the keys still visible.
			if(!TextUtils.isEmpty(mAccountTemp.getVehicle().getVin())){
				
				if(mTextModel.getText().toString().length() == 0){
					mActivity.showDialog(DIALOG_EMPTY_MODAL);
					return 0;
				}

				if(mTextPurchased.getText().toString().length() == 0){
					mActivity.showDialog(DIALOG_EMPTY_PURCHASE);
					return 0;
				}
			}
			
			// The keys are hidden from here on, whether or not the save goes ahead.
			hideBarKey();

			// Do not save data unless some data inside the form changed.
			if (!mIsAccountRegistering && CoreApp.getMainAccount().equals(mAccountTemp)) {
        		log("No data changes!");
			}else{
				// The copy is stored locally as not registered, and only a clone of it becomes the
				// main account, so later edits to the copy do not reach the main account before
				// the next save.
				mAccountTemp.setRegistered(false);
				log("Save DB");
				CoreApp.getLocalData().saveAccount(mAccountTemp);		

				CoreApp.setMainAccount(mAccountTemp.clone());
				             		
				log("Server Registration!");
				CoreApp.getLocalData().registerAccount(mAccountTemp);
				refreshToolData();
				int dealerId = CoreApp.getMainAccount().getVehicle().getDealerId();

				// A dealer id of -1 means no dealer is chosen, and then the service dealer
				// preference is left unchanged.
				if(dealerId != -1){
					saveServiceId(dealerId);
				}
				
				result = 1;
			}
		}
		
		return result;
	}
	
	/**
	 * Creates a new Timer on every call and downloads tools on its background thread about 1000 ms
	 * after the save.
	 */
	private void refreshToolData(){
		Timer timer = new Timer(); // set a new Timer for refresh tool
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				DownloadAssetsManager.getInstance().doLoad(NetworkRequest.TYPE_GET_TOOLS, null, "4");						
			}
		};
		timer.schedule(task, 1000);
	}

	/**
	 * Puts the dealer id in the cache, then writes the cached value under "service_dealer" with a
	 * synchronous commit.
	 */
	private void saveServiceId(int dealerId){
		CoreApp.getCachedData().setServiceDealerId(dealerId);
		
		SharedPreferences prefs = mActivity.getSharedPreferences("jeep.txt", Context.MODE_PRIVATE);
		Editor editor = prefs.edit();
		editor.putInt("service_dealer", CoreApp.getCachedData().getServiceDealerId());
		editor.commit();
	}
	
	/**
	 * A null account leaves the fields unchanged. Dealer and model names are looked up in the
	 * cache, so they need loadData or a finished download first.
	 */
	protected void updateData(Account account) {
		if (account != null) {
			mEditTextEmail.setText(account.getEmail());
			mEditTextName.setText(account.getName());
			mEditTextPhone.setText(account.getPhone());
			mTextVin.setText(account.getVehicle().getVin());
			mTextPurchased.setText(account.getVehicle().getPurchasedTime().toString());
			updateDealer(account);
			updateModel(account);
		}
	}
	
	/**
	 * -1 clears the row; any other id shows the cached dealer name for that id.
	 */
	private void updateDealer(Account account){
		int dealerId = account.getVehicle().getDealerId();
		if (dealerId != -1) {
			mTextDealer.setText(CoreApp.getCachedData().getDealerName(dealerId));
		}else{
			mTextDealer.setText("");
		}
	}
	
	/**
	 * Same rule as updateDealer: -1 clears the row, and any other id shows the cached model name.
	 */
	private void updateModel(Account account){
		int modelId = account.getVehicle().getModelId();
		if (modelId != -1) {
			mTextModel.setText(CoreApp.getCachedData().getModelName(modelId));
		}else{

			mTextModel.setText("");
		}
	}
		
	/**
	 * Each watcher enables the save key and then copies the field's full text into the matching
	 * property of the working copy.
	 */
	private void addWatcher() {
		mEditTextEmail.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {
				updateBarSoftkeyRightStatus();
				
				mAccountTemp.setEmail(s.toString());
			}
		});
		mEditTextName.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {
				updateBarSoftkeyRightStatus();
				
				mAccountTemp.setName(s.toString()); 
			}
		});
		
		
		mEditTextPhone.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {
				updateBarSoftkeyRightStatus();
				
				mAccountTemp.setPhone(s.toString()); 
			}
		});
	}

    @Override
    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
		PurchasedTime purchasedTime = new PurchasedTime(day, month + 1, year);
		if(!purchasedTime.equals(mAccountTemp.getVehicle().getPurchasedTime())){
			mAccountTemp.getVehicle().setPurchasedTime(purchasedTime);
			mTextPurchased.setText(purchasedTime.toString());
			
			clearFocus();
			showBarKey();
		}
    }

	/**
	 * The cancel or back key appears only outside registration, while the save key always appears
	 * and is then enabled.
	 */
	private void showBarKey() {
		if(!mIsAccountRegistering){
			if (Config.USE_ACTION_BAR_TEXT_KEY) {				
				mActivity.showActionBarKeyLeft(true);
			}else{
				showActionButtonLeft();
			}
		} 
		
		if (Config.USE_ACTION_BAR_TEXT_KEY) {
			mActivity.showActionBarKeyRight(true);
		}else{
			mActivity.showActionBarButtonRight(true);
		}
		
		updateBarSoftkeyRightStatus();
	}

	/**
	 * Text mode recolours the right key; icon mode swaps in the active done icon with its
	 * listener.
	 */
	private void updateBarSoftkeyRightStatus() {
		if (Config.USE_ACTION_BAR_TEXT_KEY) {	
			mActivity.setActionKeyRightColor(getResources().getColor(R.color.bar_text_right));
		}else{
			showActionButtonRight(true);
		}
	}

	/**
	 * The result of saveAccount decides the exit. 1 logs an event and, in registration, loads
	 * bundled feed items if configured and goes to item 0, and then marks registration done. -1
	 * during registration can only mean no network, so the screen is left unsaved and the flag
	 * stays "0". 0 keeps the form open.
	 */
	private void finishEdit() {
		
		int result = saveAccount();
		if (result == 1) {
			GoogleAnalyticsUtil.sendEvent(getActivity(), R.string.ga_category_account, R.string.ga_action_updated, -1);
			if(mIsAccountRegistering){
				if(Config.USE_BUNDLE_DATA){
					BundleData bundleData = CoreApp.getBundleData();
					bundleData.loadFeedItems(mActivity);
					// Feed items are copied into a List of Object, which is the list handed to
					// FeedItemUtils.classify.
					List<Object> feemItems = new ArrayList<Object>();
					for (FeedItem feed : CoreApp.getLocalData().getFeedItems()) {
						feemItems.add(feed);
					}
					FeedItemUtils.classify(feemItems);
				}
				
				mActivity.onNavigationClickedItem(0);
				mActivity.removeHomeTitle();							
			}	
			
			hideBarKey();
			registerFirstTime();
		}else if(mIsAccountRegistering && (result == -1)){
			mActivity.onNavigationClickedItem(0);
			mActivity.removeHomeTitle();
			hideBarKey();
		}
		
		clearFocus();
	}

	/**
	 * Changes "first_time" from "0" to "1" only once; the next onCreateView then opens in normal
	 * account mode.
	 */
	private void registerFirstTime() {
		SharedPreferences prefs = mActivity.getSharedPreferences("jeep.txt", Context.MODE_PRIVATE);
		String firstTimeRegistered = prefs.getString("first_time", "0");
		
		if (firstTimeRegistered.equals("0")) {
			Editor editor = prefs.edit();
			editor.putString("first_time", "1");
			editor.commit();
		}	
    }
	
	@Override
	public void onNetworkCompleted(NetworkData networkData) {

		// After a successful download while attached, the working copy takes a clone of the main
		// account's vehicle. This refreshes dealer and model names but replaces any unsaved
		// vehicle edits, while typed name, email and phone are kept.
		if (networkData.isSuccess() && networkData.getData() != null && !isDetached()) {	
			mAccountTemp.setVehicle(CoreApp.getMainAccount().getVehicle().clone());
			updateData(mAccountTemp);
		}
	
	}
	
	/**
	 * Text mode hides both keys, while icon mode hides only the done button; the navigation icon
	 * is refreshed in both cases.
	 */
	private void hideBarKey(){
		if (Config.USE_ACTION_BAR_TEXT_KEY) {
			mActivity.showActionBarKeyLeft(false);
			mActivity.showActionBarKeyRight(false);	
		}else{
			mActivity.showActionBarButtonRight(false);
		}
		
		mActivity.updateNavigationIcon();
	}

}
