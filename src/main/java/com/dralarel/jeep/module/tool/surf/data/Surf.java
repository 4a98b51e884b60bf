/*
 * Holds one surf spot's forecast: name, slug, current and issued times, a favourite flag, solid
 * and faded ratings, a tide list, and nested Wind, Swell, Condition and FullLocation values. The
 * list and the nested objects start as fresh instances, and their setters swap a null argument for
 * a new default one. As a result getTides, getWind, getSwell, getCondition and getFullLocation
 * never return null, so the list adapter and the SQLite mapper can chain straight into them.
 * Integer fields of the nested types use -1 for a value not yet set, and getWindSpeedString is
 * derived from the Wind on first read and then cached.
 */
package com.dralarel.jeep.module.tool.surf.data;

import android.text.TextUtils;

import com.dralarel.jeep.core.data.BaseData;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class Surf extends BaseData {
	private static final long serialVersionUID = -6989500514003530570L;
	/**
	 * Weather summary with an icon URL, a maximum temperature and its unit string. The temperature
	 * stays -1 until set, and the list adapter prints the number as is, so an unset value shows as
	 * "-1".
	 */
	public static class Condition{
		private String mIconUrl = "";
		private int mMaxTemperature = -1;
		private String mUnit = "";

		public Condition(){
			
		}
		
		public Condition(String iconUrl, int maxTemperatures, String unit) {
			super();
			this.setIconUrl(iconUrl);
			this.setMaxTemperature(maxTemperatures);
			this.setUnit(unit);
		}

		public String getIconUrl() {
			return mIconUrl;
		}

		public void setIconUrl(String iconUrl) {
			this.mIconUrl = assignString(iconUrl);
		}

		public int getMaxTemperature() {
			return mMaxTemperature;
		}

		public void setMaxTemperature(int maxTemperatures) {
			this.mMaxTemperature = maxTemperatures;
		}

		public String getUnit() {
			return mUnit;
		}

		public void setUnit(String unit) {
			this.mUnit = assignString(unit);
		}
	}
	/**
	 * Place data made of a display name, a map image URL and coordinates. Unlike the string
	 * fields, mLocation stays null after the no-argument constructor, so getLocation needs a null
	 * check.
	 */
	public static class FullLocation {
		private String mName = "";
		private String mMapImageUrl = "";
		private LatLng mLocation = null;
		
		public FullLocation(){
			
		}
		public FullLocation(double lat, double lng, String name,
				String mapImageUrl) {
			super();
			this.setLocation(new LatLng(lat, lng));
			this.setMapImageUrl(mapImageUrl);
			this.setName(name);
		}

		public void setLocation(LatLng mLocation) {
			this.mLocation = mLocation;
		}
		
		public LatLng getLocation() {
			return mLocation;
		}
		public String getName() {
			return mName;
		}
		public void setName(String name) {
			this.mName = assignString(name);
		}
		public String getMapImageUrl() {
			return mMapImageUrl;
		}
		public void setMapImageUrl(String mapImageUrl) {
			this.mMapImageUrl = assignString(mapImageUrl);
		}
	}
	/**
	 * Swell details kept as display strings, plus a direction in degrees that is -1 when unknown.
	 * The list adapter shows only the summary.
	 */
	public static class Swell {
		private String mIcon = "";
		private String mSummary = "";
		private String mPeriod = "";
		private int mDegrees = -1;
		
		public Swell(){
			
		}

		public Swell(String icon, String summary, String period, int degrees) {
			super();
			this.setIcon(icon);
			this.setSummary(summary);
			this.setPeriod(period);
			this.setDegrees(degrees);
		}

		public String getIcon() {
			return mIcon;
		}

		public void setIcon(String icon) {
			this.mIcon = assignString(icon);
		}

		public String getSummary() {
			return mSummary;
		}

		public void setSummary(String summary) {
			this.mSummary = assignString(summary);
		}

		public String getPeriod() {
			return mPeriod;
		}

		public void setPeriod(String period) {
			this.mPeriod = assignString(period);
		}

		public int getDegrees() {
			return mDegrees;
		}

		public void setDegrees(int degrees) {
			this.mDegrees = degrees;
		}
	}

	public static class Tide {
		private String mLabel = "";
		private String mTime = "";
		private String mHeight = "";
		private boolean mIsHigh = false;

		public Tide() {

		}

		public Tide(String label, String time, String height, boolean isHigh) {
			super();
			this.setHeight(height);
			this.setHigh(isHigh);
			this.setLabel(label);
			this.setTime(time);
		}

		public String getLabel() {
			return mLabel;
		}

		public void setLabel(String label) {
			this.mLabel = assignString(label);
		}

		public String getTime() {
			return mTime;
		}

		public void setTime(String time) {
			this.mTime = assignString(time);
		}

		public String getHeight() {
			return mHeight;
		}

		public void setHeight(String height) {
			this.mHeight = assignString(height);
		}

		public boolean isHigh() {
			return mIsHigh;
		}

		public void setHigh(boolean isHigh) {
			this.mIsHigh = isHigh;
		}
	}

	/**
	 * Wind values, each -1 until set. The three-argument constructor sets degrees, speed and unit
	 * but not direction, so direction stays -1 unless setDirection is called. The list adapter
	 * rotates its arrow by direction + 180, which gives 179 degrees for that default.
	 */
	public static class Wind {
		private int mDegrees = -1;
		private int mDirection = -1;
		private int mSpeed = -1;
		private String mUnit = "";

		public Wind(){
			
		}
		
		public Wind(int degrees, int speed, String unit) {
			super();
			this.setDegrees(degrees);
			this.setSpeed(speed);
			this.setUnit(unit);
		}

		public int getDegrees() {
			return mDegrees;
		}

		public void setDegrees(int degrees) {
			this.mDegrees = degrees;
		}

		public int getSpeed() {
			return mSpeed;
		}

		public void setSpeed(int speed) {
			this.mSpeed = speed;
		}

		public String getUnit() {
			return mUnit;
		}

		public void setUnit(String unit) {
			this.mUnit = assignString(unit);
		}

		public int getDirection() {
			return mDirection;
		}

		public void setDirection(int mDirection) {
			this.mDirection = mDirection;
		}
	}


	private String mName = "";
	private String mSlug = "";
	/**
	 * The constructor's time argument and setTime/getTime use this field. mTimeIssuedAt is set
	 * only through its own setter.
	 */
	private String mCurrentTime = "";
	private String mTimeIssuedAt = "";
	private boolean mIsFavourite = false;
	/**
	 * Cache for getWindSpeedString; an empty value means it has not been built yet.
	 */
	private String mWindSpeedString = "";
	/**
	 * Star counts. The list adapter draws one red star per solid point, then one black star per
	 * faded point.
	 */
	private int mSolidRating = 0;
	private int mFadedRating = 0;
	private List<Tide> mTides = new ArrayList<Tide>();
	private Wind mWind = new Wind();
	private Swell mSwell = new Swell();
	private Condition mCondition = new Condition();
	private FullLocation mFullLocation = new FullLocation();
	
	public Surf() {
		
	}

	/**
	 * Routes every argument through its setter, so null nested values become defaults. The wind
	 * speed text and the issue time are left empty.
	 */
	public Surf(String name, String slug, String time, boolean isFavourite,
			int solidRatings, int fadedRatings, List<Tide> tides, Wind wind,
			Swell swell, Condition condition, FullLocation fullLocation) {
		super();
		this.setCondition(condition);
		this.setFadedRating(fadedRatings);
		this.setFavourite(isFavourite);
		this.setFullLocation(fullLocation);
		this.setName(name);
		this.setSlug(slug);
		this.setSolidRating(solidRatings);
		this.setSwell(swell);
		this.setTides(tides);
		this.setTime(time);
		this.setWind(wind);
	}

	public String getName() {
		return mName;
	}

	public void setName(String spotName) {
		this.mName = assignString(spotName);
	}

	public String getSlug() {
		return mSlug;
	}

	public void setSlug(String slug) {
		this.mSlug = assignString(slug);
	}

	public String getTime() {
		return mCurrentTime;
	}

	public void setTime(String time) {
		this.mCurrentTime = assignString(time);
	}

	public boolean isFavourite() {
		return mIsFavourite;
	}

	public void setFavourite(boolean isFavourite) {
		this.mIsFavourite = isFavourite;
	}

	public int getSolidRating() {
		return mSolidRating;
	}

	public void setSolidRating(int solidRating) {
		this.mSolidRating = solidRating;
	}

	public int getFadedRating() {
		return mFadedRating;
	}

	public void setFadedRating(int fadedRating) {
		this.mFadedRating = fadedRating;
	}

	public List<Tide> getTides() {
		return mTides;
	}

	public void setTides(List<Tide> tides) {
		this.mTides = tides != null ? tides : new ArrayList<Surf.Tide>();
	}

	public Wind getWind() {
		return mWind;
	}

	public void setWind(Wind wind) {
		this.mWind = wind != null ? wind : new Wind();
	}

	public Swell getSwell() {
		return mSwell;
	}

	public void setSwell(Swell swell) {
		this.mSwell = swell != null ? swell : new Swell();
	}

	public Condition getCondition() {
		return mCondition;
	}

	public void setCondition(Condition condition) {
		this.mCondition = condition != null ? condition : new Condition();
	}

	public FullLocation getFullLocation() {
		return mFullLocation;
	}

	public void setFullLocation(FullLocation fullLocation) {
		this.mFullLocation = fullLocation != null ? fullLocation
				: new FullLocation();
	}
	
	/**
	 * Builds the text lazily by joining speed and unit with no space, so speed 12 with unit "kts"
	 * gives "12kts", and stores it so later calls skip the work. While speed is -1, the stored
	 * value is returned unchanged; by default that value is empty. Because of the cache, changes
	 * to the Wind after the first read are not reflected until setWindSpeedString resets the text
	 * to empty or null.
	 */
	public String getWindSpeedString() {
		if(TextUtils.isEmpty(mWindSpeedString) && mWind.getSpeed() != -1){
			mWindSpeedString = mWind.getSpeed() + mWind.getUnit();
		}
		return mWindSpeedString;
	}

	/**
	 * Stores the argument without assignString. The getter treats null like empty and rebuilds the
	 * text from the wind when a speed is set.
	 */
	public void setWindSpeedString(String mWindSpeedString) {
		this.mWindSpeedString = mWindSpeedString;
	}

	public String getTimeIssuedAt() {
		return mTimeIssuedAt;
	}

	public void setTimeIssuedAt(String mTimeIssuedAt) {
		this.mTimeIssuedAt = assignString(mTimeIssuedAt);
	}
}
