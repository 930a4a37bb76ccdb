/*
 * Runs the app in offline mode under Robolectric. offlineMap empties a table on the test server,
 * switches the offline preference on, resets PosManager's table cache and opens the table map. The
 * first test orders and fires on that table. It then checks that the map tile and a reopened order
 * screen see the result while the server still has no rows for the table. The second test fires
 * only a checked line and checks that the map comes back on the floor it left.
 */
package cn.braretra.client.activity;

import static cn.braretra.client.activity.OrderLifecycleTest.text;
import static cn.braretra.client.activity.SelectTableSteps.addDishes;
import static cn.braretra.client.activity.SelectTableSteps.clearTables;
import static cn.braretra.client.activity.SelectTableSteps.find;
import static cn.braretra.client.activity.SelectTableSteps.openMap;
import static cn.braretra.client.activity.SelectTableSteps.openTable;
import static cn.braretra.client.activity.SelectTableSteps.returnTo;
import static cn.braretra.client.activity.SelectTableSteps.serverStatus;
import static cn.braretra.client.activity.SelectTableSteps.serverValue;
import static cn.braretra.client.activity.SelectTableSteps.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.braretra.TestServer;
import cn.braretra.client.model.Table;
import cn.braretra.client.service.PosManager;
import cn.braretra.client.waitab610.BrareTraClientActivity;
import cn.braretra.client.waitab610.R;

/** Offline mode: the map and the order screen work from the local snapshot, the server is not touched. */
@RunWith(RobolectricTestRunner.class)
public class OrderLifecycleOfflineTest {

	/** The app closed (its table cache goes) and started again in offline mode, on the map; the table is emptied first. */
	private static SelectTableActivity offlineMap(String floor, String tabId) throws Exception {
		TestServer.startMain();
		// Emptying the table on the server first gives the closing server checks a known baseline
		// of zero rows and an empty status.
		clearTables(tabId);
		Context app = TestServer.prepare();
		// Committed before the main activity starts, so that activity reads offline mode from its
		// first screen.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("offline_mode", true).commit();
		PosManager.clearCache();
		// After the clear, the cache gets tabId under floor with an empty list before the main
		// activity is started.
		PosManager.putTableList(floor, tabId, new ArrayList<>());
		return openMap(start(BrareTraClientActivity.class, new Intent(app, BrareTraClientActivity.class)));
	}

	@Test
	public void theMapAndTheOrderScreenWorkFromTheLocalSnapshot() throws Exception {
		SelectTableActivity map = offlineMap("1", "102");
		// Two floor pages are built even though the app is in offline mode.
		assertEquals(2, map.floorFlipper.getChildCount());

		StationActivity2 station = openTable(map, "102");
		addDishes(station, "SPRING ROLLS", "Drinks", "COLA");
		assertEquals(2, station.orders.size());
		assertEquals("TTL: 8.10", text(station, R.id.label_table_order_summary)); // 7.50 and the saved 8 % tax
		// Firing closes the order screen straight away, since isFinishing is checked with no wait.
		station.findViewById(R.id.fire_order_button).performClick();
		assertTrue(station.isFinishing());
		assertTrue(station.orders.get(1).isFired());
		returnTo(map, station.getIntent(), station);
		// The tile's tag is the Table object, and its status turns SENT_ALL only after the return
		// to the map, so the test polls for it.
		TestServer.waitFor(() -> "SENT_ALL".equals(((Table) find(map.floorFlipper, "102").getTag()).getTableStatus()));

		StationActivity2 again = openTable(map, "102");
		assertEquals(2, again.orders.size());
		assertEquals("COLA", again.orders.get(1).getDishName());
		assertTrue(again.orders.get(0).isFired());
		// Both server checks show the offline fire wrote nothing there: the status is still empty
		// before the slash and table 102 has no rows.
		assertEquals("/-", serverStatus("102"));
		assertEquals("0", serverValue("select count(*) as v from table_nnnn where tab_no='102'"));
	}

	@Test
	public void firingTheCheckedLineFiresOnlyItAndTheMapKeepsItsFloor() throws Exception {
		SelectTableActivity map = offlineMap("2", "201");
		// Swiping moves the flipper to the second floor, and floor2 keeps that page so a rebuilt
		// map can be told apart from it.
		SelectTableActivityTest.swipe(map, 600, 50);
		View floor2 = map.floorFlipper.getCurrentView();
		StationActivity2 station = openTable(map, "201");
		addDishes(station, "Drinks", "BEER", "COLA");
		// Only the first row's check box is ticked, so firing sends that line and leaves the
		// second unfired.
		station.orderListView.getChildAt(0).findViewById(R.id.order_operation_check).performClick();
		station.findViewById(R.id.fire_order_button).performClick();
		assertTrue(station.orders.get(0).isFired());
		assertFalse(station.orders.get(1).isFired());

		station.findViewById(R.id.btn_goback).performClick();
		returnTo(map, station.getIntent(), station);
		TestServer.waitFor(() -> map.floorFlipper.indexOfChild(floor2) < 0); // the map is drawn anew
		// After the rebuild the current page must still hold table 201, which shows the map
		// reopened on floor 2 and not floor 1.
		assertTrue(find(map.floorFlipper.getCurrentView(), "201").isShown());
	}
}
