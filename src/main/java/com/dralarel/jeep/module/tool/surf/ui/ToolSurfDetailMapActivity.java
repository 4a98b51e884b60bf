package com.dralarel.jeep.module.tool.surf.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dralarel.jeep.core.activity.ActionBarIntegratedActivity;
import com.dralarel.jeep.core.app.CoreApp;
import com.dralarel.jeep.theme.Theme;
import com.dralarel.jeep.util.Utils;
import com.dralarel.jeeplibs.R;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

/**
 * Full-screen satellite map for one spot. It expects "data" as "lat,lng" plus "title" and
 * "title_home" extras.
 */
public class ToolSurfDetailMapActivity extends ActionBarIntegratedActivity {

    private GoogleMap mMap; // Might be null if Google Play services APK is not available.
    private LatLng mLocation;
    private String mTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!Utils.isGoogleMapsInstalled(this)) {
            Utils.showToast(this, getString(R.string.error_google_map_not_available));
            this.finish();
            return;
        }
        String data = getIntent().getStringExtra("data");
        mTitle = getIntent().getStringExtra("title");

        // The coordinates must split into exactly two parts on ",". A missing or empty title also
        // closes the screen.
        if (TextUtils.isEmpty(data) || data.split("[,]").length != 2 || mTitle == null || TextUtils.isEmpty(mTitle)) {
            Utils.showDebugToast(this, "Data is not available");
            this.finish();
        } else {

            setTitle(getIntent().getStringExtra("title_home"));

            String lat = data.split("[,]")[0];
            String lng = data.split("[,]")[1];

            // A coordinate that fails to parse ends the screen before any layout is set.
            try {
                mLocation = new LatLng(Double.parseDouble(lat), Double.parseDouble(lng));
            } catch (Exception e) {
                Utils.showDebugToast(this, "Data is not available");
                this.finish();
                return;
            }
            setContentView(R.layout.activity_tool_surf_detail_map);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume. mMap stays null until the fragment supplies one, so setup is
        // retried until that happens.
        setUpMapIfNeeded();
    }

    /**
     * Sets up the map if it has not already been instantiated. This will ensure that we only ever
     * call {@link #setUpMap()} once when {@link #mMap} is not null.
     */
    private void setUpMapIfNeeded() {
        // Do a null check to confirm that we have not already instantiated the map.
        if (mMap == null) {
            // Try to obtain the map from the SupportMapFragment.
            mMap = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map))
                    .getMap();
            // Check if we were successful in obtaining the map.
            if (mMap != null) {
                setUpMap();
            }
        }
    }

    /**
     * Adds the surf spot marker, its info window and moves the camera to it.
     * <p/>
     * This should only be called once and when we are sure that {@link #mMap} is not null.
     */
    private void setUpMap() {
        mMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
        // If anything in the setup throws, the camera falls back to the current location at the
        // same zoom.
        try {
            mMap.setInfoWindowAdapter(new PopupAdapter(this, mTitle, mLocation));
            mMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
                @Override
                public void onInfoWindowClick(Marker marker) {
                    if (mLocation != null) {
                        // A tap on the info window opens directions from the current location to
                        // the spot.
                        Utils.startMapDirections(ToolSurfDetailMapActivity.this, CoreApp.getCurrentLocation(), mLocation);
                    }
                }
            });
            mMap.addMarker(new MarkerOptions().position(mLocation).icon(BitmapDescriptorFactory.fromResource(R.drawable.surf)));
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(mLocation, 18));

            mMap.getUiSettings().setZoomControlsEnabled(false);
            mMap.getUiSettings().setCompassEnabled(false);
            // With gestures and zoom disabled, the map stays fixed on the spot.
            mMap.getUiSettings().setScrollGesturesEnabled(false);
            mMap.getUiSettings().setZoomGesturesEnabled(false);
        } catch (Throwable e) {
            logError(e.getMessage());
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(CoreApp.getCurrentLocation(), 18));
        }
    }

    /**
     * One inflated view is reused for every info window. Because getInfoWindow never returns null,
     * getInfoContents is not used.
     */
    class PopupAdapter implements GoogleMap.InfoWindowAdapter {
        View mView;
        String mName;
        LatLng mLocation;

        PopupAdapter(Context ctx, String data, LatLng location) {
            mView = LayoutInflater.from(ctx).inflate(R.layout.item_tool_surf_detail_marker, null);
            mName = data;
            mLocation = location;
        }

        @Override
        public View getInfoWindow(Marker marker) {
            TextView tv = (TextView) mView.findViewById(R.id.name);
            tv.setText(mName);
            Theme.apply(mView);
            return mView;
        }

        @Override
        public View getInfoContents(Marker arg0) {
            return null;
        }

    }
}
