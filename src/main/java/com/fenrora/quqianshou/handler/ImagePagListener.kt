/*
 * Callback that delivers one Bitmap when an image render finishes.
 */
package com.fenrora.quqianshou.handler

import android.graphics.Bitmap

interface ImagePagListener{
    fun onFinish(bitmap: Bitmap)
}
