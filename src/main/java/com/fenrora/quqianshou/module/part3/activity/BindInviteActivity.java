/*
 * Lets the user look up another user by numeric ID and bind that user as their inviter, or shows
 * the inviter already bound. It acts as the UserView for a UserPresenter that is created in
 * initView and detached in onDestroy. Requests go out through the presenter, and results come back
 * in success or failed, keyed by the UserView request code. The startup checkInviteInfo reply
 * either fills the user card and hides the bind form, or sets canBind and enables the input.
 * Typing clears any earlier lookup, a search fills mainPageResponse, and confirm sends
 * checkInviteBind for that uid, whose reply is handled the same way as the startup check.
 */
package com.fenrora.quqianshou.module.part3.activity;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.push.R;
import com.fenrora.commonlibrary.bean.MainPageResponse;
import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.commonlibrary.utils.Preference;
import com.fenrora.commonlibrary.utils.ToastUtil;
import com.fenrora.quqianshou.base.BaseActivity;
import com.fenrora.quqianshou.mvp.presenter.UserPresenter;
import com.fenrora.quqianshou.mvp.view.UserView;
import com.fenrora.quqianshou.response.basicResponse.CheckInviteResponse;
import com.fenrora.quqianshou.util.Config;
import com.fenrora.quqianshou.util.ImageUtil;
import com.fenrora.quqianshou.widget.BeautyNumView;

import java.util.ArrayList;

public class BindInviteActivity extends BaseActivity implements UserView {

    UserPresenter userPresenter;

    View layout_user;
    ImageView item_icon;
    TextView item_title;
    TextView item_id;
    private BeautyNumView beautyNumView;
    View layout_level;
    TextView tv_level;

    View layout_bind;
    EditText edit_content;
    View btn_search;
    TextView btn_confirm;
    /**
     * Holds the user found by the last successful search; it is cleared on every text change, so
     * editing the ID invalidates the earlier lookup.
     */
    MainPageResponse mainPageResponse;
    /**
     * Stays false until a CheckInviteResponse with an empty uid arrives; while it is false,
     * confirm clicks are ignored.
     */
    private boolean canBind;
    /**
     * Holds the time in milliseconds of the last confirm press and is used to throttle bind
     * requests; it starts at 0, so the first press always passes.
     */
    long pressTime;

    public static void startActivity(Context context){
        Intent intent = new Intent(context, BindInviteActivity.class);
        context.startActivity(intent);
    }


    @Override
    protected void setFitsSystemWindows(boolean bar)
    {
        super.setFitsSystemWindows(false);
    }

    @Override
    public void parseIntent() { }

    @Override
    public int layoutResId() {
        return com.fenrora.quqianshou.R.layout.activity_bind_invite;
    }

