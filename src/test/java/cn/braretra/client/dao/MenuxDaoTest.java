package cn.braretra.client.dao;

import static org.junit.Assert.assertEquals;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.braretra.TestServer;
import cn.braretra.client.model.Menux;
import cn.braretra.client.model.ServiceType;
import cn.braretra.client.service.DbService;
import cn.braretra.tcp.ServiceClient;

@RunWith(RobolectricTestRunner.class)
public class MenuxDaoTest {

	@Test
	public void readsTheMenuRowsAndCategories() throws Exception {
		DbService.setClient(new ServiceClient(TestServer.HOST, Integer.parseInt(TestServer.PORT)));
		DbService.initCharset();

		assertEquals(24, MenuxDao.countMenux());
		List<Menux> page = MenuxDao.listMenux(1, 2);
		assertEquals(2, page.size());
		Menux soup = page.get(0);
		assertEquals("M12", soup.getMenuGuid());
		assertEquals("Hot & Sour Soup", soup.getBoxEng());
		assertEquals(4.8, soup.getPrice(), 0.001);
		assertEquals("Large", soup.getExtra2());
		assertEquals(7.8, soup.getP2(), 0.001);
		assertEquals("A", soup.getLocation());

		List<ServiceType> cats = MenuDao.getMenuCategories();
		assertEquals(7, cats.size());
		assertEquals("A", cats.get(1).getDescription());
		assertEquals("1", cats.get(1).getNote());
		assertEquals("Mains", cats.get(1).getLabel());
		assertEquals("E", cats.get(6).getDescription());
	}
}
