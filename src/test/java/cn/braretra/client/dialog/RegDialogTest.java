/*
 * Drives the registration dialog inside Robolectric. The main screen's register button opens it
 * under the fragment tag "dialog". A blank name is rejected before sending, and a real name is
 * sent and refused. The app is then checked to still be unregistered: the button stays enabled,
 * the reserved flag stays set and no verify_no is saved.
 */
package cn.braretra.client.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.braretra.TestServer;
import cn.braretra.client.service.AppSettings;
import cn.braretra.client.waitab610.BrareTraClientActivity;
import cn.braretra.client.waitab610.R;

@RunWith(RobolectricTestRunner.class)
public class RegDialogTest {

	@Test
	public void registeringIsRefusedByTheLicenceServerAndTheAppStaysUnregistered() {
		TestServer.prepare();
		BrareTraClientActivity main = Robolectric.buildActivity(BrareTraClientActivity.class).setup().get();
		main.findViewById(R.id.btn_app_reg).performClick();
		// Lets pending work run so the dialog fragment can be found by its tag.
		TestServer.idle(100);
		RegDialog reg = (RegDialog) main.getSupportFragmentManager().findFragmentByTag("dialog");
		// The serial number shown is the reserved text, upper-cased.
		assertEquals(AppSettings.reservedTextV.toUpperCase(),
				((TextView) reg.getDialog().findViewById(R.id.text_serial_number)).getText().toString());
		View send = reg.getDialog().findViewById(R.id.btn_remotereg);
		// A name of only a space counts as empty, so the click shows the message view instead of
		// sending.
		reg.nameEdit.setText(" ");
		send.performClick();
		assertEquals(View.VISIBLE, reg.messageView.getVisibility());
		reg.nameEdit.setText("Golden Lotus Restaurant");
		send.performClick();
		// The reply comes back asynchronously, so the test waits until the tip view shows before
		// checking the outcome.
		TestServer.waitFor(() -> reg.tipView.getVisibility() == View.VISIBLE);
		assertTrue(main.findViewById(R.id.btn_app_reg).isEnabled());
		assertTrue(AppSettings.reservedFlagBc);
		assertEquals("", PreferenceManager.getDefaultSharedPreferences(main).getString("verify_no", ""));
	}
}
