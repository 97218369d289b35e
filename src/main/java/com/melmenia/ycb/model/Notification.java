/*
 * Mutable bean for one notification record: int id, type and status, plus string msgId, userId,
 * createTime, sendUser, content, title and busId, each with a plain getter and setter. No method
 * validates or converts a value, so unset ints read 0 and unset strings read null.
 */
package com.melmenia.ycb.model;

public class Notification {

    /**
     * Numeric id, separate from the string msgId; the two are stored independently and never
     * cross-checked.
     */
    private int id;
    private int type;
    private int status;
    private String msgId;
    private String userId;
    /**
     * Kept as the raw string. A caller that needs millis can pass it to Util.getTimeMillis, which
     * yields 0 when the string doesn't match yyyy-MM-dd HH:mm:ss.
     */
    private String createTime;
    private String sendUser;
    private String content;
    private String title;
    private String busId;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getSendUser() {
        return sendUser;
    }

    public void setSendUser(String sendUser) {
        this.sendUser = sendUser;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBusId() {
        return busId;
    }

    public void setBusId(String busId) {
        this.busId = busId;
    }
}
