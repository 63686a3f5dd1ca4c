/*
 * Share record of id, content, image, type, unique number and weight. Only content and img have
 * setters; the other four fields can't be changed through this class.
 */
package com.fenrora.commonlibrary.bean;

public class Share {
    private String id;
    private String content;
    private String img;
    private int type;
    private String uniqueNumber;
    private int weight;

    public String getId() { return id; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public String getImg() { return img; }
    public void setImg(String img) { this.img = img; }
    public int getType() { return type; }
    public String getUniqueNumber() { return uniqueNumber; }
    public int getWeight() { return weight; }
}
