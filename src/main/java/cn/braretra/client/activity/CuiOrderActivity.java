/*
 * Lets the user pick a cui remark for a table's orders and closes with that remark as the result.
 * onCreate loads the table's orders from PosManager, preselects the one matching the passed guid,
 * drops every order whose isFired is false, seeds the stored remark list when it is empty, and
 * binds two list adapters that are given this activity. The buttons either edit the remark list in
 * LoginDatabaseHelper or finish the screen. finishWithCui either hands an OrderChange to
 * PrintCuiTask or builds a print slip itself, then returns result code 44 with the text under
 * "cui".
 */
package cn.braretra.client.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.braretra.client.db.LoginDatabaseHelper;
import cn.braretra.client.model.Order;
import cn.braretra.client.model.Receipt;
import cn.braretra.client.service.AppSettings;
import cn.braretra.client.service.OrderChange;
import cn.braretra.client.service.PosManager;
import cn.braretra.client.waitab610.R;
import cn.braretra.util.PrinterCommands;
import cn.braretra.util.StringUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CuiOrderActivity extends BaseFragmentActivity implements View.OnClickListener {

	/**
	 * True when PosManager reports menu language "1"; it is evaluated once, when the activity
	 * object is created.
	 */
	private boolean enabledFlag = "1".equals(PosManager.getMenuLanguage());
	 
	private Button addButton;
	private Button deleteButton;
	private Button customButton;
	private Button yesButton;
	private Button noButton;
	private Button editButton;
	private Button advancedButton;
	private Button selectAllButton;

	private LinearLayout buttonsLayout;
	private TextView titleText;

	private List demoItems; 
	/**
	 * Cui remarks loaded from orderStore; the delete and yes buttons read each map's "id" and
	 * "content" entries.
	 */
	List<Map<String, Object>> remarks;
	
	private Order firstOrder;
	/**
	 * Index into remarks of the chosen remark; it starts at 0, and the delete button sets it to
	 * -1, after which the yes button does nothing.
	 */
	int selectedIndex = 0;
	EditText inputText;
	LoginDatabaseHelper orderStore;
	ListView orderListView;
	ListView firedListView;

	String tableNo;
	/*
	 * 所有催单的有待发菜和已发菜
	 */
	List<Order> orders = new ArrayList();
	/*
	 * 选中的催单的有待发菜和已发菜
	 */
	List<Order> selectedOrders = new ArrayList();

	private boolean advancedVisible = false;
	
	/**
	 * Pending dialog action: 1 add, 2 delete, 3 custom, 4 edit, set in onClick just before the
	 * matching step runs.
	 */
	int actionMode = 0;
	
	/**
	 * Filled by buildLetterList with "X" followed by the distinct location characters of
	 * selectedOrders.
	 */
	List<String> letters = new ArrayList();

	/**
	 * Sets checked to check on each order whose father guid equals guid; orders with a null father
	 * guid are skipped, and no other order is touched.
	 */
	void checkOrdersByNo(String guid, boolean check){
		for(int i = 0; i < orders.size(); i++){
			if(orders.get(i).getFatherGuid() != null
					&&  (orders.get(i).getFatherGuid() != "" && orders.get(i).getFatherGuid().equals(guid))){
				orders.get(i).setChecked(check);
			}
		}
	}
	/**
	 * With autoConnectServer on, the print task runs only when collectSelected finds a checked
	 * order; otherwise printOrder builds the slip from the checked orders directly. In both cases
	 * the store is closed before finish, and result code 44 carries cuiText under "cui".
	 */
	void finishWithCui(String cuiText){
		OrderChange oc = new OrderChange();
		oc.cuiText = cuiText;
		// Uses the first remaining order, or the table's first order when none is left after
		// removeFinishedOrders.
		oc.order = orders.isEmpty() ? firstOrder : orders.get(0);
		if(AppSettings.autoConnectServer){
			if(collectSelected())
			(new PrintCuiTask(this)).execute(oc);
		}else{
			printOrder(oc);
		}
		
		orderStore.close();
		Intent intent = new Intent();
		intent.putExtra("cui", cuiText);
		setResult(44, intent);
		finish();
	}
	
	/**
	 * Keeps only fired orders, in their order. Example: fired flags [T, F, T, F] give removeCount
	 * 2; the first pass removes index 3 and the second removes index 1, leaving the two fired
	 * orders.
	 */
	private void removeFinishedOrders(){
		
		int removeCount = 0;
		// count the orders that are not fired yet
		for(int i = 0; i < orders.size(); i++){
			if(!orders.get(i).isFired())
				removeCount++;
		}
		// remove them, always the last one first
		for(int i = 0; i < removeCount; i++){
			orders.remove(lastUnfinishedIndex());
		}
	}
	
	/**
	 * Returns the highest index of an unfired order, or 0 when there is none; removeFinishedOrders
	 * calls it only while an unfired order remains, so it never falls back to 0 there.
	 */
	private int lastUnfinishedIndex(){
		int unfinishedIndex = 0;
		for(int i = 0; i < orders.size(); i++){
			if(!orders.get(i).isFired())
				unfinishedIndex = i;
		}
		return unfinishedIndex;
		
	}
	
	private void initViews(){
		
		buttonsLayout = (LinearLayout)findViewById(R.id.cui_order_btns);
		// The advanced button row starts hidden; onClick toggles it through advancedVisible.
		buttonsLayout.setVisibility(View.GONE);
		
		addButton = (Button)findViewById(R.id.cui_order_add);
		deleteButton = (Button)findViewById(R.id.cui_order_dele);
		customButton = (Button)findViewById(R.id.cui_order_custom);
		editButton = (Button)findViewById(R.id.cui_order_edit);
		advancedButton = (Button)findViewById(R.id.cui_order_advanced);
		selectAllButton = (Button)findViewById(R.id.cui_order_select_all);
		
		titleText = (TextView)findViewById(R.id.cui_order_title);
		titleText.setText(getString(R.string.cui));
		
		yesButton = (Button)findViewById(R.id.yes_edit_button);
		noButton = (Button)findViewById(R.id.no_edit_button);
		
		orderListView = (ListView)findViewById(R.id.cui_order_listview);
		firedListView = (ListView)findViewById(R.id.cui_fired_order_listview);
		
		advancedButton.setOnClickListener(this);
		addButton.setOnClickListener(this);
		deleteButton.setOnClickListener(this);
		customButton.setOnClickListener(this);
		editButton.setOnClickListener(this);
		yesButton.setOnClickListener(this);
		noButton.setOnClickListener(this);
		selectAllButton.setOnClickListener(this);
		
		// Taps on the remark list go to OrderItemClickListener and taps on the fired list go to
		// OrderCheckListener; both listeners get this activity.
		orderListView.setOnItemClickListener(new OrderItemClickListener(this));
		
		firedListView.setOnItemClickListener(new OrderCheckListener(this));
	}
	/**
	 * Returns three fixed title/info maps, G1 to G3, which onCreate stores in demoItems.
	 */
	private List buildDemoItems(){
		List controlList = new ArrayList();
		Map map1 = new HashMap();

    	map1.put("title", "G1");
    	map1.put("info", "google 1");
    	controlList.add(map1);

    	Map map2 = new HashMap();
    	map2.put("title", "G2");
    	map2.put("info", "google 2");
    	
    	controlList.add(map2);
    	
    	Map map3 = new HashMap();
    	map3.put("title", "G3");
    	map3.put("info", "google 3");
    	controlList.add(map3);
		return controlList;
	}

	/**
	 * Unchecks all orders when every one is checked, otherwise checks them all, then refreshes the
	 * fired list. An empty list counts as all checked, so only the refresh happens.
	 */
	private void toggleSelectAll(){
		//如果全都选中，清空
		//否则全选
		int selectedCount = 0;
		for(Order ord : orders){
			if(ord.isChecked())
				selectedCount++;
		}
		
		if(selectedCount == orders.size()){
			for(int i = 0; i < orders.size(); i++){
				orders.get(i).setChecked(false);
			}
		}else if(selectedCount < orders.size()){
			 
			for(int i = 0; i < orders.size(); i++){
				orders.get(i).setChecked(true);
			}
		}
		FiredOrderAdapter fiwra = (FiredOrderAdapter)firedListView.getAdapter();
		fiwra.notifyDataSetChanged();
	}

	/**
	 * Adds the checked orders to selectedOrders.
	 * @return true if at least one order is checked
	 */
    private boolean collectSelected(){
    	
    	// selectedOrders is not cleared here, so each call appends the checked orders after any
    	// that are already in it.
    	boolean isSelect = false;
    	int selectOrders = 0;
		for(int i = 0; i < orders.size(); i++){
			if(orders.get(i).isChecked()){
				selectOrders += 1;
				selectedOrders.add(orders.get(i)); 
			}
		}
		if(selectOrders > 0){
			isSelect = true;
		}
		return isSelect;
	}

    /**
     * Appends "X", then each character of each trimmed, non-blank location name in selectedOrders
     * that temp has not seen yet. Example: names "A1" and " A2 " give X, A, 1, 2. temp holds only
     * location characters, so an X inside a name is still added.
     */
    final void buildLetterList(){
    	letters.add("X");
    	String temp = "";
    	for(Order ord : selectedOrders){
    		if(!StringUtil.isBlank(ord.getLocationName())){
    			String locName = ord.getLocationName().trim();
    			for(int i = 0; i < locName.length(); i++){
    				if(temp.indexOf(locName.charAt(i)) != -1)
    					continue;
    				temp += locName.charAt(i);
    				letters.add(locName.charAt(i) + "");
    			}
    		}
    	}
    }
	/**
	 * Builds the cui slip text: style commands, a notice centred in 46 columns, the table number,
	 * one line per checked order, the remark, a 46-dash rule, the server name, the time and
	 * oc.order's location.
	 */
	public void printOrder(OrderChange oc){
		
		Receipt firstPrinter =  initDateTime();
		
		// With no saved printer, or a printer with a blank receipt date, the method returns before
		// any text is built.
		if(firstPrinter == null)return;
		
		if(StringUtil.isBlank(firstPrinter.getReceiptDate())){
			return;
		}
			String temp = "";
	        Date date = Calendar.getInstance().getTime();
	        String waiterName = PosManager.getPosInfo().description;
	        String printerText = "";

	        printerText += PrinterCommands.getStyleCommand(1);
			printerText += StringUtil.padText("***" + getString(R.string.cui_notice) + "***", "C", 46, 2, false) + PrinterCommands.newline();

			printerText += PrinterCommands.getStyleCommand(1);
	        printerText += getString(R.string.billt_tab_no) + ": " + tableNo + "\n";
	        
	        for(int i = 0; i < orders.size(); i++){
	        	
	        	if(!orders.get(i).isChecked()) continue;
		        // Uses the dish name when the kitchen description is blank.
		        temp += StringUtil.defaultIfBlank(orders.get(i).getKitDes(), orders.get(i).getDishName()) ;
		        temp += "\n";
	        }
	        printerText += PrinterCommands.getStyleCommand(1);
	        printerText += ( getString(R.string.caipin) + ": " + temp + "\n");
	        printerText += PrinterCommands.getStyleCommand(1);
	        printerText += ( getString(R.string.cui_beizhu) + ":" + oc.cuiText + "\n");
	        
	        printerText += PrinterCommands.formatText("");
	        printerText += StringUtil.repeat("-", 46) + "\n";
	        printerText += getString(R.string.print_bill_server) + ": " + waiterName + "\n";
	        printerText += getString(R.string.time) + ": " + date.toLocaleString() + "  LOC: "+oc.order.getLocationName();
	        printerText += "\n\n\n\n";
	}
	
	/**
	 * Each call makes a fresh EditText and stores it in inputText, so the field always belongs to
	 * the newest dialog; OK and Cancel are handled by listeners that receive this activity.
	 */
	protected void showInputDialog(String title) {
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);  
		inputText = new EditText(this);
		builder.setTitle(title); 
		builder.setIcon(android.R.drawable.ic_dialog_info); 
		builder.setView( inputText );
		
		builder.setPositiveButton(R.string.ok, new OrderDialogConfirmListener(this));
		builder.setNegativeButton(R.string.cancel, new DialogDismissListener(this));
		builder.show();  
	}
	
	/**
	 * Back is ignored; the screen closes only through the finish calls in onClick.
	 */
	@Override
	public void onBackPressed(){
		 
	}

	@Override
	public void onClick(View v) {
		// Each click plays the feedback sound before the button is handled.
		PosManager.getInstance(getApplicationContext()).playTweet();
		switch(v.getId()){
		case R.id.cui_order_select_all:
			toggleSelectAll();
			break;
		case R.id.cui_order_advanced:
			advancedVisible = advancedVisible ? false : true;
			if(advancedVisible)
				buttonsLayout.setVisibility(View.VISIBLE);
			else
				buttonsLayout.setVisibility(View.GONE);
			break;
		case R.id.cui_order_custom:
			actionMode = 3;
			showInputDialog(getString(R.string.cui_order_custom));
			break;
		case R.id.cui_order_add:
			actionMode = 1;
			showInputDialog(getString(R.string.cui_order_add));
			break;
		case R.id.cui_order_dele:
			actionMode = 2;
			//删除到数据库
			if((selectedIndex >= 0) && (selectedIndex <= remarks.size())){
				
	            // Deletes the stored remark by its "id", then reloads remarks so the list adapter
	            // shows the new rows.
	            int orderId = Integer.valueOf(((Map)remarks.get(selectedIndex)).get("id").toString());
				orderStore.deleteCuiOrder(orderId);
				remarks = orderStore.loadCuiOrders();
				
			}
			// Clears the choice after any delete, so yes does nothing until another remark is
			// chosen.
			selectedIndex = -1;
			((OrderTabAdapter)orderListView.getAdapter()).notifyDataSetChanged();
			break;
		case R.id.cui_order_edit:
     		//弹出修改对话框
			actionMode = 4;
			showInputDialog(getString(R.string.cui_order_edit));
			break;
		case R.id.yes_edit_button:
			if(selectedIndex >=0){
				// Finishes with the chosen remark's "content" as the cui text.
				finishWithCui(((Map)remarks.get(selectedIndex)).get("content").toString());
			}
			break;
		case R.id.no_edit_button:
			// Cancels: closes the store and returns code 44 with an empty "cui" string.
			orderStore.close();
					Intent intent = new Intent();
					intent.putExtra("cui", "");
					setResult(44, intent);
					finish();
			break;
		}
	}
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.cui_order_list);

		Intent inputIntent = this.getIntent();

		// The caller must pass a bundle extra "bundle" that contains an "order" parcelable.
		Bundle bd = inputIntent.getBundleExtra("bundle");
		Order acceptToCuiOrder = (Order)bd.getParcelable("order");
		//桌号
		tableNo = inputIntent.getStringExtra("tableNo");
		String guid = inputIntent.getStringExtra("guid");
		String floorNo = inputIntent.getStringExtra("floorNum");
		
		List tempOrders = PosManager.getTableList(floorNo, tableNo);
		
		//将桌台最新的点菜记录加进来
		orders.addAll(tempOrders);
		
		// The table list must not be empty. firstOrder keeps this order for finishWithCui even if
		// removeFinishedOrders later drops it.
		firstOrder = orders.get(0);
		// Preselects the order whose guid matches; "no" means nothing is preselected, and orders
		// with sequence 0 or below are never preselected. This runs before removeFinishedOrders,
		// so a preselected unfired order is dropped along with the others.
		for(Order order : orders){
			if(order.getSequence() <= 0)
				continue;
			//选中的guid要先选中
			if(!guid.equals("no") && order.getGuid().equals(guid))
				order.setChecked(true);
		}
		
		removeFinishedOrders();
		
		orderStore = new LoginDatabaseHelper(this.getApplicationContext());

		initViews();
		demoItems = buildDemoItems();

        remarks = orderStore.loadCuiOrders();

		// On an empty store, the six default remarks are inserted and then reloaded, so the first
		// use shows these defaults.
		if(remarks.size() < 1)
		{
          orderStore.insertCuiOrder(getString(R.string.cui_urgent));
          orderStore.insertCuiOrder(getString(R.string.cui_wait));
          orderStore.insertCuiOrder(getString(R.string.cui_hurry));
          orderStore.insertCuiOrder(getString(R.string.cui_now));
          orderStore.insertCuiOrder(getString(R.string.cui_do_not_make));
          orderStore.insertCuiOrder(getString(R.string.cui_go));
          remarks = orderStore.loadCuiOrders();
		}
		OrderTabAdapter ota = new OrderTabAdapter(this, this);
		
		orderListView.setAdapter(ota);
		
		FiredOrderAdapter fiwra = new FiredOrderAdapter(this,this);
		firedListView.setAdapter(fiwra);
		 
	}
	
	@Override
	protected void onDestroy() {
		
		super.onDestroy();
		// Closes the store again, which covers the case where the activity ends without going
		// through finishWithCui or the no button.
		if(orderStore != null)
			orderStore.close();
	}

	/**
	 * Opens a separate helper, returns the first saved printer or null when there is none, and
	 * closes the helper before returning.
	 */
	public Receipt initDateTime(){
		
		LoginDatabaseHelper loginDb = new LoginDatabaseHelper(this.getApplicationContext());

		Receipt firstPirnter = null;
		List items = loginDb.loadPrinters();
		if(items.size() > 0){
			firstPirnter = (Receipt)items.get(0);
		}
		loginDb.close();
		return firstPirnter;
	}
}
