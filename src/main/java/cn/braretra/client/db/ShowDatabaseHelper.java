package cn.braretra.client.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import cn.braretra.client.model.Quota;
import cn.braretra.client.model.Table;
import cn.braretra.util.Log2;

import java.util.ArrayList;
import java.util.List;

/**
 * Database holding floors and their tables.
 */
public class ShowDatabaseHelper extends SQLiteOpenHelper {

    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on existing installs, which runs
     * migrateSchema.
     */
    private static final int DATABASE_VERSION = 3;
    private static final String DATABASE_NAME = "dinatouch_4show.db";

    public ShowDatabaseHelper(final Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Also moves the cursor to the first row, so callers can start reading without calling
     * moveToFirst.
     */
    public static boolean isCursorEmpty(Cursor cursor) {
        return cursor == null || !cursor.moveToFirst();
    }

    /**
     * Returns an empty list when the floors table has no rows.
     */
    public List loadFloors() {
        List result = new ArrayList();
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.rawQuery("select * from floors", null);
        if (!isCursorEmpty(cursor) ) {
            FloorCursorMapper.bindFloorColumns(cursor);
            while (!cursor.isAfterLast()) {
                result.add(FloorCursorMapper.readFloor(cursor));
                cursor.moveToNext();
            }

            cursor.close();
        } else {
            // Reached also when rawQuery gives null, and close would then be called on null.
            cursor.close();
            return result;
        }

        return result;
    }

    public void insertFloors(final List floors) {
        final SQLiteDatabase db = this.getWritableDatabase();
        // All rows commit together; if any bind or insert throws, setTransactionSuccessful is
        // skipped and endTransaction rolls back the whole batch.
        db.beginTransaction();
        try {
            final SQLiteStatement insertStmt = db.compileStatement("insert into floors(id,name,maxrow,maxcol) values(?,?,?,?);");
            for (Object curObject : floors) {
                // Every element must be a Quota or the cast throws and the batch rolls back;
                // floors has no key, so inserting the same list twice stores duplicates.
                Quota curMemu = (Quota) curObject;

                insertStmt.bindString(1, curMemu.name);
                insertStmt.bindString(2, curMemu.unit);
                insertStmt.bindLong(3, curMemu.used);
                insertStmt.bindLong(4, curMemu.limit);
                insertStmt.executeInsert();
            }

            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    } // End of method.

    public void insertTables(final List tables) {
        final SQLiteDatabase db = this.getWritableDatabase();
        db.beginTransaction();
        try {
            final SQLiteStatement insertStmt = db.compileStatement("insert into tables(tabid,tablestatus,isprinted ,row ,col,floorid,tabcontrol,tabname) values(?,?,?,?,?,?,?,?);");
            for (Object curObject : tables) {
                Table table = (Table) curObject;

                // tabid is the primary key, so a tab id that is already stored makes executeInsert
                // fail and the whole batch rolls back; clearTables first to reload.
                insertStmt.bindString(1, table.getTabId());
                insertStmt.bindString(2, table.getTableStatus());
                insertStmt.bindString(3, table.getPrintedFlag());
                insertStmt.bindLong(4, table.getRow());
                insertStmt.bindLong(5, table.getCol());
                insertStmt.bindString(6, table.getFloorId());
                insertStmt.bindString(7, table.getTabControl());
                insertStmt.bindString(8, table.getTabLabel());
                insertStmt.executeInsert();
            }

            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            // Closes the shared database handle even though insertFloors leaves it open; a later
            // getWritableDatabase or getReadableDatabase reopens it.
            db.close();
        }
    } // End of method.

    public void updateTableStatus(String tabId, String status) {
        final SQLiteDatabase db = this.getWritableDatabase();
        // Values are bound as parameters, not put into the SQL text; an unknown tabId changes no
        // row and raises no error.
        db.execSQL("update tables set tablestatus= ? where tabid = ?", new String[]{status, tabId});
        db.close();
    } // End of method.

    public void clearFloors() {
        final SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("delete from floors;");
        db.close();
    } // End of method.


    public void clearTables() {
        final SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("delete from tables;"); // TABLES:TABID,TABLESTATUS,ISPRINTED ,ROW ,COL,FLOORID,
        db.close();
    } // End of method.




    /**
     * List tables of a floor.
     *
     * @param floorId
     * @return
     */
    public List loadTablesByFloor(String floorId) {
        List result = new ArrayList();
        final SQLiteDatabase db = this.getReadableDatabase();

        // Bound parameter; returns an empty list when the floor has no tables.
        Cursor cursor = db.rawQuery("select * from tables where floorid = ?", new String[]{floorId});
        if (!isCursorEmpty(cursor)) {
            TableCursorMapper.bindTableColumns(cursor);
            while (!cursor.isAfterLast()) {
                result.add(TableCursorMapper.readTable(cursor));
                cursor.moveToNext();
            }

            cursor.close();
        } else {
            cursor.close();
            return result;
        }

        return result;
    } // End of method.


    /**
     * Migrate SQLite database schema.
     *
     * @param  db
     */
    public void migrateSchema(SQLiteDatabase db) {
        // Only the column names are needed, and a cursor reports them even when the table has no
        // rows.
        final String sql1 = "select * from tables limit 1;";

        Cursor cursor = db.rawQuery(sql1,null);
        int colIndex = -1;

        colIndex = cursor.getColumnIndex("tabcontrol");
        // Adds only columns that are missing, so running this on a schema that already has them
        // changes nothing.
        if (colIndex < 0) {//-1

            db.execSQL("ALTER TABLE tables ADD COLUMN tabcontrol varchar;");
        }

        colIndex = cursor.getColumnIndex("tabname");
        if (colIndex < 0) {//-1

            db.execSQL("ALTER TABLE tables ADD COLUMN tabname varchar;");
        }

        cursor.close();
        // Dropping first lets the create below succeed whether or not the index is already there.
        db.execSQL("drop index if exists  tableid_idx;");
        db.execSQL("create  index tableid_idx on tables(tabid );");
    } // End of method.


    /**
     * Called when the database is created for the first time. This is where the
     * creation of tables and the initial population of the tables should happen.
     *
     * @param  db The database.
     */
    @Override
   public void onCreate(final SQLiteDatabase db) {
        db.execSQL(" create table  floors (  id varchar, name varchar,maxrow integer,maxcol integer );");
        // Keep this column list in step with migrateSchema so new installs and upgraded ones end
        // up with the same tables columns.
        db.execSQL(" create table  tables ( tabid varchar primary key,tablestatus varchar,isprinted varchar,row integer,col integer,floorid varchar,tabcontrol varchar,tabname varchar);");

        db.execSQL("create  index floorid_idx on tables(floorid );");
        db.execSQL("create  index tableid_idx on tables(tabid );");
    } // End of method.

    /**
     * Called when the database needs to be upgraded. The implementation should use this method to drop tables,
     * add tables, or do anything else it needs to upgrade to the new schema version.
     *
     * @param db         The database.
     * @param oldVersion The old database version.
     * @param newVersion The new database version.
     */
    @Override
    public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
        Log2.info("floor", " update db from \t" + "verion " + oldVersion + " to version " + newVersion);

        // Runs migrateSchema for any upgrade, whatever the old version was, since the migration
        // checks for each column itself.
        if (newVersion > oldVersion) {
            migrateSchema(db);
        }
    } // End of method.

} // End of class.
