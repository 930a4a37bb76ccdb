/*
 * Edits order lines through EditOrderActivity and checks the new quantity and price on the tablet
 * and on the server. Lowering a fired line needs a reason and prints a CANCEL slip.
 */
package cn.braretra.client.activity;

import static cn.braretra.client.activity.OrderLineSelectTest.*;
import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.braretra.TestServer;
import cn.braretra.client.model.Order;
import cn.braretra.client.waitab610.R;

@RunWith(RobolectricTestRunner.class)
public class OrderLineEditTest {

	/**
	 * Returns the edit screen without handing its result back, so the caller can first check
	 * whether it closed and then pass it to back.
	 */
	private static EditOrderActivity edit(StationActivity2 order, int line, String qty, String price) {
		popup(order, line).findViewById(R.id.order_action_edit).performClick();
		EditOrderActivity edit = started(order, EditOrderActivity.class);
		edit.qtyInput.setText(qty);
		edit.priceInput.setText(price);
		edit.findViewById(R.id.yes_edit_button).performClick();
		return edit;
	}

	@Test
	public void editingAFiredLineSetsItsQuantityAndPriceOnTheServer() throws Exception {
		StationActivity2 order = open("1", "110", "molihuacha");
		fire(order);
		back(order, edit(order, 0, "3", "3.00"));
		Order tea = order.orders.get(0);
		// 3 at 3.00 gives the awaited total of 9.0; the server copy is polled separately because
		// it is written later.
		TestServer.waitFor(() -> tea.getTotalPrice() == 9.0);
		assertEquals(3.0, tea.getQuantity(), 0);
		String sql = "select qty, price, allprice from table_nnnn where guid='" + tea.getGuid() + "'";
		TestServer.waitFor(() -> "3".equals(server(sql, "qty")));
		assertEquals(9.0, Double.parseDouble(server(sql, "allprice")), 0.001);
	}

	@Test
	public void loweringAFiredLineAsksForAReasonAndPrintsTheVoid() throws Exception {
		StationActivity2 order = open("1", "110", "kele");
		// Raising the unsent line to 2 needs no reason and gives the fired line something to
		// lower.
		back(order, edit(order, 0, "2", "2.00"));
		TestServer.waitFor(() -> order.orders.get(0).getQuantity() == 2.0);
		fire(order);
		EditOrderActivity edit = edit(order, 0, "1", "2.00");
		// Going from 2 to 1 on a fired line keeps the edit screen open until a reason is picked;
		// reason 2 appears on the slip as Sold out.
		assertFalse(edit.isFinishing());
		pickReason(edit, 2);
		back(order, edit);
		Order cola = order.orders.get(0);
		TestServer.waitFor(() -> cola.getQuantity() == 1.0 && "1".equals(server(
				"select qty from table_nnnn where guid='" + cola.getGuid() + "'", "qty")));
		String slip = server("select text from printlog where kind='CANCEL' and orderid='" + cola.getOrderId() + "'", "text");
		assertTrue(slip, slip.contains("COLA") && slip.contains("Sold out"));
	}
}
