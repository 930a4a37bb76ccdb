/*
 * Handles a tap on a delete-reason row. The row's Address tag becomes the chosen reason: its city
 * text is shown in tipView and the address is kept as tipView's tag. The static reasonIndex
 * records the tapped position.
 */
package cn.braretra.client.activity;

import android.view.View;
import android.widget.AdapterView;

import cn.braretra.client.model.Address;
import cn.braretra.client.waitab610.R;

class DeleteReasonListener implements AdapterView.OnItemClickListener
{

	DeleteReasonListener(DeleteOrderActivity activity)
	{
		this.activity = activity;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		Address address = (Address)view.getTag();
		activity.tipView.setText(activity.getString(R.string.label_delete_reason_is) + address.getCity());
		activity.tipView.setTag(address);
		DeleteOrderActivity.reasonIndex = position;
		// Notifying the adapter makes the list redraw after the static reasonIndex changes.
		ReasonAdapter adapter = (ReasonAdapter)activity.reasonList.getAdapter();
		adapter.notifyDataSetChanged();
	}

	final DeleteOrderActivity activity;
}
