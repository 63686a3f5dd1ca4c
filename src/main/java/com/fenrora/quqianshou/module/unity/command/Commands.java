package com.fenrora.quqianshou.module.unity.command;

import com.fenrora.quqianshou.module.unity.interfaces.Command;

/**
 * Unity游戏调用命令集
 */
public abstract class Commands implements Command {

    /**
     * 当前命令的等级
     */
    abstract int getCommandLevel();

}
