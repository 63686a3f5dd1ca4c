/*
 * Shows one group's details and lets the user manage, leave or join it, depending on the groupType
 * passed in the launching intent. parseIntent reads gid and groupType from the intent, and
 * initView builds the views, the quit dialog and the confirm button. initView then asks
 * UserPresenter for the group detail, which comes back through success to fill the header and the
 * member grid. Join and quit requests go over the application's socket client. Their callbacks
 * post CustomEvents that onEvent handles on the main thread: it updates the stored "key_gids"
 * list, broadcasts a refresh and closes the screen.
 */
package com.fenrora.quqianshou.module.part1.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.fenrora.commonlibrary.pomelo.protocol.PomeloMessage;
import com.fenrora.commonlibrary.pomelo.websocket.OnDataHandler;
import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.commonlibrary.utils.Preference;
import com.fenrora.commonlibrary.utils.ToastUtil;
import com.fenrora.quqianshou.QQSApplication;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.adapter.GroupInfoAdapter;
import com.fenrora.quqianshou.base.BaseActivity;
import com.fenrora.quqianshou.handler.OnItemClickHandler;
import com.fenrora.quqianshou.mvp.presenter.UserPresenter;
import com.fenrora.quqianshou.mvp.view.UserView;
import com.fenrora.quqianshou.response.basicResponse.GroupInfoResponse;
import com.fenrora.quqianshou.response.socketResponse.BaseResponse;
import com.fenrora.quqianshou.util.Config;
import com.fenrora.quqianshou.util.CustomEvent;
import com.fenrora.quqianshou.util.ImageUtil;
import com.fenrora.quqianshou.util.ParseErrorUtil;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

public class GroupInfoActivity extends BaseActivity implements UserView {

    private static final String TAG = "GroupInfoActivity";

    /**
     * Group id kept as a string. It is sent as-is in every request, but updateJoin parses it to an
     * int, so a non-numeric id makes that save throw and be skipped silently.
     */
    private String gid;

    private UserPresenter userPresenter;
    /**
     * Backing list shared with the adapter, rebuilt by success on every detail response. For
     * groupType 1 and 2 it can end with one uid-less placeholder member.
     */
    private ArrayList<GroupInfoResponse.Member> mList;
    private GroupInfoAdapter adapter;
    private AlertDialog quitDialog;

    private ImageView img_room;
    private TextView tv_name, tv_introduce, tv_female;
    /**
     * Per the comments in updateFun, 1 means admin, 2 member and 3 not joined. It is set only in
     * parseIntent, so the button and click behaviour stay fixed for the screen's lifetime.
     */
    private int groupType;
    private TextView btn_confirm;

    /**
     * Null until a detail response carries group info. The manage button and the admin marking in
     * success both read it.
     */
    private GroupInfoResponse.GroupInfo groupInfo;


    /**
     * The extras are read back by parseIntent under the same keys.
     */
    public static void startActivity(Context context, String gid, int groupType) {
        Intent intent = new Intent(context, GroupInfoActivity.class);
        intent.putExtra("gid", gid);
        intent.putExtra("groupType", groupType);
        context.startActivity(intent);
    }


