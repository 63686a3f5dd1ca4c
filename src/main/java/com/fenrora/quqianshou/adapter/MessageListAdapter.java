/*
 * Shows a list of conversation entries, filling each row from a Message: avatar, nickname, a
 * one-line summary picked by message kind, a relative time and an unread badge. The adapter keeps
 * the list object it is given, and setData clears and refills that same object. Row taps, avatar
 * taps and confirmed deletions go to three separate handlers as the row's adapter position. The
 * long-press delete dialog is attached only when the adapter's list type is not 1001.
 */
package com.fenrora.quqianshou.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrora.commonlibrary.utils.AlertDialogUtils;
import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.handler.OnItemClickHandler;
import com.fenrora.quqianshou.module.helper.LiveHelper;
import com.fenrora.quqianshou.response.socketResponse.Message;
import com.fenrora.quqianshou.util.Config;
import com.fenrora.quqianshou.util.ImageUtil;

import java.util.ArrayList;
import java.util.List;

public class MessageListAdapter extends RecyclerView.Adapter<MessageListAdapter.MyHolder> {

    private Context mContext;
    private ArrayList<Message> mList;
    private OnItemClickHandler onItemClickHandler;
    private OnItemClickHandler mOnAvatarHandler;

    private OnItemClickHandler onItemDeleteClickHandler;
    private static final String TAG = "MessageAdapter";

    //列表类型，1001 时不支持长按删除
    private int msgType;

