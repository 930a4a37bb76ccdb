/*
 * Drives the order-taking screen for one table or takeaway order. It builds category buttons from
 * the menu database, shows the matching dishes in a grid or a picture gallery, and turns taps on
 * dishes into rows of the shared `orders` list. A tapped dish goes through addMenuxToOrder, which
 * routes it by the dish's rule text to one of four paths: a plain add, an extra merged into an
 * existing row, set-menu handling, or "gp" page jumps. Pending "gp" pages are queued in gpCodes
 * and consumed as later rows are added. New rows are appended only in addOrder, which also stacks
 * repeats, assigns sort ids and refreshes the list, totals and table status. Edits made in child
 * screens come back through onActivityResult and are applied either locally through
 * updateOrderInList or by background update tasks, depending on offline mode.
 */
package cn.braretra.client.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ViewFlipper;

import cn.braretra.client.db.DoBusinessOpenHelper;
import cn.braretra.client.db.MenuxDatabaseHelper;
import cn.braretra.client.db.ShowDatabaseHelper;
import cn.braretra.client.menu.PriceCalculator;
import cn.braretra.client.model.Bill;
import cn.braretra.client.model.Menux;
import cn.braretra.client.model.Order;
import cn.braretra.client.model.Product;
import cn.braretra.client.model.ServiceType;
import cn.braretra.client.model.Table;
import cn.braretra.client.service.AppSettings;
import cn.braretra.client.service.DbService;
import cn.braretra.client.service.OrderChange;
import cn.braretra.client.service.PosManager;
import cn.braretra.client.waitab610.R;
import cn.braretra.exception.ServiceException;
import cn.braretra.rewrite.MyGallery;
import cn.braretra.util.Log2;
import cn.braretra.util.StoragePaths;
import cn.braretra.util.StringUtil;
import cn.braretra.util.ToastUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

public class StationActivity extends BaseFragmentActivity implements SensorEventListener, View.OnClickListener {

    /**
     * Menu types scanned, in this order, when category pages are built. A type with no categories
     * gets no page, so sectionKeys holds only the types actually present and its indices line up
     * with the children of submenuFlipper.
     */
    public static final String[] SECTION_KEYS = { "A", "B", "D", "F", "G" };
    /**
     * Category button backgrounds. createCatxButton indexes this array with its background
     * argument, so that argument must stay below the array's seven entries.
     */
    private static final int[] CATX_BACKGROUNDS = new int[] { R.drawable.catx_btn_0_selector,
            R.drawable.catx_btn_1_selector, R.drawable.catx_btn_2_selector, R.drawable.catx_btn_3_selector,
            R.drawable.catx_btn_4_selector, R.drawable.catx_btn_5_selector, R.drawable.catx_btn_6_selector, };

    /**
     * Static, so it is shared by every instance. It is filled from the "tabcontrol" extra, where
     * the text "null" becomes "". Every menu search passes it as a filter, and onBackPressed
     * returns it to the caller.
     */
    public static String tabControl = "";

    /**
     * Passed together with tabId to StationPrintTask by printTableOrder and by the
     * printer-selection result.
     */
    String printerId; // 选择的打印机ID
    protected View selectedRow;
    float density;
    /**
     * Set by createCatxButton to the first category button it builds, and only while the field is
     * still null. toggleSelfHelp highlights it after switching modes.
     */
    private View firstCatxButton; // 还没有选中时默认选中第一个大项
    private ShowDatabaseHelper showDbHelper;
    private StationImageMenuAdapter imageMenuAdapter;
    private TextView selectAllLabel; // 底部点单件数显示文本框

    /**
     * Together with floorId, this is the key under which PosManager stores and returns this
     * table's order list, and the id used for all local table-status writes.
     */
    String tabId;
    String floorId;

    /**
     * Starts from the "tabStatus" extra, with blank becoming "". updateTableStatusAfterSend moves
     * it to ORDER, SENT_PART or MORE, and onBackPressed hands it back to the caller.
     */
    private String tabStatus;

    boolean flagA;
    /**
     * Set to true by afterOrderAdded whenever a row is appended, and back to false by
     * updateOrderInList.
     */
    boolean refreshPending;

    private LayoutInflater inflater;

    private PopupWindow moreActionPopup;
    private TextView orderSummaryView; // 餐台点单列表合计行
    private View menuPanel;
    private MyGallery menuGallery;
    boolean flagH;

    /**
     * When true, the screen serves a takeaway order. Table status writes are skipped, sending
     * everything does not leave the screen, an empty list does not reset the table, and the
     * guest-count prompt is not shown on entry.
     */
    private boolean takeaway; // 是否外卖

    private View menuPanelFrame; // 套菜面板框
    private LinearLayout flipperLayout; // 点餐面板
    private LinearLayout menuTypeLayout;

    /**
     * How many more children the current set menu may take under an "only N" rule. It is set by
     * handleSetDinOrder and applyOnlyRule and lowered by one for each child that applySetDinRule
     * accepts.
     */
    int setDinCount;
    DoBusinessOpenHelper orderDbHelper;
    private AbsListView menuBox; // 小项GridView
    ListView orderListView; // 点单列表
    private Button okButton; // OK按钮
    private GestureDetector gestureDetector;
    private GestureDetector flingDetector; // 左右滑动识别

    ViewFlipper submenuFlipper;
    /**
     * The row that every row action targets: edit, sauce, delete, serve, chase and ask. It is set
     * by row selection, by the action popup and by addOrder. Most of these actions use it without
     * a null check.
     */
    Order currentOrder; // 选中的点单
    private View selectedCatxView; // 当前大项按钮
    MenuxDatabaseHelper menuxDb;

    // 分单列表
    private List partFireChecks;

    private PopupWindow orderActionPopup;
    PopupWindow searchPopup;
    /**
     * Key of the selected category in the form "menuType#group", for example "A#0".
     */
    private String selectedKey; // 选中的大项标识，如 A#0
    Menux galleryMenux;

    /**
     * When true, openDeliveryEdit adds the "delivery" extra to the delivery screen's intent.
     */
    boolean deliveryMode = false;
    /**
     * Server order id from the "currOrderId" extra, with blank becoming "". It is used to look up
     * the delivery bill, to load the real order id and as the first argument of the mark-served
     * task.
     */
    volatile String currOrderId = "";
    private boolean modified = false;
    StoragePaths storagePaths = new StoragePaths();

    /**
     * -1 means no row is selected. addOrder points it at the last row, removeOrderAt resets it to
     * -1, and replaceMode and mergeOrder use it to choose the row they act on.
     */
    public int selectedIndex = -1; // 点单列表当前被选中行的索引值0-based

    private int unsentCount = 0; // 未下单点单列表的行数

    private int partSentCount = 0; // 部分下单点单列表的行数

    /**
     * Copied onto every row built here. It starts at 1 and is sent to the guest-count screen.
     */
    int guestCount = 1;

    protected boolean trialMode = AppSettings.trialVersion; // 是否试用版本

    /**
     * True shows dishes in the picture gallery (self-help mode) instead of the grid. Searches,
     * category taps and loadMenuItems all branch on it.
     */
    boolean menuPanelMode = false;
    private List pendingItems = new ArrayList<>();

    /**
     * Menu number of the current set-menu head. applySetDinRule accepts a child only when the
     * child's menu number matches it, or when either value is blank.
     */
    public String lastCode = "";

    private long lastClickTime = 0;

    List<Order> orders = new ArrayList<>();

    /**
     * While true, addOrder marks every new row with remark "PARTY" and tax flag 1. Removing a
     * "PARTY" row turns the mode off.
     */
    private boolean partyMode = false;
    /**
     * Set when a "gp:" list carried "x0". While it is set, only rows with a positive price consume
     * a gp entry, and showPagedMenuxIfAllowed does nothing. It is cleared when the queue runs out
     * or an empty page is reached.
     */
    private boolean partialFlag = false;
    /**
     * Guid that ties set-menu children to their head. handleSetDinOrder creates it from a random
     * UUID, applyOnlyRule may take it from a fired head, and children copy it into their own
     * father guid.
     */
    private String fatherGuid = "";
    private int pendingSendCount = 0;
    private boolean firstLoad = false;
    /**
     * Passed as "boxengNum" to the sauce editor. It is "1#1" for a short "gp>" rule, or two
     * characters and one character taken after the "c" of the rule, for example "12#3".
     */
    private String boxengNum = "";

    /**
     * In this class, only the list-manage delete button changes it, to "some". The delete result
     * in onActivityResult reads it.
     */
    private String deleteMode = "one"; // 撤单的模式: one 或 some

    /**
     * When false, addMenuxToOrder ignores dish taps once the trial check has passed.
     */
    private boolean orderEnabled = true;
    /**
     * Set-menu state read by applySetDinRule. -1 accepts no children. 12 accepts any number of
     * children. 2 accepts children while setDinCount is above zero. 0 shows a toast once and then
     * drops back to -1.
     */
    int setDinState = -1;
    /**
     * Sort id of the last row placed. A set-menu child or a "servicfee" row adds 10, and any other
     * row jumps to the next hundred. For example, 230 gives a head 300 and then a child 310.
     */
    private int sortSeq = 0;
    /**
     * When set, the next row that reaches the end of addOrder replaces the row at selectedIndex
     * instead of being appended. The flag is cleared after that one call, even if the index check
     * fails.
     */
    boolean replaceMode = false;
    /**
     * Queue of pending gp pages. Each entry is either a 0-based page number such as "1", or
     * "page-count" such as "1-2", meaning that many rows are taken from that page. consumeGpCode
     * works on the head of the queue.
     */
    private List gpCodes = new ArrayList<>();
    PriceCalculator priceCalculator = new PriceCalculator(this);
    /**
     * Cleared each time a MarkServedTask is started here, so the serve actions do nothing until it
     * is set again.
     */
    boolean huacaiEnabled = true; // 划菜
    boolean menuPanelFlag = false;
    /**
     * Menu types from SECTION_KEYS that have at least one category, in flipper page order.
     * buildMenuTypeButtons uses its size and order.
     */
    List<String> sectionKeys = new ArrayList<>();
    Bill bill = new Bill();
    private double totalAmount = 0.0;
    /**
     * Recomputed by updateSummary. It is net of discounts, and tax is added only on rows whose
     * print count is 1.
     */
    double totalDue = 0.0;
    cn.braretra.client.model.Customer settings = new cn.braretra.client.model.Customer();

    private String orderType = null; // 用来标记外卖单类型，TAKE_AWAY,DELIVERY

    boolean inProgress = false;
    String realOrderId; // 服务端的真实单号
    Menux tableFeeMenu; // 茶位费菜品
    boolean needTableFee = false;
    boolean sendSelectedOnly = false; // 只发送选中的点单
    boolean isSending = false;
    double editQuantity;
    boolean actionButtonPopup = false; // 点单操作弹窗是否由操作按钮打开
    JianpinHelper jianpinHelper = new JianpinHelper();
    MenuConfig menuConfig = new MenuConfig();
    private final String languageAction;

    public StationActivity() {
        languageAction = "cn.braretra.client.language";
    }

    /**
     * Every exit path ends here, so the list is always stored in PosManager and result 77 is
     * always returned.
     */
    void backToTable() {
        onBackPressed();
    }

    @SuppressWarnings("deprecation")
    private void initDisplayMetrics() {
        // Only the density is kept. It comes from the default display's metrics through the
        // deprecated getDefaultDisplay API.
        final DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        density = displayMetrics.density;
    }

    /**
     * A tap counts as the second of a double tap when it comes within 500 ms of the last recorded
     * tap. lastClickTime is not updated on a hit. For example, taps at 0 and 300 ms give true, and
     * a tap at 700 ms gives false and records 700.
     */
    final boolean isDoubleTap() {
        // handle double taps
        final long current = System.currentTimeMillis();
        final long delta = current - lastClickTime;
        if (0 < delta && delta < 500) {
            // two taps
            return true;
        }
        lastClickTime = current;
        return false;
    }

    /**
     * 通知厨打首菜
     */
    private void sendHeader() {

        // The task starts only when PosManager reports the network online; otherwise the user gets
        // a toast and nothing is sent.
        if (PosManager.isNetworkOnline()) {
            new StationSendHeaderTask(StationActivity.this).execute();
        } else {
            ToastUtil.showMessage(getApplicationContext(), R.string.msg_network_not_active);
        }

    }

    /**
     * 收集已选必点
     * 
     * @return
     */
    final List collectPartFireOrders() {
        // Each CheckBox's tagged row supplies a lineNo, and the row at that position in orders is
        // returned. Line numbers must therefore match the current list positions. A missing or
        // empty checkbox list only logs and returns an empty list.
        List partFireOrders = new ArrayList<Order>();
        if (partFireChecks == null || partFireChecks.size() < 1) {
            Log2.info("Station", "part fire orders should not be empty");
        } else {
            Order tag;
            for (Iterator iterator = partFireChecks.iterator(); iterator.hasNext();) {
                CheckBox partFireCheck = (CheckBox) iterator.next();
                tag = (Order) partFireCheck.getTag();
                partFireOrders.add(orders.get(tag.lineNo));
            }
        }
        return partFireOrders;
    }

    /**
     * 通知厨打必点备注选项
     */
    private void sendPartFire() {
        if (PosManager.isNetworkOnline()) {
            // Guids are collected in checkbox-list order. partFireChecks must be non-null here,
            // because it is read without a check.
            String[] strings = new String[partFireChecks.size()];
            for (int i = 0; i < strings.length; i++) {
                strings[i] = ((Order) ((CheckBox) partFireChecks.get(i)).getTag()).getGuid();
            }
            new StationSendStringsTask(StationActivity.this).execute(strings);
        } else {
            ToastUtil.showMessage(getApplicationContext(), R.string.msg_network_not_active);
        }
    }

    /**
     * 刷新点单列表内容
     */
    final void refreshOrderList() {
        // A fresh adapter is built over the same list each time, and the totals are recomputed
        // straight after. Callers invoke this after any change to orders.
        orderListView.setAdapter(new OrderListAdapter(this, getApplicationContext(), orders));
        updateSummary();
    }

    /**
     * 退出动作
     */
    final void goBack() {
        backToTable();
    }