    @Override
    public void success(int code, Object data) {
        // Responses for other codes, or with another payload type, are ignored.
        if (code == UserView.GET_GROUP_DETAIL && data instanceof GroupInfoResponse) {
            GroupInfoResponse response = (GroupInfoResponse) data;

            if (response.getGroupInfo() != null) {
                this.groupInfo = response.getGroupInfo();
                GroupInfoResponse.GroupInfo groupInfo = response.getGroupInfo();
                if (FormatUtil.isNotEmpty(groupInfo.getAvatar())) {
                    // A full URL keeps its host but has "/132" rewritten to "/0" before loading.
                    // Anything else is treated as a relative key and prefixed with
                    // Config.CND_AVATAR_BIG.
                    if (groupInfo.getAvatar().startsWith("http")) {
                        ImageUtil.showImg(this, groupInfo.getAvatar().replace("/132", "/0"), img_room, false);
                    } else {
                        ImageUtil.showImg(this, Config.CND_AVATAR_BIG + groupInfo.getAvatar(), img_room, false);
                    }
                }

                tv_name.setText(groupInfo.getName());
                if (FormatUtil.isNotEmpty(groupInfo.getIntroduction())) {
                    tv_introduce.setText(groupInfo.getIntroduction());
                } else {
                    tv_introduce.setText("暂无介绍");
                }
                // %s prints getFemaleCount() whatever its type, e.g. 3 gives "女性人数：3人".
                tv_female.setText(String.format("女性人数：%s人", groupInfo.getFemaleCount()));
            }

            // Clearing first keeps a refresh triggered by EVENT_GROUP_REFRESH_IN_DETAIL from
            // duplicating rows. If the response has no members, the grid ends up empty.
            mList.clear();
            if (response.getMembers() != null) {
                // Reads the field, so if this response lacks group info, the admin list from an
                // earlier response is still applied.
                ArrayList<String> admin = this.groupInfo != null ? this.groupInfo.getAdmin() : null;
                ArrayList<GroupInfoResponse.Member> members = response.getMembers();
                for (int i = 0, len = members.size(); i < len; i++) {
                    GroupInfoResponse.Member member = members.get(i);
                    // Only sets the flag to true. A member whose uid is missing from the admin
                    // list keeps whatever flag the response gave it.
                    if (admin != null && admin.contains(member.getUid())) {
                        member.setAdmin(true);
                    }
                    mList.add(member);
                }

                // Admins and members get a trailing blank member with no uid. The grid click
                // handler treats a blank uid as the invite tile. The tile is added only when the
                // member list is non-null.
                if (groupType == 1 || groupType == 2) {
                    mList.add(new GroupInfoResponse.Member());
                }
            }

            // Runs even when members were null, so the adapter is always given the current
            // (possibly empty) list.
            adapter.setData(mList);
        }
    }

    /**
     * Maps groupType to the confirm button's label, text colour and background, and hides the
     * button for any other value, including the -1 default. It returns early while btn_confirm is
     * unassigned, which is why initView calls it only after findViewById.
     */
    private void updateFun() {
        if (btn_confirm == null) {
            return;
        }
        switch (groupType) {
            case 1:
                // 管理员
                btn_confirm.setVisibility(View.VISIBLE);
                btn_confirm.setText("管理群组");
                btn_confirm.setTextColor(Color.WHITE);
                btn_confirm.setBackgroundResource(R.drawable.bg_group_confirm1);
                break;
            case 2:
                // 群成员
                btn_confirm.setVisibility(View.VISIBLE);
                btn_confirm.setText("退出群组");
                btn_confirm.setTextColor(Color.parseColor("#FF5758"));
                btn_confirm.setBackgroundResource(R.drawable.bg_group_confirm2);
                break;
            case 3:
                // 未加入群
                btn_confirm.setVisibility(View.VISIBLE);
                // The join label shows the 20-rose cost only when userGender is 1, matching the
                // balance check in groupJoin and the deduction in onEvent.
                if(Preference.getInt(this,"userGender")==1){
                    btn_confirm.setText("加入群组（消耗20玫瑰）");
                }else {
                    btn_confirm.setText("加入群组");
                }
                btn_confirm.setTextColor(Color.WHITE);
                btn_confirm.setBackgroundResource(R.drawable.bg_group_confirm1);
                break;
            default:
                btn_confirm.setVisibility(View.GONE);
                break;
        }
    }


    @Override
    public void failed(String message) {
        ToastUtil.show(message);
    }

    @Override
    protected void setFitsSystemWindows(boolean fitsSystemWindows) {
        // The argument is ignored; false is always passed up.
        super.setFitsSystemWindows(false);
    }

