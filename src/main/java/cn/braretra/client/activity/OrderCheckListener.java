/*
 * Toggles the checked flag of the tapped fired order and redraws the fired list.
 */
package cn.braretra.client.activity;

import android.view.View;
import android.widget.AdapterView;

class OrderCheckListener implements AdapterView.OnItemClickListener
{

	OrderCheckListener(CuiOrderActivity activity)
	{
		this.activity = activity;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
        activity.orders.get(position).setChecked(!activity.orders.get(position).isChecked());
        // When the order's getIsDinner is 1 and its guid is non-null, the activity's
        // checkOrdersByNo receives that guid together with the order's new checked state.
        if (activity.orders.get(position).getIsDinner() == 1 && null != activity.orders.get(position).getGuid()) {
            activity.checkOrdersByNo(activity.orders.get(position).getGuid(), activity.orders.get(position).isChecked());
        }
        FiredOrderAdapter adapter = (FiredOrderAdapter)activity.firedListView.getAdapter();
        adapter.notifyDataSetChanged();
	}

	final CuiOrderActivity activity;
	
}
