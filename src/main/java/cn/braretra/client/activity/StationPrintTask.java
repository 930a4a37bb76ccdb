/*
 * Prints for a table in the background and finishes the round on success. A ServiceException
 * closes the dialog and shows a network error instead. args[0] and args[1] are passed unchanged to
 * the print calls.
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

class StationPrintTask extends
		AsyncTask<String, Void, Boolean> {

	final
	StationActivity activity;

	StationPrintTask(
			final StationActivity activity) {
		this.activity = activity;
	}

	@Override
	protected Boolean doInBackground(String... args) {
		Log2.warn("Station", "before checking in asyncTask ...");
		try {

			// Printing happens only when settings are not loaded and autoConnectServer is set.
			// Otherwise nothing is printed and the task still reports success.
			if (!AppSettings.settingsLoaded
					&& AppSettings.autoConnectServer) {
				// With no printer_list preference, the table check is printed. Otherwise an
				// external-order print goes to selectedPrinter, or to "0" when that is blank.
				if (StringUtil.isBlank(
						AppSettings.getStringPref(activity.getApplicationContext(),
								"printer_list"))) {
					DbService.printTableCheck(args[0], args[1]);
				} else {
					DbService.printExtOrder(args[0], args[1], StringUtil.defaultIfBlank(AppSettings.selectedPrinter, "0"), "");
				}
			}

		} catch (ServiceException e) {
			return false;
		}

		return true;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		activity.dismissDialog();

		if (result) {
			activity.finishRound();
		} else {
			ToastUtil.showFailure(activity.getApplicationContext(),
					R.string.msg_network_err_please_try_again);
		}
	}

}
