/*
 * Maps Park objects to and from rows of the "park" table. getAllColumns declares the text columns,
 * getAllColumnValues turns a Park into the matching values, and cursorToData rebuilds a Park from
 * a cursor row by reading the same columns by name. Coordinates are stored as decimal text and
 * parsed back, and the hour day and time get their own columns. Services and rates are packed into
 * one string each, using the "|" and ";" separators.
 */
package com.dralarel.jeep.module.tool.park.database;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.dralarel.jeep.core.database.BaseSQLite;
import com.dralarel.jeep.module.tool.park.data.Park;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

/**
 * Stores each Park as one row. Services and rates are flattened into single text columns and
 * parsed back in cursorToData. Each name and text in them is stored URL-encoded (Uri.encode), so a
 * separator inside it is kept as text.
 */
public class ParkSqlite extends BaseSQLite<Park> {

    /**
     * Main Table
     */
    private static final String COLUMN_NAME = "name";
    private static final String COLUMN_DESCRIPTION = "description";
    private static final String COLUMN_ID_SERVER = "id_server";

    private static final String COLUMN_LATITUDE = "latitude";
    private static final String COLUMN_LONGITUDE = "longitude";

    private static final String COLUMN_HEIGHT = "height";
    private static final String COLUMN_NEARBY = "nearby";
    private static final String COLUMN_OPERATOR = "operator";
    private static final String COLUMN_STATE = "state";
    private static final String COLUMN_STREET = "street";
    private static final String COLUMN_SUBURB = "suburb";

    private static final String COLUMN_HOUR_DAY = "hour_day";
    private static final String COLUMN_HOUR_TIME = "hour_time";

    private static final String COLUMN_SERVICES = "services";
    /**
     * Separates service names, and also the fields inside one rate string.
     */
    private static final String SEPARATE="|";
    private static final String COLUMN_RATES = "rates";
    /**
     * Separates whole rate strings from one another in the rates column.
     */
    private static final String SEPARATE_RATE=";";

    public ParkSqlite(Context context) {
        super(context);
    }

    public ParkSqlite() {
    }

    @Override
    public String getTableName() {
        return "park";
    }

    @Override
    public String[][] getAllColumns() {
        // Each entry is a column name and its SQL type. The order lines up position by position
        // with the values from getAllColumnValues, so both must change together.
        return new String[][]{
                {COLUMN_NAME, "text"},
                {COLUMN_DESCRIPTION, "text"},
                {COLUMN_ID_SERVER, "text"},
                {COLUMN_LATITUDE, "text"},
                {COLUMN_LONGITUDE, "text"},
                {COLUMN_HEIGHT, "text"},
                {COLUMN_NEARBY, "text"},
                {COLUMN_OPERATOR, "text"},
                {COLUMN_STATE, "text"},
                {COLUMN_STREET, "text"},
                {COLUMN_SUBURB, "text"},
                {COLUMN_HOUR_DAY, "text"},
                {COLUMN_HOUR_TIME, "text"},
                {COLUMN_SERVICES, "text"},
                {COLUMN_RATES, "text"}
        };
    }

    @Override
    public String[] getAllColumnValues(Park dataObj) {
        String aServices="";
        for(String aService:dataObj.getServices()){
            // Empty service names are dropped, and the separator goes only between names, so
            // ["EV", "Valet"] becomes "EV|Valet".
            if(TextUtils.isEmpty(aService))
                continue;
            if(TextUtils.isEmpty(aServices))
                aServices+=Uri.encode(aService);
            else
                aServices+=SEPARATE+Uri.encode(aService);
        }

        String aRates="";
        for(Park.Rate aRate:dataObj.getRates()){
            // A rate without a heading is not stored at all, and neither are its details.
            if(TextUtils.isEmpty(aRate.getHeading()))
                continue;
            // Each rate becomes heading|description|left|right and so on. For example, heading
            // "Day", description "Mon" and rows (1hr, 5) and (2hr, empty) give
            // "Day|Mon|1hr|5|2hr|FREE".
            String aRateStr=Uri.encode(aRate.getHeading())+SEPARATE+Uri.encode(aRate.getDescription());
            for(Park.Rate.Detail aDetail:aRate.getDetails()){
                // A row with an empty left text is dropped. An empty right text is written as
                // FREE, so each kept row always takes exactly two fields.
                if(TextUtils.isEmpty(aDetail.getLeft()))
                    continue;
                aRateStr+=SEPARATE+Uri.encode(aDetail.getLeft())+SEPARATE;
                if(TextUtils.isEmpty(aDetail.getRight()))
                    aRateStr+="FREE";
                else
                    aRateStr+=Uri.encode(aDetail.getRight());
            }
            if(TextUtils.isEmpty(aRates))
                aRates+=aRateStr;
            else
                aRates+=SEPARATE_RATE+aRateStr;
        }

        // Coordinates are written as the decimal text of the doubles, which cursorToData parses
        // back with Double.parseDouble.
        return new String[]{
                dataObj.getName(),
                dataObj.getDecription(),
                dataObj.getIdServer(),
                dataObj.getLocation().latitude + "",
                dataObj.getLocation().longitude + "",
                dataObj.getHeight(),
                dataObj.getNearby(),
                dataObj.getOperator(),
                dataObj.getState(),
                dataObj.getStreet(),
                dataObj.getSuburb(),
                dataObj.getHour().getDayString(),
                dataObj.getHour().getTimeString(),
                aServices,
                aRates
        };
    }

