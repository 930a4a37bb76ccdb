/*
 * Caches where the content column sits in a cuiorder query cursor.
 */
package cn.braretra.client.db;

import android.database.Cursor;

class CuiOrderColumns {
    private static int contentColumn;

    public static void loadColumnIndexes(Cursor cursor) {
        contentColumn = cursor.getColumnIndex("content");
    }
}
