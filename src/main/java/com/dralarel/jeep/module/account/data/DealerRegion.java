/*
 * Names a region and holds the server ids of the dealers in it; DealerRegionSqlite stores those
 * ids as one comma-joined text column.
 */
package com.dralarel.jeep.module.account.data;

import com.dralarel.jeep.core.data.BaseData;

import java.util.ArrayList;
import java.util.List;

public class DealerRegion extends BaseData {
	private static final long	serialVersionUID		= -2667667698527685285L;
	
	private String				mName					= "";
	private List<Integer>		mDealerIds				= new ArrayList<Integer>();
	
	public DealerRegion() {
		
	}
	
	public DealerRegion(String name, List<Integer> dealerIds) {
		super();
		this.setName(name);
		this.setDealerIds(dealerIds);
	}

	public String getName() {
		return mName;
	}
	
	public void setName(String name) {
		this.mName = assignString(name);
	}

	public List<Integer> getDealerIds() {
		return mDealerIds;
	}

	public void setDealerIds(List<Integer> dealerIds) {
		// Null is replaced with an empty list, so getDealerIds never returns null and
		// DealerRegionSqlite can call isEmpty on it directly.
		this.mDealerIds = dealerIds == null ? new ArrayList<Integer>(): dealerIds;
	}
}
