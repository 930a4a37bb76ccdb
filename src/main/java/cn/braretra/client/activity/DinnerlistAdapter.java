/*
 * Backs the dish list of DinnerlistActivity, reading its menuxList directly on every call. Rows
 * are built from dinner_list_item and reuse a DinnerItemViewHolder kept in the view's tag. Each
 * row shows the dish name in the current menu language and its price.
 */
package cn.braretra.client.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.braretra.client.model.Menux;
import cn.braretra.client.service.PosManager;
import cn.braretra.client.waitab610.R;

public class DinnerlistAdapter extends BaseAdapter {
	final DinnerlistActivity activity;

	private final LayoutInflater inflater;

	public DinnerlistAdapter(DinnerlistActivity me, Context mContext) {
		this.activity=me;
		inflater = LayoutInflater.from(mContext);
	}

	public int getCount() {
		// Reads the list size live, so the activity must call notifyDataSetChanged after changing
		// menuxList.
		return activity.menuxList.size();
	}

	public Object getItem(int i) {
		return null;
	}

	public long getItemId(int i) {
		return 0;
	}

	public View getView(int i, View view, ViewGroup group) {
		DinnerItemViewHolder holder;
		// The holder is created and tagged only with a freshly inflated row; recycled rows get
		// theirs back from the tag.
		if (view == null) {
			holder = new DinnerItemViewHolder(activity);
			view = inflater.inflate(R.layout.dinner_list_item, null);
			holder.titleView = (TextView)view.findViewById(R.id.dinner_list_title);
			holder.infoView = (TextView)view.findViewById(R.id.dinner_list_info);
			view.setTag(holder);
		} else {
			holder = (DinnerItemViewHolder)view.getTag();
		}
		// Language mode "1" (English) shows the English name (desen); any other mode the Chinese one (desch).
		Menux menux=activity.menuxList.get(i);
		String str=menux.getShortDescription();
		String title;
		if("1".equals(PosManager.getMenuLanguage())) {
		    title = menux.getDesen();
		}else {
		    title = menux.getShortDescription();
		}
		holder.titleView.setText(title);

		// A price of exactly 0 hides the price but keeps its space, since INVISIBLE still takes up
		// layout room.
		if(menux.getPrice()==0){
			holder.infoView.setVisibility(View.INVISIBLE);
		}else{
			String info = String.valueOf(menux.getPrice());
			holder.infoView.setVisibility(View.VISIBLE);
			holder.infoView.setText(info);
		}
		// The background is set on every call, so recycled rows always get the same button
		// drawable.
		view.setBackgroundResource(R.drawable.order_button);
		return view;
	}


}
