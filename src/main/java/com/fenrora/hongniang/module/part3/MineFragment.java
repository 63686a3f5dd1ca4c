/*
 * Shows the signed-in user's own profile page: avatar grid, name, age, location and ID, plus rows
 * that open other screens. Profile data comes back from UserPresenter into success(), which fills
 * the views and the avatar list mList. Edits to that list (add, replace, delete, drag reorder) go
 * to the server through updateInfo(), and its reply returns as an EventBus event handled in
 * onEvent(). A new image travels from PictureSelector through onActivityResult(), then Compressor,
 * then the presenter upload. While mList holds fewer than eight avatars it keeps one empty string,
 * which the grid shows as the add slot.
 */
package com.fenrora.hongniang.module.part3;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.wildma.pictureselector.PictureSelector;
import com.fenrora.hongniang.MainActivity;
import com.fenrora.hongniang.R;
import com.fenrora.hongniang.XQApplication;
import com.fenrora.hongniang.adapter.MineAvatarAdapter;
import com.fenrora.hongniang.handler.OnItemClickHandler;
import com.fenrora.hongniang.module.common.ImageActivity;
import com.fenrora.hongniang.module.common.JBActivity;
import com.fenrora.hongniang.module.part2.activity.UserDetailPageActivity;
import com.fenrora.hongniang.module.part3.activity.DynamicActivity;
import com.fenrora.hongniang.module.part3.activity.HNManagerActivity;
import com.fenrora.hongniang.module.part3.activity.RzActivity;
import com.fenrora.hongniang.module.part3.activity.SettingActivity;
import com.fenrora.hongniang.module.part3.activity.UserDiamondActivity;
import com.fenrora.hongniang.module.part3.activity.UserEdit2Activity;
import com.fenrora.hongniang.module.part3.activity.UserEditActivity;
import com.fenrora.hongniang.module.part3.activity.UserInviteActivity;
import com.fenrora.hongniang.module.part3.activity.UserWalletActivity;
import com.fenrora.hongniang.mvp.presenter.UserPresenter;
import com.fenrora.hongniang.mvp.view.UserView;
import com.fenrora.hongniang.response.shortResponse.MainPageResponse;
import com.fenrora.hongniang.response.shortResponse.UploadResponse;
import com.fenrora.hongniang.response.socketResponse.BaseResponse;
import com.fenrora.hongniang.response.socketResponse.CommonResponse;
import com.fenrora.hongniang.util.CustomEvent;
import com.fenrora.hongniang.util.DataUtil;
import com.fenrora.hongniang.util.DeviceUtil;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ImageUtil;
import com.fenrora.hongniang.util.ParseErrorUtil;
import com.fenrora.hongniang.util.Preference;
import com.fenrora.hongniang.util.ToastUtil;
import com.fenrora.hongniang.widget.AvatarOperationDialog;
import com.fenrora.hongniang.widget.TypeRZ2Dialog;
import com.zvidia.pomelo.protocol.PomeloMessage;
import com.zvidia.pomelo.websocket.OnDataHandler;

import id.zelory.compressor.Compressor;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

public class MineFragment extends Fragment implements UserView, View.OnClickListener {

    private static final String TAG = "MineFragment";

    /**
     * Created lazily by regToWx() and reused afterwards, so the SDK app registration happens only
     * once per fragment instance.
     */
    private IWXAPI api;

    private UserPresenter userPresenter;

    /**
     * Set once the first profile response arrives, so event 11004 stops triggering further profile
     * fetches.
     */
    private boolean inited;

    private TypeRZ2Dialog typeRZ2Dialog;

    private MainActivity activity;

    private MineAvatarAdapter adapter;

    /**
     * Backs the avatar grid and is also the list sent by updateInfo(). Empty strings in it are
     * add-slot markers and are filtered out before sending.
     */
    private ArrayList<String> mList;

    private ImageView mine_avatar;

    private TextView mine_name;

    private TextView mine_age;

    private TextView mine_id;

    private TextView mine_location;

    private View mine_dd_layout;

