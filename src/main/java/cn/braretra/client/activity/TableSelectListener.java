/*
 * Records the tapped table as ChangeTableActivity.dstTableId, using the string form of the adapter
 * item, and shows it in dstTableLabel after the "to" text. CheckTableLockTask later checks this
 * id.
 */
package cn.braretra.client.activity;

import android.view.View;
import android.widget.AdapterView;

import cn.braretra.client.waitab610.R;

class TableSelectListener implements AdapterView.OnItemClickListener
{
	TableSelectListener(ChangeTableActivity activity)
	{
		this.activity = activity;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		activity.dstTableId = parent.getItemAtPosition(position).toString();
		activity.dstTableLabel.setText(activity.getString(R.string.to) + " " + activity.dstTableId);
	}

	final ChangeTableActivity activity;
}
