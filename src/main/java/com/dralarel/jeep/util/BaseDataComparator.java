/*
 * Orders BaseData objects by ascending database id; a pair where either side is not BaseData
 * compares as equal.
 */
package com.dralarel.jeep.util;

import com.dralarel.jeep.core.data.BaseData;

import java.util.Comparator;

/**
 * Comparator to sort BaseData
 */
public final class BaseDataComparator implements Comparator<Object> {

    @Override
    public int compare(Object objLeft, Object objRight) {

        int sort = 0;

        if (objLeft instanceof BaseData && objRight instanceof BaseData) {

            BaseData dataLeft = (BaseData) objLeft;
            BaseData dataRight = (BaseData) objRight;
            // Explicit comparisons avoid the overflow that subtracting ids could cause.
            sort = dataLeft.getIdDb() < dataRight.getIdDb() ? -1 : (dataLeft.getIdDb() > dataRight.getIdDb() ? 1 : 0);
        }

        return sort;
    }
}
