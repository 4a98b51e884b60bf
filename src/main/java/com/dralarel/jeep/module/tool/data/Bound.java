package com.dralarel.jeep.module.tool.data;

import com.dralarel.jeep.core.data.BaseData;

/**
 * Holds four coordinates. The four-argument constructor sets them all at once, or they can be set
 * one at a time.
 */
public class Bound extends BaseData {

	private static final long serialVersionUID = 3293799772753548936L;

	/**
	 * With the no-argument constructor every coordinate starts at -1. That value lies inside both
	 * the latitude and the longitude range.
	 */
	private double mBlLat = -1;
	private double mBlLon = -1;
	private double mTrLat = -1;
	private double mTrLon = -1;

	// Constructor

	public Bound() {
	}

	public Bound(double blLat, double blLon, double trLat, double trLon) {
		mBlLat = blLat;
		mBlLon = blLon;
		mTrLat = trLat;
		mTrLon = trLon;
	}


	// Getters and setters

	/**
	 * @return the blLat
	 */
	public double getBlLat() {
		return mBlLat;
	}

	/**
	 * @param blLat
	 *            the blLat to set
	 */
	public void setBlLat(double blLat) {
		mBlLat = blLat;
	}

	/**
	 * @return the blLon
	 */
	public double getBlLon() {
		return mBlLon;
	}

	/**
	 * @param blLon
	 *            the blLon to set
	 */
	public void setBlLon(double blLon) {
		mBlLon = blLon;
	}

	/**
	 * @return the trLat
	 */
	public double getTrLat() {
		return mTrLat;
	}

	/**
	 * @param trLat
	 *            the trLat to set
	 */
	public void setTrLat(double trLat) {
		mTrLat = trLat;
	}

	/**
	 * @return the trLon
	 */
	public double getTrLon() {
		return mTrLon;
	}

	/**
	 * @param trLon
	 *            the trLon to set
	 */
	public void setTrLon(double trLon) {
		mTrLon = trLon;
	}

}
