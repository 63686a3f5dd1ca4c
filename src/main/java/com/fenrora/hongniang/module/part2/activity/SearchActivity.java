/*
 * Searches for a room by the ID the user types and shows the single match in a two-column grid.
 * Pressing Enter calls searchRoom, which sends a roomSearch request. SearchRoomHandler reposts the
 * raw reply as a CustomEvent of type 16016, and onEvent, delivered on the main thread, parses it
 * and switches between the result grid and the empty view. The activity registers with EventBus in
 * initView and unregisters in onDestroy, so events reach it only between those two calls. Tapping
 * the result uses the same owner, visitor and type "2" routing as RecommendActivity; rooms of any
 * other type only show a toast.
 */
package com.fenrora.hongniang.module.part2.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.fenrora.hongniang.R;
import com.fenrora.hongniang.XQApplication;
import com.fenrora.hongniang.adapter.RoomListAdapter;
import com.fenrora.hongniang.base.BaseActivity;
import com.fenrora.hongniang.handler.OnItemClickHandler;
import com.fenrora.hongniang.module.part3.activity.UserDiamondActivity;
import com.fenrora.hongniang.response.socketResponse.BaseResponse;
import com.fenrora.hongniang.response.socketResponse.XQList;
import com.fenrora.hongniang.util.CustomEvent;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ParseErrorUtil;
import com.fenrora.hongniang.util.Preference;
import com.fenrora.hongniang.util.SoftInputManager;
import com.fenrora.hongniang.util.ToastUtil;
import com.zvidia.pomelo.protocol.PomeloMessage;
import com.zvidia.pomelo.websocket.OnDataHandler;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class SearchActivity extends BaseActivity {

    private View btn_back;
    /**
     * Second back button, visible only while the empty view is shown.
     */
    private View btn_back2;

    /**
     * Shown and hidden together with recyclerView.
     */
    private View recyclerViewBg;

    private RoomListAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * Holds at most one room, because onEvent clears it before adding the parsed result.
     */
    private ArrayList<XQList.RoomList> mList;
    private EditText edit_search;
    private ImageView layout_empty;

    /**
     * Puts no extras, which is why parseIntent reads nothing.
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent(context, SearchActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void setFitsSystemWindows(boolean useDefaultStatusBar) {
        super.setFitsSystemWindows(false);
    }

    /**
     * Pairs the register call in initView. Without it the bus would keep a reference to the
     * destroyed activity and keep calling onEvent.
     */
    @Override
    protected void onDestroy() {
        // 解除订阅
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Registration happens here, so onEvent can fire only after initView has run and the views and
     * adapter below exist.
     */
    @Override
    public void initView() {
        // 订阅
        EventBus.getDefault().register(this);

        View btn_clear = findViewById(R.id.iv_clear);
        edit_search = findViewById(R.id.edit_search);
        btn_back = findViewById(R.id.btn_back);
        btn_back2 = findViewById(R.id.btn_back2);

        recyclerViewBg = findViewById(R.id.recyclerViewBg);

        recyclerView = findViewById(R.id.recyclerView);
        layout_empty = findViewById(R.id.layout_empty);

        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));

        // Only the ACTION_DOWN half of Enter starts a search and is consumed. The matching
        // ACTION_UP returns false, so one key press sends one request, and other keys keep their
        // default handling.
        edit_search.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    searchRoom();
                    // 处理事件
                    return true;
                }
                return false;
            }
        });

        // Empties the field, takes focus and reopens the keyboard, so a new ID can be typed at
        // once.
        btn_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                edit_search.setText("");
                edit_search.requestFocusFromTouch();
                SoftInputManager.showSoftInput(SearchActivity.this, edit_search);
            }
        });

        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        btn_back2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Created once here; onEvent refills this same list for each search.
        mList = new ArrayList<>();

        adapter = new RoomListAdapter(this, mList, new OnItemClickHandler() {

            @Override
            public void onItemClick(int position) {
                // The position indexes mList, which holds at most one room.
                XQList.RoomList room = mList.get(position);

                // Only types "1" and "2" are routed. Any other type, for example "3", only shows a
                // toast.
                if("1".equals(room.getRoomType()) || "2".equals(room.getRoomType())) {
                    // 所有用户：
                    /**
                     * 1.如果是自己的房间，以房主身份进入
                     * 2.如果是在普通相亲状态，以游客模式进入
                     * 3.如果是专属相亲，需要校验条件
                     */
                    if (Preference.getString(SearchActivity.this, "userId").equals(room.getRid())) {
                        // 如果是自己的房间，则以房主身份进入
                        XQRoomActivity.startActivity(SearchActivity.this, room.getRid(), room.getRoomType(), true, false);
                    } else if (Preference.getBoolean(SearchActivity.this, "key_super_model") && Preference.getInt(SearchActivity.this, "userHide") != 1) {
                        // 普通用户在相亲状态，则默认以游客模式进入
                        XQRoomActivity.startActivity(SearchActivity.this, room.getRid(), room.getRoomType(), false, false);
                    } else {
                        // Only type "2" reaches the dialog; type "1" opens the room directly as a
                        // visitor.
                        if ("2".equals(room.getRoomType())) {
                            // 专属相亲房，校验条件并弹窗
                            checkSpecialRoomCondition(room.getRid());
                        } else {
                            // 普通相亲，则直接以房客模式进入
                            XQRoomActivity.startActivity(SearchActivity.this, room.getRid(), room.getRoomType(), false, false);
                        }
                    }
                } else {
                    ToastUtil.show(SearchActivity.this, "暂不支持此房间类型");
                }

            }
        });

        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(adapter);

    }

    /**
     * ThreadMode.MAIN delivers the event on the main thread whatever thread posted it, so the view
     * changes below run on the UI thread. Event types other than 16016 are logged and ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CustomEvent event) {
        Log.d("onEvent", "onEvent: " + event.getType());

        switch (event.getType()) {
            // 搜索房间结果
            case 16016:
                // The body is parsed as a single RoomList. A match is recognised only when
                // FormatUtil.isNotEmpty accepts its rid; otherwise the empty view and btn_back2
                // are shown instead of the grid.
                XQList.RoomList data = new Gson().fromJson(event.getMessage().getBodyJson().toString(), XQList.RoomList.class);

                // Clearing first makes each search replace the previous result. On no match, the
                // list stays empty.
                mList.clear();
                if (FormatUtil.isNotEmpty(data.getRid())) {
                    mList.add(data);
                    recyclerView.setVisibility(View.VISIBLE);
                    recyclerViewBg.setVisibility(View.VISIBLE);
                    layout_empty.setVisibility(View.GONE);
                    btn_back2.setVisibility(View.GONE);
                } else {
                    recyclerView.setVisibility(View.GONE);
                    recyclerViewBg.setVisibility(View.GONE);
                    layout_empty.setVisibility(View.VISIBLE);
                    btn_back2.setVisibility(View.VISIBLE);
                }

                // Runs in both branches, so the old result disappears from the grid even when
                // nothing was found.
                adapter.setData(mList);

                break;
        }

    }

    /**
     * Hides the keyboard before validating. An empty field only shows a toast and sends no
     * request.
     */
    private void searchRoom() {
        edit_search.clearFocus();
        SoftInputManager.hideSoftInput(getApplicationContext(), edit_search);

        String searchKey = edit_search.getText().toString();
        if(FormatUtil.isEmpty(searchKey)) {
            ToastUtil.show(SearchActivity.this, "请输入红娘/月老的ID");
            return;
        }

        try {
            JSONObject object = new JSONObject();
            // The typed text is sent unchanged as ownerUid, with roomType fixed to "1".
            object.put("ownerUid", searchKey);
            object.put("roomType", "1");
            XQApplication.getClient(SearchActivity.this).request("hall.hallHandler.roomSearch", object.toString(), new SearchRoomHandler(this));
        } catch (Exception e) {
            // A failure while building or sending the request is posted as event type 15001, which
            // onEvent here does not handle.
            EventBus.getDefault().post(new CustomEvent(15001));
        }
    }

    /**
     * Does no parsing of its own: it forwards the raw message on the bus, and onEvent parses it on
     * the main thread.
     */
    private static class SearchRoomHandler implements OnDataHandler {

        private WeakReference<SearchActivity> weakReference;

        private SearchRoomHandler(SearchActivity context) {
            weakReference = new WeakReference<>(context);
        }

        @Override
        public void onData(PomeloMessage.Message message) {
            // Drops the reply if the activity was collected or destroyed in the meantime.
            if(weakReference.get() == null || weakReference.get().isDestroyed()) {
                return;
            }
            EventBus.getDefault().post(new CustomEvent(16016, message));
        }
    }
    /**
     * The same three-way choice as in RecommendActivity. With userGender not 2, a diamond count of
     * 19 leads to the recharge dialog and 20 leads to the apply dialog. userGender 2 gets the
     * apply dialog with no balance check.
     */
    private void checkSpecialRoomCondition(String rid) {
        if (Preference.getInt(SearchActivity.this, "userGender") != 2) {
            // 男性用户，需要钻石20个以上
            if (Preference.getInt(SearchActivity.this, "diamond") >= 20) {
                new AlertDialog.Builder(SearchActivity.this)
                .setMessage("专属相亲只允许申请后上麦（上麦后将消耗20爱心/1分钟）")
                .setPositiveButton("立即申请", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        applySpecialRoom(rid);
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create().show();
            } else {
                // Sends no request; the positive button only opens UserDiamondActivity.
                new AlertDialog.Builder(this)
                        .setMessage("专属相亲上麦后将消耗20爱心/1分钟，您的余额不足，是否前去充值？")
                        .setPositiveButton("去充值", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                UserDiamondActivity.startActivity(SearchActivity.this);
                                dialog.dismiss();
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .create().show();
            }
        } else {
            // 女性相亲免费上麦
            new AlertDialog.Builder(SearchActivity.this)
            .setMessage("专属相亲只允许申请后上麦")
            .setPositiveButton("立即申请", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    applySpecialRoom(rid);
                    dialog.dismiss();
                }
            })
            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            })
            .create().show();
        }
    }

    /**
     * Sends {"rid": rid}; the reply arrives asynchronously in ApplySpecialRoomHandler.
     */
    private void applySpecialRoom(String rid) {
        try {
            JSONObject object = new JSONObject();
            object.put("rid", rid);
            XQApplication.getClient(this).request("hall.hallHandler.speakerExclusiveApply", object.toString(), new ApplySpecialRoomHandler(this));
        } catch (Exception e) {

        }
    }

    /**
     * Unlike the handler in RecommendActivity, success here posts event type 12001 instead of
     * showing a toast; onEvent in this class handles only 16016.
     */
    private static class  ApplySpecialRoomHandler implements OnDataHandler {

        private WeakReference<SearchActivity> weakReference;

        private ApplySpecialRoomHandler(SearchActivity context) {
            weakReference = new WeakReference<>(context);
        }

        @Override
        public void onData(PomeloMessage.Message message) {
            if(weakReference.get() == null || weakReference.get().isDestroyed()) {
                return;
            }
            // Code 200 is success. Any other code is posted as event type 15004 with the text that
            // ParseErrorUtil extracts from the error.
            BaseResponse response = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);

            if (response.getCode() == 200) {
                EventBus.getDefault().post(new CustomEvent(12001));
            } else {
                EventBus.getDefault().post(new CustomEvent(15004, ParseErrorUtil.parseError(response.getError())));
            }
        }
    }


    /**
     * Left empty because startActivity puts no extras.
     */
    @Override
    public void parseIntent() {

    }

    @Override
    public int layoutResId() {
        return R.layout.activity_search;
    }

}
