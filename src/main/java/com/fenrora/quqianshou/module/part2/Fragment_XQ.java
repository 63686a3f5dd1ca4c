/*
 * Drives the party-lobby screen: a header with a tab strip above a ViewPager of room-list pages, a
 * create-room button and a daily-task button. Page swipes and tab taps set the current room type
 * and post EventBus requests for the child pages to handle. EventBus events, socket broadcasts and
 * presenter results rebuild the tab strip, show toasts, forward errors or refresh the task button.
 * Creating a room runs an interceptor chain. A room-create event asks for camera and audio
 * permission before opening the live setup screen, and a socket createRoom reply opens the room
 * activity that matches its type.
 */
package com.fenrora.quqianshou.module.part2;

import android.Manifest;
import android.animation.AnimatorSet;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.faceunity.wrapper.faceunity;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.google.gson.Gson;
import com.gyf.immersionbar.ImmersionBar;
import com.dorrato.library.PermissionCallback;
import com.dorrato.library.PermissionHelper;
import com.dorrato.library.util.PermissionScene;
import com.tencent.bugly.crashreport.CrashReport;
import com.fenrora.commonlibrary.bean.Share;
import com.fenrora.commonlibrary.log.LogUtils;
import com.fenrora.commonlibrary.nama.FURenderer;
import com.fenrora.commonlibrary.pomelo.protocol.PomeloMessage;
import com.fenrora.commonlibrary.pomelo.websocket.OnDataHandler;
import com.fenrora.commonlibrary.utils.AbScreenUtils;
import com.fenrora.commonlibrary.utils.AnimUtil;
import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.commonlibrary.utils.Preference;
import com.fenrora.commonlibrary.utils.ToastUtil;
import com.fenrora.commonlibrary.utils.ZYThreadPools;
import com.fenrora.commonlibrary.utils.spannable.CenterImageSpan;
import com.fenrora.quqianshou.MainActivity;
import com.fenrora.quqianshou.QQSApplication;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.adapter.FragPagerAdapter;
import com.fenrora.quqianshou.interceptor.InterceptChain;
import com.fenrora.quqianshou.module.helper.CommonHelper;
import com.fenrora.quqianshou.module.helper.LiveHelper;
import com.fenrora.quqianshou.module.part1.activity.DayTaskActivity;
import com.fenrora.quqianshou.module.part2.activity.AuctionRoomActivity;
import com.fenrora.quqianshou.module.part2.activity.PlayLiveActivity;
import com.fenrora.quqianshou.module.part2.activity.XQRoomActivity;
import com.fenrora.quqianshou.module.part2.activity.XQRoomAngelActivity;
import com.fenrora.quqianshou.module.part2.createroom.InterceptBindCheck;
import com.fenrora.quqianshou.module.part2.createroom.InterceptCheckForbid;
import com.fenrora.quqianshou.module.part2.createroom.InterceptCreateRoom;
import com.fenrora.quqianshou.module.part2.createroom.InterceptFinalResult;
import com.fenrora.quqianshou.module.part2.fragment.Fragment_XQ_3;
import com.fenrora.quqianshou.module.part2.fragment.Fragment_XQ_7;
import com.fenrora.quqianshou.module.pk.PKChatRoomActivity;
import com.fenrora.quqianshou.module.sing.SingRoomActivity;
import com.fenrora.quqianshou.mvp.presenter.UserPresenter;
import com.fenrora.quqianshou.mvp.view.UserView;
import com.fenrora.quqianshou.response.basicResponse.BannerResponse;
import com.fenrora.quqianshou.response.basicResponse.MainUIUpdateBean;
import com.fenrora.quqianshou.response.basicResponse.TabEntity;
import com.fenrora.quqianshou.response.socketResponse.CreateRoom;
import com.fenrora.quqianshou.response.socketResponse.SystemRoomBean;
import com.fenrora.quqianshou.util.ConfigManager;
import com.fenrora.quqianshou.util.CustomEvent;
import com.fenrora.quqianshou.util.DeviceUtil;
import com.fenrora.quqianshou.util.MemoryModel;
import com.fenrora.quqianshou.util.ParseErrorUtil;
import com.fenrora.quqianshou.widget.BeautySetDialog;
import com.fenrora.quqianshou.widget.TypeCreateRoomTitleDialog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Subscribes to EventBus from onCreateView to onDestroyView and owns two handlers: one repeats the
 * task-button pulse and one delays the first room-list request.
 */
