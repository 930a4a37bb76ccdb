/*
 * Tests ServiceClient over a live connection that is set up before each test the way the app
 * connects. It checks that a long reply arrives whole and that server result codes become negative
 * ServiceException codes. It also checks that the client still works after an error and that
 * licence registration is refused.
 */
package cn.braretra.tcp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.braretra.TestServer;
import cn.braretra.client.service.AppSettings;
import cn.braretra.client.service.DbService;
import cn.braretra.data.DataReader;
import cn.braretra.exception.ServiceException;

@RunWith(RobolectricTestRunner.class)
public class ServiceClientTest {

	private ServiceClient client;

	@Before
	public void connectAsConnectTaskDoes() throws Exception {
		client = new ServiceClient(TestServer.HOST, Integer.parseInt(TestServer.PORT));
		DbService.setClient(client);
		DbService.initCharset();
	}

	@Test
	public void aLongReplyArrivesWhole() throws Exception {
		// 3000 rows with a hash each make a reply far longer than a short query's. The last row's
		// values show nothing was cut off.
		DataReader r = new DataReader(client.querySql("SELECT seq, MD5(seq) AS h FROM seq_1_to_3000", ""));
		assertEquals(3000, r.getRowCount());
		r.rowIndex = 3000;
		assertEquals("3000", r.getString("seq"));
		assertEquals("e93028bdc1aacdfb3687181f2031765d", r.getString("h"));
	}

	@Test
	public void serverErrorCodesBecomeServiceExceptions() throws Exception {
		try {
			client.querySql("SELECT * FROM no_such_table", "");
			fail();
		} catch (ServiceException e) {
			// The server reports an SQL error as result code 5, and the client raises it as -5
			// with the server's message.
			assertEquals(-5, e.errorCode);
			assertTrue(e.getMessage().contains("no_such_table"));
		}
		// the next call on the same client still works
		assertEquals(1, new DataReader(client.querySql("SELECT 1 AS one", "")).getRowCount());

		// the licence server (the saved server's host, port 8686) refuses every registration
		AppSettings.loadSettings(TestServer.prepare());
		AppSettings.registerCode = "abc";
		try {
			DbService.registerLicense();
			fail();
		} catch (ServiceException e) {
			// The licence server refuses with code 7, which the client raises as -7.
			assertEquals(-7, e.errorCode);
		}
	}
}
