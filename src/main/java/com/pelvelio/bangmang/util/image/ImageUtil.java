/*
 * Helpers for task images: scaling and circle-cropping bitmaps, fetching a bitmap over HTTP with a
 * fallback drawable, checking a URL's extension, and filling up to three NetworkImageViews from a
 * task's "|"-separated picture field. initImageGrop uses judgePictureFromURL to accept each entry
 * and wires clicks to toBigImage, which refills the caller's list and opens ShowBigImageActivity
 * at the tapped position.
 */
package com.pelvelio.bangmang.util.image;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.android.main.lib.util.VolleyRequestUtil;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.pelvelio.bangmang.R;
import com.pelvelio.bangmang.model.Taskinfo;
import com.pelvelio.bangmang.widget.ShowBigImageActivity;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * 
 * 图片处理工具类
 */
public class ImageUtil {
	/**
	 * 图片缩放
	 */
	public Bitmap getResizedBitmap(Bitmap bm, int newHeidth, int newWidth) {

		int width = bm.getWidth();

		int height = bm.getHeight();

		// Width and height are scaled separately, so the aspect ratio is not kept: a 200x100
		// bitmap with newWidth 100 and newHeidth 100 gets factors 0.5 and 1.0 and comes out
		// 100x100. The height argument comes first.
		float scaleWidth = ((float) newWidth) / width;

		float scaleHeight = ((float) newHeidth) / height;

		// 创建操作图片用的matrix对象

		Matrix matrix = new Matrix();

		// 缩放图片动作

		matrix.postScale(scaleWidth, scaleHeight);

		Bitmap resizedBitmap = Bitmap.createBitmap(bm, 0, 0, width, height,matrix, false);

		return resizedBitmap;

	}

