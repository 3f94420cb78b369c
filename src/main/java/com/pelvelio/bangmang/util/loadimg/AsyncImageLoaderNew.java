/*
 * Fetches images from URLs and keeps copies in two tiers: an in-memory map of soft references
 * keyed by URL, and JPEG files under a per-user folder below the cache root. loadDrawable is the
 * core. It answers at once from memory or disk when it can. Otherwise it downloads on a
 * five-thread pool, stores the result in memory, hands it to ImageCallback on the handler's thread
 * and then writes it to disk. LoadImage, LoadImage2 and returnImage wrap it, while SaveImage and
 * saveDrawable only prefetch to disk. saveFile and useTheImage build the same file path, so a file
 * written by one is found by the other.
 */
package com.pelvelio.bangmang.util.loadimg;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Handler;
import android.widget.ImageView;

import com.pelvelio.bangmang.util.Utility;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AsyncImageLoaderNew {
	/**
	 * Last image handed out by returnImage; it is also written from the main-thread callback when
	 * a download finishes.
	 */
	private Drawable ImageDrawable;// 处理后的图片
	/**
	 * Keyed by the exact URL string; soft references let the runtime drop bitmaps under memory
	 * pressure, so a present key may still yield null.
	 */
	public Map<String, SoftReference<Drawable>> imageCache = Collections.synchronizedMap(new HashMap<String, SoftReference<Drawable>>());
	private ExecutorService executorService = Executors.newFixedThreadPool(5);// 固定五个线程来执行任务
	/**
	 * Bound to the thread that constructs the loader, so the loader must be created on a thread
	 * with a Looper; all callbacks run there.
	 */
	private final Handler handler = new Handler();

	private final String path = Utility.getPath() + "/BangMang/image_cache";

	/**
	 * 加载图片资源
	 * 
	 * @param imageUrl ：图片链接
	 * @param userName ：文件名
	 * @param imageCallback ：回调接口
	 * @return
	 */
	public Drawable loadDrawable(final String imageUrl, final String userName, final ImageCallback imageCallback) {
		// A cleared soft reference falls through to a fresh download without checking disk; only
		// an absent key consults the disk copy.
		if (imageCache.containsKey(imageUrl)) {
			SoftReference<Drawable> softReference = imageCache.get(imageUrl);
			if (softReference.get() != null) {
				return softReference.get();
			}
		} else {
			if (useTheImage(imageUrl, userName) != null) {
				return useTheImage(imageUrl, userName);
			}
		}

		// Download path: the caller gets null now, and the callback fires later on the handler's
		// thread with the image, or with null on any failure.
		executorService.submit(new Runnable() {
			public void run() {
				try {
					final Drawable drawable;
					InputStream is = new URL(imageUrl).openStream();
					try {
						drawable = Drawable.createFromStream(is, "image.png");
					} finally {
						is.close();
					}
					// Cached before the callback is posted, so a request made from inside the
					// callback finds it in memory.
					imageCache.put(imageUrl, new SoftReference<Drawable>(drawable));
					handler.post(new Runnable() {
						public void run() {
							imageCallback.imageLoaded(drawable);
						}
					});
					saveFile(drawable, imageUrl, userName);
				} catch (Exception e) {
					handler.post(new Runnable() {
						public void run() {
							imageCallback.imageLoaded(null);
						}
					});
				}
			}
		});

		return null;
	}

	/**
	 * 存储图片
	 * 
	 * @param imageUrl ：图片链接
	 * @param userName ：文件名
	 */
	public void saveDrawable(final String imageUrl, final String userName) {
		// Skips the download when a decodable copy already exists on disk; nothing is put in the
		// memory cache.
		if (useTheImage(imageUrl, userName) == null) {
			executorService.submit(new Runnable() {
				public void run() {
					try {
						Drawable drawable;
						InputStream is = new URL(imageUrl).openStream();
						try {
							drawable = Drawable.createFromStream(is, "image.png");
						} finally {
							is.close();
						}
						saveFile(drawable, imageUrl, userName);
					} catch (Exception e) {
						throw new RuntimeException(e);
					}
				}
			});
		}
	}

	/**
	 * Blocks the calling thread for the whole download and bypasses both caches; failures surface
	 * as RuntimeException.
	 */
	public Drawable loadImageFromUrl(final String imageUrl) {
		try {
			return Drawable.createFromStream(new URL(imageUrl).openStream(), "image.png");
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * 对外界开放的回调接口
	 *
	 *
	 */
	public interface ImageCallback {
		// 注意 此方法是用来设置目标对象的图像资源
		public void imageLoaded(Drawable imageDrawable);
	}

	/**
	 * 加载图片资源
	 * 
	 * @param url : 图片地址
	 * @param iv : imageView
	 * @param drawable : 默认显示图片
	 * @param userName ：文件名
	 */
	public void LoadImage(String url, final ImageView iv, final int drawable, final String userName) {
		isDirExist();
		iv.getImageMatrix();
		final Drawable cacheImage = loadDrawable(url, userName, new AsyncImageLoaderNew.ImageCallback() {
			public void imageLoaded(Drawable imageDrawable) {
				if (imageDrawable != null) {
					iv.setImageDrawable(imageDrawable);
				} else {
					iv.setImageResource(drawable);
				}
			}
		});
		if (cacheImage != null) {
			iv.setImageDrawable(cacheImage);
		} else {
			iv.setImageResource(drawable);
		}
	}

	/**
	 * 加载图片资源
	 * 
	 * @param url : 图片地址
	 * @param iv : imageView
	 * @param drawable : 默认显示图片
	 * @param userName ：文件名
	 */
	public void LoadImage2(String url, final ImageView iv, final int drawable, final String userName) {
		isDirExist();
		iv.getImageMatrix();
		final Drawable cacheImage = loadDrawable(url, userName, new AsyncImageLoaderNew.ImageCallback() {
			@SuppressLint("NewApi")
			public void imageLoaded(Drawable imageDrawable) {
				if (imageDrawable != null) {
					iv.setBackgroundDrawable(imageDrawable);
					imageDrawable.setCallback(null);
				} else {
					iv.setBackgroundResource(drawable);
				}
			}
		});
		if (cacheImage != null) {
			iv.setBackgroundDrawable(cacheImage);
			cacheImage.setCallback(null);
		} else {
			iv.setBackgroundResource(drawable);
		}
	}

	/**
	 * 保存图片资源
	 * 
	 * @param url : 图片地址
	 * @param userName ：文件名
	 */
	public void SaveImage(String url, final String userName) {
		isDirExist();
		saveDrawable(url, userName);
	}

	/**
	 * 获取返回的图片资源
	 * 
	 * @param url : 图片地址
	 * @param userName ：文件名
	 * @return Drawable
	 */
	public Drawable returnImage(String url, final String userName) {
		// The callback only writes the field, and it runs later on the handler's thread, after
		// this method has already returned the field's current value.
		Drawable cacheImage = loadDrawable(url, userName, new AsyncImageLoaderNew.ImageCallback() {
			public void imageLoaded(Drawable imageDrawable) {
				ImageDrawable = imageDrawable;
			}
		});
		if (cacheImage != null) {
			ImageDrawable = cacheImage;
		}
		return ImageDrawable;
	}

	/**
	 * 保存图片
	 * 
	 * @param dw : Drawable文件
	 * @param filename ：文件名
	 */
	@SuppressLint("DefaultLocale")
	public void saveFile(Drawable dw, String filename, String userName) {
		try {
			// Only bitmap-backed drawables can be saved; any other type throws here, and the empty
			// catch below turns the call into a no-op.
			BitmapDrawable bd = (BitmapDrawable) dw;
			Bitmap bm = bd.getBitmap();
			String fileNa = filename.toLowerCase();

			// The lowercased full URL is the file name, so its slashes turn into nested folders,
			// which is why the parent is created with mkdirs below.
			File file = new File(path + "/" + userName + "/" + fileNa);
			// Refuses any target whose canonical path leaves the cache root, e.g. a userName
			// containing "..".
			if (!isInCacheDir(file)) {
				return;
			}

			boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED); // 判断sd卡是否存在
			if (sdCardExist) {
				File maiduo = new File(path);// 缓存根目录
				File ad = new File(path + "/" + userName);// 下载内容的路径
				if (!maiduo.exists()) {
					maiduo.mkdir();
				}
				if (!ad.exists()) {
					ad.mkdir();
				}
				if (!file.exists()) {
					file.getParentFile().mkdirs();
					file.createNewFile();
				}
			}

			BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
			// Always JPEG at quality 100, whatever the URL's extension; BitmapFactory in
			// useTheImage decodes by content, so the name does not matter there.
			bm.compress(Bitmap.CompressFormat.JPEG, 100, bos);
			bos.flush();
			bos.close();

		} catch (Exception e) {
		}
	}

	/**
	 * 加载图片
	 * 
	 * @param imageUrl
	 * @param userName
	 * @return
	 */
	@SuppressLint("DefaultLocale")
	public Drawable useTheImage(String imageUrl, String userName) {
		String filename = imageUrl;
		filename = filename.toLowerCase();
		BitmapDrawable drawable = null;

		String imageSDCardPath = path + "/" + userName + "/" + filename.toLowerCase();
		File file = new File(imageSDCardPath);
		if (file.exists() && isInCacheDir(file)) {
			Bitmap bmpDefaultPic = BitmapFactory.decodeFile(imageSDCardPath, null);
			if (bmpDefaultPic != null) {
				drawable = new BitmapDrawable(bmpDefaultPic);
			}
		}
		return drawable;
	}

	private boolean isInCacheDir(File file) {
		try {
			// The trailing separator makes a sibling folder such as image_cache2 fail the prefix
			// test.
			String base = new File(path).getCanonicalPath() + File.separator;
			return file.getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * 是否存在文件夹，若没有则创建
	 */
	public void isDirExist() {
		String savePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
		File file = new File(path);
		if (!file.exists()) {
			file.mkdir();
		}
	}
}
