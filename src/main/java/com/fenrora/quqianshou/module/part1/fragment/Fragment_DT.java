/*
 * Shows a paged feed of trend posts in a RecyclerView inside a pull-to-refresh layout, with a
 * header from DTHeadHelper and actions on each item. Pages are fetched through UserPresenter by
 * getData, keyed by time: 0 asks for the first page, and any other value is the createTime of the
 * last loaded item. Replies arrive in success or failed, which replace or append adapter data and
 * stop the spinners. Like, dislike, check, delete and comment requests share the operating flag
 * and operatePos, so only one runs at a time and its reply updates the row at that position.
 * EventBus events trigger the first load and later reloads, the location banner can request a
 * one-shot location fix that is posted back on the bus, and idle scrolling schedules PlayUtils to
 * play video among visible rows after one second.
 */
package com.fenrora.quqianshou.module.part1.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.dorrato.library.PermissionCallback;
import com.dorrato.library.PermissionHelper;
import com.dorrato.library.util.PermissionScene;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.socks.library.KLog;
import com.fenrora.commonlibrary.bean.BaseBean;
import com.fenrora.commonlibrary.pomelo.protocol.PomeloMessage;
import com.fenrora.commonlibrary.pomelo.websocket.OnDataHandler;
import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.commonlibrary.utils.Preference;
import com.fenrora.commonlibrary.utils.ToastUtil;
import com.fenrora.quqianshou.QQSApplication;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.adapter.DTAdapter;
import com.fenrora.quqianshou.helper.BlackListHelper;
import com.fenrora.quqianshou.helper.StopForbidHelper;
import com.fenrora.quqianshou.module.part1.activity.ChatRoomActivity;
import com.fenrora.quqianshou.module.part1.activity.ChatRoomNewActivity;
import com.fenrora.quqianshou.module.part1.activity.DynamicDetailActivity;
import com.fenrora.quqianshou.module.part2.activity.AuctionRoomActivity;
import com.fenrora.quqianshou.module.part2.activity.UserDetailPageActivity;
import com.fenrora.quqianshou.module.part2.activity.XQRoomActivity;
import com.fenrora.quqianshou.module.part2.activity.XQRoomAngelActivity;
import com.fenrora.quqianshou.module.part3.activity.UserDiamondActivity;
import com.fenrora.quqianshou.module.pk.PKChatRoomActivity;
import com.fenrora.quqianshou.module.sing.SingRoomActivity;
import com.fenrora.quqianshou.mvp.presenter.UserPresenter;
import com.fenrora.quqianshou.mvp.view.UserView;
import com.fenrora.quqianshou.response.basicResponse.TrendListResponse;
import com.fenrora.quqianshou.response.socketResponse.BaseResponse;
import com.fenrora.quqianshou.util.CallBack;
import com.fenrora.quqianshou.util.CustomEvent;
import com.fenrora.quqianshou.util.DeviceUtil;
import com.fenrora.quqianshou.util.MainThreadExecutor;
import com.fenrora.quqianshou.util.ParseErrorUtil;
import com.fenrora.quqianshou.util.helper.DialogHelper;
import com.fenrora.quqianshou.widget.WrapContentLinearLayoutManager;
import com.fenrora.quqianshou.widget.chat.BottomSheetBar;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Implements UserView so UserPresenter can deliver results; the presenter is attached to this view
 * in onCreateView and detached in onDestroyView.
 */
public class Fragment_DT extends Fragment implements UserView {

    private static final String TAG = "Fragment_DT";

