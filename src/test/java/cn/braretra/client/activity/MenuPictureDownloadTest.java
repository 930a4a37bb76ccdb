/*
 * Drives the settings screen's picture download, with external storage mounted, toward a given
 * server address. download waits for the progress dialog to close and checks that the download
 * switch resets to off. One test gets pictures from the stub server into per-group folders under
 * Downloads/waitab/menupic, which BitmapLoader then reads. The other points at an address with no
 * server and expects nothing written.
 */
package cn.braretra.client.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.widget.TextView;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.braretra.TestServer;
import cn.braretra.client.db.MenuxDatabaseHelper;
import cn.braretra.client.model.Menux;
import cn.braretra.client.service.AppSettings;
import cn.braretra.client.waitab610.BrareTraClientActivity;
import cn.braretra.util.BitmapLoader;
import cn.braretra.util.StoragePaths;

@RunWith(RobolectricTestRunner.class)
public class MenuPictureDownloadTest {

	/** Starts the app with an SD card, enters the picture server's address in the settings, then ticks "download menu images". */
	private static DiPreferenceActivity download(String pictureServer) {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		StoragePaths.basePath = "";
		BrareTraClientActivity main = TestServer.startMain();
		DiPreferenceActivity settings = SettingsTest.openSettings(main);
		SettingsTest.type(settings, "set_menupic_ip", pictureServer);
		SettingsTest.click(settings, "download_menu_image");
		TestServer.waitFor(() -> !settings.progressDialog.isShowing());
		// The switch falls back to off after a download, so ticking it again starts a new one.
		assertFalse(AppSettings.getBooleanPref(settings, "download_menu_image"));
		return settings;
	}

	private static String toastText() {
		return ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
	}

	private static File pictures() {
		// Folder names under this path, such as A0 and B0, hold the pictures of one group each.
		return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "waitab/menupic");
	}

	@Test
	public void picturesComeFromTheSavedAddressIntoTheFoldersThePictureMenuReads() throws Exception {
		DiPreferenceActivity settings = download(TestServer.HOST);

		assertTrue(new File(pictures(), "A0/springrolls.jpg").isFile());
		assertTrue(new File(pictures(), "A1/kungpaochicken.jpg").isFile());
		assertTrue(new File(pictures(), "B0/jasminetea.jpg").isFile());
		MenuxDatabaseHelper menuDb = new MenuxDatabaseHelper(settings);
		for (Menux m : (List<Menux>) menuDb.findAllMenux()) {
			if ("Spring Rolls".equals(m.getBoxEng())) {
				// A dish whose picture was downloaded must load a real bitmap rather than the
				// shared placeholder instance.
				assertNotSame(BitmapLoader.placeholder, BitmapLoader.loadMenuBitmap(m));
			}
		}
		menuDb.close();
		// the server holds pictures for a few dishes only: the waiter is told so
		assertTrue(toastText().startsWith("needDownload:"));
	}

	@Test
	public void withNoPictureServerAtTheAddressNothingIsWrittenAndTheFailureIsShown() {
		download("127.0.0.2");
		// The message is compared exactly as the app builds it, including its leading "5" and
		// trailing space.
		assertEquals("5No image need download! ", toastText());
		// No group folder is created when the download fails.
		assertFalse(new File(pictures(), "A0").exists());
	}
}