    /**
     * The list is stored by reference, not copied, so a later setData clears and refills the
     * caller's own list. The last handler is only used after a delete dialog.
     */
    public MessageListAdapter(Context context, int msgType, ArrayList<Message> list, OnItemClickHandler onItemClickHandler, OnItemClickHandler onAvatarHandler, OnItemClickHandler onItemClickHandler2) {
        mList = list;
        mContext = context;
        this.msgType = msgType;
        this.onItemClickHandler = onItemClickHandler;
        mOnAvatarHandler = onAvatarHandler;
        onItemDeleteClickHandler = onItemClickHandler2;

    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_message_stranger, parent, false);
        return new MyHolder(view);
    }

    /**
     * Replaces the contents with a removal notice for the old size and an insertion notice for the
     * new size. For example, with 5 old and 3 new items, rows 0–5 are removed and rows 0–3 are
     * inserted.
     */
    public void setData(ArrayList<Message> list) {
        // A copy is taken first because the caller may pass the adapter's own list; clearing it
        // would otherwise empty the source, and nothing would be re-added.
        List<Message> ll = new ArrayList<>(list);
        if (mList == null) {
            mList = new ArrayList<>();
        }
        // The old size must be read before clear(), or the removal notice would cover zero rows.
        int size = mList.size();
        mList.clear();
        notifyItemRangeRemoved(0, size);
        mList.addAll(ll);
        notifyItemRangeInserted(0, ll.size());
    }

    @Override
    public void onBindViewHolder(@NonNull MyHolder holder, int position) {
        Message bean = mList.get(position);
        Log.d(TAG, "onBindViewHolder: " + bean.getMsgType() + " " + bean.getNickName() + "  " + bean.getAvatar());

        //头像
        if (FormatUtil.isNotEmpty(bean.getAvatar())) {
            // A value starting with "http" is used as a full URL; anything else is treated as a
            // path under Config.CND_AVATAR.
            if (bean.getAvatar().startsWith("http")) {
                ImageUtil.showImg(mContext, bean.getAvatar(), holder.item_icon, true);
            } else {
                ImageUtil.showImg(mContext, Config.CND_AVATAR + bean.getAvatar(), holder.item_icon, true);
            }
        } else {
            // Gender 2 gets the girl placeholder; any other value, including 0, gets the boy
            // placeholder.
            if (bean.getGender() == 2) {
                ImageUtil.showImg(mContext, R.mipmap.default_girl, holder.item_icon, true);
            } else {
                ImageUtil.showImg(mContext, R.mipmap.default_boy, holder.item_icon, true);
            }
        }

        //昵称
        if (FormatUtil.isNotEmpty(bean.getNickName())) {
            // Names longer than 5 characters go through FormatUtil.subString with 4; names of 5 or
            // fewer are shown whole.
            if (bean.getNickName().length() > 5) {
                holder.item_title.setText(FormatUtil.subString(bean.getNickName(), 4));
            } else {
                holder.item_title.setText(bean.getNickName());
            }
        } else {
            // Null or empty names are still passed to setText, which overwrites text left over
            // from a recycled row.
            holder.item_title.setText(bean.getNickName());
        }

        //message状态
        if (bean.getMsgType() == 1001) {
            // For type 1001 the relative time goes inside the subtitle sentence, and item_time is
            // not set in this branch.
            holder.item_title_sub.setText(String.format("%s查看了您的个人信息", FormatUtil.getChatDistance(bean.getTime())));

        } else {
            holder.item_time.setText(FormatUtil.getChatDistance(bean.getTime()));
            // Priority is: a gift (non-zero id and a non-empty amount), then a charge type, then a
            // typed message, then plain content.
            if (bean.getGiftId() != 0 && FormatUtil.isNotEmpty(bean.getGiftAmount())) {
                holder.item_title_sub.setText("[送你一件礼物希望你喜欢]");
            } else if (FormatUtil.isNotEmpty(bean.getChargeType())) {
                holder.item_title_sub.setText(String.format("%s:[充值玫瑰]", bean.getNickName()));
            } else if (FormatUtil.isNotEmpty(bean.getType())) {
                if ("voice".equals(bean.getType()) || "sendCardNormal".equals(bean.getType())
                        || "askCardNormal".equals(bean.getType()) || "askCardRefuse".equals(bean.getType())
                        || "askCardAgree".equals(bean.getType())) {
                    // Voice messages get a fixed label; the four card types show their own content
                    // text.
                    if ("voice".equals(bean.getType())) {
                        holder.item_title_sub.setText("语音消息");
                    } else {
                        holder.item_title_sub.setText(bean.getContent());
                    }
                } else if (LiveHelper.isLoverBindMessage(bean.getType())) {
                    holder.item_title_sub.setText("[情侣申请消息]");
                } else if (LiveHelper.isLoverDelMessage(bean.getType())) {
                    holder.item_title_sub.setText("[情侣解除消息]");
                } else {
                    // Any type not matched above, including LiveHelper's lover bind and unbind
                    // checks, shows a placeholder.
                    holder.item_title_sub.setText("{未知的消息类型}");
                }
            } else {
                holder.item_title_sub.setText(bean.getContent());
            }
        }

        //未读数，记录在ext1中
        if (FormatUtil.isNotEmpty(bean.getExt1())) {
            // ext1 holds the unread count as text and is shown verbatim; an empty value hides the
            // badge.
            holder.item_unread.setVisibility(View.VISIBLE);
            holder.item_unread.setText(bean.getExt1());
        } else {
            holder.item_unread.setVisibility(View.GONE);
        }

        // Listeners are reattached on every bind. The position is read when the click happens, so
        // it reflects moves made after binding.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClickHandler.onItemClick(holder.getBindingAdapterPosition());
            }
        });

        holder.item_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnAvatarHandler != null) {
                    mOnAvatarHandler.onItemClick(holder.getBindingAdapterPosition());
                }
            }
        });

        // msgType is fixed for the adapter's lifetime, so either every row gets this long-click
        // listener or none does.
        if (msgType != 1001) {
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Returning true consumes the long press.
                    showDeleteDialog(holder.getBindingAdapterPosition());
                    return true;
                }
            });
        }
    }

    /**
     * The position captured at long press is forwarded to the delete handler from inside the
     * dialog callback. The handler may be null, in which case the dialog does nothing.
     */
    private void showDeleteDialog(int adapterPosition) {
        AlertDialogUtils.getInstance().show(mContext, "温馨提示",
                "是否删除该聊天", "删除", "取消", true, (dialog, which) -> {
                    if (onItemDeleteClickHandler != null) {
                        onItemDeleteClickHandler.onItemClick(adapterPosition);
                    }
                });
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return mList == null ? 0 : mList.size();
    }

    /**
     * Caches the five child views once per inflated row, so binding avoids repeated findViewById
     * calls.
     */
    static class MyHolder extends RecyclerView.ViewHolder {

        ImageView item_icon;
        TextView item_title;
        TextView item_title_sub;
        TextView item_unread;
        TextView item_time;

        private MyHolder(View itemView) {
            super(itemView);
            item_icon = itemView.findViewById(R.id.item_icon);
            item_title = itemView.findViewById(R.id.item_title);
            item_title_sub = itemView.findViewById(R.id.item_title_sub);
            item_unread = itemView.findViewById(R.id.item_unread);
            item_time = itemView.findViewById(R.id.item_time);
        }
    }
}
