/*
 * Loads floors and their tables off the UI thread. For each floor it publishes one map, which the
 * UI thread turns into a built floor. When the load ends, it restores the flipper and the refresh
 * flags.
 */
package cn.braretra.client.activity;

import android.os.AsyncTask;

import cn.braretra.client.dao.TableDao;
import cn.braretra.client.model.Quota;
import cn.braretra.client.service.AppSettings;
import cn.braretra.client.service.PosManager;
import cn.braretra.client.service.ServiceKey;
import cn.braretra.exception.ServiceException;
import cn.braretra.tcp.ServiceClient;
import cn.braretra.util.Log2;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

class FloorLoadTask extends AsyncTask<Void, Map, Boolean>{
	final SelectTableActivity activity;
	FloorLoadTask(SelectTableActivity activity){
		this.activity = activity;
	}
	@Override
	protected Boolean doInBackground(Void... params) {
		return loadFloors(params);
	}
    protected Boolean loadFloors(Void... params){
        
        try{
        	List<Quota> floors = null;
        	        	        	
        	// The cached floor list is used only when floors are cached, auto refresh is not
        	// disabled and no refresh was requested. Otherwise the tables are refreshed from the
        	// server first.
        	if (PosManager.hasFloors() && SelectTableActivity.autoRefreshDisabled == false && !SelectTableActivity. refreshRequested){
        		floors = (PosManager.getFloors());
        		Log2.info("ClientSelectTable", "use cached floor...");
        	}
        	else{
        		PosManager.refreshTables();
    			floors = PosManager.getFloors();
    			Log2.info("ClientSelectTable","floor data from network");
        	}
			// An empty floor list gives an inc of 0. For example, 4 floors give an inc of 250.
			final int inc = floors.isEmpty() ? 0 : 1000 / (floors.size());
        	// Each map carries the floor, inc, its tables and needClearFloors, which is always
        	// true here.
        	for (Quota floor:floors){
    			Map m = new HashMap();
    			m.put("floor", floor);
    			m.put("inc", inc);
        		if (PosManager.isFloorLoaded(floor.name)){
        			Log2.info("ClientSelectTable","tables in cache");
        			m.put("tables", PosManager.getFloorTables(floor.name));         			
        		}
        		else{
        			Log2.info("ClientSelectTable","tables in network");
        			// If no server address is held in memory yet, it is loaded from the app's
        			// settings.
        			ServiceKey serverAddr = AppSettings.serverAddress;
	    			if (serverAddr == null)
	    				serverAddr = AppSettings.loadServerAddress(activity.getApplicationContext());
	    			
	    			// Reachability is checked for each uncached floor. One failure ends the whole
	    			// load with false, and floors already published stay built.
	    			if (!ServiceClient.isHostReachable(serverAddr.name,Integer.valueOf(serverAddr.code))){
	    				Log2.info("ClientSelectTable","can not connect");
	    				return false;
	    			}
	    			
	    			
	    			List tables = TableDao.listTables(floor.name);
        			m.put("tables", tables);
        		}            		
        		m.put("needClearFloors", true);
        		// The map reaches onProgressUpdate on the UI thread, which builds that floor.
        		this.publishProgress(m);
        	}
			
		} catch (ServiceException e) {
            // Only ServiceException is turned into a false result; other exceptions propagate.
            e.printStackTrace();
            return false;
		}
		return true;
    }
    
    /**
     * Runs on the UI thread. The refresh time, autoRefreshDisabled and loadOverWifi are set even
     * when the load failed. The flipper is trimmed, the saved child restored and a pending refresh
     * request cleared only on success.
     */
    protected void showResult(Boolean result) {
		SelectTableActivity.lastRefreshTime = System.currentTimeMillis();

    	SelectTableActivity.autoRefreshDisabled = true;

    	if(result){
	    	activity.trimFlipperViews();
	    	activity.floorFlipper.setDisplayedChild(activity.savedFlipperChild);
	    	activity.initDateTime();
	        
			if (SelectTableActivity.refreshRequested){
				SelectTableActivity.refreshRequested = false;
			}
			
	    	SelectTableActivity.autoRefreshDisabled = true;
	    	SelectTableActivity.lastRefreshTime = System.currentTimeMillis();
    	}
		
		SelectTableActivity.loadOverWifi = true;
		
    }
    
    /**
     * Only the first map is read, which matches publishProgress passing one map per call.
     */
    protected void clearFloor(Map... m){
    	Log2.warn("ClientSelectTable", "clear floor");
		SelectTableActivity.lastRefreshTime = System.currentTimeMillis();
		SelectTableActivity.autoRefreshDisabled = true;
		if ((Boolean)m[0].get("needClearFloors")){
			 Log2.warn("ClientSelectTable", "clear floor");
			activity.buildFloor((Quota)m[0].get("floor"), (List)m[0].get("tables"));
		}
    }
    
    @Override
    protected void onPostExecute(Boolean result) {
    	showResult(result);
    }
    
    @Override
    protected void onProgressUpdate(Map... m) {
    	clearFloor(m);
    }
}
