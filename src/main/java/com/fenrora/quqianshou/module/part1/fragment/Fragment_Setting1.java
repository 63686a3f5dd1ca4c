/*
 * Lets the user edit a group's name, introduction and avatar, and saves them over the socket
 * client. The fields start from the fragment arguments. Tapping the avatar opens a single-photo
 * album picker; the picked photo is compressed off the main thread and uploaded through
 * UserPresenter, and success() then stores the uploaded name in avatar and shows it.
 * groupSetting() sends whatever avatar holds at that moment, so a new avatar only reaches the
 * group after its upload finishes and the user confirms. Save replies become CustomEvents that
 * onEvent() handles on the main thread.
 */
package com.fenrora.quqianshou.module.part1.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.QQSApplication;
import com.fenrora.quqianshou.helper.ZYPhotoHelper;
import com.fenrora.quqianshou.module.part1.activity.GroupSettingActivity;
import com.fenrora.quqianshou.mvp.presenter.UserPresenter;
import com.fenrora.quqianshou.mvp.view.UserView;
import com.fenrora.quqianshou.response.basicResponse.UploadResponse;
import com.fenrora.quqianshou.response.socketResponse.BaseResponse;
import com.fenrora.quqianshou.util.Config;
import com.fenrora.quqianshou.util.CustomEvent;
import com.fenrora.quqianshou.util.FormatUtil;
import com.fenrora.quqianshou.util.ImageUtil;
import com.fenrora.quqianshou.util.ParseErrorUtil;
import com.fenrora.quqianshou.util.SoftInputManager;
import com.fenrora.quqianshou.util.ToastUtil;
import com.fenrora.commonlibrary.pomelo.protocol.PomeloMessage;
import com.fenrora.commonlibrary.pomelo.websocket.OnDataHandler;

