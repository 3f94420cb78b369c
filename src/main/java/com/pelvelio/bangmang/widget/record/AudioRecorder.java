package com.pelvelio.bangmang.widget.record;

import android.media.MediaRecorder;
import android.util.Log;

import com.pelvelio.bangmang.util.Utility;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Records the microphone to an AMR file under the app's voice folder with MediaRecorder.
 */
public class AudioRecorder implements RecordImp {

	private MediaRecorder mRecorder;
	private String mPath;

	/** Picks the file of the next recording. */
	@Override
	public void ready() {
		File dir = new File(Utility.getPath() + "voice");
		dir.mkdirs();
		mPath = new File(dir, new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.ROOT).format(new Date()) + ".amr")
				.getAbsolutePath();
	}

	@Override
	public void start() {
		if (mPath == null) {
			ready();
		}
		mRecorder = new MediaRecorder();
		mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
		mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		mRecorder.setOutputFile(mPath);
		try {
			mRecorder.prepare();
			mRecorder.start();
		} catch (IOException | RuntimeException e) {
			Log.e("AudioRecorder", "Failed to start recording: " + e.getMessage());
			mRecorder.release();
			mRecorder = null;
			// nothing is recorded, so there is no file to hand on
			deleteOldFile();
			mPath = null;
		}
	}

	@Override
	public void stop() {
		if (mRecorder != null) {
			try {
				mRecorder.stop();
			} catch (RuntimeException e) {
				// stopped before any sound was taken
			}
			mRecorder.release();
			mRecorder = null;
		}
	}

	/** The loudness now, from 0 to 1. */
	@Override
	public double getAmplitude() {
		return mRecorder == null ? 0 : mRecorder.getMaxAmplitude() / 32768.0;
	}

	@Override
	public void deleteOldFile() {
		if (mPath != null) {
			new File(mPath).delete();
		}
	}

	/** The file of the recording, or null when it could not start. */
	public String getFilePath() {
		return mPath;
	}
}
