/*
 * Resolves the directory the app stores files in. When external storage is mounted, it uses a
 * waitab folder under the public Downloads directory. Otherwise it falls back to fixed paths under
 * /mnt, creating folders as it goes. The constructor fills the shared static basePath, and a
 * non-blank value already there is kept. getStoragePath and getMenuPicPath repeat the mount check
 * on every call and never read basePath.
 */
package cn.braretra.util;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import java.io.File;

public class StoragePaths{
	/**
	 * Shared by all instances; a later constructor call leaves a non-blank value here untouched.
	 */
	public static String basePath = "";

	public StoragePaths() {
		String folder = basePath;
		if (StringUtil.isBlank(folder)) {
			String sdStatus = Environment.getExternalStorageState();
			String str;
			// With storage not mounted, both model branches below set the same /mnt/media/waitab
			// path, so the device model does not change the result here.
			if (!Environment.MEDIA_MOUNTED.equals(sdStatus)) { // 检测sdcard是否可用  
				String device = Build.MODEL;
				if (device.equalsIgnoreCase("bntv250a") || device.equalsIgnoreCase("nook") || device.toLowerCase().contains("nook")) {
					// nook，返回内置SDcard目录
					str = "/mnt/media/waitab";
					File file = new File("/mnt/media/waitab");
					if (!file.exists()) {
						file.mkdirs();
					}
				}else {
					str = "/mnt/media/waitab";
					File file = new File("/mnt/media/waitab");
					if (!file.exists()) {
						file.mkdirs();
					}
				}
			} else{
				// This path ends with a slash after waitab, unlike the value getStoragePath
				// returns.
				str = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() 
						+ "/waitab/";
			}
			folder = str;
		}
        basePath = folder;
    }
	
	public String getStoragePath(Context con)
	{
		// Returns the parent location rather than the waitab folder itself: "/mnt/media/" with a
		// trailing slash, or the Downloads path with none.
		String s;
        //判断sd卡是否存在
        boolean isvailable=Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
        if(!isvailable) 
        {
        	//判断是否是Nook，得到内置SDCard路径
			String device = Build.MODEL;
			if (device.equalsIgnoreCase("bntv250a") || device.equalsIgnoreCase("nook") || device.toLowerCase().contains("nook")) {
				// nook，返回内置SDcard目录
				s = "/mnt/media/";
				File file = new File("/mnt/media/waitab");
				if (!file.exists()) {
					file.mkdirs();
				}
			}else {
				s = "/mnt/media/";
				File file = new File("/mnt/media/waitab");
				if (!file.exists()) {
					file.mkdirs();
				}
			}
        }else{//如果sd卡存在
        	//获取sd卡路径
        	s = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
			File f = new File(s);
			if (!f.exists()) {
				f.mkdirs();
			}
			// Reached when mkdirs could not create Downloads; the method then returns
			// /mnt/internal after making sure its waitab subfolder exists.
			if (!f.exists()) {
				File f2 = new File("/mnt/internal/waitab");
				if (!f2.exists()) {
					f2.mkdirs();
				}
				s = "/mnt/internal";
			}
        }
		return s;
	}
	
	public String getMenuPicPath(Context con)
	{
        String s = "";
        //判断sd卡是否存在
        //获取的时候要区分一下Nook上的情况
        if (!"mounted".equals(Environment.getExternalStorageState())) { 
			//判断是否是Nook，得到内置SDCard路径
			String device = Build.MODEL;
			if (device.equalsIgnoreCase("bntv250a") || device.equalsIgnoreCase("nook") || device.toLowerCase().contains("nook")) {
				s = "/mnt/media/waitab/menupic";
				File file = new File("/mnt/media/waitab/menupic");
				if (!file.exists()) {
					file.mkdirs();
				}
				
			} else {
				// Non-Nook device without mounted storage: shows a failure toast and the method
				// returns the empty string set above.
				ToastUtil.showFailure(con, "SDcard cannot use!");
			}
        }else{//如果sd卡存在
        	//获取sd卡路径
        	s = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/waitab/menupic";
        }
		return s;
	}
}
