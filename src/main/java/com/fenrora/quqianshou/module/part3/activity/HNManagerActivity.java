/*
 * Runs a host's back-office screen: it fills monthly stats, income rows and a status line, and
 * lets the host look up a user or charge VIP for another user with agent points. initView binds
 * every view, builds two dialogs and finally calls userPresenter.getMonthPoint; results come back
 * through success, switched on the request code. Looking up an ID via search shows customDialog
 * for that user, while a GET_MAIN_PAGE_DETAIL result fills and opens chargeDialog. Picking a plan
 * and confirming leads to confirmDialog, then to chargeConfirm and vipCharge, whose socket reply
 * is posted on EventBus and handled in onEvent. VipType and chargeResponse carry the chosen plan
 * and target user across these steps.
 */
package com.fenrora.quqianshou.module.part3.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.Gson;
import com.fenrora.commonlibrary.bean.MainPageResponse;
import com.fenrora.commonlibrary.manage.UserManager;
import com.fenrora.commonlibrary.pomelo.protocol.PomeloMessage;
import com.fenrora.commonlibrary.pomelo.websocket.OnDataHandler;
import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.commonlibrary.utils.Preference;
import com.fenrora.commonlibrary.utils.SoftInputManager;
import com.fenrora.commonlibrary.utils.ToastUtil;
import com.fenrora.quqianshou.QQSApplication;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.base.BaseActivity;
import com.fenrora.quqianshou.base.WebActivity;
import com.fenrora.quqianshou.helper.BlackListHelper;
import com.fenrora.quqianshou.helper.PopupHelper;
import com.fenrora.quqianshou.module.part1.activity.ChatRoomActivity;
import com.fenrora.quqianshou.module.part1.activity.ChatRoomNewActivity;
import com.fenrora.quqianshou.module.part2.activity.UserDetailPageActivity;
import com.fenrora.quqianshou.module.part4.activity.CardBuyActivity;
import com.fenrora.quqianshou.mvp.presenter.UserPresenter;
import com.fenrora.quqianshou.mvp.view.UserView;
import com.fenrora.quqianshou.response.basicResponse.MonthPointResponse;
import com.fenrora.quqianshou.response.socketResponse.BaseResponse;
import com.fenrora.quqianshou.response.socketResponse.EnterHall;
import com.fenrora.quqianshou.util.Config;
import com.fenrora.quqianshou.util.CustomEvent;
import com.fenrora.quqianshou.util.DeviceUtil;
import com.fenrora.quqianshou.util.ImageUtil;
import com.fenrora.quqianshou.util.MemoryModel;
import com.fenrora.quqianshou.util.ParseErrorUtil;
import com.fenrora.quqianshou.widget.BeautyNumView;
import com.fenrora.quqianshou.widget.CustomDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 主播后台
 */
public class HNManagerActivity extends BaseActivity implements UserView {

    /**
     * These header views belong to the inflated dialog_vip_charge layout, not the activity layout;
     * initView fills them from dialogView, and the page's own header uses local views with the
     * same ids.
     */
    private ImageView item_icon;
    private TextView item_title, item_title_sub;
    private BeautyNumView beautyNumView;
    /**
     * Today and yesterday live-time labels; each is hidden when the month response gives no value
     * for it.
     */
    private TextView tvLivingToday, tvLivingYesterday;
    //写名中间标签变色
    private TextView item_title_state;
    /**
     * Experience lines filled from the GET_MONTH_POINT result; they stay null until initView binds
     * them, so success must only run after initView.
     */
    private TextView tv_exp1, tv_exp2, tv_exp3, tv_exp4, tv_satisfy;
    private TextView tv_proxy1, tv_proxy3;
    /**
     * Input for the user ID to search; search reads it, and the Enter key or tv_proxy11 triggers
     * it.
     */
    private EditText tv_proxy2;

    private UserPresenter userPresenter;

