/*
 * Shared codes for the Unity bridge: result codes that CommandDispatcher branches on, command
 * levels passed to exec, error codes with matching messages, and command type names.
 */
package com.fenrora.quqianshou.module.unity;

public class UnityConstants {
    /**
     * CommandDispatcher acts only on CONTINUE and DESTROY; every other code, SUCCESS and FAILED
     * included, is pushed to Unity.
     */
    public static final int SUCCESS = 1;
    public static final int FAILED = 0;
    public static final int DESTROY = 3;
    public static final int CONTINUE = 2;
    /**
     * The level picks the handler, and CommandsManager decides which levels are UI ones.
     */
    public static final int LEVEL_UI = 0;

    public static final int LEVEL_ACCOUNT = 1;

    public static final int LEVEL_UI_DEVELTER = 2;

    public static final int LEVEL_SOCKET = 3;

    public static final int LEVEL_UPDATE_USER_INFO = 10;

    public static final int LEVEL_KICK_USER = 11;
    /**
     * Each code here has a message of the same name in ERRORMESSAGE.
     */
    public static class ERRORCODE{
        public static final int NO_METHOD = -1000;
        public static final int ERROR_PARAM = -1003;

    }

    public static class ERRORMESSAGE{
        public static final String NO_METHOD = "方法找不到";
        public static final String ERROR_PARAM = "参数错误";

    }


    public static String GET_MONEY_TYPE = "getMoney";

    public static String GET_ROSE_TYPE = "getRose";

    public static String UPDATE_ROSE_TYPE = "updateRose";

    public static String  EXCHANGE_DIAMOND_TYPE = "exchange";
    public static String RELEASE_TYPE = "release";

    public static String NOTIFY_PAY_SUCCESS_TYPE = "pay_success";

}
