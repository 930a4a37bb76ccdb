/*
 * Handles a table tap, acting only while the activity is started.
 */
package cn.braretra.client.activity;

import android.view.View;

import cn.braretra.client.service.PosManager;
import cn.braretra.client.waitab610.R;

class  TableClickListener implements View.OnClickListener{
	final SelectTableActivity activity;
	TableClickListener(SelectTableActivity activity){
		this.activity = activity;
	}
	@Override
	public void onClick(View view) {
	    if(activity.started){
	        // Clearing started blocks further taps until TableLockTask reports its result and sets
	        // it back to true.
	        activity.started = false;
	        PosManager sound =  PosManager.getInstance(activity.getApplicationContext());
	        sound.playSound(R.raw.tweet);
	       
    		activity.onTableClicked(view.getTag());
	    }
	}
}
