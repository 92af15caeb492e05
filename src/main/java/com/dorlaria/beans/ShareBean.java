/*
 * Serializable share payload carried in intent extras; ShareActivity shows its title, content,
 * link and image URL, and its share button sends the title and link.
 */
package com.dorlaria.beans;

import android.graphics.Bitmap;

import java.io.Serializable;

/**
 * 分享的内容
 */
public class ShareBean implements Serializable {

    private String title;
    private String content;
    private String link;
    private String imgUrl;
    /**
     * Transient, so the bitmap never survives serialization: a bean read back from an intent extra
     * has a null bitmap, and pictures must come from imgUrl.
     */
    private transient Bitmap bitmap;
    /** What is shared; 10 is a news item. */
    private int contentType;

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

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public int getContentType() {
        return contentType;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }
}
