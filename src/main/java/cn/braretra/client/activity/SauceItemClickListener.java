/*
 * Handles a tap on a sauce item. It plays the tap sound and highlights the row, then acts on the
 * item's option flag.
 */
package cn.braretra.client.activity;

import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;

import cn.braretra.client.model.Menux;
import cn.braretra.client.service.PosManager;

class SauceItemClickListener implements AdapterView.OnItemClickListener {
	final EditSauceActivity activity;
	SauceItemClickListener(EditSauceActivity activity){
		this.activity = activity;
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	    PosManager sound =  PosManager.getInstance(activity.getApplicationContext());
	    sound.playTweet();
	    activity.highlightMenuItem(view);
        Menux parentMenux = (Menux)((Adapter)parent.getAdapter()).getItem(position);
        // With option 0 the item is applied at once, its price passed as text (1.5 becomes "1.5").
        // Any other value opens the site list instead.
        if (parentMenux.getOptn() == 0){
            activity.applyMenuModify(parentMenux, parentMenux.getPrice()+"");
        }
        else {
            activity.openSiteList(parentMenux);
        }
	}
}
