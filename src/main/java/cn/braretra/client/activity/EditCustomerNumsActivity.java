/*
 * Lets the user adjust a guest count with plus and minus buttons or by typing, and returns it to
 * the caller. The count starts from the "guestNum" extra, each button reads the current text again
 * through readGuestNum, and the yes button finishes with result code 10 carrying "needUpdate" and
 * "guestNum". Presses outside the window are consumed instead of reaching the default touch
 * handling.
 */
package cn.braretra.client.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EditText;

import cn.braretra.client.waitab610.R;

public class EditCustomerNumsActivity extends BaseFragmentActivity implements
		View.OnClickListener {

	private EditText inputNums;
	private int guestNum;

	/**
	 * Coordinates are relative to the window, so a press counts as outside only beyond the decor
	 * bounds plus the touch slop; with width 400 and slop 16, x = 410 is inside and x = 420 is
	 * outside.
	 */
	private boolean isOutsideWindow(Activity activity, MotionEvent event) {
		int x = (int) event.getX();
		int y = (int) event.getY();
		int w = ViewConfiguration.get(activity).getScaledWindowTouchSlop();
		View decorView = activity.getWindow().getDecorView();
		boolean res = x < -w || y < -w || x > (decorView.getWidth() + w)
				|| y > (decorView.getHeight() + w);
		return res;
	}

	/**
	 * Handles the plus button: it adds one to the current count, so empty or non-numeric text
	 * becomes 2.
	 */
	private void initDateTime() {
		int count = readGuestNum();

		inputNums.setText(String.valueOf(count + 1));
	}

	private void decreaseGuestNum() {
		int count = readGuestNum();
		// Stops the count going below 1: at 1 nothing changes, and a typed value below 2 is left
		// as it is.
		if (count >= 2) {
			count--;
			inputNums.setText(String.valueOf(count));
		}
	}

	private int readGuestNum() {
		int count = 1;
		// Falls back to 1 when the text is empty or not a whole number, so the buttons and submit
		// each get a number.
		try {
			count = Integer.valueOf(inputNums.getText().toString());
		} catch (NumberFormatException e) {
		}

		return count;
	}

	private void submitGuestNum() {
		int count = readGuestNum();
		Intent intent = new Intent();
		intent.putExtra("needUpdate", true);
		intent.putExtra("guestNum", count);
		setResult(10, intent);
		this.onBackPressed();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_num_sub:
			decreaseGuestNum();
			break;
		case R.id.btn_num_add:
			initDateTime();
			break;
		case R.id.yes_edit_button:
			submitGuestNum();
			break;
		// Cancel leaves without calling setResult, so the caller gets no guestNum extra.
		case R.id.no_edit_button:
			this.onBackPressed();
			break;
		default:

		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.title_guests); // the framework may keep the label it read before the locale was applied
		setContentView(R.layout.edit_customer_nums);
		inputNums = (EditText) findViewById(R.id.input_customer_nums);
		findViewById(R.id.btn_num_add).setOnClickListener(this);
		findViewById(R.id.btn_num_sub).setOnClickListener(this);
		findViewById(R.id.yes_edit_button).setOnClickListener(this);
		findViewById(R.id.no_edit_button).setOnClickListener(this);
		guestNum = getIntent().getIntExtra("guestNum", 1);
		inputNums.setText(guestNum + "");
		// Selecting the whole number lets typing replace it instead of appending to it.
		inputNums.setSelection(0, inputNums.getText().length());

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// Consuming the press skips Activity.onTouchEvent, which can finish a floating window
			// on an outside touch.
			if (isOutsideWindow(this, event))
				return true;
		}
		return super.onTouchEvent(event);
	}

}
