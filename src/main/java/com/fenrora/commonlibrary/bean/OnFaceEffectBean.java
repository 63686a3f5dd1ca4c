/*
 * Holds a list of face effect ids and one overwrite flag, both set and read through accessors.
 */
package com.fenrora.commonlibrary.bean;

import java.util.List;

/**
 * Description 接收到webGame的挂托信息
 */
public class OnFaceEffectBean {

    //添加的挂托
    private List<Integer> faceEffects;
    //是否直接按照传参进行覆盖/true 按照传递的进行覆盖、false 只覆盖webGame相关的
    private boolean isForce;

    /**
     * The flag field is isForce, but its accessors are named isForceAdd and setForceAdd.
     */
    public boolean isForceAdd() {
        return isForce;
    }

    public void setForceAdd(boolean force) {
        isForce = force;
    }


    public List<Integer> getFaceEffects() {
        return faceEffects;
    }

    public void setFaceEffects(List<Integer> faceEffects) {
        this.faceEffects = faceEffects;
    }

}
