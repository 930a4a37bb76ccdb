/*
 * Adapts a list of ServiceKey objects to single-choice list rows for the reconnect dialog. Each
 * row shows the key's tag with a blank line above and below it. getItem and getItemId return no
 * data, so a caller must map a selected position back to the list.
 */
package cn.braretra.client.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.braretra.client.service.ServiceKey;
import cn.braretra.client.waitab610.R;

import java.util.List;

public class ItemListAdapter extends BaseAdapter {
	private List items;
	private LayoutInflater inflater;
	final ReconnectServerDialogFragment owner;

	public ItemListAdapter(ReconnectServerDialogFragment reconnectServerDialogFragment, Context context, List items) {
		owner = reconnectServerDialogFragment;
		this.items = items;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@SuppressLint("ViewHolder")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.simple_list_item_single_choice, null);
		}

		TextView text = (TextView) convertView;
		// The cast requires every list element to be a ServiceKey; any other element type throws
		// ClassCastException when its row is drawn.
		text.setText("\n" + ((ServiceKey)items.get(position)).tag + "\n");
		return convertView;
	}
}
