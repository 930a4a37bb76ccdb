/*
 * Settings for one download; DownloadTask reads url, saveDir and fileName and saves into the
 * posapp folder under saveDir.
 */
package cn.braretra.client.waitab610;

public class DownloadParams {

    public String saveDir;
    public String fileName;
    public String detail;
    public String url;
    public String source;
    final BrareTraClientActivity activity;

    public DownloadParams(BrareTraClientActivity activity) {
        this.activity=activity;
    }
}
