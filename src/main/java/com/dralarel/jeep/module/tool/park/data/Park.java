/*
 * Holds one park: identity and name, address parts, a location, opening hours, a list of service
 * names and a list of rate tables whose rows are left/right text pairs. Hour, Rate and Detail are
 * inner classes, so each needs an enclosing instance, as in park.new Rate(...) or rate.new
 * Detail(...). Most string setters route through assignString. The list, Hour and location setters
 * replace null with a fresh default, so those getters never return null. Getters hand out the live
 * lists, which the network tasks and ParkSqlite fill in place.
 */
package com.dralarel.jeep.module.tool.park.data;

import com.dralarel.jeep.core.data.BaseData;
import com.dralarel.jeep.util.Utils;
import com.google.android.gms.maps.model.LatLng;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Park extends BaseData {

    private static final long serialVersionUID = 4899852920448874649L;

    /**
     * Day and time text for the opening hours; both start empty and are set through assignString.
     */
    public class Hour implements Serializable {
        private static final long serialVersionUID = 3189647542369939358L;
        private String mDayString = "";
        private String mTimeString = "";

        public Hour() {
        }

        public Hour(String dayString, String timeString) {
            setDayString(dayString);
            setTimeString(timeString);
        }

        public String getDayString() {
            return mDayString;
        }

        public void setDayString(String day) {
            mDayString = Park.assignString(day);
        }

        public String getTimeString() {
            return mTimeString;
        }

        public void setTimeString(String time) {
            mTimeString = Park.assignString(time);
        }
    }

    /**
     * One rate table: a heading, a description and its rows as Detail pairs.
     */
    public class Rate implements Serializable {
        private static final long serialVersionUID = 9179226536276432616L;
        private String mHeading = "";
        private String mDescription = "";

        private List<Detail> mDetails = new ArrayList<>();

        /**
         * One row of a rate table. ParkSqlite writes an empty right text as "FREE", so a row read
         * back from the database has "FREE" there rather than an empty string.
         */
        public class Detail implements Serializable {
            private static final long serialVersionUID = 823250737237839304L;
            private String mLeft = "";
            private String mRight = "";

            public Detail() {
            }

            public Detail(String left, String right) {
                setLeft(left);
                setRight(right);
            }

            public String getLeft() {
                return mLeft;
            }

            public void setLeft(String left) {
                mLeft = Park.assignString(left);
            }

            public String getRight() {
                return mRight;
            }

            public void setRight(String right) {
                mRight = Park.assignString(right);
            }
        }

        public Rate(String heading, String description, List<Detail> details) {
            setHeading(heading);
            setDescription(description);
            setDetails(details);
        }

        public String getHeading() {
            return mHeading;
        }

        public void setHeading(String heading) {
            mHeading = Park.assignString(heading);
        }

        public String getDescription() {
            return mDescription;
        }

        public void setDescription(String description) {
            mDescription = Park.assignString(description);
        }

        public List<Detail> getDetails() {
            return mDetails;
        }

        public void setDetails(List<Detail> details) {
            // A null list is replaced with an empty one. Any other list is kept by reference, so
            // later changes made by the caller show in this rate.
            mDetails = details == null ? new ArrayList<>() : details;
        }

    }

    private String mIdServer = "";
    private String mName = "";
    private String mOperator = "";
    private String mStreet = "";
    private String mSuburb = "";
    private String mState = "";
    private String mNearby = "";
    private String mHeight = "";
    private String mDecription = "";

    /**
     * This is the default both here and for setLocation(null). LatLng clamps latitude to 90 and
     * wraps longitude into the range -180 to 180, so the value reads back as 90, -160 rather than
     * 200, 200, and ParkSqlite stores those numbers.
     */
    private LatLng mLocation = new LatLng(200, 200);
    private Hour mHour = new Hour();

    private List<String> mServices = new ArrayList<>();
    private List<Rate> mRates = new ArrayList<>();

    public Park() {
    }

    /**
     * Every argument goes through its setter, so null arguments get the same defaults as they
     * would with the single setters.
     */
    public Park(String id, String name, String operator, String street, String suburb, String state, String nearby, String height, LatLng value, List<String> mServices, Hour mHour, List<Rate> mRates, String decription) {
        setIdServer(id);
        setName(name);
        setOperator(operator);
        setStreet(street);
        setSuburb(suburb);
        setState(state);
        setNearby(nearby);
        setHeight(height);
        setLocation(value);
        setServices(mServices);
        setHour(mHour);
        setRates(mRates);
        setDescription(decription);
    }

    public String getIdServer() {
        return mIdServer;
    }

    public void setIdServer(String idServer) {
        mIdServer = assignString(idServer);
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = assignString(name);
    }

    public String getOperator() {
        return mOperator;
    }

    public void setOperator(String operator) {
        mOperator = assignString(operator);
    }

    public String getStreet() {
        return mStreet;
    }

    public void setStreet(String street) {
        mStreet = assignString(street);
    }

    public String getSuburb() {
        return mSuburb;
    }

    public void setSuburb(String suburb) {
        mSuburb = assignString(suburb);
    }

    public String getState() {
        return mState;
    }

    public void setState(String state) {
        mState = assignString(state);
    }

    public String getNearby() {
        return mNearby;
    }

    public void setNearby(String nearby) {
        mNearby = assignString(nearby);
    }

    public String getHeight() {
        return mHeight;
    }

    public void setHeight(String height) {
        // Unlike most string setters, this stores the value as given, so the field can become null
        // even though it starts empty.
        mHeight = height;
    }

    public LatLng getLocation() {
        return mLocation;
    }

    public void setLocation(LatLng location) {
        mLocation = location == null ? new LatLng(200, 200) : location;
    }

    public List<String> getServices() {
        return mServices;
    }

    public void setServices(List<String> services) {
        mServices = services == null ? new ArrayList<>() : services;
    }

    public Hour getHour() {
        return mHour;
    }

    public void setHour(Hour hour) {
        mHour = hour == null ? new Hour() : hour;
    }

    public List<Rate> getRates() {
        return mRates;
    }

    public void setRates(List<Rate> rates) {
        // Same rule as setServices: null becomes an empty list, and any other list is kept by
        // reference.
        mRates = rates == null ? new ArrayList<>() : rates;
    }

    public String getDecription() {
        return mDecription;
    }

    public void setDescription(String decription) {
        // Stored as given without assignString, so null is kept; the matching getter is
        // getDecription.
        mDecription = decription;
    }

    public CharSequence getAddress(){
        return Utils.getAddress(mStreet,mSuburb,mState);
    }

}
