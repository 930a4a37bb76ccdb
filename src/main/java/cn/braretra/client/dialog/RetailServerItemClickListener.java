/*
 * Handles a tap on a retail-list row: checks it, copies its retailServers entry into the dialog
 * fields, dismisses, then connects through connectRetailServer.
 */
package cn.braretra.client.dialog;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

class RetailServerItemClickListener implements OnItemClickListener {
	
	final ReconnectServerDialogFragment owner;
	RetailServerItemClickListener(ReconnectServerDialogFragment dialog) 
	{
		this.owner = dialog;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
		owner.setSelectedView(view);
	
		owner.selectRetailServer(index);
		owner.dialog.dismiss();
		owner.connectRetailServer();
		
	}

}
