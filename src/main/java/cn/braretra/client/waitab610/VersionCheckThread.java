/*
 * Worker thread that fetches a version text file over HTTP and saves it as version.txt in a posapp
 * folder under the public Downloads directory. It then posts message 100 with the saved path to
 * the activity's handler, which reads the file as the newest version.
 */
package cn.braretra.client.waitab610;

import android.os.Environment;
import android.os.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

class VersionCheckThread extends Thread {

    final BrareTraClientActivity activity;

    VersionCheckThread(BrareTraClientActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        super.run();
        URL url = null;
        HttpURLConnection connection = null;
        int resCode = 0;
        String filePath = "";
        try {
            url = new URL("http://www.pos-update.example/client/version.txt");
            connection = (HttpURLConnection) url.openConnection();
            resCode = connection.getResponseCode();
            InputStream in = connection.getInputStream();
            String saveDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
            String dstPath = saveDir + File.separator + "posapp";
            File dirFile = new File(dstPath);
            // The folder is created on first use so that the file stream can open.
            if (!dirFile.exists()) {
                dirFile.mkdirs();
            }
            File fileCtool = new File(dstPath, "version.txt");

            FileOutputStream outs = new FileOutputStream(fileCtool);
            int value = 0;
            // Copies one byte at a time while read returns a positive value.
            while ((value = in.read()) > 0) {
                outs.write(value);
            }
            // The path is set only after the copy loop, so after any exception the message is
            // still sent, carrying the path's initial value.
            filePath = fileCtool.getAbsolutePath();
            outs.flush();
            outs.close();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Posting through the handler lets the version label be updated on the main thread.
        Message msg = new Message();
        msg.what = 100;
        msg.obj = filePath;
        activity.activityHandler.sendMessage(msg);
    }
}
