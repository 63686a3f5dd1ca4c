/*
 * Shows a paged feed of trend posts in a pull-to-refresh list and lets the user like, comment on,
 * delete, check and open posts, or go from a post to chat, a profile page or a live room. Requests
 * go through UserPresenter, whose replies come back through success and failed keyed by a request
 * type. List replies are filtered against the block list and then replace or extend the rows,
 * depending on the time cursor. Item actions record their row in operatePos and hold the operating
 * flag until the reply arrives, and that reply updates the same row with a payload bundle. The
 * first load waits for an EventBus event, while a location helper posts the device position (or an
 * empty event) over EventBus and a socket request applies for a special room.
 */
package com.fenrora.quqianshou.module.part1.fragment;

import android.Manifest.permission;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.dorrato.library.PermissionCallback;
import com.dorrato.library.PermissionHelper;
import com.dorrato.library.util.PermissionScene;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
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
 * Acts as the UserView for its own UserPresenter, which is created and attached in onCreateView
 * and detached in onDestroyView.
 */
public class FragmentRelation extends Fragment implements UserView {
    /**
     * Context saved in onAttach, which runs before onCreateView; it is used for preferences,
     * dialogs and starting activities.
     */
    private Context activity;
    private DTHeadHelper headHelper;
    private SmartRefreshLayout refreshLayout;
    private DTAdapter mAdapter;
    /**
     * Set to true after each list reply and cleared when a page comes back short or null;
     * load-more is refused while it is false.
     */
    private boolean canLoad;
    /**
     * Set by getData just before a list request and cleared by either reply path, so load-more
     * does not start a second request while one is in flight.
     */
    private boolean loading;
    /**
     * Becomes true on the first list reply that succeeds; until then each EVENT_GET_DYNAMIC_FRIEND
     * event triggers a load, so a failed first load is retried by the next event.
     */
    private boolean inited;

    /**
     * Cursor passed to getTrendList: load-more sets it to the last row's createTime, while
     * refresh, a permission grant and the upload and block events reset it to 0.
     */
    private long time;//0 或者无记录 下拉 ，有有记录就上啦

    private UserPresenter userPresenter;
    private PermissionHelper permissionHelper;
    private View locationRootView;
    /**
     * Set once the listener gets a fix or sees a provider turned off; the 1500 ms timeout in
     * getLocation reads it to decide whether to post an empty location event.
     */
    private boolean isGetLocation;
    /**
     * Kept in a field so the listener can unregister itself after its first callback and so
     * onDestroyView can remove it.
     */
    private LocationListener locationListener;
    /**
     * Bottom sheet for writing a comment; its send callback reads operatePos, which the comment
     * button sets before the sheet is shown.
     */
    private BottomSheetBar inputDialog;
    private TrendListResponse.TrendBean mResponse;
    private TrendListResponse.TrendBean bean;
    /**
     * Adapter position of the row an item action targets; the reply reads it to find the row to
     * update or remove.
     */
    private int operatePos;
    /**
     * True while a like, delete, check or comment request awaits its reply, which carries no item and
     * reads operatePos. No other item action starts meanwhile.
     */
    private boolean operating;
    private View emptyIv;
    private static final String TAG = "Fragment_DT";

