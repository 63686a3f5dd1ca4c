/*
 * Withdrawal screen. It shows the user's balance and how many withdrawals are left today. The user
 * picks an amount, either from a grid or from an optional single first-withdrawal amount, and a
 * payout method: WeChat (withDrawType 1) or bank card (2). The request then goes out over the
 * app's socket client. initView wires the views, registers with EventBus and asks UserPresenter
 * for the withdrawal config; the reply arrives in success(GET_WITH_DRAW) and fills both lists. The
 * confirm button validates through checkWithDrawCondition: bank withdrawals go straight to
 * getWithDraw, while WeChat ones pass through WeChat authorization or a mini-program share first.
 * Bind results, socket replies and card choices come back as CustomEvent posts handled in onEvent,
 * which updates the shared fields withDrawType, cardSize, leftMoney and leftCount.
 */
package com.fenrora.quqianshou.module.part3.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener;
import com.chuanglan.shanyan_sdk.listener.OpenLoginAuthListener;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.fenrora.quqianshou.QQSApplication;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.adapter.WithDraw2Adapter;
import com.fenrora.quqianshou.adapter.WithDrawAdapter;
import com.fenrora.quqianshou.base.BaseActivity;
import com.fenrora.commonlibrary.bean.Share;
import com.fenrora.quqianshou.base.WebActivity;
import com.fenrora.quqianshou.handler.OnItemClickHandler;
import com.fenrora.quqianshou.module.common.CardActivity;
import com.fenrora.quqianshou.module.common.LoginMobileActivityNew;
import com.fenrora.quqianshou.module.helper.CommonHelper;
import com.fenrora.quqianshou.module.part4.activity.SMRZActivity;
import com.fenrora.quqianshou.mvp.presenter.UserPresenter;
import com.fenrora.quqianshou.mvp.view.UserView;
import com.fenrora.quqianshou.net.ImageTask;
import com.fenrora.quqianshou.response.basicResponse.WithDrawBean;
import com.fenrora.quqianshou.response.basicResponse.WithDrawResponse;
import com.fenrora.quqianshou.response.socketResponse.BaseResponse;
import com.fenrora.quqianshou.util.ConfigUtils;
import com.fenrora.quqianshou.util.CustomEvent;
import com.fenrora.quqianshou.util.DeviceUtil;
import com.fenrora.quqianshou.util.FileUtil;
import com.fenrora.quqianshou.util.FormatUtil;
import com.fenrora.quqianshou.util.ImageUtil;
import com.fenrora.quqianshou.util.ParseErrorUtil;
import com.fenrora.quqianshou.util.Preference;
import com.fenrora.quqianshou.util.ToastUtil;
import com.fenrora.quqianshou.util.share.ShareHelper;
import com.fenrora.quqianshou.widget.TypeRZ2Dialog;
import com.fenrora.quqianshou.widget.TypeRZDialog;
import com.fenrora.commonlibrary.pomelo.protocol.PomeloMessage;
import com.fenrora.commonlibrary.pomelo.websocket.OnDataHandler;

import java.util.ArrayList;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

@Deprecated
public class WithDrawActivity extends BaseActivity implements UserView {
    private IWXAPI api;

    private static final String TAG = "WithDrawActivity===";
    private TextView tv_money, tv_count;
    private View layout_part1;
    private TextView layout_part2;
    /**
     * Selected amount in whole units. After checkWithDrawCondition, -1 means nothing was picked;
     * the amount is sent to the server multiplied by 100.
     */
    private int withDrawCount;
    private WithDrawAdapter adapter;
    /**
     * Backing list of the three-column amount grid. The same instance is handed to
     * WithDrawAdapter, mutated in place, then pushed again with setData.
     */
    private ArrayList<WithDrawBean> mList;
    private TypeRZDialog typeRZDialog;

