/*
 * Stores customer records and street address rows in a local SQLite database managed through
 * SQLiteOpenHelper, with one table for each kind of record. Customers are written by a single or a
 * batch insert that fills 55 columns by position from Customer getters, changed by updateCustomer,
 * and read back through findCustomerBy. Street rows enter through insertStreet or insertStreets
 * and come back grouped by city or by street through StreetCursorReader. The four insert methods
 * each run in a transaction whose exceptions are printed and swallowed, while updateCustomer and
 * clearCustomers run without one. Version changes go through migrateSchema, which adds only what
 * is missing.
 */
package cn.braretra.client.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import cn.braretra.client.model.Customer;
import cn.braretra.client.model.Banner;
import cn.braretra.util.Log2;
import cn.braretra.util.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class CustomerDatabase extends SQLiteOpenHelper {
    public CustomerDatabase(Context context) {
        // Schema version 7: a file created at this version gets both tables from onCreate, while
        // an older file is brought up through onUpgrade; the null factory selects the default
        // cursor type.
        super(context, "dinatouch_customer.db", null, 7);
    }

    /**
     * Returns true for a null cursor or one with no rows. Because it calls moveToFirst, a false
     * result also leaves the cursor on its first row, and the read loops below start there
     * whatever move came before.
     */
    public static boolean isCursorEmpty(Cursor cursor) {
        return cursor == null || !cursor.moveToFirst();
    }

    /**
     * The column name is concatenated into the SQL, so only known column names may be passed; the
     * value is bound as an argument. An empty Customer is returned when no row matches, never
     * null.
     */
    public Customer findCustomerBy(String field, String value) {
        Customer result = new Customer();
        // String.valueOf turns a null value into the text "null", so findCustomerBy("phone", null)
        // looks for rows whose phone holds that four-letter string rather than rows where phone is
        // SQL NULL.
        Cursor c = getReadableDatabase().rawQuery("select * from customer where " + field + "=?;", new String[]{String.valueOf(value)});
        // With no match, the caller gets the freshly constructed Customer. With a match,
        // isCursorEmpty has already moved the cursor to its first row.
        if (isCursorEmpty(c)) {
            c.close();
            return result;
        }
        // The binding call runs on this same cursor before readCustomer, which is handed the
        // cursor positioned on the first matching row.
        CustomerCursorReader.bindCustomerColumns(c);
        result = CustomerCursorReader.readCustomer(c);
        c.close();
        return result;
    }

    @Override // android.database.sqlite.SQLiteOpenHelper
    public void onCreate(SQLiteDatabase db) {
        Log2.info("00000customerdb", "create table...");
        // Every customer field is text except active and vippoint (integer) and balance, vipdisc
        // and deliveryfee (double). guid is the primary key, and autoid is created here directly,
        // so a database created fresh at version 7 needs no migration.
        db.execSQL(" create table customer ( guid varchar primary key,createtime  varchar,modifytime varchar,datastatus varchar,idnumber varchar,shipname varchar,shipcode varchar,company varchar,shipto varchar,shiptoadds varchar,shiptocity varchar,shiptostate varchar,shiptozip varchar,billto varchar,city varchar,state varchar,zip varchar,phone varchar,phone2 varchar,fax varchar,levelv varchar,line varchar,line1 varchar,driver varchar,driver1 varchar,truck varchar,term varchar,active integer,pl varchar,contact varchar,altcontact varchar,balance double,marktxt varchar,reason varchar,usrid varchar,usrname varchar,vippoint integer,vipdisc double,birthday varchar,addr_stid varchar,addr_stname varchar,addr_cross varchar,addr_ste varchar,addr_bld varchar,addr_sec varchar,email varchar,deliveryfee double,pickdelitime varchar,creditcard varchar,creditexpire varchar,creditcvv varchar,creditautouse varchar,lasttime varchar,sumofamount varchar,note2 varchar, autoid varchar);");
        // autoid as INTEGER PRIMARY KEY aliases the rowid: an insert that leaves it out is given
        // the next id, and a REPLACE that supplies an existing id overwrites that row.
        db.execSQL("create table street (autoid INTEGER primary key,street varchar,city varchar,state varchar,zipcode varchar,lat varchar,lon varchar);");
    }

    @Override // android.database.sqlite.SQLiteOpenHelper
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Every version increase runs the same migration. Because migrateSchema checks before each
        // change, a jump across several versions needs no per-version steps.
        if (newVersion > oldVersion) {
            migrateSchema(db);
        }
    }

    // Adds the street table and the customer autoid column when they are missing.
    public void migrateSchema(SQLiteDatabase db) {
        // IF NOT EXISTS makes this a no-op when the street table is already present, so the method
        // can run any number of times.
        db.execSQL("CREATE TABLE IF NOT EXISTS street (autoid INTEGER PRIMARY KEY,street varchar,city varchar,state varchar,zipcode varchar,lat varchar,lon varchar)");
        // A limit-1 query is enough because the cursor carries the table's column names even when
        // it returns no rows, and only those names are inspected.
        Cursor cursor = db.rawQuery("select * from customer limit 1;", null);
        // getColumnIndex returns -1 for an absent column, which triggers the ALTER; a table that
        // already has autoid is left unchanged.
        if (cursor.getColumnIndex("autoid") < 0) {
            db.execSQL("ALTER TABLE customer ADD COLUMN autoid varchar;");
        }
        cursor.close();
    }

    /**
     * Inserts one customer in its own transaction, using the same column list and bind order as
     * insertCustomers.
     */
    public void insertCustomer(Customer appSetting) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            // Placeholders are filled by position: the i-th bind below lands in the i-th column of
            // this list, from guid at 1 to note2 at 55. autoid is not in the list and stays NULL.
            // Reordering either the columns or the bind calls shifts data into other columns.
            SQLiteStatement sql = db.compileStatement("insert into customer(guid,createtime ,modifytime,datastatus,idnumber ,shipname ,shipcode ,company,shipto,shiptoadds,  shiptocity,shiptostate,shiptozip,billto,city,state,zip,phone,phone2,fax,levelv,line,line1,driver,driver1,truck,term,active,pl,  contact,altcontact,balance,marktxt,reason,usrid,usrname,vippoint,vipdisc,birthday,  addr_stid,addr_stname,addr_cross,addr_ste,addr_bld,addr_sec,email,deliveryfee,pickdelitime,creditcard,creditexpire,  creditcvv,creditautouse,lasttime,sumofamount,note2) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?);");
            // Each insert gets a fresh random UUID as guid, not a value from the Customer, so
            // inserting the same Customer twice yields two rows.
            sql.bindString(1, UUID.randomUUID().toString());
            // bindString rejects null, so each string getter goes through StringUtil.firstNonNull
            // with an empty-string fallback before toString. Positions 28, 32, 37, 38 and 47 use
            // bindLong or bindDouble to match the integer and double columns active, balance,
            // vippoint, vipdisc and deliveryfee.
            sql.bindString(2, StringUtil.firstNonNull(appSetting.getPrinterModel(), "").toString());
            sql.bindString(3, StringUtil.firstNonNull(appSetting.getPrinterPort(), "").toString());
            sql.bindString(4, StringUtil.firstNonNull(appSetting.getPaperSize(), "").toString());
            sql.bindString(5, StringUtil.firstNonNull(appSetting.getPaperType(), "").toString());
            sql.bindString(6, StringUtil.firstNonNull(appSetting.getCopies(), "").toString());
            sql.bindString(7, StringUtil.firstNonNull(appSetting.getTimeout(), "").toString());
            sql.bindString(8, StringUtil.firstNonNull(appSetting.getRetryCount(), "").toString());
            sql.bindString(9, StringUtil.firstNonNull(appSetting.getUsername(), "").toString());
            sql.bindString(10, StringUtil.firstNonNull(appSetting.getPassword(), "").toString());
            sql.bindString(11, StringUtil.firstNonNull(appSetting.getServerHost(), "").toString());
            sql.bindString(12, StringUtil.firstNonNull(appSetting.getServerPort(), "").toString());
            sql.bindString(13, StringUtil.firstNonNull(appSetting.getDatabaseName(), "").toString());
            sql.bindString(14, StringUtil.firstNonNull(appSetting.getTableName(), "").toString());
            sql.bindString(15, StringUtil.firstNonNull(appSetting.getSyncMode(), "").toString());
            sql.bindString(16, StringUtil.firstNonNull(appSetting.getLogLevel(), "").toString());
            sql.bindString(17, StringUtil.firstNonNull(appSetting.getLogPath(), "").toString());
            sql.bindString(18, StringUtil.firstNonNull(appSetting.getBackupPath(), "").toString());
            sql.bindString(19, StringUtil.firstNonNull(appSetting.getExportFormat(), "").toString());
            sql.bindString(20, StringUtil.firstNonNull(appSetting.getImportFormat(), "").toString());
            sql.bindString(21, StringUtil.firstNonNull(appSetting.getLanguageCode(), "").toString());
            sql.bindString(22, StringUtil.firstNonNull(appSetting.getDateFormat(), "").toString());
            sql.bindString(23, StringUtil.firstNonNull(appSetting.getTimeFormat(), "").toString());
            sql.bindString(24, StringUtil.firstNonNull(appSetting.getDecimalSeparator(), "").toString());
            sql.bindString(25, StringUtil.firstNonNull(appSetting.getGroupSeparator(), "").toString());
            sql.bindString(26, StringUtil.firstNonNull(appSetting.getTitle(), "").toString());
            sql.bindString(27, StringUtil.firstNonNull(appSetting.getSubtitle(), "").toString());
            sql.bindLong(28, appSetting.getColumnCount());
            sql.bindString(29, StringUtil.firstNonNull(appSetting.getHeader(), "").toString());
            sql.bindString(30, StringUtil.firstNonNull(appSetting.getFooter(), "").toString());
            sql.bindString(31, StringUtil.firstNonNull(appSetting.getLogoPath(), "").toString());
            sql.bindDouble(32, appSetting.getScaleRatio());
            sql.bindString(33, StringUtil.firstNonNull(appSetting.getPrefix(), "").toString());
            sql.bindString(34, StringUtil.firstNonNull(appSetting.getSuffix(), "").toString());
            sql.bindString(35, StringUtil.firstNonNull(appSetting.getCurrency(), "").toString());
            sql.bindString(36, StringUtil.firstNonNull(appSetting.getLocale(), "").toString());
            sql.bindLong(37, appSetting.getPageSize());
            sql.bindDouble(38, appSetting.getMarginWidth());
            sql.bindString(39, StringUtil.firstNonNull(appSetting.getFontName(), "").toString());
            sql.bindString(40, StringUtil.firstNonNull(appSetting.getColorName(), "").toString());
            sql.bindString(41, StringUtil.firstNonNull(appSetting.getBackgroundName(), "").toString());
            sql.bindString(42, StringUtil.firstNonNull(appSetting.getBorderStyle(), "").toString());
            sql.bindString(43, StringUtil.firstNonNull(appSetting.getAlignment(), "").toString());
            sql.bindString(44, StringUtil.firstNonNull(appSetting.getPaddingText(), "").toString());
            sql.bindString(45, StringUtil.firstNonNull(appSetting.getSpacingText(), "").toString());
            sql.bindString(46, StringUtil.firstNonNull(appSetting.getThemeName(), "").toString());
            sql.bindDouble(47, appSetting.getZoomLevel());
            sql.bindString(48, StringUtil.firstNonNull(appSetting.getWidthText(), "").toString());
            sql.bindString(49, StringUtil.firstNonNull(appSetting.getHeightText(), "").toString());
            sql.bindString(50, StringUtil.firstNonNull(appSetting.getOrientation(), "").toString());
            sql.bindString(51, StringUtil.firstNonNull(appSetting.getModeName(), "").toString());
            sql.bindString(52, StringUtil.firstNonNull(appSetting.getOwnerPhone(), "").toString());
            sql.bindString(53, StringUtil.firstNonNull(appSetting.getOwnerEmail(), "").toString());
            sql.bindString(54, StringUtil.firstNonNull(appSetting.getOwnerAddress(), "").toString());
            sql.bindString(55, StringUtil.firstNonNull(appSetting.getOwnerRemark(), "").toString());
            sql.executeInsert();
            // Success is marked only after executeInsert returns. An exception skips this line, so
            // endTransaction in the finally block rolls the insert back, and the exception is
            // printed instead of reaching the caller.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    public void insertStreet(String Street) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            // Only street is supplied. autoid is therefore given a new rowid, and city, state,
            // zipcode, lat and lon stay NULL. With no key that can conflict, REPLACE acts as a
            // plain insert here, so each call adds a row even for a street that is already stored.
            // SQLite table names ignore case, so "Street" is the street table. A null argument
            // makes bindString throw, and the catch rolls the insert back.
            SQLiteStatement sql = db.compileStatement("REPLACE into Street (street) values(?)");
            sql.bindString(1, Street);
            sql.executeInsert();
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    public void clearCustomers() {
        SQLiteDatabase db = getWritableDatabase();
        // Removes every customer row and leaves the street table alone.
        db.execSQL("delete from customer;");
        // The connection is closed afterwards; a later getWritableDatabase or getReadableDatabase
        // call on this helper opens a new one.
        db.close();
    }

    public void insertCustomers(List<Customer> modelList) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            // One compiled statement serves the whole list. Each iteration rebinds all 55
            // positions, overwriting the previous row's values before executeInsert.
            SQLiteStatement sql = db.compileStatement("insert into customer(guid,createtime ,modifytime,datastatus,idnumber ,shipname ,shipcode ,company,shipto,shiptoadds,  shiptocity,shiptostate,shiptozip,billto,city,state,zip,phone,phone2,fax,levelv,line,line1,driver,driver1,truck,term,active,pl,  contact,altcontact,balance,marktxt,reason,usrid,usrname,vippoint,vipdisc,birthday,  addr_stid,addr_stname,addr_cross,addr_ste,addr_bld,addr_sec,email,deliveryfee,pickdelitime,creditcard,creditexpire,  creditcvv,creditautouse,lasttime,sumofamount,note2) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?);");
            // A null list throws here inside the try, and the catch absorbs it. An empty list
            // commits an empty transaction.
            for (Customer appSetting : modelList) {
                sql.bindString(1, UUID.randomUUID().toString());
                sql.bindString(2, StringUtil.firstNonNull(appSetting.getPrinterModel(), "").toString());
                sql.bindString(3, StringUtil.firstNonNull(appSetting.getPrinterPort(), "").toString());
                sql.bindString(4, StringUtil.firstNonNull(appSetting.getPaperSize(), "").toString());
                sql.bindString(5, StringUtil.firstNonNull(appSetting.getPaperType(), "").toString());
                sql.bindString(6, StringUtil.firstNonNull(appSetting.getCopies(), "").toString());
                sql.bindString(7, StringUtil.firstNonNull(appSetting.getTimeout(), "").toString());
                sql.bindString(8, StringUtil.firstNonNull(appSetting.getRetryCount(), "").toString());
                sql.bindString(9, StringUtil.firstNonNull(appSetting.getUsername(), "").toString());
                sql.bindString(10, StringUtil.firstNonNull(appSetting.getPassword(), "").toString());
                sql.bindString(11, StringUtil.firstNonNull(appSetting.getServerHost(), "").toString());
                sql.bindString(12, StringUtil.firstNonNull(appSetting.getServerPort(), "").toString());
                sql.bindString(13, StringUtil.firstNonNull(appSetting.getDatabaseName(), "").toString());
                sql.bindString(14, StringUtil.firstNonNull(appSetting.getTableName(), "").toString());
                sql.bindString(15, StringUtil.firstNonNull(appSetting.getSyncMode(), "").toString());
                sql.bindString(16, StringUtil.firstNonNull(appSetting.getLogLevel(), "").toString());
                sql.bindString(17, StringUtil.firstNonNull(appSetting.getLogPath(), "").toString());
                sql.bindString(18, StringUtil.firstNonNull(appSetting.getBackupPath(), "").toString());
                sql.bindString(19, StringUtil.firstNonNull(appSetting.getExportFormat(), "").toString());
                sql.bindString(20, StringUtil.firstNonNull(appSetting.getImportFormat(), "").toString());
                sql.bindString(21, StringUtil.firstNonNull(appSetting.getLanguageCode(), "").toString());
                sql.bindString(22, StringUtil.firstNonNull(appSetting.getDateFormat(), "").toString());
                sql.bindString(23, StringUtil.firstNonNull(appSetting.getTimeFormat(), "").toString());
                sql.bindString(24, StringUtil.firstNonNull(appSetting.getDecimalSeparator(), "").toString());
                sql.bindString(25, StringUtil.firstNonNull(appSetting.getGroupSeparator(), "").toString());
                sql.bindString(26, StringUtil.firstNonNull(appSetting.getTitle(), "").toString());
                sql.bindString(27, StringUtil.firstNonNull(appSetting.getSubtitle(), "").toString());
                sql.bindLong(28, appSetting.getColumnCount());
                sql.bindString(29, StringUtil.firstNonNull(appSetting.getHeader(), "").toString());
                sql.bindString(30, StringUtil.firstNonNull(appSetting.getFooter(), "").toString());
                sql.bindString(31, StringUtil.firstNonNull(appSetting.getLogoPath(), "").toString());
                sql.bindDouble(32, appSetting.getScaleRatio());
                sql.bindString(33, StringUtil.firstNonNull(appSetting.getPrefix(), "").toString());
                sql.bindString(34, StringUtil.firstNonNull(appSetting.getSuffix(), "").toString());
                sql.bindString(35, StringUtil.firstNonNull(appSetting.getCurrency(), "").toString());
                sql.bindString(36, StringUtil.firstNonNull(appSetting.getLocale(), "").toString());
                sql.bindLong(37, appSetting.getPageSize());
                sql.bindDouble(38, appSetting.getMarginWidth());
                sql.bindString(39, StringUtil.firstNonNull(appSetting.getFontName(), "").toString());
                sql.bindString(40, StringUtil.firstNonNull(appSetting.getColorName(), "").toString());
                sql.bindString(41, StringUtil.firstNonNull(appSetting.getBackgroundName(), "").toString());
                sql.bindString(42, StringUtil.firstNonNull(appSetting.getBorderStyle(), "").toString());
                sql.bindString(43, StringUtil.firstNonNull(appSetting.getAlignment(), "").toString());
                sql.bindString(44, StringUtil.firstNonNull(appSetting.getPaddingText(), "").toString());
                sql.bindString(45, StringUtil.firstNonNull(appSetting.getSpacingText(), "").toString());
                sql.bindString(46, StringUtil.firstNonNull(appSetting.getThemeName(), "").toString());
                sql.bindDouble(47, appSetting.getZoomLevel());
                sql.bindString(48, StringUtil.firstNonNull(appSetting.getWidthText(), "").toString());
                sql.bindString(49, StringUtil.firstNonNull(appSetting.getHeightText(), "").toString());
                sql.bindString(50, StringUtil.firstNonNull(appSetting.getOrientation(), "").toString());
                sql.bindString(51, StringUtil.firstNonNull(appSetting.getModeName(), "").toString());
                sql.bindString(52, StringUtil.firstNonNull(appSetting.getOwnerPhone(), "").toString());
                sql.bindString(53, StringUtil.firstNonNull(appSetting.getOwnerEmail(), "").toString());
                sql.bindString(54, StringUtil.firstNonNull(appSetting.getOwnerAddress(), "").toString());
                sql.bindString(55, StringUtil.firstNonNull(appSetting.getOwnerRemark(), "").toString());
                sql.executeInsert();
            }
            // The commit happens once, after the loop. A failure on any row rolls back the rows
            // already inserted from this list, leaving the table as it was before the call.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    public List<Banner> getDistinctCities() {
        List<Banner> placeModels = new ArrayList<>();
        // Grouping by city yields one row per distinct city. The bare columns of select * come
        // from one row of each group, as SQLite picks it, and the extra count column (1 within
        // each group) is not read. For example, rows Main St/Springfield, Oak Ave/Springfield and
        // Elm St/Shelbyville give two Banners, one per city, each carrying one of its streets.
        Cursor cursor = getReadableDatabase().rawQuery("select *,count(distinct city) from street group by city", new String[0]);
        // This move is undone by isCursorEmpty's moveToFirst on the next line, so reading starts
        // at row 0 either way.
        cursor.moveToNext();
        if (!isCursorEmpty(cursor)) {
            // Column positions are resolved on this cursor before reading, because
            // StreetCursorReader keeps them in static fields shared by every caller.
            StreetCursorReader.bindColumnIndexes(cursor);
            while (!cursor.isAfterLast()) {
                placeModels.add(StreetCursorReader.readStreet(cursor));
                cursor.moveToNext();
            }
            cursor.close();
        } else {
            cursor.close();
        }
        return placeModels;
    }

    public List<Banner> getDistinctStreets() {
        List<Banner> placeModels = new ArrayList<>();
        // The same pattern, grouped by street name: two "Main St" rows in different cities
        // collapse into one Banner, whose city comes from one of them.
        Cursor cursor = getReadableDatabase().rawQuery("select *,count(distinct street) from street group by street ", new String[0]);
        cursor.moveToNext();
        if (!isCursorEmpty(cursor)) {
            StreetCursorReader.bindColumnIndexes(cursor);
            while (!cursor.isAfterLast()) {
                placeModels.add(StreetCursorReader.readStreet(cursor));
                cursor.moveToNext();
            }
            cursor.close();
        } else {
            cursor.close();
        }
        return placeModels;
    }

    public void updateCustomer(Customer appSetting) {
        // The SET clause is assembled piece by piece, and args are appended in the same order as
        // the placeholders, so the two must stay in step. idnumber and phone are always set, from
        // getPaperType and getBackupPath.
        StringBuilder sb = new StringBuilder("Update customer set  idnumber=?, phone=?,");
        List<Object> args = new ArrayList<>();
        args.add(appSetting.getPaperType());
        args.add(appSetting.getBackupPath());
        // Each of the four optional columns is set only when its getter is non-empty by
        // StringUtil.isNullOrEmpty; otherwise the stored value is kept. Each fragment ends in a
        // comma because the fixed tail always follows it. For example, with only getCopies and
        // getPrefix non-empty, the SQL reads "... phone=?, shipname=?,marktxt=?, Deliveryfee=?
        // ..." and args holds 2 + 2 + 7 = 11 values for 11 placeholders.
        if (!StringUtil.isNullOrEmpty(appSetting.getCopies())) {
            sb.append(" shipname=?,");
            args.add(StringUtil.defaultIfBlank(appSetting.getCopies(), "").trim());
        }
        if (!StringUtil.isNullOrEmpty(appSetting.getBackgroundName())) {
            sb.append(" addr_stname = ?,");
            args.add(StringUtil.defaultIfBlank(appSetting.getBackgroundName(), "").trim());
        }
        if (!StringUtil.isNullOrEmpty(appSetting.getUsername())) {
            sb.append(" shipto=?,");
            args.add(StringUtil.defaultIfBlank(appSetting.getUsername(), "").trim());
        }
        if (!StringUtil.isNullOrEmpty(appSetting.getPrefix())) {
            sb.append("marktxt=?,");
            args.add(StringUtil.defaultIfBlank(appSetting.getPrefix(), "").trim());
        }
        // The fixed tail has seven placeholders: six columns to set, plus the where value.
        sb.append(" Deliveryfee=?, pickdelitime=?, creditcard =?, creditexpire =?, creditcvv =?, driver1=? where driver1 = ?");
        // getZoomLevel's number is passed as text. The double affinity of the deliveryfee column
        // stores well-formed numeric text as a number.
        args.add(String.valueOf(appSetting.getZoomLevel()));
        args.add(String.valueOf(appSetting.getWidthText()));
        args.add(appSetting.getHeightText());
        args.add(appSetting.getOrientation());
        args.add(appSetting.getModeName());
        // driver1 is both set and matched with getGroupSeparator, so rows are found by driver1
        // rather than by guid, and they keep the same driver1. Every row sharing that value is
        // updated; if none does, nothing changes. The where value goes through String.valueOf, so
        // a null there is matched as the text "null".
        args.add(appSetting.getGroupSeparator());
        args.add(String.valueOf(appSetting.getGroupSeparator()));
        SQLiteDatabase db = getWritableDatabase();
        // Runs without a transaction or a catch, so unlike the insert methods, a SQL error here
        // reaches the caller.
        db.execSQL(sb.toString(), args.toArray());
    }

    public void insertStreets(List<Banner> Streets) {
        // A null or empty list returns without opening the database.
        if (Streets != null && Streets.size() != 0) {
            SQLiteDatabase db = getWritableDatabase();
            db.beginTransaction();
            try {
                // autoid is supplied here, so REPLACE overwrites a street row with the same autoid
                // and inserts otherwise. For example, rank 12 sent in two batches leaves one row
                // with autoid 12, holding the later values.
                SQLiteStatement sql = db.compileStatement("REPLACE into Street (autoid, street, city, state, zipcode, lat, lon) values(?,?,?,?,?,?,?)");
                for (Banner model : Streets) {
                    // The rank is bound as text. The INTEGER affinity of autoid stores "12" as the
                    // integer 12, so replacement matches on the number.
                    sql.bindString(1, new StringBuilder(String.valueOf(model.getRank())).toString());
                    // Banner fields map to columns as title to street, subtitle to city, caption
                    // to state, description to zipcode, footnote to lat and tagline to lon, the
                    // same pairing StreetCursorReader reads back. A null field makes bindString
                    // throw, which rolls back the whole batch.
                    sql.bindString(2, model.getTitle());
                    sql.bindString(3, model.getSubtitle());
                    sql.bindString(4, model.getCaption());
                    sql.bindString(5, model.getDescription());
                    sql.bindString(6, model.getFootnote());
                    sql.bindString(7, model.getTagline());
                    sql.executeInsert();
                }
                db.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                db.endTransaction();
            }
        }
    }
}
