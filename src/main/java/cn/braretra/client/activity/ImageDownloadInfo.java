/*
 * Keeps one image waiting to be downloaded: its picture name, subfolder name and already-opened
 * HTTP connection.
 */
package cn.braretra.client.activity;

import java.net.HttpURLConnection;

class ImageDownloadInfo{
	public String fileName;
	public String url;
	public HttpURLConnection connection;
	final MenuImageDownloadTask task;

	ImageDownloadInfo(MenuImageDownloadTask task) {
		this.task = task;
	}
}
