/*
 * Sends order data for the activity's table and current order off the UI thread, passing all task
 * parameters through to fireOrderDataArray. On success the activity runs markPartSent. A
 * ServiceException leaves the result false and shows a network error toast.
 */
package cn.braretra.client.activity;

import android.os.AsyncTask;

import cn.braretra.client.service.DbService;
import cn.braretra.client.waitab610.R;
import cn.braretra.exception.ServiceException;
import cn.braretra.util.ToastUtil;

class TableSyncTask extends AsyncTask<String, String, Boolean> {

        StationActivity2 activity;

        TableSyncTask(StationActivity2 activity) {
            this.activity = activity;
        }

        @Override
        protected Boolean doInBackground(String... params) {

            Boolean syncOk = false;
            try {
                DbService.fireOrderDataArray(this.activity.tabId, this.activity.currentOrderId, params);
                syncOk = true;
            } catch (ServiceException se) {
                se.printStackTrace();
            }
            return syncOk;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (!result) {
                ToastUtil.showFailure(activity.getApplicationContext(), R.string.msg_network_err_please_try_again);
            }else{
                activity.markPartSent();
            }
        }
    }
