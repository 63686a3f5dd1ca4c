/*
 * Form screen that creates a group from a name, an introduction and an avatar file name. initView
 * prefills the avatar from the stored user avatar and the name from the stored user name plus a
 * configured suffix. Tapping the avatar opens a camera or album popup. The picked photo comes back
 * in onActivityResult, is compressed off the main thread and uploaded through UserPresenter, and
 * success stores the returned name in avatar. Confirming sends a groupCreate request over the app
 * client. The reply becomes a CustomEvent handled by onEvent, so the EventBus registration in
 * initView has to happen before any request.
 */
package com.fenrora.quqianshou.module.part1.activity;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.lxj.xpopup.XPopup;
import com.fenrora.commonlibrary.pomelo.protocol.PomeloMessage;
import com.fenrora.commonlibrary.pomelo.websocket.OnDataHandler;
import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.commonlibrary.utils.Preference;
import com.fenrora.commonlibrary.utils.ToastUtil;
import com.fenrora.quqianshou.QQSApplication;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.base.BaseActivity;
import com.fenrora.quqianshou.helper.ZYPhotoHelper;
import com.fenrora.quqianshou.module.helper.CommonHelper;
import com.fenrora.quqianshou.mvp.presenter.UserPresenter;
import com.fenrora.quqianshou.mvp.view.UserView;
import com.fenrora.quqianshou.response.basicResponse.GroupInfoResponse;
import com.fenrora.quqianshou.response.basicResponse.UploadResponse;
import com.fenrora.quqianshou.util.Config;
import com.fenrora.quqianshou.util.ConfigManager;
import com.fenrora.quqianshou.util.CustomEvent;
import com.fenrora.quqianshou.util.ImageUtil;
import com.fenrora.quqianshou.util.ParseErrorUtil;
import com.fenrora.quqianshou.util.popup.PopupPhotoBottomView;