    @Override
    public void initView() {
        // Registered here and unregistered in onDestroy. Events from the join and quit callbacks
        // reach onEvent only while the activity is registered.
        EventBus.getDefault().register(this);

        img_room = findViewById(R.id.img_room);
        tv_name = findViewById(com.push.R.id.tv_name);
        tv_introduce = findViewById(R.id.tv_introduce);
        tv_female = findViewById(R.id.tv_female);

        TextView tv_gid = findViewById(R.id.tv_gid);
        tv_gid.setText(String.format("ID:%s", gid));

        // Built once and reused on every tap. The positive button sends the quit request; the
        // outcome arrives later as a CustomEvent.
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
                }).create();

        RecyclerView recyclerView = findViewById(com.push.R.id.recyclerView);
        // Members are laid out five per row.
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(this, 5);
        recyclerView.setLayoutManager(layoutManager);
        mList = new ArrayList<>();
        adapter = new GroupInfoAdapter(this, mList, new OnItemClickHandler() {
            @Override
            public void onItemClick(int index) {
                // For admins and members, the blank tile opens the invite screen with every row's
                // uid, the placeholder's included, so that screen can filter out existing members.
                // Any other tile opens the full member list. Non-members get a toast, and other
                // types do nothing.
                switch (groupType) {
                    case 1:
                    case 2:
                        // Guards against an index that no longer exists after the list was
                        // rebuilt.
                        if (mList != null && index < mList.size()) {
                            if (FormatUtil.isEmpty(mList.get(index).getUid())) {
                                ArrayList<String> list = new ArrayList<>();
                                for (GroupInfoResponse.Member member : mList) {
                                    list.add(member.getUid());
                                }
                                GroupInviteActivity.startActivity(GroupInfoActivity.this, gid, list);
                            } else {
                                GroupMemberActivity.startActivity(GroupInfoActivity.this, gid);
                            }
                        }
                        break;
                    case 3:
                        ToastUtil.show("加入群组后才能查看成员列表");
                        break;
                }
            }
        });
        recyclerView.setAdapter(adapter);

        // Tapping the member section opens the member list, except for users who haven't joined.
        findViewById(R.id.layout_group).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (groupType == 3) {
                    ToastUtil.show("加入群组后才能查看成员列表");
                    return;
                }
                GroupMemberActivity.startActivity(GroupInfoActivity.this, gid);
            }
        });

        findViewById(R.id.header_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        btn_confirm = findViewById(R.id.btn_confirm);
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Admin taps need groupInfo, so tapping before the detail response arrives only
                // shows a toast. Member taps ask for confirmation first, while non-members send
                // the join request immediately.
                switch (groupType) {
                    case 1:
                        if (groupInfo == null) {
                            ToastUtil.show("群组信息获取失败，请稍后重试");
                        } else {
                            GroupSettingActivity.startActivity(
                                    GroupInfoActivity.this,
                                    groupInfo.getGid(),
                                    groupInfo.getName(),
                                    groupInfo.getAvatar(),
                                    groupInfo.getIntroduction(),
                                    groupInfo.getAdmin()
                            );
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

        // Must follow the btn_confirm assignment above; otherwise updateFun returns early and the
        // button keeps its layout defaults.
        updateFun();

        userPresenter = new UserPresenter();
        userPresenter.attachView(this);
        // The result arrives asynchronously through success or failed.
        userPresenter.getGroupDetail(gid);
    }

    @Override
    protected void onDestroy() {
        // Detaching stops presenter callbacks from touching views after the activity is destroyed.
        userPresenter.detachView();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CustomEvent event) {
        switch (event.getType()) {
            // Reloads the detail; success clears and rebuilds the grid.
            case CustomEvent.EVENT_GROUP_REFRESH_IN_DETAIL:
                userPresenter.getGroupDetail(gid);
                break;
            case CustomEvent.EVENT_GROUP_JOIN:
                // Mirrors the join charge locally for userGender 1, e.g. a cached balance of 35
                // becomes 15. groupJoin refuses to send below 20, so the cached value had at least
                // 20 when the request went out.
                if (Preference.getInt(this, "userGender") == 1) {
                    Preference.saveInt(this, "diamond", Preference.getInt(this, "diamond") - 20);
                }
                ToastUtil.show("成功加入群组");
                // The local gid list is updated before EVENT_GROUP_REFRESH is posted for other
                // screens. That event isn't handled here, so finish() closes this screen.
                updateJoin(true);
                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_GROUP_REFRESH));
                finish();
                break;
            case CustomEvent.EVENT_GROUP_ERROR:
                ToastUtil.show(event.getContent());
                break;
            case CustomEvent.EVENT_GROUP_QUIT:
                ToastUtil.show("退出群组");
                updateJoin(false);
                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_GROUP_REFRESH));
                finish();
                break;
        }
    }

    /**
     * Keeps the locally stored JSON array of joined group ids in step with join and quit. On join
     * it compares entries as strings (getString turns 12 into "12") and appends the id as an int
     * only if absent, so repeats don't duplicate. On quit it rebuilds the array without this gid.
     * If the stored value isn't a JSON array, or parsing fails, nothing is saved.
     */
    private void updateJoin(boolean isJoin) {
        try {
            String string = Preference.getString(this, "key_gids");
            JSONArray array = new JSONArray(string);
            if (isJoin) {
                int index = -1;
                for (int i = 0; i < array.length(); i++) {
                    if (array.getString(i).equals(gid)) {
                        index = i;
                        break;
                    }
                }
                if (index == -1) {
                    array.put(Integer.parseInt(gid));
                }
                Log.d(TAG, "updateJoin: " + array.toString());
                Preference.saveString(this, "key_gids", array.toString());
            } else {
                JSONArray jsonArray = new JSONArray();
                for (int i = 0; i < array.length(); i++) {
                    // This local shadows the field; this.gid below is the screen's group.
                    String gid = array.getString(i);
                    if (!gid.equals(this.gid)) {
                        jsonArray.put(Integer.parseInt(gid));
                    }
                }
                Log.d(TAG, "updateJoin: " + jsonArray.toString());
                Preference.saveString(this, "key_gids", jsonArray.toString());
            }
        } catch (Exception ignored) {

        }
    }


    @Override
    public void parseIntent() {
        gid = getIntent().getStringExtra("gid");
        // A missing extra yields -1, which hides the confirm button and makes every click switch
        // fall through.
        groupType = getIntent().getIntExtra("groupType", -1);
    }

    @Override
    public int layoutResId() {
        return R.layout.activity_group_info;
    }


    /**
     * Checks only the locally cached balance, and only for userGender 1, e.g. 15 stops here with a
     * toast. Otherwise it sends gid to the join handler. Exceptions while building or sending are
     * only logged, so the user sees nothing.
     */
    private void groupJoin() {
        int diamond = Preference.getInt(this, "diamond");
        if (Preference.getInt(this,"userGender")==1&&diamond < 20) {
            ToastUtil.show("玫瑰不足");
            return;
        }
        try {
            JSONObject object = new JSONObject();
            object.put("gid", gid);
            QQSApplication.getClient().request("hall.hallHandler.groupJoin", object.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message data) {
                    String json = data.getBodyJson().toString();
                    Gson gson = new Gson();
                    BaseResponse response = gson.fromJson(json, BaseResponse.class);
                    // Success requires both error 0 and code 200; anything else becomes an
                    // EVENT_GROUP_ERROR carrying the message from ParseErrorUtil.
                    if (response.getError() == 0 && response.getCode() == 200) {
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_GROUP_JOIN));
                    } else {
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_GROUP_ERROR, ParseErrorUtil.parseError(response.getError())));
                    }
                }
            });
        } catch (Exception e) {
            Log.d(TAG, "groupJoin: error");
        }
    }

    /**
     * Same request and response pattern as groupJoin, but with no balance check. It is reached
     * only from the quit dialog's positive button.
     */
    private void groupQuit() {
        try {
            JSONObject object = new JSONObject();
            object.put("gid", gid);
            QQSApplication.getClient().request("hall.hallHandler.groupQuit", object.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message data) {
                    String json = data.getBodyJson().toString();
                    Gson gson = new Gson();
                    BaseResponse response = gson.fromJson(json, BaseResponse.class);
                    if (response.getError() == 0 && response.getCode() == 200) {
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_GROUP_QUIT));
                    } else {
                        EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_GROUP_ERROR, ParseErrorUtil.parseError(response.getError())));
                    }
                }
            });
        } catch (Exception e) {
            Log.d(TAG, "groupQuit: error");
        }
    }

}
