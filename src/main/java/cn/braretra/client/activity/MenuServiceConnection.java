/*
 * Links EditOrderMenuActivity to its bound service. The service is stored in a static field before
 * the activity is notified, so the notification can use it.
 */
package cn.braretra.client.activity;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import cn.braretra.client.service.ServiceBinder;

class MenuServiceConnection implements ServiceConnection {
	final EditOrderMenuActivity activity;
	MenuServiceConnection(EditOrderMenuActivity activity){
		this.activity = activity;
	}
	
	
	public void onServiceConnected(ComponentName className, IBinder rawBinder) {
		EditOrderMenuActivity.service = ((ServiceBinder) rawBinder).getService();
		activity.notifyServiceConnected();
		activity.bound = true;
	}
	/**
	 * Only the bound flag is cleared; the static service reference is kept.
	 */
	public void onServiceDisconnected(ComponentName arg0) {
		activity.bound = false;
	}
}
