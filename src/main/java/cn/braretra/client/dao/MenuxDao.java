/*
 * Reads menu items from table_menux through DbService's client. Each query returns text that
 * DataReader parses, and in every method a blank reply becomes a ServiceException. countMenux
 * gives the row count, and listMenux loads one slice of full Menux objects. listLowStockMenux
 * pairs each low-stock item's stored qty with a quantity summed from table_nnnn, and
 * getLastModifyTime gives the newest ModifyTime as Unix seconds. The loops select rows by setting
 * DataReader.rowIndex, numbered from 1.
 */
package cn.braretra.client.dao;

import cn.braretra.data.DataReader;
import cn.braretra.client.model.Menux;
import cn.braretra.client.service.DbService;
import cn.braretra.exception.ServiceException;
import cn.braretra.util.Log2;
import cn.braretra.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public final class MenuxDao {

	public static int countMenux( ) throws ServiceException {
		String sql = "SELECT COUNT(*) AS size FROM table_menux;";
		String data = DbService.getClient( ).querySql(sql, "");

		if (StringUtil.isBlank(data)) {
			throw new ServiceException("no data");
		}

		DataReader dr = new DataReader(data);
		int rows = dr.getCount( );
		// No result row gives -1, so callers can tell it apart from a count of zero.
		if( rows < 1 )
			return -1;
		return Integer.valueOf( dr.getValue("size") );
	}

	public static List listMenux( int page, int pageSize) throws ServiceException {
		// page is the LIMIT offset in rows, not a page number: page 40 with pageSize 20 gives
		// 'limit 40,20', skipping 40 rows and returning up to 20.
		String sql = "select * from table_menux limit "+ page+ ","+ pageSize;

		Log2.warn( "MenuxDao", "start querying menux "+ sql );

		String data = DbService.getClient( ).querySql(sql, ""); 
		if (StringUtil.isBlank(data)) {
			throw new ServiceException("no data");
		}
		Log2.warn( "MenuxDao", "end querying tcp ");
		DataReader dr = new DataReader(data);
		Log2.warn( "MenuxDao", "starting org object ... ");


		int rows = dr.getCount( );
		
		List results = new ArrayList();
		for( int i = 0; i< rows; i++) {
			dr.rowIndex = i+1;
			Menux m = new Menux();
			String deseng = dr.getValue("boxeng");
			String desch = dr.getValue("boxchn");
			// Rows whose boxeng and boxchn are both blank are skipped, so the list can hold fewer
			// items than rows.
			if( StringUtil.isBlank(desch)&&StringUtil.isBlank(deseng))
				continue;
			m.setMenuType(dr.getValue("menutype"));
			m.setGroup( StringUtil.parseIntOrZero(dr.getValue("groupx") )) ;
			m.setPage( StringUtil.parseIntOrZero(dr.getValue("page") )) ;
			m.setBoxId( StringUtil.parseIntOrZero(dr.getValue("boxid") )) ;
			m.setDesen( dr.getValue("desen") );
			m.setShortDescription( dr.getValue("desch") );
			m.setSelfCode(dr.getValue("selfcode") );
			m.setLocation(dr.getValue("location") );
			m.setTax( StringUtil.parseIntOrZero(dr.getValue("tax" )));
			m.setQty( StringUtil.parseDoubleOrZero(dr.getValue("qty") ));
			m.setDishCount( StringUtil.parseIntOrZero(dr.getValue("dishes") ));
			m.setKitchenDesc( dr.getValue("kitdes"));

			m.setBoxEng( deseng );
			m.setBoxChn( desch );

			m.setMenuGuid( dr.getValue("menuguid") );

			m.setPrice( StringUtil.parseDoubleOrZero(dr.getValue("price" ) ));
			m.setPinyin( dr.getValue("pinyin") );
			m.setJianpin( dr.getValue("jianpin"));

			// Every item loaded here gets flag 1.
			m.setFlag( 1 );

			m.setCode( dr.getValue("code")); 
			m.setDeptName(dr.getValue("deptname")); 
			m.setDeptCode(dr.getValue("deptcode")); 
			m.setMeasure(dr.getValue("measure")); 
			// Like its neighbours, a blank or non-numeric typex is read as zero.
			m.setTypeX( StringUtil.parseIntOrZero(dr.getValue("typex")));
			m.setUnit0(dr.getValue("unit0")); 
			m.setRate0(dr.getValue("rate0")); 
			m.setDiscType(dr.getValue("disctype")); 
			m.setModi(dr.getValue("modi"));
			m.setCategory( StringUtil.parseIntOrZero(dr.getValue("lb")));
			m.setPicName( dr.getValue("picname"));

			m.setOptn( StringUtil.parseIntOrZero(dr.getValue("optn" )));

			StringUtil.cutAtTripleCommaSpaced(desch);
			StringUtil.cutAtTripleCommaSpaced(deseng);
			String c1 = dr.getValue("c1"), 
					c2 = dr.getValue("c2"), 
					c3 = dr.getValue("c3"), 
					c4 = dr.getValue("c4");
			String e1 = dr.getValue("e1"),e2 = dr.getValue("e2"),e3 = dr.getValue("e3"),e4 = dr.getValue("e4");

			// Blank or non-numeric p1 to p4 become 0.0 rather than failing the row.
			double p1 = StringUtil.parseDoubleOrZero( dr.getValue("p1") ),
					p2 = StringUtil.parseDoubleOrZero( dr.getValue("p2") ),
					p3 = StringUtil.parseDoubleOrZero( dr.getValue("p3") ),
					p4 = StringUtil.parseDoubleOrZero( dr.getValue("p4") );

			m.setExtra1(e1); m.setExtra2(e2); m.setExtra3(e3); m.setExtra4(e4);
			m.setC1(c1); m.setC2(c2); m.setC3(c3); m.setC4(c4);
			m.setP1(p1); m.setP2(p2); m.setP3(p3); m.setP4(p4);
			int selectv = StringUtil.parseIntOrZero( dr.getValue("selectv") );
			m.setSelectValue( selectv );

			results.add(m); 
		}
		Log2.warn( "MenuxDao", "end querying menux ");
		return results;
	}

	//获取库存不足的列表
	public static List listLowStockMenux(String qty ) throws ServiceException {
		
		// Selects items whose qty is below the given threshold and whose menutype occurs within
		// 'ABDFG' (for example A, B, D, F or G), since LOCATE returns 0 otherwise. T2 sums
		// table_nnnn qty per menuguid over rows whose billtime is null or falls on 1900-1-1. The
		// LEFT JOIN keeps items that have no such rows, with sqty null.
		String sql = "SELECT T1.menuguid, T1.qty AS initqty,T2.sqty AS sqty "+
					"FROM (SELECT * FROM table_menux WHERE qty<"+ StringUtil.quoteSqlValue(qty) + "AND LOCATE(menutype,'ABDFG')>0) T1 "+
						"LEFT JOIN (SELECT menuguid,SUM(qty) AS sqty FROM table_nnnn WHERE DATE(IFNULL(billtime,'1900-1-1')) = DATE('1900-1-1') GROUP BY menuguid) "+
						"T2 ON T1.menuguid=T2.menuguid;";
		
		String data = DbService.getClient( ).querySql(sql, ""); 
		if (StringUtil.isBlank(data)) {
			throw new ServiceException("no data");
		}
		Log2.warn( "MenuxDao", "end querying tcp ");
		DataReader dr = new DataReader(data);
		Log2.warn( "MenuxDao", "starting org object ... ");


		int rows = dr.getCount( );
		
		List results = new ArrayList();
		for( int i = 0; i< rows; i++) {
			dr.rowIndex = i+1;
			
			double initQty  = StringUtil.parseDoubleOrZero(dr.getValue("initqty"));
			// A null sqty from the LEFT JOIN parses to 0, so the remaining quantity is just
			// initqty.
			double initSQty = StringUtil.parseDoubleOrZero(dr.getValue("sqty"));
			
			Menux m = new Menux();
			// The returned qty is what remains: initqty 5 with sqty 3 gives 2.
			m.setQty( initQty- initSQty );
			
			m.setMenuGuid( dr.getValue("menuguid") );

			results.add(m); 
		}
		return results;
	}

	//获取菜类表的最新修改时间
	public static long getLastModifyTime( ) throws ServiceException {

		// Only the newest row is read, and ModifyTime is converted to Unix seconds both for
		// sorting and for the returned value.
		String sql = "SELECT UNIX_TIMESTAMP(ModifyTime) AS lastmodifytime FROM table_menux ORDER BY UNIX_TIMESTAMP(ModifyTime) DESC LIMIT 0,1;";

		String data = DbService.getClient( ).querySql(sql, ""); 
		if (StringUtil.isBlank(data)) {
			throw new ServiceException("network error,no data returned");
		}
		DataReader dr = new DataReader(data);
		// A missing or non-numeric value yields 0.
		long lastmodifytime = StringUtil.parseLongOrZero(dr.getValue("lastmodifytime") );
		
		return lastmodifytime;
	}
}
