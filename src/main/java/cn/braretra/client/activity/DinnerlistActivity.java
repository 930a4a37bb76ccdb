/*
 * Shows a list of alternative dishes for one menu item and hands the chosen one back to the
 * caller. onCreate reads the passed "menux" parcel, loads matching rows from MenuxDatabaseHelper
 * by that item's self code, sets the title in the menu language and fills the list. Tapping a row
 * plays a tone and finishes with result code 34, returning both the original and the chosen Menux.
 * The back key is swallowed, so the screen is left by tapping a row or through the cancel button's
 * listener.
 */
package cn.braretra.client.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cn.braretra.client.db.MenuxDatabaseHelper;
import cn.braretra.client.model.Menux;
import cn.braretra.client.model.Order;
import cn.braretra.client.service.PosManager;
import cn.braretra.client.waitab610.R;
import cn.braretra.util.Log2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DinnerlistActivity extends BaseFragmentActivity implements
		OnScrollListener, OnItemClickListener {

	private TextView titleView;

	private MenuxDatabaseHelper menuxDatabase;

	@Override
	public void onCreate(Bundle savedInstanceStaste) {
		super.onCreate(savedInstanceStaste);

		// On a larger pad onCreate stops right after super, leaving the views, database and lists
		// unset; the null check in onDestroy covers this case.
		if (isLargerPad())
			return;

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dinner_list_box);

		menuxDatabase = new MenuxDatabaseHelper(getApplicationContext());

		listView = (ListView) findViewById(R.id.dinner_list);
		extras = getIntent().getExtras();
		menu = extras.getParcelable("menux");

		// oldMenux is returned unchanged as "oldmenux" in the result, next to the chosen item.
		oldMenux = extras.getParcelable("menux");

		// Replaces the empty list from the field initializer; onItemClick indexes this list by row
		// position.
		menuxList = menuxDatabase.findBySelfcodeAndSelectv(menu.getSelfCode(),
				2);
		for (int i = 0; i < menuxList.size(); i++)
			Log2.debug("menuxs", menuxList.get(i).toString());
		titleView = (TextView) findViewById(R.id.dinner_list_title);

		order = Order.fromMenu(menu);

		cancelButton = (Button) findViewById(R.id.dinner_list_box_cancel);
		cancelButton.setOnClickListener(new DinnerlistCloseListener(this));

		listView.setOnScrollListener(this);
		listView.setOnItemClickListener(this);

		// English shows the dish name and falls back to the description when the name is empty;
		// otherwise the description comes first and the name is the fallback.
		if (isEnglish) {
			if (!order.getDishName().toString().equals("")) {
				titleView.setText(order.getDishName());
			} else {
				titleView.setText(order.getDishDesc());
			}

		} else {
			if (!order.getDishDesc().toString().equals(""))
				titleView.setText(order.getDishDesc());
			else
				titleView.setText(order.getDishName());

		}
		guestCount = order.getGuestCount();

		sampleItems = initDateTime();

		DinnerlistAdapter dinnerlistAdapter = new DinnerlistAdapter(this, this);

		Log2.debug("dinneractivity", "new  myadapter");
		listView.setAdapter(dinnerlistAdapter);
		Log2.debug("dinneractivity", "setadapter");

	}

	/**
	 * Closes through super.onBackPressed because this class's own onBackPressed does nothing;
	 * calling this.onBackPressed here would leave the screen open.
	 */
	private void finishWithResult(Menux mxx) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		Log2.debug("dinner_out", mxx.toString());
		bundle.putParcelable("oldmenux", oldMenux);
		bundle.putParcelable("menux", mxx);
		intent.putExtras(bundle);
		this.setResult(34, intent);
		super.onBackPressed();

	}

	/**
	 * Builds a fixed two-entry list of maps keyed cname, ename and price; the result is stored in
	 * sampleItems.
	 */
	private List initDateTime() {
		List item = new ArrayList();
		Map map;
		map = new HashMap();

		map.put("cname", "00");
		map.put("ename", "111");
		map.put("price", "2222");

		item.add(map);

		map = new HashMap();

		map.put("cname", "000");
		map.put("ename", "111");
		map.put("price", "2222");

		item.add(map);

		return item;

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (menuxDatabase != null) {
			menuxDatabase.close();
		}

	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			long id) {

		PosManager.getInstance(getApplicationContext()).playTweet();
		// The clicked row position is used directly as an index into menuxList.
		finishWithResult(menuxList.get(position));

	}

	/**
	 * With the back key ignored, the screen can be left only by a row tap or through the cancel
	 * button.
	 */
	@Override
	public void onBackPressed() {
		// doNothing
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

	private static final String TAG = null;

	private Bundle extras;

	private int guestCount = 0;

	private ListView listView;

	private Menux menu;

	private Order order;

	private Menux oldMenux;

	private Button cancelButton;

	private List sampleItems;

	/**
	 * Evaluated at construction, before onCreate, so a change to the menu language shows only on a
	 * new instance.
	 */
	boolean isEnglish = "1".equals(PosManager.getMenuLanguage());

	ArrayList<Menux> menuxList = new ArrayList<Menux>();

	@Override
	protected void onPause() {
		Log2.info(TAG, "onPause...");
		super.onPause();
	}

	@Override
	protected void onRestart() {
		Log2.info(TAG, "onRestart...");

		super.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log2.warn(TAG, "on resume");
	}

	@Override
	protected void onStart() {
		Log2.info(TAG, "start...");
		super.onStart();
	}

	@Override
	protected void onStop() {
		Log2.warn(TAG, "stop...");
		super.onStop();
	}
}
