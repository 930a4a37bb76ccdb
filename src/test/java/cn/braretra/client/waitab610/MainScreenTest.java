package cn.braretra.client.waitab610;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.braretra.TestServer;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

	@Test
	public void startConnectsToTheSavedServerAndShowsItInTheTitle() {
		BrareTraClientActivity main = TestServer.startMain();
		assertTrue(String.valueOf(main.getTitle()).startsWith("waitab-Golden Lotus Restaurant"));
		assertTrue(main.findViewById(R.id.new_table_button).isShown());
	}
}
