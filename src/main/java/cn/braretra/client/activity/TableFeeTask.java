/*
 * Saves a new guest count for a table and keeps the table-fee line in step with it. In the
 * background, loadTableFee stores the count through TableDao, looks up the table-fee menu item,
 * and sets refreshing when its self code is TABLEFEE. On the UI thread, onTableFeeLoaded copies
 * the count into guestCount and each order's printed count. If refreshing is set, it then sets
 * every TABLEFEE line to the guest count and saves it, or adds a new fee line when none exists.
 */
package cn.braretra.client.activity;

import android.os.AsyncTask;

import cn.braretra.client.dao.TableDao;
import cn.braretra.client.model.Order;
import cn.braretra.client.service.ItemInfo;
import cn.braretra.exception.ServiceException;
import cn.braretra.util.ToastUtil;

import java.util.List;

class TableFeeTask extends AsyncTask {
	
	final StationActivity2 activity;
	
	TableFeeTask(StationActivity2 activity) {
		this.activity = activity;
	}

	protected ItemInfo loadTableFee(String...params) {
		try {
			// params[2] is the guest count as text. A non-numeric value throws
			// NumberFormatException, which is not caught here.
			TableDao.setGuestNum(params[0], params[1], Integer.valueOf(params[2]));
			activity.selectedMenux = activity.menuDb.findTableFee();
			if (activity.selectedMenux != null && activity.selectedMenux.getSelfCode().equalsIgnoreCase("TABLEFEE")) {
				activity.refreshing = true;
			}
			return new ItemInfo("ok", true, params[2]);
		}
		catch(ServiceException e) {
			e.printStackTrace();
			return new ItemInfo(e.getLocalizedMessage(), false);
		} finally {
			// menuDb is closed on success and on failure alike.
			if (activity.menuDb != null) {
				activity.menuDb.close();
			}
		}
	}

	protected void onTableFeeLoaded(ItemInfo result)  {
		if (result.enabled) {
			activity.guestCount = Integer.valueOf(result.code);
			// 修改更新 printed_count
			for (Order order : activity.orders) {
				order.setPrintedCount(activity.guestCount);
			}
			if (activity.refreshing) {
				boolean need_add = true;
				// Every line with menu number TABLEFEE is updated. For example, with 4 guests and
				// a unit price of 10, its quantity becomes 4.0 and its total 40.0. Only lines not
				// yet checked out are saved to the server.
				for (int i = 0; i < activity.orders.size(); ++i) {
					if (activity.orders.get(i).getMenuNumber().equalsIgnoreCase("TABLEFEE")) {
						activity.orders.get(i).setQuantity((double) activity.guestCount);
						activity.orders.get(i).setTotalPrice(activity.orders.get(i).getQuantity() * activity.orders.get(i).getAllPrice());
						if (activity.orders.get(i).isNotCheckedOut()) {
							// 服务端更新主单价格, 张数到订单
							Order order = activity.orders.get(i);
							new SaveOrderTask2(activity).execute(new Order[]{order});
						}
						need_add = false;
					}
				}
				// A fee line is added only when no existing line matched, using the selectedMenux
				// found in the background step.
				if (need_add) {
					Order order = Order.fromMenu(activity.selectedMenux);
					order.setQuantity((double) activity.guestCount);
					order.setTotalPrice(order.getQuantity() * order.getAllPrice());
					activity.addOpenItem(order);
				}
				activity.refreshOrderList();
			}
			activity.updateGuestInfo();
			// refreshing is cleared only on success; after a failure it keeps its previous value.
			activity.refreshing = false;
		} else {
			ToastUtil.showFailure(activity.getApplicationContext(), result.name);
		}
	}

	@Override
	protected Object doInBackground(Object... params) {
		return loadTableFee((String[]) params);
	}
	
	@Override
	protected void onPostExecute(Object object) {
		onTableFeeLoaded((ItemInfo)object);
	}

}
