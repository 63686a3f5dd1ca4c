/*
 * Builds PKChatRoomHelperViewModel for ViewModelProvider from the activity reference, room id and
 * room type given to the constructor.
 */
package com.fenrora.quqianshou.util.extension

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.fenrora.quqianshou.module.pk.PKChatRoomHelperViewModel
import java.lang.ref.SoftReference

@Suppress("UNCHECKED_CAST")
class PkRoomHelperFactory(val context: SoftReference<AppCompatActivity>, val rid: String?, val roomType: String?) : ViewModelProvider.Factory {
    /**
     * modelClass is ignored, so any requested class receives a PKChatRoomHelperViewModel through
     * the unchecked cast.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return PKChatRoomHelperViewModel(context, rid, roomType) as T
    }
}
