package com.fenrora.quqianshou.response.socketResponse;

import java.util.List;

/**
 * Holds only the effect style list. It is null until setData is called.
 */
public class OnSaintsEffectBean {

    //特效数据
    private List<EnterRoom.StyleBean> data;

    public List<EnterRoom.StyleBean> getData() {
        return data;
    }

    public void setData(List<EnterRoom.StyleBean> data) {
        this.data = data;
    }
}
