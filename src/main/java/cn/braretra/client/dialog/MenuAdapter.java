/*
 * Adapter for a grid of menu entries. Each item is a Menux shown as a single TextView whose text
 * is the English box name, or the short description when that name is empty.
 */
package cn.braretra.client.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.braretra.client.model.Menux;
import cn.braretra.client.waitab610.R;

import java.util.List;

public class MenuAdapter extends BaseAdapter {

	private final LayoutInflater inflater;
	private final List items;

	/**
	 * Keeps the caller's list as given; getCount and getView read it at the time of each call.
	 */
	public MenuAdapter(Context ctx, List items) {
		this.items = items;
		inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses a recycled view when one is offered; the inflated layout's root is then cast to
		// TextView.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.edit_menu_list_item, null);
		}
		Menux menux = (Menux) items.get(position);
		String menuName = menux.getBoxNameEn();
		// Only an exactly empty name falls back; for example, a name of "" with the description
		// "Soup" shows "Soup".
		if("".equals(menuName))
			menuName = menux.getShortDescription();
		((TextView) convertView).setText(menuName);
		return convertView;

	}

}
