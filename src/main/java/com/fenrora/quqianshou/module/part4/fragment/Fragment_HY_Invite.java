/*
 * Shows a paged list of team invite records for one team level, taken from the "teamLevel"
 * argument, and lets the user share an invite card to WeChat. getData asks UserPresenter for the
 * next page, and the presenter answers through success or failed. Those two update the shared
 * paging state (index, loading, canLoad) and the list held by the adapter. Level 0 loads as soon
 * as its view is created and posts an EVENT_REFRESH_INVITE event with totals and inviter details;
 * other levels wait for an EVENT_GET_INVITE event naming their level. Tapping a row's chat action
 * fetches that user's main page and then opens a chat room.
 */
package com.fenrora.quqianshou.module.part4.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.fenrora.quqianshou.QQSApplication;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.adapter.HYTeamInviteAdapter;
import com.fenrora.commonlibrary.bean.Share;
import com.fenrora.quqianshou.handler.OnItemClickHandler;
import com.fenrora.quqianshou.module.part1.activity.ChatRoomActivity;
import com.fenrora.quqianshou.mvp.presenter.UserPresenter;
import com.fenrora.quqianshou.mvp.view.UserView;
import com.fenrora.quqianshou.net.ImageTask;
import com.fenrora.quqianshou.response.basicResponse.InviteResponse;
import com.fenrora.commonlibrary.bean.MainPageResponse;
import com.fenrora.quqianshou.util.CustomEvent;
import com.fenrora.quqianshou.util.FileUtil;
import com.fenrora.quqianshou.util.ImageUtil;
import com.fenrora.quqianshou.util.Preference;
import com.fenrora.quqianshou.util.ToastUtil;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;

public class Fragment_HY_Invite extends Fragment implements UserView {

    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    /**
     * canLoad turns false once a page shorter than 10 rows arrives, and loading is true from
     * getData until success or failed; the scroll listener asks for more only while canLoad is
     * true and loading is false.
     */
    private boolean canLoad, loading;
    /**
     * Number of the last page requested, counted from 1; getData increments it before each
     * request, so setting it to 0 and calling getData asks for page 1.
     */
    private int index;
    private UserPresenter userPresenter;
    private Context activity;
    private HYTeamInviteAdapter adapter;
    private ArrayList<InviteResponse.Invite> mList;
    private ArrayList<Share> shareList;
    private int teamLevel;
    private View layout_empty;

