/*
 * Checks a table in off the UI thread. It resolves the current order id to the real one, records
 * the order round from the order's payment location, sends the order data and prints the table
 * check. It then closes the dialog and either goes back or shows a network error.
 */
package cn.braretra.client.activity;

import android.os.AsyncTask;

import cn.braretra.client.model.GeoPoint;
import cn.braretra.client.service.DbService;
import cn.braretra.client.waitab610.R;
import cn.braretra.exception.ServiceException;
import cn.braretra.util.Log2;
import cn.braretra.util.ToastUtil;

class StationCheckInTask extends
		AsyncTask<String, Void, Boolean> {
	final
	StationActivity activity;

	StationCheckInTask(
			final StationActivity activity) {
		this.activity = activity;
	}

	@Override
	protected Boolean doInBackground(String... args) {
		Log2.warn("Station", "before checking in asyncTask ...");
		try {
			// Both ids are overwritten before the remote calls, so they stay replaced even if a
			// later step fails.
			activity.realOrderId = DbService.toRealOrderId(activity.currOrderId);
			activity.currOrderId = activity.realOrderId;
			GeoPoint point = DbService.getOrderNeedPayInfo(activity.realOrderId);
			DbService.setOrderRound(activity.realOrderId,
					point.latitude, point.longitude);
			DbService.fireOrderData(activity.tabId,
					activity.currOrderId, activity.bill.getSiteCode());

			DbService
					.printTableCheck(activity.realOrderId, activity.tabId);
		} catch (ServiceException e) {
			// A ServiceException at any step yields false; steps already done are not undone here.
			return false;
		}

		return true;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		activity.dismissDialog();

		if (result) {
			activity.goBack();
		} else {
			ToastUtil.showFailure(activity.getApplicationContext(),
					R.string.msg_network_err_please_try_again);
		}
	}

}
