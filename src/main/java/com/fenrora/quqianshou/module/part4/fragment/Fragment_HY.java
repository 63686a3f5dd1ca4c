/*
 * Lists the team members of one team level with paged loading, and offers an invite button that
 * shares a WeChat mini-program card. teamLevel comes from the arguments. onCreateView attaches the
 * presenter, sets up scroll-to-end paging and pull-to-refresh, and requests page 1. success
 * handles three kinds of response by request code: a team page fills mList, a rebate detail
 * updates the dialog for the row saved in operBean, and a main-page response opens a chat. Sharing
 * picks a random Share entry, loads its image with ImageTask and then builds and sends the message
 * in share.
 */
package com.fenrora.quqianshou.module.part4.fragment;

import android.content.Context;
import android.content.res.Resources;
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
import com.google.gson.JsonArray;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.fenrora.quqianshou.QQSApplication;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.adapter.HYTeamAdapter;
import com.fenrora.commonlibrary.bean.Share;
import com.fenrora.quqianshou.handler.OnItemClickHandler;
import com.fenrora.quqianshou.module.part1.activity.ChatRoomActivity;
import com.fenrora.quqianshou.mvp.presenter.UserPresenter;
import com.fenrora.quqianshou.mvp.view.UserView;
import com.fenrora.quqianshou.net.ImageTask;
import com.fenrora.commonlibrary.bean.MainPageResponse;
import com.fenrora.quqianshou.response.basicResponse.TeamRebateBean;
import com.fenrora.quqianshou.response.basicResponse.TeamRebateDetailBean;
import com.fenrora.quqianshou.util.FileUtil;
import com.fenrora.quqianshou.util.ImageUtil;
import com.fenrora.quqianshou.util.Preference;
import com.fenrora.quqianshou.util.ToastUtil;
import com.fenrora.quqianshou.widget.TypeHYTeamDialog;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Random;

import org.json.JSONArray;

public class Fragment_HY extends Fragment implements UserView {


    /**
     * Context saved in onAttach and used for the dialog, toasts, the adapter and the WeChat API.
     */
    private Context activity;
    /**
     * Read from the "teamLevel" argument with a default of 0. It is sent with every page request
     * and passed to the dialog.
     */
    private int teamLevel;
    private UserPresenter userPresenter;
    private ArrayList<TeamRebateBean> mList;
    private RecyclerView recyclerView;
    private HYTeamAdapter adapter;
    /**
     * Last requested page. getData raises it before each request, and failed rolls it back.
     */
    private int index;
    /**
     * loading is true from getData until that page's response or a failure. canLoad turns false
     * after a short page and is reset on refresh. Both stop the scroll listener from requesting
     * more.
     */
    private boolean loading, canLoad;
    /**
     * Either parsed from the raw share resource or taken from QQSApplication.shareList.
     */
    private ArrayList<Share> shareList;
    private TypeHYTeamDialog typeHYTeamDialog;
    /**
     * Row whose detail was last requested. showHYTeamDialog reads it when the detail arrives, so
     * it pairs with the most recent click.
     */
    private TeamRebateBean operBean;
    private View layout_empty;
    private SwipeRefreshLayout refreshLayout;

    /**
     * The dialog is created on first use and reused. Each detail response passes it the level, the
     * clicked row and the detail.
     */
    private void showHYTeamDialog(TeamRebateDetailBean b) {
        if (typeHYTeamDialog == null) {
            typeHYTeamDialog = new TypeHYTeamDialog(activity, R.style.UserPreferDialogStyle);
        }
        typeHYTeamDialog.setDataAndEvent(teamLevel, operBean, b);
    }

