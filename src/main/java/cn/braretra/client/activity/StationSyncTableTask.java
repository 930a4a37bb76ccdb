/*
 * Stores a new guest count for a table and keeps a TABLEFEE line in step with it. The background
 * step writes the count and looks up the fee menu item. The UI step sets every line's printed
 * count to the guest count and sets the quantity of existing fee lines, or adds a new fee line.
 */
package cn.braretra.client.activity;

import android.os.AsyncTask;

import cn.braretra.client.dao.TableDao;
import cn.braretra.client.model.Order;
import cn.braretra.client.service.ItemInfo;
import cn.braretra.exception.ServiceException;
import cn.braretra.util.ToastUtil;

class StationSyncTableTask extends
		AsyncTask<String, Void, ItemInfo> {
	final
	StationActivity activity;

	StationSyncTableTask(
			final StationActivity activity) {
		this.activity = activity;
	}

	@Override
	protected ItemInfo doInBackground(String... args) {
		try {
			// The first two args go to setGuestNum unchanged. args[2] is the guest count as text
			// and comes back in the result's code.
			TableDao.setGuestNum(args[0], args[1],
					Integer.valueOf(args[2]));
			activity.tableFeeMenu = activity.menuxDb.findTableFee();
			if (activity.tableFeeMenu != null
					&& activity.tableFeeMenu.getSelfCode().equalsIgnoreCase("TABLEFEE")) {
				activity.needTableFee = true;
			}
			return new ItemInfo("ok", true, args[2]);
		} catch (ServiceException e) {
			e.printStackTrace();
			return new ItemInfo(e.getLocalizedMessage(), false);
		} finally {
			// menuxDb is closed after both outcomes, success and ServiceException.
			if (activity.menuxDb != null) {
				activity.menuxDb.close();
			}
		}
	}

	@Override
	protected void onPostExecute(ItemInfo result) {
		if (result.enabled) {
			activity.guestCount = Integer.valueOf(result.code);
			for (Order orderx : activity.orders) {
				orderx.setPrintedCount(activity.guestCount);
			}
			if (activity.needTableFee) {
				boolean found = false;
				// Each TABLEFEE line gets the guest count as quantity and quantity × allPrice as
				// total, so 4 guests at 2.5 give 10.0. Lines not yet checked out are also saved
				// through StationSaveOrderTask.
				for (int i = 0; i < activity.orders.size(); i++) {
					if (activity.orders.get(i).getMenuNumber()
							.equalsIgnoreCase("TABLEFEE")) {
						found = true;
						activity.orders.get(i).setQuantity(
								activity.guestCount);
						activity.orders.get(i).setTotalPrice(
								activity.orders.get(i).getQuantity()
										* activity.orders.get(i)
												.getAllPrice());
						if (activity.orders.get(i).isNotCheckedOut()) {
							StationSaveOrderTask updateTask = new StationSaveOrderTask(
									activity);
							updateTask.execute(activity.orders.get(i));
						}
					}
				}
				// Without an existing fee line, a new one is built from the fee menu item with the
				// same quantity and total.
				if (!found) {
					Order od = Order.fromMenu(activity.tableFeeMenu);
					od.setQuantity(activity.guestCount);
					od.setTotalPrice(od.getQuantity()
							* od.getAllPrice());
					activity.addOrder(od);
				}
				activity.refreshOrderList();
			}
			// Reset so that a later sync adds the fee only if the lookup finds it again.
			activity.needTableFee = false;
		} else {
			// On failure, the toast shows the exception message carried in name.
			ToastUtil.showFailure(activity.getApplicationContext(),
					result.name);
		}
	}

}
