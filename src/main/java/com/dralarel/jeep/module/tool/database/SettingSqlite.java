/*
 * Stores a Setting record as one row of the "setting" table by filling the BaseSQLite hooks:
 * getTableName names the table, getAllColumns lists 25 name/type pairs, getAllColumnValues turns a
 * record into 25 strings in that same order, and cursorToData rebuilds a record from a cursor row
 * by looking each column up by name. The record's list of links has no column of its own. It is
 * flattened into one "|"-separated text value on the way in and split back into caption/url pairs
 * on the way out. Adding a field means changing the column list, the value array and its size, and
 * the cursor reader together.
 */
package com.dralarel.jeep.module.tool.database;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.dralarel.jeep.core.database.BaseSQLite;
import com.dralarel.jeep.module.tool.data.Setting;

public class SettingSqlite extends BaseSQLite<Setting> {

    private static final String	COLUMN_AGREE = "agree";
    private static final String	COLUMN_ALERT = "alert";
    private static final String	COLUMN_HEADING = "heading";
    private static final String	COLUMN_UPDATED = "updated";
    private static final String	COLUMN_LINKS = "links";
    private static final String COLUMN_FUEL_IMAGE = "fuel_image";
    private static final String COLUMN_FUEL_URL = "fuel_url";
    private static final String COLUMN_FUEL_NAME = "fuel_name";
    private static final String COLUMN_MENU_LINK = "menu_link";
    private static final String COLUMN_MENU_NAME = "menu_name";
    private static final String COLUMN_PARKING_IMAGE = "parking_image";
    private static final String COLUMN_PARKING_URL = "parking_url";
    private static final String COLUMN_PARKING_NAME = "parking_name";
    private static final String COLUMN_SURF_IMAGE = "surf_image";
    private static final String COLUMN_SURF_URL = "surf_url";
    private static final String COLUMN_SURF_NAME = "surf_name";
    private static final String COLUMN_TRAFFIC_IMAGE = "traffic_image";
    private static final String COLUMN_TRAFFIC_URL = "traffic_url";
    private static final String COLUMN_TRAFFIC_NAME = "TRAFFIC_name";
    private static final String COLUMN_MAP_FUEL_JUDGE = "map_fuel";
    private static final String COLUMN_MAP_PARK_JUDGE = "map_park";
    private static final String	COLUMN_MAP_MAX_PIN = "max_pin";
    private static final String COLUMN_MAP_TIME_REFRESH = "time_refresh";
    private static final String COLUMN_VIDEO_PLAY_IMAGE_URL = "video_play_image_url";
    private static final String COLUMN_SEVICE_DEFAULT_TEXT = "service_text";

    public SettingSqlite(Context context) {
        super(context);
    }

    public SettingSqlite() {
        super();
    }

    /**
     * Separator between captions and URLs in the links column; cursorToData wraps it in brackets
     * before splitting because a bare "|" is regex alternation, not a literal character.
     */
    private static final String LINK_SEPARATE = "|";

    /* (non-Javadoc)
     * @see com.dralarel.jeep.core.database.BaseSQLite#getTableName()
     */
    @Override
    public String getTableName() {
        return "setting";
    }

    /* (non-Javadoc)
     * @see com.dralarel.jeep.core.database.BaseSQLite#getAllColumns()
     */
    @Override
    public String[][] getAllColumns() {

        // The order here is the slot order getAllColumnValues must fill; the four map settings are
        // declared integer while every other column is text.
        String[][] setting = new String[][] {
                { COLUMN_AGREE, "text" },
                { COLUMN_ALERT, "text" },
                { COLUMN_HEADING, "text" },
                { COLUMN_UPDATED, "text" },
                { COLUMN_LINKS, "text" },
                { COLUMN_FUEL_IMAGE, "text" },
                { COLUMN_FUEL_URL, "text" },
                { COLUMN_FUEL_NAME, "text" },
                { COLUMN_MENU_LINK, "text" },
                { COLUMN_MENU_NAME, "text" },
                { COLUMN_PARKING_IMAGE, "text" },
                { COLUMN_PARKING_URL, "text" },
                { COLUMN_PARKING_NAME, "text" },
                { COLUMN_SURF_IMAGE, "text" },
                { COLUMN_SURF_URL, "text" },
                { COLUMN_SURF_NAME, "text" },
                { COLUMN_TRAFFIC_IMAGE, "text" },
                { COLUMN_TRAFFIC_URL, "text" },
                { COLUMN_TRAFFIC_NAME, "text" },
                { COLUMN_MAP_FUEL_JUDGE, "integer" },
                { COLUMN_MAP_PARK_JUDGE, "integer" },
                { COLUMN_MAP_MAX_PIN, "integer" },
                { COLUMN_MAP_TIME_REFRESH, "integer" },
                { COLUMN_VIDEO_PLAY_IMAGE_URL, "text" },
                { COLUMN_SEVICE_DEFAULT_TEXT, "text" }
        };

        return setting;
    }

