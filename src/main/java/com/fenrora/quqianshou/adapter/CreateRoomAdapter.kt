/*
 * Renders the room-type cards shown when creating a room, each sized to a fifth of the usable
 * screen height. convert reads only the cached free flag and gender, so updateData must be called
 * before binding for those values to be current. For each roomType, a stored end time from
 * Preference picks the state. Before that time the card shows the remaining time with a start
 * button, and once it has passed it shows a buy button. Free-room conditions override this for
 * some types. Taps on the end container go to the adapter's child click listener.
 */
package com.fenrora.quqianshou.adapter

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fenrora.commonlibrary.base.BaseApplication
import com.fenrora.commonlibrary.bean.CreateRoomBean
import com.fenrora.commonlibrary.manage.UserManager
import com.fenrora.commonlibrary.utils.AbScreenUtils
import com.fenrora.commonlibrary.utils.FormatUtil
import com.fenrora.commonlibrary.utils.Preference
import com.fenrora.quqianshou.R
import com.fenrora.quqianshou.util.getAppFieldNameByKey

class CreateRoomAdapter(
) : BaseQuickAdapter<CreateRoomBean, BaseViewHolder>(R.layout.adapter_create_room_item) {

    /**
     * Cached from "key_open_free" by updateData. It stays false until that call.
     */
    private var mOpenFree: Boolean = false

    /**
     * Cached from "userGender". It stays 0 until updateData runs. Types 1 and 2 check the value 2
     * together with mOpenFree.
     */
    private var mGender: Int = 0

    /**
     * Call this before notifying a data change, because convert never rereads these preferences.
     */
    fun updateData() {
        mOpenFree = Preference.getBoolean(BaseApplication.getInstance(), "key_open_free")
        mGender = Preference.getInt(BaseApplication.getInstance(), "userGender")
    }

    override fun convert(holder: BaseViewHolder, bean: CreateRoomBean) {
        val view = holder.getView<ConstraintLayout>(R.id.root_view)
        val layoutParams = view.layoutParams as? RecyclerView.LayoutParams
        // The height is integer arithmetic. For example, a 2000 px display at 3× density gives 88
        // dp = 264 and 170 dp = 510, so (2000 − 264 − 510) / 5 = 245 px per card.
        layoutParams?.height =
            (AbScreenUtils.getDisplayHeight() - AbScreenUtils.dp2px(
                holder.itemView.context,
                88f
            ) - AbScreenUtils.dp2px(holder.itemView.context, 170f)) / 5
        view.layoutParams = layoutParams

        // Registers the end container so that its taps reach the adapter's child click listener
        // and not only the row.
        holder.addOnClickListener(R.id.cl_adapterCreateRoom_endContainer)

        holder.setText(R.id.tv_adapterCreateRoom_centerTopTitle, bean.name)
        // Rows are recycled, so a roomType outside 1, 2, 5, 7, 8 and 9 keeps the icon, background,
        // texts and button of whatever was last bound to that view.
        when (bean.roomType) {

            // Types 1 and 2 share the "key_three_time" end time and differ only in images and
            // subtitle.
            1 -> {
                val l = Preference.getLong(mContext, "key_three_time")
                holder.setImageResource(R.id.iv_adapterCreateRoom_icon, R.mipmap.ic_kb_type1)
                holder.setImageResource(R.id.iv_adapterCreateRoom_endBg, R.mipmap.ic_kb1_bg)
                // The free case is checked before the end time. If the open-free flag is set with
                // gender 2, or isWomanFreeRoom is true, the card shows start and the fixed
                // subtitle however long ago the time expired.
                if ((mOpenFree && mGender == 2) || UserManager.isWomanFreeRoom(mGender)) {
                    updateBtnUi(holder, false)
                    holder.setText(R.id.tv_adapterCreateRoom_centerBottomContent, "上麦、礼物收益100%归个人所得")
                } else {
                    // Before the stored time the card shows start and the remaining time from
                    // formatLeftTime3. At or after it, the card shows buy. For example, a stored
                    // time one hour ahead shows start.
                    if (System.currentTimeMillis() < l) {
                        updateBtnUi(holder, false)
                        holder.setText(
                            R.id.tv_adapterCreateRoom_centerBottomContent,
                            String.format("剩余：%s", FormatUtil.formatLeftTime3(l))
                        )
                    } else {
                        updateBtnUi(holder, true)
                        holder.setText(
                            R.id.tv_adapterCreateRoom_centerBottomContent,
                            "上麦、礼物收益100%归个人所得"
                        )
                    }
                }
            }
            2 -> {
                val l = Preference.getLong(mContext, "key_three_time")
                holder.setImageResource(R.id.iv_adapterCreateRoom_icon, R.mipmap.ic_kb_type2)
                holder.setImageResource(R.id.iv_adapterCreateRoom_endBg, R.mipmap.ic_kb2_bg)
                if ((mOpenFree && mGender == 2) || UserManager.isWomanFreeRoom(mGender)) {
                    updateBtnUi(holder, false)
                    holder.setText(R.id.tv_adapterCreateRoom_centerBottomContent, "1小时收入：120元")
                } else {
                    if (System.currentTimeMillis() < l) {
                        updateBtnUi(holder, false)
                        holder.setText(
                            R.id.tv_adapterCreateRoom_centerBottomContent,
                            String.format("剩余：%s", FormatUtil.formatLeftTime3(l))
                        )
                    } else {
                        updateBtnUi(holder, true)
                        holder.setText(R.id.tv_adapterCreateRoom_centerBottomContent, "1小时收入：120元")
                    }
                }
            }
            // Type 5 uses "key_seven_time" and ignores mOpenFree. Only isWomanFreeRoom overrides
            // the end time.
            5 -> {
                //七天
                val l = Preference.getLong(mContext, "key_seven_time")
                holder.setImageResource(R.id.iv_adapterCreateRoom_icon, R.mipmap.ic_kb_type3)
                holder.setImageResource(R.id.iv_adapterCreateRoom_endBg, R.mipmap.ic_kb3_bg)
                // Buy appears only when the time has passed and the room is not a woman free room.
                // Every other case shows start.
                if (System.currentTimeMillis() >= l && !UserManager.isWomanFreeRoom(mGender)) {
                    updateBtnUi(holder, true)
                    holder.setText(
                        R.id.tv_adapterCreateRoom_centerBottomContent,
                        getAppFieldNameByKey("angelD", "交友派对、天使特效")
                    )
                } else {
                    updateBtnUi(holder, false)
                    // In the start case, a woman free room shows the feature subtitle instead of a
                    // remaining time. The stored time may already have passed, which would
                    // otherwise give a meaningless countdown.
                    if (UserManager.isWomanFreeRoom(mGender)) {
                        holder.setText(R.id.tv_adapterCreateRoom_centerBottomContent, getAppFieldNameByKey("angelD", "交友派对、天使特效"))
                    } else {
                        holder.setText(
                            R.id.tv_adapterCreateRoom_centerBottomContent,
                            String.format("剩余：%s", FormatUtil.formatLeftTime3(l))
                        )
                    }
                }
            }
            // Type 7 follows the same rules as type 5 but reads "KEY_AUCTION_TIME".
            7 -> {
                val l = Preference.getLong(mContext, "KEY_AUCTION_TIME")
                holder.setImageResource(R.id.iv_adapterCreateRoom_icon, R.mipmap.icon_kb_type4)
                holder.setImageResource(R.id.iv_adapterCreateRoom_endBg, R.mipmap.ic_kb4_bg)
                if (System.currentTimeMillis() >= l && !UserManager.isWomanFreeRoom(mGender)) {
                    updateBtnUi(holder, true)
                    holder.setText(R.id.tv_adapterCreateRoom_centerBottomContent, "缘分拍卖、竞拍新玩法")
                } else {
                    updateBtnUi(holder, false)
                    if (UserManager.isWomanFreeRoom(mGender)) {
                        holder.setText(R.id.tv_adapterCreateRoom_centerBottomContent, "缘分拍卖、竞拍新玩法")
                    } else {
                        holder.setText(
                            R.id.tv_adapterCreateRoom_centerBottomContent,
                            String.format("剩余：%s", FormatUtil.formatLeftTime3(l))
                        )
                    }
                }
            }
            8 -> {
                holder.setImageResource(R.id.iv_adapterCreateRoom_icon, R.mipmap.icon_kb_type_song)
                holder.setImageResource(R.id.iv_adapterCreateRoom_endBg, R.mipmap.ic_song_type5_bg)
                // Type 8 has no free-room exception, so only "KEY_KTV_TIME" decides between start
                // and buy.
                val l = Preference.getLong(mContext, "KEY_KTV_TIME")
                if (System.currentTimeMillis() < l) {
                    updateBtnUi(holder, false)
                    holder.setText(
                        R.id.tv_adapterCreateRoom_centerBottomContent,
                        String.format("剩余：%s", FormatUtil.formatLeftTime3(l))
                    )
                } else {
                    updateBtnUi(holder, true)
                    holder.setText(
                        R.id.tv_adapterCreateRoom_centerBottomContent,
                        "听 来自遥远的声音"
                    )
                }

            }
            9 -> {
                holder.setImageResource(R.id.iv_adapterCreateRoom_icon, R.mipmap.icon_kb_ktv)
                holder.setImageResource(R.id.iv_adapterCreateRoom_endBg, R.mipmap.ic_ktv_type9_bg)
                // Type 9 reads the same "KEY_KTV_TIME" as type 8, so one stored time controls both
                // cards.
                val l = Preference.getLong(mContext, "KEY_KTV_TIME")
                // A woman free room forces start even after the stored time has passed. Within
                // that case it shows the subtitle, not a remaining time.
                if (System.currentTimeMillis() < l || UserManager.isWomanFreeRoom(mGender)) {

                    updateBtnUi(holder, false)
                    if (UserManager.isWomanFreeRoom(mGender)) {
                        holder.setText(R.id.tv_adapterCreateRoom_centerBottomContent, "民谣配酒 越唱越有")
                    } else {
                        holder.setText(
                            R.id.tv_adapterCreateRoom_centerBottomContent,
                            String.format("剩余：%s", FormatUtil.formatLeftTime3(l))
                        )
                    }
                } else {
                    updateBtnUi(holder, true)
                    holder.setText(R.id.tv_adapterCreateRoom_centerBottomContent, "民谣配酒 越唱越有")
                }

            }
        }
    }

    /**
     * isBuy true sets the "购买" label with the buy icon. false, the default, sets "开播" with the
     * start icon.
     */
    private fun updateBtnUi(holder: BaseViewHolder, isBuy: Boolean = false) {
        if (!isBuy) {
            holder.setText(R.id.tv_adapterCreateRoom_endName, "开播")
                .setImageResource(R.id.iv_adapterCreateRoom_endStartIcon, R.mipmap.icon_kb)
        } else {
            holder.setText(R.id.tv_adapterCreateRoom_endName, "购买")
                .setImageResource(R.id.iv_adapterCreateRoom_endStartIcon, R.mipmap.icon_buy)
        }
    }
}
