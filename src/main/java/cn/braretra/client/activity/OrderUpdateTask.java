/*
 * Pushes one edited order line to the server in the background, then updates the station's list.
 * updateOrder first saves a changed quantity or price through OrderDao. If a sync is requested, it
 * then sends the change through DbService. Fired or kitchen-printed lines also get an extra print
 * carrying the cancel reason and quantity, plus a setTypeTmpSauce record, before the main order
 * update. A line with quantity zero or less is cancelled instead of updated. A returned Order
 * replaces its entry in the list, and a null result shows a network error toast.
 */
package cn.braretra.client.activity;

import android.os.AsyncTask;

import cn.braretra.client.dao.OrderDao;
import cn.braretra.client.model.Order;
import cn.braretra.client.service.DbService;
import cn.braretra.client.service.OrderChange;
import cn.braretra.client.waitab610.R;
import cn.braretra.exception.ServiceException;
import cn.braretra.util.Log2;
import cn.braretra.util.StringUtil;
import cn.braretra.util.ToastUtil;

class OrderUpdateTask extends AsyncTask {
	
	final StationActivity station;
	
	OrderUpdateTask(StationActivity station) {
		this.station = station;
	}

	/**
	 * 发送菜项到服务端
	 * @param 入参 OrderChange
	 * @return Order
	 */
	protected Order updateOrder(OrderChange...params) {
		// Only params[0] is read, and its flags decide which server calls run.
		OrderChange orderChange = params[0];
		Order order = orderChange.order;
		try {
			// 服务端更新价格和张数
			if (order.isNotCheckedOut() && (orderChange.quantityChanged || orderChange.priceChanged)) {
				// Both conditions must hold for this write: a checked-out line skips it, and so
				// does an unchanged quantity and price.
				OrderDao.updateMenuQtyAndPrice(
						order.getGuid(), order.getMenuGuid(), order.getOrderId(), order.getQuantity(), order.getAllPrice(),
						order.getTotalPrice(), 0, order.getSauceAmount(), order.getPrintCount());
			}

			if (orderChange.syncRequested) {
				if ((order.isFired() || order.isKitPrint())) {

					if (order.isNotCheckedOut()) {

						// The extra print needs at least one remaining unit. For example, a
						// quantity of 0.5 or 0 skips it, while the sauce record below is still
						// written.
						if (order.getQuantity() >=1) {
							DbService.printExtOrder(order.getOrderId(), orderChange.cancelReason, orderChange.cancelQuantity, order.getGuid());
						}

                        // The dish text is the name alone, unless a non-blank description differs
                        // from the name; then it is name, newline, description. The cancel
                        // quantity is sent as text.
                        DbService.setTypeTmpSauce(station.tabId, order.getOrderId(), order.getGuid(),
                                StringUtil.pickString(StringUtil.isNotBlank(order.getDishDesc())
                                        && !order.getDishName().equals(order.getDishDesc()),
                                        order.getDishName() + "\n" + order.getDishDesc(), order.getDishName()),
                                orderChange.cancelQuantity+"", order.getLocationName(), orderChange.cancelNote);

						// 服务端更新主单价格和张数
						if (order.getQuantity() > 0) {
							// This branch and the one below follow the same rule: a positive
							// quantity updates the line, and zero or less cancels it.
							DbService.updateMenuQtyAndPrice(order.getGuid(), order.getMenuGuid(), order.getOrderId(),
									order.getQuantity(), order.getAllPrice());
						} else {
							DbService.cancelChoiceMenu(order.getOrderId(), order.getGuid());
						}

					}
				} else {
					if (order.isNotCheckedOut()) {
						// 服务端更新主单价格, 张数到订单
						if (order.getQuantity() > 0) {
							DbService.updateMenuQtyAndPrice(
									order.getGuid(), order.getMenuGuid(), order.getOrderId(),
									order.getQuantity(), order.getAllPrice());
						} else {
							DbService.cancelChoiceMenu(order.getOrderId(), order.getGuid());
						}
					}
				}
			}
			// Returns the same Order object it was given, so the caller sees the local edits made
			// before the task ran.
			return order;
		} catch (ServiceException e) {
			// Only ServiceException is mapped to null; other exceptions are not caught here.
			return null;
		}
	}

	protected void onOrderUpdated(Order result)  {
		Log2.info("Station", "returned result:"+result);
		if (result != null) {
			station.updateOrderInList(result); 
		} else {
			ToastUtil.showFailure(station.getApplicationContext(), R.string.msg_network_err_please_try_again);
		}
	}
	
	@Override
	protected Object doInBackground(Object... params) {
		return updateOrder((OrderChange[]) params);
	}

	@Override
	protected void onPostExecute(Object object) {
		onOrderUpdated((Order)object);
	}
	
	
}
