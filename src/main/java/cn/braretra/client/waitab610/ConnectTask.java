/*
 * Background connect step. It checks that the host and port are reachable, installs a TCP client
 * in DbService, reads the database charset and persists it, and aligns the Chinese UI variant with
 * that charset. The Boolean result then sets the dirty flag and auto-rotate and leads either to
 * the activity's connected callback or to a failure toast.
 */
package cn.braretra.client.waitab610;

import android.os.AsyncTask;

import cn.braretra.client.service.AppSettings;
import cn.braretra.client.service.DbService;
import cn.braretra.client.service.PosManager;
import cn.braretra.exception.ServiceException;
import cn.braretra.tcp.ServiceClient;
import cn.braretra.util.Log2;
import cn.braretra.util.ToastUtil;

class ConnectTask extends AsyncTask<String, Void, Boolean> {
    final BrareTraClientActivity activity;

    ConnectTask(BrareTraClientActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Boolean doInBackground(String... paras) {
        // Expects the host and then the port as strings; the port is parsed to an Integer.
        String host = paras[0];
        String port = paras[1];
        Integer intPort = Integer.valueOf(port);
        Log2.info("PosClient", "host:port=" + host + ":" + intPort);
        if (ServiceClient.isHostReachable(host, intPort)) {
            Log2.info("PosClient", "can connect");
            try {
                ServiceClient client = new ServiceClient(host, intPort);
                DbService.setClient(client);
                Log2.info("PosClient", "tcpclinet set finish!");
                DbService.initCharset();

                AppSettings.saveStringPref(activity.getApplicationContext(), "db_charset", DbService.getCharset());
                AppSettings.dbCharset = DbService.getCharset();
                // A BIG5 database switches a simplified-Chinese UI to traditional, and GB2312
                // switches traditional to simplified; every other combination keeps the current
                // language.
                if (AppSettings.dbCharset.equalsIgnoreCase("BIG5") && AppSettings.appLanguages.equalsIgnoreCase("zh_rCN")) {
                    PosManager.setAppLanguage("zh_rTW");
                } else if (AppSettings.dbCharset.equalsIgnoreCase("GB2312") && AppSettings.appLanguages.equalsIgnoreCase("zh_rTW")) {
                    PosManager.setAppLanguage("zh_rCN");
                }
                Log2.info("PosClient", "init charsetfinish! " + AppSettings.dbCharset);
                return true;
            } catch (ServiceException e) {
                // A ServiceException after the reachability check is reported as a failure, the
                // same as an unreachable host.
                e.printStackTrace();
                return false;
            }
        } else {
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean result) {


        // Runs on the main thread; the dialog is dismissed before either outcome is handled.
        activity.dismissDialog();
        PosManager.setDirty(result);
        activity.autoRotate=result;
        if(result){
            activity.onConnected();
        }else{
            ToastUtil.showFailure(activity.getApplicationContext(), R.string.msg_can_not_connect_to_server);
        }
    }
}
