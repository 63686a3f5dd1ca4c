/*
 * Builds RoomHelperViewModel for ViewModelProvider from the activity reference, room id and room
 * type given to the constructor.
 */
package com.fenrora.quqianshou.util.extension

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.fenrora.quqianshou.module.sing.RoomHelperViewModel
import java.lang.ref.SoftReference

@Suppress("UNCHECKED_CAST")
class RoomHelperFactory(val context: SoftReference<AppCompatActivity>, val rid: String?, val roomType: String?) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // The cast is needed because generics are invariant and the view model takes
        // SoftReference<AppCompatActivity?>; modelClass is ignored.
        return RoomHelperViewModel(context as SoftReference<AppCompatActivity?>, rid, roomType) as T
    }
}
