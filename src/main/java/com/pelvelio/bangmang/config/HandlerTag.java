/*
 * Integer and string codes that tag refresh messages, main-screen pages, side lists, click sources
 * and detail-page jumps. The integer codes repeat across groups, so a code only has meaning within
 * its own group.
 */
package com.pelvelio.bangmang.config;

public class HandlerTag {

	/** Handler消息返回 */
	
	/**
	 * 下拉刷新的TAG
	 */
	public static final int ONREFRESH = 0;
	/**
	 * 上拉加载更多
	 */
	public static final int LOADMORE = 1;
	
	/**
	 * MainActivity的页面标识
	 */
	
	public static final int HANDLER_MAIN_HOME = 0; // 首页
	public static final int HANDLER_MAIN_CHAT = 1; // 聊天列表页面
	public static final int HANDLER_MAIN_ISSUSE = 2; // 发起部忙页面
	public static final int HANDLER_MAIN_TASK = 3;   // 部忙列表页面
	public static final int HANDLER_MAIN_PERSONCENTER = 4;  // 个人中心页面
	
	/**
	 * 聊天列表页面跳转至NewFriendActivity 需要传递的channelId
	 */
	public static final int CHATPAGE_TO_NEWFRIEND = 5;
	
	/**
	 * 左右右侧悬浮列表
	 */
	public static final int LEFT_FRAGMENT = 2;  
	/**
	 * LEFT and RIGHT reuse 2 and 3, the same numbers as the issue and task page codes, so a
	 * receiver must know which group a code came from.
	 */
	public static final int RIGHT_FRAGMENT = 3;  
	
	/**
	 *Activity响应点击事件时的标识
	 */
	public static final String HOME="HOMEACTIVITY";     // 首页标识
	public static final String CHAT="CHATACTIVITY";     // 聊天列表页面标识
	public static final String ISSUSE="ISSUSEACTIVITY";   // 发起部忙页面标识
	public static final String TASK="TASKACTIVITY";        // 部忙列表页面标识
	public static final String PERSONCENTER="PERSONCENTERACTIVITY";     // 个人中心页面标识
	
	/**
	 * 个人详情页面的跳转标识
	 */
	public static final int MY_WALLET=4;
	/**
	 * ID_CARD shares 5 with CHATPAGE_TO_NEWFRIEND, and MY_WALLET shares 4 with the person-center
	 * page code.
	 */
	public static final int ID_CARD=5; 
	public static final int PIZZA=6;
	
}
