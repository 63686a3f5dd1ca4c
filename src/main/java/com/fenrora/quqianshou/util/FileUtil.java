package com.fenrora.quqianshou.util;

/** The app's name for the common library's file helpers. */
public class FileUtil extends com.fenrora.commonlibrary.utils.FileUtil {
}
