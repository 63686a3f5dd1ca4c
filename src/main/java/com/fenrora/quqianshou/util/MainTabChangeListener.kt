/*
 * Lets an implementer switch the main screen to the tab at a given position.
 */
package com.fenrora.quqianshou.util

interface MainTabChangeListener {

    fun switchTab(position: Int)

}
