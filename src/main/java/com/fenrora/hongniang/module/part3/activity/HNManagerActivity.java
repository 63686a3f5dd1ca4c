/*
 * Shows a manager dashboard for the signed-in user and runs a two-step VIP top-up for another
 * user, paid from a locally cached point balance. initView builds two AlertDialogs from inflated
 * layouts (a plan picker and a confirmation), wires the buttons, fills the header from Preference
 * and asks UserPresenter for monthly statistics. Presenter results come back through success,
 * keyed by a request code: 10002 opens CustomDialog for a searched user, 10003 fills and shows the
 * plan picker, and 11000 fills the statistics. Confirming sends a socket request in vipCharge,
 * whose outcome is posted on EventBus and handled in onEvent, which deducts the plan cost from the
 * cached "key_agent_point". VipType and chargeResponse carry the chosen plan and target user
 * across these steps.
 */
package com.fenrora.hongniang.module.part3.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.fenrora.hongniang.R;
import com.fenrora.hongniang.XQApplication;
import com.fenrora.hongniang.base.BaseActivity;
import com.fenrora.hongniang.base.WebActivity;
import com.fenrora.hongniang.module.part1.activity.ChatRoomActivity;
import com.fenrora.hongniang.module.part2.activity.UserDetailPageActivity;
import com.fenrora.hongniang.module.part4.activity.CardBuyActivity;
import com.fenrora.hongniang.mvp.presenter.UserPresenter;
import com.fenrora.hongniang.mvp.view.UserView;
import com.fenrora.hongniang.response.shortResponse.MainPageResponse;
import com.fenrora.hongniang.response.shortResponse.MonthPointResponse;
import com.fenrora.hongniang.response.socketResponse.BaseResponse;
import com.fenrora.hongniang.util.CustomEvent;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ImageUtil;
import com.fenrora.hongniang.util.ParseErrorUtil;
import com.fenrora.hongniang.util.Preference;
import com.fenrora.hongniang.util.SoftInputManager;
import com.fenrora.hongniang.util.ToastUtil;
import com.fenrora.hongniang.widget.CustomDialog;
import com.zvidia.pomelo.protocol.PomeloMessage;
import com.zvidia.pomelo.websocket.OnDataHandler;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class HNManagerActivity extends BaseActivity implements UserView {
    /**
     * Created and attached in initView and detached in onDestroy; its results arrive through
     * success and failed.
     */
    private UserPresenter userPresenter;
    private View dialog_close;
    private View dialog_charge_point;
    private TextView dialog_tip;
    private TextView tv_exp1;
    private TextView tv_exp2;
    private TextView tv_exp3;
    private TextView tv_exp4;
    private TextView tv_satisfy;
    private TextView tv_proxy1;
    private EditText tv_proxy2;
    private TextView tv_proxy3;
    /**
     * Profile popup that is filled with the user found by a 10002 search.
     */
    private CustomDialog customDialog;
    private ImageView item_icon;
    private TextView item_title;
    private TextView item_title_state;
    private TextView item_title_sub;
    private Button dialog_confirm;
    /**
     * Target of the top-up, set only by a 10003 result; both confirm steps skip the uid work while
     * it is null.
     */
    private MainPageResponse chargeResponse;
    /**
     * Second step of the top-up; it shows the uid, price, balance and remainder, and its confirm
     * button calls chargeConfirm.
     */
    private AlertDialog confirmDialog;
    private TextView dialog_id;
    private TextView dialog_point;
    private TextView dialog_point_total;
    private TextView dialog_point_left;
    private TextView dialog_point_charge;
    /**
     * The picker's confirm handler keeps exactly one of these two layouts visible, and
     * chargeConfirm reads layout_point_empty's visibility as the low-balance flag.
     */
    private View layout_point_left;
    private View layout_point_empty;
    private TextView btn_vip_7;
    private TextView btn_vip_30;
    /**
     * First step of the top-up: the plan picker with the target's avatar, name and ID.
     */
    private AlertDialog chargeDialog;
    /**
     * Either 7 or 30, defaulting to 30 in initView; it names the request ("vip7" or "vip30") and
     * picks the cost deducted in onEvent.
     */
    private int VipType;   //开通类型
    /**
     * Copied from the punish URL of the monthly statistics response.
     */
    private String ruleUrl;

    /**
     * Starts the screen with no extras, so parseIntent has nothing to read.
     */
    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, HNManagerActivity.class));
    }

    @Override
    public void parseIntent() {

    }

    @Override
    public int layoutResId() {
        return R.layout.activity_manager_hn;
    }

    /**
     * Branches on the request code, and each branch checks the object's type first, so a result of
     * an unexpected class is ignored without touching views.
     */
    @Override
    public void success(int code, Object object) {
        switch (code) {
            case 10002:  //查询用户
                if (object instanceof MainPageResponse) {
                    final MainPageResponse mainPageResponse = (MainPageResponse) object;
                    mainPageResponse.setShowPlace(1);
                    // Takes the first avatar entry, or null when the list is null or empty; the
                    // final copy lets the listener below capture it.
                    String icon = null;
                    if (mainPageResponse.getAvatar() != null && mainPageResponse.getAvatar().size() > 0) {
                        icon = mainPageResponse.getAvatar().get(0);
                    }
                    final String finalIcon = icon;
                    // The dialog reports clicks as CustomEvent: type 17000 opens a chat with the
                    // found user using the captured avatar, 17002 opens the detail page with the
                    // event's content, and any other type does nothing.
                    customDialog.setDataAndEvent(mainPageResponse, new CustomDialog.OnClickEvent() {
                        @Override
                        public void onConfirm(Object object) {
                            if (object instanceof CustomEvent) {
                                CustomEvent customEvent = (CustomEvent) object;
                                switch (customEvent.getType()) {
                                    case 17000:
                                        ChatRoomActivity.startActivity(HNManagerActivity.this, mainPageResponse.getUid(), mainPageResponse.getNickName(), finalIcon, mainPageResponse.getGender(), mainPageResponse.getHeadType());
                                        break;
                                    case 17002:
                                        UserDetailPageActivity.startActivity(HNManagerActivity.this, customEvent.getContent());
                                        break;
                                }
                            }
                        }
                    });
                }
                break;
            case 10003:  //VIP代充
                if (object instanceof MainPageResponse) {
                    MainPageResponse mainPageResponse = (MainPageResponse) object;
                    // Kept so that the confirmation dialog and chargeConfirm know whose uid to
                    // charge.
                    chargeResponse = mainPageResponse;
                    String icon = null;
                    if (mainPageResponse.getAvatar() != null && mainPageResponse.getAvatar().size() > 0) {
                        icon = mainPageResponse.getAvatar().get(0);
                    }
                    // An avatar starting with "http" is loaded as is, a bare name is appended to
                    // the avatar path prefix, and no avatar falls back to a drawable chosen by
                    // gender, where 2 selects the girl image.
                    if (FormatUtil.isNotEmpty(icon)) {
                        if (icon.startsWith("http")) {
                            ImageUtil.showImg(this, icon, item_icon, true);
                        } else {
                            ImageUtil.showImg(this, "https://a-cdn.app.example/user/avatar/v1/" + icon, item_icon, true);
                        }
                    } else {
                        if (mainPageResponse.getGender() == 2) {
                            ImageUtil.showImg(this, R.drawable.default_girl, item_icon, true);
                        } else {
                            ImageUtil.showImg(this, R.drawable.default_boy, item_icon, true);
                        }
                    }
                    item_title.setText(mainPageResponse.getNickName());
                    item_title_sub.setText(String.format("ID:%s", mainPageResponse.getUid()));
                    // The balance comes from the Preference cache, not from the response; a stored
                    // 120 shows as 当前点数：120.
                    int chargePoints = Preference.getInt(this, "key_agent_point");
                    dialog_tip.setText(String.format("当前点数：%s", chargePoints));
                    chargeDialog.show();
                }
                break;
            case 11000:  //查询月业绩统计
                if (object instanceof MonthPointResponse) {
                    MonthPointResponse monthPointResponse = (MonthPointResponse) object;
                    // Adds one to the day count, so a response with 0 days shows day 1.
                    tv_exp1.setText(Html.fromHtml("成为红娘 <font color='#FF5E87'>" + (monthPointResponse.getDays() + 1) + "</font> 天"));
                    tv_exp2.setText(Html.fromHtml("本月主持相亲 <font color='#FF5E87'>" + monthPointResponse.getMonthCount() + "</font> 场，共 <font color='#FF5E87'>" + monthPointResponse.getMonthTime() + "</font> 分钟"));
                    // Cumulative host count and minutes are read from Preference, not from the
                    // monthly response.
                    tv_exp3.setText(Html.fromHtml("累计主持相亲 <font color='#FF5E87'>" + Preference.getInt(this, "key_host_count") + "</font> 场，共 <font color='#FF5E87'>" + Preference.getInt(this, "key_host_time") + "</font> 分钟"));
                    tv_exp4.setText(Html.fromHtml("房间累计消费 <font color='#FF5E87'>" + monthPointResponse.getRoomConsume() + "</font> 爱心"));
                    tv_satisfy.setText(String.format("本月满意度 %s", monthPointResponse.getSatisfy()));
                    // A non-empty punish text is shown in red as the current state; otherwise the
                    // state reads 正常 in green.
                    if (FormatUtil.isNotEmpty(monthPointResponse.getPunish())) {
                        item_title_state.setText(Html.fromHtml("当前状态：<font color='#FF3B30'>" + monthPointResponse.getPunish() + "</font>"));
                    } else {
                        item_title_state.setText(Html.fromHtml("当前状态：<font color='#27D4A0'>正常</font>"));
                    }
                    ruleUrl = monthPointResponse.getPunishUrl();
                    // The main-screen balance and the picker's tip are refreshed from the same
                    // cached key.
                    tv_proxy1.setText(Html.fromHtml("当前点数：<font color='#FF5E87'>" + Preference.getInt(this, "key_agent_point") + "</font>"));
                    int chargePoints = Preference.getInt(this, "key_agent_point");
                    dialog_tip.setText(String.format("当前点数：%s", chargePoints));
                    int point = monthPointResponse.getPointAmount();
                    tv_proxy3.setText(Html.fromHtml("本月业绩：<font color='#FF5E87'>" + point + "</font>"));
                }
                break;
        }
    }

    @Override
    public void failed(String message) {
        // Shows the presenter's error message as a toast, whichever request failed.
        ToastUtil.show(this, message);
    }

    @Override
    protected void setFitsSystemWindows(boolean statusBarAvailable) {
        // Ignores the argument and always passes false to the base class.
        super.setFitsSystemWindows(false);
    }

    /**
     * 确认VIP充值
     */
    private void chargeConfirm() {
        // Relies on the picker's confirm handler having set this visibility beforehand, so it only
        // works after that handler has run.
        if (layout_point_empty.getVisibility() == View.VISIBLE) {
            ToastUtil.show(this, "点数不足");
        } else {
            // With a target, it closes the dialog and requests "vip" plus the plan, e.g. VipType
            // 30 gives "vip30"; with no target the dialog stays open and nothing is sent.
            if (chargeResponse != null) {
                confirmDialog.dismiss();
                vipCharge(String.format("vip%s",VipType), chargeResponse.getUid());
            }
        }
    }

    @Override
    public void initView() {
        // Registered before any event can arrive and unregistered in onDestroy, matching the
        // @Subscribe handler below.
        EventBus.getDefault().register(this);
        userPresenter = new UserPresenter();
        userPresenter.attachView(this);
        customDialog = new CustomDialog(this);
        item_title_state = findViewById(R.id.item_title_state);
        // The confirmation layout is inflated without a parent because it only lives inside
        // confirmDialog.
        View dialogCharge = LayoutInflater.from(this).inflate(R.layout.dialog_charge_vip_check, null);
        dialog_id = dialogCharge.findViewById(R.id.dialog_id);
        dialog_point = dialogCharge.findViewById(R.id.dialog_point);
        dialog_point_total = dialogCharge.findViewById(R.id.dialog_point_total);
        dialog_point_left = dialogCharge.findViewById(R.id.dialog_point_left);
        dialog_point_charge = dialogCharge.findViewById(R.id.dialog_point_charge);
        layout_point_left = dialogCharge.findViewById(R.id.layout_point_left);
        layout_point_empty = dialogCharge.findViewById(R.id.layout_point_empty);
        View dialog_cancel = dialogCharge.findViewById(R.id.dialog_cancel);
        View dialog_confirm1 = dialogCharge.findViewById(R.id.dialog_confirm);
        dialog_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (confirmDialog != null) {
                    confirmDialog.dismiss();
                }
            }
        });
        // The confirmation's confirm button defers to chargeConfirm, which checks the balance flag
        // and the target.
        dialog_confirm1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chargeConfirm();
            }
        });
        confirmDialog = new AlertDialog.Builder(this).setView(dialogCharge).create();
        // The plan-picker layout; its views are kept in fields so that success can fill them for
        // code 10003.
        View dialog_charge = LayoutInflater.from(this).inflate(R.layout.dialog_vip_charge, null);
        item_icon = dialog_charge.findViewById(R.id.item_icon);
        item_title = dialog_charge.findViewById(R.id.item_title);
        item_title_sub = dialog_charge.findViewById(R.id.item_title_sub);
        btn_vip_7 = dialog_charge.findViewById(R.id.btn_vip_7);
        btn_vip_30 = dialog_charge.findViewById(R.id.btn_vip_30);
        dialog_confirm = dialog_charge.findViewById(R.id.dialog_confirm);
        dialog_tip = dialog_charge.findViewById(R.id.dialog_tip);
        dialog_charge_point = dialog_charge.findViewById(R.id.dialog_charge_point);
        dialog_close = dialog_charge.findViewById(R.id.dialog_close);
        dialog_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chargeDialog.dismiss();
            }
        });
        dialog_charge_point.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserPointActivity.startActivity(HNManagerActivity.this);
            }
        });
        // Default plan until a plan button is tapped.
        VipType = 30;
        // Plan 7 is highlighted and labelled with 30 points, the same amount the confirm handler
        // and onEvent subtract for VipType 7.
        btn_vip_7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btn_vip_7.setBackgroundResource(R.drawable.bg_vip_selected);
                btn_vip_30.setBackgroundResource(R.drawable.bg_vip_unselected);
                dialog_confirm.setText(String.format("立即开通(%s点)", 30));
                VipType = 7;
            }
        });
        // Plan 30 is highlighted and labelled with 99 points, the amount subtracted for VipType
        // 30.
        btn_vip_30.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btn_vip_7.setBackgroundResource(R.drawable.bg_vip_unselected);
                btn_vip_30.setBackgroundResource(R.drawable.bg_vip_selected);
                dialog_confirm.setText(String.format("立即开通(%s点)", 99));
                VipType = 30;
            }
        });
        // Moves from the picker to the confirmation, working out the remainder from the cached
        // balance: with 120 points and plan 30, 120 - 99 = 21 shows in the "left" layout; with 50
        // points the result is -49 and the "empty" layout shows instead.
        dialog_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chargeDialog.dismiss();
                if (chargeResponse != null) {
                    dialog_id.setText(chargeResponse.getUid());
                }
                // Cleared first so that an unmatched plan leaves the price blank.
                dialog_point.setText("");
                int point = Preference.getInt(HNManagerActivity.this, "key_agent_point");
                dialog_point_total.setText(String.format("%s", point));
                switch (VipType) {
                    case 7:
                        dialog_point.setText("30");
                        point = point - 30;
                        break;
                    case 30:
                        dialog_point.setText("99");
                        point = point - 99;
                        break;
                    default:
                        point = 0;
                        break;
                }
                dialog_point_charge.setText(String.format("%s", VipType));
                // Exactly one of the two layouts is visible afterwards, which is the state
                // chargeConfirm checks.
                if (point < 0) {  //点数不足
                    layout_point_empty.setVisibility(View.VISIBLE);
                    layout_point_left.setVisibility(View.GONE);
                } else {
                    layout_point_left.setVisibility(View.VISIBLE);
                    layout_point_empty.setVisibility(View.GONE);
                    dialog_point_left.setText(String.format("%s", point));
                }
                confirmDialog.show();
            }
        });
        chargeDialog = new AlertDialog.Builder(this).setView(dialog_charge).create();

        // Stored expiry times in milliseconds; a time still in the future shows a countdown via
        // formatLeftTime3, and one already passed shows zero time.
        long last_time1 = Preference.getLong(this, "key_three_time");
        long last_time2 = Preference.getLong(this, "key_seven_time");
        TextView tv_time1 = findViewById(R.id.tv_time1);
        TextView tv_time2 = findViewById(R.id.tv_time2);
        if (System.currentTimeMillis() < last_time1) {
            tv_time1.setText(String.format("%s", FormatUtil.formatLeftTime3(last_time1)));
        } else {
            tv_time1.setText("0天0小时0分");
        }
        if (System.currentTimeMillis() < last_time2) {
            tv_time2.setText(String.format("%s", FormatUtil.formatLeftTime3(last_time2)));
        } else {
            tv_time2.setText("0天0小时0分");
        }
        ImageView item_tag2 = findViewById(R.id.item_tag2);
        ImageView item_tag222 = findViewById(R.id.item_tag222);
        View tv_charge_self = findViewById(R.id.tv_charge_self);
        View tv_charge_other = findViewById(R.id.tv_charge_other);
        // Both tags open CardBuyActivity, the second with the argument 1.
        item_tag2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CardBuyActivity.startActivity(HNManagerActivity.this);
            }
        });
        item_tag222.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CardBuyActivity.startActivity(HNManagerActivity.this, 1);
            }
        });
        // Both open WebActivity on the same page, differing only in the type query value.
        tv_charge_self.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebActivity.startActivity(HNManagerActivity.this, "https://stage.app.example/qqs/index.html?type=chargePoint");
            }
        });
        tv_charge_other.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebActivity.startActivity(HNManagerActivity.this, "https://stage.app.example/qqs/index.html?type=chargeHeart");
            }
        });
        tv_exp1 = findViewById(R.id.tv_exp1);
        tv_exp2 = findViewById(R.id.tv_exp2);
        tv_exp3 = findViewById(R.id.tv_exp3);
        tv_exp4 = findViewById(R.id.tv_exp4);
        tv_satisfy = findViewById(R.id.tv_satisfy);
        tv_proxy1 = findViewById(R.id.tv_proxy1);
        tv_proxy2 = findViewById(R.id.tv_proxy2);
        tv_proxy3 = findViewById(R.id.tv_proxy3);
        View tv_proxy5 = findViewById(R.id.tv_proxy5);
        View tv_proxy6 = findViewById(R.id.tv_proxy6);
        View tv_proxy11 = findViewById(R.id.tv_proxy11);
        // Only the Enter key's down event starts a search; returning true consumes it, and other
        // keys fall through to the EditText.
        tv_proxy2.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    search();
                    return true;
                }
                return false;
            }
        });
        // This and the picker's dialog_charge_point both open UserPointActivity.
        tv_proxy5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserPointActivity.startActivity(HNManagerActivity.this);
            }
        });
        tv_proxy6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PointRecordActivity.startActivity(HNManagerActivity.this);
            }
        });
        tv_proxy11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search();
            }
        });
        ImageView iv_back = findViewById(R.id.header_back);
        TextView tv_title = findViewById(R.id.header_title);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        tv_title.setText("红娘后台");
        // These local views shadow the fields of the same name, which belong to the picker dialog;
        // here they are the header's own views.
        ImageView item_icon = findViewById(R.id.item_icon);
        ImageView item_icon_hn = findViewById(R.id.item_icon_hn);
        TextView item_title = findViewById(R.id.item_title);
        TextView item_title_sub = findViewById(R.id.item_title_sub);
        // Role 1 picks its icon by gender, roles 2 and 3 have fixed icons, and any other value
        // leaves the image unchanged.
        switch (Preference.getInt(this, "userRole")) {  //用户角色
            case 1:
                int gender = Preference.getInt(this, "userGender");
                if (gender == 2) {
                    item_icon_hn.setImageResource(R.drawable.icon_hn_new);
                } else {
                    item_icon_hn.setImageResource(R.drawable.icon_yl_new);
                }
                break;
            case 2:
                item_icon_hn.setImageResource(R.drawable.icon_dd_new);
                break;
            case 3:
                item_icon_hn.setImageResource(R.drawable.icon_jdd_new);
                break;
        }
        // Applies the same avatar rule as the 10003 branch, but to the signed-in user's cached
        // data.
        String icon = Preference.getString(this, "avatar");
        if (FormatUtil.isNotEmpty(icon)) {
            if (icon.startsWith("http")) {
                ImageUtil.showImg(this, icon, item_icon, true);
            } else {
                ImageUtil.showImg(this, "https://a-cdn.app.example/user/avatar/v1/" + icon, item_icon, true);
            }
        } else {
            if (Preference.getInt(this, "userGender") == 2) {
                ImageUtil.showImg(this, R.drawable.default_girl, item_icon, true);
            } else {
                ImageUtil.showImg(this, R.drawable.default_boy, item_icon, true);
            }
        }
        item_title.setText(Preference.getString(this, "userName"));
        item_title_sub.setText(String.format("ID:%s", Preference.getString(this, "userId")));
        // Its result returns through success with code 11000.
        userPresenter.getMonthPoint();
    }

    private void search() {
        // Hides the keyboard, then rejects an empty ID or the user's own ID with a toast;
        // otherwise it clears the field and looks the user up with code 10002, which success
        // answers.
        SoftInputManager.hideSoftInput(this, tv_proxy2);
        String keyword = tv_proxy2.getText().toString();
        if (FormatUtil.isEmpty(keyword)) {
            ToastUtil.show(this, "请输入用户ID");
        } else if (keyword.equals(Preference.getString(HNManagerActivity.this, "userId"))) {
            ToastUtil.show(this, "不能搜索自己哦");
        } else {
            tv_proxy2.setText("");
            userPresenter.getMainPage(keyword, 10002);
        }
    }

    @Override
    protected void onDestroy() {
        // Undoes both registrations made in initView before the base teardown.
        userPresenter.detachView();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Delivered on the main thread, so views can be updated whichever thread posted the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CustomEvent customEvent) {
        switch (customEvent.getType()) {
            // 9997 shows alertDialog and 20000 hides it, each only when the dialog is not already
            // in that state.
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
            // Posted by vipCharge on success; it deducts the cost of the still-selected plan from
            // the cache, e.g. 120 with plan 30 saves and shows 21.
            case 23002:
                ToastUtil.show(this, "VIP代充成功");
                int point = Preference.getInt(this, "key_agent_point");
                switch (VipType) {
                    case 7:
                        Preference.saveInt(this, "key_agent_point", point - 30);
                        break;
                    case 30:
                        point = point - 99;
                        Preference.saveInt(this, "key_agent_point", point);
                        break;
                }
                // Re-reads the key just saved so the main-screen balance matches the cache.
                tv_proxy1.setText(Html.fromHtml("当前点数：<font color='#FF5E87'>" + Preference.getInt(this, "key_agent_point") + "</font>"));
                break;
        }
    }

    /**
     * vip代充
     */
    private void vipCharge(String chargeType, String chargeUid){
        // Sends chargeType and chargeUid as JSON to the "hall.hallHandler.vipCharge" route through
        // the application's Pomelo client and reports the answer via EventBus, not directly to
        // views.
        try {
            JSONObject object = new JSONObject();
            object.put("chargeType",chargeType);
            object.put("chargeUid",chargeUid);
            XQApplication.getClient(this).request("hall.hallHandler.vipCharge",object.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message message) {
                    JSONObject jsonObject = message.getBodyJson();
                    Gson gson = new Gson();
                    // Gson maps the reply body onto BaseResponse so that its error and code fields
                    // can be checked.
                    BaseResponse baseResponse = gson.fromJson(jsonObject.toString(),BaseResponse.class);
                    // Counts as success only when error is 0 and code is 200; any other reply
                    // posts type 15002 with the parsed error text, a type onEvent here has no case
                    // for.
                    if(baseResponse.getError()==0 && baseResponse.getCode()==200){
                        EventBus.getDefault().post(new CustomEvent(23002));
                    }else {
                        EventBus.getDefault().post(new CustomEvent(15002, ParseErrorUtil.parseError(baseResponse.getError())));
                    }
                }
            });
        }catch (Exception e){

        }

    }
}
