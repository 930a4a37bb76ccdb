package cn.braretra.client.dialog;

import android.content.DialogInterface;
import android.view.KeyEvent;

import cn.braretra.client.activity.BaseFragmentActivity;

/**
 * Key listener for the countdown dialog: it swallows every key, and Back only closes the dialog
 * once the owner's secondsLeft counter has gone past 60.
 */
class DialogKeyListener implements DialogInterface.OnKeyListener {
	
	final CountdownDialogFragment owner;

    DialogKeyListener(CountdownDialogFragment countdownDialogFragment) {
		
		this.owner = countdownDialogFragment;
	}

	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
    {
        // return true if the listener has consumed the event, false otherwise.
    	
    	 if (KeyEvent.KEYCODE_SEARCH == keyCode) 
         {
             return true; //pretend we've processed it
         }
    	 
        else if (KeyEvent.KEYCODE_BACK != keyCode)
        {
            return true;
        }

        // Each Back press increments secondsLeft, so starting from 0 the 61st press is the first
        // that returns false and lets the dialog handle Back.
        owner.secondsLeft++; 
        // after more than 60 back presses, let the dialog close
        if (owner.secondsLeft > 60)
        {
            // getActivity() can be null once the fragment is detached, so the activity is only notified when
            // it exists and waitForDrawerClose is set.
            if (owner.getActivity() != null && owner.waitForDrawerClose)
            {
            	((BaseFragmentActivity)owner.getActivity()).onDialogClosed(20);
            }

            return false;
        }
        return true;
    }
}
