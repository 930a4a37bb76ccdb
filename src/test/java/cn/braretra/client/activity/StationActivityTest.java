/*
 * Exercises the menu screen (StationActivity) reached from an order screen (StationActivity2). It
 * also holds static helpers that the other station tests import: building both screens on
 * TestServer's seeded data, reading the dish grid and button labels, tapping dishes, switching
 * menu types and categories, using the "more" popup, and swiping. Robolectric starts no activity
 * by itself. So every move between screens takes the recorded intent from a shadow and builds the
 * next activity from it, and for results it feeds the result code and intent back with
 * receiveResult. The tests cover layout and swiping, handing lines back, open items, the language
 * switch, the guest count with its table fee, and sauce modifiers reaching the server.
 */
package cn.braretra.client.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.braretra.TestServer;
import cn.braretra.client.model.Menux;
import cn.braretra.client.model.Order;
import cn.braretra.client.service.AppSettings;
import cn.braretra.client.service.DbService;
import cn.braretra.client.service.PosManager;
import cn.braretra.client.waitab610.R;

@RunWith(RobolectricTestRunner.class)
public class StationActivityTest {

	/** The order screen of a table, as the table map opens it, or with table "XX" a takeaway, as the main screen does. */
	static StationActivity2 orderScreen(String floor, String table) {
		// Resets the menu language to "1" and stacking to off, because both are static settings
		// another test may have changed. The takeaway extra is true only for table "XX".
		TestServer.startMain();
		PosManager.setMenuLanguage("1");
		AppSettings.itemAutomaticStack = false;
		Intent in = new Intent().putExtra("floorId", floor).putExtra("tabid", table).putExtra("takeaway", "XX".equals(table));
		return Robolectric.buildActivity(StationActivity2.class, in).setup().get();
	}

	/** The menu screen that the order screen opens for an empty table or a takeaway. */
	static StationActivity menu(StationActivity2 order) {
		// The order screen may ask for the menu screen only after setup returns, so this polls
		// until the request is recorded and then builds the menu screen from it.
		TestServer.waitFor(() -> shadowOf(order).peekNextStartedActivityForResult() != null);
		return Robolectric.buildActivity(StationActivity.class, shadowOf(order).getNextStartedActivityForResult().intent).setup().get();
	}

	static StationActivity open(String floor, String table) {
		return menu(orderScreen(floor, table));
	}

