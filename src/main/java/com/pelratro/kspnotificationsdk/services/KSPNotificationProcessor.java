/*
 * Runs notification network and database work on the IntentService worker thread for two actions.
 * The fetch action loads one notification by uid and gets its thumbnail when it has a template
 * uid, or uses an empty array. Only if the uid is not yet stored does it insert the notification,
 * broadcast the new unread state, show a notice built from the stored row and reschedule the
 * alarm. The sync action loads all changes since the saved sync time and, for each item, deletes
 * it, updates its read state, or inserts it with a thumbnail. The sync time advances only when no
 * thumbnail fetch was flagged as failed.
 */
package com.pelratro.kspnotificationsdk.services;

import android.app.IntentService;
import android.content.Intent;

import com.pelratro.basesdk.entities.DatabaseMode;
import com.pelratro.basesdk.utilities.KSPBaseUtilities;
import com.pelratro.basesdk.web.WebException;
import com.pelratro.kspnotificationsdk.dataaccess.KSPNotificationWebService;
import com.pelratro.kspnotificationsdk.dataaccess.KSPNotificationWebService.GetKSPNotificationListener;
import com.pelratro.kspnotificationsdk.dataaccess.KSPNotificationWebService.GetKSPNotificationThumbnailListener;
import com.pelratro.kspnotificationsdk.dataaccess.KSPNotificationWebService.GetKSPNotificationUpdateListener;
import com.pelratro.kspnotificationsdk.dataaccess.KSPNotificationWebServiceCall;
import com.pelratro.kspnotificationsdk.dataaccess.KSPNotificationWebServiceCall.InnerGetKSPNotificationThumbnailListener;
import com.pelratro.kspnotificationsdk.entities.KSPNotification;
import com.pelratro.kspnotificationsdk.entities.KSPNotification.ApiOfferTypes;
import com.pelratro.kspnotificationsdk.storage.KSPNotificationDatabase;
import com.pelratro.kspnotificationsdk.storage.KSPNotificationSettings;
import com.pelratro.kspnotificationsdk.utilities.KSPNotificationUtilities;

import java.util.Calendar;
import java.util.List;
import java.util.UUID;

public class KSPNotificationProcessor extends IntentService {

    protected static final String TAG = "KSPNotificationProcessor";

    public static final boolean LOG_DEBUG = false;

    /**
     * Android instantiates services through this no-argument constructor; the worker thread is
     * named after TAG.
     */
    public KSPNotificationProcessor() {
        super(TAG);
    }

    public KSPNotificationProcessor(String name) {
        super(name);
    }

