/*
 * Shows an update-choice dialog. Each of the six download buttons sends a Bundle with a
 * "downloadType" code to the host activity under request code 18 and then closes the dialog. The
 * local button instead opens a second dialog asking for an address, which IpInputConfirmListener
 * checks and forwards. Building the dialog also starts VersionDownloadThread in the background and
 * shows the build stamp. The last address entered is kept in a static field, so it carries over
 * between dialog instances for the life of the process.
 */
package cn.braretra.client.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.braretra.client.activity.BaseFragmentActivity;
import cn.braretra.client.service.AppSettings;
import cn.braretra.client.service.ServiceKey;
import cn.braretra.client.waitab610.R;
import cn.braretra.util.ToastUtil;
import cn.braretra.util.VersionInfo;

public class CheckUpdateDialog extends DialogFragment implements OnClickListener {

	/**
	 * Copies only the "version" string out of data; if that key is missing, null is stored and
	 * onCreateDialog then fails at version.equalsIgnoreCase.
	 */
	public static CheckUpdateDialog newInstance(Bundle data) {
		CheckUpdateDialog dialog = new CheckUpdateDialog();
		// Supply version as an argument.
		Bundle args = new Bundle();
		args.putString("version", data.getString("version"));
		dialog.setArguments(args);
		return dialog;
	}

	/**
	 * Version text passed in by the caller; it is compared against the installed app's
	 * versionName.
	 */
	String version = "";
	TextView buildText;
	/**
	 * Kept so that onClick can dismiss the dialog after a download choice.
	 */
	AlertDialog dialog;
	Button button7a, button7b, button10a, button10b, button5, button6, localButton;
	/**
	 * Kept in a field so IpInputConfirmListener can read its text when OK is pressed.
	 */
	EditText ipEditText;
	/**
	 * Static, so the last address entered is prefilled the next time the prompt opens; empty means
	 * nothing has been entered yet.
	 */
	static String lastIp = "";

	// Build the dialog and return it
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		// Starts the version fetch before the view is built; the dialog does not wait for it to
		// finish.
		checkVersion();

		version = getArguments().getString("version");
		LayoutInflater factory = getActivity().getLayoutInflater();
		View view = factory.inflate(R.layout.check_update, null);

		buildText = (TextView) view.findViewById(R.id.build);
		buildText.setText("Build: " + VersionInfo.getBuildStamp());

		// The positive button is labelled with the cancel string and only dismisses, through
		// DismissClickListener.
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
				.setPositiveButton(R.string.cancel, new DismissClickListener(this)).setView(view);

		dialog = builder.create();
		button7a = (Button) view.findViewById(R.id.check_update_7a);
		button7b = (Button) view.findViewById(R.id.check_update_7b);
		button10a = (Button) view.findViewById(R.id.check_update_10a);
		button10b = (Button) view.findViewById(R.id.check_update_10b);
		button5 = (Button) view.findViewById(R.id.check_update_5);
		button6 = (Button) view.findViewById(R.id.check_update_6);
		localButton = (Button) view.findViewById(R.id.check_update_local);

		// All seven buttons route to this fragment's onClick, which switches on the view id.
		view.findViewById(R.id.check_update_7a).setOnClickListener(this);
		view.findViewById(R.id.check_update_7b).setOnClickListener(this);
		view.findViewById(R.id.check_update_10a).setOnClickListener(this);
		view.findViewById(R.id.check_update_10b).setOnClickListener(this);
		view.findViewById(R.id.check_update_5).setOnClickListener(this);
		view.findViewById(R.id.check_update_6).setOnClickListener(this);
		view.findViewById(R.id.check_update_local).setOnClickListener(this);

		// Compared ignoring case against the trimmed versionName from getAppVersion.
		if (!version.equalsIgnoreCase(getAppVersion())) {
			Drawable img = getResources().getDrawable(R.drawable.update_new);
			img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
		}

		return dialog;
	}

	@Override
	public void onClick(View v) {
		// A new Bundle is made per click; each download case fills it and hands it to the activity
		// with request code 18.
		Bundle args = new Bundle();

		switch (v.getId()) {
		// For example, tapping the 7a button sends {downloadType="7a"} with code 18 and then
		// dismisses the dialog.
		case R.id.check_update_7a:
			args.putString("downloadType", "7a");
			((BaseFragmentActivity) getActivity()).onDialogData(18, args);
			dialog.dismiss();
			break;
		case R.id.check_update_7b:
			args.putString("downloadType", "7b");
			((BaseFragmentActivity) getActivity()).onDialogData(18, args);
			dialog.dismiss();
			break;
		case R.id.check_update_10a:
			args.putString("downloadType", "10a");
			((BaseFragmentActivity) getActivity()).onDialogData(18, args);
			dialog.dismiss();
			break;
		case R.id.check_update_10b:
			args.putString("downloadType", "10b");
			((BaseFragmentActivity) getActivity()).onDialogData(18, args);
			dialog.dismiss();
			break;
		case R.id.check_update_5:
			args.putString("downloadType", "5");
			((BaseFragmentActivity) getActivity()).onDialogData(18, args);
			dialog.dismiss();
			break;
		case R.id.check_update_6:
			args.putString("downloadType", "6");
			((BaseFragmentActivity) getActivity()).onDialogData(18, args);
			dialog.dismiss();
			break;
		case R.id.check_update_local:
			ServiceKey serviceKey = AppSettings.loadServerAddress(getActivity());
			// On the first local click lastIp is still empty, so it is seeded with the saved
			// server address name; after that, the user's last entry is used.
			if ("".equals(lastIp)) {
				lastIp = serviceKey.name;
			}
			ipEditText = new EditText(getActivity());
			ipEditText.setText(lastIp);
			AlertDialog.Builder ipInputBuilder = new AlertDialog.Builder(getActivity());
			ipInputBuilder.setTitle("请输入IP地址");
			ipInputBuilder.setView(ipEditText);
			ipInputBuilder.setPositiveButton("确定", new IpInputConfirmListener(this));
			// The negative button has no listener, so cancelling just closes the prompt and leaves
			// lastIp unchanged.
			ipInputBuilder.setNegativeButton("取消", null);
			ipInputBuilder.create().show();
			break;
		default:
			break;
		}
	}

	/**
	 * Reads versionName from the package manager; if the package lookup fails, it prints the stack
	 * trace and returns an empty string.
	 */
	String getAppVersion() {
		String versionName = "";
		try {
			PackageInfo packageInfo = getActivity().getPackageManager()
					.getPackageInfo(getActivity().getPackageName(), 0);
			versionName = packageInfo.versionName;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName.trim();
	}

	/**
	 * Runs the fetch on its own thread so that network I/O stays off the caller's thread.
	 */
	public void checkVersion() {
		Thread t = new VersionDownloadThread(this);
		t.start();
	}

	/**
	 * Called by IpInputConfirmListener when the entered text neither contains "http" nor passes
	 * the IP check.
	 */
	public void showErrorToast() {
		ToastUtil.showToast(getActivity(), getString(R.string.text_dialog_menupic_erre),
				Toast.LENGTH_SHORT);
	}

}
