/*
 * Builds Menux objects from rows of a menux query using a two-step protocol on shared static
 * state. bindMenuxColumns records where each of the 45 known columns sits in a cursor, and
 * readMenux then copies the current row into a new Menux, skipping any column the bind did not
 * find. Values are read with the cursor getter matching the setter: getLong for id, getInt for
 * integer columns such as groupx, page and lb, getDouble for qty, price and p1 to p4, and
 * getString for the rest. One derived value is added: printType copies the discount type.
 */
package cn.braretra.client.db;

import android.database.Cursor;

import cn.braretra.client.model.Menux;

/**
 * Maps Menux fields from a cursor on the menux table.
 */
class MenuxCursorHelper {

    /**
     * Column indexes are static and shared by every caller, so bindMenuxColumns must run on a
     * cursor of the same query shape before readMenux.
     */
    private static int idIndex;
    /**
     * Like idIndex, each of these holds a column position from the last bind or -1; a later bind
     * for another query replaces all of them at once.
     */
    private static int menuTypeIndex;
    private static int groupIndex;
    private static int pageIndex;
    private static int boxIdIndex;
    private static int desenIndex;
    private static int deschIndex;
    private static int selfCodeIndex;
    private static int locationIndex;
    private static int taxIndex;
    private static int qtyIndex;
    private static int dishesIndex;
    private static int kitDesIndex;
    private static int boxEngIndex;
    private static int boxChnIndex;
    private static int menuGuidIndex;
    private static int priceIndex;
    private static int pinyinIndex;
    private static int jianpinIndex;
    private static int lbIndex;
    private static int picNameIndex;
    private static int optnIndex;
    private static int e1Index;
    private static int e2Index;
    private static int e3Index;
    private static int e4Index;
    private static int c1Index;
    private static int c2Index;
    private static int c3Index;
    private static int c4Index;
    private static int p1Index;
    private static int p2Index;
    private static int p3Index;
    private static int p4Index;
    private static int blockIdIndex;
    private static int selectvIndex;
    private static int codeIndex;
    private static int measureIndex;
    private static int deptCodeIndex;
    private static int deptNameIndex;
    private static int typexIndex;
    private static int unit0Index;
    private static int rate0Index;
    private static int discTypeIndex;
    private static int modiIndex;

    /**
     * Bind column names with column indexes from cursor.
     *
     * @param cursor
     */
    public static void bindMenuxColumns(final Cursor cursor) {
        // getColumnIndex returns -1 for a column the query did not select; readMenux skips those.
        idIndex = cursor.getColumnIndex("id");
        // The column is named groupx while the field and setter say group; readMenux passes it to
        // setGroup.
        menuTypeIndex = cursor.getColumnIndex("menutype");
        groupIndex = cursor.getColumnIndex("groupx");
        pageIndex = cursor.getColumnIndex("page");
        boxIdIndex = cursor.getColumnIndex("boxid");
        desenIndex = cursor.getColumnIndex("desen");
        deschIndex = cursor.getColumnIndex("desch");
        selfCodeIndex = cursor.getColumnIndex("selfcode");
        locationIndex = cursor.getColumnIndex("location");
        taxIndex = cursor.getColumnIndex("tax");
        qtyIndex = cursor.getColumnIndex("qty");
        dishesIndex = cursor.getColumnIndex("dishes");
        kitDesIndex = cursor.getColumnIndex("kitdes");
        boxEngIndex = cursor.getColumnIndex("boxeng");
        boxChnIndex = cursor.getColumnIndex("boxchn");
        menuGuidIndex = cursor.getColumnIndex("menuguid");
        priceIndex = cursor.getColumnIndex("price");
        pinyinIndex = cursor.getColumnIndex("pinyin");
        jianpinIndex = cursor.getColumnIndex("jianpin");
        // lb is the column readMenux passes to setCategory.
        lbIndex = cursor.getColumnIndex("lb");
        picNameIndex = cursor.getColumnIndex("picname");
        optnIndex = cursor.getColumnIndex("optn");
        e1Index = cursor.getColumnIndex("e1");
        e2Index = cursor.getColumnIndex("e2");
        e3Index = cursor.getColumnIndex("e3");
        e4Index = cursor.getColumnIndex("e4");
        c1Index = cursor.getColumnIndex("c1");
        c2Index = cursor.getColumnIndex("c2");
        c3Index = cursor.getColumnIndex("c3");
        c4Index = cursor.getColumnIndex("c4");
        p1Index = cursor.getColumnIndex("p1");
        p2Index = cursor.getColumnIndex("p2");
        p3Index = cursor.getColumnIndex("p3");
        p4Index = cursor.getColumnIndex("p4");
        blockIdIndex = cursor.getColumnIndex("blockid");
        selectvIndex = cursor.getColumnIndex("selectv");
        codeIndex = cursor.getColumnIndex("code");
        measureIndex = cursor.getColumnIndex("measure");
        deptCodeIndex = cursor.getColumnIndex("deptcode");
        deptNameIndex = cursor.getColumnIndex("deptname");
        typexIndex = cursor.getColumnIndex("typex");
        unit0Index = cursor.getColumnIndex("unit0");
        rate0Index = cursor.getColumnIndex("rate0");
        discTypeIndex = cursor.getColumnIndex("disctype");
        // modi is the last of the 45 lookups; a column added to the query is read only once it has
        // a field, a lookup here and a guarded read in readMenux.
        modiIndex = cursor.getColumnIndex("modi");
    }

