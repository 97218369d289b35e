/*
 * Holds three strings, a URL, a hiddens value and an encoding, with getters and setters and no
 * other logic.
 */
package com.melmenia.ycb.model;

/**
 * 银联
 */
public class Unionpay {

    /**
     * The fields are package-private, so code in the same package can read or write them without
     * the accessors.
     */
    String url;
    String hiddens;
    String encoding;


    public String getEncoding() {
        return encoding;
    }

    public void setEncoding(String encoding) {
        this.encoding = encoding;
    }


    public String getHiddens() {
        return hiddens;
    }

    public void setHiddens(String hiddens) {
        this.hiddens = hiddens;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

}
