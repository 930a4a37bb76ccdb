/*
 * Handles a tap on the middle part of an order row: clears the replacing flag, highlights the row,
 * and opens the order action popup for it.
 */
package cn.braretra.client.activity;

import android.view.View;

class ItemClickListener implements View.OnClickListener {
    final OrderListAdapter2 adapter;

    ItemClickListener(OrderListAdapter2 adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        adapter.activity.replacingOrder = false;
        adapter.activity.selectOrderRow(v);
        adapter.activity.showOrderActionPopwindow(v);
    }
}
