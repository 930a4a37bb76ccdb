/*
 * List adapter that renders the station's orders as rows and wires each row's controls to click
 * listeners. getView inflates a row only for a new view and caches its widgets in an
 * OrderViewHolder. It tags the holder's views with the row's Order, which the listeners read back
 * to select or act on that line. Each bind recomputes the price, writes the row position into
 * order.lineNo, and styles the name by fired state and kitchen flag. A pending refresh on the
 * station makes the bound row the highlighted selection.
 */
package cn.braretra.client.activity;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.braretra.client.model.Order;
import cn.braretra.client.service.PosManager;
import cn.braretra.client.waitab610.R;
import cn.braretra.util.Log2;
import cn.braretra.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

class OrderListAdapter extends BaseAdapter {
	/**
	 * The list is the same object the station passed in, so the station's changes to it show after
	 * notifyDataSetChanged.
	 */
	private List orders;
	/**
	 * Each newly inflated row is appended here; rows reused through convertView are not added
	 * again.
	 */
	private List viewList;
	private LayoutInflater inflater;
	final StationActivity station;
	public OrderListAdapter(StationActivity station, Context context, List list) {
		this.station = station;
		orders = list;
		viewList = new ArrayList();
		inflater = LayoutInflater.from(context);
	}

	/**
	 * The row position is read from the tagged Order's lineNo, so the row must already have been
	 * bound by getView.
	 */
	public void selectOrder(View v) {
		Order order = (Order) v.getTag();
		station.selectedIndex = order.lineNo;
		station.orderListView.setSelection(station.selectedIndex);

		((OrderListAdapter) station.orderListView.getAdapter()).notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return orders.size();
	}

	@Override
	public Object getItem(int position) {
		return orders.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Positions double as IDs, so a row's ID changes when rows are inserted or removed above
		// it.
		return (long) position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		OrderViewHolder holder;
		// Inflating only when convertView is null lets Android recycle rows. Listeners are
		// attached once per inflated row and find their Order through tags that are refreshed on
		// every bind.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.orderlist_item, null);
			holder = new OrderViewHolder(this);
			holder.nameText = (TextView) convertView.findViewById(R.id.order_list_item_text);
			String lang = PosManager.getMenuLanguage();
			"1".equals(lang);
			holder.qtyText = (TextView) convertView.findViewById(R.id.order_list_item_qty);
			holder.sauceText = (TextView) convertView.findViewById(R.id.order_list_item_sauce);
			holder.actionButton = (Button) convertView.findViewById(R.id.order_action_button);
			holder.scrollView = (HorizontalScrollView)convertView.findViewById(R.id.order_list_item_hs);
			holder.midLayout = (LinearLayout)convertView.findViewById(R.id.order_list_item_mid);
			
			holder.qtyText.setClickable(true);
			holder.scrollView.setClickable(true);
			holder.midLayout.setOnClickListener(new OrderPopupClickListener(this));	
			holder.qtyText.setOnClickListener(new OrderQtyClickListener(this));			
			holder.actionButton.setOnClickListener(new OrderActionClickListener(this));
			convertView.setTag(holder);
			viewList.add(viewList.size(), convertView);			
		} else {
			holder = (OrderViewHolder) convertView.getTag();			
		}
				
		// An out-of-range position is clamped to the last row. With an empty list this gives -1,
		// and the check below returns the row unbound.
		if (position >= orders.size()) {
			position = orders.size() - 1;
		}
		if (position < 0 || orders.size() <= 0) {
			return convertView;
		}
				
		Order order = (Order) orders.get(position);
		station.priceCalculator.computePrice(order);
		// lineNo is rewritten on each bind so it matches the current position after the list
		// changes; selectOrder and MarkServedTask rely on this value.
		order.lineNo = position;
		holder.nameText.setText(PosManager.getOrderName(order));
		holder.qtyText.setText(StringUtil.formatWithPattern("#0.##", order.getQuantity()));
		
		if (order.isFired()) {
			Log2.warn("Station", " order:"+order.toString());
			
			holder.nameText.setTextColor(Color.RED);
			if (order.hasSauceList()) {
				holder.nameText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.has_sauce, 0, 0, 0);
			} else {
				holder.nameText.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
			}
			String flag = order.getKitPrintFlag();
			flag = flag == null ? "" : flag;
			// A "V" in the kitchen print flag, as appended by MarkServedTask, marks the dish as
			// served. Such a row gets a padded name, strike-through paint and the alternate
			// background. A null flag is treated as empty.
			if (flag.toUpperCase().contains("V")) {			    
				holder.nameText.setText("   "+PosManager.getOrderName(order)+"   ");
			    // setFlags replaces all paint flags, so every branch also sets ANTI_ALIAS_FLAG.
			    // The other branches clear any strike-through left by a recycled row.
			    holder.nameText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
			    holder.scrollView.setBackgroundResource(R.drawable.bg_order_name2);
			} else {
				holder.nameText.setText(PosManager.getOrderName(order));
				holder.nameText.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG);
				holder.nameText.setTypeface(null, Typeface.BOLD);
				holder.scrollView.setBackgroundResource(R.drawable.bg_order_name);
			}
		} else {
		    holder.nameText.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG);
		    holder.scrollView.setBackgroundResource(R.drawable.bg_order_name);
			holder.nameText.setTextColor(Color.BLACK);
			if (order.hasSauceList()) {
				holder.nameText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.has_sauce, 0, 0, 0);
			} else {
				holder.nameText.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
			}
		}
		
		if(order.hasSauceList()){
			holder.sauceText.setVisibility(View.VISIBLE);
			holder.sauceText.setText(PosManager.getOrderText(order));
		}
		else{
			holder.sauceText.setVisibility(View.GONE);
		}
		
		holder.actionButton.setTag(order);
		holder.qtyText.setTag(order);
		holder.nameText.setTag(order);
		holder.midLayout.setTag(order);
		if(order.getRemarkText()!=null){
			order.getRemarkText().toLowerCase().equals("no");
		}
		// A pending refresh makes this bound row the highlighted one and removes the old
		// highlight. selectedIndex is set to the last order index (5 for six orders) whatever
		// position was bound.
		if (station.refreshPending) {
			if (station.selectedRow != null) {
				station.selectedRow.setBackgroundResource(0);
			}
			station.selectedRow = convertView;
			station.selectedIndex = station.orders.size() - 1;
			station.selectedRow.setBackgroundColor(Color.parseColor("#36648B"));
			station.refreshPending = false;
		}
		return convertView;
	}
	
	
	
		
}
