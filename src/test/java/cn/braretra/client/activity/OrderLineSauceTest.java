/*
 * Robolectric test of the modifier editor, opened from a line's action popup and driven through
 * the shared steps of OrderLineSelectTest. modify taps one action button (no need, add, little,
 * only) and then a modifier tile of the grid. After four such pairs, the editor is confirmed and
 * its result is handed back to the order screen. The test then checks the line's price and text
 * and the rows the server holds for the line's guid.
 */
package cn.braretra.client.activity;

import static cn.braretra.client.activity.OrderLineSelectTest.*;
import static org.junit.Assert.*;

import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.braretra.TestServer;
import cn.braretra.client.model.Order;
import cn.braretra.client.service.PosManager;
import cn.braretra.client.waitab610.R;

@RunWith(RobolectricTestRunner.class)
public class OrderLineSauceTest {

	/** Taps the action button, then the modifier at the position of the modifier grid. */
	static void modify(EditSauceActivity editor, int action, int modifier) {
		editor.findViewById(action).performClick();
		GridView grid = editor.findViewById(R.id.edit_menu_grid);
		// The bound cell is passed with its index as both position and id, as a real tap on that
		// cell would.
		grid.performItemClick(grid.getAdapter().getView(modifier, null, grid), modifier, modifier);
	}

	@Test
	public void modifiersGoOnTheLineWithTheirSurchargeAndToTheServer() throws Exception {
		// The line is reopened so it exists on the server before any modifiers are added.
		StationActivity2 order = reopen(open("1", "112", "molihuacha"));
		popup(order, 0).findViewById(R.id.order_action_sauce).performClick();
		// The menu language is set before the editor is built, so the category list shows the
		// "Modifiers" label checked below.
		PosManager.setMenuLanguage("1");
		EditSauceActivity editor = started(order, EditSauceActivity.class);
		ListView categories = editor.findViewById(R.id.edit_catx_list);
		assertEquals("Modifiers", ((TextView) categories.getAdapter().getView(0, null, categories)).getText().toString());
		modify(editor, R.id.edit_menu_action_no_need, 0);
		modify(editor, R.id.edit_menu_action_add, 2);
		modify(editor, R.id.edit_menu_action_little, 1);
		modify(editor, R.id.edit_menu_action_only, 1);
		editor.findViewById(R.id.yes_edit_button).performClick();
		back(order, editor);
		Order tea = order.orders.get(0);
		// The server's price sum is 1.0, which matches the one priced entry "Add ADD EGG 1.0" in
		// the text, so that surcharge is part of the 3.5 total.
		assertEquals(3.5, tea.getAllPrice(), 0.001);
		// Each modifier is joined with two leading spaces, in tap order, and the two "EXTRA SPICY"
		// taps carry their actions "On Side" and "Only".
		assertEquals("  No NO ONION  Add ADD EGG 1.0  EXTRA SPICY  On Side  EXTRA SPICY Only", tea.getSauceText());
		String sql = "select count(*) n, sum(price) p from table_nnnnaddsauce where tabguid='" + tea.getGuid() + "'";
		// The test polls until four rows exist, one for each modify call.
		TestServer.waitFor(() -> "4".equals(server(sql, "n")));
		assertEquals(1.0, Double.parseDouble(server(sql, "p")), 0.001);
	}
}
