/*
 * Plays a single audio file or URL through one MediaPlayer and keeps a one-second tick counter
 * running while it plays. start validates the path's extension, prepares synchronously, starts the
 * optional animation and the timer, and then installs completion and error handlers that undo
 * both. The listener field and the Handler are shared by the playback callbacks and the timer, so
 * all of them report through one listener. stop, destroy and completion each reset the counter to
 * 0.
 */
package com.pelvelio.bangmang.util.voice;

import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

public class VoicePlayer implements IVoiceManager{
	private final String TAG = VoicePlayer.class.getName();
	private MediaPlayer mPlayer;
	private OnVoiceManagerListener voiceManagerlistener;
	private String path;
	private AnimationDrawable anim;
	private int curSecond = 0;
	/**
	 * Created on the constructing thread, so ticks run on that thread's Looper.
	 */
	private Handler handler = new Handler();
	/**
	 * Reposts itself each second, so onTimer receives 1, 2, 3 and so on until stopTimer removes
	 * it.
	 */
	private Runnable runnable = new Runnable() {
		public void run() {
			curSecond++;
			if(voiceManagerlistener != null) voiceManagerlistener.onTimer(curSecond);
			handler.postDelayed(this, 1000);
		}
	};
	
	public VoicePlayer(String path) {
		this.path = path;
		mPlayer = new MediaPlayer();
	}
	
	@Override
	public void setVoicePath(String path) {
		this.path = path;
	}
	
	private void startTimer(){
		curSecond = 0;
		// Removes any pending tick first so a repeated start does not leave two chains counting at
		// once.
		handler.removeCallbacks(runnable);
		// The first onTimer(1) fires after the first second.
		handler.postDelayed(runnable, 1000);
	}
	
	private void stopTimer() {
		curSecond = 0;
		handler.removeCallbacks(runnable);
	}
	
	@Override
	public boolean start(final AnimationDrawable anim) {
		boolean result = false;
		this.anim = anim;
		// Only paths with a recognized audio extension are played; any other path returns false
		// without touching the player.
		if(judgePathFromUrl(path)){
			try {
				// reset returns the player to its idle state so a new data source can be set even
				// after a previous play or stop.
				mPlayer.reset();
				mPlayer.setDataSource(path);
				// prepare blocks until the source is ready, which for a remote URL means the
				// calling thread waits on the network.
				mPlayer.prepare();
				mPlayer.start();
				startTimer();
				if(voiceManagerlistener != null) 
					voiceManagerlistener.onStart();
				if(anim != null) 
					anim.start();
				mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mediaPlay) {
						if(anim != null) anim.stop();
						mediaPlay.stop();
						stopTimer();
						if(voiceManagerlistener != null) voiceManagerlistener.onStop();
					}
				});
				mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
					@Override
					public boolean onError(MediaPlayer mediaPlay, int arg1, int arg2) {
						if(anim != null) anim.stop();
						mediaPlay.stop();
						if(voiceManagerlistener != null) voiceManagerlistener.onError("" + arg1);
						stopTimer();
						// Returning false makes MediaPlayer also call the completion handler, so
						// after onError the listener receives onStop as well.
						return false;
					}
				});
				result = true;
			} catch (Exception e) {
				// Any failure from reset through the listener setup lands here; result stays false
				// and no listener callback fires.
				Log.e(TAG, "prepare() failed");
			}	
		}else{
			Log.i("mTest", "url 无效");
		}
		return result;
	}
	
	@Override
	public boolean stop() {
		if(anim != null) anim.stop();
		if(mPlayer != null) {
			mPlayer.stop();
		}
		stopTimer();
		// Returns false whether or not playback was running.
		return false;
	}
	
	@Override
	public void destroy() {
		if(anim != null) anim.stop();
		if(mPlayer != null) {
			mPlayer.stop();
			// After release this player cannot be reused; calling start or isPlaying on this
			// instance after destroy will fail.
			mPlayer.release();
		}
		stopTimer();
	}

	@Override
	public boolean isPlaying() {
		return mPlayer.isPlaying();
	}
	
	/**
	 * Checks only the text after the last dot against the list, case-sensitively: "a/b.mp3"
	 * passes, while "b.Mp3", "b.mp3?x=1" and a path with no dot fail.
	 */
	public static boolean judgePathFromUrl(String path){
    	boolean result = false;
    	if(TextUtils.isEmpty(path))
    			return result;
    	String temp[] = path.split("\\.");
    	String voiceModel[] = {"mp3", "MP3", "amr", "AMR", "wma", "WMA", "wav", "WAV"};
    	if(temp.length > 1){
    		for (int i = 0; i < voiceModel.length; i++) {
    			if (temp[temp.length-1].equals(voiceModel[i])){
    				result = true;
    				break;
    			}
    		}
    	}
    	return result;
    }

	@Override
	public void setOnVoiceManagerListener(OnVoiceManagerListener listener) {
		this.voiceManagerlistener = listener;
	}

}
