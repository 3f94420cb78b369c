package com.android.main.lib.util;

/**
 * Times shown relative to now.
 */
public class DateFormatUtil {

	/** How long ago a time was: "刚刚", "N 分钟前", "N 小时前" or "N 天前"; 0 is "从未". */
	public static String getRefrshTime(long time) {
		if (time == 0) {
			return "从未";
		}
		long minutes = (System.currentTimeMillis() - time) / 1000 / 60;
		if (minutes < 1) {
			return "刚刚";
		} else if (minutes < 60) {
			return minutes + " 分钟前";
		} else if (minutes / 60 < 24) {
			return minutes / 60 + " 小时前";
		}
		return minutes / 60 / 24 + " 天前";
	}

	/** The time left until a deadline, as days, hours and minutes; "0分钟" once it has passed. */
	public static String getLastTime(long deadline) {
		long minutes = Math.max(0, (deadline - System.currentTimeMillis()) / 1000 / 60);
		long days = minutes / (60 * 24);
		long hours = minutes / 60 % 24;
		StringBuilder sb = new StringBuilder();
		if (days > 0) {
			sb.append(days).append("天");
		}
		if (days > 0 || hours > 0) {
			sb.append(hours).append("小时");
		}
		return sb.append(minutes % 60).append("分钟").toString();
	}
}
