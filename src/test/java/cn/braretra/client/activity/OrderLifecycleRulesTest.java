/*
 * Checks the rules behind the order screen against the test server. These cover which stored order
 * a table opens, when fire and bill refuse or close the screen, and how the cash buttons settle a
 * bill. They also cover what leaving an empty table or idling does, and that a takeaway cannot be
 * left unbilled. Each test seeds the server with serverSql, clearTables or firedOrder before
 * opening the screen, then often compares server values read before and after the action.
 */
package cn.braretra.client.activity;

import static cn.braretra.client.activity.OrderLifecycleBillTest.firedOrder;
import static cn.braretra.client.activity.OrderLifecycleTableTest.more;
import static cn.braretra.client.activity.SelectTableSteps.addDishes;
import static cn.braretra.client.activity.SelectTableSteps.clearTables;
import static cn.braretra.client.activity.SelectTableSteps.next;
import static cn.braretra.client.activity.SelectTableSteps.openMap;
import static cn.braretra.client.activity.SelectTableSteps.openTable;
import static cn.braretra.client.activity.SelectTableSteps.serverSql;
import static cn.braretra.client.activity.SelectTableSteps.serverStatus;
import static cn.braretra.client.activity.SelectTableSteps.serverValue;
import static cn.braretra.client.activity.SelectTableSteps.start;
import static cn.braretra.client.activity.SelectTableSteps.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.braretra.TestServer;
import cn.braretra.client.waitab610.BrareTraClientActivity;
import cn.braretra.client.waitab610.R;

/** The rules and error paths under the order jobs: which order loads, what fire, bill, cash and leaving refuse. */
@RunWith(RobolectricTestRunner.class)
public class OrderLifecycleRulesTest {

	@Test
	public void theNewestOpenOrderOfTheTableIsTheOneLoaded() throws Exception {
		BrareTraClientActivity main = TestServer.startMain();
		clearTables("101");
		// Three rows go in: OLD101 is an hour older, while NEW101 has COLA at SortID 100 and BEER
		// at SortID 200, so the loaded order must be NEW101 with BEER as its second line.
		serverSql("insert into table_nnnn (guid, tab_no, menuguid, ordnumid, qty, price, allprice, desen, SortID, createtime)"
				+ " values ('r101a', '101', 'M31', 'OLD101', 1, 2.5, 2.5, 'JASMINE TEA', 100, now() - interval 1 hour),"
				+ " ('r101b', '101', 'M32', 'NEW101', 2, 2, 4, 'COLA', 100, now()), ('r101c', '101', 'M33', 'NEW101', 1, 5, 5, 'BEER', 200, now())");
		StationActivity2 station = openTable(openMap(main), "101");
		assertEquals("NEW101", station.currentOrderId);
		assertEquals(2, station.orders.size());
		assertEquals("BEER", station.orders.get(1).getDishName());
	}

	@Test
	public void fireRefusesAnEmptyTableAndATableWithNothingNew() throws Exception {
		BrareTraClientActivity main = TestServer.startMain();
		clearTables("102");
		firedOrder("103");
		SelectTableActivity map = openMap(main);
		StationActivity2 empty = openTable(map, "102");
		// No dishes are passed, so the table is left with nothing to fire.
		addDishes(empty);
		empty.findViewById(R.id.fire_order_button).performClick();
		assertEquals("No orders yet", toast());

		StationActivity2 sent = openTable(map, "103");
		// The printlog count is read before the click so the later comparison shows the refused
		// fire printed nothing.
		String printed = serverValue("select count(*) as v from printlog where orderid='11XB103'");
		sent.findViewById(R.id.fire_order_button).performClick();
		assertEquals("Nothing to fire (2 already fired)", toast());
		// Half a second of idling gives any late close or print the chance to happen before the
		// negative checks run.
		TestServer.idle(500);
		assertFalse(sent.isFinishing());
		assertEquals(printed, serverValue("select count(*) as v from printlog where orderid='11XB103'"));
	}

