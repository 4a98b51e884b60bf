/*
 * Keeps the app's local SQLite tables and its in-memory copies in step, with one helper object per
 * table. The load methods read a table and either replace this object's own account or feed lists
 * or clear and refill the matching list in CoreApp's cached data. The bulk save methods write a
 * cached list back on a new thread, replacing the table's contents, and return before the write
 * ends. The single-item save methods first find the stored row id by matching a server id, slug or
 * name against loaded data, then update that row or insert a new one. Account registration posts
 * the account's fields through DownloadAssetsManager, and registerSuccessful marks the main
 * account as registered.
 */
package com.dralarel.jeep.core.database;

import android.content.Context;
import android.text.TextUtils;

import com.dralarel.jeep.core.app.CoreApp;
import com.dralarel.jeep.core.network.DownloadAssetsManager;
import com.dralarel.jeep.core.network.NetworkRequest;
import com.dralarel.jeep.module.account.data.Account;
import com.dralarel.jeep.module.account.data.Dealer;
import com.dralarel.jeep.module.account.data.DealerRegion;
import com.dralarel.jeep.module.account.data.Model;
import com.dralarel.jeep.module.account.database.AccountSqlite;
import com.dralarel.jeep.module.account.database.DealerRegionSqlite;
import com.dralarel.jeep.module.account.database.DealerSqlite;
import com.dralarel.jeep.module.account.database.ModelSqlite;
import com.dralarel.jeep.module.feed.data.FeedItem;
import com.dralarel.jeep.module.feed.database.FeedItemSqlite;
import com.dralarel.jeep.module.sponsorship.data.Sponsor;
import com.dralarel.jeep.module.sponsorship.database.SponsorSqlite;
import com.dralarel.jeep.module.tool.data.Setting;
import com.dralarel.jeep.module.tool.data.Tool;
import com.dralarel.jeep.module.tool.database.SettingSqlite;
import com.dralarel.jeep.module.tool.database.ToolSqlite;
import com.dralarel.jeep.module.tool.fuel.data.Fuel;
import com.dralarel.jeep.module.tool.fuel.data.FuelType;
import com.dralarel.jeep.module.tool.fuel.database.FuelSqlite;
import com.dralarel.jeep.module.tool.fuel.database.FuelTypeSqlite;
import com.dralarel.jeep.module.tool.park.data.Park;
import com.dralarel.jeep.module.tool.park.database.ParkSqlite;
import com.dralarel.jeep.module.tool.surf.data.Surf;
import com.dralarel.jeep.module.tool.surf.database.SurfSqlite;
import com.dralarel.jeep.module.tool.traffic.data.Traffic;
import com.dralarel.jeep.module.tool.traffic.database.TrafficReportSqlite;
import com.dralarel.jeep.module.tool.traffic.database.TrafficStatusSqlite;
import com.dralarel.jeep.util.FeedItemUtils;
import com.dralarel.jeep.util.ImageUtils;
import com.dralarel.jeep.util.SurfComparator;
import com.dralarel.jeep.util.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class LocalData {
	
	
	private final static String TAG = LocalData.class.getName();
	/**
	 * Mirror of the feed table, replaced wholesale by loadFeedItems and saveFeedItems;
	 * getFeedItem, hasAlready and updateDatabaseIdForFeed search only this list, so they see
	 * nothing until one of those has run.
	 */
	private List<FeedItem> mFeedItems = new ArrayList<FeedItem>();
	private List<Account> mAccounts = new ArrayList<Account>();
	
	/**
	 * Chosen by loadAccounts or set by setMainAccount; getMainAccount fills it lazily and
	 * registerSuccessful writes through it.
	 */
	private Account mMainAccount;
	private AccountSqlite mAccountSqlite;
	private FeedItemSqlite mFeedItemSqlite;
	private DealerSqlite mDealerSqlite;
	private DealerRegionSqlite mDealerRegionSqlite;
	private ModelSqlite mModelSqlite;
	private SponsorSqlite mSponsorSqlite;
	protected ToolSqlite mToolSqlite;
	protected SettingSqlite mSettingSqlite;
	protected ParkSqlite mParkSqlite;
	protected SurfSqlite mSurfSqlite;
	protected FuelSqlite mFuelSqlite;
	private FuelTypeSqlite mFuelTypeSqlite;
	
	protected TrafficReportSqlite mTrafficReportSqlite;
	protected TrafficStatusSqlite mTrafficStatusSqlite;
	
	
	
	
	public FeedItemSqlite getmFeedItemSqlite() {
		return mFeedItemSqlite;
	}
	public void setmFeedItemSqlite(FeedItemSqlite mFeedItemSqlite) {
		this.mFeedItemSqlite = mFeedItemSqlite;
	}
	
	/**
	 * Only builds the table helpers from the one context; no table is read until a load method
	 * runs.
	 */
	public LocalData(Context context){
		mAccountSqlite = new AccountSqlite(context);
		mFeedItemSqlite = new FeedItemSqlite(context);
		mDealerSqlite = new DealerSqlite(context);
		mDealerRegionSqlite = new DealerRegionSqlite(context);
		mModelSqlite = new ModelSqlite(context);
		mSponsorSqlite = new SponsorSqlite(context);
		mToolSqlite = new ToolSqlite(context);
		mSettingSqlite = new SettingSqlite(context);
		mParkSqlite = new ParkSqlite(context);
		mSurfSqlite = new SurfSqlite(context);
		mFuelSqlite = new FuelSqlite(context);
		mFuelTypeSqlite = new FuelTypeSqlite(context);
		mTrafficReportSqlite = new TrafficReportSqlite(context);
		mTrafficStatusSqlite = new TrafficStatusSqlite(context);
		
	}

	/**
	 * Parks, surfs, traffic reports, traffic statuses and fuels are not loaded here; callers load
	 * them with their own methods.
	 */
	public void loadAllData(){
		loadAccounts();
		loadDealerRegions();
		loadDealers();
		loadFeedItems();
		loadFuelTypes();
		loadModels();
		loadSetting();
		loadSponsors();
		loadTools();
	}


	/**
	 * Picks the main account: the first registered account wins and stops the loop; otherwise the
	 * unregistered account with the highest idDb is kept. mMainAccount is not reset first, so an
	 * earlier choice takes part in the comparison. Example with mMainAccount null and rows idDb 3,
	 * 5 (both unregistered) then 2 (registered): 3 is taken, 5 replaces it since 5 > 3, then 2 is
	 * taken because it is registered.
	 */
	public void loadAccounts() {
		log("Load accounts");
		mAccounts =  mAccountSqlite.getAll();
		log("Load accounts done! total = " + mAccounts.size());
		
		for(Account data : mAccounts){
			log("account email = " + data.getEmail());
			if(data.isRegistered()){
				mMainAccount = data;
				break;
			}else if(mMainAccount != null){
				if(mMainAccount.getIdDb() < data.getIdDb()){
					mMainAccount = data;
				}
				continue;
			}
			mMainAccount = data;
		}
	}
	
	public void loadFeedItems() {
		log("Load Feed items");
		mFeedItems =  mFeedItemSqlite.getAll();
		log("Load Feed items done! total = " + mFeedItems.size());
	}
	
	/**
	 * Only the first stored row is used; an empty table leaves CoreApp's current setting as it
	 * was.
	 */
	public void loadSetting() {
		log("Load Setting");
		List<Setting> settings =  mSettingSqlite.getAll();
		log("Load Setting done! total = " + settings.size());
		
		if(!settings.isEmpty()){
			Setting setting = settings.get(0);
			CoreApp.setSetting(setting);
		}
	}
	
	
	public List<FeedItem> getFeedItems() {
		return mFeedItems;
	}
	
	/**
	 * Clearing before adding makes the cache match the table exactly instead of gaining
	 * duplicates; the other table loaders below follow the same pattern.
	 */
	public void loadDealers() {
		log("Load Dealers");
		List<Dealer> dealers = mDealerSqlite.getAll();
		log("Load Dealers done! total = " + dealers.size());
		
		CoreApp.getCachedData().getDealers().clear();
		for(Dealer data : dealers){
			CoreApp.getCachedData().addDealer(data);
		}
	}
	
	public void loadDealerRegions() {
		log("Load Regions");
		List<DealerRegion> regions = mDealerRegionSqlite.getAll();
		
		log("Load Regions done! total = " + regions.size());
		
		CoreApp.getCachedData().getDealerRegions().clear();
		for(DealerRegion data : regions){
			CoreApp.getCachedData().addDealerRegion(data);
		}
	}
	
	public void loadModels() {
		log("Load Regions");
		List<Model> datas = mModelSqlite.getAll();
		log("Load Regions done! total = " + datas.size());
		
		CoreApp.getCachedData().getModels().clear();
		for(Model data : datas){
			CoreApp.getCachedData().addModel(data);
		}
	}
	
	public void loadSponsors() {
		log("Load Sponsor");
		List<Sponsor> datas = mSponsorSqlite.getAll();
		log("Load Sponsor done! total = " + datas.size());
		
		CoreApp.getCachedData().getSponsors().clear();
		for(Sponsor data : datas){
			CoreApp.getCachedData().addSponsor(data);
		}
	}
	
	public void loadTools() {
		log("Load Tool");
		List<Tool> datas = mToolSqlite.getAll();
		log("Load Tool done! total = " + datas.size());
		
		CoreApp.getCachedData().getTools().clear();
		for(Tool data : datas){
			CoreApp.getCachedData().addTool(data);
		}
	}
	
	public void loadParks() {
		log("Load Park");
		List<Park> datas = mParkSqlite.getAll();
		log("Load Park done! total = " + datas.size());
		
		CoreApp.getCachedData().getParks().clear();
		for(Park data : datas){
			CoreApp.getCachedData().addPark(data);
		}
	}
	
	/**
	 * After the refill the cached list is sorted with SurfComparator, so readers of the cache see
	 * that order and not the table's row order.
	 */
	public void loadSurfs() {
		log("Load Surf");
		List<Surf> datas = mSurfSqlite.getAll();
		log("Load Surf done! total = " + datas.size());
		
		CoreApp.getCachedData().getSurfs().clear();
		for(Surf data : datas){
			CoreApp.getCachedData().addSurf(data);
		}
		
		//sort 
		Collections.sort(CoreApp.getCachedData().getSurfs(), new SurfComparator());
		
		log("After sort!!!");
		for(int i=0;i<CoreApp.getCachedData().getSurfs().size();i++){
			log(((Surf) CoreApp.getCachedData().getSurfs().get(i)).getFullLocation().getName());
		}

		
		
	}
	
	public void loadTrafficReports() {
		log("Load TrafficReport");
		List<Traffic.Report> datas = mTrafficReportSqlite.getAll();
		log("Load TrafficReport done! total = " + datas.size());
		
		CoreApp.getCachedData().getTrafficReports().clear();
		for(Traffic.Report data : datas){
			CoreApp.getCachedData().addTrafficReport(data);
		}
	}
	
	public void loadTrafficStatuses() {
		log("Load TrafficStatuse");
		List<Traffic.Status> datas = mTrafficStatusSqlite.getAll();
		log("Load TrafficStatuse done! total = " + datas.size());
		
		CoreApp.getCachedData().getTrafficStatuses().clear();
		for(Traffic.Status data : datas){
			CoreApp.getCachedData().addTrafficStatus(data);
		}
	}
	
	public void loadFuels() {
		log("Load Fuel");
		List<Fuel> datas = mFuelSqlite.getAll();
		log("Load Fuel done! total = " + datas.size());
		
		CoreApp.getCachedData().getFuels().clear();
		for(Fuel data : datas){
			CoreApp.getCachedData().addFuel(data);
		}
	}
	
	/**
	 * Each row flagged as default price is passed to setFuelDefaultPrice, so with several flagged
	 * rows the last one read is the one left set; with none, that value is not touched.
	 */
	public void loadFuelTypes() {
		log("Load Fuel Type");
		List<FuelType> datas = mFuelTypeSqlite.getAll();
		log("Load Fuel Type done! total = " + datas.size());
		
		CoreApp.getCachedData().getFuelTypes().clear();
		for(FuelType data : datas){
			CoreApp.getCachedData().addFuelType(data);
			if(data.isDefaultPrice()){
				CoreApp.getCachedData().setFuelDefaultPrice(data);
			}
		}
	}
	

	/**
	 * Only the account list is emptied; mMainAccount and the feed list keep their values.
	 */
	public void clearCache() {
		log("Local data clearCache...");
		mAccounts.clear();
	}

	/**
	 * Sends a registration request for each unregistered account in the loaded list; nothing here
	 * waits for a reply.
	 */
	public void registerAccounts() {
		log("registerAccounts");
		for(Account data : mAccounts){
			if(!data.isRegistered()){
				log("register account email = " + data.getEmail());
				registerAccount(data);
			}
		}
		
	}

	/**
	 * The request reads these values by position: name, email, phone, VIN, model id, purchase
	 * year, month and day, then dealer id, with numbers turned into strings. The vehicle and its
	 * purchase time must be non-null.
	 */
	public void registerAccount(Account data) {
		String[] params = new String[]{
									data.getName(),
									data.getEmail(),
									data.getPhone(),
									data.getVehicle().getVin(),
									data.getVehicle().getModelId()+"",
									data.getVehicle().getPurchasedTime().getYear()+"",
									data.getVehicle().getPurchasedTime().getMonth()+"",
									data.getVehicle().getPurchasedTime().getDay()+"",
									data.getVehicle().getDealerId()+"",
								};
		DownloadAssetsManager.getInstance().doLoad(NetworkRequest.TYPE_POST_REGISTRATION, params, null);
	}
	
	/**
	 * The returned user and vehicle hrefs are copied onto the main account, whichever account was
	 * posted, and that account is then stored as registered; a null reply only logs.
	 */
	public void registerSuccessful(Account returnAccount) {
		if(returnAccount == null){
			log("returnAccount email NULL!!!!!!!!! Cancel ");
		}else{
			log("registerSuccessful returnAccount email = " + returnAccount.getEmail());
			mMainAccount.setHrefUser(returnAccount.getHrefUser());
			mMainAccount.getVehicle().setHref(returnAccount.getVehicle().getHref());
			mMainAccount.setRegistered(true);
			mAccountSqlite.update(mMainAccount);
		}
		
	}


	/**
	 * Replaces the dealer and region tables on a background thread; the read-back afterwards only
	 * feeds the log.
	 */
	public void saveDealers() {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				mDealerSqlite.insertWithClearObject(CoreApp.getCachedData().getDealers());
				mDealerRegionSqlite.insertWithClearObject(CoreApp.getCachedData().getDealerRegions());
				List<DealerRegion> assets = mDealerRegionSqlite.getAll();
				log("DealerRegion after insert --- size = " + assets.size());
				for(DealerRegion data : assets){
					log("Model after insert --- href = " + data.getName());
				}
			}
		}).start();
	}
	
	public void saveModels() {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				mModelSqlite.insertWithClearObject(CoreApp.getCachedData().getModels());
				List<Model> assets = mModelSqlite.getAll();
				log("Model after insert --- size = " + assets.size());
				for(Model data : assets){
					log("Model after insert --- href = " + data.getIdServer());
				}
			}
		}).start();
	}

	/**
	 * An idDb of -1 marks an account never stored; the row id returned by insert is kept so that
	 * the next save becomes an update.
	 */
	public void saveAccount(Account data) {
		if(data.getIdDb() != -1){
			mAccountSqlite.update(data);
		}else{
			data.setIdDb(mAccountSqlite.insert(data));
		}
		
	}
	

	/**
	 * An item with idDb -1 is matched by server id against mFeedItems; if a match supplies a row
	 * id the item updates that row, otherwise it is inserted as new.
	 */
	public void saveFeedItem(FeedItem data) {
		if(data.getIdDb() == -1){
			updateDatabaseIdForFeed(data);
			if(data.getIdDb() == -1){
				mFeedItemSqlite.insert(data);
				return;
			}
		}
		mFeedItemSqlite.update(data);
		
	}
	

	/**
	 * Sponsors are only updated here: one whose server id matches no cached sponsor is left
	 * unsaved.
	 */
	public void saveSponsor(Sponsor data) {
		if(data.getIdDb() == -1){
			updateDatabaseIdForSponsor(data);
			if(data.getIdDb() == -1){
				return;
			}
		}
		mSponsorSqlite.update(data);
		
	}
	
	/**
	 * Loads the sponsor table into the cache only when the cache is empty, then copies the row id
	 * of the first sponsor with the same server id; no match leaves the id at -1.
	 */
	private void updateDatabaseIdForSponsor(Sponsor data) {
		if(CoreApp.getCachedData().getSponsors().isEmpty()){
			loadSponsors();
		}
		
		for(int i=0;i<CoreApp.getCachedData().getSponsors().size();i++){
			Sponsor sponsor = (Sponsor) CoreApp.getCachedData().getSponsors().get(i);
			if(sponsor.getIdServer() == data.getIdServer()){
				data.setIdDb(sponsor.getIdDb());
				break;
			}
		}
		
	}

	/**
	 * Null is ignored; the row id is resolved from mFeedItems first, and the images and row are
	 * deleted even if no row id was found.
	 */
	public void deleteFeedItem(FeedItem data) {
		if(data!= null){
			if(data.getIdDb() == -1){
				updateDatabaseIdForFeed(data);
			}
			deleteFeedItemWithImage(data);
		}
		
	}
	
	/**
	 * Removes the feed image, the slider image and every main image from storage before deleting
	 * the row; empty paths are skipped, and each main image entry is cast to String.
	 */
	private void deleteFeedItemWithImage(FeedItem data) {
		String imagePath;
		log("Delete FeedItem - id = " + data.getIdServer());
		
		// delete feed image
		imagePath = data.getImageUrl().getFeed();
		if(!TextUtils.isEmpty(imagePath)){
			log("Delete FeedItem - feed image");
			ImageUtils.deleleFromSdcard(imagePath);
		}
		
		// delete slider image
		imagePath = data.getImageUrl().getSlider();
		if(!TextUtils.isEmpty(imagePath)){
			log("Delete FeedItem - slider image");
			ImageUtils.deleleFromSdcard(imagePath);
		}
		
		//delete list images
		List<Object> images = data.getImageUrl().getMains();
		if(!images.isEmpty()){
			log("Delete FeedItem - main images, number = " + images.size());
			for(Object image : images){
				imagePath = (String)image;
				ImageUtils.deleleFromSdcard(imagePath);
			}
		}

		log("Delete FeedItem - database");
		mFeedItemSqlite.delete(data);
	}

	/**
	 * Searches only mFeedItems, without reloading, and leaves the id unchanged when no server id
	 * matches.
	 */
	private void updateDatabaseIdForFeed(FeedItem data) {
		
		for(FeedItem item : mFeedItems){
			if(data.getIdServer() == item.getIdServer()){
				data.setIdDb(item.getIdDb());
				break;
			}
		}
	}

	/**
	 * Replaces the sponsor table with the cached sponsors on a background thread and logs what was
	 * stored.
	 */
	public void saveSponsors() {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				mSponsorSqlite.insertWithClearObject(CoreApp.getCachedData().getSponsors());
				List<Sponsor> assets = mSponsorSqlite.getAll();
				log("Tool after insert --- size = " + assets.size());
				for(Sponsor data : assets){
					log("Sponsor after insert --- href = " + data.getIdServer());
				}
			}
		}).start();
	}


	protected static void logError(String message) {
		Utils.logError(TAG, message);
	}
	
	protected static void log(String message) {
		Utils.log(TAG, message);
	}

	
	/**
	 * Never returns null: it loads accounts lazily and, if none exist, hands back a new Account
	 * that is not stored.
	 */
	public Account getMainAccount() {
		if(mMainAccount == null){
			loadAccounts();
			if(mMainAccount == null){
				mMainAccount = new Account();
			}
		}
		
		return mMainAccount;
	}

	/**
	 * Same background replace-and-log pattern as the other bulk saves, here for tools.
	 */
	public void saveTools(){

		new Thread(new Runnable() {
			
			@Override
			public void run() {
				mToolSqlite.insertWithClearObject(CoreApp.getCachedData().getTools());
				List<Tool> assets = mToolSqlite.getAll();
				log("Tool after insert --- size = " + assets.size());
				for(Tool data : assets){
					log("Tool after insert --- href = " + data.getHref());
				}
			}
		}).start();
	}
	
	
	public void saveParks(){

		new Thread(new Runnable() {
			
			@Override
			public void run() {
				log("Park before insert --- size = " + CoreApp.getCachedData().getParks().size());
				mParkSqlite.insertWithClearObject(CoreApp.getCachedData().getParks());
				List<Park> assets = mParkSqlite.getAll();
				log("Park after insert --- size = " + assets.size());
				for(Park data : assets){
					log("Park after insert --- name = " + data.getName());
				}
			}
		}).start();
	}

	/**
	 * Syncs the feed table with a downloaded list in three passes, reloading mFeedItems between
	 * them, then classifies the result. Example: table holds server ids 1, 2, 3, deleted ids are
	 * [2, 9] and the download holds 3 and 4; 2 is deleted and 9 ignored, 3 is updated in place
	 * using its row id, 4 is inserted, and items 1, 3 and 4 go to FeedItemUtils.classify.
	 */
	public void saveFeedItems(List<FeedItem> data) {
		int delete = 0;

		//1. get data from database
		mFeedItems = mFeedItemSqlite.getAll();
		log("Database contains: "+mFeedItems.size()+" items");
		
		for (FeedItem item: mFeedItems){
			log("feed id1: "+item.getIdServer());
		}

		
		//2. delete old data by comparing with id list download previously
		for (int i= 0; i< CoreApp.getCachedData().getFeedItemDeletedIds().size();i++){
			int id;
			FeedItem temp;
			// Each deleted id is cast to Integer; an id with no stored item is skipped.
			id = (Integer) CoreApp.getCachedData().getFeedItemDeletedIds().get(i);
			temp = getFeedItem(id);
			log("id = " + id);
			if (temp != null) {
				delete++;
				
				log("Sucess!!");
				
				mFeedItemSqlite.delete(temp);
				// Removing the item from the list as well stops a repeated id from deleting the
				// same row again.
				mFeedItems.remove(temp);
				
			}
		}
		log("Delete data: "+ delete + " items");

		mFeedItems = mFeedItemSqlite.getAll();
		log("Database contains: "+mFeedItems.size()+" items");
		
		for (FeedItem item: mFeedItems){
			log("feed id2: "+item.getIdServer());
		}
		
		//3. insert not have item yet, update id which has already in database
		List<Object> updates = new ArrayList<>();
		List<Object> inserts = new ArrayList<>();
		for (FeedItem item: data){
			// hasAlready also copies the stored row id onto the item, which updateObjects needs to
			// target the existing row.
			if(hasAlready(item)){
				updates.add(item);
			}else{
				inserts.add(item);
			}
		}
		if(!inserts.isEmpty()){
			mFeedItemSqlite.insertObjects(inserts);
		}
		if(!updates.isEmpty()){
			mFeedItemSqlite.updateObjects(updates);
		}
		
		mFeedItems = mFeedItemSqlite.getAll();
		log("Database contains: "+mFeedItems.size()+" items");
		
		for (FeedItem item: mFeedItems){
			log("feed id3: "+item.getIdServer());
		}
		
		List<Object> items = new ArrayList<>();
		for (FeedItem item: mFeedItems){
			items.add(item);
		}
		FeedItemUtils.classify(items);
	}

	/**
	 * Returns the first item with the given server id, or null if none.
	 */
	public FeedItem getFeedItem(int id) {
		FeedItem temp = null;
		for (FeedItem item: mFeedItems){
			if(id == item.getIdServer()){
				temp = item;
				break;
			}
		}
		return temp;
	}
	
	
	/**
	 * Has a side effect: on a match the stored row id is written onto the given item.
	 */
	public boolean hasAlready(FeedItem feed){
		for (FeedItem item: mFeedItems){
			if((feed.getIdServer() == item.getIdServer())){
				feed.setIdDb(item.getIdDb());
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Every element must be a FeedItem or the cast fails; mFeedItems is not changed here.
	 */
	public void deleteRows(List<Object> items){
	
		List<FeedItem> feedItems = new ArrayList<>();
		for (Object item: items){
			feedItems.add((FeedItem) item);
		}
		mFeedItemSqlite.deleteRows(feedItems);
	}
	
	/**
	 * Refills the same list object, so a list got earlier from getFeedItems sees the new items;
	 * null leaves it untouched.
	 */
	public void setFeedItems(List<Object> items){
		if (items != null){
			mFeedItems.clear();
			for (Object item: items){
				mFeedItems.add((FeedItem) item);
			}
		}
	}
	
	public void setMainAccount(Account account){
		if(account != null){
			mMainAccount = account;
		}
	}

	/**
	 * Loading first makes CoreApp's setting reflect the stored row, so its idDb decides between
	 * insert and update; the given setting takes that row id, and the second load makes CoreApp
	 * hold what was stored. Example: stored row id 4, so the setting gets idDb 4 and updates that
	 * row.
	 */
	public void saveSetting(final Setting data) {
		loadSetting();
		if(CoreApp.getSetting().getIdDb() == -1){
			mSettingSqlite.insert(data);
		}else{
			data.setIdDb(CoreApp.getSetting().getIdDb());
			mSettingSqlite.update(data);
		}
		loadSetting();
		log("Setting after download --- " + CoreApp.getSetting().print());
	}

	/**
	 * The object is cast to Park; a park with no matching server id in the cached parks is not
	 * saved.
	 */
	public void savePark(Object obj) {
		Park data = (Park)obj;
		if(data.getIdDb() == -1){
			updateDatabaseIdForPark(data);
			if(data.getIdDb() == -1){
				return;
			}
		}
		mParkSqlite.update(data);
		
	}

	/**
	 * Loads parks into the cache only when it is empty, then copies the row id of the first park
	 * with the same server id.
	 */
	private void updateDatabaseIdForPark(Park data) {
		if(CoreApp.getCachedData().getParks().isEmpty()){
			loadParks();
		}
		
		for(int i=0;i<CoreApp.getCachedData().getParks().size();i++){
			Park park = (Park) CoreApp.getCachedData().getParks().get(i);
			if(park.getIdServer() == data.getIdServer()){
				data.setIdDb(park.getIdDb());
				break;
			}
		}
		
	}

	/**
	 * Replaces the traffic report table with the cached reports on a background thread.
	 */
	public void saveTrafficReports(){

		new Thread(new Runnable() {
			
			@Override
			public void run() {
				log("Traffic report before insert --- size = " + CoreApp.getCachedData().getTrafficReports().size());
				mTrafficReportSqlite.insertWithClearObject(CoreApp.getCachedData().getTrafficReports());
				List<Traffic.Report> assets = mTrafficReportSqlite.getAll();
				log("Report after insert --- size = " + assets.size());
				for(Traffic.Report data : assets){
					log("Report after insert --- id = " + data.getIdServer());
				}
			}
		}).start();
	}

	/**
	 * Replaces the traffic status table with the cached statuses on a background thread.
	 */
	public void saveTrafficStatuses(){

		new Thread(new Runnable() {
			
			@Override
			public void run() {
				log("Traffic status before insert --- size = " + CoreApp.getCachedData().getTrafficStatuses().size());
				mTrafficStatusSqlite.insertWithClearObject(CoreApp.getCachedData().getTrafficStatuses());
				List<Traffic.Status> assets = mTrafficStatusSqlite.getAll();
				log("Status after insert --- size = " + assets.size());
				for(Traffic.Status data : assets){
					log("Status after insert --- description = " + data.getText());
				}
			}
		}).start();
	}
	
	/**
	 * Replaces the fuel table with the cached fuels on a background thread.
	 */
	public void saveFuels(){

		new Thread(new Runnable() {
			
			@Override
			public void run() {
				log("Fuel before insert --- size = " + CoreApp.getCachedData().getFuels().size());
				mFuelSqlite.insertWithClearObject(CoreApp.getCachedData().getFuels());
				List<Fuel> assets = mFuelSqlite.getAll();
				log("Fuel after insert --- size = " + assets.size());
				for(Fuel data : assets){
					log("Fuel after insert --- name = " + data.getName());
				}
			}
		}).start();
	}

	
	/**
	 * Matched by name, not server id; an unmatched type is inserted as a new row.
	 */
	public void saveFuelType(FuelType data) {
		if(data.getIdDb() == -1){
			updateDatabaseIdForFuelType(data);
			if(data.getIdDb() == -1){
				mFuelTypeSqlite.insert(data);
				return;
			}
		}
		mFuelTypeSqlite.update(data);
		
	}

	/**
	 * Compares names with equals on the cached entry, so each cached fuel type must have a
	 * non-null name.
	 */
	private void updateDatabaseIdForFuelType(FuelType data) {
		if(CoreApp.getCachedData().getFuelTypes().isEmpty()){
			loadFuelTypes();
		}
		
		for(int i=0;i<CoreApp.getCachedData().getFuelTypes().size();i++){
			FuelType preData = (FuelType) CoreApp.getCachedData().getFuelTypes().get(i);
			if(preData.getName().equals(data.getName())){
				data.setIdDb(preData.getIdDb());
				break;
			}
		}
		
	}

	/**
	 * An empty cache skips the write, so the table is not cleared. The list is sorted before
	 * writing, and reloading afterwards replaces the cache with the stored rows, which carry their
	 * row ids.
	 */
	public void saveSurfs(){

		new Thread(new Runnable() {
			
			@Override
			public void run() {
				
				if(!CoreApp.getCachedData().getSurfs().isEmpty()){
					log("Surf before insert --- size = " + CoreApp.getCachedData().getSurfs().size());
					log("Surf before insert --- sort!!");
					//sort 
					Collections.sort(CoreApp.getCachedData().getSurfs(), new SurfComparator());
					mSurfSqlite.insertWithClearObject(CoreApp.getCachedData().getSurfs());
					CoreApp.getLocalData().loadSurfs();
					log("Surf after insert --- size = " + CoreApp.getCachedData().getSurfs().size());
					for(int i=0;i<CoreApp.getCachedData().getSurfs().size();i++){
						log("Surf after insert --- slug = " + ((Surf) CoreApp.getCachedData().getSurfs().get(i)).getSlug());
					}
				}
				
			}
		}).start();
	}
	
	/**
	 * Surfs are matched by slug; an unmatched surf is inserted as a new row.
	 */
	public void saveSurf(Surf data) {
		if(data.getIdDb() == -1){
			updateDatabaseIdForSurf(data);
			if(data.getIdDb() == -1){
				mSurfSqlite.insert(data);
				return;
			}
		}
		mSurfSqlite.update(data);
		
	}
	
	/**
	 * Each favourite's row id is resolved by slug against the cached surfs, then the favourites
	 * are split into one bulk insert and one bulk update. A favourite whose slug matches nothing
	 * keeps the id it already had, so one already carrying a row id is updated.
	 */
	public void saveSurfFavourites(){

		new Thread(new Runnable() {
			
			@Override
			public void run() {
				
				int size = CoreApp.getCachedData().getSurfFavourites().size();
				log("Favourite Surf before insert --- size = " + size);
				if(size != 0){
					List<Object> updates = new ArrayList<>();
					List<Object> inserts = new ArrayList<>();
					Surf data = null;
					for(int i=0;i<size;i++){
						data = (Surf) CoreApp.getCachedData().getSurfFavourites().get(i);
						updateDatabaseIdForSurf(data);
						if(data.getIdDb() != -1){
							updates.add(data);
							
						}else{
							inserts.add(data);
						}
					}
					
					if(!inserts.isEmpty()){
						mSurfSqlite.insertObjects(inserts);
						
					}
					if(!updates.isEmpty()){
						mSurfSqlite.updateObjects(updates);
						
					}
					
				}
				
				
			}
		}).start();
	}

	/**
	 * Loads surfs into the cache only when it is empty, then copies the row id of the first surf
	 * with an equal slug; no match leaves the id unchanged.
	 */
	private void updateDatabaseIdForSurf(Surf data) {
		if(CoreApp.getCachedData().getSurfs().isEmpty()){
			loadSurfs();
		}
		
		for(int i=0;i<CoreApp.getCachedData().getSurfs().size();i++){
			Surf preData = (Surf) CoreApp.getCachedData().getSurfs().get(i);
			if(preData.getSlug().equals(data.getSlug())){
				data.setIdDb(preData.getIdDb());
				break;
			}
		}
		
	}

	/**
	 * Like saveSurfs: an empty cache skips the write, and the reload afterwards also sets the
	 * default-price fuel type again.
	 */
	public void saveFuelTypes() {
		
new Thread(new Runnable() {
			
			@Override
			public void run() {
				
				if(!CoreApp.getCachedData().getFuelTypes().isEmpty()){
					log("Fuel type before insert --- size = " + CoreApp.getCachedData().getFuelTypes().size());
					mFuelTypeSqlite.insertWithClearObject(CoreApp.getCachedData().getFuelTypes());
					CoreApp.getLocalData().loadFuelTypes();
					log("Fuel type after insert --- size = " + CoreApp.getCachedData().getFuelTypes().size());
					for(int i=0;i<CoreApp.getCachedData().getFuelTypes().size();i++){
						log("Fuel type after insert --- name = " + ((FuelType) CoreApp.getCachedData().getFuelTypes().get(i)).getName());
					}
					
				}
			}
		}).start();
		
	}

	
}
