/*
 * Declares the contract for a voice playback helper: a path is set, start may drive an animation,
 * and the listener receives start, stop, error and per-second timer events.
 */
package com.pelvelio.bangmang.util.voice;

import android.graphics.drawable.AnimationDrawable;

public interface IVoiceManager {
	void setVoicePath(String path);
	
	boolean start(AnimationDrawable anim);
	
	boolean stop();
	
	void destroy();
	
	boolean isPlaying();
	
	void setOnVoiceManagerListener(OnVoiceManagerListener listener);
	
	public interface OnVoiceManagerListener {
		void onStart();
		void onStop();
		void onError(String errorInfo);
		void onTimer(int second);
	}
}
