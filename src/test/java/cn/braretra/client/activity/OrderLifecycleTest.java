/*
 * Robolectric tests follow a table's order through the order screen against the test server:
 * opening an empty or preloaded table, adding dishes from the menu, totals with 8 % tax, firing
 * lines to the kitchen and leaving the table. Some tests put order rows straight into table_nnnn
 * with serverSql before opening the table, then drive the map, order and menu screens through the
 * SelectTableSteps helpers. Results are checked on screen, in the tablet's local check database
 * and in the server's tables, printlog and table status, with waitFor covering the server's delay.
 */
package cn.braretra.client.activity;

import static cn.braretra.client.activity.SelectTableSteps.addDishes;
import static cn.braretra.client.activity.SelectTableSteps.clearTables;
import static cn.braretra.client.activity.SelectTableSteps.find;
import static cn.braretra.client.activity.SelectTableSteps.next;
import static cn.braretra.client.activity.SelectTableSteps.openMap;
import static cn.braretra.client.activity.SelectTableSteps.openTable;
import static cn.braretra.client.activity.SelectTableSteps.returnTo;
import static cn.braretra.client.activity.SelectTableSteps.serverSql;
import static cn.braretra.client.activity.SelectTableSteps.serverStatus;
import static cn.braretra.client.activity.SelectTableSteps.serverValue;
import static cn.braretra.client.activity.SelectTableSteps.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.braretra.TestServer;
import cn.braretra.client.model.Order;
import cn.braretra.client.model.Table;
import cn.braretra.client.service.AppSettings;
import cn.braretra.client.waitab610.BrareTraClientActivity;
import cn.braretra.client.waitab610.R;
import cn.braretra.data.DataReader;

/** A table's order from opening to leaving, against the server replacement. */
@RunWith(RobolectricTestRunner.class)
public class OrderLifecycleTest {

	/**
	 * String.valueOf turns a null text into "null" instead of throwing.
	 */
	static String text(Activity screen, int id) {
		return String.valueOf(((TextView) screen.findViewById(id)).getText());
	}

	@Test
	public void anEmptyTableOpensTheMenuAndItsChosenDishesComeBackAsNewLines() throws Exception {
		BrareTraClientActivity main = TestServer.startMain();
		// Clearing the table first keeps rows left by earlier tests from loading into the order.
		clearTables("101");
		StationActivity2 station = openTable(openMap(main), "101");
		// peek leaves the menu's intent in the queue.
		Intent menu = shadowOf(station).peekNextStartedActivity();
		assertEquals(StationActivity.class.getName(), menu.getComponent().getClassName());
		assertEquals("101", menu.getStringExtra("tabid"));

		addDishes(station, "SPRING ROLLS", "Drinks", "COLA", "JASMINE TEA");
		assertEquals(3, station.orders.size());
		assertEquals("COLA", station.orders.get(1).getDishName());
		// The newly added line is checked out but not yet fired.
		assertTrue(station.orders.get(2).isCheckedOut && !station.orders.get(2).isFired());
		assertEquals("TTL: 10.80", text(station, R.id.label_table_order_summary)); // 10.00 and 8 % tax
	}

	@Test
	public void theOrderScreenLoadsTheTablesOpenOrderWithTotalsTaxAndGuests() throws Exception {
		BrareTraClientActivity main = TestServer.startMain();
		clearTables("102");
		// The first line is taxed and already in the kitchen (ISONKITCHEN 1, fired); the beer is
		// untaxed and unfired; guestnum 3 feeds the guest label.
		serverSql("insert into table_nnnn (guid, tab_no, menuguid, ordnumid, qty, price, allprice, desen, tax, ISONKITCHEN,"
				+ " iskitprint, guestnum, SortID, LOCATION, createtime) values"
				+ " ('t102a', '102', 'M21', 'T102', 2, 12.80, 25.60, 'KUNG PAO CHICKEN', 1, 1, 'R', 3, 100, 'A', now()),"
				+ " ('t102b', '102', 'M33', 'T102', 1, 5, 5, 'BEER', 0, 0, '', 3, 200, 'B', now())");
		StationActivity2 station = openTable(openMap(main), "102");
		assertEquals("T102", station.currentOrderId);
		assertEquals(2, station.orders.size());
		assertTrue(station.orders.get(0).isFired());
		assertFalse(station.orders.get(1).isFired());
		// 25.60 + 5.00, plus 8 % tax on the taxed line (2.048), rounded to the shop's 0.05
		assertEquals("TTL: 32.65", text(station, R.id.label_table_order_summary));
		assertEquals("Guests: 3", text(station, R.id.label_guest_num));
		assertEquals("Table 102", text(station, R.id.label_table_id));
	}

