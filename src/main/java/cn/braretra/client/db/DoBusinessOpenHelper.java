/*
 * Keeps a local SQLite copy of point-of-sale checks: ordered lines in billdetail, one header per
 * check in billinvoice, and payments in payment. The _void twin tables receive copies of voided
 * rows, and kvd and table_nnnn are also created here. Rows in all these tables are tied together
 * by ordnumid, which callers pass as Order.getSauceDescription. A typical flow saves lines with
 * saveOrderDetails, creates the header once with insertInvoice, sets totals and tax with
 * updateInvoicePayment, and finally records payment with updatePaidInvoice. Writes stamp the
 * operator from PosManager.getPosInfo() and the job date from AppSettings.shopInfo.getJobFrom().
 * Several methods close the database in finally, so later steps reopen it through
 * getReadableDatabase or getWritableDatabase.
 */
package cn.braretra.client.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import cn.braretra.client.model.Bill;
import cn.braretra.client.model.Order;
import cn.braretra.client.service.PosManager;
import cn.braretra.util.Log2;
import cn.braretra.util.StringUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * Android calls onCreate when the database file does not exist yet, and onUpgrade when the stored
 * schema version is lower than the one passed to super.
 */
public class DoBusinessOpenHelper extends SQLiteOpenHelper{

	public DoBusinessOpenHelper(Context context) {
		// Raising this version number makes the next open run onUpgrade, which only adds missing
		// tables and columns through isBillDetailAddAutoId.
		super(context, "dinatouch_dobusiness.db", null, 15);
		// This refreshes the shared static shopId on every new helper. It holds the job date (the
		// shop id, see Information.getId), and insertPayment writes it into payment.jobdate.
		shopId = cn.braretra.client.service.AppSettings.shopInfo.getJobFrom();
	}
	/**
	 * Runs only for a brand-new database file. Any column added here must also be added in
	 * isBillDetailAddAutoId, or databases that were upgraded instead of created will lack it.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		Log2.info("DoBusinessOpenHelper", "create table...");
		// billdetail has one row per ordered line, and guid carries no key constraint, so
		// duplicate guids are accepted. markDetailsVoid copies rows with insert ... select *,
		// which matches columns by position, so billdetail and billdetail_void must keep the same
		// columns in the same order.
		db.execSQL("CREATE TABLE billdetail (guid varchar, createtime datetime, modifytime datetime, sortid int, jobdate varchar, ordnumid " +
				"varchar, shift int, crid varchar, crname varchar, menuguid varchar, blockid int, code varchar, desch varchar, desen varchar, " +
				"price double, allprice double, taxmv double, tax int, taxrate double, waiter varchar, waiterid varchar, location varchar, " +
				"selfcode varchar, deptcode varchar, deptname varchar, dishes int, tab_no varchar, qty double, kitdes varchar, addsaucezh " +
				"varchar, addsauceen varchar, isonkitchen int, iskitprint varchar, unit varchar, billusrid varchar, billusrname varchar, " +
				"regid varchar, posid varchar, lb int, sauceprice double, isdinner int, boxeng varchar, fatherguid varchar, GUIDdiscprice double, disctype varchar, kitfromtime datetime, kittotime datetime, packstatus varchar, " +
				"deletemanagerid varchar, iddeletemanagername varchar, deletetime datetime, deletereasonid varchar, deletereasoninfo varchar, " +
				"crvprice double, crvcode varchar, crvtitle varchar, nontaxmemo varchar, changesprice double, costprice double, origprice double, discountmemo varchar, group0 varchar, unit0 varchar, rate0 varchar, menutype varchar, groupx int, page int, boxid int,autoid varchar);");
		// Speeds up lookups on billdetail that filter by jobdate.
		db.execSQL("CREATE INDEX bd_jobdate_idx on billdetail(jobdate);");
		
		// Must mirror billdetail column for column and in the same order, because voided lines are
		// copied into it with select *.
		db.execSQL("CREATE TABLE billdetail_void (guid varchar, createtime datetime, modifytime datetime, sortid int, jobdate varchar, ordnumid " +
				"varchar, shift int, crid varchar, crname varchar, menuguid varchar, blockid int, code varchar, desch varchar, desen varchar, " +
				"price double, allprice double, taxmv double, tax int, taxrate double, waiter varchar, waiterid varchar, location varchar, " +
				"selfcode varchar, deptcode varchar, deptname varchar, dishes int, tab_no varchar, qty double, kitdes varchar, addsaucezh " +
				"varchar, addsauceen varchar, isonkitchen int, iskitprint varchar, unit varchar, billusrid varchar, billusrname varchar, " +
				"regid varchar, posid varchar, lb int, sauceprice double, isdinner int, boxeng varchar, fatherguid varchar, GUIDdiscprice double, disctype varchar, kitfromtime datetime, kittotime datetime, packstatus varchar, " +
				"deletemanagerid varchar, iddeletemanagername varchar, deletetime datetime, deletereasonid varchar, deletereasoninfo varchar, " +
				"crvprice double, crvcode varchar, crvtitle varchar, nontaxmemo varchar, changesprice double, costprice double, origprice double, discountmemo varchar, group0 varchar, unit0 varchar, rate0 varchar, menutype varchar, groupx int, page int, boxid int,autoid varchar);");
		db.execSQL("CREATE INDEX bdv_jobdate_idx on billdetail_void(jobdate);");
		
		// billinvoice holds one header per check. Uniqueness of ordnumid comes only from the
		// existence check in insertInvoice, since the table has no unique constraint.
		db.execSQL("CREATE TABLE billinvoice (guid varchar, createtime datetime, modifytime datetime, jobdate varchar, ordnumid varchar, " +
				"tab_no varchar, shift int, crid varchar, crname varchar, crtel varchar, craddress varchar, ordtype varchar, floorid varchar, " + 
				"taxrate double, taxable double, tips double, discount double, disctype varchar, beforetax double, needpay double, nowpay double, " +
				"changepay double, paytime double, payby varchar, paystatus varchar, regid varchar, posid varchar, vippoint int, " +
				"paymark varchar, getchecktime datetime, isclosed int, closedtime datetime, customgroup varchar, needinvoice int, invoiceamt double, " +
				"invoiceinfo varchar, paybyaccountuser varchar, paybyaccountmemo varchar, nontaxmemo varchar, deletemanagerid varchar, " +
				"deletemanagername varchar, deletetime datetime, deletereasonid varchar, deletereasoninfo varchar, guesttype varchar, guestnum int, " +
				"cashierid varchar, cashiername varchar, " + 
				"driverid varchar, drivername varchar, driverline varchar, driverdeparturetime datetime, " +
				"deliverypayby varchar, " +
				"deliveryfee double" +
				", pickdelitime varchar" + 
				", servicefee double" + 
				", servicerate double" + 
				");");
		db.execSQL("CREATE INDEX bi_jobdate_idx on billinvoice(jobdate);");
		
		// Must match billinvoice column for column, because voidInvoice copies a header into it
		// with select *.
		db.execSQL("CREATE TABLE billinvoice_void (guid varchar, createtime datetime, modifytime datetime, jobdate varchar, ordnumid varchar, " +
				"tab_no varchar, shift int, crid varchar, crname varchar, crtel varchar, craddress varchar, ordtype varchar, floorid varchar, " + 
				"taxrate double, taxable double, tips double, discount double, disctype varchar, beforetax double, needpay double, nowpay double, " +
				"changepay double, paytime double, payby varchar, paystatus varchar, regid varchar, posid varchar, vippoint int, " +
				"paymark varchar, getchecktime datetime, isclosed int, closedtime datetime, customgroup varchar, needinvoice int, invoiceamt double, " +
				"invoiceinfo varchar, paybyaccountuser varchar, paybyaccountmemo varchar, nontaxmemo varchar, deletemanagerid varchar, " +
				"deletemanagername varchar, deletetime datetime, deletereasonid varchar, deletereasoninfo varchar, guesttype varchar, guestnum int, " +
				"cashierid varchar, cashiername varchar, " + 
				"driverid varchar, drivername varchar, driverline varchar, driverdeparturetime datetime"
				+", deliverypayby varchar"
				+", deliveryfee double"
				+ ", pickdelitime varchar" + 
				", servicefee double" + 
				", servicerate double" + 
				");");
		db.execSQL("CREATE INDEX biv_jobdate_idx on billinvoice_void(jobdate);");
		
		// insertPayment adds one row to payment for each payment recorded, and moveOrderNumber
		// renumbers these rows along with the header.
		db.execSQL("CREATE TABLE payment (guid varchar, jobdate varchar, ordnumid varchar, shift int, payment double, payby varchar, "
				+ "account varchar, name varchar, expire varchar, cvv varchar, cardtype varchar, carddata varchar, "
				+ "paytime datetime, changepay double, tip double, record_num varchar, tran_seq varchar, tender double, checkamt double, servicefee double, voidtag varchar, accountdetailcode varchar);");
		
		db.execSQL("CREATE TABLE payment_void (guid varchar, jobdate varchar, ordnumid varchar, shift int, payment double, payby varchar, "
				+ "account varchar, name varchar, expire varchar, cvv varchar, cardtype varchar, carddata varchar, "
				+ "paytime datetime, changepay double, tip double, record_num varchar, tran_seq varchar, tender double, checkamt double, servicefee double, voidtag varchar, accountdetailcode varchar);");
		
		// table_nnnn repeats the billdetail columns. It is created here and again in
		// isBillDetailAddAutoId, and no method of this class reads or writes it.
		db.execSQL("CREATE TABLE table_nnnn (guid varchar, createtime datetime, modifytime datetime, sortid int, jobdate varchar, ordnumid " +
				"varchar, shift int, crid varchar, crname varchar, menuguid varchar, blockid int, code varchar, desch varchar, desen varchar, " +
				"price double, allprice double, taxmv double, tax int, taxrate double, waiter varchar, waiterid varchar, location varchar, " +
				"selfcode varchar, deptcode varchar, deptname varchar, dishes int, tab_no varchar, qty double, kitdes varchar, addsaucezh " +
				"varchar, addsauceen varchar, isonkitchen int, iskitprint varchar, unit varchar, billusrid varchar, billusrname varchar, " +
				"regid varchar, posid varchar, lb int, sauceprice double, isdinner int, boxeng varchar, fatherguid varchar, GUIDdiscprice double, disctype varchar, kitfromtime datetime, kittotime datetime, packstatus varchar, " +
				"deletemanagerid varchar, iddeletemanagername varchar, deletetime datetime, deletereasonid varchar, deletereasoninfo varchar, " +
				"crvprice double, crvcode varchar, crvtitle varchar, nontaxmemo varchar, changesprice double, costprice double, origprice double, discountmemo varchar, group0 varchar, unit0 varchar, rate0 varchar, menutype varchar, groupx int, page int, boxid int,autoid varchar);");
		
		
		
		// In kvd, guid is the only declared primary key in this schema, and every kvd column, qty
		// and date included, is stored as varchar.
		db.execSQL("CREATE TABLE kvd(guid varchar primary key,autoid varchar,checkno varchar,tab_no varchar,ordtype varchar,code varchar,desc varchar,qty varchar," +
				"barcode varchar,location varchar,deptname varchar," +
				"date varchar,optdes varchar,memo varchar,dsp_qty varchar,dsp_desc varchar,dsp_tabid varchar,packstatus varchar,slow varchar,fast varchar,slowfast varchar,desen varchar,completion_time varchar)");
		
	}
	
	//判断旧billdetail表，没有autoid字段则添加；并补建kvd、table_nnnn表及kvd缺少的字段
	public void isBillDetailAddAutoId(SQLiteDatabase db){
		
		// Each step checks before it alters, so this can run on any upgrade whatever the old
		// version was. Column presence comes from the cursor's column metadata, which is available
		// even when the limit 1 query returns no rows. billdetail and billdetail_void must already
		// exist, otherwise rawQuery throws.
		Cursor cursor2 = db.rawQuery("select * from billdetail limit 1;", null);
		
		
		int columnIndex = cursor2.getColumnIndex("autoid");
		
		
		// getColumnIndex returns -1 for a column the result set does not have.
		if(columnIndex < 0)
		{

			db.execSQL("ALTER TABLE billdetail ADD COLUMN autoid varchar;");
			
		}
		
		
		Cursor cursor3 = db.rawQuery("select * from billdetail_void limit 1;", null);
		
		
		int columnIndex3 = cursor3.getColumnIndex("autoid");
		
		
		if(columnIndex3 < 0)
		{

			db.execSQL("ALTER TABLE billdetail_void ADD COLUMN autoid varchar;");
			
		}
		
		// kvd has to exist before the column checks below query it.
		db.execSQL("CREATE TABLE IF NOT EXISTS kvd(guid varchar primary key,autoid varchar,checkno varchar,tab_no varchar,ordtype varchar,code varchar,desc varchar,qty varchar," +
				"barcode varchar,location varchar,deptname varchar," +
				"date varchar,optdes varchar,memo varchar,dsp_qty varchar,dsp_desc varchar,dsp_tabid varchar,packstatus varchar,slow varchar,fast varchar,slowfast varchar,desen varchar,completion_time varchar)");
		
		cursor2.close();
		
		db.execSQL("CREATE TABLE IF NOT EXISTS table_nnnn (guid varchar, createtime datetime, modifytime datetime, sortid int, jobdate varchar, ordnumid " +
				"varchar, shift int, crid varchar, crname varchar, menuguid varchar, blockid int, code varchar, desch varchar, desen varchar, " +
				"price double, allprice double, taxmv double, tax int, taxrate double, waiter varchar, waiterid varchar, location varchar, " +
				"selfcode varchar, deptcode varchar, deptname varchar, dishes int, tab_no varchar, qty double, kitdes varchar, addsaucezh " +
				"varchar, addsauceen varchar, isonkitchen int, iskitprint varchar, unit varchar, billusrid varchar, billusrname varchar, " +
				"regid varchar, posid varchar, lb int, sauceprice double, isdinner int, boxeng varchar, fatherguid varchar, GUIDdiscprice double, disctype varchar, kitfromtime datetime, kittotime datetime, packstatus varchar, " +
				"deletemanagerid varchar, iddeletemanagername varchar, deletetime datetime, deletereasonid varchar, deletereasoninfo varchar, " +
				"crvprice double, crvcode varchar, crvtitle varchar, nontaxmemo varchar, changesprice double, costprice double, origprice double, discountmemo varchar, group0 varchar, unit0 varchar, rate0 varchar, menutype varchar, groupx int, page int, boxid int,autoid varchar)");
		
		// Because this query runs after the CREATE IF NOT EXISTS, a freshly created kvd already
		// has slow, desen and completion_time, and none of the ALTERs below runs.
		Cursor cursor = db.rawQuery("select * from kvd limit 1;", null);
		
		int slowcolumn= cursor.getColumnIndex("slow");
		
		// Only slow, desen and completion_time are added here, so any other kvd column in the
		// CREATE must already be present in an existing kvd table.
		if(slowcolumn < 0)
		{

			db.execSQL("ALTER TABLE kvd ADD COLUMN slow varchar;");
			
		}
		
		int desen= cursor.getColumnIndex("desen");
		
		if(desen < 0)
		{

			db.execSQL("ALTER TABLE kvd ADD COLUMN desen varchar;");
			
		}
		
		int completion_time= cursor.getColumnIndex("completion_time");
		
		if(completion_time < 0)
		{

			db.execSQL("ALTER TABLE kvd ADD COLUMN completion_time varchar;");
			
		}
		
		cursor.close();
		
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log2.info("DoBusinessOpenHelper", "update db from verion " + oldVersion + " to version " + newVersion);
		// The upgrade step runs only when the version moves forward.
		if (newVersion > oldVersion) {
			isBillDetailAddAutoId(db);
		}
	}
	
	/**
	 * Besides testing, this moves the cursor to its first row, and callers rely on that position
	 * when they loop with isAfterLast. A null cursor counts as empty.
	 */
	public static boolean isCursorEmpty(Cursor cursor) {
		if ((cursor == null) || (!cursor.moveToFirst())) {
			return true;
		} else {
			return false;
		}
	}
	/**
	 * Static and shared by every instance: it is set when the class loads and reset by each
	 * constructor. Only insertPayment reads it, while the other writes read getJobFrom() at the
	 * moment they write.
	 */
	private static String shopId = cn.braretra.client.service.AppSettings.shopInfo.getJobFrom();
	