	@Test
	public void aCheckWhoseOrderIsGoneFromTheServerExpiresAndLeavesTheTable() throws Exception {
		BrareTraClientActivity main = TestServer.startMain();
		firedOrder("104");
		StationActivity2 station = openTable(openMap(main), "104");
		// The order rows are deleted after the screen has loaded them, so the tablet holds a check
		// the server no longer has.
		serverSql("delete from table_nnnn where ordnumid='11XB104'");
		String printed = serverValue("select count(*) as v from printlog where tableid='104'");
		station.findViewById(R.id.btn_give_bill).performClick();
		TestServer.waitFor(station::isFinishing);
		assertEquals("The check has expired, please exit", toast());
		assertEquals(printed, serverValue("select count(*) as v from printlog where tableid='104'"));
	}

	@Test
	public void exactCashBillsAtOnceWhileTooLittleCashWaits() throws Exception {
		// The preference is committed before startMain so the activities that follow start with it
		// set.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putBoolean("show_payment_btn", true).commit();
		BrareTraClientActivity main = TestServer.startMain();
		firedOrder("105");
		StationActivity2 station = openTable(openMap(main), "105");
		more(station, R.id.action_pay);
		// This button leaves no dialog fragment and keeps the screen open, so the bill is not
		// settled.
		station.findViewById(R.id.btn_payinfo_2_1).performClick();
		TestServer.idle(500);
		assertNull(station.getSupportFragmentManager().findFragmentByTag("dialog"));
		assertFalse(station.isFinishing());

		// This one settles the bill: the stored payment and tender are both 18.82, so it paid the
		// exact total with nothing over.
		station.findViewById(R.id.btn_payinfo_1_5).performClick();
		TestServer.waitFor(station::isFinishing);
		assertEquals("18.82/18.82", serverValue("select concat(payment, '/', tender) as v from table_payment"
				+ " where checkNo='" + station.currentOrderId + "'"));
	}

	@Test
	public void leavingAnEmptyTableResetsItsStatusOnTheServer() throws Exception {
		BrareTraClientActivity main = TestServer.startMain();
		clearTables("106");
		// Setting the status to ORDER first makes its reset to an empty status visible after
		// leaving.
		serverSql("update table_status set tablestatus='ORDER' where tableid='106'");
		StationActivity2 station = openTable(openMap(main), "106");
		addDishes(station);
		station.findViewById(R.id.btn_goback).performClick();
		assertTrue(station.isFinishing());
		TestServer.waitFor(() -> serverStatus("106").equals("/-"));
	}

	@Test
	public void theIdleTimeoutLeavesTheTableAndSendsItsNewLines() throws Exception {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("set_back_stationaction_time", "1").commit();
		BrareTraClientActivity main = TestServer.startMain();
		clearTables("107");
		StationActivity2 station = openTable(openMap(main), "107");
		addDishes(station, "SPRING ROLLS");
		// The stored preference value 1 comes out as a 60-second timeout.
		assertEquals(60, station.idleTimeoutSec);
		station.idleTicks = 55; // the waiter has not touched the screen for 55 s
		// With the counter at 55, three seconds leave it at 58, short of 60, so the screen must
		// still be open; the following wait lets it pass 60.
		TestServer.idle(3000);
		assertFalse(station.isFinishing());
		TestServer.waitFor(station::isFinishing);
		// One row on the server shows the unsent SPRING ROLLS line was sent as the screen left.
		assertEquals("1", serverValue("select count(*) as v from table_nnnn where tab_no='107'"));
		TestServer.waitFor(() -> serverStatus("107").endsWith("/-"));
	}

	@Test
	public void aTakeawayCannotLeaveBeforeItIsBilled() throws Exception {
		BrareTraClientActivity main = TestServer.startMain();
		main.findViewById(R.id.btn_takeaway).performClick();
		StationActivity2 station = start(StationActivity2.class, next(main));
		addDishes(station, "SPRING ROLLS");
		// Back on a takeaway with an unbilled line is refused; the toast text doubles as the
		// assertion's failure message.
		station.findViewById(R.id.btn_goback).performClick();
		assertFalse(station.isFinishing());
		assertTrue(toast(), toast().contains("can not go back"));
	}
}