    @Override
    public void initView() {
        // The presenter is attached before any request is made, including checkInviteInfo at the
        // end of this method.
        userPresenter = new UserPresenter();
        userPresenter.attachView(this);

        ImageView header_back = findViewById(R.id.header_back);
        TextView header_title = findViewById(R.id.header_title);
        header_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { onBackPressed(); }
        });
        header_title.setText("谁邀请的我");

        layout_user = findViewById(com.fenrora.quqianshou.R.id.layout_user);
        item_icon = findViewById(com.fenrora.quqianshou.R.id.item_icon);
        item_title = findViewById(com.fenrora.quqianshou.R.id.item_title);
        item_id = findViewById(com.fenrora.quqianshou.R.id.item_id);
        beautyNumView = findViewById(com.fenrora.quqianshou.R.id.beauty_num_view);
        layout_level = findViewById(com.fenrora.quqianshou.R.id.layout_level);
        tv_level = findViewById(com.fenrora.quqianshou.R.id.tv_level);

        layout_bind = findViewById(com.fenrora.quqianshou.R.id.layout_bind);
        edit_content = findViewById(com.fenrora.quqianshou.R.id.edit_content);
        btn_search = findViewById(com.fenrora.quqianshou.R.id.btn_search);
        btn_confirm = findViewById(com.fenrora.quqianshou.R.id.btn_confirm);

        // The input stays disabled until the startup invite check shows that no inviter is bound
        // yet.
        edit_content.setEnabled(false);
        edit_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
            @Override
            public void afterTextChanged(Editable s) {
                // The search button appears only for more than four characters: 12345 shows it,
                // while 1234 hides it.
                if(edit_content.getText().toString().length() > 4) {
                    btn_search.setVisibility(View.VISIBLE);
                }else{
                    btn_search.setVisibility(View.GONE);
                }
                // Any edit discards the previous lookup, hides the user card and resets the
                // confirm background to bg_bind_invite_us until a new search succeeds.
                mainPageResponse = null;
                layout_user.setVisibility(View.INVISIBLE);
                btn_confirm.setBackgroundResource(com.fenrora.quqianshou.R.drawable.bg_bind_invite_us);
            }
        });
        btn_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String uid = edit_content.getText().toString();
                if(FormatUtil.isEmpty(uid)) return;
                int userId = Integer.parseInt(uid);
                // IDs of 20000 or below are rejected here without a request: 20001 passes, while
                // 20000 shows the toast.
                if(userId <= 20000){
                    ToastUtil.show("请输入正确的用户ID");
                    return;
                }
                // Compares the typed text with the stored userId string, so the user cannot search
                // for themselves as inviter.
                String newId = Preference.getString(BindInviteActivity.this,"userId");
                if(uid.equals(newId)) {
                    ToastUtil.show("不能绑定自己哦~");
                    return;
                }
                // The result comes back through success with the GET_MAIN_PAGE code.
                userPresenter.getMainPage(uid,UserView.GET_MAIN_PAGE);
            }
        });

        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While canBind is false, clicks do nothing at all and show no toast.
                if(canBind) {
                    if (mainPageResponse != null) {
                        // The bind request is sent only when more than 2000 ms have passed since
                        // pressTime; the press time is recorded either way.
                        if (System.currentTimeMillis() - pressTime > 2000){
                            pressTime = System.currentTimeMillis();
                            userPresenter.checkInviteBind(mainPageResponse.getUid());
                        } else {
                            // For example, presses at t, t+1500 and t+3000 ms send only the first
                            // request, because each ignored press moves pressTime forward and the
                            // third press is only 1500 ms after the second.
                            pressTime = System.currentTimeMillis();
                        }
                    }else {
                        ToastUtil.show("请先选择要绑定的邀请人");
                    }
                }
            }
        });

        // This is the startup query; its CheckInviteResponse decides between the bound view and
        // the editable form.
        userPresenter.checkInviteInfo();
    }

    @Override
    public void success(int code, Object data) {
        // Codes other than the three handled here are ignored, as is data of an unexpected type.
        switch (code){
            case UserView.GET_MAIN_PAGE:
                if(data instanceof MainPageResponse){
                    mainPageResponse = (MainPageResponse) data;
                    layout_user.setVisibility(View.VISIBLE);

                    // The avatar is the first list entry if it is non-empty: values starting with
                    // http are used as they are, and other values are appended to
                    // Config.CND_AVATAR_MID. With no usable entry, gender 2 picks default_girl and
                    // any other value picks default_boy.
                    ArrayList<String> avatar = mainPageResponse.getAvatar();
                    boolean isF = mainPageResponse.getGender() == 2;
                    if(avatar != null && avatar.size() > 0){
                        String head_imgurl = avatar.get(0);
                        if(FormatUtil.isNotEmpty(head_imgurl)){
                            if(head_imgurl.startsWith("http")){
                                ImageUtil.showImg(BindInviteActivity.this,head_imgurl,item_icon,true);
                            }else{
                                ImageUtil.showImg(BindInviteActivity.this, Config.CND_AVATAR_MID+head_imgurl,item_icon,true);
                            }
                        }else{
                            if(isF){
                                ImageUtil.showImg(BindInviteActivity.this,com.fenrora.quqianshou.R.mipmap.default_girl,item_icon,true);
                            }else{
                                ImageUtil.showImg(BindInviteActivity.this,com.fenrora.quqianshou.R.mipmap.default_boy,item_icon,true);
                            }
                        }
                    }else{
                        if(isF){
                            ImageUtil.showImg(BindInviteActivity.this,com.fenrora.quqianshou.R.mipmap.default_girl,item_icon,true);
                        }else{
                            ImageUtil.showImg(BindInviteActivity.this,com.fenrora.quqianshou.R.mipmap.default_boy,item_icon,true);
                        }
                    }
                    item_title.setText(mainPageResponse.getNickName());

                    // A non-empty niceUid replaces the plain ID line with the BeautyNumView;
                    // otherwise the line reads ID: followed by the uid.
                    if(FormatUtil.isNotEmpty(mainPageResponse.getNiceUid())){
                        item_id.setVisibility(View.GONE);
                        beautyNumView.setVisibility(View.VISIBLE);
                        beautyNumView.setBeautyView(mainPageResponse.getNiceUid());
                    }else{
                        beautyNumView.setVisibility(View.GONE);
                        item_id.setVisibility(View.VISIBLE);
                        item_id.setText(String.format("ID:%s",mainPageResponse.getUid()));
                    }

                    // The bg_bind_invite_s background marks that a found user can now be
                    // confirmed; the text watcher switches it back on the next edit.
                    btn_confirm.setBackgroundResource(com.fenrora.quqianshou.R.drawable.bg_bind_invite_s);

                    layout_level.setVisibility(View.GONE);
                }
                break;

            // The startup check and the bind reply share this branch, and a non-empty uid means an
            // inviter is bound.
            case UserView.CHECK_INVITE_INFO:
            case UserView.CHECK_INVITE_BIND:
                if(data instanceof  CheckInviteResponse){
                    CheckInviteResponse inviteResponse = (CheckInviteResponse) data;
                    if(FormatUtil.isNotEmpty(inviteResponse.getUid())){
                        // Locks the page: confirm stops responding, the input is disabled and the
                        // bind form is hidden, leaving only the inviter card.
                        canBind = false;
                        btn_confirm.setText("您已绑定邀请人");
                        btn_confirm.setBackgroundResource(com.fenrora.quqianshou.R.drawable.bg_bind_invite_us);
                        edit_content.setEnabled(false);

                        layout_user.setVisibility(View.VISIBLE);
                        layout_bind.setVisibility(View.GONE);

                        // The avatar rules match the search result, except that this response
                        // carries a single avatar string instead of a list.
                        String bindAvatar = inviteResponse.getAvatar();
                        if(FormatUtil.isNotEmpty(bindAvatar)){
                            if(bindAvatar.startsWith("http")){
                                ImageUtil.showImg(BindInviteActivity.this,bindAvatar,item_icon,true);
                            }else{
                                ImageUtil.showImg(BindInviteActivity.this,Config.CND_AVATAR_MID+bindAvatar,item_icon,true);
                            }
                        }else{
                            if(inviteResponse.getGender() == 2){
                                ImageUtil.showImg(BindInviteActivity.this,com.fenrora.quqianshou.R.mipmap.default_girl,item_icon,true);
                            }else{
                                ImageUtil.showImg(BindInviteActivity.this,com.fenrora.quqianshou.R.mipmap.default_boy,item_icon,true);
                            }
                        }
                        item_title.setText(inviteResponse.getNickName());

                        if(FormatUtil.isNotEmpty(inviteResponse.getNiceUid())){
                            item_id.setVisibility(View.GONE);
                            beautyNumView.setVisibility(View.VISIBLE);
                            beautyNumView.setBeautyView(inviteResponse.getNiceUid());
                        }else{
                            beautyNumView.setVisibility(View.GONE);
                            item_id.setVisibility(View.VISIBLE);
                            item_id.setText(String.format("ID:%s",inviteResponse.getUid()));
                        }

                        layout_level.setVisibility(View.GONE);
                    }else{
                        // An empty uid means there is no inviter yet, so binding and typing are
                        // allowed; a bind reply with an empty uid also lands here and keeps the
                        // form open.
                        canBind = true;
                        edit_content.setEnabled(true);
                    }
                }
                break;
        }
    }

    @Override
    public void failed(String msg) {
        // Every failed request, whatever its code, only shows the message as a toast.
        ToastUtil.show(msg);
    }

    @Override
    protected void onDestroy() {
        // Pairs with attachView in initView and runs before the base class teardown.
        userPresenter.detachView();
        super.onDestroy();
    }


}
