/*
 * Keeps the restaurant menu in a local SQLite database and reads it back as lists of model
 * objects: menu items in menux, categories in catx, reasons, units, hot_sauce and bigcatst.
 * onCreate builds the full schema, and onUpgrade only adds missing menux columns and side tables.
 * Save methods bulk-insert through one compiled statement inside a transaction. Readers call
 * isCursorEmpty to reach the first row and bind a helper's column indexes before reading rows. Two
 * layout queries insert filler items so buttons line up in rows of four, and the category query
 * keeps time-ruled rows only when the current time matches their rule.
 */
package cn.braretra.client.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import cn.braretra.client.model.Address;
import cn.braretra.client.model.ServiceType;
import cn.braretra.client.model.Menux;
import cn.braretra.client.model.Merchant;
import cn.braretra.util.Log2;
import cn.braretra.util.StringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * One helper owns the database file, so every read and write method here works against the same
 * connection that SQLiteOpenHelper caches.
 */
public class MenuxDatabaseHelper extends SQLiteOpenHelper {

	public MenuxDatabaseHelper(Context context) {
		// Schema version 29: when an existing file has a lower stored version, SQLiteOpenHelper
		// calls onUpgrade on the next open instead of onCreate.
		super(context, "dinatouch.db", null, 29);
	}

	/**
	 * Brings an older menux table up to the current columns without losing rows. The query reads
	 * at most one row, but its cursor still reports every column name even when the table is
	 * empty. getColumnIndex returns -1 for an absent column, so each ALTER runs only when needed.
	 * That makes the method safe to run more than once.
	 */
	public void addMissingColumns(SQLiteDatabase db) {
		Cursor cur = db.rawQuery("select * from menux limit 1;", null);
		if (cur.getColumnIndex("selectv") < 0) {
			String sql = "ALTER TABLE menux ADD COLUMN selectv integer;";
			db.execSQL(sql);
		}

		if (cur.getColumnIndex("code") < 0) {
			String sql = "ALTER TABLE menux ADD COLUMN code varchar;";
			db.execSQL(sql);
		}

		if (cur.getColumnIndex("measure") < 0) {
			String sql = "ALTER TABLE menux ADD COLUMN measure varchar;";
			db.execSQL(sql);
		}

		if (cur.getColumnIndex("deptcode") < 0) {
			String sql = "ALTER TABLE menux ADD COLUMN deptcode varchar;";
			db.execSQL(sql);
		}
		if (cur.getColumnIndex("deptname") < 0) {
			String sql = "ALTER TABLE menux ADD COLUMN deptname varchar;";
			db.execSQL(sql);
		}
		if (cur.getColumnIndex("typex") < 0) {
			String sql = "ALTER TABLE menux ADD COLUMN typex integer;";
			db.execSQL(sql);
		}
		if (cur.getColumnIndex("unit0") < 0) {
			String sql = "ALTER TABLE menux ADD COLUMN unit0 varchar;";
			db.execSQL(sql);
		}
		if (cur.getColumnIndex("rate0") < 0) {
			String sql = "ALTER TABLE menux ADD COLUMN rate0 varchar;";
			db.execSQL(sql);
		}
		if (cur.getColumnIndex("disctype") < 0) {
			String sql = "ALTER TABLE menux ADD COLUMN disctype varchar;";
			db.execSQL(sql);
		}
		if (cur.getColumnIndex("modi") < 0) {
			String sql = "ALTER TABLE menux ADD COLUMN modi varchar;";
			db.execSQL(sql);
		}
		
		if (cur.getColumnIndex("guqing") < 0) {
			String sql = "ALTER TABLE menux ADD COLUMN guqing integer;";
			db.execSQL(sql);
		}
		
		// The cursor stays open until all eleven checks are done because each check reads column
		// names from it.
		cur.close();

		// unit
		String sql = "CREATE TABLE IF NOT EXISTS unit ("
				+ "id integer primary key autoincrement," + "name varchar);";
		// IF NOT EXISTS lets this run against databases that already have these side tables,
		// either from onCreate or from an earlier upgrade.
		db.execSQL(sql);
		
		sql="CREATE TABLE IF NOT EXISTS hot_sauce (guid varchar primary key,autoid varchar,createtime varchar,modifytime varchar,sortid varchar,sauceguid varchar,code varchar,"+
		"selfcode varchar,desen varchar,desch varchar,comm2 varchar,commch varchar,commen varchar,userate varchar,menuname varchar,menutype varchar,groupx varchar);";
		db.execSQL(sql);
		
		// bigcatst keys on guid, which saveBigcatst relies on when it uses replace into.
		sql="CREATE TABLE IF NOT EXISTS bigcatst (guid varchar primary key,autoid varchar,menutype varchar,typeeng varchar,typechn varchar);";
		db.execSQL(sql);
	}

