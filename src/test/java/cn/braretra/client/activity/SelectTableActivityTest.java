/*
 * Robolectric tests of the table map, using the steps in SelectTableSteps. Each test starts the
 * main screen and first sets its own tables on the server, either resetting them with clearTables
 * or writing rows with serverSql. It then opens the map and checks floors, icons, swipes, refresh,
 * Back, locking and stock. icon reads the resource id a table button's top drawable was created
 * from, which shows the table's status.
 */
package cn.braretra.client.activity;

import static cn.braretra.client.activity.SelectTableSteps.find;
import static cn.braretra.client.activity.SelectTableSteps.openMap;
import static cn.braretra.client.activity.SelectTableSteps.openTable;
import static cn.braretra.client.activity.SelectTableSteps.serverSql;
import static cn.braretra.client.activity.SelectTableSteps.serverValue;
import static cn.braretra.client.activity.SelectTableSteps.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.Button;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.braretra.TestServer;
import cn.braretra.client.db.MenuxDatabaseHelper;
import cn.braretra.client.model.Menux;
import cn.braretra.client.service.AppSettings;
import cn.braretra.client.waitab610.BrareTraClientActivity;
import cn.braretra.client.waitab610.R;
import cn.braretra.data.DataReader;

/** The table map: floors, live status, swipe, refresh, Back and the table lock. */
@RunWith(RobolectricTestRunner.class)
public class SelectTableActivityTest {

	/**
	 * getCompoundDrawables returns left, top, right and bottom, so index 1 is the top drawable. If
	 * no view shows the id, find returns null and this throws a NullPointerException.
	 */
	private static int icon(SelectTableActivity map, String tabId) {
		Button b = (Button) find(map.floorFlipper, tabId);
		return shadowOf(b.getCompoundDrawables()[1]).getCreatedFromResId();
	}

