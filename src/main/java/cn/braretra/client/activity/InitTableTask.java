/*
 * Rebuilds the local customer table in the background from the remote customer store, 100 rows at
 * a time. It reports progress to the activity's progress dialog, starting at 4% and sharing the
 * remaining 96% among the batches. A toast shows whether it succeeded.
 */
package cn.braretra.client.activity;

import android.os.AsyncTask;

import cn.braretra.client.dao.CustomerDao;
import cn.braretra.client.db.CustomerDatabase;
import cn.braretra.client.service.ProgressInfo;
import cn.braretra.client.waitab610.R;
import cn.braretra.exception.ServiceException;
import cn.braretra.util.Log2;
import cn.braretra.util.ToastUtil;

/**
 * 异步初始化数据
 * 
 */
class InitTableTask extends AsyncTask<Void, ProgressInfo, Boolean> {
	final DiPreferenceActivity activity;

	InitTableTask(DiPreferenceActivity activity) {
		super();
		this.activity = activity;
	}

	protected Boolean initTable(Void... params) {
		Log2.warn("DiPreferenceActivity", "DownLoadCustomerDataTask ...");
		ProgressInfo progressInfo = new ProgressInfo(4, activity.getString(R.string.msg_init));
		CustomerDatabase db = null;
		try {
			int fetchCount = 100;
			int offset = 0;
			int count = CustomerDao.countCustomers();
			// An empty remote store counts as failure, and the local table is left untouched.
			if (count == 0) {
				return false;
			}
			// The batch count is count / 100 + 1; with 250 customers that is 3, so each batch adds
			// 32 on top of the 4, which gives 36, 68 and then 100.
			double percent = 96.0 / (count / fetchCount + 1);
			int percent2 = (int) Math.floor(percent);
			// f1 is the fraction lost by flooring; it builds up in f2 and adds one extra percent
			// whenever the total passes 1. With 1000 customers there are 11 batches, 8.727 each,
			// so steps are 8 plus a carried 1.
			double f1 = percent - percent2;
			String message = activity.getString(R.string.msg_menux_download_details,count,offset);
			progressInfo = new ProgressInfo(4, message);
			publishProgress(progressInfo);
			Log2.info("DiPreferenceActivity","query count:" + (count / fetchCount + 1));
			db = new CustomerDatabase(activity.getApplicationContext());
			// Local rows are cleared before any insert, so a failure partway through leaves the
			// table only partly filled.
			db.clearCustomers();
			double f2 = 0.0;
			int progress = 4;	//初始进度4%
			while(true){
		        db.insertCustomers(CustomerDao.listCustomers(offset, fetchCount));
		        offset += fetchCount;
		        // The shown offset is capped at count so the message never goes past the total.
		        if (offset > count) {
		            offset = count;
		        }
		        message = activity.getString(R.string.msg_menux_download_details,count,offset);
				progressInfo.message = message;
				progress += percent2;
				f2 += f1;
				if (f2 > 1.0) {
					progress++;
					f2--;
				}
	            progressInfo.progress = progress;
	            publishProgress(progressInfo);
	            // The loop stops once the last batch reaches count.
	            if (offset >= count) {
	                break;
	            }
	        }
			Log2.warn("DiPreferenceActivity", "end init table ...");
			return true;
		} catch (ServiceException e) {
			e.printStackTrace();
			return false;
		} finally {
			// The database is closed on every path, including a service failure.
			if (db != null) {
				db.close();
			}
		}
	}

	protected void updateProgress(ProgressInfo... values) {
		activity.progressDialog.setProgress(values[0].progress);
		activity.progressDialog.setMessage(values[0].message);
	}

	protected void showResult(Boolean result) {
		activity.progressDialog.dismiss();
		if (result) {
			ToastUtil.showSuccess(activity.getApplicationContext(), "SUCESSS");
		} else {
			ToastUtil.showFailure(activity.getApplicationContext(), "FAILURE");
		}
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		return initTable(params);
	}

	@Override
	protected void onPostExecute(Boolean result) {
		showResult(result);
	}

	@Override
	protected void onProgressUpdate(ProgressInfo... values) {
		updateProgress(values);
	}

}
