/*
 * Shows one group's details and member grid, plus a single action button whose label and behavior
 * depend on the groupType passed in the launching Intent. initView relies on gid and groupType
 * already being set by parseIntent: it builds the views, registers with EventBus, then asks
 * UserPresenter for the group detail. That reply arrives in success with type 10041 and fills the
 * header and the shared mList behind the adapter. Join and quit requests go over the app's Pomelo
 * client, and their replies come back as CustomEvent posts that onEvent handles on the main thread
 * by updating the gid list stored under "key_gids", posting 11010 and finishing.
 */
package com.fenrora.hongniang.module.part1.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.fenrora.hongniang.R;
import com.fenrora.hongniang.XQApplication;
import com.fenrora.hongniang.adapter.GroupInfoAdapter;
import com.fenrora.hongniang.base.BaseActivity;
import com.fenrora.hongniang.handler.OnItemClickHandler;
import com.fenrora.hongniang.mvp.presenter.UserPresenter;
import com.fenrora.hongniang.mvp.view.UserView;
import com.fenrora.hongniang.response.shortResponse.GroupInfoResponse;
import com.fenrora.hongniang.response.socketResponse.BaseResponse;
import com.fenrora.hongniang.util.CustomEvent;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ImageUtil;
import com.fenrora.hongniang.util.ParseErrorUtil;
import com.fenrora.hongniang.util.Preference;
import com.fenrora.hongniang.util.ToastUtil;
import com.zvidia.pomelo.protocol.PomeloMessage;
import com.zvidia.pomelo.websocket.OnDataHandler;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

public class GroupInfoActivity extends BaseActivity implements UserView {
    private static final String TAG = "GroupInfoActivity";
    private String gid;
    /**
     * Read from the Intent with -1 as the default; any value other than 1, 2 or 3 hides the action
     * button and makes member clicks do nothing.
     */
    private int groupType;// 1-管理群组，2-退出群组，3-加入群组
    /**
     * The same list instance is handed to GroupInfoAdapter in initView; success clears and refills
     * it rather than replacing it, and the click handler indexes into it by position.
     */
    private ArrayList<GroupInfoResponse.Member> mList;
    private GroupInfoAdapter adapter;
    /**
     * Last group info received; stays null until a detail reply carries one, and the manage button
     * refuses to open settings while it is null.
     */
    private GroupInfoResponse.GroupInfo groupInfo;

    private ImageView img_room;
    private TextView tv_name, tv_introduce, tv_female, btn_confirm;
    private AlertDialog quitDialog;
    private UserPresenter userPresenter;

    /**
     * The type argument becomes groupType, so callers choose 1, 2 or 3 for manage, quit or join
     * mode.
     */
    public static void startActivity(Context context, String gid, int type) {
        Intent intent = new Intent(context, GroupInfoActivity.class);
        intent.putExtra("gid", gid);
        intent.putExtra("groupType", type);
        context.startActivity(intent);
    }

    @Override
    public void success(int type, Object object) {
        // Only result type 10041 is handled; any other result type reaching this view is ignored.
        if (type == 10041) {
            if (object instanceof GroupInfoResponse) {
                GroupInfoResponse response = (GroupInfoResponse) object;

                // When the reply has no group info, the header keeps what it showed before, but
                // the member list below is still rebuilt.
                if (response.getGroupInfo() != null) {
                    groupInfo = response.getGroupInfo();
                    GroupInfoResponse.GroupInfo gInfo = response.getGroupInfo();
                    if (FormatUtil.isNotEmpty(gInfo.getAvatar())) {
                        // Avatars that are full URLs are loaded after replacing "/132" with "/0";
                        // any other value is treated as a file name and appended to the fixed
                        // prefix.
                        if (gInfo.getAvatar().startsWith("http")) {
                            ImageUtil.showImg(this, gInfo.getAvatar().replace("/132", "/0"), img_room, false);
                        } else {
                            ImageUtil.showImg(this, "https://a-cdn.app.example/user/avatar/v1/big_"
                                            + gInfo.getAvatar(),
                                    img_room, false);
                        }
                    }
                    tv_name.setText(gInfo.getName());// 群名称
                    if (FormatUtil.isNotEmpty(gInfo.getIntroduction()))
                        tv_introduce.setText(gInfo.getIntroduction());
                    else
                        tv_introduce.setText("暂无介绍");
                    tv_female.setText(String.format("女性人数（%s）", gInfo.getFemaleCount()));// 女性人数
                }

                // Cleared even when members is null, so a reply without members leaves the grid
                // empty.
                mList.clear();
                // 群成员
                if (response.getMembers() != null) {
                    // A member is flagged as admin only when its uid is in the admin list of
                    // groupInfo; for example, admins ["7"] flags just the member whose uid is "7".
                    // With no group info, nobody is flagged.
                    ArrayList<String> admins = groupInfo != null ? groupInfo.getAdmin() : null;// 管理员
                    ArrayList<GroupInfoResponse.Member> members = response.getMembers();
                    GroupInfoResponse.Member member;
                    for (int i = 0, size = members.size(); i < size; i++) {
                        member = members.get(i);
                        if (admins != null && admins.contains(member.getUid())) {
                            member.setAdmin(true);
                        }
                        mList.add(member);
                    }
                    // In modes 1 and 2, a blank Member with no uid is appended as the last cell;
                    // the item click handler treats that empty uid as the invite entry.
                    switch (groupType) {
                        case 1:
                        case 2:
                            mList.add(new GroupInfoResponse.Member());// +号
                            break;
                    }
                }
                adapter.setData(mList);
            }
        }
    }

