/*
 * Background thread started by CheckUpdateDialog.checkVersion. It fetches a version text over HTTP
 * and writes it as versionBeta.txt into a "waitab" folder under the public Downloads directory.
 * Failures are only printed and are not reported to the dialog.
 */
package cn.braretra.client.dialog;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

class VersionDownloadThread extends Thread {
	final CheckUpdateDialog owner;

	VersionDownloadThread(CheckUpdateDialog owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		super.run();
		try {
			URL url = new URL("http://downloads.example/beta/version.txt");
			HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
			// Calling getResponseCode sends the request before the input stream is opened.
			urlConnection.getResponseCode();
			InputStream is = urlConnection.getInputStream();
			String filePath = Environment.getExternalStoragePublicDirectory(
					Environment.DIRECTORY_DOWNLOADS).getAbsolutePath()
					+ File.separator + "waitab";
			File directory = new File(filePath);
			// Creates the folder on first use so that FileOutputStream can create the file inside
			// it.
			if (!directory.exists()) {
				directory.mkdirs();
			}
			File versionfile = new File(filePath, "versionBeta.txt");
			// Opening the stream replaces any earlier copy of the file.
			FileOutputStream fos = new FileOutputStream(versionfile);
			int i;
			// Copies one byte per read until read no longer returns a positive value, such as -1
			// at the end of the stream.
			while ((i = is.read()) > 0) {
				fos.write(i);
			}
			versionfile.getAbsolutePath();
			fos.flush();
			fos.close();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException ioe) {
			ioe.printStackTrace();
		}
	}
}
