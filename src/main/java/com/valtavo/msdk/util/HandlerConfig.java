/*
 * Holds the message codes used on the SDK's Handlers. They are offset from a base of 4000, so they
 * run from 4001 to 4005; for example, EXIT_SUCCESS is 4004.
 */
package com.valtavo.msdk.util;

/**
 * 统一管理Handler的事件
 */
public class HandlerConfig {

    private static final int HANDLER_CODE = 4000;
    public static final int UPGRADE_SUCCESS = HANDLER_CODE + 1;
    public static final int UPGRADE_FAILURE = HANDLER_CODE + 2;
    public static final int UPGRADE_NORMAL = HANDLER_CODE + 3;
    public static final int EXIT_SUCCESS = HANDLER_CODE + 4;
    public static final int CHECKCONFIGDATA_FINISH = HANDLER_CODE + 5;

}
