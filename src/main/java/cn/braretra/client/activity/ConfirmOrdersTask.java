/*
 * Fires the whole current order for the bill's site code on a background thread. On the UI thread
 * it then marks every order sent, or shows a network error toast on failure.
 */
package cn.braretra.client.activity;

import android.os.AsyncTask;

import cn.braretra.client.service.DbService;
import cn.braretra.client.waitab610.R;
import cn.braretra.exception.ServiceException;
import cn.braretra.util.ToastUtil;

class ConfirmOrdersTask extends AsyncTask {
	
	final StationActivity2 activity;
	
	ConfirmOrdersTask(StationActivity2 activity) {
		this.activity = activity;
	}

	/**
	 * Any arguments are ignored, and doInBackground passes none. Only ServiceException is turned
	 * into false.
	 */
	protected Boolean confirmOrders(Void...params) {
		try {
			DbService.fireOrderData(activity.tabId, activity.currentOrderId, activity.bill.getSiteCode());
			return true;
		}
		catch(ServiceException e) {
			e.printStackTrace();
			return false;
		}
	}

	protected void onOrdersConfirmed(Boolean result)  {
		if (!result) {
			ToastUtil.showFailure(activity.getApplicationContext(), R.string.msg_network_err_please_try_again);
		} else {
			activity.markAllSent();
		}
	}

	@Override
	protected Object doInBackground(Object... params) {
		return confirmOrders();
	}
	
	@Override
	protected void onPostExecute(Object object) {
		onOrdersConfirmed((Boolean)object);
	}

}
