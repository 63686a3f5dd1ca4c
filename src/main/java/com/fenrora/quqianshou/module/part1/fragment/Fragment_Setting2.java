/*
 * Manages a group's members on the group settings screen. It pages the member list from the
 * presenter, lets the user look up one member by ID, and opens a dialog to grant or revoke admin
 * rights or to remove that member. The dialog's target is kept in searchId and isAdmin, which are
 * set either by tapping a row's action or by a search result, then read by the dialog buttons.
 * groupAdmin sends the change over the client, and its callback posts a CustomEvent. onEvent then
 * applies the returned admin list, or removes the row, on the main thread.
 */
package com.fenrora.quqianshou.module.part1.fragment;

import android.content.Context;
import android.os.Bundle;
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

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.fenrora.commonlibrary.pomelo.protocol.PomeloMessage;
import com.fenrora.commonlibrary.pomelo.websocket.OnDataHandler;
import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.commonlibrary.utils.SoftInputManager;
import com.fenrora.commonlibrary.utils.ToastUtil;
import com.fenrora.quqianshou.QQSApplication;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.adapter.GroupSettingMemberAdapter;
import com.fenrora.quqianshou.handler.OnItemChildClickHandler;
import com.fenrora.quqianshou.module.part1.activity.GroupSettingActivity;
import com.fenrora.quqianshou.module.part2.activity.UserDetailPageActivity;
import com.fenrora.quqianshou.mvp.presenter.UserPresenter;
import com.fenrora.quqianshou.mvp.view.UserView;
import com.fenrora.quqianshou.response.basicResponse.GroupInfoResponse;
import com.fenrora.quqianshou.response.basicResponse.GroupMembers;
import com.fenrora.quqianshou.response.basicResponse.GroupSeachResponse;
import com.fenrora.quqianshou.util.Config;
import com.fenrora.quqianshou.util.CustomEvent;
import com.fenrora.quqianshou.util.ImageUtil;
import com.fenrora.quqianshou.util.ParseErrorUtil;
import com.fenrora.quqianshou.widget.WrapContentLinearLayoutManager;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 群设置管理员界面
 */
public class Fragment_Setting2 extends Fragment implements UserView {

    private static final String TAG = "Fragment_Setting1";
    private GroupSettingActivity activity;
    private RecyclerView recycler;
    private ArrayList<GroupMembers.Members> mList;
    private GroupSettingMemberAdapter adapter;
    private UserPresenter userPresenter;
    /**
     * Number of the last page requested. getData raises it before each request, so 0 means nothing
     * is loaded yet, and a refresh resets it to 0 to ask for page 1 again.
     */
    private int index;
    /**
     * True while the last page came back full (20 members); the scroll listener only asks for
     * another page while it holds.
     */
    private boolean canLoad;
    private SwipeRefreshLayout refreshLayout;
    private EditText edit_search;
    private View layout_search, item_fun;
    private ImageView item_icon, item_title_gift;
    ImageView item_sex;
    private TextView item_title, dialog_fun1, dialog_fun2;
    TextView item_age, item_location;
    View layout_age;
    /**
     * searchId is the uid the dialog acts on; gid comes from the arguments and is sent with every
     * presenter and client call.
     */
    private String gid, searchId;
    /**
     * Whether searchId currently holds admin rights, which picks the label of the first dialog
     * button and whether that button grants or revokes.
     */
    private boolean isAdmin;
    /**
     * Set by getData and cleared in success or failed, so scrolling to the end cannot start a
     * second page request while one is in flight.
     */
    private boolean loading;
    /**
     * Uids of the group's admins, first read from the arguments and later replaced by the list
     * returned after an admin change; may be null.
     */
    private ArrayList<String> admin;
    /**
     * One dialog, built once in onCreateView and reused for every member; its buttons read
     * searchId and isAdmin at click time.
     */
    private AlertDialog alertDialog;

    /**
     * Goes through setArguments, which this class overrides to read gid and admin at once, so the
     * bundle must be non-null.
     */
    public static Fragment_Setting2 newInstance(Bundle bundle) {
        Fragment_Setting2 f = new Fragment_Setting2();
        f.setArguments(bundle);
        return f;
    }

