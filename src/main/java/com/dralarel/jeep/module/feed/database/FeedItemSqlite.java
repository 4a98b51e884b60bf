/*
 * Stores feed items as rows of a single SQLite table and reads them back, by filling in the hooks
 * of the generic BaseSQLite helper. getAllColumns lists each column as a name and type pair, and
 * getAllColumnValues yields one string per column in the same order, so the two lists must be kept
 * in step index by index. cursorToData rebuilds a FeedItem and its nested expiry, image and
 * qualifier-color objects from one cursor row. The two deleteFeedExpire overloads remove rows by
 * server id, opening the shared database first.
 */
package com.dralarel.jeep.module.feed.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;

import com.dralarel.jeep.core.database.BaseSQLite;
import com.dralarel.jeep.module.feed.data.FeedItem;

import java.util.ArrayList;
import java.util.List;

public class FeedItemSqlite extends BaseSQLite<FeedItem> {
    private static final String COLUMN_ACTION_TITLE = "action_title";
    private static final String COLUMN_ACTION_LINK = "action_link";
    private static final String COLUMN_AUTHOR = "author";
    private static final String COLUMN_AUTHOR_ID = "author_id";
    private static final String COLUMN_DATE = "date";
    private static final String COLUMN_CONTENT = "content";
    private static final String COLUMN_EXCERPT = "excerpt";
    private static final String COLUMN_EXPIRY_DATE = "expiry_date";
    private static final String COLUMN_EXPIRY_STRATEGY = "expiry_strategy";
    private static final String COLUMN_ID_SERVER = "id_server";
    private static final String COLUMN_IMAGE_FEED = "image_feed";
    private static final String COLUMN_IMAGE_MAIN = "image_main";
    /**
     * Joins the list of main image URLs into one text column, and the read path splits on it
     * again; a URL that itself contains this character comes back as two entries.
     */
    private static final String IMAGE_MAIN_SEPARATE = "|";
    private static final String COLUMN_IMAGE_SLIDER = "image_slider";
    private static final String COLUMN_INTRO = "intro";
    private static final String COLUMN_IS_BANNER_STYLE = "is_banner_style";
    private static final String COLUMN_PRIORITY = "priority";
    private static final String COLUMN_QUALIFIER = "qualifier";
    /**
     * Column names for the parts of the qualifier color, written from and read into its
     * getB/getG/getHex/getR and setB/setG/setHex/setR accessors.
     */
    private static final String COLUMN_QUALIFIER_COLOR_B = "b";
    private static final String COLUMN_QUALIFIER_COLOR_G = "g";
    private static final String COLUMN_QUALIFIER_COLOR_HEX = "hex";
    private static final String COLUMN_QUALIFIER_COLOR_R = "r";
    private static final String COLUMN_TIME = "time";
    private static final String COLUMN_TITLE = "title";
    private static final String COLUMN_TYPE = "type";
    private static final String COLUMN_VIDEO_URL = "video_url";

    public FeedItemSqlite() {
    }

    public FeedItemSqlite(Context ctx) {
        super(ctx);
    }

    @Override
    public String getTableName() {
        return "feed_item";
    }

    @Override
    public String[][] getAllColumns() {
        return new String[][] {
                {COLUMN_ACTION_TITLE, "text"},
                {COLUMN_ACTION_LINK, "text"},
                {COLUMN_AUTHOR, "text"},
                {COLUMN_AUTHOR_ID, "text"},
                {COLUMN_DATE, "text"},
                {COLUMN_CONTENT, "text"},
                {COLUMN_EXCERPT, "text"},
                {COLUMN_EXPIRY_DATE, "text"},
                {COLUMN_EXPIRY_STRATEGY, "text"},
                {COLUMN_ID_SERVER, "integer"},
                {COLUMN_IMAGE_FEED, "text"},
                {COLUMN_IMAGE_MAIN, "text"},
                {COLUMN_IMAGE_SLIDER, "text"},
                {COLUMN_INTRO, "text"},
                {COLUMN_IS_BANNER_STYLE, "text"},
                {COLUMN_PRIORITY, "integer"},
                {COLUMN_QUALIFIER, "text"},
                {COLUMN_QUALIFIER_COLOR_B, "integer"},
                {COLUMN_QUALIFIER_COLOR_G, "integer"},
                {COLUMN_QUALIFIER_COLOR_HEX, "text"},
                {COLUMN_QUALIFIER_COLOR_R, "integer"},
                {COLUMN_TIME, "text"},
                {COLUMN_TITLE, "text"},
                {COLUMN_TYPE, "text"},
                {COLUMN_VIDEO_URL, "text"}
        };
    }