    /**
     * Context saved in onAttach; despite its name it can be any Context, and it is used for
     * preferences, dialogs and starting activities.
     */
    private Context activity;
    private UserPresenter userPresenter;
    private TrendListResponse.TrendBean mResponse;
    /**
     * Adapter position of the item whose action request is in flight; success reads it to find the
     * row to update, so it is set before each request is sent.
     */
    private int operatePos;
    /**
     * True while a like, delete, check or comment request awaits its reply, which carries no item and
     * reads operatePos. No other item action starts meanwhile.
     */
    private boolean operating;
    private DTAdapter mAdapter;
    private BottomSheetBar inputDialog;
    /**
     * Paging cursor passed to getTrendList: 0 starts from the top and makes success replace the
     * list, while any other value is the createTime of the last loaded item and makes success
     * append.
     */
    private long time;
    /**
     * loading is true while a trend-list request is out; canLoad turns false once a short or null
     * page shows there is nothing more; inited turns true after the first list reply, so
     * EVENT_GET_DYNAMIC loads only once.
     */
    private boolean loading, canLoad, inited;
    private SmartRefreshLayout refreshLayout;

    private TrendListResponse.TrendBean bean;
    private DTHeadHelper headHelper;

    @Override
    public void success(int method, Object data) {
        // Every reply other than the trend list belongs to an item action, so it ends the current
        // operation before the switch runs.
        if (method != UserView.GET_TREND_LIST) operating = false;
        switch (method) {
            case UserView.GET_TREND_LIST:
                // Any list reply, even one whose data is not a TrendListResponse, stops the
                // refresh spinner and the footer and re-enables paging.
                loading = false;
                canLoad = true;
                inited = true;
                refreshLayout.finishRefresh();
                mAdapter.loadMoreComplete();

                if (data instanceof TrendListResponse) {
                    ArrayList<TrendListResponse.TrendBean> tempData = ((TrendListResponse) data).getTrendList();
                    if (tempData != null) {
                        // A page of fewer than 10 items is taken as the last one: 7 items sets
                        // canLoad false and shows the no-more footer. The check runs before
                        // blacklist filtering, so it counts what the server sent.
                        if (tempData.size() < 10) {
                            canLoad = false;
                            mAdapter.loadMoreEnd(true);
                        }
                        //这儿添加过滤黑名单
                        for (Iterator<TrendListResponse.TrendBean> it = tempData.iterator(); it.hasNext(); ) {
                            TrendListResponse.TrendBean trendBean = it.next();
                            if (trendBean != null && BlackListHelper.isHasBlackList(getContext(), trendBean.getUid())) {
                                it.remove();
                            }
                        }
                        // time 0 means a refresh, so the filtered page replaces the list;
                        // otherwise it is appended after the items already shown.
                        if (time == 0) {
                            mAdapter.setNewData(tempData);
                        } else {
                            mAdapter.addData(tempData);
                        }
                    } else {
                        // A null list also ends paging.
                        canLoad = false;
                        mAdapter.loadMoreEnd(true);
                    }
                }
                break;
            case UserView.POST_TREND_LIKE:
                if (data instanceof BaseResponse) {
                    // The reply carries no item, so the row is looked up by operatePos, and a null
                    // from getItem skips the update.
                    TrendListResponse.TrendBean item = mAdapter.getItem(operatePos);
                    if (item != null) {
                        // setLike(boolean) sets the liked flag and setLike(int) the count: a count
                        // of 4 becomes 5, and the new count and status go to
                        // refreshNotifyItemChanged in a bundle for that row.
                        item.setLike(true);
                        int like = item.getLike() + 1;
                        item.setLike(like);
                        Bundle bundle = new Bundle();
                        bundle.putInt("likeCount", like);
                        bundle.putBoolean("likeStatus", true);
                        mAdapter.refreshNotifyItemChanged(operatePos, bundle);
                    }
                }
                break;
            case UserView.POST_TREND_DISLIKE:
                if (data instanceof BaseResponse) {
                    TrendListResponse.TrendBean item = mAdapter.getItem(operatePos);
                    if (item != null) {
                        // Dislike mirrors the like branch: the flag is cleared and the count drops
                        // by one, for example from 5 to 4.
                        item.setLike(false);
                        int like = item.getLike() - 1;
                        item.setLike(like);
                        Bundle bundle = new Bundle();
                        bundle.putInt("likeCount", like);
                        bundle.putBoolean("likeStatus", false);
                        mAdapter.refreshNotifyItemChanged(operatePos, bundle);
                    }
                }
                break;
            case UserView.DYNAMIC_COMMENT:
                // A comment reply is checked as BaseBean rather than BaseResponse, and it raises
                // the item's comment count by one; the local named like holds that comment count.
                if (data instanceof BaseBean) {
                    TrendListResponse.TrendBean item = mAdapter.getItem(operatePos);
                    if (item != null) {
                        int like = item.getComment() + 1;
                        item.setComment(like);
                        Bundle bundle = new Bundle();
                        bundle.putInt("comment", like);
                        mAdapter.refreshNotifyItemChanged(operatePos, bundle);
                    }
                }
                break;
            case UserView.POST_TREND_DELETE:
                if (data instanceof BaseResponse) {
                    // Deletion removes the row at operatePos from the adapter.
                    mAdapter.remove(operatePos);
                }
                break;
            case UserView.POST_TREND_CHECK:
                if (data instanceof BaseResponse) {
                    TrendListResponse.TrendBean item = mAdapter.getItem(operatePos);
                    if (item != null) {
                        // A check reply sets the item's check value to 1 and passes that same
                        // value to the row in the bundle.
                        item.setCheck(1);
                        Bundle bundle = new Bundle();
                        bundle.putInt("checkStatus", 1);
                        mAdapter.refreshNotifyItemChanged(operatePos, bundle);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void failed(String message) {
        loading = false;
        operating = false;
        refreshLayout.finishRefresh();
        mAdapter.loadMoreComplete();
        ToastUtil.show(message);
    }

    /**
     * Factory that stores the given bundle as the fragment's arguments.
     */
    public static Fragment_DT newInstance(Bundle bundle) {
        Fragment_DT fragment = new Fragment_DT();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Stored so listeners, dialogs and getData can use the attached Context.
        activity = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The presenter and the EventBus subscription are set up per view and torn down in
        // onDestroyView, which keeps both tied to the view's lifetime.
        userPresenter = new UserPresenter();
        userPresenter.attachView(this);
        EventBus.getDefault().register(this);
        View view = inflater.inflate(R.layout.fragment_dt, container, false);

        RecyclerView mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        // Also kept in the layoutManager field, which delayAds reads to find the visible rows.
        layoutManager = new WrapContentLinearLayoutManager(activity);
        layoutManager.setAutoMeasureEnabled(true);
        mRecyclerView.setLayoutManager(layoutManager);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // A pull-to-refresh restarts from the top and also reloads the header.
                // A reply that never arrives never clears operating, so a refresh does.
                operating = false;
                time = 0L;
                getData();
                if (headHelper != null) {
                    headHelper.fetchData();
                }
            }
        });
        // The adapter receives the current user id and the trend admin flag from preferences;
        // getData sends the same flag with every list request.
        mAdapter = new DTAdapter(Preference.getString(activity, "userId"), Preference.getBoolean(activity, "key_trend_admin"));
        mRecyclerView.setAdapter(mAdapter);
        // Asks for the next page while 8 items are still left to scroll, so paging starts before
        // the end of the list is reached.
        mAdapter.setPreLoadNumber(8);
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Paging is refused while a request is running, after the last page, and on an
                // empty list, which has no last item to take a cursor from.
                if (!canLoad || loading || mAdapter.getData().size() <= 0) {
                    mAdapter.loadMoreEnd(true);
                } else {
                    // The cursor is the createTime of the last loaded item: if that item has
                    // createTime 1700, then 1700 is sent as time, which also makes success append
                    // rather than replace.
                    time = mAdapter.getData().get(mAdapter.getData().size() - 1).getCreateTime();
                    getData();
                }
            }
        }, mRecyclerView);
        headHelper = new DTHeadHelper(getContext());
        // The header is added only when the helper produced a view and no header is present yet.
        if (headHelper.getView()!= null && mAdapter.getHeaderLayoutCount() < 1) {
            mAdapter.addHeaderView(headHelper.getView());
        }
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                TrendListResponse.TrendBean item = mAdapter.getItem(position);
                if (item == null) {
                    return;
                }
                // Tapping a row opens its detail page with the post id and the author id.
                DynamicDetailActivity.startActivity(activity, item.get_id(), item.getUid());
            }
        });
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                TrendListResponse.TrendBean bean = mAdapter.getItem(position);
                if (bean == null) return;
                if (view.getId() == R.id.ll_adapterNearBy_hiContainer) {
                    // The KEY_IS_MESSAGE_NEW preference chooses between the two chat screens;
                    // non-friends are opened through the variant that also passes the source
                    // "trend".
                    if (Preference.getBoolean(activity, "KEY_IS_MESSAGE_NEW")) {
                        if (bean.isFriend()) {
                            ChatRoomNewActivity.startActivity(activity, bean.getUid(), bean.getNickName(), bean.getAvatar(), bean.getGender());
                        } else {
                            ChatRoomNewActivity.startActivityFromTrend(activity, bean.getUid(), bean.getNickName(), bean.getAvatar(), bean.getGender(), "trend");
                        }
                    } else {
                        if (bean.isFriend()) {
                            ChatRoomActivity.startActivity(activity, bean.getUid(), bean.getNickName(), bean.getAvatar(), bean.getGender());
                        } else {
                            ChatRoomActivity.startActivityFrom(activity, bean.getUid(), bean.getNickName(), bean.getAvatar(), bean.getGender(), "trend");
                        }
                    }
                } else if (view.getId() == R.id.ll_adapterNearBy_living) {
                    // A room opens only when the row has both a room id and a room type; the type
                    // string picks the screen, and any other type does nothing.
                    if (FormatUtil.isNotEmpty(bean.getRid()) && FormatUtil.isNotEmpty(bean.getRoomType())) {
                        switch (bean.getRoomType()) {
                            case "1":
                                XQRoomActivity.startActivity(getContext(), bean.getRid(), bean.getRoomType(),false,false);
                                break;
                            case "2":
                                // Type "2" opens directly only when key_super_model is set and
                                // userHide is non-zero; everyone else goes through
                                // checkSpecialRoomCondition, which asks before applying.
                                if (Preference.getBoolean(activity, "key_super_model") && Preference.getInt(activity, "userHide") != 0){
                                    XQRoomActivity.startActivity(getContext(), bean.getRid(), bean.getRoomType(),false,false);
                                } else {
                                    checkSpecialRoomCondition(bean.getRid());
                                }
                                break;
                            case "5":
                                XQRoomAngelActivity.startActivity(activity, bean.getRid(), bean.getRoomType(), false);
                                break;
                            case "7":
                                AuctionRoomActivity.start(activity, bean.getRid(), bean.getRoomType(), false);
                                break;
                            case "9":
                                SingRoomActivity.Companion.startActivity(activity, bean.getRid(), bean.getRoomType());
                                break;
                            case "10":
                                PKChatRoomActivity.Companion.startActivity(activity, bean.getRid(), bean.getRoomType());
                                break;

                        }
                    }
                } else if (view.getId() == R.id.item_icon) {
                    UserDetailPageActivity.startActivity(activity, bean.getUid());
                } else if (view.getId() == R.id.item_manager) {
                    // The check action returns early while another action runs, and it records the
                    // position before sending because success reads operatePos.
                    if (operating) return;
                    operating = true;
                    operatePos = position;
                    userPresenter.postTrendCheck(bean.get_id());
                } else if (view.getId() == R.id.item_del) {
                    if (operating) return;
                    // operating is tested before the confirm dialog but set only after the user
                    // confirms, so cancelling leaves no operation pending.
                    DialogHelper.showCommonDialog("确定要删除此内容吗？", new CallBack<Boolean>() {
                        @Override
                        public void onCall(Boolean obj) {
                            operating = true;
                            operatePos = position;
                            userPresenter.postTrendDel(bean.get_id());
                        }
                    });
                } else if (view.getId() == R.id.item_fun1 || view.getId() == R.id.item_tv1) {
                    if (operating) return;
                    operating = true;
                    operatePos = position;
                    // The current like flag picks the request, so the same button toggles, and
                    // success then flips the flag and adjusts the count.
                    if (bean.isLike()) {
                        userPresenter.postTrendDislike(bean.get_id());
                    } else {
                        userPresenter.postTrendLike(bean.get_id());
                    }
                } else if (view.getId() == R.id.item_fun2) {
                    // With no comments yet, the inline input sheet opens for this row and sendMsg
                    // later posts to operatePos; with comments, the detail page opens instead.
                    if (bean.getComment() <= 0) {
                        if (operating) return;
                        operatePos = position;
                        inputDialog.show(true);
                    } else {
                        DynamicDetailActivity.startActivity(activity, bean.get_id(), bean.getUid());
                    }
                }
            }
        });
        permissionHelper = new PermissionHelper(this);
        locationRootView = view.findViewById(R.id.location_tip_cl);
        // The input sheet is built once per view, and its callback reads the operatePos that was
        // set when the sheet was opened.
        inputDialog = BottomSheetBar.delegation(getContext(), BottomSheetBar.DT_INPUT_MODE).setListener(new BottomSheetBar.OnKeyBoardCallbackListener() {
            @Override
            public void sendMsg(String msg, boolean isSuper) {
                // Empty input is rejected with a toast, and the sheet stays open.
                if (FormatUtil.isEmpty(msg)) {
                    ToastUtil.show("请说点什么吧");
                    return;
                }
                TrendListResponse.TrendBean item = mAdapter.getItem(operatePos);
                if (item == null) {
                    return;
                }
                // operating is set only when a comment is actually sent; success for
                // DYNAMIC_COMMENT or failed clears it.
                operating = true;
                userPresenter.postTrendComment(item.get_id(), msg, null, Preference.getString(activity, "userProvince"));
                inputDialog.show(false);
            }
        });

        playUtils = new PlayUtils(getActivity());

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged( RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The latest scroll state is kept so that delayAds can skip its work when
                // scrolling resumed during its delay.
                currentScrollState = newState;
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // With no children laid out there is nothing to play.
                if (layoutManager == null || layoutManager.getChildCount() <= 0) return;

                if (newState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    // Removing before posting restarts the 1000 ms delay, so play is attempted
                    // only after the list has stayed idle for one second.
                    MainThreadExecutor.removeCallbacks(delayAds);
                    MainThreadExecutor.postDelayed(delayAds, 1000);
                }
            }
        });
        mRecyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow( View view) {

            }

            @Override
            public void onChildViewDetachedFromWindow( View view) {
                // Rows store their holder as the view tag; when a row leaves the window, its
                // information area is reset through PlayUtils.
                DTAdapter.MyHolder holder = (DTAdapter.MyHolder) view.getTag();
                if (holder != null && holder.ll_information != null) {
                    playUtils.reset(holder.ll_information);
                }
            }
        });
        return view;
    }

    private LocationListener locationListener;
    private PermissionHelper permissionHelper;
    private View locationRootView; //定位权限
    private boolean isGetLocation;

    /**
     * Returns false before permissionHelper exists, so showLocationView then shows the banner.
     */
    private boolean isGranted() {
        if (permissionHelper != null) {
            return permissionHelper.isGranted(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        return false;
    }

    /**
     * When permission is granted, the banner is hidden, a location fix is started and the feed
     * reloads from the top.
     */
    private void requestLocation() {
        if (permissionHelper != null) {
            permissionHelper.request(Manifest.permission.ACCESS_FINE_LOCATION, PermissionScene.location, new PermissionCallback() {
                @Override
                public void onGranted(String[] permissions) {
                    locationRootView.setVisibility(View.GONE);
                    getLocation();
                    time = 0L;
                    getData();
                }
            });
        }
    }

    /**
     * Once the permission is held, every path posts EVENT_LOCATION_GET2 at least once: with a
     * Location when one is known, and without one otherwise.
     */
    @SuppressLint("MissingPermission")
    private void getLocation() {
        if (getContext() == null) return;
        final LocationManager locationManager = (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);
        // Without the permission the method returns before any event is posted.
        if (ActivityCompat.checkSelfPermission(getContext(), android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        locationListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                // isGetLocation stops the 1500 ms fallback from posting an empty event after a
                // fix, and the listener unregisters itself so only one fix is taken.
                isGetLocation = true;
                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_LOCATION_GET2, location));
                if (locationListener != null) {
                    locationManager.removeUpdates(locationListener);
                }
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {

            }

            @Override
            public void onProviderEnabled(String provider) {

            }

            @Override
            public void onProviderDisabled(String provider) {
                // A disabled provider also ends the request: an event with no location is posted
                // and the listener is removed.
                isGetLocation = true;
                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_LOCATION_GET2));
                if (locationListener != null) {
                    locationManager.removeUpdates(locationListener);
                }
            }

            @Override
            public void onFlushComplete(int requestCode) {

            }
        };
        // Providers are queried only when GPS is enabled; with GPS off, an event without location
        // is posted at once.
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            final Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (location == null) {
                // Both providers share one listener, with a 3000 ms interval and a 0 m minimum
                // distance, and the first fix from either one removes it from both.
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 3000, 0, locationListener);
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 3000, 0, locationListener);
                // If no fix has arrived within 1500 ms, an event without location is posted; a fix
                // that arrives later still posts its own event.
                MainThreadExecutor.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!isGetLocation) {
                            EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_LOCATION_GET2));
                        }
                    }
                }, 1500);
            } else {
                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_LOCATION_GET2, location));
            }
        } else {
            EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_LOCATION_GET2));
        }
    }

    /**
     * Shows the banner only while permission is missing, and sets its click listener at the moment
     * the banner turns visible.
     */
    private void showLocationView() {
        if (isGranted()) {
            if (locationRootView.getVisibility() != View.GONE) {
                locationRootView.setVisibility(View.GONE);
            }
        } else {
            if (locationRootView.getVisibility() != View.VISIBLE) {
                locationRootView.setVisibility(View.VISIBLE);
                locationRootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        requestLocation();
                    }
                });
            }
        }
    }

    private WrapContentLinearLayoutManager layoutManager;
    private PlayUtils playUtils;
    private int currentScrollState;

    /**
     * Runs on the main thread once the list has stayed idle for one second, recomputes the visible
     * positions and hands them to PlayUtils. Any exception is logged and not thrown.
     */
    private final Runnable delayAds = new Runnable() {
        @Override
        public void run() {
            if (currentScrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                return;
            }
            if (layoutManager != null && layoutManager.getChildCount() > 0) {
                try {
                    int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                    int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                    if (playUtils != null) {
                        playUtils.onScrollPlayVideo(mAdapter, layoutManager, firstVisibleItem, lastVisibleItem);
                    }
                } catch (Exception e) {
                    KLog.e(e.getMessage());
                }
            }
        }
    };

    @Override
    public void onDestroyView() {
        // Mirrors onCreateView by detaching the presenter and unregistering from the bus, and it
        // also removes the location listener so no fix arrives after the view is gone.
        userPresenter.detachView();
        EventBus.getDefault().unregister(this);
        if (locationListener != null && getContext() != null) {
            LocationManager locationManager = (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);
            locationManager.removeUpdates(locationListener);
        }
        super.onDestroyView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CustomEvent event) {
        // EVENT_GET_DYNAMIC refreshes the location banner, sends a tracking record and loads the
        // first page only if no list reply has come yet; upload and block events always reload
        // from the top.
        switch (event.getType()) {
            case CustomEvent.EVENT_GET_DYNAMIC:
                showLocationView();
                userPresenter.traceAll(DeviceUtil.getTrackMap(activity, "1011100000000", "动态页面", "页面加载", null, "trend"));
                if (!inited) {
                    getData();
                }
                break;
            case CustomEvent.EVENT_UPLOAD_DYNAMIC:
            case CustomEvent.EVENT_BLOCK_REFRESH_STATE:
                time = 0L;
                getData();
                break;
        }
    }

    private void getData() {
        // When offline, the refresh spinner and the load-more footer are stopped and loading is
        // left unchanged.
        if (!DeviceUtil.isNetworkConnected(activity)) {
            ToastUtil.show("当前网络不可用");
            refreshLayout.finishRefresh();
            mAdapter.loadMoreComplete();
            return;
        }
        loading = true;
        // Sends the cursor, null, false and the trend admin flag to getTrendList; success or
        // failed then clears loading.
        userPresenter.getTrendList(time, null, false, Preference.getBoolean(activity, "key_trend_admin"));
    }


    /**
     * Users whose userGender is not 2 need at least 20 diamond to reach the apply dialog, so 19
     * leads to the recharge offer instead; gender 2 goes straight to the apply dialog.
     */
    private void checkSpecialRoomCondition(final String rid) {
        if (Preference.getInt(activity, "userGender")!= 2){
            if (Preference.getInt(activity, "diamond")>=20){
                new AlertDialog.Builder(activity)
                        .setMessage("专属聚会房只允许申请后上麦（上麦后将消耗20玫瑰/1分钟）")
                        .setPositiveButton("立即申请", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Applying is skipped when StopForbidHelper reports a stop, but
                                // the dialog still closes.
                                if (!StopForbidHelper.isStopUpForbid(getContext())){
                                    applySpecialRoom(rid);
                                }
                                dialog.dismiss();
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .create()
                        .show();
            }else {
                new AlertDialog.Builder(activity)
                        .setMessage("专属聚会上麦后将消耗20玫瑰/1分钟，您的余额不足，是否前去充值？")
                        .setPositiveButton("去充值", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                UserDiamondActivity.startActivity(activity, 402);
                                dialog.dismiss();
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .create()
                        .show();
            }
        }else {
            new AlertDialog.Builder(activity)
                    .setMessage("专属聚会房只允许申请后上麦")
                    .setPositiveButton("立即申请", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (!StopForbidHelper.isStopUpForbid(getContext())){
                                applySpecialRoom(rid);
                            }
                            dialog.dismiss();
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .create()
                    .show();
        }

    }

    /**
     * Sends the apply request over the Pomelo client with the room id in a JSON body; exceptions
     * from building or sending it are caught here.
     */
    private void applySpecialRoom(String rid) {
        try {
            JSONObject params = new JSONObject();
            params.put("rid", rid);
            QQSApplication.getClient().request("hall.hallHandler.speakerExclusiveApply", params.toString(), new ApplySpecialRoomHandler(this));
        } catch (Exception e) {

        }
    }

    /**
     * Static, and holding the fragment through a WeakReference, so a pending socket reply does not
     * keep the fragment alive; replies that arrive after it is gone or detached are dropped.
     */
    private static class ApplySpecialRoomHandler implements OnDataHandler {

        private WeakReference<Fragment_DT> weakReference;

        private ApplySpecialRoomHandler(Fragment_DT fragment) {
            weakReference = new WeakReference<>(fragment);
        }

        @Override
        public void onData(PomeloMessage.Message message) {
            if (weakReference.get() == null || !weakReference.get().isAdded()) {
                return;
            }
            // The message body is parsed again with Gson into BaseResponse to read its code and
            // error.
            String body = message.getBodyJson().toString();

            BaseResponse response = new Gson().fromJson(body, BaseResponse.class);

            // Code 200 posts a success event; any other code posts an error event carrying the
            // text that ParseErrorUtil returns.
            if (response.getCode() == 200) {
                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_APPLY_ROOM_SPECIAL_SUCCESS));
            } else {
                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ERROR_ON_SOCKET_IN_MAIN, ParseErrorUtil.parseError(response.getError())));
            }
        }
    }
}