    /**
     * Sets the button's label, colors and visibility from groupType, and returns early if
     * btn_confirm is not bound yet. In join mode the label mentions a cost of 10 when the stored
     * userGender is 1, matching the 10 that onEvent deducts from the stored diamond count after a
     * successful join.
     */
    private void updateFun() {
        if (btn_confirm == null) {
            return;
        }

        switch (groupType) {
            case 1:// 群主
                btn_confirm.setVisibility(View.VISIBLE);
                btn_confirm.setText("管理群组");
                btn_confirm.setTextColor(Color.WHITE);
                btn_confirm.setBackgroundResource(R.drawable.bg_btn_new_type2);
                break;
            case 2:
                btn_confirm.setVisibility(View.VISIBLE);
                btn_confirm.setText("退出群组");
                btn_confirm.setTextColor(Color.parseColor("#FF5E87"));
                btn_confirm.setBackgroundResource(R.drawable.bg_white_c30);
                break;
            case 3:
                btn_confirm.setVisibility(View.VISIBLE);
                if (Preference.getInt(this, "userGender") == 1) {
                    btn_confirm.setText("加入群组（消耗10爱心）");
                } else {
                    btn_confirm.setText("加入群组");
                }
                btn_confirm.setTextColor(Color.WHITE);
                btn_confirm.setBackgroundResource(R.drawable.bg_btn_new_type2);
                break;
            default:
                btn_confirm.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void failed(String error) {
        ToastUtil.show(this, error);
    }

    @Override
    protected void setFitsSystemWindows(boolean isFits) {
        // Ignores the argument and always passes false to the base class.
        super.setFitsSystemWindows(false);
    }

    @Override
    public int layoutResId() {
        return R.layout.activity_group_info;
    }

    @Override
    public void parseIntent() {
        gid = getIntent().getStringExtra("gid");
        groupType = getIntent().getIntExtra("groupType", -1);
    }

    @Override
    public void initView() {
        // Registered here and unregistered in onDestroy, so onEvent receives the CustomEvent posts
        // from groupJoin and groupQuit while the screen exists.
        EventBus.getDefault().register(this);

        img_room = findViewById(R.id.img_room);
        tv_name = findViewById(R.id.tv_name);
        tv_introduce = findViewById(R.id.tv_introduce);
        tv_female = findViewById(R.id.tv_female);
        TextView tv_gid = findViewById(R.id.tv_gid);
        tv_gid.setText(String.format("ID:%s", gid));

        // Built once and reused; only its confirm button calls groupQuit, and the outcome arrives
        // later as event 20043 or 20040.
        quitDialog = new AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage("确定要退出群组吗？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        groupQuit();
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create();

        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        // Six member cells per row.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 6));
        mList = new ArrayList<>();
        adapter = new GroupInfoAdapter(this, mList,
                new OnItemClickHandler() {
                    @Override
                    public void onItemClick(int pos) {
                        // In modes 1 and 2, the trailing blank cell opens the invite screen and
                        // any real member opens the member list; mode 3 always opens the member
                        // list; other modes do nothing. Positions outside mList are ignored.
                        switch (groupType) {
                            case 1:
                            case 2:
                                if (mList != null && pos < mList.size()) {
                                    if (FormatUtil.isEmpty(mList.get(pos).getUid())) {
                                        GroupInviteActivity.startActivity(GroupInfoActivity.this, gid);
                                    } else {
                                        GroupMemberActivity.startActivity(GroupInfoActivity.this, gid);
                                    }
                                }
                                break;
                            case 3:
                                GroupMemberActivity.startActivity(GroupInfoActivity.this, gid);
                                break;
                        }
                    }
                });
        recyclerView.setAdapter(adapter);

        findViewById(R.id.header_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        btn_confirm = findViewById(R.id.btn_confirm);
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Mode 1 opens group settings with fields taken from groupInfo, mode 2 asks for
                // confirmation before quitting, and mode 3 sends the join request right away.
                switch (groupType) {
                    case 1:
                        if (groupInfo == null) {
                            ToastUtil.show(GroupInfoActivity.this, "群组信息获取失败，请稍后重试");
                        } else {
                            GroupSettingActivity.startActivity(GroupInfoActivity.this,
                                    groupInfo.getGid(),
                                    groupInfo.getName(),
                                    groupInfo.getAvatar(),
                                    groupInfo.getIntroduction(),
                                    groupInfo.getAdmin());
                        }
                        break;
                    case 2:
                        if (quitDialog != null) {
                            quitDialog.show();
                        }
                        break;
                    case 3:
                        groupJoin();
                        break;
                }
            }
        });

        // Runs after btn_confirm is assigned above; called earlier, updateFun would return without
        // styling the button.
        updateFun();

        // 群组详情
        userPresenter = new UserPresenter();
        // The view is attached before the request so the reply can reach success; onDestroy
        // detaches it.
        userPresenter.attachView(this);
        userPresenter.getGroupDetail(gid);
    }

    @Override
    protected void onDestroy() {
        userPresenter.detachView();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CustomEvent event) {
        int type = event.getType();
        switch (type) {
            case 11011:// 刷新群组详情
                // Re-requests the detail for the same gid, so the header and grid refresh through
                // success again.
                userPresenter.getGroupDetail(gid);
                break;
            case 20040:// 请求失败
                ToastUtil.show(this, event.getContent());
                break;
            case 20041:// 加入群组
                // The locally stored diamond count drops by 10 only when userGender is 1; for
                // example, 25 becomes 15.
                if (Preference.getInt(this,"userGender")==1){
                    Preference.saveInt(this,"diamond",Preference.getInt(this,"diamond")-10);
                }
                ToastUtil.show(this, "成功加入群组");
                // The stored gid list is saved before 11010 is posted and the screen finishes.
                updateJoin(true);
                EventBus.getDefault().post(new CustomEvent(11010));
                finish();
                break;
            case 20043:// 退出群组
                ToastUtil.show(this, "退出群组");
                updateJoin(false);
                EventBus.getDefault().post(new CustomEvent(11010));
                finish();
                break;
        }
    }

    /**
     * 修改存储群组list
     */
    private void updateJoin(boolean isJoin) {
        // Reads the JSON array of gids stored under "key_gids". Joining appends gid as a number
        // only if no element's string form equals it: [3,5] with gid "8" becomes [3,5,8], while
        // gid "5" leaves it unchanged. Quitting rebuilds the array without matching entries, so
        // [3,5,8] with gid "5" gives [3,8]. Any exception, such as an unparsable stored value or a
        // non-numeric gid, is swallowed and nothing is saved.
        try {
            String gid_list = Preference.getString(this, "key_gids");
            JSONArray array = new JSONArray(gid_list);
            String gidStr;
            int i = 0, j = -1;
            if (isJoin) {
                for (; i < array.length(); i++) {// 存储之前是否有这个gid
                    gidStr = array.getString(i);
                    if (gidStr.equals(gid)) {
                        j = i;
                        break;
                    }
                }
                if (j == -1) {
                    array.put(Integer.parseInt(gid));
                }
                Log.d(TAG, "updateJoin: " + array.toString());
                Preference.saveString(this, "key_gids", array.toString());
            } else {
                JSONArray newArray = new JSONArray();
                for (; i < array.length(); i++) {
                    gidStr = array.getString(i);
                    if (!gidStr.equals(gid)) {
                        newArray.put(Integer.parseInt(gidStr));
                    }
                }
                Log.d(TAG, "updateJoin: " + newArray.toString());
                Preference.saveString(this, "key_gids", newArray.toString());
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * 加入群组
     */
    private void groupJoin() {
        // Sends the join request over the app's Pomelo client. onData counts a reply as success
        // only when error is 0 and code is 200; it then posts 20041, and otherwise posts 20040
        // with the parsed error text. onEvent, subscribed on the main thread, does the UI work.
        try {
            JSONObject object = new JSONObject();
            object.put("gid", gid);
            XQApplication.getClient(this).request("hall.hallHandler.groupJoin", object.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message message) {
                    BaseResponse response = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
                    if (response.getError() == 0 && response.getCode() == 200) {
                        EventBus.getDefault().post(new CustomEvent(20041));
                    } else {
                        EventBus.getDefault().post(new CustomEvent(20040
                                , ParseErrorUtil.parseError(response.getError())));
                    }
                }
            });
        } catch (Exception e) {
            // A failure to build or send the request is only logged; no event is posted, so the
            // user sees no message.
            Log.d(TAG, "groupJoin: error");
        }
    }

    /**
     * 退出群组
     */
    private void groupQuit() {
        // Same request and reply handling as groupJoin, except that 20043 is posted on success.
        try {
            JSONObject object = new JSONObject();
            object.put("gid", gid);
            XQApplication.getClient(this).request("hall.hallHandler.groupQuit", object.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message message) {
                    BaseResponse response = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
                    if (response.getError() == 0 && response.getCode() == 200) {
                        EventBus.getDefault().post(new CustomEvent(20043));
                    } else {
                        EventBus.getDefault().post(new CustomEvent(20040
                                , ParseErrorUtil.parseError(response.getError())));
                    }
                }
            });
        } catch (Exception e) {
            Log.d(TAG, "groupQuit: error");
        }
    }
}
