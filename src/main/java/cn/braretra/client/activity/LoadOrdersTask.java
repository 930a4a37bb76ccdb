/*
 * Loads the order lines for a table or takeaway order and decides whether to show them here or
 * hand off to StationActivity. The background step may look up the table's order id and then
 * fetches its orders; when nothing is found it resets currentOrderId and the order list. The UI
 * step shows the result when orders came back for a dine-in table. Otherwise it starts
 * StationActivity with request code 77 and passes the table context as extras.
 */
package cn.braretra.client.activity;

import android.content.Intent;
import android.os.AsyncTask;

import cn.braretra.client.dao.OrderDao;
import cn.braretra.client.model.Order;
import cn.braretra.client.service.DbService;
import cn.braretra.client.service.PosManager;
import cn.braretra.client.waitab610.R;
import cn.braretra.exception.ServiceException;
import cn.braretra.util.Log2;
import cn.braretra.util.StringUtil;
import cn.braretra.util.ToastUtil;

import java.util.List;

class LoadOrdersTask extends AsyncTask<String, String, List<Order>> {

        StationActivity2 activity;

        LoadOrdersTask(StationActivity2 activity) {
            this.activity = activity;
        }

        @Override
        protected List<Order> doInBackground(String... params) {
            List<Order> orders = null;
            try {
            	// params[0] is the known order id. When it is empty for a dine-in table, params[1]
            	// and params[2] go to getTableOrderId to find the id.
            	if (!activity.takeaway && "".equals(params[0])) {
                    activity.currentOrderId = DbService.getTableOrderId(params[1], params[2]);
                }
                if(!StringUtil.isBlank(activity.currentOrderId)) {
                    orders = OrderDao.getOrders(activity.currentOrderId);
                }
                // A null or empty result clears currentOrderId, and the blank id in turn empties
                // activity.orders. This clearing runs on the background thread.
                if(orders==null || orders.size()<1){
                    activity.currentOrderId = "";
                }

                if (StringUtil.isBlank(activity.currentOrderId)) {
                    activity.orders.clear();
                }
            } catch (ServiceException se) {
                se.printStackTrace();
                orders = null;
            }

            return orders;
        }

        @Override
        protected void onPostExecute(List<Order> orders) {

            Log2.warn("Station", " orderlist result    :" + orders);
            // A non-null but empty list for a dine-in table still takes this branch. Only a null
            // result, from nothing found or a failure, or a takeaway order leads to the hand-off.
            // When the network is reported offline, the loaded list is dropped and only an error
            // toast appears.
            if (orders != null && !activity.takeaway) {
                activity.dismissDialog();
                if (!PosManager.isNetworkOnline()) {
                    ToastUtil.showFailure(activity.getApplicationContext(), R.string.msg_network_err_please_try_again);
                } else {
                    activity.setOrders(orders);
                    // sequence takes the sort id of the last line in the list, not the largest
                    // one: lines with sort ids 3 and 1 give 1.
                    if (activity.orders.size() > 0) activity.sequence = activity.orders.get(activity.orders.size() - 1).getSortId();
                }


            } else {
                // new table
                activity.dismissDialog();
                Intent cashierIntent = new Intent(activity, StationActivity.class);
                cashierIntent.putExtra("tabid", activity.tabId);
                cashierIntent.putExtra("floorId", activity.floorId);
                cashierIntent.putExtra("takeaway", activity.takeaway);
                cashierIntent.putExtra("tabcontrol", StationActivity2.tableControl);
                cashierIntent.putExtra("tabStatus", activity.tabStatus);
                cashierIntent.putExtra("ordtype", activity.orderType);
                cashierIntent.putExtra("currOrderId", activity.currentOrderId);

                // The current order list is stored with PosManager under this floor and table
                // before StationActivity starts.
                PosManager.putTableList(activity.floorId, activity.tabId, activity.orders);
                activity.startActivityForResult(cashierIntent, 77);
            }

        }
    }
