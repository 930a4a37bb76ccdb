/*
 * Selects a remark row by storing its position in activity.selectedIndex, then redraws the list so
 * OrderTabAdapter highlights that row. OrderDialogConfirmListener later uses this index in mode 4
 * to pick the remark to update.
 */
package cn.braretra.client.activity;

import android.view.View;
import android.widget.AdapterView;

import cn.braretra.client.model.Address;

/**
 * 订单项点击事件监听器
 */
class OrderItemClickListener implements AdapterView.OnItemClickListener
{

	OrderItemClickListener(CuiOrderActivity activity)
	{
		this.activity = activity;
	}

    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        Address address = (Address)view.getTag();
        activity.selectedIndex = position;
        ((OrderTabAdapter)activity.orderListView.getAdapter()).notifyDataSetChanged();
    }

	final CuiOrderActivity activity;
	
}
