/*
 * Marker annotation that is kept only in source, not in compiled classes.
 */
package com.fenrora.quqianshou.util.helper

@Retention(AnnotationRetention.SOURCE)
annotation class MsgType
