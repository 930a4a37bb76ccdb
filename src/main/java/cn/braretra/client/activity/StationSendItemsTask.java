/*
 * Sends order lines in the background: either only the lines passed in, or the whole order.
 * Afterwards it closes the dialog, clears isSending and marks lines sent on success.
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

class StationSendItemsTask extends
		AsyncTask<List, Void, Boolean> {
	final
	StationActivity activity;

	StationSendItemsTask(
			final StationActivity activity) {
		this.activity = activity;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected Boolean doInBackground(List... args) {
		try {
			if (activity.sendSelectedOnly) {
				// In selected-only mode, args[0] must be a list of Order, and their guids go out
				// as one array. That array is sized to the list, so toArray fills it in place.
				List<Order> orders = args[0];
				List<String> guids = new ArrayList<String>();
				String[] sa = new String[orders.size()];
				for (Order order : orders) {
					guids.add(order.getGuid());
				}

				DbService.fireOrderDataArray(activity.tabId,
						activity.currOrderId,
						guids.toArray(sa));
			} else {
				DbService.fireOrderData(activity.tabId,
						activity.currOrderId, activity.bill.getSiteCode());
			}
		} catch (ServiceException e) {
			return false;
		}

		return true;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		activity.dismissDialog();
		activity.isSending = false;

		if (!result) {
			ToastUtil.showFailure(activity.getApplicationContext(),
					R.string.msg_network_err_please_try_again);
		} else {
			// sendSelectedOnly is cleared only after a successful partial send; after a failure it
			// stays set.
			if (activity.sendSelectedOnly) {
				activity.markPartSent();

				activity.sendSelectedOnly = false;
			} else {
				activity.markAllSent();
			}
		}
	}

}
