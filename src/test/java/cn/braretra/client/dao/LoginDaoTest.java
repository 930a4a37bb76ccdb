package cn.braretra.client.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.braretra.TestServer;
import cn.braretra.client.model.Account;
import cn.braretra.client.service.AppSettings;
import cn.braretra.client.service.DbService;
import cn.braretra.data.DataReader;
import cn.braretra.tcp.ServiceClient;

@RunWith(RobolectricTestRunner.class)
public class LoginDaoTest {

	@Test
	public void aSeededWaiterLogsInWithHisPinAndAWrongPinIsRefused() throws Exception {
		DbService.setClient(new ServiceClient(TestServer.HOST, Integer.parseInt(TestServer.PORT)));
		DbService.initCharset();
		AppSettings.autoConnectServer = true;
		int before = new DataReader(DbService.getClient().querySql(
				"SELECT * FROM table_loginlog WHERE usrid='101' AND action='CHECKIN'", "")).getRowCount();

		Account anna = LoginDao.checkLogin("101", "1111");
		assertEquals("Anna", anna.description);
		assertEquals("101", anna.name);
		assertEquals(1, anna.status);
		assertEquals(before + 1, new DataReader(DbService.getClient().querySql(
				"SELECT * FROM table_loginlog WHERE usrid='101' AND action='CHECKIN'", "")).getRowCount());

		assertNull(LoginDao.checkLogin("101", "2222"));
		assertEquals(2, LoginDao.listLogins().size());
	}
}
