-- Seed data for the stand-in POS database (schema.sql): a small restaurant with two floors, a menu
-- (sizes, a set menu, modifiers, a table-fee item, kitchen locations A = kitchen and B = bar), void
-- reasons, two waiters and the shop information. Loaded by stubs/server.sh.

SET NAMES utf8mb4;

INSERT INTO table_floorinfo (FLOORID, FLOORNAME, MAXROW, MAXCOL, VISIBLE) VALUES
	('1', 'Main Hall', 3, 4, 1),
	('2', 'Upstairs', 2, 3, 1);

-- a table name ending ",y" draws a round table (the map shows the table id)
INSERT INTO table_tabinfo (tabid, floorid, tabname, tabcontrol, tabrow, tabcol) VALUES
	('101', '1', '101', '', 1, 1), ('102', '1', '102', '', 1, 2), ('103', '1', '103,y', '', 1, 3),
	('104', '1', '104,y', '', 1, 4), ('105', '1', '105', '', 2, 1), ('106', '1', '106', '', 2, 2),
	('107', '1', '107', '', 3, 1), ('108', '1', '108', '', 3, 2), ('109', '1', '109', '', 2, 3),
	('110', '1', '110', '', 2, 4), ('111', '1', '111', '', 3, 3), ('112', '1', '112', '', 3, 4),
	('201', '2', '201', '', 1, 1), ('202', '2', '202', '', 1, 2), ('203', '2', '203,y', '', 1, 3),
	('204', '2', '204', '', 2, 1), ('205', '2', '205', '', 2, 2), ('206', '2', '206', '', 2, 3);

INSERT INTO table_status (tableid) SELECT tabid FROM table_tabinfo;

-- PINs: 101 -> 1111, 102 -> 2222 (stored as MD5 hex)
INSERT INTO table_login (usrid, password, limitright, usrname, usingflag) VALUES
	('101', MD5('1111'), 1, 'Anna', 'true'),
	('102', MD5('2222'), 1, 'Ben', 'true');

INSERT INTO table_information (CODE, NAME) VALUES
	('company', 'Golden Lotus Restaurant'),
	('company2', '金莲餐厅'),
	('jobfrom', DATE_FORMAT(NOW(), '%Y%m%d')), -- the open business day: the day the data is loaded
	('AndroidAutoConnectServer', '1'),
	('taxrate', '8'),
	('address', '12 Harbour Street'),
	('phone', '555-0100'),
	('fax', '555-0101'),
	('message', 'Thank you for dining with us'),
	('amountAutoRound', '1'),
	('defaultcurrencyunit', '$'),
	('endmode', 'shift'),
	('KitLocNameList', 'A,B'),
	('KitModifyListEachWrapPrint', '0');

INSERT INTO table_reason (ID, DESEN, DESCH) VALUES
	('1', 'Customer changed mind', '客人改变主意'),
	('2', 'Ordered by mistake', '点错菜'),
	('3', 'Sold out', '已售完'),
	('4', 'Took too long', '上菜太慢');

-- menu types: A food, B drinks, C modifiers; H holds the hidden items (set-menu parts, table fee)
INSERT INTO table_bigcatst (guid, autoid, menutype, typeeng, typechn) VALUES
	('BC-A', 1, 'A', 'Food/G FOOD', '食品'),
	('BC-B', 2, 'B', 'Drinks/G BAR', '饮品'),
	('BC-C', 3, 'C', 'Modifiers', '配料');

-- categories; the 'E' rows name the menu-type buttons: the text after "/" says which type a name is for
-- (the app reads HERE as type A, TOGO as B, MODI C, BAR D, EXTF F, EXTG G)
INSERT INTO table_catx (menutype, groupx, titleng, titlech) VALUES
	('A', '0', 'Starters', '头盘'),
	('A', '1', 'Mains', '主菜'),
	('A', '2', 'Set Menus', '套餐'),
	('B', '0', 'Drinks', '饮品'),
	('C', '0', 'Modifiers', '配料'),
	('E', 'A', 'Food/HERE', '食品'),
	('E', 'B', 'Drinks/TOGO', '饮品');

