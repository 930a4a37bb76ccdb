/*
 * Shows the order lines of one table or takeaway order and runs every action on them: selecting,
 * editing, deleting, adding notes, sending to the kitchen, billing, cash entry, table moves and
 * menu language. The lines live in the orders list, indexed by each Order's lineNo, while
 * selectedOrder and selectedRow name the line that single-line actions work on. Clicks arrive
 * through onClick, the dialog callbacks and onActivityResult, which open sub-screens or start
 * background tasks built with this activity. Before an upload one of changingTable,
 * pendingGiveBill, pendingBack or uploadPending is set, and continuePendingAction resumes the
 * first one found set; it, setOrders and removeEmptyOrders have no caller in this class.
 */
package cn.braretra.client.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ViewFlipper;

import cn.braretra.client.dao.OrderDao;
import cn.braretra.client.db.CustomerDatabase;
import cn.braretra.client.db.DoBusinessOpenHelper;
import cn.braretra.client.db.MenuxDatabaseHelper;
import cn.braretra.client.db.ShowDatabaseHelper;
import cn.braretra.client.dialog.CountdownDialogFragment;
import cn.braretra.client.menu.PriceCalculator;
import cn.braretra.client.model.Account;
import cn.braretra.client.model.Bill;
import cn.braretra.client.model.Customer;
import cn.braretra.client.model.Menux;
import cn.braretra.client.model.Order;
import cn.braretra.client.model.Product;
import cn.braretra.client.model.Table;
import cn.braretra.client.service.AppSettings;
import cn.braretra.client.service.DbService;
import cn.braretra.client.service.OrderChange;
import cn.braretra.client.service.PosManager;
import cn.braretra.client.waitab610.R;
import cn.braretra.exception.ServiceException;
import cn.braretra.util.Log2;
import cn.braretra.util.StringUtil;
import cn.braretra.util.ToastUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 *
 *		操作每一桌的点菜界面
 *
 */
