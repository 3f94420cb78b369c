/*
 * Builds an ImageCache whose disk folder sits under external storage when it is mounted, or under
 * the app's data folder otherwise, with a memory cache of a quarter of app memory and PNG
 * compression. getImageCache relies on getImagePath, which picks the root through isSDCardExist
 * and getDataPath.
 */
package com.pelvelio.bangmang.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import com.pelvelio.bangmang.util.image.ImageCache;

import java.io.File;

/**
 * 创建缓存文件夹，供离线缓存用
 * 
 */
public class CacheUtils {

	// 返回适合于存储图片的缓存
	public static ImageCache getImageCache(Context ApplicationContext,String imagePath) {
		// 创建一个图片缓存的参数 的实例，然后给图片缓存地址
		ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(new File(getImagePath(ApplicationContext,imagePath)));
		cacheParams.setMemCacheSizePercent(ApplicationContext, 0.25f); // Set memory cache to 25% of app memory
		// PNG格式的图片
		cacheParams.compressFormat = Bitmap.CompressFormat.PNG;
		//返回图片缓存
		return new ImageCache(cacheParams);
	}
	
	// 返回存储图片的路径
	public static String getImagePath(Context ApplicationContext, String imagePath) {
		// SD卡可用
		File dir;
		// With imagePath "thumbs" this gives the external root plus /<package>/thumbs when
		// mounted, else /data/data/<package>/thumbs.
		if (isSDCardExist()) {
			// Environment.getExternalStorageDirectory()：返回file。
			dir = new File(Environment.getExternalStorageDirectory().getPath()
					+ "/" + ApplicationContext.getPackageName() + "/" + imagePath);
		} else {
			//SD卡不可用，使用应用数据目录
			dir = new File(getDataPath(ApplicationContext) + "/" + imagePath);
		}
		String path = dir.getPath();
		return path;
	}
	
	//判断SD卡是否可用
	public static boolean isSDCardExist(){
		// 判断sd卡是否存在
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}
	
	public static String getDataPath(Context ApplicationContext) {
		// application.getPackageName():获得当前的应用程序安装包名，在包名下面创建文件夹存放图片
		String cacheUri = "/data/data/" + ApplicationContext.getPackageName();
		//返回路径
		return cacheUri;
	}
}
