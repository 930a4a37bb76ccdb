/*
 * Click handler for a row's quantity text. It plays the tweet sound, selects the row through the
 * adapter, then lets the station select the order from the tapped view.
 */
package cn.braretra.client.activity;

import android.view.View;

import cn.braretra.client.service.PosManager;

class OrderQtyClickListener implements View.OnClickListener {
				
	final OrderListAdapter adapter;
	
	OrderQtyClickListener(OrderListAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
		// play tweet
		PosManager.getInstance(adapter.station.getApplicationContext()).playTweet();
		adapter.selectOrder(v);
		adapter.station.selectOrderFromView(v);
	}
}
