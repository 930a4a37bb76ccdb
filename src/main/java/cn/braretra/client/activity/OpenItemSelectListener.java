/*
 * When a department is picked, its text is copied into both the edit field and the button. The
 * picker dialog is then closed if one is open.
 */
package cn.braretra.client.activity;

import android.view.View;
import android.widget.AdapterView;

class OpenItemSelectListener implements AdapterView.OnItemClickListener {
	final OpenitemActivity activity;
	OpenItemSelectListener(OpenitemActivity activity){
		this.activity = activity;
	}
	
    public void onItemClick(final AdapterView parent, View v, 
            final int position, long id) {
    	activity.departmentEdit.setText(parent.getItemAtPosition(position).toString());
    	activity.departmentBtn.setText(parent.getItemAtPosition(position).toString());
    	if(activity.dialog!=null)
    		activity.dialog.dismiss();
    }
}