    /**
     * Extras must carry the uids as serialized UUIDs; an intent with another action matches no
     * branch and does nothing.
     */
    @Override
    protected void onHandleIntent(Intent intent) {

        String action = intent.getAction();

        if (action.equalsIgnoreCase(KSPNotificationUtilities.ACTION_PROCESS_GET_KSP_NOTIFICATION)) {
            final UUID notificationUid = (UUID) intent.getExtras().get(KSPNotificationUtilities.EXTRA_KSP_NOTIFICATION_UID);
            final UUID userUid = (UUID) intent.getExtras().get(KSPBaseUtilities.EXTRA_USER_UID);
            final String vibrationAndSound = intent.getExtras().getString(KSPNotificationUtilities.EXTRA_KSP_NOTIFICATION_SOUND);

            try {
                // The result arrives through the listener, and all of the storing below runs
                // inside onWebActionSuccess.
                KSPNotificationWebService.syncGetKSPNotificationByUid(this, userUid, notificationUid, new GetKSPNotificationListener() {

                    @Override
                    public void onWebActionSuccess(final KSPNotification notification) {

                        // A template uid decides whether a thumbnail is fetched; without one the
                        // notification is stored with an empty thumbnail.
                        if (notification.getTemplateUid() != null) {
                            try {
                                // If this thumbnail fetch fails or throws, the callbacks and catch
                                // are empty, so the notification is not stored at all.
                                KSPNotificationWebServiceCall.syncGetKSPNotificationThumbnail(userUid, notification.getUid(), new InnerGetKSPNotificationThumbnailListener() {

                                    @Override
                                    public void onWebActionSuccess(byte[] thumbnail) {

										// Writable handle opened inside the callback and closed at
										// its end, whether or not an insert happened.
										KSPNotificationDatabase dbWrite = new KSPNotificationDatabase(KSPNotificationProcessor.this, com.pelratro.basesdk.entities.DatabaseMode.Writable);

                                        notification.setThumbnail(thumbnail);

                                        // A uid already in the database is skipped entirely, so a
                                        // repeated push gives no second insert, broadcast or
                                        // notice.
                                        if (!dbWrite.KSPNotificationExists(notification.getUid())) {
                                            // The stored start time is the server's modified time,
                                            // replacing whatever time_started gave.
                                            notification.setStarted(notification.getModified());
                                            
                                            dbWrite.addKSPNotification(notification);

                                            // The count is read after the insert, so it includes
                                            // this notification.
                                            KSPNotificationUtilities.sendBroadcastUpdateUnreadIntent(KSPNotificationProcessor.this, dbWrite.getUnreadKSPNotificationCount());

                                            // The owner uid must be non-null here, since toString
                                            // is called on it.
                                            KSPNotificationUtilities.sendBroadcastUpdateUnreadKSPNotificationLocationIntent(KSPNotificationProcessor.this, notification.getOwnerUid().toString());
                                            
                                            KSPNotificationUtilities.sendBroadcastNotifyKSPNotificationsUpdated(KSPNotificationProcessor.this);

                                            String kspNotificationUid = notificationUid.toString();

                                            if (kspNotificationUid != null) {
												// The notice is built from the row as read back from
												// the database, not from the in-memory object,
												// through a separate read-only handle closed right
												// after.
												KSPNotificationDatabase db = new KSPNotificationDatabase(KSPNotificationProcessor.this, com.pelratro.basesdk.entities.DatabaseMode.ReadOnly);

												KSPNotification outKSPNotification = db.getKSPNotificationByUid(UUID.fromString(kspNotificationUid));

                                                db.close();

                                                // No notice is shown if the row cannot be read back.
                                                if (outKSPNotification != null)
													KSPNotificationUtilities.Notices.generateKSPNotificationNotice(KSPNotificationProcessor.this, outKSPNotification, vibrationAndSound);
                                            }

											// The alarm is rescheduled only after a new
											// notification was stored.
											KSPNotificationUtilities.updateAlarmManagerTime(KSPNotificationProcessor.this);

                                        }


										dbWrite.close();


                                    }

                                    @Override
                                    public void onWebActionFailed(WebException ex) {
                                    }

                                    @Override
                                    public void onWebActionComplete() {
                                    }
                                });
                            } catch (Exception e1) {
                            }
                        }
                        else {
							// Same insert-once sequence as the thumbnail branch, with no network
							// call.
							KSPNotificationDatabase dbWrite = new KSPNotificationDatabase(KSPNotificationProcessor.this, com.pelratro.basesdk.entities.DatabaseMode.Writable);

                            // An empty array rather than null, so the stored thumbnail is
                            // zero-length.
                            notification.setThumbnail(new byte[0]);

                            if (!dbWrite.KSPNotificationExists(notification.getUid())) {
                                // As above, the start time is set from the modified time.
                                notification.setStarted(notification.getModified());
                                
                                dbWrite.addKSPNotification(notification);

                                KSPNotificationUtilities.sendBroadcastUpdateUnreadIntent(KSPNotificationProcessor.this, dbWrite.getUnreadKSPNotificationCount());

                                KSPNotificationUtilities.sendBroadcastUpdateUnreadKSPNotificationLocationIntent(KSPNotificationProcessor.this, notification.getOwnerUid().toString());

                                KSPNotificationUtilities.sendBroadcastNotifyKSPNotificationsUpdated(KSPNotificationProcessor.this);

								String kspNotificationUid = notificationUid.toString();

								if (kspNotificationUid != null) {
									KSPNotificationDatabase db = new KSPNotificationDatabase(KSPNotificationProcessor.this, com.pelratro.basesdk.entities.DatabaseMode.ReadOnly);

									KSPNotification outKSPNotification = db.getKSPNotificationByUid(UUID.fromString(kspNotificationUid));

									db.close();

									if (outKSPNotification != null)
										KSPNotificationUtilities.Notices.generateKSPNotificationNotice(KSPNotificationProcessor.this, outKSPNotification, vibrationAndSound);
								}

                                KSPNotificationUtilities.updateAlarmManagerTime(KSPNotificationProcessor.this);

                            }


                            dbWrite.close();


                        }


                    }

                    // A failed fetch is ignored: nothing is stored, broadcast or shown.
                    @Override
                    public void onWebActionFailed(WebException ex) {
                    }

                    @Override
                    public void onWebActionComplete() {
                    }
                });
            } catch (Exception e) {
                // Other exceptions are printed and dropped. WebException, which must not be an
                // Exception subtype for this handler order to compile, is dropped silently.
                // Neither case is retried.
                e.printStackTrace();
            } catch (WebException e) {
            }

        } else if (action.equalsIgnoreCase(KSPNotificationUtilities.ACTION_PROCESS_SYNC_KSP_NOTIFICATION)) {
        	// Captured before the request, so the saved time never moves past changes made while
        	// this sync runs.
        	final long startSyncTimeStamp = Calendar.getInstance().getTimeInMillis();

        	final UUID userUid = (UUID) intent.getExtras().get(KSPBaseUtilities.EXTRA_USER_UID);

        	long lastSyncTimeStampLong = KSPNotificationSettings.getLastSyncTimeStamp(this);
            String lastSyncTimeStamp = KSPBaseUtilities.getServerDateFormatFromLong(lastSyncTimeStampLong);
            // A stored value of 0 marks the initial sync; any other value, such as one saved by an
            // earlier successful sync, gives false.
            boolean isInitialSync = (lastSyncTimeStampLong == 0) ? true : false;
            
            try {
				final KSPNotificationProcessor processor = this;

                // Requests only Rich offers, code 1, for this user, covering changes since the
                // formatted last-sync time.
                KSPNotificationWebService.syncGetKSPNotificationUpdate(this, lastSyncTimeStamp, isInitialSync, 999, ApiOfferTypes.Rich.mCode, userUid, new GetKSPNotificationUpdateListener() {

                    @Override
                    public void onWebActionSuccess(List<KSPNotification> notificationList) {


						// This handle serves deletes, updates and existence checks for the whole
						// list and is closed after the loop; inserts open their own handles.
						KSPNotificationDatabase dbWrite = new KSPNotificationDatabase(KSPNotificationProcessor.this, com.pelratro.basesdk.entities.DatabaseMode.Writable);

                        // One-element array so the anonymous thumbnail listener can set it, since
                        // captured locals must be effectively final.
                        final boolean[] thumbnailFailed = new boolean[1];

                        for (final KSPNotification notification : notificationList) {
                            // Null entries in the list are skipped.
                            if (notification != null) {
                                // Deleted on the server: the item is removed locally with no
                                // existence check, then unread state, list and alarm updates are
                                // broadcast.
                                if (notification.getIsDeleted()) {
                                    dbWrite.deleteKSPNotification(notification);
                                    
                                    KSPNotificationUtilities.sendBroadcastUpdateUnreadKSPNotificationLocationIntent(processor, notification.getOwnerUid().toString());
                                    
                                    KSPNotificationUtilities.sendBroadcastUpdateUnreadIntent(processor, dbWrite.getUnreadKSPNotificationCount());

                                    KSPNotificationUtilities.sendBroadcastNotifyKSPNotificationsUpdated(processor);

									KSPNotificationUtilities.sendBroadcastUpdateAlarmManagerTime(processor);

								}

                                else if (dbWrite.KSPNotificationExists(notification.getUid())) {
                                    
                                    // An already stored item is updated only when the server marks
                                    // it read, and the stored thumbnail is kept; an unread one is
                                    // left as it is.
                                    if (notification.getIsRead()) {
                                        dbWrite.updateKSPNotificationExcludingThumbnail(notification);
                                        
                                        KSPNotificationUtilities.sendBroadcastUpdateUnreadKSPNotificationLocationIntent(processor, notification.getOwnerUid().toString());
                                        
                                        KSPNotificationUtilities.sendBroadcastUpdateUnreadIntent(processor, dbWrite.getUnreadKSPNotificationCount());

                                        KSPNotificationUtilities.sendBroadcastNotifyKSPNotificationsUpdated(processor);
                                    }
                                    
                                }

                                else {
                                    // Not yet stored: the item is inserted, after a thumbnail
                                    // fetch when it has a template uid. Unlike the fetch action,
                                    // no notice is shown and the start time is not replaced.
                                    if (notification.getTemplateUid() != null) {
                                        try {
                                            KSPNotificationWebService.syncGetKSPNotificationThumbnail(processor, userUid, notification.getUid(), new GetKSPNotificationThumbnailListener() {

                                                @Override
                                                public void onWebActionSuccess(byte[] thumbnail) {
                                                    
                                                    notification.setThumbnail(thumbnail);

													// A second writable handle, local to this callback,
													// shadows the loop's dbWrite and is closed once the
													// insert and broadcasts are done.
													KSPNotificationDatabase dbWrite = new KSPNotificationDatabase(processor, com.pelratro.basesdk.entities.DatabaseMode.Writable);

                                                    dbWrite.addKSPNotification(notification);

                                                    KSPNotificationUtilities.sendBroadcastUpdateUnreadKSPNotificationLocationIntent(processor, notification.getOwnerUid().toString());

                                                    KSPNotificationUtilities.sendBroadcastUpdateUnreadIntent(processor, dbWrite.getUnreadKSPNotificationCount());

													KSPNotificationUtilities.sendBroadcastNotifyKSPNotificationsUpdated(processor);

													KSPNotificationUtilities.sendBroadcastUpdateAlarmManagerTime(processor);

													dbWrite.close();

                                                }

                                                @Override
                                                public void onWebActionFailed(WebException ex) {
                                                    // The item stays unstored, so with the old sync time
                                                    // kept it comes back as new on the next sync.
                                                    thumbnailFailed[0] = true;
                                                }

                                                @Override
                                                public void onWebActionComplete() {
                                                }
                                            });
                                        } catch (Exception e) {
                                            // A thrown error counts as a thumbnail failure too.
                                            thumbnailFailed[0] = true;
                                        } catch (WebException e) {
                                            thumbnailFailed[0] = true;
                                        }
                                    }
                                    else {
										// No template uid: the item is stored with the thumbnail
										// as received, through its own writable handle.
										KSPNotificationDatabase dbInsert = new KSPNotificationDatabase(KSPNotificationProcessor.this, com.pelratro.basesdk.entities.DatabaseMode.Writable);

                                        dbInsert.addKSPNotification(notification);

                                        KSPNotificationUtilities.sendBroadcastUpdateUnreadKSPNotificationLocationIntent(processor, notification.getOwnerUid().toString());

                                        KSPNotificationUtilities.sendBroadcastUpdateUnreadIntent(processor, dbInsert.getUnreadKSPNotificationCount());

										KSPNotificationUtilities.sendBroadcastNotifyKSPNotificationsUpdated(processor);

										KSPNotificationUtilities.sendBroadcastUpdateAlarmManagerTime(processor);

										dbInsert.close();


                                    }
                                }                            	
                            }
                        }


                        // Closed only after the loop, since every branch above may use it.
                        dbWrite.close();


                        // Saved only when the whole list was processed and every thumbnail was
                        // fetched; on failure the old timestamp stays and the next sync covers
                        // the same window.
                        if (!thumbnailFailed[0])
                            KSPNotificationSettings.setLastSyncTimeStamp(processor, startSyncTimeStamp);
                    }

                    // A failed sync request leaves the saved time unchanged.
                    @Override
                    public void onWebActionFailed(WebException ex) {
                    }

                    @Override
                    public void onWebActionComplete() {
                    }
                });
            } catch (Exception e) {
            	e.printStackTrace();
            } catch (WebException e) {
            }
            
			 // Releases any wake lock WakefulBroadcastReceiver attached to this intent, after the
			 // sync call has returned or thrown.
			 KSPNotificationManager.completeWakefulIntent(intent);
        }
    }

}
