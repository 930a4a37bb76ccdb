/*
 * Forwards a tapped printer row's position to the activity; the row id is ignored.
 */
package cn.braretra.client.activity;

import android.view.View;
import android.widget.AdapterView;

class PrinterItemClickListener  implements AdapterView.OnItemClickListener{
	final SelectPrinterActivity activity;
	PrinterItemClickListener(SelectPrinterActivity activity){
		this.activity = activity;
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		activity.onPrinterSelected(position);
	}

}
