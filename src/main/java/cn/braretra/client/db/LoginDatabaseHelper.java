/*
 * Opens a local SQLite database through Android's SQLiteOpenHelper and provides load, insert,
 * update and delete methods for its login, cuiorder, saucebill and printer tables. Reads run a raw
 * query and use isEmpty to put the cursor on its first row. Each row is then handed to a
 * column-index helper (LoginColumns, PrinterColumns), or built directly into an id/value map.
 * onCreate builds all eight tables on a fresh install. onUpgrade runs createTables, which only
 * adds what is absent, so existing rows survive a version bump.
 */
package cn.braretra.client.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import cn.braretra.client.model.Account;
import cn.braretra.util.Log2;
import cn.braretra.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class LoginDatabaseHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "dinatouch_informationlogin.db";
    /**
     * When this is higher than the version stored in an existing database file, Android calls
     * onUpgrade the next time the database is opened.
     */
    private static final int DB_VERSION = 16;
    private final static String TAG = "InformationLoginOpenHelper";

    public LoginDatabaseHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    /**
     * Runs only when the database file does not exist yet. Every CREATE is inside one try, so if
     * one statement throws, the statements after it are skipped and the exception is printed
     * rather than rethrown.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        Log2.info(TAG, "create table...");
        try {
            db.execSQL("CREATE TABLE information (id INTEGER PRIMARY KEY AUTOINCREMENT, code VARCHAR, name TEXT);");
            db.execSQL("CREATE TABLE login (id INTEGER PRIMARY KEY AUTOINCREMENT, usrid VARCHAR, usrname VARCHAR, limitright INT, password VARCHAR, usrcode VARCHAR, employeeid VARCHAR, usrid2 VARCHAR, deptcode VARCHAR, deptname VARCHAR, lastlogintime DATETIME, usingflag INT, customgroup VARCHAR, fingerid VARCHAR, fingerdata TEXT, rightmemo VARCHAR);");
            db.execSQL("CREATE TABLE right (rightid VARCHAR PRIMARY KEY, rightname VARCHAR, rightbak1 VARCHAR, rightbak2 VARCHAR, location VARCHAR, createtime VARCHAR, memo VARCHAR, rightbak3 VARCHAR);");
            db.execSQL("CREATE TABLE printer (number VARCHAR , ip VARCHAR, port VARCHAR, command VARCHAR, beep INTEGER,lang VARCHAR,shift VARCHAR,floor VARCHAR,bilingual VARCHAR,defaultone VARCHAR,two VARCHAR,paperwidth VARCHAR,font VARCHAR,pageorder VARCHAR);");
            db.execSQL("CREATE TABLE cuiorder(id INTEGER PRIMARY KEY AUTOINCREMENT, content VARCHAR);");
            db.execSQL("CREATE TABLE driver(drivercode VARCHAR PRIMARY KEY,drivername VARCHAR,createtime DATETIME,usingflag INTEGER,driverstatus VARCHAR,departuretime DATETIME,arrivaltime DATETIME);");
            db.execSQL("CREATE TABLE saucebill(id INTEGER PRIMARY KEY AUTOINCREMENT, sauceforbill VARCHAR);");
            db.execSQL("CREATE TABLE temprollinfo(fautoid INTEGER PRIMARY KEY AUTOINCREMENT,fsender VARCHAR,fsendtime DATETIME,fremindfrom DATETIME,fremindto DATETIME,finformation VARCHAR);");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Android calls this only when the stored version is lower than DB_VERSION. Example: a file at
     * 15 opened with 16 gives onUpgrade(db, 15, 16). There are no steps per version; createTables
     * runs the same way whatever the old version was.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log2.info(TAG, "update db from verion " + oldVersion + " to version " + newVersion);

        if (newVersion > oldVersion) {
            createTables(db);
        }
    }

    /**
     * Returns every login row as an Account built by LoginColumns.
     */
    public List loadLogins() {
        List list = new ArrayList();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery("select * from login", new String[0]);
        // A fresh cursor sits before row 0. moveToNext moves it to row 0, and the moveToFirst
        // inside isEmpty lands on that same row.
        cursor.moveToNext();
        if (isEmpty(cursor)) {
            cursor.close();
        }
        // Must run before the loop, because fromCursor reads the static indexes set here.
        LoginColumns.loadColumnIndexes(cursor);

        // Adds the current row, then advances. isAfterLast turns true after the last row, so three
        // rows give three Accounts.
        while (!cursor.isAfterLast()) {
            list.add(LoginColumns.fromCursor(cursor));
            cursor.moveToNext();
        }

        cursor.close();

        return list;
    }

    public void deleteCuiOrder(int id) {
        // id is an int, so the statement text holds only its decimal digits. An id with no
        // matching row deletes nothing.
        String sql = "delete from cuiorder where id=" + id + ";";
        this.getWritableDatabase().execSQL(sql);
    }

    public void deleteSauceBill(int id) {
        String sql = "delete from saucebill where id=" + id + ";";
        this.getWritableDatabase().execSQL(sql);
    }

    /**
     * Returns true when the login table has at least one row, e.g. false right after clearLogins.
     * limit 1 keeps the query to one row at most.
     */
    public boolean hasLogin() {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery("select * from login limit 1", new String[0]);
        // Positions the cursor before isEmpty checks it; isEmpty alone would give the same answer.
        cursor.moveToNext();
        boolean hasRows = !isEmpty(cursor);

        cursor.close();

        return hasRows;
    }

    /**
     * Each cuiorder row becomes a HashMap with the Integer id under "id" and the text under
     * "content", in query order. An empty table gives an empty list.
     */
    public List loadCuiOrders() {
        List list = new ArrayList();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery("select * from cuiorder ", new String[0]);
        // When isEmpty returns false it has already moved the cursor to the first row, so the loop
        // starts there with no separate move. Both branches close the cursor.
        if (!isEmpty(cursor)) {
            CuiOrderColumns.loadColumnIndexes(cursor);
            while (!cursor.isAfterLast()) {
                // Column positions are looked up on each row by name.
                int id = cursor.getInt(cursor.getColumnIndex("id"));
                String content = cursor.getString(cursor.getColumnIndex("content"));

                Map map = new HashMap();
                map.put("id", id);
                map.put("content", content);

                list.add(map);

                cursor.moveToNext();
            }

            cursor.close();
        } else {
            cursor.close();
        }

        return list;
    }

    /**
     * Works like loadCuiOrders, but the text goes under the key "sauceforbill".
     */
    public List loadSauceBills() {
        List list = new ArrayList();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery("select * from saucebill ", new String[0]);
        if (!isEmpty(cursor)) {
            SauceBillColumns.loadColumnIndexes(cursor);
            while (!cursor.isAfterLast()) {
                int id = cursor.getInt(cursor.getColumnIndex("id"));
                String sauce = cursor.getString(cursor.getColumnIndex("sauceforbill"));

                Map map = new HashMap();
                map.put("id", id);
                map.put("sauceforbill", sauce);

                list.add(map);

                cursor.moveToNext();
            }

            cursor.close();
        } else {
            cursor.close();
        }

        return list;
    }

    public void insertCuiOrder(String content) {
        // The content is bound as a parameter, and AUTOINCREMENT assigns the id.
        String sql = "insert into cuiorder(content) values ( ? );";
        this.getWritableDatabase().execSQL(sql, new Object[]{content});
    }

    public void insertSauceBill(String content) {
        String sql = "insert into saucebill(sauceforbill) values ( ? );";
        this.getWritableDatabase().execSQL(sql, new Object[]{content});
    }

    public void updateCuiOrder(String content, int id) {
        // Parameters bind in order: content first, then id. No row with that id means nothing
        // changes.
        String sql = "Update cuiorder set content=? where id=?;";
        this.getWritableDatabase().execSQL(sql, new Object[]{content, id});
    }

    /**
     * Returns true for a null cursor or one with no rows. Otherwise, as a side effect, it leaves
     * the cursor on the first row, and the load loops depend on that.
     */
    public static boolean isEmpty(Cursor cursor) {
        return cursor == null || !cursor.moveToFirst();
    }

    /**
     * Removes every login row. SQLite does not reset the AUTOINCREMENT counter on delete, so rows
     * inserted later get ids above the old ones.
     */
    public void clearLogins() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("delete from login");
    }

    /**
     * Returns one Receipt per printer row, mapped by PrinterColumns, or an empty list when the
     * table is empty.
     */
    public List loadPrinters() {
        List list = new ArrayList();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery("select * from printer", new String[0]);
        if (!isEmpty(cursor)) {
            PrinterColumns.loadColumnIndexes(cursor);
            while (!cursor.isAfterLast()) {
                list.add(PrinterColumns.fromCursor(cursor));
                cursor.moveToNext();
            }

            cursor.close();
        } else {
            cursor.close();
        }

        return list;
    }

    /**
     * Inserts all accounts in one transaction. Either every row is committed, or an exception ends
     * the transaction unmarked and none of them are kept.
     */
    public void insertLogins(List logins) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.beginTransaction();

        try {
            SQLiteStatement insertStatement = db.compileStatement("insert into login (usrid,password,limitright,usrname,usingflag) values(?,?,?,?,?);");

            Account account;
            // The loop's update clause calls executeInsert after the body has bound the current
            // account. Each account is inserted once, and every bind overwrites the previous
            // iteration's value.
            for (Iterator iterator = logins.iterator(); iterator.hasNext(); insertStatement.executeInsert()) {
                account = (Account) iterator.next();
                // Android's bindString rejects null, so one account with a null name, code or
                // description rolls back the whole batch.
                insertStatement.bindString(1, account.getName());
                insertStatement.bindString(2, account.getCode());
                insertStatement.bindLong(3, account.getStatus());
                insertStatement.bindString(4, account.getDescription());
                // Example: enabled true binds "1". SQLite's integer affinity stores it in the INT
                // column usingflag as 1, and LoginColumns reads that back as enabled.
                insertStatement.bindString(5, StringUtil.pickString(account.isEnabled(), "1", "0"));
            }

            // Reached only if every insert succeeded; endTransaction then commits.
            db.setTransactionSuccessful();
        } catch (Exception ex) {
            // the transaction ends without being marked successful
        } finally {
            db.endTransaction();
        }

    }

    /**
     * Brings an existing database up to the current schema without dropping data. Each table is
     * created only if it is absent, and missing printer columns are appended with ALTER TABLE.
     */
    public void createTables(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS printer (number VARCHAR , ip VARCHAR, port VARCHAR, command VARCHAR, beep INTEGER,lang VARCHAR,shift VARCHAR,floor VARCHAR,bilingual VARCHAR,defaultone VARCHAR,two VARCHAR,paperwidth VARCHAR,pageorder VARCHAR)");
        // A select on printer exposes its column names even when the table holds no rows.
        Cursor cursor = db.rawQuery("select * from printer ;", null);
        // getColumnIndex returns -1 for a column the table does not have yet, which triggers that
        // column's ALTER.
        if (cursor.getColumnIndex("beep") < 0) {
            db.execSQL("ALTER TABLE printer ADD COLUMN beep integer;");
        }

        if (cursor.getColumnIndex("lang") < 0) {
            db.execSQL("ALTER TABLE printer ADD COLUMN lang VARCHAR;");
        }

        if (cursor.getColumnIndex("shift") < 0) {
            db.execSQL("ALTER TABLE printer ADD COLUMN shift VARCHAR;");
        }

        if (cursor.getColumnIndex("floor") < 0) {
            db.execSQL("ALTER TABLE printer ADD COLUMN floor VARCHAR;");
        }

        if (cursor.getColumnIndex("bilingual") < 0) {
            db.execSQL("ALTER TABLE printer ADD COLUMN bilingual VARCHAR;");
        }

        if (cursor.getColumnIndex("defaultone") < 0) {
            db.execSQL("ALTER TABLE printer ADD COLUMN defaultone VARCHAR;");
        }

        if (cursor.getColumnIndex("two") < 0) {
            db.execSQL("ALTER TABLE printer ADD COLUMN two VARCHAR;");
        }

        if (cursor.getColumnIndex("paperwidth") < 0) {
            db.execSQL("ALTER TABLE printer ADD COLUMN paperwidth VARCHAR;");
        }

        // The CREATE above lists no font column, so a printer table made there gets font added
        // here; a table built by onCreate already has it and skips this.
        if (cursor.getColumnIndex("font") < 0) {
            db.execSQL("ALTER TABLE printer ADD COLUMN font VARCHAR;");
        }

        if (cursor.getColumnIndex("pageorder") < 0) {
            db.execSQL("ALTER TABLE printer ADD COLUMN pageorder VARCHAR;");
        }

        // SQLite table names ignore case, so CUIORDER is the same cuiorder table the other methods
        // use.
        db.execSQL("CREATE TABLE IF NOT EXISTS CUIORDER (id INTEGER PRIMARY KEY AUTOINCREMENT, content VARCHAR)");
        db.execSQL("CREATE TABLE IF NOT EXISTS right (rightid VARCHAR PRIMARY KEY, rightname VARCHAR, rightbak1 VARCHAR, rightbak2 VARCHAR, location VARCHAR, createtime VARCHAR, memo VARCHAR, rightbak3 VARCHAR)");
        db.execSQL("CREATE TABLE IF NOT EXISTS login (id INTEGER PRIMARY KEY AUTOINCREMENT, usrid VARCHAR, usrname VARCHAR, limitright INT, password VARCHAR, usrcode VARCHAR, employeeid VARCHAR, usrid2 VARCHAR, deptcode VARCHAR, deptname VARCHAR, lastlogintime DATETIME, usingflag INT, customgroup VARCHAR, fingerid VARCHAR, fingerdata TEXT, rightmemo VARCHAR)");
        db.execSQL("CREATE TABLE IF NOT EXISTS driver (drivercode VARCHAR PRIMARY KEY,drivername VARCHAR,createtime DATETIME,usingflag INTEGER,driverstatus VARCHAR,departuretime DATETIME,arrivaltime DATETIME);");
        db.execSQL("CREATE TABLE IF NOT EXISTS temprollinfo(fautoid INTEGER PRIMARY KEY AUTOINCREMENT,fsender VARCHAR,fsendtime DATETIME,fremindfrom DATETIME,fremindto DATETIME,finformation VARCHAR);");
        db.execSQL("CREATE TABLE IF NOT EXISTS saucebill (id INTEGER PRIMARY KEY AUTOINCREMENT, sauceforbill VARCHAR)");
        cursor.close();
    }
}