    /**
     * Makes sure event 90005 is posted at most once per fragment instance, even if several profile
     * responses come back without avatars.
     */
    private boolean tipShowed;

    private View mine_zm_layout;

    private TextView tv_rz;

    /**
     * Timestamp of the last accepted tap on the mine_jubao_layout row, used for a one-second
     * debounce in onClick().
     */
    private long pressTime;

    /**
     * Avatar name the next upload should overwrite in mList. A null value means the upload is
     * appended instead.
     */
    private String replacePath;

    @Override
    public void success(int type, Object data) {
        Log.d(TAG, "success: " + data.toString());
        switch (type) {
            case 10002:
                if (data instanceof MainPageResponse) {
                    // Marks the profile as loaded before filling views, which stops later 11004
                    // events from fetching it again.
                    inited = true;
                    MainPageResponse response = (MainPageResponse) data;

                    if (response.getAvatar() != null && response.getAvatar().size() > 0) {
                        String avatar = response.getAvatar().get(0);
                        // Full URLs are loaded as they are. A bare file name is instead prefixed
                        // with the CDN base path plus the "mid_" prefix.
                        if (avatar.startsWith("http")) {
                            ImageUtil.showImg(getContext(), avatar, mine_avatar, true);
                        } else {
                            ImageUtil.showImg(getContext(), "https://a-cdn.example/user/avatar/v1/mid_" + avatar, mine_avatar, true);
                        }
                        Preference.saveString(activity, "avatar", avatar);
                        mList.clear();
                        mList.addAll(response.getAvatar());
                        // The empty entry becomes the add tile. For example, three avatars give a
                        // grid of four cells with the add tile last, while eight avatars give no
                        // add tile.
                        if (mList.size() < 8) {
                            mList.add("");
                        }
                        adapter.setData(mList);
                    } else {
                        if (!tipShowed) {
                            tipShowed = true;
                            EventBus.getDefault().post(new CustomEvent(90005));
                        }
                        if (Preference.getInt(activity, "userGender") == 2) {
                            //女
                            ImageUtil.showImg(activity, R.drawable.default_girl, mine_avatar, true);
                        } else {
                            //男
                            ImageUtil.showImg(activity, R.drawable.default_boy, mine_avatar, true);
                        }
                        // With no avatars the grid holds only the add tile.
                        mList.clear();
                        mList.add("");
                        adapter.setData(mList);
                    }

                    mine_name.setText(FormatUtil.isNotEmpty(response.getNickName()) ? response.getNickName() : "暂无");
                    // The raw nickname is stored even when it is empty, although the label shows
                    // the fallback text in that case.
                    Preference.saveString(activity, "userName", response.getNickName());

                    if (FormatUtil.isEmpty(response.getAge())) {
                        mine_age.setText("未知");
                    } else {
                        mine_age.setText(String.format("%s岁", response.getAge()));
                    }

                    if (FormatUtil.isEmpty(response.getLocation())) {
                        mine_location.setText("未知");
                    } else {
                        mine_location.setText(response.getLocation());
                    }

                    mine_id.setText(String.format("ID:%s", response.getUid()));

                    Preference.saveString(activity, "age", response.getAge());
                    Preference.saveString(activity, "cdAge", response.getCdAge());

                }

                break;
            case 10009:
                if (data instanceof UploadResponse) {

                    // A replacement overwrites the old name at its own position, so the grid order
                    // stays the same. If the old name is no longer in the list, the new name is
                    // appended.
                    if (replacePath != null) {
                        int index = mList.indexOf(replacePath);
                        if (index != -1) {
                            mList.set(index, ((UploadResponse) data).getName());
                        } else {
                            mList.add(((UploadResponse) data).getName());
                        }
                    } else {
                        mList.add(((UploadResponse) data).getName());
                    }

                    // List.remove(Object) drops only the first empty entry. The entry is then
                    // added back at the end, so the add tile moves behind the new avatar. For
                    // example, ["a","b",""] plus upload "c" becomes ["a","b","","c"], then
                    // ["a","b","c"], and finally ["a","b","c",""].
                    mList.remove("");
                    if (mList.size() < 8) {
                        mList.add("");
                    }
                    adapter.setData(mList);

                    // Pushes the changed list to the server. The avatar view and the stored first
                    // avatar are refreshed only after the server confirms, through event 17005.
                    updateInfo();
                }
                break;
        }
    }

