/*
 * Handles a tap on an order row's action button: plays the tap sound, highlights the tapped row
 * through the adapter, then records the row's Order tag as the activity's selected order.
 */
package cn.braretra.client.activity;

import android.view.View;

import cn.braretra.client.model.Order;
import cn.braretra.client.service.PosManager;

class ActionClickListener implements View.OnClickListener {
    final OrderListAdapter2 adapter;

    ActionClickListener(OrderListAdapter2 adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        PosManager.getInstance(adapter.activity.getApplicationContext()).playTweet();
        adapter.selectOrder(v);
        adapter.activity.selectedOrder = (Order) v.getTag();
    }
}
