/*
 * Builds MySQL statement text by joining model values into strings, sends it through
 * DbService.getClient() with updateSql or querySql, and maps query results back into models. Reads
 * wrap the returned text in a DataReader and set rowIndex from 1 up to getRowCount, either through
 * buildOrder (via parseOrders) or through inline column-to-setter loops. Rows whose menuguid is
 * 'round' are tied to setOrderRound: buildOrder and findOrders skip them, and updateTax deletes
 * them. The insert methods send their statement and then return its text with a newline. The
 * methods that catch ServiceException only print the stack trace, so their callers never see a
 * failure.
 */
package cn.braretra.client.dao;

import cn.braretra.data.DataReader;
import cn.braretra.client.model.Customer;
import cn.braretra.client.model.Bill;
import cn.braretra.client.model.Order;
import cn.braretra.client.model.Payment;
import cn.braretra.client.model.Product;
import cn.braretra.client.service.DbService;
import cn.braretra.client.service.PosManager;
import cn.braretra.client.service.AppSettings;
import cn.braretra.exception.ServiceException;
import cn.braretra.util.Log2;
import cn.braretra.util.StringUtil;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * Holds no instance state; every method is static and works only from its arguments, AppSettings
 * and PosManager.
 */
public final class OrderDao {

    /**
     * Read once, when the class is first initialised, from AppSettings.shopInfo; if shopInfo is
     * null at that moment, class initialisation fails and no method here can run. insertOrder
     * calls getJobFrom() again on each call rather than reading this field.
     */
    private static String jobDate = AppSettings.shopInfo.getJobFrom();

    // Doubles backslashes and single quotes so a value can sit inside a quoted MySQL literal
    private static String escapeSql(String value) {
        // A null value comes back as null, and callers that wrap it in quotes then write the text
        // 'null'. For example, it's becomes it''s and a\b becomes a\\b.
        if (value == null) {
            return null;
        }
        return value.replace("\\", "\\\\").replace("'", "''");
    }

