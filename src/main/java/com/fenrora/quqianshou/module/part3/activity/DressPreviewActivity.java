/*
 * Previews one purchasable effect item and lets the user equip or unequip it. start() puts a
 * ConfigResponse.EffectShop into the intent, parseIntent() reads it back into mEffectShop, and
 * initView() binds the views and then calls initData() to fill them from that item. The confirm
 * button's text is the state that the click handler branches on, so every path that changes wear
 * state also rewrites that text. Equip and unequip requests go to the server through the shared
 * application client. On success, the returned config is cached in Preference, the button flips,
 * and an EventBus event carries the updated item to listeners.
 */
package com.fenrora.quqianshou.module.part3.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.raizlabs.android.dbflow.config.FlowLog;
import com.fenrora.commonlibrary.bean.ConfigResponse;
import com.fenrora.commonlibrary.pomelo.protocol.PomeloMessage;
import com.fenrora.commonlibrary.pomelo.websocket.OnDataHandler;
import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.commonlibrary.utils.Preference;
import com.fenrora.commonlibrary.utils.ToastUtil;
import com.fenrora.commonlibrary.utils.ZYRoundDrawable;
import com.fenrora.quqianshou.QQSApplication;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.base.BaseActivity;
import com.fenrora.quqianshou.helper.EnterShopWearUtil;
import com.fenrora.quqianshou.response.socketResponse.BaseResponse;
import com.fenrora.quqianshou.util.CustomEvent;
import com.fenrora.quqianshou.util.ImageUtil;
import com.fenrora.quqianshou.util.ParseErrorUtil;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class DressPreviewActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent extra key that start() and parseIntent() share; the item travels as a Serializable.
     */
    private final static String PARAMS_EFFECT_SHOP = "PARAMS_EFFECT_SHOP";

    /**
     * Does nothing for a null item, so this screen is never opened by this method without data to
     * show.
     */
    public static void start(Activity activity, ConfigResponse.EffectShop effectShop) {
        if (effectShop == null) {
            return;
        }
        Intent intent = new Intent(activity, DressPreviewActivity.class);
        intent.putExtra(PARAMS_EFFECT_SHOP, effectShop);
        activity.startActivity(intent);

        // Zero as the exit animation leaves the calling activity in place while this one animates
        // in; finish() uses a matching pair on the way out.
        activity.overridePendingTransition(R.anim.activity_open, 0);
    }

    /**
     * Can still be null if the activity is launched without the extra; initData(), shopWear() and
     * shopUnWear() all check for that first.
     */
    private ConfigResponse.EffectShop mEffectShop;

    @Override
    public void parseIntent() {
        mEffectShop = (ConfigResponse.EffectShop) getIntent().getSerializableExtra(PARAMS_EFFECT_SHOP);
    }

    private LinearLayout mLlDressPreviewTopBubbleContainer;
    private RelativeLayout mRlDressPreviewHeadContainer;

    private ImageView mIvDressPreviewChatBubble;
    private ImageView mIvDressPreviewHead;
    private ImageView mIvDressPreviewHeadFrame;
    private TextView mTvDressPreviewTitle;
    private TextView mTvDressPreviewContent;
    private TextView mTvDressPreviewPoint;
    private TextView mTvDressPreviewSource;
    private TextView mTvDressPreviewGetWayOrTime;

    private TextView mTvDressPreviewConfirm;

    @Override
    public void initView() {
        // A dismiss view and the confirm button both route to onClick, which tells them apart by
        // view id.
        findViewById(R.id.view_dressPreview_dismiss).setOnClickListener(this);

        mLlDressPreviewTopBubbleContainer = findViewById(R.id.ll_dressPreview_topBubbleContainer);
        mRlDressPreviewHeadContainer = findViewById(R.id.rl_dressPreview_headContainer);

        mIvDressPreviewChatBubble = findViewById(R.id.iv_dressPreview_chatBubble);
        mIvDressPreviewHead = findViewById(R.id.iv_dressPreview_head);
        mIvDressPreviewHeadFrame = findViewById(R.id.iv_dressPreview_headFrame);
        mTvDressPreviewTitle = findViewById(R.id.tv_dressPreview_title);
        mTvDressPreviewContent = findViewById(R.id.tv_dressPreview_content);
        mTvDressPreviewPoint = findViewById(R.id.tv_dressPreview_point);
        mTvDressPreviewSource = findViewById(R.id.tv_dressPreview_source);
        mTvDressPreviewGetWayOrTime = findViewById(R.id.tv_dressPreview_getWay);

        mTvDressPreviewConfirm = findViewById(R.id.tv_dressPreview_confirm);
        mTvDressPreviewConfirm.setOnClickListener(this);

        // Runs only after every view field is assigned, because initData() writes to all of them.
        initData();
    }

    private void initData() {
        if (mEffectShop == null) {
            return;
        }

        mTvDressPreviewTitle.setText(mEffectShop.getName());

        // Owned items show their source and remaining time, and the button offers equip or
        // unequip. Unowned items hide the point and source views and reuse the get-way text view
        // to show the source instead.
        if (mEffectShop.isHave()) {
            mTvDressPreviewContent.setText("已拥有");
            mTvDressPreviewPoint.setVisibility(View.VISIBLE);
            mTvDressPreviewSource.setVisibility(View.VISIBLE);
            mTvDressPreviewSource.setText(mEffectShop.getSource());
            // A time value of exactly 10000 is shown as the fixed "永久有效" text; any other value is
            // formatted as a remaining-time countdown.
            if (mEffectShop.getTime() == 10000L) {
                mTvDressPreviewGetWayOrTime.setText("永久有效");
            } else {
                mTvDressPreviewGetWayOrTime.setText(String.format("剩余时间：%s", FormatUtil.formatLeftTime22(mEffectShop.getTime())));
            }

            // Not worn gives a solid red "装备" button; worn gives a transparent outlined "卸下"
            // button. wearSuccess() and unWearSuccess() apply these exact same two looks, so keep
            // all four in step if one changes.
            if (!mEffectShop.isWear()) {
                mTvDressPreviewConfirm.setBackground(ZYRoundDrawable.backGroundColor(Color.parseColor("#f83e46")).setAllRoundDp(FormatUtil.Dp2Px(this, 33)).build());
                mTvDressPreviewConfirm.setText("装备");
                mTvDressPreviewConfirm.setTextColor(Color.WHITE);
            } else {
                mTvDressPreviewConfirm.setBackground(ZYRoundDrawable.backGroundColor(Color.TRANSPARENT).setAllRoundDp(FormatUtil.Dp2Px(this, 33)).setFrameColor(Color.parseColor("#E2E0E1")).setStrokeWidthDp(FormatUtil.Dp2Px(this, 1)).build());
                mTvDressPreviewConfirm.setText("卸下");
                mTvDressPreviewConfirm.setTextColor(Color.parseColor("#C4C4C4"));
            }

        } else {
            mTvDressPreviewContent.setText("暂未拥有");
            mTvDressPreviewPoint.setVisibility(View.GONE);
            mTvDressPreviewSource.setVisibility(View.GONE);
            mTvDressPreviewGetWayOrTime.setText(mEffectShop.getSource());

            // A grey "拥有" button: onClick recognises this text and ignores the tap.
            mTvDressPreviewConfirm.setBackground(ZYRoundDrawable.backGroundColor(Color.parseColor("#EBEBEB")).setAllRoundDp(FormatUtil.Dp2Px(this, 33)).build());
            mTvDressPreviewConfirm.setText("拥有");
            mTvDressPreviewConfirm.setTextColor(Color.WHITE);
        }

        // Picks which preview area is visible. "head" draws the user's own avatar under the item
        // picture as a frame, while "bubbel" and "medal" share the bubble area and use the preview
        // picture. Any other type leaves both containers at their layout defaults.
        switch (mEffectShop.getType()) {
            case "head":
                mLlDressPreviewTopBubbleContainer.setVisibility(View.GONE);
                mRlDressPreviewHeadContainer.setVisibility(View.VISIBLE);

                // The avatar and gender come from values stored in Preference rather than from the
                // item.
                String avatar = Preference.getString(this, "avatar");
                int userGender = Preference.getInt(this, "userGender");
                ImageUtil.showCircleImage(this, mIvDressPreviewHead, avatar, userGender);
                ImageUtil.showEffectImg(this, mEffectShop.getPic(), mIvDressPreviewHeadFrame, false);
                break;
            case "bubbel":
            case "medal":
                mLlDressPreviewTopBubbleContainer.setVisibility(View.VISIBLE);
                mRlDressPreviewHeadContainer.setVisibility(View.GONE);

                ImageUtil.showEffectImg(this, mEffectShop.getPreviewPic(), mIvDressPreviewChatBubble, false);
                break;
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Applied after super.finish() so this screen's closing animation replaces the default
        // one.
        overridePendingTransition(R.anim.activity_stay, R.anim.activity_close);
    }

    @Override
    public int layoutResId() {
        return R.layout.activity_dress_preview;
    }

    /**
     * Time of the last accepted click. It starts at 0, so the first click always passes the check
     * below.
     */
    private long mCurClickTime = 0;
    private static final long DURATION_TIME = 600;

    @Override
    public void onClick(View v) {
        // Debounce: a click within 600 ms of the last accepted one is dropped. With an accepted
        // click at 1000 ms, a click at 1500 (gap 500) is ignored, and one at 1700 (gap 700) is
        // accepted and becomes the new mark.
        if (System.currentTimeMillis() - mCurClickTime <= DURATION_TIME) {
            return;
        }
        mCurClickTime = System.currentTimeMillis();

        int clickId = v.getId();
        if (clickId == R.id.view_dressPreview_dismiss) {
            finish();
        } else if (clickId == R.id.tv_dressPreview_confirm) {
            // The displayed label stands in for state here. "拥有" means not owned, "装备" means owned
            // and not worn, and anything else is treated as worn, so unequip is sent.
            String onclickContent = mTvDressPreviewConfirm.getText().toString().trim();

            if ("拥有".equals(onclickContent)) {//未拥有，不处理

            } else if ("装备".equals(onclickContent)) {//装备
                shopWear();
            } else {//卸下
                shopUnWear();
            }
        }
    }

    /**
     * Sends type and effectId to the unwear route. The reply handler treats error 0 as success and
     * posts a socket-error event for any other code.
     */
    private void shopUnWear() {
        if (mEffectShop == null) {
            return;
        }
        try {
            JSONObject map = new JSONObject();
            map.put("type", mEffectShop.getType());
            map.put("effectId", mEffectShop.getEffectId());

            Log.d(FlowLog.TAG, "shopBuy: " + map.toString());
            QQSApplication.getClient().request(
                    "hall.hallHandler.effectUnwear",
                    map.toString(),
                    new OnDataHandler() {
                        @Override
                        public void onData(PomeloMessage.Message message) {
                            BaseResponse baseResponse = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
                            Log.d(FlowLog.TAG, "onData: " + message.getBodyJson().toString());
                            if (baseResponse.getError() == 0) {
                                // The reply may carry a config object keyed by the item type. It
                                // is cached under a per-type Preference key only when present;
                                // success handling runs either way.
                                JSONObject effectConfig = message.getBodyJson().optJSONObject(mEffectShop.getType());
                                if (effectConfig != null) {
                                    switch (mEffectShop.getType()) {
                                        case "head":
                                            Preference.saveString(DressPreviewActivity.this, "key_shop_avatar", effectConfig.toString());
                                            break;
                                        case "bubbel":
                                            Preference.saveString(DressPreviewActivity.this, "KEY_PERSONAL_GET_QQS_BUBBEL", effectConfig.toString());
                                            break;
                                        case "medal":
                                            Preference.saveString(DressPreviewActivity.this, "key_shop_medal", effectConfig.toString());
                                            break;
                                    }
                                }
                                // Reply handling ends by hopping to the UI thread, because the
                                // button is changed there.
                                unWearSuccess();
                            } else {
                                // A failure leaves the button and mEffectShop unchanged; other
                                // code subscribed to EventBus turns the code into a message via
                                // ParseErrorUtil.
                                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ERROR_ON_SOCKET, ParseErrorUtil.parseError(baseResponse.getError())));
                            }
                        }
                    }
            );
        } catch (Exception e) {
        }
    }

    /**
     * Same request and reply handling as shopUnWear(), but on the wear route, and it finishes with
     * wearSuccess().
     */
    private void shopWear() {
        if (mEffectShop == null) {
            return;
        }
        try {
            JSONObject map = new JSONObject();
            map.put("type", mEffectShop.getType());
            map.put("effectId", mEffectShop.getEffectId());

            Log.d(FlowLog.TAG, "shopBuy: " + map.toString());
            QQSApplication.getClient().request(
                    "hall.hallHandler.effectWear",
                    map.toString(),
                    new OnDataHandler() {
                        @Override
                        public void onData(PomeloMessage.Message message) {
                            BaseResponse baseResponse = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
                            Log.d(FlowLog.TAG, "onData: " + message.getBodyJson().toString());
                            if (baseResponse.getError() == 0) {
                                // Uses the same per-type Preference keys as the unwear reply, so
                                // whichever call succeeds last decides the cached value.
                                JSONObject effectConfig = message.getBodyJson().optJSONObject(mEffectShop.getType());
                                if (effectConfig != null) {
                                    switch (mEffectShop.getType()) {
                                        case "head":
                                            Preference.saveString(DressPreviewActivity.this, "key_shop_avatar", effectConfig.toString());
                                            break;
                                        case "bubbel":
                                            Preference.saveString(DressPreviewActivity.this, "KEY_PERSONAL_GET_QQS_BUBBEL", effectConfig.toString());
                                            break;
                                        case "medal":
                                            Preference.saveString(DressPreviewActivity.this, "key_shop_medal", effectConfig.toString());
                                            break;
                                    }
                                }
                                wearSuccess();
                            } else {
                                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ERROR_ON_SOCKET, ParseErrorUtil.parseError(baseResponse.getError())));
                            }
                        }
                    }
            );
        } catch (Exception e) {
        } finally {
            // The finally block runs when the request call returns or throws, not inside the reply
            // handler. So for type "enter", EnterShopWearUtil is updated locally whether or not
            // the server accepts the change.
            if (TextUtils.equals(mEffectShop.getType(), "enter")) {
                EnterShopWearUtil.updateEffect(mEffectShop.getType(), mEffectShop.getEffectId());
            }
        }
    }

    /**
     * Wrapped in runOnUiThread so the view changes happen on the main thread, whichever thread
     * delivers the socket reply.
     */
    private void wearSuccess() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.show("装备成功");
                // Gives the button the worn look and the "卸下" label, so the next tap on it sends
                // unequip.
                mTvDressPreviewConfirm.setBackground(ZYRoundDrawable.backGroundColor(Color.TRANSPARENT).setAllRoundDp(FormatUtil.Dp2Px(DressPreviewActivity.this, 33)).setFrameColor(Color.parseColor("#E2E0E1")).setStrokeWidthDp(FormatUtil.Dp2Px(DressPreviewActivity.this, 1)).build());
                mTvDressPreviewConfirm.setText("卸下");
                mTvDressPreviewConfirm.setTextColor(Color.parseColor("#C4C4C4"));
                // Updates the item in place so the object posted next reports the new wear state.
                mEffectShop.setWear(true);

                // Listeners receive this same EffectShop instance with wear set to true.
                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_DRESS_WEAR_SUCCESS, mEffectShop));
            }
        });
    }

    /**
     * Mirror of wearSuccess(): restores the red "装备" button and posts the unwear event with wear
     * set to false.
     */
    private void unWearSuccess() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.show("已卸下");
                mTvDressPreviewConfirm.setBackground(ZYRoundDrawable.backGroundColor(Color.parseColor("#f83e46")).setAllRoundDp(FormatUtil.Dp2Px(DressPreviewActivity.this, 33)).build());
                mTvDressPreviewConfirm.setText("装备");
                mTvDressPreviewConfirm.setTextColor(Color.WHITE);
                mEffectShop.setWear(false);
                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_DRESS_UNWEAR_SUCCESS, mEffectShop));
            }
        });
    }
}
