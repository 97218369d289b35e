/*
 * Builds the absolute URLs the app uses to reach its backend, with one getter per server action,
 * all served from one shared instance. Each getter concatenates DOMAIN, then usually MOBILE (and
 * often APP), then a path constant, then name=value pairs joined with AND. Query values are
 * appended as given with no URL encoding. The only rewriting is a space-to-%20 pass over the whole
 * string, and it runs only on the branches that add a maxTime. A few getters read token and userId
 * themselves from BaseSharedUtil through a Context, while the rest expect the caller to pass them
 * in. Nothing is sent over the network here; callers hand the returned string to their own HTTP
 * code.
 */
package com.melmenia.ycb.net;

import android.content.Context;

import com.melmenia.ycb.config.IBaseDataConstant;
import com.melmenia.ycb.db.BaseSharedUtil;
import com.melmenia.ycb.util.Util;

import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * Every field is a final String constant, so the class holds no state that changes after
 * construction and its one instance can be shared between threads without coordination.
 */
public class BaseHttpUtil implements IBaseDataConstant {
    /**
     * Prefix of every URL returned by this class, including the few that skip MOBILE; changing it
     * moves every call to another host at once.
     */
    protected final String DOMAIN = "http://www.freight.example:8080";       //域名
    /**
     * Every getter that sends token and userId routes through /mobile/app, either through APP or
     * through an inline path that starts with /app; getters built on MOBILE alone send no token.
     */
    protected final String MOBILE = "/mobile";
    protected final String APP = "/app";
    protected final String EQUAL = "=";
    protected final String AND = "&";
    /**
     * Path constants that end in '?' are meant to be followed directly by name=value pairs.
     * Constants without it are returned bare, with no query string. getUserMsgUrl() with no
     * arguments is the exception and returns its URL still ending in '?'.
     */
    protected final String CHECK_UPDATE = "/checkAPK.m?";
    /**
     * Used without MOBILE, so the APK download path sits directly under the domain, unlike the
     * update check, which goes through /mobile.
     */
    protected final String DOWNLOAD_APK = "/soft.m?";                        //下载
    protected final String APPLY = "/applyRegister.m?";                      //申请验证码
    protected final String RESETPASSWDAPPLY = "/resetPassWordApply.m?";      //申请验证码
    protected final String REGISTER = "/register.m?";                        //提交验证码
    protected final String VERIFYCODE = "/verifyCode.m?";                    //提交验证码
    protected final String REPASSWDVERIFYCODE = "/passWordValiCode.m?";      //提交修改验证码
    protected final String REGISTER_SET_PASSWORD = "/submitApplyPassword.m"; //注册设置密码
    protected final String RESET_PASSWORD = "/resetPassWord.m";              //重置密码
    protected final String LOGIN = "/login.m";                               //登录
    protected final String LOGOUT = "/logout.m?";                            //退出
    protected final String HEART = "/heart.m?";                              //心跳
    protected final String MSG = "/msg.m?";                                  //消息

    //司机信息操作
    protected final String USER_MSG = "/diverBaseMsg.m?";                    //用户信息
    protected final String MODIFY_USER_INFO = "/userMotherMsg.m";            //修改用户信息
    protected final String USER_ICON = "/setHead.m?";                        //用户头像
    protected final String UPLOAD_FILE = "/uploadFile.m";                    //上传文件
    protected final String UPLOAD_FILESAFE = "/safeUploadFile.m";            //上传文件
    protected final String HOME = "/home.m";
    protected final String SAFEDOWNLOAD = "/safeDownload.m?";
    protected final String DOWNLOAD = "/download.m?";
    protected final String THUMBNAIL = "/smallImage.m?";                      //缩略图

    protected final String SUGGEST = "/opinion.m";                            //建议
    protected final String ERROR_LOG = "/writeLog.m";                         //错误日志

    protected final String SINGNMSG = "/signMsg.m?";                          //签到

    //车源信息
    protected final String CAR_RESOUSE_ADD = "/carResouseAdd.m";             //添加车源信息
    protected final String CAR_RESOUSE_EDIT = "/carResouseUpdate.m";         //编辑车源信息
    protected final String CAR_RESOUSE_LIST = "/carResouseList.m?";          //查找车源信息
    protected final String CAR_RESOUSE_DELETE = "/carResouseDelete.m?";      //删除车源信息
    protected final String CAR_RESOUSE_CANCEL = "/carResouseCancel.m?";      //车辆取消

