/*
 * Sends point-of-sale requests to the server over one shared ServiceClient connection, using
 * static methods only. Each request builds either a stored-procedure call text or a named
 * order-service command with an argument array. It goes out through getClient(), and the reply is
 * returned as raw text or read with DataReader. host and port must be set before the first call
 * creates the client. The charset is applied to the client each time it is reused, and initCharset
 * can replace it with the value the server reports. User, POS and shop identifiers are taken from
 * AppSettings and PosManager.
 */
package cn.braretra.client.service;

import android.content.Context;

import cn.braretra.client.model.GeoPoint;
import cn.braretra.data.DataReader;
import cn.braretra.exception.ServiceException;
import cn.braretra.tcp.ServiceClient;
import cn.braretra.util.Log2;
import cn.braretra.util.StringUtil;

import java.util.Map;
import java.util.Properties;

public class DbService {
	private static ServiceClient tcpClient;
	public static String host;
	public static int port;
	/**
	 * Used until initCharset gets a non-blank charset from the server; getCharset also falls back
	 * to it.
	 */
	private static String charset = "GBK";

	/**
	 * Creates the shared client lazily; throws a ServiceException when host is blank or port is not
	 * positive.
	 */
	public static synchronized ServiceClient getClient() throws ServiceException {
		if (tcpClient == null) {
			Log2.error("DbService", " tcpClient is null");
			// Any missing client raises the pending Wi-Fi check flag when Wi-Fi connections are
			// enabled, whether or not the client can then be created.
			if (AppSettings.openWifiConnection) {
				AppSettings.wifiCheckPending = true;
				Log2.error("DbService", " startCheckWifi reset = true");
			}

			try {
				Log2.error("DbService",
						" current tcpclient is null need create a new tcpclient" + host + ":" + port);

				if (!StringUtil.isBlank(host) && port > 0) {
					ServiceClient client = new ServiceClient(host, port);
					setClient(client);
				} else {
					throw new ServiceException(4, "no stable connection");
				}

			} catch (ServiceException ee) {
				throw new ServiceException(4, "no stable connection");
			}
		} else {
			// The charset is set only on this reuse branch; a client created on the branch above
			// does not get it in this call.
			if (!StringUtil.isBlank(charset)) {
				tcpClient.setCharset(charset);
			}
		}
		return tcpClient;
	}
	
	/**
	 * The returned GeoPoint carries the order's totalv and roundv values instead of coordinates.
	 */
	public static GeoPoint getOrderNeedPayInfo(final String orderid) throws ServiceException{
		String sql = "call s_getorderneedpayinfo("+StringUtil.quoteSqlValue(orderid)+")";
		String sexp = getClient().querySql(sql, "");
		
		if (StringUtil.isBlank(sexp)) {
			throw new ServiceException("no data");
		}
		DataReader de = new DataReader(sexp);
		
		GeoPoint result = null;
		
		// When the order has no rows the result is (0,0) and is not treated as an error.
		if (de.getRowCount() < 1) {
			result = new GeoPoint(0,0);
		} else {
			double totalv = 0;
			double roundv = 0;
			try{
				totalv = StringUtil.parseDoubleOrZero(de.getString("totalv"));
				roundv = StringUtil.parseDoubleOrZero(de.getString("roundv"));
			}catch(Exception e){
				// values that could not be parsed stay zero
			}
			result = new GeoPoint(totalv,roundv);
		}
		
		return result;
	}

	/**
	 * With no client yet it answers from the stored shop info and makes no network call.
	 */
	public static String getBusinessDate(Context page) throws ServiceException {
		String result = null;

		if (tcpClient == null) {
			result = AppSettings.shopInfo.getJobFrom();
		} else {
			String sql = "SELECT f_getBusinessDate() AS result ,DATE_FORMAT(NOW(),'%Y-%m-%d %H:%i:%S') as nn,"
					+ "UNIX_TIMESTAMP() as uu;";
			String sexp = getClient().querySql(sql, "");
			if (StringUtil.isBlank(sexp)) {
				throw new ServiceException("no data");
			}
			DataReader de = new DataReader(sexp);
			result = de.getString("result");
			String ts = de.getString("nn");
			String u = de.getString("uu");

			// Business date, server clock text and server time are stored only when the server
			// returns a business date.
			if (!StringUtil.isBlank(result)) {
				AppSettings.saveStringPref(page, "jobfrom", result);
				AppSettings.shopInfo.setJobFrom(result);
				AppSettings.saveInfo(page, "jobfrom", result);
				AppSettings.serverTimeText = ts;
				// The server reports seconds, so 1000 becomes 1000000 ms, and the local clock is
				// saved alongside it.
				AppSettings.serverTimeMillis = StringUtil.parseLongOrZero(u) * 1000L;
				AppSettings.localSyncMillis = System.currentTimeMillis();
			}
		}
		return result;
	}

