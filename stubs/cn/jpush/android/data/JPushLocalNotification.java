// Stand-in for the push SDK's cn.jpush.android.data.JPushLocalNotification: what a local
// notification shows and when.
package cn.jpush.android.data;

public class JPushLocalNotification {
    private String content;
    private String title;
    private long notificationId;
    private long broadcastTime;

    /** The default notification style is the only one here. */
    public void setBuilderId(long builderId) {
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
