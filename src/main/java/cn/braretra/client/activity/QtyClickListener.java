/*
 * Handles a tap on an order row's quantity: plays the tap sound, selects the row through the
 * adapter, and asks the activity to open that order for editing.
 */
package cn.braretra.client.activity;

import android.view.View;

import cn.braretra.client.service.PosManager;

class QtyClickListener implements View.OnClickListener {
    final OrderListAdapter2 adapter;

    QtyClickListener(OrderListAdapter2 adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        PosManager.getInstance(adapter.activity.getApplicationContext()).playTweet();
        adapter.selectOrder(v);
        adapter.activity.openEditOrder(v);
    }
}
