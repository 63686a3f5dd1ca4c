/*
 * Swallows a Throwable from a failed main page user insert without any action.
 */
package com.fenrora.quqianshou.helper

val MainPageUserInsertFailure: (Throwable) -> Unit = {

}
