/*
 * Shows one team level's invite list page by page, opens a member's room or a chat when a row is
 * tapped, and shares an invite card to WeChat. onCreateView wires the list, the scroll and
 * swipe-refresh listeners and the adapter, then asks for the first page. getData bumps the page
 * index and calls UserPresenter, and the results come back through success or failed from the
 * UserView interface. index, loading and canLoad are shared by the scroll listener, the refresh,
 * getData and both callbacks to page forward, step back after a failure and stop after a short
 * page. Entering a type "2" room may first go through a dialog and a socket apply request.
 */
package com.fenrora.quqianshou.module.part4.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.fenrora.commonlibrary.bean.MainPageResponse;
import com.fenrora.commonlibrary.bean.Share;
import com.fenrora.commonlibrary.bean.ShareEventBean;
import com.fenrora.commonlibrary.manage.UserManager;
import com.fenrora.commonlibrary.pomelo.protocol.PomeloMessage;
import com.fenrora.commonlibrary.pomelo.websocket.OnDataHandler;
import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.commonlibrary.utils.Preference;
import com.fenrora.commonlibrary.utils.ToastUtil;
import com.fenrora.quqianshou.QQSApplication;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.adapter.HYTeamOldInviteAdapter;
import com.fenrora.quqianshou.handler.OnItemClickHandler;
import com.fenrora.quqianshou.helper.BlackListHelper;
import com.fenrora.quqianshou.helper.StopForbidHelper;
import com.fenrora.quqianshou.module.part1.activity.ChatRoomActivity;
import com.fenrora.quqianshou.module.part1.activity.ChatRoomNewActivity;
import com.fenrora.quqianshou.module.part2.activity.AuctionRoomActivity;
import com.fenrora.quqianshou.module.part2.activity.XQRoomActivity;
import com.fenrora.quqianshou.module.part2.activity.XQRoomAngelActivity;
import com.fenrora.quqianshou.module.part3.activity.UserDiamondActivity;
import com.fenrora.quqianshou.module.pk.PKChatRoomActivity;
import com.fenrora.quqianshou.module.sing.SingRoomActivity;
import com.fenrora.quqianshou.mvp.presenter.UserPresenter;
import com.fenrora.quqianshou.mvp.view.UserView;
import com.fenrora.quqianshou.response.basicResponse.TeamRebateBean;
import com.fenrora.quqianshou.response.socketResponse.BaseResponse;
import com.fenrora.quqianshou.util.Config;
import com.fenrora.quqianshou.util.CustomEvent;
import com.fenrora.quqianshou.util.ImageUtil;
import com.fenrora.quqianshou.util.ParseErrorUtil;
import com.fenrora.quqianshou.util.share.ShareHelper;
import com.fenrora.quqianshou.util.share.WxHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

public class Fragment_HY_Old_Invite extends Fragment implements UserView {

    /**
     * Captured in onAttach, which runs before onCreateView. It is used for preferences, dialogs,
     * image loading and starting activities.
     */
    private Context activity;
    private UserPresenter userPresenter;
    private SwipeRefreshLayout refreshLayout;
    private HYTeamOldInviteAdapter adapter;
    /**
     * Rows kept after black-list filtering. The adapter gets this same list, and the positions
     * passed to the click handlers index into it.
     */
    private ArrayList<TeamRebateBean> mList;
    /**
     * Last page number requested. It is 0 before the first call, getData increments it before
     * requesting, so the first request asks for page 1, and failed steps it back.
     */
    private int index;
    /**
     * Set false when a page returns fewer than 10 entries, which stops scroll paging until a swipe
     * refresh sets it true again.
     */
    private boolean canLoad;
    /**
     * True from getData until success or failed. The scroll listener checks it so it does not
     * start another load while one is pending.
     */
    private boolean loading;
    private RecyclerView recyclerView;
    /**
     * Read from the arguments with default 0 and passed unchanged to every list request.
     */
    private int teamLevel;

