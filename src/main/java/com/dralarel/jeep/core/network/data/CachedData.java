/*
 * Holds in-memory lists and values for feed items, dealers, models, sponsors, tools, parks, surf
 * spots, fuels, fuel types and traffic, each read and replaced through plain getters, setters and
 * add methods. Most lists are typed List<Object>, so the lookup methods scan them in order and
 * cast each element to its concrete type; an element of any other type would make that cast throw.
 * Getters return the stored list itself, so a caller that adds or removes items changes the cache
 * directly. Changes to the default fuel type are also written to local storage through
 * CoreApp.getLocalData().saveFuelType, and clearCache resets only part of the state.
 */
package com.dralarel.jeep.core.network.data;

import com.dralarel.jeep.core.app.CoreApp;
import com.dralarel.jeep.module.account.data.Dealer;
import com.dralarel.jeep.module.account.data.DealerRegion;
import com.dralarel.jeep.module.account.data.Model;
import com.dralarel.jeep.module.feed.data.FeedItem;
import com.dralarel.jeep.module.service.data.Reminder;
import com.dralarel.jeep.module.sponsorship.data.Sponsor;
import com.dralarel.jeep.module.tool.data.Bound;
import com.dralarel.jeep.module.tool.data.Tool;
import com.dralarel.jeep.module.tool.fuel.data.Fuel;
import com.dralarel.jeep.module.tool.fuel.data.FuelType;
import com.dralarel.jeep.module.tool.park.data.Park;
import com.dralarel.jeep.module.tool.surf.data.Surf;
import com.dralarel.jeep.module.tool.traffic.data.Traffic;
import com.dralarel.jeep.util.ToolComparator;
import com.dralarel.jeep.util.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.ConcurrentModificationException;
import java.util.List;

public final class CachedData {

	//Feed
	private String mOldestFeedItem  = "";
	/**
	 * Like mOldestFeedItem above, starts as an empty string and is left untouched by clearCache.
	 */
	private String mNewestFeedItem  = "";
	private FeedItem mServiceItem;
	/**
	 * None of the list fields can become null: each starts as an empty ArrayList, and every list
	 * setter replaces a null argument with a new empty list.
	 */
	private List<Integer> mFeedItemDeletedIds         = new ArrayList<>();
	private List<Object> mFeedItems              	  = new ArrayList<>();
	private List<Object> mFeedOfferItems              = new ArrayList<>();
	private List<Object> mFeedHighPriorityItems       = new ArrayList<>();
	/**
	 * Stays -1 until setServiceDealerId is called, and clearCache does not reset it.
	 */
	private int mServiceDealerId = -1;
	private Reminder serviceReminder;
	private String mDisclaimer = "";

	//Dealer
	private List<Object> mFuelTypes                   = new ArrayList<>();
	private List<Object> mDealers                     = new ArrayList<>();
	private List<Object> mDealerRegions               = new ArrayList<>();
	/**
	 * The loaded flags change only through their setters, so clearCache leaves this flag set even
	 * though it empties mDealers.
	 */
	private boolean mIsDealerLoaded                   = false;

	//Model
	private List<Object> mModels                  	  = new ArrayList<>();
	private boolean mIsModelLoaded                    = false;

	//Others
	private List<Object> mSponsors                    = new ArrayList<>();
	private List<Object> mTools                       = new ArrayList<>();

	//Park
	private Bound mBoundPark;
	private List<Object> mParks                 	  = new ArrayList<>();
	/**
	 * Request counters start at 1, rise by one on each increase call, and clearCache sets them
	 * back to 1.
	 */
	private int mRequestNumberPark               = 1;

	//Surf
	private List<Object> mSurfs                       = new ArrayList<>();
	private List<Object> mSurfFavourites              = new ArrayList<>();

	//Fuel
	private Bound mBoundFuel;
	private List<Object> mFuels                  	  = new ArrayList<>();
	private int mRequestNumberFuel               = 1;

	//Traffic
	private Bound mBoundTraffic;
	private List<Object> mTrafficReports             = new ArrayList<>();
	private List<Object> mTrafficStatuses            = new ArrayList<>();
	private int mRequestNumberTraffic            = 1;

	/**
	 * Returns the first fuel type in list order whose default flag is set, or null if none has it,
	 * so when several carry the flag only the earliest counts.
	 */
	public FuelType getFuelDefaultPrice() {
		FuelType fuelType;
		for (int index = 0; index < mFuelTypes.size(); index++) {
			fuelType = (FuelType) mFuelTypes.get(index);
			if (fuelType.isDefaultPrice()) {
				return fuelType;
			}
		}

		return null;
	}

