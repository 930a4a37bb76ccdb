/*
 * When the dialog is confirmed, rebuilds locationCode from the checked states, then redraws the
 * location boxes and closes the dialog.
 */
package cn.braretra.client.activity;

import android.content.DialogInterface;

class MultiChoiceConfirmListener implements DialogInterface.OnClickListener {
	final OpenitemActivity activity;
	MultiChoiceConfirmListener(OpenitemActivity activity){
		this.activity = activity;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// locationNames must line up with selectedLocations by index. A checked code is prepended
		// when missing, so "B" with A checked becomes "AB". An unchecked code has every occurrence
		// removed.
		for (int i=0; i<activity.selectedLocations.length;i++){
			String v = (String) activity.locationNames.get(i);
			if (activity.selectedLocations[i]){
				if (!activity.locationCode.contains(activity.getLocationCode(v))){
					activity.locationCode = activity.getLocationCode(v) + activity.locationCode;
				}
			}
			else{
				activity.locationCode = activity.locationCode.replace(activity.getLocationCode(v), "");
			}
		}
		activity.buildLocationBoxes();
		dialog.dismiss();
	}
}
