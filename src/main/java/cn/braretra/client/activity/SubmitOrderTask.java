/*
 * Sends the sauce changes of every checked order in the background, then clears all checks and
 * refreshes the list. Each checked order gets its total recomputed and its sauce texts rebuilt and
 * saved to the local order database. When autoConnectServer is on, its server add-sauce rows are
 * deleted before the station sends the sauces to the kitchen.
 */
package cn.braretra.client.activity;

import android.os.AsyncTask;

import cn.braretra.client.dao.OrderDao;
import cn.braretra.client.model.Order;
import cn.braretra.client.service.AppSettings;
import cn.braretra.client.service.PosManager;
import cn.braretra.util.StringUtil;

import java.util.List;

class SubmitOrderTask extends AsyncTask {


	final StationActivity station;

	SubmitOrderTask(StationActivity station) {
		this.station = station;
	}


	/**
	 * 发送已勾选的菜项
	 */
	protected Order submitOrders(String...params) {
		String result = params[0];
		if (!StringUtil.isBlank(result)) result = result + ",";
		try {
			for (Order order : station.orders) {
				if (order.isChecked()) {
					// 重新计算总价
					order.setTotalPrice(StringUtil.multiplyPrecise(new Double(order.getAllPrice()), new Double(order.getQuantity()))); 
					if (order.hasSauceList()) {
						PosManager.getOrderText(order);
					}
					order.rebuildSauceTexts();
					station.orderDbHelper.updateAddSauce(order.getOrderId(), station.tabId, order.getGuid(), order.getSauceText(), order.getSauceTextTwo(), order.getAllPrice()+"");
					if (AppSettings.autoConnectServer) {
						OrderDao.deleteAddsauce(order.getGuid());
						station.sendKitchenSauces(order);
					}
				}
			}
			// The result is the first order in the list, not necessarily a checked one. An empty
			// list throws here and yields null.
			return station.orders.get(0);
		}
		catch(Exception e) {
			e.printStackTrace();
			return null;
		}
	}


	protected void onSubmitted(Order result)  {
		// Checks are cleared even when the submit failed, so a retry must check the lines again.
		for (Order order : station.orders) {
			order.setChecked(false);
		}
		if (result != null) {
			station.updateOrderInList(result);
		}
	}
	
	@Override
	protected Object doInBackground(Object... params) {
		return submitOrders((String[]) params);
	}
	
	@Override
	protected void onPostExecute(Object object) {
		onSubmitted((Order)object);
	}

}
