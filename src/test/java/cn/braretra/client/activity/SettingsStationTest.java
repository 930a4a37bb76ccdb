/*
 * Each test flips switches on the settings screen through SettingsTest's helpers. It then builds
 * the menu or order screen directly for floor 1 and table T14 and checks where the switch shows.
 * The tests that use the order screen first turn on offline mode. They also put the table's lines
 * into PosManager with putTableList, so the screen shows those lines without loading them from the
 * server. The line objects the tests create are the same ones the screen changes, so assertions
 * can read them directly.
 */
package cn.braretra.client.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.braretra.TestServer;
import cn.braretra.client.menu.PriceCalculator;
import cn.braretra.client.model.Order;
import cn.braretra.client.service.PosManager;
import cn.braretra.client.waitab610.BrareTraClientActivity;
import cn.braretra.client.waitab610.R;

/** The settings screen's switches, each seen where the table's order and menu screens read it. */
@RunWith(RobolectricTestRunner.class)
public class SettingsStationTest {

	/** The table's screens as the order screen opens them; "T14" is no table of the server. */
	static Intent table() {
		// Both screens read their table from the floorId and tabid extras.
		return new Intent().putExtra("floorId", "1").putExtra("tabid", "T14");
	}

	@Test
	public void guestCountAndSelfServiceSwitchesTakeEffectOnTheMenuScreenAlsoAfterTheNextLaunch() {
		BrareTraClientActivity main = TestServer.startMain();
		DiPreferenceActivity settings = SettingsTest.openSettings(main);
		SettingsTest.click(settings, "set_customernums");
		// self-service starts on: the switch turns it off
		SettingsTest.click(settings, "guess_self_help_mode");
		// Building the main screen again stands for the next launch, so the switches must survive
		// it.
		Robolectric.buildActivity(BrareTraClientActivity.class).setup();

		StationActivity menu = Robolectric.buildActivity(StationActivity.class, table()).setup().get();
		// With guest count on, the menu screen first starts the guest-count screen for a result.
		assertEquals(EditCustomerNumsActivity.class.getName(),
				shadowOf(menu).getNextStartedActivityForResult().intent.getComponent().getClassName());
		menu.findViewById(R.id.btn_advanced).performClick();
		// The latest popup window of the application is the one the advanced button opened.
		PopupWindow more = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertEquals(View.GONE, more.getContentView().findViewById(R.id.guestselfhelp_button).getVisibility());
	}

	@Test
	public void askServerFireModeAndBackTimeTakeEffectOnTheOrderScreen() {
		BrareTraClientActivity main = TestServer.startMain();
		DiPreferenceActivity settings = SettingsTest.openSettings(main);
		SettingsTest.click(settings, "offline_mode");
		SettingsTest.click(settings, "set_show_ask");
		SettingsTest.click(settings, "fire_mode_btn");
		// After firing, the screen stays open until 61 seconds of main-looper time have passed
		// with this value set to "1".
		SettingsTest.type(settings, "set_back_stationaction_time", "1");

		Order line = new Order();
		line.setDishName("SPRING ROLLS");
		line.setQuantity(1);
		List<Order> lines = new ArrayList<>();
		lines.add(line);
		// The table's lines must be in place before the screen is built, because the screen reads
		// them on setup.
		PosManager.putTableList("1", "T14", lines);
		// as the table map's openStation does
		PriceCalculator.useDiscount = true;
		StationActivity2 order = Robolectric.buildActivity(StationActivity2.class, table()).setup().get();

		// The row is bound straight from the adapter, so no list layout is needed before tapping
		// it.
		View row = order.orderListView.getAdapter().getView(0, null, order.orderListView);
		row.findViewById(R.id.order_list_item_mid).performClick();
		assertEquals(View.GONE, order.orderActionPopup.getContentView().findViewById(R.id.order_action_askserver).getVisibility());
		order.orderActionPopup.dismiss();

		order.findViewById(R.id.fire_order_button).performClick();
		// Firing marks this same Order object, the one handed to putTableList.
		assertTrue(line.isFired());
		assertFalse(order.isFinishing());
		// Advances the main looper's clock by 61 seconds and runs the tasks that become due, which
		// include closing the screen.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		assertTrue(order.isFinishing());
	}

	@Test
	public void thePaySwitchPutsPayInTheOrderScreensMoreMenuAndItOpensTheCashPad() {
		BrareTraClientActivity main = TestServer.startMain();
		DiPreferenceActivity settings = SettingsTest.openSettings(main);
		assertEquals("Settings", String.valueOf(settings.getTitle()));
		SettingsTest.click(settings, "offline_mode");
		SettingsTest.click(settings, "show_payment_btn");

		// An empty line list still lets the order screen open, with pay reachable from its more
		// menu.
		PosManager.putTableList("1", "T14", new ArrayList<Order>());
		StationActivity2 order = Robolectric.buildActivity(StationActivity2.class, table()).setup().get();
		order.findViewById(R.id.btn_advanced).performClick();
		View pay = order.moreActionPopup.getContentView().findViewById(R.id.action_pay);
		assertEquals(View.VISIBLE, pay.getVisibility());
		pay.performClick();
		// One tap of this pad button makes the cash label read 5.00.
		order.findViewById(R.id.btn_payinfo_2_1).performClick();
		assertEquals("Cash: 5.00", String.valueOf(((TextView) order.findViewById(R.id.label_pay_CASH)).getText()));
	}
}
