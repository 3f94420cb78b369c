/*
 * Records microphone audio to a timestamped file under the app path's up_cache folder and measures
 * clip lengths. A caller runs startRecord, then stopRecoder, then reads soundFile. getDuration
 * asks MediaPlayer for a file's length, while getAmrDuration counts frames directly from the file
 * bytes.
 */
package com.pelvelio.bangmang.util.voice;

import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Environment;
import android.util.Log;

import com.pelvelio.bangmang.util.Utility;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.Date;

/**录音**/
public class MediaSoundManager {
	private MediaRecorder mediaRecord; // 录音
	/**
	 * Set by each startRecord call, even if prepare later fails; the name has one-second
	 * resolution, so two recordings started within the same second share one file name.
	 */
	public File soundFile;

	/**
	 * 开始录音
	 * 
	 * @return 是否开始录音
	 */
	public Boolean startRecord() {

		Log.i("start record", "startRecord");
		// Stays false when external storage is not mounted, so no recorder is created and nothing
		// is written.
		Boolean bRecord = false;

		// 判断是否有存储卡
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {

			if (mediaRecord == null)
				mediaRecord = new MediaRecorder();

			try {
				File file = new File(Utility.getPath() + "up_cache");
				if (!file.exists())
					file.mkdirs();

				// 创建临时文件,注意应用清理时要清除临时文件
				soundFile = new File(Utility.getPath() + "up_cache" + "/" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".amr");

				// 音频输入源
				mediaRecord.setAudioSource(MediaRecorder.AudioSource.MIC);
				// 设置输出格式
				mediaRecord.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
				// 设置音频编码
				mediaRecord.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
				// 设置输出文件
				mediaRecord.setOutputFile(soundFile.getAbsolutePath());
				// MediaRecorder needs source, format, encoder and output file set in this order
				// before prepare; changing the order makes these calls throw.
				mediaRecord.prepare();

				// 开始录音
				mediaRecord.start();
				bRecord = true;

			} catch (IOException e) {
				e.printStackTrace();
				// Releasing and clearing the recorder lets the next startRecord build a fresh one
				// instead of reusing a broken instance.
				mediaRecord.release();
				mediaRecord = null;
				bRecord = false;
			}
		}

		return bRecord;

	}

	/**
	 * 停止录音
	 */
	public void stopRecoder() {
		// Stops only if the output file exists on disk; otherwise the recorder is left running and
		// unreleased.
		if (mediaRecord != null && soundFile != null && soundFile.exists()) {
			mediaRecord.stop();
			mediaRecord.release();
			mediaRecord = null;
		}
	}

	/**
	 * Returns milliseconds as reported by MediaPlayer, or 0 for a null or missing file or any
	 * caught error; the player is released in every case.
	 */
	public static long getDuration(File file) {
		
		long duration = 0;
		if(file != null && file.exists()){
			MediaPlayer mp = new MediaPlayer();
			try {
				mp.setDataSource(file.getAbsolutePath());
				mp.prepare();
				duration = mp.getDuration();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				mp.release();
			}
		}
		return duration;
    }

	/**
	 * 按AMR帧头逐帧计算时长, 每帧20毫秒
	 */
	public static long getAmrDuration(File file) throws IOException {
		long duration = -1;
		// Indexed by bits 3 to 6 of each frame's header byte; the entry plus one header byte is
		// how far that frame advances pos.
		int[] packedSize = { 12, 13, 15, 17, 19, 20, 26, 31, 5, 0, 0, 0, 0, 0, 0, 0 };
		RandomAccessFile randomAccessFile = null;
		try {
			randomAccessFile = new RandomAccessFile(file, "rw");
			long length = file.length();//文件的长度
			int pos = 6;//设置初始位置, 跳过文件头
			int frameCount = 0;//初始帧数
			byte[] datas = new byte[1];//初始数据值
			// Example: a 1606-byte file of frames whose header is 0x3C gives index 7 and size 31,
			// so pos steps by 32 from 6; after 50 frames pos equals 1606, the read fails, duration
			// becomes 0, and the result is 1000 ms.
			while (pos <= length) {
				randomAccessFile.seek(pos);
				if (randomAccessFile.read(datas, 0, 1) != 1) {
					// The size-based estimate is used only when a read fails before the end of the
					// file; reaching exactly the end sets duration to 0 so the frame count alone
					// decides.
					duration = pos < length && length > 0 ? ((length - 6) / 650) : 0;
					break;
				}
				int packedPos = (datas[0] >> 3) & 0x0F;
				pos += packedSize[packedPos] + 1;
				frameCount++;
			}
			duration += frameCount * 20;//帧数*20
		} finally {
			if (randomAccessFile != null) {
				randomAccessFile.close();
			}
		}
		return duration;
	}
}
