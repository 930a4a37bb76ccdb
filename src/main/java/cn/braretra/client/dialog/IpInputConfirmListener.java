/*
 * OK handler for the address prompt opened by CheckUpdateDialog. It stores the entered text in the
 * static lastIp. If the text is accepted, it sends a local download request with code 18 to the
 * host activity; otherwise it shows an error toast.
 */
package cn.braretra.client.dialog;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.os.Bundle;

import cn.braretra.client.activity.BaseFragmentActivity;
import cn.braretra.util.StringUtil;

class IpInputConfirmListener implements OnClickListener {

	final CheckUpdateDialog owner;

	IpInputConfirmListener(CheckUpdateDialog owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Saved before the check, so even rejected text is prefilled the next time the prompt
		// opens.
		CheckUpdateDialog.lastIp = "" + owner.ipEditText.getText();
		// Any text containing "http", such as a full URL, is sent on without the IP check.
		if (CheckUpdateDialog.lastIp.indexOf("http") > -1) {
			Bundle args = new Bundle();
			args.putString("downloadType", "local");
			args.putString("ip", CheckUpdateDialog.lastIp);
			if (owner.getActivity() != null) {
				((BaseFragmentActivity) owner.getActivity()).onDialogData(18, args);
			}
		} else {
			// Text without "http" must pass StringUtil.isIpAddress; otherwise showErrorToast is
			// called.
			if (StringUtil.isIpAddress(CheckUpdateDialog.lastIp)) {
				Bundle args = new Bundle();
				args.putString("downloadType", "local");
				args.putString("ip", CheckUpdateDialog.lastIp);
				if (owner.getActivity() != null) {
					((BaseFragmentActivity) owner.getActivity()).onDialogData(18, args);
				}
			} else {
				owner.showErrorToast();
			}
		}
	}
}
