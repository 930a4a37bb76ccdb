/*
 * Runs the check-in for the activity's current order off the UI thread, then dismisses the dialog
 * and either finishes the activity or shows a network error. The background step resolves the real
 * order id and stores it in both checkNo and currentOrderId. It passes the point returned for that
 * id to setOrderRound, sends the bill data with the bill's site code, and prints the table check.
 */
package cn.braretra.client.activity;

import android.os.AsyncTask;

import cn.braretra.client.model.GeoPoint;
import cn.braretra.client.service.DbService;
import cn.braretra.client.waitab610.R;
import cn.braretra.exception.ServiceException;
import cn.braretra.util.Log2;
import cn.braretra.util.ToastUtil;

class CheckInTask extends AsyncTask<String, Void, Boolean> {

        StationActivity2 activity;

        CheckInTask(StationActivity2 activity) {
            this.activity = activity;
        }

        @Override
        protected Boolean doInBackground(String... params) {

            Log2.warn("Station", "before checking in asyncTask ...");
            Boolean checkOk = true;


            try {
                //1. get real order id && setOrder Round
                activity.checkNo = DbService.toRealOrderId(activity.currentOrderId);
                activity.currentOrderId = activity.checkNo;

                GeoPoint gp = DbService.getOrderNeedPayInfo(activity.checkNo);
                DbService.setOrderRound(activity.checkNo, gp.latitude, gp.longitude);
                //2. bill data to service
                DbService.fireOrderData(activity.tabId, activity.currentOrderId, activity.bill.getSiteCode());
                //3. table check
                DbService.printTableCheck(activity.checkNo, activity.tabId);

            } catch (ServiceException se) {
                // A ServiceException at any step makes the result false. Steps already done are
                // not undone, and the ids set before the failure stay on the activity.
                checkOk = false;
            }
            return checkOk;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            activity.dismissDialog();
            if (result) {
                activity.finishAndReturn();
            } else {
                ToastUtil.showFailure(activity.getApplicationContext(), R.string.msg_network_err_please_try_again);
            }

        }
    }