    //货源信息
    protected final String GOODS_FIND = "/goodsFind.m";                       //停靠货源
    protected final String GOODS_FIND_BY_ID = "/goodsFindById.m?";            //根据ID停靠货源
    protected final String GOODS_BUYED = "/goodsBuyed.m?";                    //已抢货源
    protected final String COMMENT_FIND = "/commentFind.m?";                  //评论信息
    protected final String QUOTATION_LIST = "/quotationList.m";               //全部报价

    //租借单
    protected final String CHANGE_PASSWD = "/passwordUpdate.m";               //修改密码
    protected final String ORDER_REQUEST_FIND = "/orderRequestFind.m?";       //待处理
    protected final String DRIVER_WAIT_PAY = "/driverWaitPay.m?";            //待付款
    protected final String DRIVER_PICKUP = "/driverPickup.m?";               //待装货
    protected final String FINISH_TASK_DRIVER = "/finishTask.m?";                   //待确认
    protected final String FINISH_TASK = "/waitShipmentList.m?";              //待确认
    protected final String FINISH_COMMENT_TASK = "/finishCommentTask.m?";   //待评论
    protected final String COMMENTD = "/completedComment.m?";   //已完成单
    protected final String DRIVER_DELETE_ORDER_MSG = "/driverDeleteOrderMsg.m?";    //删除待付款单
    protected final String DRIVER_DELETE_REQ_MSG = "/driverDeleteReqMsg.m?";        //删除待处理报价单
    protected final String CALL_SHIPMENT = "/callShipment.m?";                    //通知货主
    protected final String GET_COMMENT_PERSON = "/getCommentPerson.m";            //获取评价人群
    protected final String ORDER_COMMENT = "/orderComment.m";                     //评论
    protected final String ARRIVAL_GOODS = "/arrivalGoods.m";                     //卸货确认
    protected final String DRIVER_RQUEST = "/driverRquest.m?";                     //验证码
    protected final String PAY_URL = "/toABCPay.m";                   //支付
    /**
     * Already carries its own first path segment, so getPaySuccessUrl appends it straight after
     * DOMAIN without MOBILE.
     */
    protected final String DRIVER_PAY_SUCCESS = "/mobilePay/payCallback.m";                   //支付成功

    protected final String CHECK_PAY = "/toUnionpay.m";               //检查支付
    protected final String GET_PAY_PRICE = "/msgCost.m?";              //获取支付价格

    //货主操作
    protected final String LOCATION = "/userLocation.m";                    //修改经纬度
    protected final String USER_EDIT = "/editDriverMsg.m";                  //司机修改个人信息及公司信息
    protected final String SHIPPERUSER_EDIT = "/editShipperMsg.m";          //货主修改个人信息
    protected final String SHIPPERUSER_EDIT_COMPANY = "/editShipperCompanyMsg.m";   //货主修改公司信息
    protected final String CAR_EDIT = "/editCarMsg.m";                      //司机修改车辆信息

    //广告
    protected final String BANNER = "/homeBanner.m";

    /**
     * Protected rather than private, so subclasses can be constructed; get() still always hands
     * out a plain BaseHttpUtil, never a subclass.
     */
    protected BaseHttpUtil() {
    }

    /**
     * Holder idiom: instance is created when Factory is first touched, which is the first get()
     * call. JVM class initialization builds it exactly once, even when several threads call get()
     * at the same moment.
     */
    private static class Factory {
        private final static BaseHttpUtil instance = new BaseHttpUtil();
    }

    public static BaseHttpUtil get() {
        return Factory.instance;
    }

    /**
     * Uses reflection to list the names of the fields declared by the object's own runtime class,
     * private ones included and inherited ones excluded. The JDK gives no order guarantee for
     * getDeclaredFields, so callers must not rely on list order. Returns null, not an empty list,
     * for a null object, and an empty list for a class that declares no fields.
     */
    public ArrayList<String> getFields(Object obj) {
        ArrayList<String> filedNames = null;

        if (obj == null) return filedNames;
        Field[] filed = obj.getClass().getDeclaredFields();
        filedNames = new ArrayList<String>();
        for (int i = 0; i < filed.length; i++) {
            filedNames.add(filed[i].getName());
        }
        return filedNames;
    }

    /**
     * The type parameter is always 1. For example, version "1.2" yields the domain followed by
     * /mobile/checkAPK.m?version=1.2&type=1.
     */
    public String getCheckUpdateUrl(String version) {
        StringBuilder sb = new StringBuilder();
        sb.append(DOMAIN)
                .append(MOBILE)
                .append(CHECK_UPDATE)
                .append("version").append(EQUAL).append(version).append(AND)
                .append("type").append(EQUAL).append(1);
        return sb.toString();
    }

