/*
 * A dialog-style screen for changing one order line's price and quantity. onCreate reads the Order
 * and an isFired flag from the intent. It takes the tax rate from the shop settings, or 0 when
 * blank, and attaches one AmountTextWatcher to both inputs. On OK, a fired order whose quantity
 * went down is first sent to DeleteOrderActivity for a reason. Otherwise, or once that screen
 * returns result 4, returnResult sends back price, quantity and tax with result code 2.
 */
package cn.braretra.client.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.widget.EditText;
import android.widget.TableRow;
import android.widget.TextView;

import cn.braretra.client.model.Order;
import cn.braretra.client.service.AppSettings;
import cn.braretra.client.service.PosManager;
import cn.braretra.client.waitab610.R;

import static cn.braretra.util.StringUtil.formatDecimal;
import static cn.braretra.util.StringUtil.isBlank;

public class EditOrderActivity extends BaseFragmentActivity implements
		View.OnClickListener {

	private boolean isFired = false;

	private String reason = null;
	private String reasonId = null;

	private Order order;

	EditText priceInput;
	EditText qtyInput;
	private TextView allPriceText;
	private TextView taxText;
	private double taxRate;
	private TableRow taxRow;

	double price, qty;

	private final TextWatcher priceWatcher = new AmountTextWatcher(this);


	void showTotals(double all) {
		allPriceText.setText(String.format("%.2f", all));
		taxText.setText(formatTaxText(all));
	}

	/**
	 * Touch coordinates are relative to the window, so a point more than the touch slop beyond any
	 * edge of the decor view counts as outside.
	 */
	private boolean isOutsideWindow(Activity context, MotionEvent event) {
		int x = (int) event.getX();
		int y = (int) event.getY();
		int slop = ViewConfiguration.get(context).getScaledWindowTouchSlop();
		View decorView = context.getWindow().getDecorView();
		return x < -slop || y < -slop || x > decorView.getWidth() + slop
				|| y > decorView.getHeight() + slop;
	}

	/**
	 * For example, a total of 20 at a rate of 8 reads " 20.00 X 8.00%=1.60".
	 */
	private String formatTaxText(double value) {
		return String.format(" %.2f X %.2f%%=%.2f", value, taxRate,
				taxRate * value / 100);
	}

	private void openDeleteOrder() {
		Intent i = new Intent(this, DeleteOrderActivity.class);
		i.putExtra("order", order);
		startActivityForResult(i, 5);
	}

	private void confirmEdit() {
		// lowering the quantity of an already fired order requires a delete reason
		if (isFired && qty < order.getQuantity()) {
			openDeleteOrder();
		} else {
			returnResult();
		}
	}

	private void returnResult() {
		Intent data = new Intent();
		if (reason != null) {
			data.putExtra("reason", reason);
		}
		if (reasonId != null) {
			data.putExtra("reasonId", reasonId);
		}
		data.putExtra("price", price);
		data.putExtra("qty", qty);
		data.putExtra("taxrate", taxRate);
		// The tax is price times quantity times the rate percent: 10 × 2 at 8 gives 1.6. hasTax is
		// 1 only for a positive rate.
		data.putExtra("tax", price * qty * taxRate / 100);
		data.putExtra("hasTax", taxRate > 0 ? 1 : 0);
		setResult(2, data);
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any other answer from the delete screen returns nothing, and this screen stays open.
		if (requestCode == 5
				&& resultCode == 4) {
			reasonId = data.getStringExtra("reasonId");
			reason = data.getStringExtra("reason");
			returnResult();
		}
	}

	@Override
	public void onClick(View v) {
		PosManager.getInstance(getApplicationContext()).playTweet();
		switch (v.getId()) {
		case R.id.yes_edit_button:
			confirmEdit();
			break;
		case R.id.no_edit_button:
			super.onBackPressed();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.edit_order);
		Intent i = getIntent();
		order = (Order) i.getParcelableExtra("order");
		
		String shopTaxRate =	AppSettings.shopInfo.getTaxRate();
		
		if (isBlank(shopTaxRate))
			taxRate = 0.00;// 默认值
		else
			taxRate = Double.valueOf(shopTaxRate);

		price = order.getAllPrice();
		qty = order.getQuantity();
		isFired = i.getBooleanExtra("isFired", false);
		
		findViewById(R.id.yes_edit_button).setOnClickListener(this);
		findViewById(R.id.no_edit_button).setOnClickListener(this);
		taxRow = (TableRow) this.findViewById(R.id.tr_order_tax);

		if (taxRate > 0.0)
			taxRow.setVisibility(View.VISIBLE);
		else
			taxRow.setVisibility(View.INVISIBLE);

		TextView orderText = (TextView) findViewById(R.id.label_order);

		orderText.setText(PosManager.getOrderName(order));

		priceInput = (EditText) this.findViewById(R.id.input_order_price);
		qtyInput = (EditText) this.findViewById(R.id.input_order_qty);
		allPriceText = (TextView) this.findViewById(R.id.text_order_allprice);
		taxText = (TextView) this.findViewById(R.id.text_order_tax);
		priceInput.setText(order.getAllPrice() + "");
		qtyInput.setText(formatDecimal(order.getQuantity()));
		// The first total shown is the order's own total price; later totals come from the
		// watcher.
		showTotals(order.getTotalPrice());
		priceInput.addTextChangedListener(priceWatcher);
		qtyInput.addTextChangedListener(priceWatcher);
		qtyInput.requestFocus();

		priceInput.setSelection(priceInput.getText().length());
		// Selecting the whole quantity text lets the first keystroke replace it.
		qtyInput.setSelection(0, qtyInput.getText().length());

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A touch-down outside the window is consumed here and never reaches the superclass.
		if (event.getAction() == MotionEvent.ACTION_DOWN
				&& isOutsideWindow(this, event))
			return true;
		return super.onTouchEvent(event);
	}

}
