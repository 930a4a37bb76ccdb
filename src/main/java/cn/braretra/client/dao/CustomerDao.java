/*
 * Reads customer rows from the remote database through DbService's SQL client and parses each text
 * response with DataReader. One call counts the table's rows, and another fetches a page of rows
 * and copies their columns into Customer objects. A blank response raises ServiceException in both
 * calls. Rows in the reader are addressed from index 1.
 */
package cn.braretra.client.dao;

import cn.braretra.data.DataReader;
import cn.braretra.client.model.Customer;
import cn.braretra.client.service.DbService;
import cn.braretra.exception.ServiceException;
import cn.braretra.util.Log2;
import cn.braretra.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class CustomerDao {

	/**
	 * Counts customer rows by running COUNT(*) aliased as "size" and reading that column from the
	 * first row. A blank response throws ServiceException, and a response with no rows returns -1
	 * rather than 0.
	 */
	public static int countCustomers() throws ServiceException {
		int count = 0;
		String sql = "SELECT COUNT(*) AS size FROM table_customer;";
		String response = DbService.getClient().querySql(sql, "");

		if (StringUtil.isBlank(response)) {
			throw new ServiceException("no data");
		}

		DataReader reader = new DataReader(response);

		count = reader.rowCount();
		if (count < 1) {
			return -1;
		}

		// Integer.valueOf throws NumberFormatException if the "size" text is not a whole number.
		// Nothing here catches it.
		count = Integer.valueOf(reader.getString("size"));

		return count;

	}

	public static List listCustomers(int min, int max) throws ServiceException {

		// In this LIMIT syntax the first number is the offset and the second is the number of
		// rows. For example, min 20 and max 10 gives "limit 20,10", which returns up to ten rows
		// starting after the first twenty.
		String sql = "select * from table_customer limit " + min + "," + max;

		Log2.warn("CustomerDao", "start querying customer " + sql);
		String response = DbService.getClient().querySql(sql, "");

		if (StringUtil.isBlank(response)) {
			throw new ServiceException("no data");
		}
		Log2.warn("CustomerDao", "end querying tcp ");
		DataReader reader = new DataReader(response);

		Log2.warn("CustomerDao", "starting org object ... ");
		List customers = new ArrayList();

		int count = reader.rowCount();
		for (int i = 0; i < count; i++) {
			// DataReader rows are one-based, so loop index 0 reads row 1. The reader's current row
			// must be set before each getString call.
			reader.rowIndex = i + 1;

			// Each column is copied as text into the setter on the same line. Only "active",
			// "balance", "vippoint", "vipdisc" and "deliveryfee" are converted, using the
			// parse-or-zero helpers, so for example a blank or non-numeric "balance" becomes 0.0
			// instead of throwing.
			Customer customer = new Customer();
			customer.setOwnerName(reader.getString("guid"));
			customer.setPrinterModel(reader.getString("createtime"));
			customer.setPrinterPort(reader.getString("modifytime"));
			customer.setPaperSize(reader.getString("datastatus"));
			customer.setPaperType(reader.getString("idnumber"));
			customer.setCopies(reader.getString("shipname"));
			customer.setTimeout(reader.getString("shipcode"));
			customer.setRetryCount(reader.getString("company"));
			customer.setUsername(reader.getString("shipto"));
			customer.setPassword(reader.getString("shiptoadds"));
			customer.setServerHost(reader.getString("shiptocity"));
			customer.setServerPort(reader.getString("shiptostate"));
			customer.setDatabaseName(reader.getString("shiptozip"));
			customer.setTableName(reader.getString("billto"));
			customer.setSyncMode(reader.getString("city"));
			customer.setLogLevel(reader.getString("state"));
			customer.setLogPath(reader.getString("zip"));
			customer.setBackupPath(reader.getString("phone"));
			customer.setExportFormat(reader.getString("phone2"));
			customer.setImportFormat(reader.getString("fax"));
			customer.setLanguageCode(reader.getString("levelv"));
			customer.setDateFormat(reader.getString("line"));
			customer.setTimeFormat(reader.getString("line1"));
			customer.setDecimalSeparator(reader.getString("driver"));
			customer.setGroupSeparator(reader.getString("driver1"));
			customer.setTitle(reader.getString("truck"));
			customer.setSubtitle(reader.getString("term"));
			customer
					.setColumnCount(StringUtil.parseIntOrZero(reader.getString("active")));
			customer.setHeader(reader.getString("pl"));
			customer.setFooter(reader.getString("contact"));
			customer.setLogoPath(reader.getString("altcontact"));
			customer
					.setScaleRatio(StringUtil.parseDoubleOrZero(reader.getString("balance")));
			customer.setPrefix(reader.getString("marktxt"));
			customer.setSuffix(reader.getString("reason"));
			customer.setCurrency(reader.getString("usrid"));
			customer.setLocale(reader.getString("usrname"));
			customer
					.setPageSize(StringUtil.parseIntOrZero(reader.getString("vippoint")));
			customer
					.setMarginWidth(StringUtil.parseDoubleOrZero(reader.getString("vipdisc")));
			customer.setFontName(reader.getString("birthday"));
			customer.setColorName(reader.getString("addr_stid"));
			customer.setBackgroundName(reader.getString("addr_stname"));
			customer.setBorderStyle(reader.getString("addr_cross"));
			customer.setAlignment(reader.getString("addr_ste"));
			customer.setPaddingText(reader.getString("addr_bld"));
			customer.setSpacingText(reader.getString("addr_sec"));
			customer.setThemeName(reader.getString("email"));
			customer
					.setZoomLevel(StringUtil.parseDoubleOrZero(reader.getString("deliveryfee")));
			customer.setWidthText(reader.getString("pickdelitime"));
			customer.setHeightText(reader.getString("creditcard"));
			customer.setOrientation(reader.getString("creditexpire"));
			customer.setModeName(reader.getString("creditcvv"));
			customer.setOwnerPhone(reader.getString("creditautouse"));
			customer.setOwnerEmail(reader.getString("lasttime"));
			customer.setOwnerAddress(reader.getString("sumofamount"));
			customer.setOwnerRemark(reader.getString("note2"));

			customers.add(customer);
		}

		Log2.warn("CustomerDao", "end querying customer ");

		return customers;
	}
}
