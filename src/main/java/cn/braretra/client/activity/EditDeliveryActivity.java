/*
 * Edits the delivery details of the current bill: customer name, phone, street, city, apartment,
 * date, time, fee, memo, and a choice of to-go, pickup or delivery. onCreate takes the launching
 * bill from cachedItems. It then either starts an OrderLoadTask or calls loadOrder directly.
 * loadOrder binds the views, merges order, stored-invoice and passed-bill values into currentBill,
 * and shows them. On OK, saveAndFinish writes every input back into currentBill, saves a matching
 * Customer record, and finishes with result code 23. When delivery is chosen, the intent also
 * carries the fee.
 */
package cn.braretra.client.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import cn.braretra.client.db.CustomerDatabase;
import cn.braretra.client.db.DoBusinessOpenHelper;
import cn.braretra.client.model.Bill;
import cn.braretra.client.model.Customer;
import cn.braretra.client.model.Order;
import cn.braretra.client.service.AppSettings;
import cn.braretra.client.service.PosManager;
import cn.braretra.client.waitab610.R;
import cn.braretra.util.ToastUtil;

import java.text.DecimalFormat;

import static cn.braretra.util.StringUtil.defaultIfBlank;
import static cn.braretra.util.StringUtil.isBlank;
import static cn.braretra.util.StringUtil.isNotBlank;
import static cn.braretra.util.StringUtil.parseDoubleOrZero;
import static cn.braretra.util.StringUtil.pickString;

/**
 * Several fields are package-visible, and the helper watchers and listeners created in loadOrder
 * and onCreate receive this activity.
 */
public class EditDeliveryActivity extends BaseFragmentActivity implements View.OnClickListener {

	private EditText customerNameInput;
	private EditText customerPhoneInput;
	EditText feeInput;
	EditText addressInput;
	private EditText memoInput;

	AutoCompleteTextView streetInput;
	private AutoCompleteTextView cityInput;
	private EditText aptInput;
	RadioGroup deliveryTypeGroup;//送货方式
	RadioButton deliveryRadio;
	RadioButton pickupRadio;//打包
	RadioButton togoRadio;//外卖
	/**
	 * Holds "TOGO", "PICKUP" or "DELIVERY", or the bill's site code copied in from a matching
	 * radio tag. saveAndFinish stores it as the site code, and onClick uses it to decide whether a
	 * phone number is required.
	 */
	String deliveryType = null;//送货方式
	/**
	 * Static, so it outlives a single screen. onCreate resets it to null and loadOrder creates a
	 * new one. Its value holds the date text and its label holds the time text.
	 */
	public static StringPair dateTime;

	private Button selectDateButton;
	private Button selectTimeButton;
	/**
	 * Starts true and is cleared only when loadOrder finds no currentBill. That enables the
	 * invoice reload by phone further down in loadOrder. saveAndFinish sets it back to true.
	 */
	boolean loaded =true;

	String customerId = "";
	/**
	 * Lookup key that saveDriver uses when it checks for an existing customer record.
	 */
	private static final String PAY_TYPE = "driver1";
	private String memoText = "";
	private String dateText = "";
	private String timeText = "";
	private String nameText = "";
	private String phoneText = "";
	private String addressText = "";
	private String scheduleText = "";
	String feeText = "";
	int orderIndex = 0;

	private CustomerDatabase driverDao;

	private Button selectCustomerButton;

	/**
	 * The bill handed in through cachedItems. loadOrder copies what it needs and then sets this
	 * field to null, so the passed values are applied only once.
	 */
	private Bill bill = new Bill();

	private DoBusinessOpenHelper billDao;
	
	private boolean fromDelivery = false;

	LinearLayout timeLayout;//时间容器
	LinearLayout feeLayout;

