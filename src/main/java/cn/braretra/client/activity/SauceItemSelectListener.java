/*
 * Handles a tap on a sauce category. Every tap plays the sound, but only a category other than the
 * current anchor is highlighted and has its menu list shown.
 */
package cn.braretra.client.activity;

import android.view.View;
import android.widget.AdapterView;

import cn.braretra.client.service.PosManager;

class SauceItemSelectListener implements AdapterView.OnItemClickListener {
	final EditSauceActivity activity;
	SauceItemSelectListener(EditSauceActivity activity){
		this.activity = activity;
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	    PosManager sound =  PosManager.getInstance(activity.getApplicationContext());
	    sound.playTweet();
	    // A repeated tap on the same category does nothing more than play the sound.
	    if(position!=activity.anchorPosition){
	        activity.anchorPosition = position;
	        activity.selectCategory(view);
	        activity.showMenuList(parent.getItemAtPosition(position));
	    }
	}
}
