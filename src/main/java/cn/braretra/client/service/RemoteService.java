package cn.braretra.client.service;

import android.content.Context;

import cn.braretra.exception.ServiceException;

/**
 * Server calls made while an order is sent; each hands on to the DbService call that does the work.
 */
public class RemoteService {

	/**
	 * Reads the business date and server time again, which also sets AppSettings.localSyncMillis.
	 */
	public static void reconnect(Context context) throws ServiceException {
		// The returned date is thrown away; the call is made for its side effects.
		DbService.getBusinessDate(context);
	}

	/**
	 * Turns a temporary order number into the server's number; other numbers come back unchanged.
	 */
	public static String fetchReceiptNo(String orderNo) throws ServiceException {
		// Any ServiceException from the server is passed to the caller unchanged.
		return DbService.toRealOrderId(orderNo);
	}

	/**
	 * Sets the table's status and printed flag on the server; table XX is not written.
	 */
	public static void updateTableStatus(String tableNo, String status, String printed) throws ServiceException {
		// The status and printed values go through as given, with no check here.
		DbService.updateTableStatus(tableNo, status, printed);
	}
}