	/**
	 * Sends down, a halfway move and up at y 300, 10 ms apart. From 600 to 50 is a leftward swipe
	 * to the next floor, and 50 to 600 goes back.
	 */
	static void swipe(SelectTableActivity map, float fromX, float toX) {
		long t = SystemClock.uptimeMillis();
		map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 300, 0));
		map.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 300, 0));
		map.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, toX, 300, 0));
	}

	@Test
	public void mapShowsEachFloorWithTheTablesLiveStatusAndSwipingChangesFloor() throws Exception {
		BrareTraClientActivity main = TestServer.startMain();
		SelectTableSteps.clearTables("105");
		// Both updates go in one call, separated by a semicolon.
		serverSql("update table_status set tablestatus='SENT_ALL', isprinted='' where tableid='102';"
				+ "update table_status set tablestatus='GETCHECK', isprinted='1' where tableid='103'");
		SelectTableActivity map = openMap(main);
		// One flipper child per floor, and openMap already waited until their number matched the
		// floor list.
		assertEquals(2, map.floorFlipper.getChildCount());
		assertEquals(R.drawable.table_sendall, icon(map, "102"));
		assertEquals(R.drawable.table_getcheck_yuan, icon(map, "103"));
		assertEquals(R.drawable.table_free, icon(map, "105"));
		assertEquals("Floor 1", String.valueOf(map.floorLabel.getText()));

		swipe(map, 600, 50);
		assertEquals(1, map.floorFlipper.getDisplayedChild());
		assertEquals("Floor 2", String.valueOf(map.floorLabel.getText()));
		// isShown needs the view and all its ancestors to be visible, so table 201 must lie on the
		// floor now displayed.
		assertTrue(find(map.floorFlipper.getCurrentView(), "201").isShown());
		swipe(map, 50, 600);
		assertEquals(0, map.floorFlipper.getDisplayedChild());
	}

	@Test
	public void refreshReloadsTheStatusesAndBackReturns() throws Exception {
		BrareTraClientActivity main = TestServer.startMain();
		SelectTableSteps.clearTables("104");
		SelectTableActivity map = openMap(main);
		assertEquals(R.drawable.table_free_yuan, icon(map, "104"));
		serverSql("update table_status set tablestatus='SENT_PART' where tableid='104'");
		map.findViewById(R.id.btn_refresh_table_status).performClick();
		// Refresh reloads asynchronously, so the test polls until table 104's icon changes to the
		// sent-part one.
		TestServer.waitFor(() -> icon(map, "104") == R.drawable.table_sendpart_yuan);

		map.findViewById(R.id.btn_back).performClick();
		assertTrue(map.isFinishing());
	}

	@Test
	public void tappingAFreeTableLocksItForThisDeviceAndOpensItsOrder() throws Exception {
		BrareTraClientActivity main = TestServer.startMain();
		SelectTableSteps.clearTables("106");
		SelectTableActivity map = openMap(main);
		StationActivity2 station = openTable(map, "106");
		assertEquals("106", station.tabId);
		assertEquals("1", station.floorId);
		DataReader row = TestServer.query("select LockMark, begintime from table_status where tableid='106'");
		// Opening locks the row with this device's mark and sets begintime.
		assertEquals(AppSettings.reservedTextU, row.getValue("LockMark"));
		assertTrue(row.getValue("begintime").length() > 0);
	}

	@Test
	public void aTableThisDeviceStillHoldsOpensAgain() throws Exception {
		BrareTraClientActivity main = TestServer.startMain();
		SelectTableSteps.clearTables("108");
		// The lock already holds this device's own mark, so it must not block opening the table.
		serverSql("update table_status set LockMark='" + AppSettings.reservedTextU + "', lockposid='P1' where tableid='108'");
		StationActivity2 station = openTable(openMap(main), "108");
		assertEquals("108", station.tabId);
	}

	@Test
	public void openingATableBringsTheServersStockOfDishesRunningLow() throws Exception {
		BrareTraClientActivity main = TestServer.startMain();
		SelectTableSteps.clearTables("101");
		// Adds an unbilled line of qty 3 for menuguid M13 at table 101.
		serverSql("insert into table_nnnn (guid, tab_no, menuguid, ordnumid, qty, desen, createtime)"
				+ " values ('s101', '101', 'M13', 'S101', 3, 'DUMPLINGS', now())");
		openTable(openMap(main), "101");
		// Sums every unbilled M13 line on the server, across all tables, including the 3 just
		// added.
		double open = Double.parseDouble(serverValue("select sum(qty) as v from table_nnnn where menuguid='M13' and billtime is null"));
		Map<String, Double> stock = new HashMap<>();
		MenuxDatabaseHelper menu = new MenuxDatabaseHelper(main);
		// The local menu database is read after the table opens, so it shows the stock that
		// opening brought in.
		for (Menux m : (List<Menux>) menu.findByMenutypeGroupxPage("A", "0", "0")) {
			stock.put(m.getDesen(), m.getQty());
		}
		menu.close();
		// The local stock is 10 minus what is still open. For example, if only the inserted row is
		// open, 10 - 3 = 7. SPRING ROLLS has no open lines and stays at 100.
		assertEquals(10 - open, stock.get("DUMPLINGS"), 0);
		assertEquals(100, stock.get("SPRING ROLLS"), 0);
	}

	@Test
	public void aTableLockedByAnotherDeviceShowsItsHolderAndStaysClosed() throws Exception {
		BrareTraClientActivity main = TestServer.startMain();
		serverSql("update table_status set LockMark='waitabOTHERTABLET', lockposid='POS7' where tableid='107'");
		SelectTableActivity map = openMap(main);
		find(map.floorFlipper, "107").performClick();
		// String.valueOf turns a missing toast into "null", so polling goes on instead of
		// throwing.
		TestServer.waitFor(() -> String.valueOf(toast()).contains("locked"));
		// The message starts with the table id and a space and ends with the holder's pos id. The
		// toast text is also the failure message.
		assertTrue(toast(), toast().startsWith("107 ") && toast().endsWith("POS7"));
		// No screen is started, and the next assertion checks that the lock row is left unchanged.
		assertNull(shadowOf(map).getNextStartedActivity());
		assertEquals("waitabOTHERTABLET", TestServer.query("select LockMark from table_status where tableid='107'")
				.getValue("LockMark"));
		assertTrue(map.started);
	}
}
