-- Stand-in POS database (MariaDB) for the waiter tablet: every table and column the app's SQL names,
-- the stored procedures and f_getBusinessDate it calls, the g_* procedures behind the gateway's service
-- functions (stubs/src/main/java/stubs/Gateway.java), and printlog, where "printing" is recorded.
-- Seed data is in seed.sql. Loaded by stubs/server.sh.

SET NAMES utf8mb4;

-- ---------------------------------------------------------------------------------------------
-- Tables

CREATE TABLE table_floorinfo (
	FLOORID VARCHAR(20) PRIMARY KEY,
	FLOORNAME VARCHAR(100) DEFAULT '',
	MAXROW INT DEFAULT 10,
	MAXCOL INT DEFAULT 10,
	VISIBLE INT DEFAULT 1
);

-- table layout: one row per table, placed on a floor's grid (1-based row and column)
CREATE TABLE table_tabinfo (
	tabid VARCHAR(20) PRIMARY KEY,
	floorid VARCHAR(20) DEFAULT '',
	tabname VARCHAR(100) DEFAULT '',
	tabcontrol VARCHAR(100) DEFAULT '',
	tabrow INT DEFAULT 1,
	tabcol INT DEFAULT 1
);

-- live state of a table; no row, or status '' / PAID without a lock, means free
CREATE TABLE table_status (
	tableid VARCHAR(20) PRIMARY KEY,
	tablestatus VARCHAR(20) NOT NULL DEFAULT '',
	isprinted VARCHAR(5) DEFAULT '',
	CUSTOMERNUM INT DEFAULT 0,
	LockMark VARCHAR(100) NULL,
	locktime DATETIME NULL,
	lockposid VARCHAR(50) DEFAULT '',
	begintime DATETIME NULL,
	beginposid VARCHAR(50) DEFAULT ''
);

-- order lines; paytime is set when the table is marked PAID, and lines without it are the open orders
CREATE TABLE table_nnnn (
	autoid INT AUTO_INCREMENT PRIMARY KEY,
	guid VARCHAR(50) DEFAULT '',
	tab_no VARCHAR(20) DEFAULT '',
	menuguid VARCHAR(50) DEFAULT '',
	blockid INT DEFAULT 1,
	ordnumid VARCHAR(50) DEFAULT '',
	qty DOUBLE DEFAULT 0,
	price DOUBLE DEFAULT 0,
	createtime DATETIME NULL,
	desen VARCHAR(200) DEFAULT '',
	desch VARCHAR(200) DEFAULT '',
	lb INT DEFAULT 0,
	tax INT DEFAULT 0,
	taxmv DOUBLE DEFAULT 0,
	taxrate DOUBLE DEFAULT 0,
	allprice DOUBLE DEFAULT 0,
	jobdate VARCHAR(8) DEFAULT '',
	addsauceen TEXT,
	addsaucezh TEXT,
	billusrid VARCHAR(50) DEFAULT '',
	billusrname VARCHAR(100) DEFAULT '',
	waiter VARCHAR(100) DEFAULT '',
	SRVRID VARCHAR(50) DEFAULT '',
	nontaxmemo VARCHAR(100) DEFAULT '',
	fatherguid VARCHAR(50) DEFAULT '',
	isdinner INT DEFAULT 0,
	customGroup VARCHAR(100) DEFAULT '',
	SortID INT DEFAULT 0,
	CRID VARCHAR(50) DEFAULT '',
	MENUTYPE VARCHAR(10) DEFAULT '',
	MENUPROP INT DEFAULT 0,
	CODE VARCHAR(50) DEFAULT '',
	SELFCODE VARCHAR(50) DEFAULT '',
	TYPEX INT DEFAULT 0,
	GROUPX VARCHAR(10) DEFAULT '',
	PAGE INT DEFAULT 0,
	BOXID INT DEFAULT 0,
	UNIT VARCHAR(50) DEFAULT '',
	PACKING VARCHAR(50) DEFAULT '',
	CALCPRICE INT DEFAULT 0,
	LOCATION VARCHAR(20) DEFAULT '',
	DISHES INT DEFAULT 0,
	NUMTYPE VARCHAR(50) DEFAULT '',
	NUMP1 VARCHAR(50) DEFAULT '',
	deptcode VARCHAR(50) DEFAULT '',
	deptname VARCHAR(100) DEFAULT '',
	ismerge INT DEFAULT 0,
	credprice DOUBLE DEFAULT 0,
	credflag VARCHAR(50) DEFAULT '',
	olddishes INT DEFAULT 0,
	oldcredflag VARCHAR(50) DEFAULT '',
	boxeng VARCHAR(200) DEFAULT '',
	guestnum INT DEFAULT 1,
	discprice DOUBLE DEFAULT 0,
	disctype VARCHAR(50) DEFAULT '',
	kitdes VARCHAR(200) DEFAULT '',
	crvprice DOUBLE DEFAULT 0,
	origprice DOUBLE DEFAULT 0,
	costprice DOUBLE DEFAULT 0,
	unit0 VARCHAR(50) DEFAULT '',
	group0 VARCHAR(50) DEFAULT '',
	rate0 VARCHAR(50) DEFAULT '',
	floorid VARCHAR(50) DEFAULT '',
	menumodifytime BIGINT DEFAULT 0,
	crvcode VARCHAR(50) DEFAULT '',
	crvtitle VARCHAR(100) DEFAULT '',
	discountMemo VARCHAR(100) DEFAULT '',
	ordtype VARCHAR(20) DEFAULT '',
	deliveryfee DOUBLE DEFAULT 0,
	tel VARCHAR(50) DEFAULT '',
	optn INT DEFAULT 0,
	pickdelitime VARCHAR(50) DEFAULT '',
	addr_stname VARCHAR(100) DEFAULT '',
	cr_tel VARCHAR(50) DEFAULT '',
	cr_name VARCHAR(100) DEFAULT '',
	cr_mark VARCHAR(200) DEFAULT '',
	CashierID VARCHAR(50) DEFAULT '',
	CashierName VARCHAR(100) DEFAULT '',
	GuestType VARCHAR(50) DEFAULT '',
	ISONKITCHEN INT NOT NULL DEFAULT 0,
	iskitprint VARCHAR(20) DEFAULT '',
	SAUCEPRICE DOUBLE DEFAULT 0,
	billtime DATETIME NULL,
	isoutwh INT DEFAULT 0,
	paytime DATETIME NULL,
	KEY (ordnumid),
	KEY (guid),
	KEY (tab_no)
);

