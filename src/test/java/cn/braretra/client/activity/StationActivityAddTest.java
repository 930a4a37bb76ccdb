/*
 * Taps dishes on a takeaway's menu screen (table "XX"), using StationActivityTest's helpers, and
 * checks the rules the screen applies as each dish is added. The rules covered are sold-out
 * refusal, an add-on merged into the line before it, a discount taken from a dish's remark, set
 * menus with linked children, paging codes, automatic stacking, the trial's six-line limit, and
 * plain adds when offline. Lines are compared through lines(), which renders name, quantity and
 * total, so every expectation here depends on that format.
 */
package cn.braretra.client.activity;

import static cn.braretra.client.activity.StationActivityTest.lines;
import static cn.braretra.client.activity.StationActivityTest.open;
import static cn.braretra.client.activity.StationActivityTest.show;
import static cn.braretra.client.activity.StationActivityTest.tap;
import static cn.braretra.client.activity.StationActivityTest.toast;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.preference.PreferenceManager;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.braretra.TestServer;
import cn.braretra.client.model.Order;
import cn.braretra.client.service.AppSettings;
import cn.braretra.client.waitab610.R;

/** Dishes tapped on the menu screen of a takeaway, and the house rules the screen applies to them. */
@RunWith(RobolectricTestRunner.class)
public class StationActivityAddTest {

	@Test
	public void refusesASoldOutDishMergesAnAddOnIntoItsLineAndTakesTheDiscountFromTheRemark() throws Exception {
		StationActivity menu = open("0", "XX");
		show(menu, 0, "Mains");
		tap(menu, "PEKING DUCK");
		assertEquals(menu.getString(R.string.the_menux_out_of_stock), toast());
		tap(menu, "KUNG PAO CHICKEN");
		show(menu, 1, "Drinks");
		tap(menu, "COLA");
		// The "/" add-on joins the COLA line, making "COLA LEMON" at 2.5, instead of starting a
		// line of its own.
		tap(menu, "/LEMON");
		// The merged price is set after the tap returns, so the test polls for it before tapping
		// on.
		TestServer.waitFor(() -> menu.orders.get(1).getAllPrice() == 2.5);
		tap(menu, "HOUSE WINE");
		assertEquals(Arrays.asList("KUNG PAO CHICKEN x1.0 12.8", "COLA LEMON x1.0 2.5", "HOUSE WINE x1.0 6.0"), lines(menu.orders));
		assertEquals(0.6, menu.orders.get(2).getEditPrice(), 0.001); // 10% off, from the dish's remark
	}

	@Test
	public void aSetMenuBringsItsChildrenLinkedToIt() throws Exception {
		StationActivity menu = open("0", "XX");
		show(menu, 0, "Set Menus");
		tap(menu, "LUNCH SET");
		// The set's children come in at price 0.0 right after the set line.
		assertEquals(Arrays.asList("LUNCH SET x1.0 15.0", "SET SOUP x1.0 0.0", "SET RICE x1.0 0.0"), lines(menu.orders));
		Order set = menu.orders.get(0);
		// The set line is the one marked with getIsDinner 1, and its children carry the same
		// father guid as the set.
		assertEquals(1, set.getIsDinner());
		for (Order child : menu.orders.subList(1, 3)) {
			assertEquals(set.getFatherGuid(), child.getFatherGuid());
		}
		// Sort ids step by 10 from the set: 100, then 110 and 120 for its children.
		assertEquals(Arrays.asList(100, 110, 120), Arrays.asList(set.getSortId(), menu.orders.get(1).getSortId(), menu.orders.get(2).getSortId()));
	}

	@Test
	public void aPagingCodeShowsItsPageForTheNextPickThenTheWholeCategory() throws Exception {
		StationActivity menu = open("0", "XX");
		show(menu, 0, "Mains");
		tap(menu, "NOODLE COMBO");
		// The combo's paging code narrows the grid to one page, here only Side Salad. After that
		// pick the whole Mains category is shown again, starting with Kung Pao Chicken.
		assertEquals(Arrays.asList("Side Salad"), StationActivityTest.dishes(menu));
		tap(menu, "SIDE SALAD");
		assertEquals("Kung Pao Chicken", StationActivityTest.dishes(menu).get(0));
		assertEquals(Arrays.asList("NOODLE COMBO x1.0 14.0", "SIDE SALAD x1.0 3.0"), lines(menu.orders));
	}

	@Test
	public void aRepeatedDishStacksWhenSetElseTheUnregisteredTrialStopsAtSixLines() throws Exception {
		StationActivity menu = open("0", "XX");
		show(menu, 1, "Drinks");
		// A static flag shared by all tests. The finally block restores it even when an assert
		// fails, so the trial-limit part and later tests run with stacking off.
		AppSettings.itemAutomaticStack = true;
		try {
			tap(menu, "COLA");
			tap(menu, "COLA");
			assertEquals(1, menu.orders.size());
			// With stacking on, the second COLA raises the quantity of the one line to 2.0.
			assertEquals(2.0, menu.orders.get(0).getQuantity(), 0);
		} finally {
			AppSettings.itemAutomaticStack = false;
		}
		// With stacking off and the COLA line already there, only five BEER lines fit. The sixth
		// tap is refused with the trial-limit toast and the order stays at six lines.
		for (int i = 0; i < 6; i++) {
			tap(menu, "BEER");
		}
		assertEquals(6, menu.orders.size());
		assertEquals(menu.getString(R.string.msg_trial_version_only_support_n_order), toast());
	}

	@Test
	public void offlineADishIsAddedPlainWithoutTheSetAndAddOnRules() throws Exception {
		TestServer.startMain();
		// offline_mode is written straight into the default preferences after startMain, so the
		// order and menu screens built next read it.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("offline_mode", true).commit();
		StationActivity menu = StationActivityTest.menu(Robolectric.buildActivity(StationActivity2.class,
				new Intent().putExtra("floorId", "2").putExtra("tabid", "203")).setup().get());
		show(menu, 0, "Set Menus");
		tap(menu, "LUNCH SET");
		show(menu, 1, "Drinks");
		tap(menu, "/LEMON");
		// Offline, the set comes without its children and "/LEMON" becomes a line of its own at
		// 0.5 instead of merging.
		assertEquals(Arrays.asList("LUNCH SET x1.0 15.0", "/LEMON x1.0 0.5"), lines(menu.orders));
	}
}
