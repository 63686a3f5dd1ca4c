/*
 * Shows a list of rooms passed in through the launching Intent and sends a tap on a row either
 * straight into XQRoomActivity or, for some type "2" rooms, into a confirmation dialog. The
 * adapter's click handler reads the tapped RoomList from mList and compares stored preferences
 * (userId, key_super_model, userHide, userGender, diamond) with that room before choosing a path.
 * Confirming the dialog sends a speakerExclusiveApply request through the application client.
 * ApplySpecialRoomHandler then turns the reply into a toast or into a CustomEvent of type 15004
 * posted on EventBus.
 */
package com.fenrora.hongniang.module.part2.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.fenrora.hongniang.R;
import com.fenrora.hongniang.XQApplication;
import com.fenrora.hongniang.adapter.RecommendAdapter;
import com.fenrora.hongniang.base.BaseActivity;
import com.fenrora.hongniang.handler.OnItemClickHandler;
import com.fenrora.hongniang.module.part3.activity.UserDiamondActivity;
import com.fenrora.hongniang.response.socketResponse.BaseResponse;
import com.fenrora.hongniang.response.socketResponse.XQList;
import com.fenrora.hongniang.util.CustomEvent;
import com.fenrora.hongniang.util.ImageUtil;
import com.fenrora.hongniang.util.ParseErrorUtil;
import com.fenrora.hongniang.util.Preference;
import com.fenrora.hongniang.util.ToastUtil;
import com.fenrora.hongniang.widget.WrapContentLinearLayoutManager;
import com.zvidia.pomelo.protocol.PomeloMessage;
import com.zvidia.pomelo.websocket.OnDataHandler;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class RecommendActivity extends BaseActivity {

    private RecommendAdapter adapter;
    /**
     * Given to the adapter and read by position in onItemClick, so it must hold the same rows the
     * adapter shows.
     */
    private ArrayList<XQList.RoomList> mList;

    /**
     * The list travels as a Serializable extra under the key "data", which parseIntent reads back,
     * so the two keys must match.
     */
    public static void startActivity(Context mContext, ArrayList<XQList.RoomList> data) {
        Intent intent = new Intent(mContext, RecommendActivity.class);
        intent.putExtra("data", data);
        mContext.startActivity(intent);
    }

    /**
     * Ignores the argument and always passes false to the base implementation.
     */
    @Override
    protected void setFitsSystemWindows(boolean useDefaultStatusBar) {
        super.setFitsSystemWindows(false);
    }

    @Override
    public void initView() {

        View layout_header = findViewById(R.id.layout_header);
        ImageView btn_back = findViewById(R.id.header_back);
        TextView header_title = findViewById(R.id.header_title);

        layout_header.setBackgroundResource(R.drawable.bg_btn_new_type2_rect);

        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        header_title.setText("相亲动态");
        header_title.setTextColor(Color.WHITE);

        ImageUtil.showImg(this, R.drawable.ic_ac_all8, btn_back, false);

        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this));

        // Falls back to an empty list when no list was set, so the adapter and onItemClick never
        // receive null.
        if (mList == null) {
            mList = new ArrayList<>();
        }

        adapter = new RecommendAdapter(this, mList, new OnItemClickHandler() {

            @Override
            public void onItemClick(int position) {
                // The checks run in order. A room whose rid equals the stored userId opens with
                // the first flag true. Otherwise key_super_model true together with userHide other
                // than 1 opens the room with both flags false. Only when neither holds does the
                // room type matter. For example, key_super_model true with userHide 1 falls
                // through to the type check.
                XQList.RoomList room = mList.get(position);

                // 所有用户：
                /**
                 * 1.如果是自己的房间，以房主身份进入
                 * 2.如果是在普通相亲状态，以游客模式进入
                 * 3.如果是专属相亲，需要校验条件
                 */
                if (Preference.getString(RecommendActivity.this, "userId").equals(room.getRid())) {
                    // 如果是自己的房间，则以房主身份进入
                    XQRoomActivity.startActivity(RecommendActivity.this, room.getRid(), room.getRoomType(), true, false);
                } else if (Preference.getBoolean(RecommendActivity.this, "key_super_model") && Preference.getInt(RecommendActivity.this, "userHide") != 1) {
                    // 普通用户在相亲状态，则默认以游客模式进入
                    XQRoomActivity.startActivity(RecommendActivity.this, room.getRid(), room.getRoomType(), false, false);
                } else {
                    // Only type "2" goes through the dialog; every other type, including unknown
                    // ones, opens the room directly.
                    if ("2".equals(room.getRoomType())) {
                        // 专属相亲房，校验条件并弹窗
                        checkSpecialRoomCondition(room.getRid());
                    } else {
                        // 普通相亲，则直接以房客模式进入
                        XQRoomActivity.startActivity(RecommendActivity.this, room.getRid(), room.getRoomType(), false, false);
                    }
                }
            }
        });

        recyclerView.setAdapter(adapter);
    }

    /**
     * Picks one of three dialogs. Any userGender other than 2 is gated on the locally stored
     * diamond count: 20 or more shows the apply dialog, while 19 shows the recharge dialog.
     * userGender 2 skips the balance check and always gets the apply dialog.
     */
    private void checkSpecialRoomCondition(String rid) {
        if (Preference.getInt(RecommendActivity.this, "userGender") != 2) {
            // 男性用户，需要钻石20个以上
            if (Preference.getInt(RecommendActivity.this, "diamond") >= 20) {
                new AlertDialog.Builder(RecommendActivity.this)
                .setMessage("专属相亲只允许申请后上麦（上麦后将消耗20爱心/1分钟）")
                .setPositiveButton("立即申请", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Sends the request first, then closes the dialog; the reply is handled
                        // later by ApplySpecialRoomHandler.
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
                // No request is sent from this branch; the positive button only opens the diamond
                // screen.
                new AlertDialog.Builder(this)
                        .setMessage("专属相亲上麦后将消耗20爱心/1分钟，您的余额不足，是否前去充值？")
                        .setPositiveButton("去充值", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                UserDiamondActivity.startActivity(RecommendActivity.this);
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
            new AlertDialog.Builder(RecommendActivity.this)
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
     * Called by ApplySpecialRoomHandler on success, after it has checked that the activity is
     * still alive.
     */
    private void showToast() {
        ToastUtil.show(this, "申请成功");
    }

    /**
     * Sends {"rid": rid} as the request body. The reply arrives later, asynchronously, in
     * ApplySpecialRoomHandler.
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
     * Reads back the "data" extra written by startActivity; the unchecked cast assumes it holds
     * RoomList items. It yields null when the extra is absent, which the fallback in initView
     * covers.
     */
    @Override
    public void parseIntent() {
        mList = (ArrayList<XQList.RoomList>) getIntent().getSerializableExtra("data");
    }

    @Override
    public int layoutResId() {
        return R.layout.activity_recommend;
    }


    /**
     * Static, so it holds no implicit outer reference; the WeakReference lets a pending server
     * reply avoid keeping a finished activity alive.
     */
    private static class  ApplySpecialRoomHandler implements OnDataHandler {

        private WeakReference<RecommendActivity> weakReference;

        private ApplySpecialRoomHandler(RecommendActivity context) {
            weakReference = new WeakReference<>(context);
        }

        @Override
        public void onData(PomeloMessage.Message message) {
            // Drops the reply if the activity was collected or destroyed, so no toast appears
            // after the screen is gone.
            if(weakReference.get() == null || weakReference.get().isDestroyed()) {
                return;
            }
            // Only code 200 counts as success. Any other code is forwarded as event type 15004,
            // carrying the text that ParseErrorUtil extracts from the error.
            BaseResponse response = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);

            if (response.getCode() == 200) {
                weakReference.get().showToast();
            } else {
                EventBus.getDefault().post(new CustomEvent(15004, ParseErrorUtil.parseError(response.getError())));
            }
        }
    }
}
