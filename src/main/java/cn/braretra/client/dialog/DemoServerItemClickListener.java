/*
 * Handles a tap on a demo-list row: checks the row, tags it with one of two fixed addresses by row
 * index, copies that entry into the dialog fields, then dismisses and connects.
 */
package cn.braretra.client.dialog;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

class DemoServerItemClickListener implements OnItemClickListener {
	
	final ReconnectServerDialogFragment owner;
	DemoServerItemClickListener(ReconnectServerDialogFragment dialog) 
	{
		this.owner = dialog;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
		owner.setSelectedView(view);
		if (index >=0 && index < 2)
		{
			owner.selectedView.setTag("203.0.113.10");
			owner.host = "203.0.113.10";
		}else if (index >=2 && index < 4)
		{
			owner.selectedView.setTag("203.0.113.20");
			owner.host = "203.0.113.20";
		}
		owner.selectDemoServer(index);
		owner.dialog.dismiss();
		owner.connectDemoServer();
		
	}

}
