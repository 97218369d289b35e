/*
 * Builds the request URLs for the cargo side of the app, each as one StringBuilder chain of a
 * fixed scheme and host, a "/mobile" segment, usually an "/app" segment, and an endpoint path.
 * Endpoints that take arguments get a query string of name=value pairs joined by "&". A single
 * shared instance is reached through get() or getInstance() and keeps no per-call state, so the
 * methods can be called in any order. Two rebate methods read the token and user id through
 * SharedUtil with a Context instead of taking them as arguments.
 */
package com.melmenia.ycb.cargo.util;

import android.content.Context;

import com.melmenia.ycb.cargo.db.SharedUtil;
import com.melmenia.ycb.net.BaseHttpUtil;

public class HttpUtil extends BaseHttpUtil{

    /**
     * Short alias that returns the same single instance as getInstance().
     */
    public static HttpUtil get(){
        return getInstance();
    }

    // Lazy holder for the singleton instance.
    private static class Factory{
        /**
         * The JVM initializes this holder class only when Factory.instance is first read, so the
         * instance is created once, on first use, with no explicit locking.
         */
        private static final HttpUtil instance = new HttpUtil();
    }

    /**
     * Private so the holder's field stays the only instance.
     */
    private HttpUtil() {}

    public static  HttpUtil getInstance(){
        return Factory.instance;
    }

    /**
     * Fixed URL with no query string, so any data for this endpoint has to travel some other way
     * than this URL.
     */
    public String getSubmitCargoUrl(){
        StringBuilder builder = new StringBuilder();
        builder.append("http://www.freight-app.example:8080")
                .append("/mobile")
                .append("/app")
                .append("/publishGoods.m");
        return builder.toString();
    }

    public String getEditCargoUrl(){
        StringBuilder builder = new StringBuilder();
        builder.append("http://www.freight-app.example:8080")
                .append("/mobile")
                .append("/app")
                .append("/shipperEditGoods.m");
        return builder.toString();
    }

    /**
     * Parameters are inserted exactly as given, with no percent-encoding, and a null String
     * appends the text "null". For example, token "t", userId "u" and count 10 give
     * ".../mobile/app/getMeGoods.m?token=t&userId=u&count=10".
     */
    public String getMyCargoListUrl(String token, String userId, int count){
        StringBuilder builder = new StringBuilder();
        builder.append("http://www.freight-app.example:8080")
                .append("/mobile")
                .append("/app")
                .append("/getMeGoods.m?")
                .append("token").append("=").append(token).append("&")
                .append("userId").append("=").append(userId).append("&")
                .append("count").append("=").append(count);
        return builder.toString();
    }

    /**
     * Same token, userId and goodsId query layout as getCargoDeleteUrl; only the endpoint path
     * differs.
     */
    public String getCargoCancelUrl(String token, String userId, int goodsId){
        StringBuilder builder = new StringBuilder();
        builder.append("http://www.freight-app.example:8080")
                .append("/mobile")
                .append("/app")
                .append("/goodsCancel.m?")
                .append("token").append("=").append(token).append("&")
                .append("userId").append("=").append(userId).append("&")
                .append("goodsId").append("=").append(goodsId);
        return builder.toString();
    }

    /**
     * The goodsId argument is sent under the query name "id", not "goodsId".
     */
    public String getCargoByIdUrl(String token, String userId, int goodsId){
        StringBuilder builder = new StringBuilder();
        builder.append("http://www.freight-app.example:8080")
                .append("/mobile")
                .append("/app")
                .append("/getMePublishGoodsById.m?")
                .append("token").append("=").append(token).append("&")
                .append("userId").append("=").append(userId).append("&")
                .append("id").append("=").append(goodsId);
        return builder.toString();
    }

    /**
     * Omits the "/app" segment, so the path is "/mobile/shipperFindCarsource.m" with no query
     * string.
     */
    public String getCarListUrl(){
        StringBuilder builder = new StringBuilder();
        builder.append("http://www.freight-app.example:8080")
                .append("/mobile")
                .append("/shipperFindCarsource.m");
        return builder.toString();
    }

    /**
     * Also omits "/app", and sends only an id with no token or userId, e.g. carId "7" gives
     * ".../mobile/shipperGetFindCarsource.m?id=7".
     */
    public String getCarDetailUrl(String carId){
        StringBuilder builder = new StringBuilder();
        builder.append("http://www.freight-app.example:8080")
                .append("/mobile")
                .append("/shipperGetFindCarsource.m?")
                .append("id").append("=").append(carId);
        return builder.toString();
    }
    /**
     * An int goodsId is appended as its decimal text, so 42 becomes "goodsId=42".
     */
    public String getCargoDeleteUrl(String token, String userId, int goodsId){
        StringBuilder builder = new StringBuilder();
        builder.append("http://www.freight-app.example:8080")
                .append("/mobile")
                .append("/app")
                .append("/deleteGoods.m?")
                .append("token").append("=").append(token).append("&")
                .append("userId").append("=").append(userId).append("&")
                .append("goodsId").append("=").append(goodsId);
        return builder.toString();
    }