    private View layout_empty;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = context;
    }

    public static Fragment_HY_Old_Invite newInstance(Bundle bundle) {
        Fragment_HY_Old_Invite fragment = new Fragment_HY_Old_Invite();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * newInstance calls this, so teamLevel is set from the bundle before onCreateView requests
     * data. A null bundle leaves it at 0.
     */
    @Override
    public void setArguments(Bundle bundle) {
        super.setArguments(bundle);
        if (bundle != null) {
            teamLevel = bundle.getInt("teamLevel", 0);

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // A new presenter is attached each time the view is created, and its results arrive in
        // success and failed on this fragment.
        userPresenter = new UserPresenter();
        userPresenter.attachView(this);

        View inflate = inflater.inflate(R.layout.fragment_hy_team, container, false);

        layout_empty = inflate.findViewById(R.id.layout_empty);
        ImageView iv_empty = inflate.findViewById(R.id.iv_empty);
        View iv_invite = inflate.findViewById(R.id.iv_invite);
        ImageUtil.showImg(activity, R.mipmap.ic_empty_team2, iv_empty, false);
        iv_invite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareToMiniWX();
            }
        });

        canLoad = true;


        recyclerView = inflate.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Paging needs permission to load, no pending request and at least one row, and it
                // fires only once scrolling stops with the last row visible. For example, with 20
                // rows loaded, stopping while row 19 is visible requests page index + 1.
                if (canLoad && !loading && mList != null && mList.size() > 0)
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                        if (layoutManager instanceof LinearLayoutManager) {
                            if (((LinearLayoutManager) layoutManager).findLastVisibleItemPosition() == (mList.size() - 1)) {
                                getData();
                            }
                        }
                    }
            }
        });
        refreshLayout = inflate.findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting to 0 makes getData ask for page 1. success clears the old rows only
                // when that page arrives, so they stay on screen until then.
                index = 0;
                canLoad = true;
                getData();
            }
        });

        mList = new ArrayList<>();
        // Four click handlers are passed. Only the last one acts here: it opens the member's room
        // or a chat with them.
        adapter = new HYTeamOldInviteAdapter(activity, mList, new OnItemClickHandler() {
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
        }, new OnItemClickHandler() {
            @Override
            public void onItemClick(int position) {
                TeamRebateBean invite = mList.get(position);
                // With both a room id and a room type, the user is sent into that room by type,
                // and a type not listed does nothing. Otherwise the member's main page is fetched,
                // and success opens a chat from it.
                if (FormatUtil.isNotEmpty(invite.getRid()) && FormatUtil.isNotEmpty(invite.getRoomType())) {
                    switch (invite.getRoomType()) {
                        case "1":
                            XQRoomActivity.startActivity(getContext(), invite.getRid(), invite.getRoomType(), false, false);
                            break;
                        case "2":
                            // A type "2" room is entered directly only when "key_super_model" is
                            // true and "userHide" is non-zero. In every other case
                            // checkSpecialRoomCondition shows an apply dialog instead of entering.
                            if (!Preference.getBoolean(activity, "key_super_model") || Preference.getInt(activity, "userHide") == 0) {
                                checkSpecialRoomCondition(invite.getRid());
                            } else {
                                XQRoomActivity.startActivity(getContext(), invite.getRid(), invite.getRoomType(), false, false);
                            }
                            break;
                        case "5":
                            XQRoomAngelActivity.startActivity(activity, invite.getRid(), invite.getRoomType(), false);
                            break;
                        case "10":
                            PKChatRoomActivity.Companion.startActivity(activity, invite.getRid(), invite.getRoomType());
                            break;
                        case "9":
                            SingRoomActivity.Companion.startActivity(activity, invite.getRid(), invite.getRoomType());
                            break;
                        case "7":
                            AuctionRoomActivity.start(activity, invite.getRid(), invite.getRoomType(), false);
                            break;
                    }
                } else {
                    userPresenter.getMainPage(invite.getUid(), UserView.GET_MAIN_PAGE);
                }
            }
        });
        recyclerView.setAdapter(adapter);


        index = 0;

        getData();

        return inflate;
    }

    @Override
    public void success(int requestId, Object object) {
        switch (requestId) {
            case UserView.GET_MAIN_PAGE:      //主页数据
                if (object instanceof MainPageResponse) {
                    MainPageResponse response = (MainPageResponse) object;
                    // The "KEY_IS_MESSAGE_NEW" preference picks ChatRoomNewActivity or
                    // ChatRoomActivity. Both receive the first avatar, or Config.DEFAULT_AVATAR
                    // when the avatar list is null or empty.
                    if (Preference.getBoolean(activity, "KEY_IS_MESSAGE_NEW")) {
                        if (response.getAvatar() != null && response.getAvatar().size() > 0) {
                            ChatRoomNewActivity.startActivity(activity, response.getUid(), response.getNickName(), response.getAvatar().get(0), response.getGender());
                        } else {
                            ChatRoomNewActivity.startActivity(activity, response.getUid(), response.getNickName(), Config.DEFAULT_AVATAR, response.getGender());
                        }
                    } else {
                        if (response.getAvatar() != null && response.getAvatar().size() > 0) {
                            ChatRoomActivity.startActivity(activity, response.getUid(), response.getNickName(), response.getAvatar().get(0), response.getGender());
                        } else {
                            ChatRoomActivity.startActivity(activity, response.getUid(), response.getNickName(), Config.DEFAULT_AVATAR, response.getGender());
                        }
                    }
                }
                break;
            case UserView.GET_TEAM_INVITE_LIST:
                if (object instanceof JsonArray) {
                    JsonArray teamList = (JsonArray) object;
                    loading = false;
                    // An index of 1 means a first load or a refresh, so the old rows are dropped.
                    // Later pages append to them.
                    if (index == 1) {
                        mList.clear();
                    }
                    try {
                        JSONArray array = new JSONArray(teamList.toString());
                        // The short-page test counts raw entries before black-listed members are
                        // removed. A page of 10 with 3 filtered out still allows another load,
                        // while a page of 7 stops paging.
                        if (array.length() < 10) {
                            canLoad = false;
                        }
                        Gson gson = new Gson();
                        for (int i = 0; i < array.length(); i++) {
                            TeamRebateBean team = gson.fromJson(array.getString(i), TeamRebateBean.class);
                            if (!BlackListHelper.isHasBlackList(getContext(), team.getUid())) {
                                mList.add(team);
                            }
                        }

                        // The list or the empty layout is chosen by the whole accumulated list,
                        // not by this page alone.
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
        }
    }

    @Override
    public void failed(String s) {
        // If a list request was pending, index is stepped back so the next getData asks for the
        // same page again. For example, if page 3 fails, index becomes 2 and the next scroll
        // requests page 3.
        if (loading) {
            index--;
        }
        loading = false;
        ToastUtil.show(s);
    }

    /**
     * Handles the reply to the exclusive-room apply request. It holds the fragment only through a
     * WeakReference, so a pending socket reply does not keep the fragment alive, and it drops the
     * reply once the fragment is gone or no longer added.
     */
    private static class ApplySpecialRoomHandler implements OnDataHandler {

        private WeakReference<Fragment_HY_Old_Invite> weakReference;

        private ApplySpecialRoomHandler(Fragment_HY_Old_Invite fragment) {
            weakReference = new WeakReference<>(fragment);
        }

        @Override
        public void onData(PomeloMessage.Message message) {
            if (weakReference.get() == null || !weakReference.get().isAdded()) {
                return;
            }
            // Code 200 posts the apply-success event, and any other code posts the main
            // socket-error event with text from ParseErrorUtil. The result goes out over EventBus
            // rather than touching this fragment directly.
            BaseResponse response = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
            if (response.getCode() == 200) {
                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_APPLY_ROOM_SPECIAL_SUCCESS));
            } else {
                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ERROR_ON_SOCKET_IN_MAIN, ParseErrorUtil.parseError(response.getError())));
            }
        }
    }


    private void applySpecialRoom(String rid) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("rid", rid);
            // Sends the room id over the application's socket client, and the reply goes to
            // ApplySpecialRoomHandler. Exceptions from building the JSON or sending are caught
            // here.
            QQSApplication.getClient().request("hall.hallHandler.speakerExclusiveApply", jsonObject.toString(), new ApplySpecialRoomHandler(this));

        } catch (Exception e) {
        }
    }

    private void checkSpecialRoomCondition(String rid) {
        // There are three dialogs. A "userGender" of 2 gets an apply dialog with no cost shown.
        // Other users need a "diamond" value of at least 20, the same figure the cost dialog
        // quotes per minute, or they are offered the recharge screen instead.
        if (Preference.getInt(activity, "userGender") == 2) {
            new AlertDialog.Builder(activity)
                    .setMessage("专属聚会房只允许申请后上麦")
                    .setPositiveButton("立即申请", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // The apply request is sent only when StopForbidHelper reports no
                            // block, and the dialog is dismissed in either case.
                            if (!StopForbidHelper.isStopUpForbid(getContext())) {
                                applySpecialRoom(rid);
                            }
                            dialogInterface.dismiss();
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    })
                    .create()
                    .show();
        } else {
            if (Preference.getInt(activity, "diamond") >= 20) {
                new AlertDialog.Builder(activity)
                        .setMessage("专属聚会房只允许申请后上麦（上麦后将消耗20玫瑰/1分钟）")
                        .setPositiveButton("立即申请", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                if (!StopForbidHelper.isStopUpForbid(getContext())) {
                                    applySpecialRoom(rid);
                                }
                                dialogInterface.dismiss();
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        })
                        .create()
                        .show();
            } else {
                new AlertDialog.Builder(activity)
                        .setMessage("专属聚会上麦后将消耗20玫瑰/1分钟，您的余额不足，是否前去充值？")
                        .setPositiveButton("去充值", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // The recharge path only opens UserDiamondActivity; no apply
                                // request is sent for the room.
                                UserDiamondActivity.startActivity(activity, 402);
                                dialogInterface.dismiss();
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        })
                        .create()
                        .show();
            }

        }
    }


    /**
     * index is incremented before the request, so it always holds the page just asked for. The
     * refresh spinner is hidden right after the request is issued, without waiting for the reply.
     */
    private void getData() {
        index++;
        loading = true;
        userPresenter.getTeamInviteList3(teamLevel, index);
        refreshLayout.setRefreshing(false);
    }


    /**
     * Takes share bean 1 from ShareHelper and prefixes its image with Config.CND_SHARE. It then
     * puts the user's invite code and the bean's unique number into the share event and hands
     * everything to WxHelper to share to WeChat.
     */
    public void shareToMiniWX() {
        Share shareBean = ShareHelper.getShareBeanData(1);
        new WxHelper.WxBuilder()
                .setShareTag("")
                .setUserPresenter(userPresenter)
                .setWxContent(shareBean.getContent())
                .setWxShareImagePath(Config.CND_SHARE + shareBean.getImg())
                .setShareEventBean(new ShareEventBean(
                        "3000000000000",
                        "我的邀请",
                        "邀请分享",
                        "&shareSource=3000000000001_",
                        "",
                        UserManager.getInviteCode(),
                        "&shareId=" + shareBean.getUniqueNumber()))
                .setShare(shareBean)
                .build()
                .shareToWx();
    }
}