	/**
	 * Picks the sale mode from the typed fields, then shows the fee and time rows to match. For
	 * example, name "Ann", phone "555" and a blank street give condition 1, which means PICKUP:
	 * the fee row is hidden and the time row is shown. Adding a street gives 2, DELIVERY, with
	 * both rows shown. A blank name or phone gives 0, TOGO, with both rows hidden.
	 */
	final void autoSelectDeliveryType() {
		String customerNameStr = customerNameInput.getText()
				.toString();
		String customerPhoneStr = customerPhoneInput.getText()
				.toString();

		int condition = 0; 

		// no name or phone: to-go; no street: pickup; otherwise delivery
		if (!isBlank(customerNameStr) && !isBlank(customerPhoneStr)) {
			// When the screen was opened with the delivery extra, delivery is chosen even if the
			// street is empty, as long as name and phone are filled.
			condition = !isBlank(""+streetInput.getText()) || fromDelivery ? 2 : 1;
		} 
		 
		switch (condition) {
		
		case 0: 
			feeLayout.setVisibility(View.GONE);//不填地址自动转为外卖
			timeLayout.setVisibility(View.GONE);//时间容器
			deliveryType = currentBill.getSiteCode();
			deliveryType = "TOGO";
			togoRadio.setChecked(true);			
			break;
		case 1:
			feeLayout.setVisibility(View.GONE);
			timeLayout.setVisibility(View.VISIBLE);//时间容器
			deliveryType = currentBill.getSiteCode();
			deliveryType = "PICKUP";
			pickupRadio.setChecked(true);
			break;
		case 2:
			feeLayout.setVisibility(View.VISIBLE);
			timeLayout.setVisibility(View.VISIBLE);//时间容器
			deliveryType = currentBill.getSiteCode();
			deliveryType = "DELIVERY";
			deliveryRadio.setChecked(true);
			break; 		 
		}
		
	}

	/**
	 * Fills the form from the customer record stored under the trimmed phone. The name comes from
	 * getCopies, the street from getBackgroundName, the memo from getPrefix and customerId from
	 * getPaperType. The fee field is left blank when the zoom level is 0.0; a zoom level of 3.5
	 * shows "3.5". An empty phone only clears customerId and leaves the other inputs as they are.
	 */
	final void fillFromDriver() {
		String phoneNum = customerPhoneInput.getText()
				.toString().trim();
		if (phoneNum.length() > 0) {
			Customer customer = driverDao.findCustomerBy("DRIVER1",
					phoneNum);
			customerNameInput.setText(defaultIfBlank(
					customer.getCopies(), ""));
			streetInput.setText(defaultIfBlank(customer.getBackgroundName(),
					""));
			feeInput.setText(pickString(customer.getZoomLevel() == 0.0,
					"", customer.getZoomLevel() + ""));
			customerId = customer.getPaperType();
			memoInput.setText(defaultIfBlank(customer.getPrefix(),
					""));

			driverDao.close();
		} else {
			customerId = "";

		}
	}