    /**
     * Takes no arguments and always yields the domain followed by /soft.m?type=1, with no /mobile
     * segment.
     */
    public String getDownloadApkUrl() {
        StringBuilder sb = new StringBuilder();
        sb.append(DOMAIN)
                .append(DOWNLOAD_APK)
                .append("type").append(EQUAL).append(1);
        return sb.toString();
    }

    /**
     * userType is written as the type parameter. For example, phone "123" and type 2 give
     * /mobile/applyRegister.m?phoneNumber=123&type=2 after the domain.
     */
    public String getVerifyCodeUrl(String phoneNumber, int userType) {
        StringBuilder sb = new StringBuilder();
        sb.append(DOMAIN)
                .append(MOBILE)
                .append(APPLY)
                .append("phoneNumber").append(EQUAL).append(phoneNumber).append(AND)
                .append("type").append(EQUAL).append(userType);
        return sb.toString();
    }

    public String getRePasswdVerifyCodeUrl(String phoneNumber) {
        StringBuilder sb = new StringBuilder();
        sb.append(DOMAIN)
                .append(MOBILE)
                .append(RESETPASSWDAPPLY)
                .append("phoneNumber").append(EQUAL).append(phoneNumber);
        return sb.toString();
    }

    public String getSubmitVerifyCodeUrl(String code) {
        StringBuilder sb = new StringBuilder();
        sb.append(DOMAIN)
                .append(MOBILE)
                .append(VERIFYCODE)
                .append("valiCode").append(EQUAL).append(code);
        return sb.toString();
    }

    /**
     * Same shape and the same valiCode parameter name as getSubmitVerifyCodeUrl; only the path
     * constant differs.
     */
    public String getSubmitRepaaswdVerifyCodeUrl(String code) {
        StringBuilder sb = new StringBuilder();
        sb.append(DOMAIN)
                .append(MOBILE)
                .append(REPASSWDVERIFYCODE)
                .append("valiCode").append(EQUAL).append(code);
        return sb.toString();
    }

    /**
     * Returns the path with no query string, so any data for this call has to be supplied by the
     * caller's request itself; the same holds for the reset-password and login getters below.
     */
    public String getRegisterSetPassWordUrl() {
        StringBuilder sb = new StringBuilder();
        sb.append(DOMAIN)
                .append(MOBILE)
                .append(REGISTER_SET_PASSWORD);
        return sb.toString();
    }

    public String getReSetPassWordUrl() {
        StringBuilder sb = new StringBuilder();
        sb.append(DOMAIN)
                .append(MOBILE)
                .append(RESET_PASSWORD);
        return sb.toString();
    }


    public String getLoginUrl() {
        StringBuilder sb = new StringBuilder();
        sb.append(DOMAIN)
                .append(MOBILE)
                .append(LOGIN);
        return sb.toString();
    }

    /**
     * Needs no token, only userId, and is built on MOBILE without APP.
     */
    public String getLogoutUrl(String userId) {
        StringBuilder sb = new StringBuilder();
        sb.append(DOMAIN)
                .append(MOBILE)
                .append(LOGOUT)
                .append("userId").append(EQUAL).append(userId);
        return sb.toString();
    }

    /**
     * token comes before userId. getMsgUrl and getUserMsgUrl(token, userId) below build the same
     * shape on their own paths.
     */
    public String getHeartUrl(String token, String userId) {
        StringBuilder sb = new StringBuilder();
        sb.append(DOMAIN)
                .append(MOBILE).append(APP)
                .append(HEART)
                .append("token").append(EQUAL).append(token).append(AND)
                .append("userId").append(EQUAL).append(userId);
        return sb.toString();
    }

    public String getMsgUrl(String token, String userId) {
        StringBuilder sb = new StringBuilder();
        sb.append(DOMAIN)
                .append(MOBILE).append(APP)
                .append(MSG)
                .append("token").append(EQUAL).append(token).append(AND)
                .append("userId").append(EQUAL).append(userId);
        return sb.toString();
    }

    public String getUserMsgUrl(String token, String userId) {
        StringBuilder sb = new StringBuilder();
        sb.append(DOMAIN)
                .append(MOBILE).append(APP)
                .append(USER_MSG)
                .append("token").append(EQUAL).append(token).append(AND)
                .append("userId").append(EQUAL).append(userId);
        return sb.toString();
    }

    /**
     * Overload without credentials; because USER_MSG ends in '?', the result ends in a dangling
     * '?' for the caller to extend or send as is.
     */
    public String getUserMsgUrl() {
        StringBuilder sb = new StringBuilder();
        sb.append(DOMAIN)
                .append(MOBILE).append(APP)
                .append(USER_MSG);
        return sb.toString();
    }