	/**
	 * Called only for a brand-new file. It creates menux with every column that addMissingColumns
	 * would add, so a fresh install never takes the ALTER path.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		Log2.info("MenuxOpenHelper", "create table...");
		
		// menux
		
		String sql = " create table  menux ("
				+ " id integer primary key autoincrement,"
				+ " menutype varchar, " 
				+ "groupx integer,"
				+ "page integer,"
				+ "boxid integer,"
				+ "desen varchar, " 
				+ "desch varchar,"
				+ "selfcode varchar,"
				+ "location varchar," 
				+ "tax integer," 
				+ "qty real,"
				+ "dishes integer," 
				+ "kitdes varchar," 
				+ "boxeng varchar," 
				+ "boxchn varchar," 
				+ "menuguid varchar," 
				+ "price real,"
				+ "pinyin varchar," 
				+ "jianpin varchar," 
				+ "lb integer,"
				+ "picname varchar," 
				+ "optn integer,"
				+ "e1 varchar," 
				+ "e2 varchar," 
				+ "e3 varchar"
				+ ", e4 varchar," 
				+ "c1 varchar," 
				+ "c2 varchar," 
				+ "c3 varchar"
				+ ", c4 varchar," 
				+ "p1 real,"
				+ "p2 real,"
				+ "p3 real,"
				+ "p4 real,"
				+ "blockid integer,"
				+ "selectv integer,"
				+ "code varchar," 
				+ "measure varchar,"				
				+ "deptcode varchar,"
				+ "deptname varchar,"
				+ "typex integer,"
				+ "unit0 varchar,"
				+ "rate0 varchar,"
				+ "disctype varchar,"
				+ "modi varchar,"
				+ "guqing integer,"
				+ "unit1 varchar,"
				+ "rate1 varchar,"
				+ "unit2 varchar,"
				+ "rate2 varchar,"
				+ "unit3 varchar,"
				+ "rate3 varchar,"
				+ "unit4 varchar,"
				+ "rate4 varchar"
				
		+ ");";
		db.execSQL(sql);

		// Composite index on the equality filters of the page lookup (menutype, groupx, page) plus
		// boxid.
		sql = "create  index menutype_groupx_idx on menux (menutype,groupx,page,boxid );";
		db.execSQL(sql);

		// The single-column indexes below match the columns that the find methods filter on.
		sql = "create index menuguid_idx on menux(menuguid);";
		db.execSQL(sql);

		sql = "create index boxeng_idx on menux(boxeng);";
		db.execSQL(sql);

		sql = "create index boxchn_idx on menux(boxchn);";
		db.execSQL(sql);

		sql = "create index pinyin_idx on menux(pinyin);";
		db.execSQL(sql);

		sql = "create index jianpin_idx on menux(jianpin);";
		db.execSQL(sql);

		// catx
		sql = "create table catx("
				+ "id integer primary key autoincrement,menutype varchar,"
				+ "groupx varchar," + "titleng varchar," + "titlech varchar"
				+ ");";
		// groupx is stored as text, so readers order by 0+groupx to get numeric order: as text
		// "10" sorts before "9", but 0+groupx puts 9 first.
		db.execSQL(sql);

		sql = "create index menutype_idx on catx(menutype);";
		db.execSQL(sql);

		// reason
		sql = "create table reason(" + "id varchar primary key,"
				+ "desen varchar," + "desch varchar" + ");";
		// id is a text primary key, so two reasons with the same id in one saveReasons batch
		// conflict on insert.
		db.execSQL(sql);

		// unit
		sql = "create table unit (" + "id integer primary key autoincrement,"
				+ "name varchar);";
		db.execSQL(sql);
		
		// 热销口味
		sql="create table hot_sauce (guid varchar primary key,autoid varchar,createtime varchar,modifytime varchar,sortid varchar,sauceguid varchar,code varchar,"+
				"selfcode varchar,desen varchar,desch varchar,comm2 varchar,commch varchar,commen varchar,userate varchar,menuname varchar,menutype varchar,groupx varchar)";
		db.execSQL(sql);
		
		sql="create table bigcatst (guid varchar primary key,autoid varchar,menutype varchar,typeeng varchar,typechn varchar)";
		db.execSQL(sql);
	
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log2.info("MenuxOpenHelper", " update db from " + "\tverion "
				+ oldVersion + " to version " + newVersion);

		if (newVersion > oldVersion) {
			addMissingColumns(db);
		}
	}

	// 保存菜品列表
	public void saveMenux(List menuxs) {
		// Inserts every item with one compiled statement of 44 placeholders. guqing and the unit1
		// to rate4 columns are not in the list and stay NULL. bindString rejects null, so every
		// String getter used below must return a non-null value; otherwise an exception is thrown
		// before setTransactionSuccessful and the whole batch is rolled back.
		SQLiteDatabase db = this.getWritableDatabase();
		// Wrapping the loop in one transaction makes the batch all-or-nothing and avoids a commit
		// per row.
		db.beginTransaction();

		try {
			String sql = "insert into menux(menutype,groupx,page,boxid,desen,desch,selfcode,location,"
					+ "tax,qty,dishes,kitdes,BOXCHN,BOXENG,menuguid,price,pinyin,jianpin,lb,picname,"
					+ "optn,e1,e2,e3,e4,c1,c2,c3,c4,p1,p2,p3,p4 ,blockid,selectv,code,measure,deptcode,deptname,typex,unit0,rate0,disctype,modi"
					+ ") values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,"
					+ "?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?"
					+ ") ;";

			SQLiteStatement stat = db.compileStatement(sql);
			for (Iterator iterator = menuxs.iterator(); iterator.hasNext();) {
				Menux altMenux = (Menux) iterator.next();

				stat.bindString(1, altMenux.getMenuType());// 菜单类型
				stat.bindLong(2, altMenux.getGroup());// 组号
				stat.bindLong(3, altMenux.getPage());// 页数
				stat.bindLong(4, altMenux.getBoxId());// 按钮
				stat.bindString(5, altMenux.getDesen());// desen
				stat.bindString(6, altMenux.getShortDescription());// desch
				stat.bindString(7, altMenux.getSelfCode());// 自定义编码
				stat.bindString(8, altMenux.getLocation());// location
				stat.bindLong(9, altMenux.getTax());// tax
				stat.bindDouble(10, altMenux.getQty());// qty
				stat.bindLong(11, altMenux.getDishCount());// dishes
				stat.bindString(12, altMenux.getKitchenDesc());// 厨房描述
				stat.bindString(13, altMenux.getBoxChn());// boxchn
				stat.bindString(14, altMenux.getBoxEng());// boxeng
				stat.bindString(15, altMenux.getMenuGuid());// 菜品编号
				stat.bindDouble(16, altMenux.getPrice());// 价格1
				stat.bindString(17, altMenux.getPinyin());// 拼音全称
				stat.bindString(18, altMenux.getJianpin());// 拼音简码
				stat.bindLong(19, altMenux.getCategory());// lb
				stat.bindString(20, altMenux.getPicName());// 菜品图片
				stat.bindLong(21, altMenux.getOptn());// optn
				stat.bindString(22, altMenux.getExtra1());// e1
				stat.bindString(23, altMenux.getExtra2());// e2
				stat.bindString(24, altMenux.getExtra3());// e3
				stat.bindString(25, altMenux.getExtra4());// e4
				stat.bindString(26, altMenux.getC1());// c1
				stat.bindString(27, altMenux.getC2());// c2
				stat.bindString(28, altMenux.getC3());// c3
				stat.bindString(29, altMenux.getC4());// c4
				stat.bindDouble(30, altMenux.getP1());// p1
				stat.bindDouble(31, altMenux.getP2());// p2
				stat.bindDouble(32, altMenux.getP3());// p3
				stat.bindDouble(33, altMenux.getP4());// p4

				stat.bindLong(34, altMenux.getBlockid());// blockid
				stat.bindLong(35, altMenux.getSelectValue());// selectv
				stat.bindString(36, altMenux.getCode());// code

				stat.bindString(37, altMenux.getMeasure());// measure

				stat.bindString(38, altMenux.getDeptCode());// deptcode
				stat.bindString(39, altMenux.getDeptName());// deptname
				stat.bindLong(40, altMenux.getTypeX());// typex
				stat.bindString(41, altMenux.getUnit0());// unit0
				stat.bindString(42, altMenux.getRate0());// rate0

				stat.bindString(43, altMenux.getDisctype());// disctype
				stat.bindString(44, altMenux.getModi());// modi

				// All 44 parameters are rebound for each item, so no value carries over from the
				// previous row.
				stat.executeInsert();

			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
			// The database is closed after each save, so the next call reopens it through
			// getWritableDatabase.
			db.close();
		}
	}

	/**
	 * 清空menux列表
	 * **/
	public void clearMenux(){
		// Removes every menux row. AUTOINCREMENT ids keep counting from the old maximum rather
		// than restarting.
		SQLiteDatabase db = this.getWritableDatabase();
		String sql = "delete from menux;";
		db.execSQL(sql);
		db.close();
	}
	
	/**
	 * 清空catx列表
	 * **/
	public void clearCatx(){
		// Deletes all categories, typically before saveCatx reloads them, because saveCatx only
		// inserts.
		SQLiteDatabase db = this.getWritableDatabase();
		String sql = "delete from catx;";
		db.execSQL(sql);
		db.close();
	}
	