	public static String setOrderRound(final String ordid, final double roundtotal, final double totalamt)
			throws ServiceException {
		String user = "1";
		// getPosInfo never returns null, so the user becomes the account name, which is empty when
		// no account was set.
		if (PosManager.getPosInfo() != null) {
			user = PosManager.getPosInfo().name;
		}

		String exp = getClient().callOrderService("SET ORDERROUND", new Object[] { 
			ordid, roundtotal, totalamt, user });

		return exp;
	}

	public static String getTableOrderId(final String shopid, final String tableid) throws ServiceException {

		// Delegates to getCurrOrderId, so it returns "" when the table has no unpaid order and
		// throws on an empty reply.
		String orderid = getCurrOrderId(tableid);

		return orderid;
	}

	public static String setCancelItemQtyLess(final String orderid, final String tifenumid, final double qty,
			final String newmenu) throws ServiceException {
		String user = "1";
		if (PosManager.getPosInfo() != null) {
			user = PosManager.getPosInfo().name;
		}
		// qty is appended as Java double text, so 2 is sent as 2.0.
		String sql = "call s_SetCancelItemQtyLess( " + StringUtil.quoteSqlValue(orderid) + ","
				+ StringUtil.quoteSqlValue(tifenumid) + "," + qty + "," + StringUtil.quoteSqlValue(user) + ","
				+ StringUtil.quoteSqlValue(newmenu) + " )";

		String exp = getClient().updateSql(sql, "");

		return exp;
	}

	public static String updateMenuQtyAndPrice(final String menucode, final String language, final String pricetype,
			final double orgprice, final double newprice) throws ServiceException {
		// The show-update flag is fixed at "2" for every call.
		String showupdate = "2";
		String sql = "call s_setupdatemenuqtyandprice( " + StringUtil.quoteSqlValue(menucode) + ","
				+ StringUtil.quoteSqlValue(language) + "," + StringUtil.quoteSqlValue(pricetype) + "," + orgprice + ","
				+ newprice + "," + StringUtil.quoteSqlValue(showupdate) + " )";

		String exp = getClient().querySql(sql, "");

		return exp;
	}

	public static String setTypeTmpSauce(String oditem, String taoid, String choiceid, String num1, String num2,
			String rownum, String typenum) throws ServiceException {
		// Only posid is put in, so the serialized text is one line, such as "posid=P1".
		Properties pro = new Properties();
		pro.put("posid", AppSettings.posId);

		String user = "1";
		String comp = "";
		if (PosManager.getPosInfo() != null) {
			user = PosManager.getPosInfo().name;
			comp = PosManager.getPosInfo().description;
		}
		
		Log2.debug("0000000000", propertiesToString(pro));

		String exp = getClient().callOrderService("SET SENDCANCELITEMTOKITCHENPRINTER", new Object[] { 
			oditem, taoid, choiceid, num1, num2, rownum, typenum, user, comp, propertiesToString(pro) });

		return exp;
	}

	/**
	 * Joins key=value pairs with the literal text "#13#10" between them, in the map's iteration
	 * order rather than insertion order.
	 */
	public static String propertiesToString(Properties p) {
		StringBuilder sb = new StringBuilder();
		int num = 0;
		for (Map.Entry entry : p.entrySet()) {
			if (num > 0) {
				sb.append("#13#10");
			}
			sb.append(entry.getKey() + "=" + entry.getValue());
			num++;
		}
		return sb.toString();
	}

	/**
	 * Turns ("a","b","c") into "a,b,c", turns an empty array into "", and turns a null element
	 * into the text "null".
	 */
	private static String joinArgs(String... args) {
		String result = "";
		for (int i = 0; i < args.length; i++) {
			result += args[i];
			if (i != args.length - 1) {
				result += ",";
			}
		}
		return result;
	}

	/**
	 * A non-null client replaces the current one without closing it; null closes the current one
	 * and clears the reference.
	 */
	public synchronized static void setClient(ServiceClient client) {
		if (client != null) {
			tcpClient = client;
		} else {
			if (tcpClient != null) {
				tcpClient.close();
				tcpClient = null;
			}
		}
	}

	public static void fireOrderData(String tableId, String docUnid, String takmod) throws ServiceException {
		String ordmod = "";
		// Table "XX", in any letter case, keeps the caller's take mode, and only DELIVERY adds an
		// ORDMODE line; every other table is forced to HERE.
		if (tableId.equalsIgnoreCase("XX")) {
			if (takmod != null) {
				if (takmod.equals("DELIVERY")) {
					takmod = "DELIVERY";
					ordmod += "ORDMODE=DELIVERY\n";
				}
			}
		} else {
			takmod = "HERE";
		}
		getClient().callOrderService("SET FIREORDERDATA",
			new Object[] { AppSettings.posId, tableId, docUnid, "", takmod, ordmod });
	}
	
