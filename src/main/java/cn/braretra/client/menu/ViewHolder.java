/*
 * Holds a list row's title and info views, stored as the row's tag, so ItemAdapter.getView does
 * not look them up again when it reuses the row.
 */
package cn.braretra.client.menu;

import android.widget.TextView;

class ViewHolder {
	final ItemAdapter adapter;
	TextView title;
	TextView info;
	ViewHolder(ItemAdapter adapter) {
		this.adapter = adapter;
	}
}