	/** The names the dish grid shows. */
	static List<String> dishes(StationActivity menu) {
		// Each row is built from the adapter rather than read from laid-out children, so every
		// item counts, even one that is off screen. The shown name can differ from the key tap
		// matches on, for example "Kung Pao Chicken" against "KUNG PAO CHICKEN".
		AbsListView grid = menu.findViewById(R.id.menu_box);
		List<String> names = new ArrayList<>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			names.add(((TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.menu_name_2)).getText().toString());
		}
		return names;
	}

	/** Taps the shown dish of that name (desen) in the grid, half a second after the tap before (else a double tap). */
	static void tap(StationActivity menu, String desen) throws InterruptedException {
		AbsListView grid = menu.findViewById(R.id.menu_box);
		// The sleep uses the wall clock, so every tap adds at least 510 ms to a test. Dishes are
		// matched on the item's getDesen, not on the text shown.
		Thread.sleep(510);
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			if (desen.equals(((Menux) grid.getAdapter().getItem(i)).getDesen())) {
				grid.performItemClick(grid, i, i);
				// Lets the work queued by the tap run, such as a merge, a toast or a picker
				// request.
				TestServer.idle(200);
				return;
			}
		}
		// Reached when the dish is not in the grid as it is currently shown, for example after a
		// paging code has narrowed it.
		throw new AssertionError(desen + " not shown");
	}

	/** Shows the dishes of a menu type (its button in the type bar) and a category of it. */
	static void show(StationActivity menu, int type, String category) {
		((LinearLayout) menu.findViewById(R.id.client_station_menutype_layout)).getChildAt(type).performClick();
		// Clicks every visible button on that type's flipper page whose text equals the category.
		// If none matches, nothing is clicked and no error is raised.
		for (View b : buttons(menu.submenuFlipper.getChildAt(type))) {
			if (((Button) b).getText().toString().equals(category)) {
				b.performClick();
			}
		}
	}

	/**
	 * Depth-first, in child order, so labels come out in on-screen order. A visible Button is
	 * collected and not searched further; an invisible Button is skipped. A ViewGroup is searched
	 * whatever its own visibility.
	 */
	static List<View> buttons(View page) {
		List<View> found = new ArrayList<>();
		if (page instanceof Button && page.getVisibility() == View.VISIBLE) {
			found.add(page);
		} else if (page instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) page).getChildCount(); i++) {
				found.addAll(buttons(((ViewGroup) page).getChildAt(i)));
			}
		}
		return found;
	}

	static List<String> labels(View page) {
		List<String> texts = new ArrayList<>();
		for (View b : buttons(page)) {
			texts.add(((Button) b).getText().toString());
		}
		return texts;
	}

	static String toast() {
		// Reads the latest toast's view as a TextView. With no toast shown this throws rather than
		// returning null.
		return ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
	}

	static List<String> lines(List<Order> orders) {
		List<String> texts = new ArrayList<>();
		for (Order o : orders) {
			// Quantity and total print as doubles, so two of a 12.0 item render as "Birthday Cake
			// x2.0 24.0".
			texts.add(o.getDishName() + " x" + o.getQuantity() + " " + o.getTotalPrice());
		}
		return texts;
	}

	/** Opens the screen's "more" popup and taps one of its buttons. */
	static void more(StationActivity menu, int button) {
		menu.findViewById(R.id.btn_advanced).performClick();
		// The popup is the latest popup window of the whole application, so the button must belong
		// to the popup btn_advanced has just opened.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		popup.getContentView().findViewById(button).performClick();
	}

	/** A quick horizontal drag over the category buttons. */
	static void swipe(StationActivity menu, float from, float to) {
		int[] at = new int[2];
		menu.submenuFlipper.getLocationInWindow(at);
		// Aims 5 px below the top of the flipper in window coordinates, so the drag lands on the
		// category buttons.
		float y = at[1] + 5;
		long t = SystemClock.uptimeMillis();
		menu.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, y, 0));
		// Five moves 10 ms apart, then the release at 60 ms. From 300 to 100, x goes 260, 220,
		// 180, 140, 100, which is 200 px in 60 ms.
		for (int i = 1; i <= 5; i++) {
			menu.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, from + (to - from) * i / 5, y, 0));
		}
		menu.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, to, y, 0));
	}

	@Test
	public void showsTheSeededMenuTypesCategoriesAndDishesAndSwipesBetweenCategoryPages() {
		StationActivity menu = open("2", "203");
		LinearLayout types = menu.findViewById(R.id.client_station_menutype_layout);
		assertEquals("Food", ((Button) types.getChildAt(0)).getText().toString());
		assertEquals("Drinks", ((Button) types.getChildAt(1)).getText().toString());
		assertEquals(Arrays.asList("Starters", "Mains", "Set Menus"), labels(menu.submenuFlipper.getChildAt(0)));
		assertEquals(Arrays.asList("Spring Rolls", "Hot & Sour Soup", "Dumplings"), dishes(menu));
		List<View> all = buttons(types);
		all.addAll(buttons(menu.submenuFlipper.getChildAt(0)));
		for (View v : all) {
			Button b = (Button) v;
			// A button must be tall enough for all its text lines plus top and bottom padding, or
			// its label is clipped.
			assertTrue(b.getText() + " is cut off",
					b.getHeight() >= b.getLineCount() * b.getLineHeight() + b.getTotalPaddingTop() + b.getTotalPaddingBottom());
		}

		show(menu, 0, "Mains");
		assertEquals(Arrays.asList("Kung Pao Chicken", "Beef Noodles", "Fried Rice", "Peking Duck"), dishes(menu).subList(0, 4));
		show(menu, 1, "Drinks");
		assertEquals(1, menu.submenuFlipper.getDisplayedChild());
		assertEquals(Arrays.asList("Jasmine Tea", "Cola", "Beer"), dishes(menu).subList(0, 3));

		// With the Drinks page showing, a right-to-left drag shows page 0 and a left-to-right drag
		// shows page 1 again.
		swipe(menu, 300, 100);
		assertEquals(0, menu.submenuFlipper.getDisplayedChild());
		swipe(menu, 100, 300);
		assertEquals(1, menu.submenuFlipper.getDisplayedChild());
	}

	@Test
	public void doneHandsTheLinesToTheOrderScreen() throws Exception {
		StationActivity2 order = orderScreen("2", "204");
		StationActivity menu = menu(order);
		show(menu, 1, "Drinks");
		tap(menu, "COLA");
		tap(menu, "JASMINE TEA");

		menu.findViewById(R.id.mok).performClick();
		assertTrue(menu.isFinishing());
		// Done finishes the menu screen with result code 77 and the table id. The same code and
		// intent are then handed to the order screen, which takes the lines.
		assertEquals(77, shadowOf(menu).getResultCode());
		assertEquals("204", shadowOf(menu).getResultIntent().getStringExtra("tabid"));
		shadowOf(order).receiveResult(menu.getIntent(), 77, shadowOf(menu).getResultIntent());
		assertEquals(Arrays.asList("COLA x1.0 2.0", "JASMINE TEA x1.0 2.5"), lines(order.orders));
	}

	@Test
	public void addsAnOpenItemAndSwitchesTheMenuLanguageFromTheMoreActions() {
		StationActivity menu = open("2", "206");
		more(menu, R.id.opentem);
		Intent ask = shadowOf(menu).getNextStartedActivityForResult().intent;
		OpenitemActivity item = Robolectric.buildActivity(OpenitemActivity.class, ask).setup().get();
		((EditText) item.findViewById(R.id.open_item_name_edit)).setText("Birthday Cake");
		((EditText) item.findViewById(R.id.open_item_danjia_edit)).setText("12");
		((EditText) item.findViewById(R.id.open_item_shuliang_edit)).setText("2");
		item.findViewById(R.id.open_item_btn1).performClick();
		shadowOf(menu).receiveResult(ask, shadowOf(item).getResultCode(), shadowOf(item).getResultIntent());
		// Unit price 12 times quantity 2 gives a line total of 24.0.
		assertEquals(Arrays.asList("Birthday Cake x2.0 24.0"), lines(menu.orders));

		more(menu, R.id.clanguage);
		assertEquals(Arrays.asList("头盘", "主菜", "套餐"), labels(menu.submenuFlipper.getChildAt(0)));
		assertEquals(Arrays.asList("春卷", "酸辣汤", "饺子"), dishes(menu));
		more(menu, R.id.clanguage);
		assertEquals(Arrays.asList("Starters", "Mains", "Set Menus"), labels(menu.submenuFlipper.getChildAt(0)));
	}

	@Test
	public void anEmptyTableAsksTheGuestCountWhichSetsTheTableFeeAndTheServerStatus() throws Exception {
		StationActivity2 order = orderScreen("2", "205");
		// Set after the order screen is built but before the menu screen, which then asks for the
		// guest count first.
		AppSettings.customerNums = true;
		try {
			StationActivity menu = menu(order);
			Intent ask = shadowOf(menu).getNextStartedActivityForResult().intent;
			EditCustomerNumsActivity nums = Robolectric.buildActivity(EditCustomerNumsActivity.class, ask).setup().get();
			((EditText) nums.findViewById(R.id.input_customer_nums)).setText("4");
			nums.findViewById(R.id.yes_edit_button).performClick();
			shadowOf(menu).receiveResult(ask, shadowOf(nums).getResultCode(), shadowOf(nums).getResultIntent());
			// The count is applied asynchronously. Four guests give a TABLE FEE line of quantity
			// 4.0 at 8.0, and the server's table_status row holds "4".
			TestServer.waitFor(() -> menu.guestCount == 4);
			assertEquals(Arrays.asList("TABLE FEE x4.0 8.0"), lines(menu.orders));
			assertEquals("4", TestServer.query("select CUSTOMERNUM from table_status where tableid='205'").getValue("CUSTOMERNUM"));
		} finally {
			AppSettings.customerNums = false;
		}
	}

	@Test
	public void modifiersFromTheEditorGoOnTheLineAndWithItToTheOrderScreenAndTheServer() throws Exception {
		TestServer.startMain();
		// Marks table 107 PAID and then clears its status, before the order screen for it opens.
		DbService.updateTableStatus("107", "PAID", "");
		DbService.updateTableStatus("107", "", "");
		StationActivity2 order = orderScreen("1", "107");
		StationActivity menu = menu(order);
		show(menu, 0, "Mains");
		tap(menu, "FRIED RICE");
		// Robolectric lays nothing out here, so the order list is measured and laid out by hand to
		// give it a first row to click. It is laid out again below so the row shows the edited
		// sauce.
		menu.orderListView.measure(0, 0);
		menu.orderListView.layout(0, 0, 800, 1600);
		menu.orderListView.getChildAt(0).findViewById(R.id.order_list_item_mid).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.order_action_sauce).performClick();
		// The sauce action starts the editor, which the shared helpers build, fill and hand back
		// to the menu screen.
		EditSauceActivity editor = OrderLineSelectTest.started(menu, EditSauceActivity.class);
		OrderLineSauceTest.modify(editor, R.id.edit_menu_action_no_need, 0);
		OrderLineSauceTest.modify(editor, R.id.edit_menu_action_add, 2);
		editor.findViewById(R.id.yes_edit_button).performClick();
		OrderLineSelectTest.back(menu, editor);
		// The modifier text expected on the line once "no" index 0 and "add" index 2 are applied.
		String sauce = "  No NO ONION  Add ADD EGG 1.0";
		menu.orderListView.layout(0, 0, 800, 1600);
		assertEquals(sauce, ((TextView) menu.orderListView.getChildAt(0).findViewById(R.id.order_list_item_sauce)).getText().toString());

		menu.findViewById(R.id.mok).performClick();
		shadowOf(order).receiveResult(menu.getIntent(), 77, shadowOf(menu).getResultIntent());
		// After done, the order screen shows the line at 10.00, and fire sends it to the server.
		// The server keeps the English modifier text, and a separate form for the second language.
		assertEquals("10.00", ((TextView) OrderLineSelectTest.row(order, 0, R.id.order_list_item_price)).getText().toString());
		OrderLineSelectTest.fire(order);
		String sql = "select addsauceen, addsaucezh from table_nnnn where guid='" + order.orders.get(0).getGuid() + "'";
		assertEquals(sauce, OrderLineSelectTest.server(sql, "addsauceen"));
		assertEquals("  No C1  Add C3 1.0", OrderLineSelectTest.server(sql, "addsaucezh"));
	}
}
