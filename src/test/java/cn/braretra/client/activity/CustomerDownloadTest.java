package cn.braretra.client.activity;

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
import cn.braretra.client.waitab610.BrareTraClientActivity;

@RunWith(RobolectricTestRunner.class)
public class CustomerDownloadTest {

	private static String toastText() {
		return ShadowToast.getLatestToast() == null ? null
				: ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
	}

	@Test
	public void settingsDownloadsTheServersCustomersIntoTheLocalDatabaseWithProgressAndResult() throws Exception {
		BrareTraClientActivity main = TestServer.startMain();
		CustomerDatabase local = new CustomerDatabase(main);
		local.getWritableDatabase().execSQL("insert into customer(shipname, driver1) values ('Stale Guest', '5550000')");
		DiPreferenceActivity settings = SettingsTest.openSettings(main);
		SettingsTest.click(settings, "download_customer_info");
		TestServer.waitFor(() -> "SUCESSS".equals(toastText()));

		int serverCount = Integer.parseInt(TestServer.query("SELECT COUNT(*) AS n FROM table_customer").getString("n"));
		assertFalse(settings.progressDialog.isShowing());
		assertEquals(100, settings.progressDialog.getProgress());
		Cursor c = local.getReadableDatabase().rawQuery("select count(*), sum(shipname = 'Carol White' and driver1 = '5550142'),"
				+ " sum(shipname = 'Stale Guest') from customer", null);
		c.moveToFirst();
		assertEquals(serverCount, c.getInt(0));
		assertEquals(1, c.getInt(1));
		assertEquals(0, c.getInt(2));
		c.close();
		local.close();
	}
}