	/**
	 * Binds every view and listener, so it must run before initDateTime or any other method that
	 * touches these fields. After that it builds currentBill from the order, the stored invoice or
	 * the passed bill, and copies the result into the inputs.
	 */
	void loadOrder(Order order) {
		timeLayout = (LinearLayout) findViewById(R.id.edit_delivery_layout_time);
		feeLayout = (LinearLayout) findViewById(R.id.edit_delivery_layout_fee);
		
		feeInput = (EditText) findViewById(R.id.edit_delivery_fee);
		customerNameInput = (EditText) findViewById(R.id.edit_delivery_crname);
		customerPhoneInput = (EditText) findViewById(R.id.edit_delivery_crtel);
		memoInput = (EditText) findViewById(R.id.edit_delivery_memo);
		aptInput = (EditText) findViewById(R.id.edit_delivery_apt);

		streetInput = (AutoCompleteTextView) findViewById(R.id.streetactv);
		ArrayAdapter<String> sad = new ArrayAdapter<String>(this,
				R.layout.mactv_item, selectedItems);
		streetInput.setAdapter(sad);

		// Suggestions from selectedItems start appearing after the first typed character. The city
		// field, using pendingItems, works the same way.
		streetInput.setThreshold(1);

		cityInput = (AutoCompleteTextView) findViewById(R.id.cityactv);
		ArrayAdapter<String> cityad = new ArrayAdapter<String>(this,
				R.layout.mactv_item, pendingItems);
		cityInput.setAdapter(cityad);
		cityInput.setThreshold(1);

		streetInput.addTextChangedListener(new InputTextWatcher( this) );
		customerPhoneInput.setOnKeyListener(new EnterKeyListener(this));
		addressInput = (EditText) findViewById(R.id.edit_delivery_craddress);
		selectDateButton = (Button) findViewById(R.id.select_report_date);
		selectTimeButton = (Button) findViewById(R.id.select_report_time);
		findViewById(R.id.but_delivery_ok).setOnClickListener(this);
		findViewById(R.id.but_delivery_esc).setOnClickListener(this);
		
		deliveryTypeGroup = (RadioGroup) findViewById(R.id.radio_delivery_group);
		togoRadio = (RadioButton) findViewById(R.id.radio_delivery_togo);
		deliveryRadio = (RadioButton) findViewById(R.id.radio_delivery_delivery);
		pickupRadio = (RadioButton) findViewById(R.id.radio_delivery_pickup);
		
		customerNameInput.addTextChangedListener(new CustomerNameWatcher(
				this));
		addressInput.addTextChangedListener(new AddressWatcher(
				this));
		selectCustomerButton = (Button) findViewById(R.id.btn_select_customer);
		selectCustomerButton.setOnClickListener(new ConfirmClickListener(this));
		selectDateButton.setOnClickListener(this);
		selectTimeButton.setOnClickListener(this);
		if (dateTime == null)
			dateTime = new StringPair(this);

		if (currentBill!=null){
			
		// With server auto-connect and an order, each currentBill field that is null or empty is
		// filled from the order or from its getMenuRef customer. Values already set are kept.
		if(AppSettings.autoConnectServer && order!=null ) {//连接ditouch服务器
			if(currentBill.getSiteCode()==null || currentBill.getSiteCode().equals("")) currentBill.setSiteCode(pickString(order.getSaleMode()==null,null,order.getSaleMode()));
			if(currentBill.getPayChannel()==null || currentBill.getPayChannel().equals("")) currentBill.setPayChannel(pickString(order.getOrderSource()==null,"",order.getOrderSource()));
			if(currentBill.getBillNo()==null || parseDoubleOrZero(currentBill.getBillNo())==0.0) currentBill.setBillNo(pickString(order.getServiceRate()==0.0,"",order.getServiceRate()+""));
			if((currentBill.getCustomerName()==null||currentBill.getCustomerName().equals("")) && order.getMenuRef()!=null) currentBill.setCustomerName(pickString(order.getMenuRef().getCopies().equals(""),"",order.getMenuRef().getCopies()+""));
			if((currentBill.getPayStatus()==null||currentBill.getPayStatus().equals("")) && order.getMenuRef()!=null) currentBill.setPayStatus(pickString(order.getMenuRef().getBackgroundName().equals(""),"",order.getMenuRef().getBackgroundName()));
			if((currentBill.getMemo()==null||currentBill.getMemo().equals("")) && order.getMenuRef()!=null) currentBill.setMemo(pickString(order.getMenuRef().getPrefix().equals(""),"",order.getMenuRef().getPrefix()));
			if((currentBill.getBillNo()==null||currentBill.getBillNo().equals("")) && order.getMenuRef()!=null) currentBill.setBillNo(pickString(order.getMenuRef().getZoomLevel()==0.0,"",order.getMenuRef().getZoomLevel()+""));
		}
		else if(isNotBlank(bill.getPayChannel()))
		{ 
			currentBill = bill;
		}
		
		initDateTime();
		}else
			{
			// With no current bill there is nothing to show yet. An empty one is created, and
			// loaded is cleared so the next block can fetch the stored invoice.
			currentBill = new Bill();
			loaded  = false;
		}

		// Runs only when currentBill was missing and the passed bill has a nonblank customer
		// phone. The invoice is reloaded by that id. With an order, its sale mode and source
		// replace the site code and pay channel, using "" when they are null.
		if (!loaded &&bill.getCustomerPhone() != null && !bill.getCustomerPhone().trim().equals("")) {
			String id = bill.getCustomerPhone();
			Bill b = billDao.getInvoice(id);
			billDao.close();
			currentBill = b;
			if (order != null) {
				currentBill.setSiteCode(pickString(order.getSaleMode() == null, "",
						order.getSaleMode()));
				currentBill.setPayChannel(pickString(order.getOrderSource() == null,
						"", order.getOrderSource()));
			}

			if (!defaultIfBlank(currentBill.getSiteCode(),"").trim().equals("")) {
				// Each radio's tag holds a site code, and the first tag equal to the bill's site
				// code selects that radio and its row visibility. If no tag matches, the radios
				// stay as they are.
				if (togoRadio.getTag().toString().equals(currentBill.getSiteCode())) {
					togoRadio.setChecked(true);
					feeLayout.setVisibility(View.GONE);
					timeLayout.setVisibility(View.GONE);//时间容器
					deliveryType = currentBill.getSiteCode();
				}
				else if (deliveryRadio.getTag().toString().equals(currentBill.getSiteCode())) {
					feeLayout.setVisibility(View.VISIBLE);
					timeLayout.setVisibility(View.VISIBLE);//时间容器				
					deliveryType = currentBill.getSiteCode();
					deliveryRadio.setChecked(true);
				}
				else if (pickupRadio.getTag().toString().equals(currentBill.getSiteCode())) {
					feeLayout.setVisibility(View.GONE);
					timeLayout.setVisibility(View.VISIBLE);//时间容器
					deliveryType = currentBill.getSiteCode();
					pickupRadio.setChecked(true);
				}
			}	

		}

		// Each field is copied from currentBill, but only when the same field on the passed bill
		// is non-null.
		if (bill != null) {
			if(bill.getCustomerName()!=null)customerNameInput.setText(currentBill.getCustomerName());
			if(bill.getPayChannel()!=null)customerPhoneInput.setText(currentBill.getPayChannel());
			if(bill.getPayStatus()!=null)streetInput.setText(currentBill.getPayStatus());
			if(bill.getRefundNo()!=null) scheduleText = currentBill.getRefundNo();
			
			// The schedule is stored as "date time". For example, "05/12 18:30" sets the date
			// button to "05/12" and the time button to "18:30". A schedule with no space, such as
			// "05/12", has length 1, so the time button and the label stay as they are.
			if (scheduleText != null
					&& !scheduleText.trim().equals("")) {
				String[] all = { "", "" };
				all = scheduleText.split(" ");
				if (all[0] != null) {
					selectDateButton.setText(defaultIfBlank(all[0],
							getString(R.string.select_date)
									.toString()));
					dateTime.setValue(all[0]);
				}
				if (all.length != 1) {
					selectTimeButton.setText(defaultIfBlank(all[1],
							getString(R.string.select_time)
									.toString()));
					dateTime.setLabel(all[1]);
				}
			} else {// 重新进来设定原来的时间
				if (dateTime != null&& !dateTime.equals("")) {
					selectDateButton.setText(defaultIfBlank(dateTime.getValue(), getString(R.string.select_date).toString()));
					selectTimeButton.setText(defaultIfBlank(dateTime.getLabel(),getString(R.string.select_time).toString()));
				} else {
					selectDateButton.setText(defaultIfBlank(dateText,getString(R.string.select_date).toString()));
					selectTimeButton.setText(defaultIfBlank(timeText,getString(R.string.select_time).toString()));
				}
			}
			
			// Fee priority: the bill number, but only when the passed bill has one. Otherwise the
			// saved AppSettings.deliveryFee is used when delivery is checked, and otherwise the
			// field is blank.
			if(bill.getBillNo()!=null)feeInput.setText(currentBill.getBillNo());
			else if(deliveryRadio.isChecked())feeInput.setText(AppSettings.deliveryFee);
			else feeInput.setText("");
			
			bill = null;
		}
	}