    /**
     * Chosen VIP plan in days, either 7 or 30, and 30 after initView; the plan buttons set it, the
     * confirm click and chargeConfirm read it, and onEvent uses it to pick the point deduction.
     */
    private int VipType;

    /**
     * Container rebuilt by setViewData with one TextView per income period the server returned.
     */
    private LinearLayout contentRootView;

    private CustomDialog customDialog;
    /**
     * Charge page URLs built from the stored base URL plus paths in the month response; they stay
     * null until that response arrives, so the click handlers check for empty first.
     */
    private String pointUrl, heartUrl;

    /**
     * Plain launch with no extras, so parseIntent has nothing to read.
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent(context, HNManagerActivity.class);
        context.startActivity(intent);
    }

    public HNManagerActivity() {
    }

    /**
     * Ignores the requested value and always passes false to the base class.
     */
    @Override
    protected void setFitsSystemWindows(boolean fitSystemWindows) {
        super.setFitsSystemWindows(false);
    }

    private TextView btn_vip_7, btn_vip_30;
    private Button dialog_confirm;
    /**
     * Views of the confirm dialog (dialog_charge_vip_check) except dialog_tip, which sits in the
     * charge dialog; they are filled just before confirmDialog shows.
     */
    private TextView dialog_point_total, dialog_point_left, dialog_point_charge, dialog_tip, dialog_point, dialog_id;
    /**
     * layout_point_left and layout_point_empty are shown one at a time; chargeConfirm reads the
     * visibility of layout_point_empty as the "not enough points" flag.
     */
    private View layout_point_left, layout_point_empty, dialog_charge_point, dialog_close;
    private AlertDialog chargeDialog;
    /**
     * Target user of a VIP charge, saved when a detail result arrives; chargeConfirm sends nothing
     * while it is null.
     */
    private MainPageResponse chargeResponse;
    /**
     * Second step after chargeDialog; it shows the point arithmetic and its confirm button calls
     * chargeConfirm.
     */
    private AlertDialog confirmDialog;

    @Override
    public int layoutResId() {
        return R.layout.activity_manager_hn;
    }

    @Override
    public void parseIntent() {

    }

