/*
 * Backs the fired-orders list of CuiOrderActivity with one checkbox row per entry in the
 * activity's orders list. That list is read on every call, so the count and rows follow it. A
 * ViewHolder stored as the row's tag caches the CheckBox, so recycled rows skip the findViewById
 * lookup.
 */
package cn.braretra.client.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import cn.braretra.client.model.Order;
import cn.braretra.client.waitab610.R;

/**
 * 订单项列表适配器
 */
public class FiredOrderAdapter extends BaseAdapter
{

	public FiredOrderAdapter(CuiOrderActivity activity, Context context)
	{
		this.activity = activity;
		inflater = LayoutInflater.from(context);
	}

	public int getCount()
	{
		// Reads activity.orders directly, so whoever changes that list must call
		// notifyDataSetChanged for the view to follow.
		return activity.orders.size();
	}

	public Object getItem(int position)
	{
		return activity.orders.get(position);
	}

	public long getItemId(int position)
	{
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent)
	{
		final Order order = activity.orders.get(position);
		// Drawing a row overwrites that order's lineNo with its current position.
		activity.orders.get(position).lineNo = position;
		ViewHolder viewHolder;
		if (convertView == null)
		{
			viewHolder = new ViewHolder(this);
			convertView = inflater.inflate(R.layout.cui_fired_order_item, null);
			convertView.setTag(viewHolder);
			viewHolder.checkBox = (CheckBox)convertView.findViewById(R.id.cui_fired_order_checkbox);
		}
		else
		{
			viewHolder = (ViewHolder)convertView.getTag();
		}
		// The dish name is converted with toString, so a null name throws here.
		viewHolder.checkBox.setText(order.getDishName().toString());

        viewHolder.checkBox.setChecked(order.isChecked());
		// The checkbox carries its Order as tag, so code holding only the view can reach the
		// order.
		viewHolder.checkBox.setTag(order);
		return convertView;
	}

	private LayoutInflater inflater;

	final CuiOrderActivity activity;

}
