/*
 * Edits the sauce list of one order, or of every checked order on a table in batch mode.
 * initialize reads the intent and calls prepareSauces, which saves each order's list in its sub
 * items and sets the editable sauces list and a price baseline. Callers then change sauces with
 * addSauce and removeSauce. buildResult applies the net price change and returns the result
 * intent; buildActionIntent restores the saved lists instead. sauces, orders and addSaucePrice are
 * shared across these calls, so initialize must come first.
 */
package cn.braretra.client.menu;

import android.content.Context;
import android.content.Intent;

import cn.braretra.client.model.Order;
import cn.braretra.client.model.Product;
import cn.braretra.client.service.AppSettings;
import cn.braretra.client.service.PosManager;
import cn.braretra.util.Log2;
import cn.braretra.util.StringUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SauceEditor  {
	private Context context;
	
	private Order order;
	private String floorNum = "";
	private String tableNo = "";
	private String currOrderId = "";

	/**
	 * Must be set before initialize: only "1" makes it replace ";" in the sauce texts.
	 */
	public String mode = "";
	
	/**
	 * prepareSauces sets it to minus the starting sauce total, and buildResult adds the final
	 * total, giving the net change: starting sauces worth 2.0 and a final pick worth 3.5 give 1.5.
	 */
	private double addSaucePrice = 0;
	private double subSaucePrice = 0;
	
	private List orders = new ArrayList();
	private List sauces = new ArrayList();
	
	private boolean isBatch = false; // 是否批量操作
	private boolean clearSauce = false; // 标记是否清空
	
	/**
	 * Stays null until buildResult runs with no sauces. The first such call sets it to "" and
	 * leaves clearSauce false; a second such call sets clearSauce to true.
	 */
	private String pendingSauce = null;
	
	public SauceEditor(Context context) {
		if(context == null)
			this.context = context;
	}
	
	private void normalizeOrderText(Order order) {
		String sauceText = order.getSauceText();
		order.setSauceText(sauceText.replace(";", "  "));
		String grouprec2 = order.getSauceTextTwo();
		order.setSauceTextTwo(grouprec2.replace(";", "  "));
	}
	
	/**
	 * Adds addSaucePrice to the unit price of each checked order. A checked-out order with
	 * autoConnectServer on changes its discount rate, starting from that rate when it is non-zero
	 * and from allPrice otherwise. All other orders change allPrice. The total is then recomputed
	 * from allPrice.
	 */
	private void applySaucePrices(String sauceText, double addSaucePrice) {
		for(int loop = 0; loop < orders.size(); loop++){
			Order order = (Order)orders.get(loop);
			//根据前面计算出来的口味的价格更新 牌子总价格
			if(order.isChecked()){
				sauceText= sauceText.replace(" ", ",");
				String[] temp = sauceText.split(",");

				//要不要将之前计算出来的price更新
				double price = order.getAllPrice();
				double price_alltmp   = order.getAllPrice();
				
				if(order.isCheckedOut){
					if(AppSettings.autoConnectServer){
						if(order.getDiscountRate()!=0)
						price =order.getDiscountRate();
					}
					double   addPrice= StringUtil.addPrecise(price, addSaucePrice);
					if(AppSettings.autoConnectServer){
						Log2.error("order.setBeiFen_price=",addPrice+"'");
						order.setDiscountRate(addPrice);
					}else{
						order.setAllPrice(StringUtil.addPrecise(price_alltmp,addSaucePrice));
					}
				}else{
					order.setAllPrice(StringUtil.addPrecise(price,addSaucePrice));
				}
				
				order.setTotalPrice(StringUtil.multiplyPrecise(order.getAllPrice(), order.getQuantity()));

			}
		}
	}
	
	private void normalizeOrders(List orders) {
		if(orders==null){
			return;
		}
		Iterator it = orders.iterator();
    	while(it.hasNext()){
    		Order order = (Order)it.next();
			String sauceText = order.getSauceText();
			order.setSauceText(sauceText.replace(";", "  "));
			String grouprec2 = order.getSauceTextTwo();
			order.setSauceTextTwo(grouprec2.replace(";", "  "));
		}
	}
	
	private void readIntent(Intent intent) {
		floorNum = intent.getStringExtra("floorNum");
		tableNo = intent.getStringExtra("tableNo");
		// When the intent has no "isBatch" extra, batch mode is the default.
		isBatch = intent.getBooleanExtra("isBatch", true);
		orders = PosManager.getTableList(floorNum, tableNo);
		currOrderId = intent.getStringExtra("currOrderId");
		order = PosManager.getCurrentOrder();		
	}
	private void normalizeCurrentSauces() {
		if (!isBatch) {
			normalizeOrderText(order);	
		}
		else {
			normalizeOrders(orders);
		}
	}
	
	/**
	 * Each order's sauce list is copied into its sub items so buildActionIntent can restore it. In
	 * single mode sauces becomes the order's own list, so addSauce and removeSauce change that
	 * list directly.
	 */
	private void prepareSauces() {
		sauces.clear();
		
		if (isBatch) {
			for(int i=0;i<orders.size();i++){
				Order m_order = (Order)orders.get(i);
				if(m_order.isChecked())
				{
					m_order.getSubItems().clear();
					m_order.getSubItems().addAll(m_order.getSauceList());
				}
			}
			sauces.addAll(collectCommonSauces());
		}else{
			order.getSubItems().clear();
			order.getSubItems().addAll(order.getSauceList());
			sauces = order.getSauceList();
			
		}
		
		// subSaucePrice keeps the starting total for the result intent; addSaucePrice becomes its
		// negative, assuming it was 0.
		subSaucePrice = sumSaucePrices();
		addSaucePrice = StringUtil.subtractPrecise(addSaucePrice,subSaucePrice);
		
		Log2.verbose("EditSauce_start_addSaucePrice :", addSaucePrice+"");
	}
	
	/**
	 * Finds the sauces shared by all checked orders and removes them from each order's own list,
	 * so only that order's extras stay there. Orders A {x, y} and B {y, z} give {y}, and leave A
	 * with {x} and B with {z}. With no checked order, the result is empty.
	 */
	private List collectCommonSauces() {
		List totalesauces = new ArrayList();
		Order	selectOrder=findSelectedOrder();
				
		//多选的时候 取选中的第一个菜的口味作为公共口味，按钮有默认选中口味，一个菜没有勾口味，就不会有口味
		if(selectOrder!=null){
			
			totalesauces.addAll(selectOrder.getSauceList());
			
			for(int i=0;i<orders.size();i++){
				Order m_order = (Order)orders.get(i);
				if(m_order.isChecked())
				{
					totalesauces.retainAll(m_order.getSauceList());
				}
			}
			Log2.verbose("totalesauces.size=", totalesauces.size()+"");
			
			List temp = new ArrayList();
			for(int i=0;i<orders.size();i++){
				Order m_order = (Order)orders.get(i);
				if(m_order.isChecked())
				{

					List sauce_now = m_order.getSauceList();
					Log2.verbose(m_order.getDishName()+"", m_order.getSauceList().size()+"");
					sauce_now.removeAll(totalesauces);
					m_order.setSauceList(sauce_now);
					Log2.verbose(m_order.getDishName()+"", m_order.getSauceList().size()+"'/"+m_order.getSauceList().removeAll(totalesauces));
				}
			}
		}
		
		return totalesauces;
	}

	private double sumSaucePrices() {
		double total_sauce_price = 0;
		for(int i = 0;i<sauces.size() ;i++){
			Product p = (Product)sauces.get(i);
			double pricd_i = p.getAmount();
			total_sauce_price = StringUtil.addPrecise(total_sauce_price,pricd_i);
		}
		return total_sauce_price;
	}

	/**
	 * Names are joined with two spaces and no trailing separator: [Hot, Sour] gives "Hot  Sour".
	 */
	private String joinSauceNames() {
		StringBuilder sauceText = new StringBuilder();
		//菜牌上口味
		int spacelen  = sauces.size();
		for(int i = 0;i<spacelen ;i++){ 
			Product p = (Product)sauces.get(i);
			if(i!=spacelen-1){
				sauceText.append(p.getName()+"  ");
			}else{
				sauceText.append(p.getName());
			}
		}
		return sauceText.toString();
	}

	/*
	 * 得到finishActivity时候要传入intent的参数
	 * e.g intent.putExtra("sauce", sauceText);
	 * if clearSauce, sauceText = ""
	 */
	public Intent buildResult() {
		
		if(sauces.size()<1){
			if(pendingSauce==null){  //如果用户点下确认了， 就说明口味被全清空 ，但是  clearSauce暂时是false
				pendingSauce= "";
			}else{
				clearSauce = true;
			}
		}

		String sauceText = joinSauceNames();
		// After this step addSaucePrice holds the net change from the starting sauces to the
		// current ones.
		addSaucePrice = StringUtil.addPrecise(addSaucePrice,sumSaucePrices());
		
		if(isBatch){
			double addSaucePrice_new=sumSaucePrices();
	
			for(int i=0;i<orders.size();i++){
				Order m_order = (Order)orders.get(i);
				if(m_order.isChecked())
				{
					List tempUnUsed = new ArrayList(); //(tempUnUsed就是 order中已有且仍被选中的口味)
					tempUnUsed.addAll(m_order.getSauceList());
					tempUnUsed.retainAll(sauces);
					// An order's own extra that is now also in the shared pick would be charged
					// twice, so its price is taken off first. If B kept extra z (1.0), started
					// with y (2.0) and the pick is {y, z}, the delta is 1.0 and B's net change is
					// 0.
					double addTemp=0;
					for(int j=0;j<tempUnUsed.size();j++){
						Product p = (Product)tempUnUsed.get(j);
						addTemp = StringUtil.addPrecise(addTemp,p.getAmount());
					}
					if(m_order.isCheckedOut && AppSettings.autoConnectServer && m_order.getDiscountRate()!=0){
						m_order.setDiscountRate(StringUtil.subtractPrecise(m_order.getDiscountRate(), addTemp));
					}else{
						m_order.setAllPrice(StringUtil.subtractPrecise(m_order.getAllPrice(),addTemp));
					}
					m_order.getSauceList().removeAll(tempUnUsed);
					// Each checked order ends with its remaining extras plus the whole edited
					// selection.
					m_order.getSauceList().addAll(sauces);
				}
			}
			applySaucePrices(sauceText, addSaucePrice);
			PosManager.putTableList(floorNum, tableNo, orders);
		}else{
			// In single mode no price is changed here; the caller gets the change through the
			// "addSaucePrice" and "subSaucePrice" extras.
			this.order.setSauceList(sauces);
		}
		
		Log2.verbose("EditSauce_exit_addSaucePrice", addSaucePrice+"/");
    	Intent intent = new Intent();
    	intent.putExtra("sauce", sauceText);
		intent.putExtra("isBatch", isBatch);
		intent.putExtra("cancel", false);
		intent.putExtra("addSaucePrice", addSaucePrice);
		intent.putExtra("subSaucePrice", subSaucePrice);
		intent.putExtra("clearSauce", clearSauce);
		return intent;
	}
	
	public void addSauce(Product p) {
		sauces.add(p);
	}
	
	public void removeSauce(Product p) {
		sauces.remove(p);
	}

	public List getSauces() {
		return sauces;
	}
    
	public boolean isValidPrice(String value) {//新设置的口味的动态加价 的内容是否是数字
		// "$", "." and "=" are removed before the digit check, so "$1.50" is checked as "150".
		boolean res = StringUtil.isDigits(value.replace("$","").replace(".","").replace("=", ""));
		Log2.warn("editsauce", "口味价格" + res);
		return res;
	}
	
	public boolean isBatch() {
		return isBatch;
	}
	
	public String getOrderText() {
		// Returns null in batch mode, since then there is no single order to name.
		return isBatch ? null : PosManager.getOrderName(order);
	}

	/**
	 * Sauces are matched by name, not by Product equality.
	 */
	public boolean containsSauce(String sauce) {
		boolean res = false;
		for(Product p : (List<Product>)sauces) {
			if (p.getName().equals(sauce))
				res = true;
		}
		return res;
	}

	public Order getOrder() {
		return order;
	}

	/**
	 * Returns the first checked order in table order, or null when none is checked.
	 */
	private Order findSelectedOrder() {
		Order res = null;
		for (Object o : orders) {
			Order order = (Order) o;
			if (order.isChecked()) {
				res = order;
				break;
			}
		}
		return res;
	}
	
	public void initialize(Intent intent) {
		readIntent(intent);
		if (mode.equals("1")) {
			normalizeCurrentSauces();
		}
		prepareSauces();
	}
	
	/**
	 * Undoes the edit: each checked order gets back the sauce list saved in prepareSauces, and the
	 * intent carries an empty sauce text and no price extras.
	 */
	public Intent buildActionIntent(String action) {
		if (isBatch) {
			for(int i=0;i<orders.size();i++){
				Order m_order = (Order)orders.get(i);
				if(m_order.isChecked()) {
					m_order.getSauceList().clear();
					m_order.getSauceList().addAll(m_order.getSubItems());
				}
			}
			PosManager.putTableList(floorNum,tableNo, orders);
		}
		else {
			order.getSauceList().clear();
			order.getSauceList().addAll(order.getSubItems());
		}

    	Intent intent = new Intent();
		intent.putExtra("sauce", "");
		intent.putExtra("action", action);
		intent.putExtra("isBatch", isBatch);
		intent.putExtra("clearSauce", clearSauce);
    	return intent;
	}
}