    @Override
    public void failed(String error) {
        ToastUtil.show(activity, error);
    }

    public static MineFragment NewInstance(Bundle args) {
        MineFragment fragment = new MineFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        // The cast comes before super.onAttach(), and the host must be a MainActivity or it throws
        // ClassCastException. Almost every other method relies on this field.
        activity = (MainActivity) context;
        super.onAttach(context);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checked on every resume, so coming back from another screen shows the current state of
        // these rows.
        if (DataUtil.isHY(activity)) {
            mine_dd_layout.setVisibility(View.VISIBLE);
        } else {
            mine_dd_layout.setVisibility(View.GONE);
        }
        // The label reads as verified only when all three checks pass. If any one of them fails,
        // the other text is shown in red.
        if (DeviceUtil.checkWxBind(activity)
                && DeviceUtil.checkPhoneBind(activity)
                && DeviceUtil.checkRealName(activity)) {
            tv_rz.setText("已认证");
            tv_rz.setTextColor(Color.parseColor("#27D4A0"));
        } else {
            tv_rz.setText("未认证");
            tv_rz.setTextColor(Color.parseColor("#FF5758"));
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_part_mine, container, false);
        tv_rz = view.findViewById(R.id.tv_rz);
        ImageView iv_tag11_arrow = view.findViewById(R.id.iv_tag11_arrow);
        ImageView iv_tag12_arrow = view.findViewById(R.id.iv_tag12_arrow);
        ImageView iv_tag13_arrow = view.findViewById(R.id.iv_tag13_arrow);
        ImageView iv_taghb_arrow = view.findViewById(R.id.iv_taghb_arrow);
        ImageUtil.showImg(activity, R.drawable.ic_mine_right2, iv_tag11_arrow, false);
        ImageUtil.showImg(activity, R.drawable.ic_mine_right2, iv_tag12_arrow, false);
        ImageUtil.showImg(activity, R.drawable.ic_mine_right2, iv_tag13_arrow, false);
        ImageUtil.showImg(activity, R.drawable.ic_mine_right2, iv_taghb_arrow, false);
        // The presenter is created and attached here but detached in onDestroy(), so it outlives a
        // single view and can reach the fragment until the fragment itself is destroyed.
        userPresenter = new UserPresenter();
        userPresenter.attachView(this);

        mine_avatar = view.findViewById(R.id.mine_avatar);
        mine_avatar.setOnClickListener(this);

        mine_name = view.findViewById(R.id.mine_name);
        mine_id = view.findViewById(R.id.mine_id);

        mine_age = view.findViewById(R.id.mine_age);

        mine_location = view.findViewById(R.id.mine_location);

        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);

