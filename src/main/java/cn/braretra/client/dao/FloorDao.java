/*
 * Loads floor records from the remote table ordered by floor id and maps each row into a Quota.
 * Unparseable numeric columns fall back to defaults instead of failing the whole load.
 */
package cn.braretra.client.dao;

import cn.braretra.data.DataReader;
import cn.braretra.client.model.Quota;
import cn.braretra.client.service.DbService;
import cn.braretra.exception.ServiceException;
import cn.braretra.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class FloorDao {

	public static List listFloors() throws ServiceException {

		String sql = "select * from table_floorinfo order by floorid;";

		String response = DbService.getClient().querySql(sql, "");

		if (StringUtil.isBlank(response)) {
			throw new ServiceException(" no data was rerecived from network");
		}

		DataReader reader = new DataReader(response);

		List floors = new ArrayList();

		int count = reader.rowCount();
		for (int i = 0; i < count; i++) {
			// Rows are one-based in DataReader, so row i + 1 is read here.
			reader.rowIndex = i + 1;

			Quota floor = new Quota();

			floor.name = reader.getString("FLOORID");
			floor.unit = reader.getString("FLOORNAME");
			// If MAXROW or MAXCOL is missing or not an integer, any exception is caught and the
			// value becomes 10. For example, a "MAXCOL" of "" gives limit 10.
			try {
				floor.used = Integer.valueOf(reader.getString("MAXROW"));
			} catch (Exception e) {
				floor.used = 10;
			}
			try {
				floor.limit = Integer.valueOf(reader.getString("MAXCOL"));
			} catch (Exception e) {
				floor.limit = 10;
			}

			// A missing or invalid VISIBLE value defaults to 0 rather than 10.
			try {
				floor.reserved = Integer.valueOf(reader.getString("VISIBLE"));
			} catch (Exception e) {
				floor.reserved = 0;
			}

			floors.add(floor);
		}

		return floors;
	}

}
