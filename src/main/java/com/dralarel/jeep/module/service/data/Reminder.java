package com.dralarel.jeep.module.service.data;

import com.dralarel.jeep.core.data.BaseData;

/**
 * The next service reminder date, month 1-based. A reminder that is not to remind again carries
 * no date.
 */
public class Reminder extends BaseData {

    private static final long serialVersionUID = 6803512406547317212L;

    private boolean mRemindAgain = true;
    private int mYear;
    private int mMonth;
    private int mDay;

    public boolean isRemindAgain() {
        return mRemindAgain;
    }

    public void setRemindAgain(boolean remindAgain) {
        mRemindAgain = remindAgain;
    }

    public int getYear() {
        return mYear;
    }

    public void setYear(int year) {
        mYear = year;
    }

    public int getMonth() {
        return mMonth;
    }

    public void setMonth(int month) {
        mMonth = month;
    }

    public int getDay() {
        return mDay;
    }

    public void setDay(int day) {
        mDay = day;
    }
}