        // Five columns. The list starts with a single empty entry, so only the add tile shows
        // until the profile arrives.
        recyclerView.setLayoutManager(new GridLayoutManager(activity, 5));
        mList = new ArrayList<>();
        mList.add("");
        adapter = new MineAvatarAdapter(activity, mList, new OnItemClickHandler() {
            @Override
            public void onItemClick(int position) {
                Log.d(TAG, "onItemClick: " + position);
                // Ignores positions beyond the current list, which can occur if the list changed
                // after the click was dispatched.
                if (position < mList.size()) {
                    if (FormatUtil.isNotEmpty(mList.get(position))) {
                        AvatarOperationDialog dialog = new AvatarOperationDialog(activity);
                        dialog.setCanceledOnTouchOutside(true);
                        dialog.setDataAndEvent(mList.get(position), new AvatarOperationDialog.OnClickEvent() {
                            @Override
                            public void onConfirm(int type, String filePath) {
                                Log.d(TAG, "onConfirm: ");
                                // Clears any target left over from an earlier dialog, so only an
                                // explicit replace action sets a new one.
                                replacePath = null;
                                switch (type) {
                                    case 18001:
                                        // The count includes the add tile. For example,
                                        // ["a","b",""] has size 3 and allows a delete, while
                                        // ["a",""] has size 2 and is refused.
                                        if (mList.size() > 2) {
                                            mList.remove(filePath);
                                            // Only the local list changes at this point. The grid
                                            // is redrawn when the server reply posts 17005.
                                            updateInfo();
                                        } else {
                                            ToastUtil.show(activity, "无法进行删除操作");
                                        }

                                        break;
                                    case 18000:

                                        // Remembers which avatar to overwrite. The uploaded name
                                        // will take its place in the 10009 branch of success().
                                        replacePath = filePath;
                                        request();

                                        break;
                                    case 18003:
                                        // Opens the image viewer with the whole list (add tile
                                        // included) and the tapped path.
                                        ImageActivity.startActivity(activity, mList, filePath);
                                        break;
                                }
                            }
                        });
                    } else {
                        // The add tile was tapped, so the upload result must be appended rather
                        // than replace an existing avatar.
                        replacePath = null;
                        request();
                    }
                }
            }
        });
        recyclerView.setAdapter(adapter);

        View mine_exit_layout = view.findViewById(R.id.mine_exit_layout);
        View mine_info_layout = view.findViewById(R.id.mine_info_layout);
        View mine_diamond_layout = view.findViewById(R.id.mine_diamond_layout2);
        View mine_wallet_layout = view.findViewById(R.id.mine_wallet_layout);
        View mine_jubao_layout = view.findViewById(R.id.mine_jubao_layout);
        View mine_dynamic_layout = view.findViewById(R.id.mine_dynamic_layout2);
        View mine_hb_layout = view.findViewById(R.id.mine_hb_layout);
        View mine_wddt_layout = view.findViewById(R.id.mine_wddt_layout);
        mine_zm_layout = view.findViewById(R.id.mine_zm_layout);

        mine_exit_layout.setOnClickListener(this);
        mine_info_layout.setOnClickListener(this);
        mine_diamond_layout.setOnClickListener(this);
        mine_wallet_layout.setOnClickListener(this);
        mine_jubao_layout.setOnClickListener(this);
        mine_dynamic_layout.setOnClickListener(this);
        mine_zm_layout.setOnClickListener(this);
        mine_hb_layout.setOnClickListener(this);
        mine_wddt_layout.setOnClickListener(this);

        mine_dd_layout = view.findViewById(R.id.mine_dd_layout);
        mine_dd_layout.setOnClickListener(this);

        ImageView iv_layout_detail = view.findViewById(R.id.layout_detail);
        ImageUtil.showImg(activity, R.drawable.ic_mine_top_detail, iv_layout_detail, false);
        iv_layout_detail.setOnClickListener(this);

        // Enables drag-to-reorder of grid cells. The new order is sent to the server once the drag
        // ends.
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(new ItemTouchHelper.Callback() {

            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                int dragFlags;
                if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
                    // A grid needs all four directions, because a cell can move to the next row as
                    // well as sideways.
                    dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
                } else {
                    dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
                }
                // The swipe flags are 0, so swipe-to-dismiss is off and onSwiped() never runs.
                return makeMovementFlags(dragFlags, 0);
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                int fromPosition = viewHolder.getAdapterPosition();
                int toPosition = target.getAdapterPosition();
                // Adjacent swaps shift the dragged item one step at a time while the others close
                // the gap. For example, moving from 1 to 3 swaps (1,2) and then (2,3), so the item
                // ends at 3 and the old items at 2 and 3 move to 1 and 2.
                if (fromPosition < toPosition) {
                    for (int i = fromPosition; i < toPosition; i++) {
                        Collections.swap(mList, i, i + 1);
                    }
                } else {
                    for (int i = fromPosition; i > toPosition; i--) {
                        Collections.swap(mList, i, i - 1);
                    }
                }

                // Moves only the views. The data was already reordered above, and the two must
                // match or the adapter shows the wrong images.
                adapter.notifyItemMoved(fromPosition, toPosition);
                return true;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

            }

