/*
 * Single-method callback that hands back a File.
 */
package com.fenrora.quqianshou.handler;

import java.io.File;

public interface OnInputImageResultListener {
    void onResult(File file);
}
