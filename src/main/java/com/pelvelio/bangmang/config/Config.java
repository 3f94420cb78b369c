/*
 * Shared constants for the image fade-in duration and the new-friends item name.
 */
package com.pelvelio.bangmang.config;

public class Config {
	
	/** 图片进入的渐变动画时长 **/
    public static final int IMAGE_FADE_IN_DURATION = 300;
    
    public static final String NEW_FRIENDS_USERNAME = "item_new_friends";
}
