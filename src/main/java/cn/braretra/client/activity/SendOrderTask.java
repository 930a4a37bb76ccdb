package cn.braretra.client.activity;

import android.os.AsyncTask;

import cn.braretra.client.dao.OrderDao;
import cn.braretra.client.model.Customer;
import cn.braretra.client.model.Order;
import cn.braretra.client.model.Payment;
import cn.braretra.client.service.AppSettings;
import cn.braretra.client.service.PosManager;
import cn.braretra.client.service.ProgressInfo;
import cn.braretra.client.service.RemoteService;
import cn.braretra.client.waitab610.R;
import cn.braretra.exception.ServiceException;
import cn.braretra.util.Log2;
import cn.braretra.util.StringUtil;
import cn.braretra.util.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * Runs on a background thread and takes the order lines to send as params[0]. It returns the lines
 * that were stored, which onPostExecute hands to onSendFinished on the UI thread.
 */
class SendOrderTask extends AsyncTask<List, ProgressInfo, List> {
    final StationActivity2 activity;
    String receiptNo = "";

    SendOrderTask(StationActivity2 activity) {
        this.activity = activity;
    }

    /**
     * Counts only lines with isCheckedOut set. The result becomes activity.flags, the count that
     * onSendFinished compares the returned list against.
     */
    private int countNeedSend(List<Order> orders) {
        int count = 0;
        for (Order order : orders) {
            if (order.isCheckedOut) {
                count++;
            }
        }
        return count;
    }