-- bill header
CREATE TABLE table_nnnninvoice (
	GUID VARCHAR(50) PRIMARY KEY,
	CreateTime DATETIME NULL,
	ModifyTime DATETIME NULL,
	SortID INT DEFAULT 0,
	FLOORID VARCHAR(20) DEFAULT '',
	TABID VARCHAR(20) DEFAULT '',
	GUESTID INT DEFAULT 0,
	CRID VARCHAR(50) DEFAULT '',
	CRNAME VARCHAR(100) DEFAULT '',
	jobDate VARCHAR(8) DEFAULT '',
	ORDNUMID VARCHAR(50) DEFAULT '',
	shift INT DEFAULT 0,
	TAXABLE DOUBLE DEFAULT 0,
	TIPS DOUBLE DEFAULT 0,
	DISCOUNT DOUBLE DEFAULT 0,
	CREDIT DOUBLE DEFAULT 0,
	beforetax DOUBLE DEFAULT 0,
	TAXRATE DOUBLE DEFAULT 0,
	DISCTYPE VARCHAR(50) DEFAULT '',
	NEEDPAY DOUBLE DEFAULT 0,
	SUMPAY DOUBLE DEFAULT 0,
	NOWPAY DOUBLE DEFAULT 0,
	UNPAY DOUBLE DEFAULT 0,
	CHANGEPAY DOUBLE DEFAULT 0,
	PAYTIME DATETIME NULL,
	PayBy VARCHAR(50) DEFAULT '',
	REGID VARCHAR(50) DEFAULT '',
	DRAWERID VARCHAR(50) DEFAULT '',
	WAITER VARCHAR(100) DEFAULT '',
	WAITERID VARCHAR(50) DEFAULT '',
	VIPPOINT INT DEFAULT 0,
	PAYMARK VARCHAR(200) DEFAULT '',
	ORDTYPE VARCHAR(20) DEFAULT '',
	DELIVERYFEE DOUBLE DEFAULT 0,
	SERVICEFEE DOUBLE DEFAULT 0,
	isClosed INT DEFAULT 0,
	deleteManagerId VARCHAR(50) DEFAULT '',
	deleteManagerName VARCHAR(100) DEFAULT '',
	deleteTime DATETIME NULL,
	deleteReasonId VARCHAR(50) DEFAULT '',
	CustomGroup VARCHAR(100) DEFAULT '',
	CRVPrice DOUBLE DEFAULT 0,
	NeedInvoice INT DEFAULT 0,
	InvoiceAmt DOUBLE DEFAULT 0,
	payByAccountUser VARCHAR(100) DEFAULT '',
	payByAccountMemo VARCHAR(200) DEFAULT '',
	CashierID VARCHAR(50) DEFAULT '',
	CashierName VARCHAR(100) DEFAULT '',
	DriverID VARCHAR(50) DEFAULT '',
	DriverName VARCHAR(100) DEFAULT '',
	DriverLine VARCHAR(100) DEFAULT '',
	guestnum INT DEFAULT 0,
	KEY (ORDNUMID)
);

CREATE TABLE table_payment (
	id INT AUTO_INCREMENT PRIMARY KEY,
	jobdate VARCHAR(8) DEFAULT '',
	checkNo VARCHAR(50) DEFAULT '',
	shift VARCHAR(10) DEFAULT '',
	payment DOUBLE DEFAULT 0,
	payby VARCHAR(50) DEFAULT '',
	account VARCHAR(100) DEFAULT '',
	name VARCHAR(100) DEFAULT '',
	expire VARCHAR(20) DEFAULT '',
	cvv VARCHAR(10) DEFAULT '',
	cardtype VARCHAR(50) DEFAULT '',
	carddata VARCHAR(200) DEFAULT '',
	paymenttime DATETIME NULL,
	changepay DOUBLE DEFAULT 0,
	tip DOUBLE DEFAULT 0,
	record_num VARCHAR(50) DEFAULT '',
	tran_seq VARCHAR(50) DEFAULT '',
	tender DOUBLE DEFAULT 0,
	checkamt DOUBLE DEFAULT 0,
	servicefee DOUBLE DEFAULT 0,
	voidtag VARCHAR(10) DEFAULT '',
	accountdetailcode VARCHAR(50) DEFAULT ''
);

