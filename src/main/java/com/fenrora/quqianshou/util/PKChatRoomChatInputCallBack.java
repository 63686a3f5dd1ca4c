/*
 * Callbacks that a PK chat room's input bar uses to ask about speaking rights, payment and
 * blacklist status, and to trigger red-packet and back actions.
 */
package com.fenrora.quqianshou.util;

/**
 * Implementers must supply the three checks; the two actions default to doing nothing.
 */
public interface PKChatRoomChatInputCallBack {
    /**
     * 被禁言
     * @return
     */
    public abstract boolean isForbidSpeak();
    /**
     * 是否需要付费
     * @return
     */
    public abstract boolean isNedPay(Integer freeCharmNumSend);
    /**
     * 是否在黑名单
     * @return
     */
    public abstract boolean isHasBlackList();

    /**
     * 红包
     */
    public default void onShowRedPackage(){};

    /**
     * 返回
     */
    public default void onBack(){};

}