public class Fragment_XQ extends Fragment implements UserView, View.OnClickListener {


    private MainActivity activity;
    private View llHeaderContainer, viewTopUi, viewNewYearUi;
    private CommonTabLayout tab;
    private UserPresenter userPresenter;
    private TypeCreateRoomTitleDialog typeCreateRoomTitleDialog;
    private BeautySetDialog beautySetDialog;
    private String mName, mType;
    private View layout_header_tag2, layout_header_tag22;
    private boolean isFirstStart, inited;
    private PermissionHelper permissionHelper;//权限请求
    private BannerResponse bannerResponse;
    /**
     * Written by the forbid-check interceptor's callback. createRoom forwards it to the live setup
     * screen, and createRoom2/createRoom3 refuse room type "2" while it is non-empty.
     */
    private String mExclusiveErrorMsg = "";//请求专属房的失败原因
    public final static String PARAMS_UI_REPLACE = "PARAMS_UI_REPLACE";
    private MainUIUpdateBean mMainUiUpdateBean;

    private ImageView task_view;//任务入口
    private ConstraintLayout mTastCon;
    private View task_oval;//任务红点提示
    /**
     * Current room type: 1 for page 0 and 5 for page 1. onCreateView resets it to 1 and
     * changeRoomType updates it; the tracking event and the delayed list request both read it.
     */
    private int ROOMTYPE;
    private final static String TAG = "Fragment_XQ";
    private ArrayList<Share> shareList;//房间分享
    public static final int RED_ANIMATION = 1;

    private int oldPosition = 0;

