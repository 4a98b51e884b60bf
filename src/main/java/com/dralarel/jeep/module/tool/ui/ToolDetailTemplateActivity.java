/*
 * Base screen for map tools: it reads the Tool from the intent, hosts an optional sub-view, and
 * shows the subclass's cached items as markers on a Google map. Each resume gets the map, binds
 * markers from getListData and requests a download with the current position, zoom and request
 * number. Camera moves trigger further downloads, at most one per refresh interval. When a
 * download finishes, onNetworkCompleted bumps the request counter, fits the camera to the returned
 * bound on the first success and rebinds the markers. mMapMakerData is shared with the info-window
 * adapter and the click listener to map marker ids back to items, and is cleared together with the
 * map in onStop.
 */
package com.dralarel.jeep.module.tool.ui;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.dralarel.jeep.core.activity.ActionBarIntegratedActivity;
import com.dralarel.jeep.core.app.CoreApp;
import com.dralarel.jeep.core.network.DownloadAssetsManager;
import com.dralarel.jeep.core.network.data.NetworkData;
import com.dralarel.jeep.module.tool.data.Bound;
import com.dralarel.jeep.module.tool.data.Tool;
import com.dralarel.jeep.module.tool.fuel.data.Fuel;
import com.dralarel.jeep.module.tool.fuel.data.FuelType;
import com.dralarel.jeeplibs.R;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class ToolDetailTemplateActivity<T> extends ActionBarIntegratedActivity
        implements CustomInfoWindowAdapter.ViewHolder<T> {

    private GoogleMap mMap;
    /**
     * The same map object is handed to CustomInfoWindowAdapter, so it is cleared rather than
     * replaced.
     */
    private Map<String, T> mMapMakerData = new HashMap<String, T>();
    private LatLng mCurrentPositionInMap;
    /**
     * Zoom sent with downloads. It starts at 18 and then takes the truncated camera zoom, so 15.7
     * becomes 15.
     */
    private int mZoom = 18;
    /**
     * Time in milliseconds of the last camera-triggered download; 0 lets the first camera change
     * pass the throttle.
     */
    private long mTimePrevous = 0;
    private Tool mTool;
    /**
     * Stays true until a successful download with a bound has moved the camera. Until then
     * setUpMap also centers on the current location at zoom 18.
     */
    private boolean mIsFirstTime = true;

    private View mProgressBar;

    private ViewGroup mSubContentView;

    @Override
    protected void onPreCreate() {
        super.onPreCreate();
        setActionBarOverLay(true);
    }

    /**
     * Subclasses return a view to add below the map; null adds nothing.
     */
    protected View createSubContentView() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Bundle array = this.getIntent().getExtras();
        // Without extras, or without a Tool under "data", the screen finishes without setting a
        // content view.
        if (array == null) {
            finish();
        } else {
            mTool = (Tool) array.getSerializable("data");
            if (mTool == null) {
                finish();
            } else {
                setTitle(mTool.getName());
                setContentView(R.layout.activity_tool_detail_template);

                mProgressBar = findViewById(R.id.progress_bar);
                mSubContentView = (ViewGroup) findViewById(R.id.sub_content_view);

                // Start position for downloads; when it is null, downloadData sends "0" for
                // latitude and longitude.
                mCurrentPositionInMap = CoreApp.getCurrentLocation();

                final View subView = createSubContentView();
                if (subView != null) {
                    mSubContentView.addView(subView);
                    mSubContentView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    protected Tool getToolItem() {
        return mTool;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The map must exist before bindMapData adds markers and before downloadData, which does
        // nothing while mMap is null.
        setUpMapIfNeeded();

        bindMapData();

        downloadData();
    }

    /**
     * Parameters go in a fixed order, latitude, longitude, zoom and request number, all as
     * strings. For example, position (48.85, 2.35) at zoom 18 with request number 3 sends "48.85",
     * "2.35", "18", "3". The progress bar stays visible until onNetworkCompleted or onStop hides
     * it.
     */
    private void downloadData() {
        if (mMap != null) {
            DownloadAssetsManager.getInstance().doLoad(getTypeOfDownload(),
                    new String[] {
                        mCurrentPositionInMap == null ? "0" : mCurrentPositionInMap.latitude + "",
                        mCurrentPositionInMap == null ? "0" : mCurrentPositionInMap.longitude + "",
                        mZoom + "",
                        getRequestNumber() + ""
                    }, this.getClass().getName());
            mProgressBar.setVisibility(View.VISIBLE);
        }
    }

    protected abstract int getTypeOfDownload();

    protected abstract Bound getBoundMap();

    @Override
    protected void onStop() {
        // Clearing the markers and nulling the map makes the next onResume fetch the map again,
        // run setUpMap and rebind every marker from scratch.
        if (mMap != null) {
            mMap.clear();
            mMapMakerData.clear();
            mMap = null;
        }
        mProgressBar.setVisibility(View.GONE);
        super.onStop();
    }

    private void setUpMapIfNeeded() {
        if (mMap == null) {
            // If getMap returns null, setup is tried again on the next resume.
            mMap = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
            if (mMap != null) {
                setUpMap();
            }
        }
    }

    private void setUpMap() {
        // The adapter gets this activity as its ViewHolder and the live marker map.
        mMap.setInfoWindowAdapter(new CustomInfoWindowAdapter<T>(this, mMapMakerData));
        mMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {

            @Override
            public void onInfoWindowClick(Marker marker) {
                // Markers that are not in mMapMakerData are ignored. Otherwise the window is
                // closed before the detail screen opens.
                final T data = mMapMakerData.get(marker.getId());
                if (data != null) {
                    marker.hideInfoWindow();
                    gotToDetailItem(data, mTool);
                }
            }
        });

        mMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {

            @Override
            public void onCameraChange(CameraPosition cameraPosition) {
                if (cameraPosition.target != null) {
                    // With a refresh time of 5000 ms, a camera change 3000 ms after the last
                    // download is ignored, and one at 6000 ms records the new target and zoom and
                    // downloads. Ignored moves don't update the stored position.
                    if (System.currentTimeMillis() - mTimePrevous > CoreApp.getSetting().getMapDownloadData().getTimeRefresh()) {
                        mCurrentPositionInMap = cameraPosition.target;
                        mZoom = (int) cameraPosition.zoom;
                        mTimePrevous = System.currentTimeMillis();
                        downloadData();
                    }
                }
            }
        });

        mMap.setMyLocationEnabled(true);

        mMap.getUiSettings().setMyLocationButtonEnabled(false);

        if (mIsFirstTime) {
            // Any Throwable from moving the camera is only logged, and the camera stays where it
            // was.
            try {
                mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(CoreApp.getCurrentLocation(), 18));
            } catch (Throwable e) {
                logError(e.getMessage());
            }
        }
    }

    protected GoogleMap getGoogleMap() {
        return mMap;
    }

    protected abstract LatLng getLocation(T data);

    protected abstract int getIcon(T data);

    protected abstract List<Object> getListData();

    protected abstract void gotToDetailItem(T data, Tool tool);

    private void bindMapData() {
        Marker marker;
        T data;
        LatLng location;
        int icon;
        List<Object> listData = getListData();
        int size = listData.size();
        log(mTool.getName() + " - Bind Map Data with size = " + size);
        // The count is capped before filtering. With 500 items and a max of 200 only the first 200
        // are considered, and fuel filtering or invalid positions can leave fewer markers.
        if (size > CoreApp.getSetting().getMapDownloadData().getMaxPin()) {
            size = CoreApp.getSetting().getMapDownloadData().getMaxPin();
            log(mTool.getName() + " - too large size, just using max pin default = " + size);
        }
        for (int i = 0; i < size; i++) {
            // Items arrive as Object and are cast to T unchecked; Fuel items must also pass
            // filterFuel.
            data = (T) listData.get(i);
            if (data instanceof Fuel) {
                if (!filterFuel((Fuel) data)) {
                    continue;
                }
            }

            location = getLocation(data);
            if (location.latitude == 200 || location.longitude == 200) { // check invalid latlng
                continue;
            }

            icon = getIcon(data);
            marker = mMap.addMarker(new MarkerOptions().position(location).icon(BitmapDescriptorFactory.fromResource(icon)));
            // Each marker id is stored so that the info window and the click listener can find its
            // item.
            mMapMakerData.put(marker.getId(), data);
        }
    }

    /**
     * Keeps a fuel station if any of its prices has a type that matches a filtered fuel name,
     * ignoring case. An empty filter list or a station with no prices returns false, so no marker
     * is drawn for it.
     */
    public boolean filterFuel(Fuel data) {
        List<FuelType> listTypeFuels = CoreApp.getCachedData().getFilteredFuels();
        for (int i = 0; i < listTypeFuels.size(); i++) {
            List<Fuel.Price> listPrices = data.getPrices();
            for (int j = 0; j < listPrices.size(); j++) {
                if (listPrices.get(j).getType().equalsIgnoreCase(listTypeFuels.get(i).getName())) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onNetworkCompleted(NetworkData networkData) {
        mProgressBar.setVisibility(View.GONE);

        // The counter is incremented for every finished request, whether or not it succeeded.
        increaseRequestNumber();

        if (networkData.isSuccess()) {

            final Bound bound = getBoundMap();
            if (bound != null) {
                if (mIsFirstTime) {
                    // Fit the camera to the returned bounds
                    LatLngBounds bounds = new LatLngBounds(new LatLng(bound.getBlLat(), bound.getBlLon()), new LatLng(bound.getTrLat(), bound.getTrLon()));
                    // The 10 is the padding in pixels kept around the bounds.
                    mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 10));

                    mIsFirstTime = false;
                }
            }

            // An empty result keeps the existing markers; otherwise all markers are replaced by a
            // fresh bind from the cached list.
            if (!networkData.isEmptyArrayData()) {
                mMap.clear();
                mMapMakerData.clear();
                bindMapData();
            }
        }
    }

    protected abstract int getRequestNumber();

    protected abstract void increaseRequestNumber();
}