    @Override
    public void success(int requestCode, Object result) {
        // Only used by the detail branch to hold the first avatar path.
        String avatar = null;
        switch (requestCode) {
            case UserView.GET_MAIN_PAGE:
                if (result instanceof MainPageResponse) {
                    MainPageResponse response = (MainPageResponse) result;
                    // Marks the response before handing it to customDialog, which receives the
                    // whole object.
                    response.setShowPlace(1);
                    // First avatar entry, or null for a missing or empty list; passed on to the
                    // chat screens.
                    String chatAvatar = response.getAvatar() != null && response.getAvatar().size() > 0
                            ? response.getAvatar().get(0) : null;
                    customDialog.setDataAndEvent(response, new CustomDialog.OnClickEvent() {
                        @Override
                        public void onConfirm(Object object) {
                            if (object instanceof CustomEvent) {
                                CustomEvent event = (CustomEvent) object;
                                int type = event.getType();
                                switch (type) {
                                    case CustomEvent.EVENT_USER_AT:
                                        // A stored boolean chooses the chat screen; only the older
                                        // ChatRoomActivity also receives the head type.
                                        if (Preference.getBoolean(HNManagerActivity.this, "KEY_IS_MESSAGE_NEW")) {
                                            ChatRoomNewActivity.startActivity(HNManagerActivity.this, response.getUid(), response.getNickName(), chatAvatar, response.getGender());
                                        } else {
                                            ChatRoomActivity.startActivity(HNManagerActivity.this, response.getUid(), response.getNickName(), chatAvatar, response.getGender(), response.getHeadType());
                                        }
                                        break;
                                    case CustomEvent.EVENT_USER_INFO_DETAIL:
                                        // Opens the detail page with the event's content string.
                                        UserDetailPageActivity.startActivity(HNManagerActivity.this, event.getContent());
                                        break;
                                }
                            }
                        }
                    });
                }
                break;
            case UserView.GET_MAIN_PAGE_DETAIL:
                if (result instanceof MainPageResponse) {
                    MainPageResponse response = (MainPageResponse) result;
                    // Kept so the confirm click can show the target's UID and chargeConfirm can
                    // send it.
                    chargeResponse = response;
                    if (response.getAvatar() != null && response.getAvatar().size() > 0) {
                        avatar = response.getAvatar().get(0);
                    }
                    if (FormatUtil.isNotEmpty(avatar)) {
                        // Full URLs are used as they are; anything else is a relative path joined
                        // to Config.CND_AVATAR, so "a.jpg" loads Config.CND_AVATAR + "a.jpg".
                        if (avatar.startsWith("http")) {
                            ImageUtil.showImg(this, avatar, item_icon, true);
                        } else {
                            ImageUtil.showImg(this, Config.CND_AVATAR + avatar, item_icon, true);
                        }
                    } else {
                        // With no avatar, gender 2 gets the girl default and any other value the
                        // boy default.
                        if (response.getGender() == 2) {
                            ImageUtil.showImg(this, R.mipmap.default_girl, item_icon, true);
                        } else {
                            ImageUtil.showImg(this, R.mipmap.default_boy, item_icon, true);
                        }
                    }
                    item_title.setText(response.getNickName());
                    item_title_sub.setText(String.format("ID:%s", response.getUid()));
                    // Point count comes from local preferences, not from the response, so it shows
                    // whatever onEvent last saved.
                    dialog_tip.setText(String.format("当前点数：%s", Preference.getInt(this, "key_agent_point")));
                    // The charge dialog opens as soon as its target is filled in.
                    chargeDialog.show();
                }
                break;
            case UserView.GET_MONTH_POINT:
                if (result instanceof MonthPointResponse) {
                    MonthPointResponse response = (MonthPointResponse) result;
                    // Day count is shown one higher than returned: getDays() of 0 displays "1".
                    tv_exp1.setText(Html.fromHtml("成为主播 <font color='#FF5E87'>" + (response.getDays() + 1) + "</font> 天"));
                    tv_exp2.setText(Html.fromHtml("本月主播 <font color='#FF5E87'>" + response.getMonthCount() + "</font> 场，共 <font color='#FF5E87'>" + response.getMonthTime() + "</font> 分钟"));
                    // Cumulative counts and minutes are read from preferences, while the monthly
                    // figures come from the response.
                    tv_exp3.setText(Html.fromHtml("累计主播 <font color='#FF5E87'>" + Preference.getInt(this, "key_host_count") + "</font> 场，共 <font color='#FF5E87'>" + Preference.getInt(this, "key_host_time") + "</font> 分钟"));
                    tv_exp4.setText(Html.fromHtml("房间累计消费 <font color='#FF5E87'>" + response.getRoomConsume() + "</font> 玫瑰"));
                    tv_satisfy.setText(String.format("本月满意度 %s", response.getSatisfy()));
                    //每天的直播时长
                    if (FormatUtil.isNotEmpty(response.getTodayLiveBroadcastTime())) {
                        tvLivingToday.setVisibility(View.VISIBLE);
                        tvLivingToday.setText(String.format("今日直播时长：%s", response.getTodayLiveBroadcastTime()));
                    } else {
                        tvLivingToday.setVisibility(View.GONE);
                    }
                    if (FormatUtil.isNotEmpty(response.getYesterdayLiveBroadcastTime())) {
                        tvLivingYesterday.setVisibility(View.VISIBLE);
                        tvLivingYesterday.setText(String.format("昨日直播时长：%s", response.getYesterdayLiveBroadcastTime()));
                    } else {
                        tvLivingYesterday.setVisibility(View.GONE);
                    }


                    //写的中间变色CODE
                    String punish = response.getPunish();
                    String punishRed = response.getPunishRed();//变红的内容
                    String punishTask = response.getPunishTask();//后面附加内容
                    if (FormatUtil.isNotEmpty(punish)) {
                        if (FormatUtil.isNotEmpty(punishRed)) {
                            // Splits punish around the first occurrence of punishRed and colours
                            // that part plus punishTask; for punish "ABCD", punishRed "BC",
                            // punishTask "X" it gives edit1 "A", edit3 "D" and "A<red>BCX</red>D".
                            int editEnd = punish.indexOf(punishRed);
                            if (editEnd != -1) {
                                String edit1 = punish.substring(0, editEnd);
                                // editEnd + punishRed.length() is the first index after the
                                // highlighted text, so edit3 is the remainder of punish.
                                String edit3 = punish.substring(editEnd + punishRed.length());
                                item_title_state.setText(Html.fromHtml(String.format("当前状态：%s<font color='#FF3B30'>%s</font>%s", edit1, punishRed + punishTask, edit3)));
                            } else {
                                // punishRed not found inside punish: plain text with punishTask
                                // appended, no colour.
                                item_title_state.setText(String.format("当前状态：%s", punish + punishTask));
                            }
                        } else {
                            item_title_state.setText(String.format("当前状态：%s", punish + punishTask));
                        }
                    } else {
                        // No punishment text means the normal state, shown in green.
                        item_title_state.setText(Html.fromHtml("当前状态：<font color='#27D4A0'>正常</font>"));
                    }
                    String htmlUrl = Preference.getString(this, "key_html_url");
                    // Both charge URLs share the stored base URL, so a later change to
                    // key_html_url only takes effect on the next month response.
                    pointUrl = htmlUrl + response.getChargePointPage();
                    heartUrl = htmlUrl + response.getChargeHeartPage();
                    // Shown twice: in the page's point line and in the charge dialog tip, both
                    // from the stored agent points.
                    tv_proxy1.setText(Html.fromHtml("当前点数：<font color='#FF5E87'>" + Preference.getInt(this, "key_agent_point") + "</font>"));
                    dialog_tip.setText(String.format("当前点数：%s", Preference.getInt(this, "key_agent_point")));
                    int pointAmount = response.getPointAmount();
                    tv_proxy3.setText(Html.fromHtml("本月业绩：<font color='#FF5E87'>" + pointAmount + "</font>"));
                    // Income rows are rebuilt last, after all text fields of this response are
                    // set.
                    setViewData(response);
                }
                break;
        }
    }

