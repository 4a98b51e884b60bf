/*
 * Thin static facade over KSPDeviceWebServiceCall for registering, reading, unregistering and
 * reporting usage of a device. Each method checks its listener and, where required, its key before
 * starting a call, then hands KSPDeviceWebServiceCall an inner listener adapter that forwards
 * success, failure and completion to the caller's listener. registerDevice picks create or update
 * from whether a device id exists, and on success records the GCM registration id in
 * KSPBaseSettings; unregisterDevice clears that stored id on success. The sync-prefixed methods
 * repeat the same flow against the sync-prefixed calls of KSPDeviceWebServiceCall.
 */
package com.pelratro.basesdk.dataaccess;

import android.content.Context;

import com.pelratro.basesdk.storage.KSPBaseSettings;
import com.pelratro.basesdk.web.WebException;
import com.pelratro.basesdk.web.WebListener;

import java.util.UUID;

public class KSPDeviceWebService {

	public static String TAG = KSPDeviceWebService.class.getSimpleName();

	/**
	 * Also serves as the result type for updateDevice and unregisterDevice, since all three
	 * deliver a WebActionsApi.APIDevice.
	 */
	public interface CreateDeviceListener extends WebListener<WebActionsApi.APIDevice> {}

	/**
	 * Success delivers the server's reply as a plain String.
	 */
	public interface TimeInAppListener extends WebListener<String> {}

	public interface GetDeviceListener extends WebListener<WebActionsApi.APIDevice> {}
	
	/* Device Web Service */
	
	public static void registerDevice(final Context context, final String deviceUid, final String userUid, 
			final byte deviceType, final String gcmRegId, final CreateDeviceListener listener) throws Exception, WebException {
		// Checked first, so a null listener fails with IllegalArgumentException before any UUID
		// parsing or request.
		if (listener == null) {
			throw new IllegalArgumentException("listener must not be null!");
		}
		
		// A null or empty user id becomes a null key; any other text must be a valid UUID, or
		// UUID.fromString throws IllegalArgumentException here, before any request starts.
		final UUID userKey = (userUid == null || userUid.isEmpty()) ? null : UUID.fromString(userUid);
		
		// Only null selects creation; an empty deviceUid takes the update branch, where
		// UUID.fromString("") throws IllegalArgumentException.
		if (deviceUid == null) { // create new device 
						
			// The user key is passed as createDevice's uid argument.
			createDevice(context, userKey, deviceType, gcmRegId, new CreateDeviceListener() {
				
				@Override
				public void onWebActionSuccess(WebActionsApi.APIDevice result) {
					// The id is saved only on success and before forwarding, so the caller's
					// success callback already sees the new value in KSPBaseSettings.
					KSPBaseSettings.setGcmRegistrationId(context, gcmRegId);
					listener.onWebActionSuccess(result);
				}

				@Override
				public void onWebActionFailed(WebException e) {
					// On failure the stored registration id is left unchanged.
					listener.onWebActionFailed(e);
				}

				@Override
				public void onWebActionComplete() {
					listener.onWebActionComplete();
				}
				
			});
						
		} else { // update device 

			// A malformed deviceUid throws IllegalArgumentException here, so no update call
			// starts.
			updateDevice(context, UUID.fromString(deviceUid), userKey, deviceType, gcmRegId, new CreateDeviceListener() {
				
				@Override
				public void onWebActionSuccess(WebActionsApi.APIDevice result) {
					KSPBaseSettings.setGcmRegistrationId(context, gcmRegId);
					listener.onWebActionSuccess(result);
				}

				@Override
				public void onWebActionFailed(WebException e) {
					listener.onWebActionFailed(e);
				}

				@Override
				public void onWebActionComplete() {
					listener.onWebActionComplete();
				}
				
			});
			
		}
	
	}
	
	/**
	 * The context parameter is not read in this method; the adapter only relays the three
	 * callbacks to customListener.
	 */
	public static void createDevice(final Context context, final UUID uid, final byte deviceType, final String gcmRegId, final CreateDeviceListener customListener) throws Exception {
		if (customListener == null) {
			throw new IllegalArgumentException("listener must not be null!");
		}
		try {
			KSPDeviceWebServiceCall.createDevice(uid, deviceType, gcmRegId,
					new KSPDeviceWebServiceCall.InnerCreateDeviceListener() {

						@Override
						public void onWebActionSuccess(WebActionsApi.APIDevice result) {
							customListener.onWebActionSuccess(result);
						}

						@Override
						public void onWebActionFailed(WebException e) {
							customListener.onWebActionFailed(e);
						}

						@Override
						public void onWebActionComplete() {
							customListener.onWebActionComplete();
						}
					});
		} catch (Exception e) {
			// Rethrown unchanged, so anything thrown while starting the call reaches the caller
			// directly instead of going to onWebActionFailed.
			throw e;
		}
		
	}
	
