/*
 * Combines tables through TableDao in the background. On success it moves the station from its
 * current table using values carried in the result. A failure shows the exception's message as a
 * toast.
 */
package cn.braretra.client.activity;

import android.os.AsyncTask;

import cn.braretra.client.dao.TableDao;
import cn.braretra.client.service.ItemInfo;
import cn.braretra.exception.ServiceException;
import cn.braretra.util.ToastUtil;

class PlaceOrderTask extends AsyncTask {
	
	final StationActivity2 activity;
	
	PlaceOrderTask(StationActivity2 activity) {
		this.activity = activity;
	}

	/**
	 * Expects at least four strings. params[0] to params[2] go to combineTables, and params[1] is
	 * recorded as lastTableId. params[2] and params[3] are carried in the result that
	 * onOrderPlaced passes to moveTable.
	 */
	protected ItemInfo placeOrder(String...params) {
		try {
			activity.lastTableId = params[1];
			TableDao.combineTables(params[0], params[1], params[2], "", "");
			activity.lastTableId = params[1];
			return new ItemInfo("ok", true, params[2], params[3]);
		}
		catch(ServiceException e) {
			e.printStackTrace();
			return new ItemInfo(e.getLocalizedMessage(), false);
		}
	}

	protected void onOrderPlaced(ItemInfo result)  {
		if (result.enabled) {
			activity.moveTable(activity.tabId, result.code, result.detail);
		} else {
			ToastUtil.showFailure(activity.getApplicationContext(), result.name);
		}
	}

	@Override
	protected Object doInBackground(Object... params) {
		return placeOrder((String[]) params);
	}
	
	@Override
	protected void onPostExecute(Object object) {
		onOrderPlaced((ItemInfo)object);
	}

}
