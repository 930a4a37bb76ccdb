package cn.braretra.client.activity;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.braretra.client.model.Menux;
import cn.braretra.client.service.PosManager;
import cn.braretra.client.waitab610.R;
import cn.braretra.util.StringUtil;

import java.util.List;

/**
 * Renders Menux entries as grid cells. It picks and tidies the name for the menu language and
 * builds a price or option text. It then sizes the cell from screen info, hides placeholder cells,
 * dims entries marked with "-->" that the set-dinner state rules out, and sets the background by
 * quantity. Cells are recycled through MenuItemViewHolder, so several properties are set in both
 * branches to clear what a previous item left behind.
 */
class StationMenuAdapter extends BaseAdapter {
	final
	StationActivity activity;

	private final List menus;
	private final LayoutInflater inflater;

	public StationMenuAdapter(
			final StationActivity activity,
			Context context, List menus) {
		this.activity = activity;
		this.menus = menus;

		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Menux menu = (Menux) menus.get(position);

		MenuItemViewHolder holder;

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.menu_item, null);
			holder = new MenuItemViewHolder(this);
			holder.name = (TextView) convertView
					.findViewById(R.id.menu_name_2);
			holder.price = (TextView) convertView
					.findViewById(R.id.menu_price);

			holder.pinyin = (TextView) convertView
					.findViewById(R.id.menu_jianpin);
			holder.qty = (TextView) convertView
					.findViewById(R.id.menu_qty);

