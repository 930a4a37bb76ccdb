/*
 * A Gallery that turns each fling into a single one-item step and can swallow all touch input. It
 * also holds the auto-scroll flag that AutoScrollHandler reads on message code 1. Each instance
 * creates its own handler, timer and task, and the timer is cancelled when the view leaves its
 * window.
 */
package cn.braretra.rewrite;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

import java.util.Timer;
import java.util.TimerTask;

public class MyGallery extends Gallery {
	
	/**
	 * 为true时交给Gallery处理触摸事件，为false时吞掉触摸事件
	 */
	private boolean moveLeft = true;
	
	/** 是否自动滚动，用于控制滚动和停止的一个Flag */
	boolean autoFlag = false;
	 
	
	
	/**
	 * Bound to the looper of the thread that constructs this view, and AutoScrollTask sends its
	 * messages here.
	 */
	final Handler handler = new AutoScrollHandler(this);
	private final Timer timer = new Timer(); 
	private final TimerTask timerTask = new AutoScrollTask(this);
	
	private Context context;
	
	public MyGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}
	
	public MyGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		
	}
	
	/**
	 * 定义手势动作 通过手势的方向判断是前进还是后退
	 * 
	 * @param e1
	 * @param e2
	 * @return 当手势从左到右，返回true, 反之，返回false
	 * */
	private boolean isMovingRight(MotionEvent e1, MotionEvent e2) {
		return e2.getX() > e1.getX();
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// Fling手势出现时，不做惯性滑动，只按方向模拟一次左/右方向键，每次移动一项
		this.onKeyDown(isMovingRight(e1, e2) ? KeyEvent.KEYCODE_DPAD_LEFT : KeyEvent.KEYCODE_DPAD_RIGHT, null);
		return true;
	}
	 
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return super.onScroll(e1, e2, distanceX, distanceY);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// When false, every touch is consumed without reaching Gallery, so dragging and flinging
		// stop.
		if (moveLeft) {
			return super.onTouchEvent(event);
		} else {
			return true;
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Cancelling the Timer ends its thread, and a cancelled Timer cannot accept new tasks.
		timer.cancel();
		super.onDetachedFromWindow();
	}
	
	/** 
     * 设置自动滚动
     * @param auto_flag
     */  
    public void setAuto_flag(boolean auto_flag) {  
        this.autoFlag = auto_flag;  
    }  
  
    /** 
     * 设置手动滚动
     * @param move_left
     */  
    public void setMove_left(boolean move_left) {  
        this.moveLeft = move_left;  
    }  
}