    public String getChangePasswdUrl() {
        StringBuilder sb = new StringBuilder();
        sb.append(DOMAIN)
                .append(MOBILE).append(APP)
                .append(CHANGE_PASSWD);
        return sb.toString();
    }

    public String getSaveUserInfoUrl() {
        StringBuilder sb = new StringBuilder();
        sb.append(DOMAIN)
                .append(MOBILE).append(APP)
                .append(MODIFY_USER_INFO);
        return sb.toString();
    }

    /**
     * Three parameters in the order token, userId, resId, under /mobile/app/setHead.m.
     */
    public String getUserIconUrl(String token, String userId, String resId) {
        StringBuilder sb = new StringBuilder();
        sb.append(DOMAIN)
                .append(MOBILE).append(APP)
                .append(USER_ICON)
                .append("token").append(EQUAL).append(token).append(AND)
                .append("userId").append(EQUAL).append(userId).append(AND)
                .append("resId").append(EQUAL).append(resId);
        return sb.toString();
    }

    public String getUploadFileUrl() {
        StringBuilder sb = new StringBuilder();
        sb.append(DOMAIN)
                .append(MOBILE).append(APP)
                .append(UPLOAD_FILE);
        return sb.toString();
    }

    public String getUploadFileSafeUrl() {
        StringBuilder sb = new StringBuilder();
        sb.append(DOMAIN)
                .append(MOBILE).append(APP)
                .append(UPLOAD_FILESAFE);
        return sb.toString();
    }

    public String getHomeImageUrl() {
        StringBuilder sb = new StringBuilder();
        sb.append(DOMAIN)
                .append(MOBILE)
                .append(HOME);
        return sb.toString();
    }

    /**
     * orgImg is a boxed Boolean that !orgImg unboxes, so passing null throws NullPointerException.
     * For example, resId 42 with false gives /mobile/download.m?resId=42&small=1, while true drops
     * &small=1.
     */
    public String getDownloadUrl(String resId, Boolean orgImg) {
        StringBuilder sb = new StringBuilder();
        sb.append(DOMAIN)
                .append(MOBILE)
                .append(DOWNLOAD)
                .append("resId").append(EQUAL).append(resId);
        if (!orgImg) {
            sb.append(AND).append("small").append(EQUAL).append("1");
        }
        return sb.toString();
    }

    /**
     * Same small=1 rule and the same null unboxing as getDownloadUrl, but under /mobile/app, with
     * resId, userId and token in that order before the optional flag.
     */
    public String getsaftDownloadUrl(String resId, String userId, String token, Boolean orgImg) {
        StringBuilder sb = new StringBuilder();
        sb.append(DOMAIN)
                .append(MOBILE).append(APP)
                .append(SAFEDOWNLOAD)
                .append("resId").append(EQUAL).append(resId).append(AND)
                .append("userId").append(EQUAL).append(userId).append(AND)
                .append("token").append(EQUAL).append(token);
        if (!orgImg) {
            sb.append(AND).append("small").append(EQUAL).append("1");
        }
        return sb.toString();
    }

    /**
     * Although the path already names a small image, small=1 is still added only when orgImg is
     * false, and a null orgImg throws as in getDownloadUrl.
     */
    public String getThumbnailUrl(String resId, Boolean orgImg) {
        StringBuilder sb = new StringBuilder();
        sb.append(DOMAIN)
                .append(MOBILE)
                .append(THUMBNAIL)
                .append("resId").append(EQUAL).append(resId);
        if (!orgImg) {
            sb.append(AND).append("small").append(EQUAL).append("1");
        }
        return sb.toString();
    }

    public String getSuggestUrl() {
        StringBuilder sb = new StringBuilder();
        sb.append(DOMAIN)
                .append(MOBILE)
                .append(SUGGEST);
        return sb.toString();
    }

    public String getErrorLogUrl() {
        StringBuilder sb = new StringBuilder();
        sb.append(DOMAIN)
                .append(MOBILE)
                .append(ERROR_LOG);
        return sb.toString();
    }

    public String getSubmitCarUrl() {
        StringBuilder sb = new StringBuilder();
        sb.append(DOMAIN)
                .append(MOBILE).append(APP)
                .append(CAR_RESOUSE_ADD);
        return sb.toString();
    }

    public String getEditCarUrl() {
        StringBuilder sb = new StringBuilder();
        sb.append(DOMAIN)
                .append(MOBILE).append(APP)
                .append(CAR_RESOUSE_EDIT);
        return sb.toString();
    }

