/*
 * Shows one surf spot in detail, using the template activity's hooks to build and refresh the
 * screen. onCreate finds the spot in the app's cached data by mInfoData and starts a network
 * request for its full record. onNetworkCompleted merges that record into the cached Surf and
 * calls updateSubContentView, which redraws each section from mSurf. The favourite icon opens a
 * confirm dialog whose OK button flips the flag and posts it. Tapping the map thumbnail opens
 * ToolSurfDetailMapActivity with the spot's coordinates.
 */
package com.dralarel.jeep.module.tool.surf.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralarel.jeep.core.app.CoreApp;
import com.dralarel.jeep.core.component.asyntask.SupportDownloadImageView;
import com.dralarel.jeep.core.network.DownloadAssetsManager;
import com.dralarel.jeep.core.network.NetworkRequest;
import com.dralarel.jeep.core.network.NetworkUtils;
import com.dralarel.jeep.core.network.data.NetworkData;
import com.dralarel.jeep.module.tool.data.Setting;
import com.dralarel.jeep.module.tool.surf.data.Surf;
import com.dralarel.jeep.module.tool.ui.ToolItemDetailTemplateActivity;
import com.dralarel.jeep.util.GoogleAnalyticsUtil;
import com.dralarel.jeep.util.ImageUtils;
import com.dralarel.jeep.util.Utils;
import com.dralarel.jeeplibs.R;
import com.google.android.gms.maps.model.LatLng;

import java.util.List;

public class ToolSurfDetailActivity extends ToolItemDetailTemplateActivity {

    /**
     * Keys passed to showDialog and matched in onCreateDialog; both dialogs end in the same
     * turnFavourite toggle, and only their message differs.
     */
    protected static final String DIALOG_REMOVE_FAVOURITE = "DIALOG_REMOVE_FAVOURITE";
    protected static final String DIALOG_ADD_FAVOURITE = "DIALOG_ADD_FAVOURITE";

    private TextView mTextName, mTextOperator1, mTextTemporatureDirection, mTextTemporature, mTextSwellTime, mTextSwellSummary;
    private ImageView mImageTemporatureDirection, mImageSwellDirection, mImageFavourite;
    private LinearLayout mLayoutStars;
    private LinearLayout mLayoutCircle;
    private TextView mTextTideTime1;
    private TextView mTextTideKm1;
    private TextView mTextTideTime2;
    private TextView mTextTideKm2;
    private TextView mTextTideTime3;
    private TextView mTextTideKm3;
    private TextView mTextTideTime4;
    private TextView mTextTideKm4;

    private SupportDownloadImageView mImageMap;
    private SupportDownloadImageView mImageTemporature;

    /**
     * Spot on screen; every update method and click listener reads it, and onCreate finishes the
     * activity when the cache lookup gives null.
     */
    private Surf mSurf;