    @Override
    public void success(int requestCode, Object obj) {
        switch (requestCode) {
            case UserView.GET_TEAM_REBATE_INFO:
                if (obj instanceof JsonArray) {
                    JsonArray jsonArray = (JsonArray) obj;
                    // The page request is no longer pending, so scrolling may trigger the next
                    // one.
                    loading = false;
                    if (index == 1) {
                        mList.clear();
                    }
                    try {
                        // The Gson array is converted to an org.json array through its string
                        // form. Each element is then deserialized into a TeamRebateBean.
                        JSONArray array = new JSONArray(jsonArray.toString());
                        // Fewer than 10 rows marks the last page. For example, 7 rows set canLoad
                        // to false and the scroll listener stops paging.
                        if (array.length() < 10) {
                            canLoad = false;
                        }
                        Gson gson = new Gson();
                        for (int i = 0; i < array.length(); i++) {
                            String json = array.getString(i);
                            TeamRebateBean bean = gson.fromJson(json, TeamRebateBean.class);
                            mList.add(bean);
                        }

                        // The empty layout appears only when the merged list has no rows, for
                        // example when page 1 returns nothing.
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
            case UserView.GET_TEAM_REBATE_DETAIL:
                if (obj instanceof TeamRebateDetailBean) {
                    TeamRebateDetailBean b = (TeamRebateDetailBean) obj;
                    showHYTeamDialog(b);
                }
                break;
            case UserView.GET_MAIN_PAGE:
                if (obj instanceof MainPageResponse) {
                    MainPageResponse response = (MainPageResponse) obj;
                    // Uses the first avatar if there is one, otherwise a fixed default avatar URL.
                    if (response.getAvatar() != null && response.getAvatar().size() > 0) {
                        ChatRoomActivity.startActivity(activity, response.getUid(), response.getNickName(), response.getAvatar().get(0), response.getGender());
                    } else {
                        ChatRoomActivity.startActivity(activity, response.getUid(), response.getNickName(), "https://cdn.example/user/avatar/v1/6ba1395ca02347fa970ff13307ebfda1.jpg", response.getGender());
                    }
                }
                break;
        }
    }

    @Override
    public void failed(String errInfo) {
        // index is rolled back only while a page load is pending, so that page is asked for again
        // next time. The failure of any request clears loading.
        if (loading && index > 0) {
            index--;
        }
        loading = false;
        ToastUtil.show(activity, errInfo);
    }

    public static Fragment_HY newInstance(Bundle bundle) {
        Fragment_HY f = new Fragment_HY();
        f.setArguments(bundle);
        return f;
    }

    /**
     * Keeps the context for later use, because the views and listeners need it after attachment.
     */
    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    /**
     * Reads teamLevel whenever arguments are set, so it is known before onCreateView sends the
     * first request.
     */
    @Override
    public void setArguments(@Nullable Bundle args) {
        super.setArguments(args);
        if (args != null) {
            teamLevel = args.getInt("teamLevel", 0);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        userPresenter = new UserPresenter();
        userPresenter.attachView(this);

        View view = inflater.inflate(R.layout.fragment_hy_team, container, false);
        layout_empty = view.findViewById(R.id.layout_empty);
        ImageView iv_empty = view.findViewById(R.id.iv_empty);
        View iv_invite = view.findViewById(R.id.iv_invite);
        ImageUtil.showImg(activity, R.mipmap.ic_empty_team2, iv_empty, false);

        iv_invite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareToMiniWX();
            }
        });

        // Paging is allowed until a short page arrives.
        canLoad = true;
        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Guards skip paging while a request is pending, after the last page, or when
                // there are no rows yet.
                if (!canLoad) {
                    return;
                }
                if (loading) {
                    return;
                }
                if (mList == null) {
                    return;
                }
                if (mList.size() <= 0) {
                    return;
                }

                // Loads the next page only once scrolling stops with the last row visible. For
                // example, with 10 rows and position 9 visible, getData requests page index+1.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                    if (layoutManager instanceof LinearLayoutManager) {
                        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                        int lastVisibleItemPosition = linearLayoutManager.findLastVisibleItemPosition();
                        if (lastVisibleItemPosition == mList.size() - 1) {
                            getData();
                        }
                    }
                }
            }
        });
        refreshLayout = view.findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting index and canLoad makes the next request page 1, which clears the list
                // in success.
                index = 0;
                canLoad = true;
                getData();
            }
        });
        mList = new ArrayList<>();
        // Four handlers are passed. The first does nothing. The second and third both save
        // operBean and request that row's detail by uid. The fourth requests the row's main page,
        // whose response opens the chat.
        adapter = new HYTeamAdapter(activity, mList, new OnItemClickHandler() {
            @Override
            public void onItemClick(int position) {
            }
        }, new OnItemClickHandler() {
            @Override
            public void onItemClick(int position) {
                operBean = mList.get(position);
                userPresenter.getTeamRebateDetail(operBean.getUid());
            }
        }, new OnItemClickHandler() {
            @Override
            public void onItemClick(int position) {
                operBean = mList.get(position);
                userPresenter.getTeamRebateDetail(operBean.getUid());
            }
        }, new OnItemClickHandler() {
            @Override
            public void onItemClick(int position) {
                TeamRebateBean bean = mList.get(position);
                userPresenter.getMainPage(bean.getUid(), UserView.GET_MAIN_PAGE);
            }
        });
        recyclerView.setAdapter(adapter);

        // Starting from 0 means the first getData requests page 1.
        index = 0;
        getData();
        return view;
    }

    /**
     * Raises the page number, marks a load as pending and requests the page. The refresh spinner
     * is stopped when the request is sent, not when its response arrives.
     */
    private void getData() {
        index++;
        loading = true;
        userPresenter.getTeamRebateInfo(teamLevel, index);
        refreshLayout.setRefreshing(false);
    }

    /**
     * Reads the raw share resource as a JSON array and deserializes each element with Gson into
     * shareList. An exception prints its stack trace.
     */
    private void parseShare() {
        try {
            Resources resources = getResources();
            InputStream in = resources.openRawResource(R.raw.share);
            byte[] b = new byte[in.available()];
            in.read(b);
            String content = new String(b);
            JSONArray jsonArray = new JSONArray(content);
            Gson gson = new Gson();
            shareList = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                String json = jsonArray.get(i).toString();
                Share share = gson.fromJson(json, Share.class);
                shareList.add(share);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void shareToMiniWX() {
        // Checks that WeChat is installed and otherwise shows a toast and returns before any share
        // data is loaded.
        IWXAPI api = WXAPIFactory.createWXAPI(activity, "YOUR_WECHAT_APP_ID");
        boolean installed = api.isWXAppInstalled();
        if (!installed) {
            ToastUtil.show(activity, "请先安装微信客户端");
            return;
        }

        // The application-wide list is used when it exists; otherwise the resource is parsed on
        // each call.
        if (QQSApplication.shareList == null) {
            parseShare();
        } else {
            shareList = QQSApplication.shareList;
        }

        // Picks a random entry; with 5 entries, nextInt(5) gives an index from 0 to 4.
        final Share bean = shareList.get(new Random().nextInt(shareList.size()));
        // The image URL is a fixed base path plus the entry's img. ImageTask loads it and passes
        // the bitmap to share.
        ImageTask imageTask = new ImageTask("https://cdn.example/pic/qqsShare/" + bean.getImg(),
                new ImageTask.ImageLoadListener() {
                    @Override
                    public void onImageLoaded(Bitmap bitmap) {
                        share(bean, bitmap);
                    }
                });
        imageTask.execute();
    }

    private void share(Share bean, Bitmap bitmap) {
        // Nothing is shared when no bitmap is delivered.
        if (bitmap == null) {
            return;
        }

        WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
        miniProgramObj.webpageUrl = "http://www.qq.com";
        // Type 0 is the SDK's release mini-program type.
        miniProgramObj.miniprogramType = 0;
        miniProgramObj.userName = "YOUR_MINI_PROGRAM_ID";
        String inviteCode = Preference.getString(activity, "inviteCode");
        // The page path carries the saved invite code and the share id. For example, code AB12 and
        // id 3 give pages/index/index?inviteCode=AB12&shareId=3.
        miniProgramObj.path = "pages/index/index?inviteCode=" + inviteCode + "&shareId=" + bean.getId();

        WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
        msg.title = bean.getContent();

        // Scaled to 300x240 with filtering, then encoded to bytes for the message thumbnail.
        Bitmap image = Bitmap.createScaledBitmap(bitmap, 300, 240, true);
        // createScaledBitmap may return the source itself when no scaling is needed
        if (image != bitmap) {
            bitmap.recycle();
        }
        byte[] bytes = FileUtil.parseBmpToBytes(image);
        msg.thumbData = bytes;

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds, as a string, labels this request.
        req.transaction = System.currentTimeMillis() + "";
        req.message = msg;
        // WXSceneSession sends the card to a chat session.
        req.scene = SendMessageToWX.Req.WXSceneSession;

        IWXAPI api = WXAPIFactory.createWXAPI(activity, "YOUR_WECHAT_APP_ID");
        api.sendReq(req);
        // Once the request is sent, the stored key_share_tag is set to an empty string.
        Preference.saveString(activity, "key_share_tag", "");
    }
}
