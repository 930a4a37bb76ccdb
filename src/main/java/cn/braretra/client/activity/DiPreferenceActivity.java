/*
 * Settings screen built from preferences.xml. onCreate sets the orientation from the screen_type
 * preference, applies the app language as the resource locale, loads the preference tree, and
 * attaches a change or click listener to each handled key; each listener is given this activity.
 * Menu images are downloaded by MenuImageDownloadTask while a progress dialog created through
 * showDialog(16) is shown. applyLocale runs again in onDestroy, before the database helper is
 * closed.
 */
package cn.braretra.client.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;

import cn.braretra.client.db.MenuxDatabaseHelper;
import cn.braretra.client.service.AppSettings;
import cn.braretra.client.service.PosManager;
import cn.braretra.client.waitab610.R;
import cn.braretra.util.Log2;
import cn.braretra.util.StoragePaths;

import java.util.List;
import java.util.Locale;

public class DiPreferenceActivity extends PreferenceActivity {

    int pendingCount = 0;

    ProgressDialog progressDialog;
    private MenuxDatabaseHelper menuDb;

    private StoragePaths pathResolver = new StoragePaths();

    @SuppressWarnings("deprecation")
	private void applyLocale()
    {

        Configuration config = getResources().getConfiguration();
        // Maps app language "en" to US English and "zh_rCN" to Locale.CHINA; any other value,
        // including null, gives Locale.TAIWAN.
        config.locale = "en".equals(PosManager.getAppLanguage()) ? Locale.US : "zh_rCN".equals(PosManager.getAppLanguage()) ? Locale.CHINA : Locale.TAIWAN;
        getResources().updateConfiguration(config, null);
    }