    @Override
    public void success(int type, Object o) {
        // Every reply except a list reply ends an item action, so operating is cleared before the
        // type is checked, even when the payload type below does not match.
        if (type != UserView.GET_TREND_LIST) operating = false;
        switch (type) {
            case UserView.GET_TREND_LIST://首页 动态列表
                //数据拿到后
                loading = false;
                canLoad = true;
                inited = true;
                // The refresh spinner and the load-more footer are both closed, for a first page
                // or a next page alike, before the payload is inspected.
                refreshLayout.finishRefresh();
                mAdapter.loadMoreComplete();
                // A payload of the wrong type leaves the rows as they are, with the paging flags
                // already reset above.
                if (!(o instanceof TrendListResponse)) return;
                TrendListResponse response = (TrendListResponse) o;
                ArrayList<TrendListResponse.TrendBean> result = response.getTrendList();
                if (result != null) {
                    // Fewer than 10 rows marks the last page: 7 rows, for example, set canLoad to
                    // false and show the end footer. The count is taken before blocked users are
                    // removed, so a full page of 10 with 2 blocked rows still allows another load.
                    if (result.size() < 10) {
                        canLoad = false;
                        mAdapter.loadMoreEnd();
                    }
                    // Rows whose uid is on the local block list are removed through the iterator,
                    // which avoids the ConcurrentModificationException a removal inside a for-each
                    // loop would raise.
                    Iterator<TrendListResponse.TrendBean> itr = result.iterator();
                    while (itr.hasNext()) {
                        TrendListResponse.TrendBean mApply = itr.next();
                        if (mApply!=null&&BlackListHelper.isHasBlackList(getContext(), mApply.getUid())) {
                            itr.remove();
                        }
                    }

                    // A time of 0 means this is the first page, so it replaces the list; any other
                    // value appends the page after the rows already shown.
                    if (time == 0) {
                        mAdapter.setNewData(result);
                    }else {
                        mAdapter.addData(result);
                    }
                }else {
                    // A null list is treated like a last page.
                    canLoad = false;
                    mAdapter.loadMoreEnd();

                }
                // The empty placeholder changes only on a first-page load: with time 0 and no rows
                // left after filtering it shows, otherwise it hides. Appended pages leave it
                // unchanged.
                if (time == 0) {
                    if(result == null||result.isEmpty()){
                        emptyIv.setVisibility(View.VISIBLE);
                    }else {
                        emptyIv.setVisibility(View.GONE);
                    }
                }
                break;
            case UserView.POST_TREND_DELETE://删除
                if (o instanceof BaseResponse) {
                    // The row at operatePos is dropped only when the reply is a BaseResponse; any
                    // other payload leaves the list as it is.
                    mAdapter.remove(operatePos);
                }
                break;
            case UserView.POST_TREND_LIKE:
                if (o instanceof BaseResponse) {
                    // setLike is called twice, once with the liked status and once with the new
                    // count, raised by one (4 becomes 5). The payload bundle lets the adapter
                    // redraw just the like views instead of binding the whole row again.
                    TrendListResponse.TrendBean bean = mAdapter.getItem(operatePos);
                    if (bean != null) {
                        bean.setLike(true);
                        int likeCount = bean.getLike() + 1;
                        bean.setLike(likeCount);
                        Bundle bundle = new Bundle();
                        bundle.putInt("likeCount", likeCount);
                        bundle.putBoolean("likeStatus", true);
                        mAdapter.refreshNotifyItemChanged(operatePos, bundle);
                    }
                }
                break;
            case UserView.POST_TREND_DISLIKE:
                if (o instanceof BaseResponse) {
                    // Mirror of the like case: clears the liked status and lowers the count by
                    // one, e.g. 5 becomes 4, with likeStatus false in the payload.
                    TrendListResponse.TrendBean bean = mAdapter.getItem(operatePos);
                    if (bean != null) {
                        bean.setLike(false);
                        int likeCount = bean.getLike() - 1;
                        bean.setLike(likeCount);
                        Bundle bundle = new Bundle();
                        bundle.putInt("likeCount", likeCount);
                        bundle.putBoolean("likeStatus", false);
                        mAdapter.refreshNotifyItemChanged(operatePos, bundle);
                    }
                }
                break;
            case UserView.DYNAMIC_COMMENT:
                // Comment replies arrive as a BaseBean, not a BaseResponse; the row's comment
                // count rises by one (0 becomes 1) and only the comment field is redrawn.
                if (o instanceof BaseBean) {
                    TrendListResponse.TrendBean bean = mAdapter.getItem(operatePos);
                    if (bean != null) {
                        int commentCount = bean.getComment()+1;
                        bean.setComment(commentCount);
                        Bundle bundle = new Bundle();
                        bundle.putInt("comment", commentCount);
                        mAdapter.refreshNotifyItemChanged(operatePos, bundle);
                    }
                }
                break;
            case UserView.POST_TREND_CHECK:
                if (o instanceof BaseResponse) {
                    TrendListResponse.TrendBean bean = mAdapter.getItem(operatePos);
                    if (bean != null) {
                        // Sets the row's check status to 1 and sends only that value in the
                        // payload.
                        bean.setCheck(1);
                        Bundle bundle = new Bundle();
                        bundle.putInt("checkStatus", 1);
                        mAdapter.refreshNotifyItemChanged(operatePos, bundle);
                    }
                }
        }
    }

