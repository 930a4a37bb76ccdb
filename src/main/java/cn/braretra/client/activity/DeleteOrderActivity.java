/*
 * Shows an order's name and a list of delete reasons, and on confirm returns the chosen reason to
 * the caller. The yes button reads the choice from tipView's tag, which must be an Address;
 * returnReason puts the delete type and the reason's street and city into result code 4. The
 * reason list is loaded from MenuxDatabaseHelper, and the tip and no buttons show or hide it with
 * an animation.
 */
package cn.braretra.client.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cn.braretra.client.db.MenuxDatabaseHelper;
import cn.braretra.client.model.Address;
import cn.braretra.client.model.Order;
import cn.braretra.client.service.PosManager;
import cn.braretra.client.waitab610.R;
import cn.braretra.util.ToastUtil;

public class DeleteOrderActivity extends Activity implements View.OnClickListener {

	/**
	 * Static, so every instance shares it; it is reset to -1 when a reason is confirmed.
	 */
	static int reasonIndex = -1;
	
	private MenuxDatabaseHelper reasonDb;
	private Button yesButton;
	private Button noButton;
	private TextView orderInfoView;
	TextView tipView;
	ListView reasonList;
	private Order order;
	private String deleteType = "";

	/**
	 * Maps the Address to result extras: street as "reasonId" and city as "reason", plus the
	 * delete type under "deletedype".
	 */
	private void returnReason(Address a) {

		Intent intent = new Intent();

		intent.putExtra("deletedype", deleteType);
		intent.putExtra("reasonId", a.getStreet());
		intent.putExtra("reason", a.getCity());

		setResult(4, intent);
	}

	private void bindReasons() {

		ReasonAdapter ra = new ReasonAdapter(getApplicationContext(), reasonDb.findAllReasons());
		reasonList.setAdapter(ra);
	}

	private void bindViews() {
		yesButton = (Button) findViewById(R.id.yes_edit_button);
		noButton = (Button) findViewById(R.id.no_edit_button);
		orderInfoView = (TextView) findViewById(R.id.order_info);
		tipView = (TextView) findViewById(R.id.delete_reason_tip);
		reasonList = (ListView) findViewById(R.id.delete_reason_list);
	}

	private void bindListeners() {
		yesButton.setOnClickListener(this);
		noButton.setOnClickListener(this);
		tipView.setOnClickListener(this);
		reasonList.setOnItemClickListener(new DeleteReasonListener(this));
	}

	private void hideReasons() {
		reasonList.setAnimation(AnimationUtils.loadAnimation(this, R.anim.shrink_fade_out));
		reasonList.setVisibility(View.GONE);

	}

	private void showReasons() {
		reasonList.setAnimation(AnimationUtils.loadAnimation(this, R.anim.grow_fade_in));
		reasonList.setVisibility(View.VISIBLE);
	}

	/**
	 * Back is ignored; onClick calls super.onBackPressed to close the screen.
	 */
	@Override
	public void onBackPressed() {

	}

	@Override
	public void onClick(View arg0) {
		PosManager.getInstance(getApplicationContext()).playTweet();
		switch (arg0.getId()) {
		case R.id.yes_edit_button:
			Object ob = tipView.getTag();
			// Without an Address tag, nothing is returned and a toast asks the user to pick a
			// reason.
			if (ob instanceof Address) {
				Address selectedReason = (Address) ob;

				reasonIndex = -1;

				returnReason(selectedReason);
				super.onBackPressed();
			} else {

				ToastUtil.showMessageById(getApplicationContext(), R.string.msg_have_not_select_delete_reason);
			}
			break;
		case R.id.no_edit_button:

			// Closes without setting a result, so the caller gets the default cancelled result.
			super.onBackPressed();
			// falls through: the reason list is toggled as well
		case R.id.delete_reason_tip:
			if (reasonList.isShown()) {
				hideReasons();
			} else {

				showReasons();
			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.delete_order);

		bindViews();
		bindListeners();
		Intent inputIntent = this.getIntent();

		// Reads the order and the "deletetype" extra; if deletetype is missing, deleteType is
		// null.
		order = (Order) inputIntent.getParcelableExtra("order");
		deleteType = inputIntent.getStringExtra("deletetype");

		orderInfoView.setText(PosManager.getOrderName(order));

		reasonDb = new MenuxDatabaseHelper(this.getApplicationContext());

		bindReasons();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (reasonDb != null)
			reasonDb.close();
	}
}
