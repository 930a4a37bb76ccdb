/*
 * Sends the current table's whole order in the background with the bill's site code. Success marks
 * every line sent; a ServiceException shows a network error toast. No dialog is dismissed here.
 */
package cn.braretra.client.activity;

import android.os.AsyncTask;

import cn.braretra.client.service.DbService;
import cn.braretra.client.waitab610.R;
import cn.braretra.exception.ServiceException;
import cn.braretra.util.ToastUtil;

class StationSendHeaderTask extends
		AsyncTask<Void, Void, Boolean> {
	final
	StationActivity activity;

	StationSendHeaderTask(
			final StationActivity activity) {
		this.activity = activity;
	}

	@Override
	protected Boolean doInBackground(Void... args) {
		try {
			DbService.fireOrderData(activity.tabId, activity.currOrderId,
					activity.bill.getSiteCode());
		} catch (ServiceException e) {
			e.printStackTrace();
			return false;
		}

		return true;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		if (!result) {
			ToastUtil.showFailure(activity.getApplicationContext(),
					R.string.msg_network_err_please_try_again);
		} else {
			activity.markAllSent();
		}
	}

}
