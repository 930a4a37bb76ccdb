/*
 * Logs a waiter in through the login dialog that the main screen's change-waiter button opens,
 * against TestServer's seeded users. On success, PosManager's pos info name becomes the user id,
 * the button shows the waiter, the table map opens and the server logs one more CHECKIN. On a
 * refused login a toast is shown and the name stays empty.
 */
package cn.braretra.client.dialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.braretra.TestServer;
import cn.braretra.client.activity.SelectTableActivity;
import cn.braretra.client.service.PosManager;
import cn.braretra.client.waitab610.BrareTraClientActivity;
import cn.braretra.client.waitab610.R;

@RunWith(RobolectricTestRunner.class)
public class LoginDialogFragmentTest {

	@Test
	public void seededWaiterPickedFromTheListLogsInAndIsShownOnTheButton() throws Exception {
		BrareTraClientActivity main = TestServer.startMain();
		// The CHECKIN count is taken first, so logins from other tests do not change the expected
		// rise of one.
		int before = checkins();
		AlertDialog login = openLogin(main);
		ListView users = (ListView) login.findViewById(R.id.list_login_userid);
		for (int i = 0; i < users.getAdapter().getCount(); i++) {
			View row = users.getAdapter().getView(i, null, users);
			if ("101".equals(((TextView) row.findViewById(R.id.text__item_login_userid)).getText().toString())) {
				// Clicks the list row whose user id text is "101", which fills the user id for the
				// dialog.
				users.performItemClick(row, i, 0);
			}
		}
		press(login, "1111");
		// Login finishes asynchronously, so this polls until PosManager holds the user id as its
		// name.
		TestServer.waitFor(() -> "101".equals(PosManager.getPosInfo().name));
		String name = TestServer.query("select usrname from table_login where usrid = '101'").getString("usrname");
		// The expected label is the change_waiter string, then ": ", the id, and the server's user
		// name in brackets.
		assertEquals(main.getString(R.string.change_waiter) + ": 101(" + name + ")",
				((Button) main.findViewById(R.id.change_waiter_button)).getText().toString());
		assertEquals(SelectTableActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertEquals(before + 1, checkins());
	}

	@Test
	public void wrongPasswordOrEmptyUserIdIsRefused() {
		BrareTraClientActivity main = TestServer.startMain();
		// Each case holds a user id, a password and the toast expected for them.
		String[][] cases = { { "101", "9999", main.getString(R.string.msg_wrong_useid_or_password) },
				{ "", "1111", main.getString(R.string.msg_userid_password_cant_not_be_null) } };
		for (String[] c : cases) {
			// Clears earlier toasts so the wait below only ends on this case's toast.
			ShadowToast.reset();
			AlertDialog login = openLogin(main);
			((TextView) login.findViewById(R.id.input_userid)).setText(c[0]);
			press(login, c[1]);
			TestServer.waitFor(() -> ShadowToast.getLatestToast() != null);
			assertEquals(c[2], ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
			// An empty name means no waiter is logged in after the refusal.
			assertEquals("", PosManager.getPosInfo().name);
		}
	}

	/** The server's count of Anna's logins. */
	private static int checkins() {
		try {
			// Any failure in the query or the number parse becomes an AssertionError, so callers
			// need no throws clause.
			return Integer.parseInt(TestServer.query("select count(*) as n from table_loginlog where usrid='101'"
					+ " and action='CHECKIN'").getString("n"));
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	private static AlertDialog openLogin(BrareTraClientActivity main) {
		main.findViewById(R.id.change_waiter_button).performClick();
		// Lets the dialog fragment attach before it is looked up under the tag "dialog". The cast
		// fails if another kind of fragment holds that tag.
		TestServer.idle(100);
		return (AlertDialog) ((LoginDialogFragment) main.getSupportFragmentManager().findFragmentByTag("dialog")).getDialog();
	}

	/** Types the password and presses OK. */
	private static void press(AlertDialog login, String password) {
		((TextView) login.findViewById(R.id.input_password)).setText(password);
		login.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Lets the login request and its toast or result get queued before the caller checks.
		TestServer.idle(100);
	}
}
