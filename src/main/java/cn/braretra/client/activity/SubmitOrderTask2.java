/*
 * Submits one order change for StationActivity2 on a worker thread and reports the outcome on the
 * UI thread. A new or updated order that is not checked out is saved through OrderDao first. When
 * the change is marked to fire, fired or kitchen-printed orders are printed and sent to the
 * kitchen, and any not-checked-out order then has its server line updated or cancelled by
 * quantity. The order comes back on success and null after a ServiceException, so the activity
 * either refreshes or shows a network-error toast.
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

class SubmitOrderTask2 extends AsyncTask<OrderChange, Void, Order>
{
    SubmitOrderTask2(StationActivity2 activity) {
        this.activity = activity;
    }

    @Override
    protected Order doInBackground(OrderChange... params) {
        // Only params[0] is handled.
        OrderChange orderChange = params[0];
        Order order = orderChange.order;
        Order dbOrder = null;
        try {
            // The edit price is sent as 0 here, whereas ProcessOrdersTask parses the order's own
            // edit price.
            if ( order.isNotCheckedOut() && (orderChange.isUpdate || orderChange.isNew)) {
                // Save to local database.
                OrderDao.updateMenuQtyAndPrice(order.getGuid(), order.getMenuGuid(),
                        order.getOrderId(), order.getQuantity(), order.getAllPrice(), order.getTotalPrice(),
                        0, order.getSauceAmount(), order.getPrintCount());
            }

            // Without isFire the method stops after the local save and still returns the order as
            // a success.
            if (orderChange.isFire) {
                if (order.isFired() || order.isKitPrint()) {
                    if (order.isNotCheckedOut()) {
                        // Unlike ProcessOrdersTask, the extra-order print comes before the kitchen
                        // message, and it runs for quantities of 1 or more.
                        if (order.getQuantity() >= 1) {
                            DbService.printExtOrder(order.getOrderId(), orderChange.tableNo, orderChange.printText,
                                    order.getGuid());
                        }
                        // Send cancellation item to kitchen.
                        DbService.setTypeTmpSauce(activity.tabId,
                                order.getOrderId(), order.getGuid(),
                                StringUtil.pickString(StringUtil.isNotBlank(order.getDishDesc())
                                        && !order.getDishName().equals(order.getDishDesc()),
                                        order.getDishName() + "\n" + order.getDishDesc(), order.getDishName()),
                                orderChange.printText + "", order.getLocationName(), orderChange.printerTag);
                        // Example: quantity 2 updates the server line with getAllPrice, while
                        // quantity 0 cancels the menu choice.
                        if (order.getQuantity() > 0)
                            DbService.updateMenuQtyAndPrice(order.getGuid(), order.getMenuGuid(),
                                    order.getOrderId(), order.getQuantity(), order.getAllPrice());
                        else DbService.cancelChoiceMenu(order.getOrderId(), order.getGuid());
                    }
                } else {
                    if (order.isNotCheckedOut()) {
                        if (order.getQuantity() > 0)
                            DbService.updateMenuQtyAndPrice(order.getGuid(), order.getMenuGuid(),
                                    order.getOrderId(), order.getQuantity(), order.getAllPrice());
                        else DbService.cancelChoiceMenu(order.getOrderId(), order.getGuid());
                    }
                }
            }
            // Reached only when no ServiceException occurred. Other runtime exceptions are not
            // caught here and propagate out of doInBackground.
            dbOrder = order;
        } catch (ServiceException e) {
        }
        return dbOrder;
    }

    @Override
    protected void onPostExecute(Order order) {
        Log2.info("Station", "returned result:" + order);
        // null means a ServiceException interrupted the submit, so the user is asked to try again.
        if (order != null) {
            activity.refreshAfterChange(order);
        } else {
            ToastUtil.showFailure(activity.getApplicationContext(), R.string.msg_network_err_please_try_again);
        }
    }
    final StationActivity2 activity;
}
