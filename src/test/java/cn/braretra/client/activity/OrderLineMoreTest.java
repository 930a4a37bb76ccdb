/*
 * Covers the rest of the advanced popup and the search bar on the order screen. This includes
 * adding an open item with its own kitchen, department and price, and guest self-order mode, which
 * hides fire and bill and blocks leaving. It also covers switching the menu language and a search
 * that only closes its popup. more opens the popup and clicks an action, and pick clicks item i of
 * a grid shown in an AlertDialog.
 */
package cn.braretra.client.activity;

import static cn.braretra.client.activity.OrderLineSelectTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.braretra.TestServer;
import cn.braretra.client.model.Order;
import cn.braretra.client.service.AppSettings;
import cn.braretra.client.waitab610.R;

@RunWith(RobolectricTestRunner.class)
public class OrderLineMoreTest {

	private static void more(StationActivity2 order, int action) {
		order.findViewById(R.id.btn_advanced).performClick();
		order.moreActionPopup.getContentView().findViewById(action).performClick();
	}

	/**
	 * grid is a view id looked up inside the dialog, and row i is built from its adapter before
	 * the click.
	 */
	private static void pick(AlertDialog dialog, int grid, int i) {
		GridView items = dialog.findViewById(grid);
		items.performItemClick(items.getAdapter().getView(i, null, items), i, i);
	}

	@Test
	public void anOpenItemIsAddedAsALineAndSentWithTheOthers() throws Exception {
		StationActivity2 order = open("1", "109", "kele");
		more(order, R.id.action_open_item);
		OpenitemActivity item = started(order, OpenitemActivity.class);
		// The kitchen-location dialog is already showing once OpenitemActivity starts; location 0
		// is chosen and confirmed before any field is filled.
		AlertDialog kitchens = dialog();
		pick(kitchens, R.id.open_item_location_gridview, 0);
		kitchens.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// A short idle lets the dialog close before the form is filled in.
		TestServer.idle(100);
		((EditText) item.findViewById(R.id.open_item_name_edit)).setText("Birthday cake");
		((EditText) item.findViewById(R.id.open_item_danjia_edit)).setText("12.5");
		item.findViewById(R.id.open_item_cs).performClick();
		item.findViewById(R.id.open_item_bowl).performClick();
		item.findViewById(R.id.open_item_bumen_btn).performClick();
		// The department grid opens in a second dialog, and item 0 is taken.
		pick(dialog(), R.id.open_item_bumen_gridview, 0);
		item.findViewById(R.id.open_item_btn1).performClick();
		back(order, item);
		assertEquals(2, order.orders.size());
		Order cake = order.orders.get(1);
		assertEquals("Birthday cake", cake.getDishName());
		// The line total is 12.5 × 2 = 25.0, the 2 matching the qty stored on the server below.
		assertEquals(25.0, cake.getTotalPrice(), 0.001);
		fire(order);
		assertEquals(2, order.checkDb.getDetailsByOrder(cake.getOrderId()).size()); // the tablet's own copy
		String sql = "select qty, location, deptname from table_nnnn where guid='" + cake.getGuid() + "'";
		assertEquals("2", server(sql, "qty"));
		// Location 0 in the first dialog came out as A, and department 0 as Kitchen.
		assertEquals("A", server(sql, "location"));
		assertEquals("Kitchen", server(sql, "deptname"));
		String fired = server("select text from printlog where kind='FIRE' and location='A' and orderid='"
				+ cake.getOrderId() + "'", "text");
		// The FIRE slip for location A prints the quantity, the name and the Bowl option.
		assertTrue(fired, fired.contains("2 x Birthday cake (Bowl)"));
	}

	@Test
	public void guestSelfOrderHidesFireAndBillAndBlocksBackUntilTheWaiterTakesOver() throws Exception {
		// The setting is saved before open so the self-order action is there in the popup.
		AppSettings.saveBooleanValue(TestServer.prepare(), "guess_self_help_mode", true);
		StationActivity2 order = open("1", "110", "kele");
		more(order, R.id.action_guess_self_help_mode);
		assertEquals(View.GONE, order.findViewById(R.id.fire_order_button).getVisibility());
		assertEquals(View.GONE, order.findViewById(R.id.btn_give_bill).getVisibility());
		order.onBackPressed();
		// Back is refused while the mode is on, with the toast text from
		// msg_guess_self_help_mode_can_not_go_back.
		assertFalse(order.isFinishing());
		assertEquals(order.getString(R.string.msg_guess_self_help_mode_can_not_go_back), toast());
		order.findViewById(R.id.btn_advanced).performClick();
		TextView mode = order.moreActionPopup.getContentView().findViewById(R.id.action_guess_self_help_mode);
		// While the mode is on, the same action is labelled waiter_order; pressing it ends the
		// mode and brings both buttons back.
		assertEquals(order.getString(R.string.waiter_order), mode.getText().toString());
		mode.performClick();
		assertEquals(View.VISIBLE, order.findViewById(R.id.fire_order_button).getVisibility());
		assertEquals(View.VISIBLE, order.findViewById(R.id.btn_give_bill).getVisibility());
		order.onBackPressed();
		TestServer.waitFor(() -> order.isFinishing());
	}

	@Test
	public void switchingTheMenuLanguageRelabelsTheLines() throws Exception {
		StationActivity2 order = open("1", "110", "kele", "pijiu");
		TextView name = (TextView) row(order, 1, R.id.order_list_item_text);
		assertEquals("BEER", name.getText().toString());
		more(order, R.id.popwindow_more_action_chane_language);
		// The first switch stores 2 in pref_menu_languages and relabels row 1; the second switch
		// brings the COLA label back on row 0.
		assertEquals("2", AppSettings.getStringPref(order, "pref_menu_languages"));
		assertEquals("啤酒", ((TextView) row(order, 1, R.id.order_list_item_text)).getText().toString());
		more(order, R.id.popwindow_more_action_chane_language);
		assertEquals("COLA", ((TextView) row(order, 0, R.id.order_list_item_text)).getText().toString());
	}

	@Test
	public void searchingTheMenuFromTheOrderScreenOnlyClosesTheSearch() throws Exception {
		StationActivity2 order = open("1", "110", "kele");
		order.findViewById(R.id.btn_menux_search).performClick();
		EditText keyword = order.searchPopup.getContentView().findViewById(R.id.input_search_keyword);
		// The first keyword leaves the popup open, while the second one closes it.
		keyword.setText("zzzz");
		assertTrue(order.searchPopup.isShowing());
		keyword.setText("pijiu");
		assertFalse(order.searchPopup.isShowing());
		order.findViewById(R.id.btn_menux_search).performClick();
		// OK closes the search too, and the order keeps its single line with no activity started,
		// so searching added nothing.
		order.searchPopup.getContentView().findViewById(R.id.btn_ok_search).performClick();
		assertFalse(order.searchPopup.isShowing());
		assertEquals(1, order.orders.size());
		assertNull(shadowOf(order).peekNextStartedActivityForResult());
	}
}