    /**
     * removeAllViews first, so a repeated month response replaces the rows instead of appending
     * duplicates. Periods run today, yesterday, this week, last week, this month, last month; a
     * null value skips that row, and the others are unboxed into createItemView's int.
     */
    private void setViewData(MonthPointResponse response) {
        contentRootView.removeAllViews();
        if (response.getIncomeToday() != null) {
            contentRootView.addView(createItemView("今日收入", response.getIncomeToday()));
        }
        if (response.getIncomeYesterday() != null) {
            contentRootView.addView(createItemView("昨日收入", response.getIncomeYesterday()));
        }
        if (response.getIncomeWeek() != null) {
            contentRootView.addView(createItemView("本周收入", response.getIncomeWeek()));
        }
        if (response.getIncomeLastWeek() != null) {
            contentRootView.addView(createItemView("上周收入", response.getIncomeLastWeek()));
        }
        if (response.getIncomeMonth() != null) {
            contentRootView.addView(createItemView("本月收入", response.getIncomeMonth()));
        }
        if (response.getIncomeLastMonth() != null) {
            contentRootView.addView(createItemView("上月收入", response.getIncomeLastMonth()));
        }
    }

    /**
     * Builds a single row "tag：amount", formatting the amount through FormatUtil.formatMoney with
     * the unit "元", dark grey 14sp text and a 10dp top margin converted to pixels so rows are
     * spaced.
     */
    private TextView createItemView(String tag, int value) {
        TextView textView = new TextView(this);
        textView.setTextColor(Color.parseColor("#333333"));
        textView.setTextSize(14);
        textView.setText(String.format("%s：%s", tag, FormatUtil.formatMoney(value, "元", false)));
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = FormatUtil.dip2Pixel(10);
        textView.setLayoutParams(layoutParams);
        return textView;
    }

