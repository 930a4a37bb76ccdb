/*
 * Turns rows of a cursor over order and bill data into Order and Bill objects.
 * bindOrderBillColumns looks up each column's index by name and stores it in static fields.
 * readOrderSummary and readBill then read the cursor's current row through those indexes, so
 * binding must happen first, on the same cursor or one with the same column layout. Because the
 * indexes are static, binding another cursor replaces them for every caller, and until the first
 * binding they all hold 0, Java's default for an int field.
 */
package cn.braretra.client.db;

import android.database.Cursor;

import cn.braretra.client.model.Bill;
import cn.braretra.client.model.Order;
import cn.braretra.util.StringUtil;

/**
 * Has only static members, so the only state it keeps between calls is the last set of bound
 * column indexes.
 */
class OrderBillCursorMapper {

    /**
     * Each index field holds the position of one named column in the last bound cursor, or -1 when
     * Cursor.getColumnIndex did not find that name.
     */
    private static int sumNeedPayIndex;
    private static int ordNumIdIndex;
    private static int ordTypeIndex;
    private static int payTimeIndex;
    private static int tabNoIndex;
    private static int crNameIndex;
    private static int needPayIndex;
    private static int createTimeIndex;
    private static int payByIndex;
    private static int guestNumIndex;
    private static int taxableIndex;
    private static int payStatusIndex;
    private static int floorIdIndex;
    private static int taxRateIndex;
    private static int jobDateIndex;
    private static int beforeTaxIndex;
    private static int nowPayIndex;
    private static int changePayIndex;
    private static int getCheckTimeIndex;
    private static int deleteTimeIndex;
    private static int deleteManagerIdIndex;
    private static int deleteManagerNameIndex;
    private static int nonTaxMemoIndex;
    private static int crIdIndex;
    private static int pickDeliTimeIndex;
    private static int crTelIndex;
    private static int crAddressIndex;
    private static int deliveryFeeIndex;
    private static int driverNameIndex;
    private static int timeIndex;
    private static int deliveryPayByIndex;
    private static int driverIdIndex;
    private static int cashierIdIndex;
    private static int cashierNameIndex;
    private static int discountIndex;
    private static int discTypeIndex;

    /**
     * Looks up every column by name. A name missing from the query's result gives -1, which
     * readBill tests before reading. Call this once per query after the cursor is obtained,
     * because the positions depend on that query's select list.
     */
    public static void bindOrderBillColumns(Cursor cursor) {
        sumNeedPayIndex = cursor.getColumnIndex("sum_needpay");
        ordNumIdIndex = cursor.getColumnIndex("ordnumid");
        ordTypeIndex = cursor.getColumnIndex("ordtype");
        payTimeIndex = cursor.getColumnIndex("paytime");
        tabNoIndex = cursor.getColumnIndex("tab_no");
        crNameIndex = cursor.getColumnIndex("crname");
        needPayIndex = cursor.getColumnIndex("needpay");
        createTimeIndex = cursor.getColumnIndex("createtime");
        payByIndex = cursor.getColumnIndex("payby");
        guestNumIndex = cursor.getColumnIndex("guestnum");
        taxableIndex = cursor.getColumnIndex("taxable");
        payStatusIndex = cursor.getColumnIndex("paystatus");
        floorIdIndex = cursor.getColumnIndex("floorid");
        taxRateIndex = cursor.getColumnIndex("taxrate");
        jobDateIndex = cursor.getColumnIndex("jobdate");
        beforeTaxIndex = cursor.getColumnIndex("beforetax");
        nowPayIndex = cursor.getColumnIndex("nowpay");
        changePayIndex = cursor.getColumnIndex("changepay");
        getCheckTimeIndex = cursor.getColumnIndex("getchecktime");

        nonTaxMemoIndex = cursor.getColumnIndex("nontaxmemo");
        crIdIndex = cursor.getColumnIndex("crid");
        pickDeliTimeIndex = cursor.getColumnIndex("pickdelitime");
        crTelIndex = cursor.getColumnIndex("crtel");
        crAddressIndex = cursor.getColumnIndex("craddress");
        deliveryFeeIndex = cursor.getColumnIndex("deliveryfee");
        driverNameIndex = cursor.getColumnIndex("drivername");
        deleteTimeIndex = cursor.getColumnIndex("deletetime");
        deleteManagerIdIndex = cursor.getColumnIndex("deletemanagerid");
        deleteManagerNameIndex = cursor.getColumnIndex("deletemanagername");


        timeIndex = cursor.getColumnIndex("time");
        deliveryPayByIndex = cursor.getColumnIndex("deliverypayby");
        driverIdIndex = cursor.getColumnIndex("driverid");
        driverNameIndex = cursor.getColumnIndex("drivername");
        deliveryFeeIndex = cursor.getColumnIndex("deliveryfee");
        cashierIdIndex = cursor.getColumnIndex("cashierid");
        cashierNameIndex = cursor.getColumnIndex("cashiername");
        discountIndex = cursor.getColumnIndex("discount");
        discTypeIndex = cursor.getColumnIndex("disctype");

    }

