/*
 * Drives the bean center screen hosted by MainActivity. onCreateView inflates the layout, wires
 * the tappable views to activity launches, and attaches a UserPresenter whose results come back
 * through success or failed, keyed by UserView type constants. A wallet-info EventBus event starts
 * a refresh chain: getTask asks for today's task time and the task list, refreshLevel redraws the
 * counters and level badge from Preference, and getTeamMainInfo stores team data before redrawing
 * again. Auth and task-config events only set flags that onResume consumes later. Many launches
 * first call DeviceUtil.checkRealName and send users who fail it to SMRZActivity instead.
 */
package com.fenrora.quqianshou.module.part4;

import android.content.Context;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.fenrora.quqianshou.MainActivity;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.adapter.BeanTaskAdapter;
import com.fenrora.quqianshou.base.WebActivity;
import com.fenrora.quqianshou.handler.OnItemClickHandler;
import com.fenrora.quqianshou.module.common.VipActivity;
import com.fenrora.quqianshou.module.part3.activity.QubaoActivity;
import com.fenrora.quqianshou.module.part3.activity.QubaoCenterActivity;
import com.fenrora.quqianshou.module.part3.activity.QubaoGiftActivity;
import com.fenrora.quqianshou.module.part3.activity.ShengwangActivity;
import com.fenrora.quqianshou.module.part3.activity.UserWalletActivity;
import com.fenrora.quqianshou.module.part4.activity.CodeActivity;
import com.fenrora.quqianshou.module.part4.activity.HYTeamActivity;
import com.fenrora.quqianshou.module.part4.activity.HYTeamInviteActivity;
import com.fenrora.quqianshou.module.part4.activity.LevelActivity;
import com.fenrora.quqianshou.module.part4.activity.SMRZActivity;
import com.fenrora.quqianshou.module.part4.activity.TaskActivity;
import com.fenrora.quqianshou.module.part4.activity.TaskDetailActivity;
import com.fenrora.quqianshou.mvp.presenter.UserPresenter;
import com.fenrora.quqianshou.mvp.view.UserView;
import com.fenrora.quqianshou.response.basicResponse.TaskResponse;
import com.fenrora.quqianshou.response.basicResponse.TaskTimeResponse;
import com.fenrora.quqianshou.response.basicResponse.TeamMainInfoResponse;
import com.fenrora.quqianshou.util.CustomEvent;
import com.fenrora.quqianshou.util.DeviceUtil;
import com.fenrora.quqianshou.util.FormatUtil;
import com.fenrora.quqianshou.util.ImageUtil;
import com.fenrora.quqianshou.util.Preference;
import com.fenrora.quqianshou.util.ToastUtil;
import com.fenrora.quqianshou.widget.CircleProgress;
import com.fenrora.quqianshou.widget.MenuDialog;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;

/**
 * Acts as the presenter's view and as the shared click listener for the iv_fun and iv_funr views,
 * so both callbacks dispatch on an id or type switch.
 */
public class BeanCenterFragment extends Fragment implements UserView, View.OnClickListener {
    private static final String TAG = "BeanCenterFragment";
    TextView tv_info1;
    TextView tv_info2;
    TextView tv_shengwang;
    /**
     * Built on the first showMenu call and reused after that, so its style is fixed at creation.
     */
    MenuDialog menuDialog;
    ImageView iv_level;
    /**
     * Set in onAttach; every launch, toast and Preference call in this class goes through it, so
     * none of them may run before attach.
     */
    private MainActivity activity;
    BeanTaskAdapter adapter;
    /**
     * The same list object is handed to the adapter and indexed by the item click handler, so it
     * must match what the adapter shows.
     */
    ArrayList<TaskResponse.TaskInfo> taskInfoList;
    private ImageView item_icon;
    private TextView item_title;
    /**
     * Whole minutes of task time for today, taken from the first same-day entry; it starts at 0
     * and keeps its old value when no entry matches.
     */
    private int mTime;
    /**
     * Ring value derived as mTime times 20.
     */
    private int mProgress;

