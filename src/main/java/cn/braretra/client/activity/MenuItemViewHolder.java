/*
 * Keeps the name, price, pinyin and quantity views of one menu cell, which StationMenuAdapter
 * fills and reuses.
 */
package cn.braretra.client.activity;

import android.widget.TextView;

class MenuItemViewHolder {
	
	final 
	StationMenuAdapter adapter;

	MenuItemViewHolder(
			final StationMenuAdapter adapter) {
		this.adapter = adapter;
	}

	TextView name;
	TextView price;

	TextView pinyin;
	TextView qty;
}
