/*
 * Background initialisation of the local tables after connecting. It clears caches, loads offline
 * floors and the business date, and refreshes shop info when it is stale. It then rewrites
 * categories and reasons and collects matching merchants. Finally it decides whether to
 * re-download the login list and the full menu in pages of 100. Progress goes to the activity's
 * dialog on a 0 to 1000 scale. On finish the activity is told of success or a toast is shown, and
 * a screen-size dialog may follow.
 */
package cn.braretra.client.waitab610;

import android.os.AsyncTask;
import android.os.Bundle;

import cn.braretra.client.activity.ScreenInfo;
import cn.braretra.client.dao.InformationDao;
import cn.braretra.client.dao.LoginDao;
import cn.braretra.client.dao.MenuDao;
import cn.braretra.client.dao.MenuTypeDao;
import cn.braretra.client.dao.MenuxDao;
import cn.braretra.client.db.LoginDatabaseHelper;
import cn.braretra.client.db.MenuxDatabaseHelper;
import cn.braretra.client.model.Information;
import cn.braretra.client.model.Merchant;
import cn.braretra.client.service.AppSettings;
import cn.braretra.client.service.DbService;
import cn.braretra.client.service.PosManager;
import cn.braretra.client.service.ProgressInfo;
import cn.braretra.exception.ServiceException;
import cn.braretra.util.Log2;
import cn.braretra.util.ToastUtil;

import java.util.List;

class InitTableTask extends AsyncTask<Void, ProgressInfo, Boolean> {

    final BrareTraClientActivity activity;

