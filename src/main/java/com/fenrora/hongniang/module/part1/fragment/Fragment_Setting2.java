/*
 * Shows one group's member list and lets the user search a member by ID, then change that member's
 * admin status or remove them. Member pages come from UserPresenter and arrive in success() under
 * code 10042. There, index counts pages and loading/canLoad gate further loads. A search result
 * arrives under 10044 and swaps the list for a single-member card. searchId is set by a search
 * result or by a list item's action handler, and it names the member that every dialog action
 * sends through groupAdmin(). groupAdmin() turns each socket reply into a CustomEvent, which
 * onEvent() handles on the main thread to refresh admin flags or drop the removed member.
 */
package com.fenrora.hongniang.module.part1.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.fenrora.hongniang.R;
import com.fenrora.hongniang.XQApplication;
import com.fenrora.hongniang.adapter.GroupSettingMemberAdapter;
import com.fenrora.hongniang.handler.OnItemChildClickHandler;
import com.fenrora.hongniang.module.part1.activity.GroupSettingActivity;
import com.fenrora.hongniang.module.part2.activity.UserDetailPageActivity;
import com.fenrora.hongniang.mvp.presenter.UserPresenter;
import com.fenrora.hongniang.mvp.view.UserView;
import com.fenrora.hongniang.response.shortResponse.GroupInfoResponse;
import com.fenrora.hongniang.response.shortResponse.GroupMembers;
import com.fenrora.hongniang.response.shortResponse.GroupSeachResponse;
import com.fenrora.hongniang.util.CustomEvent;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ImageUtil;
import com.fenrora.hongniang.util.ParseErrorUtil;
import com.fenrora.hongniang.util.SoftInputManager;
import com.fenrora.hongniang.util.ToastUtil;
import com.fenrora.hongniang.widget.WrapContentLinearLayoutManager;
import com.zvidia.pomelo.protocol.PomeloMessage;
import com.zvidia.pomelo.websocket.OnDataHandler;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class Fragment_Setting2 extends Fragment implements UserView {

    private static final String TAG = "Fragment_Setting1";
    private GroupSettingActivity activity;
    private EditText edit_search;
    private GroupSettingMemberAdapter adapter;
    private ArrayList<GroupMembers.Members> mList;
    private UserPresenter userPresenter;
    /**
     * Group ID from the arguments. It is sent with every page, search and admin request, and it is
     * compared against a searched member's UID.
     */
    private String gid;
    /**
     * Page number of the last member page requested. getData() increments it before requesting, so
     * 0 means nothing has been requested yet and the next request asks for page 1.
     */
    private int index;
    /**
     * True from getData() until success() or failed() runs, so the scroll listener does not
     * request a page while another is in flight.
     */
    private boolean loading;
    /**
     * Becomes false once a page returns fewer than 20 members or none at all. That stops
     * scroll-triggered loading until a refresh.
     */
    private boolean canLoad;
    private SwipeRefreshLayout refreshLayout;
    private TextView dialog_fun1;
    private TextView dialog_fun2;
    private AlertDialog alertDialog;
    private View layout_search;
    private ImageView item_icon;
    private TextView item_title;
    private TextView item_title_sub;
    /**
     * UID of the member that dialog actions operate on. It is set by a search result or by the
     * list's second item handler, and cleared whenever the search text changes.
     */
    private String searchId;
    /**
     * UIDs of group admins. The list comes first from the arguments and is later replaced by the
     * group info returned after an admin change. It may be null, and every use checks for that.
     */
    private ArrayList<String> admin;
    private View item_title_gift;
    private View item_title_gift2;
    private View item_fun;
    /**
     * Whether the member in searchId is currently an admin. It picks the first dialog button's
     * label and whether that button sends type 2 or type 1.
     */
    private boolean isAdmin;

    public static Fragment_Setting2 newInstance(Bundle bundle) {
        Fragment_Setting2 fragment = new Fragment_Setting2();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void success(int code, Object params) {
        // Stops the refresh spinner for every result code, including codes this switch ignores.
        refreshLayout.setRefreshing(false);

        switch (code) {
            // member list page loaded
            case 10042:
                if (params instanceof GroupMembers) {
                    GroupMembers groupMembers = (GroupMembers) params;
                    loading = false;
                    // Index 1 means a fresh first page, from the initial load or a
                    // pull-to-refresh, so old rows are dropped. Later pages are appended.
                    if (index == 1) {
                        mList.clear();
                    }

                    if (groupMembers.getMembers() != null) {
                        // A short page is taken as the last one. For example, a page of 20 keeps
                        // canLoad true, while a page of 19 sets it false.
                        if (groupMembers.getMembers().size() < 20) {
                            canLoad = false;
                        } else {
                            canLoad = true;
                        }

                        for (GroupMembers.Members members : groupMembers.getMembers()) {
                            // Rows are only marked as admins here, using the admin UID list; this
                            // pass never clears a flag.
                            if (admin != null && admin.contains(members.getUid())) {
                                members.setAdmin(true);
                            }
                            mList.add(members);
                        }
                    } else {
                        canLoad = false;
                    }
                    // Hands the whole accumulated list to the adapter after each page.
                    adapter.setData(mList);
                }
                break;
            // member search result
            case 10044:
                // A String result is shown as a toast, and the view falls back to the member list.
                if (params instanceof String) {
                    ToastUtil.show(activity, params.toString());
                    layout_search.setVisibility(View.GONE);
                    refreshLayout.setVisibility(View.VISIBLE);
                } else if (params instanceof GroupSeachResponse) {
                    GroupSeachResponse.UserInfo userInfo = ((GroupSeachResponse) params).getUserInfo();
                    // With no user info, nothing on screen changes.
                    if (userInfo == null) {
                        return;
                    }

                    layout_search.setVisibility(View.VISIBLE);
                    refreshLayout.setVisibility(View.GONE);

                    if (admin != null && admin.contains(userInfo.getUid())) {
                        isAdmin = true;
                        item_title_gift2.setVisibility(View.VISIBLE);
                    } else {
                        isAdmin = false;
                        item_title_gift2.setVisibility(View.GONE);
                    }

                    searchId = userInfo.getUid();

                    // When the group ID equals the found UID, item_title_gift is shown and the
                    // action button item_fun is hidden, so no admin dialog can be opened from that
                    // card.
                    if (gid.equals(userInfo.getUid())) {
                        item_title_gift.setVisibility(View.VISIBLE);
                        item_fun.setVisibility(View.GONE);
                    } else {
                        item_title_gift.setVisibility(View.GONE);
                        item_fun.setVisibility(View.VISIBLE);
                    }

                    // Avatars starting with "http" are used as full URLs, and other values are
                    // appended to a fixed avatar base URL. Without an avatar, gender 2 gets the
                    // default_girl drawable and any other value gets default_boy.
                    if (FormatUtil.isNotEmpty(userInfo.getAvatar())) {
                        if (userInfo.getAvatar().startsWith("http")) {
                            ImageUtil.showImg(activity, userInfo.getAvatar(), item_icon, true);
                        } else {
                            ImageUtil.showImg(activity, "https://a-cdn.example/user/avatar/v1/" + userInfo.getAvatar(), item_icon, true);
                        }
                    } else {
                        if (userInfo.getGender() == 2) {
                            ImageUtil.showImg(activity, R.drawable.default_girl, item_icon, true);
                        } else {
                            ImageUtil.showImg(activity, R.drawable.default_boy, item_icon, true);
                        }
                    }

                    item_title.setText(userInfo.getNickName());
                    // Any offline value above 0 shows "离线" (offline), and 0 or below shows "在线"
                    // (online).
                    if (userInfo.getOffline() > 0) {
                        item_title_sub.setText("离线");
                    } else {
                        item_title_sub.setText("在线");
                    }
                }
                break;
        }
    }

    @Override
    public void failed(String error) {
        // Undoes getData()'s increment so the next request retries the same page. For example, a
        // failed page 3 leaves index at 2, and the next scroll asks for page 3 again. The floor of
        // 0 keeps a later getData() from asking for a page below 1.
        refreshLayout.setRefreshing(false);
        loading = false;

        index--;
        if (index < 0) {
            index = 0;
        }

        ToastUtil.show(activity, error);

        // Any failure, including a failed search, returns the screen to the member list.
        layout_search.setVisibility(View.GONE);
        refreshLayout.setVisibility(View.VISIBLE);
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Casts straight to GroupSettingActivity, so this fragment only works when attached to
        // that activity.
        activity = (GroupSettingActivity) context;
    }

    @Override
    public void setArguments(@Nullable Bundle args) {
        // Reads gid and the admin list as soon as arguments are set. newInstance() does this
        // before the fragment is attached, so both are ready in onCreateView.
        super.setArguments(args);
        gid = args.getString("gid");
        admin = args.getStringArrayList("admin");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        userPresenter = new UserPresenter();
        // The presenter reports back through success() and failed(). It is detached, and the
        // EventBus registration below is undone, in onDestroy().
        userPresenter.attachView(this);

        EventBus.getDefault().register(this);
        View view = inflater.inflate(R.layout.fragment_group_setting2, null);

        edit_search = view.findViewById(R.id.edit_search);

        // The action dialog is built once and reused. Its first button's text is rewritten before
        // each show.
        View dialog_view = inflater.inflate(R.layout.dialog_group_fun, null);
        dialog_fun1 = dialog_view.findViewById(R.id.dialog_fun1);
        dialog_fun2 = dialog_view.findViewById(R.id.dialog_fun2);
        alertDialog = new AlertDialog
                .Builder(activity)
                .setView(dialog_view)
                .create();

        layout_search = view.findViewById(R.id.layout_search);
        item_icon = view.findViewById(R.id.item_icon);
        item_title = view.findViewById(R.id.item_title);
        item_title_sub = view.findViewById(R.id.item_title_sub);
        item_title_gift = view.findViewById(R.id.item_title_gift);
        item_title_gift2 = view.findViewById(R.id.item_title_gift2);
        item_fun = view.findViewById(R.id.item_fun);

        view.findViewById(R.id.btn_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                search();
            }
        });

        edit_search.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                // Only the key-down half of Enter triggers a search, so one press does not search
                // twice. Other keys pass through to the field.
                if (keyCode == KeyEvent.KEYCODE_ENTER && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    search();
                    return true;
                } else {
                    return false;
                }
            }
        });

        refreshLayout = view.findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Reset so that getData() requests page 1, which success() treats as a fresh list.
                index = 0;
                getData();
            }
        });

        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(activity));
        mList = new ArrayList<>();
        // The first handler opens the tapped member's detail page. The second prepares the admin
        // dialog for that row's member.
        adapter = new GroupSettingMemberAdapter(activity, mList, new OnItemChildClickHandler() {
            @Override
            public void onItemClick(int i, String s) {
                UserDetailPageActivity.startActivity(activity, s);
            }
        }, new OnItemChildClickHandler() {
            @Override
            public void onItemClick(int i, String s) {
                // Takes the admin flag from the row at position i and the UID passed in s, then
                // labels the first dialog button to match.
                GroupMembers.Members members = mList.get(i);
                isAdmin = members.isAdmin();
                searchId = s;
                if (isAdmin) {
                    dialog_fun1.setText("取消管理员权限");
                } else {
                    dialog_fun1.setText("添加管理员权限");
                }

                alertDialog.show();
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int i) {
                // Loads the next page only when scrolling stops with the last row visible, the
                // list non-empty, no request in flight and canLoad still true.
                if (i == RecyclerView.SCROLL_STATE_IDLE) {
                    RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
                    if (manager instanceof WrapContentLinearLayoutManager) {
                        WrapContentLinearLayoutManager linearLayoutManager = (WrapContentLinearLayoutManager) manager;
                        int lastVisibleItemPosition = linearLayoutManager.findLastVisibleItemPosition();
                        if (lastVisibleItemPosition == mList.size() - 1) {
                            if (mList.size() > 0 && !loading) {
                                if (canLoad) {
                                    getData();
                                }
                            }

                        }
                    }
                }
            }
        });

        recyclerView.setAdapter(adapter);

        edit_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Any edit to the search text discards the search result: searchId is cleared and
                // the list view returns.
                searchId = null;
                layout_search.setVisibility(View.GONE);
                refreshLayout.setVisibility(View.VISIBLE);

            }
        });

        item_fun.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the same dialog for the searched member, labelled by the isAdmin value
                // that the search result set.
                if (isAdmin) {
                    dialog_fun1.setText("取消管理员权限");
                } else {
                    dialog_fun1.setText("添加管理员权限");
                }

                alertDialog.show();
            }
        });


        dialog_fun1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
                // Sends type 2 for a current admin and type 1 otherwise. The reply arrives later
                // through onEvent().
                if (isAdmin) {
                    groupAdmin(2);
                } else {
                    groupAdmin(1);
                }
                alertDialog.dismiss();
            }
        });

        dialog_fun2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
                // Type 3 removes searchId's member from the group.
                groupAdmin(3);
                alertDialog.dismiss();
            }
        });

        // Requests page 1 as soon as the view exists.
        getData();
        return view;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CustomEvent event) {
        switch (event.getType()) {
            // 99999 only hides the keyboard for the search field, and only once the view has been
            // created.
            case 99999:
                if (edit_search != null) {
                    SoftInputManager.hideSoftInput(activity, edit_search);
                }
                break;
            // groupAdmin() posts 20048 after a successful type 1 or 2 change. This case posts
            // event 11011, then reloads the admin list from the reply's group info.
            case 20048:
                EventBus.getDefault().post(new CustomEvent(11011));
                GroupInfoResponse groupInfoResponse = new Gson().fromJson(event.getMessage().getBodyJson().toString(), GroupInfoResponse.class);
                if (groupInfoResponse.getGroupInfo() != null) {
                    admin = groupInfoResponse.getGroupInfo().getAdmin();
                    if (admin != null) {
                        // Updates the search card only when a member is targeted. It then resets
                        // every row's admin flag from the new list, so rows that lost rights are
                        // cleared too.
                        if (searchId != null) {
                            isAdmin = admin.contains(searchId);
                            item_title_gift2.setVisibility(isAdmin ? View.VISIBLE : View.GONE);
                        }
                        for (int j = 0; j < mList.size(); j++) {
                            GroupMembers.Members tempMembers = mList.get(j);
                            if (admin.contains(tempMembers.getUid())) {
                                tempMembers.setAdmin(true);
                            } else {
                                tempMembers.setAdmin(false);
                            }
                            mList.set(j, tempMembers);
                        }
                        adapter.setData(mList);
                    }
                }
                break;
            // 20049 carries the parsed error text of a failed admin request.
            case 20049:
                ToastUtil.show(activity, event.getContent());
                break;
            // 20050 follows a successful removal (type 3). Besides posting 11011, it returns to
            // the list and drops the row whose UID equals searchId.
            case 20050:
                EventBus.getDefault().post(new CustomEvent(11011));
                layout_search.setVisibility(View.GONE);
                refreshLayout.setVisibility(View.VISIBLE);
                for (int j = 0; j < mList.size(); j++) {
                    GroupMembers.Members tempMembers = mList.get(j);
                    if (searchId != null && searchId.equals(tempMembers.getUid())) {
                        mList.remove(j);
                        adapter.setData(mList);
                    }
                }

                break;
        }
    }

    /**
     * Marks a request as in flight and asks for the page after the last one. success() or failed()
     * clears loading afterwards.
     */
    private void getData() {
        loading = true;
        index++;
        userPresenter.getGroupMembers(index, gid);
    }

    @Override
    public void onDestroy() {
        // Detaching and unregistering here stops presenter results and bus events from reaching
        // this fragment after it is destroyed.
        userPresenter.detachView();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void search() {
        // The keyboard is hidden before validation, so it closes even when the empty-ID toast
        // appears. A non-empty keyword is sent as a member query for this group, answered under
        // code 10044.
        String keyword = edit_search.getText().toString();
        SoftInputManager.hideSoftInput(activity, edit_search);
        if (FormatUtil.isEmpty(keyword)) {
            ToastUtil.show(activity, "请输入用户ID");
            return;
        }
        userPresenter.queryMember(gid, keyword);
    }

    // type 1 adds admin rights, 2 removes them, 3 removes the member
    private void groupAdmin(final int type) {
        // Sends the group ID, searchId as the operated member, and the type over the socket
        // client. The reply becomes an event: 20050 for a successful removal, 20048 for a
        // successful admin change, and 20049 with the parsed error otherwise. Results are handled
        // in onEvent() on the main thread rather than in this callback.
        try {
            JSONObject object = new JSONObject();
            object.put("gid", gid);
            object.put("operatedId", searchId);
            object.put("type", type);
            XQApplication
                    .getClient(activity)
                    .request("hall.hallHandler.groupAdmin", object.toString(), new OnDataHandler() {
                        @Override
                        public void onData(PomeloMessage.Message message) {
                            GroupInfoResponse response = new Gson().fromJson(
                                    message.getBodyJson().toString()
                                    , GroupInfoResponse.class);
                            Log.d(TAG, "onData: groupAdmin" + message.getBodyJson());
                            if (response.getError() == 0) {
                                if (type == 3) {
                                    EventBus.getDefault().post(new CustomEvent(20050, message));
                                } else {
                                    EventBus.getDefault().post(new CustomEvent(20048, message));
                                }

                            } else {
                                EventBus.getDefault().post(new CustomEvent(20049,ParseErrorUtil.parseError(response.getError())));
                            }

                        }
                    });
        } catch (Exception e) {
        }
    }
}
