/*
 * Adapts a list of Menux entries to image rows showing a name, a "$" price, a picture and a
 * checkbox. Rows are recycled through ImageMenuViewHolder. Ticking a checkbox adds that entry to
 * the activity's order through StationMenuCheckListener.
 */
package cn.braretra.client.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import cn.braretra.client.model.Menux;
import cn.braretra.client.service.PosManager;
import cn.braretra.client.waitab610.R;
import cn.braretra.util.ImageLoader;

import java.util.List;

class StationImageMenuAdapter extends BaseAdapter {
	final
	StationActivity activity;

	/**
	 * Raw list whose elements getView casts to Menux; the caller's list is kept as given, not
	 * copied.
	 */
	private final List menus;
	private final LayoutInflater inflater;
	private final Context context;
	private final String configValue;

	public StationImageMenuAdapter(
			final StationActivity activity,
			Context context, List menus) {
		this.activity = activity;

		this.menus = menus;
		this.context = context;

		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		configValue = activity.menuConfig
				.getConfigValue(activity.getApplicationContext());

		// Created once per adapter and shared by every row, so each getView call reuses it.
		imageLoader = new ImageLoader(context);
	}

	@Override
	public int getCount() {
		return menus.size();
	}

	@Override
	public Object getItem(int position) {
		return menus.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Item ids are only positions, so they do not follow an entry when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Menux menu = (Menux) menus.get(position);

		ImageMenuViewHolder holder;

		// A null convertView means there is no row to recycle: one is inflated, its views are
		// looked up once and the holder is stored in the tag. A recycled row gets its holder back
		// from the tag instead.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.image_menu_item, null);
			holder = new ImageMenuViewHolder(this);

			holder.image = (ImageView) convertView
					.findViewById(R.id.menu_image);
			holder.name = (TextView) convertView
					.findViewById(R.id.menu_name);
			holder.price = (TextView) convertView
					.findViewById(R.id.menu_price);
			holder.checkBox = (CheckBox) convertView
					.findViewById(R.id.menu_checkbox);

			convertView.setTag(holder);
		} else {
			holder = (ImageMenuViewHolder) convertView.getTag();
		}

		holder.name.setText(PosManager.formatMenu(menu));
		holder.price.setText("$" + menu.getPrice());
		// Unchecking comes before the new listener is set. On a recycled row the old listener
		// therefore sees false and adds nothing, even though the tag then holds this row's Menux.
		holder.checkBox.setChecked(false);
		holder.checkBox.setTag(menu);
		holder.checkBox
				.setOnCheckedChangeListener(new StationMenuCheckListener(
						this));

		imageLoader.displayImage(menu, activity, holder.image);

		holder.image.setScaleType(ImageView.ScaleType.FIT_XY);

		return convertView;
	}

	ImageLoader imageLoader;
}
