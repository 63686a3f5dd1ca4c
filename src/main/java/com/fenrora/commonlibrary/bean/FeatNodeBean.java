/*
 * A serializable holder for one room setting, the danmu flag, read and written through plain
 * accessors.
 */
package com.fenrora.commonlibrary.bean;

import java.io.Serializable;

/**
 * Description:
 *    房间的配置信息
 */
public class FeatNodeBean implements Serializable {

    //0不显示，1显示
    private int  danmu;

    public int getDanmu() {
        return danmu;
    }

    public void setDanmu(int danmu) {
        this.danmu = danmu;
    }
}
