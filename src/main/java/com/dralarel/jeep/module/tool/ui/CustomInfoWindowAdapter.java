/*
 * Supplies map info windows by looking up the tapped marker's id in a marker-to-data map and
 * letting the hosting activity fill one reused, themed view with that data.
 */
package com.dralarel.jeep.module.tool.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.dralarel.jeep.theme.Theme;
import com.dralarel.jeeplibs.R;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import java.util.HashMap;
import java.util.Map;

public class CustomInfoWindowAdapter <T> implements GoogleMap.InfoWindowAdapter{
    private View mView;
    private ViewHolder<T> mViewHolder;

    /**
     * Keyed by marker id. A non-null map passed in is used as this same object, so entries the
     * caller adds or clears later are seen here.
     */
    private Map<String, T> mMapMakerPark = new HashMap<String, T>();

    public CustomInfoWindowAdapter(Context context, Map<String, T> mapMakerPark) {
        mView = LayoutInflater.from(context).inflate(R.layout.item_tool_marker, null);
        if (mapMakerPark != null) {
            this.mMapMakerPark = mapMakerPark;
        }
        // The context must implement ViewHolder, otherwise this cast throws ClassCastException.
        mViewHolder = (ViewHolder<T>) context;
    }

    @Override
    public View getInfoContents(Marker marker) {
        // For markers with no data both methods return null, so the map falls back to its default
        // window.
        return null;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        final String id = marker.getId();
        final T data = mMapMakerPark.get(id);
        if (data == null) {
            return null;
        } else {
            // The single inflated view is rebound for every marker, so it always shows the data of
            // the latest marker asked for.
            mViewHolder.bindInfoData(mView, data);
            Theme.apply(mView);
            return mView;
        }
    }

    public interface ViewHolder<T> {
        void bindInfoData(View infoView, T data);
    }
}
