/*
 * Marks dishes as served in the background and updates the table status. When autoConnectServer is
 * on, markServed marks either one line (third argument "ONE") or every checked and fired order. It
 * appends "V" to each kitchen print flag, which OrderListAdapter renders as struck-through text,
 * then sets the table to SERVE_END or SERVE_FIRST from computeVoidStatus. onServed sets
 * huacaiEnabled to true and refreshes the list on success.
 */
package cn.braretra.client.activity;

import android.os.AsyncTask;

import cn.braretra.client.dao.OrderDao;
import cn.braretra.client.dao.TableDao;
import cn.braretra.client.model.Order;
import cn.braretra.client.service.AppSettings;
import cn.braretra.client.service.PosManager;

import java.util.List;

class MarkServedTask extends AsyncTask {
	
	final StationActivity station;
	
	MarkServedTask(StationActivity station) {
		this.station = station;
	}
	
	/**
	 * 标记菜项并更新桌台状态
	 */
	protected Boolean markServed(String...orders) {
		try {
			if (AppSettings.autoConnectServer) {
				// orders[0] is the first markKitPrinted argument in both modes. orders[1] fills
				// the slot that the loop fills with an order GUID. Any orders[2] value other than
				// "ONE" marks all checked, fired lines.
				if (orders[2].equals("ONE")) {
					
					OrderDao.markKitPrinted(orders[0], orders[1]);
					String temp = station.orders.get(station.currentOrder.lineNo).getKitPrintFlag();
					// The in-memory line is found by currentOrder.lineNo, which is the row
					// position written in OrderListAdapter.getView.
					station.orders.get(station.currentOrder.lineNo).setKitPrintFlag(temp+"V");
					
				} else {
					for (Order order : station.orders) {
						if (order.isChecked() && order.isFired()) {
							OrderDao.markKitPrinted(orders[0], order.getGuid());
							String temp = order.getKitPrintFlag();
							order.setKitPrintFlag(temp+"V");
						}
					}
				}
				// A computeVoidStatus result other than 1 or 2 leaves the table status unchanged.
				if (station.computeVoidStatus() == 2) {
					TableDao.setTableStatus(station.tabId, "SERVE_END");
					PosManager.setTableNote(station.floorId, station.tabId, "SERVE_END");
				} else if (station.computeVoidStatus() == 1) {
					TableDao.setTableStatus(station.tabId, "SERVE_FIRST");
					PosManager.setTableNote(station.floorId, station.tabId, "SERVE_FIRST");
				}
			}
			return true;
		}
		catch(Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	protected void onServed(Boolean result)  {
		// huacaiEnabled is set on both outcomes, before the result check.
		station.huacaiEnabled = true;
		if (result) {
		((OrderListAdapter) station.orderListView.getAdapter()).notifyDataSetChanged();
		}
	}
	
	@Override
	protected Object doInBackground(Object... params) {
		return markServed((String[]) params);
	}
	
	@Override
	protected void onPostExecute(Object object) {
		onServed((Boolean)object);
	}

}
