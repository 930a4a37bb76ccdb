/*
 * Handles a tap on an order row's checkbox: plays the tap sound, selects the row, lets the
 * activity record the check, and then rebuilds and scrolls the list when the checked row sits near
 * its end.
 */
package cn.braretra.client.activity;

import android.view.View;

import cn.braretra.client.model.Order;
import cn.braretra.client.service.PosManager;

class CheckClickListener implements View.OnClickListener {
    final OrderListAdapter2 adapter;

    CheckClickListener(OrderListAdapter2 adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        PosManager.getInstance(adapter.activity.getApplicationContext()).playTweet();
        adapter.selectOrder(v);
        adapter.activity.onOrderChecked(v);

        // A zero from updateManageButtons stops here. The near-end test depends on list size: with
        // 7 or 8 orders it covers the last two rows (8 orders: lineNo 6 and 7), and with 9 or more
        // it covers the last four (10 orders: lineNo 6 to 9).
        int cnt = adapter.activity.updateManageButtons();
        if (cnt == 0) return;

        Order order = (Order) v.getTag();
        if (adapter.activity.orders.size() > 6 && adapter.activity.orders.size() < 9) {
            if (order.lineNo > adapter.activity.orders.size() - 3) {
                adapter.activity.refreshOrderList();
                adapter.activity.orderListView.setSelection(order.lineNo);
            }
        } else if (adapter.activity.orders.size() > 8) {
            if (order.lineNo > adapter.activity.orders.size() - 5) {
                adapter.activity.refreshOrderList();
                adapter.activity.orderListView.setSelection(order.lineNo);
            }
        }
    }
}
