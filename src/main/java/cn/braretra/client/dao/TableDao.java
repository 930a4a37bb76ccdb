/*
 * Reads and changes table state through stored procedures and SQL on table_status and table_nnnn,
 * sent via DbService's client with values quoted by StringUtil. listTables builds Table objects
 * for one floor. isTableFree, beginLockTable, lockTable and unlockTable work with a table's
 * lockmark, identifying this POS by PosManager's tag. The remaining methods write guest counts,
 * table merges and statuses.
 */
package cn.braretra.client.dao;

import cn.braretra.data.DataReader;
import cn.braretra.client.model.Table;
import cn.braretra.client.service.AppSettings;
import cn.braretra.client.service.DbService;
import cn.braretra.client.service.PosManager;
import cn.braretra.exception.ServiceException;
import cn.braretra.util.Log2;
import cn.braretra.util.StringUtil;
import lombok.SneakyThrows;

import java.util.ArrayList;
import java.util.List;

public final class TableDao {

	public static List listTables( String floorId) throws ServiceException {
		String sql = "call s_gettablestatusinfo(" + StringUtil.quoteSqlValue(floorId) + ","
				+ StringUtil.quoteSqlValue("") + ");";


		List results = new ArrayList();

		Log2.warn( "TableDao", sql );	
		Log2.warn( "TableDao", "starting request...");
		// Without a client no query runs and an empty list is returned.
		if( DbService.getClient( ) != null ) {
			String data = DbService.getClient( ).querySql(sql, "");
			Log2.warn( "TableDao", "finish request...");
			if (StringUtil.isBlank(data)) {
				throw new ServiceException( " no data was rerecived from network" );
			}

			DataReader dr = new DataReader(data);
			int rows = dr.getCount();
			for (int i = 0; i < rows; i++) {
				dr.rowIndex = i+1;
				// 一跳设置一个结果
				Table table = new Table();
				
				table.setTabId( dr.getValue("TABID"));
					
				table.setTableStatus( dr.getValue("tablestatus").toUpperCase() );
				table.setPrintedFlag( dr.getValue("isprinted") );
				table.setFloorId( floorId );
				table.setTabLabel( StringUtil.defaultIfBlank( dr.getValue("tabname"), ""));
				table.setTabControl( dr.getValue("tabcontrol") );
			
				// A missing or non-numeric tabrow or tabcol is caught and printed, so the table is
				// still added with whatever row or column it had by default.
				try {
					table.setRow(  Integer.valueOf( dr.getValue("tabrow") ).intValue() );
				}
				catch (Exception e) {
					e.printStackTrace();
				}
				try {
					table.setCol( Integer.valueOf( dr.getValue("tabcol") ).intValue() );
				}
				catch (Exception e) {
					e.printStackTrace();
				}
				
				results.add(table);
			}
		}
		return results;
	}
	

	public static void beginLockTable( String ordId, String tableId ) throws ServiceException  {
		// Without POS info an empty posid is passed to the procedure.
		String posid = PosManager.getPosInfo( ) != null? PosManager.getPosInfo( ).tag : "";

		String sql = String.format("call s_setbeginlocktable(%s,%s,%s)", StringUtil.quoteSqlValue(ordId),
				StringUtil.quoteSqlValue(tableId),StringUtil.quoteSqlValue(posid));
		// The begin-lock procedure runs first; lockTable then checks the mark and may throw after
		// that call has already gone through.
		DbService.getClient( ).querySql( sql, "" );

		// 锁台
		lockTable( tableId );
	}

	public static void setGuestNum( String ordId, String tableId, int num) throws ServiceException {
		// Guest counts below 1 are raised to 1, so 0 or -3 is stored as 1.
		if (num < 1) {
			num = 1;
		}

		// Up to three statements are joined and sent in one updateSql call: the procedure and the
		// table_nnnn update need ordId, the table_status update needs tableId.
		StringBuilder sb = new StringBuilder();

		if( StringUtil.isNotBlank(ordId) ) {
			String sql = String.format(" call s_settablestatus222(%d,%s);\n", new Object[] { num, StringUtil.quoteSqlValue(ordId) });
			sb.append(sql);
		}

		if(StringUtil.isNotBlank(tableId) ) {
			String sql = String.format(" update table_status set CUSTOMERNUM=%d where tableid=%s;\n",
					new Object[] { num, StringUtil.quoteSqlValue(tableId) });
			sb.append(sql);
		}

		if(StringUtil.isNotBlank(ordId)) {
			String sql = String.format(" update table_nnnn set guestnum=%d  where ordnumid=%s;\n",
					new Object[] { num, StringUtil.quoteSqlValue(ordId) });
			sb.append(sql);
		}

		DbService.getClient( ).updateSql( sb.toString( ), "" );
	}

