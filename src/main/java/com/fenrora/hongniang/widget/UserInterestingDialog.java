/*
 * Shows a bottom-anchored, full-width dialog with one of three layouts, chosen by the runtime type
 * of the object passed to setDataAndEvent. A String opens a recharge picker built from a raw JSON
 * charge list, a MainPageResponse opens a user profile card, and an ActionApplyFriend opens a
 * friend-request card showing the gift it carries. Each user choice goes back through the
 * OnClickEvent callback, either as the selected Charge or as a CustomEvent pairing a fixed code
 * with an id, and the dialog then dismisses itself. The charge and gift lists are parsed lazily on
 * first use and kept in fields, so a reused instance keeps its earlier tier selection.
 * setDataAndEvent calls show() before setContentView and setMargin, so the window exists when its
 * attributes are changed.
 */
package com.fenrora.hongniang.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.fenrora.hongniang.R;
import com.fenrora.hongniang.XQApplication;
import com.fenrora.hongniang.adapter.ChargeInDialogAdapter;
import com.fenrora.hongniang.base.Charge;
import com.fenrora.hongniang.base.Gift;
import com.fenrora.hongniang.handler.OnItemClickHandler;
import com.fenrora.hongniang.response.shortResponse.MainPageResponse;
import com.fenrora.hongniang.response.socketResponse.ActionApplyFriend;
import com.fenrora.hongniang.util.CustomEvent;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ImageUtil;
import com.fenrora.hongniang.util.Preference;

import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;

/**
 * Nothing is inflated at construction; all content is built per call in setDataAndEvent, so a
 * caller must go through that method to get a populated dialog.
 */
public class UserInterestingDialog extends AlertDialog {

    private static final String TAG = "UserPreferDialog";
    /**
     * Null until the first String request, then reused. The selected flags on its entries decide
     * which tier the confirm button reports.
     */
    private ArrayList<Charge> chargeList;
    /**
     * Gift catalogue without the entry whose id is 100. It is filled on the first
     * ActionApplyFriend request and searched by id to find a gift's price and image.
     */
    private ArrayList<Gift> giftList;
    /**
     * Used for resources, layout inflation, preferences and the window service.
     */
    private Context mContext;
    /**
     * Kept as a field so the item-click handler, which is created inside the constructor call that
     * produces the adapter, can reach the finished adapter at click time to refresh it.
     */
    private ChargeInDialogAdapter adapter;

    public UserInterestingDialog(@NonNull Context context) {
        this(context, 0);
    }

    /**
     * Whatever themeResId is passed, the super call applies R.style.UserPreferDialogStyle.
     */
    public UserInterestingDialog(@NonNull Context context, int themeResId) {
        super(context, R.style.UserPreferDialogStyle);
        init(context);
    }

    /**
     * The argument is a Charge from the pay view or a CustomEvent from the two card views, so
     * implementations must check its type before casting.
     */
    public interface OnClickEvent {
        void onConfirm(Object event);
    }

    private void init(Context context) {
        mContext = context;
    }

