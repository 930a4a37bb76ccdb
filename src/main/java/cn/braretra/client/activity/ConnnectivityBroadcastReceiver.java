/*
 * On each connectivity broadcast, marks PosManager's network flag offline and then sets it online
 * only when the active network is present, connected and available. For Wi-Fi it also logs the
 * signal level on a 0-9 scale, which does not change the flag.
 */
package cn.braretra.client.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import cn.braretra.client.service.PosManager;
import cn.braretra.util.Log2;

public class ConnnectivityBroadcastReceiver extends BroadcastReceiver
{
  
  @Override
  public void onReceive(Context context, Intent intent)
  {
    ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);

    NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();  
    // Cleared first, so a null or disconnected active network leaves the flag offline.
    PosManager.setNetworkOnline(false);
  
	if (activeNetInfo != null && activeNetInfo.isConnected() && activeNetInfo.isAvailable()) {  
	    boolean isWiFi = activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI;
	    if (isWiFi){
			WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
	  	  WifiInfo wifiInfo = wifiManager.getConnectionInfo(); 
	  	  int level = WifiManager.calculateSignalLevel(wifiInfo.getRssi(), 10);
	  	  Log2.info("ConnnectivityBroadcastReceiver", "wifi signal strength level:"+level);
	    }
	    PosManager.setNetworkOnline(true);
	    Log2.warn("ConnnectivityBroadcastReceiver","isWiFi:"+isWiFi);
	  }
  }
}
