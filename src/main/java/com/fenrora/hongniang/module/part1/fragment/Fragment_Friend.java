package com.fenrora.hongniang.module.part1.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.fenrora.hongniang.R;
import com.fenrora.hongniang.XQApplication;
import com.fenrora.hongniang.adapter.FriendsAdapter;
import com.fenrora.hongniang.handler.OnItemClickHandler;
import com.fenrora.hongniang.module.part1.activity.ChatRoomActivity;
import com.fenrora.hongniang.module.part2.activity.UserDetailPageActivity;
import com.fenrora.hongniang.module.part2.activity.XQRoomActivity;
import com.fenrora.hongniang.module.part2.activity.XQRoomAngelActivity;
import com.fenrora.hongniang.module.part3.activity.UserDiamondActivity;
import com.fenrora.hongniang.mvp.presenter.UserPresenter;
import com.fenrora.hongniang.mvp.view.UserView;
import com.fenrora.hongniang.response.User;
import com.fenrora.hongniang.response.shortResponse.FriendsResponse;
import com.fenrora.hongniang.response.socketResponse.BaseResponse;
import com.fenrora.hongniang.util.CustomEvent;
import com.fenrora.hongniang.util.DeviceUtil;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ImageUtil;
import com.fenrora.hongniang.util.ParseErrorUtil;
import com.fenrora.hongniang.util.Preference;
import com.fenrora.hongniang.util.ToastUtil;
import com.fenrora.hongniang.widget.WrapContentLinearLayoutManager;
import com.zvidia.pomelo.protocol.PomeloMessage;
import com.zvidia.pomelo.websocket.OnDataHandler;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class Fragment_Friend extends Fragment implements UserView
{
    private static final String TAG = "Fragment_Friend";
    private boolean inited;//列表是否已经拉取数据，没有拉取则主动拉一下
    private Context  activity;
    private UserPresenter userPresenter;

    private RecyclerView         recyclerView;
    private View                 layout_del;
    private ImageView            layout_empty;
    private SwipeRefreshLayout   refreshLayout;
    private FriendsAdapter       adapter;
    private ArrayList<User>      mList;
    private ArrayList<User>      applyList;
    private TextView             item_unread,tv_fun1;

    private ArrayList<String> delList;//处理删除

    public static Fragment_Friend newInstance(Bundle bundle)
    {
        Fragment_Friend fragment = new Fragment_Friend();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        activity = context;
    }

    @Override
    public void success(int order, Object data)
    {
        refreshLayout.setRefreshing(false);
        switch (order)
        {
            //好友列表
            case 10015:
                if (data instanceof FriendsResponse)
                {
                    inited = true;
                    FriendsResponse response = (FriendsResponse) data;
                    applyList.clear();
                    mList.clear();
                    mList.addAll(response.getFriendList());
                    if (response.getApplyList() != null && response.getApplyList().size() != 0)
                    {
                        for (User friendApply : response.getApplyList())
                        {
                            friendApply.setApply(true);
                            applyList.add(friendApply);
                        }
                    }
                    if (applyList.size() > 0)
                    {
                        int index = new Random().nextInt(applyList.size());
    
                        User friendApply = applyList.get(index);
                        tv_fun1.setText(String.format("[%s]请求添加你为好友", friendApply.getNickName()));
                        item_unread.setVisibility(View.VISIBLE);
                        item_unread.setText(String.format("%s", applyList.size()));
                    }
                    else
                    {
                        tv_fun1.setText("");
                        item_unread.setVisibility(View.GONE);
                    }
                    EventBus.getDefault().post(new CustomEvent(40055, applyList, null));
                       
                    //先清除记录，好友状态和陌生人状态会切换。重新保存新的好友列表uid
                    Preference.saveString(activity, Preference.getString(activity, "userId"), null);
                    if (response.getFriendList() != null && response.getFriendList().size() > 0)
                    {
                        String strangerUidListString = Preference.getString(activity, String.format("%s%s", Preference.getString(activity, "key_msg_stranger"), Preference.getString(activity, "userId")));  //查找保存的陌生人，和好友进行对比，若在好友中找到，则移除
                        ArrayList<String> strangerUidList = new ArrayList<>();
                        if (FormatUtil.isNotEmpty(strangerUidListString))
                        {
                            if (strangerUidListString.contains(","))
                                strangerUidList.addAll(Arrays.asList(strangerUidListString.split(",")));
                            else
                                strangerUidList.add(strangerUidListString);
                        }
                        if (response.getFriendList().size() > 0)
                        {
                            StringBuilder stringBuilder = new StringBuilder();
                            boolean touch = false;
                            for (User user : response.getFriendList())
                            {
                                String uid = user.getUid();
                                stringBuilder.append(uid);
                                stringBuilder.append(",");
    
                                /**
                                 * 好友中找到陌生人
                                 */
                                if (strangerUidList.size() > 0 && strangerUidList.contains(uid))
                                {
                                    touch = true;
                                    strangerUidList.remove(uid);
                                }
                            }
                            /**
                             * 发现有陌生人，转为好友
                             */
                            if (touch)
                            {
                                StringBuilder toRemoveStranger = new StringBuilder();
                                for (String uid : strangerUidList)
                                {
                                    toRemoveStranger.append(uid);
                                    toRemoveStranger.append(",");
                                }
                                if (toRemoveStranger.toString().length() > 0)
                                {
                                    String result = toRemoveStranger.subSequence(0, toRemoveStranger.toString().length() - 1).toString();
                                    Preference.saveString(activity, String.format("%s%s", Preference.getString(activity, "key_msg_stranger"), Preference.getString(activity, "userId")), result);
                                }
                                else
                                    Preference.saveString(activity, String.format("%s%s", Preference.getString(activity, "key_msg_stranger"), Preference.getString(activity, "userId")), null);
                            }
    
                            if (stringBuilder.toString().length() > 0)
                            {
                                String result = stringBuilder.subSequence(0, stringBuilder.toString().length() - 1).toString();
                                Preference.saveString(activity, Preference.getString(activity, "userId"), result);
                            }
                            else
                                Preference.saveString(activity, Preference.getString(activity, "userId"), null);
                        }
                    }
                    else
                        Preference.saveString(activity, Preference.getString(activity, "userId"), null);
                    adapter.setData(mList);
                    if (mList.size() > 0)
                    {
                        recyclerView.setVisibility(View.VISIBLE);
                        layout_empty.setVisibility(View.GONE);
                    }
                    else
                    {
                        recyclerView.setVisibility(View.GONE);
                        layout_empty.setVisibility(View.VISIBLE);
                    }
                }
                break;
            //批量删除
            case 20030:
                adapter.setEditAble(false);
                layout_del.setVisibility(View.GONE);
                getData();
                break;
            case 10016:
                ToastUtil.show(activity, "好友添加成功");
                getData();
                break;
            case 10017:
                ToastUtil.show(activity, "好友拒绝成功");
                getData();
                break;
            case 10018:
                ToastUtil.show(activity, "好友删除成功");
                getData();
                break;
        }
    }

    @Override
    public void failed(String error)
    {
        refreshLayout.setRefreshing(false);
        ToastUtil.show(activity, error);
    }

    private void del()
    {
        if (delList.size() == 0)
            ToastUtil.show(activity, "请选择要删除的好友");
        else
            userPresenter.postDelBatch(delList);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        userPresenter = new UserPresenter();
        userPresenter.attachView(this);

        EventBus.getDefault().register(this);
        View view = inflater.inflate(R.layout.fragment_friend, container, false);
        View layout_top = view.findViewById(R.id.layout_top);
        tv_fun1 = view.findViewById(R.id.tv_fun1);
        item_unread = view.findViewById(R.id.item_unread);
        layout_top.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if (applyList != null && applyList.size() > 0)
                {
                    EventBus.getDefault().post(new CustomEvent(40052, applyList, null));
                }
            }
        });
        delList = new ArrayList<>();
        layout_del = view.findViewById(R.id.layout_del);
        layout_del.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                del();
            }
        });
        layout_empty = view.findViewById(R.id.layout_empty);
        ImageUtil.showImg(activity, R.drawable.ic_empty_friend2, layout_empty, false);
        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(activity));
        refreshLayout = view.findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
        {
            @Override
            public void onRefresh()
            {
                getData();
            }
        });

        applyList = new ArrayList<>();
        mList = new ArrayList<>();
        adapter = new FriendsAdapter(activity, mList, new OnItemClickHandler()
        {
            @Override
            public void onItemClick(int position)
            {
                User user = mList.get(position);
                if (user.isApply())
                    userPresenter.friendRefuse(mList.get(position).getUid());
                else
                    ChatRoomActivity.startActivity(activity, user.getUid(), user.getNickName(), user.getAvatar(), user.getGender(), user.getHeadType(), user.getVipType());
            }
        }, new OnItemClickHandler()
        {
            @Override
            public void onItemClick(int position)
            {
                if (position < mList.size())
                {
                    User user = mList.get(position);
                    if (user.isApply())
                        userPresenter.friendAgree(user.getUid());
                    else
                    {
                        if(FormatUtil.isNotEmpty(user.getRid()) && FormatUtil.isNotEmpty(user.getRoomType()))
                            switch (user.getRoomType())
                            {
                                case "1":
                                    XQRoomActivity.startActivity(getContext(), user.getRid(), user.getRoomType(), false, false);
                                    break;
                                case "2":
                                    //超端
                                    if (Preference.getBoolean(activity, "key_super_model") && Preference.getInt(activity, "userHide") != 1)
                                        XQRoomActivity.startActivity(getContext(), user.getRid(), user.getRoomType(), false, false);
                                    else
                                        checkSpecialRoomCondition(user.getRid());
                                    break;
                                case "5":
                                    XQRoomAngelActivity.startActivity(activity, user.getRid(), user.getRoomType(), false);
                                    break;
                            }
                    }
                }
            }
        }, new OnItemClickHandler()
        {
            @Override
            public void onItemClick(int position)
            {
                if (position < mList.size())
                {
                    User user = mList.get(position);
                    UserDetailPageActivity.startActivity(activity, user.getUid());
                }
            }
        }, new OnItemClickHandler()
        {
            @Override
            public void onItemClick(int position)
            {
                layout_del.setVisibility(View.VISIBLE);
                adapter.setEditAble(true);
                adapter.setData(mList);
            }
        }, new OnItemClickHandler()
        {
            @Override
            public void onItemClick(int position)
            {
                if (position < mList.size())
                {
                    User user = mList.get(position);
                    if (user.isSelected())
                    {
                        user.setSelected(false);
                        if (delList.contains(user.getUid()))
                            delList.remove(user.getUid());
                    }
                    else
                    {
                        user.setSelected(true);
                        if (!delList.contains(user.getUid()))
                            delList.add(user.getUid());
                    }
                    mList.set(position, user);
                    adapter.notifyItemChanged(position);
                }
            }
        });
        recyclerView.setAdapter(adapter);
        return view;
    }

    /**
     * 专属相亲房间：按性别和余额弹窗提示申请上麦或前去充值
     */
    private void checkSpecialRoomCondition(String rid)
    {
        if (Preference.getInt(activity, "userGender") != 2)
        {
            if(Preference.getInt(activity, "diamond") >= 20)
            {
                new AlertDialog.Builder(activity).setMessage("专属相亲只允许申请后上麦（上麦后将消耗20爱心/1分钟）")
                .setPositiveButton("立即申请", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        applySpecialRoom(rid);
                        dialog.dismiss();
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.dismiss();
                    }
                }).create().show();
            }
            else
            {
                new AlertDialog.Builder(activity)
                        .setMessage("专属相亲上麦后将消耗20爱心/1分钟，您的余额不足，是否前去充值？")
                        .setPositiveButton("去充值", new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                UserDiamondActivity.startActivity(activity);
                                dialog.dismiss();
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.dismiss();
                    }
                }).create().show();
            }
            
        }
        else
            new AlertDialog.Builder(activity).setMessage("专属相亲只允许申请后上麦").setPositiveButton("立即申请", new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    applySpecialRoom(rid);
                    dialog.dismiss();
                }
            }).setNegativeButton("取消", new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    dialog.dismiss();
                }
            }).create().show();
    }

    /**
     * hall.hallHandler.speakerExclusiveApply(rid) 申请上麦
     */
    private void applySpecialRoom(String rid)
    {
        try
        {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("rid", rid);
            XQApplication.getClient(activity).request("hall.hallHandler.speakerExclusiveApply", jsonObject.toString(), new ApplySpecialRoomHandler(this));
        }
        catch (Exception e)
        {
        }
    }
    
    private static class ApplySpecialRoomHandler implements OnDataHandler
    {
        private WeakReference<Fragment_Friend> weakReference;
    
        private ApplySpecialRoomHandler(Fragment_Friend fragment)
        {
            weakReference = new WeakReference<>(fragment);
        }
    
        @Override
        public void onData(PomeloMessage.Message message)
        {
            if (weakReference.get() != null && weakReference.get().isAdded())
            {
                BaseResponse response = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
                if (response.getCode() == 200)
                    EventBus.getDefault().post(new CustomEvent(12001));
                else
                    EventBus.getDefault().post(new CustomEvent(15004, ParseErrorUtil.parseError(response.getError())));
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CustomEvent event)
    {
        switch (event.getType())
        {
            case 11008:
                if (!inited)
                {
                    refreshLayout.setRefreshing(true);
                    getData();
                }
                break;
            //进入编辑模式
            case 40056:
                if (adapter != null)
                {
                    layout_del.setVisibility(View.VISIBLE);
                    adapter.setEditAble(true);
                    adapter.setData(mList);
                }
                break;
            case 40054:
                if (userPresenter != null)
                    userPresenter.friendAgree(event.getContent());
                break;
            case 40053:
                if (userPresenter != null)
                    userPresenter.friendRefuse(event.getContent());
                break;
        }
    }

    @Override
    public void onDestroyView()
    {
        userPresenter.detachView();
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    /**
     * 拉取数据
     */
    private void getData()
    {
        if (!DeviceUtil.isNetworkConnected(activity))
        {
            ToastUtil.show(activity, "当前网络不可用");
            refreshLayout.setRefreshing(false);
        }
        else
            userPresenter.getFriendList();
    }
}
