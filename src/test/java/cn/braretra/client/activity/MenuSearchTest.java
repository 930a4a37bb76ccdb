/*
 * Exercises the menu screen's search box on table 204, using the order lines that tapping a found
 * dish adds. One found dish closes the box, while several keep it open. A keyword that matches
 * nothing closes the box on OK and leaves the grid as it was.
 */
package cn.braretra.client.activity;

import static cn.braretra.client.activity.StationActivityTest.dishes;
import static cn.braretra.client.activity.StationActivityTest.lines;
import static cn.braretra.client.activity.StationActivityTest.open;
import static cn.braretra.client.activity.StationActivityTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.PopupWindow;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.braretra.client.waitab610.R;

/** The menu screen's dish search: letters are initials, digits a dish code, anything else a name. */
@RunWith(RobolectricTestRunner.class)
public class MenuSearchTest {

	/** Opens the search box and types the keyword; the grid shows what was found as it is typed. */
	static PopupWindow search(StationActivity menu, String keyword) {
		menu.findViewById(R.id.btn_menux_search).performClick();
		// The popup opened by the click is the latest one the shadow application recorded.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		((EditText) popup.getContentView().findViewById(R.id.input_search_keyword)).setText(keyword);
		return popup;
	}

	@Test
	public void findsDishesByInitialsCodeAndNameAndTheyCanBeTappedFromTheResult() throws Exception {
		StationActivity menu = open("2", "204");
		// The letters are read as initials, so "cj" finds only Spring Rolls.
		search(menu, "cj");
		assertEquals(Arrays.asList("Spring Rolls"), dishes(menu));
		tap(menu, "SPRING ROLLS");
		// The digits are read as a dish code, so "22" finds only Beef Noodles.
		search(menu, "22");
		assertEquals(Arrays.asList("Beef Noodles"), dishes(menu));
		search(menu, "饺子");
		assertEquals(Arrays.asList("Dumplings"), dishes(menu));
		PopupWindow popup = search(menu, "House Wine");
		// A single result closes the box by itself.
		assertFalse(popup.isShowing());
		assertEquals(Arrays.asList("House Wine"), dishes(menu));
		tap(menu, "HOUSE WINE");
		// Each tap adds one portion at its price, in the order the dishes were tapped.
		assertEquals(Arrays.asList("SPRING ROLLS x1.0 5.5", "HOUSE WINE x1.0 6.0"), lines(menu.orders));
	}

	@Test
	public void moreThanTwoFoundKeepTheBoxOpenAndNothingFoundLeavesTheGrid() throws Exception {
		StationActivity menu = open("2", "204");
		// "2" read as a code matches more than two dishes, so the box stays open.
		PopupWindow popup = search(menu, "2");
		assertTrue(popup.isShowing());
		assertEquals(Arrays.asList("Hot & Sour Soup", "Kung Pao Chicken", "Beef Noodles"), dishes(menu).subList(0, 3));
		((EditText) popup.getContentView().findViewById(R.id.input_search_keyword)).setText("zzz");
		popup.getContentView().findViewById(R.id.btn_ok_search).performClick();
		assertFalse(popup.isShowing());
		// An empty search result keeps the grid from the previous search.
		assertEquals(Arrays.asList("Hot & Sour Soup", "Kung Pao Chicken", "Beef Noodles"), dishes(menu).subList(0, 3));
	}
}
