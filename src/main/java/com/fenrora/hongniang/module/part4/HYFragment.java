/*
 * Shows the user's team-membership dashboard: name, avatar, invite code, member level,
 * activity-score progress, and team counts and incomes, with taps leading to wallet, web, team and
 * invite screens. Data arrives in two steps. First, a CustomEvent 40005 on the main thread reloads
 * profile fields from Preference and asks UserPresenter for team info. That reply lands in success
 * with page 20054. Level and score are written to Preference before refreshLevel redraws from
 * there, so Preference is the state shared by the server reply, the level-up request and the UI.
 * Confirming the apply dialog runs teamLevelUp, which posts 60011 back through EventBus to refresh
 * the level.
 */
package com.fenrora.hongniang.module.part4;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.fenrora.hongniang.MainActivity;
import com.fenrora.hongniang.R;
import com.fenrora.hongniang.XQApplication;
import com.fenrora.hongniang.base.WebActivity;
import com.fenrora.hongniang.module.part3.activity.UserWalletActivity;
import com.fenrora.hongniang.module.part4.activity.HYTeamActivity;
import com.fenrora.hongniang.module.part4.activity.HYTeamInviteActivity;
import com.fenrora.hongniang.mvp.presenter.UserPresenter;
import com.fenrora.hongniang.mvp.view.UserView;
import com.fenrora.hongniang.response.shortResponse.TeamMainInfoResponse;
import com.fenrora.hongniang.response.socketResponse.BaseResponse;
import com.fenrora.hongniang.util.CustomEvent;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ImageUtil;
import com.fenrora.hongniang.util.ParseErrorUtil;
import com.fenrora.hongniang.util.Preference;
import com.fenrora.hongniang.util.ToastUtil;
import com.fenrora.hongniang.widget.TypeHYApplyDialog;
import com.zvidia.pomelo.protocol.PomeloMessage;
import com.zvidia.pomelo.websocket.OnDataHandler;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class HYFragment extends Fragment implements UserView, View.OnClickListener {
    private static final String TAG = "HYFragment";
    private TextView item_title;
    /**
     * Host cast in onAttach; every Preference read or write, toast and navigation call goes
     * through it.
     */
    private MainActivity activity;
    private ImageView item_icon;
    private ImageView layout_level_sx;
    private TextView tv_level;
    private TextView tv_code;
    private TextView tv_tag1;
    private View layout_level;
    private View layout_group4;
    private View tv_code_copy;
    /**
     * tv_progress1 and tv_progress2 form the score bar; success sets their horizontal weights from
     * the score and the next threshold.
     */
    private View tv_progress1;
    private View tv_progress2;
    private TextView tv_team_count0;
    private TextView tv_team_count1;
    private TextView tv_team_count2;
    private TextView tv_team_count3;
    private TextView tv_team_count4;
    private TextView tv_team_count5;
    private TextView tv_team_count6;
    private TextView tv_team_count7;
    private TextView tv_high_score;
    private UserPresenter userPresenter;

    @Override
    public void success(int page, Object response) {
        Log.d(TAG, "success: "+response.toString());
        // Only page 20054 carrying a TeamMainInfoResponse is handled; any other page or type is
        // just logged.
        if(page == 20054) {
            if (response instanceof TeamMainInfoResponse) {
                TeamMainInfoResponse teamMainInfoResponse = (TeamMainInfoResponse) response;
                int teamLevel = teamMainInfoResponse.getTeamLevel();
                int teamScore = teamMainInfoResponse.getTeamScore();
                // Saved before refreshLevel because refreshLevel takes no parameters and reads
                // level and score back from Preference.
                Preference.saveInt(activity, "key_team_level", teamLevel);
                Preference.saveInt(activity, "key_team_score", teamScore);
                refreshLevel();
                // First threshold above the current score
                int highScore = 0;
                // Thresholds are scanned in list order and the first one strictly greater than the
                // score wins. With thresholds 100, 500, 1000 and score 300, highScore is 500. A
                // score of exactly 500 moves on to 1000. If no threshold is greater, highScore
                // stays 0.
                for(Integer score:teamMainInfoResponse.getTeamScores()){
                    if(teamScore<score){
                        highScore = score;
                        break;
                    }
                }
                tv_high_score.setText(String.format("%s", highScore));
                // With score 300 and next threshold 500, the filled bar gets weight 300 and the
                // remainder gets weight 200.
                ConstraintLayout.LayoutParams progress1LayoutParams = (ConstraintLayout.LayoutParams) tv_progress1.getLayoutParams();
                ConstraintLayout.LayoutParams progress2LayoutParams = (ConstraintLayout.LayoutParams) tv_progress2.getLayoutParams();
                progress1LayoutParams.horizontalWeight = teamScore;//进度
                progress2LayoutParams.horizontalWeight = highScore - teamScore;//总数-进度
                tv_progress1.setLayoutParams(progress1LayoutParams);
                tv_progress2.setLayoutParams(progress2LayoutParams);

                tv_team_count4.setText(String.format("%s人", teamMainInfoResponse.getInviteMatchmakers()));
                tv_team_count5.setText(String.format("%s人", teamMainInfoResponse.getInviteCounts()));
                tv_team_count6.setText(String.format("￥%s元", teamMainInfoResponse.getDirectIncome()));
                tv_team_count7.setText(String.format("￥%s元", teamMainInfoResponse.getTeamIncome()));

                try {
                    // The members object is re-serialized and parsed as JSON keyed "1" to "4". A
                    // missing key shows 0, and a parse failure leaves all four counts as they
                    // were.
                    JSONObject teamMember = new JSONObject(teamMainInfoResponse.getTeamMembers().toString());
                    tv_team_count0.setText(String.format("%s人", teamMember.optInt("1", 0)));
                    tv_team_count1.setText(String.format("%s人", teamMember.optInt("2", 0)));
                    tv_team_count2.setText(String.format("%s人", teamMember.optInt("3", 0)));
                    tv_team_count3.setText(String.format("%s人", teamMember.optInt("4", 0)));
                } catch (Exception ignored) {
                }
            }
        }
    }

    @Override
    public void failed(String e) {
        // Server or presenter errors are shown to the user as a toast with the raw message.
        ToastUtil.show(activity, e);
    }

    /**
     * Passes the bundle straight through; nothing in this class reads it back.
     */
    public static HYFragment NewInstance(Bundle bundle) {
        HYFragment hyFragment = new HYFragment();
        hyFragment.setArguments(bundle);
        return hyFragment;
    }

    @Override
    public void onAttach(Context context) {
        // The host must be MainActivity; any other Context makes this cast throw
        // ClassCastException before super.onAttach runs.
        this.activity = (MainActivity) context;
        super.onAttach(context);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Guarded because onCreateView runs again whenever the view is recreated on the same
        // instance, and EventBus rejects registering a subscriber twice. The matching unregister
        // is in onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // The presenter is rebuilt with each view and detached in onDestroy.
        userPresenter = new UserPresenter();
        userPresenter.attachView(this);
        View view = inflater.inflate(R.layout.fragment_hy, container, false);
        item_title = (TextView) view.findViewById(R.id.item_title);
        item_icon = (ImageView) view.findViewById(R.id.item_icon);
        ImageView iv_top = (ImageView) view.findViewById(R.id.iv_top);
        ImageView iv_level_sm = (ImageView) view.findViewById(R.id.iv_level_sm);

        View layout_fun0 = view.findViewById(R.id.layout_fun0);
        View layout_fun1 = view.findViewById(R.id.layout_fun1);
        View layout_fun2 = view.findViewById(R.id.layout_fun2);
        View layout_fun3 = view.findViewById(R.id.layout_fun3);
        View layout_fun4 = view.findViewById(R.id.layout_fun4);

        tv_tag1 = (TextView) view.findViewById(R.id.tv_tag1);
        layout_level = view.findViewById(R.id.layout_level);
        layout_level_sx = (ImageView) view.findViewById(R.id.layout_level_sx);
        tv_level = (TextView) view.findViewById(R.id.tv_level);
        tv_code = (TextView) view.findViewById(R.id.tv_code);
        tv_code_copy = view.findViewById(R.id.tv_code_copy);

        View layout_group1 = view.findViewById(R.id.layout_group1);
        View layout_group2 = view.findViewById(R.id.layout_group2);
        View layout_group3 = view.findViewById(R.id.layout_group3);
        layout_group4 = view.findViewById(R.id.layout_group4);

        // Only the name is filled at creation; avatar, invite code and team data wait for event
        // 40005.
        ImageUtil.showImg(activity, R.drawable.bg_hy_top, iv_top, false);
        item_title.setText(Preference.getString(activity, "userName"));
        // All these views share onClick, which dispatches on the view id.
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
        tv_high_score = (TextView) view.findViewById(R.id.tv_high_score);
        tv_team_count0 = (TextView) view.findViewById(R.id.tv_team_count0);
        tv_team_count1 = (TextView) view.findViewById(R.id.tv_team_count1);
        tv_team_count2 = (TextView) view.findViewById(R.id.tv_team_count2);
        tv_team_count3 = (TextView) view.findViewById(R.id.tv_team_count3);
        tv_team_count4 = (TextView) view.findViewById(R.id.tv_team_count4);
        tv_team_count5 = (TextView) view.findViewById(R.id.tv_team_count5);
        tv_team_count6 = (TextView) view.findViewById(R.id.tv_team_count6);
        tv_team_count7 = (TextView) view.findViewById(R.id.tv_team_count7);

        View tv_team_level4 = view.findViewById(R.id.tv_team_level4);
        View tv_team_level5 = view.findViewById(R.id.tv_team_level5);
        // The count and label views for rows 4 and 5 both open the invite screen.
        tv_team_count4.setOnClickListener(this);
        tv_team_count5.setOnClickListener(this);
        tv_team_level4.setOnClickListener(this);
        tv_team_level5.setOnClickListener(this);
        return view;
    }

    private void clipToBoard(String content) {
        // Uses the android.content ClipboardManager's plain-text setText, which replaces whatever
        // the clipboard held.
        ClipboardManager cmb = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        cmb.setText(content);
    }

    @Override
    public void onClick(View v) {
        // Several ids share a destination. fun0 and fun4 open the wallet. group1 to group4 open
        // HYTeamActivity with index 0 to 3, and fun2 also uses 0. The invite screen gets 0 from
        // fun3 and the row-4 views, and 1 from the row-5 views.
        switch (v.getId()) {
            case R.id.layout_fun0:
            case R.id.layout_fun4:
                UserWalletActivity.startActivity(activity);
                break;
            //会员活跃值
            case R.id.layout_fun1:
                WebActivity.startActivity(activity, "https://web.example/qqs/index.html?page=vipActivity&type=liveness");
                break;
            //我的团队
            case R.id.layout_fun2:
            case R.id.layout_group1:
                HYTeamActivity.startActivity(activity, 0);
                break;
            //红娘邀请
            case R.id.layout_fun3:
            case R.id.tv_team_level4:
            case R.id.tv_team_count4:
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

            case R.id.layout_level_sx:
                // Applying is offered only while the stored level is exactly 0. refreshLevel also
                // shows this button for other out-of-range levels, where a tap does nothing.
                if(Preference.getInt(activity, "key_team_level")==0) {
                    showHyApplyDialog();
                }
                break;
            case R.id.iv_level_sm:
                WebActivity.startActivity(activity, "https://web.example/qqs/index.html?page=vipActivity&type=level");
                break;
            //邀请码复制
            case R.id.tv_code_copy:
                // Copies whatever invite code event 40005 last loaded into tv_code.
                clipToBoard(tv_code.getText().toString());
                ToastUtil.show(activity, "邀请码已复制");
                break;
            case R.id.tv_team_level5:
            case R.id.tv_team_count5:
                HYTeamInviteActivity.startActivity(activity, 1);
                break;
        }
    }

    /**
     * Created once and reused; each call replaces its confirm callback with one that calls
     * teamLevelUp.
     */
    private TypeHYApplyDialog typeHYApplyDialog;
    private void showHyApplyDialog() {
        if (typeHYApplyDialog == null) {
            typeHYApplyDialog = new TypeHYApplyDialog(activity, R.style.UserPreferDialogStyle);
        }
        typeHYApplyDialog.setDataAndEvent(new TypeHYApplyDialog.OnClickEvent() {
            @Override
            public void onConfirm() {
                teamLevelUp();
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CustomEvent customEvent) {
        switch (customEvent.getType()) {
            // An empty stored avatar leaves the icon untouched. An http value is used as is; any
            // other value is appended to the avatar base address.
            case 40005:
                String avatar = Preference.getString(activity, "avatar");
                if (FormatUtil.isNotEmpty(avatar)) {
                    if (avatar.startsWith("http")) {
                        ImageUtil.showImg(activity, avatar, item_icon, true);
                    } else {
                        ImageUtil.showImg(activity, "https://avatar-cdn.example/user/avatar/v1/" + avatar, item_icon, true);
                    }
                }
                item_title.setText(Preference.getString(activity, "userName"));
                tv_code.setText(Preference.getString(activity, "inviteCode"));
                // Starts the team-info request whose reply returns through success with page
                // 20054.
                userPresenter.getTeamMainInfo();
                break;
            case 60011:
                ToastUtil.show(activity, "实习会员申请成功");
                // 60011 is posted by teamLevelUp only after the new level is saved, so
                // refreshLevel reads the updated value from Preference.
                refreshLevel();
                break;
        }
    }

    /**
     * Requests level 1 on the "hall.hallHandler.teamLevelUp" route. On error 0 it stores the
     * returned level and posts 60011. Any other error code posts 15002 with the parsed message.
     * Exceptions raised while building or sending the request are swallowed, so the user sees
     * nothing.
     */
    private void teamLevelUp(){
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("level", 1);
            XQApplication.getClient(activity).request("hall.hallHandler.teamLevelUp", jsonObject.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message message) {
                    // The whole body is deserialized into BaseResponse, which carries both the
                    // error code and the new level. Results reach the UI only through EventBus
                    // posts, not by touching views here.
                    BaseResponse baseResponse = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
                    Log.d(TAG, "onData: "+message.getBodyJson().toString());
                    if(baseResponse.getError() == 0){
                        Preference.saveInt(activity, "key_team_level", baseResponse.getTeamLevel());
                        EventBus.getDefault().post(new CustomEvent(60011));
                    }else {
                        // A non-zero error is turned into text by ParseErrorUtil and posted as
                        // event 15002.
                        EventBus.getDefault().post(new CustomEvent(15002, ParseErrorUtil.parseError(baseResponse.getError())));
                    }
                }
            });
        }catch (Exception ignored){
        }
    }

    private void refreshLevel() {
        int teamLevel = Preference.getInt(activity, "key_team_level");
        // Both level views are hidden first, so the switch below leaves exactly one of them
        // visible.
        layout_level_sx.setVisibility(View.GONE);
        layout_level.setVisibility(View.GONE);
        // Group 4 is shown only from level 2 upward.
        if(teamLevel<2) {
            layout_group4.setVisibility(View.GONE);
        }else {
            layout_group4.setVisibility(View.VISIBLE);
        }
        // Levels 1 to 5 show the level row with its label. Any other value, including 0, shows the
        // apply button instead. For example, level 3 shows the level row and group 4 and hides the
        // apply button.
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
        // The label shows the last score saved by success.
        int teamScore = Preference.getInt(activity, "key_team_score");
        tv_tag1.setText(String.format("我的活跃值：%s", teamScore));
    }

    @Override
    public void onDestroy() {
        // Releases the presenter and the EventBus subscription set up in onCreateView.
        userPresenter.detachView();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public boolean getUserVisibleHint() {
        // Delegates unchanged to Fragment.
        return super.getUserVisibleHint();
    }
}
