/*
 * Sends either a table check or an extended-order print for the two parameters off the UI thread.
 * It then dismisses the dialog and either marks the activity's order as recalled or shows a
 * network error.
 */
package cn.braretra.client.activity;

import android.os.AsyncTask;

import cn.braretra.client.service.AppSettings;
import cn.braretra.client.service.DbService;
import cn.braretra.client.waitab610.R;
import cn.braretra.exception.ServiceException;
import cn.braretra.util.Log2;
import cn.braretra.util.StringUtil;
import cn.braretra.util.ToastUtil;

class PrintOrdersTask extends AsyncTask<String, Void, Boolean> {

        StationActivity2 activity;

        PrintOrdersTask(StationActivity2 activity) {
            this.activity = activity;
        }

        @Override
        protected Boolean doInBackground(String... params) {

            Log2.warn("Station", "before checking in asyncTask ...");
            Boolean checkOk = true;

            try {
                // Printing runs only when auto-connect is on and settingsLoaded is false.
                // Otherwise nothing is sent, the result stays true, and markAsRecalled still runs.
                if (!AppSettings.settingsLoaded && AppSettings.autoConnectServer) {
                    String printerList = AppSettings.getStringPref(activity.getApplicationContext(), "printer_list");
                    // With a blank printer_list the table check is printed; otherwise
                    // printExtOrder sends it to the chosen printer ("0" when none was chosen). Both
                    // take params[0] and params[1] unchanged.
                    if (StringUtil.isBlank(printerList)) {
                        DbService.printTableCheck(params[0], params[1]);
                    } else {
                        DbService.printExtOrder(params[0], params[1], StringUtil.defaultIfBlank(AppSettings.selectedPrinter, "0"),"");
                    }

                }
            } catch (ServiceException se) {
                // A ServiceException from either print call makes the result false.
                checkOk = false;
            }
            return checkOk;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            activity.dismissDialog();
            if (result) {
                activity.markAsRecalled();
            } else {
                ToastUtil.showFailure(activity.getApplicationContext(), R.string.msg_network_err_please_try_again);
            }

        }
    }