    /**
     * 生成大项按钮
     */
    private void buildMenuButtons() {
        // The list of present types and the flipper pages are rebuilt from scratch, so this method
        // can be called again, as toggleMenuLanguage does.
        sectionKeys.clear();

        submenuFlipper.removeAllViews();
        int sections = 0;
        // The first pass only counts types that have categories. The count affects nothing but the
        // button height: buttons are taller when there is a single section.
        for (String sectionName : SECTION_KEYS) {
            List catxes = menuxDb.findCatxByMenutype(sectionName);
            if (catxes != null) {
                if (catxes.size() < 1) {
                    continue;
                }
                sections++;
            }
        }

        int total = 0;
        // The second pass builds one page per type that has categories. Each page is a horizontal
        // row of vertical five-slot columns, giving 15 slots in all.
        for (String sectionKey : SECTION_KEYS) {
            List catxes = menuxDb.findCatxByMenutype(sectionKey);
            if (catxes == null || catxes.size() < 1) {
                continue;
            }
            sectionKeys.add(sectionKey);
            LinearLayout gridLayout = new LinearLayout(this);
            gridLayout.setLayoutParams(new ViewGroup.LayoutParams(-2, -2));
            gridLayout.setPadding(1, 0, 1, 0);
            gridLayout.setOrientation(LinearLayout.HORIZONTAL);
            LinearLayout catxRow = new LinearLayout(this);
            catxRow.setPadding(0, 0, 0, 0);
            catxRow.setGravity(Gravity.CENTER);
            catxRow.setOrientation(LinearLayout.VERTICAL);

            final int listSize = catxes.size();
            int catx2X = 0;
            total += listSize;
            int background = 0;
            int LX = 0;
            int catx2Y = 0;
            // With five categories or fewer, they fill the first slots in list order. With more,
            // each category's note is its slot number, and the categories must be sorted by note,
            // because catx2X only advances when the next category's note equals i. For example,
            // notes "0", "3", "6" put buttons in slots 0, 3 and 6.
            for (int i = 0; i < 15; i++) {
                boolean twoTabHaveCatx = false;
                // True only at i = 5 and i = 10. The filled column is attached, and a new column
                // is started for the next five slots.
                if (i % 5 == 0 && i > 1) {
                    if (catx2Y > 0) {
                        gridLayout.addView(catxRow);
                    }
                    LX++;
                    catxRow = new LinearLayout(this);
                    catxRow.setPadding(1, 1, 1, 1);
                    catxRow.setGravity(Gravity.CENTER);
                    catxRow.setOrientation(LinearLayout.VERTICAL);
                    catx2Y = 0;
                }
                // A slot without a category keeps this plain button, made invisible below, so the
                // grid keeps its shape.
                Button button = new Button(getApplicationContext());
                if (catxes.size() <= 5) {
                    if (i < catxes.size()) {
                        View btn = createCatxButton((ServiceType) catxes.get(i), 0
                                % CATX_BACKGROUNDS.length, sections);
                        button = (Button) btn;
                        twoTabHaveCatx = true;
                        catx2Y++;
                        background++;
                    }
                } else {

                    // 如果i是catx[catx2].xposition 从小到大排序的
                    if (catx2X < listSize
                            && StringUtil.parseIntOrZero(((ServiceType) catxes.get(catx2X)).getNote()) == i) {
                        View btn = createCatxButton((ServiceType) catxes.get(catx2X), 0
                                % CATX_BACKGROUNDS.length, sections);
                        button = (Button) btn;
                        twoTabHaveCatx = true;
                        catx2X++;
                        catx2Y++;
                        background++;
                    }
                }

                // Width follows the screen height divided by 5.3, and height follows the screen
                // dpi, each scaled by density and rounded by adding 0.5.
                final LinearLayout.LayoutParams catxBtnLayoutParams = new LinearLayout.LayoutParams(
                        (int) (ScreenInfo.heightPixels / 5.3 * ScreenInfo.density + 0.5),
                        sections > 1 ? (int) (ScreenInfo.densityDpi / 14 * ScreenInfo.density + 0.5f)
                                : (int) (ScreenInfo.densityDpi / 12 * ScreenInfo.density + 0.5f));

                catxRow.addView(button, catxBtnLayoutParams);
                if (twoTabHaveCatx == false) {
                    button.setVisibility(View.INVISIBLE);
                }
            }
            // The loop attaches a column only when it starts the next one, so the last column is
            // attached here, provided it holds a button.
            if (LX <= 5 && catx2Y > 0) {
                gridLayout.addView(catxRow);
            }
            submenuFlipper.addView(gridLayout);
        }

        // It reads sectionKeys, which the loop above fills, so it must run after the pages are
        // built.
        buildMenuTypeButtons(); // 菜单类型按钮
    }

    /**
     * 设置
     * 
     * @return 套餐规则是否生效
     */
    private boolean applyOnlyRule() {
        // Finds the nearest set-menu head (isDinner 1) scanning back from the last row. counter is
        // the number of rows after that head. If there is no head, the for loop runs a second time
        // and stops at its first step, because visited then exceeds the row count.
        boolean hasSetDin = true;
        int limit = -1;
        if (orders.size() > 0) {
            int lastIndex = orders.size() - 1;
            int visited = 0;
            int counter = -1;
            int dinnerIdx = -1;
            boolean isFindDinner = true;
            while (isFindDinner) {
                for (int i = lastIndex; i > -1; i--) {
                    visited++;
                    if (orders.get(i).getIsDinner() == 1) {
                        counter = lastIndex - i;
                        dinnerIdx = i;
                        isFindDinner = false;
                        break;
                    }
                    if (visited > lastIndex + 1) {
                        isFindDinner = false;
                        break;
                    }
                }
            }

            // A "SET DIN" head without "ONLY" puts the screen into free child mode (12), yet the
            // method still returns false for it.
            if (dinnerIdx >= 0 && orders.get(dinnerIdx).getCategory() != null) {
                if (orders.get(dinnerIdx).getCategory().toUpperCase().contains("SET DIN")
                        && !orders.get(dinnerIdx).getCategory().toUpperCase().contains("ONLY")) {
                    setDinState = 12;
                }
                if (orders.get(dinnerIdx).getCategory().toUpperCase().contains("ONLY")) {

                    // The limit is the number that follows "only" in the text after the first
                    // ",,,". A missing or zero number becomes 10. For example, "…,,,set din only
                    // 3" with two rows after the head gives a limit of 3 and a counter of 2. One
                    // more child is then allowed: setDinCount 1, state 2.
                    String desc = orders.get(dinnerIdx).getCategory().split(",,,", 2)[1].toLowerCase();
                    int onlyIdx = desc.indexOf("only");
                    if (onlyIdx >= 0) {
                        onlyIdx += 4;
                        String number = desc.substring(onlyIdx).trim();
                        int spaceIdx = StringUtil.indexOfNonDigit(number);
                        limit = StringUtil.parseIntOrZero(spaceIdx > 0 ? number
                                .substring(0, spaceIdx) : number);
                        if (limit == 0) {
                            limit = 10;
                        }
                    }
                    if (limit > counter) {

                        lastCode = orders.get(dinnerIdx).getMenuNumber();
                        // The head's guid becomes the children's father guid only when the head is
                        // fired. Otherwise the current fatherGuid is kept.
                        if (orders.get(dinnerIdx).isFired()) {
                            fatherGuid = orders.get(dinnerIdx).getGuid();
                        }
                        setDinState = 2;
                        setDinCount = limit - counter;
                    } else {
                        hasSetDin = false;
                    }

                } else {
                    hasSetDin = false;
                }
            } else {
                hasSetDin = false;
            }
        } else {
            hasSetDin = false;
        }

        ((StationMenuAdapter) menuBox
                .getAdapter()).notifyDataSetChanged();
        return hasSetDin;
    }

    /**
     * Request 1. onActivityResult handles result 2 by applying the returned price and quantity.
     * currentOrder must be set.
     */
    private void openEditOrder() {

        Intent intent = new Intent(StationActivity.this, EditOrderActivity.class);
        intent.putExtra("order", currentOrder);
        intent.putExtra("isFired", currentOrder.isFired());
        intent.putExtra("isGetChecked", currentOrder.isKitPrint());
        startActivityForResult(intent, 1);
    }

    /**
     * Opens dialog 12 titled with the row name. Its data comes back through onDialogData and is
     * added as a sauce.
     */
    private void openOrderType() {
        Bundle b = new Bundle();
        b.putString("title", PosManager.getOrderName(currentOrder));
        showDialogWithBundle(12, b);
    }

    /**
     * The askServer text is added to the current row as one more sauce entry.
     */
    private void askServer() {
        addSauceToOrder(getString(R.string.askServer));
    }

    /**
     * 打开口味编辑
     */
    private void openSauceEditor() {
        // The row is also published to PosManager before the editor opens. Request 7 comes back
        // with result 8 in onActivityResult.
        Order order = currentOrder;
        PosManager.setCurrentOrder(currentOrder);
        Intent openSauce = new Intent(StationActivity.this, EditSauceActivity.class);
        openSauce.putExtra("order", order);
        openSauce.putExtra("isBatch", false);
        openSauce.putExtra("boxengNum", boxengNum);
        startActivityForResult(openSauce, 7);
    }

    private void openDeleteOrder() {
        Order tag = currentOrder;
        if (tag != null) {
            // Fired or kitchen-printed rows go to the delete screen, request 3, which collects a
            // reason. Unsent rows only get confirmation dialog 4, whose close runs decreaseQty and
            // removes one unit.
            if (tag.isFired() || tag.isKitPrint()) {
                Intent intent = new Intent(StationActivity.this, DeleteOrderActivity.class);
                intent.putExtra("order", tag);
                startActivityForResult(intent, 3);
            } else {
                Bundle bundle = new Bundle();
                bundle.putString("message", PosManager.getOrderName(tag));
                showDialogWithBundle(4, bundle);
            }
        }
    }

    private void loadRealOrderId() {
        if (PosManager.isNetworkOnline()) {
            // Runs only online; the current order id is the task's single argument.
            new LoadRealOrderIdTask(this).execute(new String[] { currOrderId });
        } else {
            ToastUtil.showMessage(getApplicationContext(), R.string.msg_network_err_please_try_again);
        }
    }

    /**
     * 打印点单列表
     */
    final void printTableOrder() {
        if (PosManager.isNetworkOnline()) {
            String printer = AppSettings.getStringPref(getApplicationContext(), "printer_list");
            // When printer selection is on and the saved list is longer than one character, the
            // user picks a printer, request 17, and the print starts from that result. A
            // one-character list selects that printer directly, shows dialog 11 and prints.
            if (AppSettings.getBooleanPref(getApplicationContext(), "select_printer") && !printer.equals(null)
                    && !printer.isEmpty() && printer.length() != 1) {
                openPrinterSelect();
            } else {
                if (printer.length() == 1) {
                    AppSettings.selectedPrinter = String.valueOf(printer.charAt(0)).trim();
                }
                showDefaultDialog(11);
                new StationPrintTask(this).execute(new String[] { printerId, tabId });
            }
        } else {
            ToastUtil.showMessage(getApplicationContext(), R.string.msg_network_err_please_try_again);
        }
    }

    void openPrinterSelect() {
        startActivityForResult(new Intent(this, SelectPrinterActivity.class), 17);
    }

    private void decreaseQty() {
        // Offline, the quantity drops by one, and updateOrderInList removes the row once the
        // quantity reaches zero. Online, the row's quantity is lowered before the update task
        // runs, and the change records one unit.
        if (isOfflineMode()) {
            Order orderx = currentOrder;
            orderx.setQuantity(currentOrder.getQuantity() - 1);
            updateOrderInList(orderx);
        } else {
            if (PosManager.isNetworkOnline()) {
                OrderChange change = new OrderChange();
                change.order = currentOrder;
                change.qtyDecreased = true;
                change.quantityChanged = true;
                change.changeQty = 1;
                change.order.setQuantity(currentOrder.getQuantity() - 1);
                new OrderUpdateTask(this).execute(new OrderChange[] { change });
            } else {
                ToastUtil.showMessage(getApplicationContext(),
                        R.string.msg_network_err_please_try_again);
            }

        }
    }

    /**
     * 查询搜索
     */
    private void searchMenux() {
        // The keyword is read and the popup dismissed before the search runs. A blank keyword or
        // an empty result leaves the current grid or gallery unchanged.
        EditText edit = (EditText) searchPopup.getContentView().findViewById(
                R.id.input_search_keyword);
        String keyword = edit.getText().toString().trim();
        Log2.info("Station", "search for:" + keyword);
        searchPopup.dismiss();

        if (!StringUtil.isNullOrEmpty(keyword)) {
            List listResults = findMenux(keyword);
            if (listResults.size() > 0) {
                if (menuPanelMode) {
                    showGalleryList(listResults); // 图片列表模式
                } else {
                    showMenuxResults(listResults);
                }
            }
        }
    }

    private void toggleSelfHelp() {
        // Does nothing unless self-help is allowed. Image loading is stopped and its cache cleared
        // before the view swap. Both directions reset to category "A", group "0", and highlight
        // the first category button.
        if (guessSelfHelpMode) {
            if (imageMenuAdapter != null && imageMenuAdapter.imageLoader != null) {
                imageMenuAdapter.imageLoader.stop();
                imageMenuAdapter.imageLoader.clearCache();
            }
            menuPanelMode = !menuPanelMode;
            if (menuPanelMode) {
                // Visibility 8 is View.GONE and 0 is View.VISIBLE, so exactly one of the grid and
                // the picture panel takes up space.
                menuBox
                        .setVisibility(8);
                menuPanel.setVisibility(0);
                showMenuxGallery("A", "0"); // 套菜面板
            } else {
                menuPanel.setVisibility(8);
                menuBox
                        .setVisibility(0);
                showLayoutMenux("A", "0");
            }
            highlightCatx(firstCatxButton);
        }
    }

    private void openCustomerNums() {
        // Ignored in self-help mode and when offline. Request 9 with result 10 syncs the guest
        // count when "needUpdate" is set.
        if (!menuPanelMode) {
            if (PosManager.isNetworkOnline()) {
                Intent intent = new Intent(this, EditCustomerNumsActivity.class);
                intent.putExtra("guestNum", guestCount);
                startActivityForResult(intent, 9);
            } else {
                ToastUtil.showMessage(getApplicationContext(), R.string.msg_network_not_active);

            }
        }
    }

    private void updateTableStatus() {
        Table t = PosManager.getTable(floorId, tabId);
        if (t != null) {
            // tableStatusLabel maps a blank status to "ORDER" and "SENT_ALL" to "SENT_PART"; other
            // values pass through unchanged.
            String status = tableStatusLabel(t);
            PosManager.setTableNoteStatus(floorId, tabId, status,
                    t.getPrintedFlag());
        }
    }

