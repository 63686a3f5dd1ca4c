/*
 * Shows a two-column grid of party rooms under a header holding a search bar, a banner carousel
 * and a separate two-column grid for the first rooms. Room pages are requested over the socket
 * client in pages of 50, and GetRoomListHandler reposts each reply as EVENT_GET_ROOM1 so onEvent
 * can sort and split it on the main thread. mPage, mList, mHeaderList and mCurList are shared
 * between getRoomList, the load-more callback and that handler, and mPage must be reset to 0
 * before a fresh load. Banner data comes through UserPresenter into success, and a tap on a room
 * goes through adapterClick to the activity for its room type.
 */
package com.fenrora.quqianshou.module.part2.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.youth.banner.Banner;
import com.youth.banner.adapter.BannerImageAdapter;
import com.youth.banner.holder.BannerImageHolder;
import com.youth.banner.indicator.CircleIndicator;
import com.youth.banner.listener.OnBannerListener;
import com.fenrora.commonlibrary.pomelo.protocol.PomeloMessage;
import com.fenrora.commonlibrary.pomelo.websocket.OnDataHandler;
import com.fenrora.commonlibrary.utils.Const;
import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.commonlibrary.utils.Preference;
import com.fenrora.commonlibrary.utils.ToastUtil;
import com.fenrora.quqianshou.MainActivity;
import com.fenrora.quqianshou.QQSApplication;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.active.SaluteActivity;
import com.fenrora.quqianshou.adapter.RoomListNewAdapter;
import com.fenrora.quqianshou.base.BannerInfo;
import com.fenrora.quqianshou.base.WebActivity;
import com.fenrora.quqianshou.helper.StopForbidHelper;
import com.fenrora.quqianshou.module.activity.YuanDanActivity;
import com.fenrora.quqianshou.module.common.Active101Activity;
import com.fenrora.quqianshou.module.common.ZMActivity;
import com.fenrora.quqianshou.module.helper.CommonHelper;
import com.fenrora.quqianshou.module.part2.activity.AuctionRoomActivity;
import com.fenrora.quqianshou.module.part2.activity.RecommendActivity;
import com.fenrora.quqianshou.module.part2.activity.SearchActivity;
import com.fenrora.quqianshou.module.part2.activity.SingleSongRoomActivity;
import com.fenrora.quqianshou.module.part2.activity.XQArgoRoomActivity;
import com.fenrora.quqianshou.module.part2.activity.XQRoomAngelActivity;
import com.fenrora.quqianshou.module.part3.activity.InviteFriendActivity;
import com.fenrora.quqianshou.module.part3.activity.UserDiamondActivity;
import com.fenrora.quqianshou.module.pk.PKChatRoomActivity;
import com.fenrora.quqianshou.module.sing.SingRoomActivity;
import com.fenrora.quqianshou.mvp.presenter.UserPresenter;
import com.fenrora.quqianshou.mvp.view.UserView;
import com.fenrora.quqianshou.response.basicResponse.BannerResponse;
import com.fenrora.quqianshou.response.basicResponse.MainUIUpdateBean;
import com.fenrora.quqianshou.response.socketResponse.BaseResponse;
import com.fenrora.quqianshou.response.socketResponse.XQList;
import com.fenrora.quqianshou.util.Config;
import com.fenrora.quqianshou.util.ConfigSwitchHelper;
import com.fenrora.quqianshou.util.CustomEvent;
import com.fenrora.quqianshou.util.DeviceUtil;
import com.fenrora.quqianshou.util.EnterRoomHelper;
import com.fenrora.quqianshou.util.ImageUtil;
import com.fenrora.quqianshou.util.ParseErrorUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Works only inside MainActivity, because onAttach casts the host context to it. It receives
 * presenter results through UserView, and its only click target is the search container.
 */
