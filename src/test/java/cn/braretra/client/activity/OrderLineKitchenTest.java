/*
 * Checks the kitchen actions on the fired lines of table 202. Urging goes through CuiOrderActivity
 * and prints INFO tickets split by kitchen location. Serving works one line at a time or through
 * the bulk bar. It marks each line's iskitprint flag and moves the table status from SERVE_FIRST
 * to SERVE_END.
 */
package cn.braretra.client.activity;

import static cn.braretra.client.activity.OrderLineSelectTest.*;
import static org.junit.Assert.*;

import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.braretra.TestServer;
import cn.braretra.client.service.PosManager;
import cn.braretra.client.waitab610.R;
import cn.braretra.data.DataReader;

@RunWith(RobolectricTestRunner.class)
public class OrderLineKitchenTest {

	private static void tap(ListView list, int i) {
		// Clicks item i with a row view built from the adapter instead of one taken from the list.
		list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
	}

	@Test
	public void urgingSendsTheSavedRemarkOnOneTicketPerKitchenLocation() throws Exception {
		StationActivity2 order = open("2", "202", "gongbaojiding", "kele");
		fire(order);
		// Only printlog rows above this id count as tickets from the urge.
		String last = server("select ifnull(max(id), 0) m from printlog", "m");
		popup(order, 0).findViewById(R.id.order_action_cuicai).performClick();
		CuiOrderActivity cui = started(order, CuiOrderActivity.class);
		assertEquals(6, cui.orderListView.getAdapter().getCount());
		tap(cui.firedListView, 0);
		tap(cui.firedListView, 1);
		tap(cui.orderListView, 2);
		cui.findViewById(R.id.yes_edit_button).performClick();
		back(order, cui);
		assertFalse(order.orders.get(0).isChecked());
		// Three tickets are expected, one for each kitchen location involved.
		TestServer.waitFor(() -> "3".equals(server("select count(*) n from printlog where kind='INFO' and text like '%202%' and id>" + last, "n")));
		DataReader tickets = TestServer.query("select location, text from printlog where kind='INFO' and text like '%202%' and id>" + last
				+ " order by id");
		String[] expected = {"X", "A", "B"};
		for (int i = 1; i <= 3; i++) {
			// Rows are read from index 1: ticket 1 at X names both dishes, ticket 2 at A lacks
			// COLA, ticket 3 at B lacks KUNG PAO CHICKEN, and all three carry Hurry up.
			tickets.rowIndex = i;
			assertEquals(expected[i - 1], tickets.getString("location"));
			assertTrue(tickets.getString("text").contains("Hurry up"));
			assertEquals(i != 3, tickets.getString("text").contains("KUNG PAO CHICKEN"));
			assertEquals(i != 2, tickets.getString("text").contains("COLA"));
		}
	}

	@Test
	public void servingLinesMarksThemAndTheTableServed() throws Exception {
		StationActivity2 order = open("2", "202", "gongbaojiding", "kele");
		fire(order);
		popup(order, 1).findViewById(R.id.order_action_huacai2).performClick();
		// The test polls huacaiAvailable to know the serve request has finished.
		TestServer.waitFor(() -> order.huacaiAvailable);
		assertTrue(order.orders.get(1).getKitPrintFlag().endsWith("V"));
		String line = "select iskitprint from table_nnnn where guid='" + order.orders.get(1).getGuid() + "'";
		// The served line's flag on the server reads RV, and the table is only SERVE_FIRST while
		// the other line is still unserved.
		assertEquals("RV", server(line, "iskitprint"));
		String table = "select tablestatus from table_status where tableid='202'";
		assertEquals("SERVE_FIRST", server(table, "tablestatus"));
		popup(order, 0).findViewById(R.id.order_action_huacai2).performClick();
		TestServer.waitFor(() -> order.huacaiAvailable);
		assertEquals("SERVE_END", server(table, "tablestatus"));
		// The final status also reaches PosManager's cached table for floor 2.
		assertEquals("SERVE_END", PosManager.getTable("2", "202").getTableStatus());
	}

	@Test
	public void theBulkBarServesEveryCheckedFiredLine() throws Exception {
		StationActivity2 order = open("2", "202", "gongbaojiding", "kele");
		fire(order);
		row(order, 0, R.id.order_operation_check).performClick();
		row(order, 1, R.id.order_operation_check).performClick();
		order.findViewById(R.id.table_orders_manage_huacai).performClick();
		TestServer.waitFor(() -> order.huacaiAvailable);
		assertTrue(order.orders.stream().allMatch(o -> o.getKitPrintFlag().endsWith("V") && !o.isChecked()));
		assertEquals("SERVE_END", server("select tablestatus from table_status where tableid='202'", "tablestatus"));
	}
}
