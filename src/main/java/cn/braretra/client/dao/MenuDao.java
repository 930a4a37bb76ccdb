/*
 * Reads menu category data from the remote database into ServiceType and Merchant objects. The
 * main category list is built from one query and then extended with every category of menutype E
 * from a second query, so a network failure in either query makes the whole call throw.
 */
package cn.braretra.client.dao;

import cn.braretra.data.DataReader;
import cn.braretra.client.model.Merchant;
import cn.braretra.client.model.ServiceType;
import cn.braretra.client.service.DbService;
import cn.braretra.exception.ServiceException;
import cn.braretra.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public final class MenuDao {

    public static List getMenuCategories() throws ServiceException {
        // Selects distinct categories that have a non-empty English title and at least one menu
        // item with the same menutype and groupx. Results are ordered by menutype and then groupx.
        String sql = "SELECT DISTINCT t1.menutype,t1.groupx,t1.titleng,t1.titlech FROM "
            + "(SELECT * FROM table_catx WHERE  titleng <>'') as t1  "
            + " WHERE EXISTS ( SELECT * FROM (SELECT DISTINCT menutype,groupx FROM table_menux) t2 WHERE"
            + " t1.menutype=t2.menutype AND t1.groupx=t2.groupx ) ORDER BY t1.menutype,t1.groupx;";
        String response = DbService.getClient().querySql(sql, "");

        if (StringUtil.isBlank(response)) {
            throw new ServiceException("network error,no data returned");
        }
        
        DataReader reader = new DataReader(response);

        List categories = new ArrayList();
        int count = reader.rowCount();
        for (int i = 0; i < count; i++) {
            reader.rowIndex = i + 1;

            ServiceType st = new ServiceType();
            st.setDescription(reader.getString("MENUTYPE"));
            
            String label = reader.getString("TITLENG");
            st.setLabel(label);
            // The English title serves as both the label and the type code. The check below relies
            // on that shared value.
            st.setTypeCode(label);

            // Rows of menutype C whose title is empty are skipped and never added.
            if ("C".equalsIgnoreCase(st.getDescription())
                    && "".equals(st.getTypeCode())) {
                continue;
            }

            st.setNote(reader.getString("GROUPX"));

            st.setAltTypeCode(reader.getString("TITLECH"));
            
            st.setAltTypeCode(reader.getString("TITLECH"));
            
            categories.add(st);
        }

        // Categories of menutype E are appended after the ordered list, so they always come last.
        categories.addAll(getExtraCategories());
        return categories;
    }
    
 /**
  * Returns every row of menutype E with no title filter, no menu-item check and no ORDER BY, so
  * their order is whatever the database returns.
  */
 public static List getExtraCategories() throws ServiceException {
	 String sql = "SELECT * FROM table_catx WHERE  menutype='E'  ";

	 String response = DbService.getClient().querySql(sql, "");

	 if (StringUtil.isBlank(response)) {
		 throw new ServiceException("network error,no data returned");
	 }
        
	 DataReader reader = new DataReader(response);

	 List categories = new ArrayList();
	 int count = reader.rowCount();
	 for (int i = 0; i < count; i++) {
		 reader.rowIndex = i + 1;

		 ServiceType st = new ServiceType();
		 st.setDescription(reader.getString("MENUTYPE"));
            
		 String label = reader.getString("TITLENG");
		 st.setLabel(label);
		 st.setTypeCode(label);

		 st.setNote(reader.getString("GROUPX"));

		 st.setAltTypeCode(reader.getString("TITLECH"));
            
		 st.setAltTypeCode(reader.getString("TITLECH"));
            
		 categories.add(st);
	 }

	 return categories;
 }

	/**
	 * Reads every row of the big-category table and copies guid, autoid, menutype, typeeng and
	 * typechn into the Merchant setters, in that order. A blank response throws ServiceException.
	 */
	public static List getBigCategories() throws ServiceException {
		String sql = "select * from table_bigcatst";

		String response = DbService.getClient().querySql(sql, "");

		if (StringUtil.isBlank(response)) {
			throw new ServiceException("network error,no data returned");
		}

		DataReader reader = new DataReader(response);

		List categories = new ArrayList();
		int count = reader.rowCount();
		for (int i = 0; i < count; i++) {
			reader.rowIndex = i + 1;

			Merchant st = new Merchant();
			st.setName(reader.getString("guid"));
			st.setPhone(reader.getString("autoid"));
			
			st.setAddress(reader.getString("menutype"));
			st.setEmail(reader.getString("typeeng"));
			st.setRemark(reader.getString("typechn"));
			
			categories.add(st);
		}

		return categories;
	}

}
