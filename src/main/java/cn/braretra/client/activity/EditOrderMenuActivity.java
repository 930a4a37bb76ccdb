/*
 * Hosts the order-menu fragment layout and keeps a binding to BraretraLocalService from onStart
 * until onStop, using MenuServiceConnection. notifyServiceConnected sleeps in 100 ms steps until a
 * RefreshListener has been registered through setServiceListener, then calls its refresh. The
 * bound flag makes onStop unbind only after a binding has been recorded.
 */
package cn.braretra.client.activity;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import cn.braretra.client.service.BraretraLocalService;
import cn.braretra.client.waitab610.R;
import cn.braretra.util.Log2;

public class EditOrderMenuActivity extends FragmentActivity{
	public static BraretraLocalService service;
	private final ServiceConnection serviceConnection = new MenuServiceConnection(this);
	boolean bound;
	private RefreshListener listener;
	 
	public void setServiceListener(RefreshListener listener) {
		Log2.warn("EditOrderMenuActivity", "reg listener..");
	    this.listener = listener;
	}
	
	protected void notifyServiceConnected() {
		Log2.warn("EditOrderMenuActivity", "after service have bind..");
		 
		// wait until a listener has been registered
		while(listener==null)
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		 
		if(listener!=null)
		    listener.refresh();
		else 
			Log2.verbose("EditOrderMenuActivity"," no OnServiceConnectedListner");
			
		 
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_order_menu_fragment);
	}
	
	@Override
	protected void onStart() {
	 
		Log2.warn("EditOrderMenuActivity", "start...");
		super.onStart();
		// Bind to LocalService
		 
		bindService(new Intent(this, BraretraLocalService.class),
				serviceConnection, Context.BIND_AUTO_CREATE);
	}
	
	@Override
	protected void onStop() {
	 
		Log2.warn("EditOrderMenuActivity", "stop...");
		super.onStop();
		if (bound) {
			unbindService(serviceConnection);
			bound = false;
		}
	}
	

	 
}