import id.zelory.compressor.Compressor;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class Fragment_Setting1 extends Fragment implements UserView {

    private static final String TAG = "Fragment_Setting1";
    private GroupSettingActivity activity;
    private EditText edit_group_name;
    private ImageView group_avatar;
    private EditText edit_group_introduce;
    private UserPresenter userPresenter;
    private String gid;
    private String name;
    /**
     * Holds either the avatar from the arguments or the name returned by the last successful
     * upload. groupSetting() sends this value.
     */
    private String avatar;
    private String introduction;

    public static Fragment_Setting1 newInstance(Bundle bundle) {
        Fragment_Setting1 fragment = new Fragment_Setting1();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void success(int code, Object params) {
        // 10009: avatar upload finished
        if (code == UserView.UPLOAD_AVATAR) {
            // Other result codes are ignored here.
            if (params instanceof UploadResponse) {
                avatar = ((UploadResponse) params).getName();

                // Values starting with "http" are shown directly after replacing "/132" with "/0".
                // Anything else is treated as a name and appended to Config.CND_AVATAR_BIG.
                if (FormatUtil.isNotEmpty(avatar) && avatar.startsWith("http")) {
                    ImageUtil.showImg(activity, avatar.replace("/132","/0"), group_avatar, true);
                } else {
                    ImageUtil.showImg(activity, Config.CND_AVATAR_BIG + avatar, group_avatar, true);
                }
            }
        }
    }

    @Override
    public void failed(String error) {
        ToastUtil.show(activity, error);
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
        super.setArguments(args);
        // Arguments are read as soon as they are set. newInstance() does this before the view is
        // created, so onCreateView can prefill the fields from them.
        gid = args.getString("gid");
        name = args.getString("name");
        avatar = args.getString("avatar");
        introduction = args.getString("introduction");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        EventBus.getDefault().register(this);

        userPresenter = new UserPresenter();
        // Upload results come back through success() and failed(). The presenter is detached, and
        // the bus registration above is undone, in onDestroy().
        userPresenter.attachView(this);

        View view = inflater.inflate(R.layout.fragment_group_setting1, container, false);

        edit_group_name = view.findViewById(R.id.edit_group_name);
        group_avatar = view.findViewById(R.id.group_avatar);
        edit_group_introduce = view.findViewById(R.id.edit_group_introduce);

        if (FormatUtil.isNotEmpty(name)) {
            edit_group_name.setText(name);
            // Places the cursor after the prefilled name.
            edit_group_name.setSelection(name.length());
        }

        // Applies the same URL rule as success() to the initial avatar.
        if (FormatUtil.isNotEmpty(avatar) && avatar.startsWith("http")) {
            ImageUtil.showImg(activity, avatar.replace("/132","/0"), group_avatar, true);
        } else {
            ImageUtil.showImg(activity, Config.CND_AVATAR_BIG + avatar, group_avatar, true);
        }

        group_avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                request();
            }
        });

        if (FormatUtil.isNotEmpty(introduction)) {
            edit_group_introduce.setText(introduction);
            edit_group_introduce.setSelection(edit_group_introduce.getText().toString().length());
        }

        view.findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                groupSetting();
            }
        });

        return view;
    }

    @Override
    public void onDestroy() {
        userPresenter.detachView();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CustomEvent event) {
        switch (event.getType()) {
            case CustomEvent.EVENT_HIDE_SOFT:
                // Hides the keyboard for both text fields, but only once the view exists.
                if (edit_group_name != null && edit_group_introduce != null) {
                    SoftInputManager.hideSoftInput(activity, edit_group_name);
                    SoftInputManager.hideSoftInput(activity, edit_group_introduce);
                }
                break;
            // 206 opens the same album picker as tapping the avatar. It does so only while the
            // activity is alive and this fragment is added, since the picker is started from this
            // fragment.
            case 206:
                if (null != activity && !activity.isDestroyed() && isAdded()) {
                    ZYPhotoHelper.getInstance().singleCreateAlbum(this, 21);
                }
                break;
            case CustomEvent.EVENT_GROUP_SETTING:
                // After a successful save, two refresh events are posted and a "保存成功" (saved)
                // toast is shown.
                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_GROUP_REFRESH));
                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_GROUP_REFRESH_IN_DETAIL));
                ToastUtil.show(activity, "保存成功");
                break;
            case CustomEvent.EVENT_GROUP_SETTING_ERROR:
                ToastUtil.show(activity, event.getContent());
                break;

        }
    }

    private void groupSetting() {
        // The name is trimmed before both the empty check and the send, while the introduction is
        // sent as typed. If either is empty, a toast is shown and nothing is sent.
        String name = edit_group_name.getText().toString().trim();
        String introduction = edit_group_introduce.getText().toString();
        if (FormatUtil.isEmpty(name) || FormatUtil.isEmpty(introduction)) {
            ToastUtil.show(activity, "群组名称/群组介绍不能为空");
            return;
        }

        try {
            JSONObject object = new JSONObject();
            object.put("gid", gid);
            object.put("name", name);
            object.put("avatar", avatar);
            object.put("introduction", introduction);
            QQSApplication
                    .getClient()
                    .request("hall.hallHandler.groupSetting", object.toString(), new OnDataHandler() {
                        @Override
                        public void onData(PomeloMessage.Message message) {
                            Log.d(TAG, "onData: " + message.getBodyJson());
                            BaseResponse response = new Gson().fromJson(
                                    message.getBodyJson().toString()
                                    , BaseResponse.class);
                            // Success needs both error 0 and code 200. Otherwise, the parsed error
                            // text travels in EVENT_GROUP_SETTING_ERROR. Posting an event moves
                            // the UI work into onEvent() on the main thread.
                            if (response.getError() == 0 && response.getCode() == 200) {
                                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_GROUP_SETTING));
                            } else {
                                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_GROUP_SETTING_ERROR,ParseErrorUtil.parseError(response.getError())));
                            }
                        }
                    });
        } catch (Exception e) {
            Log.d(TAG, "groupJoin: " + e.getMessage());
        }
    }

    private void request() {
        // Request code 21 ties the picker's result to onActivityResult().
        ZYPhotoHelper.getInstance().singleCreateAlbum(this, 21);

    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results for request 21 that carry data are handled, and only the first picked photo
        // is compressed.
        if (requestCode == 21 && null != data) {
            java.util.ArrayList<Photo> photos = data.getParcelableArrayListExtra("keyOfEasyPhotosResult");
            if (photos != null && !photos.isEmpty()) compress(photos.get(0).path);
        }

    }

    /**
     * Compresses the picked file on an IO thread and uploads the compressed copy from the main
     * thread. The presenter answers in success() with UPLOAD_AVATAR. A compression error is only
     * printed, so no upload happens and avatar keeps its previous value.
     */
    private void compress(String picPath) {
        File oldFile = new File(picPath);
        Log.d(TAG, "compress: Before" + oldFile.getAbsolutePath());

        new Compressor(activity)
                .compressToFileAsFlowable(oldFile)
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
                        throwable.printStackTrace();
                    }
                });
    }
}
