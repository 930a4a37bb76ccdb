/*
 * Maps a row with id, menutype, groupx, titleng and titlech columns to a ServiceType.
 * loadColumnIndexes fills static index fields that fromCursor reads, so it must run first on a
 * cursor with the same layout.
 */
package cn.braretra.client.db;

import android.database.Cursor;

import cn.braretra.client.model.ServiceType;

class MenuGroupColumns {
    private static int idColumn;
    private static int menuTypeColumn;
    private static int groupColumn;
    private static int titleEngColumn;
    private static int titleChnColumn;

    public static void loadColumnIndexes(Cursor cursor) {
        idColumn = cursor.getColumnIndex("id");
        menuTypeColumn = cursor.getColumnIndex("menutype");
        groupColumn = cursor.getColumnIndex("groupx");
        titleEngColumn = cursor.getColumnIndex("titleng");
        titleChnColumn = cursor.getColumnIndex("titlech");
    }

    public static ServiceType fromCursor(Cursor cursor) {

        ServiceType st = new ServiceType();

        // Unlike the login and printer mappers, there is no -1 check here, so all five columns
        // must be present in the query.
        st.setSequence(cursor.getLong(idColumn));
        st.setDescription(cursor.getString(menuTypeColumn));
        st.setNote(cursor.getString(groupColumn));
        st.setTypeCode(cursor.getString(titleEngColumn));
        st.setAltTypeCode(cursor.getString(titleChnColumn));

        return st;
    }
}