    /**
     * maxTime is optional. When Util.isEmpty reports it empty, the URL ends at userId and is
     * returned untouched. Otherwise maxTime is appended last and every space in the whole string
     * is replaced. For example, a maxTime of "a b" becomes maxTime=a%20b, and a space inside token
     * or userId would be rewritten too, but only on this branch.
     */
    public String getMyCarListUrl(String token, String userId, String maxTime) {
        StringBuilder sb = new StringBuilder();
        sb.append(DOMAIN)
                .append(MOBILE).append(APP)
                .append(CAR_RESOUSE_LIST)
                .append("token").append(EQUAL).append(token).append(AND)
                .append("userId").append(EQUAL).append(userId);
        if (!Util.isEmpty(maxTime)) {
            sb.append(AND).append("maxTime").append(EQUAL).append(maxTime);
            // replaceAll takes a regex; a single space has no special meaning there, so it matches
            // literal spaces only.
            return sb.toString().replaceAll(" ", "%20");
        }
        return sb.toString();
    }

    /**
     * id is an int and is appended as plain decimal text; getCarDeleteUrl below has the identical
     * shape on the delete path.
     */
    public String getCarCancelUrl(String token, String userId, int id) {
        StringBuilder sb = new StringBuilder();
        sb.append(DOMAIN)
                .append(MOBILE).append(APP)
                .append(CAR_RESOUSE_CANCEL)
                .append("token").append(EQUAL).append(token).append(AND)
                .append("userId").append(EQUAL).append(userId).append(AND)
                .append("id").append(EQUAL).append(id);
        return sb.toString();
    }

    public String getCarDeleteUrl(String token, String userId, int id) {
        StringBuilder sb = new StringBuilder();
        sb.append(DOMAIN)
                .append(MOBILE).append(APP)
                .append(CAR_RESOUSE_DELETE)
                .append("token").append(EQUAL).append(token).append(AND)
                .append("userId").append(EQUAL).append(userId).append(AND)
                .append("id").append(EQUAL).append(id);
        return sb.toString();
    }

    public String getCargoListUrl() {
        StringBuilder sb = new StringBuilder();
        sb.append(DOMAIN)
                .append(MOBILE)
                .append(GOODS_FIND);
        return sb.toString();
    }

    /**
     * No token or userId is needed, since this sits under /mobile without APP.
     */
    public String getCargoDetailUrl(String goodsId) {
        StringBuilder sb = new StringBuilder();
        sb.append(DOMAIN)
                .append(MOBILE)
                .append(GOODS_FIND_BY_ID)
                .append("goodsId").append(EQUAL).append(goodsId);
        return sb.toString();
    }

    public String getCargoPayedDetailUrl(String token, String userId, String goodsId) {
        StringBuilder sb = new StringBuilder();
        sb.append(DOMAIN)
                .append(MOBILE).append(APP)
                .append(GOODS_BUYED)
                .append("token").append(EQUAL).append(token).append(AND)
                .append("userId").append(EQUAL).append(userId).append(AND)
                .append("goodsId").append(EQUAL).append(goodsId);
        return sb.toString();
    }

    /**
     * The user id travels under the parameter name becomment, not userId.
     */
    public String getCommentUrl(String userId) {
        StringBuilder sb = new StringBuilder();
        sb.append(DOMAIN)
                .append(MOBILE)
                .append(COMMENT_FIND)
                .append("becomment").append(EQUAL).append(userId);
        return sb.toString();
    }

    public String getDealListUrl() {
        StringBuilder sb = new StringBuilder();
        sb.append(DOMAIN)
                .append(MOBILE)
                .append(QUOTATION_LIST);
        return sb.toString();
    }

    /**
     * Query order is token, userId, count, refresh, then the optional maxTime last. The maxTime
     * branch applies the same whole-string space-to-%20 rewrite as getMyCarListUrl; without
     * maxTime no rewrite happens.
     */
    public String getUnDealUrl(String token, String userId, String maxTime, int count, String refresh) {
        StringBuilder sb = new StringBuilder();
        sb.append(DOMAIN)
                .append(MOBILE).append(APP)
                .append(ORDER_REQUEST_FIND)
                .append("token").append(EQUAL).append(token).append(AND)
                .append("userId").append(EQUAL).append(userId).append(AND)
                .append("count").append(EQUAL).append(count).append(AND)
                .append("refresh").append(EQUAL).append(refresh);
        if (!Util.isEmpty(maxTime)) {
            sb.append(AND).append("maxTime").append(EQUAL).append(maxTime);
            return sb.toString().replaceAll(" ", "%20");
        }
        return sb.toString();
    }

    /**
     * This getter and the four after it share one shape: token then userId after a different
     * /mobile/app path constant.
     */
    public String getUnPayUrl(String token, String userId) {
        StringBuilder sb = new StringBuilder();
        sb.append(DOMAIN)
                .append(MOBILE).append(APP)
                .append(DRIVER_WAIT_PAY).append("token").append(EQUAL).append(token).append(AND)
                .append("userId").append(EQUAL).append(userId);
        return sb.toString();
    }

