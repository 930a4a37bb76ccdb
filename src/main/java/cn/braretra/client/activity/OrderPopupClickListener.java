/*
 * Click handler for a row's middle area. It clears actionButtonPopup, has the station select the
 * tapped row, and opens the order action popup with the tapped view.
 */
package cn.braretra.client.activity;

import android.view.View;

class OrderPopupClickListener implements View.OnClickListener {
			
	final OrderListAdapter adapter;
	
	OrderPopupClickListener(OrderListAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
		public void onClick(View v) {
			adapter.station.actionButtonPopup = false;
			
			adapter.station.selectOrderView(v);
			adapter.station.showOrderActionPopwindow(v);
		}
	}
