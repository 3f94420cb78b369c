package com.pelvelio.bangmang.config;

/**
 *	@Task LogManager类, 统一管理Log输出
 */

public class LogManager {
	/**断点*/
	public static String BreakPoint = "BreakPoint";
	
	/**Http相关*/
	public interface HttpLog{
		/**请求*/
		public static String Request = "HttpRequest";
		/**返回*/
		public static String Response = "HttpResponse";
		/**失败*/
		public static String Fail = "HttpFail";
		/**错误*/
		public static String Error = "HttpError";
		/**错误URL*/
		public static String ErrorUrl = "ErrorUrl";
		/**VolleyTag*/
		public static String Volley = "Volley";
	}
	
	
	/**Map相关*/
	public interface Map{
		/**Map*/
		public static String Map = "Map";
		/**标记*/
		public static String Marker = "Marker";
	}
}
