/*
 * Saves an order line's sauce texts and price in the background, then replaces that line in the
 * activity's list.
 */
package cn.braretra.client.activity;

import android.os.AsyncTask;

import cn.braretra.client.dao.OrderDao;
import cn.braretra.client.model.Order;
import cn.braretra.client.service.AppSettings;

class StationSaveOrderTask extends AsyncTask<Order, Void, Order> {
	final
	StationActivity activity;

	StationSaveOrderTask(
			final StationActivity activity) {
		this.activity = activity;
	}

	@Override
	protected Order doInBackground(Order... args) {
		Order order = args[0];
		try {
			// When connected, the add-sauce rows for the line's guid are deleted and the sauces
			// are sent to the kitchen before the local update. Offline, only the local row
			// changes.
			if (AppSettings.autoConnectServer) {
				OrderDao.deleteAddsauce(order.getGuid());
				activity.sendKitchenSauces(order);
				activity.orderDbHelper.updateAddSauce(
						order.getOrderId(), activity.tabId,
						order.getGuid(), order.getSauceText(),
						order.getSauceTextTwo(),
						String.valueOf(order.getAllPrice()));

			} else {
				activity.orderDbHelper.updateAddSauce(
						order.getOrderId(), activity.tabId,
						order.getGuid(), order.getSauceText(),
						order.getSauceTextTwo(),
						String.valueOf(order.getAllPrice()));
			}
		} catch (Exception e) {
			// Any exception, not only service errors, returns null, so onPostExecute leaves the
			// list unchanged.
			e.printStackTrace();
			return null;
		}

		return order;
	}

	@Override
	protected void onPostExecute(Order result) {
		if (result != null) {
			activity.updateOrderInList(result);
		}
	}

}
