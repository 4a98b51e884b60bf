/*
 * Shows the service screen: a header built from the cached service feed item, or from default text
 * when there is none, the chosen service dealer's name, a call button and a reminder button.
 * onCreateView first resolves the service dealer id into cached data and preferences, then builds
 * each part of the view from that cache. Picking a dealer goes through DealerListActivity and
 * onActivityResult. The reminder button opens ServiceRemiderActivity, which leaves a Reminder in
 * cached data; onResume posts it through syncReminder once a network is connected. When a
 * successful network response carries data, onNetworkCompleted replaces the cached service item
 * and redraws the header and buttons.
 */
package com.dralarel.jeep.module.service.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralarel.jeep.core.app.CoreApp;
import com.dralarel.jeep.core.component.OnClickItem;
import com.dralarel.jeep.core.component.asyntask.SupportDownloadImageView;
import com.dralarel.jeep.core.fragment.BaseFragment;
import com.dralarel.jeep.core.network.DownloadAssetsManager;
import com.dralarel.jeep.core.network.NetworkRequest;
import com.dralarel.jeep.core.network.NetworkUtils;
import com.dralarel.jeep.core.network.data.NetworkData;
import com.dralarel.jeep.module.account.data.Dealer;
import com.dralarel.jeep.module.account.ui.DealerListActivity;
import com.dralarel.jeep.module.feed.data.FeedItem;
import com.dralarel.jeep.module.navigation.ui.NavigationActivity;
import com.dralarel.jeep.module.service.data.Reminder;
import com.dralarel.jeep.module.tool.data.Setting;
import com.dralarel.jeep.theme.Theme;
import com.dralarel.jeep.util.GoogleAnalyticsUtil;
import com.dralarel.jeep.util.ImageUtils;
import com.dralarel.jeeplibs.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ServiceFragment extends BaseFragment implements
        OnClickItem {

    /**
     * Dialog names passed to mActivity.showDialog and matched by string in onCreateDialog.
     */
    private static final String DIALOG_SELECT_DEALERSHIP = "DIALOG_SELECT_DEALERSHIP";
    private static final String DIALOG_ASK_CALL_PHONE = "DIALOG_ASK_CALL_PHONE";
    /**
     * Request code for DealerListActivity; onActivityResult only reacts to this code.
     */
    protected static final int REQUEST_CODE_DEALER = 0;

    private ImageView mImageContent;

    private Button mButtonReminder;
    private View mButtonCall;
    private NavigationActivity mActivity;

    private View contentView;
    private View mLayoutDealer;
    private TextView mTextDealer;
    private TextView mTextViewTitle;

    /**
     * loadData must run before processDealer, because bindDealer reads the service dealer id that
     * loadData puts in cached data. processImageHeader assigns mImageContent and mTextViewTitle,
     * which syncReminder later uses from onResume.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        mActivity = (NavigationActivity) getActivity();
        contentView = inflater.inflate(R.layout.activity_service, null);

        mLayoutDealer = contentView.findViewById(R.id.layout_dealer);
        mButtonCall = contentView.findViewById(R.id.call);

        mButtonReminder = (Button) contentView.findViewById(R.id.reminder);

        mTextDealer = (TextView) contentView.findViewById(R.id.dealer);
        mTextDealer.setMaxLines(1);

        loadData();

        processImageHeader(contentView);
        processDealer();
        processButtonCall();
        processButtonReminder();

        Theme.apply(contentView);
        GoogleAnalyticsUtil.sendScreenName(getActivity(), R.string.ga_screen_service_reminder);
        return contentView;
    }

    /**
     * The id saved under "service_dealer" wins, and the vehicle's dealer id is the fallback; -1
     * means none. With no saved value and a vehicle dealer id of 12, saveServiceId(12) stores 12
     * in both places, so the preference is used from then on.
     */
    private void loadDealerId() {
        SharedPreferences preferences = mActivity.getSharedPreferences("jeep.txt",
                Context.MODE_PRIVATE);

        int dealerId = preferences.getInt("service_dealer", -1);
        if (dealerId == -1) {
            dealerId = CoreApp.getMainAccount().getVehicle().getDealerId();
        }

        if (dealerId != -1) {
            saveServiceId(dealerId);
        }
    }

    /**
     * The dealer list opens only when checkDealerData finds regions cached; otherwise that click
     * only starts a dealer download. The current id is passed as "id" so the list receives the
     * present choice.
     */
    private void processDealer() {
        bindDealer();
        mLayoutDealer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (checkDealerData()) {
                    Intent intent = new Intent(mActivity, DealerListActivity.class);
                    intent.putExtra("title_home",
                            getString(R.string.back));
                    intent.putExtra("id",
                            CoreApp.getCachedData().getServiceDealerId());
                    startActivityForResult(intent, REQUEST_CODE_DEALER);
                    GoogleAnalyticsUtil.sendScreenName(mActivity, R.string.ga_screen_service_dealer);
                }
            }
        });
    }

    /**
     * Acts only on an OK result with data for the dealer request. A missing "dealer_id" extra
     * reads as -1 and is ignored, so the previous dealer stays.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if (data != null) {
                if (requestCode == REQUEST_CODE_DEALER) {
                    int dealerId = data.getIntExtra("dealer_id", -1);
                    if (dealerId != -1) {
                        saveServiceId(dealerId);

                        bindDealer();
                    }
                }
            }
        }
    }

    /**
     * The cache is written first, and the preference is then filled from the cache, so both hold
     * the same id. commit writes synchronously before returning.
     */
    private void saveServiceId(int dealerId) {
        CoreApp.getCachedData().setServiceDealerId(dealerId);

        SharedPreferences sharedPreferences = mActivity.getSharedPreferences(
                "jeep.txt", Context.MODE_PRIVATE);

        SharedPreferences.Editor edt = sharedPreferences.edit();
        edt.putInt("service_dealer", CoreApp.getCachedData().getServiceDealerId());
        edt.commit();
    }

    /**
     * When no regions are cached, regions and dealers are read from local storage. If they are
     * still empty, checkDealerData starts a network download; its result is not used here.
     */
    private void loadData() {
        if (CoreApp.getCachedData().getDealerRegions().isEmpty()) {
            CoreApp.getLocalData().loadDealerRegions();
            CoreApp.getLocalData().loadDealers();
            checkDealerData();
        }
        loadDealerId();
    }

    @Override
    public void onResume() {
        super.onResume();

        setTitle(R.string.service);
        updateReminderButton();
        // ServiceRemiderActivity leaves the reminder in cached data when it finishes. It is kept
        // until a network is available, and cleared after it is sent so it is processed once.
        if (CoreApp.getCachedData().getServiceReminder() != null
                && NetworkUtils.isNetworkConnected()) {
            syncReminder();
            CoreApp.getCachedData().setServiceReminder(null);
        }
    }

    /**
     * The button label depends only on whether a service feed item is cached.
     */
    private void updateReminderButton() {
        if (CoreApp.getCachedData().getServiceItem() != null) {
            mButtonReminder.setText(R.string.remind_me_later);
        } else {
            mButtonReminder.setText(R.string.create_a_reminder);
        }
    }

    /**
     * With no cached dealer for the service id, the user is asked to pick one. Otherwise the call
     * prompt appears only once dealer data is loaded; if it is not, the click only starts the
     * download.
     */
    private void processButtonCall() {
        mButtonCall.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                final Dealer dealer = CoreApp.getCachedData().getDealer(
                        CoreApp.getCachedData().getServiceDealerId());
                if (dealer == null) {
                    mActivity.showDialog(DIALOG_SELECT_DEALERSHIP);
                } else {
                    if (checkDealerData()) {
                        mActivity.showDialog(DIALOG_ASK_CALL_PHONE);
                    }

                }
            }
        });
    }

    /**
     * Starts the reminder screen from the hosting activity with request code 0. The choice comes
     * back through cached data, which onResume reads, not through a result.
     */
    private void processButtonReminder() {
        mButtonReminder.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mActivity, ServiceRemiderActivity.class);
                mActivity.startActivityForResult(intent, 0);

            }
        });
    }

    /**
     * Returns null for a null name, and for the call dialog when the dealer is missing or has no
     * service phone. Names not handled here go to super.
     */
    @Override
    public Dialog onCreateDialog(String dialog) {
        Dialog result = null;
        if (dialog != null) {
            if (dialog.equals(DIALOG_SELECT_DEALERSHIP)) {
                AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                builder.setMessage(R.string.please_select_a_delership)
                        .setPositiveButton(R.string.ok, null);

                result = builder.create();
            } else if (dialog.equals(DIALOG_ASK_CALL_PHONE)) {
                final Dealer dealer = CoreApp.getCachedData().getDealer(
                        CoreApp.getCachedData().getServiceDealerId());
                if (dealer != null && !TextUtils.isEmpty(dealer.getServicePhone())) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                    builder.setTitle(getString(R.string.service_call) + " ?")
                            .setMessage(dealer.getServicePhone())
                            .setPositiveButton(R.string.call,
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            // ACTION_CALL starts the call directly with a tel: URI
                                            // built from the service phone, so this dialog is the
                                            // only confirmation. NEW_TASK is added before
                                            // startActivity.
                                            Intent intent = new Intent(Intent.ACTION_CALL,
                                                    Uri.parse("tel:" + dealer.getServicePhone()));
                                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            startActivity(intent);
                                            GoogleAnalyticsUtil.sendEvent(mActivity,
                                                    R.string.ga_category_service,
                                                    R.string.ga_action_callclick, -1);
                                        }
                                    }).setNegativeButton(R.string.cancel, null);
                    result = builder.create();
                }
            } else {
                result = super.onCreateDialog(dialog);
            }
        }
        return result;
    }

    /**
     * When the id is -1, the text view keeps whatever it already shows.
     */
    private void bindDealer() {
        final int dealerId = CoreApp.getCachedData().getServiceDealerId();
        if (dealerId != -1) {
            mTextDealer.setText(CoreApp.getCachedData().getDealerName(dealerId));
        }
    }

    /**
     * Sizes come from ImageUtils, and the background spans the screen width. mImageContent is
     * hidden on every path. With a feed item, the title gets two lines and side padding, and the
     * cost line shows the item's content. Without one, the title gets seven lines with top padding
     * and default text, over the no-service drawable.
     */
    private void processImageHeader(View contentView) {
        FeedItem feedItem = CoreApp.getCachedData().getServiceItem();

        int imageContentH;
        int imageContentW;
        int imageBgW;
        int imageBgH;

        imageContentH = ImageUtils.getServiceContentHeight();
        imageContentW = ImageUtils.getServiceContentWidth();

        imageBgW = CoreApp.getScreenWidth();
        imageBgH = ImageUtils.getServiceHeightFitScreen();

        ViewGroup viewImageBg = (ViewGroup) contentView.findViewById(R.id.bg_image);
        viewImageBg.getLayoutParams().height = imageBgH;

        final ImageView image = (ImageView) contentView
                .findViewById(R.id.image);
        mImageContent = (ImageView) contentView.findViewById(R.id.image_content);

        mImageContent.getLayoutParams().height = imageContentH;
        mImageContent.getLayoutParams().width = imageContentW;

        mImageContent.setVisibility(View.GONE);
        mTextViewTitle = (TextView) contentView.findViewById(R.id.image_title);

        TextView textViewCost = (TextView) contentView.findViewById(R.id.cost);
        textViewCost.setVisibility(View.GONE);

        final int padding = (int) getResources()
                .getDimension(R.dimen.padding_horizontal_service_title);
        if (feedItem != null) {
            mTextViewTitle.setMaxLines(2);
            mTextViewTitle.setPadding(padding, 0, padding, 0);
            List<Object> mainUrls = feedItem.getImageUrl().getMains();
            // Only the second main URL is loaded into the background. With mains [a, b], b is
            // bound at imageBgW by imageBgH; with one URL, no image is bound.
            if (mainUrls.size() > 0) {

                mImageContent.setVisibility(View.GONE);

                if (feedItem.getImageUrl().getMains().size() > 1) {
                    ((SupportDownloadImageView) image).bindLink((String) mainUrls.get(1), imageBgW, imageBgH);
                }
            }

            mTextViewTitle.setText(feedItem.getIntro());

            if (!TextUtils.isEmpty(feedItem.getContent())) {
                textViewCost.setVisibility(View.VISIBLE);
                textViewCost.setText(feedItem.getContent());
            }

        } else {
            mTextViewTitle.setMaxLines(7);
            final int paddingTop = (int) getResources().getDimension(
                    R.dimen.padding_horizontal_service_top_title);
            mTextViewTitle.setPadding(padding, paddingTop, padding, padding);

            Setting setting = CoreApp.getSetting();
            String serviceDefaultText = setting.getServiceDefaultText();
            // A null or empty default text both fall back to service_not_available.
            if (serviceDefaultText != null) {
                if (serviceDefaultText.length() == 0) {
                    mTextViewTitle.setText(R.string.service_not_available);
                } else {
                    mTextViewTitle.setText(serviceDefaultText);
                }
            } else {
                mTextViewTitle.setText(R.string.service_not_available);
            }

            image.setImageResource(R.drawable.bg_no_service);
            mImageContent.setVisibility(View.GONE);
        }
    }

    @Override
    public void onclickItem(Object data) {

    }

    /**
     * Returns true only when dealer regions are already cached. Otherwise it starts a
     * TYPE_GET_DEALERS download with no arguments and returns false, so the caller skips its
     * action and the user must try again later.
     */
    private boolean checkDealerData() {
        boolean success = false;
        if (CoreApp.getCachedData().getDealerRegions().isEmpty()) {
            DownloadAssetsManager.getInstance().doLoad(NetworkRequest.TYPE_GET_DEALERS, new String[] {},
                    null);
        } else {
            success = true;
        }
        return success;
    }

    /**
     * Any successful response with data is cast to FeedItem. The old service item is removed from
     * both cache and local storage before the new one is considered.
     */
    @Override
    public void onNetworkCompleted(NetworkData networkData) {
        if (networkData.isSuccess() && networkData.getData() != null) {
            FeedItem item = (FeedItem) networkData.getData();
            if (CoreApp.getCachedData().getServiceItem() != null) {
                CoreApp.getLocalData().deleteFeedItem(CoreApp.getCachedData().getServiceItem());
                CoreApp.getCachedData().setServiceItem(null);
            }
            // A server id of -1 means there is no service item. The cache then stays null, and the
            // header falls back to the default view.
            if (item.getIdServer() != -1) {
                CoreApp.getCachedData().setServiceItem(item);
                CoreApp.getLocalData().saveFeedItem(item);
            }

            // Feed items are reloaded, then the header, click handler and button label are rebuilt
            // from the new cache state. After that, a newer-feed request follows.
            CoreApp.getLocalData().loadFeedItems();
            processImageHeader(contentView);
            processButtonReminder();
            updateReminderButton();

            DownloadAssetsManager.getInstance().doLoad(NetworkRequest.TYPE_GET_FEED_ITEM_ALL,
                    new String[] {
                        "feed/newer"
                    }, "0");
        }

    }

    /**
     * Posts the cached reminder and updates the header right away, without waiting for a reply.
     * The reminder must not be null, because it is dereferenced without a check. The id is 0 when
     * no service item is cached.
     */
    @SuppressLint("SimpleDateFormat")
    public void syncReminder() {
        if (NetworkUtils.isNetworkConnected()) {
            int id = 0;
            if (CoreApp.getCachedData().getServiceItem() != null) {
                id = CoreApp.getCachedData().getServiceItem().getIdServer();
            }
            Reminder reminder = CoreApp.getCachedData().getServiceReminder();
            final int padding = (int) getResources().getDimension(
                    R.dimen.padding_horizontal_service_title);
            mImageContent.setVisibility(View.GONE);
            // For "don't remind me again", the POST carries the item id and "true". The header is
            // reset to the same default layout as processImageHeader's no-item branch.
            if (!reminder.isRemindAgain()) {
                DownloadAssetsManager.getInstance().doLoad(
                        NetworkRequest.TYPE_POST_SERVICE_REMINDER, new String[] {
                                id + "", "true"
                        }, "2");
                mTextViewTitle.setMaxLines(7);
                final int paddingTop = (int) getResources().getDimension(
                        R.dimen.padding_horizontal_service_top_title);
                mTextViewTitle.setPadding(padding, paddingTop, padding, padding);

                Setting setting = CoreApp.getSetting();
                String serviceDefaultText = setting.getServiceDefaultText();
                if (serviceDefaultText != null) {
                    if (serviceDefaultText.length() == 0) {
                        mTextViewTitle.setText(R.string.service_not_available);
                    } else {
                        mTextViewTitle.setText(serviceDefaultText);
                    }
                } else {
                    mTextViewTitle.setText(R.string.service_not_available);
                }
                mButtonReminder.setText(R.string.create_a_reminder);

            } else {
                // The POST carries the id, day, month and year; the month is 1-based, as
                // ServiceRemiderActivity stores it.
                DownloadAssetsManager.getInstance().doLoad(
                        NetworkRequest.TYPE_POST_SERVICE_REMINDER,
                        new String[] {
                                id + "", reminder.getDay() + "", reminder.getMonth() + "",
                                reminder.getYear() + ""
                        },
                        "2");
                mTextViewTitle.setMaxLines(2);
                mTextViewTitle.setPadding(padding, 0, padding, 0);

                Calendar calendar = Calendar.getInstance();
                // Calendar months are 0-based, so a stored month of 3 becomes index 2, March. The
                // date is then formatted as "dd MMM yyyy" after the reminder label.
                calendar.set(reminder.getYear(), reminder.getMonth() - 1, reminder.getDay());

                SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM yyyy");
                String strDate = dateFormat.format(new Date(calendar.getTimeInMillis()));
                mTextViewTitle.setText(getString(R.string.your_next_reminder) + " " + strDate);
                mButtonReminder.setText(R.string.remind_me_later);
            }

        }
    }
}
