/*
 * Builds and shows a bottom-anchored dialog whose layout depends on the runtime type of the object
 * handed to setDataAndEvent: any String opens a recharge picker, a MainPageResponse opens a
 * profile card, and an ActionApplyFriend opens a friend request card with its gift. Charge and
 * gift lists are read lazily from raw JSON resources and kept in fields, so each is parsed at most
 * once per dialog instance. Every user action is reported back through OnClickEvent.onConfirm,
 * with a Charge for payment or a CustomEvent carrying a numeric code and a user id, and the dialog
 * usually dismisses itself right after.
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
import android.view.ViewGroup;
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
 * 根据传入数据的类型显示不同内容的弹窗
 */
public class UserPreferDialog extends AlertDialog {

    private static final String TAG = "UserPreferDialog";
    /**
     * Kept from the constructor and used for inflation, resource reads, preferences and image
     * loading.
     */
    private Context mContext;
    /**
     * Filled only by parseGift for the friend request branch. It stays null until that branch
     * first runs.
     */
    private ArrayList<Gift> giftList;
    /**
     * Shared by reference with the adapter. The item click handler flips selected flags on these
     * same Charge objects, and the confirm button reads them back.
     */
    private ArrayList<Charge> chargeList;
    /**
     * Held in a field so the item click callback can call notifyDataSetChanged on the adapter that
     * owns it.
     */
    private ChargeInDialogAdapter adapter;

    public UserPreferDialog(@NonNull Context context) {
        this(context, 0);
    }

    public UserPreferDialog(@NonNull Context context, int themeResId) {
        super(context, R.style.UserPreferDialogStyle);
        init(context);
    }


    private void init(Context context) {
        mContext = context;
    }

