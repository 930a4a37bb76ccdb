/*
 * Dialog click handler that confirms a reset on the activity for whichever button index is
 * clicked.
 */
package cn.braretra.client.waitab610;

import android.content.DialogInterface;

class ResetDialogListener implements DialogInterface.OnClickListener  {
    final BrareTraClientActivity activity;

    ResetDialogListener(BrareTraClientActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        activity.onResetConfirmed();
    }
}
