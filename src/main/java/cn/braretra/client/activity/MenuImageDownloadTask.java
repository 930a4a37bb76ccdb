/*
 * Downloads menu dish pictures in two phases. First, for each dish with a picture name, it opens
 * an HTTP connection to the base URL plus that name and keeps every connection that answers 200,
 * adding up the content lengths. Then it streams each kept connection into saveDir, inside a
 * subfolder named from the dish's menu type and group. Progress goes to the activity's dialog,
 * scaled by 1000. The result carries the dish count and the written-file count so the UI step can
 * warn when pictures are missing.
 */
package cn.braretra.client.activity;

import android.os.AsyncTask;

import cn.braretra.client.model.Menux;
import cn.braretra.client.service.AppSettings;
import cn.braretra.client.service.ItemInfo;
import cn.braretra.client.service.ProgressInfo;
import cn.braretra.client.waitab610.R;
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
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 下载菜品图片异步任务
 * 
 */
class MenuImageDownloadTask extends AsyncTask<DownloadParams, ProgressInfo, ItemInfo> {

	final DiPreferenceActivity activity;

	MenuImageDownloadTask(DiPreferenceActivity activity) {
		super();
		this.activity = activity;
	}

	protected ItemInfo downloadMenuImages(DownloadParams... params) {

		Log2.warn("DiPreferenceActivity", "start doInBackground!");
		// Only the first DownloadParams is used.
		DownloadParams args = params[0];

		ProgressInfo info = new ProgressInfo(0, activity.getString(R.string.msg_fetching_menu));
		publishProgress(info);
		List<Menux> menu = activity.getMenuList();
		if (menu != null) {
			File saveDir = new File(args.saveDir);
			if (!saveDir.exists()) {
				saveDir.mkdirs();
			}
			int menuCount = menu.size();
			List<ImageDownloadInfo> downloadList = new ArrayList<ImageDownloadInfo>(); //待下载列表
			long fetchStartAt = System.currentTimeMillis();
			int imageCount = 0;	//可下载图片数
			int fileIndex = 0;	//已检查数
			int totalIndex = menuCount;	//菜品总数
			int totalLength = 0;	//下载的文件大小
			for (Menux m : menu) {
				try {
					String fileUrl = m.getPicName();
					// Dishes with blank picture names are skipped and do not advance fileIndex.
					if(!StringUtil.isNotBlank(fileUrl)){
						continue;
					}
					// The picture name is URL-encoded as one path segment after the base URL.
					URL url = new URL(args.baseUrl + File.separator + URLEncoder.encode(fileUrl,"UTF-8"));
					HttpURLConnection conn = (HttpURLConnection) url.openConnection();
					// getResponseCode sends the request; a 200 connection stays open until its
					// body is read in the second phase.
					Log2.info("DiPreferenceActivity","response code:" + conn.getResponseCode());

					fileIndex ++;
					String message;
					if (200 == conn.getResponseCode()) {
						// getContentLength gives -1 when the server sends no length, which lowers
						// totalLength.
						int length = conn.getContentLength();
						totalLength += length;
						imageCount++;
						// The subfolder name joins menu type and group, for example type 2 and
						// group "A" give "2A".
						String fName = String.valueOf(m.getMenuType()) + m.getGroup();
						message = activity.getString(R.string.msg_download_menuimage) + "  " + fileUrl;
						ImageDownloadInfo dinfo = new ImageDownloadInfo(this);
						dinfo.url = fileUrl;
						dinfo.fileName = fName;
						dinfo.connection = conn;
						downloadList.add(dinfo);
					}else{
						message = activity.getString(R.string.msg_download_menuimage) + "  " + activity.getString(R.string.msg_image_not_find);
					}
					long fetchAt = System.currentTimeMillis();
					info.message = String.format("%s\n%d/%d\t\t%.2fKb/S\t\t%.1f S ",message,fileIndex,totalIndex,(double) (totalLength*1.0f/(fetchAt - fetchStartAt)),(double) ((fetchAt - fetchStartAt) / 1000f));
					// Checked items over all dishes, scaled by 1000; 3 of 12 gives 250.
					info.progress = (int) (fileIndex / (float)totalIndex * 1000);
					publishProgress(info);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			//下载文件
			if(downloadList.size() == 0){
				return new ItemInfo("No image need download! ",false);
			}
			double totalMb = StringUtil.bytesToMegabytes(totalLength);
			info = new ProgressInfo(0, activity.getString(R.string.msg_start_download_menuimage));
			publishProgress(info);
			long downloadStart = System.currentTimeMillis();
			int readLength = 0;
			// fileIndex is reused to count files actually written.
			fileIndex = 0;
			for (ImageDownloadInfo imageInfo : downloadList) {
				try {
					String fName = imageInfo.fileName;
					String url = imageInfo.url;
					File baseDir = new File(args.saveDir);
					File dateDir;
					if (StringUtil.isNotBlank(fName)) {
						dateDir = new File(args.saveDir + File.separator + fName);
					} else {
						dateDir = baseDir;
					}
					// The file name is the raw picture name, which may contain path parts.
					File file = new File(dateDir,url);
					// Names whose canonical path lands outside saveDir, for example through "..",
					// are not written; their connection is closed and they are not counted.
					if (!isInside(baseDir, file)) {
						imageInfo.connection.disconnect();
						continue;
					}
					InputStream is = imageInfo.connection.getInputStream();
					if (StringUtil.isNotBlank(fName) && !dateDir.exists()) {
						// mkdir creates only the single subfolder level, since saveDir was already
						// created above.
						dateDir.mkdir();
					}
					FileOutputStream fos = new FileOutputStream(file);
					byte[] buffer = new byte[1024];
					int leng = 0;
					Log2.warn("DiPreferenceActivity", "preper buffer!");
					fileIndex++;
					while ((leng = is.read(buffer)) > 0) {
						readLength += leng;
						fos.write(buffer, 0, leng);
						Log2.warn("DiPreferenceActivity", "start fos.write!");
						long downloadAt = System.currentTimeMillis();
						double currentMb = StringUtil.bytesToMegabytes(readLength);
						info.message = String.format("%s\n%d/%d\t\t%.2f M/%.2f M\t\t%.2fKb/S\t\t%.1fS ",
								activity.getString(R.string.msg_write_to_file), fileIndex, imageCount, currentMb,
								totalMb, (double) (readLength * 1.0f / (downloadAt - downloadStart)),
								(double) ((downloadAt - downloadStart) / 1000f));
						// Byte progress is measured against the summed content lengths from the
						// first phase.
						info.progress = (int) (readLength / (float) totalLength * 1000);
						publishProgress(info);
					}
					fos.flush();
					fos.close();
				} catch (MalformedURLException e) {
					e.printStackTrace();
					return new ItemInfo("Wrong url! ",false);	//URL错误
				} catch (IOException e) {
					e.printStackTrace();
					return new ItemInfo("Error: " + e.getLocalizedMessage(),false);
				}
			}
			ItemInfo item = new ItemInfo("download finish!", true);	//成功
			// code holds the dish total and detail the written-file count; showDownloadResult
			// compares them.
			item.code = totalIndex + "";
			item.detail = fileIndex +"";
			return item;
		} else {
			activity.dismissDialog(16);
			return new ItemInfo("Can not get menu data! ", false);
		}
	}

	/**
	 * The separator is appended first so that a base of /a/img does not match /a/images/x.
	 */
	private static boolean isInside(File base, File file) throws IOException {
		String basePath = base.getCanonicalPath();
		if (!basePath.endsWith(File.separator)) {
			basePath += File.separator;
		}
		return file.getCanonicalPath().startsWith(basePath);
	}

	protected void updateProgress(ProgressInfo... values) {
		Log2.warn("DiPreferenceActivity",values[0].toString());
		activity.progressDialog.setProgress(values[0].progress);
		activity.progressDialog.setMessage(values[0].message);
	}

	protected void showDownloadResult(ItemInfo result) {
		if(result.enabled){	//下载成功
			Log2.warn("DiPreferenceActivity", "download menu image success!");
			activity.progressDialog.setMessage(activity.getString(R.string.msg_download_image_success));
			// Warns when fewer files were written than there are dishes, including dishes without
			// picture names.
			if(Integer.parseInt(result.code) > Integer.parseInt(result.detail)){	//未全部下载
				ToastUtil.showText(activity.getApplicationContext(), "needDownload:" + result.code + "   finishDownload:" + result.detail +"   you should put all menu images to server");
			}
		}else{
			Log2.warn("DiPreferenceActivity", "download menu image failed!");
			ToastUtil.showFailure(activity.getApplicationContext(), "5" + result.name);
		}
		// The download_menu_image setting is switched off whatever the outcome.
		AppSettings.saveBooleanValue(activity.getApplicationContext(), "download_menu_image", false);
		activity.dismissDialog(16);
	}

	@Override
	protected ItemInfo doInBackground(DownloadParams... params) {
		return downloadMenuImages(params);
	}

	@Override
	protected void onPostExecute(ItemInfo result) {
		showDownloadResult(result);
	}

	@Override
	protected void onProgressUpdate(ProgressInfo... values) {
		updateProgress(values);
	}
}
