/*
 * Downloads a file over HTTP into a posapp folder under the given save directory, reporting size,
 * rate and elapsed time as it goes. It then hands the saved path to the activity for APK
 * installation. The outcome is an ItemInfo whose enabled flag marks success, whose name carries
 * the message and whose code carries the file path.
 */
package cn.braretra.client.waitab610;

import android.os.AsyncTask;

import cn.braretra.client.service.ItemInfo;
import cn.braretra.client.service.ProgressInfo;
import cn.braretra.util.Log2;
import cn.braretra.util.StringUtil;
import cn.braretra.util.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

class DownloadTask extends AsyncTask<DownloadParams, ProgressInfo, ItemInfo> {
    final BrareTraClientActivity activity;

    DownloadTask(BrareTraClientActivity activity) {
        this.activity = activity;
    }

    @Override
    protected ItemInfo doInBackground(DownloadParams... paramses) {
        DownloadParams downloadParams = paramses[0];
        String url = downloadParams.url;
        URL urlHandler = null;
        int totalSize = 0;
        double sizeInMbs = 0.0;
        try {
            urlHandler = new URL(url);
            HttpURLConnection connected = (HttpURLConnection) urlHandler.openConnection();
            Log2.info("PosClient", "response code:" + connected.getResponseCode());
            // Any status other than 200 ends the task with a failure result before anything is
            // written.
            if (200 != connected.getResponseCode()) {
                return new ItemInfo("Can not connect to the update Server! ", false);
            }
            totalSize = connected.getContentLength();
            sizeInMbs = StringUtil.bytesToMegabytes(totalSize);
            InputStream in = connected.getInputStream();
            String dstPath = downloadParams.saveDir + File.separator + "posapp";

            File fileInstall = new File(dstPath, downloadParams.fileName);
            String filePath = fileInstall.getAbsolutePath();
            FileOutputStream outs = new FileOutputStream(fileInstall);
            ProgressInfo pi = new ProgressInfo(0, " downloading:");
            int downloadSize = 0;
            byte[] buffer = new byte[1024];
            long lastTime = System.currentTimeMillis();
            int bytesRead;
            // Copies in 1 KB chunks while read returns a positive count and publishes progress
            // after each chunk.
            while ((bytesRead = in.read(buffer)) > 0) {
                downloadSize += bytesRead;
                double loadSizeInMbs = StringUtil.bytesToMegabytes(downloadSize);
                outs.write(buffer, 0, bytesRead);
                long nowTime = System.currentTimeMillis();
                // The rate is bytes per millisecond since the start, because lastTime is set only
                // once: 2,000,000 bytes after 4,000 ms show 500.00 and 4.0 S.
                pi.message =
                        String.format(
                                "%.2f M/%.2f M\t\t%.2fKb/S\t\t\t%.1f S ",
                                loadSizeInMbs,
                                sizeInMbs,
                                (downloadSize * 1.0f / (nowTime - lastTime)),
                                (nowTime - lastTime) / 1000f);
                // Progress uses a 0 to 1000 scale, so 512,000 of 2,048,000 bytes gives 250.
                pi.progress = (int) ((float) downloadSize / totalSize * 1000f);
                publishProgress(pi);
            }
            outs.flush();
            outs.close();

            // code holds the absolute file path that onPostExecute passes to installApk.
            ItemInfo itemInfo = new ItemInfo("download finish!", true);
            itemInfo.code = filePath;
            return itemInfo;
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return new ItemInfo("Wrong url! ", false);
        } catch (IOException e) {
            e.printStackTrace();
            return new ItemInfo("Error: " + e.getLocalizedMessage(), false);
        }
    }

    @Override
    protected void onPostExecute(ItemInfo result) {
        activity.dismissDialog();
        if (result.enabled) {
            activity.installApk(result.code);
        } else {
            // The failure message comes from the result's name field, prefixed with "5".
            ToastUtil.showFailure(activity.getApplicationContext(), "5" + result.name);
        }
    }

    /**
     * Progress arrives on the main thread and is forwarded to the activity's dialog.
     */
    protected void onProgressUpdate(ProgressInfo... progresses) {
        ProgressInfo progressInfo = progresses[0];
        activity.updateProgressDialog(progressInfo);
    }
}
