/*
 * Carries the image server base URL and the local save directory into the image download task.
 */
package cn.braretra.client.activity;

public class DownloadParams{
	public String baseUrl;
	public String saveDir;
	final DiPreferenceActivity activity;

	public DownloadParams(DiPreferenceActivity activity) {
		this.activity = activity;
	}
}