    @Override
    public String[] getAllColumnValues(FeedItem data) {
        // Builds the joined main-image string, with the separator only between entries: ["a.jpg",
        // "b.jpg"] becomes "a.jpg|b.jpg", one entry stays as it is, and an empty list gives "".
        String str_image_main = "";
        for (int i = 0; i < data.getImageUrl().getMains().size(); i++) {
            if (i == 0) {
                str_image_main += data.getImageUrl().getMains().get(0);
            } else {
                str_image_main += IMAGE_MAIN_SEPARATE + data.getImageUrl().getMains().get(i);
            }
        }

        // Every value is turned into a string, numbers by appending "" and the banner flag as "1"
        // or "0", and each one sits at the same position as its column in getAllColumns.
        return new String[] {
                data.getActionTitle(),
                data.getActionLink(),
                data.getAuthor(),
                data.getAuthorId() + "",
                data.getDate(),
                data.getContent(),
                data.getExcerpt(),
                data.getExpiry().getDate(),
                data.getExpiry().getStrategy(),
                data.getIdServer() + "",
                data.getImageUrl().getFeed(),
                str_image_main,
                data.getImageUrl().getSlider(),
                data.getIntro(),
                data.isBannerStyle() ? "1" : "0",
                data.getPriority() + "",
                data.getQualifier(),
                data.getQualifierColor().getB() + "",
                data.getQualifierColor().getG() + "",
                data.getQualifierColor().getHex(),
                data.getQualifierColor().getR() + "",
                data.getTime(),
                data.getTitle(),
                data.getType(),
                data.getVideoUrl()};
    }

