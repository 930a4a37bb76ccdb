/*
 * Works out line prices for an Order from its unit price, quantity and remark text. computePrice
 * always sets the total first; the remark can then set an edit price, which the existing comment
 * treats as the amount taken off the line. isNotAtEdge checks whether a string starts or ends with
 * a given base.
 */
package cn.braretra.client.menu;

import android.content.Context;

import cn.braretra.client.model.Order;
import cn.braretra.util.StringUtil;

import java.util.List;

public class PriceCalculator {

	private Context context;
	public static boolean useTax = false;
	public static boolean useDiscount = false;
	
	public PriceCalculator(Context context) {
		if(this.context == null)
			this.context = context;
	}

	public void computePrice(Order order) {
		// The total is set before any remark check, so a blank remark or "no" leaves the edit
		// price as it was.
		order.setTotalPrice(StringUtil.multiplyPrecise(order.getAllPrice(), order.getQuantity()));
		

		if (StringUtil.isBlank(order.getRemarkText())) return;

		String remark = order.getRemarkText();
		// "no" matches in any letter case, for example "No" or "NO".
		if(remark.toLowerCase().equals("no")) return;

		if (remark.contains("%")) {
			String remVal = remark.replace("%", "");
			// "10%" gives perc 0.1, so a total of 50 gets an edit price of 5: the edit price is the
			// discount that the totals and the server (discprice) take off the line.
			double perc = StringUtil.multiplyPrecise(StringUtil.parseDoubleOrZero(remVal), 0.01);
			double discount = StringUtil.multiplyPrecise(order.getTotalPrice(), perc);
			double price = StringUtil.subtractPrecise(order.getTotalPrice(), discount);
			order.setEditPrice(discount);
		} else if (StringUtil.isDigits(remark)) {
			double pprice = StringUtil.parseDoubleOrZero(remark);
			pprice = StringUtil.multiplyPrecise(pprice, order.getQuantity());
			order.setEditPrice(pprice);
		} else {
			// Only the exact text "PARTY" sets the edit price to the full line total. Any other
			// remark leaves it unchanged.
			if (remark.equals("PARTY")) {
				double pprice = StringUtil.multiplyPrecise(order.getQuantity(), order.getAllPrice());
				order.setEditPrice(pprice);
			}
		}
	
			
	}
	
	//选择默认口味
	public  void selectDefaultSauce( List orders,String sauceStr) {
		if(orders.size() > 0 ) {
			int last = orders.size() - 1;
			int count = 0;
			int dinnersign = -1;
			boolean signt = true;
			// 从后往前找最后一个 isDinner 的菜
			while (signt) {
				for(int j = last; j > -1; j--) {
					count++;
					if(((Order)orders.get(j)).getIsDinner()==1) {
						dinnersign = j;
						signt = false;
						break;
					}
					// With no matching order, the guard trips one step into the second pass. For
					// three orders, count reaches 3 in the first pass and 4 at the first step of
					// the second.
					if(count > last + 1) {
						signt = false;
						break;
					}
				}
			}
			
			if(dinnersign!=-1) {
				if(StringUtil.isBlank(((Order)orders.get(dinnersign)).getGuid())) {
					String did = ((Order)orders.get(dinnersign)).getFatherGuid();
					return;
				}
				String did = ((Order)orders.get(dinnersign)).getGuid();
			}
		}
	}

	/** 判断 base 是否既不出现在 value 开头也不出现在结尾 */
	public boolean isNotAtEdge(String value, String base) {
		// value is trimmed and must be non-null. When it is no longer than base the method returns
		// true; otherwise only its first and last baseLen characters are searched. For example, "
		// abc-x " with base "x" gives false.
		if(base == null)
			base = "";
		value = value.trim();
		int baseLen = base.length();
		int sl = value.length();
		if(sl<=baseLen)
			return true;
		int si = value.substring(0, baseLen).indexOf(base);
		int ei = value.substring(sl-baseLen, sl).indexOf(base);
	    return (si<=-1)&&(ei<=-1);
	 }
}
