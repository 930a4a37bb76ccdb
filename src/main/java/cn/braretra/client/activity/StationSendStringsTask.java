/*
 * Sends the given strings as one array for the current table and order in the background. Success
 * marks part of the order sent; a ServiceException shows a network error.
 */
package cn.braretra.client.activity;

import android.os.AsyncTask;

import cn.braretra.client.service.DbService;
import cn.braretra.client.waitab610.R;
import cn.braretra.exception.ServiceException;
import cn.braretra.util.ToastUtil;

class StationSendStringsTask extends
		AsyncTask<String, Void, Boolean> {
	final
	StationActivity activity;

	StationSendStringsTask(
			final StationActivity activity) {
		this.activity = activity;
	}

	@Override
	protected Boolean doInBackground(String... args) {
		try {
			// args is passed on unchanged, so calling execute with no arguments sends an empty
			// array.
			DbService.fireOrderDataArray(activity.tabId,
					activity.currOrderId, args);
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
			activity.markPartSent();
		}
	}

}
