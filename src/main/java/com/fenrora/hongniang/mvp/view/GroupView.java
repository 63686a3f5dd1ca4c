/*
 * Contract for the group list screen; its identifier shares 20001 with UserView.GET_VIP_REWARD.
 */
package com.fenrora.hongniang.mvp.view;

public interface GroupView extends IView {

    // 获取圈子列表
    int GET_GROUP_LIST = 20001;

}
