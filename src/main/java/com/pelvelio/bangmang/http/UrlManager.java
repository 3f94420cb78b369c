/*
 * Holds the server address and every request path the app's HTTP code can use, grouped by feature
 * into nested interfaces whose fields are implicitly public static final. HEAD_URL and HEAD_PIC
 * are built from HOST_URL and HOST_PORT. Each path begins with "/", so appending it to HEAD_URL
 * gives scheme, host, port and path in one string. ResponseState holds the two reply codes as
 * strings, not numbers.
 */
package com.pelvelio.bangmang.http;

public class UrlManager {

    /**
     * Bare host with no scheme or port; both prefixes below add those, so moving to another server
     * means editing only this and HOST_PORT.
     */
    public static final String HOST_URL = "203.0.113.10";
    public static final String HOST_PORT = "9091";
    public static final String HEAD_URL = "http://" + HOST_URL + ":" + HOST_PORT;
    /**
     * Repeats the same prefix and adds a folder under /mobileserver/task/upload/. It ends in "/",
     * so a file name can follow directly.
     */
    public static final String HEAD_PIC = "http://" + HOST_URL + ":" + HOST_PORT + "/mobileserver/task/upload/adruserHead/";

    /**
     * 返回码
     */
    public interface ResponseState {
        /**
         * Both codes are strings, so a reply must be matched with equals; == on strings compares
         * references, and an int comparison would not compile.
         */
        String SUCCESS = "0";
        String FAIL = "1";
    }

    /**
     * 登录
     */
    public interface Login {
        String loginString = "/mobileserver/user/login.do";
        String Register = "/mobileserver/user/register.do";
        String RestPwd = "/mobileserver/user/resetpwd.do";
        String Validcode = "/mobileserver/user/validcode.do";
        String Get_Verifycode = "/mobileserver/user/getverifycode.do";
    }

    /**
     * 设置
     */
    public interface Settings {
        /**
         * Kept apart from Login.RestPwd: this path is modifypwd.do, that one is resetpwd.do.
         */
        String SettingsRestPwd = "/mobileserver/user/modifypwd.do";
        String CheckNewVersion = "/mobileserver/user/checkversion.do";
        String ReviseCommonArea = "/mobileserver/user/updatecommonarea.do";
    }

    /**
     * 实名认证
     */
    public interface CertAuth {
        String CertAuth = "/mobileserver/user/certauth.do";
    }

    /**
     * 意见反馈
     */
    public interface FeedBack {
        String FeedBack = "/mobileserver/user/feedback.do";
    }

    /**
     * 用户信息
     */
    public interface User {
        String Query_Userinfo = "/mobileserver/user/queryuserinfo.do";
        String Update_UserInfo = "/mobileserver/user/updateuserinfo.do";
    }