    InitTableTask(BrareTraClientActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Boolean doInBackground(Void... params) {

        MenuxDatabaseHelper db = null;

        Log2.warn("PosClient", "start init table ...");
        ProgressInfo progressInfo = new ProgressInfo(40, activity.getString(R.string.msg_init));
        PosManager.clearCache();
        // A failure while loading offline floors or the business date is only logged, and
        // initialisation continues.
        try {
            PosManager.loadOfflineFloors(activity.getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            DbService.getBusinessDate(activity.getApplicationContext());
        } catch (ServiceException e) {
            e.printStackTrace();
        }
        try {
            db = new MenuxDatabaseHelper(activity.getApplicationContext());

            // Shop information is reloaded and saved only when the stored settings are stale.
            if (AppSettings.isSettingsStale()) {


                Information information = InformationDao.loadInformation(activity.getApplicationContext());
                AppSettings.saveShopInfo(activity.getApplicationContext(), information);
            }
            publishProgress(progressInfo);
            Log2.warn("PosClient", "information:" + AppSettings.shopInfo.toString());
            ProgressInfo pi = new ProgressInfo(40, activity.getString(R.string.msg_fetching_category));
            // Categories and reasons are cleared and refilled from the server on each run, and the
            // activity is notified once the reasons are saved.
            db.clearCatx();
            db.saveCatx(MenuDao.getMenuCategories());
            publishProgress(pi);
            db.clearReasons();
            db.saveReasons(MenuTypeDao.listMenuTypes());
            activity.onReasonsSaved();
            activity.refreshStreets(); // table_streetlist -> local street list for the takeaway form

            List<Merchant> categories = db.findAllBigcatst();
            // Merchants whose email field contains "/G " are appended to the static fragment list;
            // the list is not cleared here.
            for (Merchant merchant : categories) {
                if(merchant.getEmail().contains("/G ")){
                    BrareTraClientActivity.fragmentList.add(merchant);
                }
            }

            boolean needFetchFloors = false;
            long lastModify = MenuxDao.getLastModifyTime();
            int dbVersion = db.getReadableDatabase().getVersion();
            // A local menu database version newer than the stored one forces a menu download, and
            // the new version is stored.
            if (AppSettings.menuxDbVersion < dbVersion) {
                needFetchFloors = true;
                AppSettings.menuxDbVersion = dbVersion;
                AppSettings.saveIntAsLong(activity.getApplicationContext(), "menux_db_version", dbVersion);
            }

            // A full sync runs when the server data or time changed, when a download is forced or
            // when the database version rose; the modify time is saved first.
            if (AppSettings.isServerOrTimeChanged(lastModify) || activity.forceDownload || needFetchFloors) {
                AppSettings.saveLastMenuxModifyTime(activity.getApplicationContext(), lastModify);
                activity.beginMenuSync();
                db.clearMenux();
                int totoalQueryCount = MenuxDao.countMenux();
                // Paging math: with 650 items, totalPage is 7, f is about 132.86, intf is 132 and
                // a is about 0.857.
                int totalPage = totoalQueryCount / 100 + 1;
                // the progress bar moves from 70 to 1000 over all pages
                double f = 930.0 / totalPage;
                int intf = (int) Math.floor(f);
                double a = f - intf;
                String pasingMessage = activity.getString(R.string.msg_fetching_menu);
                ProgressInfo pip = new ProgressInfo(70, pasingMessage);
                publishProgress(pip);

                List logins = null;
                LoginDatabaseHelper loginDb = null;
                // Login records are replaced only when the server returns a list; errors here are
                // logged, and the menu sync still continues.
                try {
                    logins = LoginDao.listLogins();
                    loginDb = new LoginDatabaseHelper(activity.getApplicationContext());
                    if (logins != null) {
                        loginDb.clearLogins();
                        loginDb.insertLogins(logins);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (loginDb != null) loginDb.close();
                }

                Log2.info("PosClient", "query count:" + totalPage);

                int total = 0;
                double left = 0;
                int perc = 70;
                do {

                    List menuxs = null;
                    Log2.info("PosClient", "begin paging menu time:" + System.currentTimeMillis());
                    menuxs = MenuxDao.listMenux(total, 100);
                    Log2.info("PosClient", "end paging menu time:" + System.currentTimeMillis());
                    publishProgress(pip);
                    total += 100;
                    Log2.info("PosClient", "begin insert menu time:" + System.currentTimeMillis());
                    db.saveMenux(menuxs);
                    Log2.info("PosClient", "end insert menu time:" + System.currentTimeMillis());
                    pip.message = activity.getString(R.string.msg_menux_download_details, totoalQueryCount, total);
                    // Each page adds intf to perc and accumulates the fraction, adding 1 when the
                    // fraction passes 1. For 650 items perc goes 202, 335, 468, 601, 734, 867,
                    // 999.
                    perc += intf;
                    left = left + a;
                    if (left > 1) {
                        perc += 1;
                        left = left - 1;
                    }
                    pip.progress = perc;
                    publishProgress(pip);
                } while (total < totoalQueryCount);
            } else {
                // When no sync is needed, progress jumps to 1000 and the task returns without
                // marking initState as done.
                publishProgress(new ProgressInfo(1000, activity.getString(R.string.msg_menux_no_need_sync)));
                return true;
            }
            Log2.warn("PosClient", "end init table ...");
            BrareTraClientActivity.initState.setDone(true);
            return true;
        } catch (ServiceException e) {
            e.printStackTrace();
            // A ServiceException anywhere in the main block makes the task report failure.
            return false;
        } finally {
            {
                // Runs on every exit, including the no-sync path, ending the menu sync and closing
                // the database.
                activity.endMenuSync();
                if (db != null) db.close();
            }
        }
    }


    protected void onPostExecute(Boolean result) {

        activity.dismissDialog();
        if (!result) {
            ToastUtil.showFailure(activity.getApplicationContext(), R.string.msg_network_err_please_try_again);
        } else {
            activity.onTableInitialized();
        }
        // With screen detection on, a width of at least 800 or a height of at least 480, plain or
        // real, opens dialog 19 with size 0.
        if (AppSettings.screenSizeDetectionV) {
            ScreenInfo screenInfo = new ScreenInfo(activity);
            screenInfo = activity.getScreenInfo();
            if (screenInfo.width >= 800 || screenInfo.height >= 480 || screenInfo.realWidth >= 800 || screenInfo.realHeight >= 480) {
                Bundle bundle = new Bundle();
                bundle.putDouble("size", 0);
                activity.showDialogWithBundle(19, bundle);
            }
        }
    }

    /**
     * Progress arrives on the main thread and is passed to the activity's dialog.
     */
    protected void onProgressUpdate(ProgressInfo... progresses) {
        ProgressInfo progressInfo = progresses[0];
        activity.updateProgressDialog(progressInfo);
    }
}