    /**
     * Any presenter failure is only shown as a toast; no view is reset.
     */
    @Override
    public void failed(String message) {
        ToastUtil.show(message);
    }

    @Override
    public void initView() {
        // Registered here and unregistered in onDestroy so onEvent gets socket and charge events
        // only while the screen exists.
        EventBus.getDefault().register(this);
        userPresenter = new UserPresenter();
        // Attached before any request; the final getMonthPoint call relies on it.
        userPresenter.attachView(this);

        customDialog = new CustomDialog(this);
        item_title_state = findViewById(R.id.item_title_state);

        LinearLayout ll_hnManagerCard_allContainer = findViewById(R.id.ll_hnManagerCard_allContainer);
        View layoutPart1 = findViewById(R.id.layout_part11);
        findViewById(R.id.layout_part12);
        boolean openFree = Preference.getBoolean(this, "key_open_free");
        int gender = Preference.getInt(this, "userGender");
        //女用户且开启免费房，隐藏第一层
        if (openFree && gender == 2) {
            layoutPart1.setVisibility(View.GONE);
        }

        // Confirm dialog content, inflated without a parent because AlertDialog hosts it.
        View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_charge_vip_check, null);
        dialog_id = contentView.findViewById(R.id.dialog_id);
        dialog_point = contentView.findViewById(R.id.dialog_point);
        dialog_point_total = contentView.findViewById(R.id.dialog_point_total);
        dialog_point_left = contentView.findViewById(R.id.dialog_point_left);
        dialog_point_charge = contentView.findViewById(R.id.dialog_point_charge);
        layout_point_left = contentView.findViewById(R.id.layout_point_left);
        layout_point_empty = contentView.findViewById(R.id.layout_point_empty);
        View cancelView = contentView.findViewById(R.id.dialog_cancel);
        View confirmView = contentView.findViewById(R.id.dialog_confirm);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guarded because the dialog is created only after this listener is set.
                if (confirmDialog != null) {
                    confirmDialog.dismiss();
                }
            }
        });
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chargeConfirm();
            }
        });
        confirmDialog = new AlertDialog.Builder(this).setView(contentView).create();
        // The card area is hidden for users in the woman free-room case, decided by UserManager
        // from the stored gender.
        if (UserManager.isWomanFreeRoom(UserManager.getGender())) {
            ll_hnManagerCard_allContainer.setVisibility(View.GONE);
        } else {
            ll_hnManagerCard_allContainer.setVisibility(View.VISIBLE);
        }

        // Charge dialog content; its header views are the item_icon, item_title and item_title_sub
        // fields that the detail branch of success fills.
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_vip_charge, null);
        item_icon = dialogView.findViewById(R.id.item_icon);
        item_title = dialogView.findViewById(R.id.item_title);
        item_title_sub = dialogView.findViewById(R.id.item_title_sub);
        btn_vip_7 = dialogView.findViewById(R.id.btn_vip_7);
        btn_vip_30 = dialogView.findViewById(R.id.btn_vip_30);
        dialog_confirm = dialogView.findViewById(R.id.dialog_confirm);
        dialog_tip = dialogView.findViewById(R.id.dialog_tip);
        dialog_charge_point = dialogView.findViewById(R.id.dialog_charge_point);
        dialog_close = dialogView.findViewById(R.id.dialog_close);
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
        // Default plan, so confirming without tapping a plan button charges the 30-day plan at 99
        // points.
        VipType = 30;
        btn_vip_7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btn_vip_7.setBackgroundResource(R.drawable.bg_vip_selected);
                btn_vip_30.setBackgroundResource(R.drawable.bg_vip_unselected);
                // The 7-day plan is priced at 30 points and the 30-day plan at 99; the same prices
                // appear in the confirm click and in onEvent, so all three must change together.
                dialog_confirm.setText(String.format("立即开通(%s点)", 30));
                VipType = 7;
            }
        });
        btn_vip_30.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btn_vip_7.setBackgroundResource(R.drawable.bg_vip_unselected);
                btn_vip_30.setBackgroundResource(R.drawable.bg_vip_selected);
                dialog_confirm.setText(String.format("立即开通(%s点)", 99));
                VipType = 30;
            }
        });
        dialog_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the first dialog before opening the second, so only one is visible.
                chargeDialog.dismiss();
                if (chargeResponse != null) {
                    dialog_id.setText(chargeResponse.getUid());
                }
                dialog_point.setText("");
                // Point check made against the locally stored balance. Example: 50 points and the
                // 30-day plan give 50 - 99 = -49, so the shortfall layout shows; the 7-day plan
                // gives 20 left.
                int agentPoint = Preference.getInt(HNManagerActivity.this, "key_agent_point");
                dialog_point_total.setText(String.format("%s", agentPoint));
                switch (VipType) {
                    case 7:
                        dialog_point.setText("30");
                        agentPoint -= 30;
                        break;
                    case 30:
                        dialog_point.setText("99");
                        agentPoint -= 99;
                        break;
                    default:
                        // Unknown plan values leave 0, which counts as enough and shows 0 left.
                        agentPoint = 0;
                        break;
                }
                // The charge field shows the plan length in days, not the point cost.
                dialog_point_charge.setText(String.format("%s", VipType));
                if (agentPoint < 0) {
                    layout_point_empty.setVisibility(View.VISIBLE);
                    layout_point_left.setVisibility(View.GONE);
                } else {
                    layout_point_left.setVisibility(View.VISIBLE);
                    layout_point_empty.setVisibility(View.GONE);
                    dialog_point_left.setText(String.format("%s", agentPoint));
                }
                confirmDialog.show();
            }
        });
        chargeDialog = new AlertDialog.Builder(this).setView(dialogView).create();

        // Stored timestamps in milliseconds; a time in the future shows the remaining time,
        // anything past shows zero.
        long three_time = Preference.getLong(this, "key_three_time");
        long seven_time = Preference.getLong(this, "key_seven_time");
        TextView tv_time1 = findViewById(R.id.tv_time1);
        TextView tv_time2 = findViewById(R.id.tv_time2);
        if (System.currentTimeMillis() < three_time) {
            tv_time1.setText(String.format("%s", FormatUtil.formatLeftTime3(three_time)));
        } else {
            tv_time1.setText("0天0小时0分");
        }
        if (System.currentTimeMillis() < seven_time) {
            tv_time2.setText(String.format("%s", FormatUtil.formatLeftTime3(seven_time)));
        } else {
            tv_time2.setText("0天0小时0分");
        }
        ImageView tag1 = findViewById(R.id.item_tag2);
        ImageView tag2 = findViewById(R.id.item_tag222);//两个VIP卡的购买处
        View tv_charge_self = findViewById(R.id.tv_charge_self);
        View tv_charge_other = findViewById(R.id.tv_charge_other);
        tag1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Buying a card requires a bound phone; without one a bind popup opens instead,
                // using the presenter for its request.
                if (!DeviceUtil.checkPhoneBind(HNManagerActivity.this)) {
                    PopupHelper popupHelper = PopupHelper.INSTANCE;
                    popupHelper.showBindPhonePopupView(HNManagerActivity.this, userPresenter);
                } else {
                    CardBuyActivity.startActivity(HNManagerActivity.this);
                }
            }
        });
        tag2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!DeviceUtil.checkPhoneBind(HNManagerActivity.this)) {
                    PopupHelper popupHelper = PopupHelper.INSTANCE;
                    popupHelper.showBindPhonePopupView(HNManagerActivity.this, userPresenter);
                } else {
                    // Same check as the first card; this entry passes 1 to CardBuyActivity.
                    CardBuyActivity.startActivity(HNManagerActivity.this, 1);
                }
            }
        });
        tv_charge_self.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stays inert until the month response has built the URL.
                if (!TextUtils.isEmpty(pointUrl)) {
                    WebActivity.startActivity(HNManagerActivity.this, pointUrl);
                }
            }
        });
        tv_charge_other.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(heartUrl)) {
                    WebActivity.startActivity(HNManagerActivity.this, heartUrl);
                }
            }
        });
        tv_exp1 = findViewById(R.id.tv_exp1);
        tv_exp2 = findViewById(R.id.tv_exp2);
        tv_exp3 = findViewById(R.id.tv_exp3);
        tv_exp4 = findViewById(R.id.tv_exp4);
        tv_satisfy = findViewById(R.id.tv_satisfy);
        tvLivingToday = findViewById(R.id.tv_living_today);
        tvLivingYesterday = findViewById(R.id.tv_living_yesterday);
        contentRootView = findViewById(R.id.content_root_ll);
        tv_proxy1 = findViewById(R.id.tv_proxy1);
        tv_proxy2 = findViewById(R.id.tv_proxy2);
        tv_proxy3 = findViewById(R.id.tv_proxy3);
        View tv_proxy5 = findViewById(R.id.tv_proxy5);
        View tv_proxy6 = findViewById(R.id.tv_proxy6);
        View tv_proxy11 = findViewById(R.id.tv_proxy11);
        tv_proxy2.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only ACTION_DOWN of Enter runs the search, so one press does not search twice;
                // returning true consumes the key.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    search();
                    return true;
                }
                return false;
            }
        });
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

        ImageView header_back_2 = findViewById(R.id.header_back_2);
        // The title id comes from the com.push R class instead of this app's R.
        TextView header_title = findViewById(com.push.R.id.header_title);
        header_back_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        header_title.setText("主播后台");
        // Page header views looked up in the activity layout; they share ids with the dialog
        // fields but are different views.
        ImageView headIcon = findViewById(R.id.item_icon);
        TextView headTitle = findViewById(R.id.item_title);
        TextView headTitleSub = findViewById(R.id.item_title_sub);
        beautyNumView = findViewById(R.id.beauty_num_view);

        // Same avatar rules as the detail branch of success, using the signed-in user's stored
        // avatar and gender.
        String avatar = Preference.getString(this, "avatar");
        if (FormatUtil.isNotEmpty(avatar)) {
            if (avatar.startsWith("http")) {
                ImageUtil.showImg(this, avatar, headIcon, true);
            } else {
                ImageUtil.showImg(this, Config.CND_AVATAR + avatar, headIcon, true);
            }
        } else {
            if (Preference.getInt(this, "userGender") == 2) {
                ImageUtil.showImg(this, R.mipmap.default_girl, headIcon, true);
            } else {
                ImageUtil.showImg(this, R.mipmap.default_boy, headIcon, true);
            }
        }
        headTitle.setText(Preference.getString(this, "userName"));

        EnterHall.User user = MemoryModel.getInstance().getUser();
        // A non-empty nice UID replaces the plain ID line with the styled number view.
        if (user != null && FormatUtil.isNotEmpty(user.getNiceUid())) {
            headTitleSub.setVisibility(View.GONE);
            beautyNumView.setVisibility(View.VISIBLE);
            beautyNumView.setBeautyTextColor(Color.WHITE);
            beautyNumView.setBeautyView(user.getNiceUid());
        } else {
            headTitleSub.setVisibility(View.VISIBLE);
            headTitleSub.setText(String.format("ID:%s", Preference.getString(this, "userId")));
        }
        // Requested last, after every view the month result writes to has been bound.
        userPresenter.getMonthPoint();
    }

    /**
     * Uses the shortfall layout visibility set by the confirm click instead of recomputing points.
     * The plan is sent as "vip7" or "vip30" from VipType together with the saved target UID.
     */
    private void chargeConfirm() {
        if (layout_point_empty.getVisibility() == View.VISIBLE) {
            ToastUtil.show("点数不足");
            return;
        }
        if (chargeResponse != null) {
            confirmDialog.dismiss();
            vipCharge(String.format("vip%s", VipType), chargeResponse.getUid());
        }
    }

    /**
     * Checks in order: empty input, own ID, then the blacklist helper, which makes this method
     * return with no toast here. The field is cleared only when every check passes, and the lookup
     * goes out as GET_MAIN_PAGE so success opens customDialog.
     */
    private void search() {
        SoftInputManager.hideSoftInput(this, tv_proxy2);
        String uid = tv_proxy2.getText().toString();
        if (FormatUtil.isEmpty(uid)) {
            ToastUtil.show("请输入用户ID");
            return;
        }
        if (uid.equals(Preference.getString(this, "userId"))) {
            ToastUtil.show("不能搜索自己哦");
            return;
        }
        if (BlackListHelper.isHasBlackList(this, uid)) {
            return;
        }
        tv_proxy2.setText("");
        userPresenter.getMainPage(uid, UserView.GET_MAIN_PAGE);
    }

    @Override
    protected void onDestroy() {
        // The presenter is detached first, so late results no longer reach this activity.
        userPresenter.detachView();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * ThreadMode.MAIN delivers on the UI thread even though vipCharge posts from the socket
     * callback, which is why views can be touched here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CustomEvent event) {
        switch (event.getType()) {
            case CustomEvent.EVENT_RECONNECT_FAILED:
                // alertDialog is shown at most once for a failed reconnect and closed again on a
                // successful relogin.
                if (!alertDialog.isShowing()) {
                    alertDialog.show();
                }
                break;
            case CustomEvent.EVENT_ROOM_RELOGIN:
                if (alertDialog.isShowing()) {
                    alertDialog.dismiss();
                }
                break;
            case CustomEvent.EVENT_VIP_CHARGE:
                ToastUtil.show("VIP代充成功");
                // Deducts the plan price from the stored points once the server confirms: 120
                // points with the 30-day plan become 21. VipType is read at event time, so it must
                // still hold the plan that was charged.
                int agentPoint = Preference.getInt(HNManagerActivity.this, "key_agent_point");
                switch (VipType) {
                    case 7:
                        Preference.saveInt(HNManagerActivity.this, "key_agent_point", agentPoint - 30);
                        break;
                    case 30:
                        agentPoint = agentPoint - 99;
                        Preference.saveInt(HNManagerActivity.this, "key_agent_point", agentPoint);
                        break;
                }
                // Only the page's point line is refreshed; dialog_tip updates when a dialog is
                // next filled.
                tv_proxy1.setText(Html.fromHtml("当前点数：<font color='#FF5E87'>" + Preference.getInt(HNManagerActivity.this, "key_agent_point") + "</font>"));
                break;
        }
    }

    /**
     * Sends {"chargeType", "chargeUid"} on the hall vipCharge route over the Pomelo client.
     * Success needs both error 0 and code 200; it posts EVENT_VIP_CHARGE, and any other result
     * posts a socket error event carrying the parsed message. The callback only posts events, so
     * all UI work happens in onEvent on the main thread.
     */
    private void vipCharge(String chargeType, String chargeUid) {
        try {
            JSONObject params = new JSONObject();
            params.put("chargeType", chargeType);
            params.put("chargeUid", chargeUid);
            QQSApplication.getClient().request("hall.hallHandler.vipCharge", params.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message message) {
                    Gson gson = new Gson();
                    BaseResponse baseResponse = gson.fromJson(message.getBodyJson().toString(), BaseResponse.class);
                    if (baseResponse.getError() == 0 && baseResponse.getCode() == 200) {
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_VIP_CHARGE));
                    } else {
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ERROR_ON_SOCKET, ParseErrorUtil.parseError(baseResponse.getError())));
                    }
                }
            });
        } catch (Exception e) {
        }
    }
}
