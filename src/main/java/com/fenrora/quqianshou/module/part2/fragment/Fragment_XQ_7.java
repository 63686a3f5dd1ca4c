/*
 * Shows a two-column grid of rooms under a search header, and opens the matching room screen when
 * a row is tapped. Room pages are requested over the app's socket client through getRoomList. The
 * reply comes back through GetRoomListHandler as an EventBus EVENT_GET_ROOM5, and onEvent merges
 * it into mList on the main thread. Pull-to-refresh and the EVENT_GET_ROOM_SPECIAL event both
 * reset mPage so that the next reply replaces the list, while load-more appends further pages.
 * After the view is built, a delayed home-reward check may show a reward dialog whose confirm
 * button opens a randomly preferred room from the loaded list.
 */
package com.fenrora.quqianshou.module.part2.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.socks.library.KLog;
import com.fenrora.commonlibrary.log.LogUtils;
import com.fenrora.commonlibrary.pomelo.protocol.PomeloMessage;
import com.fenrora.commonlibrary.pomelo.websocket.OnDataHandler;
import com.fenrora.commonlibrary.utils.Const;
import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.commonlibrary.utils.Preference;
import com.fenrora.commonlibrary.utils.ToastUtil;
import com.fenrora.quqianshou.MainActivity;
import com.fenrora.quqianshou.QQSApplication;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.adapter.RoomSpecialListAdapter;
import com.fenrora.quqianshou.module.helper.CommonHelper;
import com.fenrora.quqianshou.module.part2.activity.AuctionRoomActivity;
import com.fenrora.quqianshou.module.part2.activity.SearchActivity;
import com.fenrora.quqianshou.module.part2.activity.SingleSongRoomActivity;
import com.fenrora.quqianshou.module.part2.activity.XQRoomAngelActivity;
import com.fenrora.quqianshou.module.pk.PKChatRoomActivity;
import com.fenrora.quqianshou.module.sing.SingRoomActivity;
import com.fenrora.quqianshou.mvp.presenter.UserPresenter;
import com.fenrora.quqianshou.mvp.view.UserView;
import com.fenrora.quqianshou.response.basicResponse.MainUIUpdateBean;
import com.fenrora.quqianshou.response.basicResponse.OldUserPrizeBean;
import com.fenrora.quqianshou.response.socketResponse.XQSpecialList;
import com.fenrora.quqianshou.util.CallBack;
import com.fenrora.quqianshou.util.ConfigSwitchHelper;
import com.fenrora.quqianshou.util.CustomEvent;
import com.fenrora.quqianshou.util.DeviceUtil;
import com.fenrora.quqianshou.util.MainThreadExecutor;
import com.fenrora.quqianshou.widget.ActiveRewardDialog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 首页-->XQ房间列表
 */
public class Fragment_XQ_7 extends Fragment implements UserView, View.OnClickListener {
    public static final String PARAMS_UI_UPDATE_XQ7 = "PARAMS_UI_UPDATE_XQ7";
    private static final String TAG = "XQFragment7";

    /**
     * Set in onAttach by a cast, so this fragment may only be hosted by MainActivity; any other
     * host throws ClassCastException there.
     */
    private MainActivity mActivity;
    private RoomSpecialListAdapter mAdapter;
    /**
     * Every room shown by the adapter, built up across pages; the adapter is created over this
     * same list instance.
     */
    private ArrayList<XQSpecialList.RoomList> mList;
    /**
     * Only the rooms from the most recent reply, so load-more can tell whether the last page was
     * full.
     */
    private ArrayList<XQSpecialList.RoomList> mCurList;
    private View headerView;
    private SmartRefreshLayout mRefreshLayout;
    private LinearLayout llSearchContainer;

    private UserPresenter mUserPresenter;// 首页奖励

