/*
 * Runs the registration request off the main thread. doInBackground copies the dialog's form
 * values into static AppSettings fields, mirrors them into the register* fields and calls
 * DbService.registerLicense. onPostExecute then either shows a not-registered tip or shows the
 * returned code. On success it hands the code to the activity under code 14 and closes the dialog.
 */
package cn.braretra.client.dialog;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;

import cn.braretra.client.activity.BaseFragmentActivity;
import cn.braretra.client.service.AppSettings;
import cn.braretra.client.service.DbService;
import cn.braretra.exception.ServiceException;
import cn.braretra.util.Log2;
import cn.braretra.util.StringUtil;

class RegTask extends AsyncTask<Void, Void, String> {
	final RegDialog dialog;

	RegTask(RegDialog dialog) {
		this.dialog = dialog;
	}

	protected String submitReg(Void... params) {
		String regCode = null;
		try {
			// The details are passed through static fields; registerLicense reads the register*
			// ones.
			AppSettings.reservedTextW = dialog.companyName;
			AppSettings.reservedTextX = StringUtil.pickString(dialog.mailEdit
					.getText().toString() == null, "", dialog.mailEdit
					.getText().toString());
			AppSettings.reservedTextY = StringUtil.pickString(dialog.faxEdit
					.getText().toString() == null, "", dialog.faxEdit.getText()
					.toString());
			AppSettings.reservedTextZ = StringUtil.pickString(
					dialog.addressEdit.getText().toString() == null, "",
					dialog.addressEdit.getText().toString());
			// registerCode takes reservedTextV, the value RegDialog shows as the serial number.
			AppSettings.registerCode = AppSettings.reservedTextV;
			AppSettings.registerCompany = AppSettings.reservedTextW;
			AppSettings.registerDataService = AppSettings.reservedTextX;
			AppSettings.registerPosNames = AppSettings.reservedTextY;
			AppSettings.registerContact = AppSettings.reservedTextZ;

			regCode = DbService.registerLicense();
		} catch (ServiceException e) {
			// A failed request yields null, which showResult handles on its blank branch.
			regCode = null;
			e.printStackTrace();
		}

		return regCode;
	}

	@Override
	protected String doInBackground(Void... params) {
		return submitReg(params);
	}

	protected void showResult(String result) {
		Log2.info("tag", "reg result:" + result);

		// Both a null result from a ServiceException and an empty reply take this branch, and the
		// dialog stays open.
		if (StringUtil.isBlank(result)) {
			dialog.tipView.setText("此设备尚未注册！无法获得注册码");
			dialog.tipView.setVisibility(View.VISIBLE);
			Log2.info("tag", "此设备尚未注册！");
			return;
		} else {
			dialog.regCodeView.setText(result);
			Bundle data = new Bundle();
			// The code is read back from regCodeView rather than taken from result, so the
			// activity gets exactly what the view now holds.
			data.putCharSequence("reg_code", dialog.regCodeView.getText());

			((BaseFragmentActivity) dialog.getActivity()).onDialogData(
					14, data);
			// The dialog is dismissed only after the activity has received the code.
			dialog.dismiss();
		}
	}

	@Override
	protected void onPostExecute(String result) {
		showResult(result);
	}
}
