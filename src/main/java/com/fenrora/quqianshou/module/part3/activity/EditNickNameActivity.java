/*
 * Lets the user change a nickname passed in by the caller. It shows a live character count against
 * 8 and sends only a changed, non-empty, trimmed name to the user presenter. parseIntent stores
 * the starting name, which initView uses to prefill the field, and both the commit and back
 * handlers compare the trimmed input against it. The presenter answers through success, which
 * finishes the page on an EDIT_NICKNAME result, or through failed, which only shows the error so
 * the user can try again.
 */
package com.fenrora.quqianshou.module.part3.activity;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.push.R;
import com.fenrora.commonlibrary.utils.ToastUtil;
import com.fenrora.quqianshou.base.BaseActivity;
import com.fenrora.quqianshou.mvp.view.UserView;
import com.fenrora.quqianshou.widget.HintDialog;

import java.util.HashMap;
import java.util.Map;

public class EditNickNameActivity extends BaseActivity implements UserView
{

    private EditText mEtUserNickname;
    private TextView mTvHint;
    private TextView mTvNum;
    private TextView mTvCommit;

    /**
     * Name received through the intent; it is the baseline for deciding whether the input has
     * changed.
     */
    private String nickName;
    private HintDialog hintDialog;

    /**
     * Callers open the page through this so the current name travels under the "nickName" extra
     * that parseIntent reads.
     */
    public static void startActivity(Context context, String nickName)
    {
        Intent intent = new Intent(context, EditNickNameActivity.class);
        intent.putExtra("nickName", nickName);
        context.startActivity(intent);
    }

    @Override
    public int layoutResId()
    {
        return com.fenrora.quqianshou.R.layout.activity_edit_nickname;
    }

    @Override
    public void initView()
    {
        mBaseUserPresenter.attachView(this);
        View view_back = findViewById(R.id.iv_back);
        TextView tv_header_title = findViewById(R.id.header_title);
        view_back.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // The text is trimmed before comparing, so "Tom " against an original "Tom" counts
                // as unchanged and closes without asking; empty input also closes directly.
                String userNickName = mEtUserNickname.getText().toString().trim();
                if (!TextUtils.isEmpty(userNickName) && !userNickName.equals(nickName))
                {
                    showHintDialog();
                } else
                {
                    finish();
                }
            }
        });

        tv_header_title.setText("修改昵称");

        mEtUserNickname = (EditText) findViewById(com.fenrora.quqianshou.R.id.et_user_nickname);
        mTvHint = (TextView) findViewById(com.fenrora.quqianshou.R.id.tv_hint);
        mTvNum = (TextView) findViewById(R.id.tv_num);
        if (!TextUtils.isEmpty(nickName))
        {
            mEtUserNickname.setText(nickName);
            // The cursor moves to the end only when the name fits the 8-character count; longer
            // names keep the position setText left.
            if (nickName.length() <= 8)
            {
                mEtUserNickname.setSelection(nickName.length());
            }
            mTvNum.setText(nickName.length() + "/8");
        }

        mTvCommit = (TextView) findViewById(com.fenrora.quqianshou.R.id.tv_commit);
        ImageView iv_clear = (ImageView) findViewById(com.fenrora.quqianshou.R.id.iv_clear);

        iv_clear.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                mEtUserNickname.setText("");
            }
        });

        mTvCommit.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                String nickname = mEtUserNickname.getText().toString().trim();
                if (TextUtils.isEmpty(nickname))
                {
                    ToastUtil.show("请输入昵称");
                    return;
                }
                // An unchanged name closes the page without any request; only a different name is
                // sent to the presenter under the "nickName" key.
                if (nickname.equals(EditNickNameActivity.this.nickName))
                {
                    finish();
                } else
                {
                    Map<String,String> map = new HashMap<>();
                    map.put("nickName",nickname);
                    mBaseUserPresenter.editNickName(map);
                }
            }
        });

        mEtUserNickname.addTextChangedListener(new TextWatcher()
        {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                // Counts the raw, untrimmed text, so "ab " shows 3/8 even though the committed
                // name would be "ab".
                int len = s.length();
                mTvNum.setText(len + "/8");
            }

            @Override
            public void afterTextChanged(Editable s)
            {

            }
        });

    }

    @Override
    public void parseIntent()
    {
        nickName = getIntent().getStringExtra("nickName");
    }

    @Override
    public void success(int type, Object object)
    {
        // Other result types are ignored, so the page stays open for them.
        if (type==UserView.EDIT_NICKNAME){
            ToastUtil.show("已提交审核");
            finish();
        }
    }

    private void showHintDialog(){
        // One dialog is created lazily and reused; each call replaces its title, message and
        // confirm action, and the confirm action closes the page.
        if (hintDialog == null){
            hintDialog = new HintDialog(this);
        }
        hintDialog.setDataAndEvent("温馨提示", "你编辑的内容未进行保存，确定要退出当前页面？", new HintDialog.OnClickEvent() {
            @Override
            public void onConfirm() {
                finish();
            }
        });

    }

    @Override
    public void failed(String errMsg)
    {
        ToastUtil.show(errMsg);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Undoes the attachView made at the start of initView.
        if (mBaseUserPresenter !=null){
            mBaseUserPresenter.detachView();
        }
    }
}
