/*
 * Shows a room's chat messages in a RecyclerView, picking one of several row layouts for each
 * message from its message type and VIP type. getItemViewType maps a message to a view type,
 * onCreateViewHolder inflates the matching holder, and onBindViewHolder calls getItemViewType
 * again to decide how to fill that holder. Chat rows and enter rows share most of their logic: a
 * bubble background drawn from bitmaps that cacheBitmap loads into a map keyed by URL, a medal, an
 * avatar with a gender-based default, one title picked by priority, and an age badge hidden when
 * both a title and a medal show. Type-8 tip rows build coloured spans with a tappable link that
 * starts HalfWebActivity or posts an EventBus event. Taps on avatars and KTV rows go to the
 * OnItemChildClickHandler along with the position the row was bound at.
 */
package com.fenrora.quqianshou.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.fenrora.commonlibrary.bean.ConfigResponse;
import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.commonlibrary.utils.NinePatchBuilder;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.adapter.msg.RoomKtvTipMsgViewHolder;
import com.fenrora.quqianshou.adapter.msg.RoomKtvWheatMsgViewHolder;
import com.fenrora.quqianshou.base.HalfWebActivity;
import com.fenrora.quqianshou.handler.OnItemChildClickHandler;
import com.fenrora.quqianshou.response.socketResponse.ChatMessage;
import com.fenrora.quqianshou.util.AvatarFrameUtils;
import com.fenrora.quqianshou.util.Config;
import com.fenrora.quqianshou.util.CustomEvent;
import com.fenrora.quqianshou.util.DisplayRoleUtil;
import com.fenrora.quqianshou.util.GlideHelper;
import com.fenrora.quqianshou.util.ImageUtil;
import com.fenrora.quqianshou.util.MemoryModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import org.greenrobot.eventbus.EventBus;

/**
 * 已废弃
 */
