/*
 * Opens the takeaway station screen. Before that, it refreshes the business date in the background
 * when the last sync is more than an hour old.
 */
package cn.braretra.client.waitab610;

import android.content.Intent;
import android.os.AsyncTask;

import cn.braretra.client.activity.StationActivity2;
import cn.braretra.client.service.AppSettings;
import cn.braretra.client.service.DbService;

class StationOpenTask extends AsyncTask<String, Void, Boolean> {


    final BrareTraClientActivity activity;

    StationOpenTask(BrareTraClientActivity activity) {
        this.activity=activity;
    }

    @Override
    protected Boolean doInBackground(String... strings) {
        try {

            long nowSeconds = System.currentTimeMillis();
            // Both times are in milliseconds, and dividing by 1000 gives seconds: 90 minutes gives
            // 5400, which is above the 3600 limit.
            long deltaSeconds = (nowSeconds - AppSettings.localSyncMillis) / 1000;
            if (deltaSeconds > 60 * 60) {
                DbService.getBusinessDate(activity.getApplicationContext());
            }
        } catch (Exception e) {

        }
        // Any failure is ignored and the task always returns true, so the station still opens.
        return true;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        activity.beforeStartStation();

        Intent intent = new Intent(activity, StationActivity2.class);
        // Floor "0" and table "XX" are passed as extras with the takeaway flag set.
        intent.putExtra("floorId", "0");
        intent.putExtra("tabid", "XX");
        intent.putExtra("takeaway", true);

        activity.startActivity(intent);

    }


}
