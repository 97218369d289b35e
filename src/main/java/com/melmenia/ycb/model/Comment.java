/*
 * Getter-only record of a comment's name, head, content, int type and creation-time string;
 * nothing in this class sets the fields.
 */
package com.melmenia.ycb.model;

public class Comment {

    private String name;
    private String head;
    private String content;
    private int type;
    private String createTime;

    public String getName() {
        return name;
    }

    public String getHead() {
        return head;
    }

    public String getContent() {
        return content;
    }

    public int getType() {
        return type;
    }

    public String getCreateTime() {
        return createTime;
    }
}