import id.zelory.compressor.Compressor;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class GroupCreateActivity extends BaseActivity implements UserView {

    private ImageView group_avatar;

    private EditText edit_group_name, edit_group_introduce;

    /**
     * The value sent as "avatar": a bare file name from the prefill, or whatever name the upload
     * reply returned.
     */
    private String avatar;

    private UserPresenter userPresenter;


    @Override
    public void success(int type, Object data) {
        switch (type) {
            case UserView.UPLOAD_AVATAR:
                if (data instanceof UploadResponse) {
                    UploadResponse res = (UploadResponse) data;

                    // The returned name may be a full http URL or a bare name. Bare names get
                    // Config.CND_AVATAR prefixed for display only, while avatar keeps the raw
                    // value.
                    avatar = res.getName();

                    if (FormatUtil.isNotEmpty(avatar) && avatar.startsWith("http")) {
                        ImageUtil.showImg(this, avatar, group_avatar, true);
                    } else {
                        ImageUtil.showImg(this, Config.CND_AVATAR + avatar, group_avatar, true);
                    }

                }
                break;
        }
    }


    @Override
    public void failed(String msg) {
        // Presenter failures, such as a failed upload, only show their message.
        ToastUtil.show(msg);
    }

    @Override
    public int layoutResId() {
        return R.layout.activity_group_create;
    }


    @Override
    public void parseIntent() {

    }

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, GroupCreateActivity.class);
        context.startActivity(intent);
    }


    @Override
    protected void setFitsSystemWindows(boolean isActive) {
        super.setFitsSystemWindows(false);
    }


    @Override
    protected void onDestroy() {

        // Unregister mirrors the register in initView; without it EventBus would keep a reference
        // to this destroyed activity.
        userPresenter.detachView();
        EventBus.getDefault().unregister(this);

        super.onDestroy();
    }

    @Override
    public void initView() {


        // Forces the window to fill the screen in both directions.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Registered before the form can be submitted, so the groupCreate reply event has a
        // receiver.
        EventBus.getDefault().register(this);

        userPresenter = new UserPresenter();
        userPresenter.attachView(this);

        findViewById(R.id.top_bar_left_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        group_avatar = (ImageView) findViewById(R.id.group_avatar);
        edit_group_name = (EditText) findViewById(R.id.edit_group_name);
        edit_group_introduce = (EditText) findViewById(R.id.edit_group_introduce);
        findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                groupSetting();
            }
        });

        //默认头像和群名称


        String defaultAvatar = Preference.getString(this, "avatar");

        // An http URL is displayed as is, but only its last path segment is stored. A bare name is
        // displayed with the CDN prefix and stored unchanged. An empty value is stored as read.
        if (FormatUtil.isNotEmpty(defaultAvatar)) {

            if (defaultAvatar.startsWith("http")) {
                ImageUtil.showImg(this, defaultAvatar, group_avatar, true);
                avatar = filterAvatarName(defaultAvatar);
            } else {

                ImageUtil.showImg(this, Config.CND_AVATAR + defaultAvatar, group_avatar, true);
                avatar = defaultAvatar;
            }
        } else {
            avatar = defaultAvatar;
        }


        int userGender = Preference.getInt(this, "userGender");


        // Both branches build the same text: the stored user name followed by the groupTail config
        // value, which defaults to "聚会派对群".
        if (userGender == 2) {
            edit_group_name.setText(String.format("%s%s", Preference.getString(this, "userName"), ConfigManager.getAppFieldNameByKey("groupTail", "聚会派对群")));
        } else {
            edit_group_name.setText(String.format("%s%s", Preference.getString(this, "userName"), ConfigManager.getAppFieldNameByKey("groupTail", "聚会派对群")));
        }
        // Places the cursor after the prefilled name.
        edit_group_name.setSelection(edit_group_name.getText().toString().length());


        group_avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                request();
            }
        });


    }

    /**
     * Keeps the text after the last '/', so "a/b/c.png" gives "c.png". With no '/', lastIndexOf
     * returns -1 and the whole string is kept. Any exception, such as a null url, returns the
     * input unchanged.
     */
    private String filterAvatarName(String url) {

        String name = url;
        try {

            name = url.substring(url.lastIndexOf("/") + 1);

        } catch (Exception e) {

        }

        return name;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CustomEvent event) {
        switch (event.getType()) {

            // Posted when the server reports success. Group lists are asked to refresh, a toast
            // confirms the creation and the screen closes.
            case CustomEvent.EVENT_GROUP_SETTING:

                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_GROUP_REFRESH));
                ToastUtil.show("群组创建成功");
                finish();

                break;

            // Carries the server error text produced by ParseErrorUtil.
            case CustomEvent.EVENT_GROUP_SETTING_ERROR:
                ToastUtil.show(event.getContent());
                break;
        }
    }


    private void groupSetting() {

        // Only the name is trimmed; the introduction is sent exactly as typed.
        String name = edit_group_name.getText().toString().trim();

        String introduction = edit_group_introduce.getText().toString();

        if (FormatUtil.isEmpty(name) || FormatUtil.isEmpty(introduction)) {
            ToastUtil.show("群组名称/群组介绍不能为空");
        } else {

            try {

                // If avatar is null, Android's JSONObject.put drops the key, so the request then
                // has no avatar field.
                final JSONObject json = new JSONObject();
                json.put("name", name);
                json.put("avatar", avatar);
                json.put("introduction", introduction);


                // The reply is relayed through EventBus, and onEvent handles it on the main thread
                // (ThreadMode.MAIN), where the toasts and finish run.
                QQSApplication.getClient().request("hall.hallHandler.groupCreate", json.toString(), new OnDataHandler() {
                    @Override
                    public void onData(PomeloMessage.Message message) {

                        Log.d(TAG, "onData: " + message.getBodyJson());

                        Gson gson = new Gson();
                        GroupInfoResponse response = gson.fromJson(message.getBodyJson().toString(), GroupInfoResponse.class);

                        // An error of 0 means success; any other code is turned into a message by
                        // ParseErrorUtil.
                        if (response.getError() == 0) {
                            EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_GROUP_SETTING));
                        } else {
                            EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_GROUP_SETTING_ERROR, ParseErrorUtil.parseError(response.getError())));
                        }
                    }
                });
            } catch (Exception e) {

            }


        }

    }

    private void request() {
        // The popup is destroyed on dismiss, so each avatar tap builds a fresh one.
        new XPopup.Builder(this)
                .isDestroyOnDismiss(true)
                .asCustom(new PopupPhotoBottomView(this, new PopupPhotoBottomView.OnBottomPhotoListener() {
                    @Override
                    public void onCamera() {

                        ZYPhotoHelper.getInstance().singleCreateCamera(GroupCreateActivity.this, REQUEST_CAMERA_CODE);

                    }

                    @Override
                    public void onAlbum() {

                        ZYPhotoHelper.getInstance().singleCreateAlbum(GroupCreateActivity.this, REQUEST_PHOTO_SELECT_CODE);

                    }
                })).show();
    }


    /**
     * Camera and album results use separate codes, but onActivityResult handles both the same way.
     */
    private static final int REQUEST_CAMERA_CODE = 1000;

    private static final int REQUEST_PHOTO_SELECT_CODE = 1001;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_PHOTO_SELECT_CODE || requestCode == REQUEST_CAMERA_CODE) {
                if (data != null) {

                    try {
                        // Reads the photo list under the result key, uses only the first entry and
                        // prints any exception.
                        ArrayList<Photo> large = data.getParcelableArrayListExtra("keyOfEasyPhotosResult");
                        if (!CommonHelper.isEmpty(large)) {
                            Photo photo = large.get(0);
                            if (photo != null) {
                                compress(photo.path);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        }
    }

    private static final String TAG = "GroupCreateActivity";

    private void compress(String pic) {
        File thumb = new File(pic);
        Log.d(TAG, "compress: Before" + thumb.getAbsolutePath());
        // Compression runs on the io scheduler and the result is delivered on the main thread,
        // where the upload is started. Errors are only printed, leaving avatar unchanged.
        new Compressor(this)
                .compressToFileAsFlowable(thumb)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<File>() {
                    @Override
                    public void accept(final File file) {

                        Log.d(TAG, "compress: After" + file.length());

                        Log.d(TAG, "compress: After" + file.getAbsolutePath());

                        // Uploads the compressed copy; success later replaces avatar and the
                        // preview.
                        userPresenter.uploadAvatar(file.getAbsolutePath());

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                });
    }
}
