package cn.braretra.client.activity;

import android.view.View;
import android.widget.AdapterView;

/**
 * Passes the tapped list item, as the adapter returns it, to onServerPortSelected.
 */
class ServerSelectListener implements AdapterView.OnItemClickListener
{
	ServerSelectListener(ChooseDemoServerActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long clicked)
	{
		activity.onServerPortSelected(parent.getItemAtPosition(position));
	}

	final ChooseDemoServerActivity activity;
}
