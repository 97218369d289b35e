/*
 * Mutable bean for one banner entry: int cid and type, an img value, and title, content and
 * createTime strings, with plain getters and setters and no checks.
 */
package com.melmenia.ycb.module.banner;

public class Banner {

    private int cid;
    private int type;
    /**
     * Stored as given. If it is passed to ImageDowanloadUtil.downloadImage, a value starting with
     * "http" is fetched as-is and any other value is treated as a server resId.
     */
    private String img;
    private String title;
    private String content;
    private String createTime;

    public int getCid() {
        return cid;
    }

    public void setCid(int cid) {
        this.cid = cid;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
}
