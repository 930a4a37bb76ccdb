/*
 * Covers removing order lines, using helpers from OrderLineSelectTest. An unsent line needs only a
 * confirm dialog. A fired line goes through DeleteOrderActivity with a reason and prints a CANCEL
 * slip. A set menu takes its children along, and the bulk bar removes every checked row.
 */
package cn.braretra.client.activity;

import static cn.braretra.client.activity.OrderLineSelectTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.braretra.TestServer;
import cn.braretra.client.model.Order;
import cn.braretra.client.waitab610.R;

@RunWith(RobolectricTestRunner.class)
public class OrderLineDeleteTest {

	@Test
	public void anUnsentLineDropsOnceTheWaiterConfirms() throws Exception {
		StationActivity2 order = open("1", "111", "molihuacha", "kele");
		popup(order, 0).findViewById(R.id.order_action_delete).performClick();
		// An unsent line starts no reason screen; the confirm dialog alone stands between the tap
		// and the delete.
		assertNull(shadowOf(order).peekNextStartedActivityForResult());
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestServer.waitFor(() -> order.orders.size() == 1);
		assertEquals("COLA", order.orders.get(0).getDishName());
	}

	@Test
	public void aFiredLineIsVoidedWithAReasonAndTheKitchenGetsTheCancel() throws Exception {
		StationActivity2 order = open("1", "111", "kele", "molihuacha");
		fire(order);
		Order cola = order.orders.get(0);
		popup(order, 0).findViewById(R.id.order_action_delete).performClick();
		DeleteOrderActivity reasons = started(order, DeleteOrderActivity.class);
		reasons.findViewById(R.id.yes_edit_button).performClick();
		// Confirming with no reason chosen is refused, and the reason screen stays open.
		assertFalse(reasons.isFinishing());
		assertEquals(order.getString(R.string.msg_have_not_select_delete_reason), toast());
		pickReason(order, 0);
		TestServer.waitFor(() -> order.orders.size() == 1);
		String line = "select count(*) n from table_nnnn where guid='" + cola.getGuid() + "'";
		// The local list shrinks first, then the server row for that guid is polled until it is
		// gone.
		TestServer.waitFor(() -> "0".equals(server(line, "n")));
		String slip = server("select text from printlog where kind='CANCEL' and orderid='" + cola.getOrderId() + "'", "text");
		assertTrue(slip, slip.contains("COLA") && slip.contains("Customer changed mind"));
	}

	@Test
	public void deletingASetMenuTakesItsChildrenWithIt() throws Exception {
		StationActivity2 order = open("1", "111", "wushitaocan", "kele");
		assertEquals(4, order.orders.size());
		popup(order, 0).findViewById(R.id.order_action_delete).performClick();
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestServer.waitFor(() -> order.orders.size() == 1);
		assertEquals("COLA", order.orders.get(0).getDishName());
	}

	@Test
	public void theBulkBarDeletesTheCheckedLines() throws Exception {
		StationActivity2 order = open("1", "111", "molihuacha", "kele", "pijiu");
		row(order, 0, R.id.order_operation_check).performClick();
		row(order, 2, R.id.order_operation_check).performClick();
		// Rows 0 and 2 are checked, so only the middle line, COLA, should remain, and the bar
		// hides once the delete is done.
		order.findViewById(R.id.table_orders_manage_delete).performClick();
		TestServer.waitFor(() -> order.orders.size() == 1);
		assertEquals("COLA", order.orders.get(0).getDishName());
		assertEquals(View.GONE, order.findViewById(R.id.orders_manage_Flipper).getVisibility());
		fire(order); // a line's own delete still works after the bar's
		popup(order, 0).findViewById(R.id.order_action_delete).performClick();
		pickReason(order, 0);
		TestServer.waitFor(() -> order.orders.isEmpty());
	}
}
