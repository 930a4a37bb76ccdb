/*
 * Builds a server-picking dialog with two panels, shown one at a time. One panel holds demo and
 * retail server lists read from string-array resources; the other holds host and port fields
 * prefilled from the address saved in AppSettings. onCreateDialog loads the lists, binds views and
 * listeners and fills the fields. The item listeners and the OK button go through selectDemoServer
 * or selectRetailServer, then connectDemoServer or connectRetailServer. Those resolve host,
 * display name and a padded port from the shared host, port and serverName fields and the two
 * inputs, and hand a Bundle to the hosting BaseFragmentActivity through onDialogData. A server
 * picked in ChooseDemoServerActivity comes back through onActivityResult and refills the same
 * fields.
 */
package cn.braretra.client.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.braretra.client.activity.BaseFragmentActivity;
import cn.braretra.client.activity.ChooseDemoServerActivity;
import cn.braretra.client.service.AppSettings;
import cn.braretra.client.service.ServiceKey;
import cn.braretra.client.waitab610.R;
import cn.braretra.util.Log2;
import cn.braretra.util.StringUtil;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

public class ReconnectServerDialogFragment extends DialogFragment implements OnClickListener {
	
	Dialog dialog;
	View dialogView;
	EditText hostInput;
	
	/**
	 * The checked row of either list. It is package-visible so the item listeners and
	 * ClearHostClickListener can set and reset it.
	 */
	CheckedTextView selectedView;
	
	/**
	 * Host last chosen, whether loaded from settings, picked or typed. It starts empty rather than
	 * null so the name lookups can compare against it.
	 */
	String host = "";
	
	private String serverName = "";
	
	private EditText portInput;
	private LinearLayout demoRetailLayout;
	
	private LinearLayout demoServerLayout;
	private CheckBox demoServerCheckBox;
	private CheckBox inputServerCheckBox;
	private RelativeLayout inputServerLayout;
	private TextView localIpText;
	private TextView localSsidText;
	private ListView demoServerListView;
	private ListView retailServerListView;
	private TextView demoServerLabel;
	/**
	 * Holds the port digits unpadded until a connect method pads them. The lookups accept either
	 * the stored code or that code with a leading 1.
	 */
	private String port = "";
	/**
	 * Raw lists of ServiceKey filled by loadServerEntries. Their indexes match the adapter rows,
	 * which selectDemoServer and selectRetailServer rely on when they call get(id).
	 */
	private List demoServers = new ArrayList();
	private List retailServers = new ArrayList();
	/**
	 * Returns the tag of the retail entry whose name matches host ignoring case and whose code
	 * equals port or "1" plus the code. For example, code 227 matches port 1227. The last match
	 * wins, and "" means nothing matched.
	 */
	private String findRetailServerName()
	{
		
		String demoServerName = "";
		
		for (ServiceKey svcKey : (List<ServiceKey>) retailServers)
		{
			if (svcKey.name.equalsIgnoreCase(host)
					&& (svcKey.code.equals(port) || ("1" + svcKey.code)
							.equals(port))) {
				demoServerName = svcKey.tag;
			}
		}
		
		return demoServerName;
	}
	
