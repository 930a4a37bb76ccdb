/*
 * Sends one order's server quantity-and-price update on a worker thread, passing the activity's
 * guestCount in the quantity position along with the order's total price. A ServiceException is
 * only printed. With no onPostExecute, the returned order is not used.
 */
package cn.braretra.client.activity;

import android.os.AsyncTask;

import cn.braretra.client.model.Order;
import cn.braretra.client.service.DbService;
import cn.braretra.exception.ServiceException;

class SaveOrderTask2 extends AsyncTask<Order, Void, Order>
{
    SaveOrderTask2(StationActivity2 activity) {
        this.activity = activity;
    }

    @Override
    protected Order doInBackground(Order... params) {
        Order order = params[0];
        try {
            DbService.updateMenuQtyAndPrice(order.getGuid(), order.getMenuGuid(),
                    order.getOrderId(), activity.guestCount, order.getTotalPrice());
        } catch (ServiceException e) {
            e.printStackTrace();
        }
        return order;
    }
    final StationActivity2 activity;
}