	@Test
	public void firingAnotherDevicesOrderWithNewDishesAndReopeningKeepsEachLinesTaxAndTheTotal() throws Exception {
		BrareTraClientActivity main = TestServer.startMain();
		clearTables("105");
		// Here both seeded lines are taxed, unlike the table 102 test.
		serverSql("insert into table_nnnn (guid, tab_no, menuguid, ordnumid, qty, price, allprice, desen, tax, ISONKITCHEN,"
				+ " iskitprint, SortID, LOCATION, createtime) values"
				+ " ('t105a', '105', 'M21', 'T105', 2, 12.80, 25.60, 'KUNG PAO CHICKEN', 1, 1, 'R', 100, 'A', now()),"
				+ " ('t105b', '105', 'M33', 'T105', 1, 5, 5, 'BEER', 1, 0, '', 200, 'B', now())");
		SelectTableActivity map = openMap(main);
		StationActivity2 station = openTable(map, "105");
		addDishes(station, "SPRING ROLLS", "Drinks", "COLA");
		// 38.10 and 8 % tax on every line (3.048), rounded to the shop's 0.05
		assertEquals("TTL: 41.15", text(station, R.id.label_table_order_summary));
		station.findViewById(R.id.fire_order_button).performClick();
		TestServer.waitFor(station::isFinishing);
		// Four taxed lines: the two seeded plus SPRING ROLLS and COLA added on this tablet.
		assertEquals("4", serverValue("select count(*) as v from table_nnnn where ordnumid='T105' and tax=1"));
		returnTo(map, station.getIntent(), station);
		// Reopening the table reloads the lines from the server and must give the same total.
		assertEquals("TTL: 41.15", text(openTable(map, "105"), R.id.label_table_order_summary));
	}

	@Test
	public void aTakeawaysUploadKeepsItsCheckAndLinesOnTheTablet() throws Exception {
		BrareTraClientActivity main = TestServer.startMain();
		// The takeaway button opens an order screen directly, with no table map.
		main.findViewById(R.id.btn_takeaway).performClick();
		StationActivity2 station = start(StationActivity2.class, next(main));
		addDishes(station, "SPRING ROLLS");
		station.findViewById(R.id.fire_order_button).performClick();
		TestServer.waitFor(() -> station.orders.get(0).isFired());
		// After firing, the tablet's check database holds one line for the order and one invoice
		// for the tab since the shop's job start.
		assertEquals(1, station.checkDb.getDetailsByOrder(station.currentOrderId).size());
		// the tablet's copy of the line keeps its tax once the check is updated: SPRING ROLLS 5.50 at 8 %
		assertEquals(0.44, ((Order) station.checkDb.getDetailsByOrder(station.currentOrderId).get(0)).getSauceAmount(), 0.001);
		assertEquals(1, station.checkDb.getInvoicesByTabAndDate(station.tabId, AppSettings.shopInfo.getJobFrom()).size());
	}

	@Test
	public void firingTheCheckedLineThenTheRestSendsThemToTheKitchenAndTheMapShowsIt() throws Exception {
		BrareTraClientActivity main = TestServer.startMain();
		clearTables("103");
		SelectTableActivity map = openMap(main);
		StationActivity2 station = openTable(map, "103");
		addDishes(station, "SPRING ROLLS", "Drinks", "COLA");
		// Ticking the second line (COLA) marks it alone for the next fire.
		station.orderListView.getChildAt(1).findViewById(R.id.order_operation_check).performClick();
		station.findViewById(R.id.fire_order_button).performClick();
		TestServer.waitFor(() -> station.orders.get(1).isFired());
		assertFalse(station.orders.get(0).isFired());
		String order = station.currentOrderId;
		DataReader slip = TestServer.query("select location, text from printlog where orderid='" + order + "'");
		assertEquals(1, slip.getCount());
		// Only COLA went out, so one slip was printed at the location the seeded data gives
		// drinks, "B".
		assertEquals("B", slip.getValue("location"));
		assertTrue(slip.getValue("text").contains("1 x COLA"));
		// A partly fired table is SENT_PART and stays held, shown by the reserved text after the
		// slash.
		assertEquals("SENT_PART/" + AppSettings.reservedTextU, serverStatus("103"));

		// The second fire sends the remaining line, prints a second slip, closes the screen and
		// sets the status to SENT_ALL with the hold released.
		station.findViewById(R.id.fire_order_button).performClick();
		TestServer.waitFor(station::isFinishing);
		assertTrue(station.orders.get(0).isFired());
		assertEquals(2, TestServer.query("select * from printlog where orderid='" + order + "'").getCount());
		assertEquals(0, TestServer.query("select * from table_nnnn where ordnumid='" + order + "' and ISONKITCHEN=0").getCount());
		assertEquals("SENT_ALL/-", serverStatus("103"));
		returnTo(map, station.getIntent(), station);
		TestServer.waitFor(() -> "SENT_ALL".equals(((Table) find(map.floorFlipper, "103").getTag()).getTableStatus()));
	}

	@Test
	public void leavingTheTableSendsTheNewLinesUnlocksItAndTheMapRefreshes() throws Exception {
		BrareTraClientActivity main = TestServer.startMain();
		clearTables("104");
		SelectTableActivity map = openMap(main);
		StationActivity2 station = openTable(map, "104");
		addDishes(station, "DUMPLINGS", "SPRING ROLLS");
		// Going back returns result code 22 and sends the new lines to the server unfired,
		// ISONKITCHEN 0.
		station.findViewById(R.id.btn_goback).performClick();
		TestServer.waitFor(station::isFinishing);
		assertEquals(22, shadowOf(station).getResultCode());
		DataReader lines = TestServer.query("select desen, ISONKITCHEN from table_nnnn where tab_no='104' order by SortID");
		assertEquals(2, lines.getCount());
		assertEquals("DUMPLINGS", lines.getValue("desen"));
		assertEquals("0", lines.getValue("ISONKITCHEN"));
		// The status ends in "/-" once the table is released, and the map then shows it as ORDER.
		TestServer.waitFor(() -> serverStatus("104").endsWith("/-"));
		returnTo(map, station.getIntent(), station);
		TestServer.waitFor(() -> "ORDER".equals(((Table) find(map.floorFlipper, "104").getTag()).getTableStatus()));
	}
}
