/*
 * Callbacks that a room's chat input bar uses for speaking checks and for actions such as the chat
 * dialog, sharing, gifts, reporting, red packets, KTV settings and the auction flow.
 */
package com.fenrora.quqianshou.util;

/**
 * The five abstract methods must be implemented. The default methods do nothing, so rooms override
 * only the actions they support.
 */
public interface RoomChatInputCallBack {

    /**
     * 唤起输入框
     *
     */
    public abstract void onShowChatDialog();
    /**
     * 被禁言
     * @return
     */
    public abstract boolean isForbidSpeak();
    /**
     * 是否在黑名单
     * @return
     */
    public abstract boolean isHasBlackList();
    /**
     * 分享
     */
    public abstract void onShare();

    /**
     * 礼物
     */
    public abstract void onShowGift();

    /**
     * 发送礼物
     */
    public default void onSendGift(){};

    /**
     * 返回
     */
    public default void onBack(){};

    /**
     * 举报
     */
    public default void onReport(){};

    /**
     * 红包
     */
    public default void onShowRedPackage(){};

    /**
     * ktv设置
     */
    public default void onKtvSetting() {};

    /**
     * 竞拍流程
     */
    public default void showAucFuncDialog() {}

}
