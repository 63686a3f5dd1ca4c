/*
 * Lets the user send a red packet: a total number of roses split into at most 20 packets, paid
 * from the balance cached under the "diamond" preference key. Two text watchers keep the send
 * button enabled only while both inputs hold text, and onClick checks the balance, the 200-rose
 * minimum and the packet count before RedPacketHelper sends it; the send callback deducts the
 * amount and closes the screen. When the balance is too low a recharge dialog comes from
 * PumpkinGiftHelper, and the payment flow reports back through success() and EventBus events that
 * refresh the shown balance. initView must run first, since it registers with EventBus and
 * attaches the presenter.
 */
package com.fenrora.quqianshou.module.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.fenrora.commonlibrary.pomelo.protocol.PomeloMessage;
import com.fenrora.commonlibrary.utils.CommonUtils;
import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.commonlibrary.utils.Preference;
import com.fenrora.commonlibrary.utils.ToastUtil;
import com.fenrora.commonlibrary.utils.ZYRoundDrawable;
import com.fenrora.commonlibrary.utils.spannable.SpanUtils;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.base.BaseActivity;
import com.fenrora.quqianshou.helper.PumpkinGiftHelper;
import com.fenrora.quqianshou.module.helper.RedPacketHelper;
import com.fenrora.quqianshou.mvp.view.UserView;
import com.fenrora.quqianshou.response.basicResponse.OrderCreateAliResponse;
import com.fenrora.quqianshou.response.basicResponse.OrderCreateResponse;
import com.fenrora.quqianshou.response.basicResponse.OrderPayedResponse;
import com.fenrora.quqianshou.response.socketResponse.BaseResponse;
import com.fenrora.quqianshou.util.CustomEvent;
import com.fenrora.quqianshou.util.ParseErrorUtil;
import com.fenrora.quqianshou.widget.UserPreferInCJDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RedPacketActivity extends BaseActivity implements View.OnClickListener, PumpkinGiftHelper.OnSvgaAnimResultCallBack, UserView {

    private ImageView mIvRedPacketAgree;
    private TextView mTvRedPacketTag;
    private TextView mTvRedPacketSend;
    private EditText mEtInputMeiGui;
    private EditText mEtInputNumber;
    private TextView mTvRemainMeiGuiNumber;
    /**
     * Balance read from the "diamond" preference in initView and refreshed by payment results;
     * compared with the rose input and used to compute the balance saved after sending.
     */
    private int mDiamond;
    /**
     * Recharge dialog kept between calls so czDialog can hand the previous instance back to
     * PumpkinGiftHelper; dismissed in onDestroy.
     */
    private UserPreferInCJDialog mUserPreferInCJDialog;
    /**
     * Amount set by getGoodCounts and added to the stored balance when a payment result arrives
     * without a prior success push.
     */
    private int mGoodsCount;
    /**
     * True after a WeChat pay success push and false after a fail push; when true, APP_PAY_RESULT
     * uses the stored balance instead of adding mGoodsCount.
     */
    private boolean mIsEnterPush = false;
    /**
     * Toggled by the agree icon; sent as 1 when true or 2 when false, and also shows or hides the
     * tag text.
     */
    private boolean mIsAgree = true;
    /**
     * Both helpers are created with the activity itself as the callback target, so they exist
     * before initView runs.
     */
    private RedPacketHelper mRedPacketHelper = new RedPacketHelper(this, this);
    private PumpkinGiftHelper mPumpkinGiftHelper = new PumpkinGiftHelper(getLifecycle(), this);

    public static void start(Context context) {
        Intent intent = new Intent(context, RedPacketActivity.class);
        context.startActivity(intent);
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.activity_open, 0);
        }
    }

    @Override
    public void parseIntent() {

    }

    @Override
    public int layoutResId() {
        return R.layout.activity_red_packet;
    }

    @Override
    public void initView() {
        // Registered here and unregistered in onDestroy; onEvent needs this registration to
        // receive payment and socket events.
        EventBus.getDefault().register(this);
        // Attaches this view so presenter results arrive in success() and failed().
        mBaseUserPresenter.attachView(this);

        TextView tvRedPacketRecord = findViewById(R.id.tv_redPacket_record);
        CharSequence spannableString = new SpanUtils().append("发红包可以让房间聚集超高人气！全平台广播、广交朋友、互增好感！")
                .setForegroundColor(Color.parseColor("#ECE585"))
                .append("红包记录")
                .setForegroundColor(Color.parseColor("#FFFAE8"))
                .appendImage(R.drawable.ic_redpacket_right_arrow, 2)
                .create();
        tvRedPacketRecord.setText(spannableString);
        tvRedPacketRecord.setOnClickListener(this);

        mIvRedPacketAgree = findViewById(R.id.iv_redPacket_agree);
        mIvRedPacketAgree.setOnClickListener(this);
        mTvRedPacketTag = findViewById(R.id.tv_redPacket_tag);

        ConstraintLayout clInputMeiguiNumberContainer = findViewById(R.id.cl_inputMeigui_numberContainer);
        clInputMeiguiNumberContainer.setBackground(ZYRoundDrawable.backGroundColor(Color.parseColor("#FFF7EC"))
                .setAllRoundDp(FormatUtil.Dp2Px(this, 4))
                .setStrokeWidthDp(FormatUtil.Dp2Px(this, 1))
                .setFrameColor(Color.parseColor("#F7E1CB"))
                .build());

        ConstraintLayout clInputGeShuNumberContainer = findViewById(R.id.cl_inputGeShu_numberContainer);
        clInputGeShuNumberContainer.setBackground(ZYRoundDrawable.backGroundColor(Color.parseColor("#FFF7EC"))
                .setAllRoundDp(FormatUtil.Dp2Px(this, 4))
                .setStrokeWidthDp(FormatUtil.Dp2Px(this, 1))
                .setFrameColor(Color.parseColor("#F7E1CB"))
                .build());

        ConstraintLayout clInputRemainContainer = findViewById(R.id.cl_inputRemain_container);
        clInputRemainContainer.setBackground(ZYRoundDrawable.backGroundColor(Color.parseColor("#FEEAD2"))
                .setAllRoundDp(FormatUtil.Dp2Px(this, 4))
                .setStrokeWidthDp(FormatUtil.Dp2Px(this, 1))
                .setFrameColor(Color.parseColor("#F7E1CB"))
                .build());

        TextView tvRedPacketChongZhi = findViewById(R.id.tv_redPacket_chongZhi);
        tvRedPacketChongZhi.setOnClickListener(this);
        tvRedPacketChongZhi.setBackground(ZYRoundDrawable.backGroundColor(Color.parseColor("#FFF7EC"))
                .setAllRoundDp(FormatUtil.Dp2Px(this, 4))
                .setStrokeWidthDp(FormatUtil.Dp2Px(this, 1))
                .setFrameColor(Color.parseColor("#F7E1CB"))
                .build());

        TextView tvRedPacketCancel = findViewById(R.id.tv_redPacket_cancel);
        tvRedPacketCancel.setOnClickListener(this);
        tvRedPacketCancel.setBackground(ZYRoundDrawable.backGroundColor(Color.TRANSPARENT)
                .setAllRoundDp(FormatUtil.Dp2Px(this, 4))
                .setFrameColor(Color.parseColor("#ECE585"))
                .setStrokeWidthDp(FormatUtil.Dp2Px(this, 1))
                .build());

        mTvRedPacketSend = findViewById(R.id.tv_redPacket_send);
        mTvRedPacketSend.setOnClickListener(this);
        // The send button starts disabled and is enabled only by the text watchers once both
        // fields hold text.
        setSendRedPacketBg(false);

        mEtInputMeiGui = findViewById(R.id.et_redPacket_inputMeiGui);
        mEtInputNumber = findViewById(R.id.et_redPacket_inputNumber);

        mTvRemainMeiGuiNumber = findViewById(R.id.tv_redPacket_remainMeiGuiNumber);
        // The balance is read once here and afterwards changed only by payment results and events.
        mDiamond = Preference.getInt(this, "diamond");
        mTvRemainMeiGuiNumber.setText(String.valueOf(mDiamond));

        regToWxNew();

        updateEtUi();
    }

    private void updateEtUi() {
        mEtInputMeiGui.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Enables sending only when this field and the packet-count field are both
                // non-empty; the packet-count watcher does the mirror check.
                if (!TextUtils.isEmpty(s) && s.length() > 0
                        && mEtInputNumber.getText().toString().length() > 0) {
                    setSendRedPacketBg(true);
                } else {
                    setSendRedPacketBg(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mEtInputNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Clamps the packet count to 20: typing 25 replaces the text with 20, which
                // re-enters this watcher, passes the clamp and re-runs the enable check.
                if (!TextUtils.isEmpty(s) && Integer.parseInt(s.toString()) > 20) {
                    mEtInputNumber.setText(String.valueOf(20));
                }
                if (!TextUtils.isEmpty(s) && s.length() > 0
                        && mEtInputMeiGui.getText().toString().length() > 0) {
                    setSendRedPacketBg(true);
                } else {
                    setSendRedPacketBg(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.activity_stay, R.anim.activity_close);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_redPacket_record) {
            RedPacketRecordActivity.start(this);

        } else if (v.getId() == R.id.iv_redPacket_agree) {
            mIsAgree = !mIsAgree;
            mIvRedPacketAgree.setImageResource(mIsAgree ? R.mipmap.icon_red_packet_agree : R.mipmap.icon_red_packet_no_agree);
            mTvRedPacketTag.setVisibility(mIsAgree ? View.VISIBLE : View.GONE);

        } else if (v.getId() == R.id.tv_redPacket_chongZhi) {
            czDialog();

        } else if (v.getId() == R.id.tv_redPacket_cancel) {
            finish();

        } else if (v.getId() == R.id.tv_redPacket_send) {
            String inputMeiGuiNumber = mEtInputMeiGui.getText().toString().trim();
            String inputNumber = mEtInputNumber.getText().toString().trim();

            // Empty fields return silently; the checks then run in order, so 180 roses with a
            // balance of 150 opens the recharge dialog instead of the 200-rose toast, while 180
            // with a balance of 500 shows the toast.
            if (TextUtils.isEmpty(inputMeiGuiNumber) || TextUtils.isEmpty(inputNumber)) {
                return;
            }

            // 余额不足时弹出充值弹窗
            if (Integer.parseInt(inputMeiGuiNumber) > mDiamond) {
                czDialog();
                return;
            }

            // 小于200
            if (Integer.parseInt(inputMeiGuiNumber) < 200) {
                ToastUtil.show("玫瑰数量不能少于200朵");
                return;
            }

            // 大于0个
            if (Integer.parseInt(inputNumber) <= 0) {
                ToastUtil.show("红包数量不能为0");
                return;
            }

            // Sends the rose total, the agree flag as 1 or 2, and the packet count; the activity
            // closes in the send callback whether or not the server reports an error.
            mRedPacketHelper.sendRedPacket(Integer.parseInt(inputMeiGuiNumber), mIsAgree ? 1 : 2, Integer.parseInt(inputNumber), new RedPacketHelper.OnRedPacketListener() {
                @Override
                public void onSendResult(BaseResponse responseData) {
                    if (responseData.getError() == 0) {
                        // A zero error code means success: a balance of 1000 minus 300 roses saves
                        // 700 under "diamond"; mDiamond itself is left as is because the screen
                        // finishes right after.
                        int diamond = mDiamond - Integer.parseInt(inputMeiGuiNumber);
                        Preference.saveInt(RedPacketActivity.this, "diamond", diamond);
                    } else {
                        ToastUtil.show(ParseErrorUtil.parseError(responseData.getError()));
                    }
                    finish();
                }

                @Override
                public void onGetResult(PomeloMessage.Message message) {

                }
            });


        }
    }

    /**
     * Swaps the colors and the enabled state together; a disabled view delivers no clicks, so
     * onClick is reached only after both fields have text.
     */
    private void setSendRedPacketBg(boolean isEnabled) {
        mTvRedPacketSend.setBackground(ZYRoundDrawable.backGroundColor(Color.parseColor(isEnabled ? "#FFE566" : "#ED3D48"))
                .setAllRoundDp(FormatUtil.Dp2Px(this, 4))
                .build());
        mTvRedPacketSend.setTextColor(Color.parseColor(isEnabled ? "#FC444F" : "#BD1E31"));
        mTvRedPacketSend.setEnabled(isEnabled);
    }


    private void czDialog() {
        // Passes the current dialog in, along with this activity's presenter, and keeps whatever
        // PumpkinGiftHelper returns.
        mUserPreferInCJDialog = mPumpkinGiftHelper.czLove(this, mUserPreferInCJDialog, 103, mBaseUserPresenter);
    }

    @Override
    public void getGoodCounts(int goodCounts) {
        this.mGoodsCount = goodCounts;
    }

    @Override
    protected void onDestroy() {
        // Unregisters from EventBus and dismisses the recharge dialog so neither outlives the
        // activity.
        super.onDestroy();
        EventBus.getDefault().unregister(this);

        if (mUserPreferInCJDialog != null) {
            mUserPreferInCJDialog.dismiss();
            mUserPreferInCJDialog.cancel();
            mUserPreferInCJDialog = null;
        }
    }

    @Override
    public void success(int code, Object response) {
        switch (code) {

            // Order created: payNew starts the payment with the order data.
            case UserView.APP_PAY_ORDER: {
                if (response instanceof OrderCreateResponse) {
                    OrderCreateResponse orderCreateResponse = (OrderCreateResponse) response;
                    payNew(orderCreateResponse);
                }
            }
            break;

            case UserView.APP_PAY_RESULT: {
                if (response instanceof OrderPayedResponse) {
                    // Example: a stored balance of 500 and mGoodsCount of 100 give 600 when no
                    // success push came; after a push the stored value is shown unchanged.
                    int diamond = Preference.getInt(this, "diamond");
                    if (!mIsEnterPush) {
                        Preference.saveInt(this, "diamond", diamond + mGoodsCount);
                        mDiamond = diamond + mGoodsCount;
                        Log.e("TAG", "微信支付是否相加---" + (diamond + mGoodsCount));
                    } else {
                        Log.e("TAG", "微信支付没有相加---" + diamond);
                        mDiamond = diamond;
                    }
                    mTvRemainMeiGuiNumber.setText(String.valueOf(mDiamond));
                    ToastUtil.show("充值成功");
                }
            }
            break;
            case UserView.APP_PAY_ORDER_ALI: {
                if (response instanceof OrderCreateAliResponse) {
                    OrderCreateAliResponse alipayResponse = (OrderCreateAliResponse) response;
                    // Depending on the charge type in the response, either hands the order info to
                    // CommonUtils.startToApp or runs the inherited Alipay flow.
                    if (CommonUtils.isAdaPay(alipayResponse.getChargeAlipayType())) {
                        CommonUtils.startToApp(this, alipayResponse.getOrderInfo());
                    } else {
                        baseAliPay(alipayResponse);
                    }
                }
            }

            default:
                break;
        }
    }

    @Override
    public void failed(String error) {

    }

    /**
     * Delivered on the main thread, so the balance TextView can be updated and finish() called
     * directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CustomEvent event) {
        switch (event.getType()) {
            case CustomEvent.EVENT_ERROR_ON_SOCKET: {
                ToastUtil.show(event.getContent());
            }
            break;

            case CustomEvent.EVENT_PAY_SUCCESS: {
                // Asks for the payment result only when an order id is present; the answer comes
                // back as APP_PAY_RESULT in success().
                if (FormatUtil.isNotEmpty(mOrderId)) {
                    mBaseUserPresenter.getPayedResult(mOrderId);
                }
            }
            break;

            case CustomEvent.EVENT_ERROR_ON_ROOM_DESTROY: {
                finish();
            }
            break;

            case CustomEvent.EVENT_WECHAT_PAY_FAIL_PUSH_ORDER_ID: {
                mIsEnterPush = false;
            }
            break;


            case CustomEvent.EVENT_WECHAT_PAY_SUCCESS_PUSH_ORDER_ID: {
                // Marks that the push arrived, so the later APP_PAY_RESULT does not add
                // mGoodsCount, and shows the stored balance now.
                mIsEnterPush = true;
                int diamond = Preference.getInt(this, "diamond");
                mDiamond = diamond;
                mTvRemainMeiGuiNumber.setText(String.valueOf(diamond));

            }
            break;

            default: break;
        }
    }

    @Override
    public void onFinish() {

    }

    @Override
    public void onError() {

    }
}