	/**
	 * Matches the selection to a cached type by name, copies that type's database id onto it, and
	 * saves it; a null selection, or a name not found in mFuelTypes, saves nothing.
	 */
	public void saveSelectedFuel(FuelType fuelSelected) {
		if (fuelSelected == null) return;
		FuelType fuel;
		int indexSelectFuel = -1;
		for (int index = 0; index < mFuelTypes.size(); index++) {
			fuel = (FuelType) mFuelTypes.get(index);
			if (fuel.getName().equals(fuelSelected.getName())) {
				indexSelectFuel = index;
				fuelSelected.setIdDb(fuel.getIdDb());
				break;
			}
		}

		// With no cached default, the selection becomes the default. With types [A filtered, B
		// selected and default, C filtered], A takes the default; with [A unfiltered, B, C
		// filtered], C takes it. If no other type is filtered, no default remains after the
		// handover.
		if (indexSelectFuel != -1) {
			boolean isFound = false;
			if (getFuelDefaultPrice() == null) {
				fuelSelected.setDefaultPrice(true);
			} else if (fuelSelected.isDefaultPrice()) {
				// Hand the default over to the nearest filtered fuel, preferring earlier ones
				fuelSelected.setDefaultPrice(false);
				for (int index = 0; index < indexSelectFuel; index++) {
					fuel = (FuelType) mFuelTypes.get(index);
					if (fuel != null && fuel.isFiltered()) {
						isFound = true;
						fuel.setDefaultPrice(true);
						CoreApp.getLocalData().saveFuelType(fuel);
						break;
					}
				}

				if (!isFound) {
					for (int index = indexSelectFuel + 1; index < mFuelTypes.size(); index++) {
						fuel = (FuelType) mFuelTypes.get(index);
						if (fuel != null && fuel.isFiltered()) {
							fuel.setDefaultPrice(true);
							CoreApp.getLocalData().saveFuelType(fuel);
							break;
						}
					}
				}
			}
			// Saved last, so the selection's own flag change is stored after any neighbour that
			// received the default.
			CoreApp.getLocalData().saveFuelType(fuelSelected);
		}
	}

	/**
	 * Appends the six fixed statuses with ids 1 to 6 without clearing first, so a second call
	 * leaves duplicates and findTrafficStatusById keeps returning the first copy.
	 */
	public void initStatuses() {
		mTrafficStatuses.add(new Traffic.Status(1, "heavy", "Heavy Congestion"));
		mTrafficStatuses.add(new Traffic.Status(2, "medium", "Medium Congestion"));
		mTrafficStatuses.add(new Traffic.Status(3, "light", "Light Congestion"));
		mTrafficStatuses.add(new Traffic.Status(4, "closure", "Closure"));
		mTrafficStatuses.add(new Traffic.Status(5, "incident", "Incident"));
		mTrafficStatuses.add(new Traffic.Status(6, "roadworks", "Roadworks"));
	}


	public String getOldestFeedItem() {
		return mOldestFeedItem;
	}

	public void setOldestFeedItem(String oldestFeedItem) {
		this.mOldestFeedItem = oldestFeedItem;
	}

	public String getNewestFeedItem() {
		return mNewestFeedItem;
	}

	public void setNewestFeedItem(String newestFeedItem) {
		this.mNewestFeedItem = newestFeedItem;
	}

	public List<Integer> getFeedItemDeletedIds() {
		return mFeedItemDeletedIds;
	}

	public void setFeedItemDeletedIds(List<Integer> deletedItemIds) {
		this.mFeedItemDeletedIds = deletedItemIds == null ? new ArrayList<Integer>() : deletedItemIds;
	}

	public void addFeedItemDeletedId(int feedItemId) {
		mFeedItemDeletedIds.add(feedItemId);
	}

	public void setFuelAllTypes(List<Object> fuelAllTypes) {
		// Like the other list setters, this stores the caller's list itself rather than a copy, so
		// the caller's later edits show here and clearCache empties the caller's list too.
		mFuelTypes = fuelAllTypes == null ? new ArrayList<>() : fuelAllTypes;
	}

	public void addFuelTypes(FuelType fuelType) {
		mFuelTypes.add(fuelType);
	}

	public String getDisclaimer() {
		return mDisclaimer;
	}

	public void setDisclaimer(String termsText) {
		this.mDisclaimer = termsText;
	}

	public List<Object> getFeedItems() {
		return mFeedItems;
	}

	public void setFeedItems(List<Object> feedItems) {
		this.mFeedItems = feedItems == null ? new ArrayList<>() : feedItems;
	}

