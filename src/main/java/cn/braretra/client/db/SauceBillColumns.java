/*
 * Caches where the sauceforbill column sits in a saucebill query cursor.
 */
package cn.braretra.client.db;

import android.database.Cursor;

class SauceBillColumns {
    private static int sauceBillColumn;

    public static void loadColumnIndexes(Cursor cursor) {
        sauceBillColumn = cursor.getColumnIndex("sauceforbill");
    }
}
