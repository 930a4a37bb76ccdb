/*
 * Dialog button listener whose only action is dismissing its dialog, whichever button was pressed.
 */
package cn.braretra.client.activity;

import android.content.DialogInterface;

/**
 * 关闭Dialog监听器
 */
class DialogDismissListener implements DialogInterface.OnClickListener
{
    DialogDismissListener(CuiOrderActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss(); // 关闭Dialog
    }

    final CuiOrderActivity activity;
}
