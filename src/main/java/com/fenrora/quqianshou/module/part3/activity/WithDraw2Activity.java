/*
 * Withdrawal screen where the user picks a payout amount and a destination (type 1 for WeChat,
 * type 2 for a bank card), then submits the request through the application's socket client.
 * initView wires the views, builds two amount grids that share one selection, and asks the
 * presenter for the withdrawal settings and the bank list. The presenter answers through success,
 * which fills the grids, the lock notice and the remaining count. The confirm button validates
 * with checkWithDrawCondition; it then sends a bank request at once, or for WeChat first shares a
 * mini-program card and sends the request when EVENT_SHARE_WITH_DRAW2 arrives. Results, binding
 * events and card changes come back as EventBus events handled in onEvent, which keeps leftMoney,
 * leftCount, cardSize and withDrawType in step with the views.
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

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 提现页面
 *
 */
@Deprecated
public class WithDraw2Activity extends BaseActivity implements UserView {

    private static final String TAG = "WithDraw2Activity===";
    private  TextView tv_money,tv_count;
    private View layout_part1,layout_part3;
    private TextView layout_part2;

    /**
     * Balance read from the "cash" preference at start; it is compared with amounts times 100 and
     * lowered by 100 per amount unit after each successful withdrawal.
     */
    private int leftMoney;
    /**
     * Withdrawals left today, 5 minus the server's count; decremented locally on success and
     * required to be above zero before submitting.
     */
    private int leftCount;
    /**
     * Amount chosen in the last checkWithDrawCondition call, -1 when nothing is selected; sent to
     * the server multiplied by 100.
     */
    private int withDrawCount;
    /**
     * True only when the chosen amount came from the regular grid (mList); a success with it set
     * hides the layout_part3 section.
     */
    private boolean isFirst;
    private WithDrawAdapter adapter;
    private WithDraw2Adapter adapter2;
    /**
     * mList backs the three-column amount grid and mList2 the one-column grid in layout_part3; the
     * click handlers keep at most one item selected across both.
     */
    private ArrayList<WithDrawBean> mList,mList2;
    private UserPresenter userPresenter;
    private String attentionUrl;
    private long pressTime;

    ImageView iv_bind1,iv_bind11,iv_bind2,iv_bind111,iv_bind222;
    TextView iv_bind22;
    /**
     * 0 until a destination is picked; 1 is the WeChat option, 2 the bank card, and any other
     * value blocks submission.
     */
    int withDrawType;
    /**
     * Card number and bank name shown masked in tv_bank; for type 2 the number is also sent as
     * cardNo.
     */
    String cardNum,cardName;
    TextView tv_bank;
    /**
     * Number of bound cards from the GET_BANK reply, raised by EVENT_GET_BANK; zero disables the
     * bank option.
     */
    int cardSize;
    /**
     * Created lazily by regToWx and reused for auth requests; shareToMiniWX and share build their
     * own instances.
     */
    private IWXAPI api;
    /**
     * Shared by the bind button and the TypeRZ2Dialog confirm, so one 1500 ms window covers both.
     */
    private long mCurClickWxTime=0;//上次点击微信绑定的时间
    private TypeRZDialog typeRZDialog;
    private TypeRZ2Dialog typeRZ2Dialog;

