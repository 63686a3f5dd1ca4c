/*
 * Displays a two-column grid of rooms of type "5", loaded over the Pomelo websocket client, with
 * pull-to-refresh and an empty-state image. A reload starts from a swipe or from a CustomEvent of
 * type 6000, and runs getRoomList. getRoomList sends the "hall.hallHandler.getRoomList" request.
 * GetRoomListHandler reposts the reply on EventBus as event type 20035. onEvent then parses that
 * reply into mList2, which the adapter shares, and switches between the grid and the empty image.
 * Replies only reach onEvent while the fragment is registered with EventBus, and that registration
 * happens in onCreateView.
 */
package com.fenrora.hongniang.module.part2.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.fenrora.hongniang.MainActivity;
import com.fenrora.hongniang.R;
import com.fenrora.hongniang.XQApplication;
import com.fenrora.hongniang.adapter.RoomSpecialListAdapter;
import com.fenrora.hongniang.handler.OnItemClickHandler;
import com.fenrora.hongniang.module.part2.activity.XQRoomAngelActivity;
import com.fenrora.hongniang.mvp.presenter.UserPresenter;
import com.fenrora.hongniang.mvp.view.UserView;
import com.fenrora.hongniang.response.socketResponse.XQSpecialList;
import com.fenrora.hongniang.util.CustomEvent;
import com.fenrora.hongniang.util.DeviceUtil;
import com.fenrora.hongniang.util.ImageUtil;
import com.fenrora.hongniang.util.ToastUtil;
import com.zvidia.pomelo.protocol.PomeloMessage;
import com.zvidia.pomelo.websocket.OnDataHandler;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class Fragment_XQ_7 extends Fragment implements UserView {

    private RoomSpecialListAdapter adapter2;

    private UserPresenter userPresenter;


    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView2;
    /**
     * The same list instance is handed to the adapter and read by the item click handler, so a
     * clicked position indexes the rows being shown.
     */
    private ArrayList<XQSpecialList.RoomList> mList2;

    private ImageView layout_empty;

    private final static String TAG = "XQFragment7";

    private MainActivity activity;

    public Fragment_XQ_7() {

    }

    /**
     * Passes the bundle as fragment arguments, so Android can recreate the fragment through the
     * no-argument constructor.
     */
    public static Fragment_XQ_7 NewInstance(Bundle bundle){
        Fragment_XQ_7 fragment = new Fragment_XQ_7();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires the host to be a MainActivity; any other host throws
        // ClassCastException here.
        this.activity = (MainActivity) context;
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Registered before the first request is sent, so the 20035 reply posted by
        // GetRoomListHandler finds this subscriber.
        EventBus.getDefault().register(this);
        //注册
        userPresenter = new UserPresenter();
        userPresenter.attachView(this);
        View view = inflater.inflate(R.layout.fragment_xq_list7, container, false);

        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Shows the spinner, then reloads; the spinner is cleared when the 20035 reply
                // arrives or when the network is down.
                refreshLayout.setRefreshing(true);
                getRoomList();
            }
        });

        layout_empty = (ImageView) view.findViewById(R.id.layout_empty);
        ImageUtil.showImg(activity, R.drawable.ic_empty_room2, layout_empty,false);

        recyclerView2 = (RecyclerView) view.findViewById(R.id.recyclerView2);
        recyclerView2.setLayoutManager(new GridLayoutManager(activity, 2));
        recyclerView2.setNestedScrollingEnabled(false);
        recyclerView2.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // 判断是否到顶
                int topPadding = 0;
                // The top of the first visible child is zero or positive only when the list is
                // scrolled to its start.
                if (recyclerView != null && recyclerView.getChildCount() != 0) {
                    View firstChild = recyclerView.getChildAt(0); // 获取目前的第一个child
                    topPadding = firstChild.getTop();
                }
                // Pull-to-refresh is enabled only at the very top. For example, if the list is
                // scrolled so the first child's top is -40, refresh is disabled, and a downward
                // drag scrolls the grid instead of reloading.
                refreshLayout.setEnabled(topPadding >= 0 && recyclerView != null && !recyclerView.canScrollVertically(-1));

            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });

        mList2 = new ArrayList<>();
        adapter2 = new RoomSpecialListAdapter(activity, mList2, new OnItemClickHandler() {
            @Override
            public void onItemClick(int position) {
                // The position indexes mList2, which holds exactly the data last given to the
                // adapter.
                XQSpecialList.RoomList roomList = mList2.get(position);
                String roomType = roomList.getRoomType();
                switch (roomType) {
                    // Only room type "5" opens XQRoomAngelActivity. That matches the type
                    // requested in getRoomList.
                    case "5":
                        XQRoomAngelActivity.startActivity(activity,roomList.getRid(),roomList.getRoomType(),false);
                        break;
                    default:
                        // Any other room type only shows a toast saying it is not supported.
                        ToastUtil.show(activity, "暂不支持此房间类型");
                        break;
                }
            }
        });

        recyclerView2.setNestedScrollingEnabled(false);
        recyclerView2.setAdapter(adapter2);


        return view;
    }


    @Override
    public void onDestroy() {
        // Detaches this view from the presenter and unregisters from EventBus before the fragment
        // is destroyed.
        userPresenter.detachView();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void success(int pid, Object result) {

    }

    @Override
    public void failed(String msg) {

    }

    /**
     * MAIN thread mode runs this handler on the UI thread whatever thread posted the event, so the
     * views can be changed here directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CustomEvent customEvent) {
        Log.d("onEvent", "onEvent: " + customEvent.getType());
        switch (customEvent.getType()) {
            // Type 6000 is posted from elsewhere in the app to ask for a reload.
            case 6000:
                getRoomList();
                break;
            case 20035:
                if (refreshLayout != null) {
                    refreshLayout.setRefreshing(false);
                }
                // Gson maps the reply's body JSON onto XQSpecialList.
                XQSpecialList xqSpecialList = new Gson().fromJson(customEvent.getMessage().getBodyJson().toString(), XQSpecialList.class);
                // The list is cleared before the result is checked. A reply with a non-zero code
                // or error therefore leaves the list empty and shows the empty image.
                mList2.clear();
                if (xqSpecialList.getCode() == 0 && xqSpecialList.getError() == 0){
                    mList2.addAll(xqSpecialList.getRoomList());
                }
                adapter2.setData(mList2);
                // A non-empty list shows the grid and hides the image; an empty list does the
                // reverse.
                if (mList2.size() > 0) {
                    recyclerView2.setVisibility(View.VISIBLE);
                    layout_empty.setVisibility(View.GONE);
                } else {
                    recyclerView2.setVisibility(View.GONE);
                    layout_empty.setVisibility(View.VISIBLE);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroyView() {

        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    /**
     * Static and holding only a weak reference, so a pending request does not keep the fragment
     * alive after it is gone.
     */
    private static class GetRoomListHandler implements OnDataHandler {
        private WeakReference<Fragment_XQ_7> weakReference;
        private GetRoomListHandler(Fragment_XQ_7 fragment) {
            this.weakReference = new WeakReference<>(fragment);
        }

        @Override
        public void onData(PomeloMessage.Message message) {
            // Drops the reply if the fragment was collected or is no longer attached to its
            // activity.
            if (weakReference.get() == null || !weakReference.get().isAdded()) return;
            // Hands the message to onEvent through the bus instead of touching views from this
            // callback.
            EventBus.getDefault().post(new CustomEvent(20035,message));
        }
    }

    /**
     * 获取房间列表
     */
    private void getRoomList() {
        // When offline, shows a toast, stops the spinner and sends nothing.
        if (!DeviceUtil.isNetworkConnected(activity)) {
            ToastUtil.show(activity,"当前网络不可用");
            refreshLayout.setRefreshing(false);
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject() ;
            // Asks the server only for rooms of type "5".
            jsonObject.put("roomType","5");
            XQApplication.getClient(activity).request("hall.hallHandler.getRoomList", jsonObject.toString(), new GetRoomListHandler(this));
        } catch (Exception e) {
            // If building or sending the request throws, the error is logged and the adapter is
            // given an empty list.
            Log.d(TAG, "getRoomList: " + e.getMessage() + e.getCause());
            mList2.clear();
            adapter2.setData(mList2);
        }
    }

    /**
     * Only calls super; all view setup happens in onCreateView.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }
}