    @SuppressWarnings("deprecation")
	final void showDownloadProgress()
    {
        if(progressDialog != null && progressDialog.isShowing())
        {
            progressDialog.dismiss();
        }
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Down Load...");
        progressDialog.setProgressStyle(1);
        progressDialog.setMax(100);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    @SuppressWarnings({ "unchecked", "deprecation" })
	final void downloadMenuImages()
    {
        DownloadParams dp = new DownloadParams(this);

        // The picture server is the host saved in set_menupic_ip; pictures are served on port 8181.
        dp.baseUrl = "http://" + AppSettings.getStringPref(getApplicationContext(), "set_menupic_ip").trim() + ":8181/menupic";
        dp.saveDir = dp.saveDir = pathResolver.getMenuPicPath(getApplicationContext());
        // Android calls onCreateDialog only on the first showDialog(16), so later downloads reuse
        // that dialog.
        showDialog(16);
        (new MenuImageDownloadTask(this)).execute(dp);
    }

    /**
     * Returns all menux rows from menuDb, which is open only between onCreate and onDestroy.
     */
    final List getMenuList()
    {
        List sysContents = menuDb.findAllMenux();
        return sysContents;
    }
    

    @SuppressWarnings("deprecation")
	@Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        String screenSize = AppSettings.getStringPref(getApplicationContext(), "screen_type");
        if(screenSize != "" && screenSize.equals("larger_pad"))
        {
            setRequestedOrientation(0);//设置横屏
        }
        else
        {
            setRequestedOrientation(1);//设置竖屏
        }
        // The locale must be set before addPreferencesFromResource so that preference titles load
        // in the chosen language.
        applyLocale();
        setTitle(R.string.title_settings); // the framework may keep the label it read before the locale was applied
        menuDb = new MenuxDatabaseHelper(this.getApplicationContext());
        //这行代码将解析preferences.xml并载入这些选项
        addPreferencesFromResource(R.xml.preferences);

        CheckBoxPreference usesound = (CheckBoxPreference)findPreference("pref_use_sound_effect");
        usesound.setOnPreferenceChangeListener(new SoundPrefListener(this));

        CheckBoxPreference offline_mode = (CheckBoxPreference)findPreference("offline_mode");
        offline_mode.setOnPreferenceChangeListener(new OfflineModeChangeListener(this));
        
        ListPreference app_language = (ListPreference)findPreference("pref_app_language");
        app_language.setOnPreferenceChangeListener(new LanguageChangeListener(this));
        
        ListPreference menu_language = (ListPreference)findPreference("pref_menu_language");
        menu_language.setOnPreferenceChangeListener(new MenuLanguageChangeListener(this));

        CheckBoxPreference chkbox_customernums = (CheckBoxPreference)findPreference("set_customernums");
        chkbox_customernums.setOnPreferenceChangeListener(new CustomerNumsChangeListener(this));
        
        ListPreference font_size = (ListPreference)findPreference("pref_menu_font_size");
        
        font_size.setOnPreferenceChangeListener(new FontSizeChangeListener(this));

        CheckBoxPreference is_self_help = (CheckBoxPreference)findPreference("guess_self_help_mode");
        is_self_help.setOnPreferenceChangeListener(new SelfHelpModeChangeListener(this));
        
        CheckBoxPreference download_menu_image = (CheckBoxPreference)findPreference("download_menu_image");
        download_menu_image.setOnPreferenceChangeListener(new DownloadImageChangeListener(this));
        CheckBoxPreference trialVersion_need_login = (CheckBoxPreference)findPreference("trialVersion_need_login");
        trialVersion_need_login.setOnPreferenceChangeListener(new TrialLoginChangeListener(this));

        CheckBoxPreference set_show_ask = (CheckBoxPreference)findPreference("set_show_ask");
        set_show_ask.setOnPreferenceChangeListener(new AskPrefListener(this));

        CheckBoxPreference showPaymentBtn = (CheckBoxPreference)findPreference("show_payment_btn");
        showPaymentBtn.setOnPreferenceChangeListener(new PaymentButtonListener(this));
        
        EditTextPreference set_back_stationaction_time = (EditTextPreference)findPreference("set_back_stationaction_time"); 
        set_back_stationaction_time.setOnPreferenceChangeListener(new BackStationTimeListener(this));

        
        CheckBoxPreference selectPrinter = (CheckBoxPreference)findPreference("select_printer"); 
		// select_printer controls whether printer_list can be edited, and each listener below
		// receives the other preference.
		EditTextPreference printerList = (EditTextPreference)findPreference("printer_list");
		
		String printerName = AppSettings.getStringPref(getApplicationContext(), "printer_list");
		// A saved printer name is appended in brackets to the checkbox title.
		if(printerName != ""){
			selectPrinter.setTitle(getString(R.string.title_select_printer) + "(" + printerName + ")");
		}
		 
		if(AppSettings.getBooleanPref(getApplicationContext(), "select_printer"))
		{
			printerList.setEnabled(true);
		}else{
			printerList.setEnabled(false);
		}
		selectPrinter.setOnPreferenceChangeListener(new SelectPrinterListener(this, printerList));
		printerList.setOnPreferenceChangeListener(new PrinterListListener(this, selectPrinter));
		
        // download_customer_info and go_back respond to clicks rather than value changes.
        Preference mSync = findPreference("download_customer_info");
        mSync.setOnPreferenceClickListener(new SyncClickListener(this));
        
        
        CheckBoxPreference fireModePref = (CheckBoxPreference)findPreference("fire_mode_btn");
        fireModePref.setOnPreferenceChangeListener(new FireModeListener(this));
        Preference goBackPref = findPreference("go_back");
        goBackPref.setOnPreferenceClickListener(new BackPreferenceClickListener(this));
        
    }

    @Override
    protected Dialog onCreateDialog(int i)
    {
    	// Only id 16 is handled; any other id returns null.
    	Dialog dialog = null;
    	switch(i)
        {
	        case 16:
	        	Log2.warn("DiPreferenceActivity", "start create dialog!");
	        	// This dialog replaces the one held in progressDialog and counts to 1000, unlike
	        	// the 0-to-100 dialog from showDownloadProgress.
	        	progressDialog = new ProgressDialog(this);
	        	progressDialog.setMessage("Downloading image...");
	        	progressDialog.setIcon(R.drawable.ic_menu_info_details);
	        	progressDialog.setTitle(R.string.title_wait);
	        	progressDialog.setProgress(0);
	            progressDialog.setIndeterminate(false);
	        	progressDialog.setMax(1000);
	        	progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL); 
	        	progressDialog.setCancelable(false);
	        	progressDialog.setCanceledOnTouchOutside(false);
	        	dialog = progressDialog;
	        	break;
        } 
    	return dialog;
    }
    
    @Override
    protected void onDestroy()
    {
    	// The locale is reapplied during shutdown, before the helper is closed.
    	applyLocale();
        super.onDestroy();
        if(menuDb != null)
        	menuDb.close();
    }
	
}
