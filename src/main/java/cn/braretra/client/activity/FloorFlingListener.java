/*
 * Switches floors on a fast horizontal fling across the floor flipper. After each switch it syncs
 * the background, the floor label, the saved child index, floorId and the refresh timestamp.
 */
package cn.braretra.client.activity;

import android.view.GestureDetector;
import android.view.MotionEvent;

import cn.braretra.client.waitab610.R;
import cn.braretra.util.Log2;

class FloorFlingListener extends GestureDetector.SimpleOnGestureListener{
    final SelectTableActivity activity;
    FloorFlingListener(SelectTableActivity activity){
    	this.activity= activity;
    }

    /**
     * The background cycles through tableBackgrounds. For example, child 5 with 3 backgrounds uses
     * index 2, shows floor 6 and sets floorId to "6". Stamping lastRefreshTime makes the poller
     * wait before reloading.
     */
    private void updateFloorView() {
    	SelectTableActivity.lastRefreshTime = System.currentTimeMillis();
    	int count = activity.floorFlipper.getDisplayedChild();
        activity.floorFlipper.setBackgroundResource(SelectTableActivity.tableBackgrounds[count%(SelectTableActivity.tableBackgrounds.length)]);
        activity.floorLabel.setText(activity.getResources().getString(R.string.floor) + (count + 1));
        activity.savedFlipperChild = count;
        activity. floorId =  (count+1)+"";
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
    {
    	boolean performed = false;

        Log2.warn("ClientSelectTable", "move :" + (e1.getX() - e2.getX()) + "e1 from: velocityX:" + velocityX);
        // only a fast fling over a long enough distance switches the floor
        if (!(Math.abs(velocityX) < 1600.0F)){
		    // The distance threshold scales with density. At density 2.0 the finger must travel
		    // more than 320 pixels; a leftward swipe shows the next floor and a rightward one the
		    // previous.
		    if (e1.getX() - e2.getX() > SelectTableActivity.density * 160.0F){
		    	activity.floorFlipper.showNext();
		    	updateFloorView();
		    	performed = true;
		    }
		    else if (e1.getX() - e2.getX() < - (SelectTableActivity.density * 160.0F)){
		    	activity.floorFlipper.showPrevious();
		    	updateFloorView();
		    	performed = true;
		    }
        }
        // Returns false when the fling is too slow or too short, so nothing changes.
        return performed;
    }
}