    /**
     * Maps the row the caller selected through reader.rowIndex into a new Order. It returns null
     * when the reader has no rows or the row is a 'round' row. Several setters are called more
     * than once. setSauceText gets ADDSAUCEEN, then ADDSAUCEZH, then addsauceen, and setBillNo
     * gets MENUTYPE and then menutype with "" as the fallback. Only the last value passed is the
     * one the row supplies.
     */
    private static Order buildOrder(DataReader reader) {
        Order item = null;
        Order order = new Order();
        // With zero rows, item stays null and the method returns null without touching the new
        // Order.
        if ((reader.getRowCount() >= 1)) {
            order.setMenuGuid(reader.getColumn("MENUGUID"));
            // This is checked before any other column is read, so a 'round' row never becomes an
            // Order; parseOrders drops the null.
            if ("round".equals(order.getMenuGuid())) {
                return item;
            }
            order.setOrderId(reader.getColumn("ORDNUMID"));
            order.setGuid(reader.getColumn("GUID"));
            // ORDNUMID fills both the order id and the sauce description. insertOrder writes
            // ordnumid from getSauceDescription, so the sauce description is the field that
            // carries the order number back on insert.
            order.setSauceDescription(reader.getColumn("ORDNUMID"));
            order.setSauceName(reader.getColumn("TAB_NO"));
            order.setKitGuid(reader.getColumn("FloorId"));
            order.setSauceText(reader.getColumn("ADDSAUCEEN"));
            order.setSauceText(reader.getColumn("ADDSAUCEZH"));
            order.setNonTaxMemo(reader.getColumn("NonTaxMemo"));
            order.setDishName(reader.getColumn("DESEN"));
            order.setDishDesc(reader.getColumn("DESCH"));
            // A blank QTY gives 0 without calling the parser; any other text goes to
            // parseDoubleOrZero.
            String qty = reader.getColumn("QTY");
            if (StringUtil.isBlank(qty)) {
                order.setQuantity(0);
            } else {
                order.setQuantity(StringUtil.parseDoubleOrZero(qty));
            }
            String isOnKitchen = reader.getColumn("ISONKITCHEN");
            // An empty ISONKITCHEN means not fired. Any other text goes through Integer.valueOf,
            // so "2" gives true and "0" gives false. A null or non-numeric value throws
            // NumberFormatException, which nothing here catches, so it ends the whole parseOrders
            // call.
            order.setFired("".equals(isOnKitchen) ? false : Integer.valueOf(isOnKitchen) > 0);
            // Kept as text here and parsed into allPrice further down, inside its own try block.
            String price = reader.getColumn("price");

            order.setCourseName(reader.getColumn("CODE"));
            // Integer.parseInt accepts only whole-number text, so "7" gives 7. Both "7.0" and a
            // blank column throw and fall back to 0. The same pattern applies to TYPEX, BOXID and
            // LB below.
            try {
                order.setPrintSeq(Integer.parseInt(reader.getColumn("CALCPRICE")));
            } catch (Exception e) {

                order.setPrintSeq(0);
            }
            order.setClientName(reader.getColumn("DEPTNAME"));
            order.setClientTel(reader.getColumn("deptcode"));
            try {
                order.setItemIndex(Integer.parseInt(reader.getColumn("TYPEX")));
            } catch (Exception e) {

                order.setItemIndex(0);
            }
            try {
                order.setQuantityDone(Integer.parseInt(reader.getColumn("BOXID")));
            } catch (Exception e) {

                order.setQuantityDone(0);
            }
            try {
                order.setSauceCharge(StringUtil.parseDoubleOrZero(reader.getColumn("SAUCEPRICE")));
            } catch (Exception e) {

                order.setSauceCharge(0.0);
            }
            order.setNonTaxMemo(reader.getColumn("NonTaxMemo"));
            try {
                order.setTaxAmount(StringUtil.parseDoubleOrZero(reader.getColumn("origPrice")));
            } catch (Exception e) {

                order.setTaxAmount(0.0);
            }
            // Uses the same ISONKITCHEN text as the fired flag, read through the lenient int
            // parser.
            order.setSequence(StringUtil.parseIntOrZero(isOnKitchen));
            order.setKitPrintFlag(reader.getColumn("iskitprint"));
            order.setFireSeq(StringUtil.parseIntOrZero(reader.getColumn("dishes")));

            try {
                order.setAllPrice(StringUtil.parseDoubleOrZero(price));
            } catch (Exception e) {

                order.setAllPrice(0.0);
            }

            try {
                order.setTotalPrice(StringUtil.parseDoubleOrZero(reader.getColumn("ALLPRICE")));
            } catch (Exception e) {

                order.setTotalPrice(0.0);
            }
            try {
                order.setOrderType(Integer.parseInt(reader.getColumn("LB")));
            } catch (Exception e) {

                order.setOrderType(0);
            }
            // GUESTNUM is clamped to at least 1. "3" gives 3, "0" or "-2" gives 1, and null or
            // "abc" throws NumberFormatException, which is caught and gives 1.
            try {
                int guest = Integer.valueOf(reader.getColumn("GUESTNUM"));
                order.setPrintedCount(guest < 1 ? 1 : guest);
            } catch (NumberFormatException e) {
                order.setPrintedCount(1);
            }
            // A public field set directly, so every row built here starts as not checked out
            // whatever the stored row holds.
            order.isCheckedOut = false;
            order.setBillNo(reader.getColumn("MENUTYPE"));
            order.setBillCode(reader.getColumn("groupx"));
            order.setLocationName(reader.getColumn("LOCATION"));
            order.setSauceText(reader.getColumn("addsauceen"));
            order.setSauceTextTwo(reader.getColumn("addsaucezh"));
            // Runs only after both sauce text fields hold their final values for this row, so any
            // result it derives comes from addsauceen and addsaucezh.
            order.parseSauces();
            order.setKitDes(StringUtil.defaultIfBlank(reader.getColumn("kitdes"), ""));
            order.setCategory(StringUtil.defaultIfBlank(reader.getColumn("boxeng"), ""));
            order.setMenuNumber(StringUtil.defaultIfBlank(reader.getColumn("selfcode"), ""));
            order.setPrintCount(StringUtil.parseIntOrZero(reader.getColumn("tax")));
            order.setSauceAmount(StringUtil.parseDoubleOrZero(reader.getColumn("taxmv")));
            order.setKitchenAmount(StringUtil.parseDoubleOrZero(reader.getColumn("taxrate")));
            order.setSaleMode(reader.getColumn("ordtype"));
            order.setServiceRate(StringUtil.parseDoubleOrZero(reader.getColumn("deliveryfee")));
            order.setOrderSource(reader.getColumn("tel"));
            // A blank blockid is replaced by "1" before parsing, so a missing block gives 1 rather
            // than 0.
            order.setBlockSeq(StringUtil.parseIntOrZero(StringUtil.defaultIfBlank(reader.getColumn("blockid"), "1")));
            order.setIsDinner(StringUtil.parseIntOrZero(reader.getColumn("isdinner")));
            order.setBillNo(StringUtil.defaultIfBlank(reader.getColumn("menutype"), ""));
            order.setServerName(StringUtil.defaultIfBlank(reader.getColumn("waiter"), ""));
            order.setRoomName(StringUtil.defaultIfBlank(reader.getColumn("crid"), ""));
            // insertOrder writes fatherguid as '' for dinner rows (isDinner 1), so on read such a
            // row gets its own guid as father. Other rows take the stored fatherguid.
            if (order.getIsDinner() == 1) {
                order.setFatherGuid(order.getGuid());
            } else {
                order.setFatherGuid(reader.getColumn("fatherguid"));
            }
            order.setEditPrice(StringUtil.parseDoubleOrZero(reader.getColumn("discprice")));
            order.setRemarkText(reader.getColumn("disctype"));
            order.setTableCode(reader.getColumn("unit"));
            order.setBlockId(StringUtil.parseIntOrZero(reader.getColumn("page")));
            order.setPrinterTag(reader.getColumn("unit0"));
            order.setNoteText(reader.getColumn("rate0"));
            order.setOrderRemark(reader.getColumn("autoid"));
            order.setSortId(StringUtil.parseIntOrZero(reader.getColumn("sortid")));
            // The Order is published only after every column has been mapped; an exception on the
            // way returns nothing.
            item = order;

        }
        return item;
    }


