/*
 * Loads key/value rows from the information table, saves every pair into AppSettings storage, and
 * builds an Information object from the codes it recognises. Afterwards the static amountAutoRound
 * setting is refreshed from the saved values, so that setting depends on the saves made in the
 * loop.
 */
package cn.braretra.client.dao;

import android.content.Context;

import cn.braretra.data.DataReader;
import cn.braretra.client.model.Information;
import cn.braretra.client.service.AppSettings;
import cn.braretra.client.service.DbService;
import cn.braretra.exception.ServiceException;
import cn.braretra.util.Log2;
import cn.braretra.util.StringUtil;

public class InformationDao {

	public static Information loadInformation(Context context)
			throws ServiceException {

		// Codes come back lower-cased, so saved keys and the comparisons below are against
		// lower-case text. For example, "TaxRate" in the table is saved and matched as "taxrate".
		String sql = "SELECT LOWER(CODE) AS CODE, NAME FROM table_information;";

		String response = DbService.getClient().querySql(sql, "");

		if (StringUtil.isBlank(response)) {
			throw new ServiceException("no data");
		}

		DataReader reader = new DataReader(response);

		int recordSize = reader.rowCount();
		Log2.info("info", "records:" + recordSize);

		Information info = new Information();

		// init:
		AppSettings.saveInfo(context, "defaultcurrencyunit", "");

		// number of recognised codes
		int found = 0;

		int i = 0;

		for (i = 0; i < recordSize; i++) {
			reader.rowIndex = i + 1;

			String code = reader.getString("code");
			Log2.info("info", code);
			
			String name = reader.getString("name");
			// Every row is saved, including codes that match no branch below. A later duplicate
			// code overwrites the earlier saved value.
			AppSettings.saveInfo(context, code, name);
			
			if ("company".equals(code)) {
				info.setCompany(name);
				found++;
			} else if ("company2".equals(code)) {
				info.setCompany2(name);
				found++;
			} else if ("jobfrom".equals(code)) {
				info.setJobFrom(name);
				found++;
			} else if ("AndroidAutoConnectServer".equalsIgnoreCase(code)) {
				info.setAutoConnectServer(name);
				found++;
			} else if ("taxrate".equals(code)) {
				// A blank tax rate is stored on the object as "0" so later numeric use has a
				// value. The raw blank was already saved above.
				if(StringUtil.isBlank(name)){
					name="0";
				}
				info.setTaxRate(name);
				Log2.warn("information", "taxrate:"+name);
				found++;
			} else if ("address".equals(code)) {
				info.setAddress(name);
				found++;
			} else if ("phone".equals(code)) {
				info.setPhone(name);
				found++;
			} else if ("message".equals(code)) {
				info.setMessage(name);
				found++;
			} else if ("amountAutoRound".equals(code)) {
				info.setAmountAutoRound(name);
				found++;
			} else if ("fax".equals(code)) {
				info.setCompanyShort(name);
				found++;
			}
			
		}
		// The rounding setting is read back from the saved info under the lower-case key, not from
		// the Information object. A missing or non-numeric value gives 0.
		AppSettings.amountAutoRound = StringUtil.parseIntOrZero(AppSettings
				.getSavedInfo(context,"amountautoround"));

		return info;
	}
}
