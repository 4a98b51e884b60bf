/*
 * Records a purchase as separate day, month and year numbers, each -1 until set, and renders them
 * as text. toString and toShortDate handle the same three cases. When month and year are both -1
 * they return nothing, and when only the month is -1 they return just the year. Otherwise they
 * return the month name in US English followed by the year, and toShortDate puts the day in front.
 */
package com.dralarel.jeep.module.account.data;

import com.dralarel.jeep.core.data.BaseData;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class PurchasedTime extends BaseData {
	private static final long	serialVersionUID	= 290282473991353928L;
	
	private int					mDay				= -1;
	private int					mMonth				= -1;
	private int					mYear				= -1;
	
	public PurchasedTime() {
		
	}
	
	public PurchasedTime(int day, int month, int year) {
		super();
		this.setDay(day);
		this.setMonth(month);
		this.setYear(year);
	}
	
	public int getDay() {
		return mDay;
	}
	
	public void setDay(int day) {
		this.mDay = day;
	}
	
	public int getMonth() {
		return mMonth;
	}
	
	public void setMonth(int month) {
		this.mMonth = month;
	}
	
	public int getYear() {
		return mYear;
	}
	
	public void setYear(int year) {
		this.mYear = year;
	}
	
	@Override
	public String toString() {
		String ret = "";
		if (mMonth == -1 && mYear == -1) {
		}
		else if (mMonth == -1) {
			ret = "" + mYear;
		}
		else {
			// The month is padded to two digits and parsed with pattern "MM" only to get a Date in
			// that month, which the "MMMM" format then turns into its full name; month 3 becomes
			// "03" and then "March".
			String month = (mMonth < 10 ? "0" : "") + mMonth;
			SimpleDateFormat formatter = new SimpleDateFormat("MM", Locale.US);
			try {
				Date date = formatter.parse(month);
				SimpleDateFormat newFormat = new SimpleDateFormat("MMMM", Locale.US);
				ret = newFormat.format(date) + " " + mYear;
			}
			catch (ParseException e) {
				ret = "";
			}
		}
		return ret;
	}
	
	public String toShortDate() {
		String ret = "";
		if (mMonth == -1 && mYear == -1) {
		}
		else if (mMonth == -1) {
			ret = "" + mYear;
		}
		else {
			String month = (mMonth < 10 ? "0" : "") + mMonth;
			SimpleDateFormat formatter = new SimpleDateFormat("MM", Locale.US);
			try {
				Date date = formatter.parse(month);
				SimpleDateFormat newFormat = new SimpleDateFormat("MMMM", Locale.US);
				// Day 5, month 3 and year Y give "5 March Y".
				ret = mDay + " " + newFormat.format(date) + " " + mYear;
			}
			catch (ParseException e) {
				ret = "";
			}
		}
		return ret;
	}
	
	@Override
	public boolean equals(Object object) {
		if (object instanceof PurchasedTime) {
			PurchasedTime timePurchase = (PurchasedTime) object;
			return mDay == timePurchase.mDay && mMonth == timePurchase.mMonth && mYear == timePurchase.mYear;
		}
		else {
			return false;
		}
	}
}