	public void addFeedItems(Object feedItem) {
		mFeedItems.add(feedItem);
	}

	public List<Object> getFeedItemsHighPriority() {
		return mFeedHighPriorityItems;
	}

	public void setFeedHighPriorityItems(List<Object> feedItemsHighPriority) {
		this.mFeedHighPriorityItems = feedItemsHighPriority == null ? new ArrayList<Object>() : feedItemsHighPriority;
	}

	public void addFeedHighPriorityItems(Object feedItem) {
		mFeedHighPriorityItems.add(feedItem);
	}

	public List<Object> getFeedOfferItems() {
		return mFeedOfferItems;
	}

	public void setFeedOfferItems(List<Object> feedOfferItems) {
		this.mFeedOfferItems = feedOfferItems == null ? new ArrayList<Object>() : feedOfferItems;
	}

	public void addFeedOfferItems(Object feedItem) {
		mFeedOfferItems.add(feedItem);
	}

	public FeedItem getServiceItem() {
		return mServiceItem;
	}

	public void setServiceItem(FeedItem mServiceItem) {
		this.mServiceItem = mServiceItem;
	}

	/**
	 * Lists are emptied in place, so any caller still holding one sees it emptied. Models,
	 * sponsors, tools, parks, surf lists, fuels, traffic lists, bounds, the oldest and newest feed
	 * markers, the disclaimer, service data and the loaded flags are all kept; the three request
	 * counters are each reset to 1.
	 */
	public void clearCache() {
		mFeedItems.clear();
		mFuelTypes.clear();
		mFeedItemDeletedIds.clear();
		mFeedHighPriorityItems.clear();
		mFeedOfferItems.clear();

		mDealers.clear();
		mDealerRegions.clear();

		mRequestNumberFuel = 1;
		mRequestNumberTraffic = 1;
		mRequestNumberPark = 1;
	}

	//----Dealer----
	public List<Object> getDealers() {
		return mDealers;
	}

	/**
	 * Returns an empty string rather than null when no dealer has that server id, whereas
	 * getDealer below returns null.
	 */
	public String getDealerName(int dealerId) {
		for (int index = 0; index < mDealers.size(); index++) {
			Dealer item = (Dealer) mDealers.get(index);
			if (item.getIdServer() == dealerId) {
				return item.getName();
			}
		}
		return "";
	}

	public Dealer getDealer(int dealerId) {
		Dealer item;
		for (int index = 0; index < mDealers.size(); index++) {
			item = (Dealer) mDealers.get(index);
			if (item.getIdServer() == dealerId) {
				return item;
			}
		}
		return null;
	}

	/**
	 * Scans mModels, which only setModels and addModel fill, and returns an empty string when no
	 * model matches.
	 */
	public String getModelName(int modelId) {
		for (int index = 0; index < mModels.size(); index++) {
			Model item = (Model) mModels.get(index);
			if (item.getIdServer() == modelId) {
				return item.getName();
			}
		}
		return "";
	}

	public void setDealers(List<Object> dealers) {
		this.mDealers = dealers == null ? new ArrayList<>() : dealers;
	}

	public List<Object> getDealerRegions() {
		return mDealerRegions;
	}

	public void setDealerRegions(List<Object> dealerRegions) {
		this.mDealerRegions = dealerRegions == null ? new ArrayList<>() : dealerRegions;
	}

	public boolean isDealerLoaded() {
		return mIsDealerLoaded;
	}

	public void setDealerLoaded(boolean mIdDealerLoaded) {
		this.mIsDealerLoaded = mIdDealerLoaded;
	}

	public void addDealer(Dealer dealer) {
		mDealers.add(dealer);
	}

	public void addDealerRegion(DealerRegion dealerRegion) {
		mDealerRegions.add(dealerRegion);
	}

	//----Model----
	public List<Object> getModels() {
		return mModels;
	}

	public void setModels(List<Object> models) {
		this.mModels = models == null ? new ArrayList<>() : models;
	}

	public boolean isModelLoaded() {
		return mIsModelLoaded;
	}

	public void setModelLoaded(boolean isModelLoaded) {
		this.mIsModelLoaded = isModelLoaded;
	}

	public void addModel(Model model) {
		mModels.add(model);
	}

	//---Sponsor---
	public List<Object> getSponsors() {
		return mSponsors;
	}

	public void addSponsor(Sponsor sponsor) {
		mSponsors.add(sponsor);
	}

