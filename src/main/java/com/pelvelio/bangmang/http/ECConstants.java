/*
 * Holds the fixed codes and keys shared across the app: response status, group and user type
 * codes, paging size, intent extra keys, edit operation codes, schedule and calendar modes, and
 * article comment and praise codes. Most codes are Strings such as "0" or "1" and must be compared
 * with equals. The schedule request, delete and calendar codes are ints, compared with ==.
 */
package com.pelvelio.bangmang.http;

/**
 * 应用常量类 静态不可变的量
 */
public class ECConstants {

	/**
	 * 公共
	 */
	public static final String UTF_8 = "UTF-8";
	/**
	 *  一般响应返回结果类型 
	 */
	public static final String RESPONSE_TYPE_SUCCESS = "0";
	/**
	 * Result codes come as a pair: "0" is success and "1" is failure.
	 */
	public static final String RESPONSE_TYPE_FAILED = "1";

	/**
	 *  班级类型 
	 */
	public static final String GROUP_TYPE_PRIVATE = "0";
	/**
	 * Group privacy codes, "0" for private and "1" for public.
	 */
	public static final String GROUP_TYPE_PUBLIIC = "1";
	
	/**
	 * 请求班群服务标记  0:正在请求数据  1:请求完毕 
	 */
	public static final String REQUEST_TAG_REQUESTING = "0";
	/**
	 * Shows whether a group service request is still running ("0") or has finished ("1").
	 */
	public static final String REQUEST_TAG_REQUEST_COMPLETED = "1";
    
	
	/**
	 *  学生0/教师1
	 */
	public static final String USERTYPE_STUDENT = "0";
	/**
	 * Student and teacher share the same "0"/"1" pattern as the codes above, so the constant name,
	 * not the value, says which field a code belongs to.
	 */
	public static final String USERTYPE_TEACHER = "1";
	
	/**
	 * Number of items per page for paged lists.
	 */
	public static final int DEFAULT_PER_PAGENUM = 20;
	
	public static final String VOICE_DOWNLOAD_URL = "";
	
	
	/**
	 * Intent extra keys; the sending and receiving screens must use the same key string, or the
	 * extra reads back as absent.
	 */
	public static final String INTENT_KEY_PIC_PATH = "pic_path";
	public static final String INTENT_KEY_PIC_SERVER_NAME = "pic_name";
	/**
	 * Key for passing a picture count limit between screens.
	 */
	public static final String INTENT_KEY_LIMIT_COUNT = "limitCount";
	
	
	/*
	 *修改操作标记类型
	 */
	//插入
	public static final String REQUEST_OPERATER_INSERT = "1";
	//修改
	public static final String REQUEST_OPERATER_MODIFY = "2";
	
	
	//请求的类型
	//月
	public static final int REQUEST_SCHEDULE_TYPE_MONTH = 1;
	//周
	public static final int REQUEST_SCHEDULE_TYPE_WEEK = 2;
	//日
	public static final int REQUEST_SCHEDULE_TYPE_DAY = 3;
	//一个季度的
	public static final int REQUEST_SCHEDULE_TYPE_TRIPLE_MONTH= 4;
	
	
	/**
	 * 请求修改的类型
	 */
	public static final String MODIFY_USERINFO_TYPE_COMMON = "1";  //常规
	/**
	 * Codes "1" to "5" pick which part of the user info an edit request changes.
	 */
	public static final String MODIFY_USERINFO_TYPE_USERCODE = "2";	//用户码
	public static final String MODIFY_USERINFO_TYPE_HEADICON = "3";	//头像
	/**
	 * Week number and school term settings are also edited as user info, under codes "4" and "5".
	 */
	public static final String MODIFY_USERINFO_TYPE_WEEK= "4";//周次
	public static final String MODIFY_USERINFO_TYPE_RECORD= "5";//学年学期
	
	/**
	 * 课程表资料类型
	 */
	
	public static final String SCHEDULE_TYPE_COURSE = "0";//课程
	/**
	 * Schedule item types run from "0" for course to "3" for notice.
	 */
	public static final String SCHEDULE_TYPE_ACT= "1";//活动
	public static final String SCHEDULE_TYPE_EXAM= "2";//考试
	public static final String SCHEDULE_TYPE_NOTICE= "3";//通知
	
	/**
	 * Int codes that pick between leaving a schedule (1) and deleting it (2).
	 */
	public static final int REQUEST_DELETE_SCHEDULE_TYPE_EXIT = 1;
	public static final int REQUEST_DELETE_SCHEDULE_TYPE_DELETE = 2;
	
	/**
	 *  最多可以允许上传的图片数量
	 */
	public static final int  UPLOAD_PHOTO_LIMIT_COUNT = 4;
	
	/**
	 * 根据小区获取动态
	 */
	public static final String REQUEST_ARTICLE_TYPE_BY_COMMUNITYT = "1";
	/**
	 * 根据关注获取动态
	 */
	public static final String REQUEST_ARTICLE_TYPE_FOCUSED = "2";
	/**
	 * 根据自己获取动态
	 */
	public static final String REQUEST_ARTICLE_TYPE_MINE = "3";

	/**
	 * 动态评论操作类型
	 * 1 评论  2 赞   3 分享
	 */
	public static final String ADD_ARTICLE_COMMENT_TYPE_ARTICLE = "1";  //评论
	/**
	 * Operation codes sent when adding to an article: "1" for a comment, "2" for a like.
	 */
	public static final String ADD_ARTICLE_COMMENT_TYPE_LIKE = "2";	//赞
	public static final String ADD_ARTICLE_COMMENT_TYPE_SHARE = "3";	//分享
	public static final String ADD_ARTICLE_COMMENT_TYPE_COMMENT= "3";//留言
	
	/**
	 * 请求动态评论的类型
	 */
	public static final String REQUEST_ARTICLE_COMMENT_TYPE_ARTICLE = "2";  //评论
	/**
	 * These request codes are ordered differently from the add codes: "1" asks for the user's own
	 * comments and "2" for an article's comments.
	 */
	public static final String REQUEST_ARTICLE_COMMENT_TYPE_MINE= "1";
	public static final String REQUEST_ARTICLE_COMMENT_TYPE_SEE_OWNER= "3";
	
	/**
	 * 是否已赞
	 * 1 => 是 0 =>否
	 */
	public static final String ARTICLE_PRAISE_TYPE_YES = "1"; 
	/**
	 * Praise flag as a String: "1" means already praised, "0" means not.
	 */
	public static final String ARTICLE_PRAISE_TYPE_NO = "0";
	/**
	 * 查询社区接口返回结果
	 * 1：已关注
	   0：未关注 
	 */
	public static final String RESULT_COMMUNITY_FOUCUSED_YES = "1"; 
	/**
	 * Community follow status as returned by the query, "1" followed and "0" not.
	 */
	public static final String RESULT_COMMUNITY_FOUCUSED_NO = "0"; 
	
	/**
	 * 日历类型
	 */
	public static final int CALENDAR_MODE_MONTH = 1; 
	/**
	 * Month and week modes have the same int values as REQUEST_SCHEDULE_TYPE_MONTH and
	 * REQUEST_SCHEDULE_TYPE_WEEK.
	 */
	public static final int CALENDAR_MODE_WEEK = 2;
}