	public static void updateDevice(final Context context, final UUID deviceUid, final UUID userUid, 
			final byte deviceType, final String gcmRegId, final CreateDeviceListener customListener) throws Exception {
		if (customListener == null) {
			throw new IllegalArgumentException("listener must not be null!");
		}
		try {
			KSPDeviceWebServiceCall.updateDevice(deviceUid, userUid, deviceType, gcmRegId,
					new KSPDeviceWebServiceCall.InnerCreateDeviceListener() {

						@Override
						public void onWebActionSuccess(WebActionsApi.APIDevice result) {
							customListener.onWebActionSuccess(result);
						}

						@Override
						public void onWebActionFailed(WebException e) {
							customListener.onWebActionFailed(e);
						}

						@Override
						public void onWebActionComplete() {
							customListener.onWebActionComplete();
						}
					});
		} catch (Exception e) {
			throw e;
		}
	}
	
	
	/**
	 * Unlike the create and update methods, a missing key is rejected up front; the listener check
	 * runs first, so a null listener and null key together yield IllegalArgumentException, not
	 * WebException.
	 */
	public static void getDevice(final Context context, final UUID deviceKey, final GetDeviceListener customListener) throws Exception, WebException{
		if (customListener == null) {
			throw new IllegalArgumentException("listener must not be null!");
		}
		if(deviceKey == null){
			// Thrown as a checked WebException rather than delivered through onWebActionFailed.
			throw new WebException("deviceKey can not be null or empty.");
		}
		
		try {
			KSPDeviceWebServiceCall.getDevice(deviceKey, new KSPDeviceWebServiceCall.InnerGetDeviceListener() {
				
				@Override
				public void onWebActionSuccess(WebActionsApi.APIDevice result) {
					customListener.onWebActionSuccess(result);
				}
				
				@Override
				public void onWebActionFailed(WebException e) {
					customListener.onWebActionFailed(e);
				}
				
				@Override
				public void onWebActionComplete() {
					customListener.onWebActionComplete();
				}
			});
		} catch (Exception e) {
			throw e;
		}
	}
	
	/**
	 * Takes the same arguments as updateDevice, including the registration id, and reports through
	 * a CreateDeviceListener.
	 */
	public static void unregisterDevice(final Context context, final UUID deviceUid, final UUID userUid,
			final byte deviceType, final String gcmRegId, final CreateDeviceListener customListener) throws Exception {
		if (customListener == null) {
			throw new IllegalArgumentException("listener must not be null!");
		}
		try {
			KSPDeviceWebServiceCall.unregisterDevice(deviceUid, userUid, deviceType, gcmRegId, new KSPDeviceWebServiceCall.InnerCreateDeviceListener() {	
				@Override
				public void onWebActionSuccess(WebActionsApi.APIDevice result) {
					// Clearing the stored id only on success keeps it available if unregistration
					// fails and must be retried.
					KSPBaseSettings.setGcmRegistrationId(context, null);
					customListener.onWebActionSuccess(result);
				}
				@Override
				public void onWebActionFailed(WebException e) {
					customListener.onWebActionFailed(e);
				}
				@Override
				public void onWebActionComplete() {
					customListener.onWebActionComplete();
				}
			});
		} catch (Exception e) {
			throw e;
		}
	}
	
	/**
	 * timeInApp is forwarded as given; this method does no range or unit checks on it.
	 */
	public static void reportTimeInApp(final Context context, final int timeInApp, final UUID deviceUid,
			final TimeInAppListener customListener) throws Exception, WebException {
		if (customListener == null) {
			throw new IllegalArgumentException("listener must not be null!");
		}
		if (deviceUid == null) {
			// Order of checks matters: a null listener is reported as IllegalArgumentException
			// even when deviceUid is also null.
			throw new WebException("deviceId must not be null!");
		}
		
		try {
			KSPDeviceWebServiceCall.reportTimeInApp(timeInApp, deviceUid,
					new KSPDeviceWebServiceCall.InnerTimeInAppListener() {

						@Override
						public void onWebActionSuccess(String result) {
							customListener.onWebActionSuccess(result);
						}

						@Override
						public void onWebActionFailed(WebException e) {
							customListener.onWebActionFailed(e);
						}

						@Override
						public void onWebActionComplete() {
							customListener.onWebActionComplete();
						}
					});
		} catch (Exception e) {
			throw e;
		}
	}

	/* Sync Device Web Service */