public class StationActivity2 extends BaseFragmentActivity implements SensorEventListener,
        android.view.View.OnClickListener {

	public static final String[] statusCodes = {"A", "B", "D", "F", "G"};

	private static final int[] buttonIcons = {
			R.drawable.catx_btn_0_selector,
			R.drawable.catx_btn_1_selector,
			R.drawable.catx_btn_2_selector,
			R.drawable.catx_btn_3_selector,
			R.drawable.catx_btn_4_selector,
			R.drawable.catx_btn_5_selector,
			R.drawable.catx_btn_6_selector
	};

	/**
	 * Static, so it is shared by every instance and outlives this screen. It is read from the
	 * "tabcontrol" extra, the literal text "null" is turned into "", and it is passed as a filter
	 * to every menu search.
	 */
	public static String tableControl = "";

	/**
	 * Sent together with tabId to PrintOrdersTask, both from printCheck and after a printer has
	 * been chosen on the dine-in path. It is never assigned in this class.
	 */
	String checkNo;

	public int hasReally;

	protected View selectedRowView;

	private float density;

	private ShowDatabaseHelper statusStore;

	/**
	 * Together with floorId, the key for PosManager's cached table list and table status. Both are
	 * replaced when the table is moved or a takeaway order is switched to a table.
	 */
	String tabId;

	String floorId;

	/**
	 * Hidden (INVISIBLE) for takeaway orders and hidden (GONE) while self-help mode is on.
	 */
	private Button fireButton;

	/**
	 * Starts as "" when the extra is blank. It is compared with "GETCHECK", "PAID" and
	 * "RESERVATION", and the togo-switch path forces it to "SENT_ALL" or "GETCHECK" before firing
	 * or billing.
	 */
	String tabStatus;

	/**
	 * The batch action bar. updateManageButtons shows it only while more than one line is checked
	 * and gives the list its full height back when it hides it.
	 */
	private View ordersManageFlipper;

	private View mainActionBar;

	/**
	 * Read last by continuePendingAction; requestFire sets it and onBackPressed clears it, so a
	 * back upload finishes the screen rather than cancelling part-fire lines.
	 */
	boolean uploadPending;

	// 转台标志
	boolean changingTable;
	// 买单操作
	private boolean pendingGiveBill;

	// 返回键状态
	private boolean pendingBack;

	/**
	 * Switches many branches: the fire button is hidden, billing goes through CheckInTask, and
	 * back is allowed only with no lines or after a bill request.
	 */
	boolean takeaway;

	private LinearLayout flipper;

	/**
	 * Holds the cash keypad pages; showNext moves between them, and it is hidden when the payment
	 * button setting is off.
	 */
	private ViewFlipper payinfoFlipper;
	/**
	 * 弹出结账选项的外层View
	 */
	private View payBox;

	/**
	 * Hidden together with payBox and payinfoFlipper when AppSettings.showPaymentBtn is false.
	 */
	private View payBoxSecondary;

	/**
	 * Shows cashAmount and is visible only while cashAmount is above zero, replacing the table and
	 * guest labels.
	 */
	private TextView cashLabel;

	/**
	 * How many more dishes the last set main dish still allows; computed by applySetOnlyRule as
	 * canEat minus the lines already after it.
	 */
	private int partCount;

	/**
	 * Supplies the invoices of a table for the current job date, which decides between the PAID,
	 * GETCHECK and MORE status.
	 */
	DoBusinessOpenHelper checkDb;

	/**
	 * Its adapter is rebuilt on every refreshOrderList, so the checkbox views read from the
	 * adapter are those of the last refresh.
	 */
	ListView orderListView;

	/**
	 * Its label carries the number of lines, set in updateTotals.
	 */
	CheckBox chooseAllCheckbox;

	private Button giveBillButton;

	/**
	 * The line that single-line actions use. Row taps, checkbox taps, the action popup, chooseAll
	 * and addOrder set it, and editOrder, editSauce, decrementSelected and addSauceNote expect it
	 * to be set.
	 */
	Order selectedOrder;

	/**
	 * Used for menu searches and for the set-group page lookup in clearTogoQueue, which closes it
	 * after each lookup.
	 */
	MenuxDatabaseHelper menuDb;

	/**
	 * The CheckBox views that were ticked when fireOrders ran; each box's tag is the Order it
	 * stands for.
	 */
	private List partFireOrders;

	PopupWindow orderActionPopup;

	PopupWindow searchPopup;

	/**
	 * True when only some of the unfired lines were ticked when firing.
	 */
	boolean partialFire;

	/**
	 * Set true after a line is appended and false after a change to an existing line.
	 */
	boolean scrollToEnd;

	private LayoutInflater layoutInflater;

	PopupWindow moreActionPopup;

	/**
	 * Shows the guest count through the R.string.guests format.
	 */
	private TextView guestNumLabel;

	private TextView orderSummaryLabel;

	Menux selectedMenux;

	/**
	 * Customer store used by saveDriverRecord, which closes it after every write.
	 */
	private CustomerDatabase driverDb;

	boolean initialized = false;

	/**
	 * Set to "tt" by giveBill once a bill was asked for; a takeaway order with lines may leave the
	 * screen only when it holds that value.
	 */
	private String lastAction = "";

	/**
	 * Volatile, so a value written on one thread is seen by reads on another. It is sent to the
	 * load, bill, serve and table-fee tasks and replaced by the "currOrderId" extra when the menu
	 * screen returns.
	 */
	volatile String currentOrderId = "";

	/**
	 * Index into orders of the selected line, -1 for none. removeOrderAt resets it to -1 and
	 * addOrder points it at the last line.
	 */
	public int selectedRow = -1;

	/**
	 * Number of lines not yet sent to the kitchen, kept by recountOrders, markPartSent,
	 * markAllSent, chooseAll and the add and remove paths.
	 */
	private int unfiredCount = 0;

	/**
	 * Number of ticked lines as tracked by onOrderChecked; markPartSent, markAllSent and chooseAll
	 * reset it to zero.
	 */
	private int checkedCount = 0;

	/**
	 * Defaults to 1. New lines record it in printedCount, and getStartGuest and setOrders read it
	 * back from the lines.
	 */
	int guestCount = 1;

	/**
	 * Copied once from AppSettings when the activity is constructed, so later changes to the
	 * setting do not reach an open screen.
	 */
	protected boolean autoPrint = AppSettings.autoPrintEnabled;

	/**
	 * Can be toggled only when guessSelfHelpMode is true. While on it hides the fire and bill
	 * buttons and blocks guest count changes, table changes and back.
	 */
	private boolean selfHelpMode = false;

	List pendingOrders = new ArrayList<>();

	/**
	 * Menu number of the set main dish whose "ONLY" limit has not been reached yet, set by
	 * applySetOnlyRule.
	 */
	public String partGroup = "";

	// 桌上所有的订单
	List<Order> orders = new ArrayList<>();

	/**
	 * While true every new line gets the remark "PARTY" and print count 1; removing a line whose
	 * menu guid is "PARTY" turns it off.
	 */
	private boolean partyMode = false;

	/**
	 * While true only lines with a positive price move the set-group page queue forward in
	 * addOrder.
	 */
	private boolean togoActive = false;

	/**
	 * Guid of the fired set main dish found by applySetOnlyRule; the set choice returned with
	 * request code 33 uses it as its father guid.
	 */
	private String pendingGuid = "";

	/**
	 * Number of lines not yet printed in the kitchen, counted from isKitPrint.
	 */
	private int uncheckedCount = 0;

	private final double defaultAmount = 0.0;

	/**
	 * Cleared together with togoActive when the set-group page queue runs out.
	 */
	private boolean pendingTogo = false;

	private boolean chainMode = false;

	/**
	 * Passed to EditSauceActivity in single-line mode.
	 */
	private String boxengNum = "";

	/**
	 * "one" for a single-line delete, "some" for a batch delete of the ticked lines. In the
	 * single-line result any other value is parsed as the quantity to remove.
	 */
	private String deleteMode = "one";

	/**
	 * Set false by checkBeforeBill for takeaway orders; after that the bill button does nothing
	 * for a takeaway order.
	 */
	private boolean canBillDirect = true;

	/**
	 * 12 when the last set main dish has no "ONLY" limit, 2 when its limit is not reached, and -1
	 * after a set main dish is removed.
	 */
	private int pendingActionType = -1;

	int sequence = 0;

	/**
	 * When true, addOrder overwrites the line at selectedRow instead of appending, then clears the
	 * flag.
	 */
	boolean replacingOrder = false;

	// 套餐分组的待点页码队列
	private List togoQueue = new ArrayList<>();

	/**
	 * Computes the price of each new line in addOrder, except for lines whose remark is
	 * "discount".
	 */
	PriceCalculator printHelper = new PriceCalculator(this);

	/**
	 * Cleared before a ServeOrdersTask starts, so further serve taps start no new task while it
	 * stays false.
	 */
	boolean huacaiAvailable = true;

	/**
	 * The table closed by CloseTableTask instead of tabId while a table change is in progress.
	 */
	String lastTableId = "";

	/**
	 * Taken from the "togo_switch_here" extra of the table-change result; when true the takeaway
	 * order becomes a dine-in order on the chosen table.
	 */
	boolean togoSwitchHere = false;

	private List pendingBills = new ArrayList<>();

	/**
	 * Delivery data of the order: pay channel and member id are shown as the guest name, pay
	 * status as the address, the bill number is added to the delivery total, site code gives the
	 * order type, and print count decides the print count of new lines.
	 */
	Bill bill = new Bill();

	/**
	 * 客户给服务员的钱
	 */
	double cashAmount = 0.0;

	/**
	 * Set to "PAY" by every cash action; checkBeforeBill then skips the warning about unfired
	 * lines.
	 */
	String payMode = "";

	/**
	 * Set to "CASH" by the cash keypad actions.
	 */
	String payType = "";

	// 找零
	double changeAmount = 0.0;

	/**
	 * 总的收费
	 */
	double totalDue = 0.0;

	/**
	 * Set when the exact-amount key is used or the change dialog is confirmed.
	 */
	private boolean payForChange = false;

	int payFlag = 0;

	Customer driverRecord = new Customer();

	String extraTag = null;

	/**
	 * "DELIVERY", "TOGO", "PICKUP" or null; null and other values make the takeaway label show the
	 * generic togo text.
	 */
	String orderType = null;

	boolean getCheckFailed = false;

	/**
	 * 闲置超时，秒为单位
	 */
	int idleTimeoutSec = StringUtil.parseIntOrZero(AppSettings.backStationActionTime) * 60;

	/**
	 * Seconds without a touch; dispatchTouchEvent, onTouchEvent, onClick and onResume reset it to
	 * 0.
	 */
	int idleTicks = 0;

	/**
	 * Lines the running upload has to store; SendOrderTask compares its result against it.
	 */
	int flags;

	/**
	 * 1 while the order summary (tax mode) still has to be sent with the next upload.
	 */
	int summaryPending = 1;

	/**
	 * Set by TableFeeTask when the table fee line must follow the new guest count.
	 */
	boolean refreshing;

	/**
	 * Runs idleRunnable. onResume posts it one second later only when PriceCalculator.useDiscount
	 * is set, and onPause, onDestroy and finishAndReturn remove it.
	 */
	final Handler idleHandler = new Handler();

	Runnable idleRunnable = new OperationTimeoutRunnable(this);

	private final String languageAction = "cn.braretra.client.language";

	private void loadTableFromIntent() {
		// 从桌台传过来的参数
		Intent intent = getIntent();
		// Every extra is read before the views are set up, because initDateTime writes tabId into
		// the table label.
		tabId = intent.getStringExtra("tabid");
		floorId = intent.getStringExtra("floorId");
		takeaway = intent.getBooleanExtra("takeaway", false);
		tableControl = intent.getStringExtra("tabcontrol");
		orderType = intent.getStringExtra("ordtype");
		// The extra can carry the literal text "null"; it is treated as no table control so the
		// menu searches are not filtered by it.
		if ("null".equals(tableControl)) {
			tableControl = "";
		}
		tabStatus = StringUtil.defaultIfBlank(intent.getStringExtra("tabStatus"), "");

		// Order matters: initDateTime finds the buttons and list that bindListeners attaches
		// listeners to, so swapping the two calls would leave those fields null.
		initScreenDensity();
		initDateTime();
		bindListeners();

		// Offline dine-in tables are rebuilt from PosManager's cached list instead of being loaded
		// from the server.
		if (isOfflineMode() && !takeaway) {
			orders.clear();
			List tabList = PosManager.getTableList(floorId, tabId);
			// The guest count comes from the first line that is not checked out, or 1 when there
			// is none.
			this.guestCount = getStartGuest(tabList);
			updateGuestInfo();
			refreshOrderList();

			addOrders(tabList);

			// A table without lines opens the menu screen straight away with the same extras; its
			// result comes back as request code 77 and reloads the cached list.
			if (orders.size() < 1) {
				// 没有订单时直接进入点菜界面
				Intent nextIntent = new Intent(this, StationActivity.class);
				nextIntent.putExtra("tabid", tabId);
				nextIntent.putExtra("floorId", floorId);
				nextIntent.putExtra("takeaway", takeaway);
				nextIntent.putExtra("tabcontrol", tableControl);
				nextIntent.putExtra("tabStatus", tabStatus);
				nextIntent.putExtra("ordtype", orderType);
				nextIntent.putExtra("currOrderId", currentOrderId);
				// The current lines are cached before the menu screen opens, and the request-77
				// result reads the list back from the same cache.
				PosManager.putTableList(floorId, tabId, this.orders);
				this.startActivityForResult(nextIntent, 77);
			}
		} else {
			// Online, the lines come from LoadOrdersTask with the current order id, floor and
			// table; currentOrderId is still "" on this first load.
			showDialogWithMessage(R.string.title_wait, this.getString(R.string.msg_loading_order_data));
			new LoadOrdersTask(this).execute(new String[]{currentOrderId, floorId, tabId});
		}
	}

	private void updateTotals() {
		// Builds totalDue from two sums over the lines. realDue adds allPrice times quantity of
		// each line, less an amount taken from its edit price, and the taxed part adds allPrice
		// times quantity only for lines with print count 1. Tax rate "10", line A at 5 x 2 with
		// print count 1 and line B at 3 x 1 with print count 0, both with edit price 0: realDue
		// 13, taxed 10, totalDue 10 x 10 x 0.01 + 13 = 14.
		double realDue = 0.0;
		// The shop tax rate must be a numeric string, or Double.parseDouble throws.
		double taxRate = Double.parseDouble(AppSettings.shopInfo.getTaxRate());
		totalDue = 0.0;
		double totalQuantity = 0.0;
		double summary = 0.0;
		for (Order readyOrder : orders) {
			summary += readyOrder.getTotalPrice();
			totalQuantity += readyOrder.getQuantity();
		}
		double totalDueAfterReduction = 0.0;
		for (Order readyOrder : orders) {
			realDue = readyOrder.getAllPrice() * readyOrder.getQuantity() + realDue
					- StringUtil.parseDoubleOrZero(StringUtil.pickString(readyOrder.getAllPrice() > 0.0,
					StringUtil.defaultIfBlank(String.valueOf(readyOrder.getEditPrice()), "0"), "0"));
			totalQuantity += readyOrder.getQuantity();
			if (readyOrder.getPrintCount() == 1) {
				totalDueAfterReduction += readyOrder.getAllPrice() * readyOrder.getQuantity();
			}
		}

		// Tax over the sum of the lines' total prices; it is used only for the delivery summary
		// label.
		double afterReduction = summary * taxRate * 0.01;
		double afterTax = summary + afterReduction;

		totalDue = totalDueAfterReduction * taxRate * 0.01 + realDue + StringUtil.parseDoubleOrZero("0.00");

		// The total shown is totalDue rounded by roundValue under the amountAutoRound setting,
		// then formatted to two decimals.
		orderSummaryLabel.setText(getString(R.string.pay_TTL,
				Double.valueOf(StringUtil.parseDoubleOrZero(StringUtil.formatWithPattern("#0.00",
				StringUtil.parseDoubleOrZero(StringUtil.roundValue(String.valueOf(totalDue),
				AppSettings.amountAutoRound)))))));

		chooseAllCheckbox.setText(getString(R.string.label_select_all,
				StringUtil.formatWithPattern("#0.##", (double) orders.size())));

		// Takeaway screens replace the table label unless the setting that hides it is on.
		if (takeaway && !AppSettings.notShowTable) {
			TextView tabLabel = (TextView) this.findViewById(R.id.label_table_id);
			if (orderType != null) {
				// Delivery, togo and pickup get their translated type name; any other non-null
				// type shows the generic togo text.
				if (!orderType.equals("DELIVERY") && !orderType.equals("TOGO") && !orderType.equals("PICKUP")) {
					tabLabel.setText(getString(R.string.print_bill_togo));
				} else {
					tabLabel.setText(StringUtil.translateOrderType(getApplicationContext(), orderType));
				}
			} else {
				tabLabel.setText(getString(R.string.print_bill_togo));
			}
			if (orderType != null && orderType.equals("DELIVERY")) {
				// Delivery orders show the after-tax sum plus the bill number read through
				// parseDoubleOrZero, the pre-tax sum and the tax part, in place of the plain
				// total.
				orderSummaryLabel.setText(getString(R.string.table_order_summary,
						Double.valueOf(afterTax + StringUtil.parseDoubleOrZero(bill.getBillNo())),
						Double.valueOf(summary), Double.valueOf(afterReduction)));
			}
			this.updateGuestInfo();
		}
	}

	private void initScreenDensity() {
		// Reads the display density of the default display.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		density = dm.density;
	}

	/**
	 * 显示人数及外卖客户信息
	 */
	final void updateGuestInfo() {
		// The customer panel appears only for takeaway delivery or pickup orders and is hidden in
		// every other case.
		guestNumLabel.setText(this.getString(R.string.guests, Integer.valueOf(guestCount)));

		if (takeaway && orderType != null && (orderType.equals("DELIVERY") || orderType.equals("PICKUP"))) {
			findViewById(R.id.deliverylinearlyout).setVisibility(View.VISIBLE);
			TextView userName = (TextView) findViewById(R.id.guest_name);
			userName.setText(bill.getPayChannel() + "   " + bill.getMemberId());
			TextView addressView = (TextView) this.findViewById(R.id.guest_add);
			addressView.setText(bill.getPayStatus());
		} else {
			findViewById(R.id.deliverylinearlyout).setVisibility(View.GONE);
		}
	}

	private void fireOrders() {
		// An empty table only shows a message, and so does a table whose lines are all fired,
		// giving the fired count.
		if (orders.size() < 1) {
			ToastUtil.showTextMessage(this, this.getString(R.string.msg_no_order_now));
			return;
		}

		int unfirOrderCount = 0;
		int firedCount = 0;

		for (Order order : this.orders) {
			if (order.isFired()) {
				firedCount++;
				continue;
			}
			unfirOrderCount++;
		}
		if (unfirOrderCount < 1) {
			ToastUtil.showText(this, this.getString(R.string.msg_no_menu_need_fire, Integer.valueOf(firedCount)));
			return;
		}
		// 是不是部分点菜了
		OrderListAdapter2 listAdapter = (OrderListAdapter2) orderListView.getAdapter();
		List checkboxes = listAdapter.checkBoxes;
		partFireOrders = new ArrayList<>();
		for (CheckBox box : (List<CheckBox>) checkboxes) {
			if (box.isChecked()) {
				partFireOrders.add(box);
			}
		}
		int checkCount = partFireOrders.size();

		// No ticks, or ticks on exactly as many boxes as there are unfired lines, fire the whole
		// table. With 5 unfired lines, 0 or 5 ticks fire everything and 2 ticks fire only those
		// two.
		if (checkCount == 0 || checkCount == unfirOrderCount) {
			partialFire = false;
			// Offline firing only marks lines locally; with orientationLocked the whole list is
			// uploaded, otherwise ConfirmOrdersTask runs.
			if (isOfflineMode()) {
				markAllSent();
			} else if (this.orientationLocked) {
				fireWholeTable();
			} else {
				sendNewOrders();
			}
			return;
		}

		partialFire = true;

		if (checkCount < 1) {
			return;
		}
		// The same three ways apply to a partial fire, limited to the ticked lines.
		if (isOfflineMode()) {
			markPartSent();
		} else if (orientationLocked) {
			fireSelectedPart();
		} else {
			sendPartFire();
		}
	}

	private void fireSelectedPart() {
		requestFire();
	}

	private void fireWholeTable() {
		requestFire();
	}

	private void requestFire() {
		// Does nothing but warn when the network is off. Otherwise it sets uploadPending so that,
		// after the upload, continuePendingAction can pass the part-fire lines to
		// CancelOrdersTask.
		if (!PosManager.isNetworkOnline()) {
			ToastUtil.showFailure(this.getApplicationContext(), R.string.msg_network_not_active);
			return;
		}
		this.uploadPending = true;
		uploadOrders();
	}

	private void uploadOrders() {
		// Shows the wait dialog and sends the whole orders list to SendOrderTask; callers set the
		// flag that continuePendingAction uses to go on.
		this.showDialogFromResource(R.string.title_wait, R.string.msg_uploading_menu);
		SendOrderTask task = new SendOrderTask(this);
		task.execute(new List[]{orders});
	}

	private void sendNewOrders() {
		// Starts ConfirmOrdersTask with no arguments once the network is online.
		if (!PosManager.isNetworkOnline()) {
			ToastUtil.showFailure(this.getApplicationContext(), R.string.msg_network_not_active);
			return;
		}
		ConfirmOrdersTask task = new ConfirmOrdersTask(this);
		task.execute(new Void[0]);
	}

	private void checkBeforeBill() {
		// Dine-in: when some lines are unfired and no cash payment or GETCHECK status is in play,
		// dialog 8 asks first, and onDialogClosed runs checkBill when it is closed.
		if (!takeaway) {
			int nonFiredCount = 0;
			for (Order order : orders) {
				if (order.isNotFired()) {
					nonFiredCount++;
				}
			}
			if (nonFiredCount > 0 && !takeaway && !payMode.equalsIgnoreCase("PAY")
					&& !tabStatus.equalsIgnoreCase("GETCHECK")) {
				Bundle params = new Bundle();
				params.putString("message",
						this.getString(R.string.msg_sure_check_some_order_non_fired, Integer.valueOf(nonFiredCount)));
				this.showDialogWithBundle(8, params);
				return;
			}
			checkBill();
			return;
		}
		// Takeaway orders go straight to bill printing and block the bill button from then on.
		this.canBillDirect = false;
		requestBillPrint();
	}

	private void requestBillPrint() {
		if (!PosManager.isNetworkOnline()) {
			ToastUtil.showFailure(this.getApplicationContext(), R.string.msg_network_not_active);
			return;
		}
		this.showDialogWithMessage(R.string.title_wait, this.getString(R.string.msg_checking));
		// A printer picker opens when "select_printer" is on and the "printer_list" preference is
		// not a single character. The picker returns as request 17 with result 18, which then runs
		// CheckInTask for takeaway orders.
		String printer_list = AppSettings.getStringPref(getApplicationContext(), "printer_list");
		if (AppSettings.getBooleanPref(getApplicationContext(), "select_printer") && !printer_list.equals(null)
				&& printer_list != "" && printer_list.length() != 1) {
			this.openPrinterSelect();
		} else {
			// A one-character list names the only printer, for example "3" selects printer "3".
			if (printer_list.length() == 1) {
				AppSettings.selectedPrinter = String.valueOf(printer_list.charAt(0)).trim();
			}
			CheckInTask task = new CheckInTask(this);
			task.execute(new String[0]);
		}
	}

	/**
	 * 部分点菜时选中的订单
	 */
	final List getPartFireOrders() {
		// Each ticked box's Order tag is looked up again in orders by its lineNo, so lineNo must
		// still index the current list; with no ticked boxes the list is empty and a note is
		// logged.
		List orderList = new ArrayList<>();
		if (this.partFireOrders != null && this.partFireOrders.size() >= 1) {
			for (CheckBox checkbox : (List<CheckBox>) this.partFireOrders) {
				Order fireOrder = (Order) checkbox.getTag();
				orderList.add(this.orders.get(fireOrder.lineNo));
			}
			return orderList;
		}
		Log2.info("Station", "part fire orders should not be empty");
		return orderList;
	}

	private void sendPartFire() {
		// Sends the guids of the ticked lines to TableSyncTask, one entry per box; two ticked
		// lines give a two-element array.
		if (PosManager.isNetworkOnline()) {
			String[] idNo = new String[this.partFireOrders.size()];
			for (int i = 0; i < idNo.length; i++) {
				idNo[i] = ((Order) ((CheckBox) this.partFireOrders.get(i)).getTag()).getGuid();
			}
			new TableSyncTask(this).execute(idNo);
			return;
		}
		ToastUtil.showFailure(this.getApplicationContext(), R.string.msg_network_not_active);
	}

	final void refreshOrderList() {
		// A new adapter is built from orders on every call, then the totals are recomputed from
		// the same list.
		orderListView.setAdapter(new OrderListAdapter2(this, getApplicationContext(), this.orders));
		this.updateTotals();
	}

	final void goBack() {
		// Goes through finishAndReturn so that pending uploads and table closing are handled as
		// for back.
		finishAndReturn();
	}

	private void recountOrders() {
		// Rebuilds both counters from scratch: unfired lines and lines not yet printed in the
		// kitchen.
		unfiredCount = 0;
		uncheckedCount = 0;
		for (Order order : this.orders) {
			if (!order.isFired()) {
				unfiredCount++;
			}
			if (!order.isKitPrint()) {
				uncheckedCount++;
			}
		}
	}

	/**
	 * 套餐只能点若干道菜的规则
	 */
	private boolean applySetOnlyRule() {
		// canEat stays -1 unless an "only" number is found, so a set without one never passes the
		// limit test.
		int canEat = -1;
		if (this.orders.size() > 0) {
			int last = this.orders.size() - 1;
			int scanned = 0;
			int maxCount = -1;
			int pos = -1;
			int isScanning = 1;
			while (isScanning != 0) {
				// Walks back from the last line to the nearest line marked as a main dish
				// (isDinner 1); maxCount is the number of lines after it, so with 6 lines and the
				// main dish at index 3, maxCount is 2. With no main dish the scan ends with pos -1
				// and nothing changes.
				for (int i = last; i > -1; i--) {
					scanned++;
					if (this.orders.get(i).getIsDinner() == 1) {
						maxCount = last - i;
						pos = i;
						isScanning = 0;
						break;
					}
					if (scanned > last + 1) {
						isScanning = 0;
						break;
					}
				}
			}
			if (pos >= 0 && this.orders.get(pos).getCategory() != null) {
				// A "SET DIN" category without "ONLY" only marks pendingActionType 12.
				if (this.orders.get(pos).getCategory().toUpperCase().contains("SET DIN")
						&& !this.orders.get(pos).getCategory().toUpperCase().contains("ONLY")) {
					pendingActionType = 12;
				}
				if (this.orders.get(pos).getCategory().toUpperCase().contains("ONLY")) {
					// For "ONLY" categories the text after ",,," must exist; the leading digits
					// after "only" give the limit. For "x,,,gp only 4" canEat is 4, and with 2
					// lines already after the main dish partCount becomes 2 and the method returns
					// true.
					String catName = this.orders.get(pos).getCategory().split(",,,", 2)[1].toLowerCase();
					int position = catName.indexOf("only");
					if (position >= 0) {
						String rest = catName.substring(position + 4).trim();
						int digitEnd = StringUtil.indexOfNonDigit(rest);
						canEat = StringUtil.parseIntOrZero(digitEnd > 0 ? rest.substring(0, digitEnd) : rest);
						// A missing or zero number counts as a limit of 10.
						if (canEat == 0) {
							canEat = 10;
						}
					}
					if (canEat > maxCount) {
						partGroup = this.orders.get(pos).getMenuNumber();
						// Only a fired main dish passes its guid on, which later becomes the
						// father guid of the set choice.
						if (this.orders.get(pos).isFired()) {
							pendingGuid = this.orders.get(pos).getGuid();
						}
						this.pendingActionType = 2;
						this.partCount = canEat - maxCount;
						return true;
					}
				}
			}
		}
		return false;
	}

	private void editOrder() {
		// Opens the line editor with the line and its fired and kitchen-print state; the result
		// comes back as request 1 with result 2.
		Intent intent = new Intent(this, EditOrderActivity.class);
		intent.putExtra("order", selectedOrder);
		intent.putExtra("isFired", selectedOrder.isFired());
		intent.putExtra("isGetChecked", selectedOrder.isKitPrint());
		this.startActivityForResult(intent, 1);
	}

	private void showOrderType() {
		// Dialog 12 is titled with the line name, and onDialogData adds the sauce it returns to
		// the selected line.
		Bundle params = new Bundle();
		params.putString("title", PosManager.getOrderName(this.selectedOrder));
		this.showDialogWithBundle(12, params);
	}

	private void askServer() {
		// Adds the localized ask-server text as a note on the selected line.
		addSauceNote(this.getString(R.string.askServer));
	}

	/**
	 * 更改订单备注
	 */
	private void editSauce() {
		// With more than one ticked line the editor runs in batch mode; the list is cached first
		// because the batch result reloads orders from PosManager.
		if (updateManageButtons() > 0) {
			PosManager.putTableList(floorId, tabId, orders);
			Order editOrder = this.selectedOrder;
			Intent intent = new Intent(this, EditSauceActivity.class);
			intent.putExtra("order", editOrder);
			intent.putExtra("floorNum", floorId);
			intent.putExtra("tableNo", tabId);
			intent.putExtra("isBatch", true);
			this.startActivityForResult(intent, 7);
		} else {
			// Single mode makes the selected line PosManager's current order and passes boxengNum;
			// both modes return as request 7 with result 8.
			Order editOrder = this.selectedOrder;
			PosManager.setCurrentOrder(this.selectedOrder);
			Intent intent = new Intent(this, EditSauceActivity.class);
			intent.putExtra("order", editOrder);
			intent.putExtra("isBatch", false);
			intent.putExtra("boxengNum", this.boxengNum);
			this.startActivityForResult(intent, 7);
		}
	}

	private void deleteOrder() {
		Order order = this.selectedOrder;
		// Batch delete with more than one ticked line: if every ticked line is unfired and
		// unprinted they are removed at once, otherwise DeleteOrderActivity asks for a reason and
		// returns as request 3 with result 4.
		if (updateManageButtons() > 0 && this.deleteMode.equals("some")) {
			if (updateManageButtons() == 1) {
				deleteSelected();
			} else if (updateManageButtons() == 2) {
				Intent intent = new Intent(this, DeleteOrderActivity.class);
				intent.putExtra("order", order);
				this.startActivityForResult(intent, 3);
			}
		} else if (order != null) {
			// A single unfired, unprinted line is confirmed by dialog 4, whose close runs
			// decrementSelected and takes one off the quantity; sent lines go through the reason
			// screen.
			if (!order.isFired() && !order.isKitPrint()) {
				Bundle params = new Bundle();
				params.putString("message", PosManager.getOrderName(order));
				this.showDialogWithBundle(4, params);
			} else {
				Intent intent = new Intent(this, DeleteOrderActivity.class);
				intent.putExtra("order", order);
				this.startActivityForResult(intent, 3);
			}
		}
	}

	/**
	 * 桌台确认买单的操作
	 */
	private void giveBill() {
		// Does nothing on an empty table. Offline the table is marked recalled at once; online the
		// whole list is uploaded first and continuePendingAction goes on with checkBeforeBill.
		if (this.orders.size() >= 1) {
			this.lastAction = "tt";
			if (isOfflineMode()) {
				markAsRecalled();
			} else if (!PosManager.isNetworkOnline()) {
				ToastUtil.showFailure(this.getApplicationContext(), R.string.msg_network_not_active);
			} else {
				this.pendingGiveBill = true;
				uploadOrders();
			}
		}
	}

	/**
	 * 发送买单请求
	 */
	private void checkBill() {
		// Sends the current order id to CheckBillTask once the network is online.
		if (!PosManager.isNetworkOnline()) {
			ToastUtil.showFailure(this.getApplicationContext(), R.string.msg_network_err_please_try_again);
			return;
		}
		CheckBillTask task = new CheckBillTask(this);
		task.execute(new String[]{this.currentOrderId});
	}

	final void printCheck() {
		if (!PosManager.isNetworkOnline()) {
			ToastUtil.showFailure(this.getApplicationContext(), R.string.msg_network_err_please_try_again);
			return;
		}
		// Uses the same printer rule as requestBillPrint; when no picker is needed, dialog 11 is
		// shown and PrintOrdersTask gets the check number and table.
		String printer_list = AppSettings.getStringPref(getApplicationContext(), "printer_list");
		if (AppSettings.getBooleanPref(getApplicationContext(), "select_printer") && !printer_list.equals(null)
				&& printer_list != "" && printer_list.length() != 1) {
			this.openPrinterSelect();
		} else {
			if (printer_list.length() == 1) {
				AppSettings.selectedPrinter = String.valueOf(printer_list.charAt(0)).trim();
			}
			this.showDefaultDialog(11);
			PrintOrdersTask task = new PrintOrdersTask(this);
			task.execute(new String[]{this.checkNo, this.tabId});
		}
	}

	void onOrderChecked(View v) {
		// The checkbox's tag is both the selected line and the line whose checked state is stored
		// back at its lineNo, when that index is inside the list.
		selectedOrder = (Order) v.getTag();
		CheckBox viewbox = (CheckBox) v;
		Order order = (Order) v.getTag();
		if (viewbox.isChecked()) {
			if (!order.isFired()) {
				this.checkedCount++;
			}
		} else if (order.isFired()) {
			this.checkedCount--;
		}
		order.setChecked(viewbox.isChecked());
		if (order.lineNo >= 0 && order.lineNo < orders.size()) {
			orders.set(order.lineNo, order);
		}
		if (this.checkedCount >= 1) {
			this.updateCounter(this.checkedCount);
		}
	}

	/**
	 * 新加订单（点菜）
	 */
	private void addOrder(Order newOrder) {
		// A line with bill number "C" is a note; it is attached to the last line instead of
		// becoming a new line.
		if (StringUtil.defaultIfBlank(newOrder.getBillNo(), "").equalsIgnoreCase("C")) {
			this.addOrderNote(newOrder);
			return;
		}

		if (partyMode) {
			newOrder.setRemarkText("PARTY");
			newOrder.setPrintCount(1);
		}
		// Each new line moves the set-group page queue forward, except that while togoActive only
		// priced lines do.
		if (this.togoActive) {
			if (newOrder.getAllPrice() > 0.0) {
				this.advanceTogoQueue(newOrder);
			}
		} else {
			this.advanceTogoQueue(newOrder);
		}
		if (!newOrder.getRemarkText().equalsIgnoreCase("discount")) {
			printHelper.computePrice(newOrder);
		}

		// Defaults for every new line: the guest count goes into printedCount, where getStartGuest
		// and setOrders read it back, and payNote gets a random UUID.
		newOrder.setRoomName("000000");
		newOrder.setPrintedCount(this.guestCount);
		newOrder.setPrintSeq(1);
		newOrder.setSizeName("");
		newOrder.setCheckNote("");
		newOrder.setSequence(0);
		newOrder.setPayNote(UUID.randomUUID().toString());

		// 相同的未送厨菜品自动叠加数量
		if (AppSettings.itemAutomaticStack) {
			int i = -1;
			for (Order dish : this.orders) {
				i++;
				if (dish.getDishName() == null) {
					dish.setDishName("");
				}
				if (!dish.getMenuGuid().equals(newOrder.getMenuGuid())) {
					continue;
				}
				if (!dish.getDishName().equals(newOrder.getDishName())) {
					continue;
				}
				if (dish.getKitPrintFlag() == null) {
					dish.setKitPrintFlag("");
				}
				if (dish.getKitPrintFlag().toUpperCase().contains("R")) {
					continue;
				}
				if (dish.isFired()) {
					continue;
				}
				if (!StringUtil.isBlank(dish.getSauceText())) {
					continue;
				}

				this.selectedRow = dish.lineNo;
				// Checked-out lines are only redrawn and scrolled to; other merged lines go to
				// SubmitOrderTask2 online, or to refreshAfterChange offline.
				if (dish.isCheckedOut) {
					dish.setQuantity(StringUtil.addPrecise(
							Double.valueOf(dish.getQuantity()), Double.valueOf(1.0)).doubleValue());
					this.refreshOrderList();
					this.orderListView.setSelection(i);
					return;
				}
				dish.setQuantity(StringUtil.addPrecise(
						Double.valueOf(dish.getQuantity()), Double.valueOf(1.0)).doubleValue());
				OrderChange change = new OrderChange();
				change.qtyIncreased = true;
				this.selectedOrder = dish;
				change.order = dish;
				if (isOfflineMode()) {
					refreshAfterChange(dish);
					return;
				}
				new SubmitOrderTask2(this).execute(new OrderChange[]{prepareChange(change)});
				return;
			}
		}

		if (StringUtil.isNotBlank(newOrder.getCategory()) && StringUtil.isNotBlank(newOrder.getMenuNumber())) {
			if (newOrder.getCategory().contains("-->") && newOrder.getMenuNumber().contains(",")) {
				this.sequence += 10;
				newOrder.setSortId(this.sequence);
			} else if (newOrder.getSortId() != 1) {
				this.sequence = 100 * (this.sequence / 100 + 1);
				newOrder.setSortId(this.sequence);
			}
		} else {
			if (newOrder.getCourseName() == null) {
				newOrder.setCourseName("");
			}
			// Lines without category or menu number count as children only when their course name
			// is "servicfee".
			if (newOrder.getCourseName().equalsIgnoreCase("servicfee")) {
				this.sequence += 10;
				newOrder.setSortId(this.sequence);
			} else if (newOrder.getSortId() != 1) {
				this.sequence = 100 * (this.sequence / 100 + 1);
				newOrder.setSortId(this.sequence);
			}
		}

		// In replace mode the new line takes the old line's father guid and its place only when
		// selectedRow is between 1 and the last index; the flag is cleared in every case.
		if (!this.replacingOrder) {
			this.orders.add(newOrder);
		} else {
			if (this.selectedRow > 0 && this.selectedRow < this.orders.size()) {
				newOrder.setFatherGuid(this.orders.get(this.selectedRow).getFatherGuid());
				this.orders.set(this.selectedRow, newOrder);
			}
			this.replacingOrder = false;
		}
		this.selectedOrder = newOrder;
		// selectedRow points at the last index after every add, replace mode included.
		this.selectedRow = this.orders.size() - 1;

		onOrderAdded();
		// Lines whose order type is above zero open the line editor straight away.
		if (newOrder.getOrderType() > 0) {
			editOrder();
		}
	}

	void saveDriverRecord(Customer record) {
		// An existing record with a non-blank group separator is updated, any other case inserts;
		// the store is closed after each call.
		Customer record2 = this.driverDb.findCustomerBy("driver1", record.getGroupSeparator());
		if (record2 != null && !StringUtil.isBlank(record2.getGroupSeparator())) {
			this.driverDb.updateCustomer(record);
		} else {
			this.driverDb.insertCustomer(record);
		}
		this.driverDb.close();
	}

	private void saveTableStatus(String tableNum, Context context) {
		// Clears the table's status in the local status store.
		this.statusStore.updateTableStatus(tableNum, "");
	}

	private void decrementSelected() {
		// Takes one off the quantity of the selected line; going from 1 to 0 makes prepareChange
		// mark the change as a cancel. Online the quantity is changed before SubmitOrderTask2 is
		// started.
		if (isOfflineMode()) {
			Order order = selectedOrder;
			order.setQuantity(selectedOrder.getQuantity() - 1.0);
			refreshAfterChange(order);
		} else if (!PosManager.isNetworkOnline()) {
			ToastUtil.showFailure(this.getApplicationContext(), R.string.msg_network_err_please_try_again);
		} else {
			OrderChange change = new OrderChange();
			change.order = selectedOrder;
			change.qtyDecreased = true;
			change.changeQty = 1.0;
			change.order.setQuantity(selectedOrder.getQuantity() - 1.0);
			new SubmitOrderTask2(this).execute(new OrderChange[]{prepareChange(change)});
		}
	}

	private void searchMenu() {
		// The keyword is trimmed and the popup closed before searching; a blank keyword searches
		// nothing.
		String keyword = ((EditText) this.searchPopup.getContentView().findViewById(R.id.input_search_keyword))
				.getText().toString().trim();
		Log2.info("Station", "search for:" + keyword);
		this.searchPopup.dismiss();
		if (!StringUtil.isBlank(keyword)) {
			searchMenuItems(keyword).size();
		}
	}

	/**
	 * 切换自助点餐
	 */
	private void toggleSelfHelp() {
		// Has no effect unless guessSelfHelpMode is true.
		if (this.guessSelfHelpMode) {
			this.selfHelpMode = !this.selfHelpMode;
			if (this.selfHelpMode) {
				this.fireButton.setVisibility(View.GONE);
				this.giveBillButton.setVisibility(View.GONE);
			} else {
				this.fireButton.setVisibility(View.VISIBLE);
				this.giveBillButton.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * 打开修改人数界面
	 */
	private void editCustomerNums() {
		// Ignored in self-help mode; the count screen returns as request 9 with result 10, which
		// starts TableFeeTask.
		if (!this.selfHelpMode) {
			if (!PosManager.isNetworkOnline()) {
				ToastUtil.showFailure(this.getApplicationContext(), R.string.msg_network_not_active);
			} else {
				Intent intent = new Intent(this, EditCustomerNumsActivity.class);
				intent.putExtra("guestNum", this.guestCount);
				this.startActivityForResult(intent, 9);
			}
		}
	}

	private void changeTable() {
		// Ignored in self-help mode and on an empty table; it uploads the lines first and
		// continuePendingAction then opens the table-change screen.
		if (!this.selfHelpMode) {
			if (!PosManager.isNetworkOnline()) {
				ToastUtil.showFailure(this.getApplicationContext(), R.string.msg_network_not_active);
			} else if (this.orders.size() < 1) {
				ToastUtil.showTextMessage(this, this.getString(R.string.msg_no_order_now));
			} else {
				this.changingTable = true;
				uploadOrders();
			}
		}
	}

	final void saveTableState() {
		// Stores the table's note status as getTableStatus maps it, keeping the table's printed
		// flag.
		Table table = PosManager.getTable(this.floorId, this.tabId);
		if (table != null) {
			String tableStatus = this.getTableStatus(table);
			PosManager.setTableNoteStatus(this.floorId, this.tabId, tableStatus, table.getPrintedFlag());
		}
	}

	private void onOrderAdded() {
		// Counts the new line as unfired and unprinted, keeps the bill button on, and selects the
		// position after the last row so the list scrolls to the end.
		this.unfiredCount++;
		this.uncheckedCount++;
		this.scrollToEnd = true;
		this.giveBillButton.setEnabled(true);
		saveTableState();
		this.refreshOrderList();
		try {
			if (orderListView.getCount() > 0) {
				orderListView.setSelection(orderListView.getCount());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	final void markPartSent() {
		// Ticked lines are matched by identity or by a non-blank equal guid and marked fired.
		for (int i = 0; i < this.partFireOrders.size(); i++) {
			Order menu = (Order) ((CheckBox) this.partFireOrders.get(i)).getTag();
			for (Order order : this.orders) {
				if (menu == order || !StringUtil.isBlank(menu.getGuid()) && menu.getGuid().equals(order.getGuid())) {
					order.setFired(true);
				}
			}
		}
		// Recounted rather than decremented: with 5 lines of which 2 were fired and 2 more just
		// sent, unfiredCount ends at 1; every tick is cleared as well.
		this.unfiredCount = this.orders.size();
		for (Order order : this.orders) {
			if (order.isFired()) {
				this.unfiredCount--;
			}
			order.setChecked(false);
		}
		this.checkedCount = 0;
		this.refreshOrderList();
		PosManager.setTableNoteStatus(this.floorId, this.tabId, "SENT_PART", "");
	}

	final void markAllSent() {
		// Every line is marked fired. Dine-in tables are then marked as fully sent, and the screen
		// closes unless the fireModeBtn setting is on.
		for (Order order : this.orders) {
			order.setFired(true);
		}
		this.unfiredCount = 0;
		this.checkedCount = 0;
		this.refreshOrderList();
		if (!takeaway) {
			PosManager.setTableNoteStatus(this.floorId, this.tabId, "SENT_ALL", "");
			if (!AppSettings.fireModeBtn) {
				finishAndReturn();
			}
		}
	}

	final void markAsRecalled() {
		// Dine-in tables get status 1; every line is flagged "R", which also keeps addOrder from
		// stacking onto it later.
		if (!takeaway) {
			PosManager.setTableStatus(this.floorId, this.tabId, 1);
		}
		this.uncheckedCount = 0;
		for (Order order : this.orders) {
			order.setKitPrintFlag("R");
		}
		finishAndReturn();
	}

	/**
	 * 0：没有作废的菜，1：部分作废，2：全部作废
	 */
	final int countVoidOrders() {
		// Returns 0 for a paid table or an empty list. Lines with "V" in the kitchen-print flag
		// count as void, so 3 lines with 1 void give 1 and 3 void give 2.
		int result = 0;
		if (!tabStatus.equals("PAID") && orders.size() > 0) {
			int voidCount = 0;
			for (Order order : orders) {
				if ((order.getKitPrintFlag() != null ? order.getKitPrintFlag().toUpperCase() : "").contains("V")) {
					voidCount++;
				}
			}
			if (voidCount == orders.size()) {
				return 2;
			}
			if (voidCount > 0) {
				result = 1;
			}
			return result;
		}
		return result;
	}

	/**
	 * 0：选中不足两道，1：多选未送厨的菜，2：多选中含已送厨的菜
	 */
	final int updateManageButtons() {
		// A line counts as sent when it is fired or kitchen-printed. For example two ticked unsent
		// lines give 1 and a ticked sent line among them gives 2, while fewer than two ticks give
		// 0 and hide the batch bar.
		int firedCount;
		int selectCount;
		if (this.orders.size() > 0) {
			firedCount = 0;
			selectCount = 0;
			for (Order order : this.orders) {
				if (order.isChecked()) {
					selectCount++;
					if (!order.isFired() && !order.isKitPrint()) {
						continue;
					}
					firedCount++;
				}
			}
		} else {
			firedCount = 0;
			selectCount = 0;
		}
		int result;
		if (selectCount > 1) {
			showManageBar();
			View.MeasureSpec.makeMeasureSpec(0, 0);
			View.MeasureSpec.makeMeasureSpec(0, 0);
			if (firedCount > 0) {
				result = 2;
			} else {
				result = 1;
			}
		} else {
			this.ordersManageFlipper.setVisibility(View.GONE);
			ViewGroup.LayoutParams layoutParams = this.orderListView.getLayoutParams();
			layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
			orderListView.setLayoutParams(layoutParams);
			this.orderListView.invalidate();
			result = 0;
		}

		// The batch serve and hurry buttons are shown only when sent lines are among the ticked
		// ones.
		if (result == 2) {
			findViewById(R.id.table_orders_manage_cui).setVisibility(View.VISIBLE);
			findViewById(R.id.table_orders_manage_huacai).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.table_orders_manage_cui).setVisibility(View.INVISIBLE);
			findViewById(R.id.table_orders_manage_huacai).setVisibility(View.INVISIBLE);
		}
		return result;
	}

	/**
	 * 批量删除选中的菜
	 */
	private void deleteSelected() {
		// Online every ticked line is set to quantity 0 with change quantity 1 and its total
		// recomputed, and the changes go to ProcessOrdersTask as one list.
		if (!isOfflineMode()) {
			PosManager.isNetworkOnline();
			List changeList = new ArrayList<>();
			for (Order order : this.orders) {
				if (order.isChecked()) {
					OrderChange change = new OrderChange();
					change.order = order;
					change.qtyDecreased = true;
					change.changeQty = 1.0;
					change.order.setQuantity(0.0);
					change.order.setTotalPrice(change.order.getQuantity() * order.getAllPrice());
					changeList.add(prepareChange(change));
				}
			}
			new ProcessOrdersTask(this).execute(new List[]{changeList});
			return;
		}
		// Offline this branch zeroes the quantity of selectedOrder and redraws.
		Order oneOrder = this.selectedOrder;
		oneOrder.setQuantity(0.0);
		refreshAfterChange(oneOrder);
	}

	/**
	 * Sets the fields SubmitOrderTask2 and ProcessOrdersTask read: the line is saved and synced,
	 * with this table, the changed quantity and the reason for the kitchen slips.
	 */
	private OrderChange prepareChange(OrderChange change) {
		// The quantity must already be final: a quantity of 0 or less marks a cancel. printText
		// formats changeQty with "#0.##", so 1.0 gives "1" and 2.5 gives "2.5"; the reason text
		// defaults to "".
		change.isUpdate = true;
		change.isFire = true;
		change.isCancel = change.order.getQuantity() <= 0.0;
		change.tableNo = this.tabId;
		change.printText = StringUtil.formatWithPattern("#0.##", change.changeQty);
		change.printerTag = StringUtil.defaultIfBlank(change.reason, "");
		return change;
	}

	private void showManageBar() {
		// Shows the batch action bar.
		this.ordersManageFlipper.setVisibility(View.VISIBLE);
	}

	final void clearSelection() {
		// Both branches clear every tick and refresh the batch bar; the select-all box is unticked
		// only when it was ticked.
		if (this.chooseAllCheckbox.isChecked()) {
			for (Order currorder : this.orders) {
				currorder.setChecked(false);
			}
			this.chooseAllCheckbox.setChecked(false);
			updateManageButtons();
			return;
		}
		for (Order currorder : this.orders) {
			currorder.setChecked(false);
		}
		updateManageButtons();
	}

	/**
	 * 切换菜单语言
	 */
	private void switchLanguage() {
		String menuLanguages = PosManager.getMenuLanguage();
		Log2.warn("Station", "old menu lang:" + menuLanguages);
		String preference;
		// Toggles between "1" and "2"; any value other than "1" becomes "1". The choice is saved
		// to the preferences and the list redrawn.
		if (menuLanguages.equalsIgnoreCase("1")) {
			preference = "2";
			Log2.warn("Station", "oldLang<>newLang:" + menuLanguages + " , 2");
		} else {
			preference = "1";
		}
		Log2.warn("Station", "newLang:" + preference);
		PosManager.setMenuLanguage(preference);
		AppSettings.saveStringPref(getApplicationContext(), "pref_menu_languages", preference);
		refreshOrderList();
	}

	private void updatePayInfo() {
		// While cash has been entered the cash label takes the place of the table and guest
		// labels; the totals are recomputed every time.
		if (cashAmount > 0.0) {
			cashLabel.setVisibility(View.VISIBLE);
			findViewById(R.id.label_table_id).setVisibility(View.GONE);
			guestNumLabel.setVisibility(View.GONE);
		} else {
			findViewById(R.id.label_table_id).setVisibility(View.VISIBLE);
			guestNumLabel.setVisibility(View.VISIBLE);
			cashLabel.setVisibility(View.GONE);
		}
		cashLabel.setText(getString(R.string.pay_CASH, Double.valueOf(cashAmount)));
		updateTotals();
	}

	/**
	 * 现金支付，需要找零时弹出找零对话框
	 */
	private void submitPayment() {
		// Change is the cash minus the amount due, both rounded to two decimals first. Due 14.00
		// with 20 cash gives change 6 and opens the change dialog, 14 cash goes straight to
		// giveBill, and 10 cash or a zero total does nothing.
		payMode = "PAY";
		changeAmount = StringUtil.parseDoubleOrZero(StringUtil.formatWithPattern("#0.00", cashAmount))
				- StringUtil.parseDoubleOrZero(StringUtil.formatWithPattern("#0.00", totalDue));
		if (totalDue != 0.0 && !(changeAmount < 0.0)) {
			if (changeAmount == 0.0) {
				giveBill();
			} else {
				try {
					Log2.info("Station", "customer display:\n"
							+ StringUtil.padText("CASH  :", "R", 9, 1, false)
							+ StringUtil.padText(StringUtil.formatWithPattern("#0.00", cashAmount), "R", 10, 1, false)
							+ "\n"
							+ StringUtil.padText("CHANGE:", "R", 9, 1, false)
							+ StringUtil.padText(StringUtil.formatWithPattern("#0.00", changeAmount), "R", 10, 1, false));
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The dialog gets the total, cash and change as two-decimal strings and the key
				// "waitclosedrawer" set to false.
				Bundle bundle = new Bundle();
				bundle.putString("ttlv", StringUtil.formatWithPattern("#0.00", totalDue));
				bundle.putString("cashv", StringUtil.formatWithPattern("#0.00", cashAmount));
				bundle.putString("changev", StringUtil.formatWithPattern("#0.00", changeAmount));
				bundle.putBoolean("waitclosedrawer", false);
				CountdownDialogFragment.newInstance(R.string.paybychange_change, bundle)
						.show(getSupportFragmentManager(), "dialog");
			}
		}
	}

	void openEditOrder(View view) {
		// The tapped view's tag becomes the selected line before the editor opens.
		selectedOrder = (Order) view.getTag();
		editOrder();
	}

	private void advanceTogoQueue(Order order) {
		// Queue entries are "page" or "page-remaining". A head "2-3" becomes "2-2"; "2-1" is
		// removed and the next page is checked. A plain page is removed on each call, and an
		// emptied queue switches togo mode off.
		if (this.togoQueue.size() > 0) {
			Log2.warn("togolist_top=", (String) this.togoQueue.get(0));
			String dishDesc = order.getBillNo();
			String groupper = String.valueOf(order.getBillCode());
			if (((String) this.togoQueue.get(0)).contains("-")) {
				int orderNum = StringUtil.parseIntOrZero(((String) this.togoQueue.get(0)).split("-", 2)[0]);
				int leave = StringUtil.parseIntOrZero(((String) this.togoQueue.get(0)).split("-", 2)[1]) - 1;
				if (leave < 1) {
					this.togoQueue.remove(0);
					if (this.togoQueue.size() > 0) {
						String newIn = ((String) this.togoQueue.get(0)).contains("-")
								? ((String) this.togoQueue.get(0)).split("-", 2)[0]
								: (String) this.togoQueue.get(0);
						clearTogoQueue(dishDesc.toUpperCase(), groupper, newIn);
					} else {
						this.togoActive = false;
						this.pendingTogo = false;
					}
				} else {
					this.togoQueue.set(0, orderNum + "-" + leave);
				}
			} else {
				this.togoQueue.remove(0);
				if (this.togoQueue.size() > 0) {
					String togoGroup = ((String) this.togoQueue.get(0)).contains("-")
							? ((String) this.togoQueue.get(0)).split("-", 2)[0]
							: (String) this.togoQueue.get(0);
					clearTogoQueue(dishDesc.toUpperCase(), groupper, togoGroup);
				} else {
					this.togoActive = false;
					this.pendingTogo = false;
				}
			}
		}
	}

	private void saveGetCheck(String tableNum, Context context) {
		// Marks the table GETCHECK, or MORE when the table has more than one invoice for the
		// current job date.
		List list = this.checkDb.getInvoicesByTabAndDate(tableNum, AppSettings.shopInfo.getJobFrom());
		this.statusStore.updateTableStatus(tableNum, "GETCHECK");
		if (list.size() > 1) {
			this.statusStore.updateTableStatus(tableNum, "MORE");
		}
	}

	private void clearTogoQueue(String dishDesc, String groupper, String page) {
		// When the next page has no menu items for this dish's group, the queue is cleared and
		// togo mode ends; the menu store is closed after the lookup.
		if (this.menuDb.findByMenutypeGroupxPage(dishDesc, groupper, page).size() == 0) {
			this.togoActive = false;
			this.togoQueue.clear();
		}
		this.menuDb.close();
	}

	private void addOrders(List orderList) {
		// Counters are rebuilt even when the list is empty or null; the list is redrawn only when
		// lines were added.
		if (orderList != null && orderList.size() >= 1) {
			this.orders.addAll(orderList);
			this.recountOrders();
			this.refreshOrderList();
		} else {
			this.recountOrders();
		}
	}

	private int getStartGuest(List orderList) {
		// Returns the printedCount of the first line that is not checked out, or 1 for a null list
		// or when no such line exists.
		if (orderList != null) {
			Iterator localIterator = orderList.iterator();
			Order order;
			do {
				if (!localIterator.hasNext()) {
					return 1;
				}
				order = (Order) localIterator.next();
			} while (!order.isNotCheckedOut());
			return order.getPrintedCount();
		}
		return 1;
	}

	/**
	 * 打开搜索菜单
	 */
	private void showSearchPopup(View view) {
		// A second tap closes the open popup. Otherwise a focusable popup as wide as the list
		// opens at the top left, with a text watcher on the keyword and the soft keyboard toggled
		// on.
		if (this.searchPopup != null && this.searchPopup.isShowing()) {
			this.searchPopup.dismiss();
		} else {
			View contentView = LayoutInflater.from(getApplicationContext())
					.inflate(R.layout.search_menux_popwindow, null);
			contentView.findViewById(R.id.btn_ok_search).setOnClickListener(this);
			this.searchPopup = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, true);
			this.searchPopup.setBackgroundDrawable(new BitmapDrawable());
			this.searchPopup.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
			this.searchPopup.setWidth(this.orderListView.getWidth());
			((EditText) contentView.findViewById(R.id.input_search_keyword))
					.addTextChangedListener(new SearchTextWatcher(this));
			((InputMethodManager) getSystemService("input_method")).toggleSoftInput(0, 2);
			this.searchPopup.showAtLocation(this.orderListView, Gravity.TOP | Gravity.LEFT, 0, 0);
		}
	}

	private void addOrderNote(Order order) {
		// The note is added to the sauce list of the last line, so the table must hold at least
		// one line; online, lines not checked out are sent again through FireOrderTask.
		Order lastOrder = this.orders.get(this.orders.size() - 1);
		Product note = new Product();
		note.setName(order.getDishName());
		note.setCode(order.getDishDesc());
		lastOrder.getSauceList().add(note);
		this.refreshAfterChange(lastOrder);
		if (!isOfflineMode() && !lastOrder.isCheckedOut) {
			new FireOrderTask(this).execute(new Order[]{lastOrder});
		}
	}

	final void savePaidStatus(String tableNum, Context context) {
		// No invoice left for the current job date makes the table PAID, otherwise MORE.
		if (this.checkDb.getInvoicesByTabAndDate(tableNum, AppSettings.shopInfo.getJobFrom()).size() == 0) {
			this.statusStore.updateTableStatus(tableNum, "PAID");
		} else {
			this.statusStore.updateTableStatus(tableNum, "MORE");
		}
	}

	/**
	 * 打开催菜界面
	 */
	private void openCuiOrder(View view) {
		// Sent lines pass their guid and unsent or missing lines pass "no"; the table list is
		// cached first, and the result comes back as request 43 with result 44.
		Order order = (Order) view.getTag();
		PosManager.putTableList(floorId, tabId, orders);
		Intent intent = new Intent(this, CuiOrderActivity.class);
		Bundle bundle = new Bundle();
		if (order != null) {
			bundle.putParcelable("order", order);
			if (order.isFired()) {
				intent.putExtra("guid", order.getGuid());
			} else {
				intent.putExtra("guid", "no");
			}
		} else {
			intent.putExtra("guid", "no");
		}
		intent.putExtra("floorNum", floorId);
		intent.putExtra("tableNo", tabId);
		intent.putExtra("bundle", bundle);
		startActivityForResult(intent, 43);
	}

	/**
	 * 订单变化后刷新订单列表
	 */
	void refreshAfterChange(Order order) {
		// A positive quantity stores the line back at its lineNo; zero or less removes it and
		// lowers the unprinted count, and the unfired count too when it was not fired.
		if (order.getQuantity() > 0.0) {
			if (order.lineNo >= 0 && order.lineNo < this.orders.size()) {
				this.orders.set(order.lineNo, order);
			}
		} else {
			if (order.lineNo >= 0 && order.lineNo < this.orders.size()) {
				this.removeOrderAt(order.lineNo);
			}
			this.uncheckedCount--;
			if (!order.isFired()) {
				this.unfiredCount--;
			}
		}

		// Keeps the scroll roughly in place: the position after the first visible row, or the top.
		int index;
		if (orderListView.getFirstVisiblePosition() != 0) {
			index = orderListView.getFirstVisiblePosition() + 1;
		} else {
			index = 0;
		}
		this.scrollToEnd = false;
		if (this.selectedRow == -1 && this.orders.size() > 0) {
			this.selectedRow = this.orders.size() - 1;
		}

		this.refreshOrderList();
		// A line still present is reselected when it is the selected row; after a removal the old
		// scroll position is used unless the line was near the top.
		if (order.getQuantity() > 0.0) {
			int lineNo = order.lineNo;
			if (this.selectedRow == lineNo) {
				orderListView.setSelection(lineNo);
			} else {
				orderListView.setSelection(index);
			}
		} else if (order.lineNo - 1 > 0) {
			orderListView.setSelection(index);
		}

		// An emptied dine-in table has its local status cleared and its note status saved again.
		if (this.orders.size() < 1 && !this.takeaway) {
			saveTableStatus(this.tabId, this.getApplicationContext());
			this.tabStatus = "";
			saveTableState();
		}

		// The set rule is checked again when the last line belongs to a set, so removing a choice
		// can reopen the set's remaining count.
		if (this.orders.size() > 0) {
			int lastOrder = this.orders.size() - 1;
			if (this.orders.get(lastOrder).getCategory() != null
					&& (this.orders.get(lastOrder).getCategory().contains("-->")
					|| this.orders.get(lastOrder).getCategory().toUpperCase().contains("SET DIN"))) {
				applySetOnlyRule();
			}
		}
	}

	private void addSauceNote(String sauce) {
		// The note uses the same text as name and code. The list is redrawn either way; online the
		// line is also sent again through FireOrderTask.
		Order sauceOrder = this.selectedOrder;
		Product productNote = new Product();
		productNote.setName(sauce);
		productNote.setCode(sauce);
		sauceOrder.getSauceList().add(productNote);

		if (isOfflineMode()) {
			refreshAfterChange(sauceOrder);
		} else {
			refreshAfterChange(sauceOrder);
			new FireOrderTask(this).execute(new Order[]{sauceOrder});
		}
	}

	/**
	 * 删除数量为零的订单后刷新界面
	 */
	void removeEmptyOrders(List changedOrders) {
		// Counts the zero-quantity entries in the changed list, then removes that many
		// zero-quantity lines from orders, taking the first match each time; two zeroed changes
		// remove the first two zero-quantity lines.
		int emptyOrders = 0;
		for (int i = 0; i < changedOrders.size(); i++) {
			if (((Order) changedOrders.get(i)).getQuantity() <= 0.0) {
				emptyOrders++;
			}
		}
		for (int i = 0; i < emptyOrders; i++) {
			for (int pos = 0; pos < this.orders.size(); pos++) {
				if (this.orders.get(pos).getQuantity() <= 0.0) {
					this.removeOrderAt(pos);
					break;
				}
			}
		}

		int index;
		if (orderListView.getFirstVisiblePosition() != 0) {
			index = orderListView.getFirstVisiblePosition() + 1;
		} else {
			index = 0;
		}
		this.scrollToEnd = false;
		if (this.selectedRow == -1 && this.orders.size() > 0) {
			this.selectedRow = this.orders.size() - 1;
		}

		this.refreshOrderList();
		// The old scroll position is kept only while the shorter list still reaches it.
		if (this.orders.size() > index) {
			orderListView.setSelection(index);
		}

		if (this.orders.size() < 1 && !this.takeaway) {
			saveTableStatus(this.tabId, this.getApplicationContext());
			this.tabStatus = "";
			saveTableState();
		}

		if (this.orders.size() > 0) {
			int lastOrder = this.orders.size() - 1;
			if (this.orders.get(lastOrder).getCategory() != null
					&& (this.orders.get(lastOrder).getCategory().contains("-->")
					|| this.orders.get(lastOrder).getCategory().toUpperCase().contains("SET DIN"))) {
				applySetOnlyRule();
			}
		}
	}

	private void requestNotice(boolean isBatch) {
		// Dialog 35 asks for a note; onDialogData applies it to the ticked lines in batch mode, or
		// to the selected line.
		Bundle bundle = new Bundle();
		bundle.putBoolean("isbatch", isBatch);
		this.showDialogWithBundle(35, bundle);
	}

	List searchMenuItems(String keyword) {
		List searchList;
		// All-digit keywords search by jianpin, exact first and then by like, and keywords for
		// which hasWideChar is true search the labels. Other text searches pinyin the same way and
		// then adds the label results.
		if (StringUtil.isAllDigits(keyword)) {
			searchList = menuDb.findByJianpin(keyword, tableControl);
			if (searchList.size() < 1) {
				searchList.addAll(menuDb.findByJianpinLike(keyword, tableControl));
			}
		} else if (StringUtil.hasWideChar(keyword)) {
			searchList = searchByLabel(keyword);
		} else {
			searchList = menuDb.findByPinyin(keyword, tableControl);
			if (searchList.size() < 1) {
				searchList.addAll(menuDb.findByPinyinLike(keyword, tableControl));
			}
			searchList.addAll(searchByLabel(keyword));
		}
		return searchList;
	}

	private void showMoreMenu(View view) {
		// A second tap closes the open popup. Dine-in and takeaway get different layouts; the pay
		// entry follows showPaymentBtn and the popup is not focusable.
		if (moreActionPopup != null && moreActionPopup.isShowing()) {
			moreActionPopup.dismiss();
		} else {
			// The self-help entry appears only when guessSelfHelpMode is on, and its text names
			// the mode it would switch to.
			LayoutInflater inflate = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			if (!takeaway) {
				View contentView = inflate.inflate(R.layout.popwindow_more_action, null);
				contentView.findViewById(R.id.action_edit_customer_num).setOnClickListener(this);
				contentView.findViewById(R.id.action_change_table).setOnClickListener(this);
				contentView.findViewById(R.id.action_open_item).setOnClickListener(this);
				TextView sefhelp = (TextView) contentView.findViewById(R.id.action_guess_self_help_mode);
				contentView.findViewById(R.id.popwindow_more_action_chane_language).setOnClickListener(this);
				if (!guessSelfHelpMode) {
					sefhelp.setVisibility(View.GONE);
				} else {
					sefhelp.setOnClickListener(this);
					if (selfHelpMode) {
						sefhelp.setText(R.string.waiter_order);
					} else {
						sefhelp.setText(R.string.guess_self_help_mode);
					}
				}
				contentView.findViewById(R.id.action_pay).setOnClickListener(this);
				if (AppSettings.showPaymentBtn) {
					contentView.findViewById(R.id.action_pay).setVisibility(View.VISIBLE);
				} else {
					contentView.findViewById(R.id.action_pay).setVisibility(View.GONE);
				}
				this.moreActionPopup = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT, false);
			} else {
				View contentView = inflate.inflate(R.layout.popwindow_takeaway_more_action, null);
				contentView.findViewById(R.id.action_name_tel_add).setOnClickListener(this);
				contentView.findViewById(R.id.action_togo_switch_here).setOnClickListener(this);
				contentView.findViewById(R.id.action_open_item).setOnClickListener(this);
				contentView.findViewById(R.id.action_pay).setOnClickListener(this);
				contentView.findViewById(R.id.popwindow_more_action_chane_language2).setOnClickListener(this);
				if (AppSettings.showPaymentBtn) {
					contentView.findViewById(R.id.action_pay).setVisibility(View.VISIBLE);
				} else {
					contentView.findViewById(R.id.action_pay).setVisibility(View.GONE);
				}
				this.moreActionPopup = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT, false);
			}
			this.moreActionPopup.showAsDropDown(view);
		}
	}

	void printKitchenTickets(Order order) {
		// One kitchen call is made per note on the line, or a single call with empty note fields
		// when there is none; a ServiceException is printed and the remaining notes are still
		// sent.
		order.getSauceText();
		AppSettings.getSavedInfo(getApplication(), "KitModifyListEachWrapPrint");
		List sauceList = order.getSauceList();
		if (sauceList.size() > 0) {
			for (Product productNote : (List<Product>) sauceList) {
				try {
					DbService.sendCancelItemToKitchen2(order.getOrderId(), this.tabId, order.getGuid(), productNote.getName(),
							productNote.getCode(), String.valueOf(productNote.getAmount()));
				} catch (ServiceException e) {
					e.printStackTrace();
				}
			}
			return;
		}
		try {
			DbService.sendCancelItemToKitchen2(order.getOrderId(), this.tabId, order.getGuid(), "", "", "");
		} catch (ServiceException e) {
			e.printStackTrace();
		}
	}

	private List searchByLabel(String keyword) {
		// Searches boxeng and falls back to boxchn only when nothing matched.
		List searchList = menuDb.findByBoxeng(keyword, tableControl);
		if (searchList.size() < 1) {
			searchList.addAll(menuDb.findByBoxchn(keyword, tableControl));
		}
		return searchList;
	}

	/**
	 * 高亮选中的订单行
	 */
	void selectOrderRow(View view) {
		// Only one row is highlighted: the previous row's background is cleared, and the row is
		// the tapped view's grandparent.
		PosManager.getInstance(getApplicationContext()).playTweet();
		if (selectedRowView != null) {
			selectedRowView.setBackgroundResource(0);
		}
		selectedRowView = (View) view.getParent().getParent();
		selectedRowView.setBackgroundColor(Color.parseColor("#36648B"));
		Order order = (Order) view.getTag();
		selectedRow = order.lineNo;
		selectedOrder = order;
	}

	void addOpenItem(Order order) {
		// Does nothing unless orientationLocked. The print count follows the bill's print count;
		// the kitchen amount is the shop tax rate and the sauce amount is the total times it, so a
		// total of 20 with rate "10" gives 200.
		if (orientationLocked) {
			if (bill.getPrintCount() == 0) {
				order.setPrintCount(0);
			} else {
				order.setPrintCount(1);
			}
			order.setFatherGuid("");
			order.isCheckedOut = true;
			order.setKitchenAmount(StringUtil.parseDoubleOrZero(AppSettings.shopInfo.getTaxRate()));
			order.setSauceAmount(order.getTotalPrice() * order.getKitchenAmount());
			addOrder(order);
			updateTotals();
		}
	}

	private void openOpenItem(View view) {
		// The open item screen returns as request 26 with result 25.
		startActivityForResult(new Intent(this, OpenitemActivity.class), 26);
	}

	/**
	 * 删除套餐下的所有子菜
	 */
	private void removeOrdersByGuid(String fatherGuid) {
		// The iterator's remove is used because removing from the list itself while iterating it
		// would throw ConcurrentModificationException; lines with a blank father guid are never
		// removed.
		Iterator iterator = this.orders.listIterator();
		while (iterator.hasNext()) {
			Order order = (Order) iterator.next();
			if (!"".equals(StringUtil.defaultIfBlank(order.getFatherGuid(), ""))
					&& order.getFatherGuid().equals(fatherGuid)) {
				Log2.error("delete=", order.getDishName() + "/" + order.getFatherGuid() + "size=" + this.orders.size());
				iterator.remove();
			}
		}
	}

	public String getTableStatus(Table table) {
		// A blank status reads as "ORDER" and "SENT_ALL" as "SENT_PART"; any other status is
		// returned unchanged.
		return StringUtil.isBlank(table.getTableStatus()) ? "ORDER"
				: "SENT_ALL".equals(table.getTableStatus()) ? "SENT_PART" : table.getTableStatus();
	}

	void roundCash(double amount) {
		// Rounds up to the next whole unit, so 14.20 becomes 15.
		cashAmount = Math.ceil(amount);
	}

	public void moveTable(String srcTableId, String dstTableId, String dstFloorId) {
		// The source table must exist in PosManager. The target gets "ORDER" when the source is
		// free, otherwise the source status, and the source status is cleared before the screen
		// closes.
		Table table = PosManager.getTable(floorId, srcTableId);
		String status = table.getTableStatus();
		PosManager.setTableNoteStatus(dstFloorId, dstTableId, table.isTableFree() ? "ORDER" : status,
				table.getPrintedFlag());
		PosManager.setTableNoteStatus(floorId, srcTableId, "", "");
		floorId = dstFloorId;
		tabId = dstTableId;
		finishAndReturn();
	}

	void setOrders(List orders) {
		// Replaces the list outright; the guest count is taken from the first line before the list
		// is redrawn and recounted.
		this.orders = orders;
		if (orders != null && orders.size() > 0) {
			guestCount = this.orders.get(0).getPrintedCount();
			updateGuestInfo();
		}
		refreshOrderList();
		recountOrders();
		skipUnfired();
	}

	public void setLocale(Locale locale) {
		// Changes the locale of this activity's resources in place.
		Resources resources = getResources();
		Configuration configuration = resources.getConfiguration();
		DisplayMetrics displayMetrics = resources.getDisplayMetrics();
		configuration.locale = locale;
		resources.updateConfiguration(configuration, displayMetrics);
	}

	@Override
	public void onDialogData(int dialog, Bundle bundle) {
		// Dialog 12 adds its sauce to the selected line. Dialog 35 in batch mode adds one shared
		// note object to every ticked line and sends them through SubmitOrdersTask; otherwise the
		// selected line gets the note.
		switch (dialog) {
			case 12:
				addSauceNote(bundle.getString("sauce"));
				break;
			case 35: {
				String sauce = bundle.getString("sauce");
				if (bundle.getBoolean("isbatch", true)) {
					Product productNote = new Product();
					productNote.setName(sauce);
					productNote.setCode(sauce);
					for (Order order : this.orders) {
						if (order.isChecked()) {
							order.getSauceList().add(productNote);
						}
					}
					new SubmitOrdersTask(this).execute(new String[]{sauce});
					break;
				}
				addSauceNote(sauce);
				break;
			}
			default:
				break;
		}
	}

	@Override
	public void onDialogClosed(int dialogId) {
		PosManager.getInstance(getApplicationContext()).playTweet();
		// Confirming dialog 4 takes one off the selected line, 5 fires the ticked part, 6 sends
		// new lines, 8 requests the bill, 10 prints the check, and 21 confirms paying with change
		// and asks for the bill.
		switch (dialogId) {
			case 4:
				decrementSelected();
				break;
			case 5:
				sendPartFire();
				break;
			case 6:
				sendNewOrders();
				break;
			case 8:
				checkBill();
				break;
			case 10:
				printCheck();
				break;
			case 21:
				Log2.warn("Station", "DIALOG_PAY_FOR_CHANGE dialog id:" + dialogId);
				payForChange = true;
				giveBill();
				break;
			default:
				break;
		}
		dismissDialog();
	}

	void sendChangeToDisplay(String checkNo) throws ServiceException {
		// The stored rounding is the rounded total minus the exact total, computed with BigDecimal
		// from their strings to avoid binary fractions; if roundValue turned 14.03 into 14.05,
		// 0.02 would be stored. The calling thread then sleeps half a second.
		double totalAmount = StringUtil.parseDoubleOrZero(StringUtil.formatWithPattern("#0.00", totalDue));
		double roundD = StringUtil.parseDoubleOrZero(StringUtil.roundValue(String.valueOf(totalAmount),
				AppSettings.amountAutoRound));
		BigDecimal d = new BigDecimal(Double.toString(totalAmount));
		double round = new BigDecimal(Double.toString(roundD)).subtract(d).doubleValue();
		OrderDao.setOrderRound(checkNo, String.valueOf(round));
		try {
			Thread.sleep(500L);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 全选或取消全选
	 */
	public void chooseAll(View view) {
		// Does nothing without an adapter. A count that differs from the number of boxes is only
		// logged, and the lines themselves take the new checked state.
		checkedCount = 0;
		CheckBox check = (CheckBox) view;
		OrderListAdapter2 listAdapter = (OrderListAdapter2) orderListView.getAdapter();
		if (listAdapter == null || listAdapter.checkBoxes == null) {
			return;
		}
		List checkBoxes = listAdapter.checkBoxes;
		int orderCount = orders.size();
		int checkboxCount = checkBoxes.size();
		if (orderCount != checkboxCount) {
			Log2.verbose("Station", " orders size:" + orderCount + " not equals to  checkboxs size:" + checkboxCount);
		}

		// The unfired count is rebuilt during the same pass, and the first line becomes
		// selectedOrder.
		int unfired = 0;
		for (int i = 0; i < orderCount; i++) {
			if (!this.orders.get(i).isFired()) {
				unfired++;
			}
			this.orders.get(i).setChecked(check.isChecked());
		}

		listAdapter.notifyDataSetChanged();
		this.unfiredCount = unfired;
		if (orders.size() > 0) {
			this.selectedOrder = orders.get(0);
		}
	}

	@Override
	public void onDialogOpened(int dialogId) {
		// Every opened dialog plays the tap sound and is dismissed at once.
		PosManager.getInstance(getApplicationContext()).playTweet();
		switch (dialogId) {
			default:
				dismissDialog();
				return;
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Every touch, on any view, resets the idle counter before normal dispatch.
		this.idleTicks = 0;
		return super.dispatchTouchEvent(event);
	}

	public void updateCounter(int count) {
		if (count < 0) {
			int unfired = this.unfiredCount;
		}
	}

	public void removeOrderAt(int position) {
		// The position must not be negative; only the upper bound is checked.
		if (position < this.orders.size()) {
			Order currOrder = this.orders.get(position);
			if (currOrder.getMenuGuid() != null && currOrder.getMenuGuid().equalsIgnoreCase("PARTY")) {
				partyMode = false;
			}
			String cat = currOrder.getCategory();
			if (cat == null) {
				cat = "";
			}
			// Removing a line whose category tail after ",,," holds "GP" or "GO" ends the
			// set-group page queue.
			if (cat.contains(",,,")) {
				String tail = cat.substring(cat.indexOf(",,,"));
				if (tail.toUpperCase().contains("GP") || tail.toUpperCase().contains("GO")) {
					this.togoQueue.clear();
					this.togoActive = false;
				}
			}
			this.selectedRow = -1;
			this.orders.remove(position);
			// 套餐主菜，删除其下的子菜
			if (currOrder.getIsDinner() == 1) {
				if (!StringUtil.isBlank(currOrder.getGuid())) {
					currOrder.setFatherGuid(currOrder.getGuid());
				}
				removeOrdersByGuid(StringUtil.defaultIfBlank(currOrder.getGuid(), currOrder.getFatherGuid()));
				this.pendingActionType = -1;
			}
		}
	}

	void addCash(int i) {
		// Adds a whole banknote value, such as 5 for the five key.
		cashAmount += (double) i;
	}

	void appendDigit(int n) {
		// Shifts the entry one decimal place and adds the digit as cents: keys 1, 2, 3 give 0.01,
		// then 0.12, then 1.23.
		cashAmount = cashAmount * 10.0 + n * 0.01;
	}

	void multiplyCash(int n) {
		// The 10 and 100 keys multiply the entered amount, for example 1.23 times 100 gives 123.
		cashAmount *= (double) n;
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Reason screen result. Batch deletes act only when sent lines are ticked; each ticked
		// line drops to 0 with its former quantity as the change, and nothing is sent without a
		// good Wi-Fi signal.
		if (requestCode == 3 && resultCode == 4) {
			if (this.deleteMode.equals("some")) {
				if (updateManageButtons() == 2) {
					List changeList = new ArrayList<>();
					for (Order order : this.orders) {
						if (order.isChecked()) {
							OrderChange orderChange = new OrderChange();
							orderChange.order = order;
							orderChange.qtyDecreased = true;
							orderChange.changeQty = order.getQuantity();
							orderChange.reasonId = data.getStringExtra("reasonId");
							orderChange.reason = data.getStringExtra("reason");
							orderChange.order.setQuantity(0.0);
							orderChange.order.setTotalPrice(orderChange.order.getQuantity() * order.getAllPrice());
							changeList.add(prepareChange(orderChange));
						}
					}
					if (isWifiSignalGood()) {
						new ProcessOrdersTask(this).execute(new List[]{changeList});
						return;
					}
					ToastUtil.showText(this, this.getString(R.string.msg_network_not_active));
					return;
				}
			} else {
				Log2.warn("Station", " on Activity Result less order qty:");
				OrderChange change = new OrderChange();
				change.order = this.selectedOrder;
				change.reasonId = data.getStringExtra("reasonId");
				change.reason = data.getStringExtra("reason");
				String deletedCount = data.getStringExtra("deletedype");
				// "one" removes the whole quantity; any other value is parsed as the number to
				// take off, and the change quantity comes from the "deletedype" extra.
				if (this.deleteMode.equals("one")) {
					change.changeQty = this.selectedOrder.getQuantity();
					change.order.setQuantity(0.0);
				} else {
					change.order.setQuantity(this.selectedOrder.getQuantity()
							- StringUtil.parseDoubleOrZero(this.deleteMode));
					change.changeQty = StringUtil.parseDoubleOrZero(deletedCount);
				}
				change.qtyDecreased = true;
				if (isOfflineMode()) {
					refreshAfterChange(change.order);
				} else if (isWifiSignalGood()) {
					new SubmitOrderTask2(this).execute(new OrderChange[]{prepareChange(change)});
				} else {
					ToastUtil.showText(this, this.getString(R.string.msg_network_not_active));
				}
			}
		} else if (requestCode == 77 && resultCode == 77) {
			this.tabId = data.getStringExtra("tabid");
			this.floorId = data.getStringExtra("floorId");
			this.takeaway = data.getBooleanExtra("takeaway", false);
			tableControl = data.getStringExtra("tabcontrol");
			this.orderType = data.getStringExtra("ordtype");
			if (this.takeaway && currentBill != null) bill = currentBill; // the delivery form's customer and fee, as SendOrderTask joins them
			this.currentOrderId = StringUtil.defaultIfBlank(data.getStringExtra("currOrderId"), "");
			if ("null".equals(tableControl)) {
				tableControl = "";
			}
			this.tabStatus = StringUtil.defaultIfBlank(data.getStringExtra("tabStatus"), "");
			this.orders = PosManager.getTableList(this.floorId, this.tabId);
			if (this.orders == null) {
				this.orders = new ArrayList<>();
			}
			this.refreshOrderList();
		} else if (requestCode == 23 && resultCode == 23) {
			this.orderType = currentBill.getSiteCode();
			bill = currentBill; // the form's customer and fee, shown here as after the menu screen
			this.refreshOrderList();
		} else if (requestCode == 1 && resultCode == 2) {
			// Editor result: a lower quantity records the difference and the reason, so 3 becoming
			// 2 gives change quantity 1; the price, tax flag and tax amount are stored before the
			// change is sent.
			OrderChange orderChange = new OrderChange();
			Order order = this.selectedOrder;
			double newTotalPrice = data.getDoubleExtra("price", 0.0);
			double newQty = data.getDoubleExtra("qty", 0.0);
			if (newQty < order.getQuantity()) {
				orderChange.qtyDecreased = true;
				orderChange.changeQty = order.getQuantity() - newQty;
				orderChange.reasonId = data.getStringExtra("reasonId");
				orderChange.reason = data.getStringExtra("reason");
			} else if (newQty > order.getQuantity()) {
				orderChange.qtyIncreased = true;
			}
			if (newTotalPrice != order.getAllPrice()) {
				orderChange.priceChanged = true;
			}
			order.setAllPrice(newTotalPrice);
			order.setQuantity(newQty);
			order.setTotalPrice(order.getAllPrice() * order.getQuantity());
			order.setPrintCount(data.getIntExtra("hasTax", 0));
			order.setSauceAmount(data.getDoubleExtra("tax", 0.0));
			orderChange.order = order;
			if (isOfflineMode()) {
				refreshAfterChange(order);
			} else {
				new SubmitOrderTask2(this).execute(new OrderChange[]{prepareChange(orderChange)});
			}
		} else if (requestCode == 7 && resultCode == 8) {
			String sauce = data.getStringExtra("sauce");
			double addprice = data.getDoubleExtra("addSaucePrice", 0.0);
			double subprice = data.getDoubleExtra("subSaucePrice", 0.0);
			boolean isBatch = data.getBooleanExtra("isBatch", false);
			AppSettings.getSavedInfo(this.getApplication(), "KitModifyListEachWrapPrint");
			String actionVal = data.getStringExtra("action");
			// Cancel, delete and serve return only clear the ticks and redraw; delete removes
			// selectedRow, and serve runs only while huacaiAvailable and the auto-connect setting
			// are on.
			if (StringUtil.isNotBlank(actionVal)
					&& (actionVal.equals("cancel") || actionVal.equals("delete") || actionVal.equals("huacai"))) {
				if (actionVal.equals("delete")) {
					removeOrderAt(this.selectedRow);
				} else if (actionVal.equals("huacai") && AppSettings.autoConnectServer && this.huacaiAvailable) {
					this.huacaiAvailable = false;
					new ServeOrdersTask(this).execute(new String[]{this.currentOrderId, this.selectedOrder.getGuid(), "ONE"});
				}
				this.clearSelection();
				this.refreshOrderList();
			} else {
				Log2.verbose("Station", "edit sauce result! " + sauce);
				if (!isBatch) {
					Order sauceOrder = this.selectedOrder;
					sauceOrder.rebuildSauceTexts();
					// d1 is the unit price plus the added sauce price.
					double d1 = StringUtil.addPrecise(Double.valueOf(sauceOrder.getAllPrice()), Double.valueOf(addprice));
					Log2.verbose("改口味后的價格是",
							d1 + "/" + "subprice" + subprice + "addprice=" + addprice);
					if (sauceOrder.isCheckedOut) {
						// For checked-out lines the total is the unit price plus every note
						// amount; 10 with notes of 1.5 and 2 gives 13.5.
						List itemPrice = sauceOrder.getSauceList();
						double price1 = sauceOrder.getAllPrice();
						for (Product productNote : (List<Product>) itemPrice) {
							price1 = StringUtil.addPrecise(Double.valueOf(price1), Double.valueOf(productNote.getAmount()));
						}
						if (AppSettings.autoConnectServer) {
							sauceOrder.setDiscountRate(price1);
							sauceOrder.setTotalPrice(price1);
						} else {
							sauceOrder.setAllPrice(d1);
							sauceOrder.setTotalPrice(price1);
						}
					} else {
						sauceOrder.setAllPrice(d1);
						sauceOrder.setTotalPrice(StringUtil.multiplyPrecise(Double.valueOf(sauceOrder.getAllPrice()),
								Double.valueOf(sauceOrder.getQuantity())).doubleValue());
					}
					refreshAfterChange(sauceOrder);
					if (!isOfflineMode() && !sauceOrder.isCheckedOut) {
						PosManager.isNetworkOnline();
						new FireOrderTask(this).execute(new Order[]{sauceOrder});
					}
				} else {
					// Batch notes reload the cached list that editSauce stored and send it through
					// SubmitOrdersTask.
					this.orders = PosManager.getTableList(this.floorId, this.tabId);
					new SubmitOrdersTask(this).execute(new String[]{sauce});
				}
			}
		} else if (requestCode == 9 && resultCode == 10) {
			// The fee task runs only when the count screen reports a change, with 1 as the default
			// count.
			if (data.getBooleanExtra("needUpdate", false)) {
				new TableFeeTask(this).execute(new String[]{this.currentOrderId, this.tabId,
						String.valueOf(data.getIntExtra("guestNum", 1))});
			}
		} else if (requestCode == 11 && resultCode == 12) {
			// Table-change result. Delivery data is reset first; a plain move runs PlaceOrderTask
			// only with a source and a target table.
			this.orderType = null;
			bill = new Bill();
			this.updateTotals();
			this.togoSwitchHere = data.getBooleanExtra("togo_switch_here", false);
			if (!this.togoSwitchHere) {
				this.changingTable = true;
				if (StringUtil.isNotBlank(this.tabId) && StringUtil.isNotBlank(data.getStringExtra("dstTableId"))) {
					new PlaceOrderTask(this).execute(new String[]{this.currentOrderId, this.tabId,
							data.getStringExtra("dstTableId"), data.getStringExtra("dstFloorId")});
				}
			} else {
				// Switching a takeaway order to a table makes it a dine-in order on that table and
				// moves the lines with MoveOrderTask.
				this.takeaway = false;
				this.tabId = data.getStringExtra("dstTableId");
				this.floorId = data.getStringExtra("dstFloorId");
				((TextView) this.findViewById(R.id.label_table_id))
						.setText(this.getString(R.string.label_table_id) + this.tabId);
				this.fireButton.setVisibility(View.VISIBLE);
				this.tabStatus = "ORDER";
				this.orderType = null;
				updateGuestInfo();
				this.onOrderAdded();
				new MoveOrderTask(this).execute(new String[]{this.floorId, this.tabId});
			}
		} else if (requestCode == 26 && resultCode == 25) {
			Bundle bundle = data.getExtras();
			// Builds the open item from the returned menu entry, with quantity, location and
			// kitchen text, and total set to quantity times price.
			Order openOrder = Order.fromMenu((Menux) bundle.getParcelable("open_order"));
			String locat = bundle.getString("locat");
			Double qty = bundle.getDouble("qty");
			openOrder.setLocationName(locat);
			openOrder.setFireSeq(1);
			openOrder.setQuantity(qty.doubleValue());
			openOrder.setTotalPrice(StringUtil.multiplyPrecise(Double.valueOf(openOrder.getQuantity()),
					Double.valueOf(openOrder.getAllPrice())).doubleValue());
			openOrder.setKitDes(openOrder.getDishName());
			addOpenItem(openOrder);
		} else if (requestCode == 17 && resultCode == 18 && !this.takeaway) {
			// A printer was chosen: dine-in prints the check, takeaway runs the check-in task.
			new PrintOrdersTask(this).execute(new String[]{this.checkNo, this.tabId});
		} else if (requestCode == 17 && resultCode == 18 && this.takeaway) {
			new CheckInTask(this).execute(new String[0]);
		} else if (requestCode == 43 && resultCode == 44) {
			String memo = data.getStringExtra("cui");
			Log2.info("Station", "催菜返回:催菜原因：" + memo);
			// An empty reason only clears the ticks.
			if (memo.length() < 1) {
				this.clearSelection();
			} else {
				OrderChange oc = new OrderChange();
				oc.cuiText = memo;
				oc.order = this.selectedOrder;
				this.clearSelection();
			}
		} else if (requestCode == 31 && resultCode == 32) {
			// Set choice: the text after ",,," lists the pages still to pick. "gp 1,3-2/2" becomes
			// "gp:1,3-2/2"; at position 0 it gives group "1,3-2", and the queue gets "0", then "0"
			// and "2-2", because written pages start at 1 and are stored from 0, never below 0.
			Bundle bundle = data.getExtras();
			Menux menu3 = (Menux) bundle.getParcelable("menux");
			int optx = menu3.getOptn();
			int key5 = bundle.getInt("position");
			String key_eng = menu3.getBoxEng().toLowerCase();
			// 解析套餐分组的待点页码
			if (key_eng.contains(",,,")) {
				key_eng = key_eng.substring(key_eng.indexOf(",,,") + 3, key_eng.length());
				String key1 = key_eng.replace("gp", "");
				if (!key1.contains("a") && !key1.contains("b") && !key1.contains("c") && !key1.contains("d")
						&& !key1.contains("e") && !key1.contains("f") && !key1.contains("g") && !key1.contains("h")
						&& key_eng.contains("gp ")) {
					key_eng = key_eng.replace("gp ", "gp:");
				}
				if (key_eng.contains("gp:") && key_eng.contains("/")) {
					String[] groups = key_eng.replace("gp:", "").split("/", optx);
					key_eng = groups[key5 >= groups.length ? groups.length - 1 : key5].trim();
					int key9 = 1;
					for (int i10 = 0; i10 < key_eng.length(); i10++) {
						if (String.valueOf(key_eng.charAt(i10)).contains(",")) {
							key9++;
						}
					}
					String[] key = key_eng.split(",", key9);
					this.togoQueue.add("0");
					for (int i10 = 0; i10 < key9; i10++) {
						if (key[i10].length() > 0) {
							if (key[i10].contains("-")) {
								String[] key8 = key[i10].split("-", 2);
								int page = StringUtil.parseIntOrZero(key8[0]) - 1;
								if (page < 0) {
									page = 0;
								}
								key[i10] = page + "-" + key8[1];
							} else if (!StringUtil.isBlank(key[i10]) && StringUtil.isDigits(key[i10])) {
								int page = StringUtil.parseIntOrZero(key[i10]) - 1;
								if (page < 0) {
									page = 0;
								}
								key[i10] = String.valueOf(page);
							}
							this.togoQueue.add(key[i10]);
						}
					}
				}
			}

			// The choice is added as a checked-out line without a father, with its print count
			// following the bill.
			Order order3 = Order.fromMenu(menu3);
			order3.setTotalPrice(order3.getAllPrice() * order3.getQuantity());
			order3.setFireSeq(1);
			order3.isCheckedOut = true;
			order3.setFatherGuid("");
			if (this.bill.getPrintCount() == 0) {
				order3.setPrintCount(0);
			} else {
				order3.setPrintCount(1);
			}
			addOrder(order3);

			String tag6 = menu3.getBoxEng().toLowerCase();
			if (tag6.contains(",,,")) {
				tag6.substring(tag6.indexOf(",,,") + 3, tag6.length());
				// A group tagged "gp>c" opens the note editor for the new line straight away.
				if (key_eng.toLowerCase().trim().contains("gp>c")) {
					this.editSauce();
				}
			}
		} else if (requestCode == 23 && resultCode == 23) {
			orderType = bill.getSiteCode();
			updateTotals();
		} else if (requestCode == 33 && resultCode == 34) {
			// Set choice replacing an earlier one: the old entry is removed when it was marked
			// selected, and the new line takes pendingGuid as its father.
			Bundle bundle = data.getExtras();
			Menux dinner = (Menux) bundle.getParcelable("menux");
			Menux oldMenux = (Menux) bundle.getParcelable("oldmenux");
			Order order3 = Order.fromMenu(dinner);
			if (oldMenux.getSelectValue() == 1) {
				Order delOrder = Order.fromMenu(oldMenux);
				orders.remove(delOrder);
			}
			if (this.bill.getPrintCount() == 0) {
				order3.setPrintCount(0);
			} else {
				order3.setPrintCount(1);
			}
			order3.setFatherGuid(this.pendingGuid);
			order3.isCheckedOut = true;
			Log2.debug("dinnerout_order", order3.toString());
			addOrder(order3);
		}
	}

	@Override
	public void onBackPressed() {
		// Takeaway orders with lines may leave only after a bill request; self-help mode blocks
		// back; offline dine-in tables are cleared when empty, and the screen returns result 22.
		AppSettings.stationFlag = 0;
		if (takeaway) {
			if (orders.size() == 0) {
				super.onBackPressed();
			} else if (lastAction.equals("tt")) {
				super.onBackPressed();
			} else {
				ToastUtil.showText(getApplicationContext(), " some order have not get bill yet! so can not go back!");
			}
		} else if (this.guessSelfHelpMode && this.selfHelpMode) {
			ToastUtil.showMessage(this.getApplicationContext(), R.string.msg_guess_self_help_mode_can_not_go_back);
		} else if (isOfflineMode()) {
			if (this.orders.size() < 1 && !this.takeaway) {
				PosManager.setTableNoteStatus(this.floorId, this.tabId, "", "");
			}
			this.setResult(22, new Intent());
			super.onBackPressed();
		} else {
			// Online with lines, pendingBack is set; when any line is checked out the list is
			// uploaded first, and continuePendingAction finishes the screen afterwards.
			if (this.orders.size() >= 1) {
				this.uploadPending = false;
				this.pendingBack = true;
				// 有未上传的订单时先上传
				boolean hasNew = false;
				for (Order order : this.orders) {
					if (order.isCheckedOut) {
						hasNew = true;
						break;
					}
				}
				if (hasNew) {
					this.uploadOrders();
					return;
				}
			} else {
				if (!this.takeaway) {
					PosManager.setTableNoteStatus(this.floorId, this.tabId, "", "");
				}
				this.setResult(22, new Intent());
				super.onBackPressed();
			}
			// Dine-in tables are closed by CloseTableTask, using the earlier table when a change
			// is in progress, and the screen returns result 22.
			if (!this.takeaway && this.pendingBack) {
				if (this.changingTable) {
					new CloseTableTask(this).execute(new String[]{this.lastTableId});
				} else {
					new CloseTableTask(this).execute(new String[]{this.tabId});
				}
				this.setResult(22, new Intent());
				super.onBackPressed();
			}
		}
	}

	/**
	 * 所有按钮都来这里执行
	 */
	@Override
	public void onClick(View view) {
		// Every click plays the tap sound and resets the idle counter before dispatching on the
		// view id.
		PosManager.getInstance(getApplicationContext()).playTweet();
		this.idleTicks = 0;

		switch (view.getId()) {
			case R.id.btn_menux_search:
				showSearchPopup(view);
				break;
			case R.id.btn_advanced:
				showMoreMenu(view);
				break;
			// Popup actions close their popup before running, so a following screen or dialog is
			// not covered by it.
			case R.id.order_action_cuicai:
				orderActionPopup.dismiss();
				this.openCuiOrder(view);
				break;
			case R.id.order_action_askserver:
				askServer();
				orderActionPopup.dismiss();
				break;
			case R.id.order_action_edit:
				orderActionPopup.dismiss();
				editOrder();
				break;
			case R.id.order_action_sauce:
				orderActionPopup.dismiss();
				editSauce();
				break;
			case R.id.order_action_type:
				orderActionPopup.dismiss();
				showOrderType();
				break;
			case R.id.order_action_delete:
				orderActionPopup.dismiss();
				deleteMode = "one";
				deleteOrder();
				break;
			case R.id.order_action_huacai2:
				orderActionPopup.dismiss();
				if (this.huacaiAvailable) {
					this.huacaiAvailable = false;
					new ServeOrdersTask(this).execute(new String[]{this.currentOrderId, this.selectedOrder.getGuid(), "ONE"});
				}
				break;
			// The notice entry checks the popup for null before closing it.
			case R.id.order_action_notice:
				if (orderActionPopup != null) {
					orderActionPopup.dismiss();
				}
				requestNotice(false);
				break;
			case R.id.action_edit_customer_num:
				moreActionPopup.dismiss();
				editCustomerNums();
				break;
			case R.id.action_change_table:
				moreActionPopup.dismiss();
				changeTable();
				break;
			case R.id.action_open_item:
				moreActionPopup.dismiss();
				this.openOpenItem(view);
				break;
			case R.id.action_guess_self_help_mode:
				moreActionPopup.dismiss();
				toggleSelfHelp();
				break;
			case R.id.action_pay:
				this.payinfoFlipper.setVisibility(View.VISIBLE);
				this.payBox.setVisibility(View.VISIBLE);
				break;
			case R.id.popwindow_more_action_chane_language:
				this.moreActionPopup.dismiss();
				switchLanguage();
				this.applyLanguage();
				break;
			case R.id.action_togo_switch_here:
				// Switching a takeaway order to a table is offered only when it has lines.
				if (orders.size() > 0) {
					this.moreActionPopup.dismiss();
					this.openChangeTable();
				}
				break;
			case R.id.action_name_tel_add:
				this.moreActionPopup.dismiss();
				this.startActivityForResult(new Intent(this, EditDeliveryActivity.class), 23);
				break;
			case R.id.popwindow_more_action_chane_language2:
				this.moreActionPopup.dismiss();
				switchLanguage();
				this.applyLanguage();
				break;
			case R.id.btn_ok_search:
				searchMenu();
				this.searchPopup.dismiss();
				break;
			case R.id.btn_goback:
				// A reservation leaves directly, without the upload and table closing that goBack
				// runs.
				if (this.tabStatus.equals("RESERVATION")) {
					super.onBackPressed();
					break;
				}
				goBack();
				break;
			case R.id.choose_all_checkbox:
				this.chooseAll(view);
				this.updateManageButtons();
				break;
			case R.id.fire_order_button:
				Log2.warn("Station", " fire order button");
				if (this.togoSwitchHere) {
					this.tabStatus = "SENT_ALL";
				}
				fireOrders();
				break;
			case R.id.btn_give_bill:
				// On a switched takeaway order, billing first marks the table as waiting for the
				// check.
				if (this.togoSwitchHere) {
					this.tabStatus = "GETCHECK";
				}
				// Once checkBeforeBill has started a takeaway bill, further bill taps are ignored.
				if (this.takeaway && !this.canBillDirect) {
					break;
				}
				giveBill();
				break;
			case R.id.gmenu: {
				// Opens the menu screen with the same extras; the lines are cached first, and its
				// result returns as request 77.
				Intent intent = new Intent(this, StationActivity.class);
				intent.putExtra("tabid", this.tabId);
				intent.putExtra("floorId", this.floorId);
				intent.putExtra("takeaway", takeaway);
				intent.putExtra("tabcontrol", tableControl);
				intent.putExtra("tabStatus", tabStatus);
				intent.putExtra("ordtype", orderType);
				intent.putExtra("currOrderId", this.currentOrderId);
				PosManager.putTableList(floorId, tabId, this.orders);
				this.startActivityForResult(intent, 77);
				break;
			}
			case R.id.table_orders_manage_delete:
				deleteMode = "some";
				deleteOrder();
				break;
			case R.id.table_orders_manage_cui:
				this.openCuiOrder(view);
				break;
			case R.id.table_orders_manage_huacai:
				if (this.huacaiAvailable) {
					this.huacaiAvailable = false;
					// Batch serve sends "ALL" with the selected line's guid and waits for
					// huacaiAvailable like the single serve.
					new ServeOrdersTask(this).execute(new String[]{this.currentOrderId, this.selectedOrder.getGuid(), "ALL"});
				}
				break;
			case R.id.table_orders_manage_notice:
				requestNotice(true);
				break;
			case R.id.table_orders_manage_back:
				clearSelection();
				break;
			case R.id.btn_payinfo_1_2:
				// Clearing the cash on this key also hides the keypad and shows the table and
				// guest labels again.
				resetCash();
				updatePayInfo();
				this.payinfoFlipper.setVisibility(View.GONE);
				findViewById(R.id.label_table_id).setVisibility(View.VISIBLE);
				this.guestNumLabel.setVisibility(View.VISIBLE);
				break;
			case R.id.btn_payinfo_1_4:
				resetCash();
				updatePayInfo();
				break;
			case R.id.btn_payinfo_1_5:
				this.payMode = "PAY";
				// The exact-amount key pays the due total in cash, so submitPayment finds no
				// change and asks for the bill.
				if (this.totalDue != 0.0) {
					cashAmount = totalDue;
					this.payType = "CASH";
					this.payForChange = true;
					submitPayment();
				}
				break;
			case R.id.btn_payinfo_2_1:
				// Each banknote key adds its value, then tries to pay; while the cash is short of
				// the total nothing more happens.
				addCash(5);
				this.payType = "CASH";
				updatePayInfo();
				submitPayment();
				break;
			case R.id.btn_payinfo_2_2:
				addCash(10);
				this.payType = "CASH";
				updatePayInfo();
				submitPayment();
				break;
			case R.id.btn_payinfo_2_3:
				addCash(20);
				this.payType = "CASH";
				updatePayInfo();
				submitPayment();
				break;
			case R.id.btn_payinfo_2_4:
				addCash(100);
				this.payType = "CASH";
				updatePayInfo();
				submitPayment();
				break;
			case R.id.btn_payinfo_2_5:
				this.payMode = "PAY";
				this.payType = "CASH";
				// Rounds the total up to whole units and pays it as cash, so a due of 14.20 leaves
				// 0.80 change.
				roundCash(this.totalDue);
				updatePayInfo();
				submitPayment();
				break;
			case R.id.btn_payinfo_3_1:
				this.payinfoFlipper.showNext();
				break;
			case R.id.btn_payinfo2_1_1:
				appendDigit(1);
				updatePayInfo();
				break;
			case R.id.btn_payinfo2_1_2:
				appendDigit(2);
				updatePayInfo();
				break;
			case R.id.btn_payinfo2_1_3:
				appendDigit(3);
				updatePayInfo();
				break;
			case R.id.btn_payinfo2_1_4:
				// With no cash entered the key turns the keypad page instead of clearing.
				if (cashAmount == 0.0) {
					this.payinfoFlipper.showNext();
					break;
				}
				resetCash();
				updatePayInfo();
				break;
			case R.id.btn_payinfo2_1_5:
				payMode = "PAY";
				payType = "CASH";
				this.submitPayment();
				break;
			case R.id.btn_payinfo2_2_1:
				appendDigit(4);
				updatePayInfo();
				break;
			case R.id.btn_payinfo2_2_2:
				appendDigit(5);
				updatePayInfo();
				break;
			case R.id.btn_payinfo2_2_3:
				appendDigit(6);
				updatePayInfo();
				break;
			case R.id.btn_payinfo2_2_4:
				multiplyCash(100);
				updatePayInfo();
				break;
			case R.id.btn_payinfo2_3_1:
				appendDigit(7);
				updatePayInfo();
				break;
			case R.id.btn_payinfo2_3_2:
				appendDigit(8);
				updatePayInfo();
				break;
			case R.id.btn_payinfo2_3_3:
				appendDigit(9);
				updatePayInfo();
				break;
			case R.id.btn_payinfo2_3_4:
				multiplyCash(10);
				updatePayInfo();
				break;
			default:
				break;
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * 创建当前界面
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Any earlier delivery form data is dropped for the new screen.
		super.onCreate(savedInstanceState);
		bill = new Bill();
		currentBill = null; // a new order: no customer until the delivery form gives one
		// All setup, including the layout and loading the table, runs only when isLargerPad() is
		// false.
		if (!isLargerPad()) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
					WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			if (Build.VERSION.SDK_INT > 13) {
				// Window features have to be requested before setContentView.
				requestWindowFeature(Window.FEATURE_NO_TITLE);
			} else {
				requestWindowFeature(Window.FEATURE_NO_TITLE);
				getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
						WindowManager.LayoutParams.FLAG_FULLSCREEN);
			}
			setContentView(R.layout.c_ok_menu);
			layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			menuDb = new MenuxDatabaseHelper(getApplicationContext());
			checkDb = new DoBusinessOpenHelper(getApplicationContext());
			statusStore = new ShowDatabaseHelper(getApplicationContext());
			driverDb = new CustomerDatabase(getApplicationContext());
			this.loadTableFromIntent();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dine-in tables still marked for back are closed, using the earlier table during a
		// change.
		if (!this.takeaway && this.pendingBack) {
			if (this.changingTable) {
				new CloseTableTask(this).execute(new String[]{this.lastTableId});
			} else {
				new CloseTableTask(this).execute(new String[]{this.tabId});
			}
		}
		// Stops the idle timer, closes the local stores, and caches the lines when offline or
		// orientationLocked.
		PriceCalculator.useDiscount = false;
		idleHandler.removeCallbacks(this.idleRunnable);
		if (this.menuDb != null) {
			this.menuDb.close();
		}
		if (this.checkDb != null) {
			this.checkDb.close();
		}
		if (this.statusStore != null) {
			this.statusStore.close();
		}
		if (isOfflineMode()) {
			PosManager.putTableList(floorId, tabId, this.orders);
		}
		if (this.orientationLocked) {
			PosManager.putTableList(floorId, tabId, this.orders);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The listed keys are consumed and do nothing; back runs goBack instead of the default
		// handling.
		boolean flag = true;
		switch (keyCode) {
			case KeyEvent.KEYCODE_HOME:
			case KeyEvent.KEYCODE_CALL:
			case KeyEvent.KEYCODE_STAR:
			case KeyEvent.KEYCODE_VOLUME_UP:
			case KeyEvent.KEYCODE_VOLUME_DOWN:
			case KeyEvent.KEYCODE_SYM:
				break;
			case KeyEvent.KEYCODE_BACK:
				this.goBack();
				break;
			default:
				flag = super.onKeyDown(keyCode, event);
				break;
		}
		return flag;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Tax use and the idle timer stop only while the discount mode of PriceCalculator is on.
		if (PriceCalculator.useDiscount) {
			PriceCalculator.useTax = false;
			idleHandler.removeCallbacks(this.idleRunnable);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log2.warn("Station", "on resume");
		// Tax use resumes, and the idle timer restarts one second later from zero, only in
		// discount mode.
		if (PriceCalculator.useDiscount) {
			PriceCalculator.useTax = true;
			this.idleTicks = 0;
			idleHandler.postDelayed(this.idleRunnable, 1000L);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
	}

	@Override
	public void onSensorChanged(SensorEvent ev) {
	}

	@Override
	protected void onStart() {
		Log2.info("Station", "start...");
		super.onStart();
	}

	@Override
	protected void onStop() {
		Log2.warn("Station", "stop...");
		super.onStop();
		// Tax use stops when the screen is no longer visible, in discount mode only.
		if (PriceCalculator.useDiscount) {
			PriceCalculator.useTax = false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// A finger down on the activity itself also resets the idle counter.
				this.idleTicks = 0;
				Log2.warn("捕获屏幕点击事件", String.valueOf(idleTicks));
				break;
			default:
				break;
		}
		return super.onTouchEvent(event);
	}

	/**
	 * 初始化界面控件
	 */
	public void initDateTime() {
		// Must run after setContentView, since every view is looked up here, and before
		// bindListeners, which uses these fields.
		fireButton = (Button) findViewById(R.id.fire_order_button);
		if (takeaway) {
			fireButton.setVisibility(View.INVISIBLE);
		}
		this.giveBillButton = (Button) this.findViewById(R.id.btn_give_bill);
		orderListView = (ListView) this.findViewById(R.id.order_list_content_list_view);
		this.mainActionBar = this.findViewById(R.id.table_main_action_bar);
		this.chooseAllCheckbox = (CheckBox) this.findViewById(R.id.choose_all_checkbox);
		this.ordersManageFlipper = this.findViewById(R.id.orders_manage_Flipper);
		this.guestNumLabel = (TextView) this.findViewById(R.id.label_guest_num);
		this.orderSummaryLabel = (TextView) this.findViewById(R.id.label_table_order_summary);
		this.flipper = (LinearLayout) this.findViewById(R.id.flipper);
		this.payinfoFlipper = (ViewFlipper) this.findViewById(R.id.payinfoFlipper);
		this.payBoxSecondary = this.findViewById(R.id.table_payinfo_secondary_box);
		this.payBox = this.findViewById(R.id.table_payinfo_box);
		this.updateGuestInfo();
		Account account = PosManager.getPosInfo();
		if (account != null) {
			if (StringUtil.isBlank(account.description)) {
				String waitorName = "(" + account.name + ")";
			} else {
				String waitorName = "(" + account.description + ")";
			}
		}

		findViewById(R.id.btn_menux_search).setOnClickListener(this);
		findViewById(R.id.gmenu).setOnClickListener(this);
		((TextView) findViewById(R.id.label_table_id)).setText(this.getString(R.string.label_table_id) + tabId);
		this.findViewById(R.id.btn_goback).setOnClickListener(this);
		this.findViewById(R.id.btn_advanced).setOnClickListener(this);
		this.findViewById(R.id.table_orders_manage_delete).setOnClickListener(this);
		this.findViewById(R.id.table_orders_manage_huacai).setOnClickListener(this);
		this.findViewById(R.id.table_orders_manage_back).setOnClickListener(this);
		this.findViewById(R.id.table_orders_manage_cui).setOnClickListener(this);
		this.findViewById(R.id.table_orders_manage_notice).setOnClickListener(this);
		// With the payment setting off, every payment panel is hidden.
		if (!AppSettings.showPaymentBtn) {
			this.payinfoFlipper.setVisibility(View.GONE);
			this.payBox.setVisibility(View.GONE);
			this.payBoxSecondary.setVisibility(View.GONE);
		}
		cashLabel = (TextView) this.findViewById(R.id.label_pay_CASH);

		this.findViewById(R.id.btn_payinfo_3_1).setOnClickListener(this);
		this.findViewById(R.id.btn_payinfo_2_1).setOnClickListener(this);
		((Button) this.findViewById(R.id.btn_payinfo_2_1))
				.setText(StringUtil.getCurrencyUnit(this.getApplicationContext()) + "5");
		this.findViewById(R.id.btn_payinfo_2_2).setOnClickListener(this);
		((Button) this.findViewById(R.id.btn_payinfo_2_2))
				.setText(StringUtil.getCurrencyUnit(this.getApplicationContext()) + "10");
		this.findViewById(R.id.btn_payinfo_2_3).setOnClickListener(this);
		((Button) this.findViewById(R.id.btn_payinfo_2_3))
				.setText(StringUtil.getCurrencyUnit(this.getApplicationContext()) + "20");
		this.findViewById(R.id.btn_payinfo_2_4).setOnClickListener(this);
		((Button) this.findViewById(R.id.btn_payinfo_2_4))
				.setText(StringUtil.getCurrencyUnit(this.getApplicationContext()) + "100");
		this.findViewById(R.id.btn_payinfo_1_2).setOnClickListener(this);
		this.findViewById(R.id.btn_payinfo_1_4).setOnClickListener(this);
		this.findViewById(R.id.btn_payinfo_1_5).setOnClickListener(this);
		this.findViewById(R.id.btn_payinfo_2_5).setOnClickListener(this);
		findViewById(R.id.btn_payinfo_3_4).setOnClickListener(this);
		findViewById(R.id.btn_payinfo_3_5).setOnClickListener(this);
		this.findViewById(R.id.btn_payinfo2_1_4).setOnClickListener(this);
		this.findViewById(R.id.btn_payinfo2_1_1).setOnClickListener(this);
		this.findViewById(R.id.btn_payinfo2_1_2).setOnClickListener(this);
		this.findViewById(R.id.btn_payinfo2_1_3).setOnClickListener(this);
		this.findViewById(R.id.btn_payinfo2_2_1).setOnClickListener(this);
		this.findViewById(R.id.btn_payinfo2_2_2).setOnClickListener(this);
		this.findViewById(R.id.btn_payinfo2_2_3).setOnClickListener(this);
		this.findViewById(R.id.btn_payinfo2_2_4).setOnClickListener(this);
		this.findViewById(R.id.btn_payinfo2_3_1).setOnClickListener(this);
		this.findViewById(R.id.btn_payinfo2_3_2).setOnClickListener(this);
		this.findViewById(R.id.btn_payinfo2_3_3).setOnClickListener(this);
		this.findViewById(R.id.btn_payinfo2_3_4).setOnClickListener(this);
		this.findViewById(R.id.btn_payinfo2_1_5).setOnClickListener(this);
		this.findViewById(R.id.btn_payinfo2_2_5).setOnClickListener(this);
		this.findViewById(R.id.btn_payinfo2_3_5).setOnClickListener(this);
	}

	public void bindListeners() {
		// Binds the fire, select-all and bill buttons and the list's tap and long-press listeners,
		// and enables billing.
		fireButton.setOnClickListener(this);
		chooseAllCheckbox.setOnClickListener(this);
		giveBillButton.setOnClickListener(this);
		this.giveBillButton.setEnabled(true);
		this.orderListView.setOnItemClickListener(new ListItemClickListener(this));
		orderListView.setOnItemLongClickListener(new ListItemLongClickListener(this));
	}

	public void showOrderActionPopwindow(View viewparent) {
		int offest;
		// Tapping the same line while its popup is open closes it; tapping another line closes the
		// old popup and opens a new one.
		if (orderActionPopup != null && orderActionPopup.isShowing()) {
			if (this.selectedOrder == null || this.selectedOrder.equals(viewparent.getTag())) {
				this.orderActionPopup.dismiss();
				return;
			}
			this.orderActionPopup.dismiss();
		}

		selectedOrder = (Order) viewparent.getTag();

		LayoutInflater inflate2 = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View popwindow_order_action = inflate2.inflate(R.layout.orderlist_item_action_popupwindow, null);
		popwindow_order_action.findViewById(R.id.order_action_askserver).setOnClickListener(this);
		popwindow_order_action.findViewById(R.id.order_action_edit).setOnClickListener(this);
		popwindow_order_action.findViewById(R.id.order_action_sauce).setOnClickListener(this);
		popwindow_order_action.findViewById(R.id.order_action_delete).setOnClickListener(this);
		popwindow_order_action.findViewById(R.id.order_action_type).setOnClickListener(this);
		popwindow_order_action.findViewById(R.id.order_action_notice).setOnClickListener(this);
		TextView huacai = (TextView) popwindow_order_action.findViewById(R.id.order_action_huacai2);
		TextView askServer2 = (TextView) popwindow_order_action.findViewById(R.id.order_action_askserver);
		popwindow_order_action.findViewById(R.id.order_action_huacai2).setOnClickListener(this);

		TextView cuicai = (TextView) popwindow_order_action.findViewById(R.id.order_action_cuicai);
		cuicai.setOnClickListener(this);
		// Sent lines offer hurry and serve and hide note, type and ask; unsent lines hide hurry
		// and serve. The ask entry also needs the showAsk setting.
		if (selectedOrder.isFired()) {
			cuicai.setVisibility(View.VISIBLE);
			cuicai.setTag(selectedOrder);
			huacai.setVisibility(View.VISIBLE);
			popwindow_order_action.findViewById(R.id.order_action_askserver).setVisibility(View.GONE);
			popwindow_order_action.findViewById(R.id.order_action_sauce).setVisibility(View.GONE);
			popwindow_order_action.findViewById(R.id.order_action_type).setVisibility(View.GONE);
		} else {
			cuicai.setVisibility(View.GONE);
			huacai.setVisibility(View.GONE);
		}
		if (AppSettings.showAsk && !selectedOrder.isFired()) {
			askServer2.setVisibility(View.VISIBLE);
		} else {
			askServer2.setVisibility(View.GONE);
		}

		orderActionPopup = new PopupWindow(popwindow_order_action, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		orderActionPopup.setBackgroundDrawable(new BitmapDrawable());
		// On large pads the popup opens 500 px to the left of the row. Otherwise it sits above the
		// row by 100 dp plus the row height: top 300, density 2 and height 80 give 300 - 280.5,
		// cast to 19.
		if (AppSettings.getStringPref(getApplicationContext(), "screen_type").equals("larger_pad")) {
			offest = -500;
			orderActionPopup.showAsDropDown(viewparent, offest, 0);
		} else {
			offest = viewparent.getLeft();
			orderActionPopup.showAsDropDown(viewparent, offest,
					(int) (viewparent.getTop() - (100.0F * ScreenInfo.density + 0.5F + viewparent.getHeight())));
		}
	}

	/**
	 * 上传订单完成后继续之前的操作
	 */
	void continuePendingAction() {
		// Handles one pending action per call, in this order: table change, bill request, back,
		// then cancelling the part-fire lines; each flag is cleared before its action runs.
		if (changingTable) {
			dismissDialog();
			this.changingTable = false;
			openChangeTable();
		} else if (this.pendingGiveBill) {
			this.pendingGiveBill = false;
			this.checkBeforeBill();
		} else if (this.pendingBack) {
			this.pendingBack = false;
			this.finishAndReturn();
		} else if (this.uploadPending) {
			List fireOrders = this.getPartFireOrders();
			new CancelOrdersTask(this).execute(new List[]{fireOrders});
		}
	}

	public void skipUnfired() {
		if (this.orders.size() >= 1) {
			Iterator localIterator = this.orders.iterator();
			while (localIterator.hasNext() && ((Order) localIterator.next()).isFired()) {
			}
		}
	}

	void openPrinterSelect() {
		// The printer picker returns as request 17 with result 18.
		startActivityForResult(new Intent(this, SelectPrinterActivity.class), 17);
	}

	/**
	 * 关闭本界面返回上一界面
	 */
	void finishAndReturn() {
		// Stops the idle timer and sets pendingBack before onBackPressed, so the online path
		// uploads new lines or closes the table.
		PriceCalculator.useDiscount = false;
		idleHandler.removeCallbacks(this.idleRunnable);
		if (!takeaway) {
			isOfflineMode();
		}
		AppSettings.stationFlag = 0;
		this.pendingBack = true;
		this.onBackPressed();
	}

	void openChangeTable() {
		// Dine-in tables open the table-change screen with the cached list, returning as request
		// 11; takeaway orders run OpenChangeTableTask.
		if (!takeaway) {
			PosManager.putTableList(floorId, tabId, orders);
			Intent intent = new Intent(this, ChangeTableActivity.class);
			intent.putExtra("srcfloorNum", floorId);
			intent.putExtra("currOrderId", currentOrderId);
			intent.putExtra("srcTableId", tabId);
			startActivityForResult(intent, 11);
		} else {
			new OpenChangeTableTask(this).execute(new String[]{""});
		}
	}

	public void applyLanguage() {
		Intent intent = new Intent("cn.braretra.client.language");
		Locale locale = null;
		PosManager.getMenuLanguage();
		// Menu language "1" picks US English only when the app language is "en"; other menu
		// languages pick simplified or traditional Chinese.
		if (PosManager.getMenuLanguage().equals("1")) {
			if ("en".equals(PosManager.getAppLanguage())) {
				locale = Locale.US;
			}
		} else {
			locale = "zh_rCN".equals(PosManager.getAppLanguage()) ? Locale.CHINA : Locale.TAIWAN;
		}
		setLocale(locale);
		// The language change is broadcast under the action name built here.
		sendBroadcast(intent);
	}

	void resetCash() {
		// Clears the entered cash amount back to zero.
		cashAmount = 0.0;
	}

	/**
	 * Redraws the order list; callable from the upload's background thread.
	 */
	void refreshView() {
		// Runs the redraw on the UI thread, because views may only be touched from there.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				refreshOrderList();
			}
		});
	}

	/**
	 * An idle reservation screen is left like the back button does for a reservation.
	 */
	void onReservationConfirmClicked() {
		// Skips the upload and table closing of this class's back handling.
		super.onBackPressed();
	}
}
