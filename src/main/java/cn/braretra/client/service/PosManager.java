/*
 * Holds the process-wide client state in static fields: the current account and order, language,
 * font and sound settings, the floor list, and the tables keyed "floor#tableId" with a loaded flag
 * per floor. getInstance stores the application context on its first call, then sets up sound and
 * reads preferences. That order matters because loading sounds uses the stored context. Floors and
 * tables come from the server in loadOfflineFloors and refreshTables, the first of which also
 * rewrites the local database, or from the local database in loadOffline. Table map reads and
 * writes synchronize on the map itself.
 */
package cn.braretra.client.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.util.SparseIntArray;

import cn.braretra.client.dao.FloorDao;
import cn.braretra.client.dao.TableDao;
import cn.braretra.client.db.ShowDatabaseHelper;
import cn.braretra.client.model.Account;
import cn.braretra.client.model.Menux;
import cn.braretra.client.model.Order;
import cn.braretra.client.model.Quota;
import cn.braretra.client.model.Table;
import cn.braretra.client.waitab610.R;
import cn.braretra.exception.ServiceException;
import cn.braretra.util.Log2;
import cn.braretra.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;

public class PosManager {
	/**
	 * "1" makes names and order texts use the En and first-display variants; any other value picks
	 * the alternate ones.
	 */
	private static String menuLanguage = "1";
	private static String appLanguage = "en";

	private static Account posInfo;
	public static boolean enabled = true;
	private static Order currentOrder = new Order();
	private static final Map tableMap = new HashMap();
	private static final Map floorTableMap = new HashMap();
	private static final List floors = new ArrayList(5);
	private static final Map floorLoaded = new HashMap(5);
	private static Timer timer;
	private static int fontSize = 20;
	private static SoundPool soundPool;
	private static AudioManager audioManager;
	private static SparseIntArray sounds;
	/**
	 * Created eagerly but not usable for sound until getInstance has run with a context.
	 */
	private static PosManager instance = new PosManager();
	private boolean started = false;
	private static boolean isNetworkOnline = false;
	private static boolean soundOn = true;
	private static Context appContext;
	private static IdleTimer idleTimer;

	private PosManager() {
		//
	}

	/**
	 * The pool plays at most four streams at once.
	 */
	public void initSound(final Context ctx) {
		// setup sound
		soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
		// setup sounds
		sounds = new SparseIntArray();
		// Get the Audio Service that will be
		// used to play the sound
		audioManager = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);

