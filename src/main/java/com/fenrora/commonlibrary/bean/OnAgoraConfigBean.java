/*
 * Holds audio engine settings: a type string matching one of the four constants, a signal volume,
 * and OpenSL and 3A switches. The field initialisers supply the defaults, so the no-argument
 * constructor yields type "all", volume 200 and both switches on.
 */
package com.fenrora.commonlibrary.bean;

/**
 * Description:
 *     声网的配置信息
 */
public class OnAgoraConfigBean {

    public static final String TYPE_ALL="all";
    public static final String TYPE_SIGNAL_VOLUME="signal_volume";
    public static final String TYPE_OPEN_SL="opensl";
    public static final String TYPE_3A="3a";

    private String type = TYPE_ALL;
    //信号音量，不传值默认200
    private int  signalVolume =200;
    //是否开启OpenSL,默认是true
    private boolean isOpenSl=true;
    //3A使用模型，默认也是true
    private boolean isOpen3A=true;

    public OnAgoraConfigBean() {
    }

    /**
     * type is not a parameter, so it stays at TYPE_ALL; call setType afterwards to narrow it.
     */
    public OnAgoraConfigBean(int signalVolume, boolean isOpenSl, boolean isOpen3A) {
        this.signalVolume = signalVolume;
        this.isOpenSl = isOpenSl;
        this.isOpen3A = isOpen3A;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getSignalVolume() {
        return signalVolume;
    }

    public void setSignalVolume(int signalVolume) {
        this.signalVolume = signalVolume;
    }

    public boolean isOpenSl() {
        return isOpenSl;
    }

    public void setOpenSl(boolean openSl) {
        isOpenSl = openSl;
    }

    public boolean isOpen3A() {
        return isOpen3A;
    }

    public void setOpen3A(boolean open3A) {
        isOpen3A = open3A;
    }
}
