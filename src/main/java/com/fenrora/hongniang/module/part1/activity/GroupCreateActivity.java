/*
 * Lets a user create a group from a name, an introduction and an avatar. The name is prefilled
 * from the stored gender and user name, and the avatar from the stored avatar value. Tapping the
 * avatar opens PictureSelector with request code 21; the picked image is compressed off the main
 * thread and sent to uploadAvatar, and an UploadResponse under action 10009 replaces and shows the
 * avatar. Confirming sends a groupCreate request over the XQApplication client, and its reply
 * becomes a CustomEvent that onEvent handles on the main thread. The EventBus registration in
 * initView is paired with the unregister in onDestroy.
 */
package com.fenrora.hongniang.module.part1.activity;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.wildma.pictureselector.PictureSelector;
import com.fenrora.hongniang.R;
import com.fenrora.hongniang.XQApplication;
import com.fenrora.hongniang.base.BaseActivity;
import com.fenrora.hongniang.mvp.presenter.UserPresenter;
import com.fenrora.hongniang.mvp.view.UserView;
import com.fenrora.hongniang.response.shortResponse.GroupInfoResponse;
import com.fenrora.hongniang.response.shortResponse.UploadResponse;
import com.fenrora.hongniang.util.CustomEvent;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ImageUtil;
import com.fenrora.hongniang.util.ParseErrorUtil;
import com.fenrora.hongniang.util.Preference;
import com.fenrora.hongniang.util.ToastUtil;
import com.zvidia.pomelo.protocol.PomeloMessage;
import com.zvidia.pomelo.websocket.OnDataHandler;

import id.zelory.compressor.Compressor;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class GroupCreateActivity extends BaseActivity implements UserView {

    private static final String TAG = "GroupCreateActivity";
    /**
     * Avatar value sent with the create request: the stored preference at first, then the name
     * from the latest upload. It may be a full http URL or a bare name.
     */
    private String avatar;
    private ImageView group_avatar;
    private EditText edit_group_name;
    private EditText edit_group_introduce;
    private UserPresenter userPresenter;

    @Override
    public void success(int action, Object object) {
        switch (action){
            case 10009:
                if (object instanceof UploadResponse){
                    avatar = ((UploadResponse) object).getName();
                    // A value starting with http is loaded as is; anything else is treated as a
                    // bare name appended to a fixed base URL, so abc.jpg becomes that base
                    // followed by abc.jpg.
                    if (FormatUtil.isNotEmpty(avatar) && avatar.startsWith("http")) {
                        ImageUtil.showImg(this, avatar, group_avatar, true);
                    } else {
                        ImageUtil.showImg(this, "https://cdn.example/user/avatar/v1/" + avatar, group_avatar, true);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void failed(String errorMessage) {
        ToastUtil.show(this,errorMessage);
    }

    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, GroupCreateActivity.class));
    }

    @Override
    protected void setFitsSystemWindows(boolean state) {
        // Always passes false, whatever state is requested.
        super.setFitsSystemWindows(false);
    }

    @Override
    protected void onDestroy() {
        // Releases both the presenter and the EventBus subscription before the base class tears
        // down.
        userPresenter.detachView();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void parseIntent() {

    }

    @Override
    public void initView() {
        // Forces the window to fill the screen in both dimensions.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.MATCH_PARENT);
        // Registered before any request can be sent, so the events posted from the groupCreate
        // reply have a subscriber.
        EventBus.getDefault().register(this);
        userPresenter = new UserPresenter();
        userPresenter.attachView(this);
        findViewById(R.id.header_back).setOnClickListener(new View.OnClickListener() {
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
        avatar = Preference.getString(this, "avatar");
        if (FormatUtil.isNotEmpty(avatar)) {
            if (avatar.startsWith("http")) {
                ImageUtil.showImg(this, avatar, group_avatar, true);
            } else {
                ImageUtil.showImg(this,  "https://cdn.example/user/avatar/v1/" + avatar, group_avatar, true);
            }
        }
        // Gender value 2 picks the first name template and any other value the second; both embed
        // the stored user name.
        if (Preference.getInt(this,"userGender") == 2){
            edit_group_name.setText(String.format("红娘%s相亲群",Preference.getString(this,"userName")));
        }else {
            edit_group_name.setText(String.format("月老%s相亲群",Preference.getString(this,"userName")));
        }

        // Puts the cursor at the end of the prefilled name.
        edit_group_name.setSelection(edit_group_name.getText().toString().length());

        group_avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                request();
            }
        });
    }

    /**
     * ThreadMode.MAIN delivers on the main thread, so the reply handler may post from any thread
     * while the toasts and finish here still run on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CustomEvent event) {
        switch (event.getType()) {
            // Event 208 opens the same picker as tapping the avatar, unless the activity is
            // already destroyed.
            case 208:
                if (isDestroyed()) {
                    return;
                }
                PictureSelector.create(GroupCreateActivity.this, 21).selectPicture(false, 200, 200, 1, 1);
                break;
            case 20046:
                // On success, event 11010 is posted for other subscribers before this screen
                // closes.
                EventBus.getDefault().post(new CustomEvent(11010));
                ToastUtil.show(this, "群组创建成功");
                finish();
                break;
            case 20047:
                ToastUtil.show(this, event.getContent());
                break;
            default:
                break;
        }
    }

    /**
     * 群组设置
     */
    private void groupSetting() {
        // Only the name is trimmed before the emptiness check; the introduction is checked and
        // sent as typed.
        final String groupName = edit_group_name.getText().toString().trim();
        String groupIntroduce = edit_group_introduce.getText().toString();
        if (FormatUtil.isEmpty(groupName) || FormatUtil.isEmpty(groupIntroduce)) {
            ToastUtil.show(this, "群组名称/群组介绍不能为空");
            return;
        }
        try{
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("name",groupName);
            // If avatar is null, JSONObject.put removes the key, so the request then carries no
            // avatar field.
            jsonObject.put("avatar",avatar);
            jsonObject.put("introduction",groupIntroduce);
            XQApplication.getClient(this).request("hall.hallHandler.groupCreate", jsonObject.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message message) {
                    Log.d(TAG, "onData: " + message.getBodyJson());
                    // The reply body is parsed into GroupInfoResponse. Error 0 yields event 20046;
                    // any other code yields event 20047 carrying ParseErrorUtil's text, which
                    // onEvent shows as a toast.
                    GroupInfoResponse groupInfoResponse = new Gson().fromJson(
                            message.getBodyJson().toString(),
                            GroupInfoResponse.class);
                    if (groupInfoResponse.getError()==0){
                        EventBus.getDefault().post(new CustomEvent(20046));
                    }else {
                        EventBus.getDefault().post(new CustomEvent(20047, ParseErrorUtil.parseError(groupInfoResponse.getError())));
                    }
                }
            });
        }catch (Exception e){}
    }

    private void request() {
        PictureSelector.create(this, 21).selectPicture(false, 200, 200, 1, 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only request code 21, the code used both by request and by event 208, and reads
        // the picked path from the image_Path extra.
        if (requestCode == 21 && data != null) {
            compress(data.getStringExtra("image_Path"));
        }
    }

    private void compress(String path) {
        File file = new File(path);
        Log.d(TAG, "compress: Before" + file.getAbsolutePath());
        // Compression runs on the io scheduler and delivers on the main thread, where the
        // compressed file's size and path are logged and its path goes to uploadAvatar; errors are
        // only printed.
        new Compressor(this)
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
                        throwable.printStackTrace();
                    }
                });
    }

    @Override
    public int layoutResId() {
        return R.layout.activity_group_create;
    }
}
