package com.dralarel.jeep.module.tool.data;

import android.text.TextUtils;

import com.dralarel.jeep.core.data.BaseData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Parsed settings payload. All strings start empty, and the links list and the four providers
 * start as new instances.
 */
public class Setting extends BaseData {

    private static final long serialVersionUID = -1653894892348488646L;

    private String mHeading = "";
    private String mAlert = "";
    private String mAgree = "";
    private String mUpdated = "";

    private String mMenuLink = "";
    private String mMenuName = "";


    private String mVideoPlayImageUrl = "";
    private String mServiceDefaultText = "";

    // Links
    private List<Link> mLinks;

    // Map download settings, includes pin number and map refresh timeout
    private MapDownloadData mMapDownloadData;

    // Service map providers
    private Provider mFuelProvider;
    private Provider mParkingProvider;
    private Provider mTrafficProvider;
    private Provider mSurfProvider;

    // Constructor

    public Setting() {
        // The map data is created here, so getMapDownloadData returns an object until
        // setMapDownloadData is given null.
        mLinks = new ArrayList<Link>();
        mFuelProvider = new Provider();
        mMapDownloadData = new MapDownloadData();
        mParkingProvider = new Provider();
        mTrafficProvider = new Provider();
        mSurfProvider = new Provider();
    }

    // Custom classes

    public class Link implements Serializable {
        /**
         * Inner class, created with setting.new Link(). Both setters pass values through
         * assignString.
         */
        private String mUrl = "";
        private String mCaption = "";

        public Link() {
        }

        public Link(String caption, String url) {
            setCaption(caption);
            setUrl(url);
        }

        /**
         * @return the url
         */
        public String getUrl() {
            return mUrl;
        }

        /**
         * @param url the url to set
         */
        public void setUrl(String url) {
            mUrl = assignString(url);
        }

        /**
         * @return the caption
         */
        public String getCaption() {
            return mCaption;
        }

        /**
         * @param caption the caption to set
         */
        public void setCaption(String caption) {
            mCaption = assignString(caption);
        }

    }

    public class Provider implements Serializable {
        /**
         * Fields start empty, so a provider whose JSON block is absent reads back as empty
         * strings.
         */
        private String mUrl = "";
        private String mImage = "";
        private String mName = "";

        public String getUrl() {
            return mUrl;
        }

        public void setUrl(String url) {
            mUrl = assignString(url);
        }

        public String getImage() {
            return mImage;
        }

        public void setImage(String image) {
            mImage = assignString(image);
        }

        public String getName() {
            return mName;
        }

        public void setName(String name) {
            mName = assignString(name);
        }

    }

    // Getters and setters

    /**
     * @return the mHeading
     */
    public String getHeading() {
        return mHeading;
    }

    /**
     * @param heading
     *            the mHeading to set
     */
    public void setHeading(String heading) {
        mHeading = assignString(heading);
    }

    /**
     * @return the mAlert
     */
    public String getAlert() {
        return mAlert;
    }

    /**
     * @param alert
     *            the mAlert to set
     */
    public void setAlert(String alert) {
        mAlert = assignString(alert);
    }

    /**
     * @return the mAgree
     */
    public String getAgree() {
        return mAgree;
    }

    /**
     * @param agree
     *            the mAgree to set
     */
    public void setAgree(String agree) {
        mAgree = assignString(agree);
    }

    /**
     * @return the mUpdated
     */
    public String getUpdated() {
        return mUpdated;
    }

    /**
     * @param updated
     *            the mUpdated to set
     */
    public void setUpdated(String updated) {
        mUpdated = assignString(updated);
    }

    /**
     * @return the mLinks
     */
    public List<Link> getLinks() {
        return mLinks;
    }

    /**
     * @param links
     *            the mLinks to set
     */
    public void setLinks(List<Link> links) {
        // A null list is replaced with a new empty one, so getLinks never returns null.
        mLinks = links == null ? new ArrayList<Link>() : links;
    }