	private void initFromOrder(Order order) {
		loadOrder(order);
	}

	/**
	 * Uses its own CustomerDatabase instance. It looks up by PAY_TYPE and the backup path, which
	 * saveAndFinish sets to the phone. It inserts when there is no record or the record's backup
	 * path is blank, and updates otherwise.
	 */
	private void saveDriver(Customer customer) {
		CustomerDatabase driverDao = new CustomerDatabase(
				getApplicationContext());
		Customer existing = driverDao.findCustomerBy(PAY_TYPE,
				customer.getBackupPath());
		if (existing == null || isBlank(existing.getBackupPath())) {
			driverDao.insertCustomer(customer);
		} else {
			driverDao.updateCustomer(customer);
		}
		driverDao.close();
	}

	/**
	 * Sends message code 23 to the handler.
	 */
	private void sendDatePickMessage() {
		Message msg = new Message();
		msg.what = 23;
		handler.sendMessage(msg);
	}

	/**
	 * Sends message code 24 to the handler.
	 */
	private void sendTimePickMessage() {
		Message msg = new Message();
		msg.what = 24;
		handler.sendMessage(msg);
	}

	/**
	 * Zero-pads month + 1 and day into "MM/dd" and stores the result in dateTime. For example,
	 * month 4 and day 7 give "05/07".
	 */
	@Override
	protected void onResumeData() {
		selectDateButton.setText(new StringBuilder().append(
				month + 1 < 10 ? "0" + (month + 1) : (month + 1)).append("/")
				.append((day < 10) ? "0" + day : day));
		dateText = new StringBuilder().append(
				(month + 1 < 10) ? "0" + (month + 1) : (month + 1)).append("/")
				.append((day < 10) ? "0" + day : day).toString();
		dateTime.setValue(dateText);
	}