    /**
     * Sends two statements in a single updateSql call. The first inserts a row into
     * table_nnnninvoice; the second stamps billtime on every table_nnnn row whose ordnumid equals
     * getCustomerName, the same value written to the invoice ORDNUMID. Column names do not match
     * getter names, so pairings are fixed only by their position in this statement. getOrderTime
     * and getPayTime are upper-cased, so a null in either throws NullPointerException before
     * anything is sent. Only the insert text is returned.
     */
    public static String insertInvoice(Bill invoice) throws ServiceException {

        // GUID, CreateTime, ModifyTime and PAYTIME are produced by MySQL uuid() and now() on the
        // server, not by the client. Text values pass through quoteSqlLiteral and numbers through
        // intToText or doubleToText.
        String sql0 = "insert into table_nnnninvoice set " +
                "GUID = uuid()," +
                "CreateTime=now()," +
                "ModifyTime=now()," +
                "SortID=" + StringUtil.intToText(invoice.getSeq()) + "," +
                "FLOORID=" + StringUtil.quoteSqlLiteral(invoice.getSerialNo()) + "," +
                "TABID=" + StringUtil.quoteSqlLiteral(invoice.getRemark()) + "," +
                "GUESTID=" + StringUtil.intToText(invoice.getStatus()) + "," +
                "CRID=" + StringUtil.quoteSqlLiteral(invoice.getRemarkCode()) + "," +
                "CRNAME=" + StringUtil.quoteSqlLiteral(invoice.getMemberId()) + "," +
                "jobDate=" + StringUtil.quoteSqlLiteral(invoice.getPrintTime()) + "," +
                "ORDNUMID=" + StringUtil.quoteSqlLiteral(invoice.getCustomerName()) + "," +
                "shift=" + StringUtil.intToText(invoice.getPayType()) + "," +
                "TAXABLE=" + StringUtil.quoteSqlLiteral(invoice.getSendStatus()) + "," +
                "TIPS=" + StringUtil.doubleToText(invoice.getDiscount()) + "," +
                "DISCOUNT=" + StringUtil.quoteSqlLiteral(invoice.getDiscountValue()) + "," +
                "CREDIT=" + StringUtil.doubleToText(invoice.getPaid()) + "," +
                "beforetax=" + StringUtil.quoteSqlLiteral(invoice.getPrintStatus()) + "," +
                "TAXRATE=" + StringUtil.quoteSqlLiteral(invoice.getSendTime()) + "," +
                "DISCTYPE=" + StringUtil.quoteSqlLiteral(invoice.getCashier()) + "," +
                "NEEDPAY=" + StringUtil.quoteSqlLiteral(invoice.getVoucherNo()) + "," +
                "SUMPAY=" + StringUtil.doubleToText(invoice.getChange()) + "," +
                "NOWPAY=" + StringUtil.quoteSqlLiteral(invoice.getReportNo()) + "," +
                "UNPAY=" + StringUtil.doubleToText(invoice.getTotal()) + "," +
                "CHANGEPAY=" + StringUtil.quoteSqlLiteral(invoice.getReportStatus()) + "," +
                "PAYTIME=now()," +
                "PayBy=" + StringUtil.quoteSqlLiteral(invoice.getTableNo()) + "," +
                "REGID=" + StringUtil.quoteSqlLiteral(invoice.getOrderTime().toUpperCase()) + "," +
                "DRAWERID=" + StringUtil.quoteSqlLiteral(invoice.getPayTime().toUpperCase()) + "," +
                "WAITER=" + StringUtil.quoteSqlLiteral(invoice.getTableName()) + "," +
                "WAITERID=" + StringUtil.quoteSqlLiteral(invoice.getShopName()) + "," +
                "VIPPOINT=" + StringUtil.intToText(invoice.getBillType()) + "," +
                "PAYMARK=" + StringUtil.quoteSqlLiteral(invoice.getMemo()) + "," +
                "ORDTYPE=" + StringUtil.quoteSqlLiteral(invoice.getSiteCode()) + "," +

                "DELIVERYFEE=" + StringUtil.quoteSqlLiteral(invoice.getBillNo()) + "," +
                "SERVICEFEE=" + StringUtil.doubleToText(invoice.getTip()) + "," +
                "isClosed=" + StringUtil.intToText(invoice.getItemCount()) + "," +
                "deleteManagerId=" + StringUtil.quoteSqlLiteral(invoice.getDiscountNo()) + "," +
                "deleteManagerName=" + StringUtil.quoteSqlLiteral(invoice.getDiscountRate()) + "," +
                "deleteTime=" + StringUtil.quoteSqlLiteral(invoice.getDiscountType()) + "," +
                "deleteReasonId=" + StringUtil.quoteSqlLiteral(invoice.getWaiter()) + "," +
                "CustomGroup=" + StringUtil.quoteSqlLiteral(invoice.getPickupCode()) + "," +
                "CRVPrice=" + StringUtil.doubleToText(invoice.getTax()) + "," +
                "NeedInvoice=" + StringUtil.intToText(invoice.getPrintTimes()) + "," +
                "InvoiceAmt=" + StringUtil.doubleToText(invoice.getSubtotal()) + "," +
                "payByAccountUser=" + StringUtil.quoteSqlLiteral(invoice.getInvoiceNo()) + "," +
                "payByAccountMemo=" + StringUtil.quoteSqlLiteral(invoice.getInvoiceTitle()) + "," +
                "CashierID=" + StringUtil.quoteSqlLiteral(invoice.getShiftTime()) + "," +
                "CashierName=" + StringUtil.quoteSqlLiteral(invoice.getShiftStatus()) + "," +
                "DriverID=" + StringUtil.quoteSqlLiteral(invoice.getDeliveryAddr()) + "," +
                "DriverName=" + StringUtil.quoteSqlLiteral(invoice.getContactPhone()) + "," +
                "DriverLine=" + StringUtil.quoteSqlLiteral(invoice.getExtra()) +
                ";\n";

        // Kept separate from sql0 so the return value can hold just the insert, while both
        // statements are sent and logged together.
        String sql1 = "update table_nnnn set billtime=now() where ordnumid=" + StringUtil.quoteSqlLiteral(invoice.getCustomerName()) + ";\n";
        Log2.info("OrderDao", "add Menux sql :" + sql0 + sql1);
        DbService.getClient().updateSql(sql0 + sql1, "");
        return sql0 + "\n";

    }