    /**
     * @return the mFuelProvider
     */
    public Provider getFuelProvider() {
        return mFuelProvider;
    }

    /**
     * @param fuelProvider
     *            the mFuelProvider to set
     */
    public void setFuelProvider(Provider fuelProvider) {
        // Null becomes a new empty Provider. The parking, traffic and surf setters follow the same
        // rule, so provider getters never return null.
        mFuelProvider = fuelProvider == null ? new Provider() : fuelProvider;
    }

    /**
     * @return the mParkingProvider
     */
    public Provider getParkingProvider() {
        return mParkingProvider;
    }

    /**
     * @param parkingProvider
     *            the mParkingProvider to set
     */
    public void setParkingProvider(Provider parkingProvider) {
        mParkingProvider = parkingProvider == null ? new Provider() : parkingProvider;
    }

    /**
     * @return the mTrafficProvider
     */
    public Provider getTrafficProvider() {
        return mTrafficProvider;
    }

    /**
     * @param trafficProvider
     *            the mTrafficProvider to set
     */
    public void setTrafficProvider(Provider trafficProvider) {
        mTrafficProvider = trafficProvider == null ? new Provider() : trafficProvider;
    }

    /**
     * @return the mSurfProvider
     */
    public Provider getSurfProvider() {
        return mSurfProvider;
    }

    /**
     * @param surfProvider
     *            the mSurfProvider to set
     */
    public void setSurfProvider(Provider surfProvider) {
        mSurfProvider = surfProvider == null ? new Provider() : surfProvider;
    }

    public String print() {
        // Summary string. It leaves out the menu, video, service and map fields.
        return "Agree = " + mAgree + "; mAlert = " + mAlert + "; mHeading = " + mHeading + "; mUpdated = " + mUpdated + "; total link = " + mLinks.size() + "; " +
                "Fuel name = " + mFuelProvider.getName() + "; Parking name = " + mParkingProvider.getName() + "; " +
                "Surf name = " + mSurfProvider.getName() + "; Traffic name = " + mTrafficProvider.getName();
    }

    /**
     * @return the mMenuLink
     */
    public String getMenuLink() {
        // The getter applies the default as well, so an empty field reads back as the default link
        // however it got there. The field is overwritten on the first read.
        if(TextUtils.isEmpty(mMenuLink)){
            mMenuLink = "http://m.carbrand.example/";
        }
        return mMenuLink;
    }

    /**
     * @param menuLink the mMenuLink to set
     */
    public void setMenuLink(String menuLink) {
        mMenuLink = TextUtils.isEmpty(menuLink) ? "http://m.carbrand.example/" : menuLink;
    }

    /**
     * @return the mMenuName
     */
    public String getMenuName() {
        // The same fallback on read applies to the menu name.
        if(TextUtils.isEmpty(mMenuName)){
            mMenuName = "Car Brand Online";
        }
        return mMenuName;
    }

    /**
     * @param menuName the mMenuName to set
     */
    public void setMenuName(String menuName) {
        mMenuName = TextUtils.isEmpty(menuName) ? "Car Brand Online" : menuName;
    }

    public MapDownloadData getMapDownloadData() {
        return mMapDownloadData;
    }

    public void setMapDownloadData(MapDownloadData mapDownloadData) {
        // Unlike the provider and links setters, this one stores null as given.
        mMapDownloadData = mapDownloadData;
    }

    public String getVideoPlayImageUrl() {
        return mVideoPlayImageUrl;
    }

    public void setVideoPlayImageUrl(String mVideoPlayImageUrl) {
        this.mVideoPlayImageUrl = assignString(mVideoPlayImageUrl);
    }

    public String getServiceDefaultText() {
        return mServiceDefaultText;
    }

    public void setServiceDefaultText(String mServiceText) {
        this.mServiceDefaultText = assignString(mServiceText);
    }
}
