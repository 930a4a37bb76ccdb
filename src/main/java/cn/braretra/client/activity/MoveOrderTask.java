/*
 * Calls beginLockTable with the first two parameters and wraps the outcome in an ItemInfo.
 * onPostExecute does nothing with the result.
 */
package cn.braretra.client.activity;

import android.os.AsyncTask;

import cn.braretra.client.dao.TableDao;
import cn.braretra.client.service.ItemInfo;
import cn.braretra.exception.ServiceException;

class MoveOrderTask extends AsyncTask<String, String, ItemInfo> {

        StationActivity2 activity;

        MoveOrderTask(StationActivity2 activity) {
            this.activity = activity;
        }


        protected ItemInfo doInBackground(String... params) {
            ItemInfo ii;
            try {
                TableDao.beginLockTable(params[0], params[1]);
                // On success, the ItemInfo name joins both parameters with a comma: "A" and "5"
                // give "A,5".
                ii = new ItemInfo(params[0] + "," + params[1], true);
            } catch (ServiceException se) {
                if (se.code == null) {
                    ii = new ItemInfo(se.getLocalizedMessage(), false, null);
                } else {
                    // When the exception carries a code, the third field holds the code and the
                    // detail joined by a comma.
                    ii = new ItemInfo(se.getLocalizedMessage(), false, se.code + "," + se.detail);
                }
            }
            return ii;
        }


        protected void onPostExecute(ItemInfo ii) {

        }
    }