    private ViewPager pager;
    /**
     * Runs the task-button pulse. Each RED_ANIMATION message starts the animator and schedules the
     * next one 3000 ms later, so it repeats until removeCallbacksAndMessages clears the queue in
     * onDestroy or when updateTaskInfo hides the task.
     */
    private final Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case RED_ANIMATION:
                    // If animatorSet is null the loop stops, because nothing is rescheduled.
                    if (animatorSet != null) {
                        animatorSet.start();
                        mHandler.sendEmptyMessageDelayed(RED_ANIMATION, 3000);
                    }
                    break;
            }
            return false;
        }
    });
    private AnimatorSet animatorSet;

    @Override
    public void success(int type, Object object) {
        // Only the banner result is handled; any other type is ignored. The banner drives the task
        // button through updateTaskInfo.
        switch (type) {
            case UserView.GET_BANNER: {
                if (object instanceof BannerResponse) {
                    bannerResponse = (BannerResponse) object;
                    updateTaskInfo();
                }
                break;
            }
        }
    }

    @Override
    public void failed(String errorMessage) {
        ToastUtil.show(errorMessage);
    }

    public Fragment_XQ() {
    }

    /**
     * Factory that attaches the given bundle as the fragment's arguments, so they survive
     * recreation.
     */
    public static Fragment_XQ NewInstance(Bundle bundle) {
        Fragment_XQ mXQFragment = new Fragment_XQ();
        mXQFragment.setArguments(bundle);
        return mXQFragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The host must be MainActivity; any other host throws ClassCastException here. The stored
        // activity is the context for preferences, tracking and starting activities.
        activity = (MainActivity) context;
    }

    //房间类型切换
    private void changeRoomType(int type) {
        ROOMTYPE = type;
        // Besides setting ROOMTYPE, posts the list request for that page and records a page-load
        // trace. Other type values only change ROOMTYPE.
        switch (type) {
            case 1:
                // The sticky post stays with EventBus, so a page that registers later still
                // receives it. Type 5 below uses a plain post, which reaches only current
                // subscribers.
                EventBus.getDefault().postSticky(new CustomEvent(CustomEvent.EVENT_GET_ROOM_NORMAL));//大厅
                //埋点
                userPresenter.traceAll(DeviceUtil.getTrackMap(activity, "1012100000000", "谈聚会页面", "页面加载", null,"lobby"));
                break;
            case 5:
                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_GET_ROOM_SPECIAL));//七人房
                //埋点
                userPresenter.traceAll(DeviceUtil.getTrackMap(activity, "1012100000000", "谈聚会页面", "页面加载", null,"personal"));
                break;
        }
    }



    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registration is paired with the unregister in onDestroyView; each new view registers
        // once.
        EventBus.getDefault().register(this);
        // Created here rather than in onCreate. setUserVisibleHint and onDestroy depend on it, and
        // setUserVisibleHint checks for null because it can run before the view exists.
        userPresenter = new UserPresenter();
        userPresenter.attachView(this);
        LogUtils.log(TAG, "onCreateView");
        View root = inflater.inflate(R.layout.fragment_part_xq_new, container, false);

        llHeaderContainer = root.findViewById(R.id.layout_header);
        viewTopUi = root.findViewById(R.id.view_ui_bg);
        viewNewYearUi = root.findViewById(R.id.view_uiNewYearUi);
        tab = root.findViewById(R.id.tab);

        tab.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Position 2 is the non-selectable chat-room icon added by the three-argument
                // setTabTitle. The strip is snapped back to the pager's page, and the first online
                // system room, if any, is opened with "10" as the second argument.
                if (position == 2) {
                    tab.setCurrentTab(pager.getCurrentItem());
                    if (MemoryModel.getInstance().getMsgConfig().getOnlineSystemRids() != null && !MemoryModel.getInstance().getMsgConfig().getOnlineSystemRids().isEmpty()) {
                        PKChatRoomActivity.Companion.startActivity(getActivity(), MemoryModel.getInstance().getMsgConfig().getOnlineSystemRids().get(0), "10");
                    }
                    return;
                }
                // Tabs 0 and 1 map directly onto pager pages, and onPageSelected then keeps the
                // tab and room type in step.
                pager.setCurrentItem(position);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
        mTastCon = root.findViewById(R.id.tast_con);
        task_view = root.findViewById(R.id.task);
        task_oval = root.findViewById(R.id.task_oval);


        task_view.setOnClickListener(this);
        // The animator is built before the first pulse message is scheduled, so the handler finds
        // it non-null on the first tick 3000 ms later.
        animatorSet = AnimUtil.taskBtnAnimation(mTastCon);
        mHandler.sendEmptyMessageDelayed(RED_ANIMATION, 3000);
        // Must run before the pager fragments are built, because it fills mMainUiUpdateBean, which
        // the page bundles below capture.
        updateMainUISetting();

        LiveHelper.showWarn(getContext());

        layout_header_tag22 = root.findViewById(R.id.layout_header_tag22);
        layout_header_tag2 = root.findViewById(R.id.layout_header_tag2);

        // Page 0 is the default, so the type starts at 1 whenever the view is recreated.
        ROOMTYPE = 1;
        pager = root.findViewById(com.push.R.id.pager);
        ArrayList<Fragment> fragments = new ArrayList<>();

        // Page 0 always exists. Page 1 is added only in the else branch below.
        Bundle bundle2 = new Bundle();
        bundle2.putSerializable("PARAMS_UI_UPDATE_XQ3", mMainUiUpdateBean);
        fragments.add(Fragment_XQ_3.NewInstance(bundle2));// 大厅

        // Compares the current time in milliseconds with a fixed constant. Below it, the strip
        // gets one title and the pager keeps one page; otherwise the second page is added. In that
        // case the strip is filled only later, by the config or socket events.
        if (System.currentTimeMillis() < 15925392000L) {//配置的时间前
            setTabTitle(ConfigManager.getAppFieldNameByKey("tab1", "聚会脱单"));
        } else {
            Bundle bundle = new Bundle();
            bundle.putSerializable("PARAMS_UI_UPDATE_XQ7", mMainUiUpdateBean);
            fragments.add(Fragment_XQ_7.NewInstance(bundle));// 七人房
        }


        FragPagerAdapter adapter = new FragPagerAdapter(getChildFragmentManager(), fragments);
        pager.setAdapter(adapter);
        // The offscreen limit equals the page count, so every page stays created while the user
        // swipes.
        pager.setOffscreenPageLimit(fragments.size());
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Only positions 0 and 1 exist, so each page selection moves the tab and changes
                // the room type (0 to 1, 1 to 5).
                switch (position) {
                    case 0:
                        tab.setCurrentTab(position);
                        changeRoomType(1);
                        break;
                    case 1:
                        tab.setCurrentTab(position);
                        changeRoomType(5);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {


            }
        });
        //创建房间
        layout_header_tag2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createRoomData();
            }
        });
        layout_header_tag22.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createRoomData();
            }
        });

        // Created once per view and used by request(). Before this line request() returns without
        // asking.
        permissionHelper = new PermissionHelper(this);
        ImmersionBar.with(this)
                .titleBar(root.findViewById(R.id.top_bar_view))
                .statusBarDarkFont(true, 0.2f)
                .init();
        return root;
    }

    private void updateMainUISetting() {
        // The view must exist. The method also runs from the EVENT_REFRESH_MAIN_UI_SETTING event,
        // and until onCreateView sets the header it does nothing.
        if (null == llHeaderContainer)
            return;
        try {
            // Reads a stored preference string and parses it into the UI bean. A null bean hides
            // the decorative views and leaves the header colors unchanged. Any exception is
            // swallowed and leaves the UI as it was.
            String mainUi = Preference.getString(activity, "KEY_MAIN_UI_SHOW");
            mMainUiUpdateBean = CommonHelper.getUpdateMainUiData(mainUi);
            if (null != mMainUiUpdateBean) {
                llHeaderContainer.setBackgroundColor(mMainUiUpdateBean.topColor);
                // A zero background resource means none is configured, so both decorative views
                // are hidden instead of being given resource 0.
                if (0 != mMainUiUpdateBean.searchBottomBg) {
                    viewTopUi.setVisibility(View.VISIBLE);
                    viewNewYearUi.setVisibility(View.VISIBLE);
                    viewTopUi.setBackgroundResource(mMainUiUpdateBean.searchBottomBg);
                } else {
                    viewTopUi.setVisibility(View.INVISIBLE);
                    viewNewYearUi.setVisibility(View.INVISIBLE);
                }
                // A zero indicator color falls back to the selected-text color, so the indicator
                // always matches the selected title.
                if (0 != mMainUiUpdateBean.indicatorColor) {
                    tab.setIndicatorColor(mMainUiUpdateBean.indicatorColor);
                } else {
                    tab.setIndicatorColor(mMainUiUpdateBean.topTextColor);
                }
                tab.setTextSelectColor(mMainUiUpdateBean.topTextColor);
                tab.setTextUnselectColor(mMainUiUpdateBean.unSelectTopTextColor);
            } else {
                viewTopUi.setVisibility(View.INVISIBLE);
                viewNewYearUi.setVisibility(View.INVISIBLE);
            }

        } catch (Exception e) {
        }
    }

    /**
     * Starts the face-beauty library setup in the background if needed, then runs the four
     * interceptors in order: bind check, forbid check, room creation, result handling. The chain
     * does not wait for the setup to finish. The forbid-check callback stores its failure text in
     * mExclusiveErrorMsg for later room-type checks.
     */
    private void createRoomData() {
        // The setup runs on a pool thread and only when the library reports it is not initialized.
        // A failure is logged and reported to the crash service rather than thrown.
        if (faceunity.fuIsLibraryInit() != 1) {
            ZYThreadPools.getInstance().execute(() -> {
                try {
                    // By the time the task runs the fragment may be detached, so the context is
                    // checked first.
                    if (getContext() != null) {
                        FURenderer.getInstance().setup(getContext());
                    }
                } catch (Exception e) {
                    Log.d(TAG, "相芯初始化失败");
                    CrashReport.postCatchedException(new Throwable("相芯初始化失败" +
                            " ===>  errorMessage : " + e.getMessage()));
                }
            });
        }


        //包装链式处理，交给各个拦截器自己处理
        InterceptChain.create(4)
                .attach(requireActivity())//上下文
                .attachPresenter(userPresenter)//创建房间表现层
                .addInterceptor(new InterceptBindCheck())//拦截器1：判断是否绑定
                .addInterceptor(new InterceptCheckForbid(mExclusiveErrorMsg -> Fragment_XQ.this.mExclusiveErrorMsg = mExclusiveErrorMsg))//拦截器2：获取失败提示
                .addInterceptor(new InterceptCreateRoom())//拦截器3：创建房间
                .addInterceptor(new InterceptFinalResult())//拦截器4：处理结果
                .build()
                .process(null);


    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Each time the page becomes visible, the banner is requested again, which refreshes the
        // task button through success().
        if (null != userPresenter && isVisibleToUser) {
            userPresenter.getBanner();
        }
    }

    /**
     * Single-title strip. The layout width is left unchanged here.
     */
    private void setTabTitle(String title) {
        mTabEntities.clear();
        mTabEntities.add(new TabEntity(title, 0, 0));
        tab.setTabData(mTabEntities);
    }

    private void setTabTitle(String title, String titleBar) {
        mTabEntities.clear();
        // Two tabs get a fixed width of 160 dp.
        tab.getLayoutParams().width = AbScreenUtils.dp2px(getContext(), 160);
        mTabEntities.add(new TabEntity(title, 0, 0));
        mTabEntities.add(new TabEntity(titleBar, 0, 0));
        tab.setTabData(mTabEntities);
    }

    private void setTabTitle(String title, String titleBar, boolean isShowPKChatRoom) {
        mTabEntities.clear();

        // Before layout, getWidth() returns 0, so 240 dp is used. This width applies only when the
        // chat-room icon is shown; without it the width is 160 dp.
        int currentWidth = tab.getWidth();
        int realWidth;
        if (currentWidth <= 0) {
            realWidth = AbScreenUtils.dp2px(getContext(), 240);
        } else {
            realWidth = currentWidth;
        }
        tab.getLayoutParams().width = !isShowPKChatRoom ? AbScreenUtils.dp2px(getContext(), 160) : realWidth;
        SpannableStringBuilder builder = new SpannableStringBuilder("[icon]");
        // The icon is 22 dp high and its width follows the drawable's aspect ratio. For example, a
        // 60x30 drawable gives a ratio of 2.0, so a size of 66 px sets its bounds to 132x66.
        int size = FormatUtil.Dp2Px(getContext(), 22);
        Drawable drawable = getContext().getResources().getDrawable(R.drawable.icon_pk_chat_room);
        float widthDividectHeight = 1.0f * drawable.getIntrinsicWidth() / drawable.getIntrinsicHeight();
        drawable.setBounds(0, 0, (int) (size * widthDividectHeight), size);
        CenterImageSpan articleSpan = new CenterImageSpan(drawable);
        // The image span covers the whole placeholder text, so the tab shows only the icon.
        builder.setSpan(articleSpan, 0, builder.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        TabEntity tabEntity = new TabEntity("", 0, 0);
        tabEntity.titleSpan = builder;
        // Not selectable, which is why onTabSelect treats position 2 as a launcher rather than a
        // page.
        tabEntity.isSelectable = false;
        mTabEntities.add(new TabEntity(title, 0, 0));
        mTabEntities.add(new TabEntity(titleBar, 0, 0));
        // The icon entity is built every time but added only when a system room is online. The tab
        // count is therefore 2 or 3.
        if (isShowPKChatRoom) {
            mTabEntities.add(tabEntity);
        }
        tab.setTabData(mTabEntities);
    }

    private final String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};

    private void request(String name, String type) {
        // Returns silently if no view has been created yet.
        if (permissionHelper == null) {
            return;
        }
        // Asks for camera and audio together. Only onGranted is overridden here, so createRoom
        // runs only once both are granted.
        permissionHelper.request(permissions, PermissionScene.camera_audio, new PermissionCallback() {
            @Override
            public void onGranted(String[] permissions) {
                createRoom(name, type);
            }

        });
    }

    @Override
    public void onDestroy() {
        // Detaches the presenter created in onCreateView. Clearing every pending message stops the
        // pulse loop, and cancelling the animator halts a pulse already running.
        userPresenter.detachView();
        DeviceUtil.fixInputMethodManagerLeak(getContext());
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        if (animatorSet != null) animatorSet.cancel();
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSocketBroadCast(PomeloMessage.Message message) {
        //系统房间开播/下播
        switch (message.getRoute()) {
            // An online broadcast replaces the stored list with just this room's rid, then shows
            // the three-tab strip with the chat-room icon.
            case "onSystemRoomOnline": {
                SystemRoomBean bean = new Gson().fromJson(message.getBodyJson().toString(), SystemRoomBean.class);
                //开播 更新UI
                ArrayList<String> rids = new ArrayList<>();
                rids.add(bean.getRid());
                MemoryModel.getInstance().getMsgConfig().setOnlineSystemRids(rids);
                setTabTitle(ConfigManager.getAppFieldNameByKey("tab1", "聚会脱单"), ConfigManager.getAppFieldNameByKey("tab2", "交友派对"), true);
                break;
            }
            case "onSystemRoomOffline": {
                // On an offline broadcast the rid is removed from the stored list. The strip keeps
                // the icon only while at least one rid remains, otherwise it falls back to two
                // tabs.
                SystemRoomBean bean = new Gson().fromJson(message.getBodyJson().toString(), SystemRoomBean.class);
                //下播 更新UI
                if (MemoryModel.getInstance().getMsgConfig() != null && !MemoryModel.getInstance().getMsgConfig().getOnlineSystemRids().isEmpty()) {
                    MemoryModel.getInstance().getMsgConfig().getOnlineSystemRids().remove(bean.getRid());
                }

                if (MemoryModel.getInstance().getMsgConfig() != null && !MemoryModel.getInstance().getMsgConfig().getOnlineSystemRids().isEmpty()) {
                    setTabTitle(ConfigManager.getAppFieldNameByKey("tab1", "聚会脱单"), ConfigManager.getAppFieldNameByKey("tab2", "交友派对"), true);
                } else {
                    setTabTitle(ConfigManager.getAppFieldNameByKey("tab1", "聚会脱单"), ConfigManager.getAppFieldNameByKey("tab2", "交友派对"));
                }
                break;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CustomEvent event) {
        Log.d("onEvent", "onEvent: " + event.getType());
        switch (event.getType()) {
            // Uses the stored mName and mType, not values from the event.
            case 202:
                createRoom(mName, mType);
                break;
            case CustomEvent.EVENT_TRACK_XQ: {
                // Re-sends the page-load trace for the current room type, using the same values
                // changeRoomType records.
                switch (ROOMTYPE) {
                    case 1:
                        userPresenter.traceAll(DeviceUtil.getTrackMap(activity, "1012100000000", "谈聚会页面", "页面加载", null,"lobby"));
                        break;
                    case 5:
                        userPresenter.traceAll(DeviceUtil.getTrackMap(activity, "1012100000000", "谈聚会页面", "页面加载", null,"personal"));
                        break;
                }

                break;
            }
            case CustomEvent.EVENT_REFRESH_MAIN_UI_SETTING:
                updateMainUISetting();
                break;
            case CustomEvent.EVENT_GET_ROOM_LIST:
                // Only the first such event schedules the list request: message 2 fires after 100
                // ms on the inner handler, and later events are ignored once inited is set.
                if (!inited) {
                    inited = true;
                    handler.sendEmptyMessageDelayed(2, 100);
                }
                break;
            case CustomEvent.EVENT_APPLY_ROOM_SPECIAL_SUCCESS:
                ToastUtil.show("申请成功");
                break;
            case CustomEvent.EVENT_ERROR_ON_SOCKET_IN_MAIN:
            case CustomEvent.EVENT_GET_ROOM_FAILED:
                ToastUtil.show(event.getContent());
                break;
            case CustomEvent.EVENT_PUNISH_REFRESH:
                int forbid_id = Preference.getInt(activity, "key_user_forbid_id");
                //被禁言用户
                if (forbid_id >= 20000 && forbid_id != 20003) {
                    layout_header_tag2.setAlpha(0.5f);
                    layout_header_tag22.setBackgroundResource(R.drawable.bg_kb_stop);
                }
                break;
            case CustomEvent.EVENT_GO_TO_XQ:
                pager.setCurrentItem(0);
                break;
            case CustomEvent.EVENT_GO_TO_XQ_SPEC:
                pager.setCurrentItem(1);
                break;
            case CustomEvent.EVENT_ERROR_ON_ROOM_DESTROY_INIT:
            case CustomEvent.EVENT_ERROR_ON_ROOM_DESTROY:
                String content = event.getContent();
                // The destroy error goes to whichever page is showing, as the normal-room or
                // special-room destroy event with the same content.
                switch (pager.getCurrentItem()) {
                    case 0:
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_GET_ROOM_NORMAL_DESTROY, content));
                        break;
                    case 1:
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_GET_ROOM_SPECIAL_DESTROY, content));
                        break;
                }
                break;
            case CustomEvent.EVENT_TASK_STATE:
                if (event.object instanceof BannerResponse) {
                    bannerResponse = (BannerResponse) event.object;
                    updateTaskInfo();
                }
                break;
            case CustomEvent.EVENT_ROOM_CREATE:
                // The event's avatar and uid fields are passed as name and type to the permission
                // request, and then on to createRoom.
                request(event.getAvatar(), event.getUid());
                break;
            case CustomEvent.EVENT_REFRESH_CONFIG:
                // Rebuilds the strip from the configured titles, falling back to the given
                // defaults. The icon tab appears only while a system room is online.
                if (MemoryModel.getInstance().getMsgConfig().getOnlineSystemRids() != null && !MemoryModel.getInstance().getMsgConfig().getOnlineSystemRids().isEmpty()) {
                    setTabTitle(ConfigManager.getAppFieldNameByKey("tab1", "聚会脱单"), ConfigManager.getAppFieldNameByKey("tab2", "交友派对"), true);
                } else {
                    setTabTitle(ConfigManager.getAppFieldNameByKey("tab1", "聚会脱单"), ConfigManager.getAppFieldNameByKey("tab2", "交友派对"));
                }
                break;
        }
    }

    //刷新任务信息
    private void updateTaskInfo() {
        if (bannerResponse == null) {
            return;
        }
        // The raw state is saved to preferences before the views change, so other screens can read
        // it.
        Preference.saveInt(getContext(), "day_task_state", bannerResponse.isDailyTaskShow());

        // State 0 hides the red dot and 1 shows it. Other values leave the dot as it is, except
        // -1, handled below.
        if (bannerResponse.isDailyTaskShow() == 0) {
            task_oval.setVisibility(View.GONE);
        } else if (bannerResponse.isDailyTaskShow() == 1) {
            task_oval.setVisibility(View.VISIBLE);
        }
        //-1隐藏
        if (bannerResponse.isDailyTaskShow() != -1) {
            task_view.setVisibility(View.VISIBLE);
        } else {
            task_view.setVisibility(View.GONE);
            task_oval.setVisibility(View.GONE);
            if (mHandler != null) {
                mHandler.removeCallbacksAndMessages(null);
            }
        }

    }


    @Override
    public void onDestroyView() {
        // Paired with the register call in onCreateView, so events stop reaching this fragment
        // once its views are gone.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.task://日常任务
                DayTaskActivity.startActivity(activity);
                break;
        }

    }

    /**
     * Bound to the looper of the thread that constructs the fragment. It carries only message 2,
     * the delayed first list request.
     */
    private handler handler = new handler(Looper.myLooper());

    private class handler extends Handler {
        public handler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 2:
                    // Posts the list request for the room type current when the message fires, not
                    // when it was scheduled.
                    switch (ROOMTYPE) {
                        case 1:
                            EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_GET_ROOM_NORMAL));//大厅
                            break;
                        case 5:
                            EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_GET_ROOM_SPECIAL));//七人房
                            break;
                    }
                    break;
            }
        }
    }

    private void parseCreateRoom(PomeloMessage.Message message, String roomType) {
        // The reply body is parsed into CreateRoom. Success requires error 0 and code 200
        // together.
        CreateRoom response = new Gson().fromJson(message.getBodyJson().toString(), CreateRoom.class);
        Log.d(TAG, "onData:createRoom " + message.toString());
        if (response.getError() == 0 && response.getCode() == 200) {
            // The type string picks the screen and its trace: "1" and "2" both open
            // XQRoomActivity, "5", "7" and "9" open their own room screens, and any other type
            // does nothing on success.
            switch (roomType) {
                case "1": {
                    //埋点
                    userPresenter.traceAll(DeviceUtil.getTrackMap(activity, "1012141100000", "谈聚会页面", "创直播间-大厅", null, null));
                    XQRoomActivity.startActivity(activity, response.getRid(), roomType, true, false);
                    break;
                }
                case "2": {
                    //埋点
                    userPresenter.traceAll(DeviceUtil.getTrackMap(activity, "1012141000000", "谈聚会页面", "创直播间-专属", null, null));
                    XQRoomActivity.startActivity(activity, response.getRid(), roomType, true, false);
                    break;
                }
                case "5": {
                    //埋点
                    userPresenter.traceAll(DeviceUtil.getTrackMap(activity, "1012141300000", "谈聚会页面", "创直播间-七人", null, null));
                    XQRoomAngelActivity.startActivity(activity, response.getRid(), roomType, true);
                    break;
                }
                case "7": {
                    //埋点
                    userPresenter.traceAll(DeviceUtil.getTrackMap(activity, "1012141300000", "谈聚会页面", "创直播间-拍卖房", null, null));
                    AuctionRoomActivity.start(activity, response.getRid(), roomType, true);
                    break;
                }
                case "9": {
                    //埋点
                    userPresenter.traceAll(DeviceUtil.getTrackMap(activity, "1012141300000", "谈聚会页面", "创直播间-9人唱歌房", null, null));
                    SingRoomActivity.Companion.startActivity(activity, response.getRid(), roomType);
                    break;
                }
            }

        } else {
            // The failure goes out as a room-failed event, which this fragment's onEvent shows as
            // a toast while it is registered.
            EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_GET_ROOM_FAILED, ParseErrorUtil.parseError(response.getError())));
        }

    }

    private void createRoom(String name, String type) {
        // Opens the live setup screen and passes along the latest exclusive-room failure text.
        PlayLiveActivity.start(getContext(), name, type, mExclusiveErrorMsg);
    }

    //创建房间美颜配置
    private void showBeautySetDialog() {
        // The dialog is created on first use and reused after that.
        if (beautySetDialog == null) {
            beautySetDialog = new BeautySetDialog(activity, R.style.UserPreferDialogStyle);
        }
        beautySetDialog.setDataAndEvent();
    }

    //弹出创建房间填写标题
    private void showCreateRoomTitle(String roomPwd, String defaultHint) {
        // Created on first use and reused. Each call passes a new listener, which handles the
        // confirm for that call.
        if (typeCreateRoomTitleDialog == null) {
            typeCreateRoomTitleDialog = new TypeCreateRoomTitleDialog(activity, R.style.UserPreferDialogStyle);
        }
        typeCreateRoomTitleDialog.setDataAndEvent(roomPwd, defaultHint, new TypeCreateRoomTitleDialog.OnClickEvent() {
            @Override
            public void onConfirm(String s1, String s2, String s3) {
                //全部为空时弹美颜配置，否则创建房间
                if (FormatUtil.isEmpty(s1) && FormatUtil.isEmpty(s2) && FormatUtil.isEmpty(s3)) {
                    showBeautySetDialog();
                } else {
                    createRoom3(s1, s2, s3);
                }
            }

        });
    }

    private void createRoom2(String s1, String s2) {
        // Room type "2" is refused with the stored failure text while that text is non-empty. The
        // host counter is not bumped in that case.
        if (FormatUtil.isNotEmpty(mExclusiveErrorMsg) && s2.equals("2")) {
            ToastUtil.show(mExclusiveErrorMsg);
            return;
        }
        // The host counter goes up before the request is sent, so it counts attempts rather than
        // successes (for example 4 becomes 5 even if the server later rejects).
        int host_count = Preference.getInt(activity, "key_host_count");
        Preference.saveInt(activity, "key_host_count", host_count + 1);

        try {
            final JSONObject roomInfo = new JSONObject();

            roomInfo.put("name", s1);
            roomInfo.put("roomType", s2);
            // The reply goes to a CreateRoomHandler, which holds the fragment only weakly together
            // with the requested type.
            QQSApplication.getClient().request("hall.hallHandler.createRoom", roomInfo.toString(), new CreateRoomHandler(Fragment_XQ.this, s2));
        } catch (Exception e) {
            Log.d(TAG, "createRoom:Fail " + e.getMessage() + e.getCause());
        }
    }

    private void createRoom3(String s1, String s2, String s3) {
        // Same guard as createRoom2: type "2" stops here while an exclusive-room failure text is
        // stored.
        if (FormatUtil.isNotEmpty(mExclusiveErrorMsg) && s2.equals("2")) {
            ToastUtil.show(mExclusiveErrorMsg);
            return;
        }
        int host_count = Preference.getInt(activity, "key_host_count");
        Preference.saveInt(activity, "key_host_count", host_count + 1);

        try {
            final JSONObject roomInfo = new JSONObject();

            roomInfo.put("name", s1);
            roomInfo.put("roomType", s2);
            // Differs from createRoom2 only in this welcome field.
            roomInfo.put("welcome", s3);
            QQSApplication.getClient().request("hall.hallHandler.createRoom", roomInfo.toString(), new CreateRoomHandler(Fragment_XQ.this, s2));
        } catch (Exception e) {
            Log.d(TAG, "createRoom:Fail " + e.getMessage() + e.getCause());
        }
    }

    private static class CreateRoomHandler implements OnDataHandler {
        /**
         * The weak reference lets a fragment that is already finished be collected while the
         * socket request is still pending.
         */
        private WeakReference<Fragment_XQ> weakReference;
        private String roomType;

        private CreateRoomHandler(Fragment_XQ xqFragment, String roomType) {
            this.weakReference = new WeakReference<>(xqFragment);
            this.roomType = roomType;
        }

        @Override
        public void onData(PomeloMessage.Message data) {
            // The reply is parsed only if the fragment still exists and is added; otherwise it is
            // dropped.
            if (weakReference.get() != null && weakReference.get().isAdded()) {
                weakReference.get().parseCreateRoom(data, roomType);

            }
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }
}
