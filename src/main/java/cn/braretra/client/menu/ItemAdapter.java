/*
 * Binds the row maps built by MenuItemBuilder to list rows, each showing a title from "ename" or
 * "cname" and the "price" value with two decimals. getView reuses recycled rows through the
 * ViewHolder kept in the view tag, and reads the builder's englishFirst flag and stripBrackets for
 * the title.
 */
package cn.braretra.client.menu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.braretra.client.waitab610.R;
import cn.braretra.util.StringUtil;

import java.util.List;
import java.util.Map;

public class ItemAdapter extends BaseAdapter {
	private final LayoutInflater inflater;
	private List items;
	final MenuItemBuilder builder;

	public ItemAdapter(MenuItemBuilder builder, Context context, List items) {
		super();
		this.builder = builder;
		inflater = LayoutInflater.from(context);
		this.items = items;
	}
	// 菜单的项目内容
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
		// Rows have no stable ids, so every position reports 0.
		return 0;
	}
	
	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
        // A row is inflated only when no recycled view is passed in; its holder is stored as the
        // tag and read back when the row is reused.
        if (convertView == null) {
            holder = new ViewHolder(this);
            convertView = inflater.inflate(R.layout.sitem_list_item, null);
            holder.title = (TextView) convertView.findViewById(R.id.sitem_list_title);
            holder.info = (TextView) convertView.findViewById(R.id.sitem_list_info);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        
        // With englishFirst set, "ename" is shown unless it is empty, and then "cname" is used;
        // otherwise the reverse. Both pass through stripBrackets.
        if(builder.englishFirst){
        	if (((Map)items.get(position)).get("ename").toString().equals("")) holder.title.setText(builder.stripBrackets(((Map)items.get(position)).get("cname").toString()));
        	else holder.title.setText(builder.stripBrackets(((Map)items.get(position)).get("ename").toString()));
        }else{
        	if (((Map)items.get(position)).get("cname").equals("")) holder.title.setText(builder.stripBrackets(((Map)items.get(position)).get("ename").toString()));
        	else holder.title.setText(builder.stripBrackets(((Map)items.get(position)).get("cname").toString()));
        }
		// The "price" value is parsed as a double and shown with pattern "#0.00", so 12.5 appears
		// as "12.50".
		Double price = StringUtil.parseDoubleOrZero(((Map)items.get(position)).get("price").toString());
		holder.info.setText(StringUtil.formatWithPattern("#0.00", price.doubleValue()));

		convertView.setBackgroundResource(R.drawable.order_button);
        return convertView;
    }
}
