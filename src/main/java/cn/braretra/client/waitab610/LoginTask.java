/*
 * Background login check with a user id and password; on the main thread it either passes an
 * enabled account to the activity or shows a failure toast.
 */
package cn.braretra.client.waitab610;

import android.os.AsyncTask;

import cn.braretra.client.dao.LoginDao;
import cn.braretra.client.model.Account;
import cn.braretra.exception.ServiceException;
import cn.braretra.util.ToastUtil;

class LoginTask extends AsyncTask<String, Void, Account> {
    final BrareTraClientActivity activity;

    LoginTask(BrareTraClientActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Account doInBackground(String... strings) {
        Account user = null;
        try {
            user = LoginDao.checkLogin(strings[0], strings[1]);
        } catch (ServiceException e) {
            e.printStackTrace();
            // A ServiceException yields null, so a communication error shows the same
            // wrong-id-or-password message.
            user = null;
        }

        return user;
    }

    @Override
    protected void onPostExecute(Account user) {
        if (user == null) {
            ToastUtil.showFailure(activity.getApplicationContext(), R.string.msg_wrong_useid_or_password);
        } else {
            // An account that is found but disabled gets a separate rejection message.
            if (user.enabled) {
                activity.onAccountSelected(user);
            } else {
                ToastUtil.showFailure(activity.getApplicationContext(), R.string.msg_login_rejected);
            }
        }
    }
}