	@Override
	protected void onPauseData() {
		// The pattern "00" pads to two digits, so hour 9 and minute 5 become "09:05". That text is
		// stored as dateTime's label.
		DecimalFormat formater = new DecimalFormat("00");
		selectTimeButton.setText(new StringBuilder()
				.append(formater.format(hour)).append(":")
				.append(formater.format(minute)));
		timeText = formater.format(hour) + ":" + formater.format(minute);
		dateTime.setLabel(timeText);
	}

	@Override
	public void onClick(View v) {
		PosManager.getInstance(getApplicationContext()).playTweet();
		switch (v.getId()) {
		case R.id.select_report_time:
			sendTimePickMessage();
			break;
		case R.id.select_report_date:
			sendDatePickMessage();
			break;
		case R.id.but_delivery_esc:
			// Leaves without setting a result or saving anything.
			super.onBackPressed();
			break;
		case R.id.but_delivery_ok: 
			phoneText = customerPhoneInput.getText().toString().trim();
			// A blank phone blocks saving only for delivery and pickup, and shows a toast. To-go,
			// or any other type, can be saved without a phone.
			if (phoneText.trim().equals("") && ("DELIVERY".equals(deliveryType) || "PICKUP".equals(deliveryType))) {
				showDeliveryToast();
			} else {
				saveAndFinish();
			}
			break;
		}
	}

	/**
	 * All setup runs only when isLargerPad() is false. The window feature is requested before
	 * setContentView, as Android requires.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!isLargerPad()) {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);

			setContentView(R.layout.edit_delivery);

			billDao = new DoBusinessOpenHelper(getApplicationContext());
			driverDao = new CustomerDatabase(getApplicationContext());

			Intent i = getIntent();
			
			fromDelivery =i.getBooleanExtra("delivery", false);
			// Resets the static date and time, so values from an earlier opening are not reused.
			dateTime = null;

			// The first cached item is taken as the bill. When the list is empty, bill stays the
			// blank Bill created at declaration.
			if (cachedItems != null && cachedItems.size() > 0)
				bill = (Bill) cachedItems.get(0);

			// cachedItems is read once and then cleared, so the bill passed in is not picked up again
			// on the next opening.
			cachedItems.clear();

			// With auto-connect, the customer phone goes to OrderLoadTask. Otherwise loading
			// happens right away with no order, the type defaults to DELIVERY when there is no
			// site code, and the radio listener is attached only after the load. This keeps the
			// checks made during loading from reaching it.
			if (AppSettings.autoConnectServer)
				new OrderLoadTask(this).execute(bill.getCustomerPhone());
			else
 			{
				initFromOrder(null);
				if (currentBill.getSiteCode() == null)
					deliveryType = "DELIVERY";
				deliveryTypeGroup.setOnCheckedChangeListener(new DeliveryTypeListener(this));
			}
				
			if (fromDelivery && deliveryRadio != null)
				deliveryRadio.setChecked(true);
		}
	}

	/**
	 * Shows currentBill in the form: name, phone, street, the date and time from dateTime
	 * (placeholders when blank), the radio matching the site code, the fee and the memo. It needs
	 * the views bound by loadOrder and a non-null dateTime.
	 */
	public void initDateTime() {
 
		customerNameInput.setText(currentBill.getCustomerName());
		customerPhoneInput.setText(currentBill.getPayChannel());
		if (streetInput != null)
			streetInput.setText(currentBill.getPayStatus());
 
		
		selectDateButton.setText(defaultIfBlank(dateTime.getValue(),
				getString(R.string.select_date).toString()));
		selectTimeButton.setText(defaultIfBlank(dateTime.getLabel(),
				getString(R.string.select_time).toString()));
		if (currentBill.getSiteCode() != null) {
			if (togoRadio.getTag().toString().equals(currentBill.getSiteCode())) {
				feeLayout.setVisibility(View.GONE);
				timeLayout.setVisibility(View.GONE);//时间容器
				deliveryType = currentBill.getSiteCode();
				togoRadio.setChecked(true);
			
			} else if (deliveryRadio.getTag().toString().equals(currentBill.getSiteCode())) {
				feeLayout.setVisibility(View.VISIBLE);
				timeLayout.setVisibility(View.VISIBLE);//时间容器
				deliveryType = currentBill.getSiteCode();
				deliveryRadio.setChecked(true);
			} else if (pickupRadio.getTag().toString().equals(currentBill.getSiteCode())) {
				feeLayout.setVisibility(View.GONE);
				timeLayout.setVisibility(View.VISIBLE);//时间容器
				deliveryType = currentBill.getSiteCode();
				pickupRadio.setChecked(true);
			}
			
		} 
		
		feeInput.setText(currentBill.getBillNo());
		memoInput.setText(currentBill.getMemo());

	}