	/**
	 * Inserts one billdetail row from the order inside a transaction, then returns every stored
	 * line of the same check as Order objects. If the insert fails, the exception is printed, the
	 * transaction rolls back, and the lines already stored are still returned. The dish name and
	 * description are uppercased on the passed order itself.
	 */
	public List saveOrderDetails(Order order) {
		String operator="";
		String operatorname="";
		// Null or blank names are left unchanged, and toUpperCase uses the device's default
		// locale.
		if(!StringUtil.isNullOrEmpty(order.getDishName())&&!StringUtil.isBlank(order.getDishName())){
			order.setDishName(order.getDishName().toUpperCase());
		}
		if(!StringUtil.isNullOrEmpty(order.getDishDesc())&&!StringUtil.isBlank(order.getDishDesc())){
			order.setDishDesc(order.getDishDesc().toUpperCase());
		}
		// Without POS info, the operator and name stay empty strings and are stored that way in
		// billusrid, billusrname, waiter and waiterid.
		if (PosManager.getPosInfo() != null) {
			operator= PosManager.getPosInfo().name;
			operatorname = PosManager.getPosInfo().description;
		}	
		// The finally block closes this database, which is why the read-back below opens it again
		// with getReadableDatabase.
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		try {
			// There are 40 placeholders, bound by position in the order of the column list. Adding
			// a column means adding a "?" and shifting every bind index after it.
			SQLiteStatement st = db.compileStatement("insert into billdetail(guid, tab_no, " +
					"menuguid, blockid, ordnumid, qty, price, createtime, desen, desch, lb, " +
					"tax, taxmv, allprice,jobdate,addsauceen," +
					"addsaucezh,iskitprint,isonkitchen,billusrid,billusrname,waiter,waiterid,nontaxmemo,fatherguid,isdinner," +
					"regid,posid,unit,kitdes" +
					",menutype,location,GUIDdiscprice," +
					"disctype,discountmemo,groupx,unit0," +
					"rate0,autoid,taxrate)" +
					" values" +
					"(?,?,?,?,?,?,?,?,?,?," +
					"?,?,?,?,?,?,?,?,?,?," +
					"?,?,?,?,?,?,?,?,?,?," +
					"?,?,?,?,?,?,?,?,?,?) ;");
			
			// A row with isDinner 1 stores getFatherGuid as its own guid. For example, father guid
			// "A" gives guid "A", so later updates by guid = "A" affect both rows. Other rows keep
			// their guid, or get a random UUID when it is empty.
			if(order.getIsDinner() == 1 ){
				st.bindString(1, order.getFatherGuid());
			}else{
				if(StringUtil.isNullOrEmpty(order.getGuid())){
					st.bindString(1, UUID.randomUUID().toString());
				}else{
					st.bindString(1, order.getGuid());
				}
			}
			// Android's bindString rejects null. Values bound directly, such as this one, must
			// therefore be non-null, otherwise the insert throws and is rolled back in the catch.
			st.bindString(2, order.getSauceName());
			st.bindString(3, StringUtil.defaultIfBlank(order.getMenuGuid(), ""));
			// Numbers are bound as text through +"". SQLite's int and double column affinity turns
			// numeric-looking text back into numbers.
			st.bindString(4, order.getBlockSeq()+"");
			st.bindString(5, order.getSauceDescription());//orderNumber
			st.bindString(6, order.getQuantity()+"");
			st.bindString(7, order.getAllPrice()+"");
			// The timestamp uses device local time, in a fixed-width form that sorts correctly as
			// text.
			SimpleDateFormat simpleTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String dateStr = simpleTime.format(new Date());
			st.bindString(8, dateStr + "");//createtime
			st.bindString(9, order.getDishName());
			st.bindString(10, order.getDisplayDesc());
			st.bindString(11, order.getOrderType()+"");
			st.bindString(12, order.getPrintCount() +"");
			st.bindString(13, order.getSauceAmount()+"");
			st.bindString(14, order.getTotalPrice()+"");
			// The job date is read from settings at the time of the insert, not from the static
			// shopId.
			st.bindString(15, cn.braretra.client.service.AppSettings.shopInfo.getJobFrom());//jobdate
			st.bindString(16, order.getSauceText()+"");
			st.bindString(17,  order.getSauceTextTwo()+"");
			st.bindString(18,  order.getKitPrintFlag()+"");	
			st.bindString(19,  order.getSequence() + "");
			st.bindString(20,  operator + "");//billusrid
			st.bindString(21,  operatorname + "");//billusrname
			st.bindString(22, operatorname);//waiter
			st.bindString(23, operator);//waiterid
			
			st.bindString(24, order.getNonTaxMemo() + "");//nontaxmemo
			
			// fatherguid is filled only when the category contains "-->". In every other case,
			// including a null category, it is stored as an empty string.
			if(order.getCategory() != null){
				if(order.getCategory().contains("-->")){
					st.bindString(25, order.getFatherGuid());//fatherguid
				}else{
					st.bindString(25,"");//fatherguid
				}
			}
			else{
				st.bindString(25,"");//fatherguid
			}
			
			st.bindString(26, order.getIsDinner() + "");//isdinner
			
			// The tax and print names hold the terminal number and name that SendOrderTask sets.
			st.bindString(27, order.getTaxName().toUpperCase());//regid
			
			// getTaxName and getPrintName are uppercased here, so both must be non-null.
			st.bindString(28, order.getPrintName().toUpperCase());//posid
			if(order.getTableCode()!=null){
				st.bindString(29, order.getTableCode());//unit
			}else{
				st.bindString(29,"");//unit
			}
			// The bindings from here down to 39 follow the column list, not the getter names:
			// menutype gets getBillNo, location getLocationName, GUIDdiscprice getEditPrice,
			// disctype getRemarkText, discountmemo getRemark, groupx getBillCode, unit0
			// getPrinterTag, rate0 getNoteText and autoid getOrderRemark. defaultIfBlank turns
			// null or blank into "", so these values never reach bindString as null.
			st.bindString(30, StringUtil.defaultIfBlank(order.getKitDes(), ""));
			st.bindString(31, StringUtil.defaultIfBlank(order.getBillNo(), ""));
			st.bindString(32, StringUtil.defaultIfBlank(order.getLocationName(), ""));
			st.bindString(33, order.getEditPrice()+"");
			st.bindString(34, StringUtil.defaultIfBlank(order.getRemarkText(), ""));
			st.bindString(35, StringUtil.defaultIfBlank(order.getRemark(), ""));
			st.bindString(36, StringUtil.defaultIfBlank(order.getBillCode(), ""));
			st.bindString(37, StringUtil.defaultIfBlank(order.getPrinterTag(), ""));
			st.bindString(38, StringUtil.defaultIfBlank(order.getNoteText(), ""));
			st.bindString(39, StringUtil.defaultIfBlank(order.getOrderRemark(), ""));
			st.bindString(40, order.getKitchenAmount()+"");//taxrate, in percent as the server's line keeps it

			// There is no duplicate check, so saving the same order twice stores two rows.
			st.executeInsert();
			db.setTransactionSuccessful();
			Log2.info("QTY",order.getQuantity()+"");
		}catch(Exception e){
			e.printStackTrace();
		}
		finally {
			db.endTransaction();
			db.close();
		}
		
		//query order from local database
		SQLiteDatabase localdb = getReadableDatabase();
		// The read-back selects by check number, so the result holds all lines of the check, not
		// only the row just inserted.
		Cursor c  = localdb.rawQuery("select * from billdetail where ordnumid = ?", new String[]{ order.getSauceDescription() });
		List orders = new ArrayList();
		c.moveToFirst();	
		if (isCursorEmpty(c)) {
			c.close();
			return orders;
		}					
		// The mapper is bound to this cursor's columns before any readOrder call, and every reader
		// in this class follows that order.
		OrderCursorMapper.bindOrderColumns(c);
		while (!c.isAfterLast()) {
			Order o = OrderCursorMapper.readOrder(c);
			// A null sauce text was stored as the string "null" because of the +"" at binding 16.
			// Reading it back, both sauce texts are reset to empty.
			if(o.getSauceText() == null || "null".equals(o.getSauceText())){
				o.setSauceText("");
				o.setSauceTextTwo("");
			}
			orders.add(o); 
			c.moveToNext();
		}
		c.close();
		Log2.info("QTY",order.getQuantity()+"");
		return orders;
	}
	//根据桌台号和日期查询paystatus为空的billinvoice信息
	public List getInvoicesByTabAndDate(String tabNo,String jobDate){	
		// The condition paystatus = '' matches headers written by insertInvoice, which stores ''
		// literally, and not headers whose paystatus is NULL. Once a status is set, the header
		// drops out of this list. Only ordnumid and payby are selected, so each Bill is filled
		// from just those two columns.
		List orderbills = new ArrayList();
		SQLiteDatabase localdb = getReadableDatabase();
		
		String sql = "select ordnumid,payby from billinvoice where tab_no = ? and jobdate= ? and paystatus = ''";
			
		Cursor c = localdb.rawQuery(sql, new String[]{ tabNo,jobDate});
		
		
		if(isCursorEmpty(c)) {
			c.close();
			return orderbills;
		}
		OrderBillCursorMapper.bindOrderBillColumns(c);
		
		while(!c.isAfterLast()) {
			Bill obill= OrderBillCursorMapper.readBill(c);
			orderbills.add(obill);
			
			c.moveToNext();
		}
		c.close();
		
		return orderbills;
	}
	
