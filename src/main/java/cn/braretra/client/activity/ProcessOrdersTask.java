/*
 * Applies a batch of order changes for StationActivity2 on a worker thread while a wait dialog is
 * shown. A not-checked-out order flagged as update, new or cancel is first saved to the local
 * check database. With AppSettings.autoConnectServer on, that save also queues a server update.
 * Fired or kitchen-printed orders are then sent to the kitchen and updated or cancelled on the
 * server, and other orders are updated or cancelled directly. Lines whose quantity is not positive
 * are voided and deleted locally. The first exception ends the loop and yields null.
 */
package cn.braretra.client.activity;

import android.os.AsyncTask;

import cn.braretra.client.dao.OrderDao;
import cn.braretra.client.model.Order;
import cn.braretra.client.service.AppSettings;
import cn.braretra.client.service.DbService;
import cn.braretra.client.service.OrderChange;
import cn.braretra.client.waitab610.R;
import cn.braretra.util.Log2;
import cn.braretra.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

class ProcessOrdersTask extends AsyncTask<List<OrderChange>, Void, List<Order>>
{
    ProcessOrdersTask(StationActivity2 activity)
    {
        this.activity = activity;
    }

    protected List<Order> processOrders(List<OrderChange> params[]) {
        // Only the first list passed to execute is processed.
        List<OrderChange> orderChanges = params[0];
        List<Order> orders = new ArrayList();
        for (OrderChange orderChange : orderChanges)
        {
            // The order is added before any processing, so the result also holds orders whose
            // later steps are skipped by continue.
            orders.add(orderChange.order);
            Order order = orderChange.order;
            try
            {
                // A checked-out order fails this test and every isNotCheckedOut test below, so it
                // is only added to the result.
                if (order.isNotCheckedOut())
                {
                    Log2.debug("isupdatw","isprice");
                    // Only flagged changes are saved locally. Numeric fields are written as
                    // strings, and both print-count arguments take getPrintCount.
                    if ((orderChange.isUpdate) || (orderChange.isNew) || (orderChange.isCancel))
                    {
                        // Save to local database.
                        activity.checkDb.updateDetail(order.getGuid(), order.getMenuGuid(),
                                order.getOrderId(), order.getQuantity() + "", order.getAllPrice() + "", order.getTotalPrice() + "", "0", order.getPrintCount() + "", order.getPrintCount() + "", order.getDishName() + "",
                                order.getDishDesc() + "", order.getKitDes() + "", order.getPrinterTag() + "", order.getNoteText() + "");
                        if (AppSettings.autoConnectServer) {
                            // The value returned by runMenuQtyAndPrice is added to
                            // activity.pendingOrders. A non-numeric edit price is parsed as 0.
                            activity.pendingOrders.add(OrderDao.runMenuQtyAndPrice(order.getGuid(), order.getMenuGuid(),
                                    order.getOrderId(), order.getQuantity(), order.getAllPrice(), order.getTotalPrice(),
                                    StringUtil.parseDoubleOrZero(order.getEditPrice() + ""), order.getSauceAmount(), order.getPrintCount()));
                            // For cancellations the dish name and descriptions are also written
                            // through OrderDao.updateOrderDesc.
                            if (orderChange.isCancel){
                                OrderDao.updateOrderDesc(order.getDishName(),order.getDishDesc(),order.getKitDes(),order.getGuid());
                            }
                        }
                    }
                }
                // Fired or kitchen-printed orders take this branch; all others take the else
                // branch below.
                if (order.isFired() || order.isKitPrint()) {

                    if (order.isNotCheckedOut()) {
                        // With a server connection, the dish text goes to the kitchen together
                        // with the print text, location and printer tag. The dish text is the
                        // name, plus the description on a new line when it is non-blank and
                        // differs. The extra-order print runs only for a quantity of 1 or more,
                        // and the local descriptions are refreshed afterwards.
                        if (AppSettings.autoConnectServer) {
                            // Send cancellation item to kitchen.
                            DbService.setTypeTmpSauce(activity.tabId,
                                    order.getOrderId(), order.getGuid(),
                                    StringUtil.pickString(StringUtil.isNotBlank(order.getDishDesc())
                                                    && !order.getDishName().equals(order.getDishDesc()),
                                            order.getDishName() + "\n" + order.getDishDesc(), order.getDishName()),
                                    orderChange.printText + "",
                                    order.getLocationName(), orderChange.printerTag);
                            if (order.getQuantity() >= 1) {
                                DbService.printExtOrder(order.getOrderId(), orderChange.tableNo, orderChange.printText,
                                        order.getGuid());
                            }
                            activity.checkDb.updateOrderDesc(order.getDishName(), order.getDishDesc(), order.getKitDes(), order.getGuid());
                            // A positive quantity updates the server line; zero or below cancels
                            // the menu choice.
                            if (order.getQuantity() > 0)
                                DbService.updateMenuQtyAndPrice(order.getGuid(), order.getMenuGuid(),
                                        order.getOrderId(), order.getQuantity(), order.getAllPrice());
                            else DbService.cancelChoiceMenu(order.getOrderId(), order.getGuid());
                        }
                    }

                    // This runs whether or not autoConnectServer is on, so a line with a
                    // non-positive quantity is always removed from the local database here.
                    if (order.isNotCheckedOut() && !(order.getQuantity() > 0)) {

                        // An order id containing X in either case is only deleted locally.
                        // Otherwise the details are first marked void, and the invoice is voided
                        // too when the kitchen flag contains "R" or the sequence is 10 or more.
                        // Example: flag "PR" with sequence 2 voids the invoice, flag "P" with
                        // sequence 12 does too, and flag "P" with sequence 3 does not.
                        if (!activity.currentOrderId.toUpperCase().contains("X")) {
                            activity.checkDb.markDetailsVoid(order, orderChange.tableNo,orderChange.printerTag);
                            if (StringUtil.defaultIfBlank(order.getKitPrintFlag(), "").contains("R")
                                    || order.getSequence() >= 10) {
                                activity.checkDb.voidInvoice(order,orderChange.tableNo,orderChange.printerTag);
                            }
                            activity.checkDb.deleteDetail(order.getGuid(), order.getMenuGuid());
                        }else{
                            activity.checkDb.deleteDetail(order.getGuid(), order.getMenuGuid());
                        }

                    }

                } else {
                    Log2.debug("locat","" + order.getLocationName());
                    if (order.isNotCheckedOut()) {
                        // An unfired line with a positive quantity only has its server line
                        // updated. continue then skips the void and delete steps.
                        if (order.getQuantity() > 0) {
                            if (AppSettings.autoConnectServer) {
                                DbService.updateMenuQtyAndPrice(order.getGuid(), order.getMenuGuid(),
                                        order.getOrderId(), order.getQuantity(), order.getAllPrice());
                            }
                            continue;
                        }
                        // Same void and delete rule as the fired branch. Here the server cancel
                        // comes after the local delete, whereas the fired branch contacts the
                        // server first.
                        if (!activity.currentOrderId.toUpperCase().toUpperCase().contains("X")) {
                            activity.checkDb.markDetailsVoid(order, orderChange.tableNo,orderChange.printerTag);
                            if (StringUtil.defaultIfBlank(order.getKitPrintFlag(), "").contains("R")
                                    || order.getSequence() >= 10) {
                                activity.checkDb.voidInvoice(order,orderChange.tableNo,orderChange.printerTag);
                            }
                            activity.checkDb.deleteDetail(order.getGuid(), order.getMenuGuid());
                        }else {
                            activity.checkDb.deleteDetail(order.getGuid(), order.getMenuGuid());
                        }
                        if (AppSettings.autoConnectServer) {
                            DbService.cancelChoiceMenu(order.getOrderId(), order.getGuid());
                        }
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
                // The first failing change discards the whole result list. Changes applied to
                // earlier orders, and to this one before the failure, are not undone.
                orders = null;
                break;
            }
        }
        return orders;
    }

    protected void showOrderResult(List<Order> orderList) {
        Log2.info("Station", "returned result:" + orderList);
        // Closes the dialog opened in onPreExecute before the list is touched.
        activity.dismissDialog();
        if (orderList != null) {
            // On success the returned orders go to removeEmptyOrders; on null the whole order list
            // is reloaded instead.
            activity.removeEmptyOrders(orderList);
        } else {
            activity.refreshOrderList();
        }
        // Both outcomes clear the select-all box and refresh the manage buttons.
        activity.chooseAllCheckbox.setChecked(false);
        activity.updateManageButtons();
    }

    @Override
    protected void onPreExecute() {
        // Shown on the UI thread before doInBackground starts.
        activity.showDialogWithMessage(R.string.title_wait, activity.getString(R.string.msg_loading_order_data));
        super.onPreExecute();
    }

    @Override
    protected List<Order> doInBackground(List... params) {
        // The raw List varargs are passed unchecked to processOrders.
        return processOrders(params);
    }

    @Override
    protected void onPostExecute(List<Order> result) {
        showOrderResult(result);
    }

    final StationActivity2 activity;
}