    /**
     * Prefers the application-wide gift list when it is already set, and otherwise decodes the raw
     * gift JSON array one element at a time with Gson. Any exception is swallowed, which leaves
     * giftList null or holding only the entries read so far.
     */
    private void parseGift() {
        try {
            if (XQApplication.giftList == null) {
                InputStream in = mContext.getResources().openRawResource(R.raw.gift);
                byte[] bytes = new byte[in.available()];
                in.read(bytes);
                String json = new String(bytes);
                JSONArray jsonArray = new JSONArray(json);
                Gson gson = new Gson();
                giftList = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    Gift g = gson.fromJson(jsonArray.get(i).toString(), Gift.class);
                    // Gifts with id 100 are left out of both sources, so a request naming gift 100
                    // finds no match in the lookup loop.
                    if (g.getId() == 100)
                        continue;
                    giftList.add(g);
                }
            } else {
                giftList = new ArrayList<>();
                for (Gift g : XQApplication.giftList) {
                    if (g.getId() == 100)
                        continue;
                    giftList.add(g);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Decodes the raw charge JSON array into Charge objects, in file order. An exception stops it
     * silently, leaving chargeList null or partly filled.
     */
    private void parseCharge() {
        try {
            InputStream in = mContext.getResources().openRawResource(R.raw.charge);
            byte[] bytes = new byte[in.available()];
            in.read(bytes);
            String json = new String(bytes);
            JSONArray jsonArray = new JSONArray(json);
            Gson gson = new Gson();
            chargeList = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                Charge g = gson.fromJson(jsonArray.get(i).toString(), Charge.class);
                // Preselects the first entry, so confirming without tapping anything pays for item
                // 0.
                if (i == 0)
                    g.setSelected(true);
                chargeList.add(g);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Shows the dialog first and then fills it according to t's runtime type. onClickEvent must be
     * non-null, because every branch that wires buttons calls it without a check.
     */
    public void setDataAndEvent(Object t, OnClickEvent onClickEvent) {
        setCanceledOnTouchOutside(false);
        show();
        // Only the type matters here. The string's contents are never read.
        if (t instanceof String) {
            if (chargeList == null)
                parseCharge();
            View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_pay, null);
            View container = view.findViewById(R.id.dialog_close);
            TextView dialog_title = view.findViewById(R.id.dialog_title);
            Button dialog_confirm = view.findViewById(R.id.dialog_confirm);
            View dialog_pay_type1 = view.findViewById(R.id.dialog_pay_type1);
            View dialog_pay_type2 = view.findViewById(R.id.dialog_pay_type2);
            ImageView dialog_pay_tag1 = view.findViewById(R.id.dialog_pay_tag1);
            ImageView dialog_pay_tag2 = view.findViewById(R.id.dialog_pay_tag2);

            // The second pay option starts selected, and the confirm button's tag 1 records that
            // choice. The two click listeners below keep the background, checkmark and tag in
            // step: tapping the first option gives tag 0.
            dialog_pay_type1.setBackgroundResource(R.drawable.bg_pay_unselected);
            dialog_pay_type2.setBackgroundResource(R.drawable.bg_pay_selected);
            dialog_pay_tag1.setVisibility(View.INVISIBLE);
            dialog_pay_tag2.setVisibility(View.VISIBLE);
            dialog_confirm.setTag(1);

            ImageView iv_pay_wx = view.findViewById(R.id.iv_pay_wx);
            ImageView iv_pay_zfb = view.findViewById(R.id.iv_pay_zfb);
            ImageUtil.showImg(mContext, R.drawable.icon_room_pay_wx, iv_pay_wx, false);
            ImageUtil.showImg(mContext, R.drawable.icon_room_pay_ali, iv_pay_zfb, false);
            ImageUtil.showImg(mContext, R.drawable.icon_room_pay_selected, dialog_pay_tag1, false);
            ImageUtil.showImg(mContext, R.drawable.icon_room_pay_selected, dialog_pay_tag2, false);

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

            // On a tap at position 2, every flag is cleared, item 2 is set, and the button reads
            // its price, for example 立即支付（30元） when getPrice returns 30. The whole grid then
            // redraws.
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
            // Shows the locally stored "diamond" count, not a value fetched for this dialog.
            dialog_title.setText(String.format("我的玫瑰：%s", Preference.getInt(mContext, "diamond")));
            RecyclerView dialog_recycler = view.findViewById(R.id.dialog_recycler);
            // The grid has three columns, so six charges fill two rows.
            GridLayoutManager layoutManager = new GridLayoutManager(mContext, 3);
            dialog_recycler.setLayoutManager(layoutManager);
            dialog_recycler.setAdapter(adapter);

            dialog_confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends the first selected charge, with the pay option tag copied in as its
                    // charge type, then closes. If nothing is selected, the click does nothing and
                    // the dialog stays open.
                    for (int i = 0; i < chargeList.size(); i++) {
                        if (chargeList.get(i).isSelected()) {
                            Charge charge = chargeList.get(i);
                            // The tag is always an Integer 0 or 1 set above, so this unboxing cast
                            // matches it.
                            charge.setChargeType((Integer) dialog_confirm.getTag());
                            onClickEvent.onConfirm(charge);
                            dismiss();
                            break;
                        }
                    }
                }
            });
            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            // Width and gravity are applied to the already shown window before the inflated view
            // replaces its content. All three branches use the same order.
            setMargin();
            setContentView(view);
        } else if (t instanceof MainPageResponse) {
            MainPageResponse data = (MainPageResponse) t;
            View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_user_info_prefer, null);
            ImageView container = view.findViewById(R.id.dialog_close);
            ImageView dialog_item_icon = view.findViewById(R.id.dialog_item_icon);
            TextView dialog_item_title = view.findViewById(R.id.dialog_item_title);
            View dialog_fun_left = view.findViewById(R.id.dialog_fun_left);
            View dialog_fun_right = view.findViewById(R.id.dialog_fun_right);
            TextView dialog_info_tag1 = view.findViewById(R.id.dialog_info_tag1);
            TextView dialog_info_tag2 = view.findViewById(R.id.dialog_info_tag2);
            TextView dialog_info_tag3 = view.findViewById(R.id.dialog_info_tag3);
            ImageView dialog_fun_left_icon = view.findViewById(R.id.dialog_fun_left_icon);
            ImageView dialog_fun_right_icon = view.findViewById(R.id.dialog_fun_right_icon);
            ImageUtil.showImg(mContext, R.drawable.ic_prefer1, dialog_fun_left_icon, false);
            ImageUtil.showImg(mContext, "https://cdn.app.example/pic/xqgift/ring_v1.png", dialog_fun_right_icon, false);

            ImageView item_vip_tag = view.findViewById(R.id.item_vip_tag);
            ImageView item_icon_tag = view.findViewById(R.id.item_icon_tag);
            // Both tags become visible for any non-empty vipType, but only "vip30" and "vip7" load
            // images into them.
            if (FormatUtil.isNotEmpty(data.getVipType())) {
                item_vip_tag.setVisibility(View.VISIBLE);
                item_icon_tag.setVisibility(View.VISIBLE);
                switch (data.getVipType()) {
                    case "vip30":
                        ImageUtil.showImg(mContext, R.drawable.icon_tag_vip_30, item_vip_tag, false);
                        ImageUtil.showImg(mContext, R.drawable.header_vip_30, item_icon_tag, false);
                        break;
                    case "vip7":
                        ImageUtil.showImg(mContext, R.drawable.icon_tag_vip_7, item_vip_tag, false);
                        ImageUtil.showImg(mContext, R.drawable.header_vip_7, item_icon_tag, false);
                        break;
                }
            }

            // Only the first avatar entry is shown. A value that does not start with "http" is
            // treated as a file name and prefixed with the avatar base path plus "mid_".
            if (data.getAvatar() != null && data.getAvatar().size() > 0) {
                String picUrl = data.getAvatar().get(0);
                if (picUrl.startsWith("http")) {
                    ImageUtil.showImg(mContext, picUrl, dialog_item_icon, true);
                } else {
                    ImageUtil.showImg(mContext, "https://cdn.app.example/user/avatar/v1/mid_" + picUrl, dialog_item_icon, true);
                }
            }

            dialog_item_title.setText(data.getNickName());

            // Age, height and location each hide their tag with GONE when empty, so the remaining
            // tags close up.
            if (FormatUtil.isNotEmpty(data.getAge())) {
                dialog_info_tag1.setVisibility(View.VISIBLE);
                dialog_info_tag1.setText(data.getAge() + "岁");
            } else {
                dialog_info_tag1.setVisibility(View.GONE);
            }

            if (FormatUtil.isNotEmpty(data.getHeight())) {
                dialog_info_tag2.setVisibility(View.VISIBLE);
                dialog_info_tag2.setText(data.getHeight());
            } else {
                dialog_info_tag2.setVisibility(View.GONE);
            }

            if (FormatUtil.isNotEmpty(data.getLocation())) {
                dialog_info_tag3.setVisibility(View.VISIBLE);
                dialog_info_tag3.setText(data.getLocation());
            } else {
                dialog_info_tag3.setVisibility(View.GONE);
            }


            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            dialog_item_icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickEvent.onConfirm(new CustomEvent(17002, data.getUid()));
                    dismiss();
                }
            });

            dialog_fun_left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickEvent.onConfirm(new CustomEvent(17007, data.getUid()));
                    dismiss();
                }
            });

            dialog_fun_right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickEvent.onConfirm(new CustomEvent(17008, data.getUid()));
                    dismiss();
                }
            });
            setMargin();
            setContentView(view);

        } else if (t instanceof ActionApplyFriend) {
            // Parsed at most once per instance. Later requests shown in the same dialog reuse the
            // list.
            if (giftList == null)
                parseGift();
            ActionApplyFriend data = (ActionApplyFriend) t;
            View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_user_friend, null);
            ImageView container = view.findViewById(R.id.dialog_close);
            View dialog_confirm = view.findViewById(R.id.dialog_confirm);
            ImageView dialog_item_icon_sub = view.findViewById(R.id.dialog_item_icon_sub);
            TextView dialog_item_title = view.findViewById(R.id.dialog_item_title);
            TextView dialog_item_count = view.findViewById(R.id.dialog_item_count);
            StringBuilder sb = new StringBuilder();
            // The title is built as nickname, then an optional age with 岁, then an optional
            // location, for example "Lin 25岁 Beijing".
            sb.append(data.getNickName() + " ");
            if (FormatUtil.isNotEmpty(data.getAge())) {
                sb.append(data.getAge() + "岁 ");
            }
            if (FormatUtil.isNotEmpty(data.getLocation())) {
                sb.append(data.getLocation());
            }
            dialog_item_title.setText(sb.toString());

            // Uses the first gift whose id equals the request's giftId to fill the diamond count
            // and the icon. If none matches, both views keep their layout defaults.
            for (Gift g : giftList) {
                if (g.getId() == data.getGiftId()) {
                    dialog_item_count.setText(String.format("%s", g.getDiamond()));
                    ImageUtil.showImg(mContext, "https://cdn.app.example/pic/xqgift/" + g.getImg(), dialog_item_icon_sub, false);
                    break;
                }
            }
            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            ImageView dialog_item_icon = view.findViewById(R.id.dialog_item_icon);
            // Same prefix rule as the profile avatar, but without "mid_". The avatar string is
            // used without a null check.
            if (data.getAvatar().startsWith("http"))
                ImageUtil.showImg(mContext, data.getAvatar(), dialog_item_icon, true);
            else
                ImageUtil.showImg(mContext, "https://cdn.app.example/user/avatar/v1/" + data.getAvatar(), dialog_item_icon, true);
            dialog_item_icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickEvent.onConfirm(new CustomEvent(17002, data.getApplyId()));
                    dismiss();
                }
            });
            dialog_confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickEvent.onConfirm(new CustomEvent(17003, data.getApplyId()));
                    dismiss();
                }
            });
            setMargin();
            setContentView(view);
        } else {
            dismiss();
        }

    }


    /**
     * 设置弹出框宽度
     */
    private void setMargin() {
        // Sizes the window to the full screen width, for example 1080 px on a display reported as
        // 1080 px wide, with wrap-content height and bottom gravity. If the window manager,
        // display, window or its attributes are missing, nothing changes.
        WindowManager m = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE); // 获取屏幕宽、高用
        DisplayMetrics metrics = new DisplayMetrics();
        if (m != null && m.getDefaultDisplay() != null && getWindow() != null && getWindow().getAttributes() != null) {
            m.getDefaultDisplay().getMetrics(metrics);
            WindowManager.LayoutParams params = getWindow().getAttributes(); //获取对话框当前的参数值
            params.width = metrics.widthPixels;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            getWindow().setAttributes(params);
            getWindow().setGravity(Gravity.BOTTOM);
        }
    }

    /**
     * One callback for all branches. The argument is a Charge from the pay dialog, or a
     * CustomEvent from the two card dialogs.
     */
    public interface OnClickEvent {
        void onConfirm(Object t);
    }

}