	// 根据类型组查询菜品列表
	public List findByMenutypeGroupxPage(String menutype, String groupx,
			String page) {
		// Returns one page of buttons in boxid order. Filler items are inserted before paging or
		// finish buttons so that those buttons start on a fresh row of four. The +0 in the ORDER
		// BY forces numeric order, so box 10 follows box 9.
		List menuxs = new ArrayList();

		SQLiteDatabase db = this.getReadableDatabase();

		String sql = "select * from menux where menutype = ? and groupx = ? and page=? order by boxid+0 ";
		String[] selectionArgs = { menutype, groupx, page };
		Cursor cursor = db.rawQuery(sql, selectionArgs);

		if (!isCursorEmpty(cursor)) {

			MenuxCursorHelper.bindMenuxColumns(cursor);

			while (!cursor.isAfterLast()) {
				cursor.getInt(cursor.getColumnIndex("selectv"));

				int index2 = cursor.getColumnIndex("boxeng");
				// boxeng must be non-null here, because indexOf is called on it directly.
				String BOXENG = cursor.getString(index2);
				// The part of boxeng from ",,," on marks a paging or finish button; a match at
				// index 0 gives ruleIdx = 0 and is treated as no marker.
				int ruleIdx = BOXENG.indexOf(",,,");
				int page2 = cursor.getInt(cursor.getColumnIndex("page"));
				int boxid2 = cursor.getInt(cursor.getColumnIndex("boxid"));

				Menux altMenux = MenuxCursorHelper.readMenux(cursor);

				// 在翻页/完成按钮前用占位按钮补齐当前行
				if (ruleIdx > 0) {
					String str2 = BOXENG.substring(ruleIdx);

					if (str2.toLowerCase().contains("next")) {
						int size = menuxs.size();

						// j counts the slots left to fill the current row of four in the list, and
						// k adds 3 - boxid%10 (zero when that remainder is 0). Example: six items
						// so far gives j = 2, and boxid 12 gives k = 1, so three fillers with
						// boxIds 6, 7 and 8 are added. A negative j + k, such as with boxid 15,
						// adds none.
						int j = 4 - (size % 4);
						if (j == 4)
							j = 0;
						int k = 3 - (boxid2 % 10);
						if (k == 3)
							k = 0;

						for (int i = 0; i < j + k; i++) {
							Menux filler = new Menux();
							filler.setBoxEng("XNEXTX");
							filler.setBoxChn("XNEXTX");
							filler.setMenuGuid("");
							filler.setPage(page2);
							filler.setBoxId(size + i);
							menuxs.add(filler);
						}

					} else if (str2.toLowerCase().contains("prior")) {
						int size = menuxs.size();
						String str5 = "";
						if (size > 0) {
							Menux altMenux2 = (Menux) menuxs.get(size - 1);
							str5 = altMenux2.getBoxEng();
						}
						// A prior button gets padding only when the entry just before it carries
						// no ",,," and no "next". On an empty list str5 is "", so padding is
						// computed as usual.
						if (str5.indexOf(",,,") < 0 && !str5.toLowerCase().contains("next") ) {
							int j = 4 - (size % 4);
							if (j == 4)
								j = 0;
							int k = 3 - (boxid2 % 10);
							if (k == 3)
								k = 0;

							for (int i = 0; i < j + k; i++) {
								Menux filler = new Menux();
								filler.setBoxEng("XNEXTX");
								filler.setBoxChn("XNEXTX");
								filler.setMenuGuid("");
								filler.setPage(page2);
								filler.setBoxId(size + i);
								menuxs.add(filler);
							}

						}

					} else if (str2.toLowerCase().contains("done")) {
						int size = menuxs.size();
						Menux altMenux2;
						String str5 = "";
						if (size > 0) {
							altMenux2 = (Menux) menuxs.get(size - 1);
							str5 = altMenux2.getBoxEng();
						}
						int xxx5 = str5.indexOf(",,,");

						// When the previous entry has no ",,," marker, a done button is padded
						// unless that entry mentions prior or next. With a marker, it is padded
						// only when the marked part names next or prior.
						if (xxx5 < 0) {
							if (str5.toLowerCase().contains("prior")
									|| str5.toLowerCase().contains("next"))
								;
							else {
								int j = 4 - (size % 4);
								if (j == 4)
									j = 0;
								int k = 3 - (boxid2 % 10);
								if (k == 3)
									k = 0;

								for (int i = 0; i < j + k; i++) {
									Menux filler = new Menux();
									filler.setBoxEng("XNEXTX");
									filler.setBoxChn("XNEXTX");
									filler.setMenuGuid("");
									filler.setPage(page2);
									filler.setBoxId(size + i);
									menuxs.add(filler);
								}
							}

						} else {
							String str555 = str5.substring(xxx5);
							if (str555.toLowerCase().contains("next")) {

								int j = 4 - (size % 4);
								if (j == 4)
									j = 0;
								int k = 3 - (boxid2 % 10);
								if (k == 3)
									k = 0;

								for (int i = 0; i < j + k; i++) {
									Menux filler = new Menux();
									filler.setBoxEng("XNEXTX");
									filler.setBoxChn("XNEXTX");
									filler.setMenuGuid("");
									filler.setPage(page2);
									filler.setBoxId(size + i);
									menuxs.add(filler);
								}
							} else if (str555.toLowerCase().contains("prior")) {

								int j = 4 - (size % 4);
								if (j == 4)
									j = 0;
								int k = 3 - (boxid2 % 10);
								if (k == 3)
									k = 0;

								for (int i = 0; i < j + k; i++) {
									Menux filler = new Menux();
									filler.setBoxEng("XNEXTX");
									filler.setBoxChn("XNEXTX");
									filler.setMenuGuid("");
									filler.setPage(page2);
									filler.setBoxId(size + i);
									menuxs.add(filler);
								}
							}
						}

					}
				}

				// The real item is added after any fillers, so a marked button lands at the start
				// of the next row.
				menuxs.add(altMenux);

				cursor.moveToNext();
			}
		}
		cursor.close();
		return menuxs;
	}

