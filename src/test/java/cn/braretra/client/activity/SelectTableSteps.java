package cn.braretra.client.activity;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import cn.braretra.TestServer;
import cn.braretra.client.model.Menux;
import cn.braretra.client.service.DbService;
import cn.braretra.client.service.PosManager;
import cn.braretra.client.waitab610.BrareTraClientActivity;
import cn.braretra.client.waitab610.R;

/** The user's steps from the main screen to a table's order, shared by the table-map and order tests. */
final class SelectTableSteps {

	/**
	 * Controllers of the activities start() built, so next() and returnTo() can drive their
	 * lifecycles; returnTo() removes each entry again.
	 */
	private static final Map<Activity, ActivityController<?>> STARTED = new HashMap<>();

	private SelectTableSteps() {
	}

	/** Starts the activity an intent names, as the system would. */
	static <T extends Activity> T start(Class<T> cls, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
		STARTED.put(controller.get(), controller);
		return controller.get();
	}

	/** "New table" on the main screen, and the map with every floor drawn. */
	static SelectTableActivity openMap(BrareTraClientActivity main) {
		SelectTableActivity.loadOverWifi = true; // a map load an earlier test left running never reports back
		main.findViewById(R.id.new_table_button).performClick();
		SelectTableActivity map = start(SelectTableActivity.class, next(main));
		// Waits until every floor is drawn, one flipper child per floor.
		TestServer.waitFor(() -> map.floorFlipper.getChildCount() == PosManager.getFloors().size());
		return map;
	}

	/** Taps a table on the map and opens the order screen it starts, once its order has loaded. */
	static StationActivity2 openTable(SelectTableActivity map, String tabId) {
		find(map.floorFlipper, tabId).performClick();
		StationActivity2 station = start(StationActivity2.class, next(map));
		// Either the order has loaded or, for an empty table, the screen has already started the
		// menu.
		TestServer.waitFor(() -> station.orders.size() > 0 || shadowOf(station).peekNextStartedActivity() != null);
		return station;
	}

	/** The menu screen from the order screen ("gmenu", or the one an empty table opens): taps the named
	 * dishes and category buttons, then Back hands the lines to the order screen. */
	static void addDishes(StationActivity2 station, String... names) {
		// An empty table has already started the menu, so gmenu is not tapped a second time.
		if (shadowOf(station).peekNextStartedActivity() == null) {
			station.findViewById(R.id.gmenu).performClick();
		}
		Intent intent = next(station);
		StationActivity menu = start(StationActivity.class, intent);
		AdapterView<?> grid = menu.findViewById(R.id.menu_box);
		for (String name : names) {
			int dish = -1;
			for (int i = 0; i < grid.getCount(); i++) {
				// There is no break, so the last dish with that name wins; -1 when none matches.
				dish = name.equals(((Menux) grid.getItemAtPosition(i)).getDesen()) ? i : dish;
			}
			if (dish < 0) {
				// A name that is no dish is taken as a category button and tapped by its text; a
				// missing button throws here.
				find(menu.getWindow().getDecorView(), name).performClick();
			} else {
				// The tap passes no view, only the dish's position and id.
				grid.performItemClick(null, dish, dish);
				TestServer.idle(1500);
			}
		}
		// Back finishes the menu, which returnTo() asserts before handing the lines back.
		menu.onBackPressed();
		returnTo(station, intent, menu);
	}

	/** The activity the given one started (waits for it); the starter goes to the background. */
	static Intent next(Activity from) {
		TestServer.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
		if (STARTED.containsKey(from)) {
			// The starter is paused and stopped before the intent is taken, as the system
			// backgrounds it.
			STARTED.get(from).pause().stop();
		}
		return shadowOf(from).getNextStartedActivity();
	}

	/** Hands the finished activity's result back to the one that started it, as the system does on finish. */
	static void returnTo(Activity caller, Intent started, Activity finished) {
		assertTrue(finished.isFinishing());
		// Order as on a real finish: the finished screen pauses, the caller restarts, gets the
		// result and resumes, and only then does the finished screen stop and get destroyed. A
		// screen that start() did not build has no entry, and this line throws.
		ActivityController<?> closing = STARTED.remove(finished).pause();
		ActivityController<?> back = STARTED.get(caller);
		if (back != null) {
			back.restart();
		}
		shadowOf(caller).receiveResult(started, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
		if (back != null) {
			back.resume();
		}
		closing.stop().destroy();
		TestServer.idle(200);
	}

	/** The view under root showing exactly this text, or null. */
	static View find(View root, String text) {
		// Exact text match, depth first, in child order; the first match is returned.
		if (root instanceof TextView && text.equals(String.valueOf(((TextView) root).getText()))) {
			return root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View v = find(((ViewGroup) root).getChildAt(i), text);
				if (v != null) {
					return v;
				}
			}
		}
		return null;
	}

	/** Empties the given tables on the server (no orders, free, unlocked): a test's own starting state. */
	static void clearTables(String... tabIds) throws Exception {
		// For ("105", "106") this gives ('105','106').
		String in = "('" + String.join("','", tabIds) + "')";
		// The table's sauce rows, its order lines and its status row are all reset, leaving the
		// table empty, free and unlocked.
		serverSql("delete from table_nnnnaddsauce where tab_no in " + in + "; delete from table_nnnn where tab_no in " + in
				+ "; update table_status set tablestatus='', isprinted='', CUSTOMERNUM=0, LockMark=null, lockposid=''"
				+ " where tableid in " + in);
	}

	/** The text of the latest toast (ToastUtil shows it in its own view), or null. */
	static String toast() {
		Toast t = ShadowToast.getLatestToast();
		// Null when no toast has been shown.
		return t == null ? null : String.valueOf(((TextView) t.getView()).getText());
	}

	/** Column v of the first row the server returns for the query. */
	static String serverValue(String sql) {
		try {
			return TestServer.query(sql).getValue("v");
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** A table's status and lock mark ("-" when unlocked) on the server. */
	static String serverStatus(String tabId) {
		// For example "SENT_ALL/-" for a sent table that no device holds.
		return serverValue("select concat(tablestatus, '/', ifnull(LockMark, '-')) as v from table_status where tableid='"
				+ tabId + "'");
	}

	/** Sets up server rows another device would have written (a test's own starting state). */
	static void serverSql(String sql) throws Exception {
		assertNotNull(DbService.getClient());
		DbService.getClient().updateSql(sql, "");
	}
}
