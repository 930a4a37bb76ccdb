package cn.braretra.client.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.concurrent.ThreadPoolExecutor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.braretra.TestServer;
import cn.braretra.client.db.MenuxDatabaseHelper;
import cn.braretra.client.model.Menux;
import cn.braretra.client.service.AppSettings;
import cn.braretra.client.service.DbService;
import cn.braretra.client.waitab610.R;

@RunWith(RobolectricTestRunner.class)
public class OrderLineSelectTest {

	/** Frees the table, opens it, picks the dishes (by pinyin) on the menu screen and comes back. */
	static StationActivity2 open(String floor, String table, String... dishes) throws Exception {
		TestServer.startMain();
		AppSettings.fireModeBtn = true;
		// PAID first and then blank status, so the table ends free whatever state an earlier test
		// left it in.
		DbService.updateTableStatus(table, "PAID", "");
		DbService.updateTableStatus(table, "", "");
		Intent in = new Intent().putExtra("floorId", floor).putExtra("tabid", table);
		StationActivity2 order = Robolectric.buildActivity(StationActivity2.class, in).setup().get();
		// The order screen of an empty table starts the menu for a result; the start is waited
		// for.
		TestServer.waitFor(() -> shadowOf(order).peekNextStartedActivityForResult() != null);
		Intent next = shadowOf(order).getNextStartedActivityForResult().intent;
		StationActivity menu = Robolectric.buildActivity(StationActivity.class, next).setup().get();
		MenuxDatabaseHelper db = new MenuxDatabaseHelper(menu);
		for (String dish : dishes) {
			menu.addMenuxToOrder((Menux) db.findByPinyin(dish, "").get(0));
			// Only a dish with sizes starts the size screen, otherwise this is null.
			ShadowActivity.IntentForResult size = shadowOf(menu).getNextStartedActivityForResult();
			if (size != null) {
				SitemlistActivity sizes = Robolectric.buildActivity(SitemlistActivity.class, size.intent).setup().get();
				// The first size is always picked.
				sizes.onItemClick(null, null, 0, 0);
				shadowOf(menu).receiveResult(size.intent, 32, shadowOf(sizes).getResultIntent());
			}
		}
		// The confirm button finishes the menu with the picked lines as its result.
		menu.findViewById(R.id.mok).performClick();
		shadowOf(order).receiveResult(next, 77, shadowOf(menu).getResultIntent());
		return order;
	}

	/** Leaves the table with Back (its new lines are sent unfired) and opens it again with its lines loaded. */
	static StationActivity2 reopen(StationActivity2 order) {
		order.onBackPressed();
		// Back sends the new lines before the screen finishes, so the wait also covers the send.
		TestServer.waitFor(() -> order.isFinishing());
		StationActivity2 again = Robolectric.buildActivity(StationActivity2.class, order.getIntent()).setup().get();
		// The reopened screen has loaded once it shows as many lines as the old one.
		TestServer.waitFor(() -> again.orders.size() == order.orders.size());
		return again;
	}

	/** Fires the whole table with the fire button and waits until the lines show as sent. */
	static void fire(StationActivity2 order) {
		order.findViewById(R.id.fire_order_button).performClick();
		TestServer.waitFor(() -> order.orders.stream().allMatch(o -> o.isFired()));
	}