    private TypeRZ2Dialog typeRZ2Dialog;
    private UserPresenter userPresenter;
    /**
     * Balance read from the "money" preference. It is compared against withDrawCount * 100, so it
     * is kept in hundredths of the amount unit.
     */
    private int leftMoney;
    private String attentionUrl;
    /**
     * Withdrawals left today: 5 minus the server's count, decremented locally after each success;
     * it stays 0 until the config reply arrives.
     */
    private int leftCount;
    /**
     * True when the last validated amount came from the first-withdrawal list, so that a success
     * hides that section.
     */
    private boolean isFirst;
    private WithDraw2Adapter adapter2;
    /**
     * Backing list for the first-withdrawal section; it is filled with a single entry built from
     * the response's firstAmount.
     */
    private ArrayList<WithDrawBean> mList2;
    private long pressTime;

    //1:微信 2:银行卡

    int withDrawType;
    /**
     * WeChat option icon; tapping it selects type 1 only when WeChat is bound.
     */
    ImageView iv_bind1;
    /**
     * Shown while WeChat is unbound; tapping it starts WeChat authorization.
     */
    ImageView iv_bind11;
    /**
     * Visible only while WeChat is the selected method.
     */
    ImageView iv_bind111;
    /**
     * Bank-card option icon; its image reflects whether any card exists (cardSize) and whether
     * bank card is selected.
     */
    ImageView iv_bind2;
    /**
     * Tapping it starts card binding, going through real-name verification first when that is
     * missing.
     */
    TextView iv_bind22;
    /**
     * Visible only while bank card is the selected method.
     */
    ImageView iv_bind222;

    /**
     * Shows "bank name:card number" only while bank card is selected.
     */
    TextView tv_bank;
    String cardNum, cardName;
    /**
     * Number of bound cards, set from the GET_BANK reply and incremented by EVENT_GET_BANK; at 0
     * the bank option only shows a toast when tapped.
     */
    int cardSize;
    View layout_part3;

    /**
     * Launches with no extras, matching parseIntent, which reads nothing.
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent(context, WithDrawActivity.class);
        context.startActivity(intent);
    }

    /**
     * Dispatches presenter results by request code; any code not listed here is ignored.
     */
    @Override
    public void success(int what, Object object) {
        switch (what) {
            case UserView.GET_WITH_DRAW:
                if (object instanceof WithDrawResponse) {
                    WithDrawResponse response = (WithDrawResponse) object;
                    attentionUrl = response.getAttentionUrl();
                    // A locked account hides the amount area and shows only the server's notice
                    // text.
                    if (response.isLock()) {
                        layout_part1.setVisibility(View.GONE);
                        layout_part2.setVisibility(View.VISIBLE);
                        layout_part2.setText(response.getNotice());
                    } else {
                        layout_part1.setVisibility(View.VISIBLE);
                        layout_part2.setVisibility(View.GONE);
                        // The server reports today's used count; for example, 2 used gives
                        // leftCount 3 and the label "3/5".
                        leftCount = 5 - response.getWithdrawCount();
                        tv_count.setText(String.format("今日可提现次数：%s/5", leftCount));

                        // When the first-withdraw flag is false, one unselected option holding
                        // firstAmount is offered in layout_part3; otherwise that section is
                        // hidden.
                        if (!response.isFirstWithdraw()) {

                            mList2.clear();
                            WithDrawBean bean = new WithDrawBean();
                            bean.setAmount(response.getFirstAmount());
                            bean.setSelected(false);
                            mList2.add(bean);

                            adapter2.setData(mList2);
                            layout_part3.setVisibility(View.VISIBLE);
                        }else {
                            layout_part3.setVisibility(View.GONE);
                        }

                        // Rebuilt on every reply so no earlier selection survives; a null or empty
                        // amount list leaves the grid empty.
                        mList.clear();

                        if (response.getWithdrawAmounts() != null && response.getWithdrawAmounts().size() > 0) {
                            for (int i = 0; i < response.getWithdrawAmounts().size(); i++) {
                                WithDrawBean bean = new WithDrawBean();
                                bean.setAmount(response.getWithdrawAmounts().get(i));
                                bean.setSelected(false);
                                mList.add(bean);
                            }
                        }
                        adapter.setData(mList);
                    }
                }
                break;

            case UserView.BIND_PHONE_MOBILE:
                // Sends a bind-success tracking event, then stores the phone-bind flag keyed by
                // user id; nothing is saved when no userId is stored.
                userPresenter.traceAll(DeviceUtil.getTrackMap2(this, "1030110000000", "手机绑定", "绑定成功", null, "2", "1"));
                ToastUtil.show(this, "手机号码绑定成功");
                String userId = Preference.getString(this, "userId");
                if (FormatUtil.isNotEmpty(userId)) {
                    Preference.saveBoolean(this, "key_phone_bind" + userId, true);
                }
                break;

            // Reply to bindPhoneApp2 after WeChat authorization; it stores the WeChat flag for
            // this user and then re-reads the bind state to update the icons.
            case UserView.BIND_PHONE_MOBILE2:
                ToastUtil.show(this, "微信认证成功");
                String userId2 = Preference.getString(this, "userId");
                if (FormatUtil.isNotEmpty(userId2)) {
                    Preference.saveBoolean(this, "key_wx_bind" + userId2, true);
                }

                refreshBindData();
                break;

            // The Gson array is reparsed as org.json only to read its length; any card switches
            // the bank icon to its available image.
            case UserView.GET_BANK:
                if (object instanceof JsonArray) {
                    JsonArray array = (JsonArray) object;
                    try {
                        JSONArray array1 = new JSONArray(array.toString());
                        cardSize = array1.length();
                        if (cardSize > 0) {
                            ImageUtil.showImg(this, R.mipmap.ic_tx_21, iv_bind2, false);
                        }else {
                            ImageUtil.showImg(this, R.mipmap.ic_tx_20, iv_bind2, false);
                        }
                        refreshBindData();
                    } catch (Exception e) {
                    }

                }
                break;
        }
    }