    /**
     * Read order values from cursor.
     *
     * @param cursor
     * @return
     */
    public static Order readOrderSummary(final Cursor cursor) {
        // Unlike readBill, this reads without checking indexes, so ordnumid, guestnum, needpay and
        // taxable must all be present in the cursor.
        final Order order = new Order();
        order.setOrderId(cursor.getString(ordNumIdIndex));
        order.setPrintedCount(cursor.getInt(guestNumIndex));
        order.setAllPrice(cursor.getDouble(needPayIndex));

        // ordnumid feeds both the order id and the sauce description, so the two fields carry the
        // same string.
        order.setSauceDescription(cursor.getString(ordNumIdIndex));
        order.setSauceAmount(cursor.getDouble(taxableIndex));

        return order;
    } // End of method.


    /**
     * Builds a Bill from the current row. Each field is filled only when its column was found at
     * bind time, so a query that selects fewer columns leaves the other fields as a new Bill has
     * them. Every value, including numeric-looking columns such as needpay and taxrate, is read
     * with getString.
     */
    public static Bill readBill(final Cursor cursor) {
        final Bill bill = new Bill();
        if (ordNumIdIndex >-1) {
            bill.setCustomerPhone(cursor.getString(ordNumIdIndex));
        }

        if (needPayIndex >-1) {
            // needpay is read as text here, while readOrderSummary reads the same column as a
            // double.
            bill.setVoucherNo(cursor.getString(needPayIndex));
        }

        if (payTimeIndex >-1) {
            bill.setOperator(cursor.getString(payTimeIndex));
        }

        if (tabNoIndex >-1) {
            bill.setAccountCode(cursor.getString(tabNoIndex));
        }

        if (crIdIndex >-1) {
            bill.setRemarkCode(cursor.getString(crIdIndex));
        }

        if (createTimeIndex >-1) {
            bill.setChannel(cursor.getString(createTimeIndex));
        }

        if (crNameIndex >-1) {
            bill.setMemberId(cursor.getString(crNameIndex));
        }
        if (crTelIndex >-1) {
            bill.setPayChannel(cursor.getString(crTelIndex));
        }
        if (crAddressIndex >-1) {
            bill.setPayStatus(cursor.getString(crAddressIndex));
        }
        if (pickDeliTimeIndex >-1) {
            bill.setRefundNo(cursor.getString(pickDeliTimeIndex));
        }
        if (deliveryFeeIndex >-1) {
            bill.setBillNo(cursor.getString(deliveryFeeIndex));
        }
        if (ordTypeIndex >-1) {
            bill.setSiteCode(cursor.getString(ordTypeIndex));
        }
        if (payByIndex >-1) {
            bill.setTableNo(cursor.getString(payByIndex));
        }
        if (payStatusIndex >-1) {
            bill.setReceipt(cursor.getString(payStatusIndex));
        }
        if (floorIdIndex >-1) {
            bill.setSerialNo(cursor.getString(floorIdIndex));
        }
        if (taxRateIndex >-1) {
            bill.setSendTime(cursor.getString(taxRateIndex));
        }
        if (taxableIndex >-1) {
            bill.setSendStatus(cursor.getString(taxableIndex));
        }
        if (jobDateIndex >-1) {
            bill.setPrintTime(cursor.getString(jobDateIndex));
        }
        if (beforeTaxIndex >-1) {
            bill.setPrintStatus(cursor.getString(beforeTaxIndex));
        }
        if (nowPayIndex >-1) {
            bill.setReportNo(cursor.getString(nowPayIndex));
        }
        if (changePayIndex >-1) {
            bill.setReportStatus(cursor.getString(changePayIndex));
        }
        if (getCheckTimeIndex >-1) {
            bill.setShiftNo(cursor.getString(getCheckTimeIndex));
        }
        if (guestNumIndex >-1) {
            bill.setShiftName(cursor.getString(guestNumIndex));
        }
        // nontaxmemo is the source of the order date that the print-count test below checks, so
        // this block must stay ahead of that test.
        if (nonTaxMemoIndex >-1) {
            bill.setOrderDate(cursor.getString(nonTaxMemoIndex));
        }
        if (driverNameIndex >-1) {
            bill.setContactPhone(cursor.getString(driverNameIndex));
        }
        // The flag depends on whether an order date was read.
        if (StringUtil.isBlank(bill.getOrderDate()) == false) {
            // Example: if nontaxmemo held a date text that StringUtil.isBlank does not treat as
            // blank, the count becomes 0. If that value is blank, the count becomes 1.
            bill.setPrintCount(0);
        }else {
            bill.setPrintCount(1);
        }


        // These two reads run after the print-count test and have no effect on it.
        if (discountIndex >-1) {
            bill.setCustomerName(cursor.getString(discountIndex));
        }
        if (discTypeIndex >-1) {
            bill.setCashier(cursor.getString(discTypeIndex));
        }

        return bill;
    } // End of method.

} // End of class.
