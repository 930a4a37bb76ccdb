/*
 * Prepares and locks a table off the UI thread, then opens the station or shows the failure. It
 * refreshes the business date when the last sync is over an hour old, copies low-stock quantities
 * into the local menu database and then locks the table.
 */
package cn.braretra.client.activity;

import android.os.AsyncTask;
import android.view.View;

import cn.braretra.client.dao.MenuxDao;
import cn.braretra.client.dao.TableDao;
import cn.braretra.client.db.MenuxDatabaseHelper;
import cn.braretra.client.service.AppSettings;
import cn.braretra.client.service.DbService;
import cn.braretra.client.service.ItemInfo;
import cn.braretra.client.waitab610.R;
import cn.braretra.exception.ServiceException;
import cn.braretra.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

class TableLockTask extends AsyncTask<String, String, ItemInfo>{
	final SelectTableActivity activity;
	TableLockTask(SelectTableActivity activity){
		this.activity = activity;
	}
	@Override
	protected ItemInfo doInBackground(String... params) {
		return lockTables(params);
	}
    protected ItemInfo lockTables(final String... tableArg) {
    	
        try {
        	// Elapsed seconds since the last sync. For example, 3601 seconds triggers a refresh
        	// and 3600 does not.
        	if ((System.currentTimeMillis()- AppSettings.localSyncMillis)/1000>3600)
        		DbService.getBusinessDate(activity.getApplicationContext());
        	
        	List lowStock = new ArrayList();
	    	lowStock = MenuxDao.listLowStockMenux("20");	
        	MenuxDatabaseHelper menuxDatabaseHelper = new MenuxDatabaseHelper(activity.getApplicationContext());
        	try {
		    	menuxDatabaseHelper.updateQuantities(lowStock);
        	} finally {
        	  if (menuxDatabaseHelper != null)
        		  menuxDatabaseHelper.close();
        	}
        		// Expects exactly two arguments, which are passed on in order.
        		TableDao.beginLockTable(tableArg[0], tableArg[1]);
        	
            
        } catch (ServiceException e) {
        	// Without a code only the message is returned. Otherwise the code and detail are
        	// joined with a comma for showLockResult to split.
        	if (e.code==null)
        		return new ItemInfo(e.getLocalizedMessage(), false, null);
        	else
        		return new ItemInfo(e.getLocalizedMessage(), false, e.code + "," + e.detail);
        }
        // Both arguments are joined with a comma and split apart again in showLockResult, so
        // neither may contain a comma.
        return new ItemInfo(tableArg[0] + "," + tableArg[1], true);
    }
    
    protected void showLockResult(ItemInfo result){
    	// Runs on the UI thread. It hides the progress bar and sets started again, so tables can
    	// be tapped once more whatever the result.
    	activity. progressBar.setVisibility(View.GONE);
    	activity. started = true;
		
		if(result.enabled){
			String args[] = result.name.split(",");
			activity.openStation(args[0], args[1]);
		}
		else{
            if (result.code==null)
                ToastUtil.showFailure(activity.getApplicationContext(), "data null lock failure:" + result.name);
            else{
                String args[] = result.code.split(",");
                // The toast shows the first field, the locked-table message, then the second
                // field.
                ToastUtil.showFailure(activity.getApplicationContext(), args[0] + " " + activity. getString(R.string.msg_tableislocked) + args[1]);
            }
		}
    }
    
    @Override
    protected void onPostExecute(ItemInfo result) {
    	showLockResult(result);
    }
    
}