    public String getUnLoadUrl(String token, String userId) {
        StringBuilder sb = new StringBuilder();
        sb.append(DOMAIN)
                .append(MOBILE).append(APP)
                .append(DRIVER_PICKUP).append("token").append(EQUAL).append(token).append(AND)
                .append("userId").append(EQUAL).append(userId);
        return sb.toString();
    }

    /**
     * Uses FINISH_TASK, whose path is waitShipmentList.m, while getDriveUnSureUrl below uses
     * FINISH_TASK_DRIVER for finishTask.m; keep the two paired correctly when editing.
     */
    public String getUnSureUrl(String token, String userId) {
        StringBuilder sb = new StringBuilder();
        sb.append(DOMAIN)
                .append(MOBILE).append(APP)
                .append(FINISH_TASK).append("token").append(EQUAL).append(token).append(AND)
                .append("userId").append(EQUAL).append(userId);
        return sb.toString();
    }

    public String getDriveUnSureUrl(String token, String userId) {
        StringBuilder sb = new StringBuilder();
        sb.append(DOMAIN)
                .append(MOBILE).append(APP)
                .append(FINISH_TASK_DRIVER).append("token").append(EQUAL).append(token).append(AND)
                .append("userId").append(EQUAL).append(userId);
        return sb.toString();
    }

    public String getUnCommentUrl(String token, String userId) {
        StringBuilder sb = new StringBuilder();
        sb.append(DOMAIN)
                .append(MOBILE).append(APP)
                .append(FINISH_COMMENT_TASK).append("token").append(EQUAL).append(token).append(AND)
                .append("userId").append(EQUAL).append(userId);
        return sb.toString();
    }

    /**
     * Paged like getUnDealUrl with count and refresh, but it has no maxTime parameter, so no space
     * rewriting is ever applied here.
     */
    public String getCompletedUrl(String token, String userId, int count, String refresh) {
        StringBuilder sb = new StringBuilder();
        sb.append(DOMAIN)
                .append(MOBILE).append(APP)
                .append(COMMENTD).append("token").append(EQUAL).append(token).append(AND)
                .append("userId").append(EQUAL).append(userId).append(AND)
                .append("count").append(EQUAL).append(count).append(AND)
                .append("refresh").append(EQUAL).append(refresh);
        return sb.toString();
    }

    /**
     * reqId is an int appended after token and userId.
     */
    public String getDelUnDealUrl(String token, String userId, int reqId) {
        StringBuilder sb = new StringBuilder();
        sb.append(DOMAIN)
                .append(MOBILE).append(APP)
                .append(DRIVER_DELETE_REQ_MSG)
                .append("token").append(EQUAL).append(token).append(AND)
                .append("userId").append(EQUAL).append(userId).append(AND)
                .append("reqId").append(EQUAL).append(reqId);
        return sb.toString();
    }

    /**
     * uuid is placed before payId in the query, the reverse of the argument order; for example,
     * payId 7 and uuid "u1" end with &uuid=u1&payId=7.
     */
    public String getDelUnPayUrl(String token, String userId, int payId, String uuid) {
        StringBuilder sb = new StringBuilder();
        sb.append(DOMAIN)
                .append(MOBILE).append(APP)
                .append(DRIVER_DELETE_ORDER_MSG)
                .append("token").append(EQUAL).append(token).append(AND)
                .append("userId").append(EQUAL).append(userId).append(AND)
                .append("uuid").append(EQUAL).append(uuid).append(AND)
                .append("payId").append(EQUAL).append(payId);
        return sb.toString();
    }

    /**
     * orderId is passed as a String and appended unchanged after token and userId; getCodeUrl
     * below uses the same three parameters on another path.
     */
    public String getNotifyCargorUrl(String token, String userId, String orderId) {
        StringBuilder sb = new StringBuilder();
        sb.append(DOMAIN)
                .append(MOBILE).append(APP)
                .append(CALL_SHIPMENT)
                .append("token").append(EQUAL).append(token).append(AND)
                .append("userId").append(EQUAL).append(userId).append(AND)
                .append("orderId").append(EQUAL).append(orderId);
        return sb.toString();
    }

    /**
     * Bare /mobile/app URLs with no query string follow here for the comment-person, comment and
     * arrival calls.
     */
    public String getCommentCargorUrl() {
        StringBuilder sb = new StringBuilder();
        sb.append(DOMAIN)
                .append(MOBILE).append(APP)
                .append(GET_COMMENT_PERSON);
        return sb.toString();
    }

