/*
 * Stores and loads Sponsor objects for the "sponsor" table through the BaseSQLite hooks:
 * getTableName names the table, getAllColumns declares name and type pairs, getAllColumnValues
 * turns a Sponsor into strings in that same column order, and cursorToData rebuilds a Sponsor from
 * one cursor row. The four image URLs have no columns of their own and are packed into the single
 * image_urls text column, joined by "|". Writing and reading must agree on both the column order
 * and the order of the packed URLs.
 */
package com.dralarel.jeep.module.sponsorship.database;

import android.content.Context;
import android.database.Cursor;

import com.dralarel.jeep.core.database.BaseSQLite;
import com.dralarel.jeep.module.sponsorship.data.Sponsor;

public class SponsorSqlite extends BaseSQLite<Sponsor> {

	private final static String COLUMN_ID_SERVER = "server_id";
	private final static String COLUMN_NAME = "name";
	private final static String COLUMN_BLURB = "blurb";
	private final static String COLUMN_HREF = "href";
	private final static String COLUMN_BIO_EXCERPT = "bio_excerpt";
	private final static String COLUMN_BIO_FULL = "bio_full";
	private final static String COLUMN_IMAGE_URLS = "image_urls";
	private final static String COLUMN_INTRO = "intro";

	/**
	 * Joins the four image URLs inside the image_urls column, so the column value for URLs a, b,
	 * c, d is "a|b|c|d".
	 */
	private final static String IMAGE_MAIN_SEPARATE = "|";

	public SponsorSqlite(Context context) {
		super(context);
	}

	public SponsorSqlite() {
		super();
	}

	@Override
	public String getTableName() {
		return "sponsor";
	}

	@Override
	public String[][] getAllColumns() {
		// The position of each pair fixes the order that getAllColumnValues must follow: server
		// id, name, blurb, href, image URLs, bio excerpt, bio full, intro.
		return new String[][] { { COLUMN_ID_SERVER, "integer" },
				{ COLUMN_NAME, "text" }, { COLUMN_BLURB, "text" },
				{ COLUMN_HREF, "text" }, { COLUMN_IMAGE_URLS, "text" },
				{ COLUMN_BIO_EXCERPT, "text" },
				{ COLUMN_BIO_FULL, "text" }, { COLUMN_INTRO, "text" } };
	}

	@Override
	public String[] getAllColumnValues(Sponsor data) {
		// Packed as full portrait, medium, profile, small; string concatenation turns a null URL
		// into the text "null" rather than an empty part.
		String imageUrls = "" + data.getImageUrl().getFullPortrait()
				+ IMAGE_MAIN_SEPARATE;
		imageUrls += data.getImageUrl().getMedium() + IMAGE_MAIN_SEPARATE;
		imageUrls += data.getImageUrl().getProfile() + IMAGE_MAIN_SEPARATE;
		imageUrls += data.getImageUrl().getSmall();
		// Values line up one-to-one with getAllColumns, including imageUrls in the fifth slot; the
		// int server id becomes text through concatenation.
		return new String[] { data.getIdServer() + "", data.getName(),
				data.getBlurb(), data.getHref(), imageUrls,
				data.getBioExcerpt(), data.getBioFull(), data.getIntro() };
	}

	@Override
	protected Sponsor cursorToData(Cursor cursor) {
		Sponsor data = new Sponsor();
		// The row id comes from the _id column, which is not one of the columns declared in
		// getAllColumns.
		data.setIdDb(cursor.getLong(cursor.getColumnIndex("_id")));

		data.setName((cursor.getString(cursor.getColumnIndex(COLUMN_NAME))));
		data.setIdServer(cursor.getInt(cursor
				.getColumnIndex(COLUMN_ID_SERVER)));
		data.setBlurb(cursor.getString(cursor.getColumnIndex(COLUMN_BLURB)));
		data.setHref(cursor.getString(cursor.getColumnIndex(COLUMN_HREF)));
		data.setBioExcerpt(cursor.getString(cursor
				.getColumnIndex(COLUMN_BIO_EXCERPT)));
		data.setBioFull(cursor.getString(cursor
				.getColumnIndex(COLUMN_BIO_FULL)));

		data.setIntro(cursor.getString(cursor.getColumnIndex(COLUMN_INTRO)));
		String strUrls = cursor.getString(cursor
				.getColumnIndex(COLUMN_IMAGE_URLS));
		// The pattern is a character class, so a space splits as well as "|"; String.split also
		// drops trailing empty strings, so a stored "a|b|c|" yields three parts, not four.
		String[] imageUrls = strUrls.split("[ " + IMAGE_MAIN_SEPARATE + " ]");
		// ImageUrl is only set when exactly four parts come back, so for any other count the
		// Sponsor keeps whatever image URL it had on construction.
		if (imageUrls.length == 4)
			data.setImageUrl(data.new ImageUrl(imageUrls[0], imageUrls[2],
					imageUrls[3], imageUrls[1]));

		return data;
	}

}
