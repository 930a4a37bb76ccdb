package cn.braretra.client.activity;

import static cn.braretra.client.activity.OrderLineSelectTest.*;
import static org.junit.Assert.*;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.braretra.TestServer;
import cn.braretra.client.model.Order;
import cn.braretra.client.model.Product;
import cn.braretra.client.service.AppSettings;
import cn.braretra.client.waitab610.R;

@RunWith(RobolectricTestRunner.class)
public class OrderLineNoteTest {

	/**
	 * Each call dismisses any open popup and takes the latest dialog, so every call returns the
	 * grid of a new dialog.
	 */
	private static GridView notes(StationActivity2 order) {
		popup(order, 0).findViewById(R.id.order_action_notice).performClick();
		return dialog().findViewById(R.id.sacuce_for_cui_dialog_gridview);
	}

	private static TextView tile(GridView grid, int i) {
		// A null convertView makes the adapter build a fresh cell, so clicking it runs the click
		// handler the adapter binds.
		return (TextView) grid.getAdapter().getView(i, null, grid);
	}

	private static String last(Order line) {
		// The line must hold at least one entry, or get(-1) throws IndexOutOfBoundsException.
		return ((Product) line.getSauceList().get(line.getSauceList().size() - 1)).getName();
	}

	@Test
	public void theNoteDialogOffersSavedNotesTakesACustomOneAndDeletesInEditMode() throws Exception {
		// The line is sent and loaded back first, so it has the guid that the server count query
		// filters on.
		StationActivity2 order = reopen(open("2", "201", "kele"));
		Order cola = order.orders.get(0);
		GridView grid = notes(order);
		assertEquals(6, grid.getAdapter().getCount());
		assertEquals("Hurry up", tile(grid, 2).getText().toString());
		tile(grid, 2).performClick();
		assertEquals("Hurry up", last(cola));
		String sql = "select count(*) n from table_nnnnaddsauce where sauceen='Hurry up' and tabguid='" + cola.getGuid() + "'";
		// The test polls until exactly one matching row exists, and server first waits until the
		// AsyncTask pool has no active tasks.
		TestServer.waitFor(() -> "1".equals(server(sql, "n")));

		notes(order);
		AlertDialog dialog = dialog();
		((EditText) dialog.findViewById(R.id.sacuce_for_cui_dialog_custom_edit)).setText("No ice");
		dialog.findViewById(R.id.sacuce_for_cui_dialog_custom_btn).performClick();
		assertEquals("No ice", last(cola));

		grid = notes(order);
		// The count went from 6 to 7, so the custom note was saved as a new tile at index 6.
		assertEquals(7, grid.getAdapter().getCount());
		// In edit mode, tapping a tile deletes it instead of adding it to the line.
		dialog().findViewById(R.id.sacuce_for_cui_dialog_custom_btn_edit).performClick();
		tile(grid, 6).performClick();
		assertEquals(6, grid.getAdapter().getCount());
		// The line keeps both notes it got, so deleting a saved tile does not remove it from the
		// line.
		assertEquals(2, cola.getSauceList().size());
	}

	@Test
	public void aTypedNoteAndTheAskServerNoteGoOnTheLine() throws Exception {
		StationActivity2 order = open("2", "201", "kele");
		AppSettings.showAsk = true;
		popup(order, 0).findViewById(R.id.order_action_askserver).performClick();
		assertEquals("Ask server", last(order.orders.get(0)));
		popup(order, 0).findViewById(R.id.order_action_type).performClick();
		AlertDialog dialog = dialog();
		((EditText) dialog.findViewById(R.id.input_typein_sauce)).setText(" Well done ");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The note arrives asynchronously, and the typed " Well done " is trimmed.
		TestServer.waitFor(() -> "Well done".equals(last(order.orders.get(0))));
		// Each note is joined with two leading spaces: "  Ask server" followed by "  Well done".
		assertEquals("  Ask server  Well done", order.orders.get(0).getSauceText());
	}
}