    @Override
    public void success(int type, Object object) {
        Log.d(TAG, "success: "+object.toString());
        switch (type) {
            // The task list arrives as configs plus per-user info, and the two are joined on id
            // before display.
            case UserView.GET_TASK_LIST:
                if (object instanceof TaskResponse) {
                    TaskResponse taskResponse = (TaskResponse) object;
                    // Clearing first means a repeated response replaces the rows instead of
                    // appending to the previous load.
                    taskInfoList.clear();
                    ArrayList<TaskResponse.TaskConfigs> taskConfigs = taskResponse.getTaskConfigs();
                    ArrayList<TaskResponse.TaskInfo> taskInfo = taskResponse.getTaskInfo();
                    // Nested scan: for each info entry, walk the configs until one has the same
                    // id, costing info count times config count comparisons at most.
                    for(int i=0; i<taskInfo.size();i++ ){
                        TaskResponse.TaskInfo taskInfo1 = taskInfo.get(i);
                        for(int j=0; j<taskConfigs.size(); j++){
                            TaskResponse.TaskConfigs taskConfigs1 = taskConfigs.get(j);
                            if (taskInfo1.getTaskId()==taskConfigs1.getId()){
                                taskInfo1.setName(taskConfigs1.getName());
                                taskInfo1.setCostBeans(taskConfigs1.getCostBeans());
                                taskInfo1.setRewardBeans(taskConfigs1.getRewardBeans());
                                taskInfo1.setActiveScore(taskConfigs1.getActiveScore());
                                taskInfo1.setAmount(taskConfigs1.getAmount());
                                taskInfo1.setActiveDay(taskConfigs1.getActiveDay());
                                taskInfo1.setTaskDay(taskConfigs1.getTaskDay());
                                // The first matching config wins; an info entry with no match
                                // keeps whatever name and bean values it already carried.
                                break;
                            }
                        }
                        // Only entries with status 1 and a task id below 8 are shown, e.g. ids 3
                        // and 7 pass while 8 does not.
                        if (taskInfo1.getStatus()==1 && taskInfo1.getTaskId()<8){
                            taskInfoList.add(taskInfo1);
                        }
                    }
                    // A blank entry is always appended last, so the list is never empty and the
                    // adapter gets a trailing extra item after the real tasks.
                    taskInfoList.add(new TaskResponse.TaskInfo());
                    adapter.setData(taskInfoList);
                }
                break;
            case UserView.GET_TASK_TIME_LIST:
                // The Gson tree is turned into text and reparsed as an org.json array, then each
                // element's JSON text is parsed by Gson into a TaskTimeResponse.
                if (object instanceof JsonArray) {
                    JsonArray jsonArray1 = (JsonArray) object;
                    // Any parse or lookup failure is swallowed, which skips the label and ring
                    // update and leaves the previous values on screen.
                    try {
                        JSONArray jsonArray = new JSONArray(jsonArray1.toString());
                        Gson gson = new Gson();
                        ArrayList<TaskTimeResponse> list = new ArrayList<>();
                        for (int i=0; i<jsonArray.length(); i++){
                            TaskTimeResponse taskTimeResponse = gson.fromJson(jsonArray.getString(i),TaskTimeResponse.class);
                            list.add(taskTimeResponse);
                        }
                        for(TaskTimeResponse taskTimeResponse : list){
                            // Only the first entry dated today is used; later same-day entries are
                            // ignored.
                            if (FormatUtil.isSameDay(taskTimeResponse.getDate())){
                                // Integer division drops leftover seconds: 450 seconds gives 7
                                // minutes, and 7 * 20 gives a ring value of 140.
                                mTime = taskTimeResponse.getSecond()/60;
                                mProgress = mTime * 20;
                                break;
                            }
                        }
                        // The label shows mTime followed by a fixed unit suffix.
                        tv_progress.setText(String.format("%s分钟",mTime));
                        progressView.setValue(mProgress);
                    }catch (Exception e){

                    }
                }
                break;
            case UserView.GET_TEAM_MAIN_INFO:
                if (object instanceof TeamMainInfoResponse){
                    TeamMainInfoResponse radarResponse = (TeamMainInfoResponse) object;
                    // Team level and score are stored under their own keys before refreshLevel
                    // redraws the header from Preference.
                    int personCount = radarResponse.getLevel() ;
                    int team_total = radarResponse.getTeamScore();
                    Preference.saveInt(activity,"key_team_level",personCount);
                    Preference.saveInt(activity,"key_team_score",team_total);
                    refreshLevel();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void failed(String error) {
        // Every failure is shown only as a toast of the error text; nothing on screen is reset.
        ToastUtil.show(activity, error);
    }

    public BeanCenterFragment() {
    }

    /**
     * Creates the fragment through the empty constructor and attaches the given bundle as its
     * arguments.
     */
    public static BeanCenterFragment NewInstance(Bundle args) {
        BeanCenterFragment fragment = new BeanCenterFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        // The cast throws ClassCastException if the host is anything other than MainActivity.
        activity = (MainActivity) context;
        super.onAttach(context);
    }

    private void showMenu() {
        // Lazy creation keeps one dialog per fragment; setDataAndEvent runs on every call,
        // including the first.
        if (menuDialog == null) {
            menuDialog = new MenuDialog(activity, R.style.UserPreferDialogStyle);
        }
        menuDialog.setDataAndEvent();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Registration here is paired with unregister in onDestroy; onEvent receives nothing
        // before the view is created.
        EventBus.getDefault().register(this);
        // The presenter is attached before any view is looked up and detached in onDestroy.
        userPresenter = new UserPresenter();
        userPresenter.attachView(this);
        View view = inflater.inflate(R.layout.fragment_bean_center, container, false);
        tv_info1 = view.findViewById(R.id.tv_info1);
        tv_info2 = view.findViewById(R.id.tv_info2);
        tv_shengwang = view.findViewById(R.id.tv_shengwang);

        View tv_sw = view.findViewById(R.id.tv_sw);
        iv_level = view.findViewById(R.id.iv_level);
        iv_level.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Verified users open the level screen; others are sent to real-name verification.
                if (DeviceUtil.checkRealName(activity))
                    LevelActivity.startActivity(activity);
                else
                    SMRZActivity.startActivity(activity);
            }
        });
        tv_sw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShengwangActivity.startActivity(activity);
            }
        });
        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        taskInfoList = new ArrayList<>();
        // One blank entry gives the adapter an item to draw before the first task response
        // arrives.
        taskInfoList.add(new TaskResponse.TaskInfo());
        adapter = new BeanTaskAdapter(activity, taskInfoList, new OnItemClickHandler() {
            @Override
            public void onItemClick(int position) {
                // Entries with a non-empty id open TaskActivity with no extra argument; entries
                // whose id is empty open it with 2.
                if (FormatUtil.isNotEmpty(taskInfoList.get(position).get_id()))
                    TaskActivity.startActivity(activity);
                else
                    TaskActivity.startActivity(activity,2);
            }
        });
        // Tasks scroll sideways in a single row.
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(adapter);
        tv_progress = view.findViewById(R.id.tv_progress);
        progressView = view.findViewById(R.id.progressView);
        item_title = view.findViewById(R.id.item_title);
        item_icon = view.findViewById(R.id.item_icon);
        item_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMenu();
            }
        });

        ImageView iv_top = view.findViewById(R.id.iv_top);
        // Tapping the time ring opens TaskActivity with 1, behind the same real-name check.
        progressView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (DeviceUtil.checkRealName(activity))
                    TaskActivity.startActivity(activity, 1);
                else
                    SMRZActivity.startActivity(activity);
            }
        });
        ImageUtil.showImg(activity, R.mipmap.ic_bean_center_cloud, iv_top, false);
        // Filled from the cached user name now, and again whenever a wallet-info event arrives.
        item_title.setText(Preference.getString(activity, "userName"));

        View iv_funr1 = view.findViewById(R.id.iv_funr1);
        View iv_funr2 = view.findViewById(R.id.iv_funr2);
        View iv_funr3 = view.findViewById(R.id.iv_funr3);
        View iv_funr4 = view.findViewById(R.id.iv_funr4);
        // These eight views share this fragment's onClick, which routes them by id.
        iv_funr1.setOnClickListener(this);
        iv_funr2.setOnClickListener(this);
        iv_funr3.setOnClickListener(this);
        iv_funr4.setOnClickListener(this);

        View iv_fun1 = view.findViewById(R.id.iv_fun1);
        View iv_fun2 = view.findViewById(R.id.iv_fun2);
        View iv_fun3 = view.findViewById(R.id.iv_fun3);
        View iv_fun4 = view.findViewById(R.id.iv_fun4);
        iv_fun1.setOnClickListener(this);
        iv_fun2.setOnClickListener(this);
        iv_fun3.setOnClickListener(this);
        iv_fun4.setOnClickListener(this);

        View iv_fun11 = view.findViewById(R.id.iv_fun11);
        View iv_fun22 = view.findViewById(R.id.iv_fun22);
        // The two extra shortcuts use their own listeners, each gated by the real-name check.
        iv_fun11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (DeviceUtil.checkRealName(activity))
                    TaskDetailActivity.startActivity(activity);
                else
                    SMRZActivity.startActivity(activity);
            }
        });
        iv_fun22.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (DeviceUtil.checkRealName(activity))
                    QubaoActivity.startActivity(activity);
                else
                    SMRZActivity.startActivity(activity);
            }
        });
        return view;
    }

    private void getTask() {
        // Requests today's task time first and then the task list; each answer is handled in its
        // own success case.
        userPresenter.getTaskTimeResponse(1);
        userPresenter.getTaskResponse();
    }

    @Override
    public void onClick(View v) {
        // Ids not listed fall through the switch with no action.
        switch (v.getId()) {
            case R.id.iv_fun1:
                if (DeviceUtil.checkRealName(activity))
                    QubaoCenterActivity.startActivity(activity);
                else {
                    SMRZActivity.startActivity(activity);
                }
                break;
            case R.id.iv_fun2:
                if (DeviceUtil.checkRealName(activity))
                    QubaoActivity.startActivity(activity);
                else {
                    SMRZActivity.startActivity(activity);
                }
                break;
            case R.id.iv_fun3:
                if (DeviceUtil.checkRealName(activity))
                    QubaoGiftActivity.startActivity(activity);
                else {
                    SMRZActivity.startActivity(activity);
                }
                break;
            case R.id.iv_fun4:
                // The VIP screen opens without any real-name check.
                VipActivity.startActivity(activity);
                break;
            case R.id.iv_funr1:
                // Opens a fixed web page without the real-name check.
                WebActivity.startActivity(activity, "https://stage.app.example/qqs/index.html?page=userPlay");
                break;
            case R.id.iv_funr2:
                if (DeviceUtil.checkRealName(activity))
                    CodeActivity.startActivity(activity);
                else {
                    SMRZActivity.startActivity(activity);
                }
                break;
            case R.id.iv_funr3:
                // Opens TaskDetailActivity with 1 and, unlike iv_fun11, skips the real-name check.
                TaskDetailActivity.startActivity(activity, 1);
                break;
            case R.id.iv_funr4:
            // Grouped cases share one action: all three open the invite screen with 1 after the
            // real-name check.
            case R.id.tv_team_level5:
            case R.id.tv_team_count5:
                if (DeviceUtil.checkRealName(activity))
                    HYTeamInviteActivity.startActivity(activity, 1);
                else {
                    SMRZActivity.startActivity(activity);
                }
                break;
            // The layout_fun and layout_group ids below route to the wallet, a web page, or the
            // team screens without any real-name check.
            case R.id.layout_fun0:
            case R.id.layout_fun4:
                UserWalletActivity.startActivity(activity);
                break;
            case R.id.layout_fun1:
                WebActivity.startActivity(activity, "https://stage.app.example/qqs/index.html?page=vipActivity&type=liveness");
                break;
            case R.id.layout_fun2:
            case R.id.layout_group1:
                // The integer passed to HYTeamActivity is 0 to 3, according to which team group or
                // shortcut was tapped.
                HYTeamActivity.startActivity(activity, 0);
                break;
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
        }
    }

    private void refreshLevel() {
        // Every value shown here comes from Preference, so the screen reflects whatever the last
        // writer stored.
        int level = Preference.getInt(activity, "key_level");
        long beans = Preference.getLong(activity, "key_beans");
        int gold = Preference.getInt(activity, "key_gold");
        // Beans are a long and go through formatWithDot4; gold and the tv_shengwang count are
        // printed as plain numbers.
        tv_info1.setText(FormatUtil.formatWithDot4(beans));
        tv_info2.setText(String.format("%s", gold));
        int activeTeam = Preference.getInt(activity, "key_active_team");
        tv_shengwang.setText(String.format("%s", activeTeam));
        // Verified users get the badge for levels 0 through 7; a level outside that range matches
        // no case and leaves the current image in place.
        if (DeviceUtil.checkRealName(activity))
            switch (level) {
                case 0:
                    ImageUtil.showImg(activity, R.mipmap.ic_bean_level0, iv_level, false);
                    break;
                case 1:
                    ImageUtil.showImg(activity, R.mipmap.ic_bean_level1, iv_level, false);
                    break;
                case 2:
                    ImageUtil.showImg(activity, R.mipmap.ic_bean_level2, iv_level, false);
                    break;
                case 3:
                    ImageUtil.showImg(activity, R.mipmap.ic_bean_level3, iv_level, false);
                    break;
                case 4:
                    ImageUtil.showImg(activity, R.mipmap.ic_bean_level4, iv_level, false);
                    break;
                case 5:
                    ImageUtil.showImg(activity, R.mipmap.ic_bean_level5, iv_level, false);
                    break;
                case 6:
                    ImageUtil.showImg(activity, R.mipmap.ic_bean_level6, iv_level, false);
                    break;
                case 7:
                    ImageUtil.showImg(activity, R.mipmap.ic_bean_level7, iv_level, false);
                    break;
            }
        else
            ImageUtil.showImg(activity, R.mipmap.ic_bean_level0, iv_level, false);
    }

    /**
     * Set by the auth event and cleared by onResume, which then redraws the level.
     */
    private boolean needRefresh = false;

    /**
     * Deferred work runs here, so events that arrive while the fragment is paused take effect when
     * it comes back.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (needRefresh) {
            // The flag is cleared before the work runs, so each event triggers at most one
            // refresh.
            needRefresh = false;
            refreshLevel();
        }
        if (needRefresh2) {
            needRefresh2 = false;
            getTask();
        }
    }

    /**
     * Set by the task-config event and cleared by onResume, which then reloads the tasks.
     */
    private boolean needRefresh2 = false;
    private UserPresenter userPresenter;
    /**
     * Ring whose value comes from mProgress; tapping it opens the task screen.
     */
    private CircleProgress progressView;
    private TextView tv_progress;

    /**
     * Delivered on the main thread, so the handlers below may touch views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CustomEvent customEvent) {
        switch (customEvent.getType()) {
            case CustomEvent.EVENT_GET_WALLET_INFO:
                // Wallet info triggers the full refresh: tasks, counters and level, avatar, name,
                // and finally team info.
                getTask();
                int activeTeam = Preference.getInt(activity, "key_active_team");
                tv_shengwang.setText(String.format("%s", activeTeam));
                refreshLevel();
                //头像
                String avatar = Preference.getString(activity, "avatar");
                if (FormatUtil.isNotEmpty(avatar)) {
                    // An avatar value starting with http is used as is; any other non-empty value
                    // is treated as a path and appended to a fixed image base address.
                    if (avatar.startsWith("http"))
                        ImageUtil.showImg(activity, avatar, item_icon, false, FormatUtil.Dp2Px(activity, 10.0F));
                    else
                        ImageUtil.showImg(activity, "https://a-cdn.app.example/user/avatar/v1/" + avatar, item_icon, false, FormatUtil.Dp2Px(activity, 10.0F));
                }
                item_title.setText(Preference.getString(activity, "userName"));
                // Team info comes back through success, which stores it and calls refreshLevel
                // again after this first redraw.
                userPresenter.getTeamMainInfo();
                break;
            case CustomEvent.EVENT_AUTH_SUCCESS:
                // level shown again on next resume
                needRefresh = true;
                break;
            case CustomEvent.EVENT_TASK_CONFIG_GET:
                // tasks reloaded on next resume
                needRefresh2 = true;
                break;
            case CustomEvent.EVENT_TEAM_LEVEL_UP:
                // Shows a fixed confirmation toast, then redraws the level from Preference.
                ToastUtil.show(activity, "实习会员申请成功");
                refreshLevel();
                break;
        }
    }

    @Override
    public void onDestroy() {
        // The presenter is detached and the subscriber unregistered before the fragment itself is
        // destroyed.
        userPresenter.detachView();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public boolean getUserVisibleHint() {
        return super.getUserVisibleHint();
    }
}
