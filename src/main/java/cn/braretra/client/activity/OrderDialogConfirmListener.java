/*
 * Applies the text typed into the remark dialog according to activity.actionMode. Depending on the
 * mode it saves a new remark, finishes with a reminder, or updates the selected remark. After the
 * switch, whatever the mode, remarks are reloaded from orderStore, the selection is cleared and
 * the remark list is redrawn.
 */
package cn.braretra.client.activity;

import android.content.DialogInterface;

/**
 * 创建一个新的OnClickListener，用于标识"修改"按钮及其对应的操作
 */
class OrderDialogConfirmListener implements DialogInterface.OnClickListener
{

	OrderDialogConfirmListener(CuiOrderActivity activity)
	{
		this.activity = activity;
	}

    public void onClick(DialogInterface dialog, int id)
    {
        // 关闭创建Dialog
        dialog.dismiss();
        String inputString = activity.inputText.getText().toString();

        switch (activity.actionMode)
        {
            case 1: // 常用备注
                activity.orderStore.insertCuiOrder(inputString);
                break;

            case 3: // 催菜
                activity.finishWithCui(inputString);
                break;

            case 4: // 修改备注
                // In mode 4 with no selection (selectedIndex -1), storage is left untouched and
                // only the reload below runs.
                if (activity.selectedIndex >= 0)
                {
                    if (activity.selectedIndex >= 0 && activity.selectedIndex <= activity.remarks.size())
                    {
                        // The row's "id" value is parsed as an int, so a non-numeric id throws
                        // NumberFormatException out of onClick.
                        int guid = Integer.valueOf(activity.remarks.get(activity.selectedIndex).get("id").toString());
                        activity.orderStore.updateCuiOrder(inputString, guid);
                    }
                }
                break;

            default:
                break;
        }

        activity.remarks = activity.orderStore.loadCuiOrders();
        // Resetting to -1 removes the highlight that OrderTabAdapter draws for the selected row.
        activity.selectedIndex = -1;
        // 当数据发生改变时，一定要刷新界面

        OrderTabAdapter adapter = (OrderTabAdapter)activity.orderListView.getAdapter();
        adapter.notifyDataSetChanged();
    }

	final CuiOrderActivity activity;
	
}
