/*
 * Runnable that reloads table status while polling is on.
 */
package cn.braretra.client.activity;

import cn.braretra.client.service.PosManager;
import cn.braretra.util.Log2;

class TableStatusPoller implements Runnable{
	final SelectTableActivity activity;
	
	TableStatusPoller(SelectTableActivity activity){
		this.activity = activity;
	}
	void checkStatus(){
		// It acts only when PosManager is enabled and a load has finished.
		if (PosManager.enabled && SelectTableActivity.loadOverWifi){
			long nn = (System.currentTimeMillis()-SelectTableActivity. lastRefreshTime)/1000;
			Log2.warn("ClientSelectTable", "force update table status nn:"+nn);

			// With auto refresh disabled, it reloads only after more than refreshCount seconds.
			// For example, with 30 the reload comes at 31 seconds and the clock restarts. With
			// auto refresh enabled it reloads on every tick.
			if (nn > SelectTableActivity. refreshCount && SelectTableActivity. autoRefreshDisabled){
				SelectTableActivity.lastRefreshTime = System.currentTimeMillis();
				activity.loadTables();
			}
			else if (!SelectTableActivity. autoRefreshDisabled)
				activity.loadTables();
		}
		
	}
    
    public void run() {
        checkStatus();
        // reschedules itself every second while polling is on
        if (SelectTableActivity.refreshPending)
        	activity.handler2.postDelayed(this, 1000);
    }
}