    /**
     * Modifies the passed Order before building the insert. It upper-cases the dish name and
     * description and merges the sauce notes into the location name, so the caller's object
     * changes even when updateSql then throws. The cashier id and name come from PosManager and
     * default to "" when no POS info is set.
     */
    public static String insertOrder(Order order) throws ServiceException {

        String cashierID = "";
        String cashierName = "";
        // getPosInfo is called again for each field; both values stay "" when it returns null.
        if (PosManager.getPosInfo() != null) {
            cashierID = PosManager.getPosInfo().name;
            cashierName = PosManager.getPosInfo().description;

        }
        // Upper-cases only when StringUtil.hasUpperCaseLetter returns false, so text that already
        // passes that check keeps its case. A blank name is left as it is.
        if (!StringUtil.isBlank(order.getDishName()) && !StringUtil.hasUpperCaseLetter(order.getDishName())) {
            order.setDishName(order.getDishName().toUpperCase());
        }
        if (!StringUtil.isBlank(order.getDishDesc()) && !StringUtil.hasUpperCaseLetter(order.getDishDesc())) {
            order.setDishDesc(order.getDishDesc().toUpperCase());
        }

        // Starts from the current location text and adds each sauce note character that is not yet
        // in it. For example, location AB with notes B and C gives BC to scan and ends as ABC. Two
        // notes of CC add a single C. If the location is null and any note text exists, the
        // contains call throws NullPointerException.
        String addSauceC = order.getLocationName();
        String addAuceCh = "";

        for (Product sauce : order.getSauceList()) {
            addAuceCh += sauce.getNote();
        }

        // Append each sauce location character that is not already present
        for (char ue : addAuceCh.toCharArray()) {

            if (!addSauceC.contains(ue + "")) {
                addSauceC += ue;
            }
        }

        order.setLocationName(addSauceC);

        // Several columns use fallback chains. billusrid uses getSizeName, then the cashier id,
        // then "". billusrname uses getCheckNote, then the cashier name. fatherguid is written as
        // '' for dinner rows. menumodifytime stores the order time in whole seconds, or 0 when it
        // is null, so 1,000,000,500 ms becomes 1000000. Raw doubles such as qty use Java's default
        // text, so a quantity of 2 is written as 2.0. The trailing CashierID, CashierName and
        // GuestType columns are added only through valueIfListed against
        // AppSettings.reservedTextF.
        String sql0 =
                "insert into table_nnnn set " +
                        "guid=" + StringUtil.quoteSqlLiteral(order.getGuid()) + "," +
                        " tab_no=" + StringUtil.quoteSqlLiteral(order.getSauceName()) + "," +
                        " menuguid=" + StringUtil.quoteSqlLiteral(order.getMenuGuid()) + "," +
                        " blockid=" + order.getBlockSeq() + "," +
                        " ordnumid=" + StringUtil.quoteSqlLiteral(order.getSauceDescription()) + "," +
                        " qty=" + order.getQuantity() + "," +
                        " price=" + order.getAllPrice() + "," +
                        " createtime=" + "now()" + "," +
                        " desen=" + StringUtil.quoteSqlLiteral(order.getDishName()) + "," +
                        " desch=" + StringUtil.quoteSqlLiteral(order.getDishDesc()) + "," +
                        " lb=" + order.getOrderType() + "," +
                        " tax=" + order.getPrintCount() + "," +
                        " taxmv=" + order.getSauceAmount() + "," +
                        " taxrate=" + order.getKitchenAmount() + "," +
                        " allprice=" + order.getTotalPrice() + "," +
                        " jobdate=" + StringUtil.quoteSqlLiteral(AppSettings.shopInfo.getJobFrom()) + "," +
                        " addsauceen=" + StringUtil.quoteSqlLiteral(order.getSauceText()) + "," +
                        " addsaucezh=" + StringUtil.quoteSqlLiteral(order.getSauceTextTwo()) + "," +
                        " billusrid=" + StringUtil.quoteSqlLiteral(StringUtil.defaultIfBlank(order.getSizeName(), StringUtil.defaultIfBlank(cashierID, ""))) + "," +
                        " billusrname=" + StringUtil.quoteSqlLiteral(StringUtil.defaultIfBlank(order.getCheckNote(), StringUtil.defaultIfBlank(cashierName, ""))) + "," +
                        " waiter=" + StringUtil.quoteSqlLiteral(cashierName) + "," +
                        " SRVRID=" + StringUtil.quoteSqlLiteral(cashierID) + "," +
                        " nontaxmemo=" + StringUtil.quoteSqlLiteral(order.getNonTaxMemo()) + "," +
                        " fatherguid=" + StringUtil.pickString(order.getIsDinner() == 1, "''", StringUtil.quoteSqlLiteral(order.getFatherGuid())) + "," +
                        " isdinner=" + order.getIsDinner() + "," +
                        " customGroup=" + StringUtil.quoteSqlLiteral(order.getPrintDesc()) + "," +
                        " SortID=" + StringUtil.intToText(order.getSortId()) + "," +
                        " CRID=" + StringUtil.quoteSqlLiteral(order.getRoomName()) + "," +
                        " MENUTYPE=" + StringUtil.quoteSqlLiteral(order.getBillNo()) + "," +
                        " MENUPROP=" + StringUtil.intToText(order.getShiftId()) + "," +
                        " CODE=" + StringUtil.quoteSqlLiteral(order.getCourseName()) + "," +
                        " SELFCODE=" + StringUtil.quoteSqlLiteral(order.getMenuNumber()) + "," +
                        " TYPEX=" + StringUtil.intToText(order.getItemIndex()) + "," +
                        " GROUPX=" + StringUtil.quoteSqlLiteral(order.getBillCode()) + "," +
                        " PAGE=" + StringUtil.intToText(order.getBlockId()) + "," +
                        " BOXID=" + StringUtil.intToText(order.getQuantityDone()) + "," +
                        " UNIT=" + StringUtil.quoteSqlLiteral(order.getTableCode()) + "," +
                        " PACKING=" + StringUtil.quoteSqlLiteral(order.getTableNo()) + "," +
                        " CALCPRICE=" + StringUtil.intToText(order.getPrintSeq()) + "," +
                        " LOCATION=" + StringUtil.quoteSqlLiteral(order.getLocationName()) + "," +
                        " DISHES=" + StringUtil.intToText(order.getFireSeq()) + "," +
                        " NUMTYPE=" + StringUtil.quoteSqlLiteral(order.getNameZh()) + "," +
                        " NUMP1=" + StringUtil.quoteSqlLiteral(order.getCodeText()) + "," +
                        " deptcode=" + StringUtil.quoteSqlLiteral(order.getClientTel()) + "," +
                        " deptname=" + StringUtil.quoteSqlLiteral(StringUtil.defaultIfBlank(order.getClientName(), "")) + "," +
                        " ismerge=" + StringUtil.intToText(order.getDiscountCode()) + "," +
                        " credprice=" + StringUtil.doubleToText(order.getUnitPrice()) + "," +
                        " credflag=" + StringUtil.quoteSqlLiteral(order.getExtraText()) + "," +
                        " olddishes=" + StringUtil.intToText(order.getPriority()) + "," +
                        " oldcredflag=" + StringUtil.quoteSqlLiteral(order.getPrintTarget()) + "," +
                        " boxeng=" + StringUtil.quoteSqlLiteral(order.getCategory()) + "," +
                        " guestnum=" + StringUtil.intToText(order.getPrintedCount()) + "," +
                        " discprice=" + StringUtil.doubleToText(order.getEditPrice()) + "," +
                        " disctype=" + StringUtil.quoteSqlLiteral(order.getRemarkText()) + "," +
                        " kitdes=" + StringUtil.quoteSqlLiteral(order.getKitDes()) + "," +
                        " crvprice=" + StringUtil.doubleToText(order.getCostPrice()) + "," +
                        " origprice=" + StringUtil.doubleToText(order.getTaxAmount()) + "," +
                        " costprice=" + StringUtil.doubleToText(order.getDiscountAmount()) + "," +
                        " unit0=" + StringUtil.quoteSqlLiteral(order.getPrinterTag()) + "," +
                        " group0=" + StringUtil.quoteSqlLiteral(order.getKitDes()) + "," +
                        " rate0=" + StringUtil.quoteSqlLiteral(order.getNoteText()) + "," +
                        " floorid=" + StringUtil.quoteSqlLiteral(order.getKitGuid()) + "," +
                        " menumodifytime=" + StringUtil.intToText(order.getOrderTime() == null ? 0 : (int) (order.getOrderTime().getTime() / 1000L)) + "," +
                        " crvcode=" + StringUtil.quoteSqlLiteral(order.getMemo()) + "," +
                        " crvtitle=" + StringUtil.quoteSqlLiteral(order.getSeatNumber()) + "," +
                        " discountMemo=" + StringUtil.quoteSqlLiteral(order.getRemark()) + "," +

                        " ordtype=" + StringUtil.quoteSqlLiteral(order.getSaleMode()) + "," +
                        " deliveryfee=" + StringUtil.doubleToText(order.getServiceRate()) + "," +
                        " tel=" + StringUtil.quoteSqlLiteral(order.getOrderSource()) + "," +
                        " optn=" + StringUtil.intToText(order.getGuestCount()) + "," +
                        " pickdelitime =" + StringUtil.quoteSqlLiteral(order.getDetailText()) + "," +
                        " addr_stname =" + StringUtil.quoteSqlLiteral(order.getAddressName()) + "," +
                        " cr_tel =" + StringUtil.quoteSqlLiteral(order.getCrTel()) + "," +
                        " cr_name =" + StringUtil.quoteSqlLiteral(order.getCrName()) + "," +
                        " cr_mark =" + StringUtil.quoteSqlLiteral(order.getCrMark()) +
                        StringUtil.valueIfListed("CashierID", AppSettings.reservedTextF, ", CashierID =" + StringUtil.quoteSqlValue(cashierID)) +
                        StringUtil.valueIfListed("CashierName", AppSettings.reservedTextF, ", CashierName =" + StringUtil.quoteSqlValue(cashierName)) +
                        StringUtil.valueIfListed("GuestType", AppSettings.reservedTextF, "," + " GuestType=" + StringUtil.quoteSqlLiteral(order.getMenuAlias())) + ";";


        // The full insert is logged; unlike insertPayment, it has no card fields.
        Log2.info("OrderDao", "add Menux sql :" + sql0);
        DbService.getClient().updateSql(sql0, "");
        return sql0 + "\n";

    }



