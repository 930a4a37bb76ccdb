/*
 * Saves one order's sauce texts and price through the activity's checkDb off the UI thread. When
 * auto-connect is on, it first deletes the order's add-sauce records through OrderDao and prints
 * its kitchen tickets. A successful run refreshes the activity with that order.
 */
package cn.braretra.client.activity;

import android.os.AsyncTask;

import cn.braretra.client.dao.OrderDao;
import cn.braretra.client.model.Order;
import cn.braretra.client.service.AppSettings;

class FireOrderTask extends AsyncTask<Order, String, Order> {

        StationActivity2 activity;

        FireOrderTask(StationActivity2 activity) {
            this.activity = activity;
        }


        protected Order doInBackground(Order... orders) {

            Order order = orders[0];
            try {
                if (AppSettings.autoConnectServer) {
                    OrderDao.deleteAddsauce(order.getGuid());
                    activity.printKitchenTickets(order);

                    activity.checkDb.updateAddSauce(order.getOrderId(), activity.tabId, order.getGuid(), order.getSauceText(), order.getSauceTextTwo(), order.getAllPrice() + "");


                } else {
                    activity.checkDb.updateAddSauce(order.getOrderId(), activity.tabId, order.getGuid(), order.getSauceText(), order.getSauceTextTwo(), order.getAllPrice() + "");
                }
            } catch (Exception se) {
                se.printStackTrace();
                // Any exception, runtime ones included, turns the result into null, so
                // onPostExecute skips the refresh and no error is shown.
                order = null;
            }
            return order;
        }

        protected void onPostExecute(Order order) {
            if (order != null) {
                activity.refreshAfterChange(order);
            }
        }
    }
