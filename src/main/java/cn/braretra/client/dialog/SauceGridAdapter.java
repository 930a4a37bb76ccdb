/*
 * Draws the static sauce list as bold, single-line, button-styled cells, each a TextView built in
 * code. Each cell stores its position as its view id and carries its own SauceTagClickListener,
 * which reads that id to find the entry. In edit mode every cell shows a leading delete icon.
 * Counts and items come straight from SauceDialog.sauces, so after that list is replaced
 * notifyDataSetChanged must be called.
 */
package cn.braretra.client.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.braretra.client.waitab610.R;

import java.util.Map;

class SauceGridAdapter extends BaseAdapter {
	final SauceDialog fragment;

	private final LayoutInflater inflater;

	Context context;
	AlertDialog dialog;


	public SauceGridAdapter(SauceDialog fragment, Context context, AlertDialog dialog) {    
		this.fragment = fragment;
		this.context = context;
		this.dialog = dialog;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}


	@Override
	public int getCount() {
		return SauceDialog.sauces.size();
	}

	@Override
	public Object getItem(int position) {
		Object obj = SauceDialog.sauces.get(position);
		return obj;
	}

	@Override
	public long getItemId(int position) {
		// The id equals the position, which matches the view id set in getView.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		TextView textView;

		if (convertView == null) {
			textView = new TextView(context);
			textView.setBackgroundResource(R.drawable.blue_btn);
			textView.setSingleLine(true);
			textView.setClickable(true);
			textView.setTextSize(18);
			textView.setTypeface(null, Typeface.BOLD);
			textView.setGravity(Gravity.CENTER);
			textView.setPadding(2, 2, 2, 2);
			textView.setHeight(50);
			textView.setTextColor(Color.BLACK);

			textView.setOnClickListener(new SauceTagClickListener(this));
			// the view serves as its own holder
			textView.setTag(textView);

			convertView = textView;
		} else {
			// A recycled cell is its own tag, so this returns the same TextView with its listener
			// already attached.
			textView = (TextView) convertView.getTag();
		}

		// Each element is a map, and its sauceforbill value is the text shown; if that key is
		// missing, toString throws NullPointerException.
		textView.setText(((Map) SauceDialog.sauces.get(position)).get(
				"sauceforbill").toString());
		// the position is read back as the view id on click
		textView.setId(position);
		// Recycled cells are reset in both branches, so turning edit mode off clears the icon
		// again.
		if (fragment.editMode) {
			textView.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.ic_failure, 0, 0, 0);
		} else {
			textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		}


		convertView.setPadding(2, 2, 2, 2);

		return convertView;
	}

}
