/*
 * Shows a banner carousel and two room grids filled page by page from a Pomelo socket client, and
 * handles room search and the apply flow for room type "2". Socket replies reach small static
 * handlers that hold the fragment weakly and re-post them as CustomEvents, and onEvent takes them
 * on the main thread. The fields page, loading and canLoad are shared by getRoomList, the scroll
 * listener and the 20034 branch of onEvent: getRoomList raises page before sending, so a reply
 * with page equal to 1 is a fresh load. On page 1 the first four rooms go to the upper grid and
 * the rest to the lower grid, and later pages append to the lower grid. Banner data arrives
 * through the UserPresenter success callback, which also posts other banner lists and popup data
 * as events.
 */
package com.fenrora.hongniang.module.part2.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.stx.xhb.xbanner.XBanner;
import com.fenrora.hongniang.MainActivity;
import com.fenrora.hongniang.R;
import com.fenrora.hongniang.XQApplication;
import com.fenrora.hongniang.adapter.RoomListAdapter;
import com.fenrora.hongniang.base.BannerInfo;
import com.fenrora.hongniang.base.WebActivity;
import com.fenrora.hongniang.handler.OnItemClickHandler;
import com.fenrora.hongniang.module.part2.activity.RecommendActivity;
import com.fenrora.hongniang.module.part2.activity.SearchActivity;
import com.fenrora.hongniang.module.part2.activity.XQRoomActivity;
import com.fenrora.hongniang.module.part3.activity.UserDiamondActivity;
import com.fenrora.hongniang.mvp.presenter.UserPresenter;
import com.fenrora.hongniang.mvp.view.UserView;
import com.fenrora.hongniang.response.shortResponse.BannerResponse;
import com.fenrora.hongniang.response.socketResponse.BaseResponse;
import com.fenrora.hongniang.response.socketResponse.XQList;
import com.fenrora.hongniang.util.CustomEvent;
import com.fenrora.hongniang.util.DeviceUtil;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ImageUtil;
import com.fenrora.hongniang.util.ParseErrorUtil;
import com.fenrora.hongniang.util.Preference;
import com.fenrora.hongniang.util.ToastUtil;
import com.zvidia.pomelo.protocol.PomeloMessage;
import com.zvidia.pomelo.websocket.OnDataHandler;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Implements UserView so the attached UserPresenter can deliver the banner reply through success.
 */
public class Fragment_XQ_3 extends Fragment implements UserView {

    private static final String TAG = "XQFragment3";

    /**
     * Set in onAttach by casting the host context, so the host must be a MainActivity or the cast
     * throws.
     */
    private MainActivity activity;

    private UserPresenter userPresenter;

    private View searchNoResultTip2, searchNoResultImage2, layout_search2;

    private ImageView layout_empty;

    private View layout_content;

    private RecyclerView recyclerView1, recyclerView2;

    private XBanner xbanner;//轮播

    private ArrayList<BannerInfo> bannerList;//轮播数据

    /**
     * Holds up to four rooms from mList1 that have both a guest avatar and a guest nickname. It is
     * rebuilt on every room-list reply, posted with event 20022, and passed to RecommendActivity
     * on event 20021.
     */
    private ArrayList<XQList.RoomList> recommendList;

    /**
     * Upper grid. It is filled only when a page-1 reply arrives, right after being cleared, and
     * takes at most the first four rooms of that reply.
     */
    private ArrayList<XQList.RoomList> mList1;//房间列表1

    private RoomListAdapter adapter1;

    /**
     * Lower grid: rooms after the fourth of page 1, plus every room from later pages.
     */
    private ArrayList<XQList.RoomList> mList2;//房间列表2

    private RoomListAdapter adapter2;

    private ArrayList<XQList.RoomList> searchList2;//搜索房间列表

    private RoomListAdapter searchAdapter2;

    /**
     * loading is true from sending a list request until its 20034 reply or a send exception, which
     * blocks duplicate scroll loads. canLoad is true only when the last successful reply returned
     * exactly the requested limit of 100 rooms.
     */
    private boolean loading, canLoad;

    /**
     * Number of the last requested page. Resetting it to 0 makes the next getRoomList request page
     * 1, which sends no rids, and its reply clears both lists.
     */
    private int page;

    private NestedScrollView scroller;

