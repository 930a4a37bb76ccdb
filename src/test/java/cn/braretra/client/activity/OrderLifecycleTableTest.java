/*
 * Exercises three order-screen actions reached through the advanced popup: changing the guest
 * count, which also adds a table-fee line; moving a fired order to another table; and turning a
 * takeaway into a dine-in table. more opens the popup and clicks an action in it, and pick chooses
 * a table in ChangeTableActivity's grid and confirms. Each test starts the next activity from the
 * intent the station launched and hands its result back with returnTo.
 */
package cn.braretra.client.activity;

import static cn.braretra.client.activity.OrderLifecycleBillTest.firedOrder;
import static cn.braretra.client.activity.OrderLifecycleTest.text;
import static cn.braretra.client.activity.SelectTableSteps.addDishes;
import static cn.braretra.client.activity.SelectTableSteps.clearTables;
import static cn.braretra.client.activity.SelectTableSteps.next;
import static cn.braretra.client.activity.SelectTableSteps.openMap;
import static cn.braretra.client.activity.SelectTableSteps.openTable;
import static cn.braretra.client.activity.SelectTableSteps.returnTo;
import static cn.braretra.client.activity.SelectTableSteps.serverSql;
import static cn.braretra.client.activity.SelectTableSteps.serverStatus;
import static cn.braretra.client.activity.SelectTableSteps.serverValue;
import static cn.braretra.client.activity.SelectTableSteps.start;
import static cn.braretra.client.activity.SelectTableSteps.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.AdapterView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.braretra.TestServer;
import cn.braretra.client.model.Order;
import cn.braretra.client.service.AppSettings;
import cn.braretra.client.waitab610.BrareTraClientActivity;
import cn.braretra.client.waitab610.R;

/** Guests with the table fee, moving an order, and a takeaway turned into a table. */
@RunWith(RobolectricTestRunner.class)
public class OrderLifecycleTableTest {

	/**
	 * The advanced button is clicked first because the action is looked up inside the popup's
	 * content view.
	 */
	static void more(StationActivity2 station, int action) {
		station.findViewById(R.id.btn_advanced).performClick();
		station.moreActionPopup.getContentView().findViewById(action).performClick();
	}

	/**
	 * Every grid item equal to tabId is clicked, and confirm is pressed whether or not tabId was
	 * found.
	 */
	static void pick(ChangeTableActivity change, String tabId) {
		AdapterView<?> grid = change.emptyTableGrid;
		for (int i = 0; i < grid.getCount(); i++) {
			if (tabId.equals(grid.getItemAtPosition(i))) {
				grid.performItemClick(null, i, i);
			}
		}
		change.findViewById(R.id.yes_edit_button).performClick();
	}

	@Test
	public void theGuestCountIsSavedAndTheTableFeeLineFollowsIt() throws Exception {
		BrareTraClientActivity main = TestServer.startMain();
		// The order from firedOrder already has its lines, so the fee line is expected as a third
		// one.
		firedOrder("108");
		StationActivity2 station = openTable(openMap(main), "108");
		more(station, R.id.action_edit_customer_num);
		Intent ask = next(station);
		EditCustomerNumsActivity guests = start(EditCustomerNumsActivity.class, ask);
		// Two taps on add bring the count to 3, as the label check below confirms.
		guests.findViewById(R.id.btn_num_add).performClick();
		guests.findViewById(R.id.btn_num_add).performClick();
		guests.findViewById(R.id.yes_edit_button).performClick();
		returnTo(station, ask, guests);
		// The fee line appears only after the guest screen's result comes back, so the test polls
		// the list size.
		TestServer.waitFor(() -> station.orders.size() == 3);

		assertEquals("Guests: 3", text(station, R.id.label_guest_num));
		Order fee = station.orders.get(2);
		assertEquals("TABLE FEE", fee.getDishName());
		assertEquals(3.0, fee.getQuantity(), 0);
		// 3 guests at 2.00 each gives the 6.00 total.
		assertEquals(6.0, fee.getTotalPrice(), 0.001);
		assertEquals("3", serverValue("select CUSTOMERNUM as v from table_status where tableid='108'"));
		// The smallest guestnum across table 108's rows being 3 means no row kept a lower count.
		assertEquals("3", serverValue("select min(guestnum) as v from table_nnnn where tab_no='108'"));
	}