    /**
     * 任务
     */
    public interface Task {
        String Insert_Task = "/mobileserver/task/insertTask.do";
        String Upload_PicOrVideo = "/mobileserver/task/uploadPicOrVideo.do";
        String Upload_TaskStatus = "/mobileserver/task/uploadTaskStatus.do";
        String Query_TaskApplyList = "/mobileserver/task/queryTaskApplyList.do";
        String TaskApplyStatus = "/mobileserver/task/uploadTaskApplyStatus.do";
        String Query_TaskByLngLatList = "/mobileserver/task/queryTaskByLngLatList.do";
        String Insert_TaskJudge = "/mobileserver/task/insertTaskJudge.do";
        /**
         * The path is queryUserTaskRecord.do, which does not follow the field's name.
         */
        String Query_MyPublishAndMyApply = "/mobileserver/task/queryUserTaskRecord.do";
        String Query_MyPublishTask = "/mobileserver/task/queryMyPublishTaskList.do";
        String Query_MyApplyTask = "/mobileserver/task/queryMyApplyTaskList.do";
        String Query_TaskByWhereList = "/mobileserver/task/queryTaskByWhereList.do";
        String Qery_TaskInfo = "/mobileserver/task/queryTaskinfo.do";
        String Insert_TaskApply = "/mobileserver/task/insertTaskApply.do";
        String Confirm_TaskPayPass = "/mobileserver/task/uploadTaskConfirm.do";
        String Insert_TaskComplaint = "/mobileserver/task/insertTaskComplaint.do";
        String CancelTask = "/mobileserver/task/insertTaskCancel.do";
        /**
         * Both refund paths sit under /pay rather than /task, even though they are grouped with
         * the task calls.
         */
        String Refund = "/mobileserver/pay/refund.do";
        String Refund2 = "/mobileserver/pay/payeeRefund.do";
        String Query_Evaluation = "/mobileserver/task/queryTaskJudgeList.do";
        String QueryNeedApplyTaskList = "/mobileserver/task/queryNeedApplyTaskList.do";
        String Query_FiveTaskList = "/mobileserver/task/queryFiveTaskList.do";
        String Query_FiveMyPublishTaskList = "/mobileserver/task/queryFiveMyPublishTaskList.do";
        String Query_FiveMyApplyTaskList = "/mobileserver/task/queryFiveMyApplyTaskList.do";
        String Query_ApplyNumList = "/mobileserver/task/queryApplyNumList.do";
        String QueryApplyNum = "/mobileserver/task/queryApplyNum.do";
        String TwodimensionCode = "/mobileserver/task/qrcodeImg.do";
    }

    /**
     * 钱包
     */
    public interface Wallet {
        String Recharge = "/mobileserver/pay/paramter.do"; // 获取支付宝参数和商户系统订单号接口
        String User_Coupon = "/mobileserver/pay/userCoupon.do"; // 用户红包优惠券接口
        /**
         * Wallet mixes /user paths, for balance and pay-password calls, with /pay paths, for
         * records, coupons and withdrawals.
         */
        String Query_UserBalance = "/mobileserver/user/getUserBalance.do";
        String Query_PayPassOrNot = "/mobileserver/user/getPayPass.do";
        String Set_PayPass = "/mobileserver/user/savePayPass.do";
        String Query_DealRecord = "/mobileserver/pay/getUserPayRecord.do";
        String Update_PayPass = "/mobileserver/user/updatePayPass.do";
        String QUERY_ALIPAY_ACCOUNT = "/mobileserver/pay/queryBuyerEmail.do";
        /**
         * Same path as User_Coupon, so both fields reach one endpoint.
         */
        String Query_RedPackage = "/mobileserver/pay/userCoupon.do";
        String Withdraw_count = "/mobileserver/pay/getUserTakeMoneyCount.do";
        String WithDraw = "/mobileserver/pay/tixian.do";
    }


    /**
     * 聊天
     */
    public interface Chat {
        /**
         * The path is querySingleFriend.do, though the field name reads as an add action.
         */
        String Add_Friend = "/mobileserver/chat/querySingleFriend.do"; // 单个加好友
        String Search_User = "/mobileserver/chat/searchUser.do"; // 搜索人
        String Query_FriendList = "/mobileserver/chat/queryFriendList.do"; // 查询用户好友列表
        String Friend_Apply = "/mobileserver/chat/friendApply.do";
        String Query_Already_Friend = "/mobileserver/chat/queryAlreadyFriend.do"; // 查询申请好友的状态
        String Add_AddressBookFriend = "/mobileserver/chat/addAddressBookFriend.do"; // 添加通讯录好友
        String Query_FriendApplyList = "/mobileserver/chat/queryFriendApplyList.do"; // 查询好友申请列表
        String Agree_FriendApply = "/mobileserver/chat/agreeFriendApply.do"; // 同意好友申请
        String DEL_Friend = "/mobileserver/chat/deletefriend.do"; // 删除好友
        String queryFriendApplyNum = "/mobileserver/chat/queryFriendApplyNum.do"; //得到好友申请数量
    }
}