    private void afterOrderAdded() {
        // Both counters go up once per appended row, before the list and the table status are
        // refreshed.
        unsentCount++;
        pendingSendCount++;
        refreshPending = true;
        refreshOrderList();
        updateTableStatus();
        try {
            if (orderListView.getCount() > 0) {
                // Selecting getCount() aims past the last index to scroll to the end. Any
                // exception is printed and ignored.
                orderListView.setSelection(orderListView.getCount()); // end
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 标识已经下部分单
     */
    final void markPartSent() {
        // Every row whose guid matches a checked-box row's guid is marked fired. The unsent count
        // is then rebuilt from scratch, and all row checkboxes are hidden. The checked rows need
        // non-null guids.
        for (int i = 0; i < partFireChecks.size(); i++) {
            Order checkedOrder = ((Order) ((CheckBox) partFireChecks.get(i)).getTag());
            for (Iterator iterator1 = orders.iterator(); iterator1.hasNext();) {
                Order orderItem = (Order) iterator1.next();
                if (checkedOrder.getGuid().equals(orderItem.getGuid())) {
                    orderItem.setFired(true);
                }
            }
        }
        unsentCount = orders.size();
        for (Iterator iterator2 = orders.iterator(); iterator2.hasNext();) {
            Order order = (Order) iterator2.next();
            if (order.isFired()) {
                unsentCount--;
            }
            order.setShowCheckBox(false); // 不显示CheckBox
        }
        partSentCount = 0;
        refreshOrderList();
        PosManager.setTableNoteStatus(floorId, tabId,
                "SENT_PART", "");
    }

    /**
     * 标识全部下单
     */
    final void markAllSent() {
        // Every row is marked fired and both counters reset. For a table, the status becomes
        // SENT_ALL and the screen closes. A takeaway order stays open.
        for (Iterator iterator = orders.iterator(); iterator.hasNext();) {
            Order order = (Order) iterator.next();
            order.setFired(true);
        }
        unsentCount = 0;
        partSentCount = 0;
        refreshOrderList();
        if (!takeaway) {
            PosManager.setTableNoteStatus(floorId, tabId,
                    "SENT_ALL", "");
            backToTable();
        }
    }

    /**
     * Rows flagged "R" are skipped by addOrder's stacking, so after this step a repeated dish
     * starts a new row.
     */
    final void finishRound() {
        if (!takeaway) {
            PosManager.setTableStatus(floorId, tabId, 1); // 圈台/开台
        }
        pendingSendCount = 0;
        for (Iterator iterator = orders.iterator(); iterator.hasNext();) {
            Order order = (Order) iterator.next();
            order.setKitPrintFlag("R"); // 标识单据已经被后台读取
        }
        backToTable();
    }

    /**
     * A table at SENT_ALL moves to SENT_PART, or to MORE when the current job has more than one
     * invoice for the table. A table at PAID, GETCHECK or blank moves to ORDER or MORE. Any other
     * status is left as it is. Takeaway orders are never touched.
     */
    private void updateTableStatusAfterSend() {
        if (!takeaway) {
            if (tabStatus.equalsIgnoreCase("SENT_ALL")) {
                notifyTableSentPart(tabId, getApplicationContext());
                if (orderDbHelper.getInvoicesByTabAndDate(tabId, AppSettings.shopInfo.getJobFrom()).size() > 1) {
                    tabStatus = "MORE";
                } else {
                    tabStatus = "SENT_PART";
                }
                updateTableStatus();
            } else if (tabStatus.equalsIgnoreCase("PAID")
                    || tabStatus.equalsIgnoreCase("GETCHECK")
                    || StringUtil.isNullOrEmpty(tabStatus)) {
                // 底单或空台新点单了
                notifyTableOrder(tabId, getApplicationContext());
                if (orderDbHelper.getInvoicesByTabAndDate(tabId, AppSettings.shopInfo.getJobFrom()).size() > 1) {
                    tabStatus = "MORE";
                } else {
                    tabStatus = "ORDER";
                }
                updateTableStatus();
            }
        }
    }

    /**
     * The label comes from the display type for menu language "1", otherwise from the alternate
     * one, with dashes removed. Font size follows the length: up to 3 characters gives 23 with
     * wide characters or 26 without, 4 characters gives 21 or 24, and 5–6 narrow characters give
     * 22. For example, "Soup" gets 24.
     */
    private View createCatxButton(ServiceType catx, int background, int sections) {
        Button b = (Button) inflater.inflate(R.layout.button_catx, null);
        b.setTag(catx);
        String catxName = "1".equals(PosManager.getMenuLanguage()) ? catx.getDisplayType() : catx.getAltDisplayType();
        catxName = catxName.replace("-", "");
        b.setText(catxName);
        final int nameLen = catxName.length();
        if (nameLen <= 3) {
            if (StringUtil.hasWideChar(catxName)) {
                b.setTextSize(23);
            } else {
                b.setTextSize(26);
            }
        } else if (nameLen <= 4) {
            if (StringUtil.hasWideChar(catxName)) {
                b.setTextSize(21);
            } else {
                b.setTextSize(24);
            }
        } else if (nameLen <= 6 && !StringUtil.hasWideChar(catxName)) {
            b.setTextSize(22);
        }
        b.setBackgroundResource(CATX_BACKGROUNDS[background]);
        b.setId(R.id.btn_catx);
        b.setOnClickListener(this);

        if (firstCatxButton == null) {
            firstCatxButton = b;
        }
        return b;
    }

    /**
     * 用更深的背景色标识被选中的大项
     * 
     * @param catView
     */
    private void highlightCatx(View catView) {
        // A null view is ignored. The previous button is reset to the plain normal drawable rather
        // than its own selector, and the new one gets the selected background.
        if (catView != null) {
            if (selectedCatxView != null) {
                selectedCatxView.setBackgroundResource(R.drawable.catx_btn_0_normol);
            }
            catView.setBackgroundResource(R.drawable.catx_selected_bg_holo_dark);
            selectedCatxView = catView;
        }
    }

    private void openSiteList(Menux menux) {
        // Request 31. Result 32 turns the chosen menu item into a row and may queue gp pages from
        // the chosen group.
        Intent i = new Intent(this, SitemlistActivity.class);
        Bundle b = new Bundle();
        b.putParcelable("menux", menux);
        i.putExtras(b);
        startActivityForResult(i, 31);
    }

    private void handleMenuxOrder(Menux menux, Order order) {
        // Set-menu links are cleared first, so a row that goes through gp rules is a plain row
        // unless the caller restores the links, as handleSetDinOrder does.
        setDinState = -1;
        order.setFatherGuid("");
        order.setIsDinner(0);
        String pick = menux.getBoxEng();
        // A "set din," prefix is removed from a lowercased copy so that the rule keywords that
        // follow can be matched.
        if (pick.toLowerCase().contains("set din")) {
            pick = menux.getBoxEng().toLowerCase().replace("set din,", "");
        }

        // Nothing happens here unless ",,," appears after the first character. The kept text
        // starts with the ",,," itself.
        if (pick.indexOf(",,,") > 0) {
            pick = pick.substring(pick.indexOf(",,,"));// 取,,,之后的内容
            pick = pick.toLowerCase();
            // Every "go" in the text becomes "gp", so "go" rules behave like "gp" rules.
            if (pick.contains("go ") || pick.contains("go:")) {
                pick = pick.replace("go", "gp");// go 等同于 gp
            }

            if (pick.toLowerCase().contains("gp")) {
                pick = pick.toLowerCase();
                String lower = pick.toLowerCase();
                String afterGp = lower.substring(lower.indexOf("gp"), lower.length()).replace("gp", "");// 取gp之后的内容
                // When the text after the first "gp" contains none of the letters a–h, "gp "
                // becomes "gp:", so a page list is not mistaken for a code. For example, ",,,gp
                // 2,3" becomes ",,,gp:2,3", while ",,,gp a0312" keeps the code form.
                if (!afterGp.contains("a") && !afterGp.contains("b") && !afterGp.contains("c")
                        && !afterGp.contains("d") && !afterGp.contains("e") && !afterGp.contains("f")
                        && !afterGp.contains("g") && !afterGp.contains("h") && pick.contains("gp ")) {
                    pick = pick.replace("gp ", "gp:");
                }
            }
            // "next" and "prior" step one page from the tapped item's page, but only while gp
            // pages are queued. "done" returns to the item's whole group.
            if (pick.contains("next")) {
                if (gpCodes.size() > 0) {
                    String menuType = menux.getMenuType();
                    String menuGroup = "" + menux.getGroup();
                    String pageNum = "" + (menux.getPage() + 1);
                    showPagedMenux(menuType.toUpperCase(), menuGroup, pageNum);
                }
            } else if (pick.contains("prior")) {
                if (gpCodes.size() > 0) {
                    String menuType = menux.getMenuType();
                    String menuGroup = "" + menux.getGroup();
                    String pageNum = "" + (menux.getPage() - 1);

                    showPagedMenux(menuType.toUpperCase(), menuGroup, pageNum);
                }
            } else if (pick.contains("done")) {
                String menuType = menux.getMenuType();
                String menuGroup = "" + menux.getGroup();

                showLayoutMenux(menuType.toUpperCase(), menuGroup);
            } else {
                if ((pick.contains("back") || pick.contains("Back")) && currentOrder != null) {
                    selectOrderMenux(currentOrder);
                }
                // Code form: the text after "gp ", with commas removed, gives a letter for the
                // menu type, two digits for the 1-based group, and one or two digits for the
                // 1-based page. Both become 0-based, and the page never goes below 0. For example,
                // "a0312" shows type "A", group 2, page 11.
                if (pick.contains("gp ")) {
                    // 类似：#5,gp 2 344,,,添加到点单后翻页,再显示gp面
                    if (!pick.contains(":")) {
                        int idx = pick.indexOf("gp ");
                        if (idx >= 0) {
                            idx += 3;
                            String gpCode = pick.substring(idx).replace(",", "").trim();
                            if (gpCode.length() == 4) {
                                gpCode = gpCode.substring(0, 4);
                            } else if (gpCode.length() > 4) {
                                gpCode = gpCode.substring(0, 5);
                            }
                            // 取出GP代码'A'+'22'+'1'+"23"
                            if (gpCode.length() == 4) {
                                String menuType = "" + gpCode.charAt(0);
                                String menuGroup = "" + gpCode.charAt(1) + gpCode.charAt(2);
                                String group = "" + (StringUtil.parseIntOrZero(menuGroup) - 1);
                                int pageTemp = StringUtil.parseIntOrZero("" + gpCode.charAt(3)) - 1;
                                pageTemp = pageTemp <= 0 ? 0 : pageTemp;
                                String pageNum = "" + pageTemp;
                                showPagedMenux(menuType.toUpperCase(), group, pageNum);
                            } else if (gpCode.length() == 5) {
                                String menuType = "" + gpCode.charAt(0);
                                String menuGroup = "" + gpCode.charAt(1) + gpCode.charAt(2);
                                String group = "" + (StringUtil.parseIntOrZero(menuGroup) - 1);
                                String pageNum = "" + gpCode.charAt(3) + gpCode.charAt(4);
                                int pageTemp = StringUtil.parseIntOrZero("" + pageNum) - 1;
                                pageTemp = pageTemp > 0 ? pageTemp : 0;
                                pageNum = "" + pageTemp;

                                showPagedMenux(menuType.toUpperCase(), group, pageNum);
                            }
                        }
                    }
                    Log2.debug("sortId", String.valueOf(order.getSortId()));
                    // After a page jump, the item itself is added unless it is a set menu. Items
                    // with dishes open the site list instead. Otherwise the item is added only
                    // when its code is longer than one character or its dish count is nonzero.
                    if (!menux.getBoxEng().toLowerCase().contains("set din")) {
                        if (menux.getDishCount() > 0) {
                            openSiteList(menux);
                        } else if (menux.getCode().length() > 1 || menux.getDishCount() != 0) {
                            addOrder(order);
                        }
                    }
                }
                // 取出gpCode,换成新的
                else if (pick.contains("gp:")) {

                    int idx = pick.indexOf("gp");
                    if (idx >= 0) {
                        // A "/" rule with dishes waits for the site list. onActivityResult then
                        // builds the queue from the chosen "/" group.
                        if (pick.contains("/") && menux.getDishCount() > 0) {
                            openSiteList(menux);
                        } else {
                            // The queue is cleared before the row is added, so the row does not
                            // consume an old queue. It is filled afterwards, so the row does not
                            // consume its own pages. For example, "gp:2,3-2" queues "1" and "2-2"
                            // and shows page 1.
                            gpCodes.clear();
                            if (menux.getDishCount() > 0) {
                                openSiteList(menux);
                            } else {
                                addOrder(order);
                            }
                            if (pick.contains("x0")) {
                                String tempGpCodes = pick.split(":")[1].toLowerCase().trim();
                                partialFlag = true;
                                addGpCodes(1, tempGpCodes.replace("x0", ""));
                            } else {
                                addGpCodes(1, pick.split(":")[1].toLowerCase().trim());
                            }
                            if (gpCodes.size() > 0) {
                                String menuType = menux.getMenuType();
                                String menuGroup = "" + menux.getGroup();
                                String pageNum = ((String) gpCodes.get(0)).contains("-") ? ((String) gpCodes
                                        .get(0)).split("-", 2)[0]
                                        : ((String) gpCodes.get(0));
                                showPagedMenux(menuType.toUpperCase(), menuGroup, pageNum);
                            }
                        }
                    }
                } else if (pick.contains("gp>")) {

                    int idx = pick.replace(" ", "").indexOf("gp>");
                    if (idx >= 0) {
                        idx += 3;
                        // Spaces are removed before the code is read. Fewer than four characters
                        // after "gp>" adds the row and opens the sauce editor with "1#1".
                        // Otherwise a "c" in the first four characters supplies boxengNum; for
                        // example, "gp>c123" gives "12#3".
                        String gpCode = pick.replace(" ", "").substring(idx).trim();
                        if (gpCode.length() < 4) {
                            boxengNum = "1#1";
                            addOrder(order);
                            currentOrder = order;
                            openSauceEditor();
                        } else {
                            gpCode = gpCode.substring(0, 4);
                            if (gpCode.contains("c") && gpCode.length() >= 4) {
                                idx = gpCode.indexOf("c");
                                boxengNum = gpCode.substring(idx + 1, idx + 3) + "#"
                                        + gpCode.substring(idx + 3, idx + 4);
                                if (menux.getDishCount() > 0) {
                                    openSiteList(menux);
                                } else {
                                    addOrder(order);
                                    currentOrder = order;
                                    openSauceEditor();
                                }
                            }
                        }
                    }
                } else {
                    // Any other rule adds the row, unless its category contains "/".
                    if (!order.getCategory().contains("/")) {

                        addOrder(order);
                    }
                }
            }
        }
    }

    /**
     * 处理套餐
     * 
     * @param order
     * @param menux
     */
    private void handleSetDinOrder(Order order, Menux menux) {
        boolean hasSetDin = false;
        // The caller must ensure the rule text contains ",,,", since only the text from there on
        // is searched for "set din". A "set din" that appears only before ",,," falls through to a
        // plain add.
        String pick = menux.getBoxEng().substring(menux.getBoxEng().indexOf(",,,"));
        if (pick.toLowerCase().contains("set din")) {
            hasSetDin = true; // 套餐需要处理的
        }
        if (hasSetDin) {
            // The head is flagged and given a fresh random father guid. The guid is also kept in
            // fatherGuid so that children added later link to this head.
            order.setIsDinner(1); // 标识这是一个“套餐”

            setDinCount = 0; // 复位，计算应从菜单中删除的SetDin子菜单项数目
            lastCode = menux.getSelfCode();

            order.setFatherGuid(UUID.randomUUID().toString()); // 为其生成一个GUID

            fatherGuid = StringUtil.defaultIfBlank(order.getFatherGuid(), "");

            // handleMenuxOrder clears isDinner and the father guid, so both are put back after the
            // gp rule has run.
            if (menux.getBoxEng().toLowerCase().contains("gp ")) { // 如“#24,Set Din,,,gp 309”
                handleMenuxOrder(menux, order);
                order.setIsDinner(1);
                order.setFatherGuid(fatherGuid);
            }

            // The count is the number after "only" (10 when missing or zero), less the children
            // added automatically. For example, "only 4" with one automatic child leaves
            // setDinCount 3. State 2 then replaces the 12 that appendSetDinChildren sets.
            if (menux.getBoxEng().toLowerCase().contains("only")) {
                String desc = menux.getBoxEng().split(",,,", 2)[1].toLowerCase();
                int onlyIdx = desc.indexOf("only");
                if (onlyIdx >= 0) {
                    onlyIdx += 4;
                    String number = desc.substring(onlyIdx).trim();
                    int spaceIdx = StringUtil.indexOfNonDigit(number);
                    setDinCount = StringUtil.parseIntOrZero(spaceIdx > 0 ? number.substring(0, spaceIdx)
                            : number);
                    if (setDinCount == 0) {
                        setDinCount = 10;
                    }
                }
                setDinCount -= appendSetDinChildren(menux, order);
                setDinState = 2;
            } else {
                appendSetDinChildren(menux, order);
            }
            Log2.debug("0-lastfatherguid", "" + fatherGuid);
        } else {
            addOrder(order);
        }
    }

    /**
     * 点击菜品按钮处理
     * <p>
     * 处理流程如下：
     * <ul>
     * <li>限单检查</li>
     * <li>配菜处理</li>
     * <li>统一处理：Gp跳转、SET DIN套菜、普通明细</li>
     * </ul>
     * 
     * @param tag
     */
    void addMenuxToOrder(Object tag) {
        // Every dish tap restarts the idle timer before any other check.
        PosManager.getIdleTimer(getApplicationContext()).reset();
        // An unregistered trial refuses a dish once the list already has more than five rows.
        if (trialMode && !AppSettings.registered && orders.size() > 5) {
            ToastUtil.showMessage(getApplicationContext(),
                    R.string.msg_trial_version_only_support_n_order);
        } else {
            if (orderEnabled) {
                final Menux menux = (Menux) tag;
                // An item with stock at or below zero is refused with a toast.
                if (menux.getQty() <= 0.0) {
                    ToastUtil.showText(getApplicationContext(),
                            getString(R.string.the_menux_out_of_stock));
                } else {
                    String shopId = "", shopName = "";
                    if (AppSettings.shopInfo != null) {
                        shopId = AppSettings.shopInfo.getId();
                        shopName = AppSettings.shopInfo.getCompany();
                    }
                    // Offline, the row is built straight from the menu item and added, with no
                    // extras, set-menu or gp handling.
                    if (isOfflineMode()) {
                        Order addOrder = Order.fromMenu(menux);
                        addOrder.setRoomName("000000");
                        addOrder.setGuestCount(guestCount);
                        addOrder.setState(1);
                        addOrder.setShopId(shopId);
                        addOrder.setShopName(shopName);
                        addOrder.setTaxFlag(0);
                        if (bill.getTaxFlag() == 0) {
                            addOrder.setHasTax(0);
                        }
                        addOrder(addOrder);
                    } else {
                        // 套餐处理 背景(0=否,1=是,2=灰色)
                        Log2.debug("selectv", String.valueOf(menux.getSelectValue()));
                        Log2.debug("Boxend", String.valueOf(menux.getBoxEng()));
                        Log2.debug("selfcode", String.valueOf(menux.getSelfCode()));

                        // The online path runs only while orientationLocked is set; otherwise a
                        // tap adds nothing.
                        if (orientationLocked) {
                            Order order = Order.fromMenu(menux);
                            order.setGuestCount(guestCount);
                            order.setRoomName("000000");
                            order.setShopId(shopId);
                            order.setShopName(shopName);
                            if (bill.getTaxFlag() == 0) {
                                order.setHasTax(0);
                            }

                            // 配菜处理
                            String firstChar = order.getDishName();
                            // A blank dish name is replaced by the description. When both are
                            // blank, firstChar becomes two spaces, so charAt(0) below cannot fail.
                            if (StringUtil.isNullOrEmpty(order.getDishName())) {
                                firstChar = order.getDishDesc();
                                order.setDishName(order.getDishDesc());

                                if (StringUtil.isNullOrEmpty(order.getDishDesc())) {
                                    firstChar = "  ";
                                }
                            }
                            if (StringUtil.isNullOrEmpty(order.getDishDesc())) {
                                order.setDishDesc(order.getDishName());
                            }

                            // A name starting with "/" marks an extra. It is merged into the
                            // selected row, or the last row, by mergeOrder. Any rule text is then
                            // applied too: set menus, a "[" rule that shows the rule as a toast
                            // and adds the row or opens the site list, or gp rules.
                            if (String.valueOf(firstChar.charAt(0)).equals("/")) {
                                Log2.debug("配菜", order.getDishName());
                                mergeOrder(order);
                                if (menux.getBoxEng().indexOf(",,,") > 0) {
                                    if (menux.getBoxEng().toLowerCase().indexOf("set din") > 0) {
                                        handleSetDinOrder(order, menux);// 此处暂时配菜之后才会处理套餐
                                    } else if (menux.getBoxEng().toLowerCase()
                                            .substring(menux.getBoxEng().indexOf(",,,")).indexOf("[") > 0) { // 套菜开启库存
                                        ToastUtil.showText(
                                                getApplicationContext(),
                                                menux.getBoxEng()
                                                        .toLowerCase()
                                                        .substring(menux.getBoxEng().indexOf(",,,")).replace(
                                                                ",,,", ""));
                                        if (menux.getDishCount() == 0) {
                                            addOrder(order);
                                        } else {
                                            openSiteList(menux);
                                        }

                                    } else {
                                        handleMenuxOrder(menux, order); // 只要带有,,,就是GP规则
                                    }

                                }
                            } else {
                                // For other dishes, "-->" rules and the select value choose the
                                // path. Values 0 and 3 run rule text, or add the row, or open the
                                // site list. Value 1 opens the dinner list. Value 2 adds the row.
                                // A "-->" item whose self code has a comma joins the current set
                                // menu. Other combinations add nothing.
                                if (!menux.getBoxEng().contains("-->")
                                        && (menux.getSelectValue() == 0 || menux.getSelectValue() == 3)) {

                                    if (menux.getBoxEng().indexOf(",,,") > 0) {
                                        if (menux.getBoxEng().toLowerCase().indexOf("set din") > 0) {
                                            handleSetDinOrder(order, menux);
                                        } else {
                                            handleMenuxOrder(menux, order);
                                        }

                                    } else {
                                        // 配套规则
                                        if (menux.getDishCount() == 0) {
                                            addOrder(order);
                                        } else {
                                            openSiteList(menux);
                                        }

                                    }

                                } else if (!menux.getBoxEng().contains("-->") && menux.getSelectValue() == 1) {
                                    openDinnerList(menux);
                                } else if (!menux.getBoxEng().contains("-->") && menux.getSelectValue() == 2) {
                                    addOrder(order);

                                } else if (menux.getBoxEng().contains("-->") && menux.getSelfCode().contains(",")) {
                                    applySetDinRule(order);

                                }

                            }
                            // Runs after every online tap, even one that added no row.
                            updateTableStatusAfterSend();
                        }
                    }
                }
            }
        }

    }

    private void applySetDinRule(Order order) {
        // A child is accepted when its menu number matches the head's, or when either value is
        // blank. State 12 accepts without limit. State 2 counts down and returns to -1 at zero, so
        // with setDinCount 1 one child is added and the next is ignored.
        if (setDinState == 12) {
            Log2.debug("setdin=12 lastcode", "" + lastCode);
            if ((StringUtil.isSame(order.getMenuNumber(), lastCode))
                    || "".equals(lastCode.trim()) || "".equals(order.getMenuNumber().trim())) {
                // selectDefaultSauce runs on the current rows before the child gets the head's
                // guid and is added.
                priceCalculator.selectDefaultSauce(orders, fatherGuid);// 自己调整金额
                order.setFatherGuid(fatherGuid);
                Log2.debug("0-02lastfatherguid", "" + order.getFatherGuid());
                Log2.debug("zicaisortId", String.valueOf(order.getSortId()));
                addOrder(order);
            }

        } else if (setDinState == 2 && setDinCount > 0) {
            if ((StringUtil.isSame(order.getMenuNumber(), lastCode))
                    || "".equals(lastCode.trim()) || "".equals(order.getMenuNumber().trim())) {
                priceCalculator.selectDefaultSauce(orders, fatherGuid);// 自己调整金额
                order.setFatherGuid(fatherGuid);
                Log2.debug("0-02lastfatherguid", "" + order.getFatherGuid());
                Log2.debug("zicaisortId", String.valueOf(order.getSortId()));
                addOrder(order);
                setDinCount--;
                if (setDinCount <= 0) {
                    setDinState = -1;
                }

            }

        } else if (setDinState == 0) {
            setDinState = -1;
            ToastUtil.showMessageById(getApplicationContext(), R.string.setdin_dinner_toast,
                    0);
        }
    }

    private void addSauceToOrder(String sauce) {
        Order order;
        // currentOrder must be set. The text becomes both the name and the code of the new entry.
        // Online, the row is also saved by a background task.
        Order tag = currentOrder;
        order = tag;
        Product product = new Product();
        product.setName(sauce);
        product.setCode(sauce);
        order.getSauceList().add(product);
        if (isOfflineMode()) {
            updateOrderInList(order);
        } else {
            updateOrderInList(order);
            new StationSaveOrderTask(this).execute(new Order[] { order });
        }
    }

    /**
     * 下部分单的最后处理
     * 
     * @param tabId
     * @param context
     */
    private void notifyTableSentPart(String tabId, Context context) {
        // Writes SENT_PART to the local table status, then MORE when the current job holds more
        // than one invoice for the table.
        final List tableCheckOutItems = orderDbHelper.getInvoicesByTabAndDate(tabId,
                AppSettings.shopInfo.getJobFrom());

        showDbHelper.updateTableStatus(tabId, "SENT_PART");
        if (tableCheckOutItems.size() > 1) {
            showDbHelper.updateTableStatus(tabId, "MORE");
        }
    }

    List findMenux(String keyword) {
        List list = null;
        // All-initial keywords search pinyin initials, exact first and then partial. All-digit
        // keywords search codes. Other text searches the English text, falls back to the Chinese
        // text when nothing matches, and always adds code matches.
        if (StringUtil.isInitials(keyword)) {
            list = menuxDb.findByJianpin(keyword, tabControl);
            if (list.size() < 1) {
                list.addAll(menuxDb.findByJianpinLike(keyword, tabControl));
            }
        } else if (StringUtil.isAllDigits(keyword)) {
            list = findMenuxByCode(keyword);
        } else {
            list = menuxDb.findByBoxeng(keyword, tabControl);
            if (list.size() < 1) {
                list.addAll(menuxDb.findByBoxchn(keyword, tabControl));
            }
            list.addAll(findMenuxByCode(keyword));
        }
        return list;
    }

    private List findMenuxByCode(String keyword) {
        // Exact code matches first, and partial matches only when there are none.
        List list = menuxDb.findByCode(keyword, tabControl);
        if (list.size() < 1) {
            list.addAll(menuxDb.findByCodeLike(keyword, tabControl));
        }
        return list;
    }

    private void openCuiOrder(View view) {
        final Order order = (Order) view.getTag();
        // The list is published to PosManager before the chase screen opens. Only fired rows send
        // their guid; others send "no". Request 43.
        PosManager.putTableList(floorId, tabId, orders);
        Intent cui = new Intent(StationActivity.this, CuiOrderActivity.class);
        Bundle bd = new Bundle();
        if (order != null) {
            bd.putParcelable("order", order);
            if (order.isFired()) {
                cui.putExtra("guid", order.getGuid());
            } else {
                cui.putExtra("guid", "no");
            }
        } else {
            cui.putExtra("guid", "no");
        }
        cui.putExtra("floorNum", floorId);
        cui.putExtra("tableNo", tabId);
        cui.putExtra("bundle", bd);
        startActivityForResult(cui, 43);
    }

    /**
     * 加入点单列表
     * 
     * @param order
     */
    void addOrder(Order order) {
        // A row whose bill number is "C" is not kept as a row: it becomes an option on the last
        // row.
        if (StringUtil.defaultIfBlank(order.getBillNo(), "").equalsIgnoreCase("C")) {
            appendSauceToLast(order);
            return;
        }

        if (partyMode) {
            order.setRemarkText("PARTY");
            order.setHasTax(1);
        }

        // 分别匹配多个GP代码
        if (partialFlag) {
            if (order.getAllPrice() > 0.0) {
                consumeGpCode(order);
            }
        } else {
            consumeGpCode(order);
        }

        // Rows remarked "discount" keep their price as given; all others are priced by
        // priceCalculator.
        if (!order.getRemarkText().equalsIgnoreCase("discount")) {
            priceCalculator.computePrice(order);
        }
        order.setRoomName("000000");
        order.setGuestCount(guestCount);
        order.setState(1);
        // The shop id and name are cleared here, so values set earlier by addMenuxToOrder do not
        // survive.
        order.setShopId("");
        order.setShopName("");
        order.setTaxFlag(0);
        // A line gets its guid when it is sent (a set menu's head then takes its children's father guid).
        order.setPayNote(UUID.randomUUID().toString());
        if (AppSettings.itemAutomaticStack == true) {
            // Automatic stacking: a row is raised by one instead of a new row being added when an
            // earlier row has the same remark and dish name, is not fired, has no "R" flag and has
            // no sauce text. Null dish names met during the scan are set to "".
            int index = -1;
            for (Iterator iterator = orders.iterator(); iterator.hasNext();) {
                index++;
                Order existOrder = (Order) iterator.next();
                if (existOrder.getDishName() == null) {
                    existOrder.setDishName("");
                }
                if (((existOrder.getRemarkText().equals(order.getRemarkText())) && (existOrder.getDishName()
                        .equals(order.getDishName())))) {
                    if (existOrder.getKitPrintFlag() == null) {
                        existOrder.setKitPrintFlag("");
                    }
                    if (!existOrder.getKitPrintFlag().toUpperCase().contains("R")
                            && !existOrder.isFired()) { // 找到未发送的
                        if (StringUtil.isNullOrEmpty(existOrder.getSauceText())) {
                            selectedIndex = existOrder.lineNo;

                            // A checked-out match only has its quantity raised and is redrawn
                            // locally. Other matches are updated through updateOrderInList offline
                            // or an update task online. Every stacking path returns before sort
                            // ids and replaceMode are handled.
                            if (existOrder.isCheckedOut) {

                                existOrder.setQuantity(StringUtil.addPrecise(Double.valueOf(existOrder.getQuantity()),
                                        Double.valueOf(1.0)).doubleValue());
                                refreshOrderList();
                                orderListView.setSelection(index);
                                ((StationMenuAdapter) menuBox.getAdapter())
                                        .notifyDataSetChanged();
                                return;
                            }

                            existOrder.setQuantity(StringUtil.addPrecise(Double.valueOf(existOrder.getQuantity()),
                                    Double.valueOf(1.0)).doubleValue());
                            OrderChange orderChange = new OrderChange();
                            orderChange.qtyIncreased = true;
                            orderChange.quantityChanged = true;
                            currentOrder = existOrder;

                            orderChange.order = existOrder;
                            if (isOfflineMode()) {
                                updateOrderInList(existOrder);
                            } else {
                                new OrderUpdateTask(this).execute(new OrderChange[] { orderChange });
                            }
                            return;
                        }
                    }

                }
            }
        }

        // ********sortId处理******************
        if (StringUtil.isNotBlank(order.getCategory())
                && StringUtil.isNotBlank(order.getMenuNumber())) {
            // Set-menu children ("-->" in the category and a comma in the menu number) and
            // "servicfee" rows add 10 to the sequence. Other rows jump to the next hundred unless
            // their sort id is already 1. For example, 120 gives a new head 200, then a child 210.
            if (order.getCategory().contains("-->") && order.getMenuNumber().contains(",")) {
                sortSeq = sortSeq + 10;
                order.setSortId(sortSeq);
            } else {
                if (order.getSortId() != 1) {
                    sortSeq = ((sortSeq / 100) + 1) * 100;
                    order.setSortId(sortSeq);
                }
            }
        } else {
            if (order.getCategory() == null) {
                order.setCategory("");
            }
            if (order.getCategory().equalsIgnoreCase("servicfee")) {
                sortSeq = sortSeq + 10;
                order.setSortId(sortSeq);
            } else {
                if (order.getSortId() != 1) {
                    sortSeq = ((sortSeq / 100) + 1) * 100;
                    order.setSortId(sortSeq);
                }
            }
        }

        if (!replaceMode) {
            orders.add(order);
        } else {
            // In replace mode, the new row takes over the selected row's father guid and position
            // when selectedIndex passes the bounds check. Nothing is added otherwise.
            if (selectedIndex > 0 && selectedIndex < orders.size()) {
                order.setFatherGuid(orders.get(selectedIndex).getFatherGuid());
                orders.set(selectedIndex, order);
            }
            replaceMode = false;
        }
        // The new row becomes current before the counters, the list and the table status are
        // refreshed.
        currentOrder = order;
        selectedIndex = orders.size() - 1;

        afterOrderAdded();
        StationMenuAdapter adapter = (StationMenuAdapter) menuBox
                .getAdapter();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

        // Items that require editing open the edit screen straight after they are added.
        if (order.getForceEdit() > 0) { // 需要修口味
            openEditOrder();
        }
    }

    void selectOrderFromView(View selectedView) {
        // The row view's tag is the row, which becomes current and is opened for editing.
        Order tag = (Order) selectedView.getTag();
        currentOrder = tag;
        openEditOrder();
    }

    private void openDinnerList(Menux menux) {
        // Request 33. Result 34 adds the chosen dish as a set-menu child.
        Intent i = new Intent(this, DinnerlistActivity.class);
        Bundle b = new Bundle();
        b.putParcelable("menux", menux);
        i.putExtras(b);
        startActivityForResult(i, 33);
    }

    void showMenuxForOrder(Order order) {
        // A row's bill number and bill code are the menu type and group of the category it came
        // from.
        showLayoutMenux(order.getBillNo(), order.getBillCode());
    }

    private void showMenuxForCatx(ServiceType catx) {
        // A category's description is its menu type and its note is its group.
        String menuType = catx.getDescription();
        String menuGroup = catx.getNote();
        if (menuPanelMode) {
            showMenuxGallery(menuType, menuGroup);
        } else {
            showLayoutMenux(menuType, menuGroup);
        }
    }

    private void notifyTableOrder(String tabid, Context context) {
        final List tableCheckOutItems = orderDbHelper.getInvoicesByTabAndDate(tabid,
                AppSettings.shopInfo.getJobFrom());
        // Writes ORDER to the local table status, then MORE when the current job holds more than
        // one invoice for the table.
        showDbHelper.updateTableStatus(tabid, "ORDER");
        if (tableCheckOutItems.size() > 1) {
            showDbHelper.updateTableStatus(tabid, "MORE");
        }
    }

    private void showMenuxGallery(String menuType, String menuGroup) {
        List items = menuxDb.findLayoutByMenutypeGroupx(menuType, menuGroup);

        // An empty category hides the panel with View.INVISIBLE, which keeps its space. Otherwise
        // the old loader is stopped and its cache cleared before a new adapter replaces it.
        if (items.size() < 1) {
            menuPanel.setVisibility(4);
        } else {
            menuGallery = (MyGallery) menuPanel;
            if (imageMenuAdapter != null && imageMenuAdapter.imageLoader != null) {
                imageMenuAdapter.imageLoader.stop();
                imageMenuAdapter.imageLoader.clearCache();
            }

            imageMenuAdapter = new StationImageMenuAdapter(this, this, items);
            menuGallery.setAdapter(imageMenuAdapter);
            menuGallery.setOnItemClickListener(new StationNoopItemClickListener(this));

        }
    }

    void showGalleryList(List items) {
        if (items.size() < 1) {
            menuPanel.setVisibility(4);
        } else {
            menuGallery = (MyGallery) menuPanel;
            if (imageMenuAdapter != null && imageMenuAdapter.imageLoader != null) {
                imageMenuAdapter.imageLoader.stop();
                imageMenuAdapter.imageLoader.clearCache();
            }

            imageMenuAdapter = new StationImageMenuAdapter(this, this, items);
            menuGallery.setAdapter(imageMenuAdapter);
            menuGallery.setOnItemClickListener(new StationEmptyItemClickListener(this));
        }
    }

    private void showLayoutMenux(String menuType, String menuGroup) {
        showMenuxResults(menuxDb.findLayoutByMenutypeGroupx(menuType, menuGroup));
    }

    private void showPagedMenux(String menuType, String group, String pageNum) {
        List layoutmenuxs = menuxDb.findByMenutypeGroupxPage(menuType, group, pageNum);
        showMenuxResults(layoutmenuxs);
        // A page with no items ends gp mode and clears the queue, so jumping past the last page
        // stops the sequence. The menu database is closed after the query.
        if (layoutmenuxs.size() == 0) {
            partialFlag = false;
            gpCodes.clear();
        }
        menuxDb.close();
    }

    void showMenuxResults(List items) {
        // An empty result hides the grid but keeps its space. Otherwise a new adapter is set and
        // the grid shown.
        if (items.size() < 1) {
            menuBox
                    .setVisibility(4);
        } else {
            ((AdapterView) menuBox)
                    .setAdapter((Adapter) new StationMenuAdapter(StationActivity.this, this, items));
            menuBox
                    .setVisibility(0);
        }
    }

    private void showPagedMenuxIfAllowed(String menuType, String menuGroup, String pageNum) {
        // Does nothing in partial gp mode, so selecting a row does not move the grid off a queued
        // page.
        if (!partialFlag) {
            showMenuxResults(menuxDb.findByMenutypeGroupxPage(menuType, menuGroup, pageNum));
            menuxDb.close();
        }
    }

    // 解析GP代码列表，页码转成0-based
    private void addGpCodes(int count, String codes) {
        // count starts at the caller's value (1) and grows by one per comma, giving the split
        // limit. Empty parts are skipped. "p-n" becomes "p-1" (at least 0) followed by "-n".
        // All-digit parts drop by one (at least 0). Other text is kept. For example, "3,1-2,,x"
        // queues "2", "0-2" and "x".
        for (int i = 0; i < codes.length(); i++) {
            if (String.valueOf(codes.charAt(i)).contains(",")) {
                count++;
            }
        }
        String[] parts = codes.split(",", count);
        for (int i = 0; i < count; i++) {
            if (parts[i].length() > 0) {
                if (parts[i].contains("-")) {
                    String[] range = parts[i].split("-", 2);
                    int page = StringUtil.parseIntOrZero(range[0]) - 1;
                    if (page < 0) {
                        page = 0;
                    }
                    parts[i] = page + "-" + range[1];
                } else if (!StringUtil.isNullOrEmpty(parts[i]) && StringUtil.isAllDigits(parts[i])) {
                    int page = StringUtil.parseIntOrZero(parts[i]) - 1;
                    if (page < 0) {
                        page = 0;
                    }
                    parts[i] = String.valueOf(page);
                }
                gpCodes.add(parts[i]);
            }
        }
    }

    /**
     * 计算各种金额，服务费
     */
    private void updateSummary() {
        double total = 0;
        int itemCnt = orders.size();
        // The tax rate is a percent string from the shop info. Double.parseDouble throws on
        // non-numeric text.
        double taxRate = Double.parseDouble(AppSettings.shopInfo.getTaxRate());
        totalDue = 0;
        double totalQty = 0;
        double totalDollar = 0;

        // The shown total is the sum of row totals plus tax at that percent. For example, rows of
        // 10 and 5 at rate 8 show 16.2, with tax 1.2.
        for (Iterator iterator1 = orders.iterator(); iterator1.hasNext();) {
            Order inv = (Order) iterator1.next();
            totalDollar += inv.getTotalPrice();
            totalQty += inv.getQuantity();
        }

        double noWaiver = 0;
        // totalDue is the sum of price times quantity less each row's discount, plus tax only on
        // rows whose print count is 1.
        for (Iterator iterator = orders.iterator(); iterator.hasNext();) {
            Order order = (Order) iterator.next();
            total = total + order.getAllPrice() * order.getQuantity() - StringUtil.parseDoubleOrZero(StringUtil
                    .defaultIfBlank(order.getDiscountAmount() + "",
                            "0"));
            totalQty += order.getQuantity();
            if (order.getPrintCount() == 1) {
                noWaiver = noWaiver + order.getAllPrice() * order.getQuantity();
            }
        }
        double taxDollar = totalDollar * taxRate * 0.01;
        double tamt = totalDollar + taxDollar;
        totalDue = noWaiver * taxRate * 0.01 + total
                + StringUtil.parseDoubleOrZero("0.00");
        orderSummaryView.setText(getString(R.string.table_order_summary, tamt
                , totalDollar, taxDollar));
        // The label shows the number of rows, not the summed quantity.
        selectAllLabel.setText(getString(R.string.label_select_all,
                StringUtil.formatWithPattern("#0.##", (double) itemCnt)));
        // A delivery order adds the delivery bill's number field, parsed as an amount, to the
        // shown total.
        if (takeaway && orderType != null && orderType.equals("DELIVERY")) {
            orderSummaryView.setText(getString(R.string.table_order_summary, tamt
                    + StringUtil.parseDoubleOrZero(EditDeliveryActivity.currentBill.getBillNo()), totalDollar,
                    taxDollar));
        }
    }

    final int computeVoidStatus() {
        int partialVoid = 0;
        // Returns 0 for a paid table, an empty list or no voids, 1 when some rows carry "V" in
        // their kitchen flag, and 2 when all rows do. For example, three rows with one voided give
        // 1.
        if (!tabStatus.equals("PAID") && orders.size() > 0) {
            int void_nums = 0;
            Iterator iterator = orders.iterator();
            while (iterator.hasNext()) {
                Order o = (Order) iterator.next();
                String reason = (o.getKitPrintFlag() != null ? o.getKitPrintFlag()
                        .toUpperCase() : "");
                if (reason.contains("V")) {
                    void_nums++;
                }
            }
            if (void_nums == orders.size()) {
                partialVoid = 2;
            } else {
                partialVoid = void_nums > 0 ? 1 : 0;
            }
        }
        return partialVoid;
    }

    private void toggleMenuLanguage() {
        String oldLang = PosManager.getMenuLanguage();
        Log2.verbose("Station", "old menu lang:" + oldLang);
        String newLang = "1";
        // Language "1" becomes "2", and any other value becomes "1". The choice is saved to
        // preferences before the list and the category buttons are rebuilt in the new language.
        if (oldLang.equalsIgnoreCase("1")) {
            newLang = "2";
            Log2.verbose("Station", "oldLang<>newLang:" + oldLang + " , " + newLang);
        } else {
            newLang = "1";
        }
        Log2.verbose("Station", "newLang:" + newLang);
        PosManager.setMenuLanguage(newLang);
        AppSettings.saveStringPref(
                getApplicationContext(),
                "pref_menu_languages", newLang);
        // 更新点单列表后再更新菜单列表
        refreshOrderList();
        submenuFlipper.removeAllViews();
        buildMenuButtons();
        showLayoutMenux("A", "0");
    }

    private void buildMenuTypeButtons() {
        menuTypeLayout.removeAllViews();

        // Labels come from menu type "E" categories. For each present type, the last matching
        // category's display text (or alternate text) is used, and the type key is the fallback.
        List buttonsContainer = menuxDb.findCatxByMenutype("E");
        final int sections = sectionKeys.size();

        final int buttonHeight = (int) (ScreenInfo.densityDpi / 17 * ScreenInfo.density + 0.5f);
        if (sections > 1) {
            final LinearLayout.LayoutParams buttonLayoutParams = new LinearLayout.LayoutParams(-1,
                    buttonHeight);
            buttonLayoutParams.weight = 1;
            int count = 0;

            for (String key : sectionKeys) {
                String menutype = key;
                Button button = null;
                for (Iterator iterator1 = buttonsContainer.iterator(); iterator1.hasNext();) {
                    ServiceType cat = (ServiceType) iterator1.next();
                    if (cat.matchesType(key)) {
                        if ("1".equals(PosManager.getMenuLanguage())) {
                            // Display text with a spaced dash also gets a type code made of its
                            // two halves joined. For example, "Main - Course" gives "MainCourse",
                            // while the button still shows the display text.
                            if (cat.getDisplayType().contains("- ") || cat.getDisplayType().contains(" -")) {
                                cat.setTypeCode(cat.getDisplayType().split("-", 2)[0].trim() + cat.getDisplayType().split("-", 2)[1].trim());
                            }
                            menutype = cat.getDisplayType();
                        } else {
                            if (cat.getAltDisplayType().contains("- ") || cat.getAltDisplayType().contains(" -")) {
                                cat.setAltTypeCode(cat.getAltDisplayType().split("-", 2)[0].trim() + cat.getAltDisplayType().split("-", 2)[1].trim());
                            }
                            menutype = cat.getAltDisplayType();
                        }
                    }
                }
                button = new Button(this);
                button.setText(menutype);
                button.setTextSize(19);
                button.setMaxLines(2);
                button.setBackgroundResource(R.drawable.button_white_selector);
                // The tag is the button's position in sectionKeys, which is the same as the index
                // of its flipper page.
                button.setTag(count);
                button.setTypeface(null, Typeface.BOLD);
                button.setTextColor(getResources().getColor(R.color.green_blue));
                button.setWidth(-2);
                button.setHeight((int) ((ScreenInfo.densityDpi - 2) / 18 * ScreenInfo.density + 0.5f));
                button.setOnClickListener(new StationCategoryClickListener(this));
                menuTypeLayout.addView(button, buttonLayoutParams);
                // This layout height, set after addView, overrides the setHeight value above.
                button.getLayoutParams().height = (int) ((ScreenInfo.densityDpi - 2) / 17 * ScreenInfo.density + 0.5f);
                count++;
            }
        }
        // The bar is hidden, keeping its space, when only one section exists. It stays visible,
        // though empty, when there are none.
        if (sections == 1) {
            menuTypeLayout.setVisibility(4);
        } else {
            menuTypeLayout.setVisibility(0);
        }
    }

    private void openDeliveryEdit() {
        Intent intent = new Intent();
        intent.setClass(this, EditDeliveryActivity.class);
        // The bill is read from the local database for the current order id, or is new when there
        // is no id. Request 23 comes back with result 23, which reads the order type.
        bill = currOrderId != null && !currOrderId.trim().equals("") ? orderDbHelper
                .getInvoice(currOrderId) : new Bill();
        cachedItems.add(bill);
        if (deliveryMode) {
            intent.putExtra("delivery", true);
        }
        startActivityForResult(intent, 23);
    }

    // 增加套餐其它生效
    private int appendSetDinChildren(Menux m, Order order) {
        int subItemCount = 0;
        // The head row is added first. Items found by the head's trimmed self code are then
        // checked, and only "-->" items whose self code has a comma are added as children linked
        // through fatherGuid.
        addOrder(order);
        ArrayList items = menuxDb.findBySelfcodeAndSelectv(m.getSelfCode().trim(), 0); // selfCode
        menuxDb.close();

        if (StringUtil.isNotBlank(m.getSelfCode())) {

            for (int i = 0; i < items.size(); i++) {
                final Menux menux = (Menux) items.get(i);
                Log2.debug("selectv2", String.valueOf(menux.getSelectValue()));
                Log2.debug("Boxend2", String.valueOf(menux.getBoxEng()));
                Log2.debug("selfcode2", String.valueOf(menux.getSelfCode()));
                if (menux.getBoxEng().contains("-->") && menux.getSelfCode().contains(",")) {// 存在子套
                    subItemCount++;

                    Order o = Order.fromMenu(menux);
                    o.setFatherGuid(fatherGuid);// 由父套填充
                    Log2.debug("0-055lastfatherguid", "" + o.getFatherGuid());
                    Log2.debug("zicaisortId", String.valueOf(o.getSortId()));
                    addOrder(o);
                }
            }
        }

        // Free child mode is set after the automatic children. handleSetDinOrder overrides it for
        // "only" menus, and select value 3 also opens the dinner list.
        setDinState = 12; // 支持套餐自由点中内容
        if (m.getSelectValue() == 3) { // 后台字段标识是否是To Set Din
            Log2.debug("todinner", "00");
            openDinnerList(m);
        }

        return subItemCount;
    }

    public View findCatxView(ServiceType serviceType) {
        // The position of the category with a matching id is used as a view id inside the shown
        // flipper page. The last match wins, and 0 is used when there is none.
        int position = submenuFlipper.getDisplayedChild();
        List catxList = menuxDb.findCatxByMenutype(serviceType.getDescription());
        menuxDb.close();
        int target = 0;
        for (int i = 0; i < catxList.size(); i++) {
            if (((ServiceType) catxList.get(i)).getId().equalsIgnoreCase(serviceType.getId())) {
                target = i;
            }
        }

        return submenuFlipper.getChildAt(position).findViewById(target);
    }

    public String tableStatusLabel(Table t) {
        final String status = t.getTableStatus();
        // A blank status reads as "ORDER" and "SENT_ALL" reads as "SENT_PART"; other statuses pass
        // through.
        return StringUtil.isNullOrEmpty(status) ? "ORDER"
                : ("SENT_ALL".equals(status) ? "SENT_PART" : status);
    }

    public void selectOrderMenux(Order order) {
        // Needs both the bill number and the bill code. The flipper page is found by tag and shown
        // at its id minus 50. The category whose note equals the bill code is then highlighted,
        // and the row's block page is loaded unless partial gp mode is on.
        if (!StringUtil.isNullOrEmpty(order.getBillNo()) && !StringUtil.isNullOrEmpty(order.getBillCode())) {
            View view = submenuFlipper.findViewWithTag(order.getBillNo());
            if (view != null) {
                submenuFlipper.setDisplayedChild(view.getId() - 50);
                List catxList = menuxDb.findCatxByMenutype(order.getBillNo());
                menuxDb.close();
                int target = 0;
                for (int i = 0; i < catxList.size(); i++) {
                    if (((ServiceType) catxList.get(i)).getNote().equals(order.getBillCode())) {
                        target = i;
                    }
                }
                view = submenuFlipper.findViewWithTag(order.getBillNo())
                        .findViewById(target);
                selectedKey = order.getBillNo() + "#" + order.getBillCode();
                if (selectedCatxView != null) {
                    selectedCatxView.setBackgroundResource(R.drawable.catx_btn_0_normol);
                }
                highlightCatx(view);
                showPagedMenuxIfAllowed(order.getBillNo(), order.getBillCode(),
                        String.valueOf(order.getBlockId()));
                catxList.clear();
            }
        }

    }

    /**
     * 切换语言算法
     * 
     * @param newLoc
     */
    public void setLocale(Locale newLoc) {
        // Applies the locale by changing the shared resource configuration through the deprecated
        // updateConfiguration call.
        Resources localeRes = getResources();
        final Configuration config = localeRes.getConfiguration();
        final DisplayMetrics dm = localeRes.getDisplayMetrics();

        config.locale = newLoc;
        localeRes.updateConfiguration(config, dm);

    }

    void showSearchByPopwindow(View view) {

        // A second tap closes an open search popup. Otherwise a full-width, focusable popup opens
        // over the order list, with a text watcher and the soft keyboard toggled.
        if (searchPopup != null && searchPopup.isShowing()) {
            searchPopup.dismiss();
        } else {

            View menuView = LayoutInflater.from(getApplicationContext()).inflate(
                    R.layout.search_menux_popwindow, null);
            menuView.findViewById(R.id.btn_ok_search).setOnClickListener(this);
            searchPopup = new PopupWindow(menuView, -2, -2, true);
            searchPopup.setBackgroundDrawable(new BitmapDrawable());
            searchPopup.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);

            searchPopup.setWidth(ScreenInfo.widthPixels);

            EditText keywordEdit = (EditText) menuView
                    .findViewById(R.id.input_search_keyword);
            keywordEdit.addTextChangedListener(new StationSearchWatcher(this));

            ((InputMethodManager) getSystemService("input_method")).toggleSoftInput(0,
                    InputMethodManager.HIDE_NOT_ALWAYS);

            // 设置popuwindow显示位置
            searchPopup.showAtLocation(orderListView, Gravity.BOTTOM | Gravity.LEFT, 0,
                    (ScreenInfo.realWidth / 2) - 40);
        }
    }

    @Override
    public void onDialogData(int id, Bundle data) {
        // Dialog 12 adds one sauce to the current row. Dialog 35 adds the note to the current row,
        // or in batch mode adds one shared entry to every checked-out row and submits the note.
        switch (id) {
        case 12:
            String sauce = data.getString("sauce");
            addSauceToOrder(sauce);
            break;
        case 35:
            final String kitNote = data.getString("sauce");
            boolean isBatch = data.getBoolean("isbatch", true);
            if (!isBatch) {
                addSauceToOrder(kitNote);
            } else {
                final Product itemSauce = new Product();
                itemSauce.setName(kitNote);
                itemSauce.setCode(kitNote);
                for (int i = 0; i < orders.size(); i++) {
                    final Order curOrder = orders.get(i);
                    if (curOrder.isCheckedOut) {
                        // 只添加新点的菜品
                        curOrder.getSauceList().add(itemSauce);
                    }
                }
                new SubmitOrderTask(this).execute(new String[] { kitNote });
            }
            break;
        default:
            break;
        }

    }

    @Override
    public void onDialogClosed(int dialogId) {
        // Dialog ids map to actions: 4 removes one unit, 5 sends the part-fire rows, 6 sends the
        // header, 8 loads the real order id and 10 prints. The dialog is dismissed in every case.
        PosManager.getIdleTimer(getApplicationContext()).reset();
        switch (dialogId) {
        case 4:
            decreaseQty();
            break;
        case 5:
            sendPartFire();
            break;
        case 6:
            sendHeader();
            break;
        case 8:
            loadRealOrderId();
            break;
        case 10:
            printTableOrder();
            break;
        default:
            break;
        }
        dismissDialog();
    }

    @Override
    public void onDialogOpened(int dialogId) {
        PosManager.getIdleTimer(getApplicationContext()).reset();
        switch (dialogId) {
        default:
            break;
        }
        dismissDialog();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On a larger pad onCreate sets up no views, so touches take the normal dispatch.
        if (flipperLayout == null) return super.dispatchTouchEvent(ev);
        // A touch inside the category bar that the swipe detector claims, or a touch inside the
        // grid frame that the fling detector claims, is not dispatched further and returns false.
        // All other touches take normal dispatch.
        final Rect touch = new Rect();
        flipperLayout.getHitRect(touch);
        boolean handled = false;
        if (touch.contains((int) ev.getX(), (int) ev.getY()) && gestureDetector.onTouchEvent(ev)) {
            // ViewFlipper处理事件
        } else if (menuBox.isShown()) {
            menuPanelFrame.getHitRect(touch);
            Log2.info("Station", ev.getX() + "," + ev.getY() + ",touch:" + touch.toShortString());
            if (touch.contains((int) ev.getX(), (int) ev.getY())) {
                Log2.info("Station", "in menubox fling");
                if (flingDetector.onTouchEvent(ev)) {
                } else {

                    handled = super.dispatchTouchEvent(ev);
                }
            } else {

                handled = super.dispatchTouchEvent(ev);
            }
        } else {

            handled = super.dispatchTouchEvent(ev);
        }
        return handled;
    }

    public void removeOrderAt(int index) {
        // Indexes at or past the end are ignored. The list is not redrawn here, and the counters
        // are not changed; callers refresh afterwards.
        if (index < orders.size()) {
            Order order = orders.get(index);
            // Removing a "PARTY" row ends party mode.
            if (order.getRemarkText() != null && order.getRemarkText().equalsIgnoreCase("PARTY")) {
                partyMode = false;
            }

            String gpKey = order.getCategory();
            if (gpKey == null) {
                gpKey = "";
            }
            // Removing a row whose rule text has GP or GO drops the whole gp queue and ends
            // partial mode.
            if (gpKey.contains(",,,")) {
                gpKey = gpKey.substring(gpKey.indexOf(",,,"));
                if (gpKey.toUpperCase().contains("GP") || gpKey.toUpperCase().contains("GO")) {
                    gpCodes.clear();
                    partialFlag = false;
                }
            }
            selectedIndex = -1;
            orders.remove(index);
            // Removing a set-menu head also removes its children. They are matched on the head's
            // guid, or on its father guid while the head is unsent, and set-menu mode ends.
            if (order.getIsDinner() == 1) { // 是一个套餐
                if (!StringUtil.isNullOrEmpty(order.getGuid())) {
                    order.setFatherGuid(order.getGuid());
                }

                removeOrdersByFatherGuid(StringUtil
                        .defaultIfBlank(order.getGuid(), order.getFatherGuid()));
                setDinState = -1;
            }
        }
    }

    private void removeOrdersByFatherGuid(String fatherGuid) {
        // Removal goes through the iterator so the scan can continue. Rows with a blank father
        // guid are never removed.
        for (Iterator iterator = orders.listIterator(); iterator.hasNext();) {
            Order o = (Order) iterator.next();

            if (!"".equals(StringUtil.defaultIfBlank(o.getFatherGuid(), "")) && o.getFatherGuid().equals(fatherGuid)) {
                Log2.warn("delete=",
                        new StringBuilder().append(o.getDishName()).append("/")
                                .append(o.getFatherGuid())
                                .append("size=").append(orders.size()).toString());
                iterator.remove();

            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Delete screen result: the reason is attached, and the quantity removed depends on
        // deleteMode. Offline, the row is updated locally. Online, an update task runs. With no
        // network, only a toast is shown.
        if (requestCode == 3 && resultCode == 4) {
            Log2.verbose("Station", " on Activity Result less order qty:");
            OrderChange change = new OrderChange();
            change.order = currentOrder;
            change.reasonId = data.getStringExtra("reasonId");
            change.reason = data.getStringExtra("reason");
            String deleteQty = data.getStringExtra("deletedype");
            // "one" deletes the whole quantity. In "some" mode the quantity removed comes from
            // the quantity returned by the delete screen.
            if (deleteMode.equals("one")) {
                change.changeQty = currentOrder.getQuantity();
                change.order.setQuantity(0.0);
            } else {
                change.order.setQuantity(currentOrder.getQuantity() - StringUtil.parseDoubleOrZero(deleteQty));
                change.changeQty = StringUtil.parseDoubleOrZero(deleteQty);
            }
            change.qtyDecreased = true;
            change.quantityChanged = true;
            if (isOfflineMode()) {
                updateOrderInList(change.order);
            } else if (PosManager.isNetworkOnline()) {
                new OrderUpdateTask(this).execute(new OrderChange[] { change });
            } else {
                ToastUtil.showText(this, getString(R.string.msg_network_not_active));
            }
        } else if (requestCode == 1 && resultCode == 2) {
            OrderChange change = new OrderChange();
            Order order = currentOrder;
            double price = data.getDoubleExtra("price", 0.0);
            double qty = data.getDoubleExtra("qty", 0.0);
            // Change flags are worked out before the new values are applied. For example, quantity
            // 3 edited to 1 is a decrease of 2, with reason attached. An unchanged quantity sets
            // no quantity flags.
            if (qty < order.getQuantity()) {
                change.qtyDecreased = true;
                change.quantityChanged = true;
                change.changeQty = order.getQuantity() - qty;
                change.reasonId = data.getStringExtra("reasonId");
                change.reason = data.getStringExtra("reason");
            } else if (qty > order.getQuantity()) {
                change.qtyIncreased = true;
                change.quantityChanged = true;
            }
            if (price != order.getAllPrice()) {
                change.priceChanged = true;
            }
            order.setAllPrice(price);
            order.setQuantity(qty);
            // The total is price times quantity. The returned "tax" value is stored as the sauce
            // amount.
            order.setTotalPrice(order.getAllPrice() * order.getQuantity());
            order.setHasTax(data.getIntExtra("hasTax", 0));
            order.setSauceAmount(data.getDoubleExtra("tax", 0.0));
            change.order = order;
            if (isOfflineMode()) {
                updateOrderInList(order);
            } else {
                new OrderUpdateTask(this).execute(new OrderChange[] { change });
            }
        } else if (requestCode == 7 && resultCode == 8) {
            String sauce = data.getStringExtra("sauce");
            double addPrice = data.getDoubleExtra("addSaucePrice", 0.0);
            double subPrice = data.getDoubleExtra("subSaucePrice", 0.0);
            boolean isBatch = data.getBooleanExtra("isBatch", false);
            AppSettings.getBooleanPref(getApplication(), "KitModifyListEachWrapPrint");
            String action = data.getStringExtra("action");
            // "delete" removes the selected row. "huacai" marks it served, but only with
            // autoConnectServer on and no serve already started. "cancel" only redraws.
            if (StringUtil.isNotBlank(action)
                    && (action.equals("cancel") || action.equals("delete") || action.equals("huacai"))) {
                if (action.equals("delete")) {
                    removeOrderAt(selectedIndex);
                } else if (action.equals("huacai") && AppSettings.autoConnectServer && huacaiEnabled) {
                    huacaiEnabled = false;
                    new MarkServedTask(this).execute(new String[] { currOrderId, currentOrder.getGuid(), "ONE" });
                }
                refreshOrderList();
            } else {
                Log2.error("Station", "edit sauce result! " + sauce);
                if (!isBatch) {
                    Order order = currentOrder;
                    order.rebuildSauceTexts();
                    // The new unit price is the old one plus the added sauce price; the subtracted
                    // price is only logged.
                    double newPrice = StringUtil.addPrecise(Double.valueOf(order.getAllPrice()), Double.valueOf(addPrice));
                    Log2.error("\u6539\u53e3\u5473\u540e\u7684\u50f9\u683c\u662f",
                            newPrice + "/" + "subprice" + subPrice + "addprice=" + addPrice);
                    // A checked-out row's total is its price plus every sauce amount. For example,
                    // price 10 with sauces 2 and 1.5 gives 13.5. With autoConnectServer on, that
                    // sum also goes into the discount rate field and the unit price is unchanged.
                    // Otherwise the unit price becomes the new price.
                    if (order.isCheckedOut) {
                        List sauces = order.getSauceList();
                        double sum = order.getAllPrice();
                        for (Product product : (List<Product>) sauces) {
                            sum = StringUtil.addPrecise(Double.valueOf(sum), Double.valueOf(product.getAmount()));
                        }
                        if (AppSettings.autoConnectServer) {
                            order.setDiscountRate(sum);
                            order.setTotalPrice(sum);
                        } else {
                            order.setAllPrice(newPrice);
                            order.setTotalPrice(sum);
                        }
                    } else {
                        order.setAllPrice(newPrice);
                        order.setTotalPrice(StringUtil.multiplyPrecise(Double.valueOf(order.getAllPrice()),
                                Double.valueOf(order.getQuantity())).doubleValue());
                    }
                    updateOrderInList(order);
                    if (!isOfflineMode() && !order.isCheckedOut) {
                        PosManager.isNetworkOnline();
                        new StationSaveOrderTask(this).execute(new Order[] { order });
                    }
                } else {
                    // Batch sauces replace the list with the copy stored in PosManager and submit
                    // the sauce for the whole order.
                    orders = PosManager.getTableList(floorId, tabId);
                    new SubmitOrderTask(this).execute(new String[] { sauce });
                }
            }
        } else if (requestCode == 9 && resultCode == 10) {
            // The guest count is synced with the server only when the screen reports a change; the
            // count defaults to 1.
            if (data.getBooleanExtra("needUpdate", false)) {
                new StationSyncTableTask(this).execute(new String[] { currOrderId, tabId,
                        String.valueOf(data.getIntExtra("guestNum", 1)) });
            }
        } else if (requestCode == 26 && resultCode == 25) {
            new Bundle();
            Bundle extras = data.getExtras();
            // Open item: the returned item, location and quantity form the row, with the total
            // equal to quantity times price and the kitchen text equal to the dish name.
            // addOpenItem adds it only while orientationLocked is set.
            Order order = Order.fromMenu((Menux) extras.getParcelable("open_order"));
            String location = extras.getString("locat");
            Double qty = extras.getDouble("qty");
            order.setLocationName(location);
            order.setSourceFlag(1);
            order.setQuantity(qty.doubleValue());
            order.setTotalPrice(StringUtil.multiplyPrecise(Double.valueOf(order.getQuantity()),
                    Double.valueOf(order.getAllPrice())).doubleValue());
            order.setKitDes(order.getDishName());
            addOpenItem(order);
        } else if (requestCode == 17 && resultCode == 18 && !takeaway) {
            new StationPrintTask(this).execute(new String[] { printerId, tabId });
        } else if (requestCode == 17 && resultCode == 18 && takeaway) {
            new StationCheckInTask(this).execute(new String[0]);
        } else if (requestCode == 43 && resultCode == 44) {
            String cui = data.getStringExtra("cui");
            Log2.info("Station", "\u50ac\u83dc\u8fd4\u56de:\u50ac\u83dc\u539f\u56e0\uff1a" + cui);
            if (cui.length() >= 1) {
                OrderChange change = new OrderChange();
                change.cuiText = cui;
                change.order = currentOrder;
            }
        } else if (requestCode == 31 && resultCode == 32) {
            new Bundle();
            Bundle extras = data.getExtras();
            Menux menux = (Menux) extras.getParcelable("menux");
            int siteCount = menux.getDishCount();
            int position = extras.getInt("position");
            String pick = menux.getBoxEng().toLowerCase();
            // The rule text after ",,," is normalised as in handleMenuxOrder. A "gp:" rule with
            // "/" groups is split at most siteCount ways, and the group at the chosen position (or
            // the last group) is parsed like addGpCodes.
            if (pick.contains(",,,")) {
                pick = pick.substring(pick.indexOf(",,,") + 3, pick.length());
                String afterGp = pick.replace("gp", "");
                if (!afterGp.contains("a") && !afterGp.contains("b") && !afterGp.contains("c")
                        && !afterGp.contains("d") && !afterGp.contains("e") && !afterGp.contains("f")
                        && !afterGp.contains("g") && !afterGp.contains("h") && pick.contains("gp ")) {
                    pick = pick.replace("gp ", "gp:");
                }
                if (pick.contains("gp:") && pick.contains("/")) {
                    String[] groups = pick.replace("gp:", "").split("/", siteCount);
                    pick = groups[position >= groups.length ? groups.length - 1 : position].trim();
                    int count = 1;
                    for (int i = 0; i < pick.length(); i++) {
                        if (String.valueOf(pick.charAt(i)).contains(",")) {
                            count++;
                        }
                    }
                    String[] parts = pick.split(",", count);
                    // A leading "0" is queued first, and the addOrder below normally consumes it,
                    // so the grid then moves to the chosen group's first page. For example,
                    // "gp:2/3,4-2" at position 1 queues "0", "2" and "3-2".
                    gpCodes.add("0");
                    for (int i = 0; i < count; i++) {
                        if (parts[i].length() > 0) {
                            if (parts[i].contains("-")) {
                                String[] range = parts[i].split("-", 2);
                                int page = StringUtil.parseIntOrZero(range[0]) - 1;
                                if (page < 0) {
                                    page = 0;
                                }
                                parts[i] = page + "-" + range[1];
                            } else if (!StringUtil.isNullOrEmpty(parts[i]) && StringUtil.isAllDigits(parts[i])) {
                                int page = StringUtil.parseIntOrZero(parts[i]) - 1;
                                if (page < 0) {
                                    page = 0;
                                }
                                parts[i] = String.valueOf(page);
                            }
                            gpCodes.add(parts[i]);
                        }
                    }
                }
            }
            // The chosen item becomes a checked-out row with no set-menu link, and its tax flag
            // follows the bill's tax flag.
            Order order = Order.fromMenu(menux);
            order.setTotalPrice(order.getAllPrice() * order.getQuantity());
            order.setSourceFlag(1);
            order.isCheckedOut = true;
            order.setFatherGuid("");
            if (bill.getTaxFlag() == 0) {
                order.setHasTax(0);
            } else {
                order.setHasTax(1);
            }
            addOrder(order);
            String boxend = menux.getBoxEng().toLowerCase();
            if (boxend.contains(",,,")) {
                boxend.substring(boxend.indexOf(",,,") + 3, boxend.length());
                // A "gp>c" rule opens the sauce editor for the row just added.
                if (pick.toLowerCase().trim().contains("gp>c")) {
                    openSauceEditor();
                }
            }
        } else if (requestCode == 23 && resultCode == 23) {
            // The delivery screen keeps its bill in a static field, and the site code read from it
            // becomes the order type used by the summary.
            orderType = EditDeliveryActivity.currentBill.getSiteCode();
            updateSummary();
        } else if (requestCode == 33 && resultCode == 34) {
            new Bundle();
            Bundle extras = data.getExtras();
            Menux menux = (Menux) extras.getParcelable("menux");
            Menux oldMenux = (Menux) extras.getParcelable("oldmenux");
            Order order = Order.fromMenu(menux);
            if (oldMenux.getSelectValue() == 1) {
                Order oldOrder = Order.fromMenu(oldMenux);
                orders.remove(oldOrder);
            }
            if (bill.getTaxFlag() == 0) {
                order.setHasTax(0);
            } else {
                order.setHasTax(1);
            }
            // The dinner-list choice joins the current set menu through fatherGuid and is added as
            // a checked-out row.
            order.setFatherGuid(fatherGuid);
            order.isCheckedOut = true;
            Log2.debug("dinnerout_order", order.toString());
            addOrder(order);
        }
    }

    @Override
    public void onBackPressed() {
        // The list is stored under floor and table first, so the caller reads the current rows.
        // Result code 77 carries the ids, status and order id back.
        PosManager.putTableList(floorId, tabId, orders);
        Intent intent = new Intent();
        intent.putExtra("tabid", tabId);
        intent.putExtra("floorId", floorId);
        intent.putExtra("takeaway", takeaway);
        intent.putExtra("tabcontrol", tabControl);
        intent.putExtra("tabStatus", tabStatus);
        intent.putExtra("ordtype", orderType);
        intent.putExtra("currOrderId", currOrderId);
        setResult(77, intent);
        finish();
    }

    /**
     * 点击事件处理
     * 
     * @param view 被点击的View
     */
    @Override
    public void onClick(View view) {
        // Every click restarts the idle timer. Popup actions close their popup first, except "ask
        // server", which closes it afterwards.
        PosManager.getIdleTimer(getApplicationContext()).reset();
        switch (view.getId()) {
        case R.id.btn_catx:
            onCatxClicked(view);
            break;

        case R.id.btn_menux_search:
            showSearchByPopwindow(view);
            break;
        case R.id.btn_advanced:
            showMoreActions(view);
            break;
        case R.id.mok:
            onBackPressed();
            break;

        // The chase button's tag was set to the current row when the popup was built, so
        // openCuiOrder reads that row.
        case R.id.order_action_cuicai:
            orderActionPopup.dismiss();
            openCuiOrder(view);
            break;
        case R.id.order_action_askserver:
            askServer();
            orderActionPopup.dismiss();
            break;
        case R.id.order_action_edit:
            orderActionPopup.dismiss();
            openEditOrder();
            break;
        case R.id.order_action_sauce:
            orderActionPopup.dismiss();
            openSauceEditor();
            break;
        case R.id.order_action_type:
            orderActionPopup.dismiss();
            openOrderType();
            break;
        case R.id.order_action_delete:
            orderActionPopup.dismiss();
            openDeleteOrder();
            break;
        // Marks only the current row as served ("ONE"). The list-manage variant below sends "ALL".
        case R.id.order_action_huacai2:
            orderActionPopup.dismiss();
            if (huacaiEnabled) {
                huacaiEnabled = false;
                final String table = currOrderId;
                final String itemCode = currentOrder.getGuid();
                final String orderItem = "ONE";
                new MarkServedTask(this).execute(new String[] { table, itemCode, orderItem });
            }

            break;
        case R.id.order_action_notice:
            if (orderActionPopup != null) {
                orderActionPopup.dismiss();
            }
            showBatchSauce(false);
            break;

        case R.id.action_edit_customer_num:
            moreActionPopup.dismiss();
            openCustomerNums();
            break;
        case R.id.action_open_item:
            moreActionPopup.dismiss();
            openOpenItem(view);
            break;
        case R.id.action_guess_self_help_mode:
            moreActionPopup.dismiss();
            toggleSelfHelp();
            break;
        // Three language ids run the same two steps. The menu language flips first, so
        // switchLanguage picks the locale from the new value.
        case R.id.popwindow_more_action_chane_language:
            moreActionPopup.dismiss();
            toggleMenuLanguage();
            switchLanguage();
            break;
        case R.id.clanguage:
            moreActionPopup.dismiss();
            toggleMenuLanguage();
            switchLanguage();
            break;
        case R.id.opentem:
            moreActionPopup.dismiss();
            openOpenItem(view);
            break;
        case R.id.guestselfhelp_button:
            moreActionPopup.dismiss();
            toggleSelfHelp();
            break;
        case R.id.action_name_tel_add:
            moreActionPopup.dismiss();
            toggleSelfHelp();
            break;
        case R.id.popwindow_more_action_chane_language2:
            moreActionPopup.dismiss();
            toggleMenuLanguage();
            switchLanguage();
            break;
        case R.id.open_delivery_button:
            moreActionPopup.dismiss();
            openDeliveryEdit();
            break;
        case R.id.btn_ok_search:
            searchMenux();
            searchPopup.dismiss();
            break;

        case R.id.btn_goback:
            goBack();
            break;

        // From here on, the delete result removes the returned quantity rather than the whole row.
        case R.id.table_orders_manage_delete:
            deleteMode = "some";
            openDeleteOrder();
            break;

        case R.id.table_orders_manage_cui:
            openCuiOrder(view);
            break;

        case R.id.table_orders_manage_huacai:
            if (huacaiEnabled) {
                huacaiEnabled = false;
                final String tableId = currOrderId;
                final String itemCode = currentOrder.getGuid();
                final String orderItem = "ALL";
                new MarkServedTask(this).execute(new String[] { tableId, itemCode, orderItem });
            }

            break;
        case R.id.table_orders_manage_notice:
            showBatchSauce(true);
            break;
        case R.id.table_orders_manage_back:
            setOrderPanelVisible(true);
            break;
        default:
            break;
        }
    }

    private void setOrderPanelVisible(boolean visible) {
        // Visible shows both the category bar and the grid; otherwise both are hidden with
        // View.GONE.
        if (visible) {
            if (submenuFlipper.isShown()) {
                menuBox.setVisibility(0);
            } else {
                submenuFlipper.setVisibility(0);
                menuBox.setVisibility(0);
            }
        } else if (submenuFlipper.isShown()) {
            submenuFlipper.setVisibility(8);
            menuBox.setVisibility(8);
        } else {
            submenuFlipper.setVisibility(8);
            menuBox.setVisibility(8);
        }
    }

    private void showBatchSauce(boolean isBatch) {
        Bundle b = new Bundle();
        b.putBoolean("isbatch", isBatch);
        // Dialog 35. onDialogData reads "isbatch" to decide between the current row and every
        // checked-out row.
        showDialogWithBundle(35, b);
    }

    /**
     * 根据大项按钮标签生成对应的小项列表
     * 
     * @param view 被点击的大项按钮
     */
    private void onCatxClicked(View view) {
        final ServiceType catx = (ServiceType) view.getTag();
        final String menuType = catx.getDescription();
        final String groupId = catx.getNote();
        final String key = menuType + "#" + groupId;
        // On first load, the "A#0" page's category button is taken as the previous selection so
        // highlightCatx can reset it. The tapped button then replaces it.
        if (firstLoad) {

            selectedKey = "A#0";
            firstLoad = false;
            selectedCatxView = submenuFlipper.getChildAt(0)
                    .findViewById(R.id.btn_catx);
        }
        selectedKey = key;
        highlightCatx(view);
        showMenuxForCatx(catx);

    }

    private void consumeGpCode(Order order) {
        // The queue head is either a plain page, which one row removes, or "page-count", whose
        // count drops per row until it falls below 1. For example, "2-3" becomes "2-2", then
        // "2-1", then is removed on the third row. After a removal, the next entry's page is
        // shown, or the row's whole group when the queue is empty.
        if (gpCodes.size() > 0) {
            Log2.verbose("togolist_top=", (String) gpCodes.get(0));
            String menuType = order.getBillNo();
            String menuGroup = "" + order.getBillCode();

            if (((String) gpCodes.get(0)).contains("-")) {
                int num0 = StringUtil.parseIntOrZero(((String) gpCodes.get(0)).split("-", 2)[0]);
                int num1 = StringUtil.parseIntOrZero(((String) gpCodes.get(0)).split("-", 2)[1]) - 1;
                if (num1 < 1) {
                    gpCodes.remove(0);
                    if (gpCodes.size() > 0) {
                        String pageNum = ((String) gpCodes.get(0)).contains("-") ? ((String) gpCodes
                                .get(0)).split("-", 2)[0]
                                : ((String) gpCodes.get(0));

                        showPagedMenux(menuType.toUpperCase(), menuGroup, pageNum);
                    } else {
                        partialFlag = false;
                        showLayoutMenux(menuType.toUpperCase(), menuGroup);
                    }
                } else {
                    gpCodes.set(0, "" + num0 + "-" + num1);
                }
            } else {
                gpCodes.remove(0);
                if (gpCodes.size() > 0) {
                    String pageNum = ((String) gpCodes.get(0)).contains("-") ? ((String) gpCodes
                            .get(0)).split("-", 2)[0]
                            : ((String) gpCodes.get(0));
                    showPagedMenux(menuType.toUpperCase(), menuGroup, pageNum);
                } else {
                    partialFlag = false;
                    showLayoutMenux(menuType.toUpperCase(), menuGroup);
                }
            }
        }
    }

    void selectOrderView(View view) {
        PosManager.getIdleTimer(getApplicationContext()).reset();

        if (selectedRow != null) {
            selectedRow.setBackgroundResource(0);
        }
        // The tapped view sits two levels below the row, so the grandparent is highlighted. The
        // previous row's background is cleared first.
        selectedRow = (View) view.getParent().getParent();
        selectedRow.setBackgroundColor(Color.parseColor("#36648B"));
        Order curOrder = (Order) view.getTag();
        // The row's lineNo becomes the selected index, so line numbers must match list positions.
        selectedIndex = curOrder.lineNo;
        currentOrder = curOrder;

    }

    /**
     * 将当前选中的口味/配料保存起来
     * 
     * @param toAppend
     */
    private void appendSauceToLast(Order toAppend) {
        // Needs at least one row, otherwise nothing is added. The option is added to the last row,
        // not the selected one.
        if (orders.size() < 1) {
            return;
        }
        // The option's name is the dish name and its code is the dish description, matching how
        // addSauceToOrder stores plain text.
        Order tempOrder = orders.get(orders.size() - 1);
        Product tempOpt = new Product();
        tempOpt.setName(toAppend.getDishName());
        tempOpt.setCode(toAppend.getDishDesc());
        tempOrder.getSauceList().add(tempOpt);
        updateOrderInList(tempOrder);
        if (!isOfflineMode()) {
            if (!tempOrder.isCheckedOut) {
                new StationSaveOrderTask(this).execute(new Order[] { tempOrder });
            }
        }
    }

    private void openOpenItem(View view) {

        Intent in = new Intent(StationActivity.this, OpenitemActivity.class);
        // Request 26. Result 25 builds an open-priced row from the returned item.
        startActivityForResult(in, 26);
    }

    /**
     * 将一个点单在点单列表中做已下单或是已取消标记
     * 
     * @param order
     */
    void updateOrderInList(Order order) {
        int firstPos = 0;
        // A positive quantity replaces the row at its lineNo. Zero or less removes it and lowers
        // the pending count, plus the unsent count for unfired rows. An out-of-range lineNo
        // changes no row.
        if (order.getQuantity() > 0) {
            if (order.lineNo >= 0 && order.lineNo < orders.size()) {
                orders.set(order.lineNo, order);
            }

        } else {
            if (order.lineNo >= 0 && order.lineNo < orders.size()) {
                removeOrderAt(order.lineNo);
            }
            pendingSendCount--;

            if (!order.isFired()) {
                unsentCount--;
            }
        }
        // The list is scrolled back near where it was: one past the first visible row, or the top.
        if (orderListView.getFirstVisiblePosition() != 0) {
            firstPos = orderListView.getFirstVisiblePosition() + 1;
        }

        refreshPending = false;

        if (selectedIndex == -1) {
            if (orders.size() > 0) {
                selectedIndex = orders.size() - 1;
            }

        }
        refreshOrderList();
        if (order.getQuantity() > 0) { // 取消后默认选中不动
            if (selectedIndex == order.lineNo) {
                orderListView.setSelection(order.lineNo);
            } else {
                orderListView.setSelection(firstPos);
            }
        } else {
            if (order.lineNo - 1 > 0) {
                orderListView.setSelection(firstPos);
            }
        }
        // Emptying a table's list clears its stored status and makes the table read as ORDER
        // again.
        if (orders.size() < 1 && !takeaway) {
            // 清空了点单列表
            resetTableStatus(tabId, getApplicationContext());
            tabStatus = "";
            updateTableStatus();
        }

        // When the last row is a set-menu child or head, the "only" rule is applied again so that
        // the remaining child count follows the edit.
        if (orders.size() > 0) {
            int lastFatherIndex = orders.size() - 1;
            if (orders.get(lastFatherIndex).getCategory() != null) {
                if (orders.get(lastFatherIndex).getCategory().contains("-->")
                        || orders.get(lastFatherIndex).getCategory().toUpperCase().contains(
                                "SET DIN")) {
                    applyOnlyRule();
                }
            }
        }

    }

    final void sendKitchenSauces(Order order) {
        order.getSauceText();
        AppSettings.getBooleanPref(getApplication(), "KitModifyListEachWrapPrint");
        final List sauces = order.getSauceList();
        // One kitchen call is made per sauce, or a single call with blank fields when there are
        // none. A failing call is printed and the loop goes on.
        if (sauces.size() > 0) {
            for (Iterator iterator = sauces.iterator(); iterator.hasNext();) {
                Product sauce = (Product) iterator.next();
                try {
                    DbService.sendCancelItemToKitchen2(order.getOrderId(), tabId, order.getGuid(), sauce.getName(),
                            sauce.getCode(),
                            sauce.getAmount() + "");
                } catch (ServiceException e) {
                    e.printStackTrace();
                }
            }

        } else {
            try {
                DbService.sendCancelItemToKitchen2(order.getOrderId(), tabId, order.getGuid(), "",
                        "",
                        "");
            } catch (ServiceException e) {
                e.printStackTrace();
            }
        }

    }

    private void addOpenItem(Order order) {
        // Open items are added only while orientationLocked is set. The tax rate string becomes
        // the kitchen amount, and the sauce amount is the total multiplied by it.
        if (orientationLocked) {
            if (bill.getTaxFlag() == 0) {
                order.setHasTax(0);
            } else {
                order.setHasTax(1);
            }
            order.setFatherGuid("");
            order.isCheckedOut = true;
            order.setKitchenAmount(StringUtil.parseDoubleOrZero(AppSettings.shopInfo.getTaxRate()));
            order.setSauceAmount(order.getTotalPrice() * order.getKitchenAmount());
            addOrder(order);
            updateSummary();
        }

    }

    /**
     * 加载参数
     */
    private void loadIntentExtras() {
        // Extras are read before the views are set up. After that, the order matters: views,
        // listeners, category buttons (which need the views), then the rows (which need the grid
        // and the list view).
        final Intent intent = this.getIntent();
        tabId = intent.getStringExtra("tabid");
        floorId = intent.getStringExtra("floorId");
        takeaway = intent.getBooleanExtra("takeaway", false);
        tabControl = intent.getStringExtra("tabcontrol");
        orderType = intent.getStringExtra("ordtype");
        currOrderId = StringUtil.defaultIfBlank(intent.getStringExtra("currOrderId"), "");
        if ("null".equals(tabControl)) {
            tabControl = "";
        }
        tabStatus = StringUtil.defaultIfBlank(
                intent
                        .getStringExtra("tabStatus"),
                "");

        initDisplayMetrics();
        findViews();
        setListeners();
        initMenuButtons();
        initOrders();
    }

    private void initMenuButtons() {
        buildMenuButtons();
    }

    private void initOrders() {
        showLayoutMenux("A", "0");

        // The list comes from PosManager for this floor and table, or starts empty. A new, empty
        // table asks for the guest count when that setting is on.
        orders = PosManager.getTableList(floorId, tabId);

        if (orders == null) {
            orders = new ArrayList<Order>();
        }
        if (orders.size() <= 0 && AppSettings.customerNums && !takeaway) {
            openCustomerNums();
        }
        refreshOrderList();

        // The sequence continues from the last row's sort id. When several rows all end at 100, it
        // jumps to the row count times 100; for example, three rows give 300, so the next head
        // gets 400.
        if (orders.size() > 0) {
            sortSeq = orders.get(orders.size() - 1).getSortId();
        }

        if (orders.size() > 1 && sortSeq == 100) {

            sortSeq = orders.size() * 100;

        }

    }

    private void resetTableStatus(String tabId, Context context) {
        // Clears the table's status in the local table database.
        showDbHelper.updateTableStatus(tabId, "");
    }

    public void switchLanguage() {
        Intent intent = new Intent("cn.braretra.client.language");
        Locale locale = null;
        PosManager.getMenuLanguage();
        // Menu language "1" uses US English when the app language is "en". Other menu languages
        // use simplified Chinese for "zh_rCN" and traditional Chinese otherwise. A broadcast
        // follows so other screens can react.
        if (PosManager.getMenuLanguage().equals("1")) {
            if ("en".equals(PosManager.getAppLanguage())) {
                locale = Locale.US;
            }
        } else {
            if ("zh_rCN".equals(PosManager.getAppLanguage())) {
                locale = Locale.CHINA;
            } else {
                locale = Locale.TAIWAN;
            }
        }
        setLocale(locale);

        sendBroadcast(intent);
    }

    private void showMoreActions(View view) {

        // A second tap closes the popup. Tables get the table layout, with the self-help button
        // labelled for the mode it would switch to. Takeaway orders get the takeaway layout with
        // the delivery button shown.
        if (moreActionPopup != null && moreActionPopup.isShowing()) {
            moreActionPopup.dismiss();
        } else {
            LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (!takeaway) {
                View menuView = layoutInflater.inflate(R.layout.popwindow_more_action2, null);
                menuView.findViewById(R.id.clanguage).setOnClickListener(this);
                menuView.findViewById(R.id.opentem).setOnClickListener(this);
                if (guessSelfHelpMode) {
                    Button btn = (Button) menuView.findViewById(R.id.guestselfhelp_button);
                    btn.setOnClickListener(this);
                    btn.setVisibility(View.VISIBLE);
                    if (menuPanelMode) {
                        btn.setText(R.string.waiter_order);
                    } else {
                        btn.setText(R.string.guess_self_help_mode);
                    }
                }

                moreActionPopup = new PopupWindow(menuView, -2, -2, false);
            } else {
                View menuView = layoutInflater.inflate(R.layout.popwindow_takeaway_more_action2,
                        null);
                menuView.findViewById(R.id.clanguage).setOnClickListener(this);
                menuView.findViewById(R.id.opentem).setOnClickListener(this);
                menuView.findViewById(R.id.open_delivery_button).setOnClickListener(this);
                menuView.findViewById(R.id.open_delivery_button).setVisibility(View.VISIBLE);
                moreActionPopup = new PopupWindow(menuView, -2, -2, false);
            }
            moreActionPopup.showAtLocation(view, Gravity.BOTTOM, 0, view.getHeight() * 2);
        }
    }

    /**
     *
     * @param order 合并/配菜
     */
    private void mergeOrder(Order order) {
        if (orders.size() > 0) {
            final Order lastOrderOnMachine;
            // The target is the selected row, or the last row when none is selected.
            if (selectedIndex >= 0) {
                lastOrderOnMachine = orders.get(selectedIndex);
            } else {
                lastOrderOnMachine = orders.get(orders.size() - 1);
            }

            if (lastOrderOnMachine.getDishName().length() > 0) {
                String firstChar = "" + lastOrderOnMachine.getDishName().charAt(0);
                final boolean isFirstExtraIncluded = firstChar.equals("/");
                // A target whose name starts with "/" has the part up to its first "/" removed
                // from its name, description and kitchen text.
                if (isFirstExtraIncluded) {
                    // clear /0
                    lastOrderOnMachine.setDishName(lastOrderOnMachine.getDishName().split("/", 2)[1]);
                    if (lastOrderOnMachine.getDishDesc().contains("/")) {
                        lastOrderOnMachine.setDishDesc(lastOrderOnMachine.getDishDesc().split("/", 2)[1]);
                    }
                    if (lastOrderOnMachine.getKitDes().contains("/")) {
                        lastOrderOnMachine.setKitDes(lastOrderOnMachine.getKitDes().split("/", 2)[1]);
                    }
                }
            } else {
                if (lastOrderOnMachine.getDishName().contains("/")) {
                    lastOrderOnMachine.setDishName(lastOrderOnMachine.getDishName().split("/", 2)[0]);
                    if (lastOrderOnMachine.getDishDesc().contains("/")) {
                        lastOrderOnMachine.setDishDesc(lastOrderOnMachine.getDishDesc().split("/", 2)[0]);
                    }
                    if (lastOrderOnMachine.getKitDes().contains("/")) {
                        lastOrderOnMachine.setKitDes(lastOrderOnMachine.getKitDes().split("/", 2)[0]);
                    }
                }
            }
            if (partialFlag) { // 分别匹配多个GP代码
                if (order.getAllPrice() > 0.0) {
                    consumeGpCode(order);
                }
            } else {
                consumeGpCode(order);
            }
            // The extra's texts are appended with "/" turned into spaces, and its price is added
            // to the unit price. For example, "Noodles" at 8.0 × 2 plus "/Egg" at 1.5 becomes
            // "Noodles Egg" at 9.5, total 19.
            lastOrderOnMachine.setDishDesc(lastOrderOnMachine.getDishDesc() + order.getDishDesc().replace("/", " "));
            lastOrderOnMachine.setDishName(lastOrderOnMachine.getDishName() + order.getDishName().replace("/", " "));
            lastOrderOnMachine.setKitDes(lastOrderOnMachine.getKitDes() + order.getKitDes().replace("/", " "));

            lastOrderOnMachine.setAllPrice(lastOrderOnMachine.getAllPrice() + order.getAllPrice());
            lastOrderOnMachine.setTotalPrice(lastOrderOnMachine.getQuantity() * lastOrderOnMachine.getAllPrice());
            // The sauce amount is set from the extra's total and kitchen amount, replacing the
            // target's own value.
            lastOrderOnMachine.setSauceAmount(order.getTotalPrice() * order.getKitchenAmount());
            OrderChange c = new OrderChange();
            c.merged = true;
            c.priceChanged = true;
            currentOrder = lastOrderOnMachine;
            c.order = currentOrder;
            if (isOfflineMode()) {
                updateOrderInList(lastOrderOnMachine);
            } else {
                new OrderUpdateTask(this).execute(new OrderChange[] { c });
            }
        } else {
            // With no rows yet, the extra is added as a row of its own.
            Log2.debug("sortId", String.valueOf(order.getSortId()));
            addOrder(order);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On a larger pad no layout or databases are set up, which is why dispatchTouchEvent
        // checks for missing views.
        if (!isLargerPad()) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            // The no-title feature must be requested before setContentView. Older platforms also
            // go full screen.
            if (Build.VERSION.SDK_INT > 13) {
                requestWindowFeature(Window.FEATURE_NO_TITLE);
            } else {
                this.requestWindowFeature(Window.FEATURE_NO_TITLE);
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }

            setContentView(R.layout.client_station);
            inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The database helpers must exist before loadIntentExtras, because building the
            // buttons and rows queries them.
            menuxDb = new MenuxDatabaseHelper(getApplicationContext());
            orderDbHelper = new DoBusinessOpenHelper(getApplicationContext());
            showDbHelper = new ShowDatabaseHelper(getApplicationContext());
            loadIntentExtras();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Image loading stops and all three databases close. In offline or orientation-locked
        // mode, the rows are stored again for this table.
        if (imageMenuAdapter != null && imageMenuAdapter.imageLoader != null) {
            imageMenuAdapter.imageLoader.stop();
            imageMenuAdapter.imageLoader.clearCache();
        }

        if (menuxDb != null) {
            menuxDb.close();
        }

        if (orderDbHelper != null) {
            orderDbHelper.close();
        }

        if (showDbHelper != null) {
            showDbHelper.close();
        }
        if (isOfflineMode()) {
            PosManager.putTableList(floorId, tabId, orders);
        }
        if (orientationLocked) {
            PosManager.putTableList(floorId, tabId, orders);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = true;
        // Home, call, star, volume and symbol keys are consumed and do nothing. Back goes through
        // the normal exit. Other keys get default handling.
        switch (keyCode) {
        case KeyEvent.KEYCODE_HOME:
        case KeyEvent.KEYCODE_CALL:
        case KeyEvent.KEYCODE_STAR:
        case KeyEvent.KEYCODE_VOLUME_UP:
        case KeyEvent.KEYCODE_VOLUME_DOWN:
        case KeyEvent.KEYCODE_SYM:
            break;
        case KeyEvent.KEYCODE_BACK:
            goBack();
            break;
        default:
            ret = super.onKeyDown(keyCode, event);
            break;
        }
        return ret;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {

        super.onResume();
        Log2.verbose("Station", "on resume");

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
    }

    @Override
    protected void onStart() {
        Log2.info("Station", "start...");
        super.onStart();
    }

    @Override
    protected void onStop() {
        Log2.verbose("Station", "stop...");
        super.onStop();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    public void findViews() {
        okButton = (Button) findViewById(R.id.mok);
        okButton.setOnClickListener(this);
        orderListView = (ListView) findViewById(R.id.order_list_content_list_view);
        selectAllLabel = (TextView) findViewById(R.id.choose_all_checkbox_text);
        menuPanelFrame = findViewById(R.id.menu_panel_frame);
        menuBox = (AbsListView) findViewById(R.id.menu_box);
        // The fling detector serves the grid frame and the swipe detector serves the category bar;
        // dispatchTouchEvent routes touches between them.
        flingDetector = new GestureDetector(this, new StationLoggingSwipeListener(this));
        menuPanel = findViewById(R.id.menu_panel);
        // The picture panel starts hidden, matching the grid mode the screen opens in.
        menuPanel.setVisibility(8);
        menuPanel.setVisibility(8);
        gestureDetector = new GestureDetector(this, new StationSwipeListener(this));

        submenuFlipper = (ViewFlipper) findViewById(R.id.submenuFlipper);
        submenuFlipper.setOnTouchListener(new StationTouchListener(this));
        orderSummaryView = (TextView) findViewById(R.id.label_table_order_summary);
        flipperLayout = (LinearLayout) findViewById(R.id.flipper);
        menuTypeLayout = (LinearLayout) findViewById(R.id.client_station_menutype_layout);

        findViewById(R.id.btn_menux_search).setOnClickListener(this);
        findViewById(R.id.btn_advanced).setOnClickListener(this);

    }

    /**
     * 设置控件
     */
    public void setListeners() {
        // Grid taps, row taps and long presses on rows are each handled by a separate listener
        // object that receives this activity.
        menuBox
                .setOnItemClickListener(new StationItemClickListener(this));
        orderListView.setOnItemClickListener(new StationItemLogListener(this));
        orderListView.setOnItemLongClickListener(new StationItemLongClickListener(this));
    }

    public void showOrderActionPopwindow(View v) {

        // Tapping the same row, or any row while no row is current, closes the open popup. A
        // different row closes it and opens a new one for that row.
        if (orderActionPopup != null && orderActionPopup.isShowing()) {
            if (currentOrder == null || currentOrder.equals(v.getTag())) {
                orderActionPopup.dismiss();
                return;
            } else {
                orderActionPopup.dismiss();
            }
        }
        currentOrder = (Order) v.getTag();

        View popupView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.orderlist_item_action_popupwindow, null);
        popupView.findViewById(R.id.order_action_askserver).setOnClickListener(this);
        popupView.findViewById(R.id.order_action_edit).setOnClickListener(this);
        popupView.findViewById(R.id.order_action_sauce).setOnClickListener(this);
        popupView.findViewById(R.id.order_action_delete).setOnClickListener(this);
        popupView.findViewById(R.id.order_action_type).setOnClickListener(this);
        popupView.findViewById(R.id.order_action_notice).setOnClickListener(this);
        TextView tx_huacai = (TextView) popupView.findViewById(R.id.order_action_huacai2);
        TextView btn_asks = (TextView) popupView.findViewById(R.id.order_action_askserver);
        popupView.findViewById(R.id.order_action_huacai2).setOnClickListener(this);
        TextView cuiBt = (TextView) popupView.findViewById(R.id.order_action_cuicai);
        cuiBt.setOnClickListener(this);
        // Fired rows offer chase and served and hide ask, sauce and type. "Ask server" shows only
        // when enabled and the row is unsent.
        if (currentOrder.isFired()) {
            cuiBt.setVisibility(View.VISIBLE);
            cuiBt.setTag(currentOrder);
            tx_huacai.setVisibility(View.VISIBLE);
            popupView.findViewById(R.id.order_action_askserver).setVisibility(View.GONE);
            popupView.findViewById(R.id.order_action_sauce).setVisibility(View.GONE);
            popupView.findViewById(R.id.order_action_type).setVisibility(View.GONE);
        } else {
            cuiBt.setVisibility(View.GONE);
            tx_huacai.setVisibility(View.GONE);
        }
        if (AppSettings.showAsk && !currentOrder.isFired()) {
            btn_asks.setVisibility(View.VISIBLE);
        } else {
            btn_asks.setVisibility(View.GONE);
        }

        orderActionPopup = new PopupWindow(popupView, -2, -2, true);
        orderActionPopup.setBackgroundDrawable(new BitmapDrawable());
        // 设置popuwindow显示位置
        if (AppSettings.getStringPref(getApplicationContext(), "screen_type")
                .equals("larger_pad")) {
            orderActionPopup.showAsDropDown(v, -500, 0);
        } else {

            orderActionPopup.showAsDropDown(v, v.getLeft(),
                    (int) (v.getTop() - (100.0f * ScreenInfo.density + 0.5f + v.getHeight())));
        }

    }

    /**
     * Records the category shown by the type bar as the selected key, in the form "menuType#group".
     */
    void updateServiceTypeText(String menuType, String group) {
        selectedKey = menuType + "#" + group;
    }

    List getMenusByServiceType(ServiceType catx) {
        // A category's description and note give the menu type and group to load.
        return menuxDb.findLayoutByMenutypeGroupx(catx.getDescription(), catx.getNote());
    }

    /**
     * Shows the items in the picture gallery in self-help mode, otherwise in the menu grid.
     */
    void loadMenuItems(List items) {
        if (menuPanelMode) {
            showGalleryList(items);
        } else {
            showMenuxResults(items);
        }
    }

    /**
     * Opens the action popup for the current order, anchored at its row.
     */
    void showOrderPopwindow(boolean fromActionButton) {
        actionButtonPopup = fromActionButton;
        // findViewWithTag searches only the list's current child views, so a row scrolled out of
        // view opens no popup.
        View row = orderListView.findViewWithTag(currentOrder);
        if (row != null) {
            showOrderActionPopwindow(row);
        }
    }

    /**
     * 结账：发送单据并打印账单
     */
    void startCheckout() {
        // Dialog 11 is shown before the check-in task starts.
        showDefaultDialog(11);
        new StationCheckInTask(this).execute(new String[0]);
    }
}
