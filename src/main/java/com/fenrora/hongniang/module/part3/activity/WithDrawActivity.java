/*
 * Lets the user pick a withdrawal amount and takes it through a chain of checks, a WeChat
 * mini-program share and a socket request. initView wires the views, loads the stored balance and
 * asks UserPresenter for the withdraw options. success (id 20007) turns those options into a
 * selectable grid, or into a notice when the response is locked. The confirm button needs a bound
 * phone, then a bound WeChat account, then a valid choice in checkWithDrawCondition, and only then
 * shares. The request itself is sent by getWithDraw when EventBus delivers event 24004, using the
 * amount kept in withDrawCount. Its result comes back as event 21003, which lowers the shown
 * balance and reloads the options.
 */
package com.fenrora.hongniang.module.part3.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener;
import com.chuanglan.shanyan_sdk.listener.OpenLoginAuthListener;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.fenrora.hongniang.R;
import com.fenrora.hongniang.XQApplication;
import com.fenrora.hongniang.adapter.WithDrawAdapter;
import com.fenrora.hongniang.base.BaseActivity;
import com.fenrora.hongniang.base.Share;
import com.fenrora.hongniang.base.WebActivity;
import com.fenrora.hongniang.handler.OnItemClickHandler;
import com.fenrora.hongniang.module.common.LoginMobileActivityNew;
import com.fenrora.hongniang.mvp.presenter.UserPresenter;
import com.fenrora.hongniang.mvp.view.UserView;
import com.fenrora.hongniang.net.ImageTask;
import com.fenrora.hongniang.response.shortResponse.WithDrawBean;
import com.fenrora.hongniang.response.shortResponse.WithDrawResponse;
import com.fenrora.hongniang.response.socketResponse.BaseResponse;
import com.fenrora.hongniang.util.ConfigUtils;
import com.fenrora.hongniang.util.CustomEvent;
import com.fenrora.hongniang.util.DeviceUtil;
import com.fenrora.hongniang.util.FileUtil;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ParseErrorUtil;
import com.fenrora.hongniang.util.Preference;
import com.fenrora.hongniang.util.ToastUtil;
import com.fenrora.hongniang.widget.TypeRZ2Dialog;
import com.fenrora.hongniang.widget.TypeRZDialog;
import com.zvidia.pomelo.protocol.PomeloMessage;
import com.zvidia.pomelo.websocket.OnDataHandler;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 提现
 */
public class WithDrawActivity extends BaseActivity implements UserView {
    private static final String TAG = "WithDrawActivity===";

    private TextView tv_money, tv_count;
    private TypeRZDialog typeRZDialog;//手机认证提示
    private TypeRZ2Dialog typeRZ2Dialog;//微信认证提示

    private ArrayList<WithDrawBean> mList;
    private WithDrawAdapter adapter;

    private UserPresenter userPresenter;
    /**
     * WeChat API handle created lazily by regToWx for the authorization request; shareToMiniWX and
     * share create their own instances instead.
     */
    private IWXAPI api;

