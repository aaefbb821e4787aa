/*
 * Plain holder of six public strings, with a readable toString for logging.
 */
package com.mc.security.bean;

public class ShareBean {
    public String logoUrl;
    public String erweima;
    public String title;
    public String text;
    public String shareUrl;
    public String lianjie;
    /**
     * The output leaves out erweima and lianjie, so those two fields never show in it.
     */
    @Override
    public String toString() {
        return "ShareBean{" +
                "logoUrl='" + logoUrl + '\'' +
                ", title='" + title + '\'' +
                ", text='" + text + '\'' +
                ", shareUrl='" + shareUrl + '\'' +
                '}';
    }
}