    /**
     * Every value, amounts included, goes through quoteSqlLiteral, so numbers are written as
     * quoted text. The servicefee, voidtag and accountdetailcode columns are added only through
     * valueIfListed against AppSettings.reservedTextH. The log line leaves the statement out, but
     * the returned string still holds every value, card fields included.
     */
    public static String insertPayment(Payment payment) throws ServiceException {


        String sql =
                "insert into table_payment set " +
                        "jobdate = " + StringUtil.quoteSqlLiteral(payment.getJobDate()) + "," +
                        "checkNo = " + StringUtil.quoteSqlLiteral(payment.getCheckNo())
                        + "," + "shift=" + StringUtil.quoteSqlLiteral(payment.getShift())
                        + "," + "payment = " + StringUtil.quoteSqlLiteral(payment.getPayment())
                        + ", payby = " + StringUtil.quoteSqlLiteral(payment.getPayBy())
                        + ", account = " + StringUtil.quoteSqlLiteral(payment.getAccount())
                        + ",name = " + StringUtil.quoteSqlLiteral(payment.getName())
                        + ",expire = " + StringUtil.quoteSqlLiteral(payment.getExpire())
                        + ",cvv = " + StringUtil.quoteSqlLiteral(payment.getCvv())
                        + ", cardtype = " + StringUtil.quoteSqlLiteral(payment.getCardType())
                        + ",carddata = " + StringUtil.quoteSqlLiteral(payment.getCardData())
                        + ",paymenttime=now()"
                        + ",changepay = " + StringUtil.quoteSqlLiteral(payment.getChangePay())
                        + ",tip = " + StringUtil.quoteSqlLiteral(payment.getTip())
                        + ", record_num = " + StringUtil.quoteSqlLiteral(payment.getRecordNum())
                        + ",tran_seq = " + StringUtil.quoteSqlLiteral(payment.getTranSeq())
                        + ",tender = " + StringUtil.quoteSqlLiteral(payment.getTender())
                        + ", checkamt = " + StringUtil.quoteSqlLiteral(payment.getCheckAmt())
                        + StringUtil.valueIfListed("servicefee", AppSettings.reservedTextH, "," + " servicefee = " + StringUtil.quoteSqlLiteral(payment.getServiceFee()))
                        + StringUtil.valueIfListed("voidtag", AppSettings.reservedTextH, "," + " voidtag = " + StringUtil.quoteSqlLiteral(payment.getVoidTag()))
                        + StringUtil.valueIfListed("accountdetailcode", AppSettings.reservedTextH, "," + " accountdetailcode = " + StringUtil.quoteSqlLiteral(payment.getAccountDetailCode()))
                        + ";";

        // The statement holds card data, so it is not written to the log
        Log2.info("OrderDao", "add payment sql");
        DbService.getClient().updateSql(sql, "");
        return sql + "\n";

    }

    /**
     * DbService.getTableMenuData returns the rows for the table as text. A blank result throws
     * ServiceException("no data"), so a table with no lines reaches the caller as an exception
     * rather than an empty list.
     */
    public static List getOrders(String tableId) throws ServiceException {
        String data = DbService.getTableMenuData(tableId);
        if (StringUtil.isBlank(data)) {
            throw new ServiceException("no data");
        }
        Log2.warn("OrderDao", "finish get order data ");
        return parseOrders(data);
    }

