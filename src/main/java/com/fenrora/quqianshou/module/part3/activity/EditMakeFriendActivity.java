/*
 * Lets the user edit a free-text declaration, prefilled from the "declaration" extra, with a live
 * "<length>/140" counter. Commit sends the trimmed text through the presenter inherited from
 * BaseActivity, but only when it is non-empty and differs from the original. An EDIT_DECLARATION
 * success shows a toast and closes the page. Leaving with changed text asks for confirmation
 * first. The presenter is attached in initView and detached in onDestroy.
 */
package com.fenrora.quqianshou.module.part3.activity;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.push.R;
import com.fenrora.commonlibrary.utils.ToastUtil;
import com.fenrora.quqianshou.base.BaseActivity;
import com.fenrora.quqianshou.mvp.view.UserView;
import com.fenrora.quqianshou.widget.HintDialog;

import java.util.HashMap;
import java.util.Map;

// 修改交友心声
public class EditMakeFriendActivity extends BaseActivity implements UserView {
    private EditText mEtUserFriend;
    private TextView mTvHint;
    private TextView mTvNum;
    private TextView mTvCommit;
    /**
     * The original text, kept so changes can be detected. It is null when the activity was started
     * without the extra.
     */
    private String declaration;
    private HintDialog hintDialog;

    public static void startActivity(Context context,String declaration){
        Intent intent  = new Intent(context,EditMakeFriendActivity.class);
        intent.putExtra("declaration",declaration);
        context.startActivity(intent);
    }

    @Override
    public int layoutResId() {
        return com.fenrora.quqianshou.R.layout.activity_edit_make_friend;
    }

    @Override
    public void parseIntent() {
        // A null extra is tolerated by the isEmpty and equals checks that follow.
        declaration = getIntent().getStringExtra("declaration");
    }

    @Override
    public void initView() {
        mBaseUserPresenter.attachView(this);
        View mIvBack = findViewById(com.fenrora.quqianshou.R.id.header_btn_back);
        TextView header_title = findViewById(R.id.header_title);
        mIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming means whitespace-only edits count as unchanged; e.g. "hi " against "hi"
                // exits without asking. An emptied field also exits without asking.
                String content = mEtUserFriend.getText().toString().trim();
                if (TextUtils.isEmpty(content) || content.equals(declaration)){
                    finish();
                }else {
                    showHintDialog();
                }
            }
        });
        header_title.setText("交友心声");
        mEtUserFriend = (EditText) findViewById(com.fenrora.quqianshou.R.id.et_user_friend);
        mTvHint = (TextView) findViewById(com.fenrora.quqianshou.R.id.tv_hint);
        mTvNum = (TextView) findViewById(com.fenrora.quqianshou.R.id.tv_num);
        if (!TextUtils.isEmpty(declaration)){
            mEtUserFriend.setText(declaration);
            // Puts the cursor at the end. The counter shows the untrimmed length.
            mEtUserFriend.setSelection(declaration.length());
            mTvNum.setText(declaration.length()+"/140");
        }
        mTvCommit = (TextView) findViewById(com.fenrora.quqianshou.R.id.tv_commit);
        mTvCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = mEtUserFriend.getText().toString().trim();
                // Empty or unchanged text closes the page without sending anything, so clearing
                // the declaration cannot be submitted.
                if (TextUtils.isEmpty(content)){
                    finish();
                }else if (content.equals(declaration)){
                    finish();
                }else {
                    // The request body is a single "declaration" entry.
                    Map<String,String> map = new HashMap<>();
                    map.put("declaration",content);
                    mBaseUserPresenter.editDeclaration(map);
                }
            }
        });
        mEtUserFriend.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The counter tracks every change, spaces included; e.g. 12 characters shows
                // "12/140".
                s.toString();
                int length = s.length();
                mTvNum.setText(length+"/140");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void showHintDialog() {
        // The dialog is created once and reused by later back presses.
        if (hintDialog == null){
            hintDialog = new HintDialog(this);
        }
        // Only confirming closes the page; otherwise the user stays with the unsaved text.
        hintDialog.setDataAndEvent("温馨提示", "你编辑的内容未进行保存，确定要退出当前页面？", new HintDialog.OnClickEvent() {
            @Override
            public void onConfirm() {
                finish();
            }
        });
    }

    @Override
    public void success(int code, Object result) {
        // Other codes are ignored, and the page stays open.
        if (code == UserView.EDIT_DECLARATION){
            ToastUtil.show("已提交审核");
            finish();
        }
    }

    @Override
    public void failed(String msg) {
        // On failure only a toast is shown, so the user can try again.
        ToastUtil.show(msg);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Guards the detach in case the presenter was never assigned.
        if (mBaseUserPresenter != null){
            mBaseUserPresenter.detachView();
        }
    }
}
