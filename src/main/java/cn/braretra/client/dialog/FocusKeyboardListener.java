/*
 * Toggles the soft keyboard each time the typed-sauce input gains or loses focus, using the input
 * method service of the dialog's activity.
 */
package cn.braretra.client.dialog;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class FocusKeyboardListener implements View.OnFocusChangeListener {
	final TypeinSauceDialog fragment;

	FocusKeyboardListener(TypeinSauceDialog fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		InputMethodManager imm = (InputMethodManager) fragment.getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// toggleSoftInput flips the current keyboard state; hasFocus is not checked, so this runs
		// on both focus gain and focus loss.
		imm.toggleSoftInput(0,
				InputMethodManager.HIDE_NOT_ALWAYS);
	}
}
