/*
 * Holds the point-of-sale client's settings as public static fields and moves them to and from the
 * app's default SharedPreferences. loadSettings is the main entry point: it reads the stored keys
 * into the fields, builds shopInfo and snapshots the server address. It then normalizes a few
 * values (action times, drawer id, language against charset) and calls saveAllSettings so the
 * normalized values are written back. Each of the other save methods opens an editor, writes one
 * or a few keys and commits synchronously; some also update the matching field. isSettingsStale
 * and isServerOrTimeChanged compare the snapshot taken at load with the current address and
 * timestamps, so loadSettings must run before them.
 */
package cn.braretra.client.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.preference.PreferenceManager;
import android.text.format.DateUtils;

import cn.braretra.client.model.Account;
import cn.braretra.client.model.Information;
import cn.braretra.client.waitab610.R;
import cn.braretra.util.Log2;
import cn.braretra.util.StringUtil;
import cn.braretra.util.VersionInfo;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 应用程序配置管理类，读写SharedPreferences中的各项设置。
 */
public final class AppSettings {
	/**
	 * Menu modification time from the last sync, loaded by loadSettings and updated by
	 * saveLastMenuxModifyTime. It is the baseline that isServerOrTimeChanged compares against.
	 */
	public static long lastMenuxModifyTime = 0;
	public static long lastCatxModifyTime = 0;
	/**
	 * Loaded by loadSettings; the deprecated setter changes only this field and writes nothing to
	 * preferences.
	 */
	public static long lastTableUpdateTime = 0;
	
	/**
	 * Server address as read by loadSettings. saveServerAddress does not touch it, so comparing it
	 * with serverAddress shows whether the address changed since the last load.
	 */
	private static ServiceKey lastServerAddress = null; 
	/**
	 * Current server address. It starts as the same instance as lastServerAddress and is replaced
	 * with a new ServiceKey by saveServerAddress.
	 */
	public static ServiceKey serverAddress = null; 
	
	/**
	 * Built from stored keys by loadSettings and replaced as a whole by saveShopInfo.
	 * isSettingsStale logs it, so it must be set before that call.
	 */
	public static Information shopInfo;
	
	public static int reservedIntJ;
	public static String reservedTextF = "";
	public static String reservedTextG = "";
	public static String reservedTextH = "";
	public static String reservedTextI = "";
	public static int reservedIntK;
	public static long reservedLongG;
	
	public static boolean switchStationFlag = true;
	public static long infoSyncTime; //取得shopinfo值的时间
	public static String appLanguages = "";
	public static String menuLanguages = "1";
	public static int lastUseOrderId = 1000;
	public static boolean casioChangePanelCanOk = false;
	public static String openDrawerPayList = "";
	public static String customerDisplayLang = "";
	public static String receiptPrinterLang = "";
	public static boolean autoConnectServer = false;
	/**
	 * Read from db_charset. loadSettings uses it to force the app language to the matching Chinese
	 * variant: BIG5 gives zh_rTW and GB2312 gives zh_rCN.
	 */
	public static String dbCharset = "GBK";
	public static boolean openTableShowDlg = false;
	public static boolean testHereSingle = false;
	public static boolean showNontaxBtn = true;
	public static boolean showLanguageBtn = true;
	public static String posId = "";
	public static String drawerId = "";
	public static boolean rightSingle = false; 
	
	public static boolean showPaymentBtn = false;
	public static boolean showReportBtn = true;
	
	public static long installCount = 0;
	
	public static boolean openWifiConnection = false;
	public static boolean printBarcode = false;
	public static boolean localPrintFire = true;
	public static boolean customerNums = false;
	public static boolean langs = true;
	public static String floorNumber = "1";
	public static String menuPicIp = "";
	public static boolean inputPriceCh = false;
	public static boolean notShowTable = false;
	/**
	 * Kept as text. After loadSettings it always holds digits, because blank or non-digit values
	 * become "3" and "0" becomes "1000".
	 */
	public static String backStationActionTime = "0";
	public static boolean showNumbersBtn = true;
	public static String qtyShow = "500";

	public static int amountAutoRound = 0;
	public static boolean giveBillAfterFired = true;
	public static boolean moneyDisc = true;
	public static boolean perCentDisc = true;
	
	public static boolean printPriceEqualZero = false;
	public static boolean kvdFast = false;
	public static boolean itemAutomaticStack = false;
	public static boolean manualWifiConnection = false;
	public static String wifiSsid = "";
	public static String wifiPassword = "";
	public static String wifiEncryption = "";
	
	public static boolean kvdShow = false;
	public static String kvdTextSize = "22";
	public static String kvdTextL = "";
	public static String kvdTextM = "";
	public static String kvdTextR = "";
	public static boolean kvdCheckboxCoordination = false;
	public static String kvdLocation = "";
	public static boolean kvdCancelKvdMode = true;
	public static boolean kvdExpediterMode = false;
	public static boolean kvdUpsideDown = false;
	public static boolean kvdDefaultLang = true;
	public static boolean kvdLangsTwo = false;
	public static boolean kvdLangsOptional = false;
	public static String kvdRefreshTime = "10";
	public static boolean kvdUseSoundEffect = true;
	
