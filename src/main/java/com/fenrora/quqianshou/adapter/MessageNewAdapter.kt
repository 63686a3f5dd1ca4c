package com.fenrora.quqianshou.adapter

import android.content.DialogInterface
import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fenrora.commonlibrary.utils.AlertDialogUtils
import com.fenrora.commonlibrary.utils.FormatUtil
import com.fenrora.quqianshou.R
import com.fenrora.quqianshou.handler.OnItemClickHandler
import com.fenrora.quqianshou.message.db.DataBase
import com.fenrora.quqianshou.message.entity.DatabaseUser
import com.fenrora.quqianshou.message.subscribeDbResult
import com.fenrora.quqianshou.util.AvatarFrameUtils
import com.fenrora.quqianshou.util.ImageUtil

/**
 * Binds one DatabaseUser per conversation. A long press opens a delete dialog, and confirming it
 * passes the row position to onItemDeleteClickHandler.
 */
class MessageNewAdapter : BaseQuickAdapter<DatabaseUser, BaseViewHolder>(R.layout.item_message) {

    /**
     * Receives the position of the row whose deletion was confirmed. When it is null, confirming
     * does nothing.
     */
    var onItemDeleteClickHandler: OnItemClickHandler? = null

    override fun convert(helper: BaseViewHolder, item: DatabaseUser?) {
        item?.let {
            // Makes taps on item_icon go to BaseQuickAdapter's child-click listener instead of the
            // row click.
            helper.addOnClickListener(R.id.item_icon)
            // A null, zero or negative time hides item_time. Only a positive value is formatted by
            // getChatDistance.
            val lastMessageTime = it.lastMessageTime ?: 0L
            if (lastMessageTime > 0) {
                helper.setGone(R.id.item_time, true).setText(
                    R.id.item_time, FormatUtil.getChatDistance(it.lastMessageTime
                        ?: 0)
                )
            } else {
                helper.setGone(R.id.item_time, false)
            }

            // The unread badge reads the first bubble row for this user. An empty result, a null
            // or non-positive bubbleNum, or a query error all hide the badge.
            subscribeDbResult(
                DataBase.getInstance().bubbleDao().queryBubbleByUid(it.userId, 0), {
                    if (it.isEmpty())
                        helper.setGone(R.id.item_unread, false)
                    else if ((it[0].bubbleNum ?: 0) > 0) {
                        helper.setGone(R.id.item_unread, true)
                            .setText(R.id.item_unread, it[0].bubbleNum?.toString())
                    } else {
                        helper.setGone(R.id.item_unread, false)
                    }
                },
                {
                    helper.setGone(R.id.item_unread, false)
                })

            val itemIconFrame = helper.getView<ImageView>(R.id.item_iconFrame)
            AvatarFrameUtils.setAvatarImageFrameData(mContext, it.userHeadId, itemIconFrame)

            val itemIcon = helper.getView<ImageView>(R.id.item_icon)
            // A null gender is passed as 2.
            ImageUtil.showCircleImage(mContext, itemIcon, it.userAvatar, it.userGender ?: 2)

            val itemNanNv = helper.getView<ImageView>(R.id.item_sex)
            // Gender 2 gets the nv icon and bg_tc_xb2. Any other value, including null, gets the
            // nan icon and bg_tc_xb1.
            if (it.userGender == 2) {
                ImageUtil.showImg(mContext, R.mipmap.ic_tc_nv, itemNanNv, false)
                helper.setBackgroundRes(R.id.layout_age, R.drawable.bg_tc_xb2)
            } else {
                ImageUtil.showImg(mContext, R.mipmap.ic_tc_nan, itemNanNv, false)
                helper.setBackgroundRes(R.id.layout_age, R.drawable.bg_tc_xb1)
            }

            if ((it.userAge ?: 0) > 0) {
                helper.setGone(R.id.item_age, true).setText(R.id.item_age, it.userAge.toString())
            } else {
                helper.setGone(R.id.item_age, false)
            }
            // Only a non-empty location without "_" is written. Otherwise item_location is
            // cleared, so a recycled row does not keep another user's location.
            helper.setText(R.id.item_location, "")
            it.userLocation?.apply {
                if (FormatUtil.isNotEmpty(this) && !this.contains("_")) {
                    helper.setText(R.id.item_location, this)
                }
            }
            helper.setText(R.id.item_title, it.userName)
                .setText(R.id.item_title_sub, it.lastMessageContent)

            helper.itemView.setOnLongClickListener { view: View ->
                return@setOnLongClickListener onLongClickItem(helper, view)
            }
        }
    }

    private fun onLongClickItem(helper: BaseViewHolder, view: View): Boolean {
        // The position is read when the press happens, not when the row was bound, so it follows
        // any moves since binding.
        showDeleteDialog(helper.bindingAdapterPosition)
        return true
    }

    private fun showDeleteDialog(pos: Int) {
        // The callback gets the position captured when the dialog opened.
        AlertDialogUtils.getInstance().show(mContext, "温馨提示", "是否删除该聊天", "删除", "取消", true) { dialog, which ->
            onDeleteConfirmed(pos, dialog, which)
        }
    }

    private fun onDeleteConfirmed(i: Int, di: DialogInterface, i1: Int) {
        onItemDeleteClickHandler?.let {
            it.onItemClick(i)
        }
    }
}