    /**
     * Handles presenter results by type; any result stops the refresh spinner.
     */
    @Override
    public void success(int type, Object data) {
        refreshLayout.setRefreshing(false);
        if (type == UserView.GET_GROUP_MEMBERS) {
            if (data instanceof GroupMembers) {
                GroupMembers userResponse = (GroupMembers) data;
                loading = false;
                // Page 1 replaces the list, which covers the first load and a pull-to-refresh;
                // later pages are appended.
                if (index == 1) {
                    mList.clear();
                }
                if (userResponse.getMembers() != null) {
                    // A page shorter than 20 ends paging. For example, a page of 20 members leaves
                    // canLoad true, so the next scroll to the end requests page index+1, while a
                    // page of 13 stops it; a null member list also stops it.
                    if (userResponse.getMembers().size() < 20) {
                        canLoad = false;
                    } else {
                        canLoad = true;
                    }
                    for (GroupMembers.Members members : userResponse.getMembers()) {
                        // Each member whose uid is in admin is flagged before it is added, so the
                        // adapter receives the admin state together with the rows.
                        if (admin != null && admin.contains(members.getUid())) {
                            members.setAdmin(true);
                        }
                        mList.add(members);
                    }
                } else {
                    canLoad = false;
                }
                adapter.setData(mList);
            }
        } else if (type == UserView.GET_GROUP_QUERY) {
            // A String result is a message to show, and the view goes back from the search card to
            // the list.
            if (data instanceof String) {
                ToastUtil.show(data.toString());
                layout_search.setVisibility(View.GONE);
                refreshLayout.setVisibility(View.VISIBLE);

            } else if (data instanceof GroupSeachResponse) {
                GroupSeachResponse response = (GroupSeachResponse) data;
                GroupSeachResponse.UserInfo userInfo = response.getUserInfo();
                // A found user replaces the list with the single result card; a null userInfo
                // leaves the view as it was.
                if (userInfo != null) {
                    layout_search.setVisibility(View.VISIBLE);
                    refreshLayout.setVisibility(View.GONE);
                    if (admin != null && admin.contains(userInfo.getUid())) {
                        isAdmin = true;
                        item_title_gift.setVisibility(View.VISIBLE);
                        ImageUtil.showImg(activity, R.mipmap.ic_gly, item_title_gift, false);
                    } else {
                        isAdmin = false;
                    }
                    // From here on, dialog actions target the found user.
                    searchId = userInfo.getUid();
                    // When the found uid equals gid, the ic_qz badge is shown and the action
                    // button is hidden, so no dialog can be opened for this user; otherwise the
                    // badge is hidden and the button shown.
                    if (gid.equals(userInfo.getUid())) {
                        item_title_gift.setVisibility(View.VISIBLE);
                        ImageUtil.showImg(activity, R.mipmap.ic_qz, item_title_gift, false);
                        item_fun.setVisibility(View.GONE);
                    } else {
                        item_title_gift.setVisibility(View.GONE);
                        item_fun.setVisibility(View.VISIBLE);
                    }

                    // An avatar starting with http is used as is; any other value is a path
                    // appended to Config.CND_AVATAR. With no avatar, a default picture is picked
                    // by gender: 2 gives the girl image and any other value the boy image.
                    if (FormatUtil.isNotEmpty(userInfo.getAvatar())) {
                        if (userInfo.getAvatar().startsWith("http")) {
                            ImageUtil.showImg(activity, userInfo.getAvatar(), item_icon, true);
                        } else {
                            ImageUtil.showImg(activity, Config.CND_AVATAR + userInfo.getAvatar(), item_icon, true);
                        }
                    } else {
                        if (userInfo.getGender() == 2) {
                            ImageUtil.showImg(activity, R.mipmap.default_girl, item_icon, true);
                        } else {
                            ImageUtil.showImg(activity, R.mipmap.default_boy, item_icon, true);
                        }
                    }
                    item_title.setText(userInfo.getNickName());
                    item_title.setText(userInfo.getNickName());
                    // The same gender rule picks the sex icon and the background of the age badge.
                    if (userInfo.getGender() == 2) {
                        ImageUtil.showImg(activity, R.mipmap.ic_tc_nv, item_sex, false);
                        layout_age.setBackgroundResource(R.drawable.bg_tc_xb2);
                    } else {
                        ImageUtil.showImg(activity, R.mipmap.ic_tc_nan, item_sex, false);
                        layout_age.setBackgroundResource(R.drawable.bg_tc_xb1);
                    }
                    // The age label is hidden when the age is empty.
                    if (FormatUtil.isNotEmpty(userInfo.getAge())) {
                        item_age.setVisibility(View.VISIBLE);
                        item_age.setText(userInfo.getAge());
                    } else {
                        item_age.setVisibility(View.GONE);
                    }
                    String location = userInfo.getLocation();
                    item_location.setText(location);
                }
            }
        }
    }