	/**
	 * Fills demoServers from the first four entries and retailServers from the first two entries
	 * of their paired arrays. Each value entry must contain "(" or substring throws. The text
	 * before it is the ServiceKey's first argument, the parenthesized text the second, and the
	 * same-index port entry the third. This must run before setupListViews, whose adapters are
	 * built over these lists.
	 */
	private void loadServerEntries()
	{
		String[] serverEntries = getResources().getStringArray(R.array.entries_us_server_port_values);
		String[] portEntries = getResources().getStringArray(R.array.entries_us_server_port);
		for (int i = 0; i < 4; i++)
		{
			String shortServerEntry = serverEntries[i];
			String key = shortServerEntry.substring(0,shortServerEntry.indexOf("("));
			Log2.warn("tag", "portEntry:"+shortServerEntry);
			ServiceKey svcKey = new ServiceKey(key,StringUtil.extractParenthesized(shortServerEntry), portEntries[i]);
			
			demoServers.add(svcKey);
		}
		
		String[] retailEntries = getResources().getStringArray(R.array.entries_us_server_port_values_retail);
		portEntries = getResources().getStringArray(R.array.entries_us_server_port_retail);
		for (int i = 0; i < 2; i++)
		{
			String shortServerEntry = retailEntries[i];
			String key = shortServerEntry.substring(0,shortServerEntry.indexOf("("));
			Log2.warn("tag", "portEntry:"+shortServerEntry);
			ServiceKey svcKey = new ServiceKey(key,StringUtil.extractParenthesized(shortServerEntry), portEntries[i]);
			retailServers.add(svcKey);
		}
	}
	/**
	 * Switches panels depending on whether the demo list is showing, and sets the two checkboxes
	 * opposite each other so only one panel set is visible.
	 */
	private void toggleDemoServerPanel() {
		
		if (demoServerLayout.isShown()) {
			demoServerCheckBox.setChecked(false);
			inputServerCheckBox.setChecked(true);
			demoRetailLayout.setVisibility(View.GONE);
			demoServerLayout.setVisibility(View.GONE);
			inputServerLayout.setVisibility(View.VISIBLE);
		} else {
			demoServerCheckBox.setChecked(true);
			inputServerCheckBox.setChecked(false);
			demoRetailLayout.setVisibility(View.VISIBLE);
			demoServerLayout.setVisibility(View.VISIBLE);
			
			inputServerLayout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Mirrors toggleDemoServerPanel but is keyed on the input panel, so either checkbox leaves the
	 * panels in opposite states.
	 */
	private void toggleInputServerPanel() {
		
		if (inputServerLayout.isShown()) {
			inputServerCheckBox.setChecked(false);
			
			demoServerCheckBox.setChecked(true);
			inputServerLayout.setVisibility(View.GONE);
			demoRetailLayout.setVisibility(View.VISIBLE);
			demoServerLayout.setVisibility(View.VISIBLE);
			
		} else {
			inputServerCheckBox.setChecked(true);
			demoServerCheckBox.setChecked(false);
			inputServerLayout.setVisibility(View.VISIBLE);
			demoRetailLayout.setVisibility(View.GONE);
			demoServerLayout.setVisibility(View.GONE);
			
		}
	}
	
	/**
	 * Resolves host and display name, pads the port and sends them to the host activity as request
	 * 1. If the port field has text, host-field text that differs from host and has a dot after
	 * its first character is taken as a typed address and also used as the name. Otherwise the
	 * name is looked up in demoServers by the current host and port.
	 */
	final void connectDemoServer() {
		Bundle bundle = new Bundle();
		bundle.putBoolean("forceDownload", true);
		if (portInput.getText().toString().length() > 0) {
			String temp = hostInput.getText().toString();
			if (!temp.equals(host) && temp.indexOf(".") > 0)
			{
				host = temp;
				serverName = host;
			}else
			{
				serverName = host;
			}
			
		}else
		{
			serverName = findDemoServerName();
		}
		Log2.error("host",host);
		Log2.error("name",serverName);
		
		bundle.putCharSequence("host", host);
		bundle.putCharSequence("name", serverName);
		
		
		
		// Padding prefixes short ports to four characters starting with 1. An empty port becomes
		// 1227, 5 becomes 1005, 27 becomes 1027 and 227 becomes 1227; four or more digits are kept
		// as they are.
		if (portInput.getText().toString().length() > 0) {
			port = portInput.getText().toString();
		}
		if (port.length() == 0) {
			port = "1227";
		} else if (port.length() == 1) {
			port = "100" + port;
		} else if (port.length() == 2) {
			port = "10" + port;
		} else if (port.length() == 3) {
			port = "1" + port;
		}
		if (StringUtil.isBlank(port)) {
			bundle.putCharSequence("port", portInput.getText());
		} else {
			bundle.putCharSequence("port", port);
		}
		// This label is the visible host-field text, which may be a server name or the masked
		// "******" rather than an address.
		bundle.putCharSequence("label_demo_server", hostInput.getText());
		((BaseFragmentActivity)getActivity()).onDialogData(1, bundle);
	}
	
	/**
	 * Uses the same resolution and padding as connectDemoServer, but when the port field is empty
	 * the name comes from retailServers through findRetailServerName.
	 */
	final void connectRetailServer() {
		Bundle bundle = new Bundle();
		bundle.putBoolean("forceDownload", true);
		if (portInput.getText().toString().length() > 0) {
			String temp = hostInput.getText().toString();
			if (!temp.equals(host) && temp.indexOf(".") > 0)
			{
				host = temp;
				serverName = host;
			}else
			{
				serverName = host;
			}
			
		}else
		{
			serverName = findRetailServerName();
		}
		Log2.error("host",host);
		Log2.error("name",serverName);
		
		bundle.putCharSequence("host", host);
		bundle.putCharSequence("name", serverName);
		
		
		
		if (portInput.getText().toString().length() > 0) {
			port = portInput.getText().toString();
		}
		if (port.length() == 0) {
			port = "1227";
		} else if (port.length() == 1) {
			port = "100" + port;
		} else if (port.length() == 2) {
			port = "10" + port;
		} else if (port.length() == 3) {
			port = "1" + port;
		}
		if (StringUtil.isBlank(port)) {
			bundle.putCharSequence("port", portInput.getText());
		} else {
			bundle.putCharSequence("port", port);
		}
		bundle.putCharSequence("label_demo_server", hostInput.getText());
		((BaseFragmentActivity)getActivity()).onDialogData(1, bundle);
	}
	/**
	 * Unchecks the previous row before checking the new one, so at most one row across both lists
	 * is checked. The view must be a CheckedTextView or the cast throws.
	 */
	void setSelectedView(View view)
	{
		if (selectedView != null)
		{
			selectedView.setChecked(false);
		}
		
		selectedView = (CheckedTextView)view;
		selectedView.setChecked(true);
	}
	/**
	 * Builds a fresh ItemListAdapter over the given list with this fragment passed in;
	 * populateRetailList does the same for the retail list.
	 */
	private void populateDemoList(List servers)
	{
		
		ItemListAdapter adapter = new ItemListAdapter(this, getActivity(), servers);
		demoServerListView.setAdapter(adapter);
	}
	private void showDemoServers(View view) {
		
		populateDemoList(demoServers);
	}
	private void populateRetailList(List servers)
	{
		
		ItemListAdapter adapter = new ItemListAdapter(this, getActivity(), servers);
		retailServerListView.setAdapter(adapter);
	}
	
	
	/**
	 * Stores num under "title". onCreateDialog calls getArguments(), so an instance needs
	 * arguments set, as this factory does.
	 */
	public static ReconnectServerDialogFragment newInstance(int num) {
		Log2.warn("ReconnectAlertDialogFragmentRetail", "ReconnectAlertDialogFragment newInstance!");
	    ReconnectServerDialogFragment f = new ReconnectServerDialogFragment();

	    // Supply num input as an argument.
	    Bundle args = new Bundle();
	    args.putInt("title", num);
	    f.setArguments(args);

	    return f;
	}
	
	private void showRetailServers(View view) {
		
		populateRetailList(retailServers);
	}
	/**
	 * Copies entry id of demoServers into serverName, host and port and shows them. The host field
	 * gets the name for display while its tag keeps the real host, and the selected row's tag
	 * becomes the port. selectedView must already be set, so the item listener calls
	 * setSelectedView first.
	 */
	void selectDemoServer(int id)
	{
		ServiceKey svcKey = (ServiceKey)demoServers.get(id);
		serverName = svcKey.tag;
		host = svcKey.name;
		port = svcKey.code;
		selectedView.setTag(port);
		hostInput.setText(serverName);
		
		hostInput.setTag(host);
		portInput.setText(port);
		
	}
	
	void selectRetailServer(int id)
	{
		ServiceKey svcKey = (ServiceKey)retailServers.get(id);
		serverName = svcKey.tag;
		host = svcKey.name;
		port = svcKey.code;
		selectedView.setTag(port);
		hostInput.setText(serverName);
		
		hostInput.setTag(host);
		portInput.setText(port);
		
	}
	/**
	 * Needs dialogView inflated and both lists loaded. Each list gets its own listener, which
	 * drives selection, dismissal and connecting.
	 */
	private void setupListViews() {
		demoServerListView = (ListView) dialogView.findViewById(R.id.demo_server_list);
		retailServerListView = (ListView) dialogView.findViewById(R.id.retaildemo_server_list);
		showDemoServers(demoServerListView);
		showRetailServers(retailServerListView);
		demoServerListView.setOnItemClickListener(new DemoServerItemClickListener(this));
		retailServerListView.setOnItemClickListener(new RetailServerItemClickListener(this));
	}
	/**
	 * Applies the same matching as findRetailServerName to demoServers. onCreateDialog also uses
	 * it to name a saved address that has no stored name.
	 */
	private String findDemoServerName()
	{
		
		String demoServerName = "";
		
		for (ServiceKey svcKey : (List<ServiceKey>) demoServers)
		{
			if (svcKey.name.equalsIgnoreCase(host)
					&& (svcKey.code.equals(port) || ("1" + svcKey.code)
							.equals(port))) {
				demoServerName = svcKey.tag;
			}
		}
		
		return demoServerName;
	}
	
	/**
	 * Returns "" when WifiManager gives no connection info; otherwise it returns the SSID exactly
	 * as the platform reports it.
	 */
	public String getWifiSsid(Context context)
	{
	    // Get Wifi Manager
	    WifiManager wifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
	    
	    // Get WiFi status
	    WifiInfo info = wifiManager.getConnectionInfo();
	    if(info == null) {
	        return "";
	    }

	    // return the SSID
	    return info.getSSID();
	}
	
	/**
	 * Request code 13 is the one onClick uses to start ChooseDemoServerActivity, and only result
	 * code 14 is applied. All four extras must be present, since trim on a missing one throws.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		if (requestCode == 13) {
			if (resultCode == 14) {
				host = data.getStringExtra("host").trim();
				port = data.getStringExtra("port").trim();
				serverName = data.getStringExtra("name").trim();
				String label = data.getStringExtra("label_demo_server").trim();
				
				if ("203.0.113.20".equals(host)) {
					label = label.replace("(DINER)", "");
				}
				
		
				// The label, not the host, goes into the host field. host and port keep the
				// returned values for connectDemoServer when OK is pressed.
				hostInput.setText(label);
				portInput.setText(port);
				demoServerLabel.setText(label);
				demoServerLabel.setVisibility(View.VISIBLE);
			}
		}
	}
	
	
	
	/**
	 * Inflates the layout, loads both server lists and binds their listeners before looking up the
	 * other views, then prefills host, port and name from the saved address.
	 */
	@Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
		
        // inflate it from xml
		Log2.warn("ReconnectAlertDialogFragmentRetail", "ReconnectAlertDialogFragmentRetail onCreateDialog!");
        getArguments().getInt("title");
        
        dialogView = getActivity().getLayoutInflater().inflate(R.layout.reconnect_server_dialog2, null);
        loadServerEntries();
        setupListViews();
        hostInput = (EditText) dialogView.findViewById(R.id.input_host);
		portInput = (EditText) dialogView.findViewById(R.id.input_port);
		localIpText = (TextView) dialogView.findViewById(R.id.local_ip);
		localSsidText = (TextView) dialogView.findViewById(R.id.local_ssid);
		dialogView.findViewById(R.id.reconnect_server_ok).setOnClickListener(this);
		dialogView.findViewById(R.id.reconnect_server_cancel).setOnClickListener(this);
		
		demoServerCheckBox = (CheckBox) dialogView
				.findViewById(R.id.demo_server_button);
		inputServerCheckBox = (CheckBox) dialogView
				.findViewById(R.id.input_server_button);
		demoServerCheckBox.setOnClickListener(this);
		inputServerCheckBox.setOnClickListener(this);
		demoRetailLayout = (LinearLayout) dialogView
				.findViewById(R.id.demo_server_ll_retail);
		demoServerLayout = (LinearLayout) dialogView
				.findViewById(R.id.demo_server_ll);
		inputServerLayout = (RelativeLayout) dialogView
				.findViewById(R.id.input_server_ip);
		
		portInput.setRawInputType(android.text.InputType.TYPE_CLASS_NUMBER);
		
		AppSettings.getBooleanPref(getActivity().getApplicationContext(), "offline_mode");
		
		ServiceKey svcKey = AppSettings.loadServerAddress(getActivity().getApplicationContext());
		if (svcKey != null)
		{
			host = svcKey.name;
			port = svcKey.code;
			serverName = svcKey.tag;
			
		}
		
		// Missing saved parts fall back to defaults: an empty host, port 227 (which connecting
		// pads to 1227) and an empty name.
		if (host == null)
		{
			host = "";
		}
		
		if (port == null)
		{
			port = "227";
		}
		if (serverName == null)
		{
			serverName = "";
		}
		
		
		// A saved address without a name gets one when it matches a demo entry by host and port.
		if (StringUtil.isBlank(serverName))
		{
			serverName = findDemoServerName();
			
		}
		hostInput.setOnClickListener(new ClearHostClickListener(this));
		
		
		portInput.setText(port);
		demoServerLabel = (TextView) dialogView
				.findViewById(R.id.text_demo_server);
		demoServerLabel.setOnClickListener(this);
		
		// With no name, the label shows the hint and the host field shows the host; with a name,
		// both show it. In either case the two fixed demo addresses appear as "******", while the
		// tag set below keeps the real host.
		if (StringUtil.isBlank(serverName))
		{
			demoServerLabel.setText(getString(R.string.choose_demo_server_hintinfo));
			String hostView = host;
			if (hostView.equals("203.0.113.10") || hostView.equals("203.0.113.20"))
			{
				hostView = "******";
			}
			hostInput.setText(hostView);
		}else
		{
			demoServerLabel.setText(serverName);
			hostInput.setText(serverName);
			if (serverName.equals("203.0.113.10") || serverName.equals("203.0.113.20"))
			{
				String serverNameForTemp = "******";
				hostInput.setText(serverNameForTemp);
			}
		}
		hostInput.setTag(host);
		
		// getLocalIpAddress may give "" or several addresses run together, and the label shows
		// that as is.
		localIpText.setText(getLocalIpAddress());
		localSsidText.setText(getWifiSsid(getActivity()));
		
		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		
		// The content view goes into a plain Dialog with the Translucent style. It is kept in a
		// field so the listeners can dismiss it.
		dialog = new Dialog(getActivity(),R.style.Translucent);
		dialog.addContentView(dialogView,lp);
		
		// Keeps the keyboard hidden on open and resizes the activity window when the keyboard
		// shows.
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN|WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        return dialog;
    }
	
	/**
	 * OK dismisses and then always connects through connectDemoServer, whichever panel is shown;
	 * cancel only dismisses. The checkboxes toggle panels, and the label opens
	 * ChooseDemoServerActivity.
	 */
	@Override
	public void onClick(View view) {
		switch(view.getId())
		{
		
		case R.id.demo_server_button:
			toggleDemoServerPanel();
			break;
		case R.id.reconnect_server_ok:
			dialog.dismiss();
			connectDemoServer();
			break;
		case R.id.input_server_button:
			toggleInputServerPanel();
			break;
		case R.id.reconnect_server_cancel:
			dialog.dismiss();
			break;
		case R.id.text_demo_server:
			// The chosen demo server comes back in onActivityResult (13/14).
			startActivityForResult(new Intent(getActivity(), ChooseDemoServerActivity.class), 13);
			break;

		
		}
		
		
	}
	
	public String getLocalIpAddress() {
        final String empty = "";
        String ip = empty;
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface
                    .getNetworkInterfaces(); en.hasMoreElements();) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf
                        .getInetAddresses(); enumIpAddr.hasMoreElements();) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                    	if (inetAddress.getHostAddress().toString().indexOf(".") == 3)
                    	{
                    		ip += inetAddress.getHostAddress().toString();
                    	}
                        
                    }
                }
            }
            return ip;
        } catch (SocketException ex) {
            String ipError = ex.toString();
            Log2.error("WifiPreference IpAddress", ipError);
            return ip;
        }
    }
}
