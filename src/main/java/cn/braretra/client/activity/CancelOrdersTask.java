/*
 * Fires the current order to the server off the UI thread, then applies the result on
 * StationActivity2. doInBackground casts its arguments to a List array and calls cancelOrders.
 * When partialFire is set, cancelOrders fires only the given orders; otherwise it fires the whole
 * order for the bill's site code. onPostExecute dismisses the dialog, clears uploadPending, and
 * then either marks orders sent or shows a network error toast.
 */
package cn.braretra.client.activity;

import android.os.AsyncTask;

import cn.braretra.client.model.Order;
import cn.braretra.client.service.DbService;
import cn.braretra.client.waitab610.R;
import cn.braretra.exception.ServiceException;
import cn.braretra.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

class CancelOrdersTask extends AsyncTask {

	final StationActivity2 activity;

	CancelOrdersTask(StationActivity2 activity) {
		this.activity = activity;
	}

	/**
	 * Returns false only when DbService throws ServiceException. params[0] is read only in the
	 * partial branch, so a whole-order fire can be executed with no arguments.
	 */
	protected Boolean cancelOrders(List...params) {
		try {
			if (activity.partialFire) {
				List<Order> o = params[0];
				List<String> keys = new ArrayList<String>();
				// The pre-sized array lets toArray fill it in place, with one GUID per order in
				// list order.
				String[] array = new String[o.size()];
				for (Order order : o) {
					keys.add(order.getGuid());
				}
				DbService.fireOrderDataArray(activity.tabId, activity.currentOrderId, keys.toArray(array));
			} else {
				DbService.fireOrderData(activity.tabId, activity.currentOrderId, activity.bill.getSiteCode());
			}
			return true;
		}
		catch(ServiceException e) {
			return false;
		}
	}

	protected void onOrdersCancelled(Boolean result)  {
		activity.dismissDialog();
		activity.uploadPending = false;
		if (!result) {
			ToastUtil.showFailure(activity.getApplicationContext(), R.string.msg_network_err_please_try_again);
		} else {
			if (activity.partialFire) {
				activity.markPartSent();
				// partialFire is reset only after a successful partial send, so a failed send
				// keeps partial mode for the next attempt.
				activity.partialFire = false;
			} else {
				activity.markAllSent();
			}
		}
	}
	
	@Override
	protected Object doInBackground(Object... params) {
		return cancelOrders((List[]) params);
	}

	@Override
	protected void onPostExecute(Object object) {
		onOrdersCancelled((Boolean)object);
	}

}
