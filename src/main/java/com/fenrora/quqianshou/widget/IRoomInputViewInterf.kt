/*
 * Callback with one method that receives a CustomEvent, which may be null.
 */
package com.fenrora.quqianshou.widget

import com.fenrora.quqianshou.util.CustomEvent

interface IRoomInputViewInterf {
    fun onEvent(event: CustomEvent?);
}