    /**
     * Uses the application-wide gift list when it is already loaded, and otherwise parses the raw
     * gift resource itself; both paths drop id 100. Any exception ends parsing silently, so
     * giftList may stay null or hold only the gifts read before the failure.
     */
    private void parseGift() {
        try {
            if (XQApplication.giftList == null) {
                InputStream inputStream = mContext.getResources().openRawResource(R.raw.gift);
                // The buffer is sized by available() and filled by a single read. The bytes are
                // decoded with the platform default charset.
                byte[] buffer = new byte[inputStream.available()];
                inputStream.read(buffer);
                //byte[]转换为String
                String result = new String(buffer);
                JSONArray jsonArray = new JSONArray(result);
                Gson gson = new Gson();
                giftList = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    // Each array element is turned back into a JSON string and mapped by Gson onto
                    // Gift.
                    Gift gift = gson.fromJson(jsonArray.get(i).toString(), Gift.class);
                    if (gift.getId() != 100) {
                        giftList.add(gift);
                    }
                }
            } else {
                // Builds a new list instead of filtering in place, so XQApplication.giftList
                // itself is left unchanged.
                giftList = new ArrayList<>();
                for (Gift gift : XQApplication.giftList) {
                    if (gift.getId() != 100) {
                        giftList.add(gift);
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * 解析充值信息
     */
    private void parseCharge() {
        // Builds chargeList in file order. An exception is swallowed, leaving the list null or
        // partly filled.
        try {
            InputStream inputStream = mContext.getResources().openRawResource(R.raw.charge);
            byte[] buffer = new byte[inputStream.available()];
            inputStream.read(buffer);
            //byte[]转换为String
            String result = new String(buffer);
            JSONArray jsonArray = new JSONArray(result);

            Gson gson = new Gson();
            chargeList = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                Charge charge = gson.fromJson(jsonArray.get(i).toString(), Charge.class);
                // Preselects the first tier, so the pay view opens with a selection before any
                // tap. With three tiers, index 0 starts selected and indexes 1 and 2 do not.
                if (i == 0) {
                    charge.setSelected(true);
                }
                chargeList.add(charge);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Dispatches on the runtime type of response. A null or any other type falls through to the
     * last branch, which dismisses the dialog right after show().
     */
    public void setDataAndEvent(final Object response, final OnClickEvent onClickEvent) {
        // A tap outside does not close the dialog; only the close view or an action does.
        setCanceledOnTouchOutside(false);
        // Must come before setMargin and setContentView, which work on the window that show() sets
        // up.
        show();
        if (response instanceof String) {
            // Parsed once per instance. Later calls reuse the list with whatever tier the user
            // last picked.
            if (chargeList == null) {
                parseCharge();
            }
            View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_pay, null);

            View close = view.findViewById(R.id.dialog_close);
            TextView dialog_title = (TextView) view.findViewById(R.id.dialog_title);
            final Button dialog_confirm = (Button) view.findViewById(R.id.dialog_confirm);
            final View dialog_pay_type1 = view.findViewById(R.id.dialog_pay_type1);
            final View dialog_pay_type2 = view.findViewById(R.id.dialog_pay_type2);
            final ImageView dialog_pay_tag1 = (ImageView) view.findViewById(R.id.dialog_pay_tag1);
            final ImageView dialog_pay_tag2 = (ImageView) view.findViewById(R.id.dialog_pay_tag2);
            // The initial state highlights the second pay option, which matches the tag value 1
            // set just below.
            dialog_pay_type1.setBackgroundResource(R.drawable.bg_pay_unselected);
            dialog_pay_type2.setBackgroundResource(R.drawable.bg_pay_selected);
            dialog_pay_tag1.setVisibility(View.INVISIBLE);
            dialog_pay_tag2.setVisibility(View.VISIBLE);
            // The confirm button's tag carries the pay type: 0 after tapping the first option, 1
            // after the second. The confirm handler copies it into the Charge through
            // setChargeType.
            dialog_confirm.setTag(1);

            ImageView iv_pay_wx = view.findViewById(R.id.iv_pay_wx);
            ImageView iv_pay_zfb = view.findViewById(R.id.iv_pay_zfb);

            ImageUtil.showImg(mContext, R.drawable.icon_room_pay_wx, iv_pay_wx, false);
            ImageUtil.showImg(mContext, R.drawable.icon_room_pay_ali, iv_pay_zfb, false);
            ImageUtil.showImg(mContext, R.drawable.icon_room_pay_selected, dialog_pay_tag1, false);
            ImageUtil.showImg(mContext, R.drawable.icon_room_pay_selected, dialog_pay_tag2, false);

            // The two option listeners mirror each other. Each highlights its own box, shows its
            // own check mark, hides the other's, and writes its index into the confirm tag.
            dialog_pay_type1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog_pay_type1.setBackgroundResource(R.drawable.bg_pay_selected);
                    dialog_pay_type2.setBackgroundResource(R.drawable.bg_pay_unselected);
                    dialog_pay_tag1.setVisibility(View.VISIBLE);
                    dialog_pay_tag2.setVisibility(View.INVISIBLE);
                    dialog_confirm.setTag(0);
                }
            });
            dialog_pay_type2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog_pay_type1.setBackgroundResource(R.drawable.bg_pay_unselected);
                    dialog_pay_type2.setBackgroundResource(R.drawable.bg_pay_selected);
                    dialog_pay_tag1.setVisibility(View.INVISIBLE);
                    dialog_pay_tag2.setVisibility(View.VISIBLE);
                    dialog_confirm.setTag(1);
                }
            });
            // A tap clears every selected flag and then sets the tapped one, so only one tier is
            // marked. The button then shows that tier's price; a tier priced 30 gives 立即支付（30元）.
            adapter = new ChargeInDialogAdapter(mContext, chargeList, new OnItemClickHandler() {
                @Override
                public void onItemClick(int position) {
                    Log.d(TAG, "onItemClick: " + position);
                    for (int i = 0; i < chargeList.size(); i++) {
                        chargeList.get(i).setSelected(false);
                    }
                    chargeList.get(position).setSelected(true);
                    dialog_confirm.setText(String.format("立即支付（%s元）", chargeList.get(position).getPrice()));
                    adapter.notifyDataSetChanged();
                }
            });
            // Shows the int stored under the preference key "diamond", read once when the view is
            // built.
            dialog_title.setText(String.format("我的爱心：%s", Preference.getInt(mContext, "diamond")));
            RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.dialog_recycler);
            // Tiers are laid out three per row.
            recyclerView.setLayoutManager(new GridLayoutManager(mContext, 3));
            recyclerView.setAdapter(adapter);

