/*
 * Keeps locationCode and the shared checked-state array in step with a location checkbox.
 */
package cn.braretra.client.activity;

import android.widget.CompoundButton;

import cn.braretra.util.StringUtil;

class OpenItemCheckedListener implements CompoundButton.OnCheckedChangeListener{
	final OpenitemActivity activity;
	OpenItemCheckedListener(OpenitemActivity activity){
		this.activity = activity;
	}
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked){
			// For example, checking "A" while the code is "BC" gives "ABC".
			activity.locationCode = buttonView.getText().toString() + activity.locationCode;
		}
		else{
			activity.locationCode = activity.locationCode.replace(buttonView.getText().toString(), "");
		}
		String tag = (String) buttonView.getTag();
		// The entry is flipped rather than set from isChecked, so it stays right only if it
		// matched the box before the change.
		activity.selectedLocations[StringUtil.parseIntOrZero(tag)] = !activity.selectedLocations[StringUtil.parseIntOrZero(tag)];
	}

}
