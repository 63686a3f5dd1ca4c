/*
 * Shows a privacy settings screen whose switches are backed by three different stores. Gift voice,
 * dialog and individuation are kept in local per-user preferences, and the gift-effect block is
 * kept in the MemoryModel singleton. Online notice, upgrade notice and rank visibility are kept on
 * the server through UserPresenter. initView attaches the presenter and requests the server list
 * before wiring the views, so the three server-backed rows only get their state later, when
 * success receives GET_PRIVACY_LIST. Dialog and individuation changes are also posted as
 * CustomEvent on the default EventBus, and the presenter is detached in onDestroy.
 */
package com.fenrora.quqianshou.module.part3.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.push.R;
import com.fenrora.commonlibrary.bean.EditPrivacyBean;
import com.fenrora.commonlibrary.bean.PrivacyBean;
import com.fenrora.commonlibrary.utils.Preference;
import com.fenrora.commonlibrary.utils.ToastUtil;
import com.fenrora.quqianshou.base.BaseActivity;
import com.fenrora.quqianshou.module.helper.LiveHelper;
import com.fenrora.quqianshou.mvp.presenter.UserPresenter;
import com.fenrora.quqianshou.mvp.view.UserView;
import com.fenrora.quqianshou.util.CustomEvent;
import com.fenrora.quqianshou.util.MemoryModel;

import org.greenrobot.eventbus.EventBus;

/**
 * 隐私设置
 *
 */

public class PivacySettingActivity extends BaseActivity implements UserView {

    /**
     * Created and attached in initView and detached in onDestroy; it both reads the server privacy
     * list and sends each server-backed toggle.
     */
    private UserPresenter userPresenter;
    /**
     * Server-backed switches; each toggle sends one edit request, and success sets their checked
     * state from the server list.
     */
    private Switch mOnlineOpen,mUpgradeOpen,mRankOpen;
    /**
     * Row containers for the three server flags; success shows or hides each one depending on
     * whether the server sends -1.
     */
    private View noticeOnline,noticeUpgrade,rankVisible;
    /**
     * Holds the last privacy list received; it is only read inside success.
     */
    private PrivacyBean privacyBean;