    /**
     * Updates the table_customer row whose driver1 equals getGroupSeparator, and writes that same
     * value back to driver1. shipname, addr_stname, shipto and marktxt are included, trimmed, only
     * when their getter is not null or empty. Each optional fragment carries its own trailing
     * comma, and fixed columns always follow, so the column list stays well formed whichever
     * fragments are left out. modifytime and lasttime both get the same local timestamp.
     */
    public static void updateCustomer(Customer customer) throws ServiceException {

        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String date = df.format(new Date()); // new Date()为获取当前系统时间

        String sql = "Update table_customer set  " +
                "phone=" + StringUtil.quoteSqlValue(customer.getBackupPath()) + ", " +
                "modifytime=" + StringUtil.quoteSqlValue(date) + ", " +
                "lasttime=" + StringUtil.quoteSqlValue(date) + "," +

                StringUtil.pickString(StringUtil.isNullOrEmpty(customer.getCopies()), "", " shipname=" + StringUtil.quoteSqlValue(StringUtil.defaultIfBlank(customer.getCopies(), "").trim()) + ",") +
                StringUtil.pickString(StringUtil.isNullOrEmpty(customer.getBackgroundName()), "", " addr_stname = " + StringUtil.quoteSqlLiteral(StringUtil.defaultIfBlank(customer.getBackgroundName(), "").trim()) + ",") +
                StringUtil.pickString(StringUtil.isNullOrEmpty(customer.getUsername()), "", " shipto=" + StringUtil.quoteSqlValue(StringUtil.defaultIfBlank(customer.getUsername(), "").trim()) + ",") +
                StringUtil.pickString(StringUtil.isNullOrEmpty(customer.getPrefix()), "", "marktxt=" + StringUtil.quoteSqlValue(StringUtil.defaultIfBlank(customer.getPrefix(), "").trim()) + ",") +
                " Deliveryfee=" + StringUtil.quoteSqlValue(customer.getZoomLevel() + "") + "," +
                " pickdelitime=" + StringUtil.quoteSqlValue(customer.getWidthText() + "") + "," +
                " creditcard =" + StringUtil.quoteSqlLiteral(customer.getHeightText()) + "," +
                " creditexpire =" + StringUtil.quoteSqlLiteral(customer.getOrientation()) + "," +
                " creditcvv =" + StringUtil.quoteSqlLiteral(customer.getModeName()) + "," +

                " driver1=" + StringUtil.quoteSqlValue(customer.getGroupSeparator()) + " " +
                "where " +
                "driver1 = '" + escapeSql(customer.getGroupSeparator()) + "'";

        // Sends the update with no prior check, and a ServiceException from the client propagates
        // to the caller.
        DbService.getClient().updateSql(sql, "");

    }

    /**
     * Calls the s_SetOrderRound procedure with fixed arguments: an empty string, the text round,
     * two copies of "$" + orderId + "round", and "1" twice. For orderId A12, both labels become
     * $A12round. The cashier id is the POS name, or "" when no POS info is set.
     */
    public static void setOrderRound(String guid, String orderId) throws ServiceException {

        String cashierId = "";
        if (PosManager.getPosInfo() != null) {
            cashierId = PosManager.getPosInfo().name;

        }

        String strRoundEn = "$" + orderId + "round";
        String strRoundCh = "$" + orderId + "round";

        String sql =
                "call s_SetOrderRound(" +
                        StringUtil.quoteSqlValue(guid) + "," +
                        StringUtil.quoteSqlValue(orderId) + "," +
                        StringUtil.quoteSqlValue("") + "," +
                        StringUtil.quoteSqlValue("round") + "," +
                        StringUtil.quoteSqlValue(strRoundEn) + "," +
                        StringUtil.quoteSqlValue(strRoundCh) + "," +
                        StringUtil.quoteSqlValue("1") + "," +
                        StringUtil.quoteSqlValue("1") + "," +
                        StringUtil.quoteSqlValue(cashierId) + ")";

        DbService.getClient().updateSql(sql, "");
    }

    // 更新菜品数量和金额的函数
    public static void updateMenuQtyAndPrice(String guid, String ordnumid, String selfcode, double nowqty, double price, double costprice, double credprice, double unprice, int printCount) throws ServiceException {

        // Each double is written with Java's default text, so 3 becomes 3.0 and 1.5 stays 1.5;
        // printCount is written as an int. The last argument is always the quoted value 2.
        // runMenuQtyAndPrice builds the same call and also returns its text.
        String sql = " call s_setupdatemenuqtyandprice222( " +
                StringUtil.quoteSqlValue(guid) + "," +
                StringUtil.quoteSqlValue(ordnumid) + "," +
                StringUtil.quoteSqlValue(selfcode) + "," +
                "" + (nowqty) + "," +
                "" + (price) + "," +
                "" + (costprice) + "," +
                "" + (credprice) + "," +
                "" + (unprice) + "," +
                printCount + "," +
                StringUtil.quoteSqlValue("2") + " );";


        DbService.getClient().updateSql(sql, "");
    }

