/*
 * Loads every row of table_streetlist and copies its columns into Banner objects: autoid as rank,
 * city as subtitle, lat as footnote, lon as tagline, state as caption, street as title and zipcode
 * as description.
 */
package cn.braretra.client.dao;

import cn.braretra.data.DataReader;
import cn.braretra.client.model.Banner;
import cn.braretra.client.service.DbService;
import cn.braretra.exception.ServiceException;
import cn.braretra.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class StreetListDao {
	
	public static List listStreets() throws ServiceException {

		String sql = "select * from table_streetlist";
		String data = DbService.getClient().querySql(sql, "");
		if (StringUtil.isBlank(data)) {
			throw new ServiceException("no data");
		}

		DataReader dr = new DataReader(data);
		int rows = dr.getCount();
		
		List results = new ArrayList();
		// The loop counts from 1 to rows and uses i as rowIndex directly.
		for (int i = 1; i <= rows; i++) {
			dr.rowIndex = i;
			// 一跳设置一个结果
			Banner table = new Banner();
			// A blank or non-numeric autoid gives rank 0.
			table.setRank(StringUtil.parseIntOrZero(
						dr.getValue("autoid") ) );
			table.setSubtitle( dr.getValue("city") );
			table.setFootnote( dr.getValue("lat"));
			table.setTagline( dr.getValue("lon"));
			table.setCaption( dr.getValue("state"));
			table.setTitle( dr.getValue("street"));
			table.setDescription( dr.getValue("zipcode"));
			
			results.add(table);
		}
		return  results;
	}
}