	public static boolean guestSelfHelpModel = true;
	public static boolean togoChargeNotDialog = false;	
	public static boolean quickWay = true;	
	public static int screenSizeDetection = 1;
	public static boolean screenSizeDetectionV = true;
	public static boolean openTakeOutModel = false; //是否开启外卖模式 
	public static boolean switchOrderlistItemActionView = true;
	public static String kvdVoice = "man";
	//版本号为15时使用较大的字体
	public static String orderListFontSize = StringUtil.pickString(VersionInfo.getVersionCode() == 15, "22", "16");
	public static String modify3Position = "";
	public static boolean clickItemToModify = true;
	public static String catxRowBtnColor = "0";
	public static String catxRow2BtnColor = "0";
	public static String catxRow3BtnColor = "0";
	public static boolean selectPrintPay = false;
	/**
	 * Normalized by loadSettings in the same way as backStationActionTime.
	 */
	public static String paceTimeOfOrderAction = "3";
	
	public static boolean replaceOrderAction = false;
	public static boolean udpGuestDisplay = false;
	public static String udpGuestDisplayIp = "192.168.1.221";
	public static String kvdTimeout ="5";
	public static String kvdMode = "standard";
	public static boolean openOutOfStock = false;
	public static String guestMenuNameSize = "";
	public static String guestTabNo = "";
	public static String deliveryFee = "";
	
	public static boolean showAsk = true;
	public static boolean fireModeBtn = false;
	
	public static String reservedTextW = "";
	public static String reservedTextX = "";
	public static String reservedTextY = "";
	public static String reservedTextZ = "";
	/**
	 * loadSettings passes this field as the fallback for menux_db_version, so its initial value
	 * applies only while that key is absent.
	 */
	public static int menuxDbVersion = 29;
	public static boolean reservedFlagBc = true;
	/**
	 * Overwritten as a side effect of every isDemoServer(ip, port) call.
	 */
	public static boolean isDemoServer = false;
	public static long reservedLongBe = 0;
	public static String reservedTextBf = "";
	public static String reservedTextS;
	public static String reservedTextT;
	public static String reservedTextU;
	public static String reservedTextV;
	public static boolean reservedFlagBj = false;
	/**
	 * waitForWifi polls this and stops early only once it equals "ok" or "error".
	 */
	public static String wifiStatus = "";
	/**
	 * Set to true at the start of each waitForWifi call.
	 */
	public static boolean wifiCheckPending = true;
	
	/** 试用版本：未注册时每单最多5行 */
	public static boolean trialVersion = true;
	/** 是否已注册，与 reservedFlagBc(needReg) 相反，由主界面设置 */
	public static boolean registered = false;
	/** 注册信息，由 RegTask 填写，DbService.registerLicense 读取 */
	public static String registerCode = "";
	public static String registerDataService = "";
	public static String registerCompany = "";
	public static String registerPosNames = "";
	public static String registerContact = "";
	/** 选择的打印机 */
	public static String selectedPrinter = "";
	public static int stationFlag = 0;
	public static boolean autoPrintEnabled = false;
	public static String terminalName = "";
	public static boolean sequenceEnabled = false;
	/** 为空时使用 posId */
	public static String shopId;
	/** 最近一次取营业日期时的服务器时间与本机时间 */
	public static String serverTimeText = "";
	public static long serverTimeMillis = 0;
	public static long localSyncMillis = 0;
	