    protected List sendOrders(List... params) {
        String posCode = "";
        String posName = "";
        if (PosManager.getPosInfo() != null) {
            posCode = PosManager.getPosInfo().code;
            posName = PosManager.getPosInfo().name;
        }
        List<Order> orders = params[0];
        // 要发送的订单单数
        int needSendCount = countNeedSend(orders);
        activity.flags = needSendCount;

        Log2.warn("Station", "needSendCount：" + needSendCount);
        List<Order> newOrders = new ArrayList<Order>();

        // The progress step per line is 1000 divided by the number of lines to send. With 4
        // checked-out lines, inc is 250, and after four lines the progress reaches 1000. When no
        // line is checked out, the float division gives Infinity and the int cast clamps it to
        // Integer.MAX_VALUE.
        int inc = (int) (1f / needSendCount * 1000f);
        Log2.info("Station", "inc:" + inc);
        double subtotal = 0.0;
        String customerNo = "";
        try {
            // The customer sync runs only when a head with a non-empty phone is selected and the
            // server connection is on. Any exception here is printed and the order lines are still
            // sent.
            if (StationActivity2.selectedHead != null && AppSettings.autoConnectServer
                    && StationActivity2.selectedHead.getPhone() != null
                    && !"".equals(StationActivity2.selectedHead.getPhone())) {
                // This test is always true at this point, because the outer condition already
                // requires autoConnectServer. The UUID branch below is therefore never reached.
                if (AppSettings.autoConnectServer) {
                    List customers = new ArrayList<>();
                    customers = OrderDao.findCustomers(StationActivity2.selectedHead);
                    if (customers.size() > 0) {
                        // existing customer: refresh the stored record from the current head
                        Customer customer = (Customer) customers.get(0);
                        customer.setPhone(StationActivity2.selectedHead.getPhone());
                        customer.setMobile(StationActivity2.selectedHead.getPhone());
                        customer.setName(StationActivity2.selectedHead.getName());
                        customer.setAddress(StationActivity2.selectedHead.getAddress());
                        customer.setDeliveryAddress(StationActivity2.selectedHead.getAddress());
                        customer.setNote(StationActivity2.selectedHead.getNote());
                        customer.setDeliveryFee(StringUtil.toDouble(StationActivity2.selectedHead.getDeliveryFee()));
                        customer.setPostcode(StationActivity2.selectedHead.getPostcode());
                        customer.setOriginalPhone(StringUtil.defaultIfNull(activity.originalHead.getPhone(), ""));
                        customer.setOriginalAddress(StringUtil.defaultIfNull(activity.originalHead.getAddress(), ""));
                        customer.setOriginalPostcode(StringUtil.defaultIfNull(activity.originalHead.getPostcode(), ""));
                        OrderDao.saveCustomer(customer);
                        activity.orderHead.setCustomerNo(customer.getCustomerNo());
                        // For an existing customer the number travels on orderHead, not
                        // customerNo. This leaves customerNo empty, so the per-line override
                        // further down is skipped.
                        customerNo = "";
                    } else {
                        StationActivity2.selectedHead.setOriginalPhone(StringUtil.defaultIfNull(activity.originalHead.getPhone(), ""));
                        StationActivity2.selectedHead.setOriginalAddress(StringUtil.defaultIfNull(activity.originalHead.getAddress(), ""));
                        StationActivity2.selectedHead.setOriginalPostcode(StringUtil.defaultIfNull(activity.originalHead.getPostcode(), ""));
                        if (StringUtil.isNotEmpty(StationActivity2.selectedHead.getPhone())) {
                            customerNo = OrderDao.createCustomer(StationActivity2.selectedHead);
                        } else {
                            // This fallback number applies only when the phone is empty, which the
                            // outer condition already excludes.
                            customerNo = "000000";
                        }
                        activity.orderHead.setCustomerNo(customerNo);
                    }
                } else if (StringUtil.isEmpty(StationActivity2.selectedHead.getCustomerNo())) {
                    customerNo = UUID.randomUUID().toString();
                    // The first 13 characters of a UUID have the form 8 hex, dash, 4 hex.
                    // Splitting on the dash and joining the parts gives a 12-character hex number.
                    customerNo = customerNo.trim().substring(0, 13);
                    String[] parts = customerNo.split("-");
                    customerNo = parts[0] + parts[1];
                    activity.orderHead.setCustomerNo(customerNo);
                }
                // The customer record is uploaded with the number just settled on orderHead. Its
                // original fields come straight from originalHead and are not defaulted to empty.
                Customer customer = new Customer();
                customer.setCustomerNo(activity.orderHead.getCustomerNo());
                customer.setPhone(StationActivity2.selectedHead.getPhone());
                customer.setMobile(StationActivity2.selectedHead.getPhone());
                customer.setName(StationActivity2.selectedHead.getName());
                customer.setAddress(StationActivity2.selectedHead.getAddress());
                customer.setDeliveryAddress(StationActivity2.selectedHead.getAddress());
                customer.setNote(StationActivity2.selectedHead.getNote());
                customer.setPostcode(StationActivity2.selectedHead.getPostcode());
                customer.setDeliveryFee(StringUtil.toDouble(StationActivity2.selectedHead.getDeliveryFee()));
                customer.setOriginalPhone(activity.originalHead.getPhone());
                customer.setOriginalAddress(activity.originalHead.getAddress());
                customer.setOriginalPostcode(activity.originalHead.getPostcode());
                activity.uploadCustomer(customer);
            } else {
                customerNo = "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Sequence numbers go up in steps of 10 from 10: 10, 20, 30. Each line that is given a
        // sequence advances seq.
        int seq = 10;
        int progress = 0;
        boolean hasSavedOrder = false;
        double extraTax = 0.0;
        for (Order order : orders) {
            extraTax += order.getExtraTax();
            // Tax is price × quantity × tax flag × store rate percent, rounded to four decimals.
            // For example, 12.50 × 2 × 1 × 8.875 × 0.01 = 2.2188.
            order.setTax(StringUtil.toDouble(StringUtil.format("#0.0000",
                    order.getPrice() * order.getQuantity() * order.getTaxFlag()
                            * StringUtil.toDouble(AppSettings.store.getTaxRate()) * 0.01)));
            subtotal += order.getAmount();
            // PAY and GETCHECK mark every line with status R. A sequence is assigned only while
            // offline with sequencing enabled: on FIRE for held lines that are not yet fired, or
            // on PAY and GETCHECK for deliveries.
            if (!activity.action.equals("PAY") && !activity.action.equals("GETCHECK")) {
                if (!AppSettings.autoConnectServer && AppSettings.sequenceEnabled && activity.action.equals("FIRE")
                        && order.isOnHold() && !order.isFired()) {
                    order.setSequence(seq);
                    seq += 10;
                }
            } else {
                order.setStatus("R");
                if (!AppSettings.autoConnectServer && activity.isDelivery && AppSettings.sequenceEnabled) {
                    order.setSequence(seq);
                    seq += 10;
                }
            }
            // Lines that are already saved are skipped for storage. They still count toward the
            // tax, subtotal and extra tax above, and they trigger the summary upload after the
            // loop.
            if (order.isSaved()) {
                hasSavedOrder = true;
                continue;
            }
            List existingOrders = new ArrayList<>();
            try {
                if (AppSettings.autoConnectServer) {
                    existingOrders = OrderDao.findOrders(activity.orderNo);
                } else {
                    existingOrders = activity.orderDb.findOrders(activity.orderNo);
                }
            } catch (ServiceException e) {
                e.printStackTrace();
            }
            // keep the server of an order that already has items, otherwise use this POS
            if (existingOrders.size() > 0) {
                Order firstOrder = (Order) existingOrders.get(0);
                if (firstOrder.getServerId() != null && !firstOrder.getServerId().equals("")) {
                    order.setServerId(StringUtil.defaultIfNull(firstOrder.getServerId(), ""));
                    order.setServerName(StringUtil.defaultIfNull(firstOrder.getServerName(), ""));
                } else {
                    order.setServerId(posCode);
                    order.setServerName(posName);
                }
            } else {
                order.setServerId(posCode);
                order.setServerName(posName);
            }
            // price is built from a double, so it is never empty and the "" branch below cannot be
            // taken. The parse returns the same numeric value.
            String price = String.valueOf(order.getPrice());
            Log2.info("price", String.valueOf(order.getPrice()));
            try {
                order.setTableNo(activity.tableNo);
                order.setOrderNo(activity.orderNo);
                if ("".equals(price)) {
                    order.setPrice(0.0);
                } else {
                    order.setPrice(StringUtil.toDouble(price));
                }
                order.setGuestCount(activity.guestCount);
                if (StringUtil.isEmpty(order.getItemUuid())) {
                    // A kind 1 line reuses its parent's item UUID. Every other line without one
                    // gets a fresh random UUID.
                    if (order.getItemKind() == 1) {
                        order.setItemUuid(order.getParentUuid());
                    } else {
                        order.setItemUuid(UUID.randomUUID().toString());
                    }
                }
                // An empty order number means this is the first line of a new order. A number is
                // created once here, and every later line in the loop then takes the else branch.
                if (StringUtil.isEmpty(activity.orderNo)) {
                    if (AppSettings.autoConnectServer
                            && (System.currentTimeMillis() - AppSettings.lastSyncTime) / 1000L > 3600L) {
                        RemoteService.reconnect(activity.getApplicationContext());
                    }
                    long tmpOrderId = AppSettings.getLong(activity.getApplicationContext(), "tmp_orderid");
                    // The tmp_orderid counter wraps from 9999 back to 1001. The order number below
                    // does not use it.
                    if (tmpOrderId == 9999L) {
                        AppSettings.putValue(activity.getApplicationContext(), "tmp_orderid", Long.valueOf(1001L));
                    } else {
                        AppSettings.putValue(activity.getApplicationContext(), "tmp_orderid", Long.valueOf(tmpOrderId + 1L));
                    }
                    if (StringUtil.isEmpty(activity.orderNo)) {
                        // The temporary order number is the store id, then X, then the first 8
                        // UUID hex digits in upper case, for example 12XA1B2C3D4. On PAY with a
                        // server connection, it is later replaced by the receipt number.
                        activity.orderNo = String.valueOf(AppSettings.store.getStoreId()) + "X"
                                + UUID.randomUUID().toString().substring(0, 8).toUpperCase();
                    }
                    order.setOrderNo(activity.orderNo);
                    if (activity.action.equals("PAY") || activity.action.equals("GETCHECK")) {
                        order.setStatus("R");
                    }
                    order.setWaiterId(activity.waiterId);
                    if (activity.isDelivery) {
                        String headName = "";
                        String headPhone = "";
                        String headAddress = "";
                        String headPostcode = "";
                        String headOrderType = "";
                        String headNote = "";
                        String headDeliveryFee = "";
                        if (StationActivity2.selectedHead != null) {
                            headName = StringUtil.defaultIfNull(StationActivity2.selectedHead.getName(), "");
                            headPhone = StringUtil.defaultIfNull(StationActivity2.selectedHead.getPhone(), "");
                            headAddress = StringUtil.defaultIfNull(StationActivity2.selectedHead.getAddress(), "");
                            headPostcode = StringUtil.defaultIfNull(StationActivity2.selectedHead.getPostcode(), "");
                            headOrderType = StringUtil.defaultIfNull(StationActivity2.selectedHead.getOrderType(), "");
                            headNote = StringUtil.defaultIfNull(StationActivity2.selectedHead.getNote(), "");
                            headDeliveryFee = StationActivity2.selectedHead.getDeliveryFee();
                        }
                        activity.orderHead.setName(headName);
                        activity.orderHead.setPhone(headPhone);
                        if (activity.orderHead.getTaxMode() == null || activity.orderHead.getTaxMode().equals("")) {
                            activity.orderHead.setTaxMode(1);
                        }
                        activity.orderHead.setAddress(headAddress);
                        activity.orderHead.setPostcode(headPostcode);
                        activity.orderHead.setOrderType(headOrderType);
                        activity.orderHead.setNote(headNote);
                        activity.orderHead.setDeliveryFee(headDeliveryFee);
                        // A delivery head without an order type defaults to TOGO on both the head
                        // and the line.
                        if ("".equals(activity.orderHead.getOrderType())) {
                            activity.orderHead.setOrderType("TOGO");
                            order.setOrderType("TOGO");
                        } else {
                            order.setOrderType(activity.orderHead.getOrderType());
                        }
                        if (StationActivity2.selectedHead != null && StationActivity2.selectedHead.getOrderType() != null
                                && (activity.isDelivery || !StationActivity2.selectedHead.getOrderType().equals("HERE"))) {
                            // When this replaces orderHead with the selected head, the fields and
                            // tax mode just set on the old head are dropped.
                            activity.orderHead = StationActivity2.selectedHead;
                        }
                    }
                    order.setTerminalNo(StringUtil.defaultIfNull(AppSettings.terminalNo, "1"));
                    order.setTerminalName(AppSettings.terminalName);
                    if (AppSettings.autoConnectServer) {
                        order.setOrderType(StringUtil.choose(activity.orderHead.getOrderType() == null, "HERE",
                                activity.orderHead.getOrderType()));
                        order.setDeliveryFee(StringUtil.toDouble(activity.orderHead.getDeliveryFee()));
                        order.setPhone(activity.orderHead.getPhone());
                        order.setPostcode(activity.orderHead.getPostcode());
                        order.setAddress(activity.orderHead.getAddress());
                        order.setMobile(activity.orderHead.getPhone());
                        order.setCustomerName(activity.orderHead.getName());
                        order.setNote(activity.orderHead.getNote());
                        // If both are set, the head's customer number wins over customerNo,
                        // because it is applied second.
                        if (!StringUtil.isEmpty(customerNo)) {
                            order.setCustomerNo(customerNo);
                        }
                        if (!StringUtil.isEmpty(activity.orderHead.getCustomerNo())) {
                            order.setCustomerNo(activity.orderHead.getCustomerNo());
                        }
                        OrderDao.saveOrder(order);
                    }
                    order.setWaiterId(activity.waiterId);
                    activity.orderDb.saveOrder(order);
                    // The order type is applied after saveOrder, so updateOrder stores the head's
                    // type, or HERE when it has none.
                    order.setOrderType(StringUtil.defaultIfNull(activity.orderHead.getOrderType(), "HERE"));
                    activity.orderDb.updateOrder(order, null);
                    if (activity.isDelivery) {
                        activity.orderDb.saveHead(activity.orderHead, order);
                    }
                    order.setBillNo(activity.orderNo);
                    // Clearing the flag marks the line as sent, so a later send will not count it
                    // again.
                    order.isCheckedOut = false;
                    newOrders.add(order);
                } else {
                    order.setTableNo(activity.tableNo);
                    order.setOrderNo(activity.orderNo);
                    order.setWaiterId(activity.waiterId);
                    if ("".equals(price)) {
                        order.setPrice(0.0);
                    } else {
                        order.setPrice(StringUtil.toDouble(price));
                    }
                    order.setGuestCount(activity.guestCount);
                    if (activity.action.equals("PAY") || activity.action.equals("GETCHECK")) {
                        order.setStatus("R");
                    }
                    order.setTerminalNo(StringUtil.defaultIfNull(AppSettings.terminalNo, "1"));
                    order.setTerminalName(AppSettings.terminalName);
                    if (AppSettings.autoConnectServer) {
                        order.setOrderType(StringUtil.choose(activity.orderHead.getOrderType() == null, "HERE",
                                activity.orderHead.getOrderType()));
                        order.setDeliveryFee(StringUtil.toDouble(activity.orderHead.getDeliveryFee()));
                        order.setPhone(activity.orderHead.getPhone());
                        order.setPostcode(StringUtil.defaultIfNull(activity.orderHead.getPostcode(), ""));
                        order.setAddress(activity.orderHead.getAddress());
                        order.setMobile(activity.orderHead.getPhone());
                        order.setCustomerName(activity.orderHead.getName());
                        order.setNote(activity.orderHead.getNote());
                        if (!StringUtil.isEmpty(customerNo)) {
                            order.setCustomerNo(customerNo);
                        }
                        if (!StringUtil.isEmpty(activity.orderHead.getCustomerNo())) {
                            order.setCustomerNo(activity.orderHead.getCustomerNo());
                        }
                        OrderDao.saveOrder(order);
                    }
                    activity.orderDb.saveOrder(order);
                    order.setBillNo(activity.orderNo);
                    order.isCheckedOut = false;
                    newOrders.add(order);
                }
                // Contact details are stored only for lines that carry a phone. The phone is
                // copied from the head only when the server connection is on.
                if (StringUtil.isNotEmpty(order.getPhone())) {
                    activity.orderDb.saveOrderContact(order.getMenuId(), activity.tableNo, order.getItemUuid(),
                            order.getPhone(), order.getOrderType(), String.valueOf(order.getPrice()));
                    if (AppSettings.autoConnectServer) {
                        activity.uploadOrderItem(order);
                    }
                }
                // finishOrder runs after every stored line, not once per order, whenever flags is
                // positive.
                if (AppSettings.autoConnectServer && activity.flags > 0) {
                    OrderDao.finishOrder(activity.orderNo);
                }
                Log2.info("Station", "order to send " + order.toString());
                progress += inc;
                String message = activity.getString(R.string.msg_uploading_menu,
                        Integer.valueOf(activity.flags), Integer.valueOf(newOrders.size()))
                        + "..." + PosManager.describe(order);
                ProgressInfo progressInfo = new ProgressInfo(progress, message);
                progressInfo.extra = order;
                publishProgress(progressInfo);
            } catch (Exception e) {
                e.printStackTrace();
                // An exception aborts the loop and returns only the lines stored so far. Because
                // that list is shorter than flags, onSendFinished reports a failure.
                return newOrders;
            }
        }
        // Every held line that is not yet fired gets the next unused sequence value, the same
        // value for all of them.
        for (int i = 0; i < orders.size(); i++) {
            if (orders.get(i).isOnHold() && !orders.get(i).isFired()) {
                activity.orderDb.updateSequence(orders.get(i).getItemUuid(), seq);
            }
        }
        String totalText = StringUtil.format("#0.00", activity.totalAmount);
        String subtotalText = StringUtil.format("#0.00", subtotal);
        // The summary is uploaded at most once while summaryPending is 1. A tax mode value of 0
        // marks it as NONTAX.
        if (hasSavedOrder && AppSettings.autoConnectServer) {
            if (activity.orderHead.getTaxMode() == null) {
                activity.orderHead.setTaxMode(1);
            }
            String taxType = "";
            if (activity.orderHead.getTaxModeValue() == 0) {
                taxType = "NONTAX";
            }
            if (activity.summaryPending == 1) {
                OrderDao.saveSummary(subtotalText, activity.orderNo, taxType, AppSettings.store.getTaxRate());
                activity.summaryPending = 0;
            }
        }
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        String orderType = "HERE";
        // A real table paid without a label on a delivery takes the activity's order type, and
        // otherwise stays HERE. Table XX uses the head's type, or TOGO when it is blank.
        if (activity.action.equalsIgnoreCase("PAY")) {
            if (!activity.tableNo.toUpperCase().equals("XX")
                    && !StringUtil.defaultIfNull(activity.orderHead.getTableNo(), "").toUpperCase().equals("XX")) {
                if ("".equals(StringUtil.defaultIfNull(activity.tableLabel, "")) && activity.isDelivery) {
                    orderType = activity.orderType;
                }
            } else if (activity.orderHead.getOrderType() != null && !"".equals(activity.orderHead.getOrderType().trim())) {
                orderType = activity.orderHead.getOrderType();
            } else {
                orderType = "TOGO";
            }
            // The balance is 0.00 when the payment covers the total, otherwise a negative amount.
            // For example, paid 20 against a total of 25.50 gives -5.50.
            String balance = activity.paidAmount - activity.totalAmount >= 0.0 ? StringUtil.format("#0.00", 0.0)
                    : StringUtil.format("#0.00", activity.paidAmount - activity.totalAmount);
            if (AppSettings.autoConnectServer) {
                // replace the temporary order number with the one issued by the server
                String oldOrderNo = activity.orderNo;
                receiptNo = activity.orderNo;
                try {
                    // If the fetch fails, receiptNo stays empty, and the order and its items are
                    // renamed to the empty string.
                    receiptNo = "";
                    receiptNo = RemoteService.fetchReceiptNo(activity.orderNo);
                } catch (ServiceException e) {
                    e.printStackTrace();
                }
                activity.orderNo = receiptNo;
                // The local order and its items are renamed before saveCheck, so the check is
                // stored under the server's number.
                activity.orderDb.renameOrder(oldOrderNo, receiptNo);
                activity.orderDb.renameOrderItems(oldOrderNo, receiptNo);
            }
            activity.orderDb.saveCheck(totalText, subtotalText, activity.orderNo, String.valueOf(activity.changeAmount),
                    String.valueOf(activity.paidAmount), now, activity.payType, "PAID", orderType, balance);
            Order order = new Order();
            order.setOrderNo(activity.orderNo);
            if (StationActivity2.selectedHead != null && StationActivity2.selectedHead.getOrderType() != null
                    && (activity.isDelivery || !StationActivity2.selectedHead.getOrderType().equals("HERE"))) {
                activity.orderHead = StationActivity2.selectedHead;
            }
            if (StationActivity2.selectedHead != null && StationActivity2.selectedHead.getOrderType() != null) {
                activity.orderDb.saveHead(activity.orderHead, order);
            }
            activity.closeTable(activity.tableNo, activity.getApplicationContext());
            activity.refreshView();
            if (AppSettings.autoConnectServer) {
                try {
                    // If the selected head has no fee, the head takes the fee stored on the first
                    // line, but only when both the head and that line already show a positive fee.
                    if (activity.orderHead != null && StringUtil.toDouble(activity.orderHead.getDeliveryFee()) > 0.0
                            && orders.get(0).getDeliveryFee() > 0.0 && StationActivity2.selectedHead != null
                            && StringUtil.toDouble(StationActivity2.selectedHead.getDeliveryFee()) == 0.0) {
                        activity.orderHead.setDeliveryFee(String.valueOf(orders.get(0).getDeliveryFee()));
                    }
                    activity.orderHead.setOrderNo(activity.orderNo);
                    activity.orderHead.setTableNo(activity.tableNo);
                    activity.orderHead.setTableName(activity.tableNo);
                    activity.orderHead.setTotal(StringUtil.round(totalText, AppSettings.decimals));
                    activity.orderHead.setPaid(StringUtil.round(String.valueOf(activity.paidAmount), AppSettings.decimals));
                    activity.orderHead.setChange(StringUtil.format("#0.00", activity.changeAmount));
                    activity.orderHead.setPayType(activity.payType);
                    // PosManager.getPosInfo() is dereferenced here without the null check used at
                    // the top. If it returns null, the resulting exception is not a
                    // ServiceException, so it is not caught here.
                    activity.orderHead.setServerId(PosManager.getPosInfo().code);
                    activity.orderHead.setServerName(PosManager.getPosInfo().name);
                    activity.orderHead.setWaiterId(activity.waiterId);
                    activity.orderHead.setTaxRate(AppSettings.store.getTaxRate());
                    activity.orderHead.setStoreId(AppSettings.store.getStoreId());
                    activity.orderHead.setTerminalNo(StringUtil.defaultIfNull(AppSettings.terminalNo, "1"));
                    activity.orderHead.setTerminalName(AppSettings.terminalName);
                    Order firstOrder = null;
                    if (!"HERE".equals(activity.orderHead.getOrderType())) {
                        String deliveryFee;
                        if (StationActivity2.selectedHead != null) {
                            if (StringUtil.toDouble(StringUtil.defaultIfNull(StationActivity2.selectedHead.getDeliveryFee(), "0")) != 0.0) {
                                deliveryFee = StationActivity2.selectedHead.getDeliveryFee();
                            } else {
                                // get(0) on an empty result throws instead of returning null, and
                                // that exception is not a ServiceException.
                                Order savedOrder = (Order) OrderDao.findOrders(activity.orderNo).get(0);
                                if (savedOrder != null) {
                                    deliveryFee = String.valueOf(savedOrder.getDeliveryFee());
                                } else {
                                    deliveryFee = "";
                                }
                            }
                        } else {
                            List savedOrders = OrderDao.findOrders(activity.orderNo);
                            if (savedOrders != null && savedOrders.size() > 0) {
                                firstOrder = (Order) savedOrders.get(0);
                            }
                            if (firstOrder != null) {
                                deliveryFee = String.valueOf(firstOrder.getDeliveryFee());
                            } else {
                                deliveryFee = "";
                            }
                        }
                        activity.orderHead.setDeliveryFee(deliveryFee);
                        OrderDao.updateHead(activity.orderHead);
                    }
                    activity.printBill(activity.orderHead.getHeadId());
                    // The bill is printed before the order type, extra tax and tax are set on the
                    // head and the head is saved.
                    activity.orderHead.setOrderType(orderType);
                    activity.orderHead.setExtraTax(String.valueOf(extraTax));
                    // Head tax is extra tax plus rate percent times the subtotal. For example,
                    // 1.00 + 8 × 0.01 × 50.00 = 5.00, rounded to AppSettings.decimals.
                    activity.orderHead.setTax(StringUtil.round("" + StringUtil.add(Double.valueOf(extraTax),
                            Double.valueOf(StringUtil.toDouble(activity.orderHead.getTaxRate()) * 0.01 * StringUtil.toDouble(subtotalText))),
                            AppSettings.decimals));
                    OrderDao.saveHead(activity.orderHead);
                    Payment payment = new Payment();
                    payment.setOrderNo(activity.orderNo);
                    payment.setPayType(activity.payType);
                    payment.setAmount(totalText);
                    payment.setStoreId(AppSettings.store.getStoreId());
                    payment.setPaid(StringUtil.format("#0.00", activity.paidAmount));
                    payment.setTotal(totalText);
                    OrderDao.savePayment(payment);
                    RemoteService.updateTableStatus(activity.tableNo, "PAID", "1");
                } catch (ServiceException e) {
                    e.printStackTrace();
                }
            }
        } else {
            // A real table is HERE. Table XX uses the head's non-blank order type, or TOGO.
            String checkOrderType = activity.tableNo.toUpperCase().equals("XX")
                    ? activity.orderHead.getOrderType() != null && !activity.orderHead.getOrderType().trim().equals("")
                            ? activity.orderHead.getOrderType() : "TOGO"
                    : "HERE";
            if (activity.orderHead.getTaxMode() == null) {
                activity.orderHead.setTaxMode(1);
            }
            String taxType = activity.orderHead.getTaxModeValue() == 0 ? "NONTAX" : "";
            activity.orderDb.saveOpenCheck(totalText, subtotalText, activity.orderNo, "", checkOrderType, taxType);
            // orderHead was already dereferenced above, so this check cannot prevent a failure
            // there.
            if (activity.orderHead != null) {
                Order order = new Order();
                order.setOrderNo(activity.orderNo);
                if (activity.orderHead.getOrderType() == null) {
                    activity.orderHead.setOrderType("HERE");
                }
                if (StationActivity2.selectedHead != null && StationActivity2.selectedHead.getOrderType() != null
                        && (activity.isDelivery || !StationActivity2.selectedHead.getOrderType().equals("HERE"))) {
                    activity.orderHead = StationActivity2.selectedHead;
                }
                activity.orderDb.saveHead(activity.orderHead, order);
            }
            // GOBACK removes the open check when no lines remain stored for the order.
            if (activity.action.equalsIgnoreCase("GOBACK")) {
                List remainingOrders = new ArrayList<>();
                remainingOrders = activity.orderDb.findOrders(activity.orderNo);
                if (remainingOrders.size() == 0) {
                    activity.orderDb.deleteCheck(activity.orderNo);
                }
            }
            if (activity.action.equalsIgnoreCase("GETCHECK")) {
                activity.printCheck(activity.tableNo, activity.getApplicationContext());
                // More than one check on the table sets the status to MORE instead of GETCHECK.
                if (activity.orderDb.findChecksByTable(activity.tableNo, AppSettings.store.getStoreId()).size() > 1) {
                    activity.checkStatus = "MORE";
                } else {
                    activity.checkStatus = "GETCHECK";
                }
                activity.refreshView();
                if (AppSettings.autoConnectServer) {
                    try {
                        // Table XX has no table status on the server, so it is not updated.
                        if (!activity.tableNo.equalsIgnoreCase("XX")) {
                            RemoteService.updateTableStatus(activity.tableNo, "GETCHECK", "1");
                        }
                    } catch (ServiceException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        try {
            // For non-HERE orders that are not being paid, the head is re-saved with the final
            // order number. PAY updated its head above.
            if (!"HERE".equals(activity.orderHead.getOrderType()) && !activity.action.equalsIgnoreCase("PAY")
                    && AppSettings.autoConnectServer) {
                activity.orderHead.setOrderNo(activity.orderNo);
                OrderDao.updateHead(activity.orderHead);
            }
        } catch (Exception e) {
            // the head update is best effort
        }
        return newOrders;
    }

    protected void onSendFinished(List result) {
        final List<Order> orders = result;
        for (Order order : orders) {
            // Each returned line is written back at its lineNo. Unlike onSendProgress, this loop
            // has no bounds check.
            activity.orders.set(order.lineNo, order);
        }
        // A result shorter than flags means a line failed. The dialog then stays open and the
        // pending action does not run.
        if (orders.size() < activity.flags) {
            ToastUtil.showFailure(activity.getApplicationContext(), activity.getString(R.string.msg_sent_failure));
        } else {
            activity.continuePendingAction();
            activity.dismissDialog();
        }
    }

    protected void onSendProgress(ProgressInfo... values) {
        Order order = (Order) values[0].extra;
        if (order.lineNo >= 0 && order.lineNo < activity.orders.size()) {
            activity.orders.set(order.lineNo, order);
        }
        activity.updateProgressDialog(values[0]);
    }

    @Override
    protected List doInBackground(List... params) {
        return sendOrders(params);
    }

    @Override
    protected void onPostExecute(List result) {
        onSendFinished(result);
    }

    @Override
    protected void onProgressUpdate(ProgressInfo... values) {
        onSendProgress(values);
    }
}