    @Override
    protected FeedItem cursorToData(Cursor cursor) {
        FeedItem _item = new FeedItem();
        // The row id is read from "_id", which is not among the columns listed in getAllColumns.
        _item.setIdDb(cursor.getLong(cursor.getColumnIndex("_id")));
        // Basic info
        _item.setActionTitle(cursor.getString(cursor.getColumnIndex(COLUMN_ACTION_TITLE)));
        _item.setActionLink(cursor.getString(cursor.getColumnIndex(COLUMN_ACTION_LINK)));
        _item.setAuthor(cursor.getString(cursor.getColumnIndex(COLUMN_AUTHOR)));
        // author_id is declared as a text column but was written from a number, so getInt reads
        // the stored digits back as an int.
        _item.setAuthorId(cursor.getInt(cursor.getColumnIndex(COLUMN_AUTHOR_ID)));
        _item.setDate(cursor.getString(cursor.getColumnIndex(COLUMN_DATE)));
        _item.setContent(cursor.getString(cursor.getColumnIndex(COLUMN_CONTENT)));
        _item.setExcerpt(cursor.getString(cursor.getColumnIndex(COLUMN_EXCERPT)));

        // Expiry
        FeedItem.Expiry _expiry = _item.new Expiry();
        _expiry.setDate(cursor.getString(cursor.getColumnIndex(COLUMN_EXPIRY_DATE)));
        _expiry.setStrategy(cursor.getString(cursor.getColumnIndex(COLUMN_EXPIRY_STRATEGY)));
        _item.setExpiry(_expiry);

        _item.setIdServer(cursor.getInt(cursor.getColumnIndex(COLUMN_ID_SERVER)));

        // Images; main images are stored joined by the separator
        FeedItem.ImageUrl _imageUrl = _item.new ImageUrl();
        _imageUrl.setFeed(cursor.getString(cursor.getColumnIndex(COLUMN_IMAGE_FEED)));
        _imageUrl.setSlider(cursor.getString(cursor.getColumnIndex(COLUMN_IMAGE_SLIDER)));
        // The separator sits inside a character class so the regex reads "|" literally rather than
        // as alternation. A stored "" splits into one empty entry, which is skipped, so an item
        // saved with no main images reads back with an empty list.
        String _mainImages[] = cursor.getString(cursor.getColumnIndex(COLUMN_IMAGE_MAIN)).split("[" + IMAGE_MAIN_SEPARATE + "]");
        List<Object> _listMain = new ArrayList<>();
        for (String string : _mainImages) {
            if (!string.isEmpty()) {
                _listMain.add(string);
            }
        }
        _imageUrl.setMains(_listMain);
        _item.setImageUrl(_imageUrl);

        _item.setIntro(cursor.getString(cursor.getColumnIndex(COLUMN_INTRO)));
        // The inverse of the "1"/"0" encoding in getAllColumnValues; any other stored text reads
        // back as false.
        _item.setBannerStyle(cursor.getString(cursor.getColumnIndex(COLUMN_IS_BANNER_STYLE)).equals("1"));

        // Properties
        _item.setPriority(cursor.getInt(cursor.getColumnIndex(COLUMN_PRIORITY)));
        _item.setQualifier(cursor.getString(cursor.getColumnIndex(COLUMN_QUALIFIER)));

        FeedItem.QualifierColor _color = _item.new QualifierColor();
        // The color parts are filled one by one and attached to the item only after all four are
        // set.
        _color.setB(cursor.getInt(cursor.getColumnIndex(COLUMN_QUALIFIER_COLOR_B)));
        _color.setG(cursor.getInt(cursor.getColumnIndex(COLUMN_QUALIFIER_COLOR_G)));
        _color.setHex(cursor.getString(cursor.getColumnIndex(COLUMN_QUALIFIER_COLOR_HEX)));
        _color.setR(cursor.getInt(cursor.getColumnIndex(COLUMN_QUALIFIER_COLOR_R)));

        _item.setQualifierColor(_color);

        _item.setTime(cursor.getString(cursor.getColumnIndex(COLUMN_TIME)));

        // Other info
        _item.setTitle(cursor.getString(cursor.getColumnIndex(COLUMN_TITLE)));
        _item.setType(cursor.getString(cursor.getColumnIndex(COLUMN_TYPE)));
        _item.setVideoUrl(cursor.getString(cursor.getColumnIndex(COLUMN_VIDEO_URL)));
        return _item;
    }

    /**
     * Deletes every row with the given server id, bound as a parameter. Errors are never passed to
     * the caller; the shared database is opened if needed and kept open.
     */
    public void deleteFeedExpire(String idServer){
        try {
            open();
            // The server id is bound through the "?" placeholder instead of being written into the
            // SQL text.
            String _queryStr = "delete from " + getTableName()+ " where id_server = ?";
            getDatabase().execSQL(_queryStr, new Object[]{idServer});
        }catch (Exception e){
            e.printStackTrace();
        }catch (Throwable e){
        }
    }
    /**
     * Each item is deleted with its own statement. A failure on one item is printed and the loop
     * moves on to the rest; the shared database is opened if needed and kept open.
     */
    public void deleteFeedExpire(List<FeedItem> lst){
        try {
            open();
            // Each delete has its own try block, so a failed statement for one item does not stop
            // the deletes for the items after it.
            for(int i = 0; i<lst.size(); i++){
                FeedItem _item = lst.get(i);
                try {
                    // Unlike the single-id overload, the item's server id is written straight into
                    // the statement text.
                    String _queryStr = "delete from " + getTableName()+ " where id_server =" + _item.getIdServer();
                    getDatabase().execSQL(_queryStr);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }catch (Exception e){
        }catch (Throwable e){
        }
    }
}
