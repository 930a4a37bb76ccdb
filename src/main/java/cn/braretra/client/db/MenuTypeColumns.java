/*
 * Maps a row with guid, autoid, menutype, typeeng and typechn columns to a Merchant, filling name,
 * phone, address, email and remark in that order. loadColumnIndexes caches the column positions in
 * static fields and must be called before fromCursor.
 */
package cn.braretra.client.db;

import android.database.Cursor;

import cn.braretra.client.model.Merchant;

class MenuTypeColumns {
    private static int guidColumn;
    private static int autoIdColumn;
    private static int menuTypeColumn;
    private static int typeEngColumn;
    private static int typeChnColumn;

    public static void loadColumnIndexes(Cursor cursor){
        guidColumn=cursor.getColumnIndex("guid");
        autoIdColumn=cursor.getColumnIndex("autoid");
        menuTypeColumn=cursor.getColumnIndex("menutype");
        typeEngColumn=cursor.getColumnIndex("typeeng");
        typeChnColumn=cursor.getColumnIndex("typechn");
    }

    public static Merchant fromCursor(Cursor cursor) {
        Merchant ms=new Merchant();

        // There is no -1 guard here, so every one of the five columns must exist in the cursor.
        ms.setName(cursor.getString(guidColumn));
        ms.setPhone(cursor.getString(autoIdColumn));
        ms.setAddress(cursor.getString(menuTypeColumn));
        ms.setEmail(cursor.getString(typeEngColumn));
        ms.setRemark(cursor.getString(typeChnColumn));

        return ms;
    }
}
