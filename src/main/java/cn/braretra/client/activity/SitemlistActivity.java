/*
 * Shows the sub-items of one menu entry, which is passed in as the "menux" parcelable, as a list.
 * Tapping a row fills that choice into the entry and returns it, with the row position, as result
 * 32. onCreate reads the extra, binds the views and then builds the adapter, so listView exists
 * before setupAdapter uses it. The back key is ignored, so the user leaves by picking a row or by
 * cancel, which finishes without setting a result.
 */
package cn.braretra.client.activity;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cn.braretra.client.menu.MenuItemBuilder;
import cn.braretra.client.model.Menux;
import cn.braretra.client.model.Order;
import cn.braretra.client.service.PosManager;
import cn.braretra.client.waitab610.R;
import cn.braretra.util.Log2;

/**
 * Presents the sub-item list to the user
 *
 */
public class SitemlistActivity extends ListActivity 
		implements View.OnClickListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener {

	private ListView listView;

	private MenuItemBuilder adapter;

	private TextView itemNameView;

	private Button cancelButton;

	private Menux menu;

        private int selectedPosition = 0;

	/**
	 * The rows come from menu, so setupAdapter must run after the extra has been read and
	 * bindViews has set listView.
	 */
	private void setupAdapter(){
		adapter = new MenuItemBuilder(this);//创建一个MenuItemBuilder
		listView.setAdapter(adapter.createAdapter(this, adapter.buildItems(menu)));
	}
	
	//屏蔽返回键
	@Override
	public void onBackPressed() {
		
	}

	private void bindViews(){
		itemNameView = (TextView)findViewById(R.id.sitem_list_itemname);
		// The header shows the order name that PosManager derives from an Order made from this
		// menu entry.
		itemNameView.setText(PosManager.getOrderName(Order.fromMenu(menu)));
		cancelButton = (Button)findViewById(R.id.sitem_list_box_cancel);//取消
		cancelButton.setOnClickListener(this);//监听
		listView = getListView();
		listView.setOnScrollListener(this);
		listView.setOnItemClickListener(this);//设置点击子项的动作
	}
	
	/**
	 * Returns the selected item to the caller
	 */
	private void returnResult(){
		// After packing the filled menu and the tapped position, this calls the superclass back
		// handler, because this class's own onBackPressed does nothing.
		Intent it = new Intent();
		Bundle data = new Bundle();
		adapter = null;
                Log2.debug("sitemlist_blockid", ""+menu.getSortIndex());
                Log2.debug("sitemlist_kitdes", ""+menu.getKitchenDesc());
		data.putParcelable("menux", menu);
		data.putInt("position", selectedPosition);//选中项的位置
		it.putExtras(data);
		setResult(32, it);
		super.onBackPressed();//执行后退的方法
	}

	//点击事件
	@Override
	public void onClick(View view) {
		switch (view.getId()){
			case R.id.sitem_list_box_cancel:{
				PosManager.getInstance(getApplicationContext()).playTweet();//声音的提醒
				finish();//点击取消就关闭界面
			break;
			}
			
		}
	}

	//加载布局方法
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.sitem_list_box);
		// The caller must put a "menux" parcelable in the extras; bindViews reads it at once to
		// fill the header.
		menu = (Menux)getIntent().getExtras().getParcelable("menux");//获取intent传递过来的menux的值
		bindViews();
		
		setupAdapter();
	
	}
	
	
	

	//子项点击触发事件
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		PosManager.getInstance(getApplicationContext()).playTweet();
		// fillItem writes the chosen row into menu before returnResult sends menu back, so this
		// step has to come first.
		adapter.fillItem(menu, position, adapter.getItems());
                selectedPosition = position;
		
		returnResult();//返回选中结果
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
	}

	
}