    /**
     * 打开提现页面
     * @param context
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent(context, WithDraw2Activity.class);
        context.startActivity(intent);
    }

    @Override
    public int layoutResId() {
        return R.layout.activity_withdraw2;
    }

    @Override
    public void parseIntent() {
    }

    /**
     * Receives presenter results keyed by UserView code; payload types are checked before casting,
     * so an unexpected object is ignored.
     */
    @Override
    public void success(int code, Object object) {
        switch (code) {
            case UserView.GET_WITH_DRAW2:
                if(object instanceof WithDrawResponse){
                    WithDrawResponse response = (WithDrawResponse) object;
                    attentionUrl =response.getAttentionUrl();
                    // A locked account hides the form and shows only the server's notice text.
                    if(response.isLock()){
                        layout_part1.setVisibility(View.GONE);
                        layout_part2.setVisibility(View.VISIBLE);

                        layout_part2.setText(response.getNotice() );

                    }else{
                        layout_part1.setVisibility(View.VISIBLE);
                        layout_part2.setVisibility(View.GONE);
                        // For example a server count of 2 gives leftCount 3, shown as 3/5.
                        leftCount=5-response.getWithdrawCount();
                        tv_count.setText(String.format("今日可提现次数：%s/5",leftCount));
                        // When the response reports isFirstWithdraw false, the one-item grid is
                        // rebuilt with firstAmount and shown; otherwise that section is hidden.
                        if(!response.isFirstWithdraw()){
                            mList2.clear();
                            WithDrawBean bean1 =  new  WithDrawBean();
                            bean1.setAmount(response.getFirstAmount());
                            bean1.setSelected(false);
                            mList2.add(bean1);
                            adapter2.setData(mList2);
                            layout_part3.setVisibility(View.VISIBLE);
                        }else{
                            layout_part3.setVisibility(View.GONE);
                        }
                        // The regular grid is rebuilt from scratch each time so repeated replies
                        // don't duplicate items, and every amount starts unselected.
                        mList.clear();
                        if(response.getWithdrawAmounts()!=null&&response.getWithdrawAmounts().size()>0){
                            for(int i=0;i<response.getWithdrawAmounts().size();i++){
                                WithDrawBean bean =  new  WithDrawBean();
                                bean.setAmount(response.getWithdrawAmounts().get(i));
                                bean.setSelected(false);
                                mList.add(bean);
                            }
                        }
                        adapter.setData(mList);
                    }
                }
                break;
            // WeChat binding result: the flag is stored per user id so another account on the
            // device doesn't inherit it; nothing is stored when userId is empty.
            case UserView.BIND_PHONE_MOBILE2:
                ToastUtil.show(this,"微信认证成功");
                String userId = Preference.getString(this, "userId");
                if(FormatUtil.isNotEmpty(userId)){
                    Preference.saveBoolean(this,"key_wx_bind"+userId,true);
                }


                break;
            case UserView.BIND_PHONE_MOBILE:
                // Phone binding follows the same per-user flag pattern, after a tracking event is
                // sent.
                userPresenter.traceAll(DeviceUtil.getTrackMap2(this,"1030110000000","手机绑定", "绑定成功", null,"2","1"));
                ToastUtil.show(this,"手机号码绑定成功");
                 userId = Preference.getString(this, "userId");
                if(FormatUtil.isNotEmpty(userId)){
                    Preference.saveBoolean(this,"key_phone_bind"+userId,true);
                }
                break;
            case UserView.GET_BANK:
                if(object instanceof JsonArray){
                    JsonArray array= (JsonArray) object;
                    try {
                        // The Gson array is re-parsed as an org.json array only to read its
                        // length; a parse error leaves cardSize and the icons unchanged.
                        JSONArray jsonArray=new JSONArray(array.toString());
                        cardSize=jsonArray.length();
                        if(cardSize>0){
                            ImageUtil.showImg(this,R.mipmap.ic_tx_21,iv_bind2,false);
                        }else {
                            ImageUtil.showImg(this,R.mipmap.ic_tx_20,iv_bind2,false);
                        }
                        // The card label and masked text depend on cardSize, so they are refreshed
                        // once the count is known.
                        refreshBindData();

                    }catch ( Exception e){

                    }
                }
                break;

            default:
                break;
        }
    }

    /**
     * Shows the presenter's error text as a toast; no state is rolled back.
     */
    @Override
    public void failed(String error) {
        ToastUtil.show(this,error);
    }