    @Override
    public String[] getAllColumnValues(Setting record) {

        // Builds "caption|url|caption|url..." from the links that pass the filter; with no links,
        // or none passing, the column is written as an empty string, never null.
        String links = "";
        for (int index = 0; index < record.getLinks().size(); index ++) {
            Setting.Link link = record.getLinks().get(index);
            // A link is kept only if its caption is non-empty and its URL is at least 8 characters
            // long, so a 7-character URL is dropped without notice. The calls on getLinks() here,
            // and below on each provider and on the map download data, need those objects to be
            // non-null.
            if(!TextUtils.isEmpty(link.getCaption()) && !TextUtils.isEmpty(link.getUrl()) && link.getUrl().length() >= 8) {
                /* 0 or 1 */
                if(TextUtils.isEmpty(links)) {
                    links += link.getCaption() + LINK_SEPARATE + link.getUrl();
                } else { /* 2+ */
                    links += LINK_SEPARATE + link.getCaption() + LINK_SEPARATE + link.getUrl();
                }
            }
        }

        int index = 0;
        // Positional array: slot n must hold the value for column n of getAllColumns, and its size
        // must match the 25 declared columns.
        String[] values = new String[25];
        values[index++] = record.getAgree();
        values[index++] = record.getAlert();
        values[index++] = record.getHeading();
        values[index++] = record.getUpdated();
        values[index++] = links;
        values[index++] = record.getFuelProvider().getImage();
        values[index++] = record.getFuelProvider().getUrl();
        values[index++] = record.getFuelProvider().getName();
        values[index++] = record.getMenuLink();
        values[index++] = record.getMenuName();
        values[index++] = record.getParkingProvider().getImage();
        values[index++] = record.getParkingProvider().getUrl();
        values[index++] = record.getParkingProvider().getName();
        values[index++] = record.getSurfProvider().getImage();
        values[index++] = record.getSurfProvider().getUrl();
        values[index++] = record.getSurfProvider().getName();
        values[index++] = record.getTrafficProvider().getImage();
        values[index++] = record.getTrafficProvider().getUrl();
        values[index++] = record.getTrafficProvider().getName();
        // Integer fields are stored as their decimal text, for example 30 becomes "30", and
        // cursorToData reads them back with getInt.
        values[index++] = record.getMapDownloadData().getFudgeFactorFuel() +"";
        values[index++] = record.getMapDownloadData().getFudgeFactorPark() + "";
        values[index++] = record.getMapDownloadData().getMaxPin() +"";
        values[index++] = record.getMapDownloadData().getTimeRefresh() +"";
        values[index++] = record.getVideoPlayImageUrl();
        values[index++] = record.getServiceDefaultText();

        return values;
    }