	/**
	 * Binding order decides which Bill value lands in which column. crid gets a new UUID on every
	 * call, crname gets getMemberId, crtel getPayChannel, craddress getPayStatus, pickdelitime
	 * getRefundNo, ordtype getSiteCode and deliveryfee getBillNo. Every header with this ordnumid
	 * is updated.
	 */
	public void updateInvoice(Bill bill,Order order){			
			SQLiteDatabase db = getWritableDatabase();
			
			db.execSQL("UPDATE billinvoice SET crid = ?,crname = ?,crtel = ?,craddress = ?," +
					"pickdelitime =?,ordtype = ?,deliveryfee = ?" +
					" where ordnumid = ? ",
					new String[] { UUID.randomUUID().toString(), 
				bill.getMemberId(), 
				bill.getPayChannel(), //手机号
				bill.getPayStatus(), //地址
				bill.getRefundNo(),bill.getSiteCode(),
				bill.getBillNo(), //配送费
				order.getSauceDescription()});
			this.getInvoice(order.getSauceDescription());
	}
	
	
	/**
	 * Creates the header only when no billinvoice row has this check number. payby and paystatus
	 * are written as empty literals, which is the state that getInvoicesByTabAndDate and the
	 * payby='' condition in updateInvoicePayment look for.
	 */
	public void insertInvoice(Order o,Bill bill) {
		String operator="";
		String operatorname="";
		if (PosManager.getPosInfo() != null) {
			operator= PosManager.getPosInfo().name;
			operatorname = PosManager.getPosInfo().description;
		}
		
		SQLiteDatabase localdb = getReadableDatabase();
		Cursor c  = localdb.rawQuery("select * from billinvoice where ordnumid = ?", new String[]{ o.getSauceDescription() });
		c.moveToFirst();
		
		if (!isCursorEmpty(c)) {
			c.close();
			return;
		}
		c.close();
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		try {
			SQLiteStatement st = db.compileStatement("insert into billinvoice(payby,paystatus,guid, tab_no, " +
					"ordnumid, guestnum, createtime, taxrate, taxable,jobdate,floorid,cashierid," +
					"cashiername,nontaxmemo,regid,posid,ordtype,discount,disctype) " +
					"values" +
					"('','',?,?,?,?,?,?,?,?,?,?," +
					"?,?,?,?,?,?,?) ;");
			
			st.bindString(1, UUID.randomUUID().toString());
			st.bindString(2, o.getSauceName());
			st.bindString(3, o.getSauceDescription());
			// guestnum comes from getPrintedCount and taxable from getPrintCount. taxrate below is
			// the shop-level rate from settings, stored as text.
			st.bindString(4, o.getPrintedCount()+"");//guestnum
			SimpleDateFormat simpleTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String dateStr = simpleTime.format(new Date());
			st.bindString(5, dateStr + "");// 下单时间，任务时间
			st.bindString(6, cn.braretra.client.service.AppSettings.shopInfo.getTaxRate());//taxrate
			
			st.bindString(7, o.getPrintCount()+"");//taxable
			
			st.bindString(8, cn.braretra.client.service.AppSettings.shopInfo.getJobFrom());//jobdate
			st.bindString(9,  o.getKitGuid());//floorid
			st.bindString(10,  operator+"");//cashierid
			st.bindString(11,  operatorname+"");//cashiername
			st.bindString(12,  StringUtil.defaultIfBlank(o.getNonTaxMemo(), ""));//nontaxmemo
			st.bindString(13, o.getTaxName().toUpperCase());
			st.bindString(14, o.getPrintName().toUpperCase());
			st.bindString(15, o.getSaleMode().toUpperCase());//ordtype
			// With no bill, discount and disctype are empty. Otherwise discount gets
			// getCustomerName()+"", so a null name is stored as "null", and disctype gets the
			// cashier, or "" if the cashier is blank.
			if(bill == null){
				st.bindString(16, "");
				st.bindString(17,  "");
			}else{
				st.bindString(16, bill.getCustomerName()+"");
				st.bindString(17,  StringUtil.defaultIfBlank(bill.getCashier(), ""));
			}
			st.executeInsert();
			db.setTransactionSuccessful();
		} catch(Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
			db.close();
		}
		this.getInvoice(o.getSauceDescription());
	}
	
