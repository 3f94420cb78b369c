/*
 * Loads two prompt sounds into a shared static SoundPool and plays them by index. initSoundPool
 * must run before SoundPoolPay, which plays the map entry at index 0 or 1.
 */
package com.pelvelio.bangmang.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.Log;

import com.pelvelio.bangmang.R;

import java.util.HashMap;

/**
 * @功能描述 声音呼叫工具类，用于播放提示音
 */
public class SoundPoolUtil {
	private static SoundPool soundPool;
	/**
	 * Maps indexes 0 and 1 to the ids that SoundPool.load returned; any other index gets null, and
	 * unboxing it in SoundPoolPay throws.
	 */
	private static HashMap<Integer, Integer> soundPoolMap = new HashMap<Integer, Integer>();
	private static int initStatus = -1;
	private static int payStatus = -1;
	private static int music;

	/**
	 * @功能描述 初始化交互提供的声音文件
	 */
	public static int initSoundPool(final Context mContext) {
		//使用系统音频流
		soundPool = new SoundPool(2, AudioManager.STREAM_SYSTEM, 0);		
		//将可能需要调用的声音添加到hashmap中进行存储，方便调用
		soundPoolMap.put(0, soundPool.load(mContext, R.raw.refresh_start, 1));
		soundPoolMap.put(1, soundPool.load(mContext, R.raw.refresh_end, 1));
		//设置侦听事件，会去判断load进来的声音的状态，如果加载成功则返回0，否则是错误
		//设置加载的声音是否成功的监听事件
		soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
			@Override
			public void onLoadComplete(SoundPool arg0, int arg1, int arg2) {
				initStatus = arg2;
				Log.i("SoundPool", "声音加载成功" + initStatus);
			}
		});
		// Loading completes asynchronously, so this returns whatever initStatus holds at this
		// moment, -1 before any load has reported; the listener later stores each load's status, 0
		// on success.
		return initStatus;
	}

	/**
	 * @功能描述 播放指定序号的提示音
	 * @param SoundPoolIndex hashmap中声音的序号
	 */
	public static int SoundPoolPay(int SoundPoolIndex) {
		//参数依次为hashmap中声音的id 左声道音量，右声道音量，流的优先权，是否循环,播放速率
		//返回值 0 表示播放失败，
		//获取到hashmap中声音文件的id
		payStatus = soundPool.play( soundPoolMap.get(SoundPoolIndex), 1, 1, 0, 0, 1);
		Log.i("SoundPool", "" + payStatus);
		return payStatus;
	}

}