    /**
     * Every presenter failure is only shown as a toast; no field is reset.
     */
    @Override
    public void failed(String message) {
        ToastUtil.show(this, message);
    }

    /**
     * Ignores the requested value and always passes false to the base class.
     */
    @Override
    protected void setFitsSystemWindows(boolean mFitsSystemWindows) {
        super.setFitsSystemWindows(false);
    }

    /**
     * Re-checks binding each time the screen returns, so a bind finished on another screen shows
     * up here.
     */
    @Override
    protected void onResume() {
        super.onResume();
        refreshBindData();
    }

    /**
     * Runs on every resume and after bind responses. withDrawType becomes 1 only when WeChat is
     * bound and no bank card is selected; otherwise it keeps its previous value. The bank label
     * is hidden unless a bank card is selected.
     */
    private void refreshBindData() {
        boolean bindWx = DeviceUtil.checkWxBind(this);
        if (bindWx) {
            if (withDrawType == 2) {
                ImageUtil.showImg(this, R.mipmap.ic_tx_11, iv_bind1, false);
                iv_bind111.setVisibility(View.GONE);
            } else {
                withDrawType = 1;
                ImageUtil.showImg(this, R.mipmap.ic_tx_12, iv_bind1, false);
                iv_bind111.setVisibility(View.VISIBLE);
            }
            iv_bind11.setVisibility(View.GONE);
        } else {
            iv_bind11.setVisibility(View.VISIBLE);
            iv_bind111.setVisibility(View.GONE);
        }
        if (withDrawType != 2) {
            tv_bank.setVisibility(View.GONE);
        }
    }

    @Override
    public int layoutResId() {
        return R.layout.activity_withdraw;
    }

    @Override
    public void parseIntent() {

    }