	/** Builds the screen that the activity started for a result. */
	static <T extends Activity> T started(Activity from, Class<T> cls) {
		// Peeked, not taken, so back() can still take the same intent and hand the result over.
		Intent intent = shadowOf(from).peekNextStartedActivityForResult().intent;
		// Fails at once if the activity started a different screen.
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Hands the finished screen's result back to the activity that started it. */
	static void back(Activity from, Activity finished) {
		// Taking the intent consumes it, so each started screen is handed back once.
		Intent intent = shadowOf(from).getNextStartedActivityForResult().intent;
		shadowOf(from).receiveResult(intent, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
	}

	/** On the void-reason screen the activity opened, picks the reason at the position and confirms it. */
	static void pickReason(Activity from, int i) {
		DeleteOrderActivity reasons = started(from, DeleteOrderActivity.class);
		ListView list = reasons.reasonList;
		list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
		reasons.findViewById(R.id.yes_edit_button).performClick();
		back(from, reasons);
	}

	/** The dialog the screen shows last (after its fragment is committed). */
	static AlertDialog dialog() {
		// Lets the dialog fragment commit and show before the latest dialog is read.
		TestServer.idle(100);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		return dialog;
	}

	/** The text of the last toast (ToastUtil shows its own text view). */
	static String toast() {
		return String.valueOf(((TextView) ShadowToast.getLatestToast().getView()).getText());
	}

	/** One value of the server's first row for the query, read once the app's own requests are done. */
	static String server(String sql, String column) {
		ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		// Only active tasks are counted; the server is read once none of the app's requests run.
		TestServer.waitFor(() -> tasks.getActiveCount() == 0);
		try {
			return TestServer.query(sql).getString(column);
		} catch (Exception e) {
			// Checked query errors fail the test as assertion failures.
			throw new AssertionError(e);
		}
	}

	/** The bound row view of line i. */
	static View row(StationActivity2 order, int i, int id) {
		ListView list = order.orderListView;
		// A ListView has no child rows until measured and laid out; 800 by 1600 fits the rows the
		// tests use.
		list.measure(0, 0);
		list.layout(0, 0, 800, 1600);
		// getChildAt counts visible rows, which matches line i only while the list is at its top.
		return list.getChildAt(i).findViewById(id);
	}

	/** Taps a line's name (after a tap outside any open popup): the line is selected and its action popup shows. */
	static View popup(StationActivity2 order, int i) {
		// The open popup is dismissed first, as a tap outside it would.
		if (order.orderActionPopup != null) {
			order.orderActionPopup.dismiss();
		}
		row(order, i, R.id.order_list_item_mid).performClick();
		PopupWindow popup = order.orderActionPopup;
		assertTrue(popup.isShowing());
		return popup.getContentView();
	}

	@Test
	public void tappingALineSelectsItAndOffersTheActionsForItsState() throws Exception {
		StationActivity2 order = open("1", "109", "molihuacha", "kele");
		View actions = popup(order, 1);
		assertSame(order.orders.get(1), order.selectedOrder);
		assertEquals(1, order.selectedRow);
		assertEquals(View.VISIBLE, actions.findViewById(R.id.order_action_sauce).getVisibility());
		// Before firing, the rush action is hidden and the modifier action shown; after fire() it
		// is the other way round.
		assertEquals(View.GONE, actions.findViewById(R.id.order_action_cuicai).getVisibility());
		fire(order);
		actions = popup(order, 0);
		assertEquals(View.VISIBLE, actions.findViewById(R.id.order_action_cuicai).getVisibility());
		assertEquals(View.VISIBLE, actions.findViewById(R.id.order_action_huacai2).getVisibility());
		assertEquals(View.GONE, actions.findViewById(R.id.order_action_sauce).getVisibility());
	}

	@Test
	public void checkingTwoLinesShowsTheBulkBarAndSelectAllChecksEveryLine() throws Exception {
		StationActivity2 order = open("1", "109", "molihuacha", "kele", "pijiu");
		View bar = order.findViewById(R.id.orders_manage_Flipper);
		// One checked line does not show the bulk bar; a second one does.
		row(order, 0, R.id.order_operation_check).performClick();
		assertEquals(View.GONE, bar.getVisibility());
		row(order, 2, R.id.order_operation_check).performClick();
		assertEquals(View.VISIBLE, bar.getVisibility());
		assertTrue(order.orders.get(0).isChecked() && order.orders.get(2).isChecked());
		assertFalse(order.orders.get(1).isChecked());
		// The bulk rush action stays invisible while the checked lines are unfired.
		assertEquals(View.INVISIBLE, order.findViewById(R.id.table_orders_manage_cui).getVisibility());
		// The bar's back button unchecks every line and hides the bar.
		order.findViewById(R.id.table_orders_manage_back).performClick();
		assertEquals(View.GONE, bar.getVisibility());
		assertFalse(order.orders.get(0).isChecked());
		order.chooseAllCheckbox.performClick();
		assertTrue(order.orders.stream().allMatch(o -> o.isChecked()));
		assertEquals(View.VISIBLE, bar.getVisibility());
	}
}
