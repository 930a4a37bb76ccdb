/*
 * Caches one order row's widgets so OrderListAdapter.getView can rebind a recycled row without
 * repeating findViewById lookups.
 */
package cn.braretra.client.activity;

import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

class OrderViewHolder {
	TextView nameText;
	TextView qtyText;
	TextView sauceText;
	Button actionButton;
	HorizontalScrollView scrollView;
	LinearLayout midLayout;
	final OrderListAdapter adapter;
	
	OrderViewHolder(OrderListAdapter adapter) {
		this.adapter = adapter;
	}
}
