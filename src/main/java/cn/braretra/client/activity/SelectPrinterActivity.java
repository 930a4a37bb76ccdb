/*
 * onCreate hands off to initPrinterList, which reads the printer_list setting, sizes the label
 * array to its length and attaches the click listener before filling the list. Filling goes
 * through selectItem, which rebuilds the adapter and then highlights a view; the default call
 * highlights the list view itself. onPrinterSelected is the exit: it maps a list position back to
 * the character at that position in the setting string.
 */
package cn.braretra.client.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import cn.braretra.client.service.AppSettings;
import cn.braretra.client.waitab610.R;

/**
 * Lists the printers named by each character of the "printer_list" setting. It returns the chosen
 * one in AppSettings.selectedPrinter with result code 18.
 */
public class SelectPrinterActivity extends BaseFragmentActivity
{
	private String printerList;
	private String[] printerItems;
	private ListView printerListView;	
	private int printerCount;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.select_printer_num);
		
		initPrinterList();
	}
	
	private View selectedView;
	private void selectItem(View view) {

		populateList();
		highlightView(view);
	}	
	
	private void highlightView(View view) {
		
		if (selectedView != null) {
			selectedView.setBackgroundResource(0);
		}
		selectedView = view;
		// Only one view carries the pressed background; the previous one is reset with resource 0,
		// which clears it.
		selectedView.setBackgroundResource(R.drawable.btn_default_pressed_holo_dark);
	}	
	
	private void initPrinterList()
	{
		printerList = AppSettings.getStringPref(getApplicationContext(), "printer_list");
		printerCount = printerList.length();
		printerItems = new String[printerCount];		

		printerListView = (ListView) findViewById(R.id.select_printer_list);
		// Listening to singlePrinterItem list view items click
		printerListView.setOnItemClickListener(new PrinterItemClickListener(this));

		selectDefaultItem();
		
	}
	
	private void selectDefaultItem() {
		selectItem(findViewById(R.id.select_printer_list));
	}
	
	private void populateList() {
		for(int i=0; i<printerCount; i++) {
			// A setting of "AB" yields two rows, the label followed by A and by B, each ending in
			// a newline.
			printerItems[i]= getString(R.string.printer_to_show)
					+ printerList.charAt(i) + "\n";
		}
		ArrayAdapter adapterAll = new ArrayAdapter<String>(
				getApplicationContext(), 
				R.layout.simple_list_item_single_choice,
				printerItems);	   	    	
		
		printerListView.setAdapter(adapterAll);
	}
	
	protected void onPrinterSelected(int selectedPrinter) {

		// The position must be below the setting's length, and a space character trims to an empty
		// string. The Intent carries nothing, so the choice travels only through the static field.
		AppSettings.selectedPrinter = String.valueOf(printerList.charAt(selectedPrinter)).trim();
		
		Intent t = new Intent();
		setResult(18, t);		
		super.onBackPressed();	    
	 }
}
