/*
 * Row cache for FiredOrderAdapter; checkBox is set once when the row is inflated.
 */
package cn.braretra.client.activity;

import android.widget.CheckBox;

/**
 * 存储已落单列表中的CheckBox控件
 */
class ViewHolder
{

	ViewHolder(FiredOrderAdapter adapter)
	{
		this.adapter = adapter;
	}

	CheckBox checkBox;
	final FiredOrderAdapter adapter;
}