	//---FeedItem---
	public FeedItem getFeedItem(int idServer) {
		FeedItem feedItem;
		for (int index = 0; index < mFeedItems.size(); index++) {
			feedItem = (FeedItem) mFeedItems.get(index);
			if (feedItem.getIdServer() == idServer) {
				return feedItem;
			}
		}

		for (int index = 0; index < mFeedHighPriorityItems.size(); index++) {
			feedItem = (FeedItem) mFeedHighPriorityItems.get(index);
			if (feedItem.getIdServer() == idServer) {
				return feedItem;
			}
		}

		return null;
	}
	//---Tool---
	public List<Object> getTools() {
		// Sorts the shared list in place with ToolComparator on every call, so all holders of the
		// list see the new order. If the list is modified during the sort, the exception is logged
		// and the list is returned in whatever order it has at that point.
		try {
			Collections.sort(mTools, new ToolComparator());
		} catch (ConcurrentModificationException ex) {
			Utils.logError("CachedData", ex.getMessage());
		}

		return mTools;
	}

	public void addTool(Tool tool) {
		mTools.add(tool);
	}
	//---Park---
	public List<Object> getParks() {
		return mParks;
	}

	public void setParks(List<Object> parks) {
		this.mParks = parks == null ? new ArrayList<>() : parks;
	}

	public void addPark(Park park) {
		mParks.add(park);
	}
	//---Surf---
	public List<Object> getSurfFavourites() {
		return mSurfFavourites;
	}

	public void setSurfFavourites(List<Object> surfFavourites) {
		this.mSurfFavourites = surfFavourites == null ? new ArrayList<>() : surfFavourites;
	}

	public void addSurfFavourite(Surf surf) {
		mSurfFavourites.add(surf);
	}

	//---Data---
	public Park findParkById(String parkId) {
		Park park;
		for (int index = 0; index < mParks.size(); index++) {
			park = (Park) mParks.get(index);
			if (park.getIdServer().equals(parkId)) {
				return park;
			}
		}

		return null;
	}

	public Traffic.Report findTrafficReportById(String trafficReportId) {
		Traffic.Report trafficReport;
		for (int index = 0; index < mTrafficReports.size(); index++) {
			trafficReport = (Traffic.Report) mTrafficReports.get(index);
			if (trafficReport.getIdServer().equals(trafficReportId)) {
				return trafficReport;
			}
		}

		return null;
	}

	public List<Object> getFuels() {
		return mFuels;
	}

	public void setFuels(List<Object> fuels) {
		this.mFuels = fuels == null ? new ArrayList<>() : fuels;
	}

	public void addFuel(Object object) {
		mFuels.add(object);
	}
	
	public Fuel findFuelById(String fuelId) {
		Fuel fuel;
		for (int index = 0; index < mFuels.size(); index++) {
			fuel = (Fuel) mFuels.get(index);
			if (fuel.getIdServer().equals(fuelId)) {
				return fuel;
			}
		}

		return null;
	}

	public List<Object> getTrafficReports() {
		return mTrafficReports;
	}

	public List<Object> getTrafficStatuses() {
		return mTrafficStatuses;
	}

	public void addTrafficReport(Traffic.Report trafficReport) {
		mTrafficReports.add(trafficReport);
	}
	
	public void addTrafficStatus(Traffic.Status trafficStatus) {
		mTrafficStatuses.add(trafficStatus);
	}

	/**
	 * Compares int ids against statuses added by initStatuses or addTrafficStatus; the first match
	 * in list order wins.
	 */
	public Traffic.Status findTrafficStatusById(int trafficStatusId) {
		Traffic.Status trafficStatus;
		for (int index = 0; index < mTrafficStatuses.size(); index++) {
			trafficStatus = (Traffic.Status) mTrafficStatuses.get(index);
			if (trafficStatus.getIdServer() == trafficStatusId) {
				return trafficStatus;
			}
		}

		return null;
	}

	public List<Object> getSurfs() {
		return mSurfs;
	}

	public void addSurf(Object object) {
		mSurfs.add(object);
	}

	public void setSurfs(List<Object> surfs) {
		this.mSurfs = surfs == null ? new ArrayList<>() : surfs;
	}

	/**
	 * Favourites are searched before the full list, so when the same slug appears in both, the
	 * favourite object is returned.
	 */
	public Surf findSurfBySlug(String slug) {
		Surf surf;
		for (int index = 0; index < mSurfFavourites.size(); index++) {
			surf = (Surf) mSurfFavourites.get(index);
			if (surf.getSlug().equals(slug)) {
				return surf;
			}
		}

		for (int index = 0; index < mSurfs.size(); index++) {
			surf = (Surf) mSurfs.get(index);
			if (surf.getSlug().equals(slug)) {
				return surf;
			}
		}

		return null;
	}

