/*
 * Item-click listener with an empty handler, so clicks on the list it is set on run no action of
 * their own; it only holds the activity.
 */
package cn.braretra.client.activity;

import android.view.View;
import android.widget.AdapterView;

/** 
 * <p>空实现</p>
 */
class StationNoopItemClickListener implements AdapterView.OnItemClickListener {
	final
	StationActivity activity;

	StationNoopItemClickListener(
			final StationActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView parent, View v, int position, long id) {
		// 空实现
	}

}
