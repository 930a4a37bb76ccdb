/*
 * Loads an order by the key passed as the first task parameter, attaches the customer found
 * through the order's source, and then fills the edit activity with it on the UI thread.
 * Afterwards the activity picks a delivery type, and only then is the order-type listener attached
 * to the radio group.
 */
package cn.braretra.client.activity;

import android.os.AsyncTask;

import cn.braretra.client.dao.OrderDao;
import cn.braretra.client.model.Bill;
import cn.braretra.client.model.Customer;
import cn.braretra.client.model.Order;
import cn.braretra.exception.ServiceException;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取订单信息
 * 
 */
class OrderLoadTask extends AsyncTask<String, Void, Order> {

	final EditDeliveryActivity activity;

	List<Order> orders = new ArrayList<Order>();

	OrderLoadTask(EditDeliveryActivity activity) {
		this.activity = activity;
	}

	protected Order loadOrder(String... params) {

		Order order = null;
		try {
			// 1.获取订单
			orders = OrderDao.findOrders(params[0]);
			if (orders.size() > 0) {
				Bill bill = new Bill();
				// The lookup bill carries just the order source as its pay channel, so customers
				// are matched on that value alone.
				bill.setPayChannel(orders.get(0).getOrderSource());
				// 2.获取客户
				List<Customer> customers = OrderDao.findCustomers(bill);
				order = orders.get(0);
				if (customers.size() > 0) {
					// Only the first matching customer is attached; with none, the order keeps
					// whatever menuRef it had.
					order.setMenuRef(customers.get(0));
				}
				return order;
			}
		} catch (ServiceException e) {
			e.printStackTrace();
		}
		// No match or a service error both produce an empty Order, so onOrderLoaded never receives
		// null.
		return new Order();
	}

	protected void onOrderLoaded(Order result) {
		activity.loadOrder(result);
		// A current bill without a delivery number defaults to DELIVERY.
		if(EditDeliveryActivity.currentBill.getDeliveryNo() == null){
			activity.deliveryType = "DELIVERY";
		}
		activity.autoSelectDeliveryType();
		activity.deliveryTypeGroup
				.setOnCheckedChangeListener(new OrderTypeCheckListener(this));
	}

	@Override
	protected Order doInBackground(String... params) {
		return loadOrder(params);
	}

	@Override
	protected void onPostExecute(Order result) {
		onOrderLoaded(result);
	}
}
