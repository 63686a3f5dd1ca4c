/*
 * Shows a paged list of nearby users and opens chats, profiles or live rooms from it. getData
 * builds a JSON request from the filter fields, falling back to stored preferences, and sends it
 * through the app's socket client. GetDataHandler turns the reply into an EventBus event, and
 * onEvent handles it on the main thread. There it drops blacklisted users, puts users in a room
 * first, and replaces or extends the adapter's list. The isLoad and isRefresh fields tie each
 * reply to the request that caused it, and EventBus is registered only between onCreateView and
 * onDestroyView. A location tip, a permission request and getLocation run beside the list and
 * report results as EventBus events.
 */
package com.fenrora.quqianshou.module.part1.fragment;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import com.fenrora.commonlibrary.log.LogUtils;
import com.fenrora.commonlibrary.pomelo.protocol.PomeloMessage;
import com.fenrora.commonlibrary.pomelo.websocket.OnDataHandler;
import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.commonlibrary.utils.Preference;
import com.fenrora.commonlibrary.utils.ToastUtil;
import com.fenrora.quqianshou.QQSApplication;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.adapter.NearByAdapter;
import com.fenrora.quqianshou.helper.BlackListHelper;
import com.fenrora.quqianshou.helper.StopForbidHelper;
import com.fenrora.quqianshou.module.part1.activity.ChatRoomActivity;
import com.fenrora.quqianshou.module.part1.activity.ChatRoomNewActivity;
import com.fenrora.quqianshou.module.part2.activity.AuctionRoomActivity;
import com.fenrora.quqianshou.module.part2.activity.UserDetailPageActivity;
import com.fenrora.quqianshou.module.part2.activity.XQRoomActivity;
import com.fenrora.quqianshou.module.part2.activity.XQRoomAngelActivity;
import com.fenrora.quqianshou.module.part3.activity.UserDiamondActivity;
import com.fenrora.quqianshou.module.pk.PKChatRoomActivity;
import com.fenrora.quqianshou.module.sing.SingRoomActivity;
import com.fenrora.quqianshou.response.socketResponse.BaseResponse;
import com.fenrora.quqianshou.response.socketResponse.NearBy;
import com.fenrora.quqianshou.util.CustomEvent;
import com.fenrora.quqianshou.util.DeviceUtil;
import com.fenrora.quqianshou.util.MainThreadExecutor;
import com.fenrora.quqianshou.util.MemoryModel;
import com.fenrora.quqianshou.util.ParseErrorUtil;
import com.fenrora.quqianshou.util.helper.DialogHelper;
import com.fenrora.quqianshou.util.picker.ConditionWheelFragment;
import com.fenrora.quqianshou.widget.PickerDialog;
import com.fenrora.quqianshou.widget.TypeSXDialog;
import com.fenrora.quqianshou.widget.WrapContentLinearLayoutManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Nothing can be loaded before onCreateView, because getData and onEvent use refreshLayout and
 * nearByAdapter, which are created there.
 */
public class Fragment_NearBy extends Fragment {

    private static final String TAG = "Fragment_NearBy";
    /**
     * The context from onAttach, used for preferences, dialogs, toasts and starting activities.
     */
    private Context activity;

    /**
     * Serves three roles: the limit sent in the new-mode request, the reply size below which
     * load-more ends, and the list size load-more needs before it asks for another page.
     */
    private static final int PAGE_SIZE = 50;

    private SmartRefreshLayout refreshLayout;
    private NearByAdapter nearByAdapter;

    /**
     * Filter values chosen in the dialogs. When one is empty, getData sends the matching stored
     * preference instead; mCity is sent only in new mode and only with a non-empty mCdLocation.
     */
    private String mCdAge;
    private String mCdLocation;
    private String mCity;
    /**
     * Set by the first list reply handled. Until then, EVENT_GET_NEARBY starts a location lookup
     * and delays the fetch instead of fetching at once.
     */
    private boolean inited;

