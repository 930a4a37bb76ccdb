/*
 * Collects an item typed in by hand (name, price, quantity, unit, department and kitchen
 * locations) and returns it to the calling screen as a Menux. onCreate binds the widgets and opens
 * the location picker at once. Every edit to price, quantity, unit or name goes through
 * afterTextChanged, which recomputes the total shown: plain via initDateTime, or with the shop tax
 * rate when the tax box is ticked. Stepper and unit buttons rewrite the edit fields, which in turn
 * trigger that recalculation. Confirm needs only a non-blank name, fills empty numbers with
 * defaults and returns the item with result code 25.
 */
package cn.braretra.client.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.braretra.client.db.MenuxDatabaseHelper;
import cn.braretra.client.model.Menux;
import cn.braretra.client.service.AppSettings;
import cn.braretra.client.service.PosManager;
import cn.braretra.client.waitab610.R;
import cn.braretra.util.Log2;
import cn.braretra.util.StringUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Registers itself as the text watcher, click listener and checked-change listener for its own
 * widgets, so each callback below tells widgets apart by reference or by id.
 */
public class OpenitemActivity extends BaseFragmentActivity 
implements TextWatcher,View.OnClickListener,CompoundButton.OnCheckedChangeListener{

	private Button btnConfirm;
	private Button btnCancel;
	private EditText itemNameEdit;
	private EditText priceEdit;
	private EditText qtyEdit;
	private EditText unitEdit;
	private TextView totalView;

	private CheckBox taxCheck;
	/**
	 * Tax on the current total, set again by initDateTime and calcWithTax whenever they recompute.
	 */
	private double taxAmount;
	/**
	 * A percentage, not a fraction: 6 means 6%. It starts at 1 and is reloaded from the shop
	 * settings whenever the tax box changes.
	 */
	private double taxRate = 1;
	int defaultStep = 1;
	/**
	 * Amount added by the price-up and quantity-up buttons; the down buttons subtract a fixed 0.5
	 * instead.
	 */
	double stepValue = defaultStep;

	private Button priceUpBtn;
	private Button priceDownBtn;
	private Button qtyUpBtn;
	private Button qtyDownBtn;
	private Button price5Btn;

	private CheckBox checkLoc1;
	private CheckBox checkLoc2;
	private CheckBox checkLoc3;
	private CheckBox checkLoc4;
	private CheckBox checkLoc5;
	/**
	 * Digits of the ticked location boxes, most recently ticked first; see onCheckedChanged.
	 */
	String locationCode = "";
	private Button btnLocation;
	
	private String emptyText = "";
	private MenuxDatabaseHelper dbHelper;
	AlertDialog dialog;
	private LinearLayout locationLayout;
	/**
	 * Parallel to locationNames: entry j says whether location j starts ticked in
	 * buildLocationBoxes.
	 */
	boolean[] selectedLocations;
	/**
	 * Filled the first time the location dialog finds it empty, then reused by later dialogs and
	 * by buildLocationBoxes.
	 */
	List  locationNames = new ArrayList();
	Button departmentBtn;
	EditText departmentEdit;

	/**
	 * Judges the text with operators stripped but writes back plain defaults: a price of "", "-"
	 * or "." becomes "0" and such a quantity becomes "1", so later parsing sees a number.
	 */
	private void normalizeInputs() {
		if (TextUtils.isEmpty(stripOperators(priceEdit.getText().toString())) || 
				stripOperators(priceEdit.getText().toString()).toString().equals("-")||
				stripOperators(priceEdit.getText().toString()).toString().equals("."))      {
			priceEdit.setText("0");
		}

		if (TextUtils.isEmpty(stripOperators(qtyEdit
				.getText().toString())) || 
				stripOperators(qtyEdit.getText().toString()).toString().equals("-")||
				stripOperators(qtyEdit.getText().toString()).toString().equals("."))        {
			qtyEdit.setText("1");
		}
	}

	/**
	 * Building BigDecimal from the decimal strings avoids binary rounding: 0.1 + 0.2 gives 0.3
	 * rather than 0.30000000000000004. A null argument throws NullPointerException.
	 */
	public static Double add2(Double v1,Double v2){  
		BigDecimal b1 = new BigDecimal(v1.toString());  
		BigDecimal b2 = new BigDecimal(v2.toString());  
		return b1.add(b2).doubleValue();  
	}  

	public static Double subtract2(Double v1,Double v2){  
		BigDecimal b1 = new BigDecimal(v1.toString());  
		BigDecimal b2 = new BigDecimal(v2.toString());  
		return b1.subtract(b2).doubleValue();  
	}  

	/**
	 * Same string route as add2, so 1.1 × 3 yields 3.3 instead of 3.3000000000000003.
	 */
	public static Double multiply2(Double v1,Double v2){  
		BigDecimal b1 = new BigDecimal(v1.toString());  
		BigDecimal b2 = new BigDecimal(v2.toString());  
		return b1.multiply(b2).doubleValue();  
	}  

	/**
	 * Returns the first digit character on its own, e.g. "ab7c9" gives "7"; a string with no digit
	 * comes back unchanged.
	 */
	private String firstDigit(String str) {	
		for (int i = 0; i < str.length(); i++)  { 
			if (StringUtil.isDigits(String.valueOf(str.charAt(i)))) {
				str = String.valueOf(str.charAt(i));
				break;
			}
		}
		return str;
	}

	private String stripOperators(String orgTxt)  {

		// Each character is removed in turn: "(12)*3" becomes "123", and null becomes an empty
		// string.
		String[] itemKeywords = {"(", ")", "*", "/","#", "N", "+", ","};
		if (orgTxt != null)
			for (int i = 0; i < itemKeywords.length; i++)  {
				orgTxt = orgTxt.replace(itemKeywords[i], "");
			}
		else
			orgTxt = "";
		return orgTxt;	
	}

	private boolean hasNoIllegalChars(String str)  {

		// Same character set that stripOperators removes; any one of them makes the result false,
		// and an empty string passes as true.
		String[] illegalKeywords = {"(", ")", "*", "/","#", "N", "+", ","};
		boolean illegalCharsTrueFasle = true;
		String[] chars = str.split("");
		for (int k = 0; k<chars.length; k++) {
			for (int i = 0; i < illegalKeywords.length; i++)  {
				if (chars[k].equals(illegalKeywords[i])) {
					illegalCharsTrueFasle = false;
				}
			}
		}
		return illegalCharsTrueFasle;	
	}

	/**
	 * Must run after setContentView, since every lookup reads the inflated layout. Department
	 * defaults to the open-item label, fully selected so typing replaces it; quantity likewise
	 * starts as a selected "1".
	 */
	private void bindViews() {  

		btnConfirm = (Button) findViewById(R.id.open_item_btn1);
		btnCancel = (Button) findViewById(R.id.open_item_btn2);
		itemNameEdit = (EditText) findViewById(R.id.open_item_name_edit);
		priceEdit = (EditText) findViewById(R.id.open_item_danjia_edit);
		qtyEdit = (EditText) findViewById(R.id.open_item_shuliang_edit);
		unitEdit = (EditText) findViewById(R.id.open_item_danwei_edit);
		departmentEdit = (EditText) findViewById(R.id.open_item_bumen_edit);
		btnLocation = (Button) findViewById(R.id.open_item_location2);
		departmentEdit.setText(getString(R.string.open_item));
		departmentEdit.setSelection(0, departmentEdit.getText().toString().length());
		qtyEdit.setText("1");
		qtyEdit.setSelection(0, qtyEdit.getText().toString().length());
		// Watchers are attached only after the quantity default is set and before nothing else is
		// typed, so that setText does not reach afterTextChanged while totalView and taxCheck are
		// still unbound.
		priceEdit.addTextChangedListener(this); 
		unitEdit.addTextChangedListener(this); 
		qtyEdit.addTextChangedListener(this); 
		itemNameEdit.addTextChangedListener(this); 
		totalView = (TextView) findViewById(R.id.opem_item_zongjia);
		btnConfirm.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
		taxCheck = (CheckBox) findViewById(R.id.open_item_paytaxs);
		taxCheck.setOnCheckedChangeListener(this);

		priceUpBtn = (Button) findViewById(R.id.open_item_cp);
		priceDownBtn = (Button) findViewById(R.id.open_item_dp);
		qtyUpBtn = (Button) findViewById(R.id.open_item_cs);
		qtyDownBtn = (Button) findViewById(R.id.open_item_ds);
		price5Btn = (Button) findViewById(R.id.open_item_cp5);
		departmentBtn = (Button) findViewById(R.id.open_item_bumen_btn);

		priceUpBtn.setOnClickListener(this);
		priceDownBtn.setOnClickListener(this);
		qtyUpBtn.setOnClickListener(this);
		qtyDownBtn.setOnClickListener(this);
		price5Btn.setOnClickListener(this);
		btnLocation.setOnClickListener(this);
		departmentBtn.setOnClickListener(this);

		findViewById(R.id.open_item_bowl).setOnClickListener(OpenitemActivity.this);
		findViewById(R.id.open_item_cup).setOnClickListener(OpenitemActivity.this);
		findViewById(R.id.open_item_piece).setOnClickListener(OpenitemActivity.this);
	
	}
	private void showDepartmentDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
		// Inflated without a parent because the AlertDialog.Builder attaches the view itself.
		LinearLayout dialogView = (LinearLayout) inflater.inflate(R.layout.open_item_bumen_layout, null);
		  GridView gridview = (GridView) dialogView.findViewById(R.id.open_item_bumen_gridview);
		
		TextView pnumFitTitle = (TextView) dialogView.findViewById(R.id.open_item_bumen_title);
		pnumFitTitle.setText(getString(R.string.open_item_department));
		
		  
	       List notes = loadDepartments();
	       TextButtonAdapter gridViewAdapter = new TextButtonAdapter(this, OpenitemActivity.this, notes);
	       gridview.setAdapter(gridViewAdapter);
	     	      
	       gridview.setOnItemClickListener(new OpenItemSelectListener(OpenitemActivity.this));

		/* add a negative button */
		builder.setView(dialogView);
		builder.setNegativeButton(getString(R.string.cancel), null);
		// Kept in a field so it stays reachable after show; outside touches do not dismiss it,
		// leaving the cancel button as the way out.
		dialog = builder.create();
		dialog.setCanceledOnTouchOutside(false);
    	dialog.show(); 

	}

	/**
	 * A kitchen location is coded by one character, the first of its name; names read from the
	 * menu are the codes themselves.
	 */
	String getLocationCode(String locationName) {
		// Trims before taking the first character: " Bar" gives "B", and null or blank gives "".
		return StringUtil.isBlank(locationName) ? "" : locationName.trim().substring(0, 1);
	}

	private void showLocationDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// Not cancelable by back or outside touch, so the OK button is the only way to close it.
		builder.setCancelable(false);
		LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
		LinearLayout dialogView = (LinearLayout) inflater.inflate(R.layout.open_item_location_dialog, null);

		  GridView gridview = (GridView) dialogView.findViewById(R.id.open_item_location_gridview);
		
		TextView pnumFitTitle = (TextView) dialogView.findViewById(R.id.open_item_location_title);
		pnumFitTitle.setText(getString(R.string.open_item_types));
		
		// Loads only while the list is empty; a non-blank comma-separated KitLocNameList setting
		// replaces the database's distinct locations, e.g. "Hot,Cold" gives two entries.
		if (locationNames.size() < 1) {
			dbHelper = new MenuxDatabaseHelper(getApplicationContext());
			locationNames = dbHelper.findDistinctLocations();
			String locationInfo = AppSettings.getSavedInfo(getApplication(), "KitLocNameList");
			if (!StringUtil.isBlank(locationInfo)) {
				String[] lstKit = locationInfo.split(",");
				locationNames.clear();
				Collections.addAll(locationNames, lstKit);
			}
		}
		
		gridview.setAdapter(new CheckableListAdapter(this, getApplicationContext(), locationNames));
		gridview.setOnItemClickListener(new OpenItemToggleListener(OpenitemActivity.this));
		
		builder.setView(dialogView);
		builder.setPositiveButton(getString(R.string.ok), new MultiChoiceConfirmListener(OpenitemActivity.this));
		builder.create().show();

		// Closes the most recently created helper, which on a later call is not one opened here.
		dbHelper.close();
	}
	
	
	
	/** 
	 * build kitchen filter checkBoxes 
	 */
	final void buildLocationBoxes() {
		
	    List lstCheckBox = new ArrayList();

		locationLayout = (LinearLayout) findViewById(R.id.open_item_location_number_layout);
		locationLayout.removeAllViews();
		
		// Blank names are skipped but the loop index is still the list position, so each box's tag
		// and its selectedLocations entry match locationNames; selectedLocations must be at least
		// as long as the list.
		for (int j = 0; j < locationNames.size(); j++) {
			if (!StringUtil.isBlank((String) locationNames.get(j))) {
				String strLocationName = (String) locationNames.get(j);
				CheckBox box = new CheckBox(this);
				box.setTextSize(25f);
				box.setTag(String.valueOf(j));
				box.setText(strLocationName);
				// default kitchen was selected
				if (selectedLocations[j]) 
					box.setChecked(true);      		
				box.setOnCheckedChangeListener(new OpenItemCheckedListener(OpenitemActivity.this));
				
				// An empty one-em TextView before each box spaces the boxes apart.
				TextView txt = new TextView(this); 
				txt.setMinEms(1);
				
				locationLayout.addView(txt);
				locationLayout.addView(box);
			}
		}    		
   		dbHelper.close();
	}
	
	private List loadDepartments() {
		dbHelper = new MenuxDatabaseHelper(getApplicationContext());
		
		// Menu types are tried in order A, B, D, F and the first non-empty list wins; if all four
		// are empty, the empty F list is returned.
		List locationList = dbHelper.findDeptnamesByMenutype("A");
    	if (locationList.size() < 1) locationList = dbHelper.findDeptnamesByMenutype("B");
    	if (locationList.size() < 1) locationList = dbHelper.findDeptnamesByMenutype("D");
    	if (locationList.size() < 1) locationList = dbHelper.findDeptnamesByMenutype("F");

		dbHelper.close();		
		return locationList;
		
	}

	/**
	 * Runs for an edit in any of the four watched fields but always reads price and quantity. It
	 * recalculates only when both hold a usable number. Because the guard matches normalizeInputs'
	 * conditions, that method never calls setText from here and cannot re-enter this callback.
	 */
	public void afterTextChanged(Editable s) {
		// this will handle all EditText changes

		if (hasNoIllegalChars(priceEdit.getText().toString()) && hasNoIllegalChars(qtyEdit.getText().toString())) {
			if (!TextUtils.isEmpty(stripOperators(priceEdit.getText().toString())) &&
					!TextUtils.isEmpty(stripOperators(qtyEdit.getText().toString())) && 
					(!stripOperators(priceEdit.getText().toString()).toString().equals("-") && 
							!stripOperators(qtyEdit.getText().toString()).toString().equals("-")&&
							!stripOperators(priceEdit.getText().toString()).toString().equals(".") && 
							!stripOperators(qtyEdit.getText().toString()).toString().equals(".")))     {    	
				Log2.debug("000", "111");
				if (hasNoIllegalChars(priceEdit.getText().toString()) && hasNoIllegalChars(qtyEdit.getText().toString()))  {
					// Shows the untaxed total first, and a ticked tax box overwrites it below.
					// Example: quantity 2, price 10.5 and rate 6 give total 21, tax 21 × 6 / 100 =
					// 1.26, shown as 22.26.
					initDateTime();
					if (taxCheck.isChecked()) {
						double qty = StringUtil.parseDoubleOrZero(stripOperators(qtyEdit.getText().toString()));
						double price = StringUtil.parseDoubleOrZero(stripOperators(priceEdit.getText().toString()));
						double total = multiply2(Double.valueOf(qty), Double.valueOf(price));
						taxAmount = multiply2(Double.valueOf(total), Double.valueOf(taxRate)) / 100.0;
						totalView.setText(StringUtil.formatWithPattern("#0.00", add2(Double.valueOf(total), Double.valueOf(taxAmount))));
					}

				}
				else {
					qtyEdit.setText(stripOperators(qtyEdit.getText().toString()));
					priceEdit.setText(stripOperators(priceEdit.getText().toString()));
					initDateTime();
				}
			}
		}
		else  {
			// Any operator character in price or quantity replaces the total with a fixed error
			// message.
			totalView.setText("x含有非法字符x");
		}
	}

	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}	


	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (buttonView == taxCheck) {

			PosManager.getInstance(getApplicationContext()).playTweet();

			// The rate is reread on every toggle, and a setting that does not parse yields 0.
			taxRate = StringUtil.parseDoubleOrZero(AppSettings.shopInfo.getTaxRate());
			if (isChecked) {
				// execute this code if the "checked" is true
				calcWithTax();
			}
			else {
				// execute this code if the "checked" is false
				initDateTime();
			}
		}

		if (buttonView == checkLoc1) {

			PosManager.getInstance(getApplicationContext()).playTweet();

			if (isChecked) {
				// Ticking prepends the digit and unticking removes every occurrence: tick 2 then 5
				// gives "52", then untick 2 gives "5".
				locationCode = "1" + locationCode;
			}
			else {
				locationCode = locationCode.replace("1", "");
			}
		}

		if (buttonView == checkLoc2) {

			PosManager.getInstance(getApplicationContext()).playTweet();

			if (isChecked) {
				locationCode = "2" + locationCode;
			}
			else {
				locationCode = locationCode.replace("2", "");
			}
		}

		if (buttonView == checkLoc3) {

			PosManager.getInstance(getApplicationContext()).playTweet();

			if (isChecked) {
				locationCode = "3" + locationCode;
			}
			else {
				locationCode = locationCode.replace("3", "");
			}
		}

		if (buttonView == checkLoc4) {

			PosManager.getInstance(getApplicationContext()).playTweet();

			if (isChecked) {
				locationCode = "4" + locationCode;
			}
			else {
				locationCode = locationCode.replace("4", "");
			}
		}

		if (buttonView == checkLoc5) {

			PosManager.getInstance(getApplicationContext()).playTweet();

			if (isChecked) {
				locationCode = "5" + locationCode;
			}
			else {
				locationCode = locationCode.replace("5", "");
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (v == btnConfirm) {

			PosManager.getInstance(getApplicationContext()).playTweet();

			if (isFormComplete()) {
				normalizeInputs();
				saveAndReturn();
			}
			else {
				showToast("您的信息还没填完整");
			}
		}

		if (v == btnCancel) {

			PosManager.getInstance(getApplicationContext()).playTweet();

			finish();
		}

		if (v == priceUpBtn) {

			PosManager.getInstance(getApplicationContext()).playTweet();

			// Normalizing first turns an empty price into "0", so the step applies to 0. The
			// result is written as a double string, e.g. 12 becomes "13.0", and that setText
			// reruns afterTextChanged to refresh the total.
			normalizeInputs();
			double price = StringUtil.parseDoubleOrZero(priceEdit
					.getText().toString());

			double priceTemp;
			priceTemp=add2(Double.valueOf(price),Double.valueOf(stepValue));
			Log2.debug("price++", String.valueOf(priceTemp));
			priceEdit.setText(String.valueOf(priceTemp)); 
		}

		if (v == priceDownBtn) {

			PosManager.getInstance(getApplicationContext()).playTweet();

			normalizeInputs();
			double price = StringUtil.parseDoubleOrZero(priceEdit
					.getText().toString());


			double priceTemp;
			// Steps down by 0.5 with no lower limit: 0.5 gives 0.0, and another press gives -0.5.
			priceTemp=subtract2(Double.valueOf(price),Double.valueOf(0.5));
			Log2.debug("price--", String.valueOf(priceTemp));	
			priceEdit.setText(String.valueOf(priceTemp)); 
		}

		if (v == qtyUpBtn) {

			PosManager.getInstance(getApplicationContext()).playTweet();

			normalizeInputs();
			double qty = StringUtil.parseDoubleOrZero(qtyEdit
					.getText().toString());

			double qtyTemp;
			qtyTemp=add2(Double.valueOf(qty),Double.valueOf(stepValue));
			Log2.debug("qty++", String.valueOf(qtyTemp));

			qtyEdit.setText(String.valueOf(qtyTemp));
		}

		if (v == qtyDownBtn) {

			PosManager.getInstance(getApplicationContext()).playTweet();

			normalizeInputs();
			double qty = StringUtil.parseDoubleOrZero(qtyEdit
					.getText().toString());

			double qtyTemp;
			// Quantity follows the same rule: from the default 1, two presses give 0.0.
			qtyTemp=subtract2(Double.valueOf(qty),Double.valueOf(0.5));
			Log2.debug("qty--", String.valueOf(qtyTemp));
			
			qtyEdit.setText(String.valueOf(qtyTemp));
		}

		if (v == price5Btn) {

			PosManager.getInstance(getApplicationContext()).playTweet();

			normalizeInputs();
			double price = StringUtil.parseDoubleOrZero(priceEdit
					.getText().toString());

			double priceTemp;
			priceTemp=add2(Double.valueOf(price),Double.valueOf(5));
			Log2.debug("price++", String.valueOf(priceTemp));
			priceEdit.setText(String.valueOf(priceTemp)); 
		}

		// Also runs after the if-branches above, but none of their buttons' ids are among these
		// cases.
		switch(v.getId()) {
		case R.id.open_item_bowl:
			// Unit shortcuts overwrite the unit field with a resource string, which also triggers
			// afterTextChanged.
			unitEdit.setText(getString(R.string.open_item_bowl)+"");
			break;
		case R.id.open_item_cup:
			unitEdit.setText(getString(R.string.open_item_cup)+"");
			break;
		case R.id.open_item_piece:
			unitEdit.setText(getString(R.string.open_item_pcs)+"");
			break;
		case R.id.open_item_bumen_btn:
			showDepartmentDialog();
			break;
		case R.id.open_item_location2:
			showLocationDialog();
			break;
		default:
			break;
		}
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// All setup, including the first location dialog, happens only when isLargerPad() is
		// false.
		if (!isLargerPad()){
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			setContentView(R.layout.open_item);
			bindViews();
			showLocationDialog();
		}		
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	/**
	 * Computes the untaxed total: quantity 3 and price 2.5 show 7.5 formatted with #0.00, followed
	 * by a trailing space. It still sets taxAmount from taxRate so the field matches the current
	 * values.
	 */
	public void initDateTime() {
		normalizeInputs();
		double qty = StringUtil.parseDoubleOrZero(stripOperators(qtyEdit.getText().toString()).toString());
		double price = StringUtil.parseDoubleOrZero(stripOperators(priceEdit.getText().toString()).toString());
		taxAmount = qty * price * taxRate / 100;
		totalView.setText(StringUtil.formatWithPattern("#0.00",multiply2(Double.valueOf(qty), Double.valueOf(price)))+" ");
	}

	public void calcWithTax() {  

		normalizeInputs();
		// Writing the stripped text back reruns afterTextChanged for each field before the taxed
		// total is set below.
		qtyEdit.setText(stripOperators(qtyEdit.getText().toString()));
		priceEdit.setText(stripOperators(priceEdit.getText().toString()));
		double qty = StringUtil.parseDoubleOrZero(stripOperators(qtyEdit.getText().toString()));
		double price = StringUtil.parseDoubleOrZero(stripOperators(priceEdit.getText().toString()));
		double total = multiply2(Double.valueOf(qty), Double.valueOf(price));

		String unit = unitEdit.getText().toString();
		taxAmount =(double)(multiply2(Double.valueOf(total),Double.valueOf(taxRate))) / 100.0;

		totalView.setText(StringUtil.formatWithPattern("#0.00", add2(Double.valueOf(total), Double.valueOf(taxAmount))));

	}

	public boolean isFormComplete() {
		// Only the name is required; an empty price or quantity gets its default from
		// normalizeInputs in onClick.
		return !TextUtils.isEmpty(itemNameEdit.getText().toString().trim());

	}

	/**
	 * Parses the raw field text and relies on onClick having normalized it. The item name fills
	 * the description, English name and print name; locationCode goes into both the Menux and the
	 * "locat" extra, and quantity into both the Menux and "qty".
	 */
	public void saveAndReturn() {
		Menux order = new Menux();
		double price = StringUtil.parseDoubleOrZero(priceEdit.getText().toString());
		double qty = StringUtil.parseDoubleOrZero(qtyEdit.getText().toString());
		double total = StringUtil.parseDoubleOrZero(qtyEdit.getText().toString()) * price;
		order.setPrice(price);
		order.setLocation(locationCode);
		order.setUnit(StringUtil.defaultIfBlank(unitEdit.getText().toString(), ""));
		order.setDesen(itemNameEdit.getText().toString());
		order.setBoxEng(itemNameEdit.getText().toString());
		order.setPrintName(itemNameEdit.getText().toString());
		order.setQty(qty);
		order.setDeptName(departmentEdit.getText().toString());
		order.setPrintType("OPENITEM");
		order.setFlag(1);
		Intent t = new Intent();
		Bundle b = new Bundle();
		b.putString("locat",locationCode);  
		b.putDouble("qty", qty);    
		b.putParcelable("open_order", order);  
		t.putExtras(b);  
		// The result is set before leaving through the superclass's back handling.
		setResult(25, t);	
		super.onBackPressed();	
	}
}
