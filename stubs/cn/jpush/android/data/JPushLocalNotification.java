// Stand-in for the push SDK's cn.jpush.android.data.JPushLocalNotification: what a local
// notification shows and when.
package cn.jpush.android.data;

public class JPushLocalNotification {
    private long builderId; // 0: the default notification style, the only one here
    private String content;
    private String title;
    private long notificationId;
    private long broadcastTime;

    public void setBuilderId(long builderId) {
        this.builderId = builderId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setNotificationId(long notificationId) {
        this.notificationId = notificationId;
    }

    public void setBroadcastTime(long broadcastTime) {
        this.broadcastTime = broadcastTime;
    }

    public String getContent() {
        return content;
    }

    public String getTitle() {
        return title;
    }

    public long getNotificationId() {
        return notificationId;
    }

    public long getBroadcastTime() {
        return broadcastTime;
    }
}