	public static void printExtOrder(String ordid, String info, String pdaPrinter, String operator)
			throws ServiceException {
		
		Log2.warn("DbService", "checking ...");
		
		String posId = PosManager.getPosInfo() != null ? PosManager.getPosInfo().name : "";

		String right = "R";

		// Falls back to the POS id when the shop id is blank.
		String shopid = StringUtil.defaultIfBlank(AppSettings.shopId,
				AppSettings.posId);

		getClient().callOrderService("SET PDACLIENTPRINTEXTORDER", new Object[] {
			shopid, ordid, info, right, pdaPrinter, posId, operator });
		
		Log2.warn("DbService", "finish checking ...");
		
	}

	public static void sendCancelItemToKitchen2(final String shopid, final String tableid, final String odnumid,
			final String itemid, final String type, final String noore)
			throws ServiceException {
		String sql = "call s_setTypeINTmpSauce2222(" + StringUtil.quoteSqlValue(shopid) + ","
				+ StringUtil.quoteSqlValue(tableid) + "," + StringUtil.quoteSqlValue(odnumid) + ","
				+ StringUtil.quoteSqlValue(itemid) + "," + StringUtil.quoteSqlValue(type) + ","
				+ StringUtil.quoteSqlValue(noore) + ")";

		// The server reply is read but not returned to the caller.
		String exp = getClient().updateSqlWithArgs(sql, "", "");
	}
	
	public static void fireOrderDataArray(String tableId, String docUnid, String[] slots) throws ServiceException {
		// Slot values are sent as one comma-joined string, and the take mode is always HERE.
		String ext = joinArgs(slots);
		getClient().callOrderService("SET FIREORDERDATA",
				new Object[] { AppSettings.posId, tableId, docUnid, ext, "HERE", "" });
	}

	public static String toRealOrderId(final String orderid) throws ServiceException{
		// Only ids with an "X" at index 2 or later are converted: "12X5" has index 2 and goes to
		// the server, while "X12" (index 0) and "1X" (index 1) come back unchanged.
		if (orderid.indexOf("X") > 1) {
			String sql = "call s_settmptorealordid(" + StringUtil.quoteSqlValue(orderid)
					+ " );";
			String sexp = getClient().querySql(sql, "");

			if (StringUtil.isBlank(sexp)) {
				throw new ServiceException("no data");
			}
			DataReader de = new DataReader(sexp);
			return de.getString("newid");
		} else {
			return orderid;
		}
	}
	
	public static String cancelChoiceMenu(final String shopid, final String orderid) throws ServiceException{
		String exp = getClient().callOrderService("SET CANCELCHOICEMENU", new Object[] { 
				shopid, orderid, "0" });
		return exp;
	}
	
	public static void initCharset() throws ServiceException{
		// Asks the server twice at most; if both answers are blank, the charset already held is
		// kept.
		String defcharset = getDbCharset();

		if (StringUtil.isNotBlank(defcharset)) {
			charset = defcharset;
		} else {
			defcharset = getDbCharset();
			if (StringUtil.isNotBlank(defcharset)) {
				charset = defcharset;
			}
		}
		if (!StringUtil.isBlank(charset)){
			tcpClient.setCharset(charset);
		}
		Log2.info("DbService", "finish get charset");
	}
	
	public static String getCharset(){
		// A blank charset is reset to GBK and kept that way for later calls.
		if (StringUtil.isBlank(charset)) {
			charset = "GBK";
		}
		return charset;
	}
	
	public static void updateTableStatus(final String tableid, final String status, final String printed)
			throws ServiceException {
		String tsql = "UPDATE table_status SET tablestatus=" + StringUtil.quoteSqlLiteral(status) + ",isprinted="
				+ StringUtil.quoteSqlLiteral(printed) + " WHERE tableid=" + StringUtil.quoteSqlLiteral(tableid) + ";";

		Log2.warn("DbService", "update table_status:" + tsql);
		// The SQL is built and logged even for table "XX", but only other tables send the update.
		if (!tableid.equalsIgnoreCase("XX")) {
			getClient().updateSql(tsql, "");
		}
	}
	
	public static String getDbCharset() throws ServiceException {
		Log2.info("DbService", "get dbcharset");

		return getClient().callOrderService("GET DBCHARSET", (Object[]) null);
	}

	/**
	 * get order list info with orderId
	 * 
	 * @param orderId
	 * @throws ServiceException
	 */
	public static String getTableMenuData(final String orderId) throws ServiceException {
		// The first two procedure arguments are always empty and the language argument is fixed at
		// "2".
		String lan = "2";

		String sql = "call s_gettablemenudata(" + StringUtil.quoteSqlValue("") + ",";

		sql += StringUtil.quoteSqlValue("") + ",";

		sql += StringUtil.quoteSqlValue(orderId) + ",";

		sql += StringUtil.quoteSqlValue(lan) + ");";
		Log2.warn("DbService", "getOrderDataInfo ,orderId:" + orderId + "," + sql);

		return getClient().querySql(sql, "");
	}
	
