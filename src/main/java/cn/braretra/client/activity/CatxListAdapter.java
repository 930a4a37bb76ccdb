/*
 * Feeds a list view of service types, showing each one's alternate display name in a single
 * TextView row and falling back to its display type.
 */
package cn.braretra.client.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.braretra.client.model.ServiceType;
import cn.braretra.client.waitab610.R;

import java.util.List;

/**
 * 服务类型适配器
 * 
 */
class CatxListAdapter extends BaseAdapter {

	private final LayoutInflater inflater;
	private final List items;

	public CatxListAdapter(Context context, List list) {
		inflater = LayoutInflater.from(context);
		this.items = list;
	}

	public int getCount() {
		return items.size();
	}

	public Object getItem(int index) {
		return items.get(index);
	}

	public long getItemId(int index) {
		return index;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		View view;
		if (convertView == null) {
			// A new row is inflated only when no recycled view is offered; otherwise the given
			// view is reused.
			view = inflater.inflate(R.layout.edit_catx_list_item, null);
		} else {
			view = convertView;
		}
		ServiceType info = (ServiceType) items.get(position);
		String name = info.getAltDisplayType();
		// Only an exactly empty alternate name falls back to the display type.
		name = "".equals(name) ? info.getDisplayType() : name;
		((TextView) view).setText(name);
		return view;
	}
}
