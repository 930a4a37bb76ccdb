/*
 * On click, plays the tweet sound through PosManager and closes the dish-list activity.
 */
package cn.braretra.client.activity;

import android.view.View;

import cn.braretra.client.service.PosManager;

/**
 * 关闭结帐列表
 *
 */
class DinnerlistCloseListener implements View.OnClickListener {

		final DinnerlistActivity activity;

		DinnerlistCloseListener(DinnerlistActivity activity){
			this.activity=activity;
		}

		public void onClick(View v) {
			PosManager.getInstance(activity.getApplicationContext()).playTweet();
			activity.finish();
		}

}
