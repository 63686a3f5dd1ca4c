/*
 * Process-wide table that maps integer levels to Command handlers. It is prefilled with UI
 * commands at 0, two separate AccountLevelCommands instances at 1 and 2, and socket commands at 3.
 * Callers ask checkHitUICommand whether a level is a UI level, then dispatch through
 * findAndExecUICommnad or findAndExecNonUICommand. The non-UI path accepts only levels 1 to 3 and
 * answers AidlError -1000 when the level is outside that range or unregistered. The UI path does
 * nothing when no handler exists.
 */
package com.fenrora.quqianshou.module.unity.command;

import android.content.Context;

import com.fenrora.quqianshou.module.unity.interfaces.AidlError;
import com.fenrora.quqianshou.module.unity.interfaces.Command;
import com.fenrora.quqianshou.module.unity.interfaces.ResultBack;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Unity游戏命令管理器
 */
public class CommandsManager {

    private static CommandsManager instance;

    /**
     * A ConcurrentHashMap rejects null values, so registering a null command throws
     * NullPointerException.
     */
    private Map<Integer, Command> commandHashMap;

    /**
     * 初始化命令
     */
    private CommandsManager() {
        commandHashMap = new ConcurrentHashMap<>();
        commandHashMap.put(0, new UIDependencyCommands());
        commandHashMap.put(1, new AccountLevelCommands());
        commandHashMap.put(2, new AccountLevelCommands());
        commandHashMap.put(3, new SocketCommands());
    }

    /**
     * Lazily creates the shared instance whenever the field is found null, and otherwise returns
     * the existing one.
     */
    public static CommandsManager getInstance() {
        if (instance == null) {
            synchronized (CommandsManager.class) {
                instance = new CommandsManager();
            }
        }
        return instance;
    }

    /**
     * Adds or replaces the handler for a level. A handler at level 4 or above can only be reached
     * through findAndExecUICommnad, because the non-UI switch covers 1 to 3 only.
     */
    public void registerCommand(int level, Command command) {
        commandHashMap.put(level, command);
    }

    /**
     * 查找执行非UI层命令
     */
    public void findAndExecNonUICommand(Context context, int level, Map params, ResultBack resultBack) {
        boolean success = true;
        // Level 2 finds the second AccountLevelCommands. Level 0 falls to default and gets -1000
        // here even though a UI handler is registered under it.
        switch (level) {
            case 1:
            case 2: {
                Command command = commandHashMap.get(level);
                if (command != null) {
                    command.exec(context, params, resultBack);
                } else {
                    success = false;
                }
            } break;
            case 3: {
                Command command = commandHashMap.get(3);
                if (command != null) {
                    command.exec(context, params, resultBack);
                } else {
                    success = false;
                }
            } break;
            default:
                success = false;
        }
        // Only reached when no handler ran; once a handler runs, replying is left entirely to it.
        if (!success) {
            resultBack.onResult(0, new AidlError(-1000, "方法找不到"));
        }
    }

    /**
     * 查找执行UI层命令
     */
    public void findAndExecUICommnad(Context context, int level, Map params, ResultBack resultBack) {
        // There is no range check, so any registered level, including 1 to 3, runs here. An
        // unregistered level gives the caller no result at all.
        Command command = commandHashMap.get(level);
        if (command != null) {
            command.exec(context, params, resultBack);
        }
    }

    /**
     * 检查是否命中UI层命令
     */
    public boolean checkHitUICommand(int level) {
        // Only level 0 counts as a UI command.
        boolean success = false;
        switch (level) {
            case 0: {
                success = true;
            } break;
        }
        return success;
    }

}
