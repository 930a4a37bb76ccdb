/*
 * Maps rows of the tables table to Table objects. bindTableColumns caches each column's index in
 * static fields, and readTable copies the current row through them, so binding must come first for
 * every new cursor.
 */
package cn.braretra.client.db;

import android.database.Cursor;

import cn.braretra.client.model.Table;

class TableCursorMapper {
    private static int tabIdIndex;
    private static int tableStatusIndex;
    private static int isPrintedIndex;
    private static int rowIndex;
    private static int colIndex;
    private static int floorIdIndex;
    private static int tabControlIndex;
    private static int tabNameIndex;

    /**
     * tabcontrol and tabname can be absent from a schema that migrateSchema has not yet extended;
     * their -1 index is then tolerated by readTable.
     */
    public static void bindTableColumns(final Cursor cursor) {
        tabIdIndex = cursor.getColumnIndex("tabid");
        tableStatusIndex = cursor.getColumnIndex("tablestatus");
        isPrintedIndex = cursor.getColumnIndex("isprinted");

        rowIndex = cursor.getColumnIndex("row");
        colIndex = cursor.getColumnIndex("col");
        floorIdIndex = cursor.getColumnIndex("floorid");

        tabControlIndex = cursor.getColumnIndex("tabcontrol");
        tabNameIndex = cursor.getColumnIndex("tabname");
    }

    /**
     * Read table values from cursor.
     *
     * @param cursor
     * @return
     */
    public static Table readTable(final Cursor cursor) {
        final Table table = new Table();

        // These six columns are read without an index check, so any query passed here must select
        // them; only the two later-added columns are optional.
        table.setTabId(cursor.getString(tabIdIndex));
        table.setTableStatus(cursor.getString(tableStatusIndex));
        table.setPrintedFlag(cursor.getString(isPrintedIndex));
        table.setRow(cursor.getInt(rowIndex));
        table.setCol(cursor.getInt(colIndex));
        table.setFloorId(cursor.getString(floorIdIndex));
        if (tabControlIndex > -1) {
            table.setTabControl(cursor.getString(tabControlIndex));
        }
        if (tabNameIndex > -1) {
            table.setTabLabel(cursor.getString(tabNameIndex));
        }
        return table;
    } // End of method.

} // End of class.
