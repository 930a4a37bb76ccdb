/*
 * List adapter that shows reasons, each held as an Address, as single text rows. It highlights the
 * row whose position matches DeleteOrderActivity.reasonIndex, so the adapter must be refreshed
 * after that static index changes.
 */
package cn.braretra.client.activity;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.braretra.client.model.Address;
import cn.braretra.client.waitab610.R;

import java.util.List;

class ReasonAdapter extends BaseAdapter {

	private final List items;
	private final LayoutInflater inflater;

	public ReasonAdapter(Context context, List items) {
		super();
		this.items = items;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			// Recycled views are reused as they are, so every branch below must reset the colors
			// it might have changed. The inflated layout is cast straight to TextView, so its root
			// must be a TextView.
			view = inflater.inflate(R.layout.reason_item, null);
		}
		// Every item in the list must be an Address, or this cast throws. The city field supplies
		// the shown text, and the whole object is stored as the view's tag so click handlers can
		// retrieve it.
		Address addr = (Address) items.get(position);

		TextView tv = (TextView) view;
		tv.setText(addr.getCity());

		tv.setTag(addr);

		// With reasonIndex 2, row 2 gets a yellow background and black text. Every other row has
		// its background cleared and white text, which undoes any highlight left on a recycled
		// view.
		if (DeleteOrderActivity.reasonIndex == position) {
			view.setBackgroundColor(Color.parseColor("#FFed00"));
			tv.setTextColor(Color.BLACK);
		} else {
			view.setBackgroundResource(0);
			tv.setTextColor(Color.WHITE);
		}
		return view;
	}
}
