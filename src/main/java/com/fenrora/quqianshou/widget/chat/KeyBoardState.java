package com.fenrora.quqianshou.widget.chat;

/**
 * 键盘当前状态
 */
public enum KeyBoardState {
    /**
     * In BottomSheetBar, NONE closes the bar; KEYBORAD and EMOJI keep it open.
     */
    NONE, KEYBORAD, EMOJI//分别对应无展示状态 键盘 表情
}
