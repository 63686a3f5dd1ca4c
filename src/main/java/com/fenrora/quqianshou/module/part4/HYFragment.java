/*
 * Shows the member page inside MainActivity: name, avatar, invite code, team level, activity score
 * with a bar toward the next score threshold, and team counts and income. Data arrives in two
 * steps. An EVENT_GET_WALLET_INFO bus event fills the profile fields from Preference and asks
 * UserPresenter for team info. success then stores level and score in Preference and redraws.
 * refreshLevel reads those stored values, so Preference is the state shared by the network result,
 * the level-up request and the display. Clicks open wallet, team, invite, task and web pages, or
 * the intern-member application, whose socket reply comes back through the event bus.
 */
package com.fenrora.quqianshou.module.part4;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.fenrora.quqianshou.MainActivity;
import com.fenrora.quqianshou.QQSApplication;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.base.WebActivity;
import com.fenrora.quqianshou.module.part3.activity.QubaoActivity;
import com.fenrora.quqianshou.module.part3.activity.QubaoGiftActivity;
import com.fenrora.quqianshou.module.part3.activity.UserWalletActivity;
import com.fenrora.quqianshou.module.part4.activity.HYTeamActivity;
import com.fenrora.quqianshou.module.part4.activity.HYTeamInviteActivity;
import com.fenrora.quqianshou.module.part4.activity.LevelActivity;
import com.fenrora.quqianshou.module.part4.activity.TaskActivity;
import com.fenrora.quqianshou.module.part4.activity.TaskDetailActivity;
import com.fenrora.quqianshou.mvp.presenter.UserPresenter;
import com.fenrora.quqianshou.mvp.view.UserView;
import com.fenrora.quqianshou.response.basicResponse.TeamMainInfoResponse;
import com.fenrora.quqianshou.response.socketResponse.BaseResponse;
import com.fenrora.quqianshou.util.CustomEvent;
import com.fenrora.quqianshou.util.FormatUtil;
import com.fenrora.quqianshou.util.ImageUtil;
import com.fenrora.quqianshou.util.ParseErrorUtil;
import com.fenrora.quqianshou.util.Preference;
import com.fenrora.quqianshou.util.ToastUtil;
import com.fenrora.quqianshou.widget.TypeHYApplyDialog;
import com.fenrora.commonlibrary.pomelo.protocol.PomeloMessage;
import com.fenrora.commonlibrary.pomelo.websocket.OnDataHandler;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class HYFragment extends Fragment implements UserView, View.OnClickListener {
    private static final String TAG = "HYFragment";
    /**
     * Host activity captured in onAttach; every launch, Preference read and toast in this class
     * uses it as the Context.
     */
    private MainActivity activity;
    private View layout_team;
    private View iv_level_sm;
    private View layout_hyz;
    private TextView item_title;
    private ImageView item_icon;
    private TextView tv_tag1;
    private View layout_level;
    /**
     * Shown by refreshLevel only when the stored level is outside 1 to 5; clicking it starts the
     * intern-member application when the level is 0.
     */
    private ImageView layout_level_sx;
    private TextView tv_level;
    private TextView tv_code;
    private View tv_code_copy;
    private View layout_group4;
    /**
     * Counts 0 to 3 show team members for level keys "1" to "4"; 4 and 5 show invite counts; 6 and
     * 7 show direct and team income.
     */
    private TextView tv_team_count0;
    private TextView tv_team_count1;
    private TextView tv_team_count2;
    private TextView tv_team_count3;
    private TextView tv_team_count4;
    private TextView tv_team_count5;
    private TextView tv_team_count6;
    private TextView tv_team_count7;
    /**
     * Created and attached in onCreateView and detached in onDestroy; its team-info result comes
     * back through success.
     */
    private UserPresenter userPresenter;
    /**
     * Built lazily on the first application attempt and reused afterwards.
     */
    private TypeHYApplyDialog typeHYApplyDialog;
    /**
     * The two halves of the score bar, sized by ConstraintLayout horizontal weights in success.
     */
    private View tv_progress1;
    private View tv_progress2;
    private TextView tv_high_score;

    /**
     * Factory that attaches the given bundle as the fragment arguments.
     */
    public static HYFragment NewInstance(Bundle bundle){
        HYFragment fragment = new HYFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        // Casting here means the fragment can only be hosted by MainActivity; any other host
        // throws ClassCastException at attach time.
        activity = (MainActivity) context;
        super.onAttach(context);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Registering before any data request lets the wallet-info and level-up events reach
        // onEvent while the view exists.
        EventBus.getDefault().register(this);
        userPresenter = new UserPresenter();
        userPresenter.attachView(HYFragment.this);
        View view = inflater.inflate(R.layout.fragment_hy, container, false);
        layout_team = view.findViewById(R.id.layout_team);
        iv_level_sm = view.findViewById(R.id.iv_level_sm);
        layout_hyz = view.findViewById(R.id.layout_hyz);
        item_title = view.findViewById(R.id.item_title);
        item_icon = view.findViewById(R.id.item_icon);
        ImageView iv_top = view.findViewById(R.id.iv_top);
        View layout_fun0 = view.findViewById(R.id.layout_fun0);
        View layout_fun1 = view.findViewById(R.id.layout_fun1);
        View layout_fun2 = view.findViewById(R.id.layout_fun2);
        View layout_fun3 = view.findViewById(R.id.layout_fun3);
        View layout_fun4 = view.findViewById(R.id.layout_fun4);
        tv_tag1 = view.findViewById(R.id.tv_tag1);
        layout_level = view.findViewById(R.id.layout_level);
        layout_level_sx = view.findViewById(R.id.layout_level_sx);
        tv_level = view.findViewById(R.id.tv_level);
        tv_code = view.findViewById(R.id.tv_code);
        tv_code_copy = view.findViewById(R.id.tv_code_copy);
        View layout_group1 = view.findViewById(R.id.layout_group1);
        View layout_group2 = view.findViewById(R.id.layout_group2);
        View layout_group3 = view.findViewById(R.id.layout_group3);
        layout_group4 = view.findViewById(R.id.layout_group4);
        // Header image and the cached user name are set right away; the avatar, invite code and
        // team data wait for EVENT_GET_WALLET_INFO.
        ImageUtil.showImg(activity, R.mipmap.bg_hy_top, iv_top, false);
        item_title.setText(Preference.getString(activity, "userName"));
        layout_fun0.setOnClickListener(this);
        layout_fun1.setOnClickListener(this);
        layout_fun2.setOnClickListener(this);
        layout_fun3.setOnClickListener(this);
        layout_fun4.setOnClickListener(this);
        layout_level_sx.setOnClickListener(this);
        iv_level_sm.setOnClickListener(this);
        tv_code_copy.setOnClickListener(this);
        layout_group1.setOnClickListener(this);
        layout_group2.setOnClickListener(this);
        layout_group3.setOnClickListener(this);
        layout_group4.setOnClickListener(this);

        tv_progress1 = view.findViewById(R.id.tv_progress1);
        tv_progress2 = view.findViewById(R.id.tv_progress2);
        tv_high_score = view.findViewById(R.id.tv_high_score);
        tv_team_count0 = view.findViewById(R.id.tv_team_count0);
        tv_team_count1 = view.findViewById(R.id.tv_team_count1);
        tv_team_count2 = view.findViewById(R.id.tv_team_count2);
        tv_team_count3 = view.findViewById(R.id.tv_team_count3);
        tv_team_count4 = view.findViewById(R.id.tv_team_count4);
        tv_team_count5 = view.findViewById(R.id.tv_team_count5);
        tv_team_count6 = view.findViewById(R.id.tv_team_count6);
        tv_team_count7 = view.findViewById(R.id.tv_team_count7);
        View tv_team_level4 = view.findViewById(R.id.tv_team_level4);
        View tv_team_level5 = view.findViewById(R.id.tv_team_level5);
        // Counts 4 and 5 and their level labels are clickable and lead to the two invite-list tabs
        // in onClick.
        tv_team_count4.setOnClickListener(this);
        tv_team_count5.setOnClickListener(this);
        tv_team_level4.setOnClickListener(this);
        tv_team_level5.setOnClickListener(this);

        // The five task, level and Qubao buttons each open their own activity through separate
        // listeners instead of the shared onClick switch.
        View btn_fun1 = view.findViewById(R.id.btn_fun1);
        View btn_fun2 = view.findViewById(R.id.btn_fun2);
        View btn_fun3 = view.findViewById(R.id.btn_fun3);
        View btn_fun4 = view.findViewById(R.id.btn_fun4);
        View btn_fun5 = view.findViewById(R.id.btn_fun5);
        btn_fun1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TaskActivity.startActivity(activity);
            }
        });
        btn_fun2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TaskDetailActivity.startActivity(activity);
            }
        });
        btn_fun3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LevelActivity.startActivity(activity);
            }
        });
        btn_fun4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QubaoActivity.startActivity(activity);
            }
        });
        btn_fun5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QubaoGiftActivity.startActivity(activity);
            }
        });

        return view;
    }

    /**
     * 复制到粘贴板
     *
     * @param text 需要复制的文字
     */
    private void clipToBoard(String text) {
        // Replaces the clipboard content with plain text through the framework clipboard service.
        ClipboardManager clipboardManager = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboardManager.setText(text);
    }

    @Override
    public void onClick(View v) {
        // Several ids share one destination: fun0 and fun4 open the wallet, and fun2 with group1
        // both open team tab 0.
        switch (v.getId()){
            case R.id.layout_fun0:
            case R.id.layout_fun4:
                UserWalletActivity.startActivity(activity);
                break;
            case R.id.layout_fun1:
                WebActivity.startActivity(activity, "https://stage.app.example/qqs/index.html?page=vipActivity&type=liveness");
                break;
            case R.id.layout_fun2:
            case R.id.layout_group1:
                // HYTeamActivity takes a tab index: group1 to group4 map to 0 to 3. group4 is only
                // visible from level 2 up, so tab 3 is only reachable there.
                HYTeamActivity.startActivity(activity, 0);
                break;
            case R.id.layout_fun3:
            case R.id.tv_team_count4:
            case R.id.tv_team_level4:
                // HYTeamInviteActivity tab 0 is opened from fun3, count4 and level4; tab 1 is
                // opened from count5 and level5.
                HYTeamInviteActivity.startActivity(activity, 0);
                break;
            case R.id.layout_group2:
                HYTeamActivity.startActivity(activity, 1);
                break;
            case R.id.layout_group3:
                HYTeamActivity.startActivity(activity, 2);
                break;
            case R.id.layout_group4:
                HYTeamActivity.startActivity(activity, 3);
                break;
            case R.id.iv_level_sm:
                WebActivity.startActivity(activity, "https://stage.app.example/qqs/index.html?page=vipActivity&type=level");
                break;
            case R.id.layout_level_sx:
                // Stored level decides whether to offer the application; refreshLevel also shows
                // this view for levels above 5 or below 0, and a click then does nothing.
                int teamLevel = Preference.getInt(activity, "key_team_level");
                if (teamLevel == 0){
                    showHyApplyDialog();
                }
                break;
            case R.id.tv_code_copy:
                // Copies whatever the code view currently shows, which is empty until
                // EVENT_GET_WALLET_INFO has filled it from Preference.
                clipToBoard(tv_code.getText().toString());
                ToastUtil.show(activity, "邀请码已复制");
                break;
            case R.id.tv_team_count5:
            case R.id.tv_team_level5:
                HYTeamInviteActivity.startActivity(activity, 1);
                break;
        }
    }

    private void showHyApplyDialog() {
        // Reusing one dialog instance keeps repeated clicks from building a new dialog each time.
        if (typeHYApplyDialog == null){
            typeHYApplyDialog = new TypeHYApplyDialog(activity, R.style.UserPreferDialogStyle);
        }
        // The confirm callback is reset on each call and sends the application request through
        // teamLevelUp.
        typeHYApplyDialog.setDataAndEvent(new TypeHYApplyDialog.OnClickEvent() {
            @Override
            public void onConfirm() {
                teamLevelUp();
            }
        });
    }

    /**
     * 实习会员申请
     */
    private void teamLevelUp(){
        // Any exception from building the JSON body or sending the request is swallowed, so a
        // failed send gives the user no feedback.
        try {
            JSONObject jb = new JSONObject();
            jb.put("level", 1);
            // Asks the socket client for an upgrade to level 1 through the teamLevelUp route; the
            // reply arrives asynchronously in onData.
            QQSApplication.getClient().request("hall.hallHandler.teamLevelUp", jb.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message msg) {
                    // The whole reply body is parsed into BaseResponse; error code 0 means success
                    // and any other code is turned into a message by ParseErrorUtil.
                    BaseResponse response = new Gson().fromJson(msg.getBodyJson().toString(), BaseResponse.class);
                    Log.d(TAG, "onData: "+msg.getBodyJson().toString());
                    // On success the new level is stored before the event is posted, because
                    // onEvent calls refreshLevel, which reads the level back from Preference.
                    if (response.getError() == 0){
                        Preference.saveInt(activity, "key_team_level", response.getTeamLevel());
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_TEAM_LEVEL_UP));
                    }else {
                        // Failures are posted on the bus as an error event carrying the parsed
                        // message rather than shown here.
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ERROR_ON_SOCKET, ParseErrorUtil.parseError(response.getError())));
                    }
                }
            });
        }catch (Exception ignore){
        }
    }

    @Override
    public void success(int type, Object obj) {
        Log.d(TAG, "success: "+obj.toString());
        // Other result types and payloads that are not TeamMainInfoResponse are ignored after
        // logging.
        if (type == UserView.GET_TEAM_MAIN_INFO && obj instanceof TeamMainInfoResponse) {
            TeamMainInfoResponse response = (TeamMainInfoResponse) obj;
            int teamLevel = response.getTeamLevel();
            int teamScore = response.getTeamScore();
            // Level and score are saved first because refreshLevel, called below, reads them from
            // Preference rather than from the response.
            Preference.saveInt(activity, "key_team_level", teamLevel);
            Preference.saveInt(activity, "key_team_score", teamScore);
            if (response.isTeamShow()){
                layout_team.setVisibility(View.VISIBLE);
                iv_level_sm.setVisibility(View.VISIBLE);
                layout_hyz.setVisibility(View.VISIBLE);
            }else {
                layout_team.setVisibility(View.GONE);
                iv_level_sm.setVisibility(View.GONE);
                layout_hyz.setVisibility(View.GONE);
            }
            // Level labels, the apply button and the group4 visibility follow the level just
            // stored.
            refreshLevel();

            // first score threshold above the current score, 0 if none
            int next = 0;
            // Thresholds are checked in list order and the first one above the score wins; with
            // score 120 and thresholds [100, 200, 500], next is 200.
            for (Integer integer : response.getTeamScores()) {
                if (teamScore < integer){
                    next = integer;
                    break;
                }
            }
            // A next value of 0 means no threshold exceeds the score, so the target label is
            // cleared.
            if (next != 0) {
                tv_high_score.setText(String.format("%s", next));
            }else {
                tv_high_score.setText("");
            }
            // The bar is split by weights: score 30 with next 50 gives weights 30 and 20, so the
            // filled part takes 60 percent of the width.
            ConstraintLayout.LayoutParams p1 = (ConstraintLayout.LayoutParams) tv_progress1.getLayoutParams();
            ConstraintLayout.LayoutParams p2 = (ConstraintLayout.LayoutParams) tv_progress2.getLayoutParams();
            // Changed params are set back on each view so that the layout is requested again with
            // the new weights.
            p1.horizontalWeight = teamScore;
            p2.horizontalWeight = next - teamScore;
            tv_progress1.setLayoutParams(p1);
            tv_progress2.setLayoutParams(p2);
            tv_team_count4.setText(String.format("%s人", response.getInviteMatchmakers()));
            tv_team_count5.setText(String.format("%s人", response.getInviteCounts()));
            tv_team_count6.setText(String.format("￥%s元", response.getDirectIncome()));
            tv_team_count7.setText(String.format("￥%s元", response.getTeamIncome()));
            try {
                // Team members are read as a JSON object keyed by level number; a missing key
                // shows 0, and a parse failure leaves these four labels unchanged.
                JSONObject jsonObject = new JSONObject(response.getTeamMembers().toString());
                tv_team_count0.setText(String.format("%s人", jsonObject.optInt("1", 0)));
                tv_team_count1.setText(String.format("%s人", jsonObject.optInt("2", 0)));
                tv_team_count2.setText(String.format("%s人", jsonObject.optInt("3", 0)));
                tv_team_count3.setText(String.format("%s人", jsonObject.optInt("4", 0)));
            }catch (Exception ignore){}
        }
    }

    @Override
    public void failed(String msg) {
        // Presenter failures are only toasted; the views keep what they last showed.
        ToastUtil.show(activity, msg);
    }

    private void refreshLevel() {
        // Both level views are hidden first so that exactly one of them ends up visible after the
        // switch below.
        int teamLevel = Preference.getInt(activity, "key_team_level");
        layout_level_sx.setVisibility(View.GONE);
        layout_level.setVisibility(View.GONE);
        // The fourth team group is offered only from level 2 upward.
        if (teamLevel < 2){
            layout_group4.setVisibility(View.GONE);
        }else {
            layout_group4.setVisibility(View.VISIBLE);
        }
        // Levels 1 to 5 show the level row with a fixed title; any other value, including 0 for no
        // membership, shows the apply view instead.
        switch (teamLevel){
            case 1:
                layout_level.setVisibility(View.VISIBLE);
                tv_level.setText("实习会员");
                break;
            case 2:
                layout_level.setVisibility(View.VISIBLE);
                tv_level.setText("超级会员");
                break;
            case 3:
                layout_level.setVisibility(View.VISIBLE);
                tv_level.setText("导师");
                break;
            case 4:
                layout_level.setVisibility(View.VISIBLE);
                tv_level.setText("合伙人");
                break;
            case 5:
                layout_level.setVisibility(View.VISIBLE);
                tv_level.setText("总裁");
                break;
            default:
                layout_level_sx.setVisibility(View.VISIBLE);
                break;
        }

        // Score is read from Preference as well, so it reflects the last success result.
        int teamScore = Preference.getInt(activity, "key_team_score");
        tv_tag1.setText(String.format("我的活跃值：%s", teamScore));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CustomEvent event) {
        int type = event.getType();
        switch (type) {
            // Fires after the wallet info is loaded: profile fields come from Preference, then
            // team info is requested.
            case CustomEvent.EVENT_GET_WALLET_INFO:
                String logo = Preference.getString(activity, "avatar");
                if (FormatUtil.isNotEmpty(logo)) {
                    // Avatars that begin with "http" are used as given; anything else is treated
                    // as a file name and appended to the fixed avatar base path.
                    if (logo.startsWith("http")) {
                        ImageUtil.showImg(activity, logo, item_icon, true);
                    } else {
                        ImageUtil.showImg(activity, "https://a-cdn.app.example/user/avatar/v1/"+logo, item_icon, true);
                    }
                }
                item_title.setText(Preference.getString(activity, "userName"));
                tv_code.setText(Preference.getString(activity, "inviteCode"));
                // The response to this request reaches success, which fills the team section.
                userPresenter.getTeamMainInfo();
                break;
            case CustomEvent.EVENT_TEAM_LEVEL_UP:
                ToastUtil.show(activity, "实习会员申请成功");
                // teamLevelUp has already stored the new level, so refreshLevel swaps the apply
                // view for the level row.
                refreshLevel();
                break;
        }
    }

    @Override
    public void onDestroy() {
        // The presenter is detached and the fragment unregistered so that neither keeps a
        // reference to this fragment after it is destroyed.
        userPresenter.detachView();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public boolean getUserVisibleHint() {
        return super.getUserVisibleHint();
    }
}
