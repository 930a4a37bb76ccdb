/*
 * Covers the bill button, the printer picker and the cash pad against the stub server's tables.
 * firedOrder puts an order from another device directly into the server tables. Each test then
 * opens the table from the map and checks the outcome through server queries: order lines,
 * printlog rows, table_status and table_payment. The temporary order number is replaced by a real
 * one, checkNo, when the check is made.
 */
package cn.braretra.client.activity;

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
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.braretra.TestServer;
import cn.braretra.client.dialog.MessageDialogFragment;
import cn.braretra.client.service.AppSettings;
import cn.braretra.client.waitab610.BrareTraClientActivity;
import cn.braretra.client.waitab610.R;

/** Asking for the bill, the printer picker and the cash pad. */
@RunWith(RobolectricTestRunner.class)
public class OrderLifecycleBillTest {

	static AlertDialog dialog(StationActivity2 station) {
		// This throws ClassCastException when the fragment tagged "dialog" holds something other
		// than an AlertDialog.
		return (AlertDialog) ((DialogFragment) station.getSupportFragmentManager().findFragmentByTag("dialog")).getDialog();
	}

	/** A fired order of another device on the table: 1 x 12.80 taxed, 1 x 5.00 untaxed, temporary number. */
	static void firedOrder(String tabId) throws Exception {
		// The table is cleared first, so the server rows depend only on this setup.
		clearTables(tabId);
		// a moved order keeps its number on the other table: drop it too
		serverSql("delete from table_nnnn where ordnumid='11XB" + tabId + "';"
				+ " insert into table_nnnn (guid, tab_no, menuguid, ordnumid, qty, price, allprice, desen, tax, ISONKITCHEN,"
				+ " iskitprint, SortID, LOCATION, createtime) values"
				+ " ('b" + tabId + "a', '" + tabId + "', 'M21', '11XB" + tabId + "', 1, 12.80, 12.80, 'KUNG PAO CHICKEN', 1, 1, 'R', 100, 'A', now()),"
				+ " ('b" + tabId + "b', '" + tabId + "', 'M33', '11XB" + tabId + "', 1, 5, 5, 'BEER', 0, 1, 'R', 200, 'B', now());"
				+ " update table_status set tablestatus='SENT_ALL' where tableid='" + tabId + "'");
	}

	@Test
	public void theBillAsksFirstForUnfiredLinesThenPrintsTheCheckUnderTheRealOrderNumber() throws Exception {
		BrareTraClientActivity main = TestServer.startMain();
		clearTables("105");
		StationActivity2 station = openTable(openMap(main), "105");
		addDishes(station, "SPRING ROLLS", "Drinks", "COLA");
		station.findViewById(R.id.btn_give_bill).performClick();
		TestServer.waitFor(() -> station.getSupportFragmentManager().findFragmentByTag("dialog") instanceof MessageDialogFragment);
		String temporary = station.currentOrderId;
		// A temporary number is this device's job prefix followed by "X".
		assertTrue(temporary, temporary.startsWith(AppSettings.shopInfo.getJobFrom() + "X"));
		// The two dishes added above are not fired yet, so the bill first asks whether to check
		// anyway.
		assertEquals("2 item(s) not fired yet. Check anyway?",
				String.valueOf(((TextView) dialog(station).findViewById(android.R.id.message)).getText()));

		dialog(station).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Confirming finishes the station once the check is printed.
		TestServer.waitFor(station::isFinishing);
		String real = station.checkNo;
		assertNotEquals(temporary, real);
		// Both lines are moved under the real number, and the check text is logged under that same
		// number.
		assertEquals("2", serverValue("select count(*) as v from table_nnnn where ordnumid='" + real + "'"));
		String check = serverValue("select text as v from printlog where kind='CHECK' and tableid='105' and orderid='" + real + "'");
		assertTrue(check, check.contains("1 x COLA") && check.endsWith("TOTAL 8.10")); // 7.50 and 8 % tax
		// The table's status becomes GETCHECK/-.
		assertEquals("GETCHECK/-", serverStatus("105"));
		assertEquals("R", station.orders.get(0).getKitPrintFlag());
	}

	@Test
	public void withSeveralPrintersTheCheckGoesToTheOnePicked() throws Exception {
		BrareTraClientActivity main = TestServer.startMain();
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putBoolean("select_printer", true).putString("printer_list", "12").commit();
		firedOrder("106");
		StationActivity2 station = openTable(openMap(main), "106");
		station.findViewById(R.id.btn_give_bill).performClick();
		Intent ask = next(station);
		SelectPrinterActivity picker = start(SelectPrinterActivity.class, ask);
		ListView printers = picker.findViewById(R.id.select_printer_list);
		assertEquals(2, printers.getCount());
		// The item click is what records the choice that returnTo hands back to the station.
		printers.performItemClick(null, 1, 1);
		returnTo(station, ask, picker);
		TestServer.waitFor(station::isFinishing);

		assertEquals("2", serverValue("select location as v from printlog where kind='EXTRA' and tableid='106'"
				+ " and orderid='" + station.checkNo + "'"));
		// With a printer picked, the check is logged as EXTRA at that location, and no CHECK row
		// is written.
		assertEquals("0", serverValue("select count(*) as v from printlog where kind='CHECK' and orderid='" + station.checkNo + "'"));
	}

	@Test
	public void theCashPadShowsTheChangeAndThenBillsTheTable() throws Exception {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putBoolean("show_payment_btn", true).commit();
		BrareTraClientActivity main = TestServer.startMain();
		firedOrder("107");
		StationActivity2 station = openTable(openMap(main), "107");
		assertEquals("TTL: 18.80", text(station, R.id.label_table_order_summary));
		station.findViewById(R.id.btn_advanced).performClick();
		station.moreActionPopup.getContentView().findViewById(R.id.action_pay).performClick();
		station.findViewById(R.id.btn_payinfo_2_2).performClick();
		station.findViewById(R.id.btn_payinfo_2_2).performClick();
		// Two presses of the same pad key build a tender of 20.00.
		assertEquals("Cash: 20.00", text(station, R.id.label_pay_CASH));
		TestServer.idle(100);
		AlertDialog change = dialog(station);
		// 18.82 is 17.80 plus 1.02, which is 8 % of the taxed 12.80 rounded. The change is 20.00
		// minus 18.82, giving 1.18.
		assertEquals("18.82", String.valueOf(((TextView) change.findViewById(R.id.label_ttlv)).getText()));
		assertEquals("1.18", String.valueOf(((TextView) change.findViewById(R.id.label_changev)).getText()));

		change.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestServer.waitFor(station::isFinishing);
		// The payment row is stored under currentOrderId, while the check printed after it is
		// logged under checkNo.
		assertEquals("18.82/20", serverValue("select concat(payment, '/', tender) as v from table_payment where checkNo='"
				+ station.currentOrderId + "'"));
		assertEquals("1", serverValue("select count(*) as v from printlog where kind='CHECK' and orderid='" + station.checkNo + "'"));
	}
}
