/*
 * Builds message-list rows in a RecyclerView from socket Message objects, choosing each row's
 * title, icon and summary line by msgType. setData swaps in the caller's list and redraws
 * everything. onBindViewHolder then fills the shared time and unread fields and wires three
 * callbacks: an avatar tap, a row tap, and a long press that opens a confirmation dialog before
 * the delete handler is called. Positions passed to the callbacks are indexes into the list
 * returned by getData.
 */
package com.fenrora.quqianshou.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenrora.commonlibrary.utils.AlertDialogUtils;
import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.handler.OnItemClickHandler;
import com.fenrora.quqianshou.module.helper.LiveHelper;
import com.fenrora.quqianshou.response.socketResponse.Message;
import com.fenrora.quqianshou.util.Config;
import com.fenrora.quqianshou.util.ConfigManager;
import com.fenrora.quqianshou.util.ImageUtil;

import java.util.ArrayList;

public class MessageAdapter extends RecyclerView.Adapter<MessageAdapter.MyHolder> {

    private static final String TAG = "MessageAdapter";
    private RecyclerView mRecyclerView;
    private Context mContext;
    /**
     * Starts empty, so getItemCount and binding work before setData is first called.
     */
    private ArrayList<Message> mList = new ArrayList<>();
    private OnItemClickHandler onItemLeftClickHandler;
    private OnItemClickHandler onItemRightClickHandler;
    private OnItemClickHandler onItemDeleteClickHandler;

    public MessageAdapter(Context context, OnItemClickHandler leftHandler, OnItemClickHandler rightHandler, OnItemClickHandler deleteHandler) {
        mContext = context;
        onItemLeftClickHandler = leftHandler;
        onItemRightClickHandler = rightHandler;
        onItemDeleteClickHandler = deleteHandler;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_message, parent, false);

