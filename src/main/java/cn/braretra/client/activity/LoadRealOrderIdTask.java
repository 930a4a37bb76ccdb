/*
 * Converts an order ID into the real order ID through DbService off the UI thread, then continues
 * checkout on StationActivity. On success the ID is stored as both currOrderId and realOrderId.
 * For a table ID of "XX" or empty, the part-fire orders are then sent through
 * StationSendItemsTask; any other table starts checkout. A null result, which is how a
 * ServiceException surfaces, shows an expired-check toast and leaves the screen.
 */
package cn.braretra.client.activity;

import android.os.AsyncTask;
import android.os.Bundle;

import cn.braretra.client.service.DbService;
import cn.braretra.client.waitab610.R;
import cn.braretra.exception.ServiceException;
import cn.braretra.util.Log2;
import cn.braretra.util.ToastUtil;

import java.util.List;

class LoadRealOrderIdTask extends AsyncTask {
	
	final StationActivity station;

	LoadRealOrderIdTask(StationActivity station) {
		this.station = station;
	}
	
	
	
	/**
	 * params[0] is the ID to convert, so execute must be given at least one string.
	 */
	protected String fetchRealOrderId(String...params) {
		try {
            String response = DbService.toRealOrderId(params[0]);
            return response;
        }
        catch (ServiceException e) {
            return null;
        }
	}
	
	protected void onRealOrderId(String realOrderId)  {
		
		if (realOrderId != null) {
			station.currOrderId = realOrderId;
			station.realOrderId = realOrderId;
			Log2.warn("Station", " realOrderId:"+realOrderId);
		} else {
			ToastUtil.showFailure(station.getApplicationContext(), R.string.msg_check_expired_please_exit);
			station.goBack();
			return;
		}
		
		Bundle bundle = new Bundle();
		bundle.putString("message", station.getString(R.string.title_sure_to_check_bill, (Double)station.totalDue));
		
		// Calling equalsIgnoreCase on the literals keeps this null-safe: a null tabId matches
		// neither value and goes to startCheckout.
		if ("XX".equalsIgnoreCase(station.tabId) || "".equalsIgnoreCase(station.tabId)) {
			List dataList = station.collectPartFireOrders();
			new StationSendItemsTask(station).execute(new List[]{dataList});
		} else {
			station.startCheckout();
		}
	}
	
	@Override
	protected Object doInBackground(Object... params) {
		return fetchRealOrderId((String[]) params);
	}
	
	@Override
	protected void onPostExecute(Object object) {
		onRealOrderId((String)object);
	}


}
