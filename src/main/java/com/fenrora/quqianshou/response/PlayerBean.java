/*
 * Holds a media url, a voice flag and an int type. The one-argument constructor leaves url null
 * and openVoice false.
 */
package com.fenrora.quqianshou.response;

public class PlayerBean {
    public String url;
    public boolean openVoice ;

    public int type;

    public PlayerBean(int type){
        this.type=type;
    }

    public PlayerBean(String url, boolean openVoice,int type) {
        this.url = url;
        this.openVoice = openVoice;
        this.type=type;
    }

    @Override
    public String toString() {
        // type is left out, so two beans that differ only in type print the same text.
        return "PlayerBean{" +
                "url='" + url + '\'' +
                ", openVoice=" + openVoice +
                '}';
    }
}
