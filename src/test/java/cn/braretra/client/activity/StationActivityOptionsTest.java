/*
 * Covers the two pickers the menu screen opens for result when a tapped dish needs a choice: the
 * size list and the set-option list. pick stands in for Android's result delivery. It takes the
 * recorded request, builds the picker from it, checks the row titles, clicks a row and feeds the
 * picker's result back to the menu screen. The tests then check the lines that come back and how
 * the lines are linked.
 */
package cn.braretra.client.activity;

import static cn.braretra.client.activity.StationActivityTest.lines;
import static cn.braretra.client.activity.StationActivityTest.more;
import static cn.braretra.client.activity.StationActivityTest.open;
import static cn.braretra.client.activity.StationActivityTest.show;
import static cn.braretra.client.activity.StationActivityTest.tap;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.braretra.client.model.Order;
import cn.braretra.client.waitab610.R;

/** The size list (SitemlistActivity) and the set-option list (DinnerlistActivity) the menu screen opens. */
@RunWith(RobolectricTestRunner.class)
public class StationActivityOptionsTest {

	/** Opens the list the menu screen asked for, checks its rows, picks one and hands the result back. */
	static Activity pick(StationActivity menu, Class<? extends Activity> screen, int list, int row, String... rows) {
		// getNextStartedActivityForResult consumes the request, so each tap that needs a choice
		// must be followed by its pick before the next such tap.
		Intent ask = shadowOf(menu).getNextStartedActivityForResult().intent;
		assertEquals(screen.getName(), ask.getComponent().getClassName());
		Activity options = Robolectric.buildActivity(screen, ask).setup().get();
		ListView listView = options.findViewById(list);
		List<String> shown = new ArrayList<>();
		for (int i = 0; i < listView.getAdapter().getCount(); i++) {
			// Rows are built fresh from the adapter. The title view id differs between the two
			// pickers, so the screen class decides which id to read.
			TextView title = listView.getAdapter().getView(i, null, listView).findViewById(
					screen == SitemlistActivity.class ? R.id.sitem_list_title : R.id.dinner_list_title);
			shown.add(title.getText().toString());
		}
		assertEquals(Arrays.asList(rows), shown);
		// Position and id are both the row index. The click sets the picker's result, which is
		// read back on the next line.
		listView.performItemClick(listView, row, row);
		shadowOf(menu).receiveResult(ask, shadowOf(options).getResultCode(), shadowOf(options).getResultIntent());
		return options;
	}

	@Test
	public void aDishWithSizesIsAddedInTheSizePicked() throws Exception {
		StationActivity menu = open("0", "XX");
		tap(menu, "HOT SOUR SOUP");
		// HOT SOUR SOUP is on the page shown first. Picking row 1 adds it as "HOT SOUR SOUP Large"
		// at 7.8, with the size appended to the name.
		pick(menu, SitemlistActivity.class, android.R.id.list, 1, "Small", "Large");
		show(menu, 0, "Mains");
		tap(menu, "BEEF NOODLES");
		pick(menu, SitemlistActivity.class, android.R.id.list, 0, "Regular", "Large");
		assertEquals(Arrays.asList("HOT SOUR SOUP Large x1.0 7.8", "BEEF NOODLES Regular x1.0 11.5"), lines(menu.orders));
	}

	@Test
	public void aSetWithOptionsAddsTheOptionPickedLinkedToTheSetInTheMenuLanguage() throws Exception {
		StationActivity menu = open("0", "XX");
		show(menu, 0, "Set Menus");
		tap(menu, "DINNER SET");
		// Row 1 of the English list picks SET FISH; the picker's title shows the set's name in the
		// current menu language.
		Activity english = pick(menu, DinnerlistActivity.class, R.id.dinner_list, 1, "SET BEEF", "SET FISH");
		assertEquals("DINNER SET", ((TextView) english.findViewById(R.id.dinner_list_title)).getText().toString());
		// The language action toggles, so the first call switches the menu to Chinese and the
		// second one below switches it back.
		more(menu, R.id.clanguage);
		show(menu, 0, "套餐");
		tap(menu, "DINNER SET");
		// Row 0 here is the Chinese name of SET BEEF, which becomes the fourth line.
		Activity chinese = pick(menu, DinnerlistActivity.class, R.id.dinner_list, 0, "套餐牛肉", "套餐鱼");
		assertEquals("晚市套餐", ((TextView) chinese.findViewById(R.id.dinner_list_title)).getText().toString());
		// Switching back before the lines are read makes all four expected names English.
		more(menu, R.id.clanguage);
		assertEquals(Arrays.asList("DINNER SET x1.0 25.0", "SET FISH x1.0 0.0", "DINNER SET x1.0 25.0", "SET BEEF x1.0 0.0"),
				lines(menu.orders));
		List<Order> o = menu.orders;
		// Each set shares its father guid with the option picked for it.
		assertEquals(o.get(0).getFatherGuid(), o.get(1).getFatherGuid());
		assertEquals(o.get(2).getFatherGuid(), o.get(3).getFatherGuid());
	}
}
