/*
 * Runs a command with a context and an untyped parameter map, and reports back through ResultBack.
 */
package com.fenrora.quqianshou.module.unity.interfaces;

import android.content.Context;

import java.util.Map;

public interface Command {
    void exec(Context context, Map params, ResultBack cb);
}