    /**
     * Incremented before each request sent, so 1 means the first page after a reset; the reply
     * handler clears mList only when this equals 1.
     */
    private int mPage;
    /**
     * Selects the third argument of the socket request: false until the first room-list reply
     * arrives, true afterwards.
     */
    private boolean mIsFirstRoomList = true;
    /**
     * Time of the last request sent, in milliseconds; non-refresh requests within 4000 ms of it
     * are dropped.
     */
    private long mCurSystemTime = 0;

    @Override
    public void success(int code, Object data) {
    }

    @Override
    public void failed(String errorMsg) {
        // A failed presenter call must still stop the pull-to-refresh spinner, or it would keep
        // spinning.
        if (mRefreshLayout != null && mRefreshLayout.isRefreshing()) {
            mRefreshLayout.finishRefresh();
        }
    }

    /**
     * 新建Fragment实例并返回
     */
    public static Fragment_XQ_7 NewInstance(Bundle bundle) {
        // Arguments should carry PARAMS_UI_UPDATE_XQ7, because onCreateView reads them with
        // requireArguments, which throws when no bundle was set.
        Fragment_XQ_7 fragment = new Fragment_XQ_7();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = (MainActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The guard avoids registering twice if the view is recreated while this instance is still
        // registered; unregistering happens in onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        mUserPresenter = new UserPresenter();
        mUserPresenter.attachView(this);

        LogUtils.log(TAG, "onCreate View");
        // Fresh lists on each view creation, so the new adapter never shows rooms left over from
        // an earlier view.
        mList = new ArrayList<>();
        mCurList = new ArrayList<>();

        //背景更换
        MainUIUpdateBean updateBean = (MainUIUpdateBean) requireArguments().getSerializable(PARAMS_UI_UPDATE_XQ7);
        View view = inflater.inflate(R.layout.fragment_xq_list7, container, false);
        RecyclerView recyclerView = view.findViewById(R.id.rv_room_angel);
        recyclerView.setLayoutManager(new GridLayoutManager(mActivity, 2));
        mAdapter = new RoomSpecialListAdapter(mList);
        recyclerView.setAdapter(mAdapter);

        mAdapter.setPreLoadNumber(4);
        // Runs on the next frame of the RecyclerView. A page that reached the limit of 50 may have
        // more rooms behind it, so the next page is requested; a shorter page ends load-more. For
        // example, 50 rooms fetches again, while 37 rooms calls loadMoreEnd.
        mAdapter.setOnLoadMoreListener(() -> recyclerView.post(() -> {
            if (mCurList.size() >= 50) {
                // Goes through the 4000 ms throttle in getRoomList, so a second scroll to the end
                // soon after a request sends nothing.
                getRoomList(false);
                mAdapter.loadMoreComplete();
            } else {
                mAdapter.loadMoreEnd();
            }
        }), recyclerView);
        mAdapter.disableLoadMoreIfNotFullPage();

        View emptyView = LayoutInflater.from(mActivity).inflate(R.layout.layout_room_list_empty_view, null);
        mAdapter.setEmptyView(emptyView);

        headerView = LayoutInflater.from(mActivity).inflate(R.layout.layout_room_list_xq_header, null);
        // One header view sits before the rooms, so adapter positions are offset by one from mList
        // indexes; the removal code in onEvent relies on this.
        mAdapter.addHeaderView(headerView);
        // Keeps the search header visible even when the list is empty.
        mAdapter.setHeaderAndEmpty(true);
        // 轮播不显示
        View include_bannber = headerView.findViewById(R.id.include_banner);
        include_bannber.setVisibility(View.GONE);
        // 搜索点击
        llSearchContainer = headerView.findViewById(R.id.ll_search_container);
        llSearchContainer.setOnClickListener(this);
        View viewHeadLineView = headerView.findViewById(R.id.head_line_view);
        viewHeadLineView.setVisibility(View.GONE);
        // Styles the header from the bundle now; the same method runs again from a preference when
        // EVENT_REFRESH_MAIN_UI_SETTING arrives.
        updateSkinUI(updateBean);

        //初始化下拉刷新
        mRefreshLayout = view.findViewById(R.id.refreshLayout);
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Reset to 0 so that getRoomList raises it to 1, which marks the request as a
                // first-page refresh and makes the reply replace mList.
                mPage = 0;
                // Passing true skips the 4000 ms throttle, so every pull-down sends a request.
                getRoomList(true);
            }
        });

        mAdapter.setOnItemClickListener((adapter, view2, position) -> {
            XQSpecialList.RoomList item = mList.get(position);
            if (item == null) {
                return;
            }
            // Room type is matched as a string; any type without a case shows a toast instead of
            // opening a screen.
            switch (item.getRoomType()) {
                case "5":
                    XQRoomAngelActivity.startActivity(mActivity, item.getRid(), item.getRoomType(), false);
                    break;
                case "7":
                    AuctionRoomActivity.start(mActivity, item.getRid(), item.getRoomType(), false);
                    break;
                case "8":
                    SingleSongRoomActivity.start(mActivity, "qqs_bg_sing_roomBg_test1.png", item.getRid());
                    break;
                case "9":
                    SingRoomActivity.Companion.startActivity(mActivity, item.getRid(), item.getRoomType());
                    break;
                case "10":
                    PKChatRoomActivity.Companion.startActivity(mActivity, item.getRid(), item.getRoomType());
                    break;
                default:
                    ToastUtil.show("暂不支持此房间类型");
                    break;
            }
        });

        // Reset so that the first request from this view uses false as its third request argument
        // again.
        mIsFirstRoomList = true;

        //加载老用户账户赠送大礼包
        getOldUserReward();

        return view;
    }

    /**
     * 动态背景更换
     */
    private void updateSkinUI(MainUIUpdateBean updateBean) {
        try {
            if (headerView == null || llSearchContainer == null) {
                return;
            }
            if (updateBean != null) {
                ImageView icon_search = headerView.findViewById(R.id.iv_roomListThree_iconSearch);
                TextView tv_search = headerView.findViewById(R.id.tv_roomListThree_search);
                // The red search style is applied first so that a nonzero searchContentBgRes below
                // can replace its background while keeping the red icon and text.
                if (updateBean.searchType != 0) {
                    llSearchContainer.setBackgroundResource(R.drawable.shape_b2ffffff_24dp);
                    icon_search.setImageResource(R.mipmap.icon_search_red);
                    tv_search.setTextColor(Color.parseColor("#FF0F3E"));
                }
                if (updateBean.searchContentBgRes != 0) {
                    llSearchContainer.setBackgroundResource(updateBean.searchContentBgRes);
                }
                View view_newYear_bg = headerView.findViewById(R.id.view_newYear_bgNew);
                // Zero means no resource, so the decoration view is hidden rather than left
                // showing a previous skin.
                if (updateBean.searchBottomImage != 0) {
                    view_newYear_bg.setVisibility(View.VISIBLE);
                    view_newYear_bg.setBackgroundResource(updateBean.searchBottomImage);
                } else {
                    view_newYear_bg.setVisibility(View.GONE);
                }
                View view_border_newYear_bg = headerView.findViewById(R.id.view_border_newYear_bg);
                if (updateBean.searchBorderRes != 0) {
                    view_border_newYear_bg.setVisibility(View.VISIBLE);
                    view_border_newYear_bg.setBackgroundResource(updateBean.searchBorderRes);
                } else {
                    view_border_newYear_bg.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            KLog.e(e.getMessage());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mRefreshLayout != null && mRefreshLayout.isRefreshing()) {
            mRefreshLayout.finishRefresh();
        }
    }

    @Override
    public void onDestroy() {
        // Detaches the presenter and unregisters from EventBus together, so no more events or
        // callbacks reach this fragment after destruction.
        mUserPresenter.detachView();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CustomEvent event) {
        switch (event.getType()) {
            // Starts over from page 1 without the refresh flag, so this event is ignored if a
            // request went out within the last 4000 ms.
            case CustomEvent.EVENT_GET_ROOM_SPECIAL:
                mPage = 0;
                getRoomList(false);
                break;
            case CustomEvent.EVENT_GET_ROOM_SPECIAL_DESTROY:
                try {
                    String roomId = event.getContent();
                    // Nothing to remove when the list is empty or no room id was given.
                    if (CommonHelper.isEmpty(mList) || !FormatUtil.isNotEmpty(roomId)) {
                        return;
                    }
                    for (int i = 0; i < mList.size(); i++) {
                        // Only the first room with this id is removed, after which the method
                        // returns.
                        if (roomId.equals(mList.get(i).getRid())) {
                            mList.remove(i);
                            // Adapter position is i + 1 because the header view is at position 0.
                            // For example, mList index 2 is adapter item 3.
                            mAdapter.notifyItemRemoved(i + 1);
                            // When the last room was removed, i equals the new size and no
                            // following rows need rebinding.
                            if (i != mList.size()) {
                                mAdapter.notifyItemRangeChanged(i + 1, mList.size() - i + 1);
                            }
                            return;
                        }
                    }
                } catch (Exception e) {
                    LogUtils.log(TAG, "SPECIAL - DESTROY--->" + e);
                }
                break;
            case CustomEvent.EVENT_GET_ROOM5:
                // Stops the spinner once any reply arrives, whether or not it contains rooms.
                if (mRefreshLayout != null) {
                    mRefreshLayout.finishRefresh();
                }
                PomeloMessage.Message message = event.getMessage();
                XQSpecialList response = new Gson().fromJson(message.getBodyJson()
                        .toString(), XQSpecialList.class);
                // Page 1 replaces the list, and later pages append. mCurList is always cleared, so
                // an error reply leaves it empty and load-more then ends.
                if (mPage == 1) {
                    mList.clear();
                }
                mCurList.clear();
                // Rooms are taken only when both code and error are 0; otherwise the list is left
                // as it was, apart from the page-1 clearing.
                if (response.getCode() == 0 && response.getError() == 0) {
                    mCurList.addAll(response.getRoomList());
                    mList.addAll(response.getRoomList());
                }
                // Hands the adapter the same mList instance again, so it redraws with the merged
                // rooms.
                mAdapter.setNewData(mList);
                mIsFirstRoomList = false;
                break;
            case CustomEvent.EVENT_REFRESH_MAIN_UI_SETTING:
                updateMainUISetting();
                break;
            default:
                break;
        }
    }

    private void updateMainUISetting() {
        try {
            // The UI setting is stored as JSON in preferences and turned into a bean by
            // CommonHelper; any exception is swallowed, keeping the current skin.
            String updateBeanJson = Preference.getString(mActivity, "KEY_MAIN_UI_SHOW");
            MainUIUpdateBean updateBean = CommonHelper.getUpdateMainUiData(updateBeanJson);
            updateSkinUI(updateBean);
        } catch (Exception e) {
        }
    }

    //老用户礼品
    private void getOldUserReward() {
        // Waits 1500 ms after the view is created before asking the presenter for the home reward.
        MainThreadExecutor.postDelayed(new Runnable() {
            @Override
            public void run() {
                mUserPresenter.getHomeReward(new CallBack<OldUserPrizeBean>() {
                    @Override
                    public void onCall(OldUserPrizeBean resultBean) {
                        // The reward event is posted and the dialog is built only when the result
                        // says a home reward is due.
                        if (resultBean != null && resultBean.isHomeReward()) {
                            EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_GO_TO_XQ_SPEC));

                            Activity activity = QQSApplication.getTopActivity();
                            ActiveRewardDialog dialog;
                            // Prefers the application's top activity as the dialog context, and
                            // falls back to this fragment's host when there is none.
                            if (activity == null) {
                                dialog = new ActiveRewardDialog(getActivity());
                            } else {
                                dialog = new ActiveRewardDialog(activity);
                            }
                            dialog.setDataAndEvent(6, new ActiveRewardDialog.OnClickEvent() {
                                @Override
                                public void onConfirm(int type) {
                                    // Confirm only acts for type 6, the same type the dialog was
                                    // set up with.
                                    if (type == 6) {
                                        Random random = new Random();
                                        // num is uniform from 0 to 99, giving three preference
                                        // bands: 0–70 prefers auction (71 values), 71–95 prefers
                                        // angel (25 values), and 96–99 prefers sing (4 values).
                                        int num = random.nextInt(100);

                                        // A first pass records which of the three room types
                                        // appear in mList, so the second pass knows whether the
                                        // preferred type exists or a fallback is needed.
                                        boolean isExistAuction = false;//房间列表中是否存在拍卖房间
                                        boolean isExistXQ = false;//房间列表中是否存在天使房间
                                        boolean isExistSing = false;//房间列表中是否存在唱歌房间
                                        for (XQSpecialList.RoomList roomItem : mList) {
                                            if (String.valueOf(Const.ROOM_TYPE_AUCTION).equals(roomItem.getRoomType())) {
                                                isExistAuction = true;
                                            } else if (String.valueOf(Const.ROOM_TYPE_SEVEN).equals(roomItem.getRoomType())) {
                                                isExistXQ = true;
                                            } else if (String.valueOf(Const.ROOM_TYPE_KTV).equals(roomItem.getRoomType())) {
                                                isExistSing = true;
                                            }
                                        }

                                        // Opens the first room in list order that fits the chosen
                                        // band, then stops. When the preferred type is absent,
                                        // whichever of the two other types comes first in mList
                                        // wins, not a fixed second choice. For example, with num
                                        // 80, no angel rooms and one auction room, that auction
                                        // room opens. If no room of any of the three types is
                                        // loaded, nothing opens.
                                        for (XQSpecialList.RoomList item : mList) {
                                            if (num <= 70) {//优先前往拍卖房、
                                                if (isExistAuction && String.valueOf(Const.ROOM_TYPE_AUCTION).equals(item.getRoomType())) {//exist-第一存在
                                                    AuctionRoomActivity.start(mActivity, item.getRid(), item.getRoomType(), false);
                                                    break;
                                                } else if (!isExistAuction && isExistSing && String.valueOf(Const.ROOM_TYPE_KTV).equals(item.getRoomType())) {//exist-第二存在
                                                    SingRoomActivity.Companion.startActivity(mActivity, item.getRid(), item.getRoomType());
                                                    break;
                                                } else if (!isExistAuction && isExistXQ && String.valueOf(Const.ROOM_TYPE_SEVEN).equals(item.getRoomType())) {
                                                    XQRoomAngelActivity.startActivity(mActivity, item.getRid(), item.getRoomType(), false);
                                                    break;
                                                }
                                            } else if (num <= 95) {//优先前往天使房、
                                                if (isExistXQ && String.valueOf(Const.ROOM_TYPE_SEVEN).equals(item.getRoomType())) {//exist-第一存在
                                                    XQRoomAngelActivity.startActivity(mActivity, item.getRid(), item.getRoomType(), false);
                                                    break;
                                                } else if (!isExistXQ && isExistAuction && String.valueOf(Const.ROOM_TYPE_AUCTION).equals(item.getRoomType())) {//exist-第二存在
                                                    AuctionRoomActivity.start(mActivity, item.getRid(), item.getRoomType(), false);
                                                    break;
                                                } else if (!isExistXQ && isExistSing && String.valueOf(Const.ROOM_TYPE_KTV).equals(item.getRoomType())) {
                                                    SingRoomActivity.Companion.startActivity(mActivity, item.getRid(), item.getRoomType());
                                                    break;
                                                }
                                            } else {//优先前往唱歌房、
                                                if (isExistSing && String.valueOf(Const.ROOM_TYPE_KTV).equals(item.getRoomType())) {//exist-第一存在
                                                    SingRoomActivity.Companion.startActivity(mActivity, item.getRid(), item.getRoomType());
                                                    break;
                                                } else if (!isExistSing && isExistAuction && String.valueOf(Const.ROOM_TYPE_AUCTION).equals(item.getRoomType())) {//exist-第二存在
                                                    AuctionRoomActivity.start(mActivity, item.getRid(), item.getRoomType(), false);
                                                    break;
                                                } else if (!isExistSing && isExistXQ && String.valueOf(Const.ROOM_TYPE_SEVEN).equals(item.getRoomType())) {
                                                    XQRoomAngelActivity.startActivity(mActivity, item.getRid(), item.getRoomType(), false);
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                }
                            });
                        }
                    }
                });
            }
        }, 1500);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Search opens directly without a login check.
        if (id == R.id.ll_search_container) {// 不用login in
            SearchActivity.startActivity(mActivity, 1);
        }
    }

    private void getRoomList(boolean isRefresh) {
        // The spinner is stopped before any early return, so a skipped request never leaves it
        // running.
        if (mRefreshLayout != null) {
            mRefreshLayout.finishRefresh();
        }
        if (!DeviceUtil.isNetworkConnected(mActivity)) {
            ToastUtil.show("当前网络不可用");
            return;
        }
        // Throttles non-refresh requests. For example, a load-more 3 s after the last request
        // returns here without changing mPage, while one 5 s later proceeds.
        if (!isRefresh && (System.currentTimeMillis() - mCurSystemTime) <= 4000) {
            return;
        }
        mCurSystemTime = System.currentTimeMillis();
        try {
            // Raised before the request is built; a value of 1 marks a fresh first page, and
            // anything higher marks a continuation.
            mPage++;
            JSONObject object = new JSONObject();
            object.put("roomType", "5");
            object.put("limit", 50);
            ArrayList<String> list = new ArrayList<>();
            // For later pages, the rids of rooms already shown are collected and isRefresh is
            // false; page 1 sends isRefresh true and an empty rid list.
            if (mPage != 1) {//不是最初第一页刷新
                for (XQSpecialList.RoomList item : mList) {
                    list.add(item.getRid());
                }
                object.put("isRefresh", false);
            } else {
                object.put("isRefresh", true);
            }
            //不开启房间过滤时不传入此参数
            if (ConfigSwitchHelper.isFilterRidEnable() && list.size() > 0) {
                object.put("rids", list);
            }
            object.put("isCacheRid", true);
            // The reply is handled asynchronously through GetRoomListHandler, never by this
            // method.
            QQSApplication.getClient().request("hall.hallHandler.getRoomList", object.toString(), mIsFirstRoomList ? false : true, new GetRoomListHandler(this));
        } catch (Exception e) {
            LogUtils.log(TAG, "getRoomList: " + e);
            // When building or sending the request throws, the shown list is emptied and the empty
            // view appears.
            mList.clear();
            mAdapter.setNewData(mList);
        }
    }

    /**
     * Posts the raw socket reply as EVENT_GET_ROOM5 so that onEvent handles it on the main thread.
     * The handler holds only a weak reference to the fragment.
     */
    private static class GetRoomListHandler implements OnDataHandler {
        private final WeakReference<Fragment_XQ_7> weakReference;

        private GetRoomListHandler(Fragment_XQ_7 fragment) {
            weakReference = new WeakReference<>(fragment);
        }

        @Override
        public void onData(PomeloMessage.Message data) {
            // Replies that arrive after the fragment is collected or no longer added are dropped
            // rather than posted.
            if (weakReference.get() != null && weakReference.get().isAdded()) {
                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_GET_ROOM5, data));
            }
        }
    }

}