    /**
     * Read menux values from cursor.
     *
     * @param cursor
     * @return
     */
    public static Menux readMenux(final Cursor cursor) {
        // Reads only the row the cursor points at and never moves it; the caller positions the
        // cursor, for example with moveToNext, before each call.
        final Menux menux = new Menux();

        // id is the only column read as long, so record ids beyond the int range are kept whole.
        if (idIndex > -1) {
            menux.setRecordId(cursor.getLong(idIndex));
        }
        if (menuTypeIndex > -1) {
            menux.setMenuType(cursor.getString(menuTypeIndex));
        }
        // groupx, page and boxid are read with getInt; a NULL in any of them becomes 0, which
        // cannot be told apart from a stored 0.
        if (groupIndex > -1) {
            menux.setGroup(cursor.getInt(groupIndex));
        }
        if (pageIndex > -1) {
            menux.setPage(cursor.getInt(pageIndex));
        }
        if (boxIdIndex > -1) {
            menux.setBoxId(cursor.getInt(boxIdIndex));
        }
        if (desenIndex > -1) {
            menux.setDesen(cursor.getString(desenIndex));
        }
        if (deschIndex > -1) {
            menux.setShortDescription(cursor.getString(deschIndex));
        }
        if (selfCodeIndex > -1) {
            menux.setSelfCode(cursor.getString(selfCodeIndex));
        }
        if (locationIndex > -1) {
            menux.setLocation(cursor.getString(locationIndex));
        }
        if (taxIndex > -1) {
            menux.setTax(cursor.getInt(taxIndex));
        }
        // qty is read as a double, so a fractional quantity such as 0.5 is kept.
        if (qtyIndex > -1) {
            menux.setQty(cursor.getDouble(qtyIndex));
        }
        if (dishesIndex > -1) {
            menux.setDishCount(cursor.getInt(dishesIndex));
        }
        if (kitDesIndex > -1) {
            menux.setKitchenDesc(cursor.getString(kitDesIndex));
        }
        if (boxEngIndex > -1) {
            menux.setBoxEng(cursor.getString(boxEngIndex));
        }
        if (boxChnIndex > -1) {
            menux.setBoxChn(cursor.getString(boxChnIndex));
        }
        if (menuGuidIndex > -1) {
            menux.setMenuGuid(cursor.getString(menuGuidIndex));
        }
        // price is read as a double; a NULL price becomes 0.0 and reads the same as a stored price
        // of 0.0.
        if (priceIndex > -1) {
            menux.setPrice(cursor.getDouble(priceIndex));
        }
        if (pinyinIndex > -1) {
            menux.setPinyin(cursor.getString(pinyinIndex));
        }
        if (jianpinIndex > -1) {
            menux.setJianpin(cursor.getString(jianpinIndex));
        }
        if (lbIndex > -1) {
            menux.setCategory(cursor.getInt(lbIndex));
        }
        if (picNameIndex > -1) {
            menux.setPicName(cursor.getString(picNameIndex));
        }
        if (optnIndex > -1) {
            menux.setOptn(cursor.getInt(optnIndex));
        }
        if (e1Index > -1) {
            menux.setExtra1(cursor.getString(e1Index));
        }
        if (e2Index > -1) {
            menux.setExtra2(cursor.getString(e2Index));
        }
        if (e3Index > -1) {
            menux.setExtra3(cursor.getString(e3Index));
        }
        if (e4Index > -1) {
            menux.setExtra4(cursor.getString(e4Index));
        }
        if (c1Index > -1) {
            menux.setC1(cursor.getString(c1Index));
        }
        if (c2Index > -1) {
            menux.setC2(cursor.getString(c2Index));
        }
        if (c3Index > -1) {
            menux.setC3(cursor.getString(c3Index));
        }
        if (c4Index > -1) {
            menux.setC4(cursor.getString(c4Index));
        }
        // The four p columns are all doubles, while e1 to e4 and c1 to c4 above are strings.
        if (p1Index > -1) {
            menux.setP1(cursor.getDouble(p1Index));
        }
        if (p2Index > -1) {
            menux.setP2(cursor.getDouble(p2Index));
        }
        if (p3Index > -1) {
            menux.setP3(cursor.getDouble(p3Index));
        }
        if (p4Index > -1) {
            menux.setP4(cursor.getDouble(p4Index));
        }
        if (blockIdIndex > -1) {
            menux.setBlockid(cursor.getInt(blockIdIndex));
        }
        if (selectvIndex > -1) {
            menux.setSelectValue(cursor.getInt(selectvIndex));
        }
        if (codeIndex > -1) {
            menux.setCode(cursor.getString(codeIndex));
        }
        if (measureIndex > -1) {
            menux.setMeasure(cursor.getString(measureIndex));
        }
        if (deptCodeIndex > -1) {
            menux.setDeptCode(cursor.getString(deptCodeIndex));
        }
        if (deptNameIndex > -1) {
            menux.setDeptName(cursor.getString(deptNameIndex));
        }
        if (typexIndex > -1) {
            menux.setTypeX(cursor.getInt(typexIndex));
        }
        if (unit0Index > -1) {
            menux.setUnit0(cursor.getString(unit0Index));
        }
        // rate0 is read as a string, not a number, unlike the price columns.
        if (rate0Index > -1) {
            menux.setRate0(cursor.getString(rate0Index));
        }
        // printType is set only in this branch, so when a query leaves out disctype neither
        // discType nor printType is set here.
        if (discTypeIndex > -1) {
            menux.setDiscType(cursor.getString(discTypeIndex));
            // Order.fromMenu reads the discount type as printType.
            menux.setPrintType(menux.getDisctype());
        }
        if (modiIndex > -1) {
            menux.setModi(cursor.getString(modiIndex));
        }

        // Each call returns its own object; only the column positions are shared between calls.
        return menux;
    } // End of method.

} // End of class.
