/*
 * Calls setDeltaBeginStatus with the two parameters; CloseTableTask passes the floor and table
 * ids. On failure it shows the exception's message as a failure toast.
 */
package cn.braretra.client.activity;

import android.os.AsyncTask;

import cn.braretra.client.dao.TableDao;
import cn.braretra.client.service.ItemInfo;
import cn.braretra.exception.ServiceException;
import cn.braretra.util.ToastUtil;

class UnlockTableTask extends AsyncTask<String, String, ItemInfo> {

        StationActivity2 activity;

        UnlockTableTask(StationActivity2 activity) {
            this.activity = activity;
        }

        @Override
        protected ItemInfo doInBackground(String... params) {
            ItemInfo ii;
            try {
                TableDao.setDeltaBeginStatus(params[0], params[1]);
                ii = new ItemInfo("ok", true);
            } catch (ServiceException se) {
                ii = new ItemInfo(se.getLocalizedMessage(), false);
            }
            return ii;
        }

        @Override
        protected void onPostExecute(ItemInfo ii) {
            if (!ii.enabled) {
                ToastUtil.showFailure(activity.getApplicationContext(), ii.name);
            }
            // changingTable is cleared on both outcomes, which ends the state that made
            // CloseTableTask unlock the activity's own table as well.
            activity.changingTable = false;
        }
    }
