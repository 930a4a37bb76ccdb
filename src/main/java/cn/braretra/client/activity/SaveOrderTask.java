/*
 * Writes the first given order's quantity and total price to the server in the background. The
 * task has no onPostExecute step.
 */
package cn.braretra.client.activity;

import android.os.AsyncTask;

import cn.braretra.client.model.Order;
import cn.braretra.client.service.DbService;
import cn.braretra.exception.ServiceException;

class SaveOrderTask extends AsyncTask {
	
	final StationActivity station;
	
	SaveOrderTask(StationActivity station) {
		this.station = station;
	}

	/**
	 * 更新第一个菜项的数量和总价到服务端
	 */
	protected Order saveOrder(Order...orders) {
		Order order = orders[0];
		try {
			// The quantity comes from station.editQuantity, not from the order. A ServiceException
			// is only printed, and the order is still returned.
			DbService.updateMenuQtyAndPrice(order.getGuid(), order.getMenuGuid(), order.getOrderId(), station.editQuantity, order.getTotalPrice());
		} catch (ServiceException e) {
			e.printStackTrace();
		}
		return order;
	}
	
	@Override
	protected Object doInBackground(Object... params) {
		return saveOrder((Order[]) params);
	}
	
}
