/*
 * Hands a loaded bitmap back together with its target view.
 */
package com.pelvelio.bangmang.util.local_image;

import android.graphics.Bitmap;
import android.widget.ImageView;

public interface ImgCallBack {
	public void resultImgCall(ImageView imgView, Bitmap bitmap);
}