			convertView.setTag(holder);

		} else {
			holder = (MenuItemViewHolder) convertView.getTag();
		}

		// Language "1" shows the English box name, falling back to the Chinese one when blank; any
		// other value does the reverse.
		String menuName = "1".equals(
				PosManager.getMenuLanguage()) ? StringUtil
						.defaultIfBlank(menu.getBoxNameEn(), menu.getBoxNameCn())
						: StringUtil.defaultIfBlank(menu.getBoxNameCn(),
								menu.getBoxNameEn());
		// Drops commas, puts a space before "(" and collapses runs of spaces, longest first. For
		// example, "Beef,Rice(L)" becomes "BeefRice (L)".
		menuName = menuName.replace(",", "").replace("(", " (")
				.replace("    ", " ").replace("   ", " ")
				.replace("  ", " ").trim();

		int optn = menu.getOptn();
		// A positive optn lists the first two option texts: extra1/extra2 in language "1", c1/c2
		// otherwise. It appends "..." when optn is 3 or more and removes brackets. For example, c1
		// "5", c2 "8" and optn 4 give "5/8...". Without options the price gets two decimals, so
		// 3.5 shows as "3.50".
		if (optn > 0) {
			String priceText = "1"
					.equals(PosManager.getMenuLanguage()) ? optn < 3 ? menu
							.getExtra1() + "/" + menu.getExtra2() : menu.getExtra1()
									+ "/" + menu.getExtra2() + "..." : optn < 3 ? menu
											.getC1() + "/" + menu.getC2() : menu.getC1()
													+ "/" + menu.getC2() + "...";
			priceText = priceText.replace("(", "");
			priceText = priceText.replace(")", "");
			holder.price.setText(priceText);
		} else {
			holder.price.setText(StringUtil.formatWithPattern("#0.00",
					menu.getPrice()));
		}

		// One eighth of the view height, capped at 90: a viewHeight of 600 gives 75, and 1000
		// gives 90.
		int itemHeight = (activity.screenInfo.viewHeight) / 8;
		itemHeight = itemHeight > 90 ? 90 : itemHeight;
		holder.name.setHeight(itemHeight);

		float baseTextSize = (float) (20f * 0.70);
		float nameBaseSize = 20f;

		holder.name.setMaxLines(3);

		if (menuName.length() <= 8) {
			holder.name.setTextSize(nameBaseSize);
		} else if (menuName.length() <= 13 && menuName.length() > 8) {
			holder.name.setTextSize(nameBaseSize);
		} else if (menuName.length() <= 18 && menuName.length() > 13) {
			holder.name.setTextSize(nameBaseSize);
		} else if (menuName.length() <= 23 && menuName.length() > 18) {
			holder.name.setTextSize(nameBaseSize);
		} else if (menuName.length() <= 30 && menuName.length() > 23) {
			holder.name.setTextSize(nameBaseSize);
		} else {
			holder.name.setTextSize(nameBaseSize);
		}

		holder.name.setText(menuName);

		// The text is cleared otherwise, because a recycled cell could still show another item's
		// jianpin.
		if (activity.jianpinHelper.shouldShowJianpin(menuName,
				menu.getJianpin())) {
			holder.pinyin.setText(menu.getJianpin());
		} else {
			holder.pinyin.setText("");
		}

		String priceText = holder.price.getText().toString();
		int priceLength = priceText.length();
		int pinyinLength = holder.pinyin.getText().toString().length();

		// Long price text is cut only when a jianpin of 3 or more characters is also shown. For
		// example, "10.00/12.00" becomes "10.00/12...".
		if (priceLength >= 8 && pinyinLength >= 3) {
			String newText = priceText.substring(0, 8) + "...";
			holder.price.setText(newText);
		}

		// Cells for placeholder entries ("XNEXTX", or blank with zero price and not "/") stay in
		// the layout but are hidden. The menu layout marks its fillers in boxEng; they have no desen.
		if ("XNEXTX".equals(menu.getBoxEng())
				|| menu.getDesen().length() <= 1
				&& menu.getBoxEng().length() <= 1
				&& menu.getPrice() == 0.0
				&& !menu.getDesen().equals("/")) {
			if (menu.getPage() > 10) {
				convertView.setVisibility(View.INVISIBLE);
			} else {
				convertView.setVisibility(View.INVISIBLE);
			}
		} else {
			convertView.setVisibility(View.VISIBLE);
		}

		// Full opacity is the default. An entry whose boxEng contains "-->" is dimmed to 100 in
		// three cases: setDinState is 0 or less; its selfCode does not match lastCode and neither
		// is blank; or setDinState is 2 and setDinCount is 0 or less.
		int bgAlpha = 255;
		if (menu.getBoxEng() != null && menu.getBoxEng().contains("-->")) {
			if (activity.setDinState <= 0) {
				bgAlpha = 100;
			} else if (!(StringUtil.matchesPattern(menu.getSelfCode(),
					activity.lastCode)
					|| ("".equals(
							activity.lastCode.trim())
							|| "".equals(menu.getSelfCode()
									.trim())))) {
				bgAlpha = 100;
			} else if (activity.setDinState == 2 && activity.setDinCount <= 0) {
				bgAlpha = 100;
			}
		}

		// Quantities below 20 show one decimal, so 3 shows as "3.0"; 20 or more leave the field
		// empty.
		double qtyLimit = StringUtil.parseDoubleOrZero("20");
		if (menu.getQty() < qtyLimit) {
			holder.qty.setText(StringUtil.formatWithPattern("#.0",
					menu.getQty()));
		} else {
			holder.qty.setText("");
		}

		// Reset first, since a recycled "/" cell left the price hidden.
		holder.price.setVisibility(View.VISIBLE);
		// A "/" desen gets bg_menus and no price. Otherwise a quantity of 0 or less gets
		// bg_menureg and shows "0", replacing a text such as "-1.0" set above.
		if ("/".equals(menu.getDesen())) {
			convertView.setBackgroundResource(R.drawable.bg_menus);
			holder.price.setVisibility(View.INVISIBLE);
		} else if (menu.getQty() <= 0) {
			convertView.setBackgroundResource(R.drawable.bg_menureg);
			holder.qty.setText("0");
		} else {
			convertView.setBackgroundResource(R.drawable.bg_menu);
		}
		// mutate gives this view its own drawable state, so the alpha does not spread to other
		// cells using the same background resource.
		convertView.getBackground().mutate().setAlpha(bgAlpha);

		// Flag "100" turns the name red and any other non-null flag turns it black; a null flag
		// leaves the colour as it was.
		if (menu.getPrintFlag() != null) {
			if (menu.getPrintFlag().equals("100")) {
				holder.name.setTextColor(Color.RED);
			} else {
				holder.name.setTextColor(Color.BLACK);
			}
		}

		// Cell height is 8% of the screen height times scale, rounded. With scale 1 and
		// screenHeight 1000 the height is 80.
		convertView.setLayoutParams(new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT, (int) (0.08 * activity.screenInfo.scale
						* activity.screenInfo.screenHeight + 0.5)));
		return convertView;
	}

}