-- a modifier (type C) keeps its surcharge in location, which the modifier editor reads
INSERT INTO table_menux (menutype, groupx, page, boxid, desen, desch, selfcode, location, tax, qty, dishes,
		kitdes, boxeng, boxchn, menuguid, price, pinyin, jianpin, code, deptname, deptcode, measure, typex,
		e1, c1, p1, e2, c2, p2, selectv, ModifyTime) VALUES
	('A', 0, 0, 0, 'SPRING ROLLS', '春卷', '11', 'A', 1, 999, 0, '', 'Spring Rolls', '春卷', 'M11', 5.50,
		'chunjuan', 'cj', '11', 'Kitchen', 'K', 'plate', 0, '', '', 0, '', '', 0, 0, NOW()),
	('A', 0, 0, 1, 'HOT SOUR SOUP', '酸辣汤', '12', 'A', 1, 999, 1, '', 'Hot & Sour Soup', '酸辣汤', 'M12', 4.80,
		'suanlatang', 'slt', '12', 'Kitchen', 'K', 'bowl', 0, 'Small', '小', 4.80, 'Large', '大', 7.80, 0, NOW()),
	('A', 0, 0, 2, 'DUMPLINGS', '饺子', '13', 'A', 1, 10, 0, '', 'Dumplings', '饺子', 'M13', 6.80,
		'jiaozi', 'jz', '13', 'Kitchen', 'K', 'plate', 0, '', '', 0, '', '', 0, 0, NOW()),
	('A', 1, 0, 0, 'KUNG PAO CHICKEN', '宫保鸡丁', '21', 'A', 1, 999, 0, '', 'Kung Pao Chicken', '宫保鸡丁', 'M21', 12.80,
		'gongbaojiding', 'gbjd', '21', 'Kitchen', 'K', 'plate', 0, '', '', 0, '', '', 0, 0, NOW()),
	('A', 1, 0, 1, 'BEEF NOODLES', '牛肉面', '22', 'A', 1, 999, 1, '', 'Beef Noodles', '牛肉面', 'M22', 11.50,
		'niuroumian', 'nrm', '22', 'Kitchen', 'K', 'bowl', 0, 'Regular', '中', 11.50, 'Large', '大', 13.50, 0, NOW()),
	('A', 1, 0, 2, 'FRIED RICE', '炒饭', '23', 'A', 1, 999, 0, '', 'Fried Rice', '炒饭', 'M23', 9.00,
		'chaofan', 'cf', '23', 'Kitchen', 'K', 'plate', 0, '', '', 0, '', '', 0, 0, NOW()),
	('A', 2, 0, 0, 'LUNCH SET', '午市套餐', 'S1', 'A', 1, 999, 1, '', 'Lunch Set,,,set din', '午市套餐', 'MS1', 15.00,
		'wushitaocan', 'wstc', 'S1', 'Kitchen', 'K', 'set', 0, '', '', 0, '', '', 0, 0, NOW()),
	('H', 0, 0, 0, 'SET SOUP', '套餐汤', 'S1,1', 'A', 1, 999, 1, '', '--> Soup of the day', '--> 例汤', 'MS1-1', 0,
		'taocantang', 'tct', 'S1,1', 'Kitchen', 'K', 'bowl', 0, '', '', 0, '', '', 0, 0, NOW()),
	('H', 0, 0, 1, 'SET RICE', '套餐饭', 'S1,2', 'A', 1, 999, 1, '', '--> Fried rice', '--> 炒饭', 'MS1-2', 0,
		'taocanfan', 'tcf', 'S1,2', 'Kitchen', 'K', 'plate', 0, '', '', 0, '', '', 0, 0, NOW()),
	('H', 0, 0, 2, 'TABLE FEE', '餐位费', 'TABLEFEE', '', 1, 999, 0, '', 'Table Fee', '餐位费', 'MTF', 2.00,
		'canweifei', 'cwf', 'TABLEFEE', 'Service', 'S', 'guest', 0, '', '', 0, '', '', 0, 0, NOW()),
	('B', 0, 0, 0, 'JASMINE TEA', '茉莉花茶', '31', 'B', 1, 999, 0, '', 'Jasmine Tea', '茉莉花茶', 'M31', 2.50,
		'molihuacha', 'mlhc', '31', 'Bar', 'B', 'pot', 0, '', '', 0, '', '', 0, 0, NOW()),
	('B', 0, 0, 1, 'COLA', '可乐', '32', 'B', 1, 999, 0, '', 'Cola', '可乐', 'M32', 2.00,
		'kele', 'kl', '32', 'Bar', 'B', 'can', 0, '', '', 0, '', '', 0, 0, NOW()),
	('B', 0, 0, 2, 'BEER', '啤酒', '33', 'B', 1, 24, 0, '', 'Beer', '啤酒', 'M33', 5.00,
		'pijiu', 'pj', '33', 'Bar', 'B', 'bottle', 0, '', '', 0, '', '', 0, 0, NOW()),
	('C', 0, 0, 0, 'NO ONION', '不要葱', 'C1', 'A', 0, 999, 0, '', 'No Onion', '不要葱', 'MC1', 0,
		'buyaocong', 'byc', 'C1', 'Kitchen', 'K', '', 0, '', '', 0, '', '', 0, 0, NOW()),
	('C', 0, 0, 1, 'EXTRA SPICY', '加辣', 'C2', 'A', 0, 999, 0, '', 'Extra Spicy', '加辣', 'MC2', 0,
		'jiala', 'jl', 'C2', 'Kitchen', 'K', '', 0, '', '', 0, '', '', 0, 0, NOW()),
	('C', 0, 0, 2, 'ADD EGG', '加蛋', 'C3', '1.00', 0, 999, 0, '', 'Add Egg', '加蛋', 'MC3', 1.00,
		'jiadan', 'jd', 'C3', 'Kitchen', 'K', '', 0, '', '', 0, '', '', 0, 0, NOW());

