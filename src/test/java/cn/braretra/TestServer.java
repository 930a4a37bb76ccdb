package cn.braretra;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;

import java.time.Duration;
import java.time.Instant;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import cn.braretra.client.service.DbService;
import cn.braretra.client.waitab610.BrareTraClientActivity;
import cn.braretra.data.DataReader;

/**
 * Test helper: points the app's saved settings at the server replacement from stubs/ (started by
 * stubs/server.sh on 127.0.0.1), runs the main looper while the app's background tasks work, and
 * reads the server's tables back through the app's own client.
 */
public final class TestServer {

	public static final String HOST = "127.0.0.1";
	/**
	 * The port is read from the system property pos.port and defaults to 1227.
	 */
	public static final String PORT = System.getProperty("pos.port", "1227");

	private TestServer() {
	}

	/** The host's clock starts at the real time, and the app's settings name the server and a language. */
	public static Context prepare() {
		// The host clock is set to the real time so the app's times stay near the server's clock.
		SystemClock.setCurrentTimeMillis(Instant.now().toEpochMilli());
		Context ctx = RuntimeEnvironment.getApplication();
		// commit writes synchronously, so the settings are stored before the activity reads them.
		PreferenceManager.getDefaultSharedPreferences(ctx).edit().putString("ip", HOST)
				.putString("port", PORT).putString("pref_app_languages", "en").commit();
		return ctx;
	}

	/** Starts the launcher as a user would, and waits until its start-up has connected and loaded the menu. */
	public static BrareTraClientActivity startMain() {
		prepare();
		BrareTraClientActivity main = Robolectric.buildActivity(BrareTraClientActivity.class).setup().get();
		// The title shows the server's shop name only after start-up has connected and loaded.
		waitFor(() -> String.valueOf(main.getTitle()).contains("Golden Lotus"));
		// The extra 500 ms lets the rest of start-up finish.
		idle(500);
		return main;
	}

	/** Runs the main looper (advancing its clock) until the condition holds, or fails after 20 s. */
	public static void waitFor(BooleanSupplier condition) {
		// Each round idles 100 ms of looper time and sleeps 40 ms, so 500 rounds take 50 s of
		// looper time and about 20 s of real time.
		for (int i = 0; i < 500; i++) {
			if (condition.getAsBoolean()) {
				return;
			}
			idle(100);
		}
		fail("condition not met in time");
	}

	/** Runs the main looper for the given time, letting background tasks work meanwhile. */
	public static void idle(long millis) {
		// Each 50 ms step of looper time also sleeps 20 ms of real time, so background threads
		// really run.
		for (long t = 0; t < millis; t += 50) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				// The interrupt flag is restored so callers can still see it.
				Thread.currentThread().interrupt();
			}
		}
	}

	/** Reads the server's rows for a query through the app's connected client. */
	public static DataReader query(String sql) throws Exception {
		// The client must already be connected, so call startMain first.
		return new DataReader(DbService.getClient().querySql(sql, ""));
	}
}
