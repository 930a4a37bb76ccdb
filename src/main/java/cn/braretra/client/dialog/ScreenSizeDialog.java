/*
 * Shows a screen-size notice with a download button and an OK button, and routes both to this
 * fragment's onClick. The size argument is stored, but the texts come from string resources.
 * onCreateDialog also logs whether the device has a phone radio and sets downloadType to 1.
 * Download sends the chosen type to the activity under code 18. OK clears the detection setting in
 * both saved settings and the static flag.
 */
package cn.braretra.client.dialog;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.braretra.client.activity.BaseFragmentActivity;
import cn.braretra.client.service.AppSettings;
import cn.braretra.client.waitab610.R;
import cn.braretra.util.Log2;

public class ScreenSizeDialog extends DialogFragment implements View.OnClickListener {
	/**
	 * 1 maps to "beta" and 2 to "smaller" in onClick; onCreateDialog always sets it to 1.
	 */
	public int downloadType = 0;

	TextView titleView;
	Button exitButton, downButton;
	double size;
	AlertDialog dialog;

	public ScreenSizeDialog() {

	}

	public static ScreenSizeDialog newInstance(Bundle data) {
		ScreenSizeDialog sdd = new ScreenSizeDialog();
		Bundle args = new Bundle();
		args.putDouble("size", data.getDouble("size"));
		sdd.setArguments(args);
		return sdd;
	}

	@SuppressLint("InflateParams")
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		size = getArguments().getDouble("size");
		LayoutInflater inflater = getActivity().getLayoutInflater();
		View view = inflater.inflate(
				R.layout.screen_size_detection, null);
		dialog = new AlertDialog.Builder(getActivity())
				.setView(view).create();

		titleView = (TextView) view.findViewById(R.id.screen_size_all_title);

		downButton = (Button) view
				.findViewById(R.id.screen_size_all_btn_down);

		exitButton = (Button) view
				.findViewById(R.id.screen_size_all_btn_exit);
		// The listeners are set on fresh lookups of the same ids as downButton and exitButton.
		view.findViewById(R.id.screen_size_all_btn_down).setOnClickListener(
				this);

		view.findViewById(R.id.screen_size_all_btn_exit).setOnClickListener(
				this);

		TelephonyManager manager = (TelephonyManager) getActivity()
				.getSystemService(Context.TELEPHONY_SERVICE);
		// PHONE_TYPE_NONE means the device has no telephony radio, which is logged as a tablet;
		// the check only affects the log.
		if (manager.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE) {
			Log2.warn("type", "is Tablet!");
		} else {
			Log2.warn("type", "is phone!");
		}

		titleView.setText(getString(R.string.screen_size_full_title) + "");

		downButton
				.setText(getString(R.string.screen_size_full_btn_down)
						+ "");

		exitButton.setText(getString(R.string.ok) + "");

		downloadType = 1;

		return dialog;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.screen_size_all_btn_down:
			Bundle data = new Bundle();
			// For any value other than 1 or 2, the bundle is sent without a downloadType key.
			if (downloadType == 1) {
				data.putString("downloadType", "beta");
			} else if (downloadType == 2) {
				data.putString("downloadType", "smaller");
			}
			((BaseFragmentActivity) getActivity()).onDialogData(
					18, data);
			dialog.dismiss();
			break;
		case R.id.screen_size_all_btn_exit:

			// The stored preference and the in-memory flag are both set to false, so neither copy
			// still reads true.
			AppSettings.saveBooleanValue(getActivity(),
					"set_screen_size_detection_v", false);
			AppSettings.screenSizeDetectionV = false;
			dialog.dismiss();
			break;
		}
	}
}
