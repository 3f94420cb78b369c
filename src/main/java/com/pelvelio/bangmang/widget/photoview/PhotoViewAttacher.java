/*
 * Makes an ImageView zoomable by becoming its touch listener and passing each touch event to a
 * scale detector and a gesture detector. Pinches and double taps both end in scaleTo, which keeps
 * the current zoom in mScale and applies only the change, as a relative postScale of the shared
 * Matrix around the gesture's point. At 1x the matrix is reset and the view goes back to
 * FIT_CENTER. A double tap zooms through animateTo, which posts itself again each frame for 200
 * ms.
 */
package com.pelvelio.bangmang.widget.photoview;

import android.graphics.Matrix;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

/**
 * Zooms an ImageView: pinch to scale between 1x and 3x, double tap to switch between 1x and 2x
 * (animated a frame at a time), a single tap goes to the OnViewTapListener.
 */
public class PhotoViewAttacher implements View.OnTouchListener {

	public interface OnViewTapListener {
		void onViewTap(View view, float x, float y);
	}

	private static final float MIN_SCALE = 1f, MID_SCALE = 2f, MAX_SCALE = 3f;

	private final ImageView mImageView;
	private final Matrix mMatrix = new Matrix();
	private final GestureDetector mGestures;
	private final ScaleGestureDetector mScaleGestures;
	/**
	 * The zoom that scaleTo last applied, kept within MIN_SCALE to MAX_SCALE; the next postScale
	 * is the ratio of the new zoom to it.
	 */
	private float mScale = MIN_SCALE;
	private OnViewTapListener mTapListener;

	public PhotoViewAttacher(ImageView imageView) {
		mImageView = imageView;
		imageView.setOnTouchListener(this);
		mGestures = new GestureDetector(imageView.getContext(), new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				if (mTapListener != null) {
					mTapListener.onViewTap(mImageView, e.getX(), e.getY());
				}
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				// Below 2x a double tap goes to 2x, otherwise back to 1x; for example, at 2.5x
				// after a pinch it returns to 1x.
				animateTo(mScale < MID_SCALE ? MID_SCALE : MIN_SCALE, e.getX(), e.getY());
				return true;
			}
		});
		mScaleGestures = new ScaleGestureDetector(imageView.getContext(),
				new ScaleGestureDetector.SimpleOnScaleGestureListener() {
					@Override
					public boolean onScale(ScaleGestureDetector detector) {
						// getScaleFactor is relative to the previous scale event, so it is
						// multiplied onto the current zoom.
						scaleTo(mScale * detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
						return true;
					}
				});
	}

	public void setOnViewTapListener(OnViewTapListener listener) {
		mTapListener = listener;
	}

	private void scaleTo(float scale, float x, float y) {
		// Clamp first; for example, 2.8 × 1.2 = 3.36 becomes 3.
		scale = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale));
		// On the first zoom away from a fitted image, copy the matrix FIT_CENTER drew with, so the
		// zoom starts from the picture as shown rather than from identity.
		if (mImageView.getScaleType() != ImageView.ScaleType.MATRIX) {
			mMatrix.set(mImageView.getImageMatrix());
		}
		mImageView.setScaleType(ImageView.ScaleType.MATRIX);
		// From 2x to 3x this scales by 1.5 about (x, y).
		mMatrix.postScale(scale / mScale, scale / mScale, x, y);
		mScale = scale;
		// At 1x the accumulated scales and shifts are dropped; the next zoom copies the fitted
		// matrix again.
		if (mScale == MIN_SCALE) {
			mMatrix.reset();
			mImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		}
		mImageView.setImageMatrix(mMatrix);
	}

	private void animateTo(final float target, final float x, final float y) {
		final float start = mScale;
		final long begin = System.currentTimeMillis();
		SDK16.postOnAnimation(mImageView, new Runnable() {
			@Override
			public void run() {
				// The elapsed share of 200 ms, capped at 1; at 50 ms from 1x toward 2x, t is 0.25
				// and the zoom is 1.25x.
				float t = Math.min(1f, (System.currentTimeMillis() - begin) / 200f);
				scaleTo(start + (target - start) * t, x, y);
				// The last frame, with t at 1, lands exactly on the target.
				if (t < 1f) {
					SDK16.postOnAnimation(mImageView, this);
				}
			}
		});
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		mScaleGestures.onTouchEvent(event);
		mGestures.onTouchEvent(event);
		// Consuming every event means the view's own touch handling does not run.
		return true;
	}
}
