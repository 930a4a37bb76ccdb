/*
 * Main-thread handler for the client activity. Message 100 carries the path of a downloaded
 * version file and updates the update-check button label. Message 0 carries notice text, scrolls
 * it across the shared roll text view and schedules the view to be hidden 30 seconds later.
 */
package cn.braretra.client.waitab610;

import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;

import cn.braretra.client.activity.SelectTableActivity;

class ActivityHandler extends Handler {

    final BrareTraClientActivity activity;

    ActivityHandler(BrareTraClientActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        String ctool;
        Button btnUpdateCheck;
        String currentVer;
        switch (msg.what) {
            // The file content becomes the newest version and is stored in the static appVersion
            // before the locale is applied, so the label strings come from the current language.
            case 100:
                ctool = (String) msg.obj;
                String newestVer = activity.readFileContent(ctool);
                BrareTraClientActivity.appVersion = newestVer;
                activity.applyLocale();
                btnUpdateCheck = (Button) activity.findViewById(R.id.btn_update_check);
                currentVer = activity.getAppVersion();
                // An empty current version returns without touching the button and without
                // reaching super.handleMessage.
                if (currentVer == "") {
                    return;
                } else if (currentVer.equals(newestVer)) {
                    btnUpdateCheck.setText(activity.getString(R.string.check_update) + activity.getString(R.string.current_version) + " " + currentVer);
                } else {
                    // A differing version appends a slash and the update string, e.g. "1.2/"
                    // followed by the update text.
                    btnUpdateCheck.setText(activity.getString(R.string.check_update) + activity.getString(R.string.current_version) + " " + currentVer + "/" + activity.getString(R.string.v_update));
                }

                break;
            case 0:
                ctool = (String) msg.obj;
                // Nothing is shown unless the app is enabled and the roll view exists.
                if (BrareTraClientActivity.appEnabled) {
                    DisplayMetrics dm = new DisplayMetrics();
                    activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
                    int w = dm.widthPixels;
                    int h = dm.heightPixels;



                    // Slides from the right screen edge to beyond the left one, with the text
                    // length in characters added as pixels: a width of 800 and 50 characters give
                    // 800 to -850.
                    final Animation anim = new TranslateAnimation(w, -(w+ctool.length()), 0f, 0f);
                    anim.setDuration(30000L);
                    anim.setRepeatCount(0);
                    if (SelectTableActivity.rollTextView != null) {
                        SelectTableActivity.rollTextView.setVisibility(View.VISIBLE);
                        SelectTableActivity.rollTextView.setAnimation(anim);
                        SelectTableActivity.rollTextView.setText(ctool);
                        // The hide delay equals the 30 s animation duration, so the view
                        // disappears when the scroll ends.
                        activity.uiHandler.postDelayed(activity.hideNoticeRunnable, 30000L);
                    }
                }
                break;
        }
        super.handleMessage(msg);
    }
}