	// 根据类型组查询菜品列表
	public List findLayoutByMenutypeGroupx(String menutype, String groupx) {
		// Builds the full multi-page layout of a group, ordered numerically by page and then
		// boxid. Gaps between box numbers are filled with filler items, and the previous page's
		// last row is completed when the page changes.
		List menuxs = new ArrayList();

		SQLiteDatabase db = this.getReadableDatabase();

		String sql = "select * from menux where menutype = ? and groupx = ?  order by page+0,boxid+0 ";
		String[] selectionArgs = { menutype, groupx };
		Cursor cursor = db.rawQuery(sql, selectionArgs);

		if (isCursorEmpty(cursor)) {
			cursor.close();
		} else {
			try {
				MenuxCursorHelper.bindMenuxColumns(cursor);
				// page_ori starts at -1, so the first row counts as a page change. The first page
				// must be 0: a first row on page 1 gives a gap of 2 and returns the empty list.
				int page_ori = -1;
				int page_ori_braretra = 1;
				int boxid_ori_braretra = 1;
				int bucket_ori = 1;

				while (!cursor.isAfterLast()) {
					cursor.getInt(cursor.getColumnIndex("selectv"));

					int index2 = cursor.getColumnIndex("boxeng");
					String BOXENG = cursor.getString(index2);

					int page2 = cursor.getInt(cursor.getColumnIndex("page"));
					int boxid2 = cursor
							.getInt(cursor.getColumnIndex("boxid"));

					// Rows whose boxeng contains "/," are not added. Their position values are not
					// taken either, so the next gap is measured from the last added item.
					int index3 = BOXENG.indexOf("/,");
					boolean flag2 = true;

					if (index3 > -1)
						flag2 = false;

					// The layout stops at the first page gap larger than one, or at a page other
					// than 0 whose first listed box is above 1. What has been built so far is
					// returned.
					if (page_ori != page2) {
						if (page2 - page_ori > 1) {
							// The early returns skip the close after the loop, which is why the
							// finally block closes the cursor again.
							return menuxs;
						}

						if (boxid2 > 1 && page2 != 0) {
							return menuxs;
						}

					}

					// For a skipped row these keep the previous item's page and box, so the
					// tracking below does not move.
					int col_ori = page_ori_braretra;
					int boxid_ori = boxid_ori_braretra;
					if (flag2) {

						Menux altMenux = MenuxCursorHelper
								.readMenux(cursor);

						col_ori = altMenux.getPage();
						boxid_ori = altMenux.getBoxId();

						int bucket = bucketOf(boxid_ori);

						// Each earlier bucket of four boxes that was skipped whole takes 4 off the
						// padding; worked numbers: going from box 2 (bucket 1) to box 14 (bucket
						// 4) gives skippedBuckets = 2, so j = 14 - 2 - 1 - 8 = 3.
						int skippedBuckets = bucket - bucket_ori - 1;

						if (skippedBuckets < 0)
							skippedBuckets = 0;

						// 用占位按钮补齐跳过的位置
						int j = boxid_ori - boxid_ori_braretra - 1 - 4
								* skippedBuckets;
						// These gap fillers get the previous item's page and no boxId. After a
						// page change boxid_ori is usually small, so j is negative and none are
						// added.
						for (int i = 0; i < j; i++) {

							Menux filler = new Menux();
							filler.setBoxEng("XNEXTX");
							filler.setBoxChn("XNEXTX");
							filler.setMenuGuid("");
							filler.setPage(page_ori_braretra);
							menuxs.add(filler);
						}

						// On a page change, the previous page's last row is completed. Example:
						// six entries on that page give j2 = 2, and eight give 0.
						if (col_ori != page_ori_braretra) {
							int count = 0;
							int j2 = 0;
							for (Iterator iterator = menuxs.iterator(); iterator
									.hasNext();) {
								Menux menux2 = (Menux) iterator.next();

								if (menux2.getPage() == page_ori_braretra)
									count++;

								// j2 ends up based on the count for the whole list; an already
								// full row of 4 gets no fillers.
								j2 = (4 - count % 4) % 4;

							}

							for (int l = 0; l < j2; l++) {

								Menux filler = new Menux();
								filler.setBoxEng("XNEXTX");
								filler.setBoxChn("XNEXTX");
								filler.setMenuGuid("");
								filler.setPage(page_ori_braretra);
								filler.setBoxId(count + l);
								menuxs.add(filler);
							}
						}

						menuxs.add(altMenux);
						// bucket_ori advances only for items that were added, matching how
						// boxid_ori_braretra moves.
						bucket_ori = bucket;

					}

					// These carry the last added position into the next row; page_ori alone
					// follows every row, skipped rows included.
					boxid_ori_braretra = boxid_ori;
					page_ori_braretra = col_ori;
					page_ori = page2;
					cursor.moveToNext();
				}
				cursor.close();
			} finally {
				Log2.warn("cursor", " findByMenutypeGroupx need close");
				if (cursor != null && !cursor.isClosed()) {

					cursor.close();
				}
			}
		}
		return menuxs;
	}

	/**
	 * Maps box numbers 1 to 24 to groups of four, for example 1–4 to 1 and 14 to 4. Any other
	 * value, including 0 and 25 and up, gives 0, and the caller then clamps its skip count to 0.
	 */
	private int bucketOf(int boxid_ori) {
		int bucket = 0;
		if (boxid_ori >= 1 && boxid_ori < 5)
			bucket = 1;
		else if (boxid_ori >= 5 && boxid_ori < 9)
			bucket = 2;
		else if (boxid_ori >= 9 && boxid_ori < 13)
			bucket = 3;
		else if (boxid_ori >= 13 && boxid_ori < 17)
			bucket = 4;
		else if (boxid_ori >= 17 && boxid_ori < 21)
			bucket = 5;
		else if (boxid_ori >= 21 && boxid_ori < 25)
			bucket = 6;
		return bucket;
	}

	// 根据boxeng查找
	public List findByBoxeng(String BoxEng, String menutype) {

		// The term is wrapped in % for a substring match. LIKE in SQLite ignores ASCII case, and
		// any % or _ in the input also acts as a wildcard. When menutype defaults to "", types C,
		// E and H are excluded and only one argument is bound. queryMenuxSingleKey makes the same
		// test, so the argument count always matches the SQL chosen here.
		BoxEng = "%" + BoxEng + "%";
		String sql;
		if (StringUtil.defaultIfBlank(menutype, "").equals("")) {
			sql = "select * from menux where boxeng like ? and menutype<>'C' and menutype <>'E' and menutype <> 'H'";
			return queryMenuxSingleKey(sql, BoxEng, "");
		} else {
			sql = "select * from menux where boxeng like ? and menutype =? ";
			return queryMenuxSingleKey(sql, BoxEng, menutype);
		}
	}

	// 根据boxchn查找
	public List findByBoxchn(String boxchn, String menutype) {

		// Same two-branch pattern as findByBoxeng, applied to boxchn.
		boxchn = '%' + boxchn + '%';
		String sql;
		if (StringUtil.defaultIfBlank(menutype, "").equals("")) {
			sql = "select * from menux where boxchn like ? and menutype<>'C' and menutype <>'E' and menutype <> 'H'";
			return queryMenuxSingleKey(sql, boxchn, "");
		} else {
			sql = "select * from menux where boxchn like ? and menutype =? ";
			return queryMenuxSingleKey(sql, boxchn, menutype);
		}
	}

	// 根据 pinyin 查找菜单
	public List findByPinyinLike(String pinyin, String menutype) {

		// cond1 adds a second placeholder. queryMenuxDoubleKey fills it with the same %-wrapped
		// pattern, so rows whose pinyin equals that literal pattern text are left out. In the
		// typed branch the bind order is pattern, menutype, pattern, which follows the placeholder
		// order in the SQL.
		String cond1 = "pinyin <>?";
		pinyin = '%' + pinyin + '%';
		String sql;
		if (StringUtil.defaultIfBlank(menutype, "").equals("")) {
			sql = "select * from menux where pinyin LIKE ? and " + cond1
					+ " and menutype<>'C' and menutype <>'E' and menutype <> 'H'  ";
			return queryMenuxDoubleKey(sql, pinyin, "");
		} else {
			sql = "select * from menux where pinyin LIKE ? and menutype =? and "
					+ cond1;
			return queryMenuxDoubleKey(sql, pinyin, menutype);
		}

	}

