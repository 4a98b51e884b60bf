/*
 * Maps a server id to a traffic drawable resource, with one method for the plain icon and one for
 * its map variant. Both switch over the same cases, so a new id has to be added to both.
 */
package com.dralarel.jeep.util;

import com.dralarel.jeeplibs.R;

public final class TrafficUtils {

    public static int getTrafficDrawableIcon(int idServer) {
        int resId;
        // Ids 1 through 5 each pick their own icon; any other id, including 0, negatives and 6 or
        // above, falls back to traffic_6.
        switch (idServer) {
            case 1:
                resId = R.drawable.traffic_1;
                break;
            case 2:
                resId = R.drawable.traffic_2;
                break;
            case 3:
                resId = R.drawable.traffic_3;
                break;
            case 4:
                resId = R.drawable.traffic_4;
                break;
            case 5:
                resId = R.drawable.traffic_5;
                break;
            default:
                resId = R.drawable.traffic_6;
                break;
        }
        return resId;
    }

    public static int getTrafficDrawableIconMap(int idServer) {
        int resId;
        // Uses the same id ranges as getTrafficDrawableIcon but returns the _map resource; for
        // example, 3 gives traffic_3_map and 9 gives traffic_6_map.
        switch (idServer) {
            case 1:
                resId = R.drawable.traffic_1_map;
                break;
            case 2:
                resId = R.drawable.traffic_2_map;
                break;
            case 3:
                resId = R.drawable.traffic_3_map;
                break;
            case 4:
                resId = R.drawable.traffic_4_map;
                break;
            case 5:
                resId = R.drawable.traffic_5_map;
                break;
            default:
                resId = R.drawable.traffic_6_map;
                break;
        }
        return resId;
    }

}