    private View mLayoutTemporature;
    private View mLayoutSwell;
    /**
     * Black arrow decoded once; below API 11, rotated copies of it are drawn into the direction
     * images.
     */
    private Bitmap source;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            finish();
            return;
        }
        // The lookup uses mInfoData from the template rather than the bundle; the bundle only
        // serves as a presence check.
        mSurf = CoreApp.getCachedData().findSurfBySlug(mInfoData);

        if (mSurf == null) {
            finish();
            return;
        }

        enableMap(false);

        // Asks for the full record by slug; the answer is handled in onNetworkCompleted, which
        // hides the progress bar shown next.
        DownloadAssetsManager.getInstance().doLoad(NetworkRequest.TYPE_GET_SURF_ONE, new String[]{mSurf.getSlug()}, getClass().getName());
        mProgressBar.setVisibility(View.VISIBLE);
    }

    @Override
    protected boolean isCenterCompanyLogo() {
        return true;
    }

    @Override
    protected void initSubContentViewComponents() {
        mTextName = (TextView) findViewById(R.id.name1);
        mTextOperator1 = (TextView) findViewById(R.id.operator1);
        mImageMap = (SupportDownloadImageView) findViewById(R.id.map_image);
        mTextTemporatureDirection = (TextView) findViewById(R.id.temperature_direction_text);
        mLayoutTemporature = findViewById(R.id.layout_temperature);
        mTextTemporature = (TextView) findViewById(R.id.temperature_text);
        mImageTemporatureDirection = (ImageView) findViewById(R.id.temperature_direction);
        mImageTemporature = (SupportDownloadImageView) findViewById(R.id.temperature);
        mLayoutSwell = findViewById(R.id.layout_swell);
        mTextSwellTime = (TextView) findViewById(R.id.swell_time);
        mTextSwellSummary = (TextView) findViewById(R.id.swell_summary);
        mImageSwellDirection = (ImageView) findViewById(R.id.swell_direction);
        mImageFavourite = (ImageView) findViewById(R.id.favourite);
        mLayoutStars = (LinearLayout) findViewById(R.id.listStar);
        mLayoutCircle = (LinearLayout) findViewById(R.id.circle);
        mTextTideTime1 = (TextView) findViewById(R.id.tide1);
        mTextTideKm1 = (TextView) findViewById(R.id.tide1_value);
        mTextTideTime2 = (TextView) findViewById(R.id.tide2);
        mTextTideKm2 = (TextView) findViewById(R.id.tide2_value);
        mTextTideTime3 = (TextView) findViewById(R.id.tide3);
        mTextTideKm3 = (TextView) findViewById(R.id.tide3_value);
        mTextTideTime4 = (TextView) findViewById(R.id.tide4);
        mTextTideKm4 = (TextView) findViewById(R.id.tide4_value);

        // Initial height only; updateMapView later sets the height again, from the feed-item
        // helper.
        mImageMap.getLayoutParams().height = ImageUtils
                .getSurfMapMediumHeightFitScreen();

        source = BitmapFactory.decodeResource(getResources(), R.drawable.direction_black);
        mImageMap.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // With no location the tap does nothing. The "data" extra is "lat,lng" (e.g.
                // "12.5,-3.25"), which the map activity splits on the comma and needs in exactly
                // two parts.
                if (mSurf.getFullLocation().getLocation() != null) {
                    Intent intent = new Intent(ToolSurfDetailActivity.this, ToolSurfDetailMapActivity.class);
                    intent.putExtra("title_home", getIntent().getStringExtra("title_home"));
                    intent.putExtra("title", mSurf.getName());
                    intent.putExtra("data", mSurf.getFullLocation().getLocation().latitude + "," + mSurf.getFullLocation().getLocation().longitude);
                    startActivity(intent);
                    GoogleAnalyticsUtil.sendEvent(ToolSurfDetailActivity.this, R.string.ga_category_surf, R.string.ga_action_map, R.string.ga_label_thumb_tap);
                }
            }
        });

    }

    @Override
    protected LatLng getDataLocation() {
        // May be null; updateMapView and the thumbnail click both check before using it.
        return mSurf.getFullLocation().getLocation();
    }

    @Override
    protected int getMakerIcon() {
        // This 0 is what updateMapView passes to setImageResource for the marker view.
        return 0;
    }

    @Override
    protected boolean isShowSettingProviderName() {
        return false;
    }

    @Override
    public void onNetworkCompleted(NetworkData networkData) {
        mProgressBar.setVisibility(View.GONE);
        // Only a successful response carrying a Surf is used; any other response just hides the
        // progress bar.
        if (networkData.isSuccess() && networkData.getData() != null && networkData.getData() instanceof Surf) {
            Surf surfDetail = (Surf) networkData.getData();
            // check current data is same with detail data
            if (surfDetail.getSlug().equals(mSurf.getSlug())) {
                // Fields are copied into the existing mSurf rather than replacing it, so name,
                // ratings, condition and swell summary keep their cached values.
                mSurf.setFullLocation(surfDetail.getFullLocation());
                mSurf.getSwell().setDegrees(surfDetail.getSwell().getDegrees());
                mSurf.getSwell().setIcon(surfDetail.getSwell().getIcon());
                mSurf.getSwell().setPeriod(surfDetail.getSwell().getPeriod());
                mSurf.getWind().setDegrees(surfDetail.getWind().getDegrees());
                mSurf.getWind().setSpeed(surfDetail.getWind().getSpeed());
                mSurf.getWind().setUnit(surfDetail.getWind().getUnit());
                mSurf.setTides(surfDetail.getTides());
                mSurf.setFavourite(surfDetail.isFavourite());
                mSurf.setTime(surfDetail.getTime());
                mSurf.setTimeIssuedAt(surfDetail.getTimeIssuedAt());
                updateSubContentView();
            }
        }
    }

    @Override
    protected int getSubContentViewResourceLayout() {
        return R.layout.tool_surf_detail;
    }

    @Override
    public Dialog onCreateDialog(String dialogType) {
        // OK runs turnFavourite; Cancel has no listener, so it only closes the dialog. Any other
        // key, such as "NETWORK_NOT_AVAILABLE", goes to the template.
        if (dialogType.equals(DIALOG_REMOVE_FAVOURITE)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(R.string.remove_favourite)
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            turnFavourite();
                        }
                    })
                    .setNegativeButton(R.string.cancel, null);
            return builder.create();
        } else if (dialogType.equals(DIALOG_ADD_FAVOURITE)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(R.string.add_favourite)
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            turnFavourite();
                        }
                    })
                    .setNegativeButton(R.string.cancel, null);
            return builder.create();
        }
        return super.onCreateDialog(dialogType);
    }

    @Override
    protected void updateSubContentView() {
        // Redraws every section from mSurf. It runs again after each merged network response, so
        // each step resets its views rather than adding to them.
        updateGeneralViews();
        updateTemperaturViews();
        updateSwellViews();
        updateFavouriteView();
        updateStartViews();
        updateTideViews();
        updateMapView();
        rotateViews();
    }

    @SuppressLint("NewApi")
    private void rotateViews() {
        // View.setRotation exists only from API 11, so older devices get a rotated bitmap copy
        // instead. Both paths add 180 to flip the arrow; for example, wind degrees of 90 give a
        // rotation of 270.
        if (Build.VERSION.SDK_INT < 11) {
            mImageTemporatureDirection.setImageBitmap(Utils.rotateBitmap(source, mSurf.getWind().getDegrees() + 180));
            mImageSwellDirection.setImageBitmap(Utils.rotateBitmap(source, mSurf.getSwell().getDegrees() + 180));
        } else {
            // views can be rotated directly from API 11 on
            mImageTemporatureDirection.setImageResource(R.drawable.direction_black);
            mImageTemporatureDirection.setRotation(mSurf.getWind().getDegrees() + 180);
            mImageSwellDirection.setImageResource(R.drawable.direction_black);
            mImageSwellDirection.setRotation(mSurf.getSwell().getDegrees() + 180);
        }
    }

    private void updateSwellViews() {
        String swellSummary = mSurf.getSwell().getSummary();
        // An empty summary hides the whole swell block with GONE. An empty period only makes the
        // time and arrow INVISIBLE, keeping their space, and this is checked even while the block
        // is gone.
        if (TextUtils.isEmpty(swellSummary)) {
            mLayoutSwell.setVisibility(View.GONE);
        } else {
            mLayoutSwell.setVisibility(View.VISIBLE);
            mTextSwellSummary.setText(swellSummary);
        }
        String swellTime = mSurf.getSwell().getPeriod();
        if (TextUtils.isEmpty(swellTime)) {
            mTextSwellTime.setVisibility(View.INVISIBLE);
            mImageSwellDirection.setVisibility(View.INVISIBLE);
        } else {
            mTextSwellTime.setVisibility(View.VISIBLE);
            mImageSwellDirection.setVisibility(View.VISIBLE);
            mTextSwellTime.setText(swellTime);
        }
    }

    private void updateTemperaturViews() {
        int maxTemp = mSurf.getCondition().getMaxTemperature();
        // -1 means no temperature, and then the block goes INVISIBLE. For 24 the text becomes "24"
        // plus a superscript "o", and the span resizes only that last character.
        if (maxTemp != -1) {
            SpannableStringBuilder sp = new SpannableStringBuilder(maxTemp + "");
            sp.append(Html.fromHtml("<sup>o</sup>"));
            sp.setSpan(new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.font_size_xlarge_26)), sp.length() - 1, sp.length(), 0);
            mTextTemporature.setText(sp);
            mLayoutTemporature.setVisibility(View.VISIBLE);
            // The condition icon is fetched as a square, width by width in pixels.
            final int width = (int) getResources().getDimension(R.dimen.image_surf_detail_temperature);
            mImageTemporature.bindLink(mSurf.getCondition().getIconUrl(), width, width);
        } else {
            mLayoutTemporature.setVisibility(View.INVISIBLE);
        }

        // An empty wind-speed string hides both the text and its arrow; rotateViews still sets the
        // arrow's angle.
        if (TextUtils.isEmpty(mSurf.getWindSpeedString())) {
            mTextTemporatureDirection.setVisibility(View.INVISIBLE);
            mImageTemporatureDirection.setVisibility(View.INVISIBLE);
        } else {
            mTextTemporatureDirection.setText(mSurf.getWindSpeedString());
            mTextTemporatureDirection.setVisibility(View.VISIBLE);
            mImageTemporatureDirection.setVisibility(View.VISIBLE);
        }
    }

    private void updateGeneralViews() {
        // Hides the template's own header views; the name and location name appear in this
        // layout's fields instead.
        mViewDirections.setVisibility(View.GONE);
        mTextViewStreet.setVisibility(View.GONE);
        mTextViewTitle.setVisibility(View.GONE);
        mTextViewOperator.setVisibility(View.GONE);
        findViewById(R.id.operator_line).setVisibility(View.GONE);

        mTextOperator1.setText(mSurf.getFullLocation().getName());
        mTextName.setText(mSurf.getName());
    }

    private void updateFavouriteView() {
        mImageFavourite.setImageResource(mSurf.isFavourite() ? R.drawable.favourite : R.drawable.unfavourite);
        mImageFavourite.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Offline, the network dialog shows only while CoreApp's flag is unset, and then
                // the flag is set, so later offline taps do nothing. Online, the dialog chosen
                // matches the current favourite state.
                if (!NetworkUtils.isNetworkConnected()) {
                    if (!CoreApp.isShowedDialogNoNetwork()) {
                        showDialog("NETWORK_NOT_AVAILABLE");
                        CoreApp.setShowedDialogNoNetwork(true);
                    }
                } else {
                    if (!mSurf.isFavourite()) {
                        showDialog(DIALOG_ADD_FAVOURITE);
                    } else {
                        showDialog(DIALOG_REMOVE_FAVOURITE);
                    }
                }
            }
        });
    }

    private void updateStartViews() {
        // Example: solid 3 and faded 2 give three red stars followed by two black ones.
        int countStarRed = mSurf.getSolidRating();

        int countStarBlack = mSurf.getFadedRating();

        // Cleared first so that a repeat refresh does not stack a second row of stars.
        mLayoutStars.removeAllViews();
        int starSize = getResources().getDimensionPixelSize(R.dimen.surf_star_size_detail);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(starSize, starSize);
        // All stars share one params object, with a left margin of 5 pixels.
        params.leftMargin = 5;
        for (int i = 0; i < countStarRed; i++) {
            mLayoutStars.addView(createImageViewStar(R.drawable.star_red), params);
        }

        for (int i = 0; i < countStarBlack; i++) {
            mLayoutStars.addView(createImageViewStar(R.drawable.star_black), params);
        }
    }

    private void updateMapView() {
        // The same pixel height is used for the view and for the size requested in the static-map
        // query.
        int screenHeight = ImageUtils.getFeedItemMediumHeightFitScreen();
        mImageMap.getLayoutParams().height = screenHeight;
        // With no location, no request is made and the thumbnail keeps whatever it showed before.
        if (getDataLocation() != null) {
            int screenWidth = CoreApp.getScreenWidth();
            int markerIcon = getMakerIcon();
            ((ImageView) findViewById(R.id.marker)).setImageResource(markerIcon);
            LatLng location = getDataLocation();
            int zoomLevel = 18;
            // Builds a satellite static-map request centred on the spot at zoom 18, sized screen
            // width by thumbnail height, e.g. "720x300".
            String url = "http://maps.google.com/maps/api/staticmap?center=" + location.latitude
                    + "," + location.longitude + "&zoom=" + zoomLevel + "&size="
                    + screenWidth + "x" + screenHeight + "&maptype=satellite&sensor=false";
            mImageMap.setSaveToSdcard(false);
            mImageMap.bindLink(url, screenWidth, screenHeight);
        }

    }

    private void updateTideViews() {
        List<Surf.Tide> tides = mSurf.getTides();
        // Fewer than four tides hides the whole tide block. With four or more, only the first four
        // are shown, in list order.
        if (tides.isEmpty() || tides.size() < 4) {
            mLayoutCircle.setVisibility(View.GONE);
        } else {
            mLayoutCircle.setVisibility(View.VISIBLE);
            mTextTideTime1.setText(tides.get(0).getTime());
            mTextTideKm1.setText(tides.get(0).getHeight());

            mTextTideTime2.setText(tides.get(1).getTime());
            mTextTideKm2.setText(tides.get(1).getHeight());

            mTextTideTime3.setText(tides.get(2).getTime());
            mTextTideKm3.setText(tides.get(2).getHeight());

            mTextTideTime4.setText(tides.get(3).getTime());
            mTextTideKm4.setText(tides.get(3).getHeight());
        }
    }

    private void turnFavourite() {
        // The flag is flipped and the icon redrawn before the post, so the screen changes at once.
        // The post sends "1" when the spot is now a favourite and "0" otherwise, and the progress
        // bar stays until the next onNetworkCompleted.
        GoogleAnalyticsUtil.sendEvent(this, R.string.ga_category_surf, R.string.ga_action_favourite, R.string.ga_label_toggled);
        mSurf.setFavourite(!mSurf.isFavourite());
        mImageFavourite.setImageResource(mSurf.isFavourite() ? R.drawable.favourite : R.drawable.unfavourite);
        DownloadAssetsManager.getInstance().doLoad(NetworkRequest.TYPE_POST_FAVOURITE, new String[]{mSurf.getSlug(), mSurf.isFavourite() ? "1" : "0"}, getClass().getName());
        mProgressBar.setVisibility(View.VISIBLE);
    }

    private ImageView createImageViewStar(int resId) {
        ImageView image = new ImageView(this);
        image.setImageResource(resId);
        return image;
    }

    @Override
    protected Setting.Provider getSettingProvider() {
        // The provider comes from the app-wide settings rather than from the spot itself.
        return CoreApp.getSetting().getSurfProvider();
    }
}