    /**
     * Sets the English, Chinese and kitchen descriptions of the single table_nnnn line with this
     * guid. A null argument is written as the text null. Failures are only printed, so callers
     * cannot tell whether the line changed.
     */
    public static void updateOrderDesc(String desen,String desch,String kitdes,String guid){
        String sql = "update table_nnnn SET desen ='" + escapeSql(desen) + "' ,desch='" + escapeSql(desch) + "' ,kitdes = '" + escapeSql(kitdes) + "'" +
                "WHERE guid='" + escapeSql(guid) + "'";
        try {
            Log2.debug("sql:", sql);
            DbService.getClient().updateSql(sql, "");
        } catch (ServiceException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same procedure call as updateMenuQtyAndPrice, but it ends with ";\n" and returns the text
     * once updateSql has returned without throwing.
     */
    public static String runMenuQtyAndPrice(String guid, String ordnumid, String selfcode, double nowqty, double price, double costprice, double credprice, double unprice, int printCount) throws ServiceException {

        String sql = " call s_setupdatemenuqtyandprice222( " +
                StringUtil.quoteSqlValue(guid) + "," +
                StringUtil.quoteSqlValue(ordnumid) + "," +
                StringUtil.quoteSqlValue(selfcode) + "," +
                "" + (nowqty) + "," +
                "" + (price) + "," +
                "" + (costprice) + "," +
                "" + (credprice) + "," +
                "" + (unprice) + "," +
                printCount + "," +
                StringUtil.quoteSqlValue("2") + " );\n";


        DbService.getClient().updateSql(sql, "");
        return sql;
    }

    /**
     * Looks up a customer by driver1 = getPayChannel and shipname = getMemberId, the two values
     * insertCustomer writes from the same Bill. The limit of 1 means the list holds at most one
     * Customer. A blank result throws ServiceException instead of returning an empty list.
     */
    public static List findCustomers(Bill invoice) throws ServiceException {
        List<Customer> customers = new ArrayList<>();
        String sql = "select * from table_customer where DRIVER1 = '" + escapeSql(invoice.getPayChannel()) + "'" + " and SHIPNAME = '" + escapeSql(invoice.getMemberId()) + "' limit 1;";
        String data = DbService.getClient().querySql(sql, "");
        if (StringUtil.isBlank(data)) {
            throw new ServiceException("no data");
        }

        DataReader reader = new DataReader(data);
        int count = reader.getRowCount();
        // DataReader rows are addressed from 1 to getRowCount, the same range parseOrders reaches
        // with i + 1.
        for (int i = 1; i <= count; i++) {
            reader.rowIndex = i;
            Customer customer = new Customer();
            customer.setOwnerName(reader.getColumn("guid"));
            customer.setGroupSeparator(reader.getColumn("driver1"));
            customer.setPaperType(reader.getColumn("idnumber"));
            customer.setZoomLevel(StringUtil.parseDoubleOrZero(reader.getColumn("deliveryfee")));
            customer.setCopies(reader.getColumn("shipname"));
            customer.setBackgroundName(reader.getColumn("addr_stname"));
            customer.setWidthText(reader.getColumn("pickdelitime"));
            customer.setPrefix(reader.getColumn("marktxt"));
            customers.add(customer);
        }

        return customers;
    }

    /**
     * Throws on blank text, then builds one Order per row through buildOrder. Null results, from
     * 'round' rows, are left out, so the list can be shorter than the row count. The list is raw
     * and holds only Order objects.
     */
    public static List parseOrders(String data) throws ServiceException {

        if (StringUtil.isBlank(data)) {
            throw new ServiceException("no data");
        }
        DataReader reader = new DataReader(data);

        int count = reader.getRowCount();
        List orders = new ArrayList();

        for (int i = 0; i < count; i++) {
            // Rows are 1-based, so loop index 0 selects row 1.
            reader.rowIndex = i + 1;
            Order order = buildOrder(reader);
            if (order != null) {
                orders.add(order);
            }
        }
        Log2.warn("OrderDao", " finish build order list");
        return orders;
    }

    /**
     * Appends a V to iskitprint and sets isoutwh to 1 for the line matching both ordnumid and
     * guid, but only while no V is present. null becomes V, A becomes AV, and AV is left as it is,
     * so repeated calls mark a line once. Errors are printed, not thrown.
     */
    public static void markKitPrinted(String orderId, String td) {


        String sql = "update table_nnnn SET "
                + "iskitprint=CONCAT(IFNULL(iskitprint,''),'V'),"
                + " isoutwh=1 WHERE ordnumid=" + StringUtil.quoteSqlLiteral(orderId)
                + " AND guid =" + StringUtil.quoteSqlLiteral(td)
                + " AND LOCATE('V',IFNULL(iskitprint,''))=0;";

        try {
            Log2.debug("sql:", sql);
            DbService.getClient().updateSql(sql, "");
        } catch (ServiceException e) {
            e.printStackTrace();
        }
    }

    /**
     * A non-blank nonTaxMemo makes the order's lines tax-free: tax 0, taxmv 0 and the memo stored.
     * Otherwise tax is 1 and taxmv = (allprice - discprice or 0) * rate * 0.01. For allprice 20,
     * discprice 2 and rate 8, taxmv is 18 * 8 * 0.01 = 1.44. A blank rate becomes 0, and so does
     * taxmv. Errors are only printed.
     */
    public static void updateTax(String td, String orderId, String nonTaxMemo,String taxRate) {
        String sql = "";
        if (!StringUtil.isBlank(nonTaxMemo)) {

            sql = "update table_nnnn SET "
                    + "tax = 0 ,taxmv=0 ,nontaxmemo = "
                    + "'" + escapeSql(nonTaxMemo) + "'"
                    + " where ordnumid = " + "'" + escapeSql(orderId) + "';\n";

        } else {
            // This branch runs only when nonTaxMemo is blank, so the memo written is the
            // defaultIfBlank fallback. The rate is quoted text, which MySQL converts to a number
            // inside the arithmetic.
            sql = "update table_nnnn SET "
                    + "tax = 1 ,taxmv=(allprice-ifnull(discprice,0))*" + StringUtil.quoteSqlLiteral(StringUtil.defaultIfBlank(taxRate,"0")) + "*0.01 ,nontaxmemo = "
                    + "'" + escapeSql(StringUtil.defaultIfBlank(nonTaxMemo, "")) + "'"
                    + " where ordnumid = " + "'" + escapeSql(orderId) + "';\n";
        }
        // Added after either branch, so every call also deletes the order's 'round' rows in the
        // same updateSql call. A round row added earlier by setOrderRound does not survive this
        // method.
        sql += "delete from table_nnnn where ordnumid = " + "'" + escapeSql(orderId) + "' and menuguid='round';";
        try {
            Log2.debug("sql:", sql);
            DbService.getClient().updateSql(sql, "");
        } catch (ServiceException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the customer id it writes to idnumber: getRemarkCode when that is not blank,
     * otherwise 12 random hex characters. The first 13 characters of a UUID such as
     * 1b4e28ba-2fa1-... split on the hyphen into 1b4e28ba and 2fa1, giving 1b4e28ba2fa1. driver1
     * and phone both come from getPayChannel, and shipto and addr_stname both come from
     * getPayStatus.
     */
    public static String insertCustomer(Bill invoice) throws ServiceException {

        String RandomIdNumber;
        if (StringUtil.isBlank(invoice.getRemarkCode())) {
            String[] uuid = UUID.randomUUID().toString().trim().substring(0, 13).split("-");
            RandomIdNumber = uuid[0] + uuid[1];
        } else {
            RandomIdNumber = invoice.getRemarkCode();
        }

        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String date = df.format(new Date()); // new Date()为获取当前系统时间

        String sql = "insert into table_customer set " +
                "guid = uuid(),"+
                "driver1 = " + StringUtil.quoteSqlLiteral(invoice.getPayChannel()) + "," +
                "idnumber = " + StringUtil.quoteSqlLiteral(RandomIdNumber) + "," +
                "deliveryfee = " + StringUtil.quoteSqlLiteral(invoice.getBillNo()) + "," +
                "shipname =" + StringUtil.quoteSqlLiteral(invoice.getMemberId()) + "," +
                "shipto =" + StringUtil.quoteSqlLiteral(invoice.getPayStatus()) + "," +
                "addr_stname =" + StringUtil.quoteSqlLiteral(invoice.getPayStatus()) + "," +
                "phone =" + StringUtil.quoteSqlLiteral(invoice.getPayChannel()) + "," +
                "createtime =" + StringUtil.quoteSqlLiteral(date) + "," +
                "modifytime =" + StringUtil.quoteSqlLiteral(date) + "," +
                " lasttime=" + StringUtil.quoteSqlValue(date) + "," +

                "marktxt =" + StringUtil.quoteSqlLiteral(invoice.getDetail()) + "," +
                "CreditCard =" + StringUtil.quoteSqlLiteral(invoice.getCurrency()) + "," +
                "CreditExpire =" + StringUtil.quoteSqlLiteral(invoice.getBranch()) + "," +
                "CreditCVV =" + StringUtil.quoteSqlLiteral(invoice.getCashierCode()) + "," +
                "pickdelitime =" + StringUtil.quoteSqlLiteral(invoice.getRefundNo()) +
                ";";

        DbService.getClient().updateSql(sql, "");
        return RandomIdNumber;

    }

    /**
     * Removes every row in table_nnnnaddsauce whose tabguid matches. Errors are printed, not
     * thrown.
     */
    public static void deleteAddsauce(String guid) {

        String sql = "delete from table_nnnnaddsauce where tabguid = " + "'" + escapeSql(guid) + "'";
        try {
            DbService.getClient().updateSql(sql, "");
        } catch (ServiceException e) {
            e.printStackTrace();
        }
    }

    /**
     * Excludes 'round' rows in the query itself and maps only about a dozen columns. Any Order
     * field not set here keeps the value new Order() gives it. As in buildOrder, ordnumid goes
     * into sauceDescription. A blank result throws ServiceException.
     */
    public static List findOrders(String ordnumid) throws ServiceException {
        List<Order> orders = new ArrayList();
        String sql = "select * from table_nnnn where ordnumid = " + "'" + escapeSql(ordnumid) + "'" + " and menuguid NOT LIKE 'round'";
        String data = DbService.getClient().querySql(sql, "");
        if (StringUtil.isBlank(data)) {
            throw new ServiceException("no data");
        }

        DataReader reader = new DataReader(data);
        int count = reader.getRowCount();
        for (int i = 1; i <= count; i++) {
            reader.rowIndex = i;
            Order order = new Order();
            order.setSauceDescription(reader.getColumn("ordnumid"));
            order.setOrderSource(reader.getColumn("tel"));
            order.setSaleMode(reader.getColumn("ordtype"));
            order.setKitGuid(reader.getColumn("floorid"));
            order.setSauceName(reader.getColumn("tab_no"));
            order.setServiceRate(StringUtil.parseDoubleOrZero(reader.getColumn("deliveryfee")));
            order.setOrderSource(reader.getColumn("tel"));
            order.setLocationName(reader.getColumn("location"));
            order.setDishName(reader.getColumn("desen"));
            order.setGuid(reader.getColumn("guid"));
            order.setQuantity(StringUtil.parseDoubleOrZero(reader.getColumn("qty")));
            order.setSequence(StringUtil.parseIntOrZero(reader.getColumn("isonkitchen")));
            order.setTableCode(reader.getColumn("unit"));
            order.setPrinterTag(reader.getColumn("unit0"));
            order.setNoteText(reader.getColumn("rate0"));
            orders.add(order);

        }

        return orders;

    }

    /**
     * Sets DELIVERYFEE on every table_nnnn line whose ordnumid equals getCustomerName, using
     * getBillNo. This matches how insertInvoice pairs those two getters with ORDNUMID and
     * DELIVERYFEE.
     */
    public static void updateDeliveryFee(Bill invoice) throws ServiceException {
        String sql = "update table_nnnn set " +
                "DELIVERYFEE = " + StringUtil.quoteSqlLiteral(invoice.getBillNo()) + " " +
                "where ordnumid = " + StringUtil.quoteSqlLiteral(invoice.getCustomerName());
        DbService.getClient().updateSql(sql, "");
    }

    // Updates the order's delivery fee from the head
    public static void updateHead(Bill invoice) throws ServiceException {
        updateDeliveryFee(invoice);
    }

    // Sets the tax of every line of the order; errors are only printed, so this never throws
    public static void saveSummary(String subtotal, String orderId, String taxType, String taxRate) {
        // subtotal lands in updateTax's first parameter and taxType in its nonTaxMemo slot. A
        // non-blank taxType therefore takes the zero-tax path and is stored as the memo.
        updateTax(subtotal, orderId, taxType, taxRate);
    }

    // Marks the table of a stored order as ordered on the server when it was free
    public static void finishOrder(String ordnumid) throws ServiceException {
        // The subquery finds the tables used by the order's lines. Only a table whose status is
        // empty, null or PAID is set to ORDER; any other status is left as it is.
        String sql = "update table_status set tablestatus='ORDER' where tableid in "
                + "(select tab_no from table_nnnn where ordnumid = '" + escapeSql(ordnumid) + "')"
                + " and (tablestatus = '' or tablestatus = 'PAID' or tablestatus is null)";
        DbService.getClient().updateSql(sql, "");
    }
}
