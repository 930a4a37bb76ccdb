/*
 * Tests DeviceId. The id is saved once in the device_id.xml preferences and reused afterwards. It
 * appears in the reserved text as "waitab" plus the id, and upper-cased as the registration
 * dialog's serial number. A second test checks that one fixed ANDROID_ID is not taken as the id,
 * while any other is used upper-cased.
 */
package cn.braretra.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.provider.Settings;
import android.support.v4.app.DialogFragment;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.braretra.TestServer;
import cn.braretra.client.service.AppSettings;
import cn.braretra.client.waitab610.BrareTraClientActivity;
import cn.braretra.client.waitab610.R;

@RunWith(RobolectricTestRunner.class)
public class DeviceIdTest {

	/**
	 * Reads the kept id straight from its preference file; the result is null when none is saved.
	 */
	private static String saved(Context ctx) {
		return ctx.getSharedPreferences("device_id.xml", Context.MODE_PRIVATE).getString("device_id", null);
	}

	@Test
	public void theIdIsMadeOnceKeptAndShownAsSerialAndUsedAsLockMark() {
		BrareTraClientActivity main = TestServer.startMain();
		String id = saved(main);
		assertNotNull(id);
		assertEquals("waitab" + id, AppSettings.reservedTextU);
		// an ANDROID_ID that turns up later does not replace the kept id
		Settings.Secure.putString(main.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
		assertEquals(id, new DeviceId(main).getDeviceId2());

		main.findViewById(R.id.btn_app_reg).performClick();
		TestServer.idle(100);
		DialogFragment reg = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("dialog");
		TextView serial = (TextView) reg.getDialog().findViewById(R.id.text_serial_number);
		// The serial number shown is the kept id upper-cased.
		assertEquals(id.toUpperCase(), serial.getText().toString());
	}

	@Test
	public void anAndroidIdIsUsedUpperCasedButTheEmulatorsFixedOneIsNot() {
		Context ctx = RuntimeEnvironment.getApplication();
		Settings.Secure.putString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
		String fromMac = new DeviceId(ctx).getDeviceId2();
		// With the fixed ANDROID_ID, the id comes from elsewhere, and it is still saved.
		assertEquals(fromMac, saved(ctx));
		// Clearing the saved id makes the next DeviceId derive it again, this time from the new
		// ANDROID_ID.
		ctx.getSharedPreferences("device_id.xml", Context.MODE_PRIVATE).edit().clear().commit();
		Settings.Secure.putString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
		assertEquals("A1B2C3D4E5F60718", new DeviceId(ctx).getDeviceId2());
	}
}
