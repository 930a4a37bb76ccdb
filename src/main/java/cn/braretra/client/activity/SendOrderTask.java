/*
 * Sends a table's order lines to storage on a background thread, then settles the order's invoice
 * according to activity.payMode. sendOrders stores each checked-out line in the local checkDb, and
 * also through OrderDao when AppSettings.autoConnectServer is set. It then writes the summary,
 * paid or check state, head record and payment. It reads and changes shared state:
 * StationActivity2's fields (currentOrderId, bill, flags, orders) and the static
 * StationActivity2.currentBill. Each line it stores is published as progress and written back into
 * activity.orders. The returned list is compared with activity.flags, which sendOrders sets before
 * sending, to tell success from failure.
 */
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

class SendOrderTask extends AsyncTask<List, ProgressInfo, List> {
    /**
     * All the work goes through this activity: sendOrders reads and rewrites its order id, bill,
     * pay mode and amounts from the background thread, and the callbacks update its list and
     * dialog.
     */
    final StationActivity2 activity;
    /**
     * Set only on a PAY run with autoConnectServer: the server-issued receipt number, or the old
     * order id when the fetch throws.
     */
    String receiptNo = "";

    SendOrderTask(StationActivity2 activity) {
        this.activity = activity;
    }

    /**
     * Counts the lines flagged isCheckedOut. For example, 5 lines with 3 flagged give 3. The count
     * becomes activity.flags, the target that onSendFinished compares with the lines actually
     * returned.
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

    /**
     * params[0] is the line list. The method returns newOrders, the lines that were stored, each
     * with isCheckedOut cleared. If storing one line throws, it returns at once with only the
     * lines finished so far, so the caller sees fewer than flags.
     */
    protected List sendOrders(List... params) {
        // Both stay empty when no POS info is set. They are reused as server and waiter id on
        // lines and as shift fields on the paid bill.
        String posCode = "";
        String posName = "";
        if (PosManager.getPosInfo() != null) {
            posCode = PosManager.getPosInfo().code;
            posName = PosManager.getPosInfo().name;
        }
        List<Order> orders = params[0];
        // 要发送的订单单数
        int needSendCount = countNeedSend(orders);
        // Set before any line is sent because the progress message, finishOrder and onSendFinished
        // all read it.
        activity.flags = needSendCount;

        Log2.warn("Station", "needSendCount：" + needSendCount);
        List<Order> newOrders = new ArrayList<Order>();

        // Progress runs on a 0 to 1000 scale. With 3 lines, 1/3 × 1000 = 333.33 truncates to 333,
        // so three lines end at 999. With zero lines the float division gives infinity, which the
        // cast turns into Integer.MAX_VALUE.
        int inc = (int) (1f / needSendCount * 1000f);
        Log2.info("Station", "inc:" + inc);
        // Summed from every line, saved ones included, then formatted as the subtotal for the
        // summary, invoice and tax.
        double subtotal = 0.0;
        String customerNo = "";
        // Customer upkeep runs only online, for a head bill that has a phone (pay channel). Any
        // exception here is printed and ignored, so the lines are still sent with whatever
        // customerNo was reached.
        try {
            if (StationActivity2.currentBill != null && AppSettings.autoConnectServer
                    && StationActivity2.currentBill.getPayChannel() != null
                    && !"".equals(StationActivity2.currentBill.getPayChannel())) {
                if (AppSettings.autoConnectServer) {
                    // Customers are looked up by the head bill. Only the first match is refreshed,
                    // and its number (paper type) is copied to bill.remarkCode.
                    List customers = OrderDao.findCustomers(StationActivity2.currentBill);
                    if (customers.size() > 0) {
                        // existing customer: refresh the stored record from the current head
                        Customer customer = (Customer) customers.get(0);
                        customer.setBackupPath(StationActivity2.currentBill.getPayChannel());
                        customer.setGroupSeparator(StationActivity2.currentBill.getPayChannel());
                        customer.setCopies(StationActivity2.currentBill.getCustomerName());
                        customer.setUsername(StationActivity2.currentBill.getPayStatus());
                        customer.setBackgroundName(StationActivity2.currentBill.getPayStatus());
                        customer.setPrefix(StationActivity2.currentBill.getMemo());
                        customer.setZoomLevel(StringUtil.parseDoubleOrZero(StationActivity2.currentBill.getBillNo()));
                        customer.setLogPath(StationActivity2.currentBill.getPostcode());
                        customer.setOriginalPhone(StringUtil.defaultIfBlank(activity.bill.getPayChannel(), ""));
                        customer.setOriginalAddress(StringUtil.defaultIfBlank(activity.bill.getPayStatus(), ""));
                        customer.setOriginalPostcode(StringUtil.defaultIfBlank(activity.bill.getPostcode(), ""));
                        OrderDao.updateCustomer(customer);
                        activity.bill.setRemarkCode(customer.getPaperType());
                        // For an existing customer the number travels on bill, not
                        // customerNo. This leaves customerNo empty, so the per-line override
                        // further down is skipped.
                        customerNo = "";
                    } else {
                        // New customer: original phone, address and postcode are taken from bill,
                        // with blanks turned into "" before the insert.
                        StationActivity2.currentBill.setOriginalPhone(StringUtil.defaultIfBlank(activity.bill.getPayChannel(), ""));
                        StationActivity2.currentBill.setOriginalAddress(StringUtil.defaultIfBlank(activity.bill.getPayStatus(), ""));
                        StationActivity2.currentBill.setOriginalPostcode(StringUtil.defaultIfBlank(activity.bill.getPostcode(), ""));
                        if (StringUtil.isNotBlank(StationActivity2.currentBill.getPayChannel())) {
                            // insertCustomer returns the new customer's number. It is also stored
                            // as bill.remarkCode, which later overrides customerNo on each line.
                            customerNo = OrderDao.insertCustomer(StationActivity2.currentBill);
                        } else {
                            customerNo = "000000";
                        }
                        activity.bill.setRemarkCode(customerNo);
                    }
                } else if (StringUtil.isNullOrEmpty(StationActivity2.currentBill.getRemarkCode())) {
                    customerNo = UUID.randomUUID().toString();
                    customerNo = customerNo.trim().substring(0, 13);
                    String[] parts = customerNo.split("-");
                    customerNo = parts[0] + parts[1];
                    activity.bill.setRemarkCode(customerNo);
                }
                // The customer record is uploaded with the number just settled on bill. Its
                // original fields come straight from currentBill and are not defaulted to empty.
                Customer customer = new Customer();
                // The record is keyed by bill.remarkCode, so it carries the existing customer's
                // number or the one just inserted.
                customer.setPaperType(activity.bill.getRemarkCode());
                customer.setBackupPath(StationActivity2.currentBill.getPayChannel());
                customer.setGroupSeparator(StationActivity2.currentBill.getPayChannel());
                customer.setCopies(StationActivity2.currentBill.getCustomerName());
                customer.setUsername(StationActivity2.currentBill.getPayStatus());
                customer.setBackgroundName(StationActivity2.currentBill.getPayStatus());
                customer.setPrefix(StationActivity2.currentBill.getMemo());
                customer.setLogPath(StationActivity2.currentBill.getPostcode());
                customer.setZoomLevel(StringUtil.parseDoubleOrZero(StationActivity2.currentBill.getBillNo()));
                customer.setOriginalPhone(activity.bill.getPayChannel());
                customer.setOriginalAddress(activity.bill.getPayStatus());
                customer.setOriginalPostcode(activity.bill.getPostcode());
                activity.saveDriverRecord(customer);
            } else {
                customerNo = "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Sequence numbers start at 10 and step by 10: lines get 10, 20, 30. After the loop, seq
        // holds the next unused value, which held lines then receive as kitchen status.
        int seq = 10;
        int progress = 0;
        boolean hasSavedOrder = false;
        double extraTax = 0.0;
        // extraTax, like subtotal, is summed before saved lines are skipped, so it covers every
        // line.
        for (Order order : orders) {
            extraTax += order.getExtraTax();
            // The sauce amount is price × quantity × print count × tax rate percent, kept to four
            // places. For example, 9.99 × 1 × 1 × 8.25 × 0.01 = 0.824175, which formats to
            // "0.8242" and parses back as 0.8242.
            order.setSauceAmount(StringUtil.parseDoubleOrZero(StringUtil.formatWithPattern("#0.0000",
                    order.getAllPrice() * order.getQuantity() * order.getPrintCount()
                            * StringUtil.parseDoubleOrZero(AppSettings.shopInfo.getTaxRate()) * 0.01)));
            subtotal += order.getTotalPrice();
            // In modes other than PAY and GETCHECK, a line is sequenced only offline with
            // sequencing on, in FIRE mode, and only if it is held and not yet fired. PAY and
            // GETCHECK mark every line for kitchen print "R" and sequence takeaway lines offline.
            if (!activity.payMode.equals("PAY") && !activity.payMode.equals("GETCHECK")) {
                if (!AppSettings.autoConnectServer && AppSettings.sequenceEnabled && activity.payMode.equals("FIRE")
                        && order.isOnHold() && !order.isFired()) {
                    order.setSequence(seq);
                    seq += 10;
                }
            } else {
                order.setKitPrintFlag("R");
                if (!AppSettings.autoConnectServer && activity.takeaway && AppSettings.sequenceEnabled) {
                    order.setSequence(seq);
                    seq += 10;
                }
            }
            // Lines still reported as not checked out are not stored again. They only mark that a
            // summary may be due.
            if (order.isNotCheckedOut()) {
                hasSavedOrder = true;
                continue;
            }
            // Existing items come from the server when online and from checkDb otherwise. A
            // ServiceException leaves the list empty, so the line falls back to this POS as its
            // server.
            List existingOrders = new ArrayList<>();
            try {
                if (AppSettings.autoConnectServer) {
                    existingOrders = OrderDao.findOrders(activity.currentOrderId);
                } else {
                    existingOrders = activity.checkDb.getDetailsByOrder(activity.currentOrderId);
                }
            } catch (ServiceException e) {
                e.printStackTrace();
            }
            // keep the server of an order that already has items, otherwise use this POS
            if (existingOrders.size() > 0) {
                Order firstOrder = (Order) existingOrders.get(0);
                if (firstOrder.getServerId() != null && !firstOrder.getServerId().equals("")) {
                    order.setServerId(StringUtil.defaultIfBlank(firstOrder.getServerId(), ""));
                    order.setServerName(StringUtil.defaultIfBlank(firstOrder.getServerName(), ""));
                } else {
                    order.setServerId(posCode);
                    order.setServerName(posName);
                }
            } else {
                order.setServerId(posCode);
                order.setServerName(posName);
            }
            String price = String.valueOf(order.getAllPrice());
            Log2.info("price", String.valueOf(order.getAllPrice()));
            // Any exception from here to the progress publish ends the whole run early with the
            // lines stored so far.
            try {
                order.setSauceName(activity.tabId);
                order.setKitGuid(activity.floorId);
                order.setOrderId(activity.currentOrderId);
                order.setSauceDescription(activity.currentOrderId);
                if ("".equals(price)) {
                    order.setAllPrice(0.0);
                } else {
                    order.setAllPrice(StringUtil.parseDoubleOrZero(price));
                }
                order.setGuestCount(activity.guestCount);
                // A missing guid is filled in: dinner lines (getIsDinner() == 1) reuse their
                // father guid, and all others get a random UUID.
                if (StringUtil.isNullOrEmpty(order.getGuid())) {
                    if (order.getIsDinner() == 1) {
                        order.setGuid(order.getFatherGuid());
                    } else {
                        order.setGuid(UUID.randomUUID().toString());
                    }
                }
                // Only a line that arrives while there is no order id takes this branch, which
                // creates the order. It sets currentOrderId, so later lines in the same run take
                // the else branch and only add details.
                if (StringUtil.isNullOrEmpty(activity.currentOrderId)) {
                    // Reconnects when more than 3600 seconds have passed since the last sync. For
                    // example, 4,000,000 ms gives 4000 s, which triggers a reconnect.
                    if (AppSettings.autoConnectServer
                            && (System.currentTimeMillis() - AppSettings.localSyncMillis) / 1000L > 3600L) {
                        RemoteService.reconnect(activity.getApplicationContext());
                    }
                    // The stored counter rises by one per new order and wraps from 9999 back to
                    // 1001.
                    long tmpOrderId = AppSettings.getLongPref(activity.getApplicationContext(), "tmp_orderid");
                    if (tmpOrderId == 9999L) {
                        AppSettings.saveLongValue(activity.getApplicationContext(), "tmp_orderid", Long.valueOf(1001L));
                    } else {
                        AppSettings.saveLongValue(activity.getApplicationContext(), "tmp_orderid", Long.valueOf(tmpOrderId + 1L));
                    }
                    if (StringUtil.isNullOrEmpty(activity.currentOrderId)) {
                        // The order id is the shop id, "X", and the first eight hex characters of
                        // a random UUID in upper case, for example "12X3F9A0C1B" for shop 12.
                        activity.currentOrderId = String.valueOf(AppSettings.shopInfo.getId()) + "X"
                                + UUID.randomUUID().toString().substring(0, 8).toUpperCase();
                    }
                    order.setOrderId(activity.currentOrderId);
                    order.setSauceDescription(activity.currentOrderId);
                    if (activity.payMode.equals("PAY") || activity.payMode.equals("GETCHECK")) {
                        order.setKitPrintFlag("R");
                    }
                    order.setWaiterId(posCode);
                    // For takeaway, the head fields are copied from currentBill into bill, with
                    // blanks as "". The delivery fee (billNo) is copied unchanged and may be null.
                    // An empty order type becomes "TOGO" on both bill and line.
                    if (activity.takeaway) {
                        String headName = "";
                        String headPhone = "";
                        String headAddress = "";
                        String headPostcode = "";
                        String headOrderType = "";
                        String headNote = "";
                        String headDeliveryFee = "";
                        if (StationActivity2.currentBill != null) {
                            headName = StringUtil.defaultIfBlank(StationActivity2.currentBill.getCustomerName(), "");
                            headPhone = StringUtil.defaultIfBlank(StationActivity2.currentBill.getPayChannel(), "");
                            headAddress = StringUtil.defaultIfBlank(StationActivity2.currentBill.getPayStatus(), "");
                            headPostcode = StringUtil.defaultIfBlank(StationActivity2.currentBill.getPostcode(), "");
                            headOrderType = StringUtil.defaultIfBlank(StationActivity2.currentBill.getSiteCode(), "");
                            headNote = StringUtil.defaultIfBlank(StationActivity2.currentBill.getMemo(), "");
                            headDeliveryFee = StationActivity2.currentBill.getBillNo();
                        }
                        activity.bill.setCustomerName(headName);
                        activity.bill.setPayChannel(headPhone);
                        if (activity.bill.getTaxMode() == null || activity.bill.getTaxMode().equals("")) {
                            activity.bill.setTaxMode(1);
                        }
                        activity.bill.setPayStatus(headAddress);
                        activity.bill.setPostcode(headPostcode);
                        activity.bill.setSiteCode(headOrderType);
                        activity.bill.setMemo(headNote);
                        activity.bill.setBillNo(headDeliveryFee);
                        if ("".equals(activity.bill.getSiteCode())) {
                            activity.bill.setSiteCode("TOGO");
                            order.setOrderType("TOGO");
                        } else {
                            order.setOrderType(activity.bill.getSiteCode());
                        }
                        if (StationActivity2.currentBill != null && StationActivity2.currentBill.getSiteCode() != null
                                && (activity.takeaway || !StationActivity2.currentBill.getSiteCode().equals("HERE"))) {
                            // When this replaces bill with currentBill, the fields and
                            // tax mode just set on the old bill are dropped.
                            activity.bill = StationActivity2.currentBill;
                        }
                    }
                    // The terminal number falls back to "1" when posId is blank. The same default
                    // is used for the bill's orderTime on payment.
                    order.setTerminalNo(StringUtil.defaultIfBlank(AppSettings.posId, "1"));
                    order.setTerminalName(AppSettings.terminalName);
                    if (AppSettings.autoConnectServer) {
                        order.setOrderType(StringUtil.pickString(activity.bill.getSiteCode() == null, "HERE",
                                activity.bill.getSiteCode()));
                        order.setServiceRate(StringUtil.parseDoubleOrZero(activity.bill.getBillNo()));
                        order.setOrderSource(activity.bill.getPayChannel());
                        order.setPostcode(activity.bill.getPostcode());
                        order.setAddressName(activity.bill.getPayStatus());
                        order.setCrTel(activity.bill.getPayChannel());
                        order.setCrName(activity.bill.getCustomerName());
                        order.setCrMark(activity.bill.getMemo());
                        // When both are present, bill.remarkCode replaces customerNo, so the
                        // customer number from the head bill wins.
                        if (!StringUtil.isNullOrEmpty(customerNo)) {
                            order.setCustomerNo(customerNo);
                        }
                        if (!StringUtil.isNullOrEmpty(activity.bill.getRemarkCode())) {
                            order.setCustomerNo(activity.bill.getRemarkCode());
                        }
                        // The server insert happens before the local save. If it throws, the line
                        // is neither saved locally nor returned.
                        OrderDao.insertOrder(order);
                    }
                    order.setWaiterId(posCode);
                    // Only this creating branch updates the local order row, and only here does
                    // takeaway insert the invoice. The order type is defaulted to "HERE" after the
                    // details are saved.
                    activity.checkDb.saveOrderDetails(order);
                    order.setOrderType(StringUtil.defaultIfBlank(activity.bill.getSiteCode(), "HERE"));
                    activity.checkDb.updateOrder(order, null);
                    if (activity.takeaway) {
                        activity.checkDb.insertInvoice(order, activity.bill);
                    }
                    // Clearing isCheckedOut and adding the line to newOrders is what marks it as
                    // sent when it is written back into activity.orders.
                    order.setBillNo(activity.currentOrderId);
                    order.isCheckedOut = false;
                    newOrders.add(order);
                } else {
                    // Lines added to an existing order get the same table, order, price, terminal
                    // and customer fields, but only their details are saved locally.
                    order.setSauceName(activity.tabId);
                    order.setOrderId(activity.currentOrderId);
                    order.setSauceDescription(activity.currentOrderId);
                    order.setWaiterId(posCode);
                    if ("".equals(price)) {
                        order.setAllPrice(0.0);
                    } else {
                        order.setAllPrice(StringUtil.parseDoubleOrZero(price));
                    }
                    order.setGuestCount(activity.guestCount);
                    if (activity.payMode.equals("PAY") || activity.payMode.equals("GETCHECK")) {
                        order.setKitPrintFlag("R");
                    }
                    order.setTerminalNo(StringUtil.defaultIfBlank(AppSettings.posId, "1"));
                    order.setTerminalName(AppSettings.terminalName);
                    if (AppSettings.autoConnectServer) {
                        order.setOrderType(StringUtil.pickString(activity.bill.getSiteCode() == null, "HERE",
                                activity.bill.getSiteCode()));
                        order.setServiceRate(StringUtil.parseDoubleOrZero(activity.bill.getBillNo()));
                        order.setOrderSource(activity.bill.getPayChannel());
                        order.setPostcode(StringUtil.defaultIfBlank(activity.bill.getPostcode(), ""));
                        order.setAddressName(activity.bill.getPayStatus());
                        order.setCrTel(activity.bill.getPayChannel());
                        order.setCrName(activity.bill.getCustomerName());
                        order.setCrMark(activity.bill.getMemo());
                        if (!StringUtil.isNullOrEmpty(customerNo)) {
                            order.setCustomerNo(customerNo);
                        }
                        if (!StringUtil.isNullOrEmpty(activity.bill.getRemarkCode())) {
                            order.setCustomerNo(activity.bill.getRemarkCode());
                        }
                        OrderDao.insertOrder(order);
                    }
                    activity.checkDb.saveOrderDetails(order);
                    order.setBillNo(activity.currentOrderId);
                    order.isCheckedOut = false;
                    newOrders.add(order);
                }
                // Online, orderSource holds the bill's phone, so a contact row and a head update
                // are written per line whenever the bill has a phone.
                if (StringUtil.isNotBlank(order.getOrderSource())) {
                    activity.checkDb.saveOrderContact(order.getMenuGuid(), activity.tabId, order.getGuid(),
                            order.getOrderSource(), order.getSaleMode(), String.valueOf(order.getAllPrice()));
                    if (AppSettings.autoConnectServer) {
                        OrderDao.updateHead(activity.bill);
                    }
                }
                // The server is told to finish the order after every stored line, not once at the
                // end.
                if (AppSettings.autoConnectServer && activity.flags > 0) {
                    OrderDao.finishOrder(activity.currentOrderId);
                }
                Log2.info("Station", "order to send " + order.toString());
                // The message is built from the total to send (flags), the count stored so far,
                // and the line's name. publishProgress hands the info to onProgressUpdate on the
                // UI thread, which writes the line back.
                progress += inc;
                String message = activity.getString(R.string.msg_uploading_menu,
                        Integer.valueOf(activity.flags), Integer.valueOf(newOrders.size()))
                        + "..." + PosManager.getOrderName(order);
                ProgressInfo progressInfo = new ProgressInfo(progress, message);
                progressInfo.extra = order;
                publishProgress(progressInfo);
            } catch (Exception e) {
                e.printStackTrace();
                return newOrders;
            }
        }
        // Every held, unfired line, saved ones included, gets the next unused sequence value as
        // its kitchen status.
        for (int i = 0; i < orders.size(); i++) {
            if (orders.get(i).isOnHold() && !orders.get(i).isFired()) {
                activity.checkDb.setKitchenStatus(orders.get(i).getGuid(), seq);
            }
        }
        // Both amounts are formatted to two decimals, for example 50 becomes "50.00". They feed
        // the summary, the invoices and the payment.
        String totalText = StringUtil.formatWithPattern("#0.00", activity.totalDue);
        String subtotalText = StringUtil.formatWithPattern("#0.00", subtotal);
        // The summary is written only online, when at least one saved line was seen and
        // summaryPending is 1. Resetting it to 0 keeps later runs from writing it again.
        if (hasSavedOrder && AppSettings.autoConnectServer) {
            if (activity.bill.getTaxMode() == null) {
                activity.bill.setTaxMode(1);
            }
            String taxType = "";
            if (activity.bill.getTaxModeValue() == 0) {
                taxType = "NONTAX";
            }
            if (activity.summaryPending == 1) {
                OrderDao.saveSummary(subtotalText, activity.currentOrderId, taxType, AppSettings.shopInfo.getTaxRate());
                activity.summaryPending = 0;
            }
        }
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        String orderType = "HERE";
        // On PAY, a real table (neither tabId nor bill table is "XX") stays "HERE" unless it is
        // takeaway with no extra tag, which then uses activity.orderType. An "XX" table uses the
        // bill's site code, or "TOGO" when that is blank.
        if (activity.payMode.equalsIgnoreCase("PAY")) {
            if (!activity.tabId.toUpperCase().equals("XX")
                    && !StringUtil.defaultIfBlank(activity.bill.getTableNo(), "").toUpperCase().equals("XX")) {
                if ("".equals(StringUtil.defaultIfBlank(activity.extraTag, "")) && activity.takeaway) {
                    orderType = activity.orderType;
                }
            } else if (activity.bill.getSiteCode() != null && !"".equals(activity.bill.getSiteCode().trim())) {
                orderType = activity.bill.getSiteCode();
            } else {
                orderType = "TOGO";
            }
            // The balance is 0.00 when cash covers the total, otherwise the shortfall as a
            // negative. For example, cash 40 against 50 due gives "-10.00".
            String balance = activity.cashAmount - activity.totalDue >= 0.0 ? StringUtil.formatWithPattern("#0.00", 0.0)
                    : StringUtil.formatWithPattern("#0.00", activity.cashAmount - activity.totalDue);
            if (AppSettings.autoConnectServer) {
                // replace the temporary order number with the one issued by the server
                String oldOrderNo = activity.currentOrderId;
                receiptNo = activity.currentOrderId;
                try {
                    // If the fetch fails, receiptNo keeps the old order number, so the
                    // order and its items keep their number.
                    receiptNo = RemoteService.fetchReceiptNo(activity.currentOrderId);
                } catch (ServiceException e) {
                    e.printStackTrace();
                }
                activity.currentOrderId = receiptNo;
                // The local order and its detail rows are moved to the new number so that later
                // lookups by currentOrderId find them.
                activity.checkDb.moveOrderNumber(oldOrderNo, receiptNo);
                activity.checkDb.moveDetailsToOrder(oldOrderNo, receiptNo);
            }
            activity.checkDb.updatePaidInvoice(totalText, subtotalText, activity.currentOrderId, String.valueOf(activity.changeAmount),
                    String.valueOf(activity.cashAmount), now, activity.payType, "PAID", orderType, balance);
            Order order = new Order();
            order.setSauceDescription(activity.currentOrderId);
            // bill is swapped for the head bill under the same condition as in the takeaway
            // branch, before the local invoice is updated from it.
            if (StationActivity2.currentBill != null && StationActivity2.currentBill.getSiteCode() != null
                    && (activity.takeaway || !StationActivity2.currentBill.getSiteCode().equals("HERE"))) {
                activity.bill = StationActivity2.currentBill;
            }
            if (StationActivity2.currentBill != null && StationActivity2.currentBill.getSiteCode() != null) {
                activity.checkDb.updateInvoice(activity.bill, order);
            }
            // The table is marked paid locally and the view refreshed before the server-side
            // invoice and payment are written.
            activity.savePaidStatus(activity.tabId, activity.getApplicationContext());
            activity.refreshView();
            if (AppSettings.autoConnectServer) {
                try {
                    // The first line's service rate becomes the delivery fee only when bill
                    // already has a positive fee, that rate is positive, and the head bill's fee
                    // is zero.
                    if (activity.bill != null && StringUtil.parseDoubleOrZero(activity.bill.getBillNo()) > 0.0
                            && orders.get(0).getServiceRate() > 0.0 && StationActivity2.currentBill != null
                            && StringUtil.parseDoubleOrZero(StationActivity2.currentBill.getBillNo()) == 0.0) {
                        activity.bill.setBillNo(String.valueOf(orders.get(0).getServiceRate()));
                    }
                    // Several bill fields carry other values here: customerPhone holds the order
                    // number, table no and name hold tabId, and sendTime holds the shop tax rate
                    // that the tax calculation below reads.
                    activity.bill.setCustomerPhone(activity.currentOrderId);
                    activity.bill.setTableNo(activity.tabId);
                    activity.bill.setTableName(activity.tabId);
                    activity.bill.setTotal(StringUtil.roundValue(totalText, AppSettings.amountAutoRound));
                    activity.bill.setPaid(StringUtil.roundValue(String.valueOf(activity.cashAmount), AppSettings.amountAutoRound));
                    activity.bill.setChange(StringUtil.formatWithPattern("#0.00", activity.changeAmount));
                    activity.bill.setPayType(activity.payType);
                    // The POS code and name are the values read with the null check at the top.
                    activity.bill.setShiftTime(posCode);
                    activity.bill.setShiftStatus(posName);
                    activity.bill.setWaiterId(posCode);
                    activity.bill.setSendTime(AppSettings.shopInfo.getTaxRate());
                    activity.bill.setStoreId(AppSettings.shopInfo.getId());
                    activity.bill.setOrderTime(StringUtil.defaultIfBlank(AppSettings.posId, "1"));
                    activity.bill.setPayTime(AppSettings.terminalName);
                    Order firstOrder = null;
                    // For any site code other than "HERE", the delivery fee comes from the head
                    // bill when it is non-zero. Otherwise it comes from the service rate of the
                    // server's first saved line, and is empty when the server has none. The head
                    // is updated before the site code is overwritten below.
                    if (!"HERE".equals(activity.bill.getSiteCode())) {
                        String deliveryFee;
                        if (StationActivity2.currentBill != null) {
                            if (StringUtil.parseDoubleOrZero(StringUtil.defaultIfBlank(StationActivity2.currentBill.getBillNo(), "0")) != 0.0) {
                                deliveryFee = StationActivity2.currentBill.getBillNo();
                            } else {
                                // An empty result leaves savedOrder null, so the fee stays empty.
                                List foundOrders = OrderDao.findOrders(activity.currentOrderId);
                                Order savedOrder = foundOrders != null && foundOrders.size() > 0
                                        ? (Order) foundOrders.get(0) : null;
                                if (savedOrder != null) {
                                    deliveryFee = String.valueOf(savedOrder.getServiceRate());
                                } else {
                                    deliveryFee = "";
                                }
                            }
                        } else {
                            List savedOrders = OrderDao.findOrders(activity.currentOrderId);
                            if (savedOrders != null && savedOrders.size() > 0) {
                                firstOrder = (Order) savedOrders.get(0);
                            }
                            if (firstOrder != null) {
                                deliveryFee = String.valueOf(firstOrder.getServiceRate());
                            } else {
                                deliveryFee = "";
                            }
                        }
                        activity.bill.setBillNo(deliveryFee);
                        OrderDao.updateHead(activity.bill);
                    }
                    activity.sendChangeToDisplay(activity.currentOrderId);
                    // The bill's site code is replaced with the order type chosen above before the
                    // invoice is inserted.
                    activity.bill.setSiteCode(orderType);
                    activity.bill.setExtraTax(String.valueOf(extraTax));
                    // Head tax is extra tax plus rate percent times the subtotal. For example,
                    // 1.00 + 8 × 0.01 × 50.00 = 5.00, rounded to AppSettings.amountAutoRound.
                    activity.bill.setTax(StringUtil.roundValue("" + StringUtil.addPrecise(Double.valueOf(extraTax),
                            Double.valueOf(StringUtil.parseDoubleOrZero(activity.bill.getSendTime()) * 0.01 * StringUtil.parseDoubleOrZero(subtotalText))),
                            AppSettings.amountAutoRound));
                    OrderDao.insertInvoice(activity.bill);
                    // The payment records the total as both amount and total, and the cash given
                    // as paid. The table is then set to PAID on the server.
                    Payment payment = new Payment();
                    payment.setOrderNo(activity.currentOrderId);
                    payment.setPayType(activity.payType);
                    payment.setAmount(totalText);
                    payment.setStoreId(AppSettings.shopInfo.getId());
                    payment.setPaid(StringUtil.formatWithPattern("#0.00", activity.cashAmount));
                    payment.setTotal(totalText);
                    OrderDao.insertPayment(payment);
                    RemoteService.updateTableStatus(activity.tabId, "PAID", "1");
                } catch (ServiceException e) {
                    e.printStackTrace();
                }
            }
        } else {
            // Outside PAY, an "XX" table takes the bill's site code, or "TOGO" when blank. Any
            // other table is "HERE".
            String checkOrderType = activity.tabId.toUpperCase().equals("XX")
                    ? activity.bill.getSiteCode() != null && !activity.bill.getSiteCode().trim().equals("")
                            ? activity.bill.getSiteCode() : "TOGO"
                    : "HERE";
            if (activity.bill.getTaxMode() == null) {
                activity.bill.setTaxMode(1);
            }
            // A tax mode value of 0 marks the invoice "NONTAX". Any other value leaves the tax
            // type empty.
            String taxType = activity.bill.getTaxModeValue() == 0 ? "NONTAX" : "";
            activity.checkDb.updateInvoicePayment(totalText, subtotalText, activity.currentOrderId, "", checkOrderType, taxType);
            // bill was already dereferenced above, so this check cannot prevent a failure
            // there.
            if (activity.bill != null) {
                Order order = new Order();
                order.setSauceDescription(activity.currentOrderId);
                // A missing site code is set to "HERE" before bill may be replaced by the head
                // bill.
                if (activity.bill.getSiteCode() == null) {
                    activity.bill.setSiteCode("HERE");
                }
                if (StationActivity2.currentBill != null && StationActivity2.currentBill.getSiteCode() != null
                        && (activity.takeaway || !StationActivity2.currentBill.getSiteCode().equals("HERE"))) {
                    activity.bill = StationActivity2.currentBill;
                }
                activity.checkDb.updateInvoice(activity.bill, order);
            }
            // Going back with no detail rows left for the order deletes its now empty invoice.
            if (activity.payMode.equalsIgnoreCase("GOBACK")) {
                List remainingOrders = activity.checkDb.getDetailsByOrder(activity.currentOrderId);
                if (remainingOrders.size() == 0) {
                    activity.checkDb.deleteInvoice(activity.currentOrderId);
                }
            }
            // GETCHECK prints the check, then sets the tab status to "MORE" when the tab has more
            // than one invoice for the job date. The server table status is updated except for
            // "XX" tables.
            if (activity.payMode.equalsIgnoreCase("GETCHECK")) {
                activity.printCheck();
                if (activity.checkDb.getInvoicesByTabAndDate(activity.tabId, AppSettings.shopInfo.getJobFrom()).size() > 1) {
                    activity.tabStatus = "MORE";
                } else {
                    activity.tabStatus = "GETCHECK";
                }
                activity.refreshView();
                if (AppSettings.autoConnectServer) {
                    try {
                        if (!activity.tabId.equalsIgnoreCase("XX")) {
                            RemoteService.updateTableStatus(activity.tabId, "GETCHECK", "1");
                        }
                    } catch (ServiceException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        try {
            // Outside PAY, an online order that is not eat-in gets its order number stored on the
            // head, as the PAY branch already does.
            if (!"HERE".equals(activity.bill.getSiteCode()) && !activity.payMode.equalsIgnoreCase("PAY")
                    && AppSettings.autoConnectServer) {
                activity.bill.setCustomerPhone(activity.currentOrderId);
                OrderDao.updateHead(activity.bill);
            }
        } catch (Exception e) {
            // the head update is best effort
        }
        return newOrders;
    }

    /**
     * Runs on the UI thread with sendOrders' result. Each returned line is written back at its
     * lineNo. A short result (fewer than flags) shows a failure toast and leaves the dialog open;
     * a full one resumes the pending action and closes the dialog.
     */
    protected void onSendFinished(List result) {
        final List<Order> orders = result;
        for (Order order : orders) {
            activity.orders.set(order.lineNo, order);
        }
        if (orders.size() < activity.flags) {
            ToastUtil.showFailure(activity.getApplicationContext(), activity.getString(R.string.msg_sent_failure));
        } else {
            activity.continuePendingAction();
            activity.dismissDialog();
        }
    }

    /**
     * Writes the published line back only when its lineNo is inside the list, then moves the
     * progress dialog.
     */
    protected void onSendProgress(ProgressInfo... values) {
        Order order = (Order) values[0].extra;
        if (order.lineNo >= 0 && order.lineNo < activity.orders.size()) {
            activity.orders.set(order.lineNo, order);
        }
        activity.updateProgressDialog(values[0]);
    }

    /**
     * Runs off the UI thread. AsyncTask passes the result to onPostExecute.
     */
    @Override
    protected List doInBackground(List... params) {
        return sendOrders(params);
    }

    /**
     * Called on the UI thread after doInBackground finishes.
     */
    @Override
    protected void onPostExecute(List result) {
        onSendFinished(result);
    }

    /**
     * Called on the UI thread for each publishProgress from sendOrders.
     */
    @Override
    protected void onProgressUpdate(ProgressInfo... values) {
        onSendProgress(values);
    }
}
