/*
 * Android screen that builds the list of sauce modifiers for one order, then returns it to the
 * screen that launched it. Picking a category fills the menu grid, and picking an item adds it as
 * a modifier, after an optional action button has put a prefix or suffix on its name. Each
 * modifier appears as a removable button in the result grid. The result grid is always rebuilt
 * from the SauceEditor list, which is the single store of picked sauces. onCreate must run its
 * steps in order: views, then controller data, then listeners, then database lists.
 */
package cn.braretra.client.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ListView;
import android.widget.TextView;

import cn.braretra.client.db.MenuxDatabaseHelper;
import cn.braretra.client.dialog.MenuAdapter;
import cn.braretra.client.menu.SauceEditor;
import cn.braretra.client.model.Menux;
import cn.braretra.client.model.Order;
import cn.braretra.client.model.Product;
import cn.braretra.client.model.ServiceType;
import cn.braretra.client.service.AppSettings;
import cn.braretra.client.service.PosManager;
import cn.braretra.client.waitab610.R;
import cn.braretra.util.Log2;
import cn.braretra.util.StringUtil;

import java.util.Iterator;
import java.util.List;

public class EditSauceActivity extends BaseFragmentActivity implements View.OnClickListener 
{
	/**
	 * Owns the picked sauces; every redraw of modifyResultGrid reads its getSauces() list.
	 */
	private SauceEditor modifyController;
	private ListView categoryList;
	private GridView menuGrid;
	HorizontalScrollView scrollView;
	int anchorPosition = -1;
	private View selectedMenuView;
	private View selectedCategoryView;
	private MenuxDatabaseHelper dataHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Must come before setContentView, since Android rejects window features requested after
		// content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.edit_sauce);
		// initViews must run first because initData draws results into modifyResultGrid, which
		// initViews looks up.
		initViews();
		initData();
		bindListeners();
		// Replaces the helper made in initData with one on the application context; loadData then
		// queries through it.
		this.dataHelper = new MenuxDatabaseHelper(this.getApplicationContext());
		loadData();
	}

	private GridLayout modifyResultGrid;
	/**
	 * -1 means no action button is picked; highlightAction stores the action's string resource id
	 * here, and applyMenuModify resets it after use.
	 */
	private int selectedPosition = -1;
	private View selectedActionView = null;
	private boolean isEditing = false;
	private String title = null;
	private final Handler handler = new Handler();
	/**
	 * Posted on handler 200 ms after result buttons are added when scrolling is requested.
	 */
	private Runnable refreshTask = new SauceScrollRunnable(this);

	/**
	 * Only the button whose id equals currentPostion gets the selected background and becomes
	 * selectedActionView; every other action button has its background cleared. For example,
	 * tapping Add stores R.string.add in selectedPosition.
	 */
	private void highlightAction(View paramView, int prewPosition, int currentPostion)
	{
		if (currentPostion == R.id.edit_menu_action_no_need) {
			selectedActionView = paramView;
			paramView.setBackgroundResource(R.drawable.edit_menu_grid_item_selected_bg_holo_dark);
			selectedPosition = prewPosition;
		} else {
			findViewById(R.id.edit_menu_action_no_need).setBackgroundResource(0);
		}
		if (currentPostion == R.id.edit_menu_action_turn_to) {
			selectedActionView = paramView;
			paramView.setBackgroundResource(R.drawable.edit_menu_grid_item_selected_bg_holo_dark);
			selectedPosition = prewPosition;
		} else {
			findViewById(R.id.edit_menu_action_turn_to).setBackgroundResource(0);
		}

		if (currentPostion == R.id.edit_menu_action_add) {
			selectedActionView = paramView;
			paramView.setBackgroundResource(R.drawable.edit_menu_grid_item_selected_bg_holo_dark);
			selectedPosition = prewPosition;
		} else {
			findViewById(R.id.edit_menu_action_add).setBackgroundResource(0);
		}

		if (currentPostion == R.id.edit_menu_action_little) {
			selectedActionView = paramView;
			paramView.setBackgroundResource(R.drawable.edit_menu_grid_item_selected_bg_holo_dark);
			selectedPosition = prewPosition;
		} else {
			findViewById(R.id.edit_menu_action_little).setBackgroundResource(0);
		}

		if (currentPostion == R.id.edit_menu_action_only) {
			selectedActionView = paramView;
			paramView.setBackgroundResource(R.drawable.edit_menu_grid_item_selected_bg_holo_dark);
			selectedPosition = prewPosition;
		} else {
			findViewById(R.id.edit_menu_action_only).setBackgroundResource(0);
		}

		if (currentPostion == R.id.edit_menu_action_reduce) {
			selectedActionView = paramView;
			paramView.setBackgroundResource(R.drawable.edit_menu_grid_item_selected_bg_holo_dark);
			selectedPosition = prewPosition;
		} else {
			findViewById(R.id.edit_menu_action_reduce).setBackgroundResource(0);
		}
	}

	/**
	 * Launched with request code 31; onActivityResult accepts only result 32 from it.
	 */
	void openSiteList(Menux prewPosition) {
		Intent localIntent = new Intent(this, SitemlistActivity.class);
		localIntent.putExtra("menux", prewPosition);
		startActivityForResult(localIntent, 31 );
	}

	/**
	 * The label uses the name when the menu language setting is "1" and the code otherwise. A
	 * nonzero amount is appended, so "Salt" at 0.5 shows "Salt=$0.5".
	 */
	private void addModifyResult(Product sauce, boolean  scroll) {
		if ((modifyController.isValidPrice(sauce.getName())))
			return;
		Button modifyResultButton = new Button(this);
		modifyResultButton.setClickable(true);
		modifyResultButton.setOnClickListener(this);
		modifyResultButton.setId(R.id.btn_modify_result);
		modifyResultButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_clear_modify_result, 0, 0, 0);
		modifyResultButton.setCompoundDrawablePadding(0);
		// 17 is Gravity.CENTER, both horizontal and vertical.
		modifyResultButton.setGravity(17);
		double itemPrice = sauce.getAmount();
		String name = "";

		if ("1".equalsIgnoreCase(PosManager.getMenuLanguage())) {
			name = sauce.getName();
		} else {
			name = sauce.getCode();
		}

		if (itemPrice != 0.0D) {
			modifyResultButton.setText(name + "=$" + itemPrice);
		} else {
			modifyResultButton.setText(name);
		}
		modifyResultButton.setTextColor(Color.BLUE);

		modifyResultButton.setBackgroundResource(R.drawable.bg_modify_result_selector);
		modifyResultButton.setTextAppearance(this, android.R.style.TextAppearance_Medium);
		// Style 3 is Typeface.BOLD_ITALIC.
		modifyResultButton.setTypeface(Typeface.defaultFromStyle(3));
		modifyResultButton.setTextColor(Color.parseColor("#4a6b82"));
		// The tag lets onClick find which product to remove when this button is tapped.
		modifyResultButton.setTag(sauce);

		// An invisible placeholder fills one grid cell before each result button.
		TextView wrapView = new TextView(this);
		wrapView.setText("xxx");
		wrapView.setVisibility(View.INVISIBLE);

		modifyResultGrid.addView(wrapView);
		// Math.min(n + 1, n) is n, the current child count, so the button is appended after its
		// placeholder. With 5 children, it goes in at index 5.
		modifyResultGrid.addView(modifyResultButton, Math.min(modifyResultGrid.getChildCount() + 1, modifyResultGrid.getChildCount()));

		if (scroll)
			this.handler.postDelayed(refreshTask, 200L);
	}

	/**
	 * The name falls back to the menu number when blank, and the code falls back to the dish name.
	 * A picked action is applied once and then cleared, and a name already in the controller is
	 * not added twice.
	 */
	void applyMenuModify(Object obj,String paramString3)
	{	
		Menux operateMenu =(Menux)obj;
		String sauceName = null;
		String code = null;

		Order order = Order.fromMenu(operateMenu);
		sauceName = StringUtil.defaultIfBlank(order.getDishName() , order.getMenuNumber());
		code = StringUtil.defaultIfBlank(order.getMenuNumber() ,order.getDishName());

		if (selectedPosition != -1) {
			String actionName = ((TextView) selectedActionView).getText().toString();

			// Prefix actions (no "-" in the label) go before the name with any "+" removed; "-"
			// actions go after it with the "-" removed. For example, action "+Add " and name "Salt"
			// give "Add Salt".
			if (!actionName.contains("-")) {
				sauceName = actionName.replace("+", "") + sauceName;
				code = actionName.replace("+", "") + code;
			}
			else {
				sauceName = sauceName + actionName.replace("-", "");
				code = code + actionName.replace("-", "");
			}

			// Commas become spaces so that the stored name and code hold no commas.
			sauceName = sauceName.replace(",", " ");
			code = code.replace(",", " ");

			selectedPosition = -1;
			// Restores the default look, so the action no longer shows as picked.
			selectedActionView.setBackgroundResource(R.drawable.btn_default_holo_dark_selector);
		}
		// do not add duplicated sauce
		if (!modifyController.containsSauce(sauceName)) {
			Product sauce = new Product();
			sauce.setName(sauceName);
			sauce.setCode(code);
			sauce.setAmount( StringUtil.parseDoubleOrZero(paramString3));
			// This second call sets the amount that stays: the value parsed from the menu's
			// location field.
			sauce.setAmount(StringUtil.parseDoubleOrZero(operateMenu.getLocation()));// use location field.
			updateResult(sauce);
		}
	}

	/**
	 * Used after a removal; it redraws without scheduling refreshTask.
	 */
	private void refreshResults(boolean doScroll)
	{
		modifyResultGrid.removeAllViews();
		addResults(modifyController.getSauces(), doScroll);
	}

	private void initData()
	{
		this.dataHelper = new MenuxDatabaseHelper(this);

		this.modifyController = new SauceEditor(this);
		this.modifyController.initialize(getIntent());
		// The mode comes from the saved setting "KitModifyListEachWrapPrint".
		this.modifyController.mode = AppSettings.getSavedInfo(getApplicationContext(), "KitModifyListEachWrapPrint");

		// Shows the sauces the controller loaded from the launching intent.
		addResults(this.modifyController.getSauces(), true);

		this.handler.postDelayed(this.refreshTask, 200L);

		String orderName = this.modifyController.getOrderText();

		// With no order text, the generic edit title is shown instead.
		if (orderName == null) {
			((TextView) findViewById(R.id.edit_order_name)).setText(getString(R.string.edit_Modify_title));
		} else {
			((TextView) findViewById(R.id.edit_order_name)).setText(orderName);
		}

		if (!this.modifyController.isBatch()) {
			this.modifyController.getOrder().getQuantity();
		}
	}

	private void initViews() {
		findViewById(R.id.yes_edit_button).setOnClickListener(this);
		findViewById(R.id.no_edit_button).setOnClickListener(this);

		findViewById(R.id.edit_menu_action_no_need).setOnClickListener(this);

		findViewById(R.id.edit_menu_action_turn_to).setOnClickListener(this);
		findViewById(R.id.edit_menu_action_add).setOnClickListener(this);
		findViewById(R.id.edit_menu_action_reduce).setOnClickListener(this);
		findViewById(R.id.edit_menu_action_little).setOnClickListener(this);
		findViewById(R.id.edit_menu_action_only).setOnClickListener(this);
		categoryList = ((ListView) findViewById(R.id.edit_catx_list));
		menuGrid = ((GridView) findViewById(R.id.edit_menu_grid));
		scrollView = (HorizontalScrollView) findViewById(R.id.horizontalScrollView1);

		// 1 is CHOICE_MODE_SINGLE, so only one category can be checked.
		categoryList.setChoiceMode(1);
		modifyResultGrid = ((GridLayout) findViewById(R.id.modify_result_grid_container));
		modifyResultGrid.setSoundEffectsEnabled(true);
		// 1 is GridLayout.ALIGN_MARGINS.
		modifyResultGrid.setAlignmentMode(1);

		setupLittleButton();

	}

	private void loadData() {
		initDateTime();
	}

	private void bindListeners() {
		categoryList.setOnItemClickListener(new SauceItemSelectListener(this));
		menuGrid.setOnItemClickListener(new SauceItemClickListener(this));
	}

	/**
	 * Nothing is saved, not even the view state that the base implementation would store.
	 */
	protected void onSaveInstanceState(Bundle savedInstanceState) {
	}

	/**
	 * The option picked in the site list (request 31, result 32) is added like a plain pick.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 31 && resultCode == 32) {
			Menux menux = (Menux) data.getExtras().getParcelable("menux");
			// The price is passed as text, for example 2.5 as "2.5".
			applyMenuModify(menux, menux.getPrice() + "");
		}
	}

	/**
	 * Calls super.onBackPressed because this class's own onBackPressed does nothing.
	 */
	private void finishWithResult() {
		setResult(8, modifyController.buildResult());
		super.onBackPressed();
	}


	/**
	 * modify3Position is split on commas into at most four parts, so a fourth part keeps any later
	 * commas. The text is part 0 plus part 1 in English, otherwise part 0 plus part 2. Part 3
	 * picks the icon, 0 for little and 1 for on-side, and on-side is used when that part is
	 * absent. For example, "A,B,C,0" shows "AB" with the little icon in English.
	 */
	private void setupLittleButton(){
		int res [] = new int[2];
		res[0] =R.drawable.ic_little;
		res[1] =R.drawable.ic_on_side;

		findViewById(R.id.edit_menu_action_reduce).setOnClickListener(this);
		TextView tv = (TextView) findViewById(R.id.edit_menu_action_little);
		String [] arr = AppSettings.modify3Position.split("," ,4);

		if (PosManager.getAppLanguage().equals("en"))
			tv.setText(arr[0]+arr[1]);
		else
			tv.setText(arr[0]+arr[2]);

		if(arr.length >=4){
			tv.setCompoundDrawablesWithIntrinsicBounds(0, res[StringUtil.parseIntOrZero(arr[3])], 0, 0);
		}
		else
			tv.setCompoundDrawablesWithIntrinsicBounds(0, res[1], 0, 0);
		tv.setOnClickListener(this);
	}

	// The back key is ignored; the screen is left through the yes/no buttons.
	@Override 
	public void onBackPressed()
	{
	}

	public void onClick(View v)
	{
		// The tweet sound plays for every click, before the id is checked.
		PosManager.getInstance(getApplicationContext()).playTweet();
		switch (v.getId()) {
		case R.id.no_edit_button:
			// Cancel uses the same result code 8 as confirm; only the intent's action tells them
			// apart.
			setResult(8, modifyController.buildActionIntent("cancel"));
			super.onBackPressed();
			break;
		case R.id.edit_menu_action_add:
			highlightAction(v, R.string.add, v.getId());
			break;
		case R.id.edit_menu_action_little:
			highlightAction(v, R.string.little, v.getId());
			break;
		case R.id.edit_menu_action_no_need:
			highlightAction(v, R.string.no_need, v.getId());
			break;
		case R.id.edit_menu_action_reduce:
			highlightAction(v, R.string.reduce, v.getId());
			break;
		case R.id.edit_menu_action_turn_to:
			highlightAction(v, R.string.turn_to, v.getId());
			break;
		case R.id.edit_menu_action_only:
			highlightAction(v, R.string.only, v.getId());
			break;
		case R.id.yes_edit_button:
			finishWithResult();
			break;
		case R.id.btn_modify_result:
			// Removes the product stored in the tapped button's tag, then redraws without
			// scrolling.
			modifyController.removeSauce((Product) v.getTag());
			refreshResults(false);
			break;
		default:
		}
	}

	/**
	 * The service type's description and note are used as the menutype and group when querying
	 * menu layouts.
	 */
	protected void showMenuList(Object obj) {
		ServiceType serviceType =(ServiceType)obj;
		this.menuGrid.setAnimation(AnimationUtils.loadAnimation(this.getApplicationContext(), R.anim.fade_in_from_left));
		this.menuGrid.setAdapter(new MenuAdapter(this.getApplicationContext(), this.dataHelper.findLayoutByMenutypeGroupx(serviceType.getDescription(), serviceType.getNote())));
	}

	/**
	 * Restores the previous category's background before marking the new one, so only one looks
	 * selected.
	 */
	protected void selectCategory(View paramView) {
		Log2.warn("EditOrderActivty", "fuck who call this!..");
		if (selectedCategoryView != null)
			selectedCategoryView.setBackgroundResource(R.drawable.cab_background_top_holo_dark);
		paramView.setBackgroundResource(R.drawable.edit_catx_item_selected_bg);
		selectedCategoryView = paramView;
	}

	/**
	 * Unless isValidPrice matches the name, the product is added and the whole result grid is
	 * rebuilt from the controller's list.
	 */
	public void updateResult( Product product) {
		if ((modifyController.isValidPrice(product.getName())))
			return;
		modifyController.addSauce(product);
		modifyResultGrid.removeAllViews();
		addResults(modifyController.getSauces(), true);
	}

	/**
	 * Each element is cast to Product, so any other element type fails with ClassCastException.
	 */
	public void addResults(List sauces, boolean doScroll) {
		Iterator i = sauces.iterator();
		while (i.hasNext()) {
			Product product = (Product) i.next();
			addModifyResult(product, doScroll);
		}
	}

	/**
	 * Closes the database helper and drops the controller.
	 */
	protected void onDestroy()
	{
		super.onDestroy();
		if (this.dataHelper != null) {
			this.dataHelper.close();
		}
		modifyController = null;
		System.gc();
	}

	protected void onStart()
	{
		Log2.warn("EditOrderActivty", "start...");
		super.onStart();
	}

	protected void onStop()
	{
		Log2.warn("EditOrderActivty", "stop...");
		super.onStop();
	}

	/**
	 * Alpha 100 marks the picked item and the previous one goes back to 255; a null view changes
	 * nothing.
	 */
	protected void highlightMenuItem(View view) {
		if (view != null)	{
			view.getBackground().setAlpha(100);
			if (this.selectedMenuView != null)
				this.selectedMenuView.getBackground().setAlpha(255);
			this.selectedMenuView = view;
			this.menuGrid.invalidate();			
		}
	}

	/**
	 * Loads categories of menutype "C" and the first grid from menutype "C", group "0". The grid
	 * gets an adapter only when that query returns at least one row.
	 */
	protected void initDateTime() 
	{
		// load db menu list.
		this.categoryList.setAdapter(new CatxListAdapter2(this.getApplicationContext() ,this.dataHelper.findCatxByMenutype("C")));

		List sites =this.dataHelper.findLayoutByMenutypeGroupx("C", "0");
		if (sites != null)
		{
			if (sites.size() >= 1) {
				menuGrid.setAdapter(new MenuAdapter(this.getApplicationContext() ,sites));
			}
		}
	}

}