public class Fragment_XQ_3 extends Fragment implements UserView, View.OnClickListener {
    private static final String TAG = "XQFragment3";
    /**
     * Bundle key for the MainUIUpdateBean that onCreateView passes to updateSkinUI to style the
     * search bar.
     */
    public static final String PARAMS_UI_UPDATE_XQ3 = "PARAMS_UI_UPDATE_XQ3";
    private MainActivity mActivity;
    private Banner mXBanner;
    private UserPresenter mUserPresenter;
    private SmartRefreshLayout mRefreshLayout;
    /**
     * Page counter for the list request. It is 0 before a fresh load, and getRoomList raises it
     * before building the request, so 1 always means the first page.
     */
    private int mPage;
    /**
     * mList feeds the main grid, mHeaderList feeds the header grid, mRecommendList holds up to
     * four header rooms that have a guest, and mCurList holds only the raw rooms of the most
     * recent reply.
     */
    private ArrayList<XQList.RoomList> mList, mHeaderList, mRecommendList, mCurList;
    private RoomListNewAdapter mAdapter, mHeaderAdapter;
    private View mEmptyView, mNoEmptyView;
    private View headerView;
    private LinearLayout llSearchContainer;
    private RecyclerView mRvListRoomHeader;
    private ArrayList<BannerInfo> mBannerList;
    /**
     * Time of the last list request that was sent, used by getRoomList to drop load-more triggers
     * that come within 4 seconds.
     */
    private long mCurSystemTime = 0;