	// 根据 jianpin like 查找菜单
	public List findByJianpinLike(String jianpin, String menutype) {

		// Substring match on jianpin, with the same exclusion of types C, E and H when no menutype
		// is given.
		jianpin = '%' + jianpin + '%';
		String sql;
		if (StringUtil.defaultIfBlank(menutype, "").equals("")) {
			sql = "select * from menux where jianpin LIKE ? and menutype<>'C' and menutype <>'E' and menutype <> 'H'  ";
			return queryMenuxSingleKey(sql, jianpin, "");
		} else {
			sql = "select * from menux where jianpin LIKE ? and menutype =?";
			return queryMenuxSingleKey(sql, jianpin, menutype);
		}
	}

	// 根据 jianpin 查找菜单
	public List findByJianpin(String jianpin, String menutype) {

		// Exact match on jianpin, with no wrapping, so only an identical value is returned.
		String sql;
		if (StringUtil.defaultIfBlank(menutype, "").equals("")) {
			sql = "select * from menux where jianpin = ? and menutype<>'C' and menutype <>'E' and menutype <> 'H' ";
			return queryMenuxSingleKey(sql, jianpin, "");
		} else {
			sql = "select * from menux where jianpin = ? and menutype =?";
			return queryMenuxSingleKey(sql, jianpin, menutype);
		}
	}

	// 根据菜品编号 code 查找菜单
	public List findByCode(String code, String menutype) {
		// Exact code match. Rows whose code is NULL never compare equal, so they are never
		// returned.
		if (StringUtil.defaultIfBlank(menutype, "").equals("")) {
			return queryMenuxSingleKey("select * from menux where code = ? and menutype<>'C' and menutype <>'E' and menutype <> 'H' ", code, "");
		}
		return queryMenuxSingleKey("select * from menux where code = ? and menutype =?", code, menutype);
	}

	// 根据菜品编号 code like 查找菜单
	public List findByCodeLike(String code, String menutype) {
		// The pattern is built inline in both branches, with the same type filter as the other
		// finders.
		if (StringUtil.defaultIfBlank(menutype, "").equals("")) {
			return queryMenuxSingleKey("select * from menux where code LIKE ? and menutype<>'C' and menutype <>'E' and menutype <> 'H' ", "%" + code + "%", "");
		}
		return queryMenuxSingleKey("select * from menux where code LIKE ? and menutype =?", "%" + code + "%", menutype);
	}

	// 根据拼音全称搜索
	public List findByPinyin(String pinyin, String menutype) {

		// Exact pinyin match, with the same type handling as findByJianpin.
		String sql;
		if (StringUtil.defaultIfBlank(menutype, "").equals("")) {
			sql = "select * from menux where pinyin = ? and menutype<>'C' and menutype <>'E' and menutype <> 'H' ";

			return queryMenuxSingleKey(sql, pinyin, "");
		} else {
			sql = "select * from menux where pinyin = ? and menutype =?";
			return queryMenuxSingleKey(sql, pinyin, menutype);
		}
	}

	// 自定义码查找
	public ArrayList findBySelfcodeAndSelectv(String selfcode, int selectv) {
		// SQL narrows the rows by selfcode substring only. Each row is then kept only when its
		// selectv equals the argument and StringUtil.matchesPattern accepts its selfcode against
		// the raw argument.
		String sql = "select * from menux where selfcode like ? ";
		String selfcode2 = "%" + selfcode + "%";
		ArrayList list = new ArrayList();
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(sql, new String[] { selfcode2 });
		if (!isCursorEmpty(cursor)) {

			MenuxCursorHelper.bindMenuxColumns(cursor);
			while (!cursor.isAfterLast()) {
				int index = cursor.getColumnIndex("boxeng");
				cursor.getString(index);
				int index2 = cursor.getColumnIndex("selfcode");
				String selfcodeValue = cursor.getString(index2);

				int index4 = cursor.getColumnIndex("selectv");
				int SELECTV = cursor.getInt(index4);

				boolean flag = SELECTV == selectv && StringUtil.matchesPattern(selfcodeValue, selfcode);

				if (flag) {
					Menux menux2 = MenuxCursorHelper.readMenux(cursor);
					list.add(menux2);
				}

				cursor.moveToNext();

			}
			cursor.close();
		} else {

			cursor.close();
		}
		return list;
	}

	/**
	 * Reads every item ordered by menutype and then numerically by group, page and box, with no
	 * filler items.
	 */
	public List findAllMenux() {
		List menuxs = new ArrayList();

		SQLiteDatabase db = this.getReadableDatabase();
		String sql = "select * from menux order by menutype, 0+groupx,0+page,0+boxid; ";
		Cursor cursor = db.rawQuery(sql, null);

		if (!isCursorEmpty(cursor)) {

			MenuxCursorHelper.bindMenuxColumns(cursor);
			while (!cursor.isAfterLast()) {
				Menux altMenux = MenuxCursorHelper.readMenux(cursor);
				menuxs.add(altMenux);
				cursor.moveToNext();
			}
			cursor.close();
		} else {
			cursor.close();
		}
		return menuxs;
	}

	// 查找餐费菜品
	public Menux findTableFee() {
		// Returns only the first row whose selfcode is exactly TABLEFEE, or null when there is
		// none, so callers must handle null.
		Menux menux = null;

		SQLiteDatabase db = this.getReadableDatabase();
		String sql = "select * from menux where selfcode ='TABLEFEE' ";
		String[] selectionArgs = {};

		Cursor cursor = db.rawQuery(sql, selectionArgs);

		if (!isCursorEmpty(cursor)) {

			MenuxCursorHelper.bindMenuxColumns(cursor);
			menux = MenuxCursorHelper.readMenux(cursor);// 只需要第一行

		}

		cursor.close();
		return menux;

	}

	// 查询某菜单类型下的所有部门名称
	public List findDeptnamesByMenutype(String menutype) {
		// One entry for each distinct department under the menutype, sorted. A NULL deptname
		// yields a null entry, which SQLite sorts first.
		List deptnames = new ArrayList();

		SQLiteDatabase db = this.getReadableDatabase();
		String sql = "SELECT DISTINCT deptname FROM menux WHERE menutype=? ORDER BY deptname ";
		String[] selectionArgs = { menutype };

		Cursor cursor = db.rawQuery(sql, selectionArgs);

		if (!isCursorEmpty(cursor)) {

			while (!cursor.isAfterLast()) {
				deptnames.add(cursor.getString(cursor
						.getColumnIndex("deptname")));
				cursor.moveToNext();
			}
			cursor.close();
		} else {
			cursor.close();
		}
		return deptnames;
	}

