/*
 * Shows the in-room chat as a paged screen whose set of fragments depends on a stored preference.
 * It closes or switches pages in reply to CustomEvent bus events. The room id and speaker id
 * travel from startAction through intent extras into parseIntent, and from there into the
 * fragments built in initView. The activity registers itself on the default EventBus in initView
 * and unregisters in onDestroy, where it also clears the shared chat-visible flag. Every close
 * path runs through the overridden finish, so the closing animation always plays.
 */
package com.fenrora.quqianshou.module.part2.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import androidx.fragment.app.Fragment
import com.OnLazyClickListener
import com.fenrora.commonlibrary.utils.Preference
import com.fenrora.quqianshou.R
import com.fenrora.quqianshou.adapter.FragPagerAdapter
import com.fenrora.quqianshou.base.BaseActivity
import com.fenrora.quqianshou.module.fragment.RoomChatFragment
import com.fenrora.quqianshou.module.fragment.RoomChatNewFragment
import com.fenrora.quqianshou.module.fragment.RoomChatTab5Fragment
import com.fenrora.quqianshou.util.CustomEvent
import com.fenrora.quqianshou.util.life.CheckChatVisibleUtil
import com.fenrora.quqianshou.widget.StaticViewPager
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 房间聊天界面
 */
class RoomChatActivity : BaseActivity(), OnLazyClickListener {

    /**
     * Both fields start as empty strings and become null only if the matching extra is missing
     * from the intent. Fragments built in initView see the extras only if parseIntent has already
     * run.
     */
    private var mRid: String? = ""
    private var mActionSpeakerId: String? = ""

    companion object {
        private const val PARAMS_ROOM_ID = "PARAMS_ROOM_ID"
        private const val PARAMS_ACTION_SPEAKER_ID = "PARAMS_ACTION_SPEAKER_ID"

        /**
         * Null arguments are stored as empty strings, so both extras are always present when the
         * screen is opened this way. The open animation is applied only when the context is an
         * Activity, because overridePendingTransition is an Activity method.
         */
        fun startAction(activity: Context, rid: String? = "", actionSpeakerId: String? = "") {
            val intent = Intent(activity, RoomChatActivity::class.java)
            intent.putExtra(PARAMS_ROOM_ID, rid ?: "")
            intent.putExtra(PARAMS_ACTION_SPEAKER_ID, actionSpeakerId ?: "")
            activity.startActivity(intent)
            if (activity is Activity) {
                activity.overridePendingTransition(R.anim.activity_open, 0)
            }
        }
    }

    override fun layoutResId(): Int {
        return R.layout.activity_room_chat
    }

    override fun onLazyClick(v: View) {
        when (v.id) {
            R.id.view_roomChat_dismiss -> {
                finish()
            }
        }
    }

    override fun parseIntent() {
        mRid = intent.getStringExtra(PARAMS_ROOM_ID)
        mActionSpeakerId = intent.getStringExtra(PARAMS_ACTION_SPEAKER_ID)
    }

    override fun initView() {
        // The check is needed because EventBus throws when the same subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        findViewById<View>(R.id.view_roomChat_dismiss).setOnClickListener(this)
        val fragments = ArrayList<Fragment>()
        // With the flag set, there is a single page built from the room and speaker ids. Otherwise
        // there are two pages: RoomChatFragment at index 0 and RoomChatTab5Fragment at index 1,
        // which are the indices the TAB0 and TAB1 events select.
        if (Preference.getBoolean(this, "KEY_IS_MESSAGE_NEW")) {
            fragments.add(RoomChatNewFragment.NewInstance(mRid, mActionSpeakerId));
        } else {
            fragments.add(RoomChatFragment.NewInstance())
            fragments.add(RoomChatTab5Fragment.NewInstance(mRid, mActionSpeakerId));
        }
        val adapter = FragPagerAdapter(supportFragmentManager, fragments)
        findViewById<StaticViewPager>(R.id.pager).setAdapter(adapter)
        // Setting the offscreen limit to the page count keeps every page attached, so switching
        // tabs does not rebuild the fragments.
        findViewById<StaticViewPager>(R.id.pager).setOffscreenPageLimit(fragments.size)
    }


    /**
     * The dismiss click and every event-driven close both come through here, so all exits use the
     * same stay and close transition.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(R.anim.activity_stay, R.anim.activity_close)
    }

    override fun onDestroy() {
        // The shared flag is cleared before super.onDestroy, so it already reads false while the
        // base teardown runs.
        CheckChatVisibleUtil.isChatVisible = false
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: CustomEvent) {
        when (event.type) {
            CustomEvent.EVENT_GO_ROOM_CLEAR -> {
                // Each close event returns early once the activity is already destroyed, instead
                // of calling finish again.
                if (isDestroyed) return;
                finish();
            }
            CustomEvent.EVENT_ERROR_ON_ROOM_DESTROY -> {
                if (isDestroyed) return;
                finish();
            }
            CustomEvent.EVENT_ROOM_CHAT_CLOSE -> {
                if (isDestroyed) return;
                finish();
            }
            CustomEvent.EVENT_ROOM_CHAT_TAB0 -> {
                //切换到公屏聊天
                findViewById<StaticViewPager>(R.id.pager).setCurrentItem(0, false);
            }
            CustomEvent.EVENT_ROOM_CHAT_TAB1 -> {
                //切换到房间聊天
                findViewById<StaticViewPager>(R.id.pager).setCurrentItem(1, false);
            }
        }
    }
}