    private TypeSXDialog typeSXDialog;
    /**
     * Confirming the filter dialog stores the age and refreshes from the first page. mCdLocation
     * was already set by the location wheel, so here it is only broadcast, and only when a
     * province was chosen.
     */
    private TypeSXDialog.OnClickEvent sxClickEvent = new TypeSXDialog.OnClickEvent() {
        @Override
        public void onConfirm(String cdAge) {
            mCdAge = cdAge;
            getData(true);
            if (FormatUtil.isNotEmpty(mCdLocation)) {
                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_LOCATION_SELECT, mCdLocation));
            }
        }
    };

    private PickerDialog.OnClickEvent clickEvent = new PickerDialog.OnClickEvent() {
        @Override
        public void onConfirm(int type, String value) {
            // 1002 is the code that EVENT_SX_GET_AGE passes to the picker, so only that picker's
            // value reaches the filter dialog. No fetch happens until the filter dialog itself is
            // confirmed.
            if (type == 1002) {
                if (typeSXDialog != null) {
                    typeSXDialog.setAge(value);
                }
            }
        }
    };

    /**
     * Tells the 11001 response handler whether to replace the list or append to it. It is written
     * only by a getData call that sends a request.
     */
    private volatile boolean isRefresh = true;
    /**
     * True from sending a list request until its response event (9038 or 11001) arrives or the
     * view is destroyed. It blocks overlapping requests and load-more.
     */
    private boolean isLoad = false;

    public static Fragment_NearBy newInstance(Bundle bundle) {
        Fragment_NearBy fragment = new Fragment_NearBy();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Registration is paired with the unregister in onDestroyView, so events reach onEvent
        // only while the views it touches exist.
        EventBus.getDefault().register(this);
        View view = inflater.inflate(R.layout.fragment_nearby_msg, container, false);
        RecyclerView recyclerView = view.findViewById(com.push.R.id.recyclerView);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(activity));
        refreshLayout = view.findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                getData(true);
            }
        });

        permissionHelper = new PermissionHelper(this);

        nearByAdapter = new NearByAdapter(R.layout.item_tc_near);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        nearByAdapter.bindToRecyclerView(recyclerView);
        nearByAdapter.disableLoadMoreIfNotFullPage();
        nearByAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                NearBy.User user = nearByAdapter.getItem(position);
                if (user == null) return;
                UserDetailPageActivity.startActivity(activity, user.getUid());
            }
        });
        nearByAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                NearBy.User user = nearByAdapter.getItem(position);
                if (user == null) return;
                switch (view.getId()) {
                    case R.id.ll_adapterNearBy_hiContainer:
                        //私信
                        if (Preference.getBoolean(activity, "KEY_IS_MESSAGE_NEW")) {
                            if (user.isFriend()) {
                                ChatRoomNewActivity.startActivity(activity, user.getUid(), user.getNickName(),
                                        user.getAvatar(), user.getGender());
                            } else {
                                ChatRoomNewActivity.startActivityFromTrend(activity, user.getUid(), user.getNickName(),
                                        user.getAvatar(), user.getGender(), "trend");
                            }
                        } else {
                            if (user.isFriend()) {
                                ChatRoomActivity.startActivity(activity, user.getUid(), user.getNickName(),
                                        user.getAvatar(), user.getGender());
                            } else {
                                ChatRoomActivity.startActivityFrom(activity, user.getUid(), user.getNickName(),
                                        user.getAvatar(), user.getGender(), "trend");
                            }
                        }

                        break;
                    case R.id.ll_adapterNearBy_living:
                        //直播
                        if (FormatUtil.isNotEmpty(user.getRid())
                                && FormatUtil.isNotEmpty(user.getRoomType())) {
                            switch (user.getRoomType()) {
                                case "1":
                                    XQRoomActivity.startActivity(Fragment_NearBy.this.getContext(),
                                            user.getRid(),user.getRoomType(),false,false);
                                    break;
                                case "2":
                                    // Room type "2" opens directly only when key_super_model is
                                    // true and userHide is non-zero. For example, key_super_model
                                    // true with userHide 0 goes to the confirmation dialogs
                                    // instead.
                                    if (!(Preference.getBoolean(activity, "key_super_model")
                                            && Preference.getInt(activity, "userHide") != 0)) {
                                        checkSpecialRoomCondition(user.getRid());
                                        break;
                                    }

                                    XQRoomActivity.startActivity(Fragment_NearBy.this.getContext(),
                                            user.getRid(),user.getRoomType(),false,false);
                                    break;
                                case "5":
                                    XQRoomAngelActivity.startActivity(activity, user.getRid(),
                                            user.getRoomType(),false);
                                    break;
                                case "7":
                                    AuctionRoomActivity.start(activity, user.getRid(),
                                            user.getRoomType(),false);
                                    break;
                                case "9":
                                    SingRoomActivity.Companion.startActivity(activity, user.getRid(),
                                            user.getRoomType());
                                    break;
                                case "10":
                                    PKChatRoomActivity.Companion.startActivity(activity,user.getRid()
                                    ,user.getRoomType());
                                    break;
                                default:
                                    break;
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        });
        // A snapshot the load-more listener reads. getData refreshes it on each call that sends a
        // request.
        useNewSetting = MemoryModel.getInstance().isUseNewSetting();
        nearByAdapter.setPreLoadNumber(6);
        nearByAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Load-more only works in new mode, only with no request pending, and only once
                // the list holds a full page. For example, 30 items ends the footer instead of
                // asking for more.
                if (useNewSetting) {
                    if (!isLoad && nearByAdapter.getData().size() >= PAGE_SIZE) {
                        getData(false);
                    } else {
                        nearByAdapter.loadMoreEnd(true);
                    }
                } else {
                    nearByAdapter.loadMoreEnd(true);
                }
            }
        }, recyclerView);
        locationRootView = view.findViewById(R.id.location_tip_cl);
        return view;
    }

    private PermissionHelper permissionHelper;
    private View locationRootView;

    /**
     * Returns false before onCreateView has created the helper.
     */
    private boolean isGranted() {
        return permissionHelper != null && permissionHelper.isGranted(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /**
     * Only the granted case has a callback. On denial nothing here runs, so the tip stays visible.
     */
    private void requestLocation() {
        if (permissionHelper != null) {
            permissionHelper.request(Manifest.permission.ACCESS_FINE_LOCATION, PermissionScene.location, new PermissionCallback() {
                @Override
                public void onGranted(String[] permissions) {
                    locationRootView.setVisibility(View.GONE);
                    getLocation();
                }
            });
        }
    }

    /**
     * Set once the listener gets a fix or its provider is disabled. The 1500 ms fallback in
     * getLocation reads it. The code shown only ever sets it to true.
     */
    private boolean isGetLocation;
    private LocationListener locationListener;

    /**
     * Returns without posting anything when there is no context or no fine-location permission.
     * Otherwise it posts EVENT_LOCATION_GET2, with a Location when a fix exists and without one
     * when none does.
     */
    private void getLocation() {
        if (getContext() == null) {
            return;
        }
        if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        final LocationManager locationManager = (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);
        // A lookup started again first removes the listener of one still waiting for a fix.
        if (locationListener != null) {
            locationManager.removeUpdates(locationListener);
        }

        // The listener removes itself after its first fix or a disabled provider, so it posts at
        // most one event unless it is registered again.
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
            public void onFlushComplete(int i) {

            }
        };

        // gps 定位
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            // A cached GPS fix is posted at once. Without one, GPS and network updates are both
            // requested with a 3000 ms interval and a 0 m distance. If no fix has arrived after
            // 1500 ms, an event without a location is posted, and a fix that arrives later posts a
            // second event.
            Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (location == null) {
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 3000, 0, locationListener);
                // 网络定位，如果gps没获取到定位信息，就用网络定位，
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 3000, 0, locationListener);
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
            // When GPS is disabled, an event without a location is posted at once and the network
            // provider is not tried.
            EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_LOCATION_GET2));
        }
    }

    /**
     * The click listener is attached only when the tip switches to visible, and the switch happens
     * only when visibility actually changes.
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

    /**
     * Users with gender 2 get the apply dialog without a cost note. Other users need a stored
     * diamond count of at least 20 to see it. For example, 15 diamonds shows the recharge prompt
     * instead. In both apply dialogs, applySpecialRoom runs only when
     * StopForbidHelper.isStopUpForbid returns false.
     */
    private void checkSpecialRoomCondition(final String rid) {
        int gender = Preference.getInt(activity, "userGender");
        if (gender != 2) {
            if (Preference.getInt(activity, "diamond") >= 20) {
                new AlertDialog.Builder(activity)
                        .setMessage("专属聚会房只允许申请后上麦（上麦后将消耗20玫瑰/1分钟）")
                        .setPositiveButton("立即申请", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (!StopForbidHelper.isStopUpForbid(getContext())) {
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
            } else {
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
        } else {
            new AlertDialog.Builder(activity)
                    .setMessage("专属聚会房只允许申请后上麦")
                    .setPositiveButton("立即申请", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (!StopForbidHelper.isStopUpForbid(getContext())) {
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
     * The request body holds only the rid, and the result comes back through
     * ApplySpecialRoomHandler. Any exception while building or sending ends the method without a
     * message.
     */
    private void applySpecialRoom(String rid) {
        String contentString = "";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("rid", rid);
            contentString = jsonObject.toString();
            QQSApplication.getClient().request("hall.hallHandler.speakerExclusiveApply",
                    contentString, new ApplySpecialRoomHandler(this));
        } catch (Exception e) {

        }
    }

    @Override
    public void onDestroyView() {
        // Location updates are removed as well, so a fix that arrives after the view is gone posts
        // nothing.
        EventBus.getDefault().unregister(this);
        // The reply to a request still pending can no longer reach onEvent, so it must not block
        // the fetches of a new view.
        isLoad = false;
        if (locationListener != null && getContext() != null) {
            LocationManager locationManager = (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);
            locationManager.removeUpdates(locationListener);
        }
        super.onDestroyView();
    }

    /**
     * Runs on the main thread, so list changes and adapter calls made here run in the order the
     * events were posted.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CustomEvent customEvent) {
        switch (customEvent.getType()) {
            case CustomEvent.EVENT_GET_NEARBY:
                showLocationView();
                // The throttle time is kept in preferences, so it also holds across new instances
                // of this fragment. For example, if the last refresh was 20 s ago, only the
                // location tip is updated.
                if (System.currentTimeMillis() - Preference.getLong(activity, "near_by_refresh_time") > 30000) {
                    Preference.saveLong(activity, "near_by_refresh_time", System.currentTimeMillis());
                    if (!inited) {
                        // On the first load the fetch runs 1500 ms later, while the location
                        // lookup starts now.
                        MainThreadExecutor.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                getData(true);
                            }
                        }, 1500);
                        getLocation();
                    } else {
                        getData(true);
                    }
                }
                break;
            case CustomEvent.EVENT_GET_NEARBY2:
            // These events fetch without the 30 s throttle, but a request already pending still
            // drops them in getData.
            case CustomEvent.EVENT_BLOCK_REFRESH_STATE:
                getData(true);
                break;
            case CustomEvent.EVENT_NEARBY_NOTIFY_OLD:
                // Old-mode replies are not paged. The whole list replaces the adapter's data and
                // load-more is ended.
                PomeloMessage.Message message = customEvent.getMessage();
                inited = true;
                isLoad = false;
                refreshLayout.finishRefresh();
                NearBy nearBy = new Gson().fromJson(message.getBodyJson().toString(), NearBy.class);
                List<NearBy.User> userList = new ArrayList<>();
                if (nearBy != null && nearBy.getUserList() != null) {
                    Iterator<NearBy.User> iterator = nearBy.getUserList().iterator();
                    while (iterator.hasNext()) {
                        NearBy.User user = iterator.next();
                        // Removing through the iterator changes the parsed list itself, so the
                        // partition below and later size checks see only users who are not
                        // blacklisted.
                        if (user != null && BlackListHelper.isHasBlackList(getContext(), user.getUid())) {
                            iterator.remove();
                        }
                    }


                    // A stable partition: users with both a room id and a room type come first,
                    // each group in server order. For example, [A, B(room), C, D(room)] becomes
                    // [B, D, A, C].
                    List<NearBy.User> userListHasRid = new ArrayList<>();
                    List<NearBy.User> userListHasNoRid = new ArrayList<>();

                    for (NearBy.User user : nearBy.getUserList()) {
                        if (FormatUtil.isNotEmpty(user.getRid()) && FormatUtil.isNotEmpty(user.getRoomType())) {
                            userListHasRid.add(user);
                        } else {
                            userListHasNoRid.add(user);
                        }
                    }

                    userList.addAll(userListHasRid);
                    userList.addAll(userListHasNoRid);
                }
                // A missing body or user list still reaches this point with an empty list, so the
                // adapter is cleared.
                nearByAdapter.loadMoreEnd(true);
                nearByAdapter.setNewData(userList);
                break;
            case CustomEvent.EVENT_SX_SHOW:
                showSXDialog();
                break;
            case CustomEvent.EVENT_SX_GET_AGE:
                List<String> data = Arrays.asList(getResources().getStringArray(R.array.cdAgeNear));
                PickerDialog pickerDialog = new PickerDialog(activity);
                pickerDialog.setDataAndEvent(1002, data, clickEvent);
                break;
            case CustomEvent.EVENT_SX_GET_LOCATION:
                showLocationWheelDialog();
                break;
            case CustomEvent.EVENT_NEARBY_NOTIFY:
                inited = true;
                isLoad = false;
                refreshLayout.finishRefresh();
                // Load-more is completed before the data is added, so the footer can trigger again
                // unless loadMoreEnd follows.
                nearByAdapter.loadMoreComplete();
                NearBy nearBy1 = new Gson().fromJson(customEvent.getMessage().getBodyJson().toString(), NearBy.class);
                List<NearBy.User> userListNew = new ArrayList<>();
                if (nearBy1 != null && nearBy1.getUserList() != null) {
                    Iterator<NearBy.User> iterator = nearBy1.getUserList().iterator();
                    while (iterator.hasNext()) {
                        NearBy.User user = iterator.next();
                        if (user != null && BlackListHelper.isHasBlackList(getContext(), user.getUid())) {
                            iterator.remove();
                        }
                    }


                    List<NearBy.User> userListHasRid = new ArrayList<>();
                    List<NearBy.User> userListHasNoRid = new ArrayList<>();

                    for (NearBy.User user : nearBy1.getUserList()) {
                        if (FormatUtil.isNotEmpty(user.getRid()) && FormatUtil.isNotEmpty(user.getRoomType())) {
                            userListHasRid.add(user);
                        } else {
                            userListHasNoRid.add(user);
                        }
                    }

                    userListNew.addAll(userListHasRid);
                    userListNew.addAll(userListHasNoRid);
                    // The size is checked after blacklist removal. A page of 50 with one blocked
                    // user counts as 49 and ends load-more.
                    if (nearBy1.getUserList().size() < PAGE_SIZE) {
                        nearByAdapter.loadMoreEnd(true);
                    }
                    // Uses the mode stored by the request that produced this reply. A missing body
                    // or list leaves the adapter unchanged in this branch.
                    if (isRefresh) {
                        nearByAdapter.setNewData(userListNew);
                    } else {
                        nearByAdapter.addData(userListNew);
                    }
                }
                break;
            case CustomEvent.EVENT_INDIVIDUATION_CODE:
                // The event's object is cast to Boolean. When it is true, the filters are cleared
                // so the next request falls back to the stored preferences.
                if ((Boolean) customEvent.object) {
                    mCdAge = "";
                    mCdLocation = "";
                    mCity = "";
                    getData(true);
                }
                break;
            default:
                break;
        }
    }

    private ConditionWheelFragment locationWheelDialog;

    private void showLocationWheelDialog() {
        // One wheel instance is reused and is not shown twice. Confirming it only stores the
        // province and city and updates the filter dialog, without fetching.
        if (locationWheelDialog != null && locationWheelDialog.isShow()) {
            return;
        }
        if (locationWheelDialog == null) {
            locationWheelDialog = ConditionWheelFragment.newInstance();
        }
        locationWheelDialog.setOnClickEvent(new ConditionWheelFragment.OnClickEvent() {
            @Override
            public void onConfirm(String province, String city) {
                mCdLocation = province;
                mCity = city;
                if (typeSXDialog != null) {
                    typeSXDialog.setLocation(province + " " + city);
                }
            }
        });

        DialogHelper.showDialogFrag(getActivity(), locationWheelDialog);
    }

    /**
     * The filter dialog is created once, and on each call it gets the current listener and the
     * current filter values again.
     */
    private void showSXDialog() {
        if (typeSXDialog == null) {
            typeSXDialog = new TypeSXDialog(activity, R.style.UserPreferDialogStyle);
        }
        typeSXDialog.setDataAndEvent(sxClickEvent);
        typeSXDialog.setLocation(mCdLocation, mCity);
        typeSXDialog.setAge(mCdAge);
    }

    /**
     * Chooses the request in getData. It is also read by the load-more listener.
     */
    private boolean useNewSetting;

    /**
     * isRefresh true asks for the first page, false for the next. Without a network connection
     * this only stops the refresh spinner and the load-more footer and leaves isLoad unchanged.
     */
    private void getData(boolean isRefresh) {
        String contentString;
        if (!DeviceUtil.isNetworkConnected(activity)) {
            ToastUtil.show("当前网络不可用");
            refreshLayout.finishRefresh();
            nearByAdapter.loadMoreComplete();
            return;
        }
        // Drops the call while a request is pending, so isRefresh still matches that request.
        if (isLoad) {
            return;
        }
        // isLoad is set before the request is built, and each catch block resets it so a failure
        // does not block later calls.
        isLoad = true;
        this.isRefresh = isRefresh;
        useNewSetting = MemoryModel.getInstance().isUseNewSetting();
        // The old request sends gender, a plain location string, a limit of 150 and the user's
        // age. It carries neither the refresh flag nor mCity, and its handler is flagged old.
        if (!useNewSetting) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("gender", Preference.getInt(activity, "userGender"));
                if (FormatUtil.isNotEmpty(mCdAge)) {
                    jsonObject.put("cdAge", mCdAge);
                } else {
                    jsonObject.put("cdAge", Preference.getString(activity, "cdAge"));
                }
                if (FormatUtil.isNotEmpty(mCdLocation)) {
                    jsonObject.put("location", mCdLocation);
                } else {
                    jsonObject.put("location", Preference.getString(activity, "userProvince"));
                }
                jsonObject.put("limit", 150);
                jsonObject.put("age", Preference.getString(activity, "age"));
                contentString = jsonObject.toString();
                Log.d(TAG, "getData: " + contentString);
                QQSApplication.getClient().request("hall.hallHandler.getNearby", contentString, new GetDataHandler(this, true));
            } catch (Exception e) {
                isLoad = false;
                Log.d(Fragment_NearBy.TAG, "onData: nearby ==: " + e.getMessage() + e.getCause());
            }
        } else {
            // The new request sends the refresh flag, the ages, and a nested location. For
            // example, with an empty mCdLocation the body has only the province from
            // "userProvince" and no city.
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("refresh", isRefresh);
                if (FormatUtil.isNotEmpty(mCdAge)) {
                    jsonObject.put("ages", mCdAge);
                } else {
                    jsonObject.put("ages", Preference.getString(activity, "cdAge"));
                }


                JSONObject location = new JSONObject();
                if (FormatUtil.isNotEmpty(mCdLocation)) {
                    location.put("province", mCdLocation);
                    if (FormatUtil.isNotEmpty(mCity)) {
                        location.put("city", mCity);
                    }
                } else {
                    location.put("province", Preference.getString(activity, "userProvince"));
                }
                jsonObject.put("location", location);

                jsonObject.put("limit", PAGE_SIZE);
                contentString = jsonObject.toString();
                Log.d(TAG, "getData: " + contentString);
                QQSApplication.getClient().request("hall.hallHandler.getNearbyNew", contentString, new GetDataHandler(this, false));
            } catch (Exception e) {
                isLoad = false;
                Log.d(Fragment_NearBy.TAG, "onData: nearby ==: " + e.getMessage() + e.getCause());
            }
        }
    }

    /**
     * The handler holds only a weak reference to the fragment. Replies that arrive after the
     * fragment is collected or no longer added are dropped.
     */
    private static class ApplySpecialRoomHandler implements OnDataHandler {

        private WeakReference<Fragment_NearBy> weakReference;

        private ApplySpecialRoomHandler(Fragment_NearBy fragment_linMate) {
            this.weakReference = new WeakReference<Fragment_NearBy>(fragment_linMate);
        }

        @Override
        public void onData(PomeloMessage.Message data) {
            Fragment_NearBy fragment_nearBy = weakReference.get();
            if (fragment_nearBy == null || !fragment_nearBy.isAdded()) return;
            String result = data.getBodyJson().toString();
            BaseResponse response = new Gson().fromJson(result, BaseResponse.class);
            // Code 200 posts the success event. Any other code posts an error event with the
            // parsed error. onEvent handles neither.
            if (response.getCode() == 200) {
                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_APPLY_ROOM_SPECIAL_SUCCESS));
            } else {
                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ERROR_ON_SOCKET_IN_MAIN, ParseErrorUtil.parseError(response.getError())));
            }
        }
    }

    /**
     * Forwards the raw reply as an event so the list is updated on the main thread by onEvent.
     */
    private static class GetDataHandler implements OnDataHandler {

        private WeakReference<Fragment_NearBy> weakReference;
        //兼容老环境
        private boolean isOld;

        private GetDataHandler(Fragment_NearBy fragment_linMate, boolean isOld) {
            this.weakReference = new WeakReference<Fragment_NearBy>(fragment_linMate);
            this.isOld = isOld;
        }

        @Override
        public void onData(PomeloMessage.Message data) {
            Fragment_NearBy fragment_nearBy = weakReference.get();
            // A dropped reply leaves isLoad true until onDestroyView resets it.
            if (fragment_nearBy == null || !fragment_nearBy.isAdded()) return;

            LogUtils.e(TAG, "-->" + data.getBodyJson().toString());
            if (isOld) {
                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_NEARBY_NOTIFY_OLD, data));
            } else {
                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_NEARBY_NOTIFY, data));
            }
        }
    }

}