    /**
     * Undoes the page counter raised by getData, so the next load asks for the same page again,
     * and clamps it at 0; a failed first load, for example, goes from 1 back to 0. It also leaves
     * the search card and shows the list.
     */
    @Override
    public void failed(String msg) {
        refreshLayout.setRefreshing(false);
        loading = false;
        index -= 1;
        if (index < 0) {
            index = 0;
        }
        ToastUtil.show(msg);
        layout_search.setVisibility(View.GONE);
        refreshLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Only a GroupSettingActivity can host this fragment; any other host makes this cast throw.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (GroupSettingActivity) context;
    }

    /**
     * Reads the group id and the admin uid list as soon as the bundle is set, before the view
     * exists; a null bundle throws here.
     */
    @Override
    public void setArguments(Bundle argument) {
        super.setArguments(argument);
        gid = argument.getString("gid");
        admin = argument.getStringArrayList("admin");
    }

    /**
     * Attaches the presenter and registers for events here, matching the detach and unregister in
     * onDestroy, then builds the views, wires the listeners and requests the first page.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        userPresenter = new UserPresenter();
        userPresenter.attachView(this);
        EventBus.getDefault().register(this);
        View root = inflater.inflate(R.layout.fragment_group_setting2, null);
        edit_search = root.findViewById(R.id.edit_search);
        // The dialog has its own layout, so its two buttons are found in that view rather than in
        // root.
        View view = inflater.inflate(R.layout.dialog_group_fun, null);
        dialog_fun1 = view.findViewById(R.id.dialog_fun1);
        dialog_fun2 = view.findViewById(R.id.dialog_fun2);

        alertDialog = new AlertDialog.Builder(activity)
                .setView(view)
                .create();
        layout_search = root.findViewById(R.id.layout_search);
        item_icon = root.findViewById(R.id.item_icon);
        item_title = root.findViewById(R.id.item_title);
        item_title_gift = root.findViewById(R.id.item_title_gift);
        item_fun = root.findViewById(R.id.item_fun);
        layout_age = root.findViewById(R.id.layout_age);
        item_sex = root.findViewById(R.id.item_sex);
        item_age = root.findViewById(R.id.item_age);
        item_location = root.findViewById(R.id.item_location);
        edit_search.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down of Enter runs search. Returning true consumes it, while the
                // key-up and any other key fall through to the field.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    search();
                    return true;
                }
                return false;
            }
        });
        refreshLayout = root.findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting to 0 makes getData request page 1, which success treats as a fresh
                // list.
                index = 0;
                getData();
            }
        });
        recycler = root.findViewById(com.push.R.id.recyclerView);
        recycler.setLayoutManager(new WrapContentLinearLayoutManager(activity));
        mList = new ArrayList<>();
        // The first handler opens the profile of the uid passed in data. The second opens the
        // admin dialog for the row, taking the admin flag from the member at that position and the
        // target uid from data.
        adapter = new GroupSettingMemberAdapter(activity, mList, new OnItemChildClickHandler() {
            @Override
            public void onItemClick(int position, String data) {
                UserDetailPageActivity.startActivity(activity, data);
            }
        }, new OnItemChildClickHandler() {
            @Override
            public void onItemClick(int position, String data) {
                GroupMembers.Members members = mList.get(position);
                isAdmin = members.isAdmin();
                searchId = data;
                if (isAdmin) {
                    dialog_fun1.setText("取消管理员权限");
                } else {
                    dialog_fun1.setText("添加管理员权限");
                }

                alertDialog.show();
            }
        });
        recycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // When scrolling stops with the last row visible, the next page is requested, but
                // only if the list is non-empty, no request is running and the last page was full.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                    if (layoutManager instanceof WrapContentLinearLayoutManager) {
                        int lastVisibleItemPosition = ((WrapContentLinearLayoutManager) layoutManager).findLastVisibleItemPosition();
                        if (lastVisibleItemPosition == mList.size() - 1) {
                            if (mList.size() > 0 && !loading && canLoad) {
                                getData();
                            }
                        }
                    }
                }
            }
        });
        recycler.setAdapter(adapter);

        edit_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any edit of the search text drops the current search target and shows the list
                // again.
                searchId = null;
                layout_search.setVisibility(View.GONE);
                refreshLayout.setVisibility(View.VISIBLE);

            }
        });
        // The search card's action button opens the same dialog for the found user, labelled from
        // isAdmin.
        item_fun.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isAdmin) {
                    dialog_fun1.setText("取消管理员权限");
                } else {
                    dialog_fun1.setText("添加管理员权限");
                }

                alertDialog.show();
            }
        });
        // Type 2 is sent when the target is already an admin and type 1 otherwise, matching the
        // label set before the dialog was shown.
        dialog_fun1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                if (isAdmin) {
                    groupAdmin(2);
                } else {
                    groupAdmin(1);
                }
                alertDialog.dismiss();
            }
        });
        // The second button always sends type 3, whose success is posted as EVENT_GROUP_REMOVE.
        dialog_fun2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                groupAdmin(3);
                alertDialog.dismiss();
            }
        });
        // Loads page 1 as soon as the view is built, since index starts at 0 for a new fragment.
        getData();
        return root;
    }


    /**
     * Runs on the main thread, so results posted from the client callback in groupAdmin can update
     * views here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CustomEvent event) {
        switch (event.getType()) {
            case CustomEvent.EVENT_GROUP_ADMIN:
                // After a grant or revoke, other subscribers are told to refresh, then the reply
                // body is parsed again to take the group's new admin list.
                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_GROUP_REFRESH_IN_DETAIL));
                GroupInfoResponse infoResponse = new Gson().fromJson(event.getMessage().getBodyJson().toString(), GroupInfoResponse.class);
                if (infoResponse.getGroupInfo() != null) {
                    admin = infoResponse.getGroupInfo().getAdmin();
                    // Without an admin list, the rows keep their old flags.
                    if (admin == null) {
                        return;
                    }
                    // Keeps the dialog state of the current target in step with the new list.
                    if (searchId != null) {
                        isAdmin = admin.contains(searchId);
                    }
                    // Every loaded row is reflagged, so revoked admins lose the flag as well as
                    // new admins gaining it.
                    for (int i = 0; i < mList.size(); i++) {
                        GroupMembers.Members members = mList.get(i);
                        if (admin.contains(members.getUid())) {
                            members.setAdmin(true);
                        } else {
                            members.setAdmin(false);
                        }
                        mList.set(i, members);
                    }
                    adapter.setData(mList);
                }
                break;
            case CustomEvent.EVENT_GROUP_ADMIN_ERROR:
                ToastUtil.show(event.getContent());
                break;
            case CustomEvent.EVENT_GROUP_REMOVE:
                // A removal goes back to the list and drops the row of the removed uid from the
                // loaded members.
                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_GROUP_REFRESH_IN_DETAIL));
                layout_search.setVisibility(View.GONE);

                refreshLayout.setVisibility(View.VISIBLE);
                for (int i = 0; i < mList.size(); i++) {
                    GroupMembers.Members members = mList.get(i);
                    if (searchId != null && searchId.equals(members.getUid())) {
                        mList.remove(i);
                        adapter.setData(mList);
                    }
                }
                break;
            case CustomEvent.EVENT_HIDE_SOFT://收起输入法
                if (edit_search!=null){
                    SoftInputManager.hideSoftInput(activity, edit_search);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Requests the page after the last one requested. index is raised before the call and lowered
     * again in failed, and loading blocks further scroll loads until a reply arrives.
     */
    private void getData() {
        loading = true;
        index += 1;
        userPresenter.getGroupMembers(index, gid);
    }

