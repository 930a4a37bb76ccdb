/*
 * Screen for moving an open order, or some of its items, from a source table to a free table, and
 * for printing change-table notices to kitchen locations. onCreate fills the floor spinner, seeds
 * the location characters "R" and "X", reads the source table, floor and order id from the intent,
 * and loads that table's orders with every one checked, then starts LoadTableListTask. Confirming
 * builds itemIds from the checked orders and hands them, with the order id, source table,
 * destination and floor, to CheckTableLockTask. printChangeNotices groups checked, fired orders by
 * each character of their location names and sends one print job per character that has orders.
 */
package cn.braretra.client.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import cn.braretra.client.dao.TableDao;
import cn.braretra.client.model.Order;
import cn.braretra.client.model.Quota;
import cn.braretra.client.model.Table;
import cn.braretra.client.service.DbService;
import cn.braretra.client.service.PosManager;
import cn.braretra.client.waitab610.R;
import cn.braretra.exception.ServiceException;
import cn.braretra.util.Log2;
import cn.braretra.util.StringUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ChangeTableActivity extends BaseFragmentActivity implements View.OnClickListener{
	String floorId;
	GridView emptyTableGrid;
	TextView dstTableLabel;
	/**
	 * Null until a destination is chosen; submitChange returns to the previous screen while it is
	 * blank.
	 */
	String dstTableId = null;
	private List orders = new ArrayList();
	String srcTableId = "";
	private String srcFloorNum = "";
	private String currOrderId = "";
	/**
	 * Location characters to print for; starts as "R" and "X" from onCreate and is extended by
	 * collectItemChars.
	 */
	private List itemChars = new ArrayList();
	private String itemIds = "";
	boolean togoHere = false;
	
	private List unusedOrders = new ArrayList();
	

  private void initDateTime(){
    this.srcTableId = this.getIntent().getStringExtra("srcTableId");
    this.srcFloorNum = this.getIntent().getStringExtra("srcfloorNum");
    this.currOrderId = this.getIntent().getStringExtra("currOrderId");
    // Every order starts checked, so confirming without unchecking anything moves the whole order.
    this.orders =  PosManager.getTableList( this.srcFloorNum, this.srcTableId);
    this.togoHere = this.getIntent().getBooleanExtra("togo_switch_here", false);
    for (Order order:(List<Order>) orders){
    	order.setChecked(true);
    }
	}
  
  private void onConfirmClicked(){
  	if(this.dstTableId == null){
  		onBackPressed();
  	}
  	submitChange();
  }
  
  private void collectItemChars(){
  	String charString = "";
  	// Adds each distinct character of the trimmed location names once per call. Example: names
  	// "AB" and "BC" add "A", "B" and "C". When all or none are checked, every order is read and
  	// marked checked, so the loop in printChangeNotices then includes all of them.
  	if (isAllItemsSelected()){
  		for (Order order:(List<Order>)orders){
    		if (!StringUtil.isBlank(order.getLocationName())){
	      	String locationname = order.getLocationName().trim(); 
	      	for (int i = 0 ; i< locationname.length(); i++){
	      		if (charString.indexOf(locationname.charAt(i))==-1){
	      			charString = charString + locationname.charAt(i) ;
	      			itemChars.add(locationname.charAt(i)+"");
	      		}
	      	}  
	  		}
  			order.setChecked(true);
    	}
      return;
  	}
  				
    	for (Order order:(List<Order>) orders){
    		if (!order.isChecked()){
    			continue;
    		}
    		if (StringUtil.isBlank(order.getLocationName())){
    			continue;
    		}else{
    			String locationname = order.getLocationName().trim();
	      	for (int i = 0 ; i< locationname.length(); i++){
	      		if (charString.indexOf(locationname.charAt(i))==-1){
	      			charString = charString + locationname.charAt(i) ;
	      			itemChars.add(locationname.charAt(i)+"");
	      		}
	      	}    
    		}
    	}
    }
  
  private boolean isAllItemsSelected(){
  	int count = 0;
  	for (Order order:(List<Order>) orders){
  		if (order.isChecked()){
  			count ++;
  		}
  	}
  	
  	// None checked counts as all. Example: with three orders, 0 or 3 checked gives true, while 1
  	// or 2 gives false; an empty list also gives true.
  	if (count == 0 || count == orders.size()){
  		return true;
  	}
  	
  	return false;
  }
  
  // Sends one change-table notice per kitchen location that has fired items
  final void printChangeNotices(){
  	// Runs before the loop so itemChars holds the location characters of the orders about to be
  	// matched.
  	this.collectItemChars();
  	List itemcharOrders = new ArrayList();
  	for (String itemchar: (List<String>)itemChars){
  		// One list is reused for every character, so it is cleared before each character's matches
  		// are collected.
  		itemcharOrders.clear();
  		for (Order order: (List<Order  >)orders){
  			if (!order.isChecked()){
  				continue;
  			}
  			if (!order.isFired()){
  				continue;
  			}
  			String locationname = order.getLocationName();
      	if (StringUtil.isBlank(locationname)){
      		locationname = "";
      	}
  			// An order matches when its location name contains the character; "X" and "R" match
  			// every checked, fired order, including those with no location.
  			if (locationname.contains(itemchar)||itemchar.equals("X")||itemchar.equals("R")){
  				itemcharOrders.add(order);
  			}else{
  				continue;
  			}
  		}
  		
  	if (itemcharOrders.size()>0){
  			String sendTime = Calendar.getInstance().getTime().toLocaleString();
  			String posName = PosManager.getPosInfo().description;
  			String billTitle = "<CENTER><FONT01110>***"+this.getString(R.string.change_table_notice)+"***\n";
  			String billFrom = "<FONT01110>"+this.getString(R.string.change_table_from)+":"+this.srcTableId+"\n";
  			String billTo = "" +this.dstTableId;
  			billTo =  "<FONT01110>"+this.getString(R.string.change_table_to)+":"+billTo+"\n";
  			String billItems="";
  			// The items line reads "all" only for "X" and "R" and only when every order is
  			// selected; otherwise each matched order's getKitDes text goes on its own line.
  			if(isAllItemsSelected() && (itemchar.equals("X")||itemchar.equals("R"))){
  				billItems ="<FONT01110>"+this.getString(R.string.change_table_items)+":"+this.getString(R.string.change_table_all)+"\n";
  			}else{
  				            
            String itemsDisplay = "";
            for(Order o:(List<Order>)itemcharOrders){
            	itemsDisplay =  itemsDisplay+o.getKitDes()+"\n";
            }             
  				itemsDisplay = "<FONT01110>"+this.getString(R.string.change_table_items)+":"+itemsDisplay+"\n";
		  		billItems = billItems + itemsDisplay;
  			}
  			
  			// A 46-dash rule followed by a newline separates the items from the server and time
  			// lines.
  			String separator = StringUtil.repeat("-", 46);
  			separator = separator + "\n";
  			
  			String billCashier = this.getString(R.string.print_bill_server)+":"+posName+"\n";
  			
  			String billTime = this.getString(R.string.time)+":"+sendTime+"  "+"LOC:"+itemchar + "\n";
  			
  			String serialData = "";
  			serialData = serialData + billTitle;
  			serialData = serialData +"<LEFT>"+billFrom+ billTo+billItems;
  			// The markup tags are passed as they are to sendInfoToKitchen, together with the
  			// location character that chooses the target.
  			serialData = serialData +"<FONT00000>"+separator+billCashier+billTime+ "<CUTPAGE>";
	      Log2.info("ChangeTableActivity", serialData);
        try{
	    	  DbService.sendInfoToKitchen(serialData, itemchar);        
        }catch(ServiceException e){
    	  e.printStackTrace();
    	}
		
  		}
  	}
  	
  }
  
  private void submitChange(){
  	buildItemIds();
  	if (StringUtil.isBlank(this.dstTableId)){
  		this.onBackPressed();
  		return;
  	}
  	
  	// The task receives order id, source table, destination table, floor id and itemIds, in that
  	// array order.
  	CheckTableLockTask task = new CheckTableLockTask(this);
  	
  	task.execute(new String[]{this.currOrderId, this.srcTableId, this.dstTableId,this.floorId,itemIds});
  }
  
  /**
   * Empty means a whole-order move. Otherwise, remarks of checked orders are joined with a leading
   * and trailing comma: remarks 5 and 7 give ",5,7,". Each call rebuilds the list from an empty
   * value.
   */
  private void buildItemIds(){
  	
  	if (isAllItemsSelected()){
  		this.itemIds = "";
  		return;
  	}
  	
  	this.itemIds = "";
  	for(Order order:(List<Order>)this.orders){
  		if (order.isChecked()){
  			this.itemIds = this.itemIds+","+order.getOrderRemark();
  		}
  	}
  	this.itemIds = this.itemIds+",";
  }

	
List getTablesOnFloor(String floorId) throws ServiceException{
	List tableslist = new ArrayList();
	// The comparison is by reference, so it returns an empty list only when the same String object
	// as the current floorId is passed in.
	if (floorId == this.floorId){
		return tableslist;
	}
	if (StringUtil.isBlank(floorId)){
		// A blank floor id defaults to "1", which then becomes the current floor.
		floorId = "1";
	}
	this.floorId = floorId;
	List tables = TableDao.listTables(floorId);
	for(Table table:(List<Table>) tables){
		// Tables that are free, or whose status is "PAID" in any letter case, are listed, but only
		// those whose own floor id equals the requested floor.
		if (table.isTableFree()||table.getTableStatus().equalsIgnoreCase("PAID")){
			if (floorId.equals(table.getFloorId())){
				tableslist.add(table.getTabId());
			}
		}
	}
	return tableslist;
}

@Override
public void onClick(View v) {
	switch(v.getId()){
	case R.id.no_edit_button:
		 this.onBackPressed();
		 break;
	case R.id.yes_edit_button:
		 this.onConfirmClicked();
		 break;
	}
	
}
@Override
protected void onCreate(final Bundle savedInstanceState) {
  super.onCreate(savedInstanceState);
  setTitle(R.string.title_change_table); // the framework may keep the label it read before the locale was applied
  this.setContentView(R.layout.change_table);
  Spinner spinner = (Spinner)findViewById(R.id.spinner_floor);
  dstTableLabel = (TextView) findViewById(R.id.label_dst_table_id);
  emptyTableGrid = (GridView) findViewById(R.id.empty_table_grid);
	this.findViewById(R.id.yes_edit_button).setOnClickListener(this);
  this.findViewById(R.id.no_edit_button).setOnClickListener(this);

	List floors = PosManager.getFloors();
	List floorentries = new ArrayList();
	for (Quota floor:(List<Quota>) floors){
		floorentries.add(floor.name);
	}
	ArrayAdapter adapter = new ArrayAdapter(this.getApplicationContext(),
	                                        android.R.layout.simple_spinner_item,floorentries);
	adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
	spinner.setAdapter(adapter); 
	spinner.setOnItemSelectedListener(new TableSpinnerListener(this));
  // The first floor's name becomes the starting floor, so getFloors must return at least one floor
  // or get(0) throws.
  this.floorId = ((Quota)floors.get(0)).name;
  Log2.info("tag","last_floor_id:"+floorId);
  emptyTableGrid.setOnItemClickListener(new TableSelectListener(this)); 
	// Seeded before any notice is printed, so "R" and "X" always get a notice when there are
	// checked, fired orders.
	itemChars.add("R");
	itemChars.add("X");
  this.initDateTime();
  
  LoadTableListTask ltask = new LoadTableListTask(this);
  ltask.execute(new String[]{""});
	
}
		
}
