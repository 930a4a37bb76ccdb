package cn.braretra.client.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.braretra.TestServer;
import cn.braretra.client.model.Quota;
import cn.braretra.client.model.Table;
import cn.braretra.client.service.DbService;
import cn.braretra.tcp.ServiceClient;

@RunWith(RobolectricTestRunner.class)
public class FloorDaoTest {

	@Test
	public void listsTheFloorsAndEachFloorsTablesWithTheirStatus() throws Exception {
		DbService.setClient(new ServiceClient(TestServer.HOST, Integer.parseInt(TestServer.PORT)));
		DbService.initCharset();

		List<Quota> floors = FloorDao.listFloors();
		assertEquals(2, floors.size());
		assertEquals("2", floors.get(1).name);
		assertEquals("Upstairs", floors.get(1).unit);
		assertEquals(2, floors.get(1).used);
		assertEquals(3, floors.get(1).limit);

		List<Table> tables = TableDao.listTables("2");
		assertEquals(6, tables.size());
		Table t = tables.get(2);
		assertEquals("203", t.getTabId());
		assertEquals(1, t.getRow());
		assertEquals(3, t.getCol());
		assertEquals("2", t.getFloorId());
		for (Table each : tables) {
			assertNotNull(each.getTableStatus());
		}
		assertEquals(12, TableDao.listTables("1").size());
	}
}
