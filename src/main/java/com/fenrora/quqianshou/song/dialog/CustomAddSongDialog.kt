/*
 * Shows a centered dialog where the user types a song name and submits it as a custom song
 * request. On confirm the text is trimmed, and only a non-blank name is sent through
 * KtvServiceModel.addMusic before the dialog closes; a blank one only raises a toast. A successful
 * add shows a toast and posts the returned data on EventBus as an add-music event. The keyboard
 * opens 300 ms after setup and is hidden by any touch-down on the dialog window.
 */
package com.fenrora.quqianshou.song.dialog

import android.text.Editable
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import androidx.lifecycle.ViewModelProvider
import com.fenrora.commonlibrary.bean.SongAddBean
import com.fenrora.commonlibrary.dialogfragment.BaseDialogFragment
import com.fenrora.commonlibrary.utils.AbScreenUtils
import com.fenrora.commonlibrary.utils.FormatUtil
import com.fenrora.commonlibrary.utils.SoftInputManager
import com.fenrora.commonlibrary.utils.ToastUtil
import com.fenrora.quqianshou.R
import com.fenrora.quqianshou.util.CustomEvent
import com.fenrora.quqianshou.util.MainThreadExecutor
import com.fenrora.quqianshou.util.SimpleTextWatcher
import com.fenrora.quqianshou.util.extension.getViewModelStoreOwner
import com.fenrora.quqianshou.util.helper.viewmodel.KtvServiceModel
import org.greenrobot.eventbus.EventBus

/**
 * 自定义申请加歌
 */
class CustomAddSongDialog : BaseDialogFragment() {

    /**
     * Input field that the confirm handler reads and then clears; it stays null until initView
     * runs.
     */
    private var edt: EditText? = null

    private var ktvServiceModel: KtvServiceModel? = null

    override fun initView(view: View) {

        edt = view.findViewById(R.id.et_input)

        val ivClear = view.findViewById<View>(R.id.iv_clear_input)
        // The clear button only empties the field, and the watcher below then hides the button.
        ivClear?.setOnClickListener {
            edt?.setText("")
        }

        // This runs before the watcher is attached, so the reset does not go through the
        // visibility logic.
        edt?.setText("")
        edt?.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                // 输入为空时隐藏清除按钮，否则显示
                if (s != null && s.isEmpty()) {
                    // Visibility is written only when it changes, so typing does not reassign it
                    // on every keystroke; a null Editable falls to the branch that shows the
                    // button.
                    if (ivClear?.visibility != View.GONE) {
                        ivClear?.visibility = View.GONE
                    }
                } else {
                    if (ivClear?.visibility != View.VISIBLE) {
                        ivClear?.visibility = View.VISIBLE
                    }
                }
            }
        })


        val mTvCancel = view.findViewById<View>(R.id.tv_cancel)
        mTvCancel?.setOnClickListener {
            dismissAllowingStateLoss()
        }

        val mTvSure = view.findViewById<View>(R.id.tv_sure)
        mTvSure?.setOnClickListener {
            // Because of the trim, input made only of spaces counts as empty and is rejected with
            // the toast.
            val keyword = edt?.text?.toString()?.trim()
            if (!FormatUtil.isEmpty(keyword)) {

                // The keyword was already captured above, so clearing the field here does not
                // change what is sent.
                edt?.setText("")

                SoftInputManager.hideSoftInput(context, it)
                // The request goes out before the dialog is dismissed; if ktvServiceModel is null,
                // nothing is sent but the dialog still closes.
                requestCustomSong(keyword)

                dismissAllowingStateLoss()
            } else {
                ToastUtil.show("请输入歌曲名称")
            }
        }

        // The 300 ms delay gives the dialog time to show before focus and the keyboard are
        // requested.
        MainThreadExecutor.postDelayed({
            edt?.requestFocus()
            SoftInputManager.showSoftInput(context, edt)
        }, 300)

        // Each step of the chain short-circuits, so the model stays null when context is null or
        // no store owner is found.
        ktvServiceModel = context?.let {
            getViewModelStoreOwner(it)
        }?.let {
            ViewModelProvider(it, ViewModelProvider.NewInstanceFactory())
        }?.get(KtvServiceModel::class.java)

        dialog?.window?.decorView?.setOnTouchListener(View.OnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                dialog?.currentFocus?.let {
                    SoftInputManager.hideSoftInput(context, it)
                }

            }
            // Returning false leaves the touch unconsumed, so the views under it still get the
            // event.
            return@OnTouchListener false
        })
    }

    private fun requestCustomSong(keyword: String?) {
        // Only a success callback is given; when it returns null data the toast still shows but no
        // event is posted.
        ktvServiceModel?.addMusic(SongAddBean(musicName = keyword, isCustom = 1), success = {
            ToastUtil.show("添加成功")
            it?.let { it1 -> EventBus.getDefault().post(CustomEvent(CustomEvent.EVENT_ADD_MUSIC, it1)) }
        })
    }

    /**
     * For example, a 1080 px wide screen where 64 dp converts to 192 px gives a width of 1080 -
     * 192 = 888 px.
     */
    override fun getDialogWidth(): Int {
        // 宽度为屏宽减去 64dp
        return (AbScreenUtils.getDisplayWidth() - FormatUtil.Dp2Px(context, 64f))
    }

    override fun getDimAmount(): Float {
        return 0.5f
    }

    override fun getGravity(): Int {
        return Gravity.CENTER
    }

    override fun getLayoutRes(): Int {
        return R.layout.dialog_add_custom_song_layout
    }
}