	public static void printTableCheck(final String tableid, final String odnumid) throws ServiceException {
		Log2.warn("DbService", "checking ...");

		String user = "";
		if (PosManager.getPosInfo() != null) {
			user = PosManager.getPosInfo().name;
		}

		// Only a null shop id switches to the POS id; unlike printExtOrder, a blank shop id is
		// still sent.
		if (AppSettings.shopId!=null ){
			getClient().callOrderService("SET PRINTTABLECHECK", new Object[] {
				AppSettings.shopId,tableid, odnumid, user });
		} else {
			getClient().callOrderService("SET PRINTTABLECHECK", new Object[] {
				AppSettings.posId, tableid, odnumid, user });
		}

		Log2.warn("DbService", "finish checking ...");
	}
	
	public static String registerLicense()  throws ServiceException{
		String dataServiceDesc = AppSettings.registerDataService;
		String companyDesc = AppSettings.registerCompany;
		String posNamesDesc = AppSettings.registerPosNames;
		String linkmDesc = AppSettings.registerContact;

		// quotes and backslashes are stripped before the values go into the SQL text
		dataServiceDesc = (dataServiceDesc.contains("'") || dataServiceDesc.contains("\\") || dataServiceDesc
				.contains("\"")) ? dataServiceDesc.replace("'", "").replace("\\", "").replace("\"", "") : dataServiceDesc;

		companyDesc = (companyDesc.contains("'") || companyDesc.contains("\\") || companyDesc.contains("\"")) ? companyDesc
				.replace("'", "").replace("\\", "").replace("\"", "") : companyDesc;

		posNamesDesc = (posNamesDesc.contains("'") || posNamesDesc.contains("\\") || posNamesDesc.contains("\"")) ? posNamesDesc
				.replace("'", "").replace("\\", "").replace("\"", "") : posNamesDesc;

		linkmDesc = (linkmDesc.contains("'") || linkmDesc.contains("\\") || linkmDesc.contains("\"")) ? linkmDesc
				.replace("'", "").replace("\\", "").replace("\"", "") : linkmDesc;

		// The registration code is upper-cased before it is quoted into the call.
		String sql = "call s_setRegisterInfo(" + StringUtil.quoteSqlValue(AppSettings.registerCode.toUpperCase()) + ","
				+ StringUtil.quoteSqlValue(dataServiceDesc) + "," + StringUtil.quoteSqlValue(companyDesc) + ","
				+ StringUtil.quoteSqlValue(posNamesDesc) + "," + StringUtil.quoteSqlValue(linkmDesc) + ");";

		// Goes to the saved server host on port 8686 instead of the shared client, and opens a new client for each
		// call.
		String sexp = (new ServiceClient(AppSettings.serverAddress.name, 8686)).querySql(sql, "");
		if (StringUtil.isBlank(sexp)) {
			throw new ServiceException("no data");
		}

		// The reply must contain a licenseid column; a blank reply already threw above.
		return new DataReader(sexp).getString("licenseid");
	}
	
	public static String getTableUnpayList(final String tableid) throws ServiceException {
		String sql = "call s_GetTableOrderUnPayList(" + StringUtil.quoteSqlValue(tableid) + ");";
		Log2.warn("DbService", "getTableOrderUnPayList ,tableid:" + tableid + "," + sql);

		return getClient().querySql(sql, "");
	}
	
	public static String sendInfoToKitchen(String tableId, String odnumId)throws ServiceException{
		String exp = getClient().callOrderService("SET SENDINFOTOKITCHENPRINTER",
				new Object[] { AppSettings.posId, tableId, odnumId+"**", "" });

		return exp;
	}
	
	public static String getTableReasons() throws ServiceException{
		String sql = "select * from table_reason";
		String  sexp = getClient().querySql(sql, "");

		return sexp;
	}

	/**
	 * Reads ordnumid from the unpaid-order list and returns "" when that list has no rows.
	 */
	public static String getCurrOrderId(final String tableid) throws ServiceException {
		String result = "";
		String sexp = getTableUnpayList(tableid);
		if (StringUtil.isBlank(sexp)) {
			throw new ServiceException("no data");
		}
		DataReader de = new DataReader(sexp);

		if (de.getRowCount() < 1) {// no this table order
			result = "";
		} else {
			result = de.getString("ordnumid");
		}
		
		Log2.warn("DbService", "getTableCurrOrderID ,tableid:" + tableid + ",ordnumid:" + result);
		
		return result;
	}

}
