/*
 * Converts rows from an order-item query into Order objects. bindOrderColumns records in static
 * fields where each expected column sits in the cursor. readOrder then copies the current row into
 * a new Order, skipping any column whose index is -1, so one mapper can serve queries with
 * different select lists. Binding must come before reading and must be repeated for each new
 * cursor layout, because the indexes are shared by all callers and stay 0 until bound. Some Order
 * fields are fed by more than one column, so the order of the reads decides which value is kept.
 */
package cn.braretra.client.db;

import android.database.Cursor;

import cn.braretra.client.model.Order;

/**
 * Maps Order fields from cursor.
 */
class OrderCursorMapper {

    /**
     * Each holds a column position from the last bindOrderColumns call, or -1 when that column
     * name was not in the cursor.
     */
    private static int guidIndex;
    private static int deschIndex;
    private static int desenIndex;
    private static int priceIndex;
    private static int allPriceIndex;
    private static int taxMvIndex;
    private static int menuGuidIndex;
    private static int ordNumIdIndex;
    private static int qtyIndex;
    private static int lbIndex;
    private static int addSauceEnIndex;
    private static int addSauceZhIndex;
    private static int isKitPrintIndex;
    private static int isOnKitchenIndex;
    private static int taxIndex;
    private static int taxRateIndex;
    private static int nonTaxMemoIndex;
    private static int fatherGuidIndex;
    private static int billUserIdIndex;
    private static int billUserNameIndex;
    private static int isDinnerIndex;
    private static int floorIdIndex;
    private static int tabNoIndex;
    private static int kitDesIndex;
    private static int unitIndex;
    private static int boxEngIndex;
    private static int selfCodeIndex;
    private static int locationIndex;
    private static int menuTypeIndex;
    private static int guidDiscPriceIndex;
    private static int discTypeIndex;
    private static int discountMemoIndex;
    private static int waiterIndex;
    private static int groupIndex;
    private static int unit0Index;
    private static int rate0Index;
    private static int autoIdIndex;

    /**
     * Bind column names with column indexes from cursor.
     *
     * @param cursor
     */
    public static void bindOrderColumns(final Cursor cursor) {
        // The names include ones such as "GUIDdiscprice" and "groupx". A name not found gives -1,
        // and readOrder then leaves the matching Order field unset.
        guidIndex = cursor.getColumnIndex("guid");
        deschIndex = cursor.getColumnIndex("desch");
        desenIndex = cursor.getColumnIndex("desen");
        priceIndex = cursor.getColumnIndex("price");
        allPriceIndex = cursor.getColumnIndex("allprice");
        taxMvIndex = cursor.getColumnIndex("taxmv");
        menuGuidIndex = cursor.getColumnIndex("menuguid");
        ordNumIdIndex = cursor.getColumnIndex("ordnumid");
        qtyIndex = cursor.getColumnIndex("qty");
        lbIndex = cursor.getColumnIndex("lb");
        addSauceEnIndex = cursor.getColumnIndex("addsauceen");
        addSauceZhIndex = cursor.getColumnIndex("addsaucezh");
        isKitPrintIndex = cursor.getColumnIndex("iskitprint");
        isOnKitchenIndex = cursor.getColumnIndex("isonkitchen");
        taxIndex = cursor.getColumnIndex("tax");
        taxRateIndex = cursor.getColumnIndex("taxrate");
        nonTaxMemoIndex = cursor.getColumnIndex("nontaxmemo");
        fatherGuidIndex = cursor.getColumnIndex("fatherguid");
        billUserIdIndex = cursor.getColumnIndex("billusrid");
        billUserNameIndex = cursor.getColumnIndex("billusrname");
        isDinnerIndex = cursor.getColumnIndex("isdinner");
        floorIdIndex = cursor.getColumnIndex("floorid");
        tabNoIndex = cursor.getColumnIndex("tab_no");
        kitDesIndex = cursor.getColumnIndex("kitdes");
        unitIndex = cursor.getColumnIndex("unit");
        boxEngIndex = cursor.getColumnIndex("boxeng");
        selfCodeIndex = cursor.getColumnIndex("selfcode");
        locationIndex = cursor.getColumnIndex("location");
        menuTypeIndex = cursor.getColumnIndex("menutype");
        guidDiscPriceIndex = cursor.getColumnIndex("GUIDdiscprice");
        discTypeIndex = cursor.getColumnIndex("disctype");
        discountMemoIndex = cursor.getColumnIndex("discountmemo");
        waiterIndex = cursor.getColumnIndex("waiter");
        groupIndex = cursor.getColumnIndex("groupx");
        unit0Index = cursor.getColumnIndex("unit0");
        rate0Index = cursor.getColumnIndex("rate0");
        autoIdIndex = cursor.getColumnIndex("autoid");
    }

