/*
 * The main waiter screen. It loads settings, wipes the signed-in account, checks the stored
 * registration code and binds the buttons. Once a language is stored, it also shows trial status,
 * connects to the saved server after one second and starts a version check. Connecting, logging
 * in, table loading, opening the takeaway station and downloading are each started as a task or
 * thread given this activity. The package-private hooks such as onConnected, onTableInitialized,
 * beginMenuSync and onAccountSelected are not called from this class itself. Dialog results arrive
 * through onDialogData and onDialogClosed keyed by number (0 exit, 1 server, 2 wifi, 9 login, 14
 * registration, 18 download). Shared state lives in the static PosManager account and AppSettings
 * flags.
 */
package cn.braretra.client.waitab610;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import cn.braretra.util.DeviceId;
import cn.braretra.util.Log2;
import cn.braretra.util.StoragePaths;
import cn.braretra.util.StringUtil;
import cn.braretra.util.ToastUtil;
import cn.braretra.client.activity.BaseFragmentActivity;
import cn.braretra.client.activity.DiPreferenceActivity;
import cn.braretra.client.activity.SelectTableActivity;
import cn.braretra.client.dao.MenuDao;
import cn.braretra.client.dao.StreetListDao;
import cn.braretra.client.db.CustomerDatabase;
import cn.braretra.client.db.LoginDatabaseHelper;
import cn.braretra.client.db.MenuxDatabaseHelper;
import cn.braretra.client.model.Account;
import cn.braretra.client.model.Banner;
import cn.braretra.client.service.AppSettings;
import cn.braretra.client.service.PosManager;
import cn.braretra.client.service.ServiceKey;
import cn.braretra.exception.ServiceException;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 主界面活动：连接服务器、登录、开台、外卖、设置、检查更新及注册。
 **/