    /**
     * Taken from the withdraw response; the attention link opens it only when it is non-empty.
     */
    private String attentionUrl;
    private View layout_part1;
    private TextView layout_part2;

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, WithDrawActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void success(int id, Object object) {
        switch (id) {
            // Phone binding succeeded: sends a tracking event and stores a per-user flag under
            // "key_phone_bind" plus the user id, which is skipped when no user id is stored.
            case 20051:
                userPresenter.traceAll(DeviceUtil.getTrackMap2(WithDrawActivity.this,
                        "1030110000000", "手机绑定"
                        , "绑定成功", null,
                        "2", "1"));
                ToastUtil.show(this, "手机号码绑定成功");
                String userId = Preference.getString(WithDrawActivity.this, "userId");
                if (FormatUtil.isNotEmpty(userId)) {
                    Preference.saveBoolean(WithDrawActivity.this, "key_phone_bind" + userId, true);
                }
                break;
            // Same as above for WeChat, using the key "key_wx_bind" plus the user id.
            case 20052:
                ToastUtil.show(this, "微信认证成功");
                String userId2 = Preference.getString(WithDrawActivity.this, "userId");
                if (FormatUtil.isNotEmpty(userId2)) {
                    Preference.saveBoolean(WithDrawActivity.this, "key_wx_bind" + userId2, true);
                }
                break;
            case 20007:
                if (object instanceof WithDrawResponse) {
                    WithDrawResponse withDrawResponse = (WithDrawResponse) object;
                    attentionUrl = withDrawResponse.getAttentionUrl();
                    // A locked response hides the amount grid and shows the server notice in its
                    // place; leftCount and the list keep their previous values.
                    if (withDrawResponse.isLock()) {
                        layout_part1.setVisibility(View.GONE);
                        layout_part2.setVisibility(View.VISIBLE);
                        layout_part2.setText(withDrawResponse.getNotice());
                    } else {
                        layout_part1.setVisibility(View.VISIBLE);
                        layout_part2.setVisibility(View.GONE);
                        // Counts against a limit of five a day: with getWithdrawCount 2, leftCount
                        // becomes 3 and the label reads 3/5.
                        leftCount = 5 - withDrawResponse.getWithdrawCount();
                        tv_count.setText("今日可提现次数：" + leftCount + "/5");
                        // Rebuilt from scratch, so a reload after a withdrawal replaces the old
                        // choices and clears any selection.
                        mList.clear();
                        if (withDrawResponse.getWithdrawAmounts() != null && withDrawResponse.getWithdrawAmounts().size() > 0) {
                            for (int i = 0; i < withDrawResponse.getWithdrawAmounts().size(); i++) {
                                WithDrawBean withDrawBean = new WithDrawBean();
                                withDrawBean.setAmount(withDrawResponse.getWithdrawAmounts().get(i));
                                withDrawBean.setSelected(false);
                                mList.add(withDrawBean);
                            }
                        }
                        adapter.setData(mList);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void failed(String reason) {
        ToastUtil.show(this, reason);
    }

    //始终关闭 fitsSystemWindows
    @Override
    protected void setFitsSystemWindows(boolean fitSystemWindows) {
        super.setFitsSystemWindows(false);
    }

    @Override
    public int layoutResId() {
        return R.layout.activity_withdraw;
    }

    @Override
    public void parseIntent() {

    }

    /**
     * leftCount holds the withdrawals left today and leftMoney the balance from the "money"
     * preference. withDrawCount holds the chosen list amount; checkWithDrawCondition sets it, and
     * getWithDraw sends it multiplied by 100.
     */
    private int leftCount, leftMoney, withDrawCount;

    @Override
    public void initView() {
        userPresenter = new UserPresenter();
        userPresenter.attachView(this);
        EventBus.getDefault().register(this);
        ImageView back = (ImageView) findViewById(R.id.header_back);
        TextView tv_title = (TextView) findViewById(R.id.header_title);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        tv_title.setText("提现");
        layout_part1 = findViewById(R.id.layout_part1);
        layout_part2 = findViewById(R.id.layout_part2);
        findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in this order: phone, WeChat, amount. Each failing step shows its
                // own prompt and stops the chain, and the share starts only when all of them pass.
                if (!DeviceUtil.checkPhoneBind(WithDrawActivity.this)) {
                    showRzDialog();
                } else if (!DeviceUtil.checkWxBind(WithDrawActivity.this)) {
                    showRz2Dialog();
                } else {
                    if (!checkWithDrawCondition()) {
                        return;
                    }
                    shareToMiniWX();
                }
            }
        });
        findViewById(R.id.tv_attention).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FormatUtil.isNotEmpty(attentionUrl)) {
                    WebActivity.startActivity(WithDrawActivity.this, attentionUrl);
                }
            }
        });
        tv_money = (TextView) findViewById(R.id.tv_money);
        tv_count = (TextView) findViewById(R.id.tv_count);
        // Kept in a field, apart from the preference, so the 21003 handler can subtract the
        // withdrawn amount locally.
        leftMoney = Preference.getInt(this, "money");
        tv_money.setText(FormatUtil.formatMoney(leftMoney, "元", false));
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        mList = new ArrayList<>();
        adapter = new WithDrawAdapter(this, mList, new OnItemClickHandler() {
            @Override
            public void onItemClick(int position) {
                // Single selection: only the tapped position is marked selected and every other
                // item is cleared before the grid is redrawn.
                for (int i = 0; i < mList.size(); i++) {
                    WithDrawBean withDrawBean = mList.get(i);
                    if (i == position) {
                        withDrawBean.setSelected(true);
                    } else {
                        withDrawBean.setSelected(false);
                    }
                    mList.set(i, withDrawBean);
                }
                adapter.setData(mList);
            }
        });
        recyclerView.setAdapter(adapter);

        // The answer arrives in success with id 20007.
        userPresenter.getWithDraw();
    }

    /**
     * Creates the phone-binding dialog once and reuses it, installing a fresh confirm listener on
     * each call. Confirm opens the one-key authorization page with the bind theme. For any open
     * status other than 1000, it starts LoginMobileActivityNew instead.
     */
    private void showRzDialog() {
        if (typeRZDialog == null) {
            typeRZDialog = new TypeRZDialog(this, R.style.UserPreferDialogStyle);
        }
        typeRZDialog.setDataAndEvent(new TypeRZDialog.OnClickEvent() {
            @Override
            public void onConfirm() {
                OneKeyLoginManager.getInstance().setAuthThemeConfig(ConfigUtils.getBindConfig(getApplicationContext()), null);
                OneKeyLoginManager.getInstance().openLoginAuth(true, new OpenLoginAuthListener() {
                    @Override
                    public void getOpenLoginAuthStatus(int code, String result) {
                        Log.d(TAG, "getOpenLoginAuthStatus: " + code + " and " + result);
                        if (code != 1000) {
                            LoginMobileActivityNew.startActivity(WithDrawActivity.this);
                        }

                        // The tracking event is sent for every open status, whether or not the
                        // fallback page was started.
                        userPresenter.traceAll(DeviceUtil.getTrackMap(WithDrawActivity.this,
                                "1030100000000", "手机绑定"
                                , "页面加载", null,
                                "2"));
                    }
                }, new OneKeyLoginListener() {
                    @Override
                    public void getOneKeyLoginStatus(int code, String result) {
                        Log.d(TAG, "getOneKeyLoginStatus: " + code);
                        // Only status 1000 is handled: the result is parsed as JSON and a
                        // non-empty token is passed to bindPhoneApp. An empty token shows a
                        // failure toast.
                        if (code == 1000) {
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                String token = jsonObject.optString("token");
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
     * Creates the WeChat-binding dialog once and reuses it. Confirm registers the API and, if
     * WeChat is installed, requests authorization with scope snsapi_userinfo.
     */
    private void showRz2Dialog() {
        if (typeRZ2Dialog == null) {
            typeRZ2Dialog = new TypeRZ2Dialog(this, R.style.UserPreferDialogStyle);
        }
        typeRZ2Dialog.setDataAndEvent(new TypeRZ2Dialog.OnClickEvent() {
            @Override
            public void onConfirm() {
                regToWx();
                if (!api.isWXAppInstalled()) {
                    ToastUtil.show(WithDrawActivity.this, "请先安装微信客户端");
                } else {
                    SendAuth.Req req = new SendAuth.Req();
                    req.scope = "snsapi_userinfo";
                    req.state = "wechat_sdk_demo_test";
                    // Saved before sendReq so the handler for event 10000 can tell this
                    // authorization apart; it ignores the event unless the tag is 2.
                    Preference.saveInt(WithDrawActivity.this, "login_wx_tag", 2);
                    api.sendReq(req);
                }
            }
        });
    }

    /**
     * Creates and registers the API only on the first call; later calls reuse the same instance.
     */
    private void regToWx() {
        if (api == null) {
            // 通过WXAPIFactory工厂，获取IWXAPI的实例
            api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true);

            // 将该app注册到微信
            api.registerApp("YOUR_WX_APP_ID");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CustomEvent event) {
        int typeEvent = event.getType();
        switch (typeEvent) {
            case 10000://微信授权回调
                // Only authorization callbacks tagged 2 by showRz2Dialog become a WeChat binding,
                // which uses the event content.
                if (Preference.getInt(this, "login_wx_tag") != 2) {
                    break;
                }
                userPresenter.bindPhoneApp2(event.getContent());
                break;
            // Events 9997 and 20000 show and hide alertDialog, each only when it is not already in
            // that state.
            case 9997:
                if (!alertDialog.isShowing()) {
                    alertDialog.show();
                }
                break;
            case 20000:
                if (alertDialog.isShowing()) {
                    alertDialog.dismiss();
                }
                break;
            case 21003:
                ToastUtil.show(this, "提现申请成功");
                // Subtracts the chosen amount in the balance's scale, e.g. amount 10 lowers
                // leftMoney by 1000. The options are then reloaded so the daily count is
                // refreshed.
                leftMoney -= withDrawCount * 100;
                tv_money.setText(FormatUtil.formatMoney(leftMoney, "元", false));
                userPresenter.getWithDraw();
                break;
            // Sends the withdraw request for the amount last accepted by checkWithDrawCondition.
            case 24004:
                getWithDraw();
                break;
            default:
                break;
        }
    }

    /**
     * Sets withDrawCount to the first selected amount, or -1 when nothing is selected. It then
     * rejects, in this order, no selection, an amount over the balance and no withdrawals left.
     * The balance is compared with the amount times 100, so amount 50 needs leftMoney of at least
     * 5000.
     */
    private boolean checkWithDrawCondition() {
        withDrawCount = -1;
        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i).isSelected()) {
                withDrawCount = mList.get(i).getAmount();
                break;
            }
        }
        if (withDrawCount == -1) {
            ToastUtil.show(this, "请选择提现金额");
            return false;
        }
        if (withDrawCount * 100 > leftMoney) {
            ToastUtil.show(this, "当前余额不足");
            return false;
        }
        if (leftCount <= 0) {
            ToastUtil.show(this, "提现次数不足");
            return false;
        }
        return true;
    }

    private void getWithDraw() {
        try {
            JSONObject object = new JSONObject();
            // Sent in the balance's scale, matching the comparison in checkWithDrawCondition.
            object.put("amount", withDrawCount * 100);
            XQApplication.getClient(this).request("hall.hallHandler.withdraw", object.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message pomeloMessage) {
                    // The reply becomes bus events instead of direct UI calls: code 200 posts
                    // 21003, and any other code posts 15002 with the parsed error text. onEvent
                    // then handles them on the main thread.
                    BaseResponse response = new Gson().fromJson(pomeloMessage.getBodyJson().toString(), BaseResponse.class);
                    Log.d(TAG, "onData: " + pomeloMessage.getBodyJson().toString());
                    if (response.getCode() == 200) {
                        EventBus.getDefault().post(new CustomEvent(21003));
                    } else {
                        EventBus.getDefault().post(new CustomEvent(15002, ParseErrorUtil.parseError(response.getError())));
                    }
                }
            });
        } catch (Exception e) {
        }
    }

    @Override
    protected void onDestroy() {
        userPresenter.detachView();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * 微信分享
     */
    public void shareToMiniWX() {
        // Continues only when WeChat is installed; the message text then depends on the stored
        // userRole and userGender.
        IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        if (!api.isWXAppInstalled()) {
            ToastUtil.show(this, "请先安装微信客户端");
        } else {
            Share s = new Share();
            // A non-zero userRole picks a gender-based line, with userGender 2 choosing the first
            // one; role 0 gets the general invitation.
            if (Preference.getInt(WithDrawActivity.this, "userRole") != 0) {
                if (Preference.getInt(WithDrawActivity.this, "userGender") == 2) {
                    s.setContent("当红娘，好赚钱！一月挣一台华为旗舰手机！");
                } else {
                    s.setContent("当月老，好赚钱！一月挣一台华为旗舰手机！");
                }
            } else {
                s.setContent("来红娘视频相亲，一月挣一台华为旗舰手机！");
            }
            // The share image is downloaded first, and share runs in the loader's callback.
            new ImageTask("https://cdn.example/pic/avatar/cashShare.jpg", new ImageTask.ImageLoadListener() {
                @Override
                public void onImageLoaded(Bitmap bitmap) {
                    share(s, bitmap);
                }
            }).execute();
        }
    }

    /**
     * 分享链接
     */
    private void share(Share s, Bitmap shareLitmap) {
        // Nothing is sent when the bitmap is null. Otherwise this builds a mini-program message
        // whose page path carries the stored inviteCode as a query parameter.
        if (shareLitmap != null) {
            WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
            miniProgramObj.webpageUrl = "http://www.qq.com"; // 兼容低版本的网页链接
            miniProgramObj.miniprogramType = WXMiniProgramObject.MINIPROGRAM_TYPE_RELEASE;// 正式版:0，测试版:1，体验版:2
            miniProgramObj.userName = "YOUR_MINI_PROGRAM_ID";     // 小程序原始id
            miniProgramObj.path = "pages/index/index?inviteCode=" + Preference.getString(this, "inviteCode");            //小程序页面路径；对于小游戏，可以只传入 query 部分，来实现传参效果，如：传入 "?foo=bar"
            WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
            msg.title = s.getContent();                  // 小程序消息title

            Bitmap bmp = shareLitmap;
            // The thumbnail is scaled to 300 by 240 and converted to bytes; the downloaded bitmap
            // is recycled after scaling and is not used again.
            Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 300, 240, true);
            bmp.recycle();
            msg.thumbData = FileUtil.parseBmpToBytes(thumbBmp);

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // The current time in milliseconds serves as the transaction id for this request.
            req.transaction = String.valueOf(System.currentTimeMillis());
            req.message = msg;
            req.scene = SendMessageToWX.Req.WXSceneSession;  // 发送到会话
            WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID").sendReq(req);

            // Records under key_share_tag that the last share came from the withdrawal screen; it
            // is written after sendReq.
            Preference.saveString(this, "key_share_tag", "withDraw");
        }
    }
}
