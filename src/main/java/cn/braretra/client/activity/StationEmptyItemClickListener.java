/*
 * Item-click listener whose handler does nothing, so taps on a list it is set on have no effect;
 * it only keeps the activity reference.
 */
package cn.braretra.client.activity;

import android.view.View;
import android.widget.AdapterView;

/** 
 * <p>空实现</p>
 */
class StationEmptyItemClickListener implements AdapterView.OnItemClickListener {
	final
	StationActivity activity;

	StationEmptyItemClickListener(
			final StationActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
			long arg3) {
		// 空实现
	}

}
