/*
 * Checks login credentials, lists accounts and records login times against the remote database.
 * AppSettings.autoConnectServer chooses between calling server stored procedures and building an
 * account locally without any query.
 */
package cn.braretra.client.dao;

import cn.braretra.data.DataReader;
import cn.braretra.client.model.Account;
import cn.braretra.client.service.AppSettings;
import cn.braretra.client.service.DbService;
import cn.braretra.exception.ServiceException;
import cn.braretra.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public final class LoginDao {

	/**
	 * Returns an Account built in one of three ways. Code "000000" with no server connection
	 * returns a fixed "server" account with status 0. With a server connection the stored
	 * procedure decides, and a result with no rows returns null. Otherwise, offline, any
	 * credentials are accepted with status 9.
	 */
	public static Account checkLogin(String command, String code)
			throws ServiceException {
		Account employee = new Account();

		String response = "";
		if (command.equalsIgnoreCase("000000") && !AppSettings.autoConnectServer) {
			employee.name = "server";
			employee.description = "";
			employee.code = "";
			employee.status = 0;
			employee.enabled = true;
			return employee;
		}
		if (AppSettings.autoConnectServer) {
			String sql = "call s_checkpassword(" 
					+ StringUtil.quoteSqlValue(command) + "," 
					+ StringUtil.quoteSqlValue(code) + ");";
			// Both arguments pass through quoteSqlValue before being placed in the procedure call.
			// A blank response then throws ServiceException in the block below.
			response = DbService.getClient().querySql(sql, "");
		}

		if (AppSettings.autoConnectServer) {
			if (StringUtil.isBlank(response)) {
				throw new ServiceException("no data");
			}

			DataReader reader = new DataReader(response);
			int count = reader.rowCount();
			if (count < 1) {
				return null;
			}

			// The name is the typed command, the description is the server's user name, and the
			// status comes from "limitright", with 0 when it is blank or not a number.
			employee.name = command;
			employee.description = reader.getString("usrname");

			employee.status = StringUtil.parseIntOrZero(reader
					.getString("limitright"));

			employee.code = code;
			employee.enabled = true;

			// The login time is recorded only after a successful server check. If that update
			// throws, checkLogin throws as well, even though the credentials were accepted.
			recordLoginTime(command, employee.description);
		}else {
			employee.name = command;
			employee.description = "";
			employee.status = 9;
			employee.code = code;
			employee.enabled = true;
		}
		
		return employee;
	}

	/**
	 * get accounts
	 * 
	 * @return all accounts/logins
	 * @throws ServiceException
	 *             when no data is returned
	 */
	public static List listLogins() throws ServiceException {

		String sql = "select usrid,password,limitright,usrname,usingflag from table_login;";
		String response = DbService.getClient().querySql(sql, "");

		if (StringUtil.isBlank(response)) {
			throw new ServiceException("no data");
		}

		DataReader reader = new DataReader(response);

		int count = reader.rowCount();

		List ret = new ArrayList();

		int i = 0;
		// The counter starts at 0 and is bumped to 1 before the first pass, so it walks rows 1 to
		// count inclusive to match DataReader's one-based rows. With count 0 the loop never runs.
		for (i++; i <= count; i++) {
			reader.rowIndex = i;
			Account employee = new Account();
			employee.setName(reader.getString("usrid"));
			employee.setCode(reader.getString("password"));

			employee.setStatus(StringUtil.parseIntOrZero(reader
					.getString("limitright")));
			employee.setDescription(reader.getString("usrname"));
			// Boolean.valueOf gives true only for the text "true" in any letter case, so a
			// usingflag of "1" or "Y" leaves the account disabled.
			employee.setEnabled(Boolean.valueOf(reader.getString("usingflag"))
					.booleanValue());

			ret.add(employee);
		}

		return ret;
	}

	/**
	 * Calls the login-time procedure with the user code, display name and the fixed action
	 * "CHECKIN". Each value is quoted with quoteSqlValue.
	 */
	public static void recordLoginTime(String command, String name)
			throws ServiceException {
		String sql = "call s_setusrlogintime("
				+ StringUtil.quoteSqlValue(command) + ","
				+ StringUtil.quoteSqlValue(name) + ","
				+ StringUtil.quoteSqlValue("CHECKIN") + ");";
		DbService.getClient().updateSql(sql, "");
	}
}