            // Reports the first selected charge, stamped with the current pay type, and closes. If
            // no entry is selected, the loop finds nothing and the dialog stays open.
            dialog_confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (int i = 0; i < chargeList.size(); i++) {
                        if (chargeList.get(i).isSelected()) {
                            Charge charge = chargeList.get(i);
                            charge.setChargeType((Integer) dialog_confirm.getTag());
                            onClickEvent.onConfirm(charge);
                            dismiss();
                            break;
                        }
                    }
                }
            });

            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            // Runs for each of the three views, after show() and just before the content is set.
            setMargin();
            setContentView(view);

        } else if (response instanceof MainPageResponse) {
            // Profile card: every action reports the user's uid.
            final MainPageResponse mainPageResponse = (MainPageResponse) response;

            View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_user_info_interest, null);

            ImageView close = (ImageView) view.findViewById(R.id.dialog_close);
            ImageView dialog_item_icon = (ImageView) view.findViewById(R.id.dialog_item_icon);
            TextView dialog_item_title = (TextView) view.findViewById(R.id.dialog_item_title);
            View dialog_fun_left = view.findViewById(R.id.dialog_fun_left);
            View dialog_fun_right = view.findViewById(R.id.dialog_fun_right);

            TextView dialog_info_tag1 = view.findViewById(R.id.dialog_info_tag1);
            TextView dialog_info_tag2 = view.findViewById(R.id.dialog_info_tag2);
            TextView dialog_info_tag3 = view.findViewById(R.id.dialog_info_tag3);

            ImageView dialog_fun_left_icon = view.findViewById(R.id.dialog_fun_left_icon);
            ImageView dialog_fun_right_icon = view.findViewById(R.id.dialog_fun_right_icon);

            ImageView item_vip_tag = view.findViewById(R.id.item_vip_tag);
            ImageView item_icon_tag = view.findViewById(R.id.item_icon_tag);
            // Both VIP tags are made visible for any non-empty vipType, but images are loaded only
            // for "vip7" and "vip30". Other values leave the tags showing whatever the layout
            // supplies.
            if (FormatUtil.isNotEmpty(mainPageResponse.getVipType())) {
                item_vip_tag.setVisibility(View.VISIBLE);
                item_icon_tag.setVisibility(View.VISIBLE);
                switch (mainPageResponse.getVipType()) {
                    case "vip7"://周会员
                        ImageUtil.showImg(mContext, R.drawable.icon_tag_vip_7, item_vip_tag, false);
                        ImageUtil.showImg(mContext, R.drawable.header_vip_7, item_icon_tag, false);
                        break;
                    case "vip30"://月会员
                        ImageUtil.showImg(mContext, R.drawable.icon_tag_vip_30, item_vip_tag, false);
                        ImageUtil.showImg(mContext, R.drawable.header_vip_30, item_icon_tag, false);
                        break;
                    default:
                        break;
                }
            }

            // Only the first avatar entry is used. A value starting with "http" is loaded as-is;
            // anything else is treated as a file name and appended, with a "mid_" prefix, to a
            // fixed avatar base path.
            if (mainPageResponse.getAvatar() != null && mainPageResponse.getAvatar().size() > 0) {
                if (mainPageResponse.getAvatar().get(0).startsWith("http")) {
                    ImageUtil.showImg(mContext, mainPageResponse.getAvatar().get(0), dialog_item_icon, true);
                } else {
                    ImageUtil.showImg(mContext, "https://cdn.example/user/avatar/v1/mid_" + mainPageResponse.getAvatar().get(0), dialog_item_icon, true);
                }
            }
            dialog_item_title.setText(mainPageResponse.getNickName());
            // Age, height and location each get a tag only when non-empty, so no blank chip
            // appears. Only age gets the 岁 suffix.
            if (FormatUtil.isNotEmpty(mainPageResponse.getAge())) {
                dialog_info_tag1.setVisibility(View.VISIBLE);
                dialog_info_tag1.setText(mainPageResponse.getAge() + "岁");
            } else {
                dialog_info_tag1.setVisibility(View.GONE);
            }
            if (FormatUtil.isNotEmpty(mainPageResponse.getHeight())) {
                dialog_info_tag2.setVisibility(View.VISIBLE);
                dialog_info_tag2.setText(mainPageResponse.getHeight());
            } else {
                dialog_info_tag2.setVisibility(View.GONE);
            }
            if (FormatUtil.isNotEmpty(mainPageResponse.getLocation())) {
                dialog_info_tag3.setVisibility(View.VISIBLE);
                dialog_info_tag3.setText(mainPageResponse.getLocation());
            } else {
                dialog_info_tag3.setVisibility(View.GONE);
            }

            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            dialog_item_icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The avatar, left and right actions send codes 17002, 17007 and 17008, each
                    // with the same uid, and then close the dialog.
                    onClickEvent.onConfirm(new CustomEvent(17002, mainPageResponse.getUid()));
                    dismiss();
                }
            });
            dialog_fun_left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickEvent.onConfirm(new CustomEvent(17007, mainPageResponse.getUid()));
                    dismiss();
                }
            });
            dialog_fun_right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickEvent.onConfirm(new CustomEvent(17008, mainPageResponse.getUid()));
                    dismiss();
                }
            });
            setMargin();
            setContentView(view);

        } else if (response instanceof ActionApplyFriend) {
            // Loaded on the first friend request and reused afterwards.
            if (giftList == null) {
                parseGift();
            }
            final ActionApplyFriend actionApplyFriend = (ActionApplyFriend) response;

            View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_user_friend, null);

            ImageView close = (ImageView) view.findViewById(R.id.dialog_close);
            View dialog_confirm = (View) view.findViewById(R.id.dialog_confirm);
            ImageView dialog_item_icon = (ImageView) view.findViewById(R.id.dialog_item_icon_sub);
            TextView dialog_item_title = (TextView) view.findViewById(R.id.dialog_item_title);
            TextView dialog_item_count = (TextView) view.findViewById(R.id.dialog_item_count);

            // The title joins the nickname, the age with 岁 when present, and the location when
            // present, separated by spaces, e.g. "nickname 25岁 location".
            StringBuilder titles = new StringBuilder();
            titles.append(actionApplyFriend.getNickName()).append(" ");
            if (FormatUtil.isNotEmpty(actionApplyFriend.getAge())) {
                titles.append(actionApplyFriend.getAge()).append("岁 ");
            }
            if (FormatUtil.isNotEmpty(actionApplyFriend.getLocation())) {
                titles.append(actionApplyFriend.getLocation());
            }
            dialog_item_title.setText(titles.toString());
            // The first gift whose id equals the request's giftId supplies the count text and the
            // image. If none matches, both views keep their layout defaults.
            for (Gift gift : giftList) {
                if (gift.getId() == actionApplyFriend.getGiftId()) {
                    dialog_item_count.setText(String.format("%s", gift.getDiamond()));
                    ImageUtil.showImg(mContext, "https://cdn.example/pic/xqgift/" + gift.getImg(), dialog_item_icon, false);
                    break;
                }
            }

            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            ImageView dialog_item_icon1 = (ImageView) view.findViewById(R.id.dialog_item_icon);
            // A full "http" value is used directly. Otherwise the value is appended to the avatar
            // base path, this time without the "mid_" prefix used on the profile card.
            if (actionApplyFriend.getAvatar().startsWith("http")) {
                ImageUtil.showImg(mContext, actionApplyFriend.getAvatar(), dialog_item_icon1, true);
            } else {
                ImageUtil.showImg(mContext, "https://cdn.example/user/avatar/v1/" + actionApplyFriend.getAvatar(), dialog_item_icon1, true);
            }
            dialog_item_icon1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This card reports the request's applyId rather than a uid: 17002 for an
                    // avatar tap and 17003 for confirm.
                    onClickEvent.onConfirm(new CustomEvent(17002, actionApplyFriend.getApplyId()));
                    dismiss();
                }
            });
            dialog_confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickEvent.onConfirm(new CustomEvent(17003, actionApplyFriend.getApplyId()));
                    dismiss();
                }
            });
            setMargin();
            setContentView(view);

        } else {
            // Unsupported input closes the dialog that show() has just opened.
            dismiss();
        }
    }

    /**
     * Stretches the dialog to the default display's full pixel width, wraps its height and pins it
     * to the bottom. It returns without changes if the window manager, display, window or its
     * attributes are missing.
     */
    private void setMargin() {
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        if (wm == null || wm.getDefaultDisplay() == null || getWindow() == null || getWindow().getAttributes() == null) {
            return;
        }
        wm.getDefaultDisplay().getMetrics(metrics);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = metrics.widthPixels;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(params);
        getWindow().setGravity(Gravity.BOTTOM);
    }
}
