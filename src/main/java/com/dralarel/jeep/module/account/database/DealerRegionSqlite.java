/*
 * Stores DealerRegion objects in the "dealer_region" table as a name plus one text column holding
 * the dealer ids joined by commas. When reading, it splits that text back into an integer list.
 */
package com.dralarel.jeep.module.account.database;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.dralarel.jeep.core.database.BaseSQLite;
import com.dralarel.jeep.module.account.data.DealerRegion;

import java.util.ArrayList;
import java.util.List;

public class DealerRegionSqlite extends BaseSQLite<DealerRegion> {
	private static final String	COLUMN_NAME							= "name";
	private static final String	COLUMN_DEALER_IDS					= "dealer_ids";
	private static final String	DEALER_IDS_LIST_SEPARATE			= ",";
	
	public DealerRegionSqlite() {
		super();
	}
	
	public DealerRegionSqlite(Context context) {
		super(context);
	}
	
	@Override
	public String getTableName() {
		return "dealer_region";
	}
	
	@Override
	public String[][] getAllColumns() {
		String[][] columns = { { COLUMN_DEALER_IDS, "text" }, { COLUMN_NAME, "text" } };
		return columns;
	}
	
	@Override
	public String[] getAllColumnValues(DealerRegion data) {
		// Builds the joined text by hand: the first id, then a comma before each later one, so [3,
		// 7, 12] becomes "3,7,12" and an empty list becomes the empty string.
		String dealerIds = "";
		if (!data.getDealerIds().isEmpty()) {
			dealerIds += data.getDealerIds().get(0);
			for (int indexDealerId = 1; indexDealerId < data.getDealerIds().size(); indexDealerId++) {
				dealerIds += DEALER_IDS_LIST_SEPARATE + data.getDealerIds().get(indexDealerId);
			}
		}
		
		String[] values = { dealerIds, data.getName() };
		return values;
	}
	
	@Override
	protected DealerRegion cursorToData(Cursor cursor) {
		DealerRegion dealerRegion = new DealerRegion();
		dealerRegion.setIdDb(cursor.getLong(cursor.getColumnIndex("_id")));
		dealerRegion.setName(cursor.getString(cursor.getColumnIndex(COLUMN_NAME)));
		
		String dealerIdsStr = cursor.getString(cursor.getColumnIndex(COLUMN_DEALER_IDS));
		List<Integer> dealerIds = new ArrayList<Integer>();
		// Null or empty text leaves the list empty.
		if (!TextUtils.isEmpty(dealerIdsStr)) {
			String[] strIds = dealerIdsStr.split("[+" + DEALER_IDS_LIST_SEPARATE + "]");
			for (String strId : strIds) {
				// A token that is not an integer is skipped without a log entry; for "3,,7" the
				// empty middle token fails to parse and the result is [3, 7].
				try {
					dealerIds.add(Integer.parseInt(strId));
				}
				catch (NumberFormatException e) {
				}
			}
		}
		dealerRegion.setDealerIds(dealerIds);
		
		return dealerRegion;
	}
}
