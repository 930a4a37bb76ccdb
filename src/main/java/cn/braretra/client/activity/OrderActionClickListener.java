/*
 * Click handler for a row's action button. It plays the tweet sound, selects the tapped row,
 * stores the row's Order from the view tag as currentOrder, and opens the order popup.
 */
package cn.braretra.client.activity;

import android.view.View;

import cn.braretra.client.model.Order;
import cn.braretra.client.service.PosManager;

class OrderActionClickListener implements View.OnClickListener {
				
	final OrderListAdapter adapter;
	
	OrderActionClickListener(OrderListAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
		public void onClick(View v) {
			// play tweet
			PosManager.getInstance(adapter.station.getApplicationContext()).playTweet();
			adapter.selectOrder(v);
			// OrderListAdapter.getView sets this tag to the row's Order, so the view must come
			// from that adapter.
			adapter.station.currentOrder = (Order) v.getTag();
			
			adapter.station.showOrderPopwindow(true);
		}
	}