	public Sponsor findSponsorById(int idAuthor) {
		Sponsor sponsor;
		for (int index = 0; index < mSponsors.size(); index++) {
			sponsor = (Sponsor) mSponsors.get(index);
			if (sponsor.getIdServer() == idAuthor) {
				return sponsor;
			}
		}

		return null;
	}

	public List<Object> getFuelTypes() {
		return mFuelTypes;
	}

	public void addFuelType(FuelType fuel) {
		mFuelTypes.add(fuel);
	}

	/**
	 * Matching is an exact, case-sensitive name match, and the first match in list order wins.
	 */
	public FuelType findFuelTypeByName(String fuelType) {
		FuelType fuel;
		for (int indexFuelType = 0; indexFuelType < mFuelTypes.size(); indexFuelType++) {
			fuel = (FuelType) mFuelTypes.get(indexFuelType);
			if (fuel.getName().equals(fuelType)) {
				return fuel;
			}
		}

		return null;
	}

	/**
	 * Clears the flag on the type returned by getFuelDefaultPrice and saves it, then marks the
	 * given type both default and filtered and saves it. The argument must not be null, because
	 * the old default has already been cleared and saved by the time it is used.
	 */
	public void setFuelDefaultPrice(FuelType fuelDefaultPrice) {
		FuelType oldDefaultFuel = getFuelDefaultPrice();
		if (oldDefaultFuel != null) {
			oldDefaultFuel.setDefaultPrice(false);
			CoreApp.getLocalData().saveFuelType(oldDefaultFuel);
		}

		fuelDefaultPrice.setDefaultPrice(true);
		fuelDefaultPrice.setFiltered(true);
		CoreApp.getLocalData().saveFuelType(fuelDefaultPrice);
	}

	/**
	 * Builds a new list on each call, unlike the other getters, so changing the result leaves the
	 * cache as it is; the fuel types in it are the cached objects themselves.
	 */
	public List<FuelType> getFilteredFuels() {
		List<FuelType> fuelFilteredTypes = new ArrayList<>();
		FuelType fuelType;
		for (int index = 0; index < mFuelTypes.size(); index++) {
			fuelType = (FuelType) mFuelTypes.get(index);
			if (fuelType.isFiltered()) {
				fuelFilteredTypes.add(fuelType);
			}
		}

		return fuelFilteredTypes;
	}

	/**
	 * Bounds start as null, change only through their setters (which accept null), and clearCache
	 * leaves them as they are.
	 */
	public Bound getBoundPark() {
		return mBoundPark;
	}

	public void setBoundPark(Bound boundPark) {
		this.mBoundPark = boundPark;
	}

	public Bound getBoundFuel() {
		return mBoundFuel;
	}

	public void setBoundFuel(Bound boundFuel) {
		this.mBoundFuel = boundFuel;
	}

	public Bound getBoundTraffic() {
		return mBoundTraffic;
	}

	public void setBoundTraffic(Bound boundTraffic) {
		this.mBoundTraffic = boundTraffic;
	}


	public int getRequestNumberTraffic() {
		return mRequestNumberTraffic;
	}

	/**
	 * Each increase call adds one. setRequestNumberTraffic and the matching fuel and park setters
	 * can overwrite a counter with any value.
	 */
	public void increaseRequestNumberTraffic() {
		++mRequestNumberTraffic;
	}

	public int getRequestNumberPark() {
		return mRequestNumberPark;
	}

	public void increaseRequestNumberPark() {
		++mRequestNumberPark;
	}

	public int getRequestNumberFuel() {
		return mRequestNumberFuel;
	}

	public void increaseRequestNumberFuel() {
		++mRequestNumberFuel;
	}

	public int getServiceDealerId() {
		return mServiceDealerId;
	}

	public void setServiceDealerId(int serviceDealerId) {
		this.mServiceDealerId = serviceDealerId;
	}

	public void setRequestNumberTraffic(int mRequestNumberTraffic) {
		this.mRequestNumberTraffic = mRequestNumberTraffic;
	}

	public void setRequestNumberFuel(int mRequestNumberFuel) {
		this.mRequestNumberFuel = mRequestNumberFuel;
	}

	public void setRequestNumberPark(int mRequestNumberPark) {
		this.mRequestNumberPark = mRequestNumberPark;
	}

	/**
	 * Stays null until setServiceReminder is called, and clearCache keeps it.
	 */
	public Reminder getServiceReminder() {
		return serviceReminder;
	}

	public void setServiceReminder(Reminder serviceReminder) {
		this.serviceReminder = serviceReminder;
	}
}