	@Test
	public void theOrderMovesToAFreeTableButNotToOneLockedByAnotherDevice() throws Exception {
		BrareTraClientActivity main = TestServer.startMain();
		clearTables("101", "107");
		firedOrder("106");
		// Writing another device's lock marks onto table 107 makes it the target the move must
		// refuse.
		serverSql("update table_status set LockMark='waitabOTHERTABLET', lockposid='POS7' where tableid='107'");
		// The highest printlog id before the move limits the final print check to rows written
		// afterwards.
		String printed = serverValue("select ifnull(max(id), 0) as v from printlog");
		StationActivity2 station = openTable(openMap(main), "106");
		more(station, R.id.action_change_table);
		Intent ask = next(station);
		ChangeTableActivity change = start(ChangeTableActivity.class, ask);
		assertEquals("Change table", String.valueOf(change.getTitle()));
		// The grid fills from the server after the screen starts, so picking waits until it has
		// items.
		TestServer.waitFor(() -> change.emptyTableGrid.getCount() > 0);
		pick(change, "107");
		// The expected toast ends with a space, and the change screen stays open after the
		// refusal.
		TestServer.waitFor(() -> "The table is locked ".equals(toast()));
		assertFalse(change.isFinishing());

		pick(change, "101");
		TestServer.waitFor(change::isFinishing);
		returnTo(station, ask, change);
		TestServer.waitFor(station::isFinishing);
		// Both lines of 11XB106 now belong to table 101, which takes the SENT_ALL status, while
		// 106 is left with an empty one.
		assertEquals("2", serverValue("select count(*) as v from table_nnnn where tab_no='101' and ordnumid='11XB106'"));
		assertEquals("SENT_ALL/-", serverStatus("101"));
		assertEquals("/-", serverStatus("106"));
		assertTrue(serverValue("select text as v from printlog where kind='INFO' and text like '%From:106%' and id>" + printed)
				.contains("To:101"));
	}

	@Test
	public void aTakeawayBecomesADineInTableAndIsFiredThere() throws Exception {
		BrareTraClientActivity main = TestServer.startMain();
		clearTables("103");
		main.findViewById(R.id.btn_takeaway).performClick();
		StationActivity2 station = start(StationActivity2.class, next(main));
		assertTrue(station.takeaway);
		addDishes(station, "SPRING ROLLS", "DUMPLINGS");
		more(station, R.id.action_togo_switch_here);
		Intent ask = next(station);
		// A takeaway reaches the change screen with XX as its source table id.
		assertEquals("XX", ask.getStringExtra("srcTableId"));
		ChangeTableActivity change = start(ChangeTableActivity.class, ask);
		TestServer.waitFor(() -> change.emptyTableGrid.getCount() > 0);
		pick(change, "103");
		TestServer.waitFor(change::isFinishing);
		returnTo(station, ask, change);

		assertFalse(station.takeaway);
		assertEquals("Table 103", text(station, R.id.label_table_id));
		// serverStatus for 103 must end with a slash and AppSettings.reservedTextU; the wait
		// covers the server write.
		TestServer.waitFor(() -> serverStatus("103").endsWith("/" + AppSettings.reservedTextU));
		station.findViewById(R.id.fire_order_button).performClick();
		TestServer.waitFor(station::isFinishing);
		// After firing, both dishes are on the server under table 103 with ISONKITCHEN above 0.
		assertEquals("2", serverValue("select count(*) as v from table_nnnn where tab_no='103' and ISONKITCHEN > 0"));
		assertEquals("SENT_ALL/-", serverStatus("103"));
	}
}