@Deprecated
public class ChatMessageNewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The backing list is the caller's own list object, never a copy. Any change the caller makes
     * to it shows up on the next bind or count, but RecyclerView only learns of the change through
     * setData or a notify call.
     */
    private ArrayList<ChatMessage> mList;
    private Context mContext;

    /**
     * Read only when building the link text for "activityNewEgg" tip rows, where it decides which
     * display role is allowed to see the skip word.
     */
    private boolean isOwner;
    /**
     * Only stores the flag. Rows that are already bound keep their current text until they are
     * bound again.
     */
    public void setOwner(boolean owner) {
        isOwner = owner;
    }

    /**
     * May be null. Every click path checks it before use, so a null handler turns all taps into
     * no-ops.
     */
    private OnItemChildClickHandler itemChildClickHandler;
    /**
     * Scratch slot that holds the bitmap looked up for the bubble currently being bound. It is
     * overwritten on every bind that has a bubble id, so it carries no state from one row to the
     * next.
     */
    private Bitmap mBitmap;
    /**
     * Maps a full bubble image URL to the decoded bitmap. cacheBitmap fills it when a load
     * completes, and the bubble code reads it to build nine-patch backgrounds. Entries are never
     * removed.
     */
    private Map<String, Bitmap> mMap;

    /**
     * context is used to inflate rows, load images and start HalfWebActivity. The link click casts
     * it to Activity, so it must be an Activity whenever type-8 activity links can be tapped.
     */
    public ChatMessageNewAdapter(Context context, ArrayList<ChatMessage> list, OnItemChildClickHandler itemChildClickHandler) {
        this.mList = list;
        this.mContext = context;
        this.itemChildClickHandler = itemChildClickHandler;
        mMap = new HashMap<>();
    }

    /**
     * View types 1 and 8 share the tip layout, and 6 gets its own layout with the same TipHolder
     * class. 2 and 22 share the chat layout. Any type not listed here, such as 4, 5 or the 7 that
     * getItemViewType returns for VIP messages, falls through to EnterHolder.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 1 || viewType == 8) {
            return new TipHolder(LayoutInflater.from(mContext).inflate(R.layout.item_chat_message_tip_new, parent, false));
        } else if (viewType == 2 || viewType == 22) {
            return new MsgHolder(LayoutInflater.from(mContext).inflate(R.layout.item_chat_in_xq_room,  parent, false));
        } else if (viewType == 3) {
            return new GiftHolder(LayoutInflater.from(mContext).inflate(R.layout.item_chat_message_gift_new, parent, false));
        }else if (viewType == 6) {
            return new TipHolder(LayoutInflater.from(mContext).inflate(R.layout.item_jd_gift_new, parent, false));
        }else if (viewType == 9) {
            return new GiftNewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_chat_message_get_gift_item, parent, false));
        } else if (viewType == 12) {
            //麦位已排到msg
            return new RoomKtvWheatMsgViewHolder(LayoutInflater.from(mContext).inflate(R.layout.list_item_ktv_message_wheat_preface, parent, false));
        }else if (viewType == 13 || viewType == 14 || viewType == 15) {
            //用户上麦提示或其他麦上提示
            return new RoomKtvTipMsgViewHolder(LayoutInflater.from(mContext).inflate(R.layout.list_item_ktv_message_tip, parent, false), viewType);
        }
        // Reached for every unmatched view type. onBindViewHolder's final else branch casts to
        // EnterHolder, so the two methods must agree on which types land here.
        return new EnterHolder(LayoutInflater.from(mContext).inflate(R.layout.item_chat_message_enter_new2, parent, false));
    }

    /**
     * Stores the new list reference and redraws every row. There are no per-item change
     * notifications, so no item animations run.
     */
    public void setData(ArrayList<ChatMessage> mList){
        this.mList = mList;
        notifyDataSetChanged();
    }

    // 给item设定一个类型值，根据这个类型值匹配rv的类型
    @Override
    public int getItemViewType(int position) {
        // The message type passes through unchanged except in two cases. A type-2 message with a
        // non-empty VIP type becomes 22, which keeps the chat layout. A message whose type is not
        // in 1–6 or 9 becomes 7 when it has a VIP type, which renders it as an enter row. For
        // example, a type-8 or type-12 message with a VIP type is shown as an enter row, not as a
        // tip or KTV row.
        switch (mList.get(position).getMessageType()) {
            case 2:
                // 带VIP标识的聊天消息
                if(FormatUtil.isNotEmpty(mList.get(position).getVipType())){
                    return 22;
                }
                return mList.get(position).getMessageType();
            case 1:
            case 3:
            case 4:
            case 5:
            case 6:
            case 9:
                return mList.get(position).getMessageType();
            default:
                // 带VIP标识的其他消息按进房消息展示
                if(FormatUtil.isNotEmpty(mList.get(position).getVipType())){
                    return 7;
                }
                return mList.get(position).getMessageType();
        }
    }

    /**
     * Works out the view type again instead of reading holder.getItemViewType, so a cast below
     * only succeeds while this method and getItemViewType stay in step. The branches run in this
     * order: 1, 3, 6, 2/22, 8, 12, 13–15, 9, and everything else is handled as an enter row.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ChatMessage bean = mList.get(position);
        // A tail of "0" is written back to the message as "" so that the title logic below treats
        // it as no activity tail. The list item itself changes, so later binds see "" too.
        if (FormatUtil.isNotEmpty(bean.getActivityTail()) && "0".equals(bean.getActivityTail())) {
            bean.setActivityTail("");
        }
        int itemType = getItemViewType(position);
        // Tip rows show the raw content as plain text, with no spans.
        if (itemType == 1) {
            TipHolder tipHolder = (TipHolder) holder;
            tipHolder.item_title.setText(bean.getContent());
        } else if (itemType == 3) {
            GiftHolder giftHolder = (GiftHolder) holder;
            // An avatar value starting with "http" is used as it is. Any other non-empty value is
            // treated as a path and gets Config.CND_AVATAR put in front. An empty value shows
            // default_girl for gender 2 and default_boy for any other gender.
            if (FormatUtil.isNotEmpty(bean.getAvatar())) {
                if (bean.getAvatar().startsWith("http")) {
                    ImageUtil.showImg(mContext, bean.getAvatar(), giftHolder.item_icon, true);
                } else {
                    ImageUtil.showImg(mContext, Config.CND_AVATAR + bean.getAvatar(), giftHolder.item_icon, true);
                }
            } else {
                if (bean.getGender() == 2) {
                    ImageUtil.showImg(mContext, R.mipmap.default_girl, giftHolder.item_icon, true);
                } else {
                    ImageUtil.showImg(mContext, R.mipmap.default_boy, giftHolder.item_icon, true);
                }
            }
            if (FormatUtil.isNotEmpty(bean.getReceiverAvatar())) {
                if (bean.getReceiverAvatar().startsWith("http")) {
                    ImageUtil.showImg(mContext, bean.getReceiverAvatar(), giftHolder.item_icon_sub, true);
                } else {
                    ImageUtil.showImg(mContext, Config.CND_AVATAR + bean.getReceiverAvatar(), giftHolder.item_icon_sub, true);
                }
            } else {
                if (bean.getReceiverGender() == 2) {
                    ImageUtil.showImg(mContext, R.mipmap.default_girl, giftHolder.item_icon_sub, true);
                } else {
                    ImageUtil.showImg(mContext, R.mipmap.default_boy, giftHolder.item_icon_sub, true);
                }
            }
            // Each listener captures the position and message from this bind. A tap reports the
            // uid as of bind time, even if rows have shifted since then without a rebind.
            giftHolder.item_icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemChildClickHandler != null) {
                        itemChildClickHandler.onItemClick(position, bean.getUid());
                    }
                }
            });
            giftHolder.item_icon_sub.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemChildClickHandler != null) {
                        itemChildClickHandler.onItemClick(position, bean.getReceiverId());
                    }
                }
            });
            // Names are cut to the length passed to FormatUtil.subString. That is 2 here, while
            // chat rows use 4 and enter rows use 6.
            giftHolder.item_title.setText(FormatUtil.subString(bean.getNickName(), 2));
            // Gender 2 gets color_msg_gift, and any other value gets color_msg_foreground. Sender
            // and receiver are coloured independently.
            if (bean.getGender() == 2) {
                giftHolder.item_title.setTextColor(mContext.getResources().getColor(R.color.color_msg_gift));
            } else {
                giftHolder.item_title.setTextColor(mContext.getResources().getColor(R.color.color_msg_foreground));
            }
            if (bean.getReceiverGender() == 2) {
                giftHolder.item_title_sub.setTextColor(mContext.getResources().getColor(R.color.color_msg_gift));
            } else {
                giftHolder.item_title_sub.setTextColor(mContext.getResources().getColor(R.color.color_msg_foreground));
            }
            giftHolder.item_title_sub.setText(FormatUtil.subString(bean.getReceiverName(), 2));
            ImageUtil.showGiftImg(mContext, bean.getGiftIcon(), giftHolder.item_icon_gift, true);
            String name = bean.getGiftName();
            String number = bean.getGiftAmount();
            // Plain concatenation, so a gift name "Rose" with amount "3" shows "Rosex3". A null
            // field shows as the text "null".
            giftHolder.item_title_gift.setText(name + "x" + number);
        } else if (itemType == 6) {

            // Uses the same TipHolder and plain-text binding as type 1, only with the layout
            // chosen in onCreateViewHolder for type 6.
            TipHolder tipHolder = (TipHolder) holder;
            tipHolder.item_title.setText(bean.getContent());
        } else if (itemType == 2 || itemType == 22) {
            // The two bubble corner decorations are always hidden first, because a recycled holder
            // may still show them from earlier use.
            MsgHolder msgHolder = (MsgHolder) holder;
            msgHolder.mIvLeftBottom.setVisibility(View.GONE);
            msgHolder.mIvRightTop.setVisibility(View.GONE);

            // mShaderContainer is looked up by id and can be null if the layout has no such view,
            // in which case the bubble background is left unchanged.
            if (msgHolder.mShaderContainer != null) {
                if (!bean.isRedPacket) {
                    if (FormatUtil.isNotEmpty(bean.bubbelId)) {
                        // The cache key is the full bubble URL, built from Config.CND_SHOP, a
                        // fixed prefix, the bubble id and ".png". The same string has to be
                        // rebuilt the same way in every place below so that the lookup and the
                        // store match.
                        mBitmap = mMap.get(Config.CND_SHOP + "xq_shop_bubbel_chatBg_" + bean.bubbelId + ".png");
                        if (mBitmap != null) {
                            // A cached bitmap is turned into a nine-patch with a centred stretch
                            // region of size 2 on each axis. The bubble's edges stay fixed and
                            // only the middle stretches to fit the text.
                            final NinePatchDrawable drawable = new NinePatchBuilder(mContext.getResources(), mBitmap)
                                    .addXCenteredRegion(2)
                                    .addYCenteredRegion(2)
                                    .build();
                            // If the nine-patch cannot be built, the code falls back to the same
                            // path as a cache miss: it requests the bitmap again and shows the
                            // image through ImageUtil for now.
                            if (drawable != null) {
                                msgHolder.mShaderContainer.setBackground(drawable);
                            } else {
                                cacheBitmap(Config.CND_SHOP + "xq_shop_bubbel_chatBg_" + bean.bubbelId + ".png");
                                ImageUtil.setImageBackGround(mContext, Config.CND_SHOP + "xq_shop_bubbel_chatBg_" + bean.bubbelId + ".png", msgHolder.mShaderContainer);
                            }
                        } else {
                            // Cache miss. cacheBitmap starts an asynchronous load that puts the
                            // bitmap into mMap, and ImageUtil sets a background right away. Only a
                            // later bind of a row with this bubble can use the nine-patch. Every
                            // bind before the load finishes starts another load.
                            cacheBitmap(Config.CND_SHOP + "xq_shop_bubbel_chatBg_" + bean.bubbelId + ".png");
                            ImageUtil.setImageBackGround(mContext, Config.CND_SHOP + "xq_shop_bubbel_chatBg_" + bean.bubbelId + ".png", msgHolder.mShaderContainer);
                        }
                    } else {
                        // Messages with no bubble id fall back to the default message background.
                        msgHolder.mShaderContainer.setBackgroundResource(R.drawable.bg_room_msg_new);
                    }
                } else {
                    // Red-packet messages always use the default background, whatever their bubble
                    // id is.
                    msgHolder.mShaderContainer.setBackgroundResource(R.drawable.bg_room_msg_new);
                }
            }

            // The medal is looked up by id in MemoryModel's configuration. A missing config or an
            // empty picture hides the medal. Its visibility is read again at the end of the bind
            // to decide whether the age badge shows.
            if (FormatUtil.isEmpty(bean.getMedalId())) {
                msgHolder.ivHonor.setVisibility(View.GONE);
            } else {
                ConfigResponse.EffectShop aShop = MemoryModel.getInstance().getMedialConfigByEffectId(mContext, bean.getMedalId());

                if (aShop == null || FormatUtil.isEmpty(aShop.getPic())) {
                    msgHolder.ivHonor.setVisibility(View.GONE);
                } else {
                    msgHolder.ivHonor.setVisibility(View.VISIBLE);
                    // Pictures ending in ".webp" are played as animations at a size of 16dp
                    // converted to pixels. Any other picture goes through showEffectImg.
                    if (aShop.getPic().endsWith(".webp")) {
                        ImageUtil.showWebPAnim(aShop.getPic(), msgHolder.ivHonor, FormatUtil.dip2Pixel(16.0F));
                    } else {
                        ImageUtil.showEffectImg(mContext, aShop.getPic(), msgHolder.ivHonor, false);
                    }
                }
            }

            // Same avatar rule as the gift row: full URLs starting with "http" are used as they
            // are, other values get the avatar prefix, and an empty value falls back to a default
            // chosen by gender.
            if (FormatUtil.isNotEmpty(bean.getAvatar())) {
                if (bean.getAvatar().startsWith("http")) {
                    ImageUtil.showImg(mContext, bean.getAvatar(), msgHolder.item_icon, true);
                } else {
                    ImageUtil.showImg(mContext, Config.CND_AVATAR + bean.getAvatar(), msgHolder.item_icon, true);
                }
            } else {
                if (bean.getGender() == 2) {
                    ImageUtil.showImg(mContext, R.mipmap.default_girl, msgHolder.item_icon, true);
                } else {
                    ImageUtil.showImg(mContext, R.mipmap.default_boy, msgHolder.item_icon, true);
                }
            }

            // Shows the head-type overlay on top of the avatar, or hides it when the message has
            // no head type.
            replaceImage(bean, msgHolder.item_icon_mask);
            msgHolder.item_name.setText(FormatUtil.subString(bean.getNickName(), 4));

            // An empty age hides only the age text. The surrounding layout_age badge stays, and
            // its visibility is decided separately at the end of the bind.
            if (FormatUtil.isNotEmpty(bean.getAge())) {
                msgHolder.item_age.setText(bean.getAge());
                msgHolder.item_age.setVisibility(View.VISIBLE);
            } else {
                msgHolder.item_age.setVisibility(View.GONE);
            }

            // The sex icon and the badge background are both chosen by gender 2 against every
            // other value. The badge background is set even when the age text is hidden.
            if (bean.getGender() == 2) {
                ImageUtil.showImg(mContext, R.mipmap.ic_tc_nv, msgHolder.item_sex, false);
                msgHolder.layout_age.setBackgroundResource(R.drawable.bg_tc_xb2);
            } else {
                ImageUtil.showImg(mContext, R.mipmap.ic_tc_nan, msgHolder.item_sex, false);
                msgHolder.layout_age.setBackgroundResource(R.drawable.bg_tc_xb1);
            }

            // Tapping the avatar reports the sender uid with the position from bind time.
            msgHolder.item_icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemChildClickHandler != null) {
                        itemChildClickHandler.onItemClick(position, bean.getUid());
                    }
                }
            });

            // Content holding the marker "#FDF300" is split at that marker. The text before the
            // first marker is plain, and the text after it is wrapped in a font tag of that
            // colour.
            if (FormatUtil.isNotEmpty(bean.getContent())) {
                String conmentS = bean.getContent();
                if (conmentS.contains("#FDF300")) {
                    // The limit of -1 keeps trailing empty strings, so splSZ[1] always exists once
                    // the marker is found. For example, "abc#FDF300" splits into "abc" and "",
                    // with no index error. Anything after a second marker is dropped.
                    String[] splSZ = conmentS.split("#FDF300", -1);
                    // Both parts are HTML-escaped before formatting, so any angle brackets or
                    // ampersands in the message show as text and are not read as markup by
                    // Html.fromHtml.
                    msgHolder.item_title_sub.setText(Html.fromHtml(String.format("%s<font color='#FDF300'>%s</font>", TextUtils.htmlEncode(splSZ[0]), TextUtils.htmlEncode(splSZ[1]))));
                } else {
                    msgHolder.item_title_sub.setText(bean.getContent());
                }
            } else {
                // The text is cleared on purpose so that a recycled holder does not show an
                // earlier message's content.
                msgHolder.item_title_sub.setText("");
            }
            // Titles follow a fixed priority. A super admin hides every title view. After that
            // come the activity tail or single-love name, then the lover name, then the guard
            // name, and last the rank-title image. Each branch sets all four title views, so
            // nothing left over from a recycled row can show.
            if (bean.getSuperAdmin() > 0) {
                msgHolder.iv_admin.setVisibility(View.VISIBLE);
                msgHolder.layout_title_container_ql.setVisibility(View.GONE);
                msgHolder.layout_title_container.setVisibility(View.GONE);
                msgHolder.fl_activeQl_container.setVisibility(View.GONE);
                msgHolder.mIvTitleImage.setVisibility(View.GONE);
            } else {
                msgHolder.iv_admin.setVisibility(View.GONE);
                // This branch is entered when either singleLoveName or activityTail is non-empty,
                // and it shows the activity container first. The inner else can hide it again when
                // the tail is not recognised.
                if (FormatUtil.isNotEmpty(bean.getSingleLoveName()) || FormatUtil.isNotEmpty(bean.getActivityTail())) {
                    msgHolder.layout_title_container_ql.setVisibility(View.GONE);
                    msgHolder.layout_title_container.setVisibility(View.GONE);
                    msgHolder.fl_activeQl_container.setVisibility(View.VISIBLE);
                    msgHolder.mIvTitleImage.setVisibility(View.GONE);

                    // When singleLoveName is empty, the outer test guarantees a non-empty tail, so
                    // contains() is only reached with a tail to search.
                    if (FormatUtil.isNotEmpty(bean.getSingleLoveName()) || bean.getActivityTail().contains("2023newYear4")) {
                        // The couple label comes only from the second "_" segment of the tail. For
                        // example, "2023newYear4_abcdef" gives "abcdef", which is then cut down.
                        // If the tail is empty, or has no "_", the name part stays "".
                        String[] split = FormatUtil.isEmpty(bean.getActivityTail()) ? new String[0] : bean.getActivityTail().split("_");
                        String sname = "";
                        if (split.length > 1) {
                            sname = split[1];
                        }
                        // Names longer than 3 characters keep their first 3 and get ".." added, so
                        // "abcdef" becomes "abc..". The fixed suffix is then appended.
                        if (sname.length() > 3) {
                            sname = sname.substring(0, 3) + "..";
                        }
                        sname += "的甜蜜情侣";
                        msgHolder.tv_activeQl.setText(sname);

                        msgHolder.fl_activeQl_container.setBackgroundResource(R.drawable.shape_ff1d7c_ff5eab_8dp);
                        msgHolder.iv_activeQl.setImageResource(R.mipmap.icon_enter_love_heart);

                        msgHolder.mIvTailActive.setVisibility(View.GONE);
                        msgHolder.tv_activeQl.setVisibility(View.VISIBLE);
                        msgHolder.iv_activeQl.setVisibility(View.VISIBLE);
                    } else {
                        // Activity tails that are not couple tails show a single icon on a cleared
                        // background, with the couple text and heart hidden.
                        msgHolder.fl_activeQl_container.setBackground(null);
                        msgHolder.tv_activeQl.setVisibility(View.GONE);
                        msgHolder.iv_activeQl.setVisibility(View.GONE);

                        msgHolder.mIvTailActive.setVisibility(View.VISIBLE);
                        // Each known tail value has its own icon. The first two use bundled
                        // mipmaps, and the others load a fixed file name from Config.CND_BG.
                        if (bean.getActivityTail().equals("2023january_1")) {
                            msgHolder.mIvTailActive.setImageResource(R.mipmap.icon_new_year_star);
                        } else if (bean.getActivityTail().equals("2023january_2")) {
                            msgHolder.mIvTailActive.setImageResource(R.mipmap.icon_new_year_supreme_rich);
                        } else if(bean.getActivityTail().equals("2023goddess_1")) {
                            ImageUtil.showImg(mContext, com.fenrora.quqianshou.util.Config.CND_BG + "qqs_icon_woman_sister.png", msgHolder.mIvTailActive);
                        } else if(bean.getActivityTail().equals("2023goddess_2")) {
                            ImageUtil.showImg(mContext, com.fenrora.quqianshou.util.Config.CND_BG + "qqs_icon_woman_brother.png", msgHolder.mIvTailActive);
                        } else if(bean.getActivityTail().equals("2023foolSpring_1")) {
                            ImageUtil.showImg(mContext, com.fenrora.quqianshou.util.Config.CND_BG + "qqs_icon_driveCome_man_v1.png", msgHolder.mIvTailActive);
                        } else if(bean.getActivityTail().equals("2023foolSpring_2")) {
                            ImageUtil.showImg(mContext, com.fenrora.quqianshou.util.Config.CND_BG + "qqs_icon_driveCome_woman_v1.png", msgHolder.mIvTailActive);
                        } else {
                            // An unknown tail hides the whole activity container, so the row ends
                            // up with no title at all. It does not fall through to the lover,
                            // guard or rank-title branches.
                            msgHolder.mIvTailActive.setVisibility(View.GONE);
                            msgHolder.fl_activeQl_container.setVisibility(View.GONE);
                        }
                    }
                } else if (FormatUtil.isNotEmpty(bean.getLoverName())) {
                    msgHolder.layout_title_container_ql.setVisibility(View.VISIBLE);
                    msgHolder.layout_title_container.setVisibility(View.GONE);
                    msgHolder.fl_activeQl_container.setVisibility(View.GONE);
                    msgHolder.mIvTitleImage.setVisibility(View.GONE);
                    msgHolder.item_title_ql.setText(String.format("%s的情侣", FormatUtil.subString(bean.getLoverName(), 4)));
                } else if (FormatUtil.isNotEmpty(bean.getGuardName())) {
                    msgHolder.layout_title_container_ql.setVisibility(View.GONE);
                    msgHolder.layout_title_container.setVisibility(View.VISIBLE);
                    msgHolder.fl_activeQl_container.setVisibility(View.GONE);
                    msgHolder.mIvTitleImage.setVisibility(View.GONE);
                    msgHolder.item_title.setText(String.format("%s的守护", FormatUtil.subString(bean.getGuardName(), 4)));
                } else {
                    msgHolder.layout_title_container_ql.setVisibility(View.GONE);
                    msgHolder.layout_title_container.setVisibility(View.GONE);
                    msgHolder.fl_activeQl_container.setVisibility(View.GONE);
                    // With no other title, the rank title picks a remote image named from
                    // rankTitle under Config.CND_QQS_BG. An empty rankTitle hides the image.
                    if (TextUtils.isEmpty(bean.rankTitle)) {
                        msgHolder.mIvTitleImage.setVisibility(View.GONE);
                    } else {
                        msgHolder.mIvTitleImage.setVisibility(View.VISIBLE);
                        ImageUtil.showImg(mContext, com.fenrora.quqianshou.util.Config.CND_QQS_BG + "qqs_userTitle_" + bean.rankTitle + ".png", msgHolder.mIvTitleImage);
                    }
                }
            }
            // The avatar frame is set from the head id whether or not a title is shown.
            AvatarFrameUtils.setAvatarImageFrameData(mContext, bean.getHeadId(), msgHolder.itemIconFrame);

            // Red-packet messages also show a round copy of the sender's avatar inside the
            // red-packet container. The container is hidden on every other bind so that recycled
            // rows do not keep it.
            if (bean.isRedPacket) {
                msgHolder.rlRedPacketMsgContainer.setVisibility(View.VISIBLE);
                ImageUtil.showCircleImage(mContext, msgHolder.mIvRedPacketMsgImage, bean.getAvatar(), bean.getGender());
            } else {
                msgHolder.rlRedPacketMsgContainer.setVisibility(View.GONE);
            }

            // This step has to run after the title and medal visibility is set above, because it
            // reads those views' current visibility. The activity container and the rank-title
            // image do not count as a title here.
            if ((msgHolder.layout_title_container.getVisibility() != View.GONE
                    || msgHolder.layout_title_container_ql.getVisibility() != View.GONE) && msgHolder.ivHonor.getVisibility() != View.GONE) {
                //当头衔和勋章都存在时，隐藏年龄
                msgHolder.layout_age.setVisibility(View.GONE);
            } else {
                msgHolder.layout_age.setVisibility(View.VISIBLE);
            }
        } else if (itemType == 8) {
            // Activity tip rows: the text is "nickname:content", and a link text may be appended.
            TipHolder tipHolder = (TipHolder) holder;
            StringBuilder builder = new StringBuilder();
            int contentStart;
            // contentStart is the length of the nickname plus 1 for the colon. With "Ann" it is 4,
            // so "Ann:" gets the dim colour and the content after it is white. With no nickname,
            // only the first character is dimmed.
            if (FormatUtil.isNotEmpty(bean.getNickName())) {
                contentStart = bean.getNickName().length() + 1;
            } else {
                contentStart = 1;
            }
            // Default link text. It is exactly 7 characters long, counting both spaces and the
            // ">".
            String skipText = " 立即查看 >";
            // Only these five type strings and "xiaozhushou" get spans. A type-8 row with any
            // other type is left with its old text.
            if ("2021NewYear".equals(bean.getType()) || "goddess".equals(bean.getType()) || "tomb".equals(bean.getType())
                    || "activityUnify".equals(bean.getType()) || "activityNewEgg".equals(bean.getType())) {
                builder.append(bean.getNickName());
                builder.append(":");
                builder.append(bean.getContent());
                SpannableString string;
                if (!TextUtils.isEmpty(bean.activityUrl)) {
                    // Egg-activity rows take their link wording from the message and filter it by
                    // display role. Other activity types always use the default link text.
                    boolean isEggAct = "activityNewEgg".equals(bean.getType());
                    String linkText = " ";
                    if (isEggAct) {
                        // 根据展示角色决定是否显示跳转文案
                        if (FormatUtil.isNotEmpty(bean.getDisplayRole())) {
                            if (isOwner) {
                                if (DisplayRoleUtil.isOwner(bean.getDisplayRole())) {
                                    skipText = " " + bean.getActivitySkipWord();
                                } else {
                                    skipText = " ";
                                }
                            } else if (DisplayRoleUtil.isOther(bean.getDisplayRole())) {
                                skipText = " " + bean.getActivitySkipWord();
                            } else {
                                skipText = " ";
                            }
                        } else {
                            skipText = " " + bean.getActivitySkipWord();
                        }
                        // skipText always starts with a space at this point, so it is copied into
                        // linkText.
                        if (!FormatUtil.isEmpty(skipText)) {
                            linkText = skipText;
                        }
                    } else {
                        linkText = skipText;
                    }
                    // If the link text trims to empty, for example the single space left when the
                    // role filter hides the skip word, no clickable span is added and the row
                    // shows only the two colour spans.
                    if (FormatUtil.isNotEmpty(linkText.trim())) {
                        string = new SpannableString(builder.toString() + linkText);
                        // The nickname-and-colon range gets a translucent white and the content
                        // range gets plain white. Both end at fixed offsets inside the builder
                        // text.
                        string.setSpan(new ForegroundColorSpan(Color.parseColor("#59ffffff")), 0,
                                contentStart, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        string.setSpan(new ForegroundColorSpan(Color.WHITE), contentStart, builder.toString().length(),
                                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        // The link span starts one character past the builder text, which skips
                        // the leading space, and runs to the end of linkText. With "Ann:hi"
                        // (length 6) and the default link text, the span covers positions 7 to 13.
                        string.setSpan(new ClickableSpan() {
                            @Override
                            public void onClick(View widget) {
                                // mContext is cast to Activity here, so the adapter has to be
                                // created with an Activity for this tap to work. Egg rows also
                                // pass the message type as an extra argument.
                                if (isEggAct) {
                                    HalfWebActivity.startActivity((Activity) mContext, bean.activityUrl, "5", bean.getType());
                                } else {
                                    HalfWebActivity.startActivity((Activity) mContext, bean.activityUrl, "5");
                                }
                            }

                            @Override
                            public void updateDrawState(@NonNull TextPaint ds) {
                                // Draws the link in its own colour, with no underline and no
                                // shadow, so it does not look like a default hyperlink.
                                super.updateDrawState(ds);
                                ds.setColor(Color.parseColor("#ffd860"));
                                ds.setUnderlineText(false);
                                ds.clearShadowLayer();
                            }
                        }, builder.toString().length() + 1, builder.toString().length() + linkText.length(),
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } else {
                        // Same two colour spans as the linked case, with no link text appended.
                        string = new SpannableString(builder.toString());
                        string.setSpan(new ForegroundColorSpan(Color.parseColor("#59ffffff")), 0,
                                contentStart,
                                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        string.setSpan(new ForegroundColorSpan(Color.WHITE), contentStart, builder.toString().length(),
                                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    }
                } else {
                    // Activity rows without a URL get the two colour spans and no link.
                    string = new SpannableString(builder.toString());
                    string.setSpan(new ForegroundColorSpan(Color.parseColor("#59ffffff")), 0,
                            contentStart,
                            Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    string.setSpan(new ForegroundColorSpan(Color.WHITE), contentStart, builder.toString().length(),
                            Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }
                tipHolder.item_title.setText(string);
                // LinkMovementMethod is what lets the ClickableSpan receive taps. Without it the
                // link is drawn but cannot be clicked.
                tipHolder.item_title.setMovementMethod(LinkMovementMethod.getInstance());
            } else if ("xiaozhushou".equals(bean.getType())) {
                builder.append(bean.getNickName());
                builder.append(":");
                builder.append(bean.getContent());
                // The fixed link text here is the same 7 characters as the default, which is why
                // the span below ends at the builder length plus 7.
                SpannableString string = new SpannableString(builder.toString() + " 立即查看 >");
                string.setSpan(new ForegroundColorSpan(Color.parseColor("#59ffffff")), 0,
                        contentStart, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                string.setSpan(new ForegroundColorSpan(Color.WHITE), contentStart, builder.toString().length(),
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                string.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        // Does not open a page. It posts a gift-data CustomEvent with the tag
                        // "messageContent" on the default EventBus for whichever subscriber
                        // handles it.
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_GET_GIFT_DATA, "messageContent"));
                    }

                    @Override
                    public void updateDrawState(@NonNull TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setColor(Color.parseColor("#ffd860"));
                        ds.setUnderlineText(false);
                        ds.clearShadowLayer();
                    }
                }, builder.toString().length() + 1, builder.toString().length() + 7, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                tipHolder.item_title.setText(string);
                tipHolder.item_title.setMovementMethod(LinkMovementMethod.getInstance());
            }
        } else if (itemType == 12) {
            // The whole row is tappable and forwards to onItemKtvWheatClick with no arguments. The
            // holder fills its own views.
            RoomKtvWheatMsgViewHolder ktvWheatMsgViewHolder = (RoomKtvWheatMsgViewHolder) holder;
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(itemChildClickHandler != null){
                        itemChildClickHandler.onItemKtvWheatClick();
                    }
                }
            });
            ktvWheatMsgViewHolder.setData(bean);
        } else if (itemType == 13 || itemType == 14 || itemType == 15) {
            RoomKtvTipMsgViewHolder ktvTipMsgViewHolder = (RoomKtvTipMsgViewHolder) holder;
            // The holder calls this back with a string and an Integer type. Only type 13 counts as
            // the order action, and 14, 15 or any other value are passed on with false.
            ktvTipMsgViewHolder.setClickAction(new Function2<String, Integer, Unit>() {
                @Override
                public Unit invoke(String JAT, Integer type) {
                    if(itemChildClickHandler != null){
                        boolean isOrderAT = type == 13;
                        itemChildClickHandler.onItemKtvOrderOrJump(JAT, isOrderAT);
                    }
                    return null;
                }
            });
            ktvTipMsgViewHolder.setData(bean);
        } else if (itemType == 9) {
            // Received-gift row: shows the receiver's avatar, name and frame, with the sender's
            // nickname after a leading space.
            GiftNewHolder giftNewHolder = (GiftNewHolder) holder;
            if(FormatUtil.isNotEmpty(bean.getReceiverAvatar())){
                if(bean.getReceiverAvatar().startsWith("http")){
                    ImageUtil.showImg(mContext, bean.getReceiverAvatar(), giftNewHolder.item_icon, true);
                }else{
                    ImageUtil.showImg(mContext, Config.CND_AVATAR + bean.getReceiverAvatar(), giftNewHolder.item_icon, true);
                }
            }else{
                if(bean.getReceiverGender() == 2){
                    ImageUtil.showImg(mContext, R.mipmap.default_girl, giftNewHolder.item_icon, true);
                }else{
                    ImageUtil.showImg(mContext, R.mipmap.default_boy, giftNewHolder.item_icon, true);
                }
            }

            // Tapping the avatar reports the receiver id, not the sender uid.
            giftNewHolder.item_icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(itemChildClickHandler != null){
                        itemChildClickHandler.onItemClick(position, bean.getReceiverId());
                    }
                }
            });

            giftNewHolder.item_title.setText(bean.getReceiverName());
            giftNewHolder.item_title_sub.setText(" " + bean.getNickName());
            AvatarFrameUtils.setAvatarImageFrameData(mContext, bean.getHeadId(), giftNewHolder.itemIconFrame);

            // A hat type of "green" gets green and yellow text, a green-lined background and the
            // green gift text. Any other non-empty hat type gets the red set.
            if(FormatUtil.isNotEmpty(bean.getHatType())){
                if(bean.getHatType().equals("green")){
                    giftNewHolder.item_title.setTextColor(Color.parseColor("#43DE49"));
                    giftNewHolder.item_title_sub.setTextColor(Color.parseColor("#FADC0C"));
                    giftNewHolder.clGiftContainer.setBackgroundResource(R.drawable.bg_line_43de49_8);
                    giftNewHolder.item_title_gift.setText("赠送的绿色");
                }else{
                    giftNewHolder.item_title.setTextColor(Color.parseColor("#EB3428"));
                    giftNewHolder.item_title_sub.setTextColor(Color.parseColor("#FADC0C"));
                    giftNewHolder.clGiftContainer.setBackgroundResource(R.drawable.bg_line_eb3428_8);
                    giftNewHolder.item_title_gift.setText("赠送的红色");
                }
            }else{
                // With no hat type, only the background is reset. The text colours and gift text
                // stay whatever the holder last showed.
                giftNewHolder.clGiftContainer.setBackgroundResource(R.drawable.bg_room_msg_qp);
            }
        } else {
            // Fallback for every other view type. Shows the sender like a chat row, but with the
            // fixed text "进入了房间" in place of content.
            EnterHolder enterHolder = (EnterHolder) holder;
            // Name, age and the sub line are set to white first, because this layout's colours are
            // not changed anywhere else in this branch.
            enterHolder.item_name.setTextColor(Color.WHITE);
            enterHolder.item_age.setTextColor(Color.WHITE);
            enterHolder.item_title_sub.setTextColor(Color.WHITE);

            enterHolder.mIvLeftBottom.setVisibility(View.GONE);
            enterHolder.mIvRightTop.setVisibility(View.GONE);

            // Same bubble selection as the chat row. The cached nine-patch is used when present,
            // otherwise an asynchronous load is started and ImageUtil sets the background in the
            // meantime, and red-packet messages or messages with no bubble id use the default
            // background.
            if (enterHolder.mShaderContainer != null) {
                if (!bean.isRedPacket) {
                    if (FormatUtil.isNotEmpty(bean.bubbelId)) {
                        mBitmap = mMap.get(Config.CND_SHOP + "xq_shop_bubbel_chatBg_" + bean.bubbelId + ".png");
                        if (mBitmap != null) {
                            final NinePatchDrawable drawable = new NinePatchBuilder(mContext.getResources(), mBitmap)
                                    .addXCenteredRegion(2)
                                    .addYCenteredRegion(2)
                                    .build();
                            if (drawable != null) {
                                enterHolder.mShaderContainer.setBackground(drawable);
                            } else {
                                cacheBitmap(Config.CND_SHOP + "xq_shop_bubbel_chatBg_" + bean.bubbelId + ".png");
                                ImageUtil.setImageBackGround(mContext, Config.CND_SHOP + "xq_shop_bubbel_chatBg_" + bean.bubbelId + ".png", enterHolder.mShaderContainer);
                            }
                        } else {
                            cacheBitmap(Config.CND_SHOP + "xq_shop_bubbel_chatBg_" + bean.bubbelId + ".png");
                            ImageUtil.setImageBackGround(mContext, Config.CND_SHOP + "xq_shop_bubbel_chatBg_" + bean.bubbelId + ".png", enterHolder.mShaderContainer);
                        }
                    } else {
                        enterHolder.mShaderContainer.setBackgroundResource(R.drawable.bg_room_msg_new);
                    }
                } else {
                    enterHolder.mShaderContainer.setBackgroundResource(R.drawable.bg_room_msg_new);
                }
            }

            // Same medal lookup as chat rows: the medal is hidden when there is no id, no config
            // or no picture, and ".webp" pictures are animated at 16dp.
            if (FormatUtil.isEmpty(bean.getMedalId())) {
                enterHolder.ivHonor.setVisibility(View.GONE);
            } else {
                ConfigResponse.EffectShop aShop = MemoryModel.getInstance().getMedialConfigByEffectId(mContext, bean.getMedalId());

                if (aShop == null || FormatUtil.isEmpty(aShop.getPic())) {
                    enterHolder.ivHonor.setVisibility(View.GONE);
                } else {
                    enterHolder.ivHonor.setVisibility(View.VISIBLE);
                    if (aShop.getPic().endsWith(".webp")) {
                        ImageUtil.showWebPAnim(aShop.getPic(), enterHolder.ivHonor, FormatUtil.dip2Pixel(16.0F));
                    } else {
                        ImageUtil.showEffectImg(mContext, aShop.getPic(), enterHolder.ivHonor, false);
                    }
                }
            }

            // Avatar rule as elsewhere: full URLs starting with "http" are used as they are, other
            // values get the avatar prefix, and an empty value gets a default chosen by gender.
            if (FormatUtil.isNotEmpty(bean.getAvatar())) {
                if (bean.getAvatar().startsWith("http")) {
                    ImageUtil.showImg(mContext, bean.getAvatar(), enterHolder.item_icon, true);
                } else {
                    ImageUtil.showImg(mContext, Config.CND_AVATAR + bean.getAvatar(), enterHolder.item_icon, true);
                }
            } else {
                if (bean.getGender() == 2) {
                    ImageUtil.showImg(mContext, R.mipmap.default_girl, enterHolder.item_icon, true);
                } else {
                    ImageUtil.showImg(mContext, R.mipmap.default_boy, enterHolder.item_icon, true);
                }
            }

            replaceImage(bean, enterHolder.item_icon_mask);

            // Enter rows allow a longer nickname (6) than chat rows (4).
            enterHolder.item_name.setText(FormatUtil.subString(bean.getNickName(), 6));

            if (FormatUtil.isNotEmpty(bean.getAge())) {
                enterHolder.item_age.setText(bean.getAge());
                enterHolder.item_age.setVisibility(View.VISIBLE);
            } else {
                enterHolder.item_age.setVisibility(View.GONE);
            }

            if (bean.getGender() == 2) {
                ImageUtil.showImg(mContext, R.mipmap.ic_tc_nv, enterHolder.item_sex, false);
                enterHolder.layout_age.setBackgroundResource(R.drawable.bg_tc_xb2);
            } else {
                ImageUtil.showImg(mContext, R.mipmap.ic_tc_nan, enterHolder.item_sex, false);
                enterHolder.layout_age.setBackgroundResource(R.drawable.bg_tc_xb1);
            }

            enterHolder.item_icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemChildClickHandler != null) {
                        itemChildClickHandler.onItemClick(position, bean.getUid());
                    }
                }
            });

            // Same title priority as chat rows: super admin, then activity tail or single-love
            // name, then lover, then guard, then rank-title image. Here the lover and guard names
            // are cut at 3 characters.
            if (bean.getSuperAdmin() > 0) {
                enterHolder.iv_admin.setVisibility(View.VISIBLE);
                enterHolder.layout_title_container_ql.setVisibility(View.GONE);
                enterHolder.layout_title_container.setVisibility(View.GONE);
                enterHolder.fl_activeQl_container.setVisibility(View.GONE);
                enterHolder.mIvTitleImage.setVisibility(View.GONE);
            } else {
                enterHolder.iv_admin.setVisibility(View.GONE);
                if (FormatUtil.isNotEmpty(bean.getSingleLoveName()) || FormatUtil.isNotEmpty(bean.getActivityTail())) {
                    enterHolder.layout_title_container_ql.setVisibility(View.GONE);
                    enterHolder.layout_title_container.setVisibility(View.GONE);
                    enterHolder.fl_activeQl_container.setVisibility(View.VISIBLE);
                    enterHolder.mIvTitleImage.setVisibility(View.GONE);
                    // The same guard applies as on chat rows: contains() runs only when the tail
                    // is non-empty, and the couple label is built from the tail's second "_"
                    // segment, cut to 3 characters plus "..".
                    if (FormatUtil.isNotEmpty(bean.getSingleLoveName()) || bean.getActivityTail().contains("2023newYear4")) {
                        String[] split = FormatUtil.isEmpty(bean.getActivityTail()) ? new String[0] : bean.getActivityTail().split("_");
                        String sname = "";
                        if (split.length > 1) {
                            sname = split[1];
                        }
                        if (sname.length() > 3) {
                            sname = sname.substring(0, 3) + "..";
                        }
                        sname += "的甜蜜情侣";
                        enterHolder.tv_activeQl.setText(sname);

                        enterHolder.fl_activeQl_container.setBackgroundResource(R.drawable.shape_ff1d7c_ff5eab_8dp);
                        enterHolder.iv_activeQl.setImageResource(R.mipmap.icon_enter_love_heart);

                        enterHolder.mIvTailActive.setVisibility(View.GONE);
                        enterHolder.tv_activeQl.setVisibility(View.VISIBLE);
                        enterHolder.iv_activeQl.setVisibility(View.VISIBLE);
                    } else {
                        enterHolder.fl_activeQl_container.setBackground(null);
                        enterHolder.tv_activeQl.setVisibility(View.GONE);
                        enterHolder.iv_activeQl.setVisibility(View.GONE);

                        // Known tail values each get their own icon. An unknown value hides both
                        // the icon and the container, leaving the row with no title.
                        enterHolder.mIvTailActive.setVisibility(View.VISIBLE);
                        if (bean.getActivityTail().equals("2023january_1")) {
                            enterHolder.mIvTailActive.setImageResource(R.mipmap.icon_new_year_star);
                        } else if (bean.getActivityTail().equals("2023january_2")) {
                            enterHolder.mIvTailActive.setImageResource(R.mipmap.icon_new_year_supreme_rich);
                        } else if(bean.getActivityTail().equals("2023goddess_1")) {
                            ImageUtil.showImg(mContext, com.fenrora.quqianshou.util.Config.CND_BG + "qqs_icon_woman_sister.png", enterHolder.mIvTailActive);
                        } else if(bean.getActivityTail().equals("2023goddess_2")) {
                            ImageUtil.showImg(mContext, com.fenrora.quqianshou.util.Config.CND_BG + "qqs_icon_woman_brother.png", enterHolder.mIvTailActive);
                        } else if(bean.getActivityTail().equals("2023foolSpring_1")) {
                            ImageUtil.showImg(mContext, com.fenrora.quqianshou.util.Config.CND_BG + "qqs_icon_driveCome_man_v1.png", enterHolder.mIvTailActive);
                        } else if(bean.getActivityTail().equals("2023foolSpring_2")) {
                            ImageUtil.showImg(mContext, com.fenrora.quqianshou.util.Config.CND_BG + "qqs_icon_driveCome_woman_v1.png", enterHolder.mIvTailActive);
                        } else {
                            enterHolder.mIvTailActive.setVisibility(View.GONE);
                            enterHolder.fl_activeQl_container.setVisibility(View.GONE);
                        }
                    }
                } else if (FormatUtil.isNotEmpty(bean.getLoverName())) {
                    enterHolder.layout_title_container_ql.setVisibility(View.VISIBLE);
                    enterHolder.layout_title_container.setVisibility(View.GONE);
                    enterHolder.fl_activeQl_container.setVisibility(View.GONE);
                    enterHolder.mIvTitleImage.setVisibility(View.GONE);
                    enterHolder.item_title_ql.setText(String.format("%s的情侣", FormatUtil.subString(bean.getLoverName(), 3)));
                } else if (FormatUtil.isNotEmpty(bean.getGuardName())) {
                    enterHolder.layout_title_container_ql.setVisibility(View.GONE);
                    enterHolder.layout_title_container.setVisibility(View.VISIBLE);
                    enterHolder.fl_activeQl_container.setVisibility(View.GONE);
                    enterHolder.mIvTitleImage.setVisibility(View.GONE);
                    enterHolder.item_title.setText(String.format("%s的守护", FormatUtil.subString(bean.getGuardName(), 3)));
                } else {
                    enterHolder.layout_title_container_ql.setVisibility(View.GONE);
                    enterHolder.layout_title_container.setVisibility(View.GONE);
                    enterHolder.fl_activeQl_container.setVisibility(View.GONE);
                    if (TextUtils.isEmpty(bean.rankTitle)) {
                        enterHolder.mIvTitleImage.setVisibility(View.GONE);
                    } else {
                        enterHolder.mIvTitleImage.setVisibility(View.VISIBLE);
                        ImageUtil.showImg(mContext, Config.CND_QQS_BG + "qqs_userTitle_" + bean.rankTitle + ".png", enterHolder.mIvTitleImage);
                    }
                }
            }

            // The sub line is fixed text here, so it replaces whatever the content field holds.
            enterHolder.item_title_sub.setText("进入了房间");
            AvatarFrameUtils.setAvatarImageFrameData(mContext, bean.getHeadId(), enterHolder.itemIconFrame);

            // As on chat rows, this has to run after the title and medal visibility is set. Only
            // the guard and lover containers count as a title.
            if((enterHolder.layout_title_container.getVisibility() != View.GONE
                    || enterHolder.layout_title_container_ql.getVisibility() != View.GONE)
                    && enterHolder.ivHonor.getVisibility() != View.GONE){
                //当头衔和勋章都存在时，隐藏年龄
                enterHolder.layout_age.setVisibility(View.GONE);
            }else{
                enterHolder.layout_age.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Loads the bubble image as a bitmap and puts it in mMap under its URL. Glide's memory and
     * disk caches are both skipped, so mMap is the only copy kept.
     */
    private void cacheBitmap(String addr) {
        // Glide.with rejects an Activity that has already been destroyed, so the load is skipped
        // when the context's activity is gone.
        if (GlideHelper.isActivityDestroy(mContext)) {
            return;
        }

        Glide.with(mContext).asBitmap().load(addr).centerCrop().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(new CustomTarget<Bitmap>(){

            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                // Called on completion. The bitmap is only stored. No rebind is triggered, so it
                // is used the next time a row with this bubble is bound.
                mMap.put(addr, resource);
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {

            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be created before any data is set.
        return mList == null ? 0 : mList.size();
    }

    /**
     * Shows the head-type image as an overlay on the avatar through showEffectImg, and hides the
     * overlay when the message has no head type.
     */
    private void replaceImage(ChatMessage message, ImageView icon){
        if (FormatUtil.isNotEmpty(message.getHeadType())) {
            icon.setVisibility(View.VISIBLE);
            ImageUtil.showEffectImg(mContext, message.getHeadType(), icon, false);
        }else{
            icon.setVisibility(View.GONE);
        }
    }

    /**
     * Holds the views of the chat layout, looked up once per holder. findViewById returns null for
     * any id the layout does not contain, which is why the bind code checks mShaderContainer.
     */
    static class MsgHolder extends RecyclerView.ViewHolder {
        View iv_admin;
        TextView item_name;
        View layout_age;
        ImageView item_sex;
        TextView item_age;
        TextView item_title_ql;
        View layout_title_container_ql;
        ImageView item_icon;
        TextView item_title;
        TextView item_title_sub;
        View layout_title_container;
        RelativeLayout rlRedPacketMsgContainer;
        ImageView mIvRedPacketMsgImage;
        ConstraintLayout mShaderContainer;
        ImageView mIvLeftBottom, mIvTailActive;
        ImageView mIvRightTop;
        ImageView mIvManAndWomen;
        FrameLayout fl_activeQl_container;
        ImageView iv_activeQl, mIvTitleImage;

        TextView tv_activeQl;

        ImageView item_icon_mask;

        ImageView itemIconFrame;

        private ImageView ivHonor;

        /**
         * The bubble background container is found under the id tag1. Chat and enter rows both
         * apply the bubble background to it.
         */
        private MsgHolder(View itemView) {
            super(itemView);
            iv_admin = itemView.findViewById(R.id.iv_admin);
            item_name = (TextView) itemView.findViewById(R.id.item_name);
            layout_age = itemView.findViewById(R.id.layout_age);
            item_sex = (ImageView) itemView.findViewById(R.id.item_sex);
            item_age = (TextView) itemView.findViewById(R.id.item_age);
            item_title_ql = (TextView) itemView.findViewById(R.id.item_title_ql);
            layout_title_container_ql = itemView.findViewById(R.id.layout_title_container_ql);
            item_icon = (ImageView) itemView.findViewById(R.id.item_icon);
            item_title = (TextView) itemView.findViewById(R.id.item_title);
            item_title_sub = (TextView) itemView.findViewById(R.id.item_title_sub);
            layout_title_container = itemView.findViewById(R.id.layout_title_container);
            itemIconFrame = (ImageView) itemView.findViewById(R.id.item_icon_frame);
            rlRedPacketMsgContainer = itemView.findViewById(R.id.rl_redPacket_msgContainer);
            mIvRedPacketMsgImage = itemView.findViewById(R.id.iv_redPacket_msgImage);
            mShaderContainer = itemView.findViewById(R.id.tag1);
            mIvLeftBottom = itemView.findViewById(R.id.iv_qipao_item_leftBottom);
            mIvRightTop = itemView.findViewById(R.id.iv_qipao_item_rightTop);
            mIvManAndWomen = itemView.findViewById(R.id.iv_titleLabel_manAndWomen);
            item_icon_mask = itemView.findViewById(R.id.item_icon_mask);
            fl_activeQl_container = itemView.findViewById(R.id.fl_activeQl_container);
            iv_activeQl = itemView.findViewById(R.id.iv_activeQl);
            tv_activeQl = itemView.findViewById(R.id.tv_activeQl);
            mIvTailActive = itemView.findViewById(R.id.iv_adapterChatTail_active);
            ivHonor = itemView.findViewById(R.id.iv_honor);
            mIvTitleImage = itemView.findViewById(R.id.iv_titleImage);
        }
    }

    /**
     * Used for view types 1, 6 and 8. Only the title text view is bound, whichever of the two tip
     * layouts was inflated.
     */
    static class TipHolder extends RecyclerView.ViewHolder {
        TextView item_title;

        private TipHolder(View itemView) {
            super(itemView);
            item_title = (TextView) itemView.findViewById(R.id.item_title);
        }
    }

    /**
     * Views of the gift row: both avatars, both names, and the gift icon and label. The two frame
     * views are looked up here but not bound in this adapter.
     */
    static class GiftHolder extends RecyclerView.ViewHolder {

        ImageView item_icon;
        TextView item_title;
        TextView item_title_sub;
        ImageView item_icon_sub,itemIconFrame,
        itemIconSubFrame;
        ImageView item_icon_gift;
        TextView item_title_gift;
        private GiftHolder(View itemView) {
            super(itemView);
            item_icon = (ImageView) itemView.findViewById(R.id.item_icon);
            item_title = (TextView) itemView.findViewById(R.id.item_title);
            item_title_sub = (TextView) itemView.findViewById(R.id.item_title_sub);
            item_icon_sub = (ImageView) itemView.findViewById(R.id.item_icon_sub);
            item_icon_gift = (ImageView) itemView.findViewById(R.id.item_icon_gift);
            item_title_gift = (TextView) itemView.findViewById(R.id.item_title_gift);
            itemIconFrame = itemView.findViewById(R.id.item_icon_frame);
            itemIconSubFrame = itemView.findViewById(R.id.item_iconSub_frame);
        }
    }

    /**
     * Views of the received-gift row. clGiftContainer is a RelativeLayout whose background changes
     * with the hat type.
     */
    static class GiftNewHolder extends RecyclerView.ViewHolder {

        ImageView item_icon;
        TextView item_title;
        TextView item_title_sub;
        TextView item_title_gift;
        TextView mTvGx, mTvGet, mTvAqm;
        RelativeLayout clGiftContainer;
        ImageView itemIconFrame;
        private GiftNewHolder(View itemView) {
            super(itemView);
            item_icon = (ImageView) itemView.findViewById(R.id.item_icon);
            item_title = (TextView) itemView.findViewById(R.id.item_title);
            item_title_sub = (TextView) itemView.findViewById(R.id.item_title_sub);
            item_title_gift = (TextView) itemView.findViewById(R.id.item_title_gift);
            itemIconFrame = itemView.findViewById(R.id.item_icon_frame);
            clGiftContainer = itemView.findViewById(R.id.ll_adapterMessage_getGift);
            mTvGx = itemView.findViewById(R.id.tv_getGift_gx);
            mTvGet = itemView.findViewById(R.id.tv_getGift_sh);
            mTvAqm = itemView.findViewById(R.id.tv_aqm);
        }
    }

    /**
     * Views of the enter layout. The field set mirrors MsgHolder but has no red-packet views,
     * because enter rows never show one.
     */
    static class EnterHolder extends RecyclerView.ViewHolder {
        View iv_admin;
        TextView item_name;
        View layout_age;
        ImageView item_sex;
        TextView item_age;
        ImageView item_icon;
        View layout_title_container_ql;
        View layout_title_container;
        TextView item_title_ql;
        TextView item_title;
        TextView item_title_sub;
        ImageView itemIconFrame, mIvTitleImage;
        ConstraintLayout mShaderContainer;
        ImageView mIvLeftBottom;
        ImageView mIvRightTop, mIvTailActive;
        ImageView mIvManAndWomen;
        ImageView item_icon_mask;
        FrameLayout fl_activeQl_container;
        ImageView iv_activeQl;
        TextView tv_activeQl;

        private ImageView ivHonor;

        /**
         * Looks up every view by id once, so each bind reuses these references and does not search
         * the layout again.
         */
        private EnterHolder(View itemView) {
            super(itemView);
            iv_admin = itemView.findViewById(R.id.iv_admin);
            item_name = (TextView) itemView.findViewById(R.id.item_name);
            layout_age = itemView.findViewById(R.id.layout_age);
            item_sex = (ImageView) itemView.findViewById(R.id.item_sex);
            item_age = (TextView) itemView.findViewById(R.id.item_age);
            item_icon = (ImageView) itemView.findViewById(R.id.item_icon);
            layout_title_container_ql = itemView.findViewById(R.id.layout_title_container_ql);
            layout_title_container = itemView.findViewById(R.id.layout_title_container);
            item_title_ql = (TextView) itemView.findViewById(R.id.item_title_ql);
            item_title = (TextView) itemView.findViewById(R.id.item_title);
            item_title_sub = (TextView) itemView.findViewById(R.id.item_title_sub);
            itemIconFrame = (ImageView) itemView.findViewById(R.id.item_icon_frame);
            mIvTitleImage = itemView.findViewById(R.id.iv_titleImage);
            mIvManAndWomen = itemView.findViewById(R.id.iv_titleLabel_manAndWomen);
            mShaderContainer = itemView.findViewById(R.id.tag1);
            mIvLeftBottom = itemView.findViewById(R.id.iv_qipao_item_leftBottom);
            mIvRightTop = itemView.findViewById(R.id.iv_qipao_item_rightTop);
            item_icon_mask = itemView.findViewById(R.id.item_icon_mask);
            fl_activeQl_container = itemView.findViewById(R.id.fl_activeQl_container);
            iv_activeQl = itemView.findViewById(R.id.iv_activeQl);
            tv_activeQl = itemView.findViewById(R.id.tv_activeQl);
            mIvTailActive = itemView.findViewById(R.id.iv_adapterChatTail_active);
            ivHonor = itemView.findViewById(R.id.iv_honor);
        }
    }
}