    /**
     * Read order values from cursor.
     *
     * @param cursor
     * @return
     */
    public static Order readOrder(final Cursor cursor) {
        // Reads only the current row; the caller is responsible for moving the cursor. Each block
        // stands alone, except where two columns write through the same setter, as noted below.
        final Order order = new Order();
        if (guidIndex > -1) {
            order.setGuid(cursor.getString(guidIndex));
        }
        if (deschIndex > -1) {
            order.setDishDesc(cursor.getString(deschIndex));
        }
        if (desenIndex > -1) {
            order.setDishName(cursor.getString(desenIndex));
        }
        if (priceIndex > -1) {
            // price goes into allPrice and allprice into totalPrice. By contrast, readOrderSummary
            // in OrderBillCursorMapper fills allPrice from needpay.
            order.setAllPrice(cursor.getDouble(priceIndex));
        }
        if (allPriceIndex > -1) {
            order.setTotalPrice(cursor.getDouble(allPriceIndex));
        }
        if (taxMvIndex > -1) {
            order.setSauceAmount(cursor.getDouble(taxMvIndex));
        }
        if (menuGuidIndex > -1) {
            order.setMenuGuid(cursor.getString(menuGuidIndex));
        }
        if (ordNumIdIndex > -1) {
            order.setOrderId(cursor.getString(ordNumIdIndex));
        }

        // Like its neighbours this read checks its index, so it is skipped when "ordnumid" is
        // absent.
        if (ordNumIdIndex > -1) {
            order.setSauceDescription(cursor.getString(ordNumIdIndex));
        }
        if (qtyIndex > -1) {
            order.setQuantity(cursor.getInt(qtyIndex));
        }
        if (lbIndex > -1) {
            order.setOrderType(cursor.getInt(lbIndex));
        }
        if (addSauceEnIndex > -1) {
            order.setSauceText(cursor.getString(addSauceEnIndex));
        }
        if (addSauceZhIndex > -1) {
            order.setSauceTextTwo(cursor.getString(addSauceZhIndex));
        }
        if (isKitPrintIndex > -1) {
            order.setKitPrintFlag(cursor.getString(isKitPrintIndex));
        }
        if (isOnKitchenIndex > -1) {
            // isonkitchen is stored as the sequence and also decides the fired flag just below.
            order.setSequence(cursor.getInt(isOnKitchenIndex));

            // Example: a value of 12 marks the item fired. A value of 9 leaves setFired uncalled,
            // so the flag keeps whatever a new Order starts with.
            if (order.getSequence() >= 10) {
                // 已经送厨房的记录
                order.setFired(true);
            }
        }
        if (taxIndex > -1) {
            // The tax column is read as an int into the print count, and taxrate is read as a
            // double into the kitchen amount.
            order.setPrintCount(cursor.getInt(taxIndex));
        }
        if (taxRateIndex > -1) {
            order.setKitchenAmount(cursor.getDouble(taxRateIndex));
        }
        if (nonTaxMemoIndex > -1) {
            order.setNonTaxMemo(cursor.getString(nonTaxMemoIndex));
        }
        if (fatherGuidIndex > -1) {
            order.setFatherGuid(cursor.getString(fatherGuidIndex));
        }
        if (billUserIdIndex > -1) {
            // billusrid fills the size name here, and billusrname fills the check note further
            // down; the two reads do not depend on each other.
            order.setSizeName(cursor.getString(billUserIdIndex));
        }
        if (isDinnerIndex > -1) {
            order.setIsDinner(cursor.getInt(isDinnerIndex));
        }
        if (floorIdIndex > -1) {
            order.setKitGuid(cursor.getString(floorIdIndex));
        }
        if (tabNoIndex > -1) {
            // tab_no sets the bill number first. If menutype is also present, its value replaces
            // this one a few blocks later.
            order.setBillNo(cursor.getString(tabNoIndex));
        }
        if (kitDesIndex > -1) {
            order.setKitDes(cursor.getString(kitDesIndex));
        }
        if (unitIndex > -1) {
            order.setTableCode(cursor.getString(unitIndex));
        }
        if (billUserNameIndex > -1) {
            order.setCheckNote(cursor.getString(billUserNameIndex));
        }
        if (boxEngIndex > -1) {
            order.setCategory(cursor.getString(boxEngIndex));
        }
        if (selfCodeIndex > -1) {
            order.setMenuNumber(cursor.getString(selfCodeIndex));
        }
        if (locationIndex > -1) {
            order.setLocationName(cursor.getString(locationIndex));
        }
        if (menuTypeIndex > -1) {
            // Overwrites the bill number set from tab_no when both columns exist, so moving this
            // block above the tab_no read would change which value wins.
            order.setBillNo(cursor.getString(menuTypeIndex));
        }
        if (guidDiscPriceIndex > -1) {
            order.setEditPrice(cursor.getDouble(guidDiscPriceIndex));
        }
        if (discTypeIndex > -1) {
            order.setRemarkText(cursor.getString(discTypeIndex));
        }
        if (discountMemoIndex > -1) {
            order.setPrintDesc(cursor.getString(discountMemoIndex));
        }
        if (waiterIndex > -1) {
            order.setServerName(cursor.getString(waiterIndex));
        }
        if (groupIndex > -1) {
            order.setBillCode(cursor.getString(groupIndex));
        }
        if (unit0Index > -1) {
            order.setPrinterTag(cursor.getString(unit0Index));
        }
        if (rate0Index > -1) {
            // When both rate0 and autoid are present, the note text ends up holding autoid,
            // because that read runs last.
            order.setNoteText(cursor.getString(rate0Index));
        }
        if (autoIdIndex > -1) {
            order.setNoteText(cursor.getString(autoIdIndex));
        }

        return order;
    } // End of method.

} // End of class.
