/*
 * Lists six reminder choices and turns the user's pick into a Reminder in cached data when the
 * screen finishes; ServiceFragment posts it on its next resume. Relative choices become the
 * adapter's selection. "On a specific date" opens a date picker instead, and a valid date becomes
 * the adapter's interval. mYear, mMonth and mDay carry the picked date from onDateSet to finish.
 */
package com.dralarel.jeep.module.service.ui;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.Toast;

import com.dralarel.jeep.core.activity.ActionBarIntegratedActivity;
import com.dralarel.jeep.core.app.CoreApp;
import com.dralarel.jeep.module.account.data.PurchasedTime;
import com.dralarel.jeep.module.service.data.Reminder;
import com.dralarel.jeeplibs.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ServiceRemiderActivity extends ActionBarIntegratedActivity implements
        AdapterView.OnItemClickListener, DatePickerDialog.OnDateSetListener {
    protected static final String DIALOG_DATE_PICKER = "DIALOG_DATE_PICKER";
    private ListView mListView;
    private ServiceReminderAdapter mListAdapter;

    /**
     * finish and onDateSet store the month 1-based (1 to 12). onCreateDialog stores Calendar's
     * 0-based month while seeding the picker.
     */
    private int mYear;
    private int mMonth;
    private int mDay;
    private List<String> mDatas = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.service);
        setContentView(R.layout.activity_service_reminder);

        setActionButtonLeft(ICON_BACK, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        updateData();
        mListView = (ListView) findViewById(R.id.listview);
        mListAdapter = new ServiceReminderAdapter(this, -1, mDatas, true);
        mListView.setAdapter(mListAdapter);
        mListView.setOnItemClickListener(this);
    }

    /**
     * Rows are matched by their label text in onItemClick and finish, so these getString values
     * must match the comparisons there.
     */
    private void updateData() {
        mDatas.add(getString(R.string.in_one_week));
        mDatas.add(getString(R.string.in_one_month));
        mDatas.add(getString(R.string.in_three_months));
        mDatas.add(getString(R.string.in_six_months));
        mDatas.add(getString(R.string.on_a_specific_date));
        mDatas.add(getString(R.string.dont_remind_me_again));
    }

    /**
     * The date row opens the picker instead of becoming the selection. Every other selectable row
     * replaces the selection and redraws the list.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int positon, long id) {
        // View type 1 marks a selectable option row
        if (mListAdapter.getItemViewType(positon) == 1) {
            if (mListAdapter.getItem(positon).equalsIgnoreCase(
                    getString(R.string.on_a_specific_date))) {
                showDialog(DIALOG_DATE_PICKER);
            } else {
                mListAdapter.setSelection(mListAdapter.getItem(positon));
                mListAdapter.notifyDataSetChanged();
            }
        }

    }

    /**
     * The picker starts at tomorrow. On the last day of a month, add rolls over to the 1st of the
     * next month.
     */
    @Override
    public Dialog onCreateDialog(String dialog) {
        DatePickerDialog d = null;
        if (dialog != null) {
            if (dialog.equals(DIALOG_DATE_PICKER)) {
                Calendar calendar = Calendar.getInstance();
                calendar.add(Calendar.DAY_OF_MONTH, 1);
                mYear = calendar.get(Calendar.YEAR);
                mMonth = calendar.get(Calendar.MONTH);
                mDay = calendar.get(Calendar.DAY_OF_MONTH);

                d = new DatePickerDialog(this, this, mYear, mMonth, mDay);
            }
        }
        return d;
    }

    /**
     * Runs on every exit, including the back button. With neither a selection nor an interval, any
     * earlier reminder is cleared. "Don't remind me again" sets remindAgain false and keeps the
     * current date fields. An interval without a selection uses the date from onDateSet.
     */
    @Override
    public void finish() {
        String selection = mListAdapter.getSelection();
        String interval = mListAdapter.getInterval();
        if (TextUtils.isEmpty(selection) && TextUtils.isEmpty(interval)) {
            CoreApp.getCachedData().setServiceReminder(null);
        } else {
            Reminder reminder = new Reminder();
            if (selection.equalsIgnoreCase(getString(R.string.dont_remind_me_again))) {
                reminder.setRemindAgain(false);
            } else {
                if (!TextUtils.isEmpty(selection)) {
                    // Relative choices count from now. "In three months" adds 3 to the month, and
                    // Calendar handles any year rollover.
                    Calendar calendar = Calendar.getInstance();

                    if (selection.equalsIgnoreCase(getString(R.string.in_one_week))) {
                        calendar.add(Calendar.DAY_OF_MONTH, 7);
                    } else if (selection.equalsIgnoreCase(getString(R.string.in_one_month))) {
                        calendar.add(Calendar.MONTH, 1);
                    } else if (selection.equalsIgnoreCase(getString(R.string.in_three_months))) {
                        calendar.add(Calendar.MONTH, 3);
                    } else if (selection.equalsIgnoreCase(getString(R.string.in_six_months))) {
                        calendar.add(Calendar.MONTH, 6);
                    }
                    mYear = calendar.get(Calendar.YEAR);
                    // Shifted to a 1-based month, to match onDateSet and the -1 in
                    // ServiceFragment.syncReminder.
                    mMonth = calendar.get(Calendar.MONTH) + 1;
                    mDay = calendar.get(Calendar.DAY_OF_MONTH);

                }
            }
            reminder.setYear(mYear);
            reminder.setMonth(mMonth);
            reminder.setDay(mDay);
            CoreApp.getCachedData().setServiceReminder(reminder);
        }

        super.finish();
    }

    /**
     * Rejects dates earlier than now. set keeps the current time of day, and the second Calendar
     * is read after currentTime, so picking today passes. A rejected date shows a toast and
     * reopens the picker.
     */
    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear,
            int dayOfMonth) {
        Calendar calendar = Calendar.getInstance();
        long currentTime = calendar.getTimeInMillis();
        calendar = Calendar.getInstance();
        calendar.set(year, monthOfYear, dayOfMonth);
        if (currentTime > calendar.getTimeInMillis()) {
            Toast.makeText(this, R.string.your_date_is_illegal, Toast.LENGTH_SHORT).show();
            showDialog(DIALOG_DATE_PICKER);
        } else {
            // PurchasedTime takes a 1-based month, and its short date becomes the interval shown
            // in the list.
            PurchasedTime purchaseTime = new PurchasedTime(dayOfMonth, monthOfYear + 1, year);
            mListAdapter.setInterval(purchaseTime.toShortDate());
            mListAdapter.notifyDataSetChanged();
            mYear = year;
            mMonth = monthOfYear + 1;
            mDay = dayOfMonth;
        }

    }
}
