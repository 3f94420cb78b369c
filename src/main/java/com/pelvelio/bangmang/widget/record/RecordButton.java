package com.pelvelio.bangmang.widget.record;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.pelvelio.bangmang.ui.main.BangMangApplication;

/**
 * Press to record, release to keep it; sliding off the button before releasing cancels, and a
 * press shorter than a second, or one whose recording could not start, fails. A kept recording
 * goes to the RecordListener, or, without one, becomes the task's voice
 * (BangMangApplication.taskVoiceAdress) and shows the two views that play and drop it.
 */
public class RecordButton extends Button {

	public interface RecordListener {
		void onRecorderFailed(int errorCode);

		void onRecorderComplete(String path, float duration);

		void onRecorderCanceled();
	}

	/** The error code of a recording shorter than MIN_MILLIS. */
	public static final int ERROR_TOO_SHORT = 1;
	/** The error code of a recording that could not start, as when the microphone is refused. */
	public static final int ERROR_NOT_RECORDED = 2;
	private static final long MIN_MILLIS = 1000;

	private AudioRecorder mRecorder;
	private View mPlayView;
	private View mCancelView;
	private RecordListener mListener;
	private long mStartTime;

	public RecordButton(Context context) {
		this(context, null);
	}

	public RecordButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setText("按住 说话");
	}

	public void setAudioRecord(AudioRecorder recorder, View playView, View cancelView) {
		mRecorder = recorder;
		mPlayView = playView;
		mCancelView = cancelView;
	}

	public void setRecordListener(RecordListener listener) {
		mListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mStartTime = System.currentTimeMillis();
			mRecorder.ready();
			mRecorder.start();
			setText("松开 结束");
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mRecorder.stop();
			setText("按住 说话");
			long millis = System.currentTimeMillis() - mStartTime;
			boolean inside = event.getAction() == MotionEvent.ACTION_UP && event.getX() >= 0
					&& event.getY() >= 0 && event.getX() <= getWidth() && event.getY() <= getHeight();
			if (!inside) {
				mRecorder.deleteOldFile();
				if (mListener != null) {
					mListener.onRecorderCanceled();
				}
			} else if (mRecorder.getFilePath() == null) {
				if (mListener != null) {
					mListener.onRecorderFailed(ERROR_NOT_RECORDED);
				}
			} else if (millis < MIN_MILLIS) {
				mRecorder.deleteOldFile();
				if (mListener != null) {
					mListener.onRecorderFailed(ERROR_TOO_SHORT);
				}
			} else if (mListener != null) {
				mListener.onRecorderComplete(mRecorder.getFilePath(), millis / 1000f);
			} else {
				BangMangApplication.taskVoiceAdress = mRecorder.getFilePath();
				if (mPlayView != null) {
					mPlayView.setVisibility(VISIBLE);
				}
				if (mCancelView != null) {
					mCancelView.setVisibility(VISIBLE);
				}
			}
			return true;
		default:
			return super.onTouchEvent(event);
		}
	}
}
