/*
 * Reads a real server reply through ServiceClient into DataReader. It checks lookup by column
 * label, escaped characters, NULL values and the row cursor.
 */
package cn.braretra.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.braretra.TestServer;
import cn.braretra.client.service.DbService;
import cn.braretra.tcp.ServiceClient;

@RunWith(RobolectricTestRunner.class)
public class DataReaderTest {

	@Test
	public void readsTheServersRowsByRowAndColumn() throws Exception {
		ServiceClient client = new ServiceClient(TestServer.HOST, Integer.parseInt(TestServer.PORT));
		DbService.setClient(client);
		DbService.initCharset();
		// The odd column holds a TAB, a backslash and a LF. These travel escaped in the reply and
		// must read back as the raw characters.
		DataReader r = new DataReader(client.querySql("SELECT usrid, usrname, NULL AS note,"
				+ " CONCAT('a', CHAR(9 USING utf8mb4), 'b\\\\c', CHAR(10 USING utf8mb4), 'd') AS odd"
				+ " FROM table_login ORDER BY usrid", ""));
		assertEquals(2, r.rowCount());
		assertEquals("101", r.getString("usrid"));
		// Labels match regardless of case. SQL NULL reads as an empty string, and a column that is
		// not in the reply reads as null.
		assertEquals("Anna", r.getString("USRNAME"));
		assertEquals("", r.getString("note"));
		assertEquals("a\tb\\c\nd", r.getString("odd"));
		assertNull(r.getString("password"));
		// Row 2 is the second login; index 3 is past the two rows and gives null.
		r.rowIndex = 2;
		assertEquals("Ben", r.getValue("UsrName"));
		r.rowIndex = 3;
		assertNull(r.getString("usrid"));

		// A query with no matching rows still gives a reader, with a count of 0.
		assertEquals(0, new DataReader(client.querySql("SELECT usrid FROM table_login WHERE usrid='none'", "")).getCount());
	}
}