	// 保存菜单分类
	public void saveCatx(List catxs) {
		// Field mapping: description goes to menutype, note to groupx, typeCode to titleng and
		// altTypeCode to titlech. Rows are only appended, so run clearCatx first to avoid
		// duplicates.
		SQLiteDatabase db = this.getWritableDatabase();
		db.beginTransaction();

		try {
			String sql = "insert into catx(menutype, groupx,titleng ,titlech) values(?,?,?,?) ;";

			SQLiteStatement stat = db.compileStatement(sql);
			for (Iterator iterator = catxs.iterator(); iterator.hasNext();) {
				ServiceType altCatx = (ServiceType) iterator.next();

				stat.bindString(1, altCatx.getDescription());
				stat.bindString(2, altCatx.getNote());
				stat.bindString(3, altCatx.getTypeCode());
				stat.bindString(4, altCatx.getAltTypeCode());

				stat.executeInsert();

			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
			db.close();
		}
	}

	// 查找catxs,按照menutype分类
	public List findCatxByMenutype(String menutype) {

		// titleng <> '' filters out both empty and NULL titles, since NULL never satisfies <>.
		// Each remaining row is then handled in one of three ways, and the codes are split into
		// code and label afterwards.
		List catxs = new ArrayList();

		SQLiteDatabase db = this.getReadableDatabase();
		String sql = "select * from catx where menutype = ?  and titleng <>''  order by 0+groupx ";
		String[] selectionArgs = { menutype };

		Cursor cursor = db.rawQuery(sql, selectionArgs);

		if (!isCursorEmpty(cursor)) {

			MenuGroupColumns.loadColumnIndexes(cursor);
			while (!cursor.isAfterLast()) {
				int index = cursor.getColumnIndex("titleng");
				String titleng = cursor.getString(index);

				Log2.warn("catx_titleng000xxx", titleng);
				String token = "";
				ServiceType OneCatx;

				// Titles containing "/@" and ":" carry time windows and are kept only if one of
				// them covers the current time. A title that also contains "#" passes without a
				// time check.
				boolean flag = titleng.contains("/@")
						&& titleng.contains(":");

				if (flag) {
					flag = hasAvailableRule(titleng.trim());
					if (flag) {
						OneCatx = MenuGroupColumns.fromCursor(cursor); // 读取1条
						catxs.add(OneCatx);
						
					} 
				}

				else if (titleng.contains("#") && titleng.contains(":")) {

					// Titles containing "#" and ":" yield a tag from their first matching window,
					// or "X" when none matches, in which case the row is dropped.
					token = extractRuleTag(titleng.trim());

					if (!token.equals("X")) {

						// A tag that is not numeric becomes "", and what parseIntOrZero makes of "" then
						// decides the tag index; a numeric tag t is stored as t - 1.
						if (!StringUtil.isDigits(token))
							token = "";
						OneCatx = MenuGroupColumns.fromCursor(cursor); // 读取1条

						OneCatx.setExtra(StringUtil.parseIntOrZero(token) - 1 + "");
						catxs.add(OneCatx);

					}
				} 
				else {
					// Titles without rule markers are always kept.
					OneCatx = MenuGroupColumns.fromCursor(cursor); // 读取1条
					catxs.add(OneCatx);
				}
				cursor.moveToNext();
			}
			cursor.close();
		} else {
			cursor.close();
		}

		// Splits each code at its first "/": the part before becomes the code, and the rest, with
		// every "/" removed, becomes the label. Example: "Drinks/Bar" gives code "Drinks" and
		// label "Bar". A code without "/" becomes its own label.
		for (int i = 0; i < catxs.size(); i++) {
			ServiceType forItem = (ServiceType) catxs.get(i);
			String token = forItem.getAltTypeCode();

			if (!StringUtil.isNullOrEmpty(token)) {
				int slashID = token.indexOf("/");
				if (slashID > -1) {
					String sub1 = token.substring(0, slashID);
					ServiceType O2 = (ServiceType) catxs.get(i);
					O2.setAltTypeCode(sub1);
					int slashID3 = slashID;
					if (slashID3 < token.length()) {
						String sub3 = token.substring(0 + slashID).replace(
								"/", "");
						O2.setLabel(sub3);
					}
				} else {
					ServiceType O2 = (ServiceType) catxs.get(i);
					O2.setAltTypeCode(token);
					O2.setLabel(token);
				}
			}

			// titleng is processed after titlech, so when both are set the label comes from
			// titleng.
			token = forItem.getTypeCode();
			if (!StringUtil.isNullOrEmpty(token)) {
				int slashID = token.indexOf("/");
				if (slashID > -1) {
					String sub1 = token.substring(0, slashID);
					ServiceType O2 = (ServiceType) catxs.get(i);
					O2.setTypeCode(sub1);
					int slashID3 = slashID;
					if (slashID3 < token.length()) {
						String sub3 = token.substring(0 + slashID).replace(
								"/", "");
						O2.setLabel(sub3);
					}
				} else {
					ServiceType O2 = (ServiceType) catxs.get(i);
					O2.setTypeCode(token);
					O2.setLabel(token);
				}
			}

		}
		return catxs;
	}

	// 判断当前日期时间是否落在规则的星期与时间段内
	private static boolean matchesRule(int[] date1, String rule) {
		// date1 is read as three numbers: [0] is tested against the M2–N2 range, [1] against the
		// hours and [2] against the minutes. Rules take the form "M-N@H:MM-H:MM", or "H:MM-H:MM"
		// with the range defaulting to 1–7. Example: "1-5@11:30-14:00" with {3,12,10} gives 3 in
		// 1..5 and 12 strictly between 11 and 14, so true. {3,11,20} gives false, since 20 < 30.
		int M2 = 0;
		int N2 = 0;
		int W2 = 0;
		int X2 = 0;
		int Y2 = 0;
		int Z2 = 0;
		// A range with no dash, such as "6@...", sets both bounds to 6.
		if (rule.contains("/@") || rule.contains("@")) {
			String[] tks = rule.split("@", 2);

			String[] tks2m = tks[0].split("-", 2);

			M2 = StringUtil.parseIntOrZero(tks2m[0]);
			if (tks2m.length > 1) {
				N2 = StringUtil.parseIntOrZero(tks2m[1]);
			} else {
				N2 = StringUtil.parseIntOrZero(tks2m[0]);
			}
			String[] tks2d = tks[1].split("-", 2);

			// Rules missing the end time of the window are rejected as non-matching.
			if (tks2d.length < 2) {
				return false;
			}

			String[] tks2d1 = tks2d[0].split(":", 2);

			W2 = StringUtil.parseIntOrZero(tks2d1[0]);
			if (tks2d1.length > 1) {
				X2 = StringUtil.parseIntOrZero(tks2d1[1]);
			} else {
				X2 = StringUtil.parseIntOrZero(tks2d1[0]);
			}

			String[] tks2d2 = tks2d[1].split(":", 2);
			if (tks2d2.length < 2) {
				return false;
			}
			Y2 = StringUtil.parseIntOrZero(tks2d2[0]);
			Z2 = StringUtil.parseIntOrZero(tks2d2[1].trim());
		} else {
			M2 = 1;
			N2 = 7;
			String[] tks = rule.split("-", 2);
			if (tks.length < 2) {
				return false;
			}

			String[] tks2 = tks[0].split(":", 2);

			W2 = StringUtil.parseIntOrZero(tks2[0]);
			X2 = StringUtil.parseIntOrZero(tks2[1]);
			String[] tks22 = tks[1].split(":", 2);
			if (tks22.length < 2) {
				return false;
			}
			Y2 = StringUtil.parseIntOrZero(tks22[0]);
			Z2 = StringUtil.parseIntOrZero(tks22[1].trim());
		}

		boolean flag = false;
		// Any one of the three hour tests can set the flag, and none of them clears it.
		if (date1[0] >= M2 && date1[0] <= N2) {
			if (date1[1] == W2) {
				if (date1[2] >= X2)
					flag = true;
			}
			if (date1[1] == Y2) {
				if (date1[2] <= Z2)
					flag = true;
			}
			if (date1[1] > W2 && date1[1] < Y2)
				flag = true;
		}
		return flag;
	}

	private static boolean hasAvailableRule(String keyForSale)
	{
		boolean flag = false;
		String[] keyForSale_components = null;

		// Titles containing "#" skip the time check and count as available.
		if (!keyForSale.contains("#"))
		{
			int keyForSaleCon = 0;
			for (int i = 0; i < keyForSale.length(); i++)
			{
				if (String.valueOf(keyForSale.charAt(i)).contains("/")
						|| String.valueOf(keyForSale.charAt(i)).contains(";"))
					keyForSaleCon = keyForSaleCon + 1;
			}

			// Splitting at the first "/" drops the title. Without any "/", nothing is rule text,
			// so the title is unavailable.
			String[] keyForSale_components_big = keyForSale.split("/", 2);
			if (keyForSale_components_big.length < 2) {
				return false;
			} else if (keyForSale_components_big[1].contains("/")) {
				keyForSale_components = keyForSale_components_big[1].split("/", keyForSaleCon);
			} else if (keyForSale_components_big[1].contains(";")) {
				keyForSale_components = keyForSale_components_big[1].split(";", keyForSaleCon);
			} else {
				keyForSale_components = keyForSale_components_big[1].split("/", keyForSaleCon);
			}

			for (int I2 = 0; I2 < keyForSaleCon; I2++) {
				String[] s_cmp = keyForSale_components[I2].split("@", 2);
				if (s_cmp.length < 2) {
					return false;
				}

				keyForSale_components[I2] = s_cmp[1];
				if (matchesRule(StringUtil.getCurrentTimeParts(),
						keyForSale_components[I2]))
					flag = true;
			}

		}
		else
		{
			flag = true;
		}

		return flag;
	}

	/**
	 * Returns the tag of the last component whose window matches now, or "X". Example:
	 * "Set/#1-5#11:30-14:00#2" keeps "1-5#11:30-14:00#2". The text after the last "#" is cut off,
	 * leaving "1-5#11:30-14:00", which becomes "1-5@11:30-14:00" and is matched. On a match "2" is
	 * returned, and findCatxByMenutype stores it as 1.
	 */
	private static String extractRuleTag(String keyForSale)
	{
		String flagCatx = "X";
		int keyForSaleCon = 0;
		String[] keyForSale_components = null;

		for (int i = 0; i < keyForSale.length(); i++)
		{
			if (String.valueOf(keyForSale.charAt(i)).contains("/")
					|| String.valueOf(keyForSale.charAt(i)).contains(";")) {
				keyForSaleCon = keyForSaleCon + 1;
			}
		}

		String[] keyForSale_components_big = keyForSale.split("/", 2);
		if (keyForSale_components_big[1].contains("/")) {
			keyForSale_components = keyForSale_components_big[1].split("/",
					keyForSaleCon);
		} else if (keyForSale_components_big[1].contains(";")) {
			keyForSale_components = keyForSale_components_big[1].split(";",
					keyForSaleCon);
		} else {
			keyForSale_components = keyForSale_components_big[1].split("/",
					keyForSaleCon);
		}

		for (int i = 0; i < keyForSaleCon; i++) {
			// A component without "#" resets the result to "X" and stops the loop, even if an
			// earlier component had matched.
			String[] s_cmp = keyForSale_components[i].split("#", 2);
			if (s_cmp.length < 2) {
				flagCatx = "X";
				break;
			}

			keyForSale_components[i] = s_cmp[1];

			String s_catx = keyForSale_components[i];

			int tmp = keyForSale_components[i].lastIndexOf("#");
			if (tmp > -1) {
				keyForSale_components[i] = keyForSale_components[i]
						.substring(0, tmp);
			}
			keyForSale_components[i] = keyForSale_components[i].replace("#", "@");

			if (matchesRule(StringUtil.getCurrentTimeParts(), keyForSale_components[i])) {
				// Later matches overwrite earlier ones, so the last matching window decides the
				// tag.
				flagCatx = s_catx.substring(tmp + 1, s_catx.length());
			}

		}

		return flagCatx;
	}

	// 保存退菜原因
	public void saveReasons(List reasons) {
		// Address is used only as a carrier: street goes to id, city to desen and zip to desch.
		SQLiteDatabase db = this.getWritableDatabase();
		db.beginTransaction();

		try {

			String sql = "insert into reason(id, desen,desch) values(?,?,?) ;";

			SQLiteStatement stat = db.compileStatement(sql);
			for (Iterator iterator = reasons.iterator(); iterator.hasNext();) {
				Address reason = (Address) iterator.next();

				stat.bindString(1, reason.getStreet());
				stat.bindString(2, reason.getCity());
				stat.bindString(3, reason.getZip());

				stat.executeInsert();

			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
			db.close();
		}
	}

	// 查找所有退菜原因
	public List findAllReasons() {

		// Reads every reason in table order, with column indexes bound once for the cursor.
		List reasons = new ArrayList();

		SQLiteDatabase db = this.getReadableDatabase();
		String sql = "select * from reason;";
		String[] selectionArgs = {};

		Cursor cursor = db.rawQuery(sql, selectionArgs);

		if (!isCursorEmpty(cursor)) {
			DescriptionColumns.loadColumnIndexes(cursor);
			while (!cursor.isAfterLast()) {

				Address OneReason = DescriptionColumns
						.fromCursor(cursor); // 读取1条
				reasons.add(OneReason);
				cursor.moveToNext();
			}
			cursor.close();

		} else {
			cursor.close();
		}

		return reasons;
	}

	// bigcatst 保存部分
	public void saveBigcatst(List Bigcatstlist) {
		// replace into overwrites a row whose guid already exists instead of failing. Exceptions
		// are printed and not rethrown, so a failed batch is rolled back without any error
		// reaching the caller.
		SQLiteDatabase db = this.getWritableDatabase();

		db.beginTransaction();
		String sql = "replace into bigcatst(guid,autoid,menutype,typeeng,typechn) values(?,?,?,?,?)";
		
		try {
			SQLiteStatement stat = db.compileStatement(sql);

			for (Iterator it = Bigcatstlist.iterator(); it.hasNext();) {
				Merchant bigcatst = (Merchant) it.next();

				stat.bindString(1, bigcatst.getName()); // guid
				stat.bindString(2, bigcatst.getPhone()); // autoid
				stat.bindString(3, bigcatst.getAddress()); // menutype
				stat.bindString(4, bigcatst.getEmail()); // typeeng
				stat.bindString(5, bigcatst.getRemark()); // typechn

				stat.executeInsert();

			}
			db.setTransactionSuccessful();
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			db.endTransaction();
			db.close();
		}

	}

	// 查找所有大类,用于菜类搜索
	public List findAllBigcatst() {
		// not like '' drops rows with an empty typeeng, and NULL values drop out as well, because
		// the comparison yields NULL.
		List bigcatsts = new ArrayList();

		SQLiteDatabase db = this.getReadableDatabase();
		String sql = "select * from bigcatst where typeeng not like ''";
		String[] selectionArgs = {};

		Cursor cursor = db.rawQuery(sql, selectionArgs);
		if (!isCursorEmpty(cursor)) {

			MenuTypeColumns.loadColumnIndexes(cursor);
			while (!cursor.isAfterLast()) {

				Merchant oneBigcatst = MenuTypeColumns.fromCursor(cursor); // 读取1条
				bigcatsts.add(oneBigcatst);
				cursor.moveToNext();
			}
			cursor.close();

		} else {
			cursor.close();
		}
		return bigcatsts;
	}

	// 收集所有location中出现过的字符(去重)
	public List findDistinctLocations() {
		// Returns each distinct character found in the location values, in first-seen order over
		// the sorted values. Example: "AB" and "BC" give "ABC", and so ["A","B","C"]. The while
		// loop removes any empty strings that split("") can produce.
		List locations = new ArrayList();

		SQLiteDatabase db = this.getReadableDatabase();
		String sql = "SELECT DISTINCT location FROM menux WHERE location<>'' and location<>'X' order by location";
		String[] selectionArgs = {};

		Cursor cursor = db.rawQuery(sql, selectionArgs);

		if (!isCursorEmpty(cursor)) {

			while (!cursor.isAfterLast()) {
				String sequence = cursor.getString(cursor
						.getColumnIndex("location"));

				locations.add(sequence);
				cursor.moveToNext();
			}
			cursor.close();
		} else {
			cursor.close();
		}

		List locations2 = new ArrayList();
		String letters = "";

		for (Iterator iterator = locations.iterator(); iterator.hasNext();) {
			String location = (String) iterator.next();
			if (!StringUtil.isNullOrEmpty(location)) {
				location = location.trim();
				for (int i = 0; i < location.length(); i++) {
					if (!StringUtil.isNullOrEmpty(String.valueOf(location.charAt(i))))
						if (!letters.contains(String.valueOf(location.charAt(i))))
							letters = letters + location.charAt(i);
				}
			}

		}

		Collections.addAll(locations2, letters.split(""));
		while (locations2.contains("")) {
			locations2.remove("");
		}

		return locations2;
	}

	// 保存所有数量
	public void updateQuantities(List menuxs) {


		// Marks the listed items as carrying a quantity and gives every other non-C item a qty of
		// 100. Unlike the save methods, this one leaves the database open.
		SQLiteDatabase db = this.getWritableDatabase();
		db.beginTransaction();
		try {
			// resetGuqingFlags uses the same cached connection, so the reset joins this
			// transaction and is rolled back together with the updates.
			this.resetGuqingFlags();

			String sql = "update menux set qty = ? , guqing ='1' where menuguid = ?";

			SQLiteStatement stat = db.compileStatement(sql);
			for (Iterator iterator = menuxs.iterator(); iterator.hasNext();) {
				Menux menux = (Menux) iterator.next();

				// qty is bound as text, such as 5.0 becoming "5.0", and the real column affinity
				// stores it as a number.
				stat.bindString(1, menux.getQty() + "");
				stat.bindString(2, menux.getMenuGuid());

				stat.executeInsert();
			}
			db.setTransactionSuccessful();

			// This update runs after setTransactionSuccessful but before endTransaction, so it is
			// committed together with the per-item updates.
			getWritableDatabase().execSQL(
					"update menux set qty = '100' where guqing ='0' and menutype <> 'C'");

		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			db.endTransaction();
		}
	}
	
	// 清空退菜原因列表
	public void clearReasons() {
		// Unlike clearMenux, this leaves the database open after deleting.
		SQLiteDatabase db = this.getWritableDatabase();
		String sql = "delete from reason";
		db.execSQL(sql);
	}

	// 把全部菜品guqing值设置为0
	public void resetGuqingFlags() {
		// Items of type C keep their flag. Only the other types are reset before updateQuantities
		// sets flags again.
		getWritableDatabase().execSQL(
				"update menux set guqing = '0' where menutype <> 'C'");

	}

	/**
	 * Binds one value, or the value plus menutype, using the same blank test as the callers, so
	 * the count matches the SQL they chose. It always returns a list, empty when nothing matches.
	 */
	private List queryMenuxSingleKey(String sql, String boxeng2,
			String menutype) {
		List menuxs = new ArrayList();
		Cursor cursor;

		if (StringUtil.defaultIfBlank(menutype, "").equals(""))
			cursor = getReadableDatabase().rawQuery(sql,
					new String[] { boxeng2 });
		else
			cursor = getReadableDatabase().rawQuery(sql,
					new String[] { boxeng2, menutype });

		if (!isCursorEmpty(cursor)) {
			MenuxCursorHelper.bindMenuxColumns(cursor);

			while (!cursor.isAfterLast()) {
				menuxs.add(MenuxCursorHelper.readMenux(cursor));

				cursor.moveToNext();
			}
			cursor.close();
			return menuxs;
		} else {
			cursor.close();
			return menuxs;
		}
	}

	/**
	 * Binds the pattern twice, with menutype between the two in the typed branch, to fill the
	 * extra pinyin placeholder.
	 */
	private List queryMenuxDoubleKey(String sql, String boxeng2, String menutype) {
		List menuxs = new ArrayList();
		Cursor cursor;

		if (StringUtil.defaultIfBlank(menutype, "").equals("")) {
			cursor = getReadableDatabase().rawQuery(sql,
					new String[] { boxeng2, boxeng2 });
			
		} else {
		  cursor = getReadableDatabase().rawQuery(
					sql,
					new String[] { boxeng2, menutype,
							boxeng2 });
			
		}

		if (!isCursorEmpty(cursor)) {
			MenuxCursorHelper.bindMenuxColumns(cursor);

			while (!cursor.isAfterLast()) {
				menuxs.add(MenuxCursorHelper.readMenux(cursor));
				cursor.moveToNext();
			}
			cursor.close();
			return menuxs;
		} else {
			cursor.close();
			return menuxs;
		}

	}

	// 判断Cursor是否为空
	public static boolean isCursorEmpty(Cursor cursor) {
		// moveToFirst has a side effect: on a non-empty cursor it leaves the position on the first
		// row. Every reader relies on this to start its loop without another move.
		return cursor == null || !cursor.moveToFirst();
	}

}
