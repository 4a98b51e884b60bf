/*
 * Holds the traffic model: a Traffic aggregate of a bound, a status list and a report list, with
 * Status and Report as serializable BaseData entries and Type and FullLocation as parts of each
 * Report. String setters pass values through assignString. The object and list setters swap null
 * for a fresh empty instance, so Report's getType and getFullLocation, and Traffic's getters after
 * the no-argument constructor and setters, return non-null objects. Reports link to statuses by
 * number: getStatus matches a report's Type status against Status ids.
 */
package com.dralarel.jeep.module.tool.traffic.data;

import com.dralarel.jeep.core.data.BaseData;
import com.dralarel.jeep.module.tool.data.Bound;
import com.dralarel.jeep.util.Utils;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class Traffic extends BaseData
{

	private static final long serialVersionUID = 1660164634617866529L;

	private Bound mBound = new Bound();
	private List<Status> mStatuses = new ArrayList<Status>();
	private List<Report> mReports = new ArrayList<Report>();

	public static class Status extends BaseData
	{

		private static final long serialVersionUID = 5778804733788403936L;

		/**
		 * A Status still holding -1 can never be returned by getStatus, which skips any report
		 * whose status is -1.
		 */
		private int mIdServer = -1;
		private String mPin = "";
		private String mText = "";

		public Status()
		{

		}

		public Status(int idServer, String pin, String text)
		{
			setIdServer(idServer);
			setPin(pin);
			setText(text);
		}

		public int getIdServer()
		{
			return mIdServer;
		}

		public void setIdServer(int idServer)
		{
			this.mIdServer = idServer;
		}

		public String getPin()
		{
			return mPin;
		}

		public void setPin(String pin)
		{
			this.mPin = assignString(pin);
		}

		public String getText()
		{
			return mText;
		}

		public void setText(String text)
		{
			this.mText = assignString(text);
		}
	}

	public static class Report extends BaseData
	{

		private static final long serialVersionUID = -8016770509556689315L;

		private String mIdServer = "";
		private String mTime = "";
		private String mShort = "";
		private String mDescription = "";
		/**
		 * Both parts start non-null, and their setters replace null with a new instance, so
		 * callers can chain getType() or getFullLocation() without checks.
		 */
		private FullLocation mFullLocation = new FullLocation();
		private Type mType = new Type();

		public String getIdServer()
		{
			return mIdServer;
		}

		public void setIdServer(String idServer)
		{
			this.mIdServer = assignString(idServer);
		}

		public String getTime()
		{
			return mTime;
		}

		public void setTime(String time)
		{
			this.mTime = assignString(time);
		}

		public String getDescription()
		{
			return mDescription;
		}

		public void setDescription(String description)
		{
			this.mDescription = assignString(description);
		}

		public FullLocation getFullLocation()
		{
			return mFullLocation;
		}

		public void setFullLocation(FullLocation fullLocation)
		{
			this.mFullLocation = fullLocation == null ? new FullLocation() : fullLocation;
		}

		public Type getType()
		{
			return mType;
		}

		public void setType(Type type)
		{
			this.mType = type == null ? new Type() : type;
		}

		public String getShort()
		{
			return mShort;
		}

		public void setShort(String shortType)
		{
			this.mShort = assignString(shortType);
		}

		/**
		 * Non-static inner class: each Type needs an enclosing Report and is created as report.new
		 * Type().
		 */
		public class Type
		{
			private String mCode = "";
			/**
			 * -1 marks a report with no status; getStatus returns null for it without scanning.
			 */
			private int mStatus = -1;
			private String mDescriptionType = "";

			public Type()
			{

			}

			public Type(String code, int status, String descriptionType)
			{
				setCode(code);
				setStatus(status);
				setDescriptionType(descriptionType);
			}

			public String getCode()
			{
				return mCode;
			}

			public void setCode(String code)
			{
				this.mCode = assignString(code);
			}

			public int getStatus()
			{
				return mStatus;
			}

			public void setStatus(int status)
			{
				this.mStatus = status;
			}

			public String getDescriptionType()
			{
				return mDescriptionType;
			}

			public void setDescriptionType(String descriptionType)
			{
				this.mDescriptionType = assignString(descriptionType);
			}
		}

		public class FullLocation
		{
			private String mSuburb = "";
			private String mState = "";
			private String mStreet = "";
			private String mDescriptionLoc = "";
			private int mTmcCode = -1;
			/**
			 * LatLng clamps latitude to [-90, 90] and wraps longitude into [-180, 180), so this
			 * default is held as (90, -160).
			 */
			private LatLng mLocation = new LatLng(200, 200);

			public FullLocation()
			{

			}

			public FullLocation(double latitude, double longitude, String suburb, String state, String street,
					String descriptionLoc, int tmcCode)
			{
				setLocation(new LatLng(latitude, longitude));
				setState(state);
				setStreet(street);
				setSuburb(suburb);
				setDescriptionLoc(descriptionLoc);
				setTmcCode(tmcCode);
			}

			public void setLocation(LatLng location)
			{
				this.mLocation = location;
			}

			public LatLng getLocation()
			{
				return mLocation;
			}

			public int getTmcCode()
			{
				return mTmcCode;
			}

			public void setTmcCode(int tmcCode)
			{
				this.mTmcCode = tmcCode;
			}

			public String getSuburb()
			{
				return mSuburb;
			}

			/**
			 * Builds the address with Utils.getAddress from street, suburb and state, in that
			 * order.
			 */
			public String getAddress()
			{
				return Utils.getAddress(mStreet, mSuburb, mState);
			}

			public void setSuburb(String suburb)
			{
				this.mSuburb = assignString(suburb);
			}

			public String getState()
			{
				return mState;
			}

			public void setState(String state)
			{
				this.mState = assignString(state);
			}

			public String getStreet()
			{
				return mStreet;
			}

			public void setStreet(String street)
			{
				this.mStreet = assignString(street);
			}

			public String getDescriptionLoc()
			{
				return mDescriptionLoc;
			}

			public void setDescriptionLoc(String descriptionLoc)
			{
				this.mDescriptionLoc = assignString(descriptionLoc);
			}
		}
	}

	public Traffic()
	{

	}

	/**
	 * Assigns the arguments as given, without the null replacement that the setters apply.
	 */
	public Traffic(Bound bound, List<Status> statuses, List<Report> reports)
	{
		this.mBound = bound;
		this.mStatuses = statuses;
		this.mReports = reports;
	}

	public Bound getBound()
	{
		return mBound;
	}

	public void setBound(Bound bound)
	{
		this.mBound = bound == null ? new Bound() : bound;
	}

	public List<Status> getStatuses()
	{
		return mStatuses;
	}

	public void setStatuses(List<Status> statuses)
	{
		this.mStatuses = statuses == null ? new ArrayList<Status>() : statuses;
	}

	public List<Report> getReports()
	{
		return mReports;
	}

	public void setReports(List<Report> reports)
	{
		this.mReports = reports == null ? new ArrayList<Report>() : reports;
	}

	/**
	 * Linear search that returns the first Status whose id equals the report's type status. For
	 * example, status 3 against ids [1, 3, 3] returns the first id-3 entry. A status with no
	 * match, or a status of -1, gives null, and a null report throws.
	 */
	public Status getStatus(Report report)
	{
		int stt = report.getType().getStatus();
		if (stt != -1)
		{
			for (Status s : mStatuses)
			{
				if (stt == s.getIdServer())
					return s;
			}
		}

		return null;
	}


}
