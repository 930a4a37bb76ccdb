/*
 * Resolves an order id to its real order id on a worker thread, then continues the check-out on
 * the StationActivity2. If the lookup returns a value, the activity's checkNo and currentOrderId
 * take it, and the tab id picks the next step. Tab "XX" or an empty tab hands the activity's
 * part-fired orders to a CancelOrdersTask. Any other tab calls printCheck. A null lookup shows a
 * failure toast and sends the activity back.
 */
package cn.braretra.client.activity;

import android.os.AsyncTask;
import android.os.Bundle;

import cn.braretra.client.model.Order;
import cn.braretra.client.waitab610.R;
import cn.braretra.client.service.DbService;
import cn.braretra.exception.ServiceException;
import cn.braretra.util.Log2;
import cn.braretra.util.ToastUtil;

import java.util.List;

class CheckBillTask extends AsyncTask<String, Void, String>
{
    CheckBillTask(StationActivity2 activity) {
        this.activity = activity;
    }

    @Override
    protected String doInBackground(String... params) {
        String realOrderId = null;
        try {
            // A ServiceException is swallowed, so realOrderId stays null and onPostExecute handles
            // it the same as a lookup that found nothing. params[0] must be supplied, or the array
            // access throws.
            realOrderId = DbService.toRealOrderId(params[0]);
        } catch (ServiceException e) {
        }
        return realOrderId;
    }

    @Override
    protected void onPostExecute(String realOrderId) {
        if (realOrderId!=null) {
            // Both ids are stored on the activity before the branch below runs, so either
            // follow-up step finds the resolved id there.
            activity.checkNo = realOrderId;
            activity.currentOrderId = realOrderId;
            Log2.warn("Station", " realOrderId:" + realOrderId);
            Bundle dialogContent = new Bundle();
            String answer = activity.getString(R.string.title_sure_to_check_bill, Double.valueOf(activity.totalDue));
            dialogContent.putString("message", answer);
            // Comparing from the literal side means a null tabId does not throw; it falls through
            // to printCheck.
            if ("XX".equalsIgnoreCase(activity.tabId)||"".equalsIgnoreCase(activity.tabId)) {
                List<Order> orderList = activity.getPartFireOrders();
                CancelOrdersTask cancelOrdersTask = new CancelOrdersTask(activity);
                cancelOrdersTask.execute(orderList);
            } else {
                activity.printCheck();
            }
        } else {
            ToastUtil.showFailure(activity.getApplicationContext(), R.string.msg_check_expired_please_exit);
            activity.goBack();
        }
    }
    final StationActivity2 activity;
}
