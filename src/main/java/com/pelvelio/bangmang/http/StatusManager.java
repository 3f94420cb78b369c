/*
 * Holds shared numeric and string codes, grouped by topic in nested interfaces: verification-code
 * purpose, friend-request and friendship state, task life cycle with complaint and rating values,
 * and user verification, blacklist and gender flags. Fields declared in an interface are
 * implicitly public static final, so each one is used as Group.CONSTANT. Values such as 0 and 1
 * repeat across groups, so a code only has meaning together with its group.
 */
package com.pelvelio.bangmang.http;

public class StatusManager { 

	/**
	 * 
	 * 功能描述:http参数类型
	 */
	public interface HttpParType 
	{
		
		/**
		 * 注册 验证码的发送
		 */
        public static final int VERIFYCODE_REGISTER = 0;
		/**
		 * 忘记密码 验证码的发送
		 */
        public static final int VERIFYCODE_FORGET_PWD = 1;
        
	}
	/**
	 * 
	 * 功能描述:好友关系的 状态
	 */
	public interface FriendRelationStatus {
		/**
		 * Friend requests go 0 failed, 1 pending, 2 accepted; FRIEND_RELATION_FAIL reuses 0, so it
		 * and FRIEND_APPLY_FAIL cannot both be case labels in one switch.
		 */
		public static final int FRIEND_APPLY_FAIL = 0;
		public static final int FRIEND_APPLY_ING = 1;
		public static final int FRIEND_APPLY_SUCCESS = 2;		
		public static final int FRIEND_RELATION_FAIL = 0;
		/**
		 * 正常关系
		 */
		public static final int FRIENDR_ELATION_NORMAL = 1;
	}

	/**
	 * 任务的状态
	 * 
	 */
	public interface TaskStatus {
		/**
		 * Follow-up states append a 1 to their base state: 2 becomes 21, 3 becomes 31, 5 becomes
		 * 51, 6 becomes 61, 7 becomes 71 and 8 becomes 81.
		 */
		public static final int TASK_STATUS_ISSUE = 1;
		public final static int TASK_STATUS_CANCEL_TIEMOUT = 2;
		public final static int TASK_STATUS_CANCEL_ARTIFICIAL = 3;
		public final static int TASK_STATUS_REFUN_SUCCESS_FINISH = 51;
		public final static int TASK_STATUS_REFUN_WAIT_EXECUTE = 4;
		public final static int TASK_STATUS_REFUN_SUCCESS_TIEMOUT = 21;
		/**
		 * Has the same value, 51, as TASK_STATUS_REFUN_SUCCESS_FINISH, so a check for 51 matches
		 * both names.
		 */
		public final static int TASK_STATUS_REFUN_FINISH = 51;
		public final static int TASK_STATUS_REFUN_SUCCESS_ARTIFICIAL = 31;
		public final static int TASK_STATUS_FINISH = 5;
		public final static int TASK_STATUS_PAY_WAIT = 6;
		public final static int TASK_STATUS_PAY_COMPLETE = 61;
		public final static int TASK_STATUS_DEFUALT_SUCCESS = 7;
		public final static int TASK_STATUS_DEFUALT_PAY_SUCCESS = 71;
		public final static int TASK_STATUS_EXT = 8;
		public final static int TASK_STATUS_EXT_SOLVE = 81;
		/**
		 * Kept as strings, matching the String isexecutor argument of
		 * PostParameter.InsertTaskApply.
		 */
		public final static String TASK_STATUS_IS_EXECUTOR = "1";
		public final static String TASK_STATUS_NOT_EXECUTOR = "0";

		/**
		 * 投诉状态: 投诉待处理
		 */
		public static final int TASK_COMPLAIN_WAIT = 0;
		/**
		 * 处理中
		 */
		public static final int TASK_COMPLAIN_ING = 1;

		/**
		 * 处理完成
		 */
		public static final int TASK_COMPLAIN_COMPLETE = 2;

		/**
		 * 用户评价分数1星
		 */
		public static final int TASK_PUB_SCORE_ONE = 1;
		/**
		 * 用户评价分数2星
		 */
		public static final int TASK_PUB_SCORE_TWO = 2;
		/**
		 * 用户评价分数3星
		 */
		public static final int TASK_PUB_SCORE_THREE = 3;
		/**
		 * 用户评价分数4星
		 */
		public static final int TASK_PUB_SCORE_FOUR = 4;
		/**
		 * 用户评价分数5星
		 */
		public static final int TASK_PUB_SCORE_FIVE = 5;
		/**
		 * 用户评价分数0星
		 */
		public static final int TASK_PUB_SCORE_ZERO = 0;
		/**
		 * 用户评价分数1星
		 */
		public static final int TASK_RES_SCORE_ONE = 1;
		/**
		 * 用户评价分数2星
		 */
		public static final int TASK_RES_SCORE_TWO = 2;
		/**
		 * 用户评价分数3星
		 */
		public static final int TASK_RES_SCORE_THREE = 3;
		/**
		 * 用户评价分数0星
		 */
		public static final int TASK_RES_SCORE_ZERO = 0;
	}

	/**
	 * 查看用户的状态
	 */
	public interface UserInfoStatus {
		/**
		 * Pairs with HAS_CREDAUTH: 0 means no real-name verification has been done yet.
		 */
		public static final int NO_CREDAUTH = 0;
		/** 是否进行过实名认证 1是 0否 */
		public static final int HAS_CREDAUTH = 1;
		/** 读取纸质认证   0待认证  1认证中  2认证成功 */
		public static final int PAPER_CREDAUTH_WAIT = 0;
		public static final int PAPER_CREDAUTH_ING = 1;
		public static final int PAPER_CREDAUTH_COMPLETE = 2;

		/** 用户黑名单状态 1黑名单   0正常 */
		public static final int USER_STATUS_BLACKLIST = 1;
		public static final int USER_STATUS_NORMAL = 0;
		/** 用户   0:女   1:男 */
		public static final int GENDER_FEMALE = 0;
		public static final int GENDER_MALE = 1;

	}
}
