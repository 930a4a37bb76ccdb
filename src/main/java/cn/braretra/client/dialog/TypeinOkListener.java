/*
 * Handles OK in the typed-sauce dialog. The trimmed input is sent to the activity under code 12
 * when it is not blank; a blank entry sends nothing, and the dialog closes either way.
 */
package cn.braretra.client.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.TextView;

import cn.braretra.client.activity.BaseFragmentActivity;
import cn.braretra.util.StringUtil;

class TypeinOkListener implements DialogInterface.OnClickListener {
	final TypeinSauceDialog fragment;
	private final TextView input;

	TypeinOkListener(TypeinSauceDialog fragment, TextView input) {
		this.fragment = fragment;
		this.input = input;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Bundle data = new Bundle();
		// Trimming makes an entry of only spaces count as blank.
		String sauce = input.getText().toString().trim();
		if (!StringUtil.isBlank(sauce)) {
			data.putString("sauce", sauce);
			((BaseFragmentActivity) fragment.getActivity()).onDialogData(
					12, data);
		}
	}

}