	/** 开启wifi连接时，最多等待120秒直到wifiStatus为ok或error */
	public static String waitForWifi() {
		// Set before the check, whether or not the wifi connection option is on.
		wifiCheckPending = true;
		if(openWifiConnection) {
			// Makes up to 120 polls one second apart, so the calling thread can block for about
			// two minutes. The result is the empty string whether the status arrives or the loop
			// runs out.
			for(int i=0; i<120; i++) {
				Log2.info("CheckWifi", " wifiStatus=" + wifiStatus + "   i=" + i );
				if(wifiStatus.equals("ok") || wifiStatus.equals("error")) {
					return "";
				}
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					// An interrupt is printed and polling carries on with the next round.
					e.printStackTrace();
				}
			}
		}
		return "";
	}
	
	public static String getSavedInfo(Context context, String key) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		// Reads a value stored by saveInfo. The key is lowercased and prefixed, so "EndMode" is
		// looked up as "info_endmode"; a missing key yields the empty string.
		return prefs.getString("info_" + key.toLowerCase(), "");
	}



	/** 对Demo服务器，从资源列表中按端口查找对应的名称 */
	public static String getServerPortLabel(Context context, String ip, String port, boolean onlyName) {
		
		// Returns "" unless the ip is one of the two demo addresses and an entry in that ip's
		// resource array contains the port. The caller's port string is not changed, because only
		// the local copy is trimmed.
		Log2.info("tag", "ip:" + ip + ":" + port);
		
		String [] items = null;
		
		if(isDemoServer(ip, port)) {
			Log2.info("tag", "is demo server");
			// A four-character port is cut to its last three characters before matching, so "1227"
			// is searched for as "227".
			if(port.length() == 4) {
				port = port.substring(1, 4);
			}	
			if("203.0.113.10".equals(ip)) {
				items = context.getResources().getStringArray(R.array.entries_us_server_port);
			} else if("203.0.113.20".equals(ip)) {
				items = context.getResources().getStringArray(R.array.entries_china_server_port);
			}				
			if(items == null || items.length < 1) return "";
			for(String item : items) {
				Log2.info("tag", "entry:" + item);
				// Matching is a substring test, so the first entry that has the port digits
				// anywhere in its text wins.
				if(item.contains(port)) {
					if(onlyName) {
						// With onlyName, the name is the text between the first comma and the
						// first "(". The first space stands in when there is no comma or the comma
						// is at index 0. For an entry "227, Downtown (main)" this gives
						// "Downtown". If either mark is missing, the whole trimmed entry is
						// returned.
						int colonIndex = item.indexOf(',');
						if(colonIndex < 1) colonIndex = item.indexOf(' ');
						int brackIndex = item.indexOf('(');
						if(colonIndex > 0 && brackIndex > 0) {
							return item.substring(colonIndex+1, brackIndex).trim();
						} else {
							return item.trim();
						}
					} else {
						//截到“(”
						String target = "".trim();
						// Without onlyName, the text before "(" is trimmed and wrapped in
						// brackets, so the same entry gives "(227, Downtown)".
						target += "(" + item.substring(0, item.indexOf('(')).trim() + ")";
						return target;
					}
				}
			}
			return "";
		}
		return "";
	}
	   
    @Deprecated
    public static void setLastTableUpdateTime(long value) {
        lastTableUpdateTime = value;
    }
    
    public static void loadSettings(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        // Cleared at the start of every load.
        settingsLoaded = false;
        autoConnectServer = sp.getBoolean("auto_connect_server", false);
        installCount = sp.getLong("install_count", 0);
		lastMenuxModifyTime = sp.getLong("last_menux_modify_time", 0);
		lastCatxModifyTime = sp.getLong("last_catx_modify_time", 0);
		lastTableUpdateTime = sp.getLong("last_table_update_time", 0);
		// Today's local date in yyyyMMdd form is the business-date default used when jobfrom has
		// never been stored.
		String localDate = new SimpleDateFormat("yyyyMMdd").format(new Date());
		shopInfo = new Information();
		shopInfo.setJobFrom(sp.getString("jobfrom", localDate));
		shopInfo.setCompany(sp.getString("company", ""));
		shopInfo.setTaxRate(sp.getString("taxrate", "0"));
		shopInfo.setAddress(sp.getString("address", ""));
		shopInfo.setPhone(sp.getString("phone", ""));
		// shopInfo carries the flag as the text "1" or "0", which is the form saveShopInfo checks
		// when it writes the flag back.
		if(autoConnectServer) {
			shopInfo.setAutoConnectServer("1");
		} else { 
			shopInfo.setAutoConnectServer("0");
		}
		// The default of 100 ms after the epoch never falls on today, so isSettingsStale treats a
		// device that has never stored a sync time as stale.
		infoSyncTime = sp.getLong("info_sync_time", 100);
		menuxDbVersion = sp.getInt("menux_db_version", menuxDbVersion);
		//保存当前之前的ip
		lastServerAddress = new ServiceKey(sp.getString("ip", "127.0.0.1"), sp.getString("port", "1227"), sp.getString("local", ""));
		// Both fields share one instance until saveServerAddress replaces serverAddress, so a
		// fresh load reports no address change.
		serverAddress = lastServerAddress;
		Log2.warn("DiSettings", "last MenuxModifyTime:" + lastMenuxModifyTime + ",catxModifyTime:" + lastCatxModifyTime);
		appLanguages = sp.getString("pref_app_languages", "");
		menuLanguages = sp.getString("pref_menu_languages", "1");
		lastUseOrderId = sp.getInt("last_useorderid", 1000);
		casioChangePanelCanOk = sp.getBoolean("casio_changepanel_canok", false);
		openDrawerPayList = sp.getString("opendrawer_paylist", "");
		showPaymentBtn = sp.getBoolean("show_payment_btn", false);
		showReportBtn = sp.getBoolean("show_report_btn", true);
		customerDisplayLang = sp.getString("customer_display_uselang", "");
		receiptPrinterLang = sp.getString("receipt_printer_uselang", "");
		openTableShowDlg = sp.getBoolean("opentable_showdlg", false);
		testHereSingle =  sp.getBoolean("test_here_singal", false);
		showNontaxBtn = sp.getBoolean("show_nontax_btn", true);
		showLanguageBtn = sp.getBoolean("show_language_btn", true);
		rightSingle =  sp.getBoolean("right_single", false);
		posId = sp.getString("set_pos_id", "1");
		showNumbersBtn = sp.getBoolean("set_show_numbers_btn", true);
		qtyShow =  sp.getString("set_qty_show", "500");
		giveBillAfterFired = sp.getBoolean("set_give_bill_after_fired", true);
		moneyDisc = sp.getBoolean("set_money_disc", true);
		perCentDisc = sp.getBoolean("set_per_cent_disc", true);
		printPriceEqualZero = sp.getBoolean("set_print_price_equal_zero", false);
		kvdFast = sp.getBoolean("set_kvd_fast", false);
		itemAutomaticStack = sp.getBoolean("set_item_automatic_stack", false);
		kvdShow = sp.getBoolean("set_kvd_show", false);
		kvdTextSize = sp.getString("set_kvd_text_size", "22");
		kvdTextL = sp.getString("set_kvd_text_l", "");
		kvdTextM = sp.getString("set_kvd_text_m", "");
		kvdTextR = sp.getString("set_kvd_text_r", "");
		kvdCheckboxCoordination = sp.getBoolean("set_kvd_checkbox_coordination", false);
		kvdLocation = sp.getString("set_kvd_location", "");
		kvdCancelKvdMode = sp.getBoolean("set_kvd_cancel_kvd_mode", true);
		kvdExpediterMode = sp.getBoolean("set_kvd_expediter_mode", false);
		kvdUpsideDown = sp.getBoolean("set_kvd_upside_down", false);
		kvdDefaultLang = sp.getBoolean("set_kvd_default_lang", true);
		kvdLangsTwo = sp.getBoolean("set_kvd_langs_two", false);
		kvdUseSoundEffect =  sp.getBoolean("set_kvd_use_sound_effect", true);
		kvdRefreshTime = sp.getString("set_kvd_refresh_time", "10");
		guestSelfHelpModel =  sp.getBoolean("set_guest_self_help_model", true);
		screenSizeDetection = sp.getInt("set_screen_size_detection", 1);
		screenSizeDetectionV = sp.getBoolean("set_screen_size_detection_v", true);
		togoChargeNotDialog = sp.getBoolean("set_togo_charge_not_dialog", false);
		quickWay = sp.getBoolean("set_quick_way", true);
		manualWifiConnection = sp.getBoolean("WIFI_ON", false);
		kvdLangsOptional = sp.getBoolean("set_kvd_langs_optional", false);
		wifiSsid = sp.getString("WIFI_SSID", "");
		wifiPassword = sp.getString("WIFI_PASSWORD", "");
		wifiEncryption = sp.getString("WIFI_ENCRYPTION", "");
		openTakeOutModel =  sp.getBoolean("set_open_take_out_model", false);
		// When the key is missing, the default follows the version code in the same way as the
		// field initializer: "22" for version 15, otherwise "16".
		orderListFontSize = sp.getString("set_order_list_font_size", StringUtil.pickString(VersionInfo.getVersionCode() == 15, "22", "16"));
		catxRowBtnColor = sp.getString("set_catx_row_btn_color", "0");
		catxRow2BtnColor = sp.getString("set_catx_row2_btn_color", "0");
		catxRow3BtnColor = sp.getString("set_catx_row3_btn_color", "0");
		selectPrintPay =  sp.getBoolean("set_select_print_pay", false);
		kvdTimeout = sp.getString("set_kvd_timeout", "5");
		replaceOrderAction = sp.getBoolean("set_replace_order_action", false);
		udpGuestDisplay = sp.getBoolean("set_udp_guest_display", false);
		udpGuestDisplayIp = sp.getString("set_udp_guest_display_ip", "192.168.1.221");
		switchOrderlistItemActionView = sp.getBoolean("set_switch_orderlist_item_action_view", true);
		// The current field value is the fallback here and on the next line, so when the key is
		// absent the initializer value, or the value from an earlier load, is kept.
		kvdVoice = sp.getString("set_kvd_voice", kvdVoice);
		switchStationFlag = sp.getBoolean("switch_station_falg", switchStationFlag);
		
		// Normalized to digits. For example, a stored "abc" or "" becomes "3", "0" becomes "1000"
		// and "5" stays "5". This key's default is "3", while the field starts at "0".
		backStationActionTime = sp.getString("set_back_stationaction_time", "3");
		if(StringUtil.isBlank(backStationActionTime)) backStationActionTime = "3";
		else {
			if(!StringUtil.isDigits(backStationActionTime)) {
				backStationActionTime = "3";
			} else if(backStationActionTime.equals("0")) {
				backStationActionTime = "1000";
			}
		}
		
		// Same normalization as backStationActionTime: blank or non-digit text becomes "3" and "0"
		// becomes "1000".
		paceTimeOfOrderAction = sp.getString("set_pace_time_of_order_action", "3");
		if(StringUtil.isBlank(paceTimeOfOrderAction)) paceTimeOfOrderAction = "3";
		else {
			if(!StringUtil.isDigits(paceTimeOfOrderAction)) {
				paceTimeOfOrderAction = "3";
			} else if(paceTimeOfOrderAction.equals("0")) {
				paceTimeOfOrderAction = "1000";
			}
		}
		kvdMode = sp.getString("set_kvd_mode", "standard");
		openOutOfStock = sp.getBoolean("set_open_out_of_stock", false);
		guestMenuNameSize =  sp.getString("set_guest_menu_name_size", "");
		guestTabNo =  sp.getString("set_guest_tabno", "");
		deliveryFee =  sp.getString("set_delivery_fee", "");
		floorNumber =  sp.getString("set_floor_number", "1");
		drawerId = sp.getString("set_drawer_id", "");
		openWifiConnection = sp.getBoolean("open_wifi_connection", false);
		customerNums = sp.getBoolean("set_customernums", false);
		langs = sp.getBoolean("set_langs", true);
		printBarcode = sp.getBoolean("set_print_barcode", false);
		localPrintFire = sp.getBoolean("set_local_print_fire", true);
		showAsk = sp.getBoolean("set_show_ask", true);
		fireModeBtn = sp.getBoolean("fire_mode_btn", false);
		// The getString default covers only a missing key; this line also turns a stored blank id
		// into "1".
		posId = StringUtil.defaultIfBlank(posId, "1");
		
		menuPicIp = sp.getString("set_menupic_ip", "");
		inputPriceCh = sp.getBoolean("set_input_price_ch", false);
		notShowTable =  sp.getBoolean("set_notshow_table", false);
		clickItemToModify =  sp.getBoolean("set_click_item_to_modify", true);
		// The default mixes fixed text with the localized on_side string, so it depends on the
		// device language at the first load that writes it.
		modify3Position = sp.getString("set_modify_3_position", " - ,On Side," + context.getString(R.string.on_side) + ",1");
		
		//drawerId依赖EndMode设置
		if(StringUtil.isBlank(drawerId)) {
            // With no stored drawer id, EndMode "shift" gives "01" and "drawer" gives "A"; any
            // other mode leaves the id blank. A stored id that StringUtil.parseIntOrZero turns
            // into 0 is replaced by "01" only in shift mode.
            if("shift".equalsIgnoreCase(getSavedInfo(context, "EndMode"))) {
            	drawerId = "01";
            } else if("drawer".equalsIgnoreCase(getSavedInfo(context, "EndMode"))) {
                drawerId = "A";
            }
        } else if(StringUtil.parseIntOrZero(drawerId) == 0) {
            if("shift".equalsIgnoreCase(getSavedInfo(context, "EndMode"))) {
                drawerId = "01";
            }
        }
		
		//两个字段的处理(db_charset && pref_app_languages) 
		dbCharset = sp.getString("db_charset", "GBK");
		// Keeps the app language consistent with the charset. BIG5 with zh_rCN switches to zh_rTW,
		// GB2312 with zh_rTW switches to zh_rCN, and PosManager is told of the change; all other
		// combinations are left as stored.
		if(dbCharset.equalsIgnoreCase("BIG5") && appLanguages.equalsIgnoreCase("zh_rCN")) {
			appLanguages = "zh_rTW";
			PosManager.setAppLanguage(appLanguages);
		}
        else if(dbCharset.equalsIgnoreCase("GB2312") && appLanguages.equalsIgnoreCase("zh_rTW")) {
        	appLanguages = "zh_rCN";
        	PosManager.setAppLanguage(appLanguages);
		}
        // Read from the info_ namespace, so it is set through saveInfo with the key
        // "amountautoround"; the parsed text becomes the rounding setting.
        amountAutoRound = StringUtil.parseIntOrZero(getSavedInfo(context, "amountautoround"));
        // Writing everything back persists the normalized values, so the next load already finds
        // "1000", the corrected language and the derived drawer id stored.
        saveAllSettings(context);
    }
    
    public static void saveLastMenuxModifyTime(Context context, long newModifyTime) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        Editor editor = sp.edit();
        // The commit happens before the field changes, so the stored and in-memory values agree
        // once this method returns.
        editor.putLong("last_menux_modify_time", newModifyTime);
        editor.commit();
        lastMenuxModifyTime = newModifyTime;
    }
    
    public static void saveShopInfo(Context context, Information infoObj) {
        shopInfo = infoObj;
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        Editor editor = sp.edit();
        editor.putString("company", infoObj.getCompany());
        editor.putString("jobfrom", infoObj.getJobFrom());
        editor.putString("taxrate", infoObj.getTaxRate());
        editor.putString("address", infoObj.getAddress());
        editor.putString("phone", infoObj.getPhone());
        editor.putString("message", infoObj.getMessage());
        // auto_connect_server becomes true when the info says "1" or when guest self-help mode is
        // on, and false otherwise. For example, info "0" with guestSelfHelpModel true still stores
        // true. The field always follows the stored value.
        if(infoObj.getAutoConnectServer().equals("1")) {
        	editor.putBoolean("auto_connect_server", true);
        	autoConnectServer = true;
        } else if(guestSelfHelpModel) {
        	editor.putBoolean("auto_connect_server", true);
        	autoConnectServer = true;
        } else {
        	editor.putBoolean("auto_connect_server", false);
        	autoConnectServer = false;
        }
        // posId, drawerId and floorNumber are reread from preferences, not taken from infoObj. A
        // blank or missing pos id ends as "1".
        posId = sp.getString("set_pos_id", "");
        drawerId = sp.getString("set_drawer_id", "");
        floorNumber = sp.getString("set_floor_number", "1");
        posId = StringUtil.defaultIfBlank(posId, "1");
        // Here a blank drawer id becomes "01" in shift mode and "A" for every other EndMode,
        // including none. A non-blank id that parses to 0 becomes "01" only in shift mode. These
        // results stay in memory, because this editor writes no drawer key.
        if(StringUtil.isBlank(drawerId)) {
            if("shift".equalsIgnoreCase(AppSettings.getSavedInfo(context, "EndMode")))
                drawerId = "01";
            else
                drawerId = "A";
        } else if(StringUtil.parseIntOrZero(drawerId) == 0)
            if("shift".equalsIgnoreCase(AppSettings.getSavedInfo(context, "EndMode")))
                drawerId = "01";
        // One commit covers the shop text fields, message and auto_connect_server.
        editor.commit();
    }

    public static void saveUserInfo(Context context, Account info) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        Editor editor = sp.edit();
        // A null account stores empty and zero values. loadUserInfo then sees a blank userid and
        // returns null, so saving null acts as a logout.
        if(info == null) {
            editor.putString("userid", "");
            editor.putString("username", "");
            editor.putString("password", "");
            editor.putInt("limitright", 0);
            editor.putBoolean("usingflag", false);
            editor.putLong("loginTime", 0L);
        } else {
            // Each Account field has its own key: name to userid, description to username, code to
            // password, status to limitright, enabled to usingflag and createdAt to loginTime.
            // loadUserInfo reads the same mapping back.
            editor.putString("userid", info.name);
            editor.putString("username", info.description);
            editor.putString("password", info.code);
            editor.putInt("limitright", info.status);
            editor.putBoolean("usingflag", info.enabled);
            editor.putLong("loginTime", info.createdAt);
        }
        editor.commit();
    }
    
  //=============================  保存各种数据到SharedPreferences =====================================
    public static void saveIntAsLong(Context context, String key, int value) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        Editor editor = sp.edit();
        // The int is widened and stored as a long, so it must be read back with getLong, for
        // example through getLongPref; SharedPreferences.getInt on that key throws
        // ClassCastException.
        editor.putLong(key, value);
        editor.commit();
    }
    
    public static void saveBooleanValue(Context context, String key, Boolean value) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        Editor editor = sp.edit();
        // The Boolean is unboxed when passed to putBoolean, so a null value throws
        // NullPointerException before anything is committed.
        editor.putBoolean(key, value);
        editor.commit();
    }

    public static void saveLongValue(Context context, String key, Long value) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        Editor editor = sp.edit();
        // The same unboxing applies: a null Long throws before the commit.
        editor.putLong(key, value);
        editor.commit();
    }
    
    public static void saveInfo(Context context, String key, String s) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        Editor editor = sp.edit();
        // Uses the same "info_" plus lowercased-key scheme as getSavedInfo, so "EndMode" and
        // "endmode" refer to one entry.
        editor.putString("info_" + key.toLowerCase(), s);
        editor.commit();
    }

    public static void saveServerAddress(Context context, String name, String port, String tokenCode) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        Editor editor = sp.edit();
        editor.putString("ip", name);
        editor.putString("port", port);
        editor.putString("local", tokenCode);
        editor.commit();
        // Only serverAddress changes; lastServerAddress keeps the loaded value. isSettingsStale
        // and isServerOrTimeChanged therefore report a change until the next loadSettings.
        serverAddress = new ServiceKey(name, port, tokenCode);
    }
    
    public static boolean isDemoServer(String ip, String port) {
       // Only the ip decides, compared case-insensitively with the two demo addresses; the port is
       // ignored. A blank ip counts as not a demo server.
       if(StringUtil.isBlank(ip)) {
    	   isDemoServer = false;
       } else if(ip.equalsIgnoreCase("203.0.113.10") 
    		   || ip.equalsIgnoreCase("203.0.113.20")) {
    	   isDemoServer = true;
       } else {
    	   isDemoServer = false;
       }
	   return isDemoServer;
    }
  //=============================  保存各种数据到SharedPreferences END =====================================
    
    
    //=============================  从SharedPreferences读取各种数据并返回 =====================================
    /**
     * @param context
     * @return 不为空说明之前有保存用户信息*/
    public static Account loadUserInfo(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        String uId = sp.getString("userid", null);
        // A missing key yields null and a cleared one yields ""; the blank check rejects both.
        if(StringUtil.isBlank(uId)) return null;
        Account userinfo = new Account();
        userinfo.name = uId;
        userinfo.description = sp.getString("username", "");
        userinfo.code = sp.getString("password", "");
        userinfo.status = sp.getInt("limitright", 0);
        userinfo.enabled = sp.getBoolean("usingflag", false);
        userinfo.createdAt = sp.getLong("loginTime", 0L);
        return userinfo;
    }

    public static ServiceKey loadServerAddress(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        // Unlike loadSettings, this uses null as the ip default and leaves the static address
        // fields untouched.
        return new ServiceKey(sp.getString("ip", null), sp.getString("port", "1227"), sp.getString("local", ""));
    }
	
	public static  String getStringPref(Context context, String key) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		return sp.getString(key, "");
	}
	
	public static  void saveStringPref(Context context, String key, String value) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		Editor editor = sp.edit();
		editor.putString(key, value);
		editor.commit();
	}
    
	/** 服务器地址改变或今天还未同步过时返回true */
	public static boolean isSettingsStale() {
		Log2.info("DiSettings", shopInfo.toString());
        // Stale when the address changed since the load or when infoSyncTime, by
        // DateUtils.isToday, is not on today's date. For example, a sync time from yesterday
        // returns true even with the same address. loadSettings must run first, since shopInfo and
        // lastServerAddress are dereferenced.
        boolean isStale = (!lastServerAddress.equals(serverAddress)) || !DateUtils.isToday(infoSyncTime);
		return isStale;
	}
	
	/** 服务器地址改变或菜单修改时间比上次新时返回true */
	public static boolean isServerOrTimeChanged(long newTime) {
		Log2.info("DiSettings", "newtime:" + newTime + ",previousTime:" + AppSettings.lastMenuxModifyTime + ",previousIp" + lastServerAddress.name +",nowIp:" + serverAddress.name);
		// True on an address change or when newTime is strictly greater than the stored time. With
		// a stored 500, a newTime of 500 returns false and 600 returns true.
		return !lastServerAddress.equals(serverAddress) || newTime > AppSettings.lastMenuxModifyTime;
		
	}
    
    public static boolean settingsLoaded = false;

	public static boolean getBooleanPref(Context ctx, String key) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(ctx);
		// Missing keys read as false.
		return sp.getBoolean(key, false);
	}
	
	public static long getLongPref(Context ctx, String key) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(ctx);
		// Missing keys read as 1000, not 0. This method pairs with saveIntAsLong and
		// saveLongValue, which store longs.
		return sp.getLong(key, 1000);
	}
	
	public static void saveAllSettings(Context context) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		Editor editor = sp.edit();
		// Writes most in-memory settings in a single commit, so a field changed in memory persists
		// only after this runs. Fields not listed here, such as the sync timestamps, shop info and
		// server address, keep whatever their own savers stored.
		editor.putBoolean("show_language_btn", showLanguageBtn);
		editor.putBoolean("show_nontax_btn", showNontaxBtn);
		editor.putString("pref_app_languages", appLanguages);
		editor.putString("pref_menu_languages", menuLanguages);
		editor.putString("set_drawer_id", drawerId);
		editor.putString("set_pos_id", posId);
		editor.putBoolean("open_wifi_connection", openWifiConnection);
		editor.putBoolean("set_print_barcode", printBarcode);
		editor.putBoolean("set_local_print_fire", localPrintFire);
		editor.putBoolean("set_customernums", customerNums);
		editor.putBoolean("set_langs", langs);
		editor.putString("set_floor_number", floorNumber);
		editor.putString("set_menupic_ip", menuPicIp);
		editor.putBoolean("set_input_price_ch", inputPriceCh);
		editor.putBoolean("set_notshow_table", notShowTable);
		editor.putString("set_back_stationaction_time", backStationActionTime);
		editor.putBoolean("set_show_numbers_btn", showNumbersBtn);
		editor.putString("set_qty_show", qtyShow);
		editor.putBoolean("set_give_bill_after_fired", giveBillAfterFired);
		editor.putBoolean("set_money_disc", moneyDisc);
		editor.putBoolean("set_per_cent_disc", perCentDisc);
		editor.putBoolean("set_print_price_equal_zero", printPriceEqualZero);
		editor.putBoolean("set_kvd_fast", kvdFast);
		editor.putBoolean("set_item_automatic_stack", itemAutomaticStack);
		editor.putBoolean("manual_settings_wifi_connection", manualWifiConnection);
		editor.putBoolean("set_kvd_show", kvdShow);
		editor.putString("set_kvd_text_size", kvdTextSize);
		editor.putString("set_kvd_text_l", kvdTextL);
		editor.putString("set_kvd_text_m", kvdTextM);
		editor.putString("set_kvd_text_r", kvdTextR);
		editor.putBoolean("set_kvd_checkbox_coordination", kvdCheckboxCoordination);
		editor.putString("set_kvd_location", kvdLocation);
		editor.putBoolean("set_kvd_cancel_kvd_mode", kvdCancelKvdMode);
		editor.putBoolean("set_kvd_expediter_mode", kvdExpediterMode);
		editor.putBoolean("set_kvd_upside_down", kvdUpsideDown);
		editor.putBoolean("set_kvd_default_lang", kvdDefaultLang);
		editor.putBoolean("set_kvd_langs_two", kvdLangsTwo);
		editor.putBoolean("set_kvd_use_sound_effect", kvdUseSoundEffect);
		editor.putString("set_kvd_refresh_time", kvdRefreshTime);
		editor.putBoolean("set_guest_self_help_model", guestSelfHelpModel);
		editor.putInt("set_screen_size_detection", screenSizeDetection);
		editor.putBoolean("set_screen_size_detection_v", screenSizeDetectionV);
		editor.putBoolean("set_togo_charge_not_dialog", togoChargeNotDialog);
		editor.putBoolean("set_quick_way", quickWay);
		editor.putBoolean("set_kvd_langs_optional", kvdLangsOptional);
		editor.putString("set_order_list_font_size", orderListFontSize);
		editor.putString("set_catx_row_btn_color", catxRowBtnColor);
		editor.putString("set_catx_row2_btn_color", catxRow2BtnColor);
		editor.putString("set_catx_row3_btn_color", catxRow3BtnColor);
		editor.putBoolean("set_switch_orderlist_item_action_view", switchOrderlistItemActionView);
		editor.putString("set_kvd_voice", kvdVoice);
		editor.putBoolean("switch_station_falg", switchStationFlag);
		editor.putBoolean("set_open_take_out_model", openTakeOutModel);
		editor.putString("set_modify_3_position", modify3Position);
		editor.putBoolean("set_click_item_to_modify", clickItemToModify);
		editor.putString("set_pace_time_of_order_action", paceTimeOfOrderAction);
		editor.putBoolean("set_select_print_pay", selectPrintPay);
		editor.putString("set_kvd_timeout", kvdTimeout);
		editor.putBoolean("set_replace_order_action", replaceOrderAction);
		editor.putBoolean("set_udp_guest_display", udpGuestDisplay);
		editor.putString("set_udp_guest_display_ip", udpGuestDisplayIp);
		editor.putString("set_kvd_mode", kvdMode);
		editor.putBoolean("set_open_out_of_stock", openOutOfStock);
		editor.putString("set_guest_menu_name_size", guestMenuNameSize);
		editor.putString("set_guest_tabno", guestTabNo);
		editor.putString("set_delivery_fee", deliveryFee);
		editor.putBoolean("set_show_ask", showAsk);
		editor.putBoolean("fire_mode_btn", fireModeBtn);
		// "guess_self_help_mode" is the settings screen's switch: it starts from guestSelfHelpModel
		// and then keeps the waiter's choice.
		editor.putBoolean("guess_self_help_mode", sp.getBoolean("guess_self_help_mode", guestSelfHelpModel));
		editor.commit();
	}

	/** 试用期剩余天数，首次调用时记录开始时间 */
	public static int getTrialDaysLeft(Context ctx) {
		long now = System.currentTimeMillis();
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(ctx);
		long startTime = sp.getLong("app_start_time", 0);
		Log2.info("tag", "app start time:" + startTime);
		// The first call stores the start time and reports the full 90 days.
		if(startTime == 0) {
			Editor editor = sp.edit();
	        editor.putLong("app_start_time", System.currentTimeMillis());
	        editor.commit();
			return 90;
		}
		
		Log2.info("tag", "now time:" + now);
		// Whole days are counted by integer division by 86,400,000 ms: 10.5 days after the start
		// gives 10, so 80 is returned. The result goes negative once more than 90 days have
		// passed.
		int daysUsed = (int)((now - startTime) / (1000 * 60 * 60 * 24));
		return 90-daysUsed;
	}
	
	public static String saveAppLanguages(Context ctx, String s) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(ctx);
        Editor editor = sp.edit();
        editor.putString("pref_app_languages", s);
        editor.commit();
        // The field is updated after the commit and the new value is returned; unlike
        // loadSettings, this method does not call PosManager.setAppLanguage.
        appLanguages = s;
        return appLanguages;
	}
	
	
}