    /* (non-Javadoc)
     * @see com.dralarel.jeep.core.database.BaseSQLite#cursorToData(android.database.Cursor)
     */
    @Override
    protected Setting cursorToData(Cursor cursor) {

        Setting setting = new Setting();
        // The row id comes from an "_id" column that getAllColumns does not declare; every other
        // column is looked up by name, so the order of these reads need not follow getAllColumns.
        setting.setIdDb(cursor.getLong(cursor.getColumnIndex("_id")));
        setting.setAgree(cursor.getString(cursor.getColumnIndex(COLUMN_AGREE)));
        setting.setAlert(cursor.getString(cursor.getColumnIndex(COLUMN_ALERT)));
        setting.setHeading(cursor.getString(cursor.getColumnIndex(COLUMN_HEADING)));
        setting.setUpdated(cursor.getString(cursor.getColumnIndex(COLUMN_UPDATED)));
        setting.setMenuLink(cursor.getString(cursor.getColumnIndex(COLUMN_MENU_LINK)));
        setting.setMenuName(cursor.getString(cursor.getColumnIndex(COLUMN_MENU_NAME)));
        setting.getMapDownloadData().setFudgeFactorFuel(cursor.getInt(cursor.getColumnIndex(COLUMN_MAP_FUEL_JUDGE)));
        setting.getMapDownloadData().setFudgeFactorPark(cursor.getInt(cursor.getColumnIndex(COLUMN_MAP_PARK_JUDGE)));
        setting.getMapDownloadData().setMaxPin(cursor.getInt(cursor.getColumnIndex(COLUMN_MAP_MAX_PIN)));
        setting.getMapDownloadData().setTimeRefresh(cursor.getInt(cursor.getColumnIndex(COLUMN_MAP_TIME_REFRESH)));

        String linksData = cursor.getString(cursor.getColumnIndex(COLUMN_LINKS));
        // Splitting "A|u1|B|u2" gives four pieces, read as two pairs; the empty string written for
        // no links gives one empty piece, which the odd-length rule below reduces to zero pairs.
        String[] links = linksData.split("[" + LINK_SEPARATE + "]");
        int linkIndex = 0;
        int linkLength = links.length;
        // An odd piece count cannot form complete pairs, so the last unpaired piece is ignored;
        // five pieces yield at most two links.
        if(linkLength % 2 == 1) {
            linkLength --;
        }
        while (linkIndex < linkLength) {
            String caption = links[linkIndex];
            String url = links[linkIndex + 1];
            if(!TextUtils.isEmpty(caption) && !TextUtils.isEmpty(url)) {
                // Link is an inner class, so it is created through the Setting instance it belongs
                // to; pairs with an empty caption or URL never reach this line.
                setting.getLinks().add(setting.new Link(caption, url));
            }
            linkIndex += 2;
        }

        // The four providers are read the same way, reusing image, url and name, into provider
        // objects that new Setting() must already hold.
        String image = cursor.getString(cursor.getColumnIndex(COLUMN_FUEL_IMAGE));
        String url = cursor.getString(cursor.getColumnIndex(COLUMN_FUEL_URL));
        String name = cursor.getString(cursor.getColumnIndex(COLUMN_FUEL_NAME));
        setting.getFuelProvider().setImage(image);
        setting.getFuelProvider().setUrl(url);
        setting.getFuelProvider().setName(name);

        image = cursor.getString(cursor.getColumnIndex(COLUMN_PARKING_IMAGE));
        url = cursor.getString(cursor.getColumnIndex(COLUMN_PARKING_URL));
        name = cursor.getString(cursor.getColumnIndex(COLUMN_PARKING_NAME));
        setting.getParkingProvider().setImage(image);
        setting.getParkingProvider().setUrl(url);
        setting.getParkingProvider().setName(name);

        image = cursor.getString(cursor.getColumnIndex(COLUMN_SURF_IMAGE));
        url = cursor.getString(cursor.getColumnIndex(COLUMN_SURF_URL));
        name = cursor.getString(cursor.getColumnIndex(COLUMN_SURF_NAME));
        setting.getSurfProvider().setImage(image);
        setting.getSurfProvider().setUrl(url);
        setting.getSurfProvider().setName(name);

        image = cursor.getString(cursor.getColumnIndex(COLUMN_TRAFFIC_IMAGE));
        url = cursor.getString(cursor.getColumnIndex(COLUMN_TRAFFIC_URL));
        name = cursor.getString(cursor.getColumnIndex(COLUMN_TRAFFIC_NAME));
        setting.getTrafficProvider().setImage(image);
        setting.getTrafficProvider().setUrl(url);
        setting.getTrafficProvider().setName(name);
        setting.setVideoPlayImageUrl(cursor.getString(cursor.getColumnIndex(COLUMN_VIDEO_PLAY_IMAGE_URL)));
        setting.setServiceDefaultText(cursor.getString(cursor.getColumnIndex(COLUMN_SEVICE_DEFAULT_TEXT)));

        return setting;
    }

}