		// setup list of sounds
		loadSounds(R.raw.shake, R.raw.tweet);
	}

	/**
	 * Each resource id also serves as its own lookup key in sounds.
	 */
	public void loadSounds(final int... ids) {
		for (int id : ids) {
			loadSound(id, id);
		}
	}

	public void loadSound(final int id, final int res) {
		// Requires appContext, which getInstance stores before calling initSound.
		sounds.put(id, soundPool.load(appContext, res, 1));
	}

	public void playSound(final int id) {
		playSoundAt(id, 0);
	}

	public void playTweet() {
		playSound(R.raw.tweet);
	}

	/**
	 * play special rington
	 * 
	 * @param id
	 * @param loop
	 *            (0 - no loop)
	 */
	public void playSoundAt(final int id, final int loop) {
		if (soundOn) {
			// Volume is the current music level over the maximum, so 6 of 15 plays at 0.4; an id
			// never loaded looks up sample 0.
			float volume = (float) audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
					/ (float) audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			soundPool.play(sounds.get(id), volume, volume, 10, loop, 1.0f);
		}
	}

	/**
	 * A name such as "Beef,Rice(L)" becomes "Beef Rice (L)": commas become spaces, a space is put
	 * before each "(", and runs of spaces are shortened.
	 */
	public static String formatMenu(final Menux menu) {
		String boxName = "1".equals(menuLanguage) ? StringUtil.defaultIfBlank(menu.getBoxNameEn(), menu.getBoxNameCn())
				: StringUtil.defaultIfBlank(menu.getBoxNameCn(), menu.getBoxNameEn());
		boxName = boxName.replace(",", " ");
		boxName = boxName.replace("(", " (");
		boxName = boxName.replace("    ", " ");
		boxName = boxName.replace("   ", " ");
		boxName = boxName.replace("  ", " ");
		boxName = boxName.trim();
		return boxName;
	}

	public static String getOrderName(final Order order) {
		return "1".equals(menuLanguage) ? order.getDisplayName() : order.getDisplayDesc();
	}

	public void setSoundOn(boolean soundOn) {
		PosManager.soundOn = soundOn;
	}

	public static void setPosInfo(Account posInfo) {
		PosManager.posInfo = posInfo;
	}

	public static Table getTable(final String floorId, String id) {
		synchronized (tableMap) {
			return (Table) tableMap.get(floorId + "#" + id);
		}
	}

	/**
	 * Uses the same floor#table key as getTable; a table not in the map is left alone.
	 */
	public static void setTableStatus(String floorId, String tableId, int status) {
		String key = floorId + "#" + tableId;
		synchronized (tableMap) {
			Table t = (Table) tableMap.get(key);

			if (t != null) {
				t.setPrintedFlag("1");
				tableMap.put(key, t);
			}
		}
	}

	public static void setTableNote(String floorId, String tableId, String note) {
		String key = floorId + "#" + tableId;
		synchronized (tableMap) {
			Table t = (Table) tableMap.get(key);

			if (t != null) {
				Log2.info("TAG", Thread.currentThread() + "table:" + t + "," + System.currentTimeMillis());
				t.setTableStatus(note);
				// A blank note also resets the printed flag to "0".
				if (StringUtil.isBlank(note)) {
					t.setPrintedFlag("0");
				}
				tableMap.put(key, t);

			}
		}
	}

	public static void setTableNoteStatus(String floorId, String tableId, String note, String isPrint) {
		String key = floorId + "#" + tableId;
		synchronized (tableMap) {
			Table t = (Table) tableMap.get(key);

			if (t != null) {
				Log2.info("TAG", Thread.currentThread() + "table:" + t + "," + System.currentTimeMillis());
				t.setTableStatus(note);
				// A blank note clears the printed flag to ""; otherwise the given print flag is
				// stored.
				if (StringUtil.isBlank(note)) {
					t.setPrintedFlag("");
				} else {
					t.setPrintedFlag(isPrint);
				}
				tableMap.put(key, t);

			}
		}
	}

	public static void setMenuLanguage(String menuLanguage) {
		PosManager.menuLanguage = menuLanguage;
	}

	/**
	 * Adds nothing if floors already exist, so a repeat load does not duplicate them; callers
	 * clear the list first to replace it.
	 */
	public static synchronized void addFloors(final List quotas) {
		if (!hasFloors()) {
			floors.addAll(quotas);
		}
	}

	/**
	 * floorTableMap is separate from tableMap and is not touched by clearCache.
	 */
	public static void putTableList(String floorId, String id, List menuList) {
		floorTableMap.put(floorId + "#" + id, menuList);
	}

	public static List getFloors() {
		return floors;
	}

	public static String getOrderText(Order order) {
		// Sauce texts are rebuilt first so the returned text matches the order's current items.
		order.rebuildSauceTexts();
		return "1".equals(menuLanguage) ? order.getSauceTextOrFallback() : order.getSauceTextTwoOrFallback();
	}

	public static List getTableList(String floorId, String id) {
		return (List) floorTableMap.get(floorId + "#" + id);
	}

	public static void setFontSize(int fontSize) {
		PosManager.fontSize = fontSize;
	}

	public static void setAppLanguage(String appLanguage) {
		PosManager.appLanguage = appLanguage;
		AppSettings.saveAppLanguages(appContext, appLanguage);
	}

	public static boolean isNetworkOnline() {
		return isNetworkOnline;
	}

	public static Account getPosInfo() {
		// Creates an empty account on first use, so callers always get an object with blank name,
		// description and code.
		if (posInfo == null) {
			posInfo = new Account();
			posInfo.name = "";
			posInfo.description = "";
			posInfo.code = "";
			posInfo.status = 0;
		}
		return posInfo;
	}

	public static boolean checkNetwork(Context c) {
		boolean mWifi = false;
		ConnectivityManager conManager = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = conManager.getActiveNetworkInfo();
		// Any available active network counts, and this method only ever sets the online flag to
		// true.
		if (info != null && info.isAvailable()) {
			info.getType();
			mWifi = true;
			isNetworkOnline = true;
		}
		return mWifi;
	}

	public static void setCurrentOrder(Order currentOrder) {
		PosManager.currentOrder = currentOrder;
	}

	public static boolean isFloorLoaded(final String floor) {
		Boolean loaded = (Boolean) floorLoaded.get(floor);
		if (loaded == null) {
			return false;
		}
		return loaded;
	}

	public static void setNetworkOnline(boolean isNetworkOnline) {
		PosManager.isNetworkOnline = isNetworkOnline;
	}

	public static String getMenuLanguage() {
		return menuLanguage;
	}

	/**
	 * tables of a floor, or null while the floor is not loaded yet
	 */
	public static List getFloorTables(final String floor) {
		// Returns null until the floor is marked loaded; the table map is scanned while holding
		// its lock.
		if (isFloorLoaded(floor)) {
			List tables = new ArrayList(100);
			synchronized (tableMap) {
				for (Map.Entry entry : (Set<Map.Entry>) tableMap.entrySet()) {
					if (((String) entry.getKey()).startsWith(floor + "#")) {
						tables.add((Table) entry.getValue());
					}
				}
			}
			return tables;
		}
		return null;
	}

	/**
	 * Asks the server for floors (skipped if some are already held), replaces the floors and
	 * tables in the local database, and loads each floor's tables into the map. The helper is
	 * closed even when a call fails.
	 */
	public static void loadOfflineFloors(final Context appContext) throws ServiceException {
		ShowDatabaseHelper helper = new ShowDatabaseHelper(appContext);
		try {
			addFloors(FloorDao.listFloors());
			helper.clearFloors();
			helper.insertFloors(floors);
			helper.clearTables();
			for (Quota f : (List<Quota>)floors) {
				List<Table> tables = TableDao.listTables(f.name);
				helper.insertTables(tables);
				// The floor stays marked not loaded while its tables are put in, so getFloorTables
				// returns null until the loop for that floor ends.
				Boolean loaded = false;
				floorLoaded.put(f.name, loaded);
				synchronized (tableMap) {
					for (Table table : tables) {
						String key = f.name + "#" + table.getTabId();
						tableMap.put(key, table);
					}
				}
				loaded = true;
				floorLoaded.put(f.name, loaded);
			}
			Log2.info("tag", "finish init offline floor table data.");
		} finally {
			helper.close();
		}
	}
	
	/**
	 * Rebuilds the same caches from the local database alone, with the same loaded-flag order per
	 * floor.
	 */
	public static void loadOffline(final Context appContext) {
		ShowDatabaseHelper helper = new ShowDatabaseHelper(appContext);
		try {
			addFloors(helper.loadFloors());
			for (Quota f : (List<Quota>)floors) {
				List<Table> tables = helper.loadTablesByFloor(f.name);
				floorLoaded.put(f.name, false);
				synchronized (tableMap) {
					for (Table table : tables) {
						String key = f.name + "#" + table.getTabId();
						tableMap.put(key, table);
					}
				}
				floorLoaded.put(f.name, true);
			}
		} finally {
			helper.close();
		}
	}

	public static void setDirty(boolean dirty) {
		PosManager.dirty = dirty;
	}

	public static String getAppLanguage() {
		return appLanguage;
	}

	private static boolean dirty = false;

	private static boolean orderLocked = false;

	public void setOrderLocked(boolean orderLocked) {
		PosManager.orderLocked = orderLocked;
	}

	public static int getFontSize() {
		return fontSize;
	}

	public static boolean hasFloors() {
		return floors.size() > 0;
	}

	/**
	 * Loaded flags are not cleared, so for a floor loaded earlier getFloorTables then gives an
	 * empty list instead of null.
	 */
	public static void resetTimer() {
		if (timer != null) {
			timer.cancel();
		}
		clearCache();
	}

	public static void clearCache() {
		synchronized (floors) {
			floors.clear();
		}
		synchronized (tableMap) {
			tableMap.clear();
		}
	}
	
	public static List refreshTables(){
		List tables = new ArrayList();
		try {
			// The floor list is fetched before anything is cleared, so a failure here keeps the
			// old caches and returns an empty list.
			List fl = FloorDao.listFloors();
			synchronized (floors) {
				floors.clear();
			}
			synchronized (tableMap) {
				tableMap.clear();
			}
			addFloors(fl);
		} catch (ServiceException e) {
			e.printStackTrace();
			return tables;
		}
		
		synchronized(floors){
			for (Quota f : (List<Quota>)floors) {
				try {
					// tables is replaced for each floor, so the method returns the last floor's
					// tables; if that floor fails, it returns the list from the floor before.
					tables = TableDao.listTables(f.name);
					Boolean loaded = false;
					floorLoaded.put(f.name, loaded);
					
					synchronized (tableMap) {
						for (Table table : (List<Table>) tables) {
							String key = f.name + "#" + table.getTabId();
							tableMap.put(key, table);
						}
					}
					loaded = true;
					floorLoaded.put(f.name, loaded);
					Log2.info("DiApplication", " finish update table in floor:" + f.name);
				} catch (ServiceException e) {
					e.printStackTrace();
				}
			}
		}

		return tables;
	}

	public static synchronized PosManager getInstance(Context appContext) {
		// Only the first context is stored; later calls return the instance unchanged.
		if (PosManager.appContext == null) {
			PosManager.appContext = appContext;
			instance.initSound(appContext);
			instance.loadPreferences();
		}
		return instance;
	}

	/**
	 * The idle timer shared by the order screens; a user action calls reset().
	 */
	public static synchronized IdleTimer getIdleTimer(Context ctx) {
		if (idleTimer == null) {
			idleTimer = new IdleTimer();
		}
		return idleTimer;
	}

	public static Order getCurrentOrder() {
		return currentOrder;
	}

	private void loadPreferences() {
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(appContext);
		soundOn = settings.getBoolean("pref_use_sound_effect", false);
		appLanguage = settings.getString("pref_app_languages", "en");
		menuLanguage = settings.getString("pref_menu_languages", "1");
		// The font size preference is stored as text, so a value that is not a number throws
		// NumberFormatException here.
		fontSize = Integer.valueOf(settings.getString("pref_menu_font_size", "20"));

	}
}