    public String getOrderCommentUrl() {
        StringBuilder sb = new StringBuilder();
        sb.append(DOMAIN)
                .append(MOBILE).append(APP)
                .append(ORDER_COMMENT);
        return sb.toString();
    }

    public String getCargoAffrimUrl() {
        StringBuilder sb = new StringBuilder();
        sb.append(DOMAIN)
                .append(MOBILE).append(APP)
                .append(ARRIVAL_GOODS);
        return sb.toString();
    }

    public String getCodeUrl(String token, String userId, String orderId) {
        StringBuilder sb = new StringBuilder();
        sb.append(DOMAIN)
                .append(MOBILE).append(APP)
                .append(DRIVER_RQUEST)
                .append("token").append(EQUAL).append(token).append(AND)
                .append("userId").append(EQUAL).append(userId).append(AND)
                .append("orderId").append(EQUAL).append(orderId);
        return sb.toString();
    }

    public String getPayUrl() {
        StringBuilder sb = new StringBuilder();
        sb.append(DOMAIN)
                .append(MOBILE).append(APP)
                .append(PAY_URL);
        return sb.toString();
    }

    /**
     * Writes its path inline instead of through a constant, which gives
     * /mobile/app/unionpayInsurance.m after the domain.
     */
    public String getPayInsuranceUrl() {
        StringBuilder sb = new StringBuilder();
        sb.append(DOMAIN)
                .append(MOBILE+"/app/unionpayInsurance.m");
        return sb.toString();
    }

    public String getCheckPayUrl(String userId, String token) {
        StringBuilder sb = new StringBuilder();
        sb.append(DOMAIN)
                .append(MOBILE).append(APP)
                .append(CHECK_PAY);
        return sb.toString();
    }

    /**
     * 获取保险费率
     */
    public String getInsuranceUrl() {
        // Built under /mobile without APP and with no parameters, from an inline path rather than
        // a constant.
        StringBuilder sb = new StringBuilder();
        sb.append(DOMAIN)
                .append(MOBILE).
                append("/getInsuranceRate.m");
        return sb.toString();
    }
    /**
     * Skips MOBILE, since DRIVER_PAY_SUCCESS supplies its own /mobilePay segment.
     */
    public String getPaySuccessUrl() {
        StringBuilder sb = new StringBuilder();
        sb.append(DOMAIN)
                .append(DRIVER_PAY_SUCCESS);
        return sb.toString();
    }

    /**
     * token then userId on the msgCost.m path under /mobile/app.
     */
    public String getPayPriceUrl(String token, String userId) {
        StringBuilder sb = new StringBuilder();
        sb.append(DOMAIN)
                .append(MOBILE).append(APP)
                .append(GET_PAY_PRICE)
                .append("token").append(EQUAL).append(token).append(AND)
                .append("userId").append(EQUAL).append(userId);
        return sb.toString();
    }

    /**
     * This getter and the four after it return bare /mobile/app URLs with no query string, so any
     * data must go in the caller's request.
     */
    public String getLoctionUrl() {
        StringBuilder sb = new StringBuilder();
        sb.append(DOMAIN)
                .append(MOBILE).append(APP)
                .append(LOCATION);
        return sb.toString();
    }

    public String getUserEditUrl() {
        StringBuilder sb = new StringBuilder();
        sb.append(DOMAIN)
                .append(MOBILE).append(APP)
                .append(USER_EDIT);
        return sb.toString();
    }

    public String getCargoUserEditUrl() {
        StringBuilder sb = new StringBuilder();
        sb.append(DOMAIN)
                .append(MOBILE).append(APP)
                .append(SHIPPERUSER_EDIT);
        return sb.toString();
    }

    public String getCargoCompanyUserEditUrl() {
        StringBuilder sb = new StringBuilder();
        sb.append(DOMAIN)
                .append(MOBILE).append(APP)
                .append(SHIPPERUSER_EDIT_COMPANY);
        return sb.toString();
    }

    public String getCarEditUrl() {
        StringBuilder sb = new StringBuilder();
        sb.append(DOMAIN)
                .append(MOBILE).append(APP)
                .append(CAR_EDIT);
        return sb.toString();
    }

    /**
     * id is the first argument but goes last in the query, after token and userId.
     */
    public String getSingnUrl(String id, String token, String userId) {
        StringBuilder sb = new StringBuilder();
        sb.append(DOMAIN)
                .append(MOBILE).append(APP)
                .append(SINGNMSG)
                .append("token").append(EQUAL).append(token).append(AND)
                .append("userId").append(EQUAL).append(userId).append(AND)
                .append("id").append(EQUAL).append(id);
        return sb.toString();
    }