    /**
     * Wires views and handlers, then issues the two presenter requests; it must run before any
     * presenter callback, since success writes to the lists and adapters created here.
     */
    @Override
    public void initView() {
        userPresenter = new UserPresenter();
        userPresenter.attachView(this);
        // Matched by unregister in onDestroy; onEvent depends on this registration for withdrawal
        // results.
        EventBus.getDefault().register(this);
        ImageView headerBack = (ImageView) findViewById(R.id.header_back);
        TextView headerTitle = (TextView) findViewById(R.id.header_title);
        headerBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WithDraw2Activity.this.onBackPressed();
            }
        });
        headerTitle.setText("趣宝提现");

        tv_bank=(TextView)findViewById(R.id.tv_bank);
        iv_bind1=(ImageView) findViewById(R.id.iv_bind1) ;
        iv_bind11=(ImageView) findViewById(R.id.iv_bind11) ;
        iv_bind2=(ImageView) findViewById(R.id.iv_bind2) ;
        iv_bind22=(TextView) findViewById(R.id.iv_bind22) ;
        iv_bind111=(ImageView) findViewById(R.id.iv_bind111) ;
        iv_bind222=(ImageView) findViewById(R.id.iv_bind222) ;
        // Choosing WeChat needs a stored binding; it sets type 1 and marks this option, and if
        // cards exist it resets the bank option's icon and hides its marker.
        iv_bind1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(DeviceUtil.checkWxBind(WithDraw2Activity.this)){
                    withDrawType=1;
                    ImageUtil.showImg(WithDraw2Activity.this,R.mipmap.ic_tx_12,iv_bind1,false);
                    iv_bind111.setVisibility(View.VISIBLE);
                    if(cardSize>0){

                        ImageUtil.showImg(WithDraw2Activity.this,R.mipmap.ic_tx_21,iv_bind2,false);
                        iv_bind222.setVisibility(View.GONE);
                    }
                }else {
                    ToastUtil.show(WithDraw2Activity.this,"请先绑定微信");
                }
            }
        });
        // Choosing the bank option needs at least one card; with a stored card number it shows it
        // masked, sets type 2 and unmarks WeChat, otherwise it opens CardActivity.
        iv_bind2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(cardSize>0){
                    cardNum = DeviceUtil.checkCardBindNo(WithDraw2Activity.this);
                    if (FormatUtil.isNotEmpty(cardNum)) {

                        cardName = DeviceUtil.checkCardBind(WithDraw2Activity.this);
                        // Keeps only the first and last four digits, e.g. card 1234567890123456
                        // becomes 1234 **** **** 3456 after the bank name.
                        tv_bank.setText(String.format("%s:%s **** **** %s",cardName,cardNum.substring(0,4),cardNum.substring(cardNum.length()-4)));
                        tv_bank.setVisibility(View.VISIBLE);
                        withDrawType=2;
                        ImageUtil.showImg(WithDraw2Activity.this,R.mipmap.ic_tx_22,iv_bind2,false);
                        iv_bind222.setVisibility(View.VISIBLE);
                        if(DeviceUtil.checkWxBind(WithDraw2Activity.this)){

                            ImageUtil.showImg(WithDraw2Activity.this,R.mipmap.ic_tx_11,iv_bind1,false);
                            iv_bind111.setVisibility(View.GONE);

                        }

                    }else {
                        CardActivity.startActivity(WithDraw2Activity.this,true);

                    }
                }else {
                    ToastUtil.show(WithDraw2Activity.this,"请先绑定银行卡");
                }
            }
        });
        // Starts WeChat authorization for binding; the stored login_wx_tag of 2 is what lets
        // onEvent pass the later EVENT_LOGIN content to bindPhoneApp2.
        iv_bind11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //防止重复点击
                long nowTime = System.currentTimeMillis();
                if((nowTime - mCurClickWxTime) <= 1500){
                    return;
                }
                mCurClickWxTime = nowTime;
                regToWx();
                if (!api.isWXAppInstalled()) {
                    ToastUtil.show(WithDraw2Activity.this, "请先安装微信客户端");
                } else {
                    SendAuth.Req req = new SendAuth.Req();
                    req.scope = "snsapi_userinfo";
                    req.state = "wechat_sdk_demo_test"; // 自己随便写
                    Preference.saveInt(WithDraw2Activity.this, "login_wx_tag", 2);

                    api.sendReq(req);
                }
            }
        });
        // Adding a card needs real-name verification first; without it SMRZActivity opens instead
        // of CardActivity.
        iv_bind22.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(DeviceUtil.checkRealName(WithDraw2Activity.this)){
                    CardActivity.startActivity(WithDraw2Activity.this,true);
                }else {
                    SMRZActivity.startActivity(WithDraw2Activity.this);
                }
            }
        });
        if(DeviceUtil.checkWxBind(this)){
            ImageUtil.showImg(this,R.mipmap.ic_tx_11,iv_bind1,false);
        }else {
            ImageUtil.showImg(this,R.mipmap.ic_tx_10,iv_bind1,false);

        }
        layout_part1 = findViewById(R.id.layout_part1);
        layout_part2 = (TextView) findViewById(R.id.layout_part2);
        layout_part3 = findViewById(R.id.layout_part3);
        // Submission path: validation first, then WeChat withdrawals need a binding and a
        // mini-program share before the request, while bank withdrawals go straight to
        // getWithDraw.
        findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(checkWithDrawCondition()){
                    if(withDrawType==1){

                        // Without a WeChat binding the binding dialog is set up instead and
                        // nothing is submitted.
                        if(!DeviceUtil.checkWxBind(WithDraw2Activity.this)){
                            showRz2Dialog();
                            return;
                        }

                        shareToMiniWX();
                    }else{
                        getWithDraw();
                    }


                }

            }
        });
        findViewById(R.id.tv_attention).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(FormatUtil.isNotEmpty(attentionUrl)){
                    WebActivity.startActivity(WithDraw2Activity.this,attentionUrl);

                }
            }
        });
        tv_money= (TextView) findViewById(R.id.tv_money);

        tv_count= (TextView) findViewById(R.id.tv_count);

        // The balance comes from the cached cash preference, not from the server reply.
        leftMoney= Preference.getInt(this, "cash");
        tv_money.setText(FormatUtil.formatMoney(leftMoney,null, false));
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        GridLayoutManager layout = new GridLayoutManager(this, 3);
        recyclerView.setLayoutManager(layout);
        mList = new ArrayList<WithDrawBean>();
        // Selecting in the regular grid marks only that position and clears every item in mList2,
        // so checkWithDrawCondition finds a single choice.
        adapter=new WithDrawAdapter(this, mList, new OnItemClickHandler() {
            @Override
            public void onItemClick(int position) {
                for (int i = 0; i < mList.size(); i++) {
                    WithDrawBean bean =mList.get(i);
                    if (i==position){
                        bean.setSelected(true);
                    }else{
                        bean.setSelected(false);
                    }
                    mList.set(i,bean);
                }
                adapter.setData(mList);
                for (int i = 0; i < mList2.size(); i++) {
                    WithDrawBean bean =mList2.get(i);
                    bean.setSelected(false);

                    mList2.set(i,bean);
                }
                adapter2.setData(mList2);
            }
        });
        recyclerView.setAdapter(adapter);

        RecyclerView recyclerView2 = (RecyclerView) findViewById(R.id.recyclerView2);
        GridLayoutManager layout2 = new GridLayoutManager(this, 1);
        recyclerView2.setLayoutManager(layout2);
        mList2 = new ArrayList<WithDrawBean>();
        // Mirror of the first handler: selecting here clears the regular grid.
        adapter2=new WithDraw2Adapter(this, mList2, new OnItemClickHandler() {
            @Override
            public void onItemClick(int position) {
                for (int i = 0; i < mList.size(); i++) {
                    WithDrawBean bean =mList.get(i);
                    bean.setSelected(false);
                    mList.set(i,bean);
                }
                adapter.setData(mList);
                for (int i = 0; i < mList2.size(); i++) {
                    WithDrawBean bean =mList2.get(i);
                   if(i==position){
                        bean.setSelected(true);
                    }else {
                        bean.setSelected(false);
                    }


                    mList2.set(i,bean);
                }
                adapter2.setData(mList2);
            }
        });
        recyclerView2.setAdapter(adapter2);
        // Requests go out only after both lists and adapters exist, because success writes to
        // mList, adapter, mList2 and adapter2.
        userPresenter.getWithDraw2();
        userPresenter.getBank();
        TextView tv_info1= (TextView)findViewById(R.id.tv_info1);
        TextView tv_info3= (TextView)findViewById(R.id.tv_info3);


        // The %s slot is wrapped in a red font tag and rendered through Html.fromHtml.
        String s3 = "微信提现申请提交后24小时内到账，提现到微信公众号的现金红包，"+
                "<font color='#F83E46'>%s</font>未领取视为放弃提现" ;
        tv_info1.setText(Html.fromHtml(String.format(s3,"24小时")));



        String s5 = "如有问题请联系客服"+
                "<font color='#F83E46'>点击查看></font>" ;
        tv_info3.setText(Html.fromHtml(String.format(s5)));

        // The support line opens the mini program through ShareHelper.
        tv_info3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareHelper.jumpToMiniWx(WithDraw2Activity.this);

            }
        });

    }
    /**
     * Sets up the phone-binding dialog: on confirm it applies the binding theme to the one-key
     * login manager and opens its auth page, and any open status other than 1000 starts
     * LoginMobileActivityNew instead.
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
                            LoginMobileActivityNew.startActivity(WithDraw2Activity.this);
                        }
                        userPresenter.traceAll(DeviceUtil.getTrackMap(WithDraw2Activity.this, "1030100000000", "手机绑定", "页面加载", null, "2"));

                    }
                }, new OneKeyLoginListener() {
                    @Override
                    public void getOneKeyLoginStatus(int code, String result) {

                        Log.d(TAG, "getOneKeyLoginStatus: " + code);
                        // With code 1000 the result JSON's token field goes to bindPhoneApp; an
                        // empty token shows a failure toast and malformed JSON is ignored.
                        if (code == 1000) {
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                String sdkToken= jsonObject.optString("token");
                                if(FormatUtil.isNotEmpty(sdkToken)){
                                    userPresenter.bindPhoneApp(sdkToken);
                                }else {
                                    ToastUtil.show(WithDraw2Activity.this,"授权失败");
                                }

                            }catch (Exception e1){

                            }

                        }
                    }
                });

            }
        });

    }
    /**
     * Sets up the WeChat binding dialog, whose confirm repeats the bind button's debounced auth
     * request.
     */
    private void showRz2Dialog() {
        if (typeRZ2Dialog == null) {
            typeRZ2Dialog = new TypeRZ2Dialog(this, R.style.UserPreferDialogStyle);

        }
        typeRZ2Dialog.setDataAndEvent(new TypeRZ2Dialog.OnClickEvent() {
            @Override
            public void onConfirm() {

                //防止重复点击
                long nowTime = System.currentTimeMillis();
                if((nowTime - mCurClickWxTime) <= 1500){
                    return;
                }
                mCurClickWxTime = nowTime;
                regToWx();
                if (!api.isWXAppInstalled()) {
                    ToastUtil.show(WithDraw2Activity.this, "请先安装微信客户端");
                } else {
                    SendAuth.Req req = new SendAuth.Req();
                    req.scope = "snsapi_userinfo";
                    req.state = "wechat_sdk_demo_test"; // 自己随便写
                    Preference.saveInt(WithDraw2Activity.this, "login_wx_tag", 2);

                    api.sendReq(req);
                }

            }
        });

    }

    /**
     * Creates and registers the API once; later calls reuse the same instance.
     */
    private void regToWx() {
        if(api == null) {
            api = WXAPIFactory.createWXAPI(this,"WX_APP_ID_PLACEHOLDER",true);
            api.registerApp("WX_APP_ID_PLACEHOLDER");
        }
    }
    /**
     * Handles bus events on the main thread, so the view updates made here run there whatever
     * thread posted the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CustomEvent event) {
        switch (event.getType()) {
            case CustomEvent.EVENT_ROOM_RELOGIN:
                if(alertDialog.isShowing())alertDialog.dismiss();
                break;
            // A card chosen elsewhere becomes the destination: type 2, masked card shown, and the
            // WeChat option unmarked if bound.
            case CustomEvent.EVENT_BANK_INFO:
                withDrawType=2;
                ImageUtil.showImg(this,R.mipmap.ic_tx_22,iv_bind2,false);
                iv_bind222.setVisibility(View.VISIBLE);
                cardNum = event.getBankInfo().getCardNo();
                cardName = event.getBankInfo().getBankName();
                tv_bank.setText(String.format("%s:%s **** **** %s",cardName,cardNum.substring(0,4),cardNum.substring(cardNum.length()-4)));
                tv_bank.setVisibility(View.VISIBLE);
                if(DeviceUtil.checkWxBind(this)){

                    ImageUtil.showImg(this,R.mipmap.ic_tx_11,iv_bind1,false);
                    iv_bind111.setVisibility(View.GONE);

                }

                break;
            // Counts a newly added card locally instead of fetching the bank list again.
            case CustomEvent.EVENT_GET_BANK:
                cardSize++;
                break;
            case CustomEvent.EVENT_RECONNECT_FAILED:
                if(!alertDialog.isShowing())alertDialog.show();
                break;
            // Second half of the WeChat path: the withdrawal request goes out only when this event
            // arrives.
            case CustomEvent.EVENT_SHARE_WITH_DRAW2:
                getWithDraw();
                break;
            // Local bookkeeping after a successful request; e.g. amount 5 takes 500 off leftMoney
            // and one off leftCount, and KEY_QB_RECORD_REFRESH tells record lists to reload.
            case CustomEvent.EVENT_WITH_DRAW2:
                ToastUtil.show(this,"提现申请成功");
                leftMoney-=100*withDrawCount;
                tv_money.setText(FormatUtil.formatMoney(leftMoney,"元", false));
                leftCount--;
                tv_count.setText(String.format("今日可提现次数：%s/5",leftCount));
                if(isFirst){
                    isFirst=false;
                    layout_part3.setVisibility(View.GONE);
                }
                EventBus.getDefault().post(new CustomEvent(CustomEvent.KEY_QB_RECORD_REFRESH));
                break;
            case CustomEvent.EVENT_LOGIN:
                // Only auth results started from this screen (tag 2) are used; the event content
                // is passed to bindPhoneApp2.
                if(Preference.getInt(this, "login_wx_tag")!=2)return;

                userPresenter.bindPhoneApp2(event.getContent());
                break;

            default:
                break;
        }
    }



    /**
     * Validates the form and sets withDrawCount and isFirst for getWithDraw and the success event;
     * checks run in the order type, selection, balance, remaining count, and a toast names the
     * first that fails.
     */
    private boolean checkWithDrawCondition() {
        if(withDrawType!=1&&withDrawType!=2){
            ToastUtil.show(this,"请选择提现方式");
            return false;
        }
        withDrawCount=-1;
        isFirst=false;
        for (int i = 0; i < mList.size(); i++) {
            WithDrawBean bean =mList.get(i);
            if (bean.isSelected()) {
                withDrawCount = bean.getAmount();
                isFirst=true;
                break;
            }


        }
        // Scanned second, so a selection here would override one from mList; the click handlers
        // prevent both being set.
        for (int i = 0; i < mList2.size(); i++) {
            WithDrawBean bean =mList2.get(i);
            if (bean.isSelected()) {
                withDrawCount = bean.getAmount();

                break;
            }


        }
        if(withDrawCount==-1){
            ToastUtil.show(this,"请选择提现金额");
            return false;
        }
        // Amounts count 100 balance units each: amount 5 with leftMoney 300 needs 500 and is
        // rejected.
        if(withDrawCount*100>leftMoney){
            ToastUtil.show(this,"当前余额不足");
            return false;
        }
        if(leftCount<=0){
            ToastUtil.show(this,"提现次数不足");
            return false;
        }
        return true;

    }
    /**
     * Builds the withdrawCash request from values set by checkWithDrawCondition: type, amount
     * times 100, and cardNo only for type 2. The reply becomes bus events instead of touching
     * views: code 200 posts EVENT_WITH_DRAW2, any other code posts EVENT_ERROR_ON_SOCKET with the
     * parsed error.
     */
    private void getWithDraw() {
        try{
            JSONObject params = new JSONObject();
            if(withDrawType==2) {
                params.put("cardNo", cardNum);
            }
            params.put("type",withDrawType);
            params.put("amount",withDrawCount*100);

            Log.d(TAG, "getWithDraw: hall.hallHandler.withdrawCash");
            Log.d(TAG, "getWithDraw: type=" + withDrawType + " amount=" + withDrawCount*100);
            QQSApplication.getClient().request("hall.hallHandler.withdrawCash", params.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message message) {
                        BaseResponse response = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
                        Log.d(TAG, "onData: "+message.getBodyJson().toString());
                        if(response.getCode()==200){
                            EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_WITH_DRAW2));
                        }else {
                            EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ERROR_ON_SOCKET,ParseErrorUtil.parseError(response.getError())));
                        }
                    }

            });
        }catch (Exception e){

        }

    }
    @Override
    protected void onDestroy() {
        // Detaching and unregistering here stop the presenter and the bus from calling back into a
        // destroyed activity.
        userPresenter.detachView();
        EventBus.getDefault().unregister(this);
        super.onDestroy();


    }

    /**
     * 始终不使用fitsSystemWindows
     * @param fitSystemWindows 忽略
     */
    @Override
    protected void setFitsSystemWindows(boolean fitSystemWindows) {
        super.setFitsSystemWindows(false);
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so bind labels and the masked card reflect changes made while
        // another screen was in front.
        refreshBindData();

    }
    private void refreshBindData(){
        // Shows the WeChat bind button only while unbound; the card label reads bind when no card
        // is known or no number is stored, and change with the masked card otherwise.
        if(DeviceUtil.checkWxBind(this)){
            iv_bind11.setVisibility(View.GONE);
        }else {
            iv_bind11.setVisibility(View.VISIBLE);
        }
        if(cardSize==0){
            iv_bind22.setText("绑定银行卡");

        }else {
            cardNum = DeviceUtil.checkCardBindNo(this);
            if (FormatUtil.isNotEmpty(cardNum)) {
                iv_bind22.setText("更换银行卡");
                cardName = DeviceUtil.checkCardBind(this);
                tv_bank.setText(String.format("%s:%s **** **** %s",cardName,cardNum.substring(0,4),cardNum.substring(cardNum.length()-4)));
                tv_bank.setVisibility(View.VISIBLE);
            }else {
                iv_bind22.setText("绑定银行卡");
            }

        }
    }
    /**
     * 唤起微信分享
     */

    public void shareToMiniWX(){


        // Picks the share title from the cached userRole and userGender, then loads the cover
        // image asynchronously; the share itself happens in the load callback.
        IWXAPI api = WXAPIFactory.createWXAPI(this, "WX_APP_ID_PLACEHOLDER");
        if (!api.isWXAppInstalled()) {
            ToastUtil.show(this, "请先安装微信客户端");
        } else {


        Share bean=new Share();
        // Role 0 gets one title; other roles get a title chosen by whether userGender equals 2.
        if(Preference.getInt(this,"userRole")!=0){
            if(Preference.getInt(this,"userGender")==2){
                bean.setContent("当红娘，好赚钱！一月挣一台华为旗舰手机！");
            }else {
                bean.setContent("当月老，好赚钱！一月挣一台华为旗舰手机！");
            }
        }else {
            bean.setContent("来红娘视频相亲，一月挣一台华为旗舰手机！");
        }


                ImageTask imageTask = new ImageTask("https://cdn.app.example/pic/avatar/cashShare.jpg", new ImageTask.ImageLoadListener() {
                    @Override
                    public void onImageLoaded(Bitmap bitmap) {
                        share(bean,bitmap);
                    }
                });
                imageTask.execute();
            }
    }
    private void  share(Share bean,Bitmap mBitmap){
        // Sends a mini-program card to a chat; nothing is sent when the image load returned a null
        // bitmap.
        if(mBitmap!=null){
            WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
            miniProgramObj.webpageUrl = "http://www.qq.com"; // 兼容低版本的网页链接
            miniProgramObj.miniprogramType = 0;// 正式版:0，测试版:1，体验版:2
            miniProgramObj.userName = "WX_MINI_PROGRAM_ID_PLACEHOLDER";     // 小程序原始id

            // The page path carries the cached inviteCode as a query parameter.
            miniProgramObj.path = "pages/index/index?inviteCode="+ Preference.getString(this, "inviteCode");            //小程序页面路径
            WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
            msg.title = bean.getContent();                    // 小程序消息title

            // The thumbnail is scaled to 300x240; the source is recycled only when the scaler
            // returned a new bitmap, since it can hand back the same object.
            Bitmap thumbbitmap =  Bitmap.createScaledBitmap(mBitmap, 300,240, true);
            if (thumbbitmap != mBitmap) mBitmap.recycle();
            msg.thumbData = FileUtil.parseBmpToBytes(thumbbitmap);                      // 小程序消息封面图片

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // The timestamp gives each request its own transaction id.
            req.transaction = String.valueOf(System.currentTimeMillis());
            req.message = msg;
            req.scene = SendMessageToWX.Req.WXSceneSession;  // 分享到会话
            IWXAPI api = WXAPIFactory.createWXAPI(this, "WX_APP_ID_PLACEHOLDER");
            api.sendReq(req);


            // Records under key_share_tag that the last share came from this screen.
            Preference.saveString(this, "key_share_tag", "withDraw2");

        }
    }


}
