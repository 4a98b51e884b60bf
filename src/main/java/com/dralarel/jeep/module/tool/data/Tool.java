/*
 * Holds one tool entry with its name, order, href, icon and images, plus an integer type derived
 * from the href. setHref sets the type by looking for fixed substrings in the href, so each call
 * to it overwrites any type set earlier through setType. The type constants run from 0 to 4.
 */
package com.dralarel.jeep.module.tool.data;

import com.dralarel.jeep.core.data.BaseData;

public class Tool extends BaseData {

    public final static int TYPE_TRAFFIC = 0;
    public final static int TYPE_FUEL_FINDER = 1;
    public final static int TYPE_PARKING_FINDER = 2;
    public final static int TYPE_SURF_REPORT = 3;
    public final static int TYPE_SNOW_REPORT = 4;

    private static final long serialVersionUID = -5603724328679044727L;

    private String mName = "";
    private int mOrder = -1;
    private String mHref = "";
    private String mIcon = "";
    private String mImageGrid = "";
    private String mImage = "";

    /**
     * Starts as 0, which equals TYPE_TRAFFIC, until setHref or setType changes it.
     */
    private int mType = 0;

    private final static String TYPE_FUEL_FINDER_STR = "fuel";
    private final static String TYPE_PARKING_FINDER_STR = "parking";
    private final static String TYPE_SURF_REPORT_STR = "surf";
    private final static String TYPE_TRAFFIC_STR = "traffic";

    // Constructor

    public Tool() {
    }

    public Tool(String name, int order, String href, String icon, String imageGrid, String image) {
        // setHref runs here and nothing after it sets the type, so a Tool built this way gets its
        // type from href alone.
        setHref(href);
        setIcon(icon);
        setImage(image);
        setImageGrid(imageGrid);
        setName(name);
        setOrder(order);
    }

    // Getters and setters

    /**
     * @return the order
     */
    public int getOrder() {
        return mOrder;
    }

    /**
     * @param order the order to set
     */
    public void setOrder(int order) {
        mOrder = order;
    }

    /**
     * @return the href
     */
    public String getHref() {
        return mHref;
    }

    /**
     * @param href the href to set; also derives the tool type from it
     */
    public void setHref(String href) {
        mHref = assignString(href);
        // Checks run in a fixed order and the first match wins, so an href containing both
        // "parking" and "traffic" becomes TYPE_PARKING_FINDER. The match is case-sensitive, so
        // "Fuel" does not count. Any href matching none of them, including an empty one, becomes
        // TYPE_SNOW_REPORT.
        if(mHref.contains(TYPE_FUEL_FINDER_STR)){
            mType = TYPE_FUEL_FINDER;
        }
        else if(mHref.contains(TYPE_PARKING_FINDER_STR)){
            mType = TYPE_PARKING_FINDER;
        }
        else if(mHref.contains(TYPE_SURF_REPORT_STR)){
            mType = TYPE_SURF_REPORT;
        }
        else if(mHref.contains(TYPE_TRAFFIC_STR)){
            mType = TYPE_TRAFFIC;
        }
        else{
            mType = TYPE_SNOW_REPORT;
        }
    }

    /**
     * @return the icon
     */
    public String getIcon() {
        return mIcon;
    }

    /**
     * @param icon the icon to set
     */
    public void setIcon(String icon) {
        mIcon = assignString(icon);
    }

    /**
     * @return the imageGrid
     */
    public String getImageGrid() {
        return mImageGrid;
    }

    /**
     * @param imageGrid the imageGrid to set
     */
    public void setImageGrid(String imageGrid) {
        mImageGrid = assignString(imageGrid);
    }

    /**
     * @return the image
     */
    public String getImage() {
        return mImage;
    }

    /**
     * @param image the image to set
     */
    public void setImage(String image) {
        mImage = assignString(image);
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = assignString(name);
    }

    public int getType() {
        return mType;
    }

    public void setType(int type) {
        // Stores the value as given, with no range check against the 0 to 4 constants; a later
        // setHref replaces it.
        mType = type;
    }
}
