/*
 * Adds the Menux held in a checkbox's tag to the activity's order when the box becomes checked;
 * unchecking does nothing.
 */
package cn.braretra.client.activity;

import android.widget.CompoundButton;

class StationMenuCheckListener implements
		CompoundButton.OnCheckedChangeListener {
	
	final 
	StationImageMenuAdapter adapter;

	StationMenuCheckListener(
			final StationImageMenuAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView,
			boolean isChecked) {
		if (isChecked) {
			adapter.activity.addMenuxToOrder(buttonView
					.getTag());
		}
	}
}
