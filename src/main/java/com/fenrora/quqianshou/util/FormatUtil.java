/*
 * Exposes the common library's FormatUtil helpers under this app's package, adding nothing of its
 * own.
 */
package com.fenrora.quqianshou.util;

public class FormatUtil extends com.fenrora.commonlibrary.utils.FormatUtil {
}