-- more dishes: sold out (qty 0), a "gp:" code that pages to page 2 of its group, a set whose option
-- (selectv 2) is picked from a list (selectv 3), an add-on ("/" name) and a 10% discount (disctype)
INSERT INTO table_menux (menutype, groupx, page, boxid, desen, desch, selfcode, location, tax, qty, dishes,
		boxeng, boxchn, menuguid, price, pinyin, jianpin, code, deptname, deptcode, measure, typex, disctype,
		selectv, ModifyTime) VALUES
	('A', 1, 0, 3, 'PEKING DUCK', '北京烤鸭', '24', 'A', 1, 0, 0, 'Peking Duck', '北京烤鸭', 'M24', 38.00,
		'beijingkaoya', 'bjky', '24', 'Kitchen', 'K', 'plate', 0, '', 0, NOW()),
	('A', 1, 0, 4, 'NOODLE COMBO', '面条套餐', '25', 'A', 1, 999, 0, 'Noodle Combo,,,gp:2', '面条套餐', 'M25', 14.00,
		'miantiaotaocan', 'mttc', '25', 'Kitchen', 'K', 'set', 0, '', 0, NOW()),
	('A', 1, 1, 0, 'SIDE SALAD', '沙拉', '26', 'A', 1, 999, 0, 'Side Salad', '沙拉', 'M26', 3.00,
		'shala', 'sl', '26', 'Kitchen', 'K', 'plate', 0, '', 0, NOW()),
	('A', 2, 0, 1, 'DINNER SET', '晚市套餐', 'S2', 'A', 1, 999, 0, 'Dinner Set,,,set din', '晚市套餐', 'MS2', 25.00,
		'wanshitaocan', 'wstc', 'S2', 'Kitchen', 'K', 'set', 0, '', 3, NOW()),
	('H', 0, 0, 3, 'SET BEEF', '套餐牛肉', 'S2,1', 'A', 1, 999, 0, '--> Braised beef', '--> 红烧牛肉', 'MS2-1', 0,
		'taocanniurou', 'tcnr', 'S2,1', 'Kitchen', 'K', 'plate', 0, '', 2, NOW()),
	('H', 0, 0, 4, 'SET FISH', '套餐鱼', 'S2,2', 'A', 1, 999, 0, '--> Steamed fish', '--> 清蒸鱼', 'MS2-2', 0,
		'taocanyu', 'tcy', 'S2,2', 'Kitchen', 'K', 'plate', 0, '', 2, NOW()),
	('B', 0, 0, 3, '/LEMON', '/柠檬', '34', 'B', 1, 999, 0, '/Lemon', '/柠檬', 'M34', 0.50,
		'ningmeng', 'nm', '34', 'Bar', 'B', 'slice', 0, '', 0, NOW()),
	('B', 0, 0, 4, 'HOUSE WINE', '红酒', '35', 'B', 1, 999, 0, 'House Wine', '红酒', 'M35', 6.00,
		'hongjiu', 'hj', '35', 'Bar', 'B', 'glass', 0, '10%', 0, NOW());

INSERT INTO table_streetlist (street, city, state, zipcode, lat, lon) VALUES
	('Harbour Street', 'Springfield', 'IL', '62701', '39.7990', '-89.6440'),
	('Market Lane', 'Springfield', 'IL', '62702', '39.8010', '-89.6500');

INSERT INTO table_customer (guid, createtime, modifytime, idnumber, shipname, shipto, phone, driver1,
		addr_stname, deliveryfee, marktxt, lasttime) VALUES
	(UUID(), '2024-01-05 18:00:00', '2024-01-05 18:00:00', 'C0001', 'Carol White', '7 Market Lane', '5550142',
		'5550142', 'Market Lane', 3.00, 'Ring twice', '2024-01-05 18:00:00'),
	(UUID(), '2024-01-06 19:00:00', '2024-01-06 19:00:00', 'C0002', 'Tom Green', '12 Harbour Street', '5550177',
		'5550177', 'Harbour Street', 2.50, '', '2024-01-06 19:00:00');
