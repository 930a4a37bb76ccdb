/*
 * Checks on a worker thread whether the destination table picked in ChangeTableActivity is free.
 * On the UI thread it either returns that choice to the caller or shows a locked-table failure.
 */
package cn.braretra.client.activity;

import android.content.Intent;
import android.os.AsyncTask;

import cn.braretra.client.dao.TableDao;
import cn.braretra.client.waitab610.R;
import cn.braretra.util.StringUtil;
import cn.braretra.util.ToastUtil;

//判断目标桌面是否被占
class CheckTableLockTask extends AsyncTask<String, Void, Boolean>
{
	CheckTableLockTask(ChangeTableActivity activity) {
		this.activity = activity;
	}
	
	@Override
	protected Boolean doInBackground(String... params) {
		boolean isFree = false;
		try {
			// Any exception, including one thrown by printChangeNotices, is only printed. isFree
			// keeps its value at that moment, so a failed lookup returns false, while a print
			// failure after a free lookup still returns true.
			isFree = TableDao.isTableFree(activity.dstTableId);
            // Change notices print only when the table is free, togoHere is off and both table ids
            // are non-blank. This runs on the background thread before the result is delivered.
            if (!activity.togoHere && isFree && StringUtil.isNotBlank(activity.srcTableId) && StringUtil.isNotBlank(activity.dstTableId))
            {
                activity.printChangeNotices();
            }
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isFree;
	}
	@Override
	protected void onPostExecute(Boolean isFree) {
		if(isFree){
			Intent intent = new Intent();
			intent.putExtra("dstTableId", activity.dstTableId);
			intent.putExtra("dstFloorId", activity.floorId);
			intent.putExtra("togo_switch_here", activity.togoHere);
			// Result code 12 carries dstTableId, floorId under "dstFloorId" and the togoHere flag.
			// onBackPressed then closes the activity so the caller receives the result.
			activity.setResult(12, intent);
			activity.onBackPressed();
		} else {
			ToastUtil.showFailure(activity.getApplicationContext(), R.string.msg_tableislocked);
		}
	}
	final ChangeTableActivity activity;
}