	public void saveAndFinish() {

		if (dateTime.equals(null)) {

		} else {
			dateText = dateTime.getValue();
			timeText = dateTime.getLabel();
		}

		String phoneNum = customerPhoneInput.getText().toString().trim();

		// With a phone, the street text is recorded through insertStreet and customerId is taken
		// from the stored customer. Without a phone, customerId is cleared.
		if (phoneNum.length() > 0) {
			Customer customer = driverDao.findCustomerBy("DRIVER1", phoneNum);

			driverDao.insertStreet(""+streetInput.getText());
			customerId = customer.getPaperType();
			driverDao.close();
		} else {
			customerId = "";
		}

		// Combined as "date time", for example "05/07 09:05". loadOrder splits it on the space
		// when the screen is reopened.
		scheduleText = "" + dateText + " " + timeText;
		nameText = customerNameInput.getText().toString();
		phoneText = customerPhoneInput.getText().toString();
		memoText = memoInput.getText().toString();
		feeText = feeInput.getText().toString();
		
		currentBill.setCustomerName(nameText.toString());
		currentBill.setMemberId(nameText); // the customer's name as the server's table_customer (shipname) reads it
		currentBill.setPayChannel(phoneText.toString());
		// Builds the address as street, then a tab and the city when present. The apartment goes
		// in front with a tab. For example, "4B", "Main St" and "Springfield" give "4B\tMain
		// St\tSpringfield".
		if (streetInput != null && isNotBlank(""+streetInput.getText()) ){
		addressText = ""+streetInput.getText();
		if (cityInput != null && isNotBlank(""+cityInput.getText()) )
			addressText += "\t" + cityInput.getText();
		currentBill.setPayStatus(addressText);
		}
		if (aptInput != null && isNotBlank(""+aptInput.getText())){
			addressText = aptInput.getText() + "\t" + addressText ;
			}
		currentBill.setPayStatus(addressText.toString());
		currentBill.setRefundNo(scheduleText.toString());
		currentBill.setBillNo(feeText);
		currentBill.setSiteCode(deliveryType);
		currentBill.setCustomerId(customerId);
		currentBill.setMemo(memoText);
 
		Intent intent = new Intent();
		// When delivery is checked, a nonblank fee is saved as the "set_delivery_fee" preference
		// and as AppSettings.deliveryFee. That becomes loadOrder's default fee next time. The fee
		// extra is added even when it is empty.
		if (deliveryRadio.isChecked()) {
			if (feeText.length() > 0) {
				AppSettings.saveStringPref(this, 
						"set_delivery_fee", feeText);		
				AppSettings.deliveryFee = feeText;
			}
			intent.putExtra("fee", feeText);
		}

		loaded = true;
		new CustomerSaveTask(this).execute("");

		// Pauses the calling thread for 100 ms after starting CustomerSaveTask, before the
		// customer record is built.
		try {
			Thread.sleep(100);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		// These fields mirror what fillFromDriver reads back. Phone goes to the backup path and
		// group separator, name to copies, address to background name and password, memo to
		// prefix, schedule to width text, and the fee to zoom level. A fee that is not numeric is
		// stored as 0.
		Customer customer = new Customer();
		customer.setPaperType(customerId);
		customer.setBackupPath(currentBill.getPayChannel());
		customer.setGroupSeparator(currentBill.getPayChannel()); // driver1, the phone the form looks customers up by
		customer.setCopies(currentBill.getCustomerName());
		customer.setBackgroundName(currentBill.getPayStatus());
		customer.setPassword(currentBill.getPayStatus());
		customer.setPrefix(currentBill.getMemo());
		customer.setWidthText(currentBill.getRefundNo());

		customer.setZoomLevel(parseDoubleOrZero(currentBill.getBillNo()));

		saveDriver(customer);

		// Result code 23 carries the fee extra only when delivery was chosen.
		setResult(23, intent);
		finish();
		super.onBackPressed();
	}

	public void showDeliveryToast() {
		ToastUtil.showMessageById(getApplicationContext(),
				R.string.text_delivery_toast, Toast.LENGTH_SHORT);
	}

}
