/*
 * Checks that a connectivity broadcast switches PosManager's online flag. A null active network
 * turns it off, and a connected Wi-Fi network turns it back on.
 */
package cn.braretra.client.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import cn.braretra.client.service.PosManager;

@RunWith(RobolectricTestRunner.class)
public class ConnectivityReceiverTest {

	@Test
	public void aConnectivityChangeSetsTheAppOnlineOrOffline() {
		Context ctx = RuntimeEnvironment.getApplication();
		ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Starting from online means the first broadcast has to flip the flag to false.
		PosManager.setNetworkOnline(true);

		shadowOf(cm).setActiveNetworkInfo(null);
		ctx.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		// The broadcast is only delivered once the main looper runs, so the assertion would see
		// the old value without this.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(PosManager.isNetworkOnline());

		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		ctx.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(PosManager.isNetworkOnline());
	}
}
