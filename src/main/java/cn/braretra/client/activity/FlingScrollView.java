/*
 * ScrollView that takes touch events away from its children only for drags that are mostly
 * vertical.
 */
package cn.braretra.client.activity;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class FlingScrollView extends ScrollView{
	final SelectTableActivity activity;
    public FlingScrollView(SelectTableActivity activity,Context context, AttributeSet attrs) {
        super(context, attrs);
        this.activity = activity;
        setFadingEdgeLength(0);
    }
    
    private final GestureDetector gestureDetector = new GestureDetector(new ScrollGestureListener(this));
    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
    	// Because of the short-circuit, the gesture detector only sees events the ScrollView
    	// itself would already intercept. ScrollGestureListener then decides on direction.
    	return super.onInterceptTouchEvent(e) && gestureDetector.onTouchEvent(e);
    }
}
