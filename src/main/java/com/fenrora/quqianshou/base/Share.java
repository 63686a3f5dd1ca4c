package com.fenrora.quqianshou.base;

public class Share {
    private String id;
    private String content;
    private String img;

    public String getId() { return id; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public String getImg() { return img; }
}
