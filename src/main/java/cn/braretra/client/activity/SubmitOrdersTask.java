/*
 * Sends every checked order line off the UI thread. For each one it sets the total from the price
 * and quantity, rebuilds the sauce texts, and saves them through checkDb. When auto-connect is on,
 * it also deletes the line's add-sauce records and prints its kitchen tickets. Afterwards all
 * lines are unchecked, the selection is cleared, and the activity is refreshed with the first
 * order.
 */
package cn.braretra.client.activity;

import android.os.AsyncTask;

import cn.braretra.client.dao.OrderDao;
import cn.braretra.client.model.Order;
import cn.braretra.client.service.AppSettings;
import cn.braretra.client.service.PosManager;
import cn.braretra.util.StringUtil;

class SubmitOrdersTask extends AsyncTask<String, String, Order> {

        StationActivity2 activity;

        SubmitOrdersTask(StationActivity2 activity) {
            this.activity = activity;
        }

        @Override
        protected Order doInBackground(String... params) {
            Order x = null;
            String printer = params[0];
            if (!StringUtil.isBlank(printer))printer += ",";
            try {
                for (Order order : activity.orders) {
                    if (order.isChecked()) {
                        order.setTotalPrice(StringUtil.multiplyPrecise(order.getAllPrice(), order.getQuantity()));
                        if (order.hasSauceList()) {
                            // getOrderText is called for orders with a sauce list before
                            // rebuildSauceTexts, and its return value is dropped.
                            PosManager.getOrderText(order);
                        }
                        order.rebuildSauceTexts();
                        activity.checkDb.updateAddSauce(order.getOrderId(), activity.tabId, order.getGuid(), order.getSauceText(), order.getSauceTextTwo(), order.getAllPrice() + "");
                        if (AppSettings.autoConnectServer) {
                            OrderDao.deleteAddsauce(order.getGuid());
                            activity.printKitchenTickets(order);
                        }

                    }
                }

                // The first order is returned as the refresh target. An empty list throws here and
                // is caught, giving null, so no refresh follows.
                x = activity.orders.get(0);
            } catch (Exception se) {
                se.printStackTrace();
                x = null;
            }
            return x;
        }


        protected void onPostExecute(Order x) {
            // Checks are cleared even when the background step failed.
            for (Order order : activity.orders) {
                order.setChecked(false);
            }
            activity.clearSelection();
            if (x != null) activity.refreshAfterChange(x);
        }
    }
