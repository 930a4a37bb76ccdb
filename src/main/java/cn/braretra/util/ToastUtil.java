/*
 * Shows short messages at the top of the screen through one shared Toast, using the R.layout.toast
 * view with size-30 text. Each show call inflates a fresh view, sets it on the shared Toast and
 * shows it, so a new message replaces the view of the one before. The simpler overloads supply
 * Toast.LENGTH_SHORT and, for success or failure, a drawable and color resource. They then
 * delegate to one of the two showToast methods, which hold the display logic.
 */
package cn.braretra.util;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.braretra.client.waitab610.R;

/**
 * 自定义toast
 */
public class ToastUtil
{
    /**
     * Built from the Context of the first getToast call and reused by every later call, whatever
     * Context it passes.
     */
    private static Toast toast = null;

    public static Toast getToast(Context con)
    {
        if (toast == null)
        {
            toast = new Toast(con);
        }
        return toast;
    }

    public static void showText(Context con, String msg)
    {
        // The inflated root is cast to TextView, so the toast layout's root must be a TextView.
        View toastRoot = ((LayoutInflater) con.getSystemService(con.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.toast, null);
        TextView tv = (TextView)toastRoot;
        tv.setText(msg);
        tv.setTextSize(30);
        tv.setTextColor(Color.YELLOW);
        
        //设置Gravity
        ToastUtil.getToast(con).setGravity(Gravity.TOP, 0, 30);
        //设置显示时间
        ToastUtil.getToast(con).setDuration(Toast.LENGTH_SHORT);
        ToastUtil.getToast(con).setView(toastRoot);
        ToastUtil.getToast(con).show();
    }

    public static void showToast(Context con, String msg, int dur)
    {
        // Same as showText but with a caller-chosen duration, such as Toast.LENGTH_SHORT or
        // Toast.LENGTH_LONG.
        View toastRoot = ((LayoutInflater) con.getSystemService(con.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.toast, null);
        
        ((TextView) toastRoot).setText(msg);
        ((TextView) toastRoot).setTextSize(30);
        ((TextView) toastRoot).setTextColor(Color.YELLOW);

        //设置Gravity
        ToastUtil.getToast(con).setGravity(Gravity.TOP, 0, 30);
        //设置显示时间
        ToastUtil.getToast(con).setDuration(dur);
        ToastUtil.getToast(con).setView(toastRoot);
        ToastUtil.getToast(con).show();
    }

    public static void showToast(Context con, String msg, int icon, int color, int dur)
    {
        // color is a color resource id resolved through getResources, not an ARGB value. icon is a
        // drawable id drawn to the left of the text.
        View toastRoot = ((LayoutInflater) con.getSystemService(con.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.toast, null);
  
        ((TextView) toastRoot).setText(msg);
        ((TextView) toastRoot).setTextColor(con.getResources().getColor(color));
        ((TextView) toastRoot).setCompoundDrawablesWithIntrinsicBounds(icon,0,0,0);
        ((TextView) toastRoot).setTextSize(30);

        //设置Gravity
        ToastUtil.getToast(con).setGravity(Gravity.TOP, 0, 30);
        //设置显示时间
        ToastUtil.getToast(con).setDuration(dur);
        ToastUtil.getToast(con).setView(toastRoot);
        ToastUtil.getToast(con).show();
    }

    public static void showMessageById(Context con, int rid)
    {
        int dur = Toast.LENGTH_SHORT;
        ToastUtil.showMessageById(con, rid, dur);
    }

    public static void showMessageById(Context con, int rid, int dur)
    {
        ToastUtil.showToast(con, con.getString(rid), dur);
    }

    /**
     * Same behavior as the two-argument showMessageById.
     */
    public static void showMessage(Context con, int rid)
    {
        int dur = Toast.LENGTH_SHORT;
        ToastUtil.showMessageById(con, rid, dur);
    }

    /**
     * Success style: ic_success icon with holo_blue text.
     */
    public static void showSuccess(Context con, String msg)
    {
        int dur = Toast.LENGTH_SHORT;
        int icon = R.drawable.ic_success;
        int color = R.color.holo_blue;

        ToastUtil.showToast(con, msg, icon, color, dur);
    }

    /**
     * Failure style: ic_failure icon with warn-colored text. StoragePaths.getMenuPicPath uses it
     * when storage is unavailable.
     */
    public static void showFailure(Context con, String msg)
    {
        int dur = Toast.LENGTH_SHORT;
        int icon = R.drawable.ic_failure;
        int color = R.color.warn;

        ToastUtil.showToast(con, msg, icon, color, dur);
    }

    public static void showFailure(Context con, int rid)
    {
        int dur = Toast.LENGTH_SHORT;
        int icon = R.drawable.ic_failure;
        int color = R.color.warn;

        ToastUtil.showToast(con, con.getString(rid), icon, color, dur);
    }

    public static void showTextMessage(Context con, String msg)
    {
        ToastUtil.showToast(con, msg, Toast.LENGTH_SHORT);
    }

    public static void showSuccessRes(Context con, int rid)
    {
        ToastUtil.showSuccess(con, con.getString(rid));
    }
}