    /**
     * Arguments are required, because onCreateView calls requireArguments and would throw without
     * them. The UI bean inside may be missing, since updateSkinUI ignores null.
     */
    public static Fragment_XQ_3 NewInstance(Bundle bundle) {
        Fragment_XQ_3 fragment = new Fragment_XQ_3();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = (MainActivity) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Registers for CustomEvent here. The matching unregister calls are in onDestroyView and
        // in onDestroy.
        EventBus.getDefault().register(this);
        mUserPresenter = new UserPresenter();
        mUserPresenter.attachView(this);

        mList = new ArrayList<>();
        mHeaderList = new ArrayList<>();
        mRecommendList = new ArrayList<>();
        mCurList = new ArrayList<>();

        // The bean may be null if the bundle lacks PARAMS_UI_UPDATE_XQ3. In that case updateSkinUI
        // leaves the default search style.
        Bundle dataBundle = requireArguments();
        MainUIUpdateBean mainUIUpdateBean = (MainUIUpdateBean) dataBundle.getSerializable(PARAMS_UI_UPDATE_XQ3);
        View view = inflater.inflate(R.layout.fragment_xq_list3, container, false);
        RecyclerView mRvRoom = view.findViewById(R.id.rv_room_normal);
        mRvRoom.setLayoutManager(new GridLayoutManager(mActivity, 2));
        mAdapter = new RoomListNewAdapter(mList);
        mRvRoom.setAdapter(mAdapter);
        mAdapter.setPreLoadNumber(4);
        // The check is posted to the RecyclerView so it runs after the current layout pass. A full
        // page of 50, the same value as the request limit, means more may exist. For example, a
        // last reply of 32 rooms ends loading for good.
        mAdapter.setOnLoadMoreListener(() -> {
            mRvRoom.post(() -> {
                //单独判断一下返回的大小
                if (mCurList.size() >= 50) {
                    // May send nothing if the last request was under 4 seconds ago.
                    // loadMoreComplete still runs, so the footer resets either way.
                    getRoomList(false);
                    mAdapter.loadMoreComplete();
                } else {
                    mAdapter.loadMoreEnd();
                }
            });
        }, mRvRoom);
        mAdapter.disableLoadMoreIfNotFullPage();
        // Two empty layouts are kept, and the room-list one is shown only when the header grid is
        // empty as well. The switch between them happens in onEvent and in the getRoomList error
        // path.
        mEmptyView = LayoutInflater.from(mActivity).inflate(R.layout.layout_room_list_empty_view, null);
        mAdapter.setEmptyView(mEmptyView);
        mNoEmptyView = LayoutInflater.from(mActivity).inflate(R.layout.layout_empty_no_view, null);

        headerView = LayoutInflater.from(mActivity).inflate(R.layout.layout_room_list_xq_header, null);
        // The adapter holds exactly one header view. Because of this, list index i maps to adapter
        // position i + 1 in the destroy-event handler.
        mAdapter.addHeaderView(headerView);
        mAdapter.setHeaderAndEmpty(true);
        llSearchContainer = headerView.findViewById(R.id.ll_search_container);
        llSearchContainer.setOnClickListener(this);
        // Runs after headerView and llSearchContainer are assigned, because updateSkinUI skips all
        // work while either of them is null.
        updateSkinUI(mainUIUpdateBean);
        mXBanner = headerView.findViewById(R.id.banner_roomList);
        mRvListRoomHeader = headerView.findViewById(R.id.rv_listRoom_header);
        mRvListRoomHeader.setLayoutManager(new GridLayoutManager(mActivity, 2));
        mHeaderAdapter = new RoomListNewAdapter(mHeaderList);
        mRvListRoomHeader.setAdapter(mHeaderAdapter);
        mRefreshLayout = view.findViewById(R.id.refreshLayout);
        // A pull-to-refresh resets the page to 0 and passes true, so the 4-second throttle in
        // getRoomList does not block it.
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                mPage = 0;
                getBanner();
                getRoomList(true);
            }
        });
        adapterListener();
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops an ongoing refresh animation when the fragment is paused, so it is not left
        // spinning while a reply may never come.
        if (mRefreshLayout != null && mRefreshLayout.isRefreshing()) {
            mRefreshLayout.finishRefresh();
        }
    }

    private void adapterListener() {
        // Each grid looks up its item in its own backing list by position, so header taps and list
        // taps resolve rooms separately.
        mHeaderAdapter.setOnItemClickListener((adapter, view, position) -> {
            XQList.RoomList bean = mHeaderList.get(position);
            if (bean == null) {
                return;
            }
            adapterClick(bean);
        });
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            XQList.RoomList bean = mList.get(position);
            if (bean == null) {
                return;
            }
            adapterClick(bean);
        });
    }

    /**
     * Chooses the room screen by the string roomType. Types "1" and "2" open the room as owner
     * when its rid equals the stored userId. Otherwise they open it directly when key_super_model
     * is set with userHide 2. If neither holds, type "2" first goes through
     * checkSpecialRoomCondition. Song, KTV and PK types are compared against Const values turned
     * into strings, and any type that matches nothing shows a toast.
     */
    private void adapterClick(@NonNull XQList.RoomList bean) {
        if ("1".equals(bean.getRoomType()) || "2".equals(bean.getRoomType())) {
            if (Preference.getString(mActivity, "userId").equals(bean.getRid())) {
                //自己的房间
                XQArgoRoomActivity.startActivity(getContext(), bean.getRid(), bean.getRoomType(), true, false);
            } else {
                //超管隐身模式
                if (Preference.getBoolean(mActivity, "key_super_model")
                        && Preference.getInt(mActivity, "userHide") == 2) {
                    XQArgoRoomActivity.startActivity(getContext(), bean.getRid(), bean.getRoomType(), false, false);

                } else if ("2".equals(bean.getRoomType())) {
                    checkSpecialRoomCondition(bean.getRid());
                } else {
                    //普通房间
                    XQArgoRoomActivity.startActivity(getContext(), bean.getRid(), bean.getRoomType(), false, false);
                }
            }

        } else if ("5".equals(bean.getRoomType())) {
            //天使房间
            XQRoomAngelActivity.startActivity(mActivity, bean.getRid(), bean.getRoomType(), false);
        } else if ("7".equals(bean.getRoomType())) {
            //拍卖房间
            AuctionRoomActivity.start(mActivity, bean.getRid(), bean.getRoomType(), false);
        } else if (String.valueOf(Const.ROOM_TYPE_SONG).equals(bean.getRoomType())) {
            //唱歌房
            SingleSongRoomActivity.start(mActivity, "qqs_bg_sing_roomBg_test1.png", bean.getRid());
        } else if (String.valueOf(Const.ROOM_TYPE_KTV).equals(bean.getRoomType())) {
            //K歌房/多人唱歌房
            SingRoomActivity.Companion.startActivity(mActivity, bean.getRid(), bean.getRoomType());
        } else if (String.valueOf(Const.ROOM_TYPE_PK_CHAT).equals(bean.getRoomType())) {
            //pk聊天房
            PKChatRoomActivity.Companion.startActivity(mActivity, bean.getRid(), bean.getRoomType());
        } else {
            ToastUtil.show("暂不支持此房间类型");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Banners are fetched again on every resume, not only when the view is first created.
        // Autoplay is started here and stopped in onStop.
        getBanner();
        mXBanner.start();
    }

    @Override
    public void success(int code, Object message) {
        // Handles only GET_BANNER replies that carry a BannerResponse. Each call rebuilds
        // mBannerList from scratch, and a null banner list leaves it empty.
        if (code == UserView.GET_BANNER && message instanceof BannerResponse) {
            BannerResponse response = (BannerResponse) message;
            mBannerList = new ArrayList<>();
            if (response.getBannerList() != null) {
                for (BannerResponse.BannerList bean : response.getBannerList()) {
                    BannerInfo info = new BannerInfo();
                    info.setId(bean.getId());
                    info.setImg(bean.getImg());
                    // The image path is the CDN prefix joined to the image name. Banner clicks
                    // later match keywords against this same path.
                    info.setPath(Config.CND_BANNER + bean.getImg());
                    info.setType(bean.getType());
                    info.setUrl(bean.getUrl());
                    mBannerList.add(info);
                }
            }
            // An empty mine-banner list is stored as an empty string, and a non-empty one is
            // stored as Gson JSON under the same key.
            if (CommonHelper.isEmpty(response.getMineBannerList())) {
                Preference.saveString(mActivity, "KEY_MINE_BANNER_LIST", "");
            } else {
                //我的页面banner
                String json = new Gson().toJson(response.getMineBannerList());
                Preference.saveString(mActivity, "KEY_MINE_BANNER_LIST", json);
            }
            EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_TASK_STATE, response));
            //是否显示每日任务
            Preference.saveInt(mActivity, "day_task_state", response.isDailyTaskShow());
            //保存协议url
            String htmlUrl = Preference.getString(mActivity, "key_html_url");
            // With no stored key_html_url, the contract URL is used as it comes. Otherwise the
            // page part is joined to the stored base.
            if (FormatUtil.isEmpty(htmlUrl)) {
                Preference.saveString(mActivity, "KEY_CONTRACT_URL", response.getContractUrl());
            } else {
                Preference.saveString(mActivity, "KEY_CONTRACT_URL", htmlUrl + response.getContractPage());
            }

            // The toast and force fields are packed into a Bundle and posted as EVENT_ACTIVITY, to
            // be handled by some other subscriber.
            Bundle bundle = new Bundle();
            bundle.putString("toastImg", response.getToastImg());
            bundle.putString("toastType", response.getToastType());
            bundle.putString("toastUrl", response.getToastUrl());
            bundle.putBoolean("toastForce", response.isToastForce());
            bundle.putBoolean("isForce", response.isForce());
            EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ACTIVITY, bundle));

            // The banner adapter and its click listener are set only when there is at least one
            // banner, so an empty reply keeps any earlier banners.
            if (mBannerList.size() > 0) {
                mXBanner.setAdapter(new BannerImageAdapter<BannerInfo>(mBannerList) {
                    @Override
                    public void onBindView(BannerImageHolder holder, BannerInfo data, int position, int size) {
                        ImageUtil.showImg(mActivity, data.getPath(), holder.imageView, false, FormatUtil.Dp2Px(mActivity, 10.0F));
                    }
                }).setBannerRound(FormatUtil.Dp2Px(mActivity, 10.0F)).setIndicator(new CircleIndicator(mActivity));

                mXBanner.setOnBannerListener(new OnBannerListener<BannerInfo>() {
                    @Override
                    public void OnBannerClick(BannerInfo data, int position) {
                        if (data != null) {
                            //统计请求
                            mUserPresenter.traceAll(DeviceUtil.getTrackMap(mActivity, "1012110000000", "聚会页面", "banner",
                                    null, String.format("%s", data.getId())));
                            // Type 2 with a non-empty url opens a web page. Any other banner is
                            // routed by substrings of its image path.
                            if (data.getType() == 2 && FormatUtil.isNotEmpty(data.getUrl())) {
                                WebActivity.startActivity(mActivity, data.getUrl(), "1");
                            } else {
                                String path = data.getPath();
                                if (FormatUtil.isNotEmpty(path)) {
                                    // The keyword checks are separate if statements, not an
                                    // else-if chain. A path that holds several keywords therefore
                                    // starts every screen that matches.
                                    if (path.contains("recommend"))
                                        ZMActivity.startActivity(mActivity);
                                    //国庆节
                                    if (path.contains("national"))
                                        Active101Activity.startActivity(mActivity);
                                    //元旦节
                                    if (path.contains("newYear"))
                                        YuanDanActivity.start(mActivity, 401);
                                    //邀请好友
                                    if (path.contains("inviteActivity"))
                                        InviteFriendActivity.startAction(mActivity, 0);
                                    if (path.contains("salute"))
                                        SaluteActivity.start(mActivity, 404);
                                }
                            }
                        }
                    }
                });
            }
        }
    }

    @Override
    public void failed(String errMsg) {
        // Shows no error. It only stops an ongoing refresh animation.
        if (mRefreshLayout != null && mRefreshLayout.isRefreshing()) {
            mRefreshLayout.finishRefresh();
        }
    }

    /**
     * Ends the refresh animation before checking the network. This way an offline pull, which
     * shows a toast and returns, does not stay spinning.
     */
    private void getBanner() {
        if (mRefreshLayout != null) {
            mRefreshLayout.finishRefresh();
        }
        if (!DeviceUtil.isNetworkConnected(mActivity)) {
            ToastUtil.show("当前网络不可用");
            return;
        }
        mUserPresenter.getBanner();
    }

    @Override
    public void onStop() {
        super.onStop();
        mXBanner.stop();
    }

    @Override
    public void onDestroy() {
        if (mXBanner != null) {
            mXBanner.destroy();
        }
        mUserPresenter.detachView();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Reads the stored main-UI JSON and reapplies the search style. Any parse or UI failure is
     * swallowed, and the current style is kept.
     */
    private void updateMainUISetting() {
        try {
            String mainUISettingJson = Preference.getString(mActivity, "KEY_MAIN_UI_SHOW");
            MainUIUpdateBean updateMainUiData = CommonHelper.getUpdateMainUiData(mainUISettingJson);
            updateSkinUI(updateMainUiData);
        } catch (Exception ignored) {
        }
    }

    /**
     * Runs on the main thread, so list changes and adapter updates made here, including those from
     * socket replies, happen on the UI thread.
     */
    @SuppressWarnings("unchecked")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CustomEvent event) {
        switch (event.getType()) {
            case CustomEvent.EVENT_GET_ROOM_SEARCH1:
                //广播搜索房间
                searchRoom(event.getContent());
                break;
            case CustomEvent.EVENT_TO_RECOMMEND: {
                RecommendActivity.startActivity(mActivity, mRecommendList);
            }
            break;
            // Handles a room-list reply. On page 1 both lists are cleared before filling, and
            // later pages append to mList. mCurList is cleared every time, so a failed reply with
            // a non-zero code or error leaves it empty, and the next load-more then ends paging.
            case CustomEvent.EVENT_GET_ROOM1: {
                if (mRefreshLayout != null) {
                    mRefreshLayout.finishRefresh();
                }
                PomeloMessage.Message message = event.getMessage();
                XQList info = new Gson().fromJson(message.getBodyJson().toString(), XQList.class);
                if (mPage == 1) {
                    mList.clear();
                    mHeaderList.clear();
                }
                mCurList.clear();
                if (info.getCode() == 0 && info.getError() == 0) {
                    mCurList.addAll(info.getRoomList());
                    //获取当前房间列表
                    int myGender = Preference.getInt(mActivity, "userGender");
                    ArrayList<XQList.RoomList> pkRoomList = new ArrayList<>();
                    ArrayList<XQList.RoomList> otherGenderList = new ArrayList<>();
                    ArrayList<XQList.RoomList> sameGenderList = new ArrayList<>();
                    // Rooms with a guest uid come first, then rooms whose owner gender differs
                    // from the stored userGender, then same-gender rooms. Order inside each group
                    // follows the server.
                    for (XQList.RoomList room : info.getRoomList()) {
                        if (room.getGusetUid() != 0) {
                            pkRoomList.add(room);
                        } else {
                            if (myGender != room.getOwnerGender()) {
                                otherGenderList.add(room);
                            } else {
                                sameGenderList.add(room);
                            }
                        }
                    }
                    ArrayList<XQList.RoomList> finalRoomList = new ArrayList<>();
                    //这里根据PK房和性别特殊显示
                    finalRoomList.addAll(pkRoomList);
                    finalRoomList.addAll(otherGenderList);
                    finalRoomList.addAll(sameGenderList);
                    // On page 1 the first four sorted rooms go to the header grid and the rest go
                    // to the main grid. For example, 50 rooms give 4 in the header and 46 in the
                    // list, and 3 rooms all go to the header.
                    if (mPage == 1) {
                        //前四个放头部，其余放列表
                        if (finalRoomList.size() > 4) {
                            for (int i = 0; i < finalRoomList.size(); i++) {
                                if (i < 4) {
                                    mHeaderList.add(finalRoomList.get(i));
                                } else {
                                    mList.add(finalRoomList.get(i));
                                }
                            }
                        } else {
                            mHeaderList.addAll(finalRoomList);
                        }
                    } else {
                        mList.addAll(finalRoomList);
                    }
                }
                mHeaderAdapter.setNewData(mHeaderList);

                mRecommendList.clear();
                // An empty header hides its grid and uses the room-list empty view. A non-empty
                // header uses the other empty layout, so the main grid can be empty under a
                // visible header.
                if (mHeaderList.size() == 0) {
                    mRvListRoomHeader.setVisibility(View.GONE);
                    mAdapter.setEmptyView(mEmptyView);
                } else {
                    mRvListRoomHeader.setVisibility(View.VISIBLE);
                    mAdapter.setEmptyView(mNoEmptyView);
                }
                mAdapter.setNewData(mList);

                // Picks at most four header rooms with a non-empty guest avatar and nickname.
                // Other subscribers receive them through EVENT_RECOMMEND_LIST, and
                // EVENT_TO_RECOMMEND opens them in RecommendActivity.
                for (XQList.RoomList bean : mHeaderList) {
                    if (FormatUtil.isNotEmpty(bean.getGuestAvatar())
                            && FormatUtil.isNotEmpty(bean.getGuestNickName())) {
                        //有嘉宾的房间
                        mRecommendList.add(bean);
                    }
                    if (mRecommendList.size() == 4) {
                        break;
                    }
                }
                //更新推荐连麦
                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_RECOMMEND_LIST, mRecommendList, true));

                //保存最后一次获取的房间
                EnterRoomHelper.INSTANCE.setCacheRoomList(new ArrayList<>(mCurList));
            }
            break;
            case CustomEvent.EVENT_GET_ROOM_NORMAL:
            // Restarts from page 1, but passes false. If the last request was under 4 seconds ago
            // nothing is sent and mPage stays 0, so the next request still starts at page 1.
            case CustomEvent.EVENT_GET_ROOM_NORMAL1: {
                //更新房间列表
                mPage = 0;
                getRoomList(false);
            }
            break;
            // Removes the first room in mList whose rid matches the event content. Rooms in
            // mHeaderList are not searched. The adapter calls add 1 to the index to skip the
            // header view, and any exception is swallowed.
            case CustomEvent.EVENT_GET_ROOM_NORMAL_DESTROY: {
                //特殊房间直播间结束
                try {
                    String event_id = event.getContent();
                    if (!CommonHelper.isEmpty(mList) && FormatUtil.isNotEmpty(event_id)) {
                        for (int i = 0; i < mList.size(); i++) {
                            if (event_id.equals(mList.get(i).getRid())) {
                                mList.remove(i);
                                mAdapter.notifyItemRemoved(i + 1);
                                if (i != mList.size()) {
                                    mAdapter.notifyItemRangeChanged(i + 1, mList.size() - i + 1);
                                }
                                break;
                            }
                        }
                    }
                } catch (Exception ignored) {
                }
            }
            break;

            case CustomEvent.EVENT_REFRESH_MAIN_UI_SETTING: {
                updateMainUISetting();
            }
            break;
        }
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        //搜索
        if (v.getId() == R.id.ll_search_container) {
            SearchActivity.startActivity(mActivity, 0);
        }
    }

    /**
     * Sends one page request for room type 103 with limit 50. The reply arrives through
     * GetRoomListHandler and then as EVENT_GET_ROOM1. isRefresh only lets the call skip the
     * 4-second throttle, while the page number decides the isRefresh flag sent to the server.
     */
    private void getRoomList(boolean isRefresh) {
        if (mRefreshLayout != null) {
            mRefreshLayout.finishRefresh();
        }
        if (!DeviceUtil.isNetworkConnected(mActivity)) {
            ToastUtil.show("当前网络不可用");
            return;
        }
        // For example, a load-more at 3.5 s after the last request returns here, but one at 4.1 s
        // goes through and resets the timer.
        if (!isRefresh && System.currentTimeMillis() - mCurSystemTime <= 4 * 1000) {
            //屏蔽4秒内触发的上拉加载事件
            return;
        }
        mCurSystemTime = System.currentTimeMillis();
        //每次页数加一，limit每页条数
        try {
            // The page is raised before the request is built. A load-more therefore takes the page
            // from 1 to 2, and from then on the request carries the rids already shown.
            mPage += 1;
            JSONObject params = new JSONObject();
            params.put("roomType", 103);
            params.put("limit", 50);
            ArrayList<String> rids = new ArrayList<>();
            if (mPage == 1) {
                params.put("isRefresh", true);
            } else {
                for (XQList.RoomList bean : mHeaderList) {
                    rids.add(bean.getRid());
                }
                for (XQList.RoomList bean : mList) {
                    rids.add(bean.getRid());
                }
                params.put("isRefresh", false);
            }
            // The rids of all shown header and list rooms are sent only when the config switch is
            // on and the page is past 1, because page 1 builds an empty rids list.
            if (ConfigSwitchHelper.isFilterRidEnable()) {
                if (rids.size() > 0) {
                    //用来过滤rids房间，防止数据重复
                    params.put("rids", rids);
                }
            }
            params.put("isCacheRid", true);
            QQSApplication.getClient().request("hall.hallHandler.getRoomList", params.toString(), true, new GetRoomListHandler(this));
        } catch (Exception e) {
            // A failure while building or sending clears the main grid. The empty view is still
            // chosen by whether header rooms exist.
            Log.d(TAG, "getRoomList: " + e.getMessage() + e.getCause());
            mList.clear();
            if (CommonHelper.isEmpty(mHeaderList)) {
                mAdapter.setEmptyView(mEmptyView);
            } else {
                mAdapter.setEmptyView(mNoEmptyView);
            }
            mAdapter.setNewData(mList);
        }
    }

    /**
     * Holds the fragment weakly, so a reply that is still pending does not keep a destroyed
     * fragment alive. Replies that come after the fragment is detached are dropped.
     */
    private static class GetRoomListHandler implements OnDataHandler {
        private final WeakReference<Fragment_XQ_3> weakReference;

        private GetRoomListHandler(Fragment_XQ_3 XQListFragment3) {
            weakReference = new WeakReference<>(XQListFragment3);
        }

        @Override
        public void onData(PomeloMessage.Message message) {
            if (weakReference.get() != null && weakReference.get().isAdded()) {
                //保存列表数据
                Preference.saveString(weakReference.get().mActivity, "room_list", message.getBodyJson().toString());
                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_GET_ROOM1, message));
            }
        }
    }

    /**
     * Sends the event text as ownerUid with room type "1". The reply is relayed by
     * SearchRoomHandler.
     */
    private void searchRoom(String ownerName) {
        try {
            JSONObject params = new JSONObject();
            params.put("ownerUid", ownerName);
            params.put("roomType", "1");
            QQSApplication.getClient().request("hall.hallHandler.roomSearch", params.toString(), new SearchRoomHandler(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The search result is only relayed as EVENT_ROOM_SEARCH1. This fragment does not handle that event.
     */
    private static class SearchRoomHandler implements OnDataHandler {
        private final WeakReference<Fragment_XQ_3> weakReference;

        private SearchRoomHandler(Fragment_XQ_3 XQListFragment3) {
            weakReference = new WeakReference<>(XQListFragment3);
        }

        @Override
        public void onData(PomeloMessage.Message message) {
            if (weakReference.get() != null && weakReference.get().isAdded()) {
                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ROOM_SEARCH1, message));
            }
        }
    }

    /**
     * 检查专属聚会房申请条件
     *
     * @param rid 房间id
     */
    private void checkSpecialRoomCondition(String rid) {
        // A userGender other than 2 needs a diamond balance of at least 20 before the apply dialog
        // is shown. Below that, the dialog offers recharge instead. A userGender of 2 skips the
        // balance check.
        if (Preference.getInt(mActivity, "userGender") != 2) {
            if (Preference.getInt(mActivity, "diamond") >= 20) {
                AlertDialog dialog = new AlertDialog.Builder(mActivity)
                        .setMessage("专属聚会房只允许申请后上麦（上麦后将消耗20玫瑰/1分钟）")
                        .setPositiveButton("立即申请", (dialog1, which) -> {
                            // The apply request is sent only when StopForbidHelper does not report
                            // a block. The dialog is dismissed in both cases.
                            if (!StopForbidHelper.isStopUpForbid(getContext())) {
                                applySpecialRoom(rid);
                            }
                            dialog1.dismiss();
                        })
                        .setNegativeButton("取消", (dialog12, which) -> dialog12.dismiss())
                        .create();
                dialog.show();
            } else {
                AlertDialog dialog = new AlertDialog.Builder(mActivity)
                        .setMessage("专属聚会上麦后将消耗20玫瑰/1分钟，您的余额不足，是否前去充值？")
                        .setPositiveButton("去充值", (dialog1, which) -> {
                            UserDiamondActivity.startActivity(mActivity, 402);
                            dialog1.dismiss();
                        })
                        .setNegativeButton("取消", (dialog12, which) -> dialog12.dismiss())
                        .create();
                dialog.show();
            }
        } else {
            AlertDialog dialog = new AlertDialog.Builder(mActivity)
                    .setMessage("专属聚会房只允许申请后上麦")
                    .setPositiveButton("立即申请", (dialog1, which) -> {
                        if (!StopForbidHelper.isStopUpForbid(getContext())) {
                            applySpecialRoom(rid);
                        }
                        dialog1.dismiss();
                    })
                    .setNegativeButton("取消", (dialog12, which) -> dialog12.dismiss())
                    .create();
            dialog.show();
        }
    }

    /**
     * 申请专属聚会房间
     *
     * @param rid 房间id
     */
    private void applySpecialRoom(String rid) {
        try {
            Preference.saveString(mActivity, "key_msg_3", rid);
            JSONObject params = new JSONObject();
            params.put("rid", rid);
            QQSApplication.getClient().request("hall.hallHandler.speakerExclusiveApply", params.toString(), new ApplySpecialRoomHandler(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static class ApplySpecialRoomHandler implements OnDataHandler {
        private final WeakReference<Fragment_XQ_3> weakReference;

        private ApplySpecialRoomHandler(Fragment_XQ_3 XQListFragment3) {
            weakReference = new WeakReference<>(XQListFragment3);
        }

        @Override
        public void onData(PomeloMessage.Message message) {
            if (weakReference.get() != null && weakReference.get().isAdded()) {
                BaseResponse baseResponse = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
                // Code 200 posts a success event. Any other code posts the parsed error text for
                // the main screen to show.
                if (baseResponse.getCode() == 200) {
                    EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_APPLY_ROOM_SPECIAL_SUCCESS));
                } else {
                    EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ERROR_ON_SOCKET_IN_MAIN,
                            ParseErrorUtil.parseError(baseResponse.getError())));
                }
            }
        }
    }

    /**
     * Restyles the header's search bar from the bean. A non-zero searchType applies a fixed
     * background, icon and text color, and a non-zero searchContentBgRes then overrides that
     * background. The bottom image and the border views are shown only when their resource is
     * non-zero. Exceptions are swallowed, so a missing view leaves the style partly applied.
     */
    private void updateSkinUI(MainUIUpdateBean mainUIUpdateBean) {
        try {
            if (headerView != null && llSearchContainer != null && mainUIUpdateBean != null) {
                ImageView ivIconSearch = headerView.findViewById(R.id.iv_roomListThree_iconSearch);
                TextView tvRoomListThreeSearch = headerView.findViewById(R.id.tv_roomListThree_search);
                if (mainUIUpdateBean.searchType != 0) {
                    llSearchContainer.setBackgroundResource(R.drawable.shape_b2ffffff_24dp);
                    ivIconSearch.setImageResource(R.mipmap.icon_search_red);
                    tvRoomListThreeSearch.setTextColor(Color.parseColor("#FF0F3E"));
                }

                if (mainUIUpdateBean.searchContentBgRes != 0) {
                    llSearchContainer.setBackgroundResource(mainUIUpdateBean.searchContentBgRes);
                }
                View viewNewYearBgNew = headerView.findViewById(R.id.view_newYear_bgNew);
                if (mainUIUpdateBean.searchBottomImage != 0) {
                    viewNewYearBgNew.setVisibility(View.VISIBLE);
                    viewNewYearBgNew.setBackgroundResource(mainUIUpdateBean.searchBottomImage);
                } else {
                    viewNewYearBgNew.setVisibility(View.GONE);
                }

                View viewBorderNewYearBg = headerView.findViewById(R.id.view_border_newYear_bg);
                if (mainUIUpdateBean.searchBorderRes != 0) {
                    viewBorderNewYearBg.setVisibility(View.VISIBLE);
                    viewBorderNewYearBg.setBackgroundResource(mainUIUpdateBean.searchBorderRes);
                } else {
                    viewBorderNewYearBg.setVisibility(View.GONE);
                }
            }
        } catch (Exception ignored) {
        }
    }
}
