package cn.braretra.client.activity;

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
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.braretra.TestServer;
import cn.braretra.client.model.Table;
import cn.braretra.client.service.PosManager;
import cn.braretra.client.waitab610.BrareTraClientActivity;
import cn.braretra.client.waitab610.R;

/** Offline mode (jobs.md I): the map and the order screen work from the local snapshot, the server is not touched. */
@RunWith(RobolectricTestRunner.class)
public class OrderLifecycleOfflineTest {

	@Test
	public void theMapAndTheOrderScreenWorkFromTheLocalSnapshot() throws Exception {
		TestServer.startMain();
		clearTables("102");
		// the app is closed (its table cache goes) and started again in offline mode
		Context app = TestServer.prepare();
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("offline_mode", true).commit();
		PosManager.clearCache();
		PosManager.putTableList("1", "102", new ArrayList<>());
		BrareTraClientActivity main = start(BrareTraClientActivity.class, new Intent(app, BrareTraClientActivity.class));
		SelectTableActivity map = openMap(main);
		assertEquals(2, map.floorFlipper.getChildCount());

		StationActivity2 station = openTable(map, "102");
		addDishes(station, "SPRING ROLLS", "Drinks", "COLA");
		assertEquals(2, station.orders.size());
		station.findViewById(R.id.fire_order_button).performClick();
		assertTrue(station.isFinishing());
		assertTrue(station.orders.get(1).isFired());
		returnTo(map, station.getIntent(), station);
		TestServer.waitFor(() -> "SENT_ALL".equals(((Table) find(map.floorFlipper, "102").getTag()).getTableStatus()));

		StationActivity2 again = openTable(map, "102");
		assertEquals(2, again.orders.size());
		assertEquals("COLA", again.orders.get(1).getDishName());
		assertTrue(again.orders.get(0).isFired());
		assertEquals("/-", serverStatus("102"));
		assertEquals("0", serverValue("select count(*) as v from table_nnnn where tab_no='102'"));
	}
}
