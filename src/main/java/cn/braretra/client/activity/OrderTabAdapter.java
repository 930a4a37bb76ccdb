/*
 * Shows the activity's remarks list, each row a TextView holding the entry's "content" value.
 * activity.remarks and selectedIndex are read on every call. The row at selectedIndex gets a
 * highlight background with black text; every other row gets white text and no background.
 */
package cn.braretra.client.activity;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.braretra.client.waitab610.R;

/**
 * 订单列表适配器
 */
public class OrderTabAdapter extends BaseAdapter {

    public OrderTabAdapter(CuiOrderActivity activity, Context context) {
        this.activity = activity;
        inflater = LayoutInflater.from(context);
    }

    public int getCount() {
        return activity.remarks.size();
    }

    public Object getItem(int position) {
        // No item or id is supplied. Listeners work from the position and activity.remarks
        // instead.
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        TextView tv;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.cui_order_item, null);
        }
        // The root of the cui_order_item layout must be a TextView, or this cast fails.
        tv = (TextView) convertView;
        tv.setText(activity.remarks.get(position).get("content").toString());
        if (activity.selectedIndex == position) {
            convertView.setBackgroundColor(Color.parseColor("#FFed00"));
            tv.setTextColor(Color.BLACK);
        } else {
            // Both branches set background and text color, so a recycled row never keeps the
            // highlight from another position.
            convertView.setBackgroundResource(0);
            tv.setTextColor(Color.WHITE);
        }

        return convertView;
    }

    private LayoutInflater inflater;

    final CuiOrderActivity activity;

}
