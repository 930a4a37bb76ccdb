package cn.braretra.client.db;

import static org.junit.Assert.assertEquals;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.braretra.TestServer;
import cn.braretra.client.dao.MenuDao;
import cn.braretra.client.dao.MenuxDao;
import cn.braretra.client.model.Menux;
import cn.braretra.client.model.ServiceType;
import cn.braretra.client.service.DbService;
import cn.braretra.tcp.ServiceClient;

@RunWith(RobolectricTestRunner.class)
public class MenuxDatabaseHelperTest {

	@Test
	public void storesTheServersMenuAndReadsItBack() throws Exception {
		DbService.setClient(new ServiceClient(TestServer.HOST, Integer.parseInt(TestServer.PORT)));
		DbService.initCharset();
		MenuxDatabaseHelper db = new MenuxDatabaseHelper(RuntimeEnvironment.getApplication());
		db.clearMenux();
		db.saveMenux(MenuxDao.listMenux(0, 100));
		db.clearCatx();
		db.saveCatx(MenuDao.getMenuCategories());

		assertEquals(24, db.findAllMenux().size());
		Menux fee = db.findTableFee();
		assertEquals("MTF", fee.getMenuGuid());
		assertEquals(2.0, fee.getPrice(), 0.001);
		List<Menux> starters = db.findByMenutypeGroupxPage("A", "0", "0");
		assertEquals("Hot & Sour Soup", starters.get(1).getBoxEng());
		assertEquals(7.8, starters.get(1).getP2(), 0.001);
		List<ServiceType> food = db.findCatxByMenutype("A");
		assertEquals("Set Menus", food.get(2).getLabel());
	}
}
