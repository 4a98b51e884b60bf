/*
 * Serializable base for stored records, holding a database row id that defaults to -1, plus a
 * helper that turns null into an empty string and trims the result.
 */
package com.dralarel.jeep.core.data;

import java.io.Serializable;

public class BaseData implements Serializable {

    private static final long serialVersionUID = -5114728906057001446L;
    public static final int DEFAULT_NUM = -1;
    public static final int DEFAULT_VALUE_LOCATION = 200;

    // Row id used when saved into the database
    private long mIdDb = -1;

    public BaseData() {
    }

    public BaseData(long idDb) {
        mIdDb = idDb;
    }

    public long getIdDb() {
        return mIdDb;
    }

    public void setIdDb(long idDb) {
        mIdDb = idDb;
    }

    /**
     * Example: null gives "", and "  a " gives "a".
     */
    protected static final String assignString(String s) {
        if (s == null) {
            s = "";
        }
        return s.trim();
    }

}
