/*
 * Loads the table list for one floor on a worker thread through
 * ChangeTableActivity.getTablesOnFloor. The result is shown as single-choice entries in the
 * activity's emptyTableGrid.
 */
package cn.braretra.client.activity;

import android.os.AsyncTask;
import android.widget.ArrayAdapter;

import cn.braretra.client.waitab610.R;

import java.util.List;

class LoadTableListTask extends AsyncTask<String, String, List<String>>
{
	LoadTableListTask(ChangeTableActivity activity)
    {
		this.activity = activity;
	}

	@Override
	protected List<String> doInBackground(String... params)
    {
		List<String> emptyTableList = null;
        try
        {
            // params[0] is the floor passed to execute. An exception is printed and leaves the
            // result null.
            emptyTableList = activity.getTablesOnFloor(params[0]);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return emptyTableList;
	}
	
	@Override
	protected void onPostExecute(List<String> result) {
		// On null the grid keeps its previous adapter, so a failed load leaves the screen
		// unchanged.
		if(result!=null){
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity.getApplicationContext(),
					R.layout.simple_list_item_single_choice, result);
			activity.emptyTableGrid.setAdapter(adapter);
		}
	}
	final ChangeTableActivity activity;
}
