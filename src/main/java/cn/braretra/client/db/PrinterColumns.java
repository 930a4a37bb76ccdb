/*
 * Maps a printer table row to a Receipt, putting each of its fourteen columns into one Receipt
 * field as a string. loadColumnIndexes must run first on the cursor, because fromCursor reads the
 * positions it stores in static fields. LoginDatabaseHelper.loadPrinters calls the two in that
 * order.
 */
package cn.braretra.client.db;

import android.database.Cursor;

import cn.braretra.client.model.Receipt;

class PrinterColumns {
    /**
     * Holds positions from the last cursor passed to loadColumnIndexes; -1 means that column was
     * missing from the query.
     */
    private static int numberColumn;
    private static int ipColumn;
    private static int portColumn;
    private static int commandColumn;
    private static int beepColumn;
    private static int langColumn;
    private static int shiftColumn;
    private static int floorColumn;
    private static int bilingualColumn;
    private static int defaultOneColumn;
    private static int twoColumn;
    private static int paperWidthColumn;
    private static int fontColumn;
    private static int pageOrderColumn;

    public static void loadColumnIndexes(Cursor cursor){
        numberColumn=cursor.getColumnIndex("number");
        ipColumn=cursor.getColumnIndex("ip");
        portColumn=cursor.getColumnIndex("port");
        commandColumn=cursor.getColumnIndex("command");
        beepColumn=cursor.getColumnIndex("beep");
        langColumn=cursor.getColumnIndex("lang");
        shiftColumn=cursor.getColumnIndex("shift");
        floorColumn=cursor.getColumnIndex("floor");
        bilingualColumn=cursor.getColumnIndex("bilingual");
        defaultOneColumn=cursor.getColumnIndex("defaultone");
        twoColumn=cursor.getColumnIndex("two");
        paperWidthColumn=cursor.getColumnIndex("paperwidth");
        fontColumn=cursor.getColumnIndex("font");
        pageOrderColumn=cursor.getColumnIndex("pageorder");
    }

    /**
     * Each setter runs only when its column exists. A printer table from an older schema still
     * loads, and setters for its missing columns are simply not called.
     */
    public static Receipt fromCursor(Cursor cursor) {
        Receipt receipt= new Receipt();

        // The mapping follows the table's column order, from number to receipt number through
        // pageorder to status.
        if(numberColumn>-1) {
            receipt.setReceiptNo(cursor.getString(numberColumn));
        }
        if(ipColumn>-1){
            receipt.setReceiptDate(cursor.getString(ipColumn));
        }
        if(portColumn>-1){
            receipt.setReceiptTime(cursor.getString(portColumn));
        }
        if(commandColumn>-1){
            receipt.setCashier(cursor.getString(commandColumn));
        }
        // beep is an INTEGER column but is read with getString, so SQLite returns its text form;
        // for example, 1 becomes "1".
        if(beepColumn>-1){
            receipt.setTableNo(cursor.getString(beepColumn));
        }
        if(langColumn>-1){
            receipt.setGuestCount(cursor.getString(langColumn));
        }
        if(shiftColumn>-1){
            receipt.setPaymentType(cursor.getString(shiftColumn));
        }
        if(floorColumn>-1){
            receipt.setPaymentAmount(cursor.getString(floorColumn));
        }
        if(bilingualColumn>-1){
            receipt.setDiscount(cursor.getString(bilingualColumn));
        }
        if(defaultOneColumn>-1){
            receipt.setTip(cursor.getString(defaultOneColumn));
        }
        if(twoColumn>-1){
            receipt.setTax(cursor.getString(twoColumn));
        }
        if(paperWidthColumn>-1){
           receipt.setChange(cursor.getString(paperWidthColumn));
        }
        // font is the column createTables adds by ALTER, so on a database that lacks it, setRemark
        // is skipped.
        if(fontColumn>-1){
            receipt.setRemark(cursor.getString(fontColumn));
        }
        if(pageOrderColumn>-1){
            receipt.setStatus(cursor.getString(pageOrderColumn));
        }

        return receipt;
    }
}
