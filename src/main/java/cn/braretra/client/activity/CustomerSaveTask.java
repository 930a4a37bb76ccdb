/*
 * Runs in the background to copy customer details from the static current bill of
 * EditDeliveryActivity into the order store. It looks up customers matching the bill and rewrites
 * the first match from the bill's fields, or inserts a new customer built from the bill when none
 * matches. The UI-thread result step does nothing, so callers get no feedback.
 */
package cn.braretra.client.activity;

import android.os.AsyncTask;

import cn.braretra.client.dao.OrderDao;
import cn.braretra.client.model.Customer;
import cn.braretra.client.service.AppSettings;
import cn.braretra.exception.ServiceException;
import cn.braretra.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 保存用户信息
 * 
 */
class CustomerSaveTask extends AsyncTask<String, Void, String> {

	final EditDeliveryActivity activity;

	CustomerSaveTask(EditDeliveryActivity activity) {
		this.activity = activity;
	}

	protected String saveCustomer(String... params) {
		// Nothing is saved unless a current bill exists, auto-connect is on and the bill's pay
		// channel is non-null and non-empty.
		if (EditDeliveryActivity.currentBill != null && AppSettings.autoConnectServer
				&& EditDeliveryActivity.currentBill.getPayChannel() != null
				&& !"".equals(EditDeliveryActivity.currentBill.getPayChannel())) {

			List<Customer> customers = new ArrayList<Customer>();
			try {
				// If the lookup fails, the task stops and saves nothing.
				customers = OrderDao.findCustomers(EditDeliveryActivity.currentBill);
			} catch (ServiceException e) {
				e.printStackTrace();
				return null;
			}
			// Only the first matching customer is updated, even when several match.
			if (customers.size() > 0) {
				customers.get(0).setPaperType(activity.customerId);
				
				customers.get(0).setBackupPath(EditDeliveryActivity.currentBill.getPayChannel());
				customers.get(0).setGroupSeparator(EditDeliveryActivity.currentBill.getPayChannel());
				customers.get(0).setCopies(EditDeliveryActivity.currentBill.getCustomerName());
				customers.get(0).setUsername(EditDeliveryActivity.currentBill.getPayStatus());
				customers.get(0).setBackgroundName(EditDeliveryActivity.currentBill.getPayStatus());
				customers.get(0).setPrefix(EditDeliveryActivity.currentBill.getCity());
				customers.get(0).setZoomLevel(
						StringUtil.parseDoubleOrZero(EditDeliveryActivity.currentBill.getBillNo()));
				customers.get(0).setOwnerRemark(EditDeliveryActivity.currentBill.getMemo());
				try {
					OrderDao.updateCustomer(customers.get(0));
				} catch (ServiceException e) {
					// An update or insert failure is only printed; the task still ends normally.
					e.printStackTrace();
				}
			} else {
				try {
					OrderDao.insertCustomer(EditDeliveryActivity.currentBill);
				} catch (ServiceException e) {
					e.printStackTrace();
				}
			}
		}
		// Every path returns null.
		return null;
	}

	protected void onSaveDone(String results) {
	}

	@Override
	protected String doInBackground(String... params) {
		return saveCustomer(params);
	}

	@Override
	protected void onPostExecute(String result) {
		onSaveDone(result);
	}
}
