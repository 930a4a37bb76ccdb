/*
 * Downloads the dish pictures through settings, then switches a table's menu screen to the guest
 * picture gallery. It checks that downloaded pictures replace the placeholder, that a dish without
 * a picture keeps it, and that ticking a dish's box adds an order line. A second press of the same
 * button brings back the normal menu box.
 */
package cn.braretra.client.activity;

import static cn.braretra.client.activity.StationActivityTest.lines;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import cn.braretra.TestServer;
import cn.braretra.client.waitab610.BrareTraClientActivity;
import cn.braretra.client.waitab610.R;
import cn.braretra.rewrite.MyGallery;
import cn.braretra.util.StoragePaths;

/** The picture menu for guests (self-help mode) with the dish pictures downloaded from the settings screen. */
@RunWith(RobolectricTestRunner.class)
public class MenuGalleryTest {

	static int picture(View cell) {
		// Gives the resource id the image's drawable was created from; R.raw.no_img_4_such_groupx
		// marks the placeholder.
		return shadowOf(((ImageView) cell.findViewById(R.id.menu_image)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void showsTheDownloadedPicturesThePlaceholderWhereThereIsNoneAndTicksAddTheDish() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		StoragePaths.basePath = "";
		BrareTraClientActivity main = TestServer.startMain();
		// These settings are written after start-up, so they take effect for the download and the
		// menu screen opened next.
		PreferenceManager.getDefaultSharedPreferences(main).edit().putString("set_menupic_ip", TestServer.HOST)
				.putBoolean("guess_self_help_mode", true).commit();
		main.findViewById(R.id.btn_settings).performClick();
		// The settings screen is built from the intent that the settings button started, so it
		// gets the same extras the app passes.
		Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
		DiPreferenceActivity settings = Robolectric.buildActivity(DiPreferenceActivity.class, intent).setup().get();
		settings.findPreference("download_menu_image").performClick(settings.getPreferenceScreen());
		TestServer.waitFor(() -> !settings.progressDialog.isShowing());

		StationActivity menu = StationActivityTest.open("2", "203");
		StationActivityTest.more(menu, R.id.guestselfhelp_button);
		MyGallery gallery = menu.findViewById(R.id.menu_panel);
		assertTrue(gallery.isShown());
		assertFalse(menu.findViewById(R.id.menu_box).isShown());
		// Positions 0, 1 and 2 are spring rolls, soup and dumplings in the gallery's order.
		View spring = gallery.getAdapter().getView(0, null, gallery);
		View soup = gallery.getAdapter().getView(1, null, gallery);
		View dumplings = gallery.getAdapter().getView(2, null, gallery);
		// Pictures load in the background, so the cells are polled until both downloaded ones
		// change from the placeholder.
		TestServer.waitFor(() -> picture(spring) != R.raw.no_img_4_such_groupx && picture(dumplings) != R.raw.no_img_4_such_groupx);
		assertEquals(R.raw.no_img_4_such_groupx, picture(soup));

		((CheckBox) dumplings.findViewById(R.id.menu_checkbox)).setChecked(true);
		// Ticking the box orders one portion at 6.8.
		assertEquals(Arrays.asList("DUMPLINGS x1.0 6.8"), lines(menu.orders));
		StationActivityTest.more(menu, R.id.guestselfhelp_button);
		assertTrue(menu.findViewById(R.id.menu_box).isShown());
	}
}
