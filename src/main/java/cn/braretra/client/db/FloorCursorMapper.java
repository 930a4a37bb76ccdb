package cn.braretra.client.db;

import android.database.Cursor;

import cn.braretra.client.model.Quota;

/**
 * Maps floor fields from cursor.
 */
class FloorCursorMapper {

    /**
     * Static indexes shared by all callers; bindFloorColumns must run on the cursor before
     * readFloor.
     */
    private static int idIndex;
    private static int nameIndex;
    private static int maxRowIndex;
    private static int maxColIndex;

    /**
     * Bind column names with column indexes from cursor.
     *
     * @param cursor
     */
    public static void bindFloorColumns(final Cursor cursor) {
        idIndex = cursor.getColumnIndex("id");
        nameIndex = cursor.getColumnIndex("name");

        maxRowIndex = cursor.getColumnIndex("maxrow");
        maxColIndex = cursor.getColumnIndex("maxcol");
    }

    /**
     * Read floor values from cursor.
     *
     * @param cursor
     * @return
     */
    public static Quota readFloor(final Cursor cursor) {
        final Quota floor = new Quota();
        // No -1 checks here: the query must select id, name, maxrow and maxcol.
        floor.name = cursor.getString(idIndex);
        floor.unit = cursor.getString(nameIndex);
        floor.used = cursor.getInt(maxRowIndex);
        floor.limit = cursor.getInt(maxColIndex);

        return floor;
    } // End of method.

} // End of class.
