/*
 * Holds the map download limits: a pin cap, a refresh timeout, and a fuel and a parking fudge
 * factor, defaulting to 99, 500, 15 and 15. The only rule it enforces is a floor of 500 on the
 * refresh timeout, applied by setTimeRefresh.
 */
package com.dralarel.jeep.module.tool.data;

import com.dralarel.jeep.core.data.BaseData;

public class MapDownloadData extends BaseData{

	private static final long serialVersionUID = -4178004643788032891L;

	private int maxPin;
	private int timeRefresh;
	private int fudgeFactorFuel;
	private int fudgeFactorPark;
	
	public MapDownloadData() {
		maxPin = 99;
		timeRefresh = 500;
		fudgeFactorFuel = 15;
		fudgeFactorPark = 15;
	}
	
	public MapDownloadData(int maxPin, int timeRefresh, int fudgeFactorFuel, int fudgeFactorPark) {
		// Goes through the setters, so the timeout floor applies here too: passing 100 stores 500.
		setFudgeFactorFuel(fudgeFactorFuel);
		setFudgeFactorPark(fudgeFactorPark);
		setMaxPin(maxPin);
		setTimeRefresh(timeRefresh);
	}

	public int getMaxPin() {
		return maxPin;
	}

	public void setMaxPin(int maxPin) {
		this.maxPin = maxPin;
	}

	public int getTimeRefresh() {
		return timeRefresh;
	}

	public void setTimeRefresh(int timeRefresh) {
		// Raises anything below 500 to 500, so 0 or a negative value becomes 500 while 750 is
		// kept.
		this.timeRefresh = timeRefresh < 500 ? 500 : timeRefresh;
	}

	public int getFudgeFactorFuel() {
		return fudgeFactorFuel;
	}

	public void setFudgeFactorFuel(int fudgeFactorFuel) {
		this.fudgeFactorFuel = fudgeFactorFuel;
	}

	public int getFudgeFactorPark() {
		return fudgeFactorPark;
	}

	public void setFudgeFactorPark(int fudgeFactorPark) {
		this.fudgeFactorPark = fudgeFactorPark;
	}
}