	/**
	 * Copies the single billdetail row that matches both check number and guid into
	 * billdetail_void, then stamps the operator, time and reason on the void copy. The original
	 * billdetail row is left in place.
	 */
	public void markDetailsVoid(Order order,String reason_id,String reason_info) {
				String sauceDescription = order.getSauceDescription();
				SQLiteDatabase db = getWritableDatabase();
				db.beginTransaction();
				// getWritableDatabase returns the same open database as db, so both statements run
				// inside the transaction begun above. The copy relies on the two tables having
				// identical column order.
				try {
					
					//复制一份到void table
					getWritableDatabase().execSQL("insert into billdetail_void select * from billdetail where ordnumid = ? and guid = ?", new String[] { sauceDescription, order.getGuid()});
					
					String operator="";
					String operatorname="";
					if (cn.braretra.client.service.PosManager.getPosInfo() != null) {
						operator= cn.braretra.client.service.PosManager.getPosInfo().name;
						operatorname = cn.braretra.client.service.PosManager.getPosInfo().description;
					}
					
					//更新void原因		
					
					getWritableDatabase().execSQL("UPDATE billdetail_void SET deletemanagerid = ?,iddeletemanagername =?,deletetime =?,deletereasonid = ? ,deletereasoninfo = ? WHERE guid = ?",
							new String[] { operator,operatorname,new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()),reason_id,reason_info,order.getGuid()});
					
					
					// The commit happens only if both the copy and the stamp succeed. On an
					// exception the copy is rolled back.
					db.setTransactionSuccessful();
				} catch(Exception e) {
					e.printStackTrace();
				} finally {
					db.endTransaction();
					db.close();
				}
				SQLiteDatabase localdb = getReadableDatabase();
				Cursor c  = localdb.rawQuery("select * from billdetail_void where ordnumid = ?", new String[]{ sauceDescription });
				List orders = new ArrayList();
				c.moveToFirst();
				if(isCursorEmpty(c)){
				    c.close();
				  }
				OrderCursorMapper.bindOrderColumns(c);
				while (!c.isAfterLast()) {
					orders.add(OrderCursorMapper.readOrder(c));
					c.moveToNext();
				}
				c.close();
		
	}
	/**
	 * Removes only the header. Lines and payments with the same ordnumid stay in their tables.
	 */
	public void deleteInvoice(String checkNo){
		getWritableDatabase().execSQL("DELETE from billinvoice where ordnumid = ?", new String[] { checkNo });
	}
	/**
	 * The flag is bound as text such as "1" and stored as an integer because isonkitchen has int
	 * affinity.
	 */
	public void setKitchenStatus(String order_guid, int isOnKitchen) {
		getWritableDatabase().execSQL("update billdetail set isonkitchen = ? where guid = ? ",
				new String[] { isOnKitchen+"", order_guid });
	}
	//跟新删除订单
	public void markDetailDeleted(String sequence, String reason,double allprice,String menuGuid) {
		// A soft delete: the row stays in billdetail and only the deletion columns change. The row
		// is matched by guid equal to menuGuid, and deletereasoninfo is cleared to "".
		String operator="";
		String operatorname="";
		if (PosManager.getPosInfo() != null) {
			operator= PosManager.getPosInfo().name;
			operatorname = PosManager.getPosInfo().description;
		}
		getWritableDatabase().execSQL("UPDATE billdetail SET deletemanagerid = ?,iddeletemanagername =?,deletetime =?,deletereasonid = ? ,deletereasoninfo = ? WHERE guid = ?",
				new String[] { operator,operatorname,new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()),reason,"",menuGuid});

	}
	/**
	 * Sets totals on an unpaid header and recomputes tax on every line of the check, both inside
	 * one transaction.
	 */
	public void updateInvoicePayment(String needPay,String taxable,String
			ordnumid,String paystatus,String ordtype,String nonTaxMemo){
		
		String operator="";
		String operatorname="";
		if (PosManager.getPosInfo() != null) {
			operator= PosManager.getPosInfo().name;
			operatorname = PosManager.getPosInfo().description;
		}
		
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		try {
			// payby='' restricts this to headers that updatePaidInvoice has not yet written. The
			// line tax update below runs whether or not a header matched.
			getWritableDatabase().execSQL(" UPDATE billinvoice SET needpay = ?, taxable = ?," +
					"paystatus = ? ,ordtype = ? ,jobdate = ?,cashierid = ? , cashiername = ? ,nontaxmemo = ? WHERE ordnumid = ? and payby=''" ,
					new String[] { needPay,taxable,paystatus,ordtype,cn.braretra.client.service.AppSettings.shopInfo.getJobFrom(),operator,operatorname,nonTaxMemo,ordnumid });	
			
			//如果免税原因不为空，不收税，否则收税
			if(!StringUtil.isNullOrEmpty(nonTaxMemo )){
				// Any non-empty exemption memo zeroes tax and taxmv on every line of the check.
				getWritableDatabase().execSQL(" UPDATE billdetail SET tax=0,taxmv=0,nontaxmemo=? WHERE ordnumid = ? ",
						new String[] { nonTaxMemo, ordnumid });
			}else{
				// taxmv is worked out per row from the percent rate. For example, allprice 10.00 and
				// taxrate 8 give taxmv 0.8.
				getWritableDatabase().execSQL(" UPDATE billdetail SET tax=1,taxmv=allprice*taxrate*0.01,nontaxmemo=? WHERE ordnumid = ? ",
						new String[] { nonTaxMemo,ordnumid });
			}
			
			db.setTransactionSuccessful();
		} catch(Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
			db.close();
		}
		// Reads the updated header back by check number.
		this.getInvoice(ordnumid);
	}
	/**
	 * Appends one payment row per call, with no duplicate check. needPay goes to payment and
	 * nowpay to tender, while taxable and paystatus are not stored. The .toString() calls throw
	 * NullPointerException on any null argument before the SQL runs.
	 */
	public void insertPayment(String needPay,String taxable,String ordnumid,String changepay,String nowpay,
			String paytime,String payby ,String paystatus,String checkamt){
		  getWritableDatabase().execSQL("insert into payment(guid,jobdate,ordnumid,payment,payby,paytime,changepay,tender,checkamt)" +
		  		" values(?,?,?,?,?,?,?,?,?)",
		  		new String[] { UUID.randomUUID().toString(), shopId.toString(), ordnumid.toString(),
				needPay.toString(), payby.toString(),
				paytime.toString(), changepay.toString(), nowpay.toString(), checkamt.toString() });
	}
	/**
	 * Marks the header paid and appends a payment row inside one transaction. There is no payby=''
	 * condition, so a header that is already paid is overwritten as well.
	 */
	public void updatePaidInvoice(String needPay,String taxable,String
			ordnumid,String changepay,String nowpay,String paytime,String payby ,String paystatus,String ordtype,String checkamt){
		
		String operator="";
		String operatorname="";
		if (PosManager.getPosInfo() != null) {
			operator= PosManager.getPosInfo().name;
			operatorname = PosManager.getPosInfo().description;
		}
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		try {
			getWritableDatabase().execSQL(" UPDATE billinvoice SET needpay = ?, taxable = ?," +
					"changepay = ?,nowpay = ? ,paytime = ? ,payby = ?,paystatus = ?,ordtype = ?, jobdate = ? ,cashierid = ? , cashiername = ? WHERE ordnumid = ? " , 
					new String[] { needPay,taxable,changepay,nowpay,paytime,payby,
						paystatus,ordtype,cn.braretra.client.service.AppSettings.shopInfo.getJobFrom(),operator,operatorname,ordnumid });
			// insertPayment writes through the same open database, so the payment row commits or
			// rolls back together with the header update. A null argument there rolls the header
			// update back too.
			insertPayment(needPay, taxable, ordnumid, changepay, nowpay, paytime, payby, paystatus,checkamt);

			db.setTransactionSuccessful();
		} catch(Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
			db.close();
		}
	}

	/**
	 * The unit argument is written to the unit0 column, and the row is matched by guid. Errors are
	 * only printed.
	 */
	public void updateDetail(String order_guid,String sequence,String menuGuid,String quanty,String price,String
			allprice,String taxrate,String taxmv,String tax,String desen,String desch,String kitdes,String unit,String rate0){
		try {
			getWritableDatabase().execSQL(" UPDATE billdetail SET qty = ?, price =?, allprice = ?, taxmv = ?, tax=?,desen=?,desch=?,kitdes=?,unit0=?,rate0=?  WHERE guid = ? ",
					new String[] { quanty, price,allprice,taxmv,tax,desen,desch,kitdes,unit,rate0,order_guid });		

		} catch(Exception e) {
			e.printStackTrace();
		} 
	}
	
	
	/**
	 * Returns the check's lines with their sauce fields parsed, or an empty list when the check
	 * has none.
	 */
	public List getDetailsByOrder(String ordNum) {
		Cursor c = getReadableDatabase().rawQuery("select * from billdetail where ordnumid = ?", new String[]{ ordNum });
		List orders = new ArrayList();
		
		c.moveToFirst();
		
		if (isCursorEmpty(c)) {
			c.close();
			return orders;
		}
		
		OrderCursorMapper.bindOrderColumns(c);
		while (!c.isAfterLast()) {
			Order o = OrderCursorMapper.readOrder(c);
			o.parseSauces();
			orders.add(o);
			c.moveToNext();
		}
		c.close();
		
		return orders;
	}
	
	
	/**
	 * Works in two ways depending on whether billinvoice_void already has this check. If it does,
	 * needpay is recomputed as the sum of allprice over the voided lines and taxable as the sum of
	 * getPrintCount, then the deletion fields are stamped. For example, voided lines of 5.0 and
	 * 7.5 give needpay 12.5. If it does not, the live header is stamped and then copied into
	 * billinvoice_void.
	 */
	public void voidInvoice(Order order,String reason_id,String reason_info){
		String operator="";
		String operatorname="";
		if (PosManager.getPosInfo() != null) {
			operator= PosManager.getPosInfo().name;
			operatorname = PosManager.getPosInfo().description;
		}
		
		// When no void header exists, o stays this fresh instance. The branch below tells the two
		// cases apart by testing its getSauceDescription.
		Order o = new Order();
		String sauceDescription = order.getSauceDescription();
		Cursor c  = getWritableDatabase().rawQuery("select * from billinvoice_void where ordnumid = ?", new String[]{ sauceDescription });
		Log2.info("DoBusinessOpenHelper", c.getCount()+"");
		c.moveToNext();
		if(isCursorEmpty(c)){
		    c.close();
		  }
		OrderBillCursorMapper.bindOrderBillColumns(c);
		while (!c.isAfterLast()) {
			o = OrderBillCursorMapper.readOrderSummary(c);
			c.moveToNext();
		}
		c.close();
		
		// The transaction is opened before the branch, and each branch ends it in its own finally.
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		double sumPaidAmount = 0;
		double quantity = 0;
		if(o.getSauceDescription() != null){
			Cursor cs = getReadableDatabase().rawQuery("select * from billdetail_void where ordnumid = ?", new String[]{ sauceDescription });
			List orders = new ArrayList();
			cs.moveToFirst();
			if(isCursorEmpty(cs)){
				cs.close();
			  }
			OrderCursorMapper.bindOrderColumns(cs);
			while (!cs.isAfterLast()) {
				orders.add(OrderCursorMapper.readOrder(cs));
				cs.moveToNext();
			}
			cs.close();
			
			for(int i = 0; i < orders.size(); i++){
				sumPaidAmount = sumPaidAmount + ((Order)orders.get(i)).getAllPrice();
				quantity = quantity + ((Order)orders.get(i)).getPrintCount();
			}
			try {
				getWritableDatabase().execSQL("UPDATE billinvoice_void SET needpay = ? , taxable = ? , jobdate=? ,cashierid = ? ,cashiername = ? where ordnumid = ? ", 
						new String[] { sumPaidAmount +"", quantity+"",cn.braretra.client.service.AppSettings.shopInfo.getJobFrom(),operator,operatorname, sauceDescription});
				
				if (PosManager.getPosInfo() != null) {
					operator= PosManager.getPosInfo().name;
					operatorname = PosManager.getPosInfo().description;
				}
				getWritableDatabase().execSQL("UPDATE billinvoice_void SET deletemanagerid = ?,deletemanagername =?,deletetime =?,deletereasonid = ? ,deletereasoninfo = ? WHERE ordnumid = ?",
						new String[] { operator,operatorname,new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()),reason_id,reason_info,sauceDescription});
				db.setTransactionSuccessful();
			}catch (Exception e) {
				e.printStackTrace();
			}finally {
				db.endTransaction();
			}
		}else{
			try{
				
				//删除了就更新订单记录的删除时间及删除原因
				getWritableDatabase().execSQL("UPDATE billinvoice SET deletemanagerid = ?,deletemanagername =?,deletetime =?,deletereasonid = ? ,deletereasoninfo = ? WHERE ordnumid = ?",
						new String[] { operator,operatorname,new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()),reason_id,reason_info,sauceDescription});
				// The stamp runs before the copy so the void copy carries the deletion fields. The
				// live billinvoice row remains in the table.
				getWritableDatabase().execSQL("insert into billinvoice_void select * from billinvoice where ordnumid = ?", new String[] { sauceDescription });
				
				db.setTransactionSuccessful();
			} catch(Exception e) {
				e.printStackTrace();
			} finally {
				db.endTransaction();
			}
		}
	}
	//删除订单
	public void deleteDetail(String guid, String menuguid) {		
		// A hard delete that needs both guid and menuguid to match. A line stored with an empty
		// menuguid can only be deleted by passing "".
		getWritableDatabase().execSQL("DELETE from billdetail where guid = ? and menuguid = ?", new String[] { guid , menuguid });
	}
	
	/**
	 * The price column takes the sauceprice argument, and the row is found by guid equal to
	 * menuGuid. Because of +"", null sauce names are stored as the text "null".
	 */
	public void updateAddSauce(String taxrate,String price, String menuGuid,String addsauceen, String
			addsaucezh,String sauceprice ){
		
				getWritableDatabase().execSQL(" UPDATE billdetail SET addsauceen = ? ,addsaucezh = ? ,price=? WHERE guid = ?",
						new String[] { addsauceen+"", addsaucezh+"" , sauceprice, menuGuid });
		
		//get back to the record and return
		SQLiteDatabase localdb = getReadableDatabase();
		
		
		Cursor c  = localdb.rawQuery("select * from billdetail where guid = ?", new String[]{ menuGuid });
		List orders = new ArrayList();
		c.moveToFirst();
		if(isCursorEmpty(c)){
		    c.close();
		  }
		OrderCursorMapper.bindOrderColumns(c);
		while (!c.isAfterLast()) {
			orders.add(OrderCursorMapper.readOrder(c));
			c.moveToNext();
		}
		c.close();
	}
	
	/**
	 * Returns an empty Bill for a null or empty check number, or when no header exists. If several
	 * headers share the ordnumid, the last row read wins.
	 */
	public Bill getInvoice(String ordnum) {
		Bill order = new Bill();
		if (StringUtil.isNullOrEmpty(ordnum)) {
			return order;
		}
		Cursor c = getReadableDatabase().rawQuery("select * from billinvoice where ordnumid = ?", new String[] { ordnum });
		
		c.moveToFirst();			
		if (isCursorEmpty(c)) {
			c.close();
			return order;
		}
		
		OrderBillCursorMapper.bindOrderBillColumns(c);

		while (!c.isAfterLast()) {
			order = OrderBillCursorMapper.readBill(c);
			c.moveToNext();
		}
		c.close();
		return order;
	}
	
	
	/**
	 * Moves every line of one check onto another. Headers and payments are left alone;
	 * moveOrderNumber renumbers those.
	 */
	public void moveDetailsToOrder(String firstOrdNum, String orderNum) {
		getWritableDatabase().execSQL(" UPDATE billdetail SET ordnumid = ? WHERE ordnumid = ? ", new String[]{ orderNum, firstOrdNum });
	}
	
	/**
	 * Renumbers the header and its payments. If the target number already has a header, two
	 * headers now share it, and getInvoice returns whichever is read last.
	 */
	public void moveOrderNumber(String fromOrderNum, String toOrderNum) {
		getWritableDatabase().execSQL(" UPDATE billinvoice SET ordnumid = ? WHERE ordnumid = ? ", new String[]{ toOrderNum, fromOrderNum });
		getWritableDatabase().execSQL(" UPDATE payment SET ordnumid = ? WHERE ordnumid = ? ", new String[]{ toOrderNum, fromOrderNum });
	}

	// Local copy of the new names and kitchen text of one line
	public void updateOrderDesc(String desen, String desch, String kitdes, String guid) {
		// Updates every row carrying this guid, including isDinner rows that reuse a father guid
		// as their own.
		getWritableDatabase().execSQL(" UPDATE billdetail SET desen = ?, desch = ?, kitdes = ? WHERE guid = ? ",
				new String[] { desen, desch, kitdes, guid });
	}

	// Stores the order type of the line's check; the line has no type column of its own
	public void updateOrder(Order order, Bill bill) {
		// A blank sale mode or check number becomes "". A blank check number therefore matches
		// only headers whose ordnumid is empty.
		getWritableDatabase().execSQL(" UPDATE billinvoice SET ordtype = ? WHERE ordnumid = ? ",
				new String[] { StringUtil.defaultIfBlank(order.getSaleMode(), ""), StringUtil.defaultIfBlank(order.getSauceDescription(), "") });
	}

	// Stores the phone and order type of a line on its check
	public void saveOrderContact(String menuGuid, String tabNo, String guid, String tel, String ordtype, String price) {
		// The header is found by table number plus the check that owns the line guid. If no line
		// has that guid, the subquery is empty and nothing changes.
		getWritableDatabase().execSQL(" UPDATE billinvoice SET crtel = ?, ordtype = ? WHERE tab_no = ? AND ordnumid IN (SELECT ordnumid FROM billdetail WHERE guid = ?) ",
				new String[] { tel, ordtype, tabNo, guid });
	}

}