	// 图片圆形处理
	public Bitmap toRoundBitmap(Bitmap bitmap) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		float roundPx;
		float left,top,right,bottom,dst_left,dst_top,dst_right,dst_bottom;
		// The shorter side sets the square: a 300x200 bitmap gives roundPx 100 and clip 50, so the
		// source rect is 50..250 by 0..200 and the output is 200x200. roundPx uses integer
		// division, so a side of 201 gives 100.
		if (width <= height) {
			roundPx = width / 2;
			top = 0;
			bottom = width;
			left = 0;
			right = width;
			height = width;
			dst_left = 0;
			dst_top = 0;
			dst_right = width;
			dst_bottom = width;
		} else {
			roundPx = height / 2;
			float clip = (width - height) / 2;
			left = clip;
			right = width - clip;
			top = 0;
			bottom = height;
			width = height;
			dst_left = 0;
			dst_top = 0;
			dst_right = height;
			dst_bottom = height; 
		}

		Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);

		final int color = 0xff424242;
		final Paint paint = new Paint();
		final Rect src = new Rect((int) left, (int) top, (int) right, (int) bottom);
		final Rect dst = new Rect((int) dst_left, (int) dst_top,
				(int) dst_right, (int) dst_bottom);
		final RectF rectF = new RectF(dst);

		paint.setAntiAlias(true);

		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(color);
		// The circle is drawn first so that SRC_IN keeps the bitmap's pixels only where the circle
		// already covers, leaving the corners transparent.
		canvas.drawCircle(roundPx, roundPx, roundPx, paint);

		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, src, dst, paint);
		return output;
	}

	/**
	 * 从网络获取图片，请求失败时返回默认图片
	 */
	public static Bitmap getBitmap(String path, Context context) throws IOException {

		URL url = new URL(path);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		// The 5 second limit applies to connecting; a connection failure throws IOException to the
		// caller, while any status other than 200 falls back to the default_other drawable.
		conn.setConnectTimeout(5000);
		conn.setRequestMethod("GET");
		Bitmap bitmap = null;
		if (conn.getResponseCode() == 200) {
			InputStream inputStream = conn.getInputStream();
			bitmap = BitmapFactory.decodeStream(inputStream);
		} else {
			bitmap = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.default_other);
		}

		return bitmap;
	}
	
	/**
	 *  从地址判断图片是否合法
	 */
	public static boolean judgePictureFromURL(String url){
		boolean result = false;
		// The URL must split into more than two dot-separated parts, so "a.png" fails while
		// "a.b/c.png" passes, and the last part must equal an extension in all lower or all upper
		// case; "Png" or "png?x=1" fails.
		if(!url.equals("")){
			String[] pictureModel={"png","jpg","jpeg","bmp","gif","PNG","JPG","JPEG","BMP","GIF"};
			String[] temp = url.split("\\.");
			if(temp.length > 2){
				for(int i=0;i<pictureModel.length;i++){
					if(temp[temp.length-1].equals(pictureModel[i])){
						result = true;
						break;
					}else{
						result = false;
					}
				}	
			}		
		}
		return result;
	}
	
	/**
	 * 初始化对应的图片布局，有一张，两张，三张
	 */
	public static void initImageGrop(LinearLayout ImageGroup, 
			NetworkImageView imgOne, NetworkImageView imgTwo, NetworkImageView imgThree, 
			final Taskinfo task, final Context mContext, final ArrayList<String> imgs){
		
		ImageLoader mImageLoader = VolleyRequestUtil.getInstance(mContext).getImageLoader();
		//图片url路径不为空  
		if(task != null && !TextUtils.isEmpty(task.getPicfileurl())){
			ImageGroup.setVisibility(View.VISIBLE);
			// A value made only of separators splits into an empty array and reaches the final
			// else, which hides the group.
			final String[] pics = task.getPicfileurl().split("\\|");
			if(pics.length == 1){
				// Splitting on "http" yields a single part only when the text lacks "http", which
				// is taken as not a URL.
				if(pics[0].split("http").length == 1){
					Log.i("mTest", "不是一个有效的图片url 1"+pics[0]);
					ImageGroup.setVisibility(View.GONE);
				}else{
					if(judgePictureFromURL(pics[0])){
						// A valid picture without this fixed prefix sets no image and leaves the
						// group visible.
						if(pics[0].startsWith("http://203.0.113.10:9091")){
							imgOne.setVisibility(View.VISIBLE);
							imgOne.setErrorImageResId(R.drawable.task_default_img);
							imgOne.setDefaultImageResId(R.drawable.task_default_img);
							imgOne.setImageUrl(pics[0], mImageLoader);
							imgOne.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View arg0) {
									int clickIndex = 0;
									String[] pic=new String[3];
									// In this single-entry branch pics has length one, so the
									// whole array is passed.
									if(pics.length>3){
										pic[0]=pics[0];
										pic[1]=pics[1];
										pic[2]=pics[2];
									}else{
										pic=pics;
									}
									toBigImage(mContext,pic,imgs,clickIndex);
								}
							});
						}
					}else{
						Log.i("mTest", "不是一个有效的图片url 2"+pics[0]);
						ImageGroup.setVisibility(View.GONE);
					}
				}
			}else if(pics.length > 1){
				// pics[0] is the empty text before the first "|", which would hide the group
				for(int i=1 ;i< pics.length ;i++){
					if(!TextUtils.isEmpty(pics[i])){
						if(pics[i].split("http").length == 1){
							Log.i("mTest", "不是一个有效的图片url 3"+pics[i]);
							ImageGroup.setVisibility(View.GONE);
						}else{
							if(judgePictureFromURL(pics[i])){
								switch (i) {
								case 1:
									imgOne.setVisibility(View.VISIBLE);
									imgOne.setErrorImageResId(R.drawable.task_default_img);
									imgOne.setDefaultImageResId(R.drawable.task_default_img);
									imgOne.setImageUrl(pics[i], mImageLoader);
									Log.i("mTest", "pics["+i+"] = " + pics[i]);
									imgOne.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View arg0) {
											int clickIndex = 0;
											String[] pic = new String[3];
											// With four or more parts the three after the leading
											// one go to the viewer; otherwise the full split
											// array, leading entry included, is passed.
											if(pics.length > 3){
												pic[0] = pics[1];
												pic[1] = pics[2];
												pic[2] = pics[3];
											}else{
												pic = pics;
											}
											toBigImage(mContext,pic,imgs,clickIndex);
										}
									});
									break;
								case 2:
									imgTwo.setVisibility(View.VISIBLE);
									imgTwo.setErrorImageResId(R.drawable.task_default_img);
									imgTwo.setDefaultImageResId(R.drawable.task_default_img);
									imgTwo.setImageUrl(pics[i], mImageLoader);
									imgTwo.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View arg0) {
											int clickIndex = 1;
											String[] pic = new String[3];
											if(pics.length > 3){
												pic[0] = pics[1];
												pic[1] = pics[2];
												pic[2] = pics[3];
											}else{
												pic = pics;
											}
											toBigImage(mContext,pic,imgs,clickIndex);
										}
									});
									break;
								case 3:
									imgThree.setVisibility(View.VISIBLE);
									imgThree.setErrorImageResId(R.drawable.task_default_img);
									imgThree.setDefaultImageResId(R.drawable.task_default_img);
									imgThree.setImageUrl(pics[i], mImageLoader);
									imgThree.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View arg0) {
											int clickIndex = 2;
											String[] pic = new String[3];
											if(pics.length > 3){
												pic[0] = pics[1];
												pic[1] = pics[2];
												pic[2] = pics[3];
											}else{
												pic = pics;
											}
											toBigImage(mContext,pic,imgs,clickIndex);
										}
									});
									break;
								default:
									break;
								}
							}else{
								ImageGroup.setVisibility(View.GONE);
							}
						}
					}else{
						ImageGroup.setVisibility(View.GONE);
					}
				}
			}else{
				ImageGroup.setVisibility(View.GONE);
			}
		}	
	}

	/**
	 * 点击之后跳转到细览大图界面
	 */
	private static void toBigImage(Context mContext,String[] pics,ArrayList<String> imgs, int clickIndex) {
		int curPosition=0;
		
		// The caller's list is cleared and refilled, so after this call it holds exactly these
		// URLs.
		imgs.clear();
		Intent intent=new Intent(mContext, ShowBigImageActivity.class);
		curPosition=clickIndex;
		// Because the list starts empty, the entry added at i lands at index i, so curPosition
		// equals clickIndex; an index past the array's end is passed unchanged.
		for(int i=0;i<pics.length;i++){
			imgs.add(pics[i]);
			if(i==clickIndex)
				curPosition=imgs.size()-1;
		}
		intent.putStringArrayListExtra("imgs",imgs);
		intent.putExtra("position",curPosition);
		intent.putExtra("isLocal",false);
		intent.putExtra("localPath","");
		mContext.startActivity(intent);
	}
	
}
