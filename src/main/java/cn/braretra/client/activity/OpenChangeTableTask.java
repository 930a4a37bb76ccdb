/*
 * Refreshes the table list from PosManager in the background. It then registers the activity's
 * orders under floor "1" and table "XX", and opens ChangeTableActivity for result with request
 * code 11, passing those values as source floor and table together with the current order id.
 */
package cn.braretra.client.activity;

import android.content.Intent;
import android.os.AsyncTask;

import cn.braretra.client.service.PosManager;

import java.util.ArrayList;
import java.util.List;

class OpenChangeTableTask extends AsyncTask<String, Void, List>
{
	OpenChangeTableTask(StationActivity2 activity) {		
		this.activity = activity;
	}

	@Override
	protected List doInBackground(String... params) {
		List allTables = new ArrayList();
		try
        {
            // Exceptions are swallowed and the empty list is kept. onPostExecute does not read
            // allTables, so the screen opens whether or not the refresh worked.
            allTables = PosManager.refreshTables();
        } catch (Exception e) {
		}
		return allTables;
	}
	@Override
	protected void onPostExecute(List allTables) {
		PosManager.putTableList("1", "XX", activity.orders);

        Intent intent = new Intent(activity, ChangeTableActivity.class);
        intent.putExtra("srcfloorNum", "1");
        intent.putExtra("currOrderId", activity.currentOrderId);
        intent.putExtra("srcTableId", "XX");
        intent.putExtra("togo_switch_here", true);
        activity.startActivityForResult(intent, 11);
	}
	final StationActivity2 activity;
}