    /**
     * Uses the same token, userId and orderId query layout as getOrderDetailUrl, getShipConfirmUrl
     * and getOrderLoctionUrl; only the endpoint path differs.
     */
    public String getCarBuyedDetailUrl(String token, String userId, String orderId){
        StringBuilder builder = new StringBuilder();
        builder.append("http://www.freight-app.example:8080")
                .append("/mobile")
                .append("/app")
                .append("/orderByDriverMsg.m?")
                .append("token").append("=").append(token).append("&")
                .append("userId").append("=").append(userId).append("&")
                .append("orderId").append("=").append(orderId);
        return builder.toString();
    }

    public String getOrderDetailUrl(String token, String userId, String orderId){
        StringBuilder builder = new StringBuilder();
        builder.append("http://www.freight-app.example:8080")
                .append("/mobile")
                .append("/app")
                .append("/goodsAndDriverMsg.m?")
                .append("token").append("=").append(token).append("&")
                .append("userId").append("=").append(userId).append("&")
                .append("orderId").append("=").append(orderId);
        return builder.toString();
    }

    /**
     * Sends only token and userId; getUnEevaluateUrl uses the same two-parameter layout.
     */
    public String getInTransitUrl(String token, String userId){
        StringBuilder builder = new StringBuilder();
        builder.append("http://www.freight-app.example:8080")
                .append("/mobile")
                .append("/app")
                .append("/shipperTransitOrder.m?")
                .append("token").append("=").append(token).append("&")
                .append("userId").append("=").append(userId);
        return builder.toString();
    }

    public String getUnEevaluateUrl(String token, String userId){
        StringBuilder builder = new StringBuilder();
        builder.append("http://www.freight-app.example:8080")
                .append("/mobile")
                .append("/app")
                .append("/shipperWaitComment.m?")
                .append("token").append("=").append(token).append("&")
                .append("userId").append("=").append(userId);
        return builder.toString();
    }

    /**
     * Builds four parameters in the fixed order token, userId, goodsId, carId, with goodsId and
     * carId passed as Strings rather than ints.
     */
    public String getSendCargoUrl(String token, String userId, String goodsId, String carId){
        StringBuilder builder = new StringBuilder();
        builder.append("http://www.freight-app.example:8080")
                .append("/mobile")
                .append("/app")
                .append("/orderRequestAdd.m?")
                .append("token").append("=").append(token).append("&")
                .append("userId").append("=").append(userId).append("&")
                .append("goodsId").append("=").append(goodsId).append("&")
                .append("carId").append("=").append(carId);
        return builder.toString();
    }

    public String getShipConfirmUrl(String token, String userId, String orderId){
        StringBuilder builder = new StringBuilder();
        builder.append("http://www.freight-app.example:8080")
                .append("/mobile")
                .append("/app")
                .append("/shipperConfirmShipment.m?")
                .append("token").append("=").append(token).append("&")
                .append("userId").append("=").append(userId).append("&")
                .append("orderId").append("=").append(orderId);
        return builder.toString();
    }

    public String getOrderLoctionUrl(String token, String userId, String orderId){
        StringBuilder builder = new StringBuilder();
        builder.append("http://www.freight-app.example:8080")
                .append("/mobile")
                .append("/app")
                .append("/orderLocation.m?")
                .append("token").append("=").append(token).append("&")
                .append("userId").append("=").append(userId).append("&")
                .append("orderId").append("=").append(orderId);
        return builder.toString();
    }

    /**
     * No query string; getShipperCompanyUserEditUrl follows the same pattern with a different
     * endpoint.
     */
    public String getShipperUserEditUrl(){
        StringBuilder builder = new StringBuilder();
        builder.append("http://www.freight-app.example:8080")
                .append("/mobile")
                .append("/app")
                .append("/editShipperMsg.m");
        return builder.toString();
    }

    public String getShipperCompanyUserEditUrl(){
        StringBuilder builder = new StringBuilder();
        builder.append("http://www.freight-app.example:8080")
                .append("/mobile")
                .append("/app")
                .append("/editShipperCompanyMsg.m");
        return builder.toString();
    }

    /**
     * Overrides the base class's method, so callers going through BaseHttpUtil get this URL; like
     * the car-source URLs it has no "/app" segment.
     */
    @Override
    public String getInsuranceUrl() {
        StringBuilder builder = new StringBuilder();
        builder.append("http://www.freight-app.example:8080")
                .append("/mobile")
                .append("/getInsuranceRate.m");
        return builder.toString();
    }

    /**
     * Token and userId come from SharedUtil.getToken and SharedUtil.getUserId with the given
     * context, so the URL reflects whatever is stored when this is called.
     */
    public String getRebateUrl(Context context){
        StringBuilder builder = new StringBuilder();
        builder.append("http://www.freight-app.example:8080")
                .append("/mobile")
                .append("/app")
                .append("/userRebate.m?")
                .append("token").append("=").append(SharedUtil.getToken(context)).append("&")
                .append("userId").append("=").append(SharedUtil.getUserId(context));
        return builder.toString();
    }

    /**
     * Reads the same stored token and userId as getRebateUrl, then adds count and settlement as
     * decimal text after them.
     */
    public String getRebateDetailUrl(Context context, int count, int settlement){
        StringBuilder builder = new StringBuilder();
        builder.append("http://www.freight-app.example:8080")
                .append("/mobile")
                .append("/app")
                .append("/userRebateList.m?")
                .append("token").append("=").append(SharedUtil.getToken(context)).append("&")
                .append("userId").append("=").append(SharedUtil.getUserId(context)).append("&")
                .append("count").append("=").append(count).append("&")
                .append("settlement").append("=").append(settlement);
        return builder.toString();
    }
}
