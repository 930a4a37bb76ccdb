/*
 * Exercises the main activity against the database behind TestServer. It covers start-up and the
 * title, the first-run language dialog and its restart, and the initial load into the local SQLite
 * helpers. It also covers logout on exit, and the trial toast and lockout driven by the saved
 * app_start_time. Each load check compares a server count with the row count of the matching local
 * table. After each test the app language is set back to English.
 */
package cn.braretra.client.waitab610;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteOpenHelper;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.widget.TextView;

import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import cn.braretra.TestServer;
import cn.braretra.client.db.LoginDatabaseHelper;
import cn.braretra.client.db.MenuxDatabaseHelper;
import cn.braretra.client.db.ShowDatabaseHelper;
import cn.braretra.client.model.Account;
import cn.braretra.client.service.PosManager;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

	/**
	 * Milliseconds in a day, used to back-date app_start_time.
	 */
	private static final long DAY = 24L * 60 * 60 * 1000;

	@After
	public void englishAgain() {
		// Restores English after each test, because the language test switches the app to Chinese.
		PosManager.setAppLanguage("en");
	}

	@Test
	public void startConnectsToTheSavedServerAndShowsItInTheTitle() {
		BrareTraClientActivity main = TestServer.startMain();
		// The title begins with the app prefix followed by the company name loaded from the
		// server.
		assertTrue(String.valueOf(main.getTitle()).startsWith("waitab-Golden Lotus Restaurant"));
		for (int button : new int[] { R.id.new_table_button, R.id.btn_takeaway, R.id.change_waiter_button,
				R.id.reconnect_server_button, R.id.btn_settings, R.id.btn_update_check, R.id.btn_app_reg,
				R.id.exit_system_button }) {
			assertTrue(main.findViewById(button).isShown() && main.findViewById(button).isEnabled());
		}
	}

	/** The first-run language dialog: picks a row, and the main screen it restarts. */
	private static BrareTraClientActivity pickLanguage(int row) {
		// With no saved language, setup shows the language list. Clicking a row finishes the
		// activity and starts it again. Only create is run on the restarted activity, which is
		// enough to read its locale and labels.
		BrareTraClientActivity main = Robolectric.buildActivity(BrareTraClientActivity.class).setup().get();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(row);
		assertTrue(main.isFinishing());
		Intent again = shadowOf(main).getNextStartedActivity();
		return Robolectric.buildActivity(BrareTraClientActivity.class, again).create().get();
	}

	private static String label(BrareTraClientActivity main, int button) {
		return String.valueOf(((TextView) main.findViewById(button)).getText());
	}

	@Test
	public void firstRunLanguageChoiceIsSavedAndApplied() {
		BrareTraClientActivity restarted = pickLanguage(1);
		// Row 1 saves zh_rCN and gives the CHINA locale; row 2 below saves zh_rTW and gives
		// TAIWAN. The button labels are checked in each locale's translation.
		assertEquals("zh_rCN", prefs().getString("pref_app_languages", ""));
		assertEquals(Locale.CHINA, restarted.getResources().getConfiguration().locale);
		assertEquals("餐桌", label(restarted, R.id.new_table_button));
		assertEquals("外卖", label(restarted, R.id.btn_takeaway));
		assertEquals("设置", label(restarted, R.id.btn_settings));

		// Removing the saved choice makes the next start show the language dialog again.
		prefs().edit().remove("pref_app_languages").commit();
		restarted = pickLanguage(2);
		assertEquals("zh_rTW", prefs().getString("pref_app_languages", ""));
		assertEquals(Locale.TAIWAN, restarted.getResources().getConfiguration().locale);
		assertEquals("外帶", label(restarted, R.id.btn_takeaway));
		assertEquals("設定", label(restarted, R.id.btn_settings));
	}

	@Test
	public void initialLoadFillsTheLocalDatabases() throws Exception {
		BrareTraClientActivity main = TestServer.startMain();
		Context ctx = main.getApplicationContext();
		assertEquals(count("select count(*) as n from table_floorinfo"), rows(new ShowDatabaseHelper(ctx), "floors"));
		assertEquals(count("select count(*) as n from table_tabinfo"), rows(new ShowDatabaseHelper(ctx), "tables"));
		assertEquals(count("select count(*) as n from table_menux"), rows(new MenuxDatabaseHelper(ctx), "menux"));
		assertEquals(count("select count(*) as n from table_reason"), rows(new MenuxDatabaseHelper(ctx), "reason"));
		assertEquals(count("select count(*) as n from table_login"), rows(new LoginDatabaseHelper(ctx), "login"));
		// Only categories that have an English title and are of type E, or have a menu item of the
		// same type and group, are expected locally, so the server count applies the same filter.
		assertEquals(count("select count(*) as n from table_catx c where c.titleng <> '' and (c.menutype = 'E' or exists"
				+ " (select * from table_menux m where m.menutype = c.menutype and m.groupx = c.groupx))"),
				rows(new MenuxDatabaseHelper(ctx), "catx"));
		// The business date comes from a server function and must be saved under jobfrom, and the
		// company name under company.
		assertEquals(TestServer.query("select f_getBusinessDate() as d").getString("d"), prefs().getString("jobfrom", ""));
		assertEquals(TestServer.query("select NAME from table_information where CODE = 'company'").getString("NAME"),
				prefs().getString("company", ""));
	}

	@Test
	public void exitLogsOutAndCloses() {
		TestServer.prepare();
		BrareTraClientActivity main = Robolectric.buildActivity(BrareTraClientActivity.class).setup().get();
		Account waiter = new Account();
		waiter.name = "101";
		waiter.description = "Anna";
		// A logged-in waiter is set first, so the test can see that exit clears the name.
		PosManager.setPosInfo(waiter);
		main.findViewById(R.id.exit_system_button).performClick();
		TestServer.idle(100);
		DialogFragment confirm = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("dialog");
		((AlertDialog) confirm.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Confirming runs the logout; the test waits briefly before checking that the activity
		// finishes.
		TestServer.idle(100);
		assertTrue(main.isFinishing());
		assertEquals("", PosManager.getPosInfo().name);
	}

	@Test
	public void trialDaysLeftAreShownOnStart() {
		TestServer.prepare();
		// 30 days into the 90-day trial leaves 90 - 30 = 60, the number formatted into the
		// expected toast.
		prefs().edit().putLong("app_start_time", System.currentTimeMillis() - 30 * DAY).commit();
		BrareTraClientActivity main = Robolectric.buildActivity(BrareTraClientActivity.class).setup().get();
		assertEquals(main.getString(R.string.msg_you_are_using_trial_version_can_still_use, 60), toast());
	}

	@Test
	public void expiredTrialBlocksNewTableAndTakeaway() {
		TestServer.prepare();
		// 91 days is past the 90 days, so both buttons must show the expired toast and start no
		// activity.
		prefs().edit().putLong("app_start_time", System.currentTimeMillis() - 91 * DAY).commit();
		BrareTraClientActivity main = TestServer.startMain();
		String expired = main.getString(R.string.msg_trial_version_only_can_use_90_days);
		for (int button : new int[] { R.id.new_table_button, R.id.btn_takeaway }) {
			// Reset so the toast checked belongs to this click and not to the previous button.
			ShadowToast.reset();
			main.findViewById(button).performClick();
			TestServer.idle(300);
			assertEquals(expired, toast());
			assertNull(shadowOf(main).getNextStartedActivity());
		}
	}

	private static android.content.SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	private static String toast() {
		return ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
	}

	private static long count(String sql) throws Exception {
		// The server's count comes back as text under the alias n.
		return Long.parseLong(TestServer.query(sql).getString("n"));
	}

	private static long rows(SQLiteOpenHelper helper, String table) {
		try {
			// Closing in finally releases the helper's database even if the count throws.
			return DatabaseUtils.queryNumEntries(helper.getReadableDatabase(), table);
		} finally {
			helper.close();
		}
	}
}
