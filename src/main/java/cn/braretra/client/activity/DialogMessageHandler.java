/*
 * Turns handler messages into dialogs on the activity. Message 23 shows dialog 21, message 24
 * shows dialog 22, and any other code is ignored.
 */
package cn.braretra.client.activity;

import android.os.Handler;
import android.os.Message;

class DialogMessageHandler extends Handler{
	final BaseFragmentActivity activity;
	DialogMessageHandler(BaseFragmentActivity activity){
		this.activity = activity;
	}
 @Override
 public void handleMessage(Message msg) {
     switch (msg.what) {
     case 23 :
     	activity.showDialog(21);
         break;
     case 24:
     	activity.showDialog(22);
         break;
      default:break;
     }
 }
}