    private SwipeRefreshLayout refreshLayout;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (MainActivity) context;
    }

    public static Fragment_XQ_3 NewInstance(Bundle args) {

        Fragment_XQ_3 instance = new Fragment_XQ_3();
        instance.setArguments(args);
        return instance;

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Registered before any request is sent, so the 20034 reply of a list request can reach
        // onEvent.
        EventBus.getDefault().register(this);
        userPresenter = new UserPresenter();

        userPresenter.attachView(this);
        View rootView = inflater.inflate(R.layout.fragment_xq_list3, container, false);

        layout_empty = rootView.findViewById(R.id.layout_empty);

        layout_content = rootView.findViewById(R.id.layout_content);

        ImageUtil.showImg(activity, R.drawable.ic_empty_room2, layout_empty, false);

        rootView.findViewById(R.id.btn_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchActivity.startActivity(activity);
            }
        });

        xbanner = rootView.findViewById(R.id.xbanner);

        recyclerView1 = rootView.findViewById(R.id.recyclerView1);

        recyclerView2 = rootView.findViewById(R.id.recyclerView2);

        // Both grids use two columns.
        recyclerView1.setLayoutManager(new GridLayoutManager(activity, 2));

        recyclerView2.setLayoutManager(new GridLayoutManager(activity, 2));

        refreshLayout = rootView.findViewById(R.id.refreshLayout);

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh reloads both the banner and page 1 of the room list. Each no-network
                // branch turns the spinner off, and so does the 20034 reply.
                refreshLayout.setRefreshing(true);
                page = 0;
                getBanner();
                getRoomList();

            }
        });

        mList1 = new ArrayList<>();

        mList2 = new ArrayList<>();

        recommendList = new ArrayList<>();

        // Room types "1" and "2" are supported. If the stored userId equals the room rid, the user
        // opens their own room with the third flag true. A user with key_super_model whose
        // userHide is not 1 enters directly. Everyone else enters type "1" directly, while type
        // "2" goes through checkSpecialRoomCondition. For example, with userId "u1", a room with
        // rid "u9" and type "2" opens the condition dialogs for an ordinary user.
        adapter1 = new RoomListAdapter(activity, mList1, new OnItemClickHandler() {
            @Override
            public void onItemClick(int position) {

                XQList.RoomList room = mList1.get(position);

                Log.d(TAG, "onItemClick: " + room.getName());

                if ("1".equals(room.getRoomType()) || "2".equals(room.getRoomType())) {

                    if (Preference.getString(activity, "userId").equals(room.getRid())) {
                        XQRoomActivity.startActivity(getContext(), room.getRid(), room.getRoomType(), true, false);
                    } else if (Preference.getBoolean(activity, "key_super_model") && Preference.getInt(activity, "userHide") != 1) {
                        XQRoomActivity.startActivity(getContext(), room.getRid(), room.getRoomType(), false, false);
                    } else {
                        if("2".equals(room.getRoomType())){//专属相亲，进房需要按条件限制
                            checkSpecialRoomCondition(room.getRid());
                        }else {
                            XQRoomActivity.startActivity(getContext(), room.getRid(), room.getRoomType(), false, false);
                        }
                    }

                } else {
                    ToastUtil.show(activity, "暂不支持此房间类型");
                }
            }
        });

        // Same entry rules as the upper grid, but the position indexes into mList2.
        adapter2 = new RoomListAdapter(activity, mList2, new OnItemClickHandler() {
            @Override
            public void onItemClick(int position) {

                XQList.RoomList room = mList2.get(position);

                Log.d(TAG, "onItemClick: " + room.getName());

                if ("1".equals(room.getRoomType()) || "2".equals(room.getRoomType())) {

                    if (Preference.getString(activity, "userId").equals(room.getRid())) {
                        XQRoomActivity.startActivity(getContext(), room.getRid(), room.getRoomType(), true, false);
                    } else if (Preference.getBoolean(activity, "key_super_model") && Preference.getInt(activity, "userHide") != 1) {
                        XQRoomActivity.startActivity(getContext(), room.getRid(), room.getRoomType(), false, false);
                    } else {
                        if("2".equals(room.getRoomType())){//专属相亲，进房需要按条件限制
                            checkSpecialRoomCondition(room.getRid());
                        }else {
                            XQRoomActivity.startActivity(getContext(), room.getRid(), room.getRoomType(), false, false);
                        }
                    }

                } else {
                    ToastUtil.show(activity, "暂不支持此房间类型");
                }

            }
        });

        scroller = rootView.findViewById(R.id.scrollView);

        if (scroller != null) {
            scroller.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
                @Override
                public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {

                    // Requests the next page only when the scroll position is exactly at the
                    // bottom, that is, the content height minus the viewport height. For example,
                    // 3000 px of content in a 1800 px viewport triggers at scrollY 1200. It also
                    // requires that more rooms may exist, that no request is pending, and that the
                    // lower list is not empty.
                    if (canLoad && !loading && mList2 != null && mList2.size() > 0 && scrollY == v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight()) {
                        getRoomList();
                    }

                }
            });
        }

        // With nested scrolling off, the grids do not scroll themselves and the outer
        // NestedScrollView scrolls everything, so its listener sees the bottom of the full page.
        recyclerView1.setNestedScrollingEnabled(false);
        recyclerView2.setNestedScrollingEnabled(false);

        recyclerView1.setAdapter(adapter1);
        recyclerView2.setAdapter(adapter2);

        // Only the banner is fetched at creation. In this file the room list is requested by
        // pull-to-refresh, scroll paging and events 5000 and 5001.
        getBanner();

        return rootView;
    }

    /**
     * With no network no reply will come, so the refresh spinner is stopped here instead of in
     * success.
     */
    private void getBanner() {

        //判断网络是否可用
        if (DeviceUtil.isNetworkConnected(activity)) {

            userPresenter.getBanner();

        } else {
            ToastUtil.show(activity, "当前网络不可用");

            refreshLayout.setRefreshing(false);
        }
    }

    /**
     * Binds each BannerInfo page of the carousel by loading its path into the page's ImageView. It
     * passes 8 dp converted to pixels for the current screen. Models of any other type are left
     * unbound.
     */
    private XBanner.XBannerAdapter bannerAdapter = new XBanner.XBannerAdapter() {
        @Override
        public void loadBanner(XBanner banner, Object model, View view, int position) {

            if (model instanceof BannerInfo) {

                ImageView img = (ImageView) view;

                ImageUtil.showImg(activity, ((BannerInfo) model).getPath(), img, false, FormatUtil.Dp2Px(activity, 8.0F));

            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Carousel auto-play runs only between onResume and onStop.
        xbanner.startAutoPlay();
    }

    @Override
    public void onStop() {
        super.onStop();
        xbanner.stopAutoPlay();
    }

    @Override
    public void onDestroy() {
        // Detaching the presenter stops it from calling success on this fragment after
        // destruction.
        userPresenter.detachView();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CustomEvent event) {
        Log.d("onEvent", "onEvent: " + event.getType());
        switch (event.getType()) {

            // The event content is used as the owner uid in the room search.
            case 3000:

                searchRoom(event.getContent());

                break;
            // Reloads from page 1 only when both grids hold fewer than 50 rooms together. For
            // example, 4 + 40 = 44 reloads, but 4 + 96 = 100 does not.
            case 5000://房间数较少时重新加载

                if (mList1.size() + mList2.size() < 50) {
                    page = 0;
                    getRoomList();
                }

                break;
            case 5001: //刷新

                page = 0;
                getRoomList();
                break;

            case 20034: //房间列表返回

                // Cleared first so scroll paging can resume whatever the reply contains.
                loading = false;

                if (refreshLayout != null) {
                    refreshLayout.setRefreshing(false);
                }

                PomeloMessage.Message message = event.getMessage();

                XQList list = new Gson().fromJson(message.getBodyJson().toString(), XQList.class);

                // Clearing happens before the success check, so a page-1 reply with a nonzero code
                // or error leaves both lists empty and shows the empty image.
                if (page == 1) {
                    mList1.clear();
                    mList2.clear();
                }

                canLoad = false;

                if (list.getCode() == 0 && list.getError() == 0) {

                    // The request asks for 100 rooms, so a full page suggests more may follow. A
                    // page of 99 rooms leaves canLoad false and ends scroll paging.
                    if (list.getRoomList().size() == 100) {
                        canLoad = true;
                    }

                    if (page == 1) {
                        // Example: a page-1 reply of 10 rooms puts indexes 0 to 3 in mList1 and 4
                        // to 9 in mList2, while a reply of 3 rooms puts all of them in mList1.
                        if (list.getRoomList().size() > 4) {
                            for (int i = 0; i < list.getRoomList().size(); i++) {
                                if (i < 4) {
                                    mList1.add(list.getRoomList().get(i));
                                } else {
                                    mList2.add(list.getRoomList().get(i));
                                }
                            }
                        } else {
                            mList1.addAll(list.getRoomList());
                        }

                    } else {
                        mList2.addAll(list.getRoomList());
                    }

                }


                // Both adapters are refreshed even when the reply failed, so the cleared lists
                // show as empty.
                adapter1.setData(mList1);
                adapter2.setData(mList2);


                recommendList.clear();

                // Empty state depends only on mList1, because mList1 is empty exactly when the
                // latest page-1 load brought no rooms.
                if (mList1.size() == 0) {
                    layout_content.setVisibility(View.GONE);
                    layout_empty.setVisibility(View.VISIBLE);
                } else {
                    layout_content.setVisibility(View.VISIBLE);
                    layout_empty.setVisibility(View.GONE);
                }

                // Scans mList1 in order and stops once four qualifying rooms are found. Since
                // mList1 holds at most four rooms, the loop also ends when the list runs out.
                for (XQList.RoomList room : mList1) {

                    if (FormatUtil.isNotEmpty(room.getGuestAvatar()) && FormatUtil.isNotEmpty(room.getGuestNickName())) {
                        recommendList.add(room);
                    }

                    if (recommendList.size() == 4) {
                        break;
                    }
                }

                // Publishes the recommendation list under event 20022 after every room-list reply,
                // including empty ones.
                EventBus.getDefault().post(new CustomEvent(20022, recommendList, true));

                break;

            case 20021:

                // Opens RecommendActivity with the list built by the latest room-list reply.
                RecommendActivity.startActivity(activity, recommendList);

                break;

        }
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    /**
     * Raises page before sending so that the 20034 branch can tell a first page, where page is 1,
     * from a later one. Later pages send the rid of every room already held in both lists. The
     * limit of 100 must match the full-page check in onEvent.
     */
    private void getRoomList() {

        //判断网络是否可用
        if (DeviceUtil.isNetworkConnected(activity)) {

            try {
                page++;

                loading = true;
                JSONObject json = new JSONObject();

                json.put("roomType", "1");

                json.put("limit", 100);

                ArrayList<String> rids = new ArrayList<>();
                if (page != 1) {

                    for (XQList.RoomList roomList : mList1) {
                        rids.add(roomList.getRid());
                    }

                    for (XQList.RoomList roomList : mList2) {
                        rids.add(roomList.getRid());
                    }
                }

                // The rids key is sent only when it has entries, so page-1 requests omit it.
                if (rids.size() > 0) json.put("rids", rids);

                // The reply goes to GetRoomListHandler, which posts it as event 20034.
                XQApplication.getClient(activity).request("hall.hallHandler.getRoomList", json.toString(), new GetRoomListHandler(this));

            } catch (Exception e) {

                // If building or sending the request throws, loading is cleared so paging is not
                // blocked, and the lower grid is emptied.
                Log.d(TAG, "getRoomList: " + e.getMessage() + e.getCause());
                loading = false;
                mList2.clear();
                adapter2.setData(mList2);
            }

        } else {
            ToastUtil.show(activity, "当前网络不可用");
            refreshLayout.setRefreshing(false);
        }
    }

    /**
     * The search reply is re-posted as event 16016 by SearchRoomHandler, and a failure to build or
     * send the request posts event 15001.
     */
    private void searchRoom(String str) {
        try {

            JSONObject json = new JSONObject();

            json.put("ownerUid", str);

            json.put("roomType", "1");

            XQApplication.getClient(activity).request("hall.hallHandler.roomSearch", json.toString(), new SearchRoomHandler(this));

        } catch (Exception e) {
            EventBus.getDefault().post(new CustomEvent(15001));
        }
    }

    //检查进入专属相亲房间的条件
    private void checkSpecialRoomCondition(String rid) {
        if (Preference.getInt(activity, "userGender") != 2) {

            if (Preference.getInt(activity, "diamond") >= 20) {//检查余额并提示
                new AlertDialog.Builder(activity).setMessage("专属相亲只允许申请后上麦（上麦后将消耗20爱心/1分钟）").setPositiveButton("立即申请", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        applySpecialRoom(rid);

                        dialog.dismiss();
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();
                    }
                }).create().show();
            } else {
                new AlertDialog.Builder(activity).setMessage("专属相亲上麦后将消耗20爱心/1分钟，您的余额不足，是否前去充值？").setPositiveButton("去充值", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        UserDiamondActivity.startActivity(activity);
                        dialog.dismiss();
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();
                    }
                }).create().show();
            }
        } else {
            new AlertDialog.Builder(activity).setMessage("专属相亲只允许申请后上麦").setPositiveButton("立即申请", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    applySpecialRoom(rid);

                    dialog.dismiss();
                }
            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    dialog.dismiss();
                }
            }).create().show();
        }
    }

    //申请专属相亲上麦
    private void applySpecialRoom(String rid) {
        try {

            JSONObject json = new JSONObject();

            json.put("rid", rid);
            XQApplication.getClient(activity).request("hall.hallHandler.speakerExclusiveApply", json.toString(),new ApplySpecialRoomHandler(this));

        } catch (Exception e) {
        }
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void success(int type, Object o) {

        // Handles only result type 10050 carrying a BannerResponse, and other results are ignored.
        // Each banner path is a fixed image prefix plus the item's img value.
        if (type == 10050 && o instanceof BannerResponse) {

            BannerResponse response = (BannerResponse) o;

            // A new list is built on every reply, and the click listener reads this field, so
            // clicks always index the latest data.
            bannerList = new ArrayList<>();

            if (response.getBannerList() != null) {
                for (BannerResponse.BannerList b : response.getBannerList()) {

                    BannerInfo banner = new BannerInfo();

                    banner.setId(b.getId());
                    banner.setImg(b.getImg());
                    banner.setPath("https://a-cdn.app.example/pic/banner/" + b.getImg());
                    banner.setType(b.getType());
                    banner.setUrl(b.getUrl());

                    bannerList.add(banner);
                }
            }


            // Three URLs from the response are stored in Preference under fixed keys for reading
            // elsewhere.
            Preference.saveString(activity, "key_url_college", response.getCollegeUrl());

            Preference.saveString(activity, "key_real_named_url", response.getRealNameUrl());

            Preference.saveString(activity, "key_url_exam", response.getExamListUrl());

            //钱包页轮播
            ArrayList<BannerInfo> walletBanner = new ArrayList<>();

            if (response.getWalletBannerList() != null) {
                for (BannerResponse.BannerList b : response.getWalletBannerList()) {

                    BannerInfo banner = new BannerInfo();

                    banner.setId(b.getId());
                    banner.setImg(b.getImg());
                    banner.setPath("https://a-cdn.app.example/pic/banner/" + b.getImg());
                    banner.setType(b.getType());
                    banner.setUrl(b.getUrl());

                    walletBanner.add(banner);
                }
            }

            // Wallet carousel items go out as event 40009. Wallet game items (event 40012) and
            // "mine" carousel items (event 40023) also copy title and content.
            EventBus.getDefault().post(new CustomEvent(40009, walletBanner));

            //钱包页游戏列表
            ArrayList<BannerInfo> bannerWallteGames = new ArrayList<>();

            if (response.getWallteGames() != null) {
                for (BannerResponse.BannerList b : response.getWallteGames()) {

                    BannerInfo banner = new BannerInfo();

                    banner.setId(b.getId());
                    banner.setImg(b.getImg());
                    banner.setPath("https://a-cdn.app.example/pic/banner/" + b.getImg());
                    banner.setType(b.getType());
                    banner.setUrl(b.getUrl());
                    banner.setTitle(b.getTitle());
                    banner.setContent(b.getContent());

                    bannerWallteGames.add(banner);
                }
            }

            EventBus.getDefault().post(new CustomEvent(40012, bannerWallteGames));

            //我的页轮播
            ArrayList<BannerInfo> bannerMine = new ArrayList<>();

            if (response.getMineBannerList() != null) {
                for (BannerResponse.BannerList b : response.getMineBannerList()) {

                    BannerInfo banner = new BannerInfo();

                    banner.setId(b.getId());
                    banner.setImg(b.getImg());
                    banner.setPath("https://a-cdn.app.example/pic/banner/" + b.getImg());
                    banner.setType(b.getType());
                    banner.setUrl(b.getUrl());
                    banner.setTitle(b.getTitle());
                    banner.setContent(b.getContent());

                    bannerMine.add(banner);
                }
            }

            EventBus.getDefault().post(new CustomEvent(40023, bannerMine));

            //弹窗数据
            Bundle onlineWeekBanner = new Bundle();

            onlineWeekBanner.putString("toastImg", response.getToastImg());
            onlineWeekBanner.putString("toastType", response.getToastType());
            onlineWeekBanner.putString("toastUrl", response.getToastUrl());
            onlineWeekBanner.putBoolean("toastForce", response.isToastForce());

            // Popup image, type, URL and force flag are bundled and posted as event 44444.
            EventBus.getDefault().post(new CustomEvent(44444, onlineWeekBanner));

            // The carousel is shown and rebound only when at least one home banner arrived;
            // otherwise it is hidden.
            if (bannerList.size() > 0) {
                xbanner.setVisibility(View.VISIBLE);

                xbanner.setBannerData(bannerList);

                xbanner.loadImage(bannerAdapter);

                xbanner.setOnItemClickListener(new XBanner.OnItemClickListener() {
                    @Override
                    public void onItemClick(XBanner banner, Object model, View view, int position) {

                        // Each click is reported through traceAll with the banner id. A banner of
                        // type 2 with a non-empty URL opens that URL in WebActivity.
                        BannerInfo b = bannerList.get(position);

                        //banner点击埋点
                        userPresenter.traceAll(DeviceUtil.getTrackMap(activity,"1012110000000","相亲页面","banner",null,String.format("%s",b.getId())));

                        if (b.getType() == 2 && FormatUtil.isNotEmpty(b.getUrl())) {
                            WebActivity.startActivity(activity, b.getUrl());
                        } else {
                            FormatUtil.isNotEmpty(bannerList.get(position).getPath());
                        }

                    }
                });
            } else {
                xbanner.setVisibility(View.GONE);
            }
        }


    }

    @Override
    public void failed(String msg) {

    }

    /**
     * Holds the fragment through a WeakReference so a pending request does not keep it alive.
     * Replies are dropped once the fragment is collected or no longer added. Otherwise the raw
     * message is posted as event 20034 for onEvent to parse.
     */
    private static class GetRoomListHandler implements OnDataHandler {

        private WeakReference<Fragment_XQ_3> weakReference;

        private GetRoomListHandler(Fragment_XQ_3 instance) {
            this.weakReference = new WeakReference<Fragment_XQ_3>(instance);
        }

        @Override
        public void onData(PomeloMessage.Message data) {

            if (null != weakReference && null != weakReference.get() && weakReference.get().isAdded()) {

                EventBus.getDefault().post(new CustomEvent(20034, data));

            }
        }
    }

    /**
     * Same weak-reference guard as GetRoomListHandler, and it posts the raw search reply as event
     * 16016.
     */
    private static class SearchRoomHandler implements OnDataHandler {

        private WeakReference<Fragment_XQ_3> weakReference;

        private SearchRoomHandler(Fragment_XQ_3 instance) {
            this.weakReference = new WeakReference<Fragment_XQ_3>(instance);
        }

        @Override
        public void onData(PomeloMessage.Message data) {

            if (null != weakReference && null != weakReference.get() && weakReference.get().isAdded()) {

                EventBus.getDefault().post(new CustomEvent(16016, data));

            }
        }
    }

    /**
     * Parses the reply as a BaseResponse. Code 200 posts event 12001, and any other code posts
     * event 15004 with the error text produced by ParseErrorUtil.
     */
    private static class ApplySpecialRoomHandler implements OnDataHandler {

        private WeakReference<Fragment_XQ_3> weakReference;

        private ApplySpecialRoomHandler(Fragment_XQ_3 instance) {
            this.weakReference = new WeakReference<Fragment_XQ_3>(instance);
        }

        @Override
        public void onData(PomeloMessage.Message data) {

            if (null != weakReference && null != weakReference.get() && weakReference.get().isAdded()) {

                BaseResponse response = new Gson().fromJson(data.getBodyJson().toString(), BaseResponse.class);

                if (response.getCode() == 200){
                    EventBus.getDefault().post(new CustomEvent(12001));
                } else {
                    EventBus.getDefault().post(new CustomEvent(15004, ParseErrorUtil.parseError(response.getError())));
                }
            }
        }
    }
}