    /**
     * Opens this screen with no extras, which is why parseIntent has nothing to read.
     */
    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, PivacySettingActivity.class));
    }

    @Override
    public int layoutResId() {
        return com.fenrora.quqianshou.R.layout.activity_privacy_setting;
    }

    @Override
    public void parseIntent() {

    }

    @Override
    protected void setFitsSystemWindows(boolean setFitsSystemWindows) {
        // Ignores the argument and always passes false to the base class.
        super.setFitsSystemWindows(false);
    }

    @Override
    public void initView() {
        userPresenter = new UserPresenter();
        userPresenter.attachView(this);
        // Only issues the request; the answer comes back through success with GET_PRIVACY_LIST.
        userPresenter.getPrivacyList();
        View back = findViewById(R.id.rl_header_back);
        TextView mTitle = (TextView) findViewById(R.id.header_title);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTitle.setText("隐私设置");
        Switch voiceSwitch = (Switch) findViewById(com.fenrora.quqianshou.R.id.switch_voiceOpen);
        Switch dialogSwitch = (Switch) findViewById(com.fenrora.quqianshou.R.id.switch_dialog);
        Switch individuation = (Switch) findViewById(com.fenrora.quqianshou.R.id.switch_individuation);
        // Each key has the user id appended, so every account keeps its own values. A key never
        // saved defaults to true, so a user's first visit shows all three switches on.
        String sendUserId = Preference.getString(this, "userId");
        boolean isGiftVoiceOpen = Preference.getBoolean(this, "KEY_GIFT_VOICE_" + sendUserId, true);
        boolean isDialogOpen = Preference.getBoolean(this, "KEY_DIALOG" + sendUserId, true);
        boolean isIndividuationOpen = Preference.getBoolean(this, "KEY_INDIVIDUATION" + sendUserId, true);
        voiceSwitch.setChecked(isGiftVoiceOpen);
        dialogSwitch.setChecked(isDialogOpen);
        individuation.setChecked(isIndividuationOpen);
        // Gift voice is saved through LiveHelper.saveGiftVoice with null as its third argument,
        // while the dialog and individuation listeners write Preference directly.
        voiceSwitch.setOnCheckedChangeListener((CompoundButton buttonView, boolean isChecked) ->
                LiveHelper.saveGiftVoice(this, isChecked, null));
        dialogSwitch.setOnCheckedChangeListener((CompoundButton buttonView, boolean isChecked) -> {
            // Posts the new state with EVENT_DIALOG_CODE first, then stores it under the same
            // per-user key that was read above.
            EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_DIALOG_CODE, isChecked));
            Preference.saveBoolean(this, "KEY_DIALOG" + sendUserId, isChecked);
        });
        individuation.setOnCheckedChangeListener((CompoundButton buttonView, boolean isChecked) -> {
            // Stores the state first, then posts it with EVENT_INDIVIDUATION_CODE; this is the
            // reverse of the order used by the dialog listener.
            Preference.saveBoolean(this, "KEY_INDIVIDUATION" + sendUserId, isChecked);
            EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_INDIVIDUATION_CODE, isChecked));
        });

        //礼物特效和进场座驾
        Switch giftBroadSwitch = (Switch) findViewById(com.fenrora.quqianshou.R.id.switch_gift_broad_status);
        // This state is read from and written back to the MemoryModel singleton, not Preference.
        giftBroadSwitch.setChecked(MemoryModel.getInstance().isGiftOpenSwitch());
        giftBroadSwitch.setOnCheckedChangeListener((CompoundButton buttonView, boolean isChecked) -> {
            // Judging by the toast texts, checked means other users' gift effects and
            // entrance-vehicle effects are blocked, and unchecked restores them.
            if (isChecked){
                ToastUtil.show("已屏蔽其他用户的礼物特效及进场座驾特效");
            }else{
                ToastUtil.show("已恢复其他用户的礼物特效及进场座驾特效");
            }
            MemoryModel.getInstance().setGiftOpenSwitchStatus(isChecked);
        });


        //在线通知，等级升级通知，排行榜展示
        noticeOnline = findViewById(com.fenrora.quqianshou.R.id.online_notice_ll);
        noticeUpgrade = findViewById(com.fenrora.quqianshou.R.id.upgrade_notice_ll);
        rankVisible = findViewById(com.fenrora.quqianshou.R.id.rank_status_ll);

        // These switches are not given a state here; success sets it once the server list arrives.
        mOnlineOpen = (Switch) findViewById(com.fenrora.quqianshou.R.id.switch_online_notice);
        mUpgradeOpen = (Switch) findViewById(com.fenrora.quqianshou.R.id.switch_upgrade_notice);
        mRankOpen = (Switch) findViewById(com.fenrora.quqianshou.R.id.switch_rank_status);
        mOnlineOpen.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Each toggle builds a new EditPrivacyBean whose enable field is the string "1" or
                // "0". For example, switching online notice on sends type "online" with enable
                // "1".
                EditPrivacyBean bean = new EditPrivacyBean();
                bean.setType("online");
                if(isChecked){
                    bean.setEnable("1");
                }else{
                    bean.setEnable("0");
                }
                userPresenter.editPrivacyList(bean);
            }
        });
        mUpgradeOpen.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                EditPrivacyBean bean = new EditPrivacyBean();
                bean.setType("upgrade");
                if(isChecked){
                    bean.setEnable("1");
                }else{
                    bean.setEnable("0");
                }
                userPresenter.editPrivacyList(bean);
            }
        });
        mRankOpen.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                EditPrivacyBean bean = new EditPrivacyBean();
                // The rank row sends type "hide", the same flag that success reads through
                // getHide.
                bean.setType("hide");
                if(isChecked){
                    bean.setEnable("1");
                }else{
                    bean.setEnable("0");
                }
                userPresenter.editPrivacyList(bean);
            }
        });

    }

    @Override
    public void success(int requestCode, Object object) {
        // Any other request code leaves the screen unchanged.
        if(requestCode == UserView.GET_PRIVACY_LIST){
            privacyBean = (PrivacyBean) object;
            // Each flag follows the same rule: -1 hides its row, 1 shows the row checked, and any
            // other value shows it unchecked. For example, online 0 gives a visible switch that is
            // off, and hide -1 removes the rank row.
            if (privacyBean.getOnline() != -1) {
                noticeOnline.setVisibility(View.VISIBLE);
                if (privacyBean.getOnline() == 1) {
                    mOnlineOpen.setChecked(true);
                } else {
                    mOnlineOpen.setChecked(false);
                }
            }else{
                noticeOnline.setVisibility(View.GONE);
            }
            if(privacyBean.getUpgrade() != -1){
                noticeUpgrade.setVisibility(View.VISIBLE);
                if (privacyBean.getUpgrade() == 1) {
                    mUpgradeOpen.setChecked(true);
                } else {
                    mUpgradeOpen.setChecked(false);
                }
            }else{
                noticeUpgrade.setVisibility(View.GONE);
            }
            if(privacyBean.getHide() != -1){
                rankVisible.setVisibility(View.VISIBLE);
                if (privacyBean.getHide() == 1) {
                    mRankOpen.setChecked(true);
                } else {
                    mRankOpen.setChecked(false);
                }
            }else{
                rankVisible.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Failures are silent here, while the other screens show them as a toast.
     */
    @Override
    public void failed(String reason) {

    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check keeps onDestroy from throwing if initView never created the presenter.
        if (userPresenter != null) {
            userPresenter.detachView();
        }
    }
}
