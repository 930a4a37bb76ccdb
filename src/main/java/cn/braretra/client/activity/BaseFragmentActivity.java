/*
 * Base activity for the client's screens: it sets up shared state in onCreate and offers helpers
 * to show, update and dismiss dialog fragments. onCreate reads three boolean preferences, then
 * applies the app locale, then seeds the static date and time fields, then picks a screen
 * orientation from the measured screen diagonal. Most show helpers add their fragment under the
 * tag "dialog", the same tag updateProgressDialog and dismissDialog look up. Static lists, date
 * fields and the current bill are shared by every subclass instance. The onDialog*, onResumeData
 * and onPauseData hooks are empty here, for subclasses to override.
 */
package cn.braretra.client.activity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.widget.Toast;

import cn.braretra.client.dialog.CheckUpdateDialog;
import cn.braretra.client.dialog.LoginDialogFragment;
import cn.braretra.client.dialog.MessageDialogFragment;
import cn.braretra.client.dialog.ProgressDialogFragment;
import cn.braretra.client.dialog.ProgressDialogFragment2;
import cn.braretra.client.dialog.ReconnectServerDialogFragment;
import cn.braretra.client.dialog.RegDialog;
import cn.braretra.client.dialog.ScreenSizeDialog;
import cn.braretra.client.dialog.SauceDialog;
import cn.braretra.client.dialog.TypeinSauceDialog;
import cn.braretra.client.model.Bill;
import cn.braretra.client.service.AppSettings;
import cn.braretra.client.service.PosManager;
import cn.braretra.client.service.ProgressInfo;
import cn.braretra.client.waitab610.R;
import cn.braretra.util.Log2;
import cn.braretra.util.StringUtil;
import cn.braretra.util.ToastUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public abstract class BaseFragmentActivity extends FragmentActivity {

	public static List fragmentList;
	/**
	 * Date and time that seed the pickers in onCreateDialog; being static, the last values set by
	 * any instance are seen by all, and month is zero-based as Calendar and DatePickerDialog use
	 * it.
	 */
	protected static int year;
	protected static int month;
	protected static int day;
	protected static int hour;
	protected static int minute;
	protected static List cachedItems;
	protected static List selectedItems;
	protected static List pendingItems;
	private boolean offlineMode;
	private boolean trialLoginNeeded;
	private boolean pendingReload;
	private boolean pendingSync;
	public boolean autoRotate;
	protected boolean guessSelfHelpMode;
	protected boolean largerPad;
	/**
	 * Filled in by getScreenSizeInches; getScreenInfo builds and returns a separate object and
	 * leaves this field untouched.
	 */
	protected ScreenInfo screenInfo;
	protected boolean orientationLocked; 
	protected String screenType;
	/**
	 * One Bill instance shared by every activity that extends this class, created once when the
	 * class loads.
	 */
	protected static Bill currentBill;
	protected DatePickerDialog.OnDateSetListener dateSetListener;
	protected TimePickerDialog.OnTimeSetListener timeSetListener;
	Handler handler;

	static {
		BaseFragmentActivity.fragmentList = new ArrayList();
		BaseFragmentActivity.year = 0;
		BaseFragmentActivity.month = 0;
		BaseFragmentActivity.day = 0;
		BaseFragmentActivity.hour = 0;
		BaseFragmentActivity.minute = 0;
		BaseFragmentActivity.cachedItems = new ArrayList();
		BaseFragmentActivity.selectedItems = new ArrayList();
		BaseFragmentActivity.pendingItems = new ArrayList();
		BaseFragmentActivity.currentBill = new Bill();
	}

	public BaseFragmentActivity() {
		this.offlineMode = false;
		this.trialLoginNeeded = false;
		this.pendingReload = false;
		this.pendingSync = false;
		this.autoRotate = true;
		this.guessSelfHelpMode = false;
		this.largerPad = false;
		// Created before onCreate with all measurements unset; they are only filled when
		// getScreenSizeInches runs from applyScreenOrientation.
		this.screenInfo = new ScreenInfo(this);
		this.orientationLocked  = true;
		this.screenType = "";
		this.dateSetListener = new DatePickerListener(this);
		this.timeSetListener = new BaseFragmentTimeListener(this);
		this.handler = new DialogMessageHandler(this);

	}

	private void initDateTime() {
		Calendar c = Calendar.getInstance();
		// A non-blank value is split by position: characters 0-3 give the year, 4-5 the month, 6
		// onward the day, so a non-blank value shorter than six characters makes substring throw.
		String s_date = AppSettings.shopInfo.getJobFrom();
		if (!StringUtil.isBlank(s_date)) {
			year = StringUtil.parseIntOrZero(s_date.substring(0, 4));
			// Minus one because Calendar and DatePickerDialog count months from 0.
			month = StringUtil.parseIntOrZero(s_date.substring(4, 6)) - 1;
			day = StringUtil.parseIntOrZero(s_date.substring(6));
		} else {
			// Calendar fields 1, 2 and 5 are YEAR, MONTH and DAY_OF_MONTH, so with no shop setting
			// the date defaults to today.
			year = c.get(1);
			month = c.get(2);
			day = c.get(5);
		}
		// Fields 11 and 12 are HOUR_OF_DAY (0-23) and MINUTE; the time always comes from the
		// current clock, even when the date comes from the shop setting.
		hour = c.get(11);
		minute = c.get(12);
	}

	/**
	 * Shows a non-cancelable progress fragment under the tag "dialog", with dialogId passed
	 * through and the text taken from a string resource.
	 */
	protected void showDialogFromResource(final int dialogId,
			final int dialogMsgId) {
		final DialogFragment newFragment = ProgressDialogFragment2.newInstance(
				dialogId, this.getString(dialogMsgId));
		newFragment.setCancelable(false);
		newFragment.show(this.getSupportFragmentManager(), "dialog");
	}

	public void showDialogWithBundle(final int dialogId, final Bundle data) {
		DialogFragment newFragment = null;
		// Ids 10, 6, 5 and 8 build the same caution message dialog and 4 uses the delete title;
		// all of these read "message" from data, so data must be non-null for them, while 12 reads
		// "title".
		switch (dialogId) {
		case 19: {
			newFragment = ScreenSizeDialog.newInstance(data);
			break;
		}
		case 18: {
			newFragment = CheckUpdateDialog.newInstance(data);
			break;
		}
		case 10: {
			newFragment = MessageDialogFragment.newInstance(dialogId,
					R.string.title_caution, data.getString("message"));
			break;
		}
		case 4: {
			newFragment = MessageDialogFragment.newInstance(dialogId,
					R.string.title_sure_to_delete_this_menu, data
							.getString("message"));
			break;
		}
		case 6: {
			newFragment = MessageDialogFragment.newInstance(dialogId,
					R.string.title_caution, data.getString("message"));
			break;
		}
		case 5: {
			newFragment = MessageDialogFragment.newInstance(dialogId,
					R.string.title_caution, data.getString("message"));
			break;
		}
		case 8: {
			newFragment = MessageDialogFragment.newInstance(dialogId,
					R.string.title_caution, data.getString("message"));
			break;
		}
		case 35: {
			newFragment = SauceDialog.newInstance(data);
			break;
		}
		case 12: {
			newFragment = TypeinSauceDialog.newInstance(data.getString("title"));
			break;
		}
		// Any id not listed shows nothing; this return also keeps newFragment from being null
		// below.
		default: {
			return;
		}
		}
		newFragment.setCancelable(false);
		newFragment.show(this.getSupportFragmentManager(), "dialog");
	}

	/**
	 * Unlike showDialogWithBundle, the caller chooses the tag, and an unknown id returns without
	 * showing anything; showDefaultDialog passes "dialog".
	 */
	protected void showDialogByType(final int dialogId, final String tag) {
		DialogFragment newFragment = null;
		switch (dialogId) {
		case 0: {
			newFragment = MessageDialogFragment.newInstance(dialogId,
					R.string.title_warn,
					this.getString(R.string.msg_sure_to_exit_system));
			break;
		}
		case 14: {
			newFragment = RegDialog.newInstance(R.string.welcome_to_reg);
			break;
		}
		case 7: {
			newFragment = ProgressDialogFragment2.newInstance(R.string.title_wait,
					this.getString(R.string.msg_loading_floor_data));
			break;
		}
		case 9: {
			newFragment = LoginDialogFragment.newInstance(R.string.title_please_login);
			break;
		}
		case 2: {
			newFragment = MessageDialogFragment.newInstance(dialogId,
					R.string.title_caution,
					this.getString(R.string.msg_no_network));
			break;
		}
		case 1: {
			Log2.warn("BaseFragmentActivity", "DIALOG_RECONNECT_SERVER!");
			newFragment = ReconnectServerDialogFragment
					.newInstance(R.string.reconnect_title);
			break;
		}
		case 11: {
			newFragment = ProgressDialogFragment.newInstance(R.string.title_wait,
					this.getString(R.string.msg_checking));
			break;
		}
		default: {
			return;
		}
		}
		newFragment.setCancelable(false);
		newFragment.show(this.getSupportFragmentManager(), tag);
	}

	public void updateProgressDialog(final ProgressInfo info) {
	  final FragmentManager fm = this.getSupportFragmentManager(); 
		ProgressDialog progressDialog = null;
		// Only the fragment tagged "dialog" is updated, so a progress dialog shown under another
		// tag through showDialogByType is never reached here.
		final DialogFragment frag = (DialogFragment) fm.findFragmentByTag("dialog");
		if (frag == null) {
			return;
		}
		 final Dialog d = frag.getDialog();
		 // Returns quietly when the fragment has no dialog yet or its dialog is not a
		 // ProgressDialog, so message dialogs under the same tag are left alone.
		 if (d == null || !(d instanceof ProgressDialog)){
			 return;
		 }
		 progressDialog= (android.app.ProgressDialog) frag.getDialog();
		progressDialog.setCancelable(false);
		progressDialog.setMessage(info.message);
		progressDialog.setProgress(info.progress);
	}

	protected void dismissDialogByTag(final String dialogTag) {
		final FragmentTransaction ft = this.getSupportFragmentManager()
				.beginTransaction();
		final DialogFragment frag = (DialogFragment) this
				.getSupportFragmentManager().findFragmentByTag(dialogTag);
		// A missing tag only logs; DialogFragment.dismiss removes a fragment that is found.
		if (frag != null) {
			Log2.warn("BaseFragmentActivity", "remove dialog..." + frag);
			frag.dismiss();
			ft.remove(frag);
		}
		ft.addToBackStack((String) null);
		Log2.warn("BaseFragmentActivity", "remove finish");
	}
	
	protected void showDefaultDialog(int dialogID){
    this.showDialogByType(dialogID, "dialog");
	}

	public void onDialogData(int dialogID, Bundle data) {
		
	}

	protected void showDialogWithMessage(int dialogType, String message) {
		DialogFragment newFragment = ProgressDialogFragment.newInstance(
				dialogType, message);
		newFragment.setCancelable(false);
		newFragment.show(this.getSupportFragmentManager(), "dialog");
	}

	public void showToast(String message) {
		// Example: message "ok" becomes the text_dialog_right string followed by four spaces and
		// "(ok)".
		String right = String.valueOf(this
				.getString(R.string.text_dialog_right))
				+ "    (" + message + ")";
		ToastUtil.showToast(this.getApplicationContext(), right,
				Toast.LENGTH_SHORT);
	}

	protected void setOfflineMode(final boolean offline) {
		this.offlineMode = offline;
	}

	public void onDialogClosed(final int dialogId) {
	}

	protected void setTrialLoginNeeded(final boolean needed) {
		this.trialLoginNeeded = needed;
	}

	public void onDialogOpened(final int dialogId) {
	}

	protected void onResumeData() {
	}

	protected void onPauseData() {
	}

	public void applyLocale() {
		Resources res = getResources();
		Configuration cfg = res.getConfiguration();
		// The returned instance is not kept; the language is then read through the static
		// getAppLanguage.
		PosManager.getInstance(getApplicationContext());
		String lang = PosManager.getAppLanguage();
		Locale desiredLocale = null;
		// "en" maps to US and "zh_rCN" to CHINA; any other value, null included, falls through to
		// TAIWAN.
		if ("en".equals(lang)) {
			desiredLocale = Locale.US;
		} else if ("zh_rCN".equals(lang)) {
			desiredLocale = Locale.CHINA;
		} else {
			desiredLocale = Locale.TAIWAN;
		}
		cfg.locale = desiredLocale;
		// The configuration written back also has its orientation set to portrait, whatever the
		// device is holding.
		cfg.orientation = Configuration.ORIENTATION_PORTRAIT;
		res.updateConfiguration(cfg, (DisplayMetrics) null);
	}

	public void applyScreenOrientation() {
		screenType = AppSettings.getStringPref(getApplicationContext(),
				"screen_type");
		screenType = "";
		// 0 when the display is wider than tall, 1 otherwise
		int orientation = this.getScreenOrientation();
		if (screenType == "") {
			// Diagonal over 14 inches requests landscape, otherwise portrait. Example: 1920x1080
			// at density 1.0 gives sqrt(1920² + 1080²) ≈ 2202.9 px, divided by 160 ≈ 13.77 inches,
			// so the portrait branch runs.
			if (this.getScreenSizeInches() > 14.0D) {
				// In each branch largerPad is true when the current shape does not match the
				// orientation being requested: portrait-shaped (1) before landscape is requested,
				// or landscape-shaped (0) before portrait.
				largerPad = (orientation == 1) ? true
						: false;
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				AppSettings.saveStringPref(getApplicationContext(),
						"screen_type",
						"larger_pad");
			} else {
				largerPad = (orientation == 0) ? true
						: false;
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				AppSettings.saveStringPref(getApplicationContext(),
						"screen_type",
						"not_larger_pad");
			}
		} else if (screenType.equals("larger_pad")) {
			// These two branches reuse a stored screen type without measuring again, keeping the
			// same largerPad rule as above.
			largerPad = (orientation == 1) ? true
					: false;
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else {
			largerPad = (orientation == 0) ? true
					: false;
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}

	/**
	 * Measures the display twice: first into a local ScreenInfo from raw width and height, then
	 * into the screenInfo field with sides sorted into larger and smaller. The returned inches
	 * come from the field.
	 */
	public double getScreenSizeInches() {
		final ScreenInfo screenInfo = new ScreenInfo(this);
		final DisplayMetrics metrics = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		screenInfo.widthPx = metrics.widthPixels;
		screenInfo.heightPx = metrics.heightPixels;
		screenInfo.density = metrics.density;
		screenInfo.diagonalPx = Math.sqrt(Math.pow(screenInfo.widthPx, 2.0)
				+ Math.pow(screenInfo.heightPx, 2.0));
		screenInfo.screenInches = screenInfo.diagonalPx
				/ (160.0f * screenInfo.density);
		// Sorting the sides makes widthDp always the longer side and heightDp the shorter,
		// whichever way the device is held.
		if (metrics.widthPixels > metrics.heightPixels) {
			this.screenInfo.largerPx = metrics.widthPixels;
			this.screenInfo.smallerPx = metrics.heightPixels;
		} else {
			this.screenInfo.largerPx = metrics.heightPixels;
			this.screenInfo.smallerPx = metrics.widthPixels;
		}
		this.screenInfo.density = metrics.density;
		// Falls back to density 1 so the divisions below never divide by zero.
		if (this.screenInfo.density <= 0.0f) {
			this.screenInfo.density = 1.0f;
		}
		// Pixels divided by density, formatted with the pattern "#0" and parsed back to an int.
		// Example: 1280 px at density 1.5 is about 853.3, giving 853 dp.
		this.screenInfo.widthDp = StringUtil.parseIntOrZero(StringUtil
				.formatWithPattern("#0",
						this.screenInfo.largerPx / this.screenInfo.density));
		this.screenInfo.heightDp = StringUtil.parseIntOrZero(StringUtil
				.formatWithPattern("#0",
						this.screenInfo.smallerPx / this.screenInfo.density));
		this.screenInfo.diagonalPx = Math.sqrt(Math
				.pow(this.screenInfo.largerPx, 2.0)
				+ Math.pow(this.screenInfo.smallerPx, 2.0));
		// Inches = diagonal pixels / (160 × density). Example: 1280x800 at density 1.0 gives about
		// 1509.4 px, or about 9.43 inches.
		this.screenInfo.screenInches = this.screenInfo.diagonalPx
				/ (160.0f * this.screenInfo.density);
		// The status bar height is taken as the intrinsic height of a system status icon, not
		// measured from the window.
		final Drawable d = this.getResources().getDrawable(
				android.R.drawable.stat_sys_phone_call);
		int statusBarHeight = d.getIntrinsicHeight();
		// getIntrinsicHeight returns -1 when the drawable has no intrinsic size, so negatives are
		// clamped to 0.
		if (statusBarHeight < 0) {
			statusBarHeight = 0;
		}
		this.screenInfo.statusBarPx = statusBarHeight;
		this.screenInfo.statusBarDp = StringUtil.parseIntOrZero(StringUtil
				.formatWithPattern("#0",
						statusBarHeight / this.screenInfo.density));
		return this.screenInfo.screenInches;
	}

	/**
	 * Returns a new ScreenInfo on every call, computed the same way as getScreenSizeInches but
	 * without the status bar values.
	 */
	public ScreenInfo getScreenInfo() {
		final ScreenInfo screenInfo = new ScreenInfo(this);
		final DisplayMetrics metrics = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		if (metrics.widthPixels > metrics.heightPixels) {
			screenInfo.largerPx = metrics.widthPixels;
			screenInfo.smallerPx = metrics.heightPixels;
		} else {
			screenInfo.largerPx = metrics.heightPixels;
			screenInfo.smallerPx = metrics.widthPixels;
		}
		screenInfo.density = metrics.density;
		screenInfo.widthDp = StringUtil.parseIntOrZero(StringUtil
				.formatWithPattern("#0",
						screenInfo.largerPx / screenInfo.density));
		screenInfo.heightDp = StringUtil.parseIntOrZero(StringUtil
				.formatWithPattern("#0",
						screenInfo.smallerPx / screenInfo.density));
		if (screenInfo.density <= 0.0f) {
			screenInfo.density = 1.0f;
		}
		// The diagonal and the inches use the density after the fallback to 1.
		screenInfo.diagonalPx = Math.sqrt(Math.pow(screenInfo.largerPx, 2.0)
				+ Math.pow(screenInfo.smallerPx, 2.0));
		screenInfo.screenInches = screenInfo.diagonalPx
				/ (160.0f * screenInfo.density);
		return screenInfo;
	}

	protected int getScreenOrientation() {
		final DisplayMetrics metrics = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		if (metrics.widthPixels > metrics.heightPixels) {
			return 0;
		}
		return 1;
	}

	protected boolean isLargerPad() {
		// Below API level 13 this always reports false, whatever applyScreenOrientation stored.
		if (Build.VERSION.SDK_INT >= 13) {
			return this.largerPad;
		}
		return false;
	}

	public void dismissDialog() {
		this.dismissDialogByTag("dialog");
	}

	protected boolean isOfflineMode() {
		return this.offlineMode;
	}

	protected boolean isOnline() {
		return !offlineMode;
	}
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Each flag is re-read from preferences on every creation, so setOfflineMode and
		// setTrialLoginNeeded changes last only until the activity is created again.
		offlineMode = AppSettings.getBooleanPref(getApplicationContext(),
				"offline_mode");
		Log2.info("BaseFragmentActivity", "isofflinemode:" + this.offlineMode);
		trialLoginNeeded = AppSettings.getBooleanPref(getApplicationContext(),
				"trialVersion_need_login");
		Log2.info("BaseFragmentActivity", "istrialversionneedlogin:"
				+ this.trialLoginNeeded);
		guessSelfHelpMode = AppSettings.getBooleanPref(getApplicationContext(),
				"guess_self_help_mode");
		Log2.info("BaseFragmentActivity", "openGuessSelfhelpMode:"
				+ this.guessSelfHelpMode);
		// Subclasses call super.onCreate before setContentView, so the locale and orientation are
		// already in place when their layouts are inflated.
		this.applyLocale();
		this.initDateTime();
		this.applyScreenOrientation();
	}

	@Override
	protected Dialog onCreateDialog(final int id) {
		Dialog dialog = null;
		switch (id) {
		// 22 builds a 24-hour time picker and 21 a date picker, both seeded from the static fields
		// set by initDateTime; any other id returns null.
		case 22: {
			dialog = new TimePickerDialog(this, this.timeSetListener,
					BaseFragmentActivity.hour, BaseFragmentActivity.minute,
					true);
			break;
		}
		case 21: {
			dialog = new DatePickerDialog(this, this.dateSetListener,
					BaseFragmentActivity.year, BaseFragmentActivity.month,
					BaseFragmentActivity.day);
			break;
		}
		}
		return dialog;
	}

	@Override
	protected void onSaveInstanceState(final Bundle state) {
		super.onSaveInstanceState(state);
	}

	@Override
	protected void onStart() {
		Log2.warn("BaseFragmentActivity", "on start!");
		super.onStart();
	}

	protected boolean isTrialLoginNeeded() {
		return this.trialLoginNeeded;
	}
	public  boolean isWifiSignalGood(){  
		// When PosManager.checkNetwork returns false, the signal is reported as good without
		// reading it.
		if(!PosManager.checkNetwork(this)){
			return true;
		}
    WifiManager wifiManager = (android.net.wifi.WifiManager) getSystemService(WIFI_SERVICE);
    WifiInfo wifiInfo = wifiManager.getConnectionInfo();  
    // The RSSI is mapped onto 10 levels (0-9); level 3 or higher counts as good.
    int level = WifiManager.calculateSignalLevel(wifiInfo.getRssi(), 10);
    return level >= 3;
	}

}