    @Override
    public void success(int action, Object obj) {
        switch (action) {
            case UserView.GET_TEAM_INVITE_LIST:
                if (obj instanceof InviteResponse) {
                    // Marks that a list response has arrived, so a later EVENT_GET_INVITE no
                    // longer reloads.
                    inited = true;
                    InviteResponse res = (InviteResponse) obj;
                    loading = false;
                    // Page 1 means a fresh load (first load, pull-to-refresh or the event), so
                    // earlier rows are dropped before the new ones are appended.
                    if (index == 1) {
                        mList.clear();
                        // Only the level-0 fragment publishes header data; the bundle always holds
                        // totalNum and holds the user fields only when inviteInfo is non-null.
                        if (teamLevel == 0) {
                            Bundle bundle = new Bundle();
                            bundle.putInt("totalNum", res.getTotalNum());
                            InviteResponse.InviteInfo inviteInfo = res.getInviteInfo();
                            if (inviteInfo != null) {
                                bundle.putString("uid", inviteInfo.getUid());
                                bundle.putString("nickName", inviteInfo.getNickName());
                                bundle.putString("avatar", inviteInfo.getAvatar());
                                bundle.putInt("gender", inviteInfo.getGender());
                            }
                            EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_REFRESH_INVITE, bundle));
                        }
                    }
                    try {
                        ArrayList<InviteResponse.Invite> invites = res.getInvites();
                        // Example: a page of 7 rows sets canLoad false and scrolling stops
                        // requesting, while a full page of 10 leaves it true, so reaching the
                        // bottom asks for the next page.
                        if (invites.size() < 10) {// 低于10没有更多了
                            canLoad = false;
                        }
                        mList.addAll(invites);
                        // Visibility follows the accumulated list, not this page, so an empty
                        // later page keeps the rows already shown.
                        if (mList.size() == 0) {
                            recyclerView.setVisibility(View.GONE);
                            layout_empty.setVisibility(View.VISIBLE);
                        } else {
                            recyclerView.setVisibility(View.VISIBLE);
                            layout_empty.setVisibility(View.GONE);
                        }
                        adapter.setData(mList);
                    } catch (Exception e) {

                    }
                }
                break;
            case UserView.GET_MAIN_PAGE:
                if (obj instanceof MainPageResponse) {
                    MainPageResponse res = (MainPageResponse) obj;
                    if (res.getAvatar() != null && res.getAvatar().size() > 0) {
                        // The chat room gets the first avatar URL when the user has one, otherwise
                        // a fixed default avatar URL.
                        ChatRoomActivity.startActivity(activity, res.getUid(), res.getNickName(), res.getAvatar().get(0), res.getGender());
                    } else {
                        ChatRoomActivity.startActivity(activity, res.getUid(), res.getNickName(), "https://cdn.example/user/avatar/v1/6ba1395ca02347fa970ff13307ebfda1.jpg", res.getGender());
                    }
                }
                break;
        }
    }

    @Override
    public void failed(String error) {
        // Clearing loading lets the scroll listener request again; index steps back so the same
        // page is requested next time.
        if (loading) {
            index--;
        }
        loading = false;
        ToastUtil.show(activity, error);
    }

    /**
     * 获取Fragment
     *
     * @return fragment_hy_invite
     */
    public static Fragment_HY_Invite newInstance(Bundle bundle) {
        Fragment_HY_Invite fragment_hy_invite = new Fragment_HY_Invite();
        fragment_hy_invite.setArguments(bundle);
        return fragment_hy_invite;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = context;
    }

    @Override
    public void setArguments(@Nullable Bundle args) {
        super.setArguments(args);
        if (args != null) {
            teamLevel = args.getInt("teamLevel", 0);
        }
    }

    /**
     * Set on the first list response and never cleared in this class; it gates the lazy load in
     * onEvent.
     */
    boolean inited;

    @Override
    public void onDestroyView() {
        // Pairs with the register call in onCreateView, so events reach onEvent only while the
        // view exists.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CustomEvent event) {
        switch (event.getType()) {
            case CustomEvent.EVENT_GET_INVITE:
                // The event's time field carries the target level: a fragment with teamLevel 2
                // loads page 1 only for an event whose getTime() is 2, and only before its first
                // list response.
                if (!inited && teamLevel == event.getTime()) {
                    index = 0;
                    canLoad = true;
                    getData();
                }
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        userPresenter = new UserPresenter();
        userPresenter.attachView(this);
        EventBus.getDefault().register(this);
        View view = inflater.inflate(R.layout.fragment_hy_team, container, false);
        layout_empty = view.findViewById(R.id.layout_empty);
        ImageView iv_empty = view.findViewById(R.id.iv_empty);
        View iv_invite = view.findViewById(R.id.iv_invite);
        ImageUtil.showImg(activity, R.mipmap.ic_empty_team2, iv_empty, false);
        iv_invite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareToMiniWX();
            }
        });
        canLoad = true;
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {//滚动到底部加载
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Because of the size check, this listener never fetches the first page; that page
                // comes from onCreateView, pull-to-refresh or onEvent.
                if (canLoad && !loading && mList != null && mList.size() > 0) {//不是第一次并且当前不是正在加载状态可以执行加载操作
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {//停止滚动
                        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();//布局管理者
                        if (manager instanceof LinearLayoutManager) {//线性布局管理者
                            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) manager;
                            int lastItemPosition = linearLayoutManager.findLastVisibleItemPosition();//最后一个可见的View
                            int itemCount = mList.size();
                            // Example: with 20 rows loaded, stopping with position 19 visible
                            // requests the next page, and stopping anywhere above it does nothing.
                            if (lastItemPosition == itemCount - 1) {//到达数据边界，加载更多数据
                                getData();
                            }
                        }
                    }
                }
            }
        });

        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                index = 0;
                canLoad = true;//重置可加载状态
                getData();
            }
        });
        mList = new ArrayList<>();
        // Of the four click handlers, the first three do nothing here; the fourth asks for the
        // tapped user's main page, so the GET_MAIN_PAGE branch of success opens the chat.
        adapter = new HYTeamInviteAdapter(activity, mList,
                new OnItemClickHandler() {
                    @Override
                    public void onItemClick(int position) {

                    }
                }, new OnItemClickHandler() {
                    @Override
                    public void onItemClick(int position) {

                    }
                }, new OnItemClickHandler() {
                    @Override
                    public void onItemClick(int position) {

                    }
                }, new OnItemClickHandler() {//私聊
                    @Override
                    public void onItemClick(int position) {
                        InviteResponse.Invite invite = mList.get(position);
                        userPresenter.getMainPage(invite.getUid(), UserView.GET_MAIN_PAGE);
                    }
                });

        recyclerView.setAdapter(adapter);
        index = 0;
        // Only level 0 loads at once; other levels wait for a matching EVENT_GET_INVITE.
        if (teamLevel == 0) {
            getData();
        }
        return view;
    }

    /**
     * Bumps the page and marks loading before the request, so the scroll listener cannot start a
     * second one; it stops the refresh spinner right away instead of on the response.
     */
    private void getData() {
        index++;
        loading = true;
        userPresenter.getTeamInviteList(teamLevel, index);
        refreshLayout.setRefreshing(false);
    }

    private void parseShare() {
        try {
            // Reads the raw share resource into one buffer sized by available(), decodes it with
            // the default charset and turns each JSON array element into a Share with Gson; on an
            // exception, shareList holds only the entries parsed so far, or its earlier value.
            InputStream is = getResources().openRawResource(R.raw.share);
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            String json = new String(buffer);
            JSONArray array = new JSONArray(json);
            Gson gson = new Gson();
            shareList = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                Share share = gson.fromJson(array.get(i).toString(), Share.class);
                shareList.add(share);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * When WeChat is not installed it only shows a toast; otherwise it uses the application-wide
     * share list if present, else parses the raw resource into this fragment's field.
     */
    public void shareToMiniWX() {
        IWXAPI api = WXAPIFactory.createWXAPI(activity, "YOUR_WECHAT_APP_ID");
        boolean installed = api.isWXAppInstalled();
        if (!installed) {
            ToastUtil.show(activity, "请先安装微信客户端");
        } else {
            if (QQSApplication.shareList == null) {
                parseShare();
            } else {
                shareList = QQSApplication.shareList;
            }
            // 随机选取一条分享内容
            Random random = new Random();
            // This local index shadows the page counter field, so sharing never changes paging.
            int index = random.nextInt(shareList.size());

            final Share bean = shareList.get(index);
            // The image is fetched asynchronously from a fixed base URL plus the entry's img name,
            // and the listener hands the result to share.
            ImageTask imageTask = new ImageTask("https://cdn.example/pic/qqsShare/" + bean.getImg(), new ImageTask.ImageLoadListener() {
                @Override
                public void onImageLoaded(Bitmap bitmap) {
                    share(bean, bitmap);
                }
            });
            imageTask.execute();
        }
    }

    private void share(Share bean, Bitmap beanBitmap) {
        // A null bitmap means nothing is sent and no message is shown.
        if (beanBitmap != null) {
            WXMiniProgramObject object = new WXMiniProgramObject();
            object.webpageUrl = "http://www.qq.com";// 兼容低版本的网页链接
            object.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE;// 正式版:0，测试版:1，体验版:2
            object.userName = "YOUR_MINIPROGRAM_ID";// 小程序原始id
            // The mini-program page receives the stored invite code and the chosen entry's id as
            // query parameters.
            object.path = "pages/index/index?inviteCode=" + Preference.getString(activity, "inviteCode") + "&shareId=" + bean.getId();// 小程序页面路径
            WXMediaMessage msg = new WXMediaMessage(object);
            msg.title = bean.getContent();// 小程序消息title

            // 小程序消息thumbData
            Bitmap bmp = beanBitmap;
            // The thumbnail is scaled to 300 by 240. The source is recycled only when scaling made
            // a new bitmap, since createScaledBitmap may return the same instance.
            Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 300, 240, true);
            if (thumbBmp != bmp) bmp.recycle();
            msg.thumbData = FileUtil.parseBmpToBytes(thumbBmp);

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = System.currentTimeMillis() + "";
            req.message = msg;
            req.scene = SendMessageToWX.Req.WXSceneSession;// 发送到会话
            IWXAPI api = WXAPIFactory.createWXAPI(activity, "YOUR_WECHAT_APP_ID");
            api.sendReq(req);
            // Clears the stored key_share_tag value once the request has been handed to the SDK.
            Preference.saveString(activity, "key_share_tag", "");
        }
    }
}
