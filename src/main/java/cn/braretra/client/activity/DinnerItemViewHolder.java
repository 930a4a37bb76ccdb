/*
 * Caches the title and price text views of one dish row so recycled rows skip view lookups.
 */
package cn.braretra.client.activity;

import android.widget.TextView;

/**
 * 点菜列表的子项
 *
 */
public final class DinnerItemViewHolder {

	final DinnerlistActivity activity;

	public DinnerItemViewHolder(DinnerlistActivity activity){
		this.activity=activity;
	}

	public TextView titleView;

	public TextView infoView;
}
