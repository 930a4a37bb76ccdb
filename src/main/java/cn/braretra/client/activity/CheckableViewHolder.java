/*
 * Caches a row's CheckedTextView so recycled rows skip the view lookup.
 */
package cn.braretra.client.activity;

import android.widget.CheckedTextView;

class CheckableViewHolder {
	final CheckableListAdapter adapter;
	CheckableViewHolder(CheckableListAdapter adapter){
		this.adapter = adapter;
	}
	CheckedTextView checkedText;
}
