/*
 * Holds the views of one order row, looked up once at inflation and kept as the row's tag, so
 * rebinding a recycled row needs no lookups.
 */
package cn.braretra.client.activity;

import android.widget.Button;
import android.widget.CheckBox;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

class OrderViewHolder2 {
    final OrderListAdapter2 adapter;
    TextView text;
    TextView qty;
    TextView sauce;
    TextView price;
    Button actionButton;
    CheckBox checkBox;
    HorizontalScrollView scrollView;
    LinearLayout midLayout;

    OrderViewHolder2(OrderListAdapter2 adapter) {
        this.adapter = adapter;
    }
}