    /**
     * Creates the presenter, registers for EventBus, finds every view used later and builds both
     * adapters before requesting the withdrawal config.
     */
    @Override
    public void initView() {
        userPresenter = new UserPresenter();
        userPresenter.attachView(this);

        // Paired with unregister in onDestroy; onEvent receives events from this point on.
        EventBus.getDefault().register(this);
        ImageView header_back = findViewById(R.id.header_back);
        TextView header_title = findViewById(R.id.header_title);
        header_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        header_title.setText("玫瑰提现");

        tv_bank = findViewById(R.id.tv_bank);
        iv_bind1 = findViewById(R.id.iv_bind1);
        iv_bind11 = findViewById(R.id.iv_bind11);

        iv_bind2 = findViewById(R.id.iv_bind2);
        iv_bind22 = findViewById(R.id.iv_bind22);

        iv_bind111 = findViewById(R.id.iv_bind111);
        iv_bind222 = findViewById(R.id.iv_bind222);

        // Selects WeChat only when it is bound. When cards exist it also resets the bank icon to
        // unselected and hides its mark, keeping the two choices exclusive.
        iv_bind1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean bindWx = DeviceUtil.checkWxBind(WithDrawActivity.this);
                if (bindWx) {
                    withDrawType = 1;
                    ImageUtil.showImg(WithDrawActivity.this, R.mipmap.ic_tx_12, iv_bind1, false);
                    iv_bind111.setVisibility(View.VISIBLE);

                    if (cardSize > 0) {
                        ImageUtil.showImg(WithDrawActivity.this, R.mipmap.ic_tx_21, iv_bind2, false);
                        iv_bind222.setVisibility(View.GONE);
                    }

                } else {
                    ToastUtil.show(WithDrawActivity.this, "请先绑定微信");
                }
            }

        });

        iv_bind2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With cards present, the stored card number decides. If it is non-empty, the card
                // is shown, bank becomes type 2 and the WeChat icon turns unselected; if it is
                // empty, the card screen opens instead. With no cards there is only a toast.
                if (cardSize > 0) {
                    cardNum = DeviceUtil.checkCardBindNo(WithDrawActivity.this);
                    if (FormatUtil.isNotEmpty(cardNum)) {
                        cardName = DeviceUtil.checkCardBind(WithDrawActivity.this);
                        tv_bank.setText(String.format("%s:%s", cardName, cardNum));
                        tv_bank.setVisibility(View.VISIBLE);
                        withDrawType = 2;
                        ImageUtil.showImg(WithDrawActivity.this, R.mipmap.ic_tx_22, iv_bind2, false);
                        iv_bind222.setVisibility(View.VISIBLE);

                        if (DeviceUtil.checkWxBind(WithDrawActivity.this)) {
                            ImageUtil.showImg(WithDrawActivity.this, R.mipmap.ic_tx_11, iv_bind1, false);
                            iv_bind111.setVisibility(View.GONE);
                        }
                    } else {
                        CardActivity.startActivity(WithDrawActivity.this, true);
                    }
                } else {
                    ToastUtil.show(WithDrawActivity.this, "请先绑定银行卡");
                }
            }
        });

        iv_bind11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Debounce shared with the dialog confirm through mCurClickWxTime: a second tap
                // within 1500 ms, for example 800 ms later, is ignored.
                if (System.currentTimeMillis() - mCurClickWxTime <= 1500L)
                    return;
                mCurClickWxTime = System.currentTimeMillis();
                // regToWx must run first so that api is non-null before isWXAppInstalled is
                // called.
                regToWx();
                if (!api.isWXAppInstalled()) {
                    ToastUtil.show(WithDrawActivity.this, "请先安装微信客户端");
                } else {
                    SendAuth.Req req = new SendAuth.Req();
                    req.scope = "snsapi_userinfo";
                    req.state = "wechat_sdk_demo_test";
                    // Tag 3 marks that authorization started on this screen; onEvent handles
                    // EVENT_LOGIN only when the stored tag is 3.
                    Preference.saveInt(WithDrawActivity.this, "login_wx_tag", 3);
                    api.sendReq(req);
                }
            }
        });

        iv_bind22.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Card binding needs real-name verification; without it the verification screen
                // opens instead.
                if (DeviceUtil.checkRealName(WithDrawActivity.this)) {
                    CardActivity.startActivity(WithDrawActivity.this, true);
                } else {
                    SMRZActivity.startActivity(WithDrawActivity.this);
                }
            }
        });

        // Sets only the initial icon; selection state is applied afterwards by refreshBindData
        // from onResume.
        boolean bindWx = DeviceUtil.checkWxBind(this);
        if (bindWx) {
            ImageUtil.showImg(this, R.mipmap.ic_tx_11, iv_bind1, false);
        } else {
            ImageUtil.showImg(this, R.mipmap.ic_tx_10, iv_bind1, false);
        }

        layout_part1 = findViewById(R.id.layout_part1);
        layout_part2 = findViewById(R.id.layout_part2);
        layout_part3 = findViewById(R.id.layout_part3);
        findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type 1 with WeChat unbound asks for authorization. Type 1 with WeChat bound
                // starts the mini-program share, and the request itself goes out only when
                // EVENT_SHARE_WITH_DRAW reaches onEvent. Type 2 submits at once.
                if (checkWithDrawCondition()) {
                    if (withDrawType == 1) {
                        boolean bindWx = DeviceUtil.checkWxBind(WithDrawActivity.this);
                        if (!bindWx) {
                            showRz2Dialog();
                        } else {
                            shareToMiniWX();
                        }
                    } else {
                        getWithDraw();
                    }
                }
            }
        });

        findViewById(R.id.tv_attention).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing until the config reply has supplied an attention URL.
                if (FormatUtil.isNotEmpty(attentionUrl)) {
                    WebActivity.startActivity(WithDrawActivity.this, attentionUrl);
                }
            }
        });
        tv_money = findViewById(R.id.tv_money);
        tv_count = findViewById(R.id.tv_count);

        // Local copy of the balance; after a success it is adjusted in onEvent rather than read
        // again.
        leftMoney = Preference.getInt(this, "money");
        tv_money.setText(FormatUtil.formatMoney(leftMoney, "元", false));

        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        mList = new ArrayList<>();
        adapter = new WithDrawAdapter(this, mList, new OnItemClickHandler() {
            @Override
            public void onItemClick(int position) {
                // Makes the tapped grid amount the only selected one and clears any
                // first-withdrawal selection, so checkWithDrawCondition sees at most one selected
                // bean.
                for (int i = 0; i < mList.size(); i++) {
                    WithDrawBean bean = mList.get(i);
                    if (i == position) {
                        bean.setSelected(true);
                    } else {
                        bean.setSelected(false);
                    }
                    mList.set(i, bean);
                }
                adapter.setData(mList);

                for (int i = 0; i < mList2.size(); i++) {
                    WithDrawBean bean = mList2.get(i);
                    bean.setSelected(false);
                    mList2.set(i, bean);
                }
                adapter2.setData(mList2);
            }
        });
        recyclerView.setAdapter(adapter);

        RecyclerView recyclerView2 = findViewById(R.id.recyclerView2);
        recyclerView2.setLayoutManager(new GridLayoutManager(this, 1));
        mList2 = new ArrayList<>();

        adapter2 = new WithDraw2Adapter(this, mList2, new OnItemClickHandler() {
            @Override
            public void onItemClick(int position) {
                // Mirror of the grid handler: clears the grid and selects only the tapped
                // first-withdrawal item.
                for (int i = 0; i < mList.size(); i++) {
                    WithDrawBean bean = mList.get(i);
                    bean.setSelected(false);
                    mList.set(i, bean);
                }
                adapter.setData(mList);
                for (int i = 0; i < mList2.size(); i++) {
                    WithDrawBean bean = mList2.get(i);
                    if (i == position) {
                        bean.setSelected(true);
                    } else {
                        bean.setSelected(false);
                    }
                    mList2.set(i, bean);
                }
                adapter2.setData(mList2);
            }
        });

        recyclerView2.setAdapter(adapter2);

        // Requested only after both lists and adapters exist, because the GET_WITH_DRAW reply
        // clears and refills them.
        userPresenter.getWithDraw(null, 1);

        TextView tv_info1 = findViewById(R.id.tv_info1);
        TextView tv_info3 = findViewById(R.id.tv_info3);
        // Html.fromHtml renders the font tag, so the highlighted phrase is drawn in red.
        tv_info1.setText(Html.fromHtml(String.format("微信提现申请提交后24小时内到账，提现到微信公众号的现金红包，<font color='#F83E46'>%s</font>未领取视为放弃提现，该笔提现会扣除归平台作为助学基金使用。", "24小时")));
        tv_info3.setText(Html.fromHtml(String.format("如有问题请联系客服<font color='#F83E46'>点击查看></font>")));
        tv_info3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ShareHelper.jumpToMiniWx(WithDrawActivity.this);
            }
        });
    }

    private void showRzDialog() {
        if (typeRZDialog == null) {
            typeRZDialog = new TypeRZDialog(this, R.style.UserPreferDialogStyle);
        }
        typeRZDialog.setDataAndEvent(new TypeRZDialog.OnClickEvent() {
            @Override
            public void onConfirm() {
                OneKeyLoginManager.getInstance().setAuthThemeConfig(ConfigUtils.getBindConfig(getApplicationContext()), null);

                //设置页面授权监听，当用户点击一键登录或者切换授权方式时回调
                OneKeyLoginManager.getInstance().openLoginAuth(true, new OpenLoginAuthListener() {
                    @Override
                    public void getOpenLoginAuthStatus(int code, String result) {
                        Log.d(TAG, "getOpenLoginAuthStatus: " + code + " and " + result);

                        if (code != 1000) {
                            LoginMobileActivityNew.startActivity(WithDrawActivity.this);
                        }

                        userPresenter.traceAll(DeviceUtil.getTrackMap(WithDrawActivity.this, "1030100000000", "手机绑定", "页面加载", null, "2"));
                    }
                }, new OneKeyLoginListener() {
                    @Override
                    public void getOneKeyLoginStatus(int code, String result) {
                        Log.d(TAG, "getOneKeyLoginStatus: " + code);
                        if (code == 1000) {
                            try {
                                JSONObject object = new JSONObject(result);
                                String token = object.optString("token");
                                if (FormatUtil.isNotEmpty(token)) {
                                    userPresenter.bindPhoneApp(token);
                                } else {
                                    ToastUtil.show(WithDrawActivity.this, "授权失败");
                                }
                            } catch (Exception e) {
                            }
                        }
                    }
                });
            }
        });
    }


    /**
     * Reuses one dialog instance. Its confirm starts the same WeChat authorization as the bind
     * button, with the same 1500 ms debounce and login_wx_tag 3.
     */
    private void showRz2Dialog() {
        if (typeRZ2Dialog == null) {
            typeRZ2Dialog = new TypeRZ2Dialog(this, R.style.UserPreferDialogStyle);
        }
        typeRZ2Dialog.setDataAndEvent(new TypeRZ2Dialog.OnClickEvent() {
            @Override
            public void onConfirm() {
                if (System.currentTimeMillis() - mCurClickWxTime <= 1500L)
                    return;
                mCurClickWxTime = System.currentTimeMillis();
                regToWx();
                if (!api.isWXAppInstalled()) {
                    ToastUtil.show(WithDrawActivity.this, "请先安装微信客户端");
                } else {
                    SendAuth.Req req = new SendAuth.Req();
                    req.scope = "snsapi_userinfo";
                    req.state = "wechat_sdk_demo_test";
                    Preference.saveInt(WithDrawActivity.this, "login_wx_tag", 3);
                    api.sendReq(req);
                }
            }
        });
    }


    /**
     * Creates and registers the WeChat API the first time it is called; later calls reuse the same
     * instance.
     */
    private void regToWx() {
        if (api == null) {
            api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true);
            api.registerApp("YOUR_WX_APP_ID");
        }
    }


    /**
     * Time of the last WeChat auth request; starting at 0 means the first tap always passes the
     * 1500 ms check.
     */
    private long mCurClickWxTime = 0;

    /**
     * ThreadMode.MAIN delivers on the UI thread, so views can be touched even when the event was
     * posted from the socket callback.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CustomEvent event) {
        switch (event.getType()) {
            case CustomEvent.EVENT_WITH_DRAW:
                ToastUtil.show(this, "提现申请成功");
                // Subtracts the withdrawn amount in hundredths: a balance of 5000 and an amount of
                // 30 give 5000 - 3000 = 2000.
                leftMoney = leftMoney - withDrawCount * 100;
                tv_money.setText(FormatUtil.formatMoney(leftMoney, "元", false));

                leftCount--;
                tv_count.setText(String.format("今日可提现次数：%s/5", leftCount));

                // isFirst was set by checkWithDrawCondition when the amount came from mList2;
                // after use, the first-withdrawal section is hidden.
                if (isFirst) {
                    isFirst = false;
                    layout_part3.setVisibility(View.GONE);
                }
                break;

            case CustomEvent.EVENT_GET_BANK:
                // Counts a newly added card so the bank option accepts taps without another
                // GET_BANK reply.
                cardSize++;
                break;

            case CustomEvent.EVENT_ROOM_RELOGIN:
                // Dismissed on relogin and shown when reconnecting fails; each branch checks
                // isShowing first so it acts only on a state change.
                if (alertDialog.isShowing()) {
                    alertDialog.dismiss();
                }
                break;

            case CustomEvent.EVENT_RECONNECT_FAILED:
                if (!alertDialog.isShowing()) {
                    alertDialog.show();
                }
                break;

            case CustomEvent.EVENT_LOGIN:
                // Ignores login events whose authorization did not start here (tag other than 3);
                // otherwise the event content is passed to bindPhoneApp2.
                if (Preference.getInt(this, "login_wx_tag") != 3) {
                    return;
                }
                userPresenter.bindPhoneApp2(event.getContent());
                break;

            case CustomEvent.EVENT_SHARE_WITH_DRAW:
                getWithDraw();
                break;

            case CustomEvent.EVENT_BANK_INFO:
                // A card chosen on the card screen selects bank (type 2) and shows its name and
                // number. It also turns the WeChat icon unselected when WeChat is bound.
                withDrawType = 2;
                ImageUtil.showImg(this, R.mipmap.ic_tx_22, iv_bind2, false);
                iv_bind222.setVisibility(View.VISIBLE);
                cardNum = event.getBankInfo().getCardNo();
                cardName = event.getBankInfo().getBankName();
                tv_bank.setText(String.format("%s:%s", cardName, cardNum));
                tv_bank.setVisibility(View.VISIBLE);

                if (DeviceUtil.checkWxBind(WithDrawActivity.this)) {
                    ImageUtil.showImg(WithDrawActivity.this, R.mipmap.ic_tx_11, iv_bind1, false);
                    iv_bind111.setVisibility(View.GONE);
                }
                break;
        }
    }

    /**
     * Checks method, amount, balance and daily count in that order, stopping at the first failure
     * with a toast. It also sets withDrawCount and isFirst, which getWithDraw and onEvent read
     * later.
     */
    private boolean checkWithDrawCondition() {
        if (withDrawType == 1 || withDrawType == 2) {

        } else {
            ToastUtil.show(this, "请选择提现方式");
            return false;
        }

        isFirst = false;
        withDrawCount = -1;
        // withDrawCount stays -1 when nothing is selected in either list. The first-withdrawal
        // list is read second, so a selection there would override the grid.
        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i).isSelected()) {
                withDrawCount = mList.get(i).getAmount();
                break;
            }
        }

        for (int i = 0; i < mList2.size(); i++) {
            if (mList2.get(i).isSelected()) {
                withDrawCount = mList2.get(i).getAmount();
                isFirst = true;
                break;
            }
        }

        if (withDrawCount == -1) {
            ToastUtil.show(this, "请选择提现金额");
            return false;
        }

        // The amount in whole units times 100 is checked against the balance: an amount of 30
        // needs 3000, so a balance of 2500 fails.
        if (withDrawCount * 100 > leftMoney) {
            ToastUtil.show(this, "当前余额不足");
            return false;
        }

        // leftCount is 0 until the config reply arrives, so confirming before then fails here.
        if (leftCount <= 0) {
            ToastUtil.show(this, "提现次数不足");
            return false;
        }

        return true;
    }

    /**
     * Builds the socket request from state set by checkWithDrawCondition: cardNo only for bank
     * payouts, then type, then the amount in hundredths (30 becomes 3000).
     */
    private void getWithDraw() {
        try {
            JSONObject object = new JSONObject();
            if (withDrawType==2){
                object.put("cardNo", cardNum);
            }
            object.put("type", withDrawType);
            object.put("amount", withDrawCount * 100);

            // The reply is handled asynchronously: code 200 posts EVENT_WITH_DRAW, which onEvent
            // turns into balance and count updates; other codes are handled on the UI thread.
            QQSApplication.getClient().request("hall.hallHandler.withdraw", object.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message message) {

                    BaseResponse response = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
                    Log.d(TAG, "onData: " + message.getBodyJson().toString());

                    if (response.getCode() == 200) {
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_WITH_DRAW));
                    } else {
                        runOnUiThread(() -> {
                            // Error 1026 goes to CommonHelper.showException; any other error code
                            // is turned into a message by ParseErrorUtil and posted as
                            // EVENT_ERROR_ON_SOCKET.
                            if (response.getError() == 1026) {
                                CommonHelper.showException(WithDrawActivity.this);
                            } else {
                                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ERROR_ON_SOCKET, ParseErrorUtil.parseError(response.getError())));
                            }
                        });
                    }

                }
            });
        } catch (Exception e) {

        }
    }

    @Override
    protected void onDestroy() {
        // Detaches the presenter and unregisters from EventBus, undoing what initView set up.
        userPresenter.detachView();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }


    /**
     * WeChat path of the confirm button. It checks that the app is installed and builds the
     * message text from the stored nickname. It then loads a thumbnail asynchronously and shares
     * from the load callback.
     */
    public void shareToMiniWX() {
        IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        boolean isWxInstalled = api.isWXAppInstalled();

        if (!isWxInstalled) {
            ToastUtil.show(this, "请先安装微信客户端");
            return;
        }

        Share bean = new Share();
        String nickname = Preference.getString(this, "userName");
        String str = String.format("%s给你1个免费开播权限，进入就可直接开播提现30元。", nickname);
        bean.setContent(str);

        String url;
        // nextInt(10) % 2 picks one of two thumbnails, each chosen by five of the ten possible
        // values.
        if (new Random().nextInt(10) % 2 == 0) {
            url = "https://cdn.example/pic/avatar/withdraw202009021.png";
        } else {
            url = "https://cdn.example/pic/avatar/withdraw202009022.png";
        }

        new ImageTask(url, new ImageTask.ImageLoadListener() {
            @Override
            public void onImageLoaded(Bitmap bitmap) {
                share(bean, bitmap);
            }
        }).execute();
    }

    /**
     * Nothing is sent when the thumbnail failed to load and arrives as null.
     */
    private void share(Share bean, Bitmap thumbBmp) {
        if (null != thumbBmp) {
            WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
            miniProgramObj.webpageUrl = "http://www.qq.com";
            miniProgramObj.miniprogramType = 0;
            miniProgramObj.userName = "YOUR_MINI_PROGRAM_ID";
            String inviteCode = Preference.getString(this, "inviteCode");
            // The user's stored invite code is appended to the mini-program path as a query
            // parameter.
            miniProgramObj.path = "pages/index/index?inviteCode=" + inviteCode;

            WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
            msg.title = bean.getContent();

            // Scaled to 300x240 for the thumbnail. The original is recycled only when
            // createScaledBitmap returned a new bitmap, since it can return the same instance.
            Bitmap thumbBmp1 = Bitmap.createScaledBitmap(thumbBmp, 300, 240, true);
            if (thumbBmp1 != thumbBmp) thumbBmp.recycle();

            msg.thumbData = FileUtil.parseBmpToBytes(thumbBmp1);


            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = String.valueOf(System.currentTimeMillis());
            req.message = msg;
            // WXSceneSession sends the card to a single chat.
            req.scene = SendMessageToWX.Req.WXSceneSession;
            IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
            api.sendReq(req);

            // Records under key_share_tag that this share came from the withdrawal screen.
            Preference.saveString(this, "key_share_tag", "withDraw");
        }
    }
}