	public static void syncRegisterDevice(final Context context, final String deviceUid, final String userUid,
										  final byte deviceType, final String gcmRegId, final CreateDeviceListener listener) throws Exception {
		// Same checks and create-or-update choice as registerDevice, but routed through
		// syncCreateDevice and syncUpdateDevice.
		if (listener == null) {
			throw new IllegalArgumentException("listener must not be null!");
		}

		// Same rule as registerDevice: null or empty gives a null key, and a malformed string
		// throws before any request.
		final UUID userKey = (userUid == null || userUid.isEmpty()) ? null : UUID.fromString(userUid);

		if (deviceUid == null) { // create new device

			syncCreateDevice(context, userKey, deviceType, gcmRegId, new CreateDeviceListener() {

				@Override
				public void onWebActionSuccess(WebActionsApi.APIDevice result) {
					// As in registerDevice, the id is stored only after the call succeeds and
					// before the caller is told.
					KSPBaseSettings.setGcmRegistrationId(context, gcmRegId);
					listener.onWebActionSuccess(result);
				}

				@Override
				public void onWebActionFailed(WebException e) {
					listener.onWebActionFailed(e);
				}

				@Override
				public void onWebActionComplete() {
					listener.onWebActionComplete();
				}

			});

		} else { // update device

			// A malformed deviceUid throws IllegalArgumentException before syncUpdateDevice runs.
			syncUpdateDevice(context, UUID.fromString(deviceUid), userKey, deviceType, gcmRegId, new CreateDeviceListener() {

				@Override
				public void onWebActionSuccess(WebActionsApi.APIDevice result) {
					KSPBaseSettings.setGcmRegistrationId(context, gcmRegId);
					listener.onWebActionSuccess(result);
				}

				@Override
				public void onWebActionFailed(WebException e) {
					listener.onWebActionFailed(e);
				}

				@Override
				public void onWebActionComplete() {
					listener.onWebActionComplete();
				}

			});

		}

	}

	/**
	 * Counterpart of createDevice that calls KSPDeviceWebServiceCall.syncCreateDevice; the context
	 * is not read here.
	 */
	public static void syncCreateDevice(final Context context, final UUID uid, final byte deviceType, final String gcmRegId, final CreateDeviceListener customListener) throws Exception {
		if (customListener == null) {
			throw new IllegalArgumentException("listener must not be null!");
		}
		try {
			KSPDeviceWebServiceCall.syncCreateDevice(uid, deviceType, gcmRegId,
					new KSPDeviceWebServiceCall.InnerCreateDeviceListener() {

						@Override
						public void onWebActionSuccess(WebActionsApi.APIDevice result) {
							customListener.onWebActionSuccess(result);
						}

						@Override
						public void onWebActionFailed(WebException e) {
							customListener.onWebActionFailed(e);
						}

						@Override
						public void onWebActionComplete() {
							customListener.onWebActionComplete();
						}
					});
		} catch (Exception e) {
			// Exceptions from starting the call propagate unchanged to the caller.
			throw e;
		}

	}

	/**
	 * Counterpart of updateDevice that calls KSPDeviceWebServiceCall.syncUpdateDevice; it stores
	 * nothing in settings itself, which is left to syncRegisterDevice.
	 */
	public static void syncUpdateDevice(final Context context, final UUID deviceUid, final UUID userUid,
										final byte deviceType, final String gcmRegId, final CreateDeviceListener customListener) throws Exception {
		if (customListener == null) {
			throw new IllegalArgumentException("listener must not be null!");
		}
		try {
			KSPDeviceWebServiceCall.syncUpdateDevice(deviceUid, userUid, deviceType, gcmRegId,
					new KSPDeviceWebServiceCall.InnerCreateDeviceListener() {

						@Override
						public void onWebActionSuccess(WebActionsApi.APIDevice result) {
							customListener.onWebActionSuccess(result);
						}

						@Override
						public void onWebActionFailed(WebException e) {
							customListener.onWebActionFailed(e);
						}

						@Override
						public void onWebActionComplete() {
							customListener.onWebActionComplete();
						}
					});
		} catch (Exception e) {
			throw e;
		}
	}

	/**
	 * Counterpart of reportTimeInApp with the same checks in the same order, calling
	 * KSPDeviceWebServiceCall.syncReportTimeInApp.
	 */
	public static void syncReportTimeInApp(final Context context, final int timeInApp, final UUID deviceUid,
									   final TimeInAppListener customListener) throws Exception, WebException {
		if (customListener == null) {
			throw new IllegalArgumentException("listener must not be null!");
		}
		if (deviceUid == null) {
			// A null deviceUid is rejected with a checked WebException before any call starts.
			throw new WebException("deviceId must not be null!");
		}

		try {
			KSPDeviceWebServiceCall.syncReportTimeInApp(timeInApp, deviceUid,
					new KSPDeviceWebServiceCall.InnerTimeInAppListener() {

						@Override
						public void onWebActionSuccess(String result) {
							customListener.onWebActionSuccess(result);
						}

						@Override
						public void onWebActionFailed(WebException e) {
							customListener.onWebActionFailed(e);
						}

						@Override
						public void onWebActionComplete() {
							customListener.onWebActionComplete();
						}
					});
		} catch (Exception e) {
			throw e;
		}
	}
	
}
