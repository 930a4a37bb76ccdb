/*
 * Drives the server-address dialog (ReconnectServerDialogFragment), which the main screen shows
 * under the tag "dialog". The tests cover a first launch with no saved address, the messages for a
 * bad host, a bad port or a port with no listener, and filling the fields from the built-in demo
 * lists and from ChooseDemoServerActivity. They use the fragment's fields and methods directly
 * (hostInput, dialog, setSelectedView, selectDemoServer, selectRetailServer), so they rely on
 * those being reachable from this package.
 */
package cn.braretra.client.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.net.ServerSocket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import cn.braretra.TestServer;
import cn.braretra.client.activity.ChooseDemoServerActivity;
import cn.braretra.client.waitab610.BrareTraClientActivity;
import cn.braretra.client.waitab610.R;
import cn.braretra.util.StringUtil;

@RunWith(RobolectricTestRunner.class)
public class ReconnectServerDialogFragmentTest {

	@Test
	public void typedServerIsSavedConnectedAndShownInTheTitle() {
		// prepare's return value serves as the context for the default preferences. Removing ip
		// and port makes the main screen open the server dialog on its own at launch.
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(TestServer.prepare());
		prefs.edit().remove("ip").remove("port").commit();
		BrareTraClientActivity main = Robolectric.buildActivity(BrareTraClientActivity.class).setup().get();
		// The dialog appears asynchronously at launch, so this polls until it is attached.
		TestServer.waitFor(() -> serverDialog(main) != null);
		submit(main, TestServer.HOST, TestServer.PORT);
		TestServer.waitFor(() -> String.valueOf(main.getTitle()).contains("Golden Lotus Restaurant"));
		assertEquals(TestServer.HOST, prefs.getString("ip", ""));
		assertEquals(TestServer.PORT, prefs.getString("port", ""));
		// Once connected, the host and port are saved as typed, and a database charset from the
		// server is saved alongside.
		assertFalse(prefs.getString("db_charset", "").isEmpty());
	}

	@Test
	public void illegalOrUnreachableAddressesGiveTheirMessages() throws Exception {
		BrareTraClientActivity main = TestServer.startMain();
		// The cases are an octet of 256, the edge ports 1023 and 65536, and a port with no
		// listener; each expects its own toast message.
		String[][] cases = { { "256.1.1.1", TestServer.PORT, main.getString(R.string.msg_ip_address_illegal) },
				{ TestServer.HOST, "1023", main.getString(R.string.msg_illegal_port) },
				{ TestServer.HOST, "65536", main.getString(R.string.msg_illegal_port) },
				{ TestServer.HOST, String.valueOf(closedPort()), main.getString(R.string.msg_can_not_connect_to_server) } };
		for (String[] c : cases) {
			ShadowToast.reset();
			// Each case reopens the dialog, since a refused submit is not assumed to leave it
			// open.
			main.findViewById(R.id.reconnect_server_button).performClick();
			TestServer.idle(100);
			submit(main, c[0], c[1]);
			TestServer.waitFor(() -> ShadowToast.getLatestToast() != null);
			assertEquals(c[2], ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
		}
	}

	@Test
	public void serverListsAndTheDemoChooserFillTheAddressFields() {
		BrareTraClientActivity main = TestServer.startMain();
		main.findViewById(R.id.reconnect_server_button).performClick();
		TestServer.idle(100);
		ReconnectServerDialogFragment dialog = serverDialog(main);
		// Entries have the form host(port): the host is the text before the first '(' and the port
		// is the part in brackets, so "h(p)" gives host "h" and port "p". The host lands in
		// hostInput's tag, not its text.
		String[] demo = main.getResources().getStringArray(R.array.entries_us_server_port_values);
		ListView demoList = (ListView) dialog.dialog.findViewById(R.id.demo_server_list);
		// Marks a row view as selected before selecting that index, as a click on the list row
		// would.
		dialog.setSelectedView(demoList.getAdapter().getView(2, null, demoList));
		dialog.selectDemoServer(2);
		assertEquals(demo[2].substring(0, demo[2].indexOf('(')), dialog.hostInput.getTag());
		assertEquals(StringUtil.extractParenthesized(demo[2]), port(dialog));
		String[] retail = main.getResources().getStringArray(R.array.entries_us_server_port_values_retail);
		ListView retailList = (ListView) dialog.dialog.findViewById(R.id.retaildemo_server_list);
		dialog.setSelectedView(retailList.getAdapter().getView(1, null, retailList));
		dialog.selectRetailServer(1);
		assertEquals(retail[1].substring(0, retail[1].indexOf('(')), dialog.hostInput.getTag());
		assertEquals(StringUtil.extractParenthesized(retail[1]), port(dialog));

		// Tapping the demo-server text opens the chooser for result, which answers with code 14.
		dialog.dialog.findViewById(R.id.text_demo_server).performClick();
		IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
		ChooseDemoServerActivity chooser = Robolectric.buildActivity(ChooseDemoServerActivity.class, started.intent).setup().get();
		ListView servers = (ListView) chooser.findViewById(R.id.demo_server_list);
		String entry = (String) servers.getAdapter().getItem(0);
		// A null view with position 0 and id 0 is enough for the chooser to pick entry 0 and set
		// its result.
		servers.performItemClick(null, 0, 0);
		assertEquals(14, shadowOf(chooser).getResultCode());
		Intent chosen = shadowOf(chooser).getResultIntent();
		// The chosen host comes back as an IP address. The host field then shows the chosen label,
		// and the port field gets the port from the entry's brackets.
		assertTrue(StringUtil.isIpAddress(chosen.getStringExtra("host")));
		shadowOf(main).receiveResult(started.intent, 14, chosen);
		assertEquals(StringUtil.extractParenthesized(entry), port(dialog));
		assertEquals(chosen.getStringExtra("label_demo_server"), dialog.hostInput.getText().toString());
	}

	private static ReconnectServerDialogFragment serverDialog(BrareTraClientActivity main) {
		Object f = main.getSupportFragmentManager().findFragmentByTag("dialog");
		// Returns null while no fragment, or a fragment of another kind, holds the tag, so waitFor
		// can poll on it.
		return f instanceof ReconnectServerDialogFragment ? (ReconnectServerDialogFragment) f : null;
	}

	/** Types the host and port into the open server dialog and presses OK. */
	private static void submit(BrareTraClientActivity main, String host, String port) {
		ReconnectServerDialogFragment dialog = serverDialog(main);
		dialog.hostInput.setText(host);
		((EditText) dialog.dialog.findViewById(R.id.input_port)).setText(port);
		dialog.dialog.findViewById(R.id.reconnect_server_ok).performClick();
	}

	private static String port(ReconnectServerDialogFragment dialog) {
		return ((EditText) dialog.dialog.findViewById(R.id.input_port)).getText().toString();
	}

	private static int closedPort() throws Exception {
		// Binds a port chosen by the system and closes the socket on return, so the number is one
		// with no listener at that moment.
		try (ServerSocket socket = new ServerSocket(0)) {
			return socket.getLocalPort();
		}
	}
}
