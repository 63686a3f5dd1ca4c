package com.fenrora.quqianshou.util;

/** The app's name for the common library's main-thread executor. */
public class MainThreadExecutor extends com.fenrora.commonlibrary.utils.MainThreadExecutor {
}
