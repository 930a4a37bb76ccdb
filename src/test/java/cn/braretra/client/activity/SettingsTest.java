/*
 * Drives the settings screen (DiPreferenceActivity) the way the main screen opens it, and checks
 * each setting where its effect shows: the click sound, the trial login before a new table,
 * offline launches, the app and menu languages, the printer list, and the language picked for each
 * database charset. Each test starts the main screen through TestServer and opens settings with
 * openSettings. It then changes preferences with click, type or choose, which make the waiter's
 * taps and then let queued work run. PosManager keeps languages and sound in static state that
 * later tests would inherit, so backToDefaults restores them after every test.
 */
package cn.braretra.client.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.SoundPool;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.widget.ListView;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSoundPool;

import cn.braretra.TestServer;
import cn.braretra.client.dialog.LoginDialogFragment;
import cn.braretra.client.service.AppSettings;
import cn.braretra.client.service.PosManager;
import cn.braretra.client.waitab610.BrareTraClientActivity;
import cn.braretra.client.waitab610.R;

/** The settings screen's switches, each seen where the main screen reads it. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	/**
	 * Clicks the main screen's settings button and takes the intent that click started from the
	 * shadow. It then builds and sets up the settings activity from that intent, so the settings
	 * see the extras the main screen sent. getNextStartedActivity consumes the intent, so a later
	 * call sees only activities started after this one.
	 */
	static DiPreferenceActivity openSettings(BrareTraClientActivity main) {
		main.findViewById(R.id.btn_settings).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		return Robolectric.buildActivity(DiPreferenceActivity.class, intent).setup().get();
	}

	/**
	 * The tap happens inside the settings' root screen, as a real tap would. A key that is not on
	 * the screen makes findPreference return null and this call throw.
	 */
	static void click(DiPreferenceActivity settings, String key) {
		settings.findPreference(key).performClick(settings.getPreferenceScreen());
	}

	/** Opens a text setting, types into its dialog and presses OK. */
	static void type(DiPreferenceActivity settings, String key, String text) {
		// The cast requires the key to name a text preference. Its edit field and dialog are only
		// usable after performClick has opened the dialog.
		EditTextPreference pref = (EditTextPreference) settings.findPreference(key);
		pref.performClick(settings.getPreferenceScreen());
		pref.getEditText().setText(text);
		((AlertDialog) pref.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Gives the change listeners queued by OK time to run before the caller checks their
		// effect.
		TestServer.idle(50);
	}

	/** Opens a list setting and picks a row of its dialog, as the waiter does. */
	static void choose(DiPreferenceActivity settings, String key, int row) {
		// Same order as type: the dialog and its list exist only after performClick.
		ListPreference list = (ListPreference) settings.findPreference(key);
		list.performClick(settings.getPreferenceScreen());
		ListView rows = ((AlertDialog) list.getDialog()).getListView();
		// The row view is built fresh from the adapter because the dialog is never laid out.
		// Position and id are both the row index, which is what the list dialog uses to pick the
		// entry value.
		rows.performItemClick(rows.getAdapter().getView(row, null, rows), row, row);
		// the row posts the dialog's dismiss to its window, which Robolectric does not lay out
		list.getDialog().dismiss();
		// Lets the listener work queued by the choice run before the test asserts.
		TestServer.idle(50);
	}

	/**
	 * Runs after every test so the English app language, menu language "1" and sound off are what
	 * the next test starts from.
	 */
	@After
	public void backToDefaults() {
		PosManager.setAppLanguage("en");
		PosManager.setMenuLanguage("1");
		PosManager.getInstance(null).setSoundOn(false);
	}

	@Test
	public void theSoundSwitchTurnsTheClickSoundOnAndOff() throws Exception {
		BrareTraClientActivity main = TestServer.startMain();
		DiPreferenceActivity settings = openSettings(main);
		// The pool is a private static field of PosManager, read by reflection with a null target.
		// The test depends on that field's name and on its being static.
		Field f = PosManager.class.getDeclaredField("soundPool");
		f.setAccessible(true);
		ShadowSoundPool sounds = shadowOf((SoundPool) f.get(null));

		click(settings, "pref_use_sound_effect");
		// Clears the record of played sounds so only the next click's sound is judged, not sounds
		// from setup or the switch itself.
		sounds.clearPlayed();
		main.findViewById(R.id.btn_settings).performClick();
		assertTrue(sounds.wasResourcePlayed(R.raw.tweet));

		click(settings, "pref_use_sound_effect");
		sounds.clearPlayed();
		main.findViewById(R.id.btn_settings).performClick();
		assertFalse(sounds.wasResourcePlayed(R.raw.tweet));
	}

	@Test
	public void trialLoginAsksAnUnregisteredTabletForAWaiterBeforeNewTableAndBackLeavesSettings() {
		TestServer.prepare();
		// Built through a controller rather than startMain, so the test can pause, stop and
		// restart the main screen around the settings visit.
		ActivityController<BrareTraClientActivity> c = Robolectric.buildActivity(BrareTraClientActivity.class).setup();
		BrareTraClientActivity main = c.get();
		// The restaurant name in the title shows the main screen has connected and loaded the
		// seeded data; the extra idle lets the remaining queued startup work finish.
		TestServer.waitFor(() -> String.valueOf(main.getTitle()).contains("Golden Lotus"));
		TestServer.idle(500);
		main.findViewById(R.id.new_table_button).performClick();
		assertEquals(SelectTableActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		DiPreferenceActivity settings = openSettings(main);
		// Puts the main screen in the background while settings is in front, as Android would. The
		// later restart and resume then run the lifecycle calls it gets when settings closes.
		c.pause().stop();
		click(settings, "trialVersion_need_login");
		click(settings, "go_back");
		// go_back closes the settings screen itself.
		assertTrue(settings.isFinishing());
		c.restart().start().resume();

		main.findViewById(R.id.new_table_button).performClick();
		TestServer.idle(100);
		// No activity is started; the tag "dialog" holds the login fragment instead.
		assertNull(shadowOf(main).getNextStartedActivity());
		assertTrue(main.getSupportFragmentManager().findFragmentByTag("dialog") instanceof LoginDialogFragment);
	}

	@Test
	public void offlineModeLetsTheNextLaunchOpenTablesWithoutTheServer() {
		BrareTraClientActivity main = TestServer.startMain();
		click(openSettings(main), "offline_mode");

		// A fresh main screen built after the switch, which has only the saved offline_mode
		// preference to go on.
		BrareTraClientActivity next = Robolectric.buildActivity(BrareTraClientActivity.class).setup().get();
		// no looper time: an online launch has not connected yet and would answer "no connection"
		next.findViewById(R.id.new_table_button).performClick();
		assertEquals(SelectTableActivity.class.getName(), shadowOf(next).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void appLanguageRestartsTheMainScreenAndReachesTheSettingsAndMenuLanguageIsApplied() {
		BrareTraClientActivity main = TestServer.startMain();
		DiPreferenceActivity settings = openSettings(main);
		// With the seeded charset, row 1 of the app language list gives zh_rCN and row 1 of the
		// menu language list stores "2", as asserted below.
		choose(settings, "pref_app_language", 1);
		choose(settings, "pref_menu_language", 1);
		// Robolectric delivers no activity result by itself. The settings' result code and intent
		// are handed to the main screen by hand, keyed by the intent the main screen started
		// settings with.
		settings.finish();
		ShadowActivity result = shadowOf(settings);
		shadowOf(main).receiveResult(settings.getIntent(), result.getResultCode(), result.getResultIntent());

		assertEquals("zh_rCN", PosManager.getAppLanguage());
		// On a language change the main screen finishes and starts a new instance of itself, so
		// the new locale is loaded.
		assertTrue(main.isFinishing());
		assertEquals(BrareTraClientActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertEquals("2", AppSettings.getStringPref(main, "pref_menu_languages"));
		assertEquals("2", PosManager.getMenuLanguage());
		// A new main instance and a new settings screen, whose titles must now come out in the
		// chosen Chinese locale.
		DiPreferenceActivity again = openSettings(Robolectric.buildActivity(BrareTraClientActivity.class).setup().get());
		assertEquals("下载客户信息", String.valueOf(again.findPreference("download_customer_info").getTitle()));
		assertEquals("设置", String.valueOf(again.getTitle()));
	}

	@Test
	public void printerSwitchEnablesThePrinterListWhosePrintersTheBillPickerOffers() {
		BrareTraClientActivity main = TestServer.startMain();
		DiPreferenceActivity settings = openSettings(main);
		EditTextPreference printers = (EditTextPreference) settings.findPreference("printer_list");
		// The printer list stays disabled until the select_printer switch is on.
		assertFalse(printers.isEnabled());
		click(settings, "select_printer");
		assertTrue(printers.isEnabled());
		// The typed value shows up in the switch's title. The picker below lists two printers for
		// the two letters "AB", the second one mentioning B.
		type(settings, "printer_list", "AB");
		assertEquals("Select printer(AB)", settings.findPreference("select_printer").getTitle().toString());

		// Built with no intent, so the picker has only the saved printer list to go on.
		SelectPrinterActivity picker = Robolectric.buildActivity(SelectPrinterActivity.class).setup().get();
		ListView list = picker.findViewById(R.id.select_printer_list);
		assertEquals(2, list.getAdapter().getCount());
		assertTrue(list.getAdapter().getItem(1).toString().contains("B"));
	}

	@Test
	public void theAppLanguageFollowsTheDatabaseCharset() {
		DiPreferenceActivity settings = openSettings(TestServer.startMain());
		// dbCharset is a static field written directly. Which locale a row gives depends on it:
		// with BIG5, row 1 gives zh_rTW; with GB2312, row 2 gives zh_rCN; with GBK, row 2 gives
		// zh_rTW.
		AppSettings.dbCharset = "BIG5";
		choose(settings, "pref_app_language", 1);
		assertEquals("zh_rTW", PosManager.getAppLanguage());
		AppSettings.dbCharset = "GB2312";
		choose(settings, "pref_app_language", 2);
		assertEquals("zh_rCN", PosManager.getAppLanguage());
		AppSettings.dbCharset = "GBK";
		choose(settings, "pref_app_language", 2);
		assertEquals("zh_rTW", PosManager.getAppLanguage());
	}
}
