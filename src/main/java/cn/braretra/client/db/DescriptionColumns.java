/*
 * Turns a row with id, desen and desch columns into an Address. loadColumnIndexes stores the three
 * column positions in static fields, so it must run on a cursor with the same layout before
 * fromCursor reads them. fromCursor puts id in street, desen in city and desch in zip.
 */
package cn.braretra.client.db;

import android.database.Cursor;

import cn.braretra.client.model.Address;

class DescriptionColumns {
    private static int idColumn;
    private static int descEnColumn;
    private static int descChnColumn;

    public static void loadColumnIndexes(Cursor cursor) {
        idColumn = cursor.getColumnIndex("id");
        descEnColumn = cursor.getColumnIndex("desen");
        descChnColumn = cursor.getColumnIndex("desch");
    }

    public static Address fromCursor(Cursor cursor) {
        Address address = new Address();

        address.setStreet(cursor.getString(idColumn));
        address.setCity(cursor.getString(descEnColumn));
        address.setZip(cursor.getString(descChnColumn));

        return address;

    }
}
