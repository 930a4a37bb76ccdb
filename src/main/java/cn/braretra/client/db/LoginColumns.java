/*
 * Maps a login table row to an Account. loadColumnIndexes stores each column's position in static
 * fields that fromCursor then reads. Because those fields are static, every caller shares them,
 * and they must be loaded from a cursor with the same columns before fromCursor runs.
 */
package cn.braretra.client.db;

import android.database.Cursor;

import cn.braretra.client.model.Account;

class LoginColumns {
    private static int idColumn;
    private static int usrIdColumn;
    private static int usrNameColumn;
    private static int limitRightColumn;
    private static int passwordColumn;
    private static int usingFlagColumn;

    public static void loadColumnIndexes(Cursor cursor) {
        idColumn = cursor.getColumnIndex("id");
        usrIdColumn = cursor.getColumnIndex("usrid");
        usrNameColumn = cursor.getColumnIndex("usrname");
        passwordColumn = cursor.getColumnIndex("password");
        limitRightColumn = cursor.getColumnIndex("limitright");
        usingFlagColumn = cursor.getColumnIndex("usingflag");
    }

    public static Account fromCursor(Cursor cursor) {
        Account login = new Account();
        // getColumnIndex returns -1 for a column the query lacks, so each field is set only when
        // its column exists.
        if (usrIdColumn > -1) {
            login.setName(cursor.getString(usrIdColumn));
        }
        if (passwordColumn > -1) {
            login.setCode(cursor.getString(passwordColumn));
        }
        if (usrNameColumn > -1) {
            login.setDescription(cursor.getString(usrNameColumn));
        }
        try {
            if (limitRightColumn > -1) {
                login.setStatus(cursor.getInt(limitRightColumn));
            }
        } catch (Exception e) {
            // If getInt cannot read limitright, the account keeps status 0 instead of failing the
            // whole row.
            login.status = 0;
        }
        if (usingFlagColumn > -1) {
            // Only a stored value of exactly 1 enables the account; 0 or 2 both give false.
            login.setEnabled(1 == cursor.getInt(usingFlagColumn));
        }
        return login;
    }
}
