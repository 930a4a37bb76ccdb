/*
 * Calls markKitPrinted through OrderDao for order lines off the UI thread, then updates the table
 * status from the activity's void-order count. params[0] is the order id, params[1] the item id
 * and params[2] the mode. "ONE" marks only the selected order; any other value marks every checked
 * and fired order. Each marked order gets a V appended to its kitchen print flag, which
 * OrderListAdapter2 draws as struck through. Afterwards huacaiAvailable is set again and, on
 * success, the list is redrawn and the selection cleared.
 */
package cn.braretra.client.activity;

import android.os.AsyncTask;

import cn.braretra.client.dao.OrderDao;
import cn.braretra.client.dao.TableDao;
import cn.braretra.client.model.Order;
import cn.braretra.client.service.AppSettings;
import cn.braretra.client.service.PosManager;

class ServeOrdersTask extends AsyncTask<String, Void, Boolean> {

        StationActivity2 activity;

        ServeOrdersTask(StationActivity2 activity) {
            this.activity = activity;
        }

        @Override
        protected Boolean doInBackground(String... params) {

            Boolean checkOk = true;

            try {

                if (AppSettings.autoConnectServer) {
                    if (params[2].equals("ONE")) {
                        String orderId =  params[0] ;
                        String itemId =  params[1];
                        OrderDao.markKitPrinted(orderId, itemId);
                        // In ONE mode, the local order is found by selectedOrder.lineNo, so that
                        // index must still point at the same line in activity.orders.
                        String kitPrintFlag = activity.orders.get(activity.selectedOrder.lineNo).getKitPrintFlag();
                        activity.orders.get(activity.selectedOrder.lineNo).setKitPrintFlag(kitPrintFlag + "V");
                    } else {
                        for (Order order : activity.orders) {
                            if (order.isChecked() && order.isFired()) {
                                String orderId =  params[0] ;
                                String itemId =  order.getGuid();
                                OrderDao.markKitPrinted(orderId, itemId);
                                String kitPrintFlag = order.getKitPrintFlag();
                                order.setKitPrintFlag(kitPrintFlag + "V");
                            }
                        }
                    }
                    // countVoidOrders is called again for the second test. A count of 2 sets
                    // SERVE_END and a count of 1 sets SERVE_FIRST, on both the table and
                    // PosManager's note. Any other count leaves the status unchanged.
                    if (activity.countVoidOrders() == 2) {
                        TableDao.setTableStatus(activity.tabId, "SERVE_END");
                        PosManager.setTableNote(activity.floorId, activity.tabId, "SERVE_END");
                    } else if (activity.countVoidOrders() == 1) {
                        TableDao.setTableStatus(activity.tabId, "SERVE_FIRST");
                        PosManager.setTableNote(activity.floorId, activity.tabId, "SERVE_FIRST");
                    }
                }
            } catch (Exception se) {
                // Any exception makes the result false. Flags already appended before it stay on
                // the local orders.
                se.printStackTrace();
                checkOk = false;
            }
            return checkOk;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            activity.huacaiAvailable = true;
            if (result) {
                ((OrderListAdapter2) activity.orderListView.getAdapter()).notifyDataSetChanged();

                activity.clearSelection();
            }

        }
    }
