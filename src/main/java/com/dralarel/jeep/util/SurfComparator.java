/*
 * Orders Surf items by location name in ascending order, placing those with empty or null names
 * last. Any pair in which either item is not a Surf counts as equal.
 */
package com.dralarel.jeep.util;

import android.text.TextUtils;

import com.dralarel.jeep.module.tool.surf.data.Surf;

import java.util.Comparator;

public final class SurfComparator implements Comparator<Object> {
    @Override
    public int compare(Object lhs, Object rhs) {
        int result = 0;
        if (lhs instanceof Surf && rhs instanceof Surf) {
            Surf left = (Surf) lhs;
            Surf right = (Surf) rhs;

            // ascending order, empty names last
            if (TextUtils.isEmpty(left.getFullLocation().getName())) {
                // Example: '' against 'Bay' gives 1, so 'Bay' comes first.
                result = TextUtils.isEmpty(right.getFullLocation().getName()) ? 0 : 1;
            } else if (TextUtils.isEmpty(right.getFullLocation().getName())) {
                result = -1;
            } else {
                // Case-sensitive String order, so 'Zeta' sorts before 'alpha'.
                result = left.getFullLocation().getName().compareTo(right.getFullLocation().getName());
            }
        }
        return result;
    }
}