-- modifiers of an order line (tabguid = the line's guid)
CREATE TABLE table_nnnnaddsauce (
	autoid INT AUTO_INCREMENT PRIMARY KEY,
	tabguid VARCHAR(50) DEFAULT '',
	ordnumid VARCHAR(50) DEFAULT '',
	tab_no VARCHAR(20) DEFAULT '',
	sauceen VARCHAR(200) DEFAULT '',
	saucezh VARCHAR(200) DEFAULT '',
	price DOUBLE DEFAULT 0,
	createtime DATETIME NULL,
	KEY (tabguid)
);

CREATE TABLE table_customer (
	autoid INT AUTO_INCREMENT PRIMARY KEY,
	guid VARCHAR(50) DEFAULT '',
	createtime VARCHAR(30) DEFAULT '',
	modifytime VARCHAR(30) DEFAULT '',
	datastatus VARCHAR(10) DEFAULT '',
	idnumber VARCHAR(50) DEFAULT '',
	shipname VARCHAR(100) DEFAULT '',
	shipcode VARCHAR(50) DEFAULT '',
	company VARCHAR(100) DEFAULT '',
	shipto VARCHAR(200) DEFAULT '',
	shiptoadds VARCHAR(200) DEFAULT '',
	shiptocity VARCHAR(100) DEFAULT '',
	shiptostate VARCHAR(50) DEFAULT '',
	shiptozip VARCHAR(20) DEFAULT '',
	billto VARCHAR(200) DEFAULT '',
	city VARCHAR(100) DEFAULT '',
	state VARCHAR(50) DEFAULT '',
	zip VARCHAR(20) DEFAULT '',
	phone VARCHAR(50) DEFAULT '',
	phone2 VARCHAR(50) DEFAULT '',
	fax VARCHAR(50) DEFAULT '',
	levelv VARCHAR(20) DEFAULT '',
	line VARCHAR(50) DEFAULT '',
	line1 VARCHAR(50) DEFAULT '',
	driver VARCHAR(50) DEFAULT '',
	driver1 VARCHAR(50) DEFAULT '',
	truck VARCHAR(50) DEFAULT '',
	term VARCHAR(50) DEFAULT '',
	active INT DEFAULT 1,
	pl VARCHAR(50) DEFAULT '',
	contact VARCHAR(100) DEFAULT '',
	altcontact VARCHAR(100) DEFAULT '',
	balance DOUBLE DEFAULT 0,
	marktxt VARCHAR(200) DEFAULT '',
	reason VARCHAR(200) DEFAULT '',
	usrid VARCHAR(50) DEFAULT '',
	usrname VARCHAR(100) DEFAULT '',
	vippoint INT DEFAULT 0,
	vipdisc DOUBLE DEFAULT 0,
	birthday VARCHAR(20) DEFAULT '',
	addr_stid VARCHAR(50) DEFAULT '',
	addr_stname VARCHAR(100) DEFAULT '',
	addr_cross VARCHAR(100) DEFAULT '',
	addr_ste VARCHAR(50) DEFAULT '',
	addr_bld VARCHAR(50) DEFAULT '',
	addr_sec VARCHAR(50) DEFAULT '',
	email VARCHAR(100) DEFAULT '',
	deliveryfee DOUBLE DEFAULT 0,
	pickdelitime VARCHAR(50) DEFAULT '',
	creditcard VARCHAR(50) DEFAULT '',
	creditexpire VARCHAR(20) DEFAULT '',
	creditcvv VARCHAR(10) DEFAULT '',
	creditautouse VARCHAR(10) DEFAULT '',
	lasttime VARCHAR(30) DEFAULT '',
	sumofamount DOUBLE DEFAULT 0,
	note2 VARCHAR(200) DEFAULT '',
	KEY (driver1)
);

CREATE TABLE table_streetlist (
	autoid INT AUTO_INCREMENT PRIMARY KEY,
	street VARCHAR(100) DEFAULT '',
	city VARCHAR(100) DEFAULT '',
	state VARCHAR(50) DEFAULT '',
	zipcode VARCHAR(20) DEFAULT '',
	lat VARCHAR(20) DEFAULT '',
	lon VARCHAR(20) DEFAULT ''
);

-- password is the MD5 hex of the PIN the waiter types; usingflag 'true' = enabled
CREATE TABLE table_login (
	usrid VARCHAR(50) PRIMARY KEY,
	password VARCHAR(50) DEFAULT '',
	limitright INT DEFAULT 0,
	usrname VARCHAR(100) DEFAULT '',
	usingflag VARCHAR(10) DEFAULT 'true',
	lastlogintime DATETIME NULL
);

CREATE TABLE table_loginlog (
	id INT AUTO_INCREMENT PRIMARY KEY,
	usrid VARCHAR(50) DEFAULT '',
	usrname VARCHAR(100) DEFAULT '',
	action VARCHAR(20) DEFAULT '',
	logtime DATETIME NULL
);

CREATE TABLE table_information (
	CODE VARCHAR(50) PRIMARY KEY,
	NAME VARCHAR(200) DEFAULT ''
);

CREATE TABLE table_catx (
	menutype VARCHAR(10) DEFAULT '',
	groupx VARCHAR(10) DEFAULT '',
	titleng VARCHAR(100) DEFAULT '',
	titlech VARCHAR(100) DEFAULT ''
);

CREATE TABLE table_menux (
	menutype VARCHAR(10) DEFAULT '',
	groupx INT DEFAULT 0,
	page INT DEFAULT 0,
	boxid INT DEFAULT 0,
	desen VARCHAR(200) DEFAULT '',
	desch VARCHAR(200) DEFAULT '',
	selfcode VARCHAR(50) DEFAULT '',
	location VARCHAR(20) DEFAULT '',
	tax INT DEFAULT 1,
	qty DOUBLE DEFAULT 0,
	dishes INT DEFAULT 0,
	kitdes VARCHAR(200) DEFAULT '',
	boxeng VARCHAR(200) DEFAULT '',
	boxchn VARCHAR(200) DEFAULT '',
	menuguid VARCHAR(50) PRIMARY KEY,
	price DOUBLE DEFAULT 0,
	pinyin VARCHAR(100) DEFAULT '',
	jianpin VARCHAR(50) DEFAULT '',
	code VARCHAR(50) DEFAULT '',
	deptname VARCHAR(100) DEFAULT '',
	deptcode VARCHAR(50) DEFAULT '',
	measure VARCHAR(20) DEFAULT '',
	typex INT NOT NULL DEFAULT 0,
	unit0 VARCHAR(50) DEFAULT '',
	rate0 VARCHAR(50) DEFAULT '',
	disctype VARCHAR(50) DEFAULT '',
	modi VARCHAR(100) DEFAULT '',
	lb INT DEFAULT 0,
	picname VARCHAR(100) DEFAULT '',
	optn INT DEFAULT 0,
	c1 VARCHAR(50) DEFAULT '', c2 VARCHAR(50) DEFAULT '', c3 VARCHAR(50) DEFAULT '', c4 VARCHAR(50) DEFAULT '',
	e1 VARCHAR(50) DEFAULT '', e2 VARCHAR(50) DEFAULT '', e3 VARCHAR(50) DEFAULT '', e4 VARCHAR(50) DEFAULT '',
	p1 DOUBLE DEFAULT 0, p2 DOUBLE DEFAULT 0, p3 DOUBLE DEFAULT 0, p4 DOUBLE DEFAULT 0,
	selectv INT DEFAULT 0,
	ModifyTime DATETIME NULL
);

CREATE TABLE table_bigcatst (
	guid VARCHAR(50) PRIMARY KEY,
	autoid INT DEFAULT 0,
	menutype VARCHAR(10) DEFAULT '',
	typeeng VARCHAR(100) DEFAULT '',
	typechn VARCHAR(100) DEFAULT ''
);

CREATE TABLE table_reason (
	ID VARCHAR(20) PRIMARY KEY,
	DESEN VARCHAR(200) DEFAULT '',
	DESCH VARCHAR(200) DEFAULT ''
);

-- last real order number handed out per business date
CREATE TABLE table_ordercounter (
	jobdate VARCHAR(8) PRIMARY KEY,
	lastno INT DEFAULT 0
);

-- what the printers would have printed (the stand-in for kitchen, bar and receipt printers)
CREATE TABLE printlog (
	id INT AUTO_INCREMENT PRIMARY KEY,
	printtime DATETIME NULL,
	kind VARCHAR(20) DEFAULT '',
	posid VARCHAR(50) DEFAULT '',
	location VARCHAR(20) DEFAULT '',
	orderid VARCHAR(50) DEFAULT '',
	tableid VARCHAR(20) DEFAULT '',
	text TEXT
);

-- ---------------------------------------------------------------------------------------------
-- Routines

DELIMITER //

-- business date yyyyMMdd: the shop's 'jobfrom' when set, else today
CREATE FUNCTION f_getBusinessDate() RETURNS VARCHAR(8) NOT DETERMINISTIC READS SQL DATA
BEGIN
	DECLARE d VARCHAR(200);
	SELECT NAME INTO d FROM table_information WHERE CODE = 'jobfrom';
	RETURN IF(IFNULL(d, '') = '', DATE_FORMAT(NOW(), '%Y%m%d'), LEFT(d, 8));
END //

-- the order's open total (lines without the rounding line) and that total after the shop's rounding
-- rule (table_information amountautoround: 1 = to 0.05, 2 = to whole units, else none)
CREATE PROCEDURE s_getorderneedpayinfo(IN p_ord VARCHAR(50))
BEGIN
	DECLARE t DOUBLE;
	DECLARE m VARCHAR(200);
	SELECT ROUND(IFNULL(SUM(allprice - IFNULL(discprice, 0) + IFNULL(taxmv, 0)), 0), 2) INTO t
		FROM table_nnnn WHERE ordnumid = p_ord AND IFNULL(menuguid, '') <> 'round';
	SELECT NAME INTO m FROM table_information WHERE CODE = 'amountautoround';
	SELECT t AS totalv,
		CASE IFNULL(m, '') WHEN '1' THEN ROUND(ROUND(t * 20) / 20, 2) WHEN '2' THEN ROUND(t) ELSE t END AS roundv;
END //

CREATE PROCEDURE s_SetCancelItemQtyLess(IN p_ord VARCHAR(50), IN p_guid VARCHAR(50), IN p_qty DOUBLE,
		IN p_user VARCHAR(50), IN p_newmenu VARCHAR(50))
BEGIN
	UPDATE table_nnnn SET qty = GREATEST(qty - p_qty, 0), allprice = price * qty
		WHERE ordnumid = p_ord AND guid = p_guid;
END //

CREATE PROCEDURE s_setupdatemenuqtyandprice(IN p_guid VARCHAR(50), IN p_menuguid VARCHAR(50), IN p_ord VARCHAR(50),
		IN p_qty DOUBLE, IN p_price DOUBLE, IN p_lang VARCHAR(5))
BEGIN
	UPDATE table_nnnn SET qty = p_qty, price = p_price, allprice = p_qty * p_price,
		taxmv = IF(tax = 1, (allprice - IFNULL(discprice, 0)) * taxrate * 0.01, 0)
		WHERE guid = p_guid AND ordnumid = p_ord;
END //

CREATE PROCEDURE s_setupdatemenuqtyandprice222(IN p_guid VARCHAR(50), IN p_menuguid VARCHAR(50), IN p_ord VARCHAR(50),
		IN p_qty DOUBLE, IN p_price DOUBLE, IN p_allprice DOUBLE, IN p_discprice DOUBLE, IN p_taxmv DOUBLE,
		IN p_tax INT, IN p_lang VARCHAR(5))
BEGIN
	UPDATE table_nnnn SET qty = p_qty, price = p_price, allprice = p_allprice, discprice = p_discprice,
		taxmv = p_taxmv, tax = p_tax
		WHERE guid = p_guid AND ordnumid = p_ord;
END //

-- one modifier of a line: (order, table, line guid, name, second-language name, price); a blank name adds none
CREATE PROCEDURE s_setTypeINTmpSauce2222(IN p_ord VARCHAR(50), IN p_tab VARCHAR(20), IN p_guid VARCHAR(50),
		IN p_name VARCHAR(200), IN p_name2 VARCHAR(200), IN p_price VARCHAR(30))
BEGIN
	IF IFNULL(p_name, '') <> '' OR IFNULL(p_name2, '') <> '' THEN
		INSERT INTO table_nnnnaddsauce (tabguid, ordnumid, tab_no, sauceen, saucezh, price, createtime)
			VALUES (p_guid, p_ord, p_tab, p_name, p_name2, IFNULL(p_price + 0, 0), NOW());
	END IF;
	UPDATE table_nnnn SET SAUCEPRICE = (SELECT IFNULL(SUM(price), 0) FROM table_nnnnaddsauce WHERE tabguid = p_guid)
		WHERE guid = p_guid;
END //

-- gives a temporary order id (storeId X hex) its permanent number: business date + 4-digit sequence;
-- no row when the temporary id has no lines
CREATE PROCEDURE s_settmptorealordid(IN p_tmp VARCHAR(50))
BEGIN
	DECLARE d VARCHAR(8);
	DECLARE n INT;
	DECLARE newid VARCHAR(50);
	IF EXISTS (SELECT 1 FROM table_nnnn WHERE ordnumid = p_tmp) THEN
		SET d = f_getBusinessDate();
		INSERT INTO table_ordercounter (jobdate, lastno) VALUES (d, 1) ON DUPLICATE KEY UPDATE lastno = lastno + 1;
		SELECT lastno INTO n FROM table_ordercounter WHERE jobdate = d;
		SET newid = CONCAT(d, LPAD(n, 4, '0'));
		UPDATE table_nnnn SET ordnumid = newid WHERE ordnumid = p_tmp;
		UPDATE table_nnnninvoice SET ORDNUMID = newid WHERE ORDNUMID = p_tmp;
		UPDATE table_nnnnaddsauce SET ordnumid = newid WHERE ordnumid = p_tmp;
		UPDATE table_payment SET checkNo = newid WHERE checkNo = p_tmp;
		SELECT newid;
	ELSE
		SELECT '' AS newid FROM DUAL WHERE FALSE;
	END IF;
END //

CREATE PROCEDURE s_gettablemenudata(IN p1 VARCHAR(50), IN p2 VARCHAR(50), IN p_ord VARCHAR(50), IN p_lang VARCHAR(5))
BEGIN
	SELECT n.menuguid AS MENUGUID, n.ordnumid AS ORDNUMID, n.guid AS GUID, n.tab_no AS TAB_NO, n.floorid AS FloorId,
		n.addsauceen AS ADDSAUCEEN, n.addsaucezh AS ADDSAUCEZH, n.nontaxmemo AS NonTaxMemo, n.desen AS DESEN,
		n.desch AS DESCH, n.qty AS QTY, n.ISONKITCHEN, n.price, n.CODE, n.CALCPRICE, n.deptname AS DEPTNAME,
		n.deptcode, n.TYPEX, n.BOXID,
		(SELECT IFNULL(SUM(a.price), 0) FROM table_nnnnaddsauce a WHERE a.tabguid = n.guid) AS SAUCEPRICE,
		n.origprice AS origPrice, n.iskitprint, n.DISHES AS dishes, n.allprice AS ALLPRICE, n.lb AS LB,
		n.guestnum AS GUESTNUM, n.MENUTYPE, n.GROUPX AS groupx, n.LOCATION, n.kitdes, n.boxeng,
		n.SELFCODE AS selfcode, n.tax, n.taxmv, n.taxrate, n.ordtype, n.deliveryfee, n.tel, n.blockid, n.isdinner,
		n.waiter, n.CRID AS crid, n.fatherguid, n.discprice, n.disctype, n.UNIT AS unit, n.PAGE AS page, n.unit0,
		n.rate0, n.autoid, n.SortID AS sortid
	FROM table_nnnn n WHERE n.ordnumid = p_ord ORDER BY n.SortID, n.autoid;
END //

-- the open orders on a table, newest first
CREATE PROCEDURE s_GetTableOrderUnPayList(IN p_tab VARCHAR(20))
BEGIN
	SELECT ordnumid, SUM(allprice) AS total, MAX(createtime) AS lasttime FROM table_nnnn
		WHERE tab_no = p_tab AND paytime IS NULL AND IFNULL(menuguid, '') <> 'round'
		GROUP BY ordnumid ORDER BY MAX(createtime) DESC, MAX(autoid) DESC;
END //

CREATE PROCEDURE s_gettablestatusinfo(IN p_floor VARCHAR(20), IN p2 VARCHAR(20))
BEGIN
	SELECT t.tabid AS TABID, IFNULL(s.tablestatus, '') AS tablestatus, IFNULL(s.isprinted, '') AS isprinted,
		t.tabname, t.tabcontrol, t.tabrow, t.tabcol
	FROM table_tabinfo t LEFT JOIN table_status s ON s.tableid = t.tabid
	WHERE t.floorid = p_floor ORDER BY t.tabrow, t.tabcol;
END //

-- a POS starts using a table: note when and by whom, unless another device holds the lock
CREATE PROCEDURE s_setbeginlocktable(IN p1 VARCHAR(50), IN p_tab VARCHAR(20), IN p_pos VARCHAR(50))
BEGIN
	INSERT IGNORE INTO table_status (tableid) VALUES (p_tab);
	UPDATE table_status SET begintime = NOW(), beginposid = p_pos
		WHERE tableid = p_tab AND IFNULL(LockMark, '') = '';
END //

-- takes the table's lock for the device mark when it is free or already its own; answers the holder
CREATE PROCEDURE s_setLockTableWithMark(IN p_tab VARCHAR(20), IN p_pos VARCHAR(50), IN p_mark VARCHAR(100))
BEGIN
	INSERT IGNORE INTO table_status (tableid) VALUES (p_tab);
	UPDATE table_status SET LockMark = p_mark, lockposid = p_pos, locktime = NOW()
		WHERE tableid = p_tab AND (IFNULL(LockMark, '') = '' OR LockMark = p_mark);
	SELECT IFNULL(LockMark, '') AS lockmark, IFNULL(lockposid, '') AS lockposid,
		IF(LockMark = p_mark, 1, 0) AS success
	FROM table_status WHERE tableid = p_tab;
END //

CREATE PROCEDURE s_settablestatus222(IN p_num INT, IN p_ord VARCHAR(50))
BEGIN
	UPDATE table_nnnninvoice SET guestnum = p_num WHERE ORDNUMID = p_ord;
END //

-- moves an order (all open orders when blank) from one table to another; a free target takes the
-- source's state, a busy one keeps its own; the source is freed when nothing open is left on it
CREATE PROCEDURE s_setCombineTable(IN p_from VARCHAR(20), IN p_to VARCHAR(20), IN p_ord VARCHAR(50),
		IN p_type VARCHAR(20), IN p_tabcol VARCHAR(20))
BEGIN
	DECLARE fl VARCHAR(20);
	SELECT floorid INTO fl FROM table_tabinfo WHERE tabid = p_to;
	INSERT IGNORE INTO table_status (tableid) VALUES (p_from), (p_to);
	UPDATE table_status t JOIN table_status f ON f.tableid = p_from
		SET t.tablestatus = f.tablestatus, t.isprinted = f.isprinted, t.CUSTOMERNUM = f.CUSTOMERNUM
		WHERE t.tableid = p_to AND t.tablestatus IN ('', 'PAID');
	UPDATE table_nnnn SET tab_no = p_to, floorid = IFNULL(fl, floorid)
		WHERE tab_no = p_from AND paytime IS NULL AND (IFNULL(p_ord, '') = '' OR ordnumid = p_ord);
	UPDATE table_nnnninvoice SET TABID = p_to, FLOORID = IFNULL(fl, FLOORID)
		WHERE TABID = p_from AND (IFNULL(p_ord, '') = '' OR ORDNUMID = p_ord);
	UPDATE table_nnnnaddsauce SET tab_no = p_to
		WHERE tab_no = p_from AND (IFNULL(p_ord, '') = '' OR ordnumid = p_ord);
	IF NOT EXISTS (SELECT 1 FROM table_nnnn WHERE tab_no = p_from AND paytime IS NULL) THEN
		UPDATE table_status SET tablestatus = '', isprinted = '', CUSTOMERNUM = 0, LockMark = NULL, locktime = NULL
			WHERE tableid = p_from;
	END IF;
END //

-- frees a table that has nothing open on it (callers pass the table id in either place)
CREATE PROCEDURE s_setdeltablebeginstatus(IN p1 VARCHAR(20), IN p2 VARCHAR(20))
BEGIN
	UPDATE table_status s SET s.tablestatus = '', s.isprinted = '', s.CUSTOMERNUM = 0, s.LockMark = NULL, s.locktime = NULL
		WHERE s.tableid IN (p1, p2)
		AND NOT EXISTS (SELECT 1 FROM table_nnnn n WHERE n.tab_no = s.tableid AND n.paytime IS NULL);
END //

CREATE PROCEDURE s_checkpassword(IN p_usr VARCHAR(50), IN p_pwd VARCHAR(50))
BEGIN
	SELECT usrid, usrname, limitright FROM table_login
		WHERE usrid = p_usr AND password = MD5(IFNULL(p_pwd, '')) AND usingflag = 'true';
END //

CREATE PROCEDURE s_setusrlogintime(IN p_usr VARCHAR(50), IN p_name VARCHAR(100), IN p_action VARCHAR(20))
BEGIN
	UPDATE table_login SET lastlogintime = NOW() WHERE usrid = p_usr;
	INSERT INTO table_loginlog (usrid, usrname, action, logtime) VALUES (p_usr, p_name, p_action, NOW());
END //

-- replaces the order's rounding line: (order, amount, -, menuguid 'round', name, name 2, qty, -, cashier)
CREATE PROCEDURE s_SetOrderRound(IN p_ord VARCHAR(50), IN p_amount VARCHAR(30), IN p3 VARCHAR(50),
		IN p_menuguid VARCHAR(50), IN p_desen VARCHAR(200), IN p_desch VARCHAR(200), IN p_qty VARCHAR(10),
		IN p8 VARCHAR(10), IN p_cashier VARCHAR(50))
BEGIN
	DECLARE amount DOUBLE DEFAULT IFNULL(p_amount + 0, 0);
	DECLARE q DOUBLE DEFAULT IF(IFNULL(p_qty + 0, 0) = 0, 1, p_qty + 0);
	DECLARE tab VARCHAR(20);
	SELECT MAX(tab_no) INTO tab FROM table_nnnn WHERE ordnumid = p_ord AND IFNULL(menuguid, '') <> p_menuguid;
	DELETE FROM table_nnnn WHERE ordnumid = p_ord AND menuguid = p_menuguid;
	IF ROUND(amount, 2) <> 0 THEN
		INSERT INTO table_nnnn SET guid = UUID(), tab_no = IFNULL(tab, ''), menuguid = p_menuguid, ordnumid = p_ord,
			qty = q, price = amount, allprice = ROUND(amount * q, 2), desen = p_desen, desch = p_desch,
			createtime = NOW(), jobdate = f_getBusinessDate(), CashierID = p_cashier, ISONKITCHEN = 1, SortID = 9999;
	END IF;
END //

-- ---- service functions of the gateway (Gateway.PROCEDURES) ----

-- the text of a check: its lines and total
CREATE FUNCTION g_checktext(p_ord VARCHAR(50)) RETURNS TEXT NOT DETERMINISTIC READS SQL DATA
BEGIN
	DECLARE txt TEXT;
	DECLARE total DOUBLE;
	SELECT GROUP_CONCAT(IF(menuguid = 'round', CONCAT('ROUNDING  ', FORMAT(allprice, 2)),
			CONCAT(qty, ' x ', desen, '  ', FORMAT(allprice, 2))) ORDER BY SortID, autoid SEPARATOR '\n'),
		ROUND(IFNULL(SUM(allprice - IFNULL(discprice, 0) + IFNULL(taxmv, 0)), 0), 2)
		INTO txt, total FROM table_nnnn WHERE ordnumid = p_ord;
	RETURN CONCAT('CHECK ', p_ord, '\n', IFNULL(txt, ''), '\nTOTAL ', FORMAT(total, 2));
END //

-- SET FIREORDERDATA: sends the order's unsent lines (or the listed guids) to the kitchen printers of their
-- locations, marks them fired and sets the table SENT_ALL / SENT_PART
CREATE PROCEDURE g_fireorderdata(IN p_pos VARCHAR(50), IN p_tab VARCHAR(20), IN p_ord VARCHAR(50),
		IN p_guids TEXT, IN p_takmod VARCHAR(200), IN p_ordmod VARCHAR(200))
BEGIN
	DECLARE seq INT;
	SELECT IFNULL(MAX(ISONKITCHEN), 0) + 1 INTO seq FROM table_nnnn WHERE ordnumid = p_ord;
	INSERT INTO printlog (printtime, kind, posid, location, orderid, tableid, text)
		SELECT NOW(), 'FIRE', p_pos, LOCATION, p_ord, p_tab,
			CONCAT('TABLE ', p_tab, ' ', p_takmod, '\n', GROUP_CONCAT(CONCAT(qty, ' x ', desen,
				IF(IFNULL(addsauceen, '') = '', '', CONCAT(' (', addsauceen, ')'))) ORDER BY SortID, autoid SEPARATOR '\n'))
		FROM table_nnnn
		WHERE ordnumid = p_ord AND ISONKITCHEN = 0 AND IFNULL(menuguid, '') <> 'round'
			AND (IFNULL(p_guids, '') = '' OR FIND_IN_SET(guid, p_guids) > 0)
		GROUP BY LOCATION;
	UPDATE table_nnnn SET ISONKITCHEN = seq,
		iskitprint = IF(LOCATE('R', IFNULL(iskitprint, '')) > 0, iskitprint, CONCAT(IFNULL(iskitprint, ''), 'R'))
		WHERE ordnumid = p_ord AND ISONKITCHEN = 0 AND IFNULL(menuguid, '') <> 'round'
			AND (IFNULL(p_guids, '') = '' OR FIND_IN_SET(guid, p_guids) > 0);
	IF p_tab <> 'XX' AND p_tab <> '' THEN
		INSERT IGNORE INTO table_status (tableid) VALUES (p_tab);
		UPDATE table_status SET tablestatus = IF(EXISTS (SELECT 1 FROM table_nnnn
				WHERE tab_no = p_tab AND paytime IS NULL AND ISONKITCHEN = 0 AND IFNULL(menuguid, '') <> 'round'), 'SENT_PART', 'SENT_ALL')
			WHERE tableid = p_tab;
	END IF;
END //

-- SET PRINTTABLECHECK: prints the guest check; the table waits for payment
CREATE PROCEDURE g_printtablecheck(IN p_shop VARCHAR(50), IN p_ord VARCHAR(50), IN p_tab VARCHAR(20), IN p_user VARCHAR(50))
BEGIN
	INSERT INTO printlog (printtime, kind, posid, location, orderid, tableid, text)
		VALUES (NOW(), 'CHECK', p_shop, '', p_ord, p_tab, g_checktext(p_ord));
	IF p_tab <> 'XX' AND p_tab <> '' THEN
		INSERT IGNORE INTO table_status (tableid) VALUES (p_tab);
		UPDATE table_status SET tablestatus = 'GETCHECK', isprinted = '1' WHERE tableid = p_tab;
	END IF;
END //

-- SET PDACLIENTPRINTEXTORDER: an extra slip, for one changed line when an item guid is given, else the check
-- of table p_info on printer p_printer
CREATE PROCEDURE g_printextorder(IN p_shop VARCHAR(50), IN p_ord VARCHAR(50), IN p_info VARCHAR(200),
		IN p_kind VARCHAR(10), IN p_printer VARCHAR(200), IN p_user VARCHAR(50), IN p_item VARCHAR(50))
BEGIN
	INSERT INTO printlog (printtime, kind, posid, location, orderid, tableid, text)
		SELECT NOW(), 'EXTRA', p_shop, IF(IFNULL(p_item, '') = '', p_printer,
			IFNULL((SELECT LOCATION FROM table_nnnn WHERE guid = p_item LIMIT 1), '')), p_ord, IF(IFNULL(p_item, '') = '', p_info, ''),
			IF(IFNULL(p_item, '') = '', g_checktext(p_ord),
				CONCAT(p_info, ' ', p_printer, ' x ', IFNULL((SELECT desen FROM table_nnnn WHERE guid = p_item LIMIT 1), '')));
END //

-- SET SENDCANCELITEMTOKITCHENPRINTER: a cancel ticket for the line's kitchen locations
CREATE PROCEDURE g_sendcancelitem(IN p_tab VARCHAR(20), IN p_ord VARCHAR(50), IN p_item VARCHAR(50),
		IN p_dish VARCHAR(400), IN p_qty VARCHAR(50), IN p_location VARCHAR(20), IN p_note VARCHAR(200),
		IN p_user VARCHAR(50), IN p_username VARCHAR(100), IN p_props VARCHAR(200))
BEGIN
	INSERT INTO printlog (printtime, kind, posid, location, orderid, tableid, text)
		VALUES (NOW(), 'CANCEL', p_props, p_location, p_ord, p_tab,
			CONCAT('CANCEL TABLE ', p_tab, '\n', p_qty, ' x ', p_dish, '\n', IFNULL(p_note, ''), '\n', p_username));
END //

-- SET CANCELCHOICEMENU: removes a line and its modifiers; a table left with nothing open is freed
CREATE PROCEDURE g_cancelchoicemenu(IN p_ord VARCHAR(50), IN p_item VARCHAR(50), IN p3 VARCHAR(10))
BEGIN
	DECLARE tab VARCHAR(20);
	SELECT MAX(tab_no) INTO tab FROM table_nnnn WHERE ordnumid = p_ord AND guid = p_item;
	DELETE FROM table_nnnnaddsauce WHERE tabguid = p_item;
	DELETE FROM table_nnnn WHERE ordnumid = p_ord AND guid = p_item;
	IF tab IS NOT NULL AND NOT EXISTS (SELECT 1 FROM table_nnnn WHERE tab_no = tab AND paytime IS NULL
			AND IFNULL(menuguid, '') <> 'round') THEN
		UPDATE table_status SET tablestatus = '', isprinted = '' WHERE tableid = tab AND tablestatus <> 'PAID';
	END IF;
END //

-- SET ORDERROUND: (order, total, rounded total, user) keeps the difference as the order's rounding line
CREATE PROCEDURE g_orderround(IN p_ord VARCHAR(50), IN p_total VARCHAR(30), IN p_rounded VARCHAR(30), IN p_user VARCHAR(50))
BEGIN
	DECLARE diff VARCHAR(30) DEFAULT CAST(ROUND(IFNULL(p_rounded + 0, 0) - IFNULL(p_total + 0, 0), 2) AS CHAR);
	CALL s_SetOrderRound(p_ord, diff, '', 'round', CONCAT('$', diff, 'round'), CONCAT('$', diff, 'round'), '1', '1', p_user);
END //

-- SET SENDINFOTOKITCHENPRINTER: free text for the printer of a location ("A**"; X or R = all)
CREATE PROCEDURE g_sendinfotokitchen(IN p_pos VARCHAR(50), IN p_text TEXT, IN p_location VARCHAR(20), IN p4 VARCHAR(50))
BEGIN
	INSERT INTO printlog (printtime, kind, posid, location, orderid, tableid, text)
		VALUES (NOW(), 'INFO', p_pos, REPLACE(p_location, '**', ''), '', '', p_text);
END //

-- a table marked PAID closes its open order lines
CREATE TRIGGER tr_table_paid AFTER UPDATE ON table_status FOR EACH ROW
BEGIN
	IF NEW.tablestatus = 'PAID' AND OLD.tablestatus <> 'PAID' THEN
		UPDATE table_nnnn SET paytime = NOW() WHERE tab_no = NEW.tableid AND paytime IS NULL;
	END IF;
END //

DELIMITER ;