    @Override
    protected Park cursorToData(Cursor cursor) {
        Park rs = new Park();

        // The _id column is read into the database id of the Park.
        rs.setIdDb(cursor.getLong(cursor.getColumnIndex("_id")));
        rs.setName(cursor.getString(cursor.getColumnIndex(COLUMN_NAME)));
        rs.setDescription(cursor.getString(cursor.getColumnIndex(COLUMN_DESCRIPTION)));
        rs.setIdServer(cursor.getString(cursor.getColumnIndex(COLUMN_ID_SERVER)));

        rs.setHeight(cursor.getString(cursor.getColumnIndex(COLUMN_HEIGHT)));
        rs.setNearby(cursor.getString(cursor.getColumnIndex(COLUMN_NEARBY)));
        rs.setOperator(cursor.getString(cursor.getColumnIndex(COLUMN_OPERATOR)));
        rs.setState(cursor.getString(cursor.getColumnIndex(COLUMN_STATE)));
        rs.setStreet(cursor.getString(cursor.getColumnIndex(COLUMN_STREET)));
        rs.setSuburb(cursor.getString(cursor.getColumnIndex(COLUMN_SUBURB)));

        String latitude = cursor.getString(cursor.getColumnIndex(COLUMN_LATITUDE));
        String longitude = cursor.getString(cursor.getColumnIndex(COLUMN_LONGITUDE));
        // If a stored coordinate does not parse, the park keeps its default location.
        try {
            double lat = Double.parseDouble(latitude);
            double lng = Double.parseDouble(longitude);
            rs.setLocation(new LatLng(lat, lng));
        } catch (NumberFormatException e) {
            logError(e.getMessage());
        }

        // The new Park already holds an Hour, so day and time are set on it directly.
        rs.getHour().setDayString(cursor.getString(cursor.getColumnIndex(COLUMN_HOUR_DAY)));
        rs.getHour().setTimeString(cursor.getString(cursor.getColumnIndex(COLUMN_HOUR_TIME)));

        String aServices=cursor.getString(cursor.getColumnIndex(COLUMN_SERVICES));
        if(!TextUtils.isEmpty(aServices)) {
            // The separator is wrapped in a character class because a bare "|" would mean regex
            // alternation. split also drops trailing empty pieces.
            String[] aArray = aServices.split("[" + SEPARATE + "]");
            for (int i = 0; i < aArray.length; i++)
                rs.getServices().add(Uri.decode(aArray[i]));
        }

        String aRates=cursor.getString(cursor.getColumnIndex(COLUMN_RATES));
        if(!TextUtils.isEmpty(aRates)) {
            String[] aArray = aRates.split("[" + SEPARATE_RATE + "]");
            for (int i = 0; i < aArray.length; i++) {
                String aRatesStr=aArray[i];
                // Empty pieces, such as those from two ";" in a row, are skipped.
                if(TextUtils.isEmpty(aRatesStr))
                    continue;
                // heading|description|left|right|left|right...
                String[] aArrayTemp=aRatesStr.split("["+SEPARATE+"]");
                String aDescription="";
                // A string with no separator yields only a heading, and the description then stays
                // empty.
                String aHeading=Uri.decode(aArrayTemp[0]);
                if(aArrayTemp.length>1)
                    aDescription=Uri.decode(aArrayTemp[1]);
                Park.Rate aRate=rs.new Rate(aHeading,aDescription,new ArrayList<>());
                // Fields are taken in pairs starting at index 2, and a trailing field without a
                // partner is ignored. From "Day|Mon|1hr|5|2hr|FREE" this gives rows (1hr, 5) and
                // (2hr, FREE), so an empty right text comes back as FREE.
                for(int k=2;k+1<aArrayTemp.length;k+=2)
                    aRate.getDetails().add(aRate.new Detail(Uri.decode(aArrayTemp[k]),Uri.decode(aArrayTemp[k+1])));
                rs.getRates().add(aRate);
            }
        }

        return rs;
    }
}