    @Override
    public void onDestroy() {
        userPresenter.detachView();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * The keyboard is hidden before the check, so even an empty search closes it. Non-empty text
     * is sent as the member ID to look up in this group, and the result comes back through success
     * with type GET_GROUP_QUERY.
     */
    private void search() {
        String content = edit_search.getText().toString();
        SoftInputManager.hideSoftInput(activity, edit_search);
        if (FormatUtil.isEmpty(content)) {
            ToastUtil.show("请输入用户ID");
            return;
        }
        userPresenter.queryMember(gid, content);
    }


    /**
     * Sends the change for searchId with the given type: 1 or 2 from the first dialog button, 3
     * from the second. A reply with error 0 is posted as EVENT_GROUP_REMOVE for type 3 and as
     * EVENT_GROUP_ADMIN otherwise, carrying the message for onEvent to parse. Any other error code
     * is turned into text by ParseErrorUtil and posted as EVENT_GROUP_ADMIN_ERROR, so views are
     * only touched in onEvent.
     */
    private void groupAdmin(int type){
        try {
            JSONObject msg_json = new JSONObject();
            msg_json.put("gid", gid);
            msg_json.put("operatedId", searchId);
            msg_json.put("type", type);
            QQSApplication.getClient().request("hall.hallHandler.groupAdmin", msg_json.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message message) {
                    GroupInfoResponse infoResponse = new Gson().fromJson(message.getBodyJson().toString(), GroupInfoResponse.class);
                    Log.d(TAG, "onData: groupAdmin" + message.getBodyJson());
                    if (infoResponse.getError() == 0) {
                        if (type == 3) {
                            EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_GROUP_REMOVE, message));
                        } else {
                            EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_GROUP_ADMIN, message));
                        }
                    } else {
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_GROUP_ADMIN_ERROR, ParseErrorUtil.parseError(infoResponse.getError())));
                    }
                }
            });
        }catch (Exception e){

        }
    }

}