    /**
     * Built under /mobile only, with no credentials or parameters.
     */
    public String getBannerUrl() {
        StringBuilder sb = new StringBuilder();
        sb.append(DOMAIN)
                .append(MOBILE)
                .append(BANNER);
        return sb.toString();
    }

    /**
     * Reads token and userId from BaseSharedUtil for the given context instead of taking them as
     * arguments, so the URL carries whatever values are stored at the moment of the call.
     */
    public String getCoinAwardInfo(Context context) {
        StringBuilder sb = new StringBuilder();
        sb.append(DOMAIN)
                .append(MOBILE)
                .append("/app/obtainCustomCoin.m?")
                .append("token").append(EQUAL).append(BaseSharedUtil.getToken(context)).append(AND)
                .append("userId").append(EQUAL).append(BaseSharedUtil.getUserId(context));
        return sb.toString();
    }

    /**
     * Credentials come from BaseSharedUtil. Then count and refresh are added, then integralType
     * unless it equals -1, then maxTime if non-empty. For example, count 20, refresh "1",
     * integralType -1 and an empty maxTime end with &count=20&refresh=1, while integralType 3 adds
     * &integralType=3 before any maxTime.
     */
    public String getCoinDetailInfo(Context context, String maxTime, int count, String refresh, int integralType) {
        StringBuilder sb = new StringBuilder();
        sb.append(DOMAIN)
                .append(MOBILE)
                .append("/app/coinDetail.m?")
                .append("token").append(EQUAL).append(BaseSharedUtil.getToken(context)).append(AND)
                .append("userId").append(EQUAL).append(BaseSharedUtil.getUserId(context)).append(AND)
                .append("count").append(EQUAL).append(count).append(AND)
                .append("refresh").append(EQUAL).append(refresh);
        if (integralType != -1) {
            sb.append(AND).append("integralType").append(EQUAL).append(integralType);
        }
        if (!Util.isEmpty(maxTime)) {
            sb.append(AND).append("maxTime").append(EQUAL).append(maxTime);
            // As in getMyCarListUrl, the space rewrite covers the whole string and runs only when
            // maxTime was appended.
            return sb.toString().replaceAll(" ", "%20");        }

        return sb.toString();
    }

    /**
     * 获取分享地址
     */
    public String getShareUrl(Context context) {
        // Same credential lookup as getCoinAwardInfo, on the share.m path with no further
        // parameters.
        StringBuilder sb = new StringBuilder();
        sb.append(DOMAIN)
                .append(MOBILE)
                .append("/app/share.m?")
                .append("token").append(EQUAL).append(BaseSharedUtil.getToken(context)).append(AND)
                .append("userId").append(EQUAL).append(BaseSharedUtil.getUserId(context));
        return sb.toString();
    }

    /**
     * 获取用户现有奖分
     */
    public String getCoinInfo(Context context){
        // Path and parameters come only from the inline string and the two stored credentials; the
        // context must be valid for BaseSharedUtil to read them.
        StringBuilder sb = new StringBuilder();
        sb.append(DOMAIN)
                .append(MOBILE)
                .append("/app/obtainCustomCoin.m?")
                .append("token").append(EQUAL).append(BaseSharedUtil.getToken(context)).append(AND)
                .append("userId").append(EQUAL).append(BaseSharedUtil.getUserId(context));
        return sb.toString();
    }

    /**
     * 邀请我的人
     */
    public String getInviteUrl(Context context, int befrom){
        // befrom is an int appended after the stored token and userId.
        StringBuilder sb = new StringBuilder();
        sb.append(DOMAIN)
                .append(MOBILE)
                .append("/app/invitation.m?")
                .append("token").append(EQUAL).append(BaseSharedUtil.getToken(context)).append(AND)
                .append("userId").append(EQUAL).append(BaseSharedUtil.getUserId(context)).append(AND)
                .append("befrom").append(EQUAL).append(befrom);
        return sb.toString();
    }

    /**
     * orderId is sent under the name orderNo. The last pair, shareType=1, is written as one
     * literal with no AND after it, so it always closes the query.
     */
    public String getShareOrderUrl(Context context,String orderId, int type){
        StringBuilder sb = new StringBuilder();
        sb.append(DOMAIN)
                .append(MOBILE)
                .append("/app/shareOrder.m?")
                .append("token").append(EQUAL).append(BaseSharedUtil.getToken(context)).append(AND)
                .append("userId").append(EQUAL).append(BaseSharedUtil.getUserId(context)).append(AND)
                .append("type").append(EQUAL).append(type).append(AND)
                .append("orderNo").append(EQUAL).append(orderId).append(AND)
                .append("shareType=1");
        return sb.toString();
    }
}
