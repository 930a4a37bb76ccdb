/*
 * Finds and decodes the picture file for a menu item from storage, scaling large images down while
 * decoding. The file is looked for under basePath/menupic/ in a folder named by menu type plus
 * group. It is searched first by picture name, then by an English name and then by a Chinese name,
 * the last two lowercased with ".jpg" added. A missing folder or file gives the shared
 * placeholder, which stays null until other code assigns it. Each decoded bitmap is also recorded
 * in the static cache and cacheKeys.
 */
package cn.braretra.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import cn.braretra.client.model.Menux;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * 载入菜品图片
 * 
 * 
 */
public final class BitmapLoader {

	/**
	 * 缓存图片占位图
	 */
	public static Bitmap placeholder;
	
	 /**
	 * 缓存 位图.
	 */
	public final static Map cache = new HashMap();
	/**
	 * 缓存 KEY
	 */
	public final static LinkedList cacheKeys = new LinkedList();
	
	public static Bitmap loadMenuBitmap(Menux inBox) throws IOException {
		
		if(inBox == null) return null;
		Bitmap bitmap = null;
		String dparent = StoragePaths.basePath + "/menupic/";
		String folder = inBox.getMenuType() +  inBox.getGroup();
		String child = inBox.getPicName();
		// The folder is looked up in upper case on disk, while the cache key below keeps the
		// original case.
		File parent = new File(dparent,folder.toUpperCase());
		if(!parent.exists()){//如果目录不存在,直接返回占位符
			return placeholder;
		}
		File imgFile = child == null ? null : new File(parent.getAbsolutePath(),child);
        // When picName is blank, short-circuit evaluation skips the exists check, so a null
        // imgFile is never dereferenced here.
        if(!StringUtil.isNotBlank(inBox.getPicName())||!imgFile.exists()){
		    if(StringUtil.isNotBlank(inBox.getBoxEng())){
		    // The fallback name is the trimmed, lowercased English name plus ".jpg", passed
		    // through StringUtil.stripSymbols.
		    child = StringUtil.stripSymbols(new StringBuilder(inBox.getBoxEng().trim().toLowerCase()).append(".jpg").toString());
		   	imgFile = new File(parent.getAbsolutePath(),child);
		    }

            // This branch is reached when the English name is blank or its file is absent; the
            // Chinese name is then tried the same way.
            if(!StringUtil.isNotBlank(inBox.getBoxEng())||!imgFile.exists()){
				child = StringUtil.stripSymbols(new StringBuilder(inBox.getBoxChn().trim().toLowerCase()).append(".jpg").toString());
				imgFile = new File(parent.getAbsolutePath(),child);

				if(!StringUtil.isNotBlank(inBox.getBoxChn())||!imgFile.exists()){
					return placeholder;
				}
			}
		}
        
		// A repeated load replaces the map entry but appends the key to cacheKeys again.
		String cacheKey = folder + child;
		bitmap = decodeBitmap(imgFile.getAbsolutePath());  
		cache.put(cacheKey, bitmap);
		cacheKeys.addLast(cacheKey);
	
		return bitmap;
	}
	
	private static Bitmap decodeBitmap(final String pathName) throws IOException {
		Bitmap bitmap = null;
		final BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass only fills outWidth and outHeight in options and allocates no pixel
		// memory.
		options.inJustDecodeBounds = true;
		// 只读取图片尺寸, 返回 null
		BitmapFactory.decodeFile(pathName, options);

		// Aims for at most 819200 pixels; the -1 turns off the side-length rule.
		options.inSampleSize = computeSampleSize(options,-1,819200);

        options.inJustDecodeBounds = false;
        options.inPurgeable = true;
        options.inInputShareable = true;options.inDither=false;
        options.inPurgeable = true; 
        // 为 InputStream 申请 16K 大小的临时缓存
		options.inTempStorage = new byte[1024 * 16];
		final FileInputStream file = new FileInputStream(pathName);
		
		// The second decode reads through the file descriptor, using the computed sample size.
		bitmap = BitmapFactory.decodeFileDescriptor(file.getFD(),null, options);
		
		file.close();
		System.gc();
		return bitmap; 
	}
	
	/**
	 * 计算 图片缩放尺寸
	 * 
	 * @param options
	 * @param minSideLength
	 * @param maxNumOfPixels
	 * @return
	 */
	private static int computeSampleSize(BitmapFactory.Options options,
			int minSideLength, int maxNumOfPixels) {
		int initialSize = computeInSampleSize(options, minSideLength,
				maxNumOfPixels);
		int roundedSize;
		// Factors up to 8 are rounded up to a power of two, so 3 becomes 4. Larger factors are
		// rounded up to a multiple of 8, so 10 becomes 16.
		if (initialSize <= 8) {
			roundedSize = 1;
			while (roundedSize < initialSize) {
				roundedSize <<= 1;
			}
		} else {
			roundedSize = (initialSize + 7) / 8 * 8;
		}
		return roundedSize;
	}

	/**
	 * 计算 图片 量化尺寸
	 * 
	 * @param options
	 * @param minSideLength
	 * @param maxNumOfPixels
	 * @return
	 */
	private static int computeInSampleSize(BitmapFactory.Options options,
			int minSideLength, int maxNumOfPixels) {
		// 记录经过 decode 流程前实际图片的 size
		double w = options.outWidth;
		double h = options.outHeight;
		// 得到缩放因子
		int lowerBound = (maxNumOfPixels == -1) ? 1 : (int) Math.ceil(Math
				.sqrt(w * h / maxNumOfPixels));
		// 按最小边长计算的缩放因子
		int m = minSideLength == -1 ? 128 : (int) Math.min(Math.floor(w
				/ minSideLength), Math.floor(h / minSideLength));
		// For a 2048x1536 image with the 819200 limit, w*h/limit is 3.84 and its square root about
		// 1.96, so lowerBound is 2. With minSideLength -1, m is 128 and neither inner branch
		// returns, so 2 is returned. A lowerBound above 128 is also returned as is.
		if (m >= lowerBound) {
			if (maxNumOfPixels == -1 && minSideLength == -1) {
				return 1;
			} else if (minSideLength != -1) {
				return m;
			}
		}
		return lowerBound;
	}
}
