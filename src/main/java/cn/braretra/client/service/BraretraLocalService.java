/*
 * Keeps an in-memory copy of menu groupings and layouts, read once from the local SQLite helper,
 * for bound clients of this Android service. onCreate builds the helper and fills both maps on the
 * calling thread, then sets the initialized flag. Clients reach the instance through ServiceBinder
 * and read it with getFloorList and getCachedList. Both maps are keyed by the fixed codes in
 * floorCodes, and tableCache adds the grouping note after a "#".
 */
package cn.braretra.client.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import cn.braretra.client.db.MenuxDatabaseHelper;
import cn.braretra.client.model.ServiceType;
import cn.braretra.util.Log2;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * service for shot cache data
 * 
 */
public class BraretraLocalService extends Service {

	private final IBinder binder = new ServiceBinder(this);
	/**
	 * loadCache walks these codes in order, so a code not listed here never has an entry and both
	 * getters return null for it.
	 */
	public static final String[] floorCodes = new String[] { "A", "B", "C", "D", "F", "G" };
	/**
	 * Maps a key such as "A#note" to the layout list found for that code and grouping.
	 */
	private final Map tableCache = new HashMap();
	private final Map floorLists = new HashMap();
	private MenuxDatabaseHelper sqliteHelper;
	/**
	 * Set once loadCache has run; read by ServiceBinder.getService on any thread.
	 */
	final AtomicBoolean initialized = new AtomicBoolean(false);

	/**
	 * Must run after sqliteHelper is created, because each code costs one query plus one query per
	 * grouping it returns.
	 */
	@SuppressWarnings("unchecked")
	private void loadCache() {
		for (String code : floorCodes) {
			List list = sqliteHelper.findCatxByMenutype(code);
			floorLists.put(code,list);
			for (ServiceType catx : (List<ServiceType>) list) {
				// Built the same way as in getCachedList, so code "B" with note "x" is stored and
				// read as "B#x".
				String key = code + "#" + catx.getNote();
				tableCache.put(key, sqliteHelper.findLayoutByMenutypeGroupx(catx.getDescription(), catx.getNote()));
			}
		}
	}

	public List getFloorList(String code) {
		return (List)floorLists.get(code);
	}
	
	public List getCachedList(String code, String grandx) {
		return (List)tableCache.get(code + "#" + grandx);
	}

	@Override
	public IBinder onBind(Intent intent) {
		Log2.info("LocalService", "onBind...");
		return binder;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		// Cleared before loading so the flag stays false for the whole time the maps are being
		// filled.
		initialized.set(Boolean.FALSE);
		sqliteHelper = new MenuxDatabaseHelper(this.getApplicationContext());
		Log2.warn("LocalService", "init cache with sqlite");
		loadCache();
		initialized.set(Boolean.TRUE);
		Log2.info("LocalService", "create...");
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Guards the case where onCreate failed before the helper was assigned.
		if (sqliteHelper != null) {
			sqliteHelper.close();
		}
		Log2.info("LocalService", "destroy...");
	}
	
	@Override
	public void onLowMemory() {
		super.onLowMemory();
		Log2.warn("LocalService", "lowmemory...");
	}
	
	@Override
	public void onRebind(Intent intent) {
		super.onRebind(intent);
		Log2.info("LocalService", "rebind...");
	}
	
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		Log2.info("LocalService", "start...");
	}
	
	@Override
	public boolean onUnbind(Intent intent) {
		Log2.info("LocalService", "unbind...");
		return super.onUnbind(intent);
	}

}
