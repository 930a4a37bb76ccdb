/*
 * Runs the settings screen's customer download against the stub server and checks that the local
 * customer table ends up matching it, with a locally added row removed. Then, for two seeded
 * customers, the delivery form looks each one up by phone, saves a new street and leaves her fee
 * on the server unchanged.
 */
package cn.braretra.client.activity;

import static cn.braretra.client.activity.OrderLifecycleTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.database.Cursor;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.braretra.TestServer;
import cn.braretra.client.db.CustomerDatabase;
import cn.braretra.client.model.Bill;
import cn.braretra.client.waitab610.R;
import cn.braretra.client.waitab610.BrareTraClientActivity;

@RunWith(RobolectricTestRunner.class)
public class CustomerDownloadTest {

	private static String toastText() {
		return ShadowToast.getLatestToast() == null ? null
				: ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
	}

	@Test
	public void settingsDownloadsTheServersCustomersWhomTheDeliveryFormFindsByPhoneAndUpdatesKeepingHerFee() throws Exception {
		BrareTraClientActivity main = TestServer.startMain();
		CustomerDatabase local = new CustomerDatabase(main);
		// This row exists only locally, so its absence after the download shows that the table was
		// replaced, not merged.
		local.getWritableDatabase().execSQL("insert into customer(shipname, driver1) values ('Stale Guest', '5550000')");
		DiPreferenceActivity settings = SettingsTest.openSettings(main);
		SettingsTest.click(settings, "download_customer_info");
		// "SUCESSS" is matched exactly as the app spells it.
		TestServer.waitFor(() -> "SUCESSS".equals(toastText()));

		int serverCount = Integer.parseInt(TestServer.query("SELECT COUNT(*) AS n FROM table_customer").getString("n"));
		assertFalse(settings.progressDialog.isShowing());
		assertEquals(100, settings.progressDialog.getProgress());
		Cursor c = local.getReadableDatabase().rawQuery("select count(*), sum(shipname = 'Carol White' and driver1 = '5550142'),"
				+ " sum(shipname = 'Stale Guest') from customer", null);
		c.moveToFirst();
		// The local count must equal the server's count, for example 12 rows on both sides.
		assertEquals(serverCount, c.getInt(0));
		assertEquals(1, c.getInt(1));
		assertEquals(0, c.getInt(2));
		c.close();
		local.close();

		// each seeded customer in turn: found by phone, moved to a new street and saved; her fee stays on the server
		StationActivity menu = StationActivityTest.open("0", "XX");
		for (String[] seeded : new String[][] { { "5550142", "Carol White", "3.0" }, { "5550177", "Tom Green", "2.5" } }) {
			// A fresh bill makes each pass open an empty form rather than one holding the previous
			// customer.
			BaseFragmentActivity.currentBill = new Bill();
			EditDeliveryActivity form = EditDeliveryActivityTest.details(menu);
			EditDeliveryActivityTest.type(form, R.id.edit_delivery_crtel, seeded[0]);
			form.findViewById(R.id.btn_select_customer).performClick();
			String row = "select * from table_customer where driver1='" + seeded[0] + "'";
			assertEquals(seeded[1], text(form, R.id.edit_delivery_crname));
			assertEquals(TestServer.query(row).getValue("addr_stname"), text(form, R.id.streetactv));
			assertEquals(seeded[2], text(form, R.id.edit_delivery_fee));
			// A new street on every run means the wait below can only succeed because of this
			// save.
			String street = "Mill Road " + System.nanoTime() % 100000; // a new street on every run
			EditDeliveryActivityTest.type(form, R.id.streetactv, street);
			form.findViewById(R.id.but_delivery_ok).performClick();
			TestServer.waitFor(() -> EditDeliveryActivityTest.count(row + " and addr_stname='" + street + "'") == 1);
			// The fee is parsed and printed again, so a stored 3.00 compares as "3.0".
			assertEquals(seeded[2], String.valueOf(Double.parseDouble(TestServer.query(row).getValue("deliveryfee"))));
		}
	}
}