    @Override
    public void failed(String error) {
        // One failure handler serves both list loads and item actions, so it clears both flags and
        // closes both loading indicators before showing the error text; inited stays as it was.
        loading = false;
        operating = false;
        refreshLayout.finishRefresh();
        mAdapter.loadMoreComplete();
        ToastUtil.show(error);
    }

    /**
     * Factory that stores the bundle as the fragment arguments; nothing in this class reads them
     * back.
     */
    public static FragmentRelation newInstance(Bundle bundle) {
        FragmentRelation fragmentRelation = new FragmentRelation();
        fragmentRelation.setArguments(bundle);
        return fragmentRelation;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Presenter attachment and EventBus registration happen per view and are undone in
        // onDestroyView, so each view creation pairs with one teardown.
        userPresenter = new UserPresenter();
        userPresenter.attachView(this);
        EventBus.getDefault().register(this);
        View inflate = inflater.inflate(R.layout.fragment_dt, container, false);
        RecyclerView recyclerView = inflate.findViewById(R.id.recyclerView);

        WrapContentLinearLayoutManager manager = new WrapContentLinearLayoutManager(activity);
        manager.setAutoMeasureEnabled(true);
        recyclerView.setLayoutManager(manager);

        refreshLayout = inflate.findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Pull-to-refresh resets the cursor so the response replaces the list.
                // A reply that never arrives never clears operating, so a refresh does.
                operating = false;
                time = 0;
                getData();
            }
        });

        // The stored user id and the trend-admin flag are read once here, so a change to either
        // reaches the adapter only when the view is created again.
        mAdapter = new DTAdapter(Preference.getString(activity, "userId"), Preference.getBoolean(activity, "key_trend_admin"));
        mAdapter.setRelation(true);
        recyclerView.setAdapter(mAdapter);
        // Load-more fires while 8 rows are still below the visible area, so the next page usually
        // arrives before the user reaches the end.
        mAdapter.setPreLoadNumber(8);
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {

            @Override
            public void onLoadMoreRequested() {
                // Paging is refused when the last page was short, when a request is in flight, or
                // when the list is empty, since an empty list has no last row to take a cursor
                // from.
                if (!canLoad || loading || mAdapter.getData().size() <= 0) {
                    mAdapter.loadMoreEnd(true);
                    return;
                }
                // The createTime of the last row shown becomes the time argument of the next
                // request, which also makes success append instead of replace.
                time = mAdapter.getData().get(mAdapter.getData().size() - 1).getCreateTime();
                getData();
            }
        }, recyclerView);


        //item点击 获取uid
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // getItem returns null for a position outside the data, and the tap is then
                // ignored.
                TrendListResponse.TrendBean bean = mAdapter.getItem(position);
                if (bean == null) {
                    return;
                }
                DynamicDetailActivity.startActivity(activity, bean.get_id(),bean.getUid());
            }
        });
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, final int position) {
                final TrendListResponse.TrendBean bean = mAdapter.getItem(position);
                if (bean == null) {
                    return;
                }
                // The hi button opens the chat screen chosen by the KEY_IS_MESSAGE_NEW preference;
                // for non-friends the variant that also passes the source string trend is used.
                if (view.getId() == R.id.ll_adapterNearBy_hiContainer) {
                    //跳转到聊天页
                    if (Preference.getBoolean(activity, "KEY_IS_MESSAGE_NEW")) {
                        if (bean.isFriend()) {
                            ChatRoomNewActivity.startActivity(activity, bean.getUid(),bean.getNickName(),bean.getAvatar(),bean.getGender());
                        } else {
                            ChatRoomNewActivity.startActivityFromTrend(activity, bean.getUid(),bean.getNickName(),bean.getAvatar(),bean.getGender(),"trend");
                        }
                    }else {
                        if (bean.isFriend()) {
                            ChatRoomActivity.startActivity(activity, bean.getUid(),bean.getNickName(),bean.getAvatar(),bean.getGender());
                        } else {
                            ChatRoomActivity.startActivityFrom(activity, bean.getUid(),bean.getNickName(),bean.getAvatar(),bean.getGender(),"trend");
                        }

                    }
                } else if (view.getId() == R.id.ll_adapterNearBy_living) {
                    //去房间
                    if (FormatUtil.isNotEmpty(bean.getRid()) && FormatUtil.isNotEmpty(bean.getRoomType())) {
                        switch ( bean.getRoomType()) {
                            case "2":
                                // For type 2 the entry checks are skipped only when
                                // key_super_model is set and userHide is non-zero; otherwise
                                // checkSpecialRoomCondition shows a dialog first.
                                boolean isSuperHide = Preference.getBoolean(activity, "key_super_model") && Preference.getInt(activity, "userHide") != 0;
                                //如果是普通用户并且不是超级隐藏 须判断进房条件
                                if (!isSuperHide) {
                                    checkSpecialRoomCondition(bean.getRid());
                                }else {
                                    XQRoomActivity.startActivity(getContext(), bean.getRid(), bean.getRoomType(), false, false);
                                }
                                break;
                            case "1": //相亲房
                                XQRoomActivity.startActivity(getContext(), bean.getRid(), bean.getRoomType(), false, false);
                                break;
                            case "5": //天使房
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
                    // 跳转详情页
                    UserDetailPageActivity.startActivity(activity, bean.getUid());
                } else if (view.getId() == R.id.item_manager) {
                    // Check, delete, like and comment share one pending slot: a tap while another
                    // action waits is dropped, so operatePos is not overwritten before its reply
                    // arrives.
                    if (operating) return;
                    operating = true;
                    operatePos = position;
                    userPresenter.postTrendCheck(bean.get_id());
                } else if (view.getId() == R.id.item_del) {
                    if (operating) return;
                    // operating and operatePos are set only in the confirm callback, so dismissing
                    // the dialog leaves no pending state behind.
                    DialogHelper.showCommonDialog("确定要删除此内容吗？", new CallBack<Boolean>() {
                        @Override
                        public void onCall(Boolean data) {
                            operating = true;
                            operatePos = position;
                            userPresenter.postTrendDel(bean.get_id());
                        }
                    });
                } else if (view.getId() == R.id.item_fun1 || view.getId() == R.id.item_tv1) {
                    if (operating) return;
                    operating = true;
                    operatePos = position;
                    // The request follows the row's current like state, so the same button toggles
                    // between like and dislike.
                    if (bean.isLike()) {
                        userPresenter.postTrendDislike(bean.get_id());
                    } else {
                        userPresenter.postTrendLike(bean.get_id());
                    }
                } else if (view.getId() == R.id.item_fun2) {
                    // With no comments yet the input sheet opens in place; with one or more the
                    // detail screen opens. operatePos is stored now for the sheet's send callback,
                    // while operating is set only when the comment is sent.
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

        // isGranted reports false and requestLocation does nothing until this helper exists.
        permissionHelper = new PermissionHelper(this);
        locationRootView = inflate.findViewById(R.id.location_tip_cl);
        inputDialog = BottomSheetBar.delegation(getContext(), BottomSheetBar.DT_INPUT_MODE).setListener(new BottomSheetBar.OnKeyBoardCallbackListener() {
            @Override
            public void sendMsg(String s, boolean b) {
                // Empty text shows a prompt and keeps the sheet open; nothing is sent.
                if (FormatUtil.isEmpty(s)) {
                    ToastUtil.show("请说点什么吧");
                    return;
                }
                // The target row is looked up again at send time by operatePos; if none is there,
                // the sheet stays open and nothing is sent.
                TrendListResponse.TrendBean bean = mAdapter.getItem(operatePos);
                if (bean == null) {
                    return;
                }
                operating = true;
                userPresenter.postTrendComment(bean.get_id(),
                        s,null,
                        Preference.getString(activity, "userProvince"));
                // The sheet closes right after the request is sent, before its reply arrives.
                inputDialog.show(false);
            }
        });
        emptyIv = inflate.findViewById(R.id.empty_iv);
        return inflate;
    }

    private boolean isGranted() {
        return permissionHelper != null && permissionHelper.isGranted(permission.ACCESS_FINE_LOCATION);
    }

    private void requestLocation() {
        if (permissionHelper == null) {
            return;
        }
        // On a grant the tip hides, a position lookup starts and the feed reloads from the first
        // page.
        permissionHelper.request(permission.ACCESS_FINE_LOCATION, PermissionScene.location, new PermissionCallback() {
            @Override
            public void onGranted(String[] permission) {
                locationRootView.setVisibility(View.GONE);
                getLocation();
                time = 0;
                getData();
            }
        });
    }

    private void getLocation() {
        // A detached fragment has no context, so no lookup is made.
        if (getContext() == null) {
            return;
        }
        final LocationManager locationManager = (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);
        // The permission is checked again because getLastKnownLocation and requestLocationUpdates
        // require it; without it no location event is posted at all.
        if (ActivityCompat.checkSelfPermission(getContext(), permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // The listener posts EVENT_LOCATION_GET2 once, carrying the location on a fix or empty
        // when a provider is turned off, then unregisters itself so later updates from either
        // provider are not handled.
        locationListener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                isGetLocation = true;
                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_LOCATION_GET2, location));
                if (locationListener != null) {
                    locationManager.removeUpdates(locationListener);
                }
            }

            @Override
            public void onStatusChanged(String s, int i, Bundle bundle) {

            }

            @Override
            public void onProviderEnabled(String s) {

            }

            @Override
            public void onProviderDisabled(String s) {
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

        // Three outcomes reach EventBus: a cached GPS fix is posted at once, GPS turned off posts
        // an empty event, and no cached fix starts live updates.
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {

            Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (location == null) {
                // GPS and network providers feed the same listener with a 3000 ms minimum interval
                // and no minimum distance; whichever reports first triggers the event and the
                // unregistering.
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 3000, 0, locationListener);
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 3000, 0, locationListener);
                // If no callback has come within 1500 ms an empty event is posted while the
                // updates stay registered, so a later fix still posts a second event with the
                // location.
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
     * Keeps the location tip in step with the permission: hidden when granted, otherwise shown
     * with a click handler that asks for it. The visibility checks stop the listener being set
     * again while the tip is already shown.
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
                    public void onClick(View view) {
                        requestLocation();
                    }
                });
            }
        }
    }

    /**
     * A user whose stored userGender is 2 goes straight to the apply dialog; others need a stored
     * diamond balance of at least 20, so 15 shows the recharge dialog and 20 shows the apply
     * dialog.
     */
    private void checkSpecialRoomCondition(final String rid) {
        if (Preference.getInt(activity,"userGender")==2) {
            new AlertDialog.Builder(activity)
                .setMessage("专属聚会房只允许申请后上麦")
                .setPositiveButton("立即申请",(dialogInterface, i) -> { //申请上麦按钮 去申请上麦
                    //判断是否禁止上麦
                    if (!StopForbidHelper.isStopUpForbid(getContext())) {
                    	applySpecialRoom(rid);
                    }
                    // The dialog closes whether or not the apply request was sent.
                    dialogInterface.dismiss();
                }).setNegativeButton("取消", (dialogInterface, i) -> dialogInterface.dismiss())
                .create().show();
        }else {
            int diamond = Preference.getInt(activity, "diamond");
            if (diamond < 20) {
                new AlertDialog.Builder(activity)
                        .setMessage("专属聚会上麦后将消耗20玫瑰/1分钟，您的余额不足，是否前去充值？")
                        .setPositiveButton("去充值",(dialogInterface, i) -> {//钻石充值 余额不足
                            UserDiamondActivity.startActivity(activity, 402);
                            dialogInterface.dismiss();
                        }).setNegativeButton("取消", (dialogInterface, i) -> dialogInterface.dismiss())
                        .create().show();
            }else {
                new AlertDialog.Builder(activity)
                        .setMessage("专属聚会房只允许申请后上麦（上麦后将消耗20玫瑰/1分钟）")
                        .setPositiveButton("立即申请",(dialogInterface, i) -> { //申请上麦按钮 去申请上麦
                            //判断是否禁止上麦
                            if (!StopForbidHelper.isStopUpForbid(getContext())) {
                            	applySpecialRoom(rid);
                            }
                            dialogInterface.dismiss();
                        }).setNegativeButton("取消", (dialogInterface, i) -> dialogInterface.dismiss())
                        .create().show();
            }
        }
    }
    /**
     * The rid goes as a JSON body to the hall handler route over the shared socket client, and the
     * reply goes to ApplySpecialRoomHandler. Any exception while building or sending is caught and
     * dropped, so nothing is shown to the user in that case.
     */
    private void applySpecialRoom(String rid) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("rid",rid);
            QQSApplication.getClient().request("hall.hallHandler.speakerExclusiveApply", jsonObject.toString(),new ApplySpecialRoomHandler(this));
        }catch (Exception ignored){}
    }

    @Override
    public void onDestroyView() {
        // Teardown mirrors onCreateView: replies stop reaching this view, EventBus stops calling
        // onEvent, and a pending location listener is removed so the location service no longer
        // references this fragment.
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
        switch (event.getType()) {
            case CustomEvent.EVENT_GET_DYNAMIC_FRIEND:
                // This event records a page-load trace every time it arrives, but loads data only
                // until the first list reply has succeeded.
                userPresenter.traceAll(DeviceUtil.getTrackMap(activity,"1011100000000","熟人页面","页面加载",null,"trend"));
                if (!inited) {
                    getData();
                }
                break;
            case CustomEvent.EVENT_BLOCK_REFRESH_STATE:
            // Block-list changes and a new upload both reload from the first page, replacing the
            // rows.
            case CustomEvent.EVENT_UPLOAD_DYNAMIC:
                time = 0;
                getData();
                break;

        }
    }

    private void getData() {
        // Without a network no request is made and loading is not set, so the pull-to-refresh
        // spinner and the load-more footer are closed here.
        if (!DeviceUtil.isNetworkConnected(activity)) {
            ToastUtil.show( "当前网络不可用");
            refreshLayout.finishRefresh();
            mAdapter.loadMoreComplete();
            return;
        }

        // loading stays true until success or failed clears it.
        loading = true;
        //请求接口
        userPresenter.getTrendList( time, null,true,Preference.getBoolean(activity,"key_trend_admin"));
    }


    /**
     * Static with a weak reference, so a socket reply that arrives after the fragment is gone does
     * not keep it in memory.
     */
    private static class ApplySpecialRoomHandler implements OnDataHandler {
        private WeakReference<FragmentRelation> weakReference;

        private ApplySpecialRoomHandler(FragmentRelation activity) {
            this.weakReference = new WeakReference<>(activity);
        }

        @Override
        public void onData(PomeloMessage.Message msg) {
            // A reply for a fragment that has been collected or is no longer added is dropped.
            if (weakReference.get()==null||!weakReference.get().isAdded()) return;
            String json = msg.getBodyJson().toString();

            BaseResponse response = new Gson().fromJson(json, BaseResponse.class);
            // Code 200 posts the success event; any other code posts the socket error event with
            // the text ParseErrorUtil builds from the error field. Both results go out over
            // EventBus rather than to this fragment's views.
            if ( response.getCode()==200) {
                //申请成功
                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_APPLY_ROOM_SPECIAL_SUCCESS));
            }else {
                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ERROR_ON_SOCKET_IN_MAIN, ParseErrorUtil.parseError(response.getError())));

            }
        }
    }

}
