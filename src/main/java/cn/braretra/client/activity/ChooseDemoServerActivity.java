/*
 * Lets the user choose a demo server from two tabs, each loading its own string array of port
 * entries into a single-choice list. On start, both tab backgrounds are cleared and the tab is
 * picked from the app language: US for "en", China for anything else. Tapping a tab reloads the
 * list and moves the highlight. onServerPortSelected turns the chosen entry and the highlighted
 * tab into the result Intent and closes the screen.
 */
package cn.braretra.client.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.braretra.client.service.PosManager;
import cn.braretra.client.waitab610.R;
import cn.braretra.util.Log2;
import cn.braretra.util.StringUtil;

/**
 * Lets the user pick a demo server. It returns host, port, the entry as name and a display label
 * to the caller with result code 14.
 */
public class ChooseDemoServerActivity extends BaseFragmentActivity implements View.OnClickListener{
  private ListView serverListView;
  private View selectedTab;
  
  private void selectUsServer(View serverTab){
  	this.loadPortEntries(R.array.entries_us_server_port);
  	this.highlightTab(serverTab);
  }
  
  private void selectChinaServer(View serverTab){
  	this.loadPortEntries(R.array.entries_china_server_port);
  	this.highlightTab(serverTab);
  }
  
  private void highlightTab(View tab){
  	// Resource 0 removes the old highlight, so at most one tab set through this method stays
  	// highlighted.
  	if (selectedTab!=null){
  		selectedTab.setBackgroundResource(0);
  	}
  	selectedTab = tab;
  	selectedTab.setBackgroundResource(R.drawable.btn_default_pressed_holo_dark);
  }
  
  private void loadPortEntries(int entriesId){
  	// Replacing the adapter discards any previous checked choice in the list.
  	ArrayAdapter<String> adapter = new ArrayAdapter<String>(this.getApplicationContext(), R.layout.simple_list_item_single_choice, this.getResources().getStringArray(entriesId));
  	this.serverListView.setAdapter(adapter);
  }

  private void initDateTime(){
	  this.findViewById(R.id.tab_server_us).setOnClickListener(this);
	  this.findViewById(R.id.tab_server_china).setOnClickListener(this);
  	this.serverListView = (ListView)this.findViewById(R.id.demo_server_list);
  	this.serverListView.setOnItemClickListener(new ServerSelectListener(this));
  	this.selectDefaultServerTab();
	}
  
  private void selectDefaultServerTab(){
	  findViewById(R.id.tab_server_us).setBackgroundResource(0);
	  findViewById(R.id.tab_server_china).setBackgroundResource(0);
  	String lang = PosManager.getAppLanguage();
  	if ("en".equals(lang)){
  		this.selectUsServer(findViewById(R.id.tab_server_us));
  	}else{
  		this.selectChinaServer(findViewById(R.id.tab_server_china));
  	}
  }
  
  protected void onServerPortSelected(Object selectedItem){
  	String portEntry = (String)selectedItem;
  	Log2.warn("tag", "portEntry:"+portEntry);
  	Intent intentData = new Intent();
  	// The host is the selected tab view's tag, so each tab must carry a tag or toString fails on
  	// null.
  	intentData.putExtra("host", this.selectedTab.getTag().toString());
  	intentData.putExtra("port", StringUtil.extractParenthesized(portEntry));
  	intentData.putExtra("name", portEntry);
  	TextView tab =  (TextView)this.selectedTab;
  	String server = tab.getText().toString().trim();
  	// The country is the text before the first '('; an entry without '(' makes indexOf return -1
  	// and substring throw. Example: tab text "Demo" and entry "West (8080)" give the label
  	// "Demo(West)".
  	String country = portEntry.substring(0,portEntry.indexOf('(')).trim();
  	String serverLabel = server+"("+country+")";
  	intentData.putExtra("label_demo_server", serverLabel);
  	// The result is set before onBackPressed closes the screen, so the caller receives code 14
  	// with these extras.
  	this.setResult(14, intentData);
  	super.onBackPressed();
  }

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.tab_server_us:
			this.selectUsServer(v);
			break;
		case R.id.tab_server_china:
			this.selectChinaServer(v);
			break;
		}
	}

@Override
protected void onCreate(final Bundle savedInstanceState) {
  super.onCreate(savedInstanceState);
  this.requestWindowFeature(Window.FEATURE_NO_TITLE);
  this.setContentView(R.layout.choose_demo_server);
  this.initDateTime();
	
}
		
}
