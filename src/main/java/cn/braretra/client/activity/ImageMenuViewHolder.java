/*
 * Caches the image, name, price and checkbox views of one image-menu row, so
 * StationImageMenuAdapter looks them up only once per inflated row.
 */
package cn.braretra.client.activity;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

class ImageMenuViewHolder {
	
	final
	StationImageMenuAdapter adapter;

	ImageMenuViewHolder(
			final StationImageMenuAdapter adapter) {
		this.adapter = adapter;
	}

	ImageView image;

	TextView name;
	TextView price;
	CheckBox checkBox;

}
