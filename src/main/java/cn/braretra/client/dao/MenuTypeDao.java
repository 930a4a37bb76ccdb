/*
 * Fetches the reason table text from DbService, parses it with DataReader and turns each row into
 * an Address holding the DESEN, DESCH and ID columns in city, zip and street.
 */
package cn.braretra.client.dao;

import cn.braretra.data.DataReader;
import cn.braretra.client.model.Address;
import cn.braretra.client.service.DbService;
import cn.braretra.exception.ServiceException;
import cn.braretra.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public final class MenuTypeDao {


	public static final List listMenuTypes( ) throws ServiceException {

		String data = DbService.getTableReasons( );

		// A blank reply raises ServiceException instead of giving an empty list.
		if (StringUtil.isBlank(data)) {
			throw new ServiceException("no data");
		}

		DataReader dr = new DataReader(data);

		List<Address> types = new ArrayList<Address>();
		int rows = dr.getCount();
		for (int i = 0; i < rows; i++) {
			dr.rowIndex = i+1;
			Address addr = new Address( );
			addr.setCity(dr.getValue("DESEN"));
			addr.setZip(dr.getValue("DESCH"));
			addr.setStreet(dr.getValue("ID"));
			types.add(addr );
		}

		return types;
	}

}