        return new MyHolder(view);
    }

    /**
     * Keeps the caller's list object rather than a copy, so getData returns that same list and
     * edits to it appear on the next bind. A null argument leaves the current data in place.
     */
    public void setData(ArrayList<Message> list) {
        if (mList == null) {
            mList = new ArrayList<>();
        }
        if (list != null) {
            mList = list;
            notifyDataSetChanged();
        }
    }

    public ArrayList<Message> getData() {
        return mList;
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position) {

        Message item = mList.get(position);
        // A null entry returns before any field is set or any listener is attached.
        if (item == null) return;

        // Only msgTypes 1001, 1002, 1005 and 1006 set the title, icon and summary here. The time,
        // unread badge and listeners below apply to every non-null entry.
        switch (item.getMsgType()) {
            case 1001:
                holder.item_title.setText("谁看过我");
                ImageUtil.showImg(mContext, R.mipmap.look, holder.item_icon, true);
                // The subtitle is blanked when there is no nickname, so a recycled row does not
                // show another row's text.
                if (FormatUtil.isNotEmpty(item.getNickName())) {
                    holder.item_title_sub.setText(String.format("%s查看了您的信息", item.getNickName()));
                } else {
                    holder.item_title_sub.setText("");
                }
                break;
            case 1002:
                holder.item_title.setText("陌生人消息");
                ImageUtil.showImg(mContext, R.mipmap.news, holder.item_icon, true);
                if (FormatUtil.isNotEmpty(item.getNickName())) {
                    holder.item_title_sub.setText(String.format("%s:%s", item.getNickName(), item.getContent()));
                }
                // Each of these branches sets the subtitle, so it replaces the nickname line. A
                // non-zero giftId with a non-empty gift amount shows the gift text. Otherwise a
                // non-empty chargeType shows the recharge text with the nickname. Otherwise lover
                // bind or remove types get their labels, and anything else shows the raw content.
                if (item.getGiftId() != 0 && FormatUtil.isNotEmpty(item.getGiftAmount())) {
                    holder.item_title_sub.setText("[送你一件礼物希望你喜欢]");
                } else if (FormatUtil.isNotEmpty(item.getChargeType())) {
                    holder.item_title_sub.setText(String.format("%s:[充值玫瑰]", item.getNickName()));
                } else {
                    if (LiveHelper.isLoverBindMessage(item.getType())) {
                        holder.item_title_sub.setText("[情侣申请消息]");
                    } else if (LiveHelper.isLoverDelMessage(item.getType())) {
                        holder.item_title_sub.setText("[情侣解除消息]");
                    } else {
                        holder.item_title_sub.setText(item.getContent());
                    }
                }
                break;
            case 1005:
                holder.item_title.setText(item.getNickName());
                holder.item_time.setText(FormatUtil.formatTime(item.getTime()));
                holder.item_title_sub.setText(item.getContent());
                if (item.getGiftId() != 0 && FormatUtil.isNotEmpty(item.getGiftAmount())) {
                    holder.item_title_sub.setText("[送你一件礼物希望你喜欢]");
                } else if (FormatUtil.isNotEmpty(item.getChargeType())) {
                    holder.item_title_sub.setText(String.format("%s:[充值玫瑰]", item.getNickName()));
                } else if (FormatUtil.isNotEmpty(item.getType())) {
                    if ("voice".equals(item.getType()) || "sendCardNormal".equals(item.getType()) || "askCardNormal".equals(item.getType()) || "askCardRefuse".equals(item.getType())|| "askCardAgree".equals(item.getType())) {
                        if ("voice".equals(item.getType())) {
                            holder.item_title_sub.setText("语音消息");
                        }else {
                            holder.item_title_sub.setText(item.getContent());
                        }
                    } else if (LiveHelper.isLoverBindMessage(item.getType())) {
                        holder.item_title_sub.setText("[情侣申请消息]");
                    } else if (LiveHelper.isLoverDelMessage(item.getType())) {
                        holder.item_title_sub.setText("[情侣解除消息]");
                    } else {
                        holder.item_title_sub.setText("{未知的消息类型}");
                    }
                } else {
                    holder.item_title_sub.setText(item.getContent());
                }


                // A value starting with "http" is loaded as is, and any other non-empty avatar is
                // prefixed with Config.CND_AVATAR. With no avatar, gender 2 picks default_girl and
                // other values pick default_boy; gender 2 also selects the ic_tc_nv icon and
                // bg_tc_xb2 background below.
                if (FormatUtil.isNotEmpty(item.getAvatar())) {
                    if (item.getAvatar().startsWith("http")) {
                        ImageUtil.showImg(mContext, item.getAvatar(), holder.item_icon, true);
                    } else {
                        ImageUtil.showImg(mContext, Config.CND_AVATAR + item.getAvatar(), holder.item_icon, true);
                    }
                } else if (item.getGender() == 2) {
                    ImageUtil.showImg(mContext, R.mipmap.default_girl, holder.item_icon, true);
                } else {
                    ImageUtil.showImg(mContext, R.mipmap.default_boy, holder.item_icon, true);
                }
                if (item.getGender() == 2) {
                    ImageUtil.showImg(mContext, R.mipmap.ic_tc_nv, holder.item_sex, false);
                    holder.layout_age.setBackgroundResource(R.drawable.bg_tc_xb2);
                } else {
                    ImageUtil.showImg(mContext, R.mipmap.ic_tc_nan, holder.item_sex, false);
                    holder.layout_age.setBackgroundResource(R.drawable.bg_tc_xb1);
                }
                // An age of 0 or below hides the age text; e.g. 25 is shown as "25".
                if (item.getAge() > 0) {
                    holder.item_age.setVisibility(View.VISIBLE);
                    holder.item_age.setText(item.getAge() + "");
                } else {
                    holder.item_age.setVisibility(View.GONE);
                }
                String location = item.getLocation();
                // An empty location, or one containing an underscore, is blanked.
                if (FormatUtil.isNotEmpty(location) && !location.contains("_")) {
                    holder.item_location.setText(item.getLocation());
                } else {
                    holder.item_location.setText("");
                }
                break;
            case 1006:
                // The title comes from ConfigManager under the key "im", with "派对记录" passed as the
                // second argument.
                holder.item_title.setText(ConfigManager.getAppFieldNameByKey("im", "派对记录"));
                ImageUtil.showImg(mContext, R.mipmap.ic_record_msg, holder.item_icon, true);
                holder.item_title_sub.setText(item.getNickName());
                break;

        }

        // Runs after the switch for every type: a positive time is shown as a relative distance,
        // and a time of 0 or below hides the field.
        if (item.getTime() > 0) {
            holder.item_time.setVisibility(View.VISIBLE);
            holder.item_time.setText(FormatUtil.getChatDistance(item.getTime()));
        } else {
            holder.item_time.setVisibility(View.GONE);
        }

        // ext1 supplies the unread badge text; an empty value hides the badge.
        if (FormatUtil.isNotEmpty(item.getExt1())) {
            holder.item_unread.setVisibility(View.VISIBLE);
            holder.item_unread.setText(item.getExt1());
        } else {
            holder.item_unread.setVisibility(View.GONE);
        }

        // Avatar taps go to the left handler and row taps to the right handler, each with the
        // position read at click time.
        holder.item_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemLeftClickHandler.onItemClick(holder.getBindingAdapterPosition());
            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemRightClickHandler.onItemClick(holder.getBindingAdapterPosition());
            }
        });
        // A long press opens the delete dialog with the position read at the moment of the press.
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning true consumes the long press.
                showDeleteDialog(holder.getBindingAdapterPosition());
                return true;
            }
        });
    }


    /**
     * Opens the dialog with a title, a message and two button labels. The listener passed here
     * forwards the position captured when the dialog was opened to the delete handler, but only if
     * one was supplied.
     */
    private void showDeleteDialog(int position) {
        AlertDialogUtils.getInstance().show(mContext,
                "温馨提示",
                "是否删除该聊天",
                "删除",
                "取消",
                true, (dialog, which) -> {
                    if (onItemDeleteClickHandler != null) {
                        onItemDeleteClickHandler.onItemClick(position);
                    }
                });
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        mRecyclerView = recyclerView;
    }

    @Override
    public int getItemCount() {
        // Null-safe, so a missing list reports zero rows instead of throwing.
        return mList == null ? 0 : mList.size();
    }

    /**
     * Holds the row's child views, looked up once when the holder is created.
     */
    static class MyHolder extends RecyclerView.ViewHolder {
        ImageView item_icon, item_sex, itemIconFrame;
        TextView item_title, item_title_sub, item_unread, item_time, item_age, item_location;
        View layout_age;

        private MyHolder(View view) {
            super(view);
            item_icon = (ImageView) view.findViewById(R.id.item_icon);
            item_title = (TextView) view.findViewById(R.id.item_title);
            item_title_sub = (TextView) view.findViewById(R.id.item_title_sub);

            layout_age = view.findViewById(R.id.layout_age);
            item_age = (TextView) view.findViewById(R.id.item_age);
            item_sex = (ImageView) view.findViewById(R.id.item_sex);
            item_location = (TextView) view.findViewById(R.id.item_location);

            item_unread = (TextView) view.findViewById(R.id.item_unread);
            item_time = (TextView) view.findViewById(R.id.item_time);

            itemIconFrame = (ImageView) view.findViewById(R.id.item_iconFrame);
        }
    }

}