public class BrareTraClientActivity extends BaseFragmentActivity implements
		View.OnClickListener {

	/**
	 * Assigned from PosManager.getInstance in onCreate; onClick calls playTweet on it for every
	 * button press.
	 */
	static PosManager posManager;
	/**
	 * Passed to the update dialog 18 under the key "version".
	 */
	static String appVersion = "";
	/**
	 * Set true only by onConnected; onClick lets online-only buttons run when this is true or the
	 * app is in offline mode.
	 */
	boolean offlineAllowed = false;
	/**
	 * Taken from the server-config dialog and reset by beginMenuSync.
	 */
	boolean forceDownload = false;
	/**
	 * Mirrors AppSettings.reservedFlagBc: true while the stored registration code has not matched,
	 * which keeps the registration button active and routes openTable and openTakeaway through the
	 * trial checks.
	 */
	private boolean needReg = true;

	public Handler activityHandler = new ActivityHandler(this);

	// for UI
	final Handler uiHandler = new Handler();
	final Runnable hideNoticeRunnable = new HideNoticeRunnable(this);

	/**
	 * 试用版过期标志，初始未过期
	 */
	private boolean trialExpired = false;
	/**
	 * Marks that the user asked for takeaway, so onAccountSelected continues to the station
	 * instead of table selection after a login dialog.
	 */
	private boolean takeawayPending = false;

	/**
	 * 是否可以自动登录系统
	 */
	private boolean autoLogin;
	
	/**
	 * 是否连接的是演示服务器
	 */
	private boolean serverKnown = false;

	public static boolean appEnabled = false;

	/**
	 * 菜单数据初始化状态
	 */
	static InitState initState = new InitState();

	/**
	 * Supplies the save directory for both download paths.
	 */
	private StoragePaths storagePaths = new StoragePaths();

	/**
	 * Built for dialog id 17 in onCreateDialog.
	 */
	private AlertDialog languageDialog;
	private boolean showLangChoice = true;
	
	/**
	 * Both flags are reset together by changeWaiter.
	 */
	private boolean waiterChanged = false;
	private boolean waiterDirty = true;

	/**
	 * 显示试用状态
	 */
	private void showTrialStatus() {
		// A positive day count only shows the remaining days; zero or less sets trialExpired,
		// which blocks openTable and openTakeaway until registerApp clears it.
		int trialDaysLeft = AppSettings.getTrialDaysLeft(getApplicationContext());
		if (trialDaysLeft > 0) {
			ToastUtil.showSuccess(getApplicationContext(), getString(
					R.string.msg_you_are_using_trial_version_can_still_use,
					trialDaysLeft));
		} else {
			trialExpired = true;
			ToastUtil.showFailure(getApplicationContext(),
					R.string.msg_trial_version_only_can_use_90_days);
		}
	}

	/**
	 * 延时操作
	 */
	private void scheduleDelayedAction() {
		// The Handler is created on the calling thread, the UI thread when called from onCreate,
		// and runs the delayed action 1000 ms later.
		new Handler().postDelayed(new DelayedActionRunnable(this), 1000);
	}

	/**
	 * 启动后的延时操作：联机模式下连接已保存的服务器
	 */
	void runDelayedAction() {
		// In offline mode no connection is attempted, so offlineAllowed stays false and only
		// offline-mode gating in onClick applies.
		if (!isOfflineMode()) {
			connectToSavedServer();
		}
	}

	/**
	 * 服务器连接成功：允许联机操作，并加载初始数据
	 */
	void onConnected() {
		// The flag is set before loading so buttons work as soon as the wait dialog of
		// startInitialLoad closes.
		offlineAllowed = true;
		updateTitle();
		startInitialLoad();
	}

	/**
	 * 初始数据加载完成
	 */
	void onTableInitialized() {
		updateTitle();
		refreshChangeWaiterButton();
		// Refills the street and city suggestion lists from the local customer database.
		reloadBanners(); // street and city completion of the takeaway form
	}

	/**
	 * 原因列表已保存；随后重新读取大类列表，先清空旧列表
	 */
	void onReasonsSaved() {
		// fragmentList is inherited from the base activity.
		fragmentList.clear();
	}

	/**
	 * 开始下载菜单：强制下载的请求已执行，下载期间保持屏幕常亮
	 */
	void beginMenuSync() {
		// runOnUiThread runs the window-flag change directly on the UI thread or posts it there
		// from any other thread; endMenuSync undoes it the same way.
		forceDownload = false;
		runOnUiThread(new Runnable() {
			public void run() {
				getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			}
		});
	}

	/**
	 * 菜单下载结束
	 */
	void endMenuSync() {
		runOnUiThread(new Runnable() {
			public void run() {
				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			}
		});
	}

	/**
	 * 打开外卖点菜界面之前
	 */
	void beforeStartStation() {
		// Clearing the pending flag means a later onAccountSelected opens table selection unless
		// takeaway is requested again.
		takeawayPending = false;
		refreshChangeWaiterButton();
	}

	/**
	 * 已选择语言，重新启动界面使之生效
	 */
	void onLanguageChanged() {
		restartActivity();
	}

	/**
	 * 语言选择对话框中选择退出
	 */
	void onResetConfirmed() {
		finish();
	}

	/**
	 * 记录设备配置信息
	 */
	private void logDeviceInfo() {
		Configuration configuration = getResources().getConfiguration();

		// The mask keeps only the size bits of screenLayout, so the logged value can be compared
		// with the normal and large constants logged just before.
		int configuration_screenLayout = (configuration.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK);
		Log2.warn("BrareTraClient", "list:normal" + Configuration.SCREENLAYOUT_SIZE_NORMAL + ",large:"
				+ Configuration.SCREENLAYOUT_SIZE_LARGE);
		Log2.warn("BrareTraClient", "size:" + configuration_screenLayout);
		Log2.info("BrareTraClient", "support multitouch?" + getPackageManager().hasSystemFeature(PackageManager.FEATURE_TOUCHSCREEN_MULTITOUCH));
	}

	private void initUi() {
		bindClickListeners();
		updateTitle();
	}

	/**
	 * 更新窗口标题
	 */
	private void updateTitle() {
		ServiceKey key = AppSettings
				.loadServerAddress(getApplicationContext());
		// The label is built from the saved host and port; a blank label falls back to a title
		// with only the company name.
		String code = AppSettings.getServerPortLabel(getApplicationContext(),
				key.name, key.code, true);
		if (StringUtil.isNotBlank(code)) {
			String title = "waitab-" + code + "(" + AppSettings.shopInfo.getCompany() + ")";
			Log2.info("BrareTraClient", "title:" + title);
			setTitle(title);
		} else {
			setDefaultTitle();
		}
	}

	/**
	 * 记录屏幕分辨率信息
	 */
	private void logDisplayMetrics() {
		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		Log2.warn("BrareTraClient", displayMetrics.toString());
	}

	private void bindClickListeners() {
		findViewById(R.id.new_table_button).setOnClickListener(this);
		findViewById((R.id.change_waiter_button)).setOnClickListener(this);
		findViewById(R.id.reconnect_server_button).setOnClickListener(this);
		findViewById(R.id.exit_system_button).setOnClickListener(this);
		findViewById(R.id.btn_takeaway).setOnClickListener(this);

		findViewById(R.id.btn_settings).setOnClickListener(this);

		findViewById(R.id.btn_update_check).setOnClickListener(this);
		// Once registered, the button is shown as already registered and disabled instead of
		// getting a listener.
		if (needReg) {
			findViewById(R.id.btn_app_reg).setOnClickListener(this);
		} else {
			TextView btn = (TextView) findViewById(R.id.btn_app_reg);
			btn.setText(R.string.app_have_reged);
			btn.setEnabled(false);
		}

	}

	final void refreshChangeWaiterButton() {
		Button button = (Button) findViewById(R.id.change_waiter_button);
		// With an account the label reads as the base text followed by ": name(description)".
		if (PosManager.getPosInfo() == null) {
			button.setText(getString(R.string.change_waiter));
		} else {
			button.setText(getString(R.string.change_waiter) + ": "
					+ PosManager.getPosInfo().name
					+ "(" + PosManager.getPosInfo().description + ")");
		}
	}

	/**
	 * Only when there is no account or its name is blank, and the login database has no stored
	 * login, a placeholder account named "server" with status 9 is installed. Its non-blank name
	 * lets openTable and openTakeaway skip the login dialog. Its empty description means
	 * logoutAndExit will still clear it.
	 */
	private void ensureServerLogin() {
		if (PosManager.getPosInfo() == null || StringUtil.isBlank(PosManager.getPosInfo().name)) {
			LoginDatabaseHelper loginDatabase = new LoginDatabaseHelper(
					getApplicationContext());
			if (!loginDatabase.hasLogin()) {
				Account account = new Account();
				account.name = "server";
				account.enabled = true;
				account.description = "";
				account.code = "";
				account.status = 9;
				PosManager.setPosInfo(account);
			}
			// The helper is closed whether or not a placeholder was set.
			loginDatabase.close();
		}
	}

	/**
	 * Follows the same decision tree as openTable, but ends in StationOpenTask instead of
	 * SelectTableActivity.
	 */
	private void openTakeaway() {
		if (trialExpired) {
			ToastUtil.showFailure(getApplicationContext(), R.string.msg_trial_version_only_can_use_90_days);
			return;
		}

		// Set before any login dialog so onAccountSelected resumes the takeaway path afterwards.
		takeawayPending = true;
		needReg = AppSettings.reservedFlagBc;
		if (needReg) {
			if (isTrialLoginNeeded()) {
				if (StringUtil.isBlank(PosManager.getPosInfo().name) && isOnline()) {
					showDefaultDialog(9);
				} else {
					startStationOpen();
				}
			} else {
				startStationOpen();
			}
		} else {
			if (!serverKnown) {
				// By operator precedence this is (account present and named) or offline. Offline
				// therefore always opens the station, even with no account.
				if (PosManager.getPosInfo() != null
						&& !StringUtil.isBlank(PosManager.getPosInfo().name)
						|| !isOnline()) {
					startStationOpen();
				} else {
					Bundle extras = new Bundle();
					extras.putString("openType", "newTable");
					showDefaultDialog(9);
				}
			} else {
				startStationOpen();
			}
		}
	}

	private void startStationOpen() {
		new StationOpenTask(this)
				.execute("");
	}

	private void showRegDialog() {
		showDefaultDialog(14);
	}

	final void connectToSavedServer() {
		ServiceKey serverAddress = AppSettings
				.loadServerAddress(getApplicationContext());
		// A null host name means no server was ever saved, so the server-config dialog 1 is shown
		// instead of connecting.
		if (serverAddress.name == null) {
			Log2.warn("BrareTraClient", "settings no port !");
			showDefaultDialog(1);
		} else {
			connectServer(serverAddress.name, serverAddress.code);
		}
	}

	final void startInitialLoad() {
		// The wait dialog is shown before InitTableTask starts. Auto-login with the saved user
		// happens only when autoLogin is true.
		showDialogFromResource(R.string.title_wait, R.string.msg_loading_menu_data);
		new InitTableTask(this)
				.execute();
		Account saveduser = AppSettings
				.loadUserInfo(getApplicationContext());
		if (saveduser != null) {
			if (autoLogin) {
				loginWithCredentials(saveduser.name, saveduser.code);
			}
		}
		isOfflineMode();
	}

	final void logoutAndExit() {
		// The account is kept only when its name is "server" in any case and its description
		// equals the name ignoring case. Every other account, including the placeholder from
		// ensureServerLogin with its empty description, is cleared in memory and in storage.
		if (PosManager.getPosInfo() == null ||
				!(PosManager.getPosInfo().name
						.equalsIgnoreCase("server") && PosManager
						.getPosInfo().name
						.equalsIgnoreCase(PosManager.getPosInfo().description))) {
			PosManager.setPosInfo((Account) null);
			AppSettings.saveUserInfo(getApplicationContext(),
					(Account) null);
		}

		// finish current activity by pressed on button back

		super.onBackPressed();
	}

	/**
	 * 处理连接服务器配置对话框的内容
	 * 
	 * @param bundle
	 *            ，数据内容
	 */
	private void onServerConfigEntered(Bundle bundle) {
		String host = bundle.getCharSequence("host")
				.toString().trim();
		String port = bundle.getCharSequence("port")
				.toString().trim();
		String name = bundle.getCharSequence("name")
				.toString().trim();
		// Offline mode is switched off before validation, so even an address rejected below leaves
		// the app in online mode.
		forceDownload = bundle
				.getBoolean("forceDownload");
		AppSettings.saveBooleanValue(getApplicationContext(),
				"offline_mode",
				Boolean.FALSE);
		setOfflineMode(false);
		if (!"".equals(host) && !"".equals(port)) {
			// 验证IP地址和端口号的合法性
			if (!StringUtil.isIpAddress(host)) {
				ToastUtil.showMessageById(getApplicationContext(),
						R.string.msg_ip_address_illegal);
				return;// IP地址不合法
			}
			if (!StringUtil.isValidPort(port)) {
				ToastUtil.showMessageById(getApplicationContext(),
						R.string.msg_illegal_port);
				return;// 端口号不合法

			}
			// For a demo server, the title uses the label the dialog passed in the bundle instead
			// of the port label.
			if (AppSettings.isDemoServer(host, port)) {
				serverKnown = true;
				String serverPortLabel = AppSettings.getServerPortLabel(
						getApplicationContext(), host, port, true);

				String title = "waitab" + "-"
						+ AppSettings.shopInfo.getCompany() 
						+ "-"
						+ bundle.getCharSequence(
								"label_demo_server")
								.toString();
				Log2.info("BrareTraClient", "title:" + title);
				setTitle(title);

			}
			// The address is saved only after both checks pass, then the connection starts with
			// the same values.
			AppSettings.saveServerAddress(getApplicationContext(), host, port,
					name);

			Log2.error("BrareTraClient", "reconnect ..." + host + ":" + port + "=" + name);
			connectServer(host, port);
		} else {
			ToastUtil.showMessageById(getApplicationContext(),
					R.string.msg_no_host_or_port);
		}
	}

	/**
	 * 处理登录对话框中的登录信息
	 * 
	 * @param bundle
	 *            ,登录信息
	 */
	private void onLoginEntered(Bundle bundle) {
		String userid = bundle.getCharSequence("userid")
				.toString();
		String password = bundle.getCharSequence(
				"password").toString();
		// A blank user id is rejected; the password is used untrimmed and may be empty.
		if (userid.trim().length() != 0) {
			loginWithCredentials(userid, password);
		} else {
			ToastUtil.showFailure(getApplicationContext(),
					R.string.msg_userid_password_cant_not_be_null);
		}
	}

	/**
	 * 异步连接服务器方法
	 * 
	 * @param host
	 *            , 主机IP
	 * @param port
	 *            端口号
	 */
	private void connectServer(String host, String port) {
		// The wait dialog appears before ConnectTask runs with host and port as its two arguments.
		showDialogWithMessage(R.string.title_wait, getString(R.string.msg_connecting_to_server));
		ConnectTask connectTask = new ConnectTask(this);
		connectTask.execute(host, port);
	}

	/**
	 * 验证产品注册码
	 * 
	 * @param regCode
	 *            ，注册码
	 */
	private boolean isRegCodeValid(String regCode) {
		boolean valid = false;
		try {
			// The code matches only if it equals StringUtil.generateCode of the upper-cased
			// reservedTextV, which onCreate fills with the device id. A null regCode or any
			// exception yields false.
			valid = regCode.equals(StringUtil.generateCode(AppSettings
					.reservedTextV.toUpperCase()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return valid;
	}

	private void registerApp(String regCode) {
		Log2.info("BrareTraClient", "reg_code:" + regCode);
		// On success the code is stored under "verify_no", which onCreate re-checks at the next
		// start. The registration flags flip, the trial block is lifted and the button is
		// disabled.
		if (isRegCodeValid(regCode)) {
			ToastUtil.showSuccessRes(getApplicationContext(),
					R.string.msg_reg_success);
			AppSettings.saveStringPref(getApplicationContext(),
					"verify_no", regCode);
			AppSettings.reservedFlagBc = false;
			needReg = AppSettings.reservedFlagBc;
			AppSettings.registered = !needReg;
			trialExpired = false;
			TextView btn = (TextView) findViewById(R.id.btn_app_reg);
			btn.setText(R.string.app_have_reged);
			btn.setEnabled(false);
		} else {
			ToastUtil.showFailure(getApplicationContext(),
					R.string.msg_reg_failured);
		}
	}

	final void installApk(String dstpath) {
		Intent install = new Intent(Intent.ACTION_VIEW);
		// The file path becomes a file URI with the package-archive MIME type. The process then
		// exits right after the installer activity is started.
		install.setDataAndType(Uri.parse("file://" + dstpath),
				"application/vnd.android.package-archive");
		startActivity(install);
		System.exit(0);
	}

	private void downloadVersion(String version) {
		DownloadParams params = new DownloadParams(
				this);
		// Only the codes 7a, 7b, 10a, 10b, 5 and 6 map to a download address; any other code
		// returns without showing the wait dialog.
		if (version.equals("7a")) {
			params.url = "http://downloads.example/apk/app7a.apk";
		} else if (version.equals("7b")) {
			params.url = "http://downloads.example/apk/app7b.apk";
		} else if (version.equals("10a")) {
			params.url = "http://downloads.example/apk/app10a.apk";
		} else if (version.equals("10b")) {
			params.url = "http://downloads.example/apk/app10b.apk";
		} else if (version.equals("5")) {
			params.url = "http://downloads.example/apk/app5b.apk";
		} else if (version.equals("6")) {
			params.url = "http://downloads.example/apk/app6b.apk";
		} else {
			return;
		}
		params.detail = "http://downloads.example/version.txt";
		params.saveDir = storagePaths.getStoragePath(getApplicationContext());
		params.fileName = "waitab.apk";
		params.source = "version.txt";
		showDialogFromResource(R.string.title_wait, R.string.title_download_update);
		new DownloadTask(this)
				.execute(params);
	}

	private void downloadFromIp(String ip) {
		String detail = "";
		ServiceKey serverAddress = AppSettings
				.loadServerAddress(getApplicationContext());
		// 仅输入主机地址时，拼接局域网服务器上的下载地址
		if (ip.indexOf("http") <= -1) {
			ip = "http://" + ip + ":8080/waitab/waitab.apk";
			detail = "http://" + serverAddress.name + ":8080/waitab/version.txt";
		}
		DownloadParams params = new DownloadParams(
				this);
		params.url = ip;
		params.detail = detail;
		params.saveDir = storagePaths.getStoragePath(getApplicationContext());
		params.fileName = "waitab.apk";
		params.source = "version.txt";
		showDialogFromResource(R.string.title_wait, R.string.title_download_update);
		new DownloadTask(this)
				.execute(params);
	}

	/**
	 * 进行版本检查更新
	 */
	public void checkVersionInBackground() {
		new VersionCheckThread(this).start();
	}

	/**
	 * The account is stored in memory and in settings. Without auto-login, the flow continues to
	 * the station or to table selection depending on takeawayPending.
	 */
	void onAccountSelected(Account account) {
		PosManager.setPosInfo(account);
		AppSettings.saveUserInfo(getApplicationContext(),
				account);
		if (!autoLogin) {
			if (takeawayPending) {
				startStationOpen();
			} else {
				openTable();
			}
		}
	}

	void loginWithCredentials(String userid, String password) {
		// Offline mode ignores the login entirely; without network only a toast is shown.
		if (!isOfflineMode()) {
			if (!PosManager.isNetworkOnline()) {
				ToastUtil.showFailure(getApplicationContext(),
						R.string.msg_network_err_please_try_again);
			} else {
				new LoginTask(this).execute(userid, password);
			}
		}
	}

	@Override
	public void onDialogData(int dialogId, Bundle bundle) {
		switch (dialogId) {
		case 1:
			onServerConfigEntered(bundle);
			break;
		case 9:
			onLoginEntered(bundle);
			break;
		case 14:
			registerApp(bundle.getCharSequence("reg_code")
					.toString());
			break;
		case 18:
			// A downloadType of "local" in any case uses the typed ip; any other value is treated
			// as a version code for downloadVersion.
			String message = bundle.getString("downloadType");
			String ip = bundle.getString("ip");
			if (message.equalsIgnoreCase("local")) {
				downloadFromIp(ip);
			} else {
				downloadVersion(message);
			}
			break;
		default:
			break;
		}

		Log2.warn("BrareTraClient", "do positive");
	}

	/**
	 * Lines are joined without separators and then trimmed, so lines "1.2" and "3" read as "1.23".
	 * A missing file or read error returns "".
	 */
	protected String readFileContent(String absFileName) {
		String fileContent = "";
		if (absFileName != "") {
			try {
				FileReader fileReader = new FileReader(absFileName);
				BufferedReader bufferedReader = new BufferedReader(fileReader);
				String read = null;
				while ((read = bufferedReader.readLine()) != null) {
					fileContent += (read);
				}

				fileContent = fileContent.trim();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				return "";
			} catch (IOException e1) {
				e1.printStackTrace();
				return "";
			}

		}

		return fileContent;
	}

	@Override
	public void onDialogClosed(int dialogId) {

		switch (dialogId) {
		// Closing exit dialog 0 logs out and leaves; dialog 2 opens the system wifi settings.
		case 0:
			logoutAndExit();
			break;
		case 2:
			Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
			this.startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	public void onDialogOpened(int dialogId) {
		switch (dialogId) {
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 15 comes from the settings screen. Result 16 with setNewLangFlag "1" restarts
		// this activity so the new language applies; other results go to the base class.
		if (requestCode == 15
				&& resultCode == 16) {
			String flagString = data.getStringExtra(// 0未改变 1 改变
					"setNewLangFlag");
			if (flagString.equalsIgnoreCase("1")) {
				restartActivity();
			}
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onBackPressed() {
		// Back does not leave directly; it opens exit dialog 0, whose close handler calls
		// logoutAndExit.
		this.showDefaultDialog(0);
	}

	@Override
	public void onClick(View view) {
		posManager.playTweet();

		// Reconnect, settings, update check, exit and registration work without a connection. In
		// offline mode every button works. Otherwise new table, takeaway and change waiter need
		// offlineAllowed, set by onConnected.
		boolean needOnline = true;
		switch (view.getId()) {
		case R.id.reconnect_server_button:
		case R.id.btn_settings:
		case R.id.btn_update_check:
		case R.id.exit_system_button:
		case R.id.btn_app_reg:
			needOnline = false;
			break;
		}
		if (isOfflineMode()) {
			needOnline = false;
		}

		if (!needOnline || offlineAllowed) {
			switch (view.getId()) {
			case R.id.new_table_button:
				// ensureServerLogin runs first so a device without stored logins gets the
				// placeholder account before the open checks.
				ensureServerLogin();
				openTable();
				break;
			case R.id.btn_takeaway:
				ensureServerLogin();
				openTakeaway();
				break;
			case R.id.change_waiter_button:
				changeWaiter();
				break;
			case R.id.reconnect_server_button:
				showDefaultDialog(1);
				break;
			case R.id.exit_system_button:
				exitSystem();
				break;
			case R.id.btn_settings:
				Intent intent = new Intent(this, DiPreferenceActivity.class);
				// Request code 15 is matched in onActivityResult to detect a language change.
				startActivityForResult(intent, 15);
				break;
			case R.id.btn_app_reg:
				showRegDialog();
				break;
			case R.id.btn_update_check:
				Bundle bundle = new Bundle();
				bundle.putString("version", appVersion);
				showDialogWithBundle(18, bundle);
				break;
			default:
				break;
			}
		} else {
			ToastUtil.showMessage(getApplicationContext(),
					R.string.msg_have_no_connect);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Settings are loaded before the base onCreate, so AppSettings values are in place when it
		// runs.
		AppSettings.loadSettings(getApplicationContext());
		super.onCreate(savedInstanceState);

		// All setup, including the layout, happens only when isLargerPad is false.
		if (!isLargerPad()) {
			DeviceId deviceId = new DeviceId(
					getApplicationContext());
			String android_id = deviceId.getDeviceId2();
			// The device id must be stored before the registration check below, because
			// isRegCodeValid derives the expected code from reservedTextV.
			AppSettings.reservedTextV = android_id;
			AppSettings.reservedTextU = "waitab" + android_id;
			AppSettings.reservedTextS = "1";
			Log2.warn("BrareTraClient", "android_id:" + android_id + "build info: hardware="
					+ android.os.Build.HARDWARE
					+ ",device=" + android.os.Build.DEVICE
					+ ",display=" + android.os.Build.DISPLAY
					+ ",SDK_INT=" + android.os.Build.VERSION.SDK_INT);

			logDisplayMetrics();
			logDeviceInfo();
			posManager = PosManager
					.getInstance(getApplicationContext());
			// Each creation starts with no signed-in account, in memory and in storage.
			PosManager.setPosInfo((Account) null);
			AppSettings.saveUserInfo(getApplicationContext(),
					(Account) null);
			String verifyNo = AppSettings.getStringPref(getApplicationContext(),
					"verify_no");
			if (isRegCodeValid(verifyNo)) {
				AppSettings.reservedFlagBc = false;
			} else {
				AppSettings.reservedFlagBc = true;
			}
			needReg = AppSettings.reservedFlagBc;
			AppSettings.registered = !needReg;

			setContentView(R.layout.main);
			initUi();

			ServiceKey address = AppSettings
					.loadServerAddress(getApplicationContext());
			String name = address.name;

			String localeName = AppSettings.getStringPref(getApplicationContext(), "pref_app_languages");
			// Without a stored language, dialog 17 asks for one and the startup block below is
			// skipped. onLanguageChanged then restarts the activity, and that run reaches the
			// block.
			if (localeName == "") {
				Log2.warn("BrareTraClient", "set prefs app lang!");
				showLangChoice = false;
				if (name != null) {
					showLangChoice = true;
				}
				showDialog(17);
			}

			if (AppSettings.isDemoServer(address.name, address.code)) {
				serverKnown = true;
			}
			if (!PosManager.checkNetwork(getApplicationContext())) {
				isOnline();

			}
			// Offline mode loads local data through PosManager instead of waiting for a
			// connection.
			if (isOfflineMode()) {
				PosManager.loadOffline(getApplicationContext());
			}
			if (localeName != "") {
				if (needReg) {
					showTrialStatus();
				}
				scheduleDelayedAction();

				refreshChangeWaiterButton();

				// 检查版本并更新
				checkVersionInBackground();
				Log2.warn("BrareTraClient", "BrareTraClientActivity onCreate end!");
			}

		}
	}

	@Override
	public Dialog onCreateDialog(int dialogId) {
		Dialog retDialog = null;

		switch (dialogId) {
		case 17:
			// 语言选择对话框
			Log2.warn("BrareTraClient", "start create dialog!");
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.title_set_prefs_app_lang);
			// -1 leaves no item preselected; choosing one goes to LanguageDialogListener and Quit
			// goes to ResetDialogListener.
			builder.setSingleChoiceItems(new String[] {
					"English\n        Select and run App again.\n\n\n",
					"中文（简体）\n        选择后，请重新运行程序.\n\n\n",
					"中文（繁體）\n        選擇后，請重新運行程序.\n\n\n" }, -1,
					new LanguageDialogListener(this))
					.setNegativeButton(R.string.quit, new ResetDialogListener(this))
					.create();
			languageDialog = builder.create();
			retDialog = languageDialog;
			break;
		default:
			break;
		}
		return retDialog;
	}

	@Override
	protected void onDestroy() {
		Log2.info("BrareTraClient", "destroy ...");
		// The PosManager timer is reset only in online mode.
		if(!isOfflineMode()){
			PosManager.resetTimer();
		}
		super.onDestroy();
	}

	@Override
	protected void onRestart() {
		Log2.warn("BrareTraClient", "on restart!");
		// The trial-login requirement is re-read from preferences each time the activity comes
		// back; openTable and openTakeaway consult it through isTrialLoginNeeded.
		super.setTrialLoginNeeded(AppSettings.getBooleanPref(
				getApplicationContext(),
				"trialVersion_need_login"));
		super.onRestart();
	}

	@Override
	protected void onResume() {

		Log2.warn("BrareTraClient", "on resume!");
		super.onResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
	}

	@Override
	protected void onStart() {
		Log2.warn("BrareTraClient", "on start!");
		super.onStart();
		Log2.warn("BrareTraClient", "on start end!");
	}

	/**
	 * 获取系统当前版本号
	 * 
	 * @return ，当前版本号
	 */
	String getAppVersion() {
		String version = "";
		try {
			PackageManager packageManager = getPackageManager();
			PackageInfo packInfo;
			packInfo = packageManager.getPackageInfo(getPackageName(), 0);
			// The version name is trimmed; a failed package lookup returns "".
			version = packInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return version.trim();
	}

	public void refreshStreets() {
		new StreetListDao();
		CustomerDatabase database = new CustomerDatabase(
				getApplicationContext());
		new ArrayList();
		try {
			// Streets from StreetListDao are written into the customer database. A
			// ServiceException is only logged, and the database is closed in every case.
			database.insertStreets(StreetListDao.listStreets());

		} catch (ServiceException e1) {
			e1.printStackTrace();
		} finally {
			database.close();
		}
	}

	public void reloadBanners() {
		CustomerDatabase database = new CustomerDatabase(
				getApplicationContext());
		List<String> selectedItems = new ArrayList();
		List<String> pendingItems = new ArrayList();
		// The inherited selectedItems and pendingItems fields are cleared, then refilled with
		// distinct street titles and city subtitles. An error part-way leaves them partly filled.
		this.selectedItems.clear();
		this.pendingItems.clear();
		try {
			for (Banner banner : database.getDistinctStreets()) {
				this.selectedItems.add(banner.getTitle());
			}
			for (Banner banner : database.getDistinctCities()) {
				this.pendingItems.add(banner.getSubtitle());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			database.close();
		}
	}

	public void setDefaultTitle() {
		String name = AppSettings.shopInfo.getCompany();
		ServiceKey key = AppSettings
				.loadServerAddress(getApplicationContext());
		String title = "waitab" + "-" + name;
		Log2.info("BrareTraClient", "title:" + title);
		setTitle(title);
	}

	protected void openTable() {
		takeawayPending = false;
		// Opening a table clears takeaway intent and resets reservedIntJ to 0 before the checks.
		AppSettings.reservedIntJ = 0;
		refreshChangeWaiterButton();
		if (trialExpired) {
			ToastUtil.showFailure(getApplicationContext(),
					R.string.msg_trial_version_only_can_use_90_days);
		} else {
			needReg = AppSettings.reservedFlagBc;
			// Trace for a registered device, not a demo server, online with no named account:
			// login dialog 9 opens. After login, onAccountSelected sees takeawayPending false and
			// calls openTable again, which now finds a named account and starts
			// SelectTableActivity.
			if (needReg) {
				if (isTrialLoginNeeded()) {
					if (StringUtil.isBlank(PosManager.getPosInfo().name) && isOnline()) {
						showDefaultDialog(9);
					} else {
						startActivity(new Intent(this, SelectTableActivity.class));
					}

				} else {
					startActivity(new Intent(this, SelectTableActivity.class));
				}
			} else {
				if (!serverKnown) {
					if (PosManager.getPosInfo() != null
							&& !StringUtil.isBlank(PosManager.getPosInfo().name)
							|| !isOnline()) {
						startActivity(new Intent(this, SelectTableActivity.class));
					} else {
						Bundle extras = new Bundle();
						extras.putString("openType",
								"newTable");
						showDefaultDialog(9);
					}
				} else {
					startActivity(new Intent(this, SelectTableActivity.class));
				}
			}
		}
	}

	protected void changeWaiter() {
		ServiceKey serverInfo = AppSettings.loadServerAddress(this.getApplicationContext());
		// With a saved server the current account is wiped and the login dialog 9 opens; without
		// one, connectToSavedServer shows the server dialog instead.
		if(serverInfo.name!=null){
		takeawayPending = false;
		
		waiterDirty = true;
		waiterChanged = false;
		PosManager.setPosInfo((Account) null);
		AppSettings.saveUserInfo(getApplicationContext(),
				(Account) null);
		showDefaultDialog(9);
		refreshChangeWaiterButton();
		}else{
			connectToSavedServer();
		}
	}

	protected void exitSystem() {
		showDefaultDialog(0);
	}

	public void restartActivity() {
		// The activity relaunches with its own launching intent, with transitions disabled on both
		// finish and start.
		Intent intent = this.getIntent();
		this.overridePendingTransition(0, 0);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		this.finish();
		this.overridePendingTransition(0, 0);
		this.startActivity(intent);
	}

	public void refreshMenuCategories() {
		new ArrayList();
		MenuxDatabaseHelper database = new MenuxDatabaseHelper(
				getApplicationContext());
		try {
			// Big categories from MenuDao are saved into the menu database. Any exception is only
			// logged, and the database is always closed.
			database.saveBigcatst(MenuDao.getBigCategories());
		} catch (Exception e1) {
			e1.printStackTrace();
		} finally {
			database.close();
		}
	}
}
