/*
 * Unlocks the table named by the first parameter and, while changingTable is set, also the
 * activity's own table. On success, when the order list is empty and the order is not takeaway, it
 * starts an UnlockTableTask with the activity's floor and table ids.
 */
package cn.braretra.client.activity;

import android.os.AsyncTask;

import cn.braretra.client.dao.TableDao;
import cn.braretra.client.service.ItemInfo;
import cn.braretra.exception.ServiceException;
import cn.braretra.util.ToastUtil;

class CloseTableTask extends AsyncTask<String, String, ItemInfo> {

        StationActivity2 activity;

        CloseTableTask(StationActivity2 activity) {
            this.activity = activity;
        }

        @Override
        protected ItemInfo doInBackground(String... params) {
            ItemInfo ii;
            try {
                TableDao.unlockTable(params[0]);

                if (activity.changingTable) {
                    TableDao.unlockTable(activity.tabId);
                }
                ii = new ItemInfo("ok", true);
            } catch (ServiceException se) {
                // On failure, the exception's localized message travels in the ItemInfo name and
                // is shown as a failure toast.
                ii = new ItemInfo(se.getLocalizedMessage(), false);
            }
            return ii;
        }

        @Override
        protected void onPostExecute(ItemInfo ii) {
            if (ii.enabled) {
                if (activity.orders.size() < 1 && !activity.takeaway) {
                    new UnlockTableTask(activity).execute(activity.floorId, activity.tabId);
                }

            } else {
                ToastUtil.showFailure(activity.getApplicationContext(), ii.name);
            }
        }
    }