            @Override
            public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
                // The IDLE state is reported when the dragged item is released, so one request is
                // sent per drag rather than one per move.
                if (actionState == ItemTouchHelper.ACTION_STATE_IDLE) {
                    updateInfo();
                }
            }

            @Override
            public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                super.clearView(recyclerView, viewHolder);
            }
        });

        itemTouchHelper.attachToRecyclerView(recyclerView);

        // Registering a subscriber that is already registered makes EventBus throw, and
        // onCreateView() can run again for the same fragment instance.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        return view;
    }

    @Override
    public void onClick(View v) {
        long time;
        // Each row opens its own screen. Some rows pass the stored user ID, while the others take
        // only the activity.
        switch (v.getId()) {
            case R.id.mine_info_layout:
                UserEditActivity.startActivity(activity, Preference.getString(activity, "userId"));
                break;
            case R.id.mine_dd_layout:
                HNManagerActivity.startActivity(activity);
                break;
            case R.id.mine_avatar:
            case R.id.layout_detail:
                UserDetailPageActivity.startActivity(activity, Preference.getString(activity, "userId"));

                break;
            case R.id.mine_diamond_layout2:
                UserDiamondActivity.startActivity(activity);

                break;
            case R.id.mine_wallet_layout:

                UserWalletActivity.startActivity(activity);

                break;
            case R.id.mine_jubao_layout:

                time = System.currentTimeMillis();
                // Taps less than one second after the last accepted tap are dropped and do not
                // update pressTime. For example, taps at 5000, 5600 and 6100 ms open the screen at
                // 5000 and at 6100 only.
                if (time - pressTime < 1000) {
                    return;
                }
                pressTime = time;
                JBActivity.startActivity(activity);
                break;
            case R.id.mine_exit_layout:

                SettingActivity.startActivity(activity);

                break;
            case R.id.mine_dynamic_layout2:
                UserEdit2Activity.startActivity(activity, Preference.getString(activity, "userId"));
                break;
            case R.id.mine_zm_layout:
                RzActivity.startActivity(activity);
                break;
            case R.id.mine_wddt_layout:
                DynamicActivity.startActivity(activity);
                break;
            case R.id.mine_hb_layout:
                UserInviteActivity.startActivity(activity);
                break;
        }
    }

    /**
     * 用户认证显示
     */
    private void showRz2Dialog() {
        // The dialog is built once and kept. Its callback is replaced on each call.
        if (typeRZ2Dialog == null) {
            typeRZ2Dialog = new TypeRZ2Dialog(activity, R.style.UserPreferDialogStyle);
        }
        typeRZ2Dialog.setDataAndEvent(new TypeRZ2Dialog.OnClickEvent() {

            @Override
            public void onConfirm() {
                // Must run before the install check, because api is null until regToWx() creates
                // it.
                regToWx();
                if (!api.isWXAppInstalled()) {
                    ToastUtil.show(activity, "请先安装微信客户端");
                } else {
                    SendAuth.Req req = new SendAuth.Req();
                    req.scope = "snsapi_userinfo";
                    req.state = "wechat_sdk_demo_test";
                    // The flag is set right before the auth request. Event 10000 in onEvent() is
                    // acted on only while this flag equals 1, which ties the result to this
                    // request.
                    Preference.saveInt(activity, "login_wx_tag", 1);
                    api.sendReq(req);
                }
            }
        });
    }

    private void regToWx() {
        // Created and registered only on the first call. Later calls reuse the same api instance.
        if (api == null) {
            api = WXAPIFactory.createWXAPI(activity, "YOUR_WX_APP_ID", true);
            // 将该app注册到微信
            api.registerApp("YOUR_WX_APP_ID");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CustomEvent event) {

        switch (event.getType()) {

            case 17005:
                // Removes the add tile so that entry 0 is a real avatar. If the list is then
                // empty, the default image for the stored gender is used instead.
                mList.remove("");

                if (mList.size() > 0) {
                    String str = mList.get(0);
                    if (str.startsWith("http")) {
                        ImageUtil.showImg(getContext(), str, mine_avatar, true);
                    } else {
                        // Bare names get the CDN base path here, without the "mid_" prefix used in
                        // success().
                        ImageUtil.showImg(getContext(), "https://a-cdn.example/user/avatar/v1/" + str, mine_avatar, true);
                    }
                    Preference.saveString(activity, "avatar", str);
                } else {
                    if (Preference.getInt(activity, "userGender") == 2) {
                        //女
                        ImageUtil.showImg(activity, R.drawable.default_girl, mine_avatar, true);
                    } else {
                        //男
                        ImageUtil.showImg(activity, R.drawable.default_boy, mine_avatar, true);
                    }
                }

                if (mList.size() < 8) {
                    // The contains check stops a second add tile from being added when more than
                    // one empty entry was in the list.
                    if (!mList.contains("")) {
                        mList.add("");
                    }
                }
                adapter.setData(mList);

                break;
            case 17006:

                ToastUtil.show(activity, "信息修改失败，请稍后重试");

                break;
            case 10000:
                if (Preference.getInt(activity, "login_wx_tag") != 1) {
                    return;
                }
                // Passes the event content on to the presenter. Results from any auth that
                // showRz2Dialog() did not start are ignored by the check above.
                userPresenter.bindPhoneApp2(event.getContent());

                break;

            case 11004:

                // Fetches the profile only if none has arrived yet. Event 17009 below always
                // fetches again.
                if (!inited) {
                    //更新个人信息
                    getMainPage(Preference.getString(activity, "userId"));
                }

                break;

            case 17009:
                //更新个人信息
                getMainPage(Preference.getString(activity, "userId"));

                break;
            case 204:
                // Launching the picker needs a live activity and an attached fragment. Without
                // those checks, an event arriving during teardown could crash.
                if (activity != null && !activity.isDestroyed() && isAdded()) {
                    // Request code 21 must match the check in onActivityResult(), otherwise the
                    // picked image is never compressed.
                    PictureSelector
                            .create(MineFragment.this, 21)
                            .selectPicture(false, 200, 200, 1, 1);
                }
                break;
            case 90006:
                request();
                break;
            case 20013:
                if (mine_dd_layout != null) {
                    long time3 = Preference.getLong(activity, "key_three_time");
                    long time7 = Preference.getLong(activity, "key_seven_time");
                    // The row is hidden only after the current time has reached both stored times.
                    // If either time is still in the future, the row stays visible.
                    if (System.currentTimeMillis() >= time3 && System.currentTimeMillis() >= time7) {
                        mine_dd_layout.setVisibility(View.GONE);
                    } else {
                        mine_dd_layout.setVisibility(View.VISIBLE);
                    }
                }
                break;
        }
    }

    /**
     * 修改小喇叭状态
     */
    private void changeSpeakerHide() {
        // Sends an empty JSON object. Any exception during the request is swallowed, so a failure
        // gives no feedback.
        try {
            JSONObject jsonObject = new JSONObject();

            XQApplication.getClient(activity).request("hall.hallHandler.speakerHide", jsonObject.toString(), new ChangeSpeakerHideHandler(this));

        } catch (Exception ignored) {
        }
    }

    @Override
    public void onDestroy() {
        // Detaching stops presenter callbacks from reaching a destroyed fragment. Unregistering
        // ends event delivery that began in onCreateView().
        userPresenter.detachView();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * 获取主页数据
     */
    public void getMainPage(String uid) {
        // Shows a toast and sends no request when offline. Because inited stays false, a later
        // 11004 event can try again.
        if (!DeviceUtil.isNetworkConnected(activity)) {
            ToastUtil.show(activity, "当前网络不可用");
            return;
        }
        // The type 10002 is echoed back in success(), which uses it to choose the profile branch.
        userPresenter.getMainPage(uid, 10002);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public boolean getUserVisibleHint() {
        return super.getUserVisibleHint();
    }

    private void request() {
        // Posts event 203 for another subscriber. onEvent() here has no case for 203.
        EventBus.getDefault().post(new CustomEvent(203));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the picker request code is handled. A null intent or a missing activity skips the
        // upload.
        if (requestCode == 21 && data != null && activity != null) {
            compress(data.getStringExtra("image_Path"));
        }
    }

    /**
     * Compression runs on the IO scheduler and the result is delivered on the main thread, where
     * the upload starts. The upload result reaches success() as an UploadResponse.
     */
    private void compress(String filePath) {
        if (activity != null) {
            File file = new File(filePath);

            Log.d(TAG, "compress: Before" + file.getAbsolutePath());

            new Compressor(activity)
                    .compressToFileAsFlowable(file)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<File>() {
                        @Override
                        public void accept(File file) {
                            Log.d(TAG, "compress: After" + file.length());
                            Log.d(TAG, "compress: After" + file.getAbsolutePath());
                            userPresenter.uploadAvatar(file.getAbsolutePath());
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) {
                            // A compression error is only printed, so no upload happens and the
                            // grid stays as it was.
                            throwable.printStackTrace();
                        }
                    });
        }
    }

    /**
     * Sends the full current avatar order, excluding empty add-slot entries, as the "avatar"
     * array. For example, ["a","b",""] is sent as {"avatar":["a","b"]}.
     */
    private void updateInfo() {
        try {
            JSONObject jsonObject = new JSONObject();
            JSONArray array = new JSONArray();
            for (String str : mList) {
                if (FormatUtil.isNotEmpty(str)) {
                    array.put(str);
                }
            }
            jsonObject.put("avatar", array);
            Log.d(TAG, "updateInfo: " + array.toString());
            // The reply goes to UpdateInfoHandler, which posts 17005 or 17006. Any exception
            // thrown while building or sending is swallowed.
            XQApplication.getClient(activity).request("hall.hallHandler.setting", jsonObject.toString(), new UpdateInfoHandler(this));

        } catch (Exception ignored) {
        }
    }

    /**
     * Holds the fragment only weakly, so a pending server reply does not keep a destroyed fragment
     * in memory.
     */
    private static class ChangeSpeakerHideHandler implements OnDataHandler {

        private WeakReference<MineFragment> weakReference;

        private ChangeSpeakerHideHandler(MineFragment weakReference) {
            this.weakReference = new WeakReference<>(weakReference);
        }

        @Override
        public void onData(PomeloMessage.Message data) {
            // Replies that arrive after the fragment is collected or detached are dropped.
            if (weakReference.get() == null || !weakReference.get().isAdded()) {
                return;
            }
            Gson gson = new Gson();
            BaseResponse response = gson.fromJson(data.getBodyJson().toString(), BaseResponse.class);
            // An error value of 0 means success, and the speakerHide value is posted as text. Any
            // other error value is converted into a message and posted under 15002.
            if (response.getError() == 0) {
                EventBus.getDefault().post(new CustomEvent(20008, String.format("%s", response.getSpeakerHide())));
            } else {
                EventBus.getDefault().post(new CustomEvent(15002, ParseErrorUtil.parseError(response.getError())));
            }
        }
    }

    /**
     * Handles the reply to updateInfo(), again through a weak reference so the fragment can be
     * collected while a request is pending.
     */
    private static class UpdateInfoHandler implements OnDataHandler {

        private WeakReference<MineFragment> weakReference;

        private UpdateInfoHandler(MineFragment weakReference) {
            this.weakReference = new WeakReference<>(weakReference);
        }

        @Override
        public void onData(PomeloMessage.Message data) {
            if (weakReference.get() == null || !weakReference.get().isAdded()) {
                return;
            }
            Gson gson = new Gson();
            // Only code 200 counts as success. Any other code posts the failure event, which shows
            // a toast in onEvent().
            if (gson.fromJson(data.getBodyJson().toString(), CommonResponse.class).getCode() == 200) {
                EventBus.getDefault().post(new CustomEvent(17005));
            } else {
                EventBus.getDefault().post(new CustomEvent(17006));
            }
        }
    }
}