	public static void combineTables(String ordId, String fromTableId, String toTableId, String combineType, String tabcol)
			throws ServiceException {
		// The procedure takes fromTableId, toTableId and then ordId, an order that differs from
		// this method's parameters.
		String sql = String.format("call s_setCombineTable(%s,%s,%s,%s,%s);", StringUtil.quoteSqlValue(fromTableId),
				StringUtil.quoteSqlValue(toTableId), StringUtil.quoteSqlValue(ordId), StringUtil.quoteSqlValue(combineType),
				StringUtil.quoteSqlValue(tabcol));
		DbService.getClient( ).updateSql( sql, "" );
	}

	public static void setDeltaBeginStatus(String tabId, String delta ) throws ServiceException {
		String sql = String.format("call s_setdeltablebeginstatus(%s,%s);",
				StringUtil.quoteSqlValue(tabId),
				StringUtil.quoteSqlValue( delta ) );
		DbService.getClient( ).updateSql( sql, "" );
	}

	/**
	 * A table with no table_status row counts as free; with a row, a second query decides, and it
	 * is free only if its status is empty or 'PAID' and its LockMark is null or empty.
	 */
	public static boolean isTableFree(String tableId) throws ServiceException {
		boolean free = true;
		String sql = "select * from table_status where tableid="
				+ StringUtil.quoteSqlValue(tableId);
		String data = DbService.getClient( ).querySql(sql, "");
		if( StringUtil.isBlank(data)) {
			throw new ServiceException( " no data was rerecived from network" );
		}

		DataReader dr = new DataReader(data);
		int size = dr.getCount();
		if (size > 0) {// 有数据
			sql = "SELECT * FROM table_status WHERE (tablestatus = '' OR tablestatus = 'PAID') AND (ISNULL(LockMark) || LockMark='') AND tableid="
					+ StringUtil.quoteSqlValue(tableId);
			data = DbService.getClient( ).querySql(sql, "");
			if( StringUtil.isBlank(data)) {
				throw new ServiceException( " no data was rerecived from network" );
			}

			dr = new DataReader(data);
			size = dr.getCount();
			if (size > 0) {// 有数据
				free = true;
			} else {
				free = false;
			}
		} else {// 无数据
			free = true;
		}

		return free;
	}

	@SneakyThrows
	public static void lockTable(String tableId) {
		String reservedTextU = AppSettings.reservedTextU;
		String posid = PosManager.getPosInfo( ) != null? PosManager.getPosInfo( ).tag : "";
		// The procedure receives the table, this POS's tag and AppSettings.reservedTextU as the
		// mark, and returns lockmark and lockposid.
		String sql = String.format("call s_setLockTableWithMark(%s,%s,%s)", StringUtil.quoteSqlValue(tableId),
				StringUtil.quoteSqlValue(posid),
				StringUtil.quoteSqlValue(reservedTextU));
		String data = DbService.getClient( ).querySql(sql, "");
		if (StringUtil.isBlank(data)) {
			throw new ServiceException("no data received"); 
		} else {
			DataReader dr = new DataReader(data);
			String lockMark = dr.getValue("lockmark");
			String lockPosId = dr.getValue("lockposid");
			dr.getValue("success");
			// A blank lockposid is reported as reservedTextU.
			lockPosId = StringUtil.isBlank(lockPosId) ? reservedTextU : lockPosId;
			// A non-blank lockmark that differs from reservedTextU means another mark holds the
			// table, so a ServiceException carries the table id in code and the holder in detail.
			if (!StringUtil.isBlank(lockMark) && reservedTextU
					.compareTo(lockMark) != 0) {
				ServiceException e = new ServiceException();
				e.code = tableId;
				e.detail = lockPosId;
				throw e;
			}
		}
	

	}

	public static void setTableStatus(String tabId, String status) throws ServiceException {
		// An empty tabId does nothing, and 'XX' in any case is logged but never written.
		if (!tabId.equals("")) {
			String sql = "UPDATE table_status SET tablestatus=" +
											StringUtil.quoteSqlLiteral(status) + " WHERE tableid="
					+ StringUtil.quoteSqlLiteral(tabId) + ";";
			Log2.warn( "TableDao", "update table_status:"+ sql);
			if (!tabId.equalsIgnoreCase("XX")) {
				DbService.getClient( ).updateSql( sql, "" );
			}
		}
	}

	public static void unlockTable(String tableId) throws ServiceException {
		// A blank id is ignored; otherwise lockmark and locktime are cleared.
		if(StringUtil.isBlank(tableId) ) {
			return;
		}
		String sql = String.format("update table_status set lockmark=null,locktime=null where tableid=%s ;",
				StringUtil.quoteSqlValue(tableId));
		DbService.getClient( ).updateSql( sql, "" );
	}

}
