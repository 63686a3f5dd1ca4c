/*
 * Shows a ranking of the users who gave roses to the user whose id arrives in the launch intent.
 * parseIntent stores that uid. initView then sets up the header, the rule dialog and the list
 * adapter, and asks UserPresenter for the ranking of that uid, so parseIntent has to run first.
 * The presenter answers through success. success puts up to three top entries into the podium
 * views and hands the rest to the adapter through the shared mList. failed only shows the message
 * as a toast.
 */
package com.fenrora.quqianshou.module.part2.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.commonlibrary.utils.ToastUtil;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.adapter.FansAdapter;
import com.fenrora.quqianshou.base.BaseActivity;
import com.fenrora.quqianshou.handler.OnItemChildClickHandler;
import com.fenrora.quqianshou.mvp.presenter.UserPresenter;
import com.fenrora.quqianshou.mvp.view.UserView;
import com.fenrora.quqianshou.response.basicResponse.RankFansResponse;
import com.fenrora.quqianshou.util.Config;
import com.fenrora.quqianshou.util.ImageUtil;
import com.fenrora.quqianshou.widget.WrapContentLinearLayoutManager;

import java.util.ArrayList;

/**
 * Implements UserView so that the presenter attached in initView can report the ranking to success
 * and errors to failed.
 */
@Deprecated
public class UserFansActivity extends BaseActivity implements UserView {

    private UserPresenter userPresenter;
    /**
     * Holds the entries ranked below the podium. The adapter receives this same instance when it
     * is created, and success clears and refills it on each response.
     */
    private ArrayList<RankFansResponse.Fans> mList;
    private FansAdapter adapter;
    /**
     * Built once in initView and reused for every tap on the rule icon, together with dialogView
     * below.
     */
    private AlertDialog dialog;
    private View dialogView;
    private String uid;
    /**
     * Podium views, where the number is the slot and 1 is the top. tv_headN shows the nickname and
     * the doubled-digit tv_headNN shows the score followed by 玫瑰.
     */
    private ImageView iv_head1;
    private ImageView iv_head2;
    private ImageView iv_head3;
    private TextView tv_head1;
    private TextView tv_head2;
    private TextView tv_head3;
    private TextView tv_head11;
    private TextView tv_head22;
    private TextView tv_head33;

    /**
     * Stores uid under the key "uid", which parseIntent reads back.
     */
    public static void startActivity(Context content, String uid) {
        Intent intent = new Intent(content, UserFansActivity.class);
        intent.putExtra("uid", uid);
        content.startActivity(intent);
    }

    @Override
    public int layoutResId() {
        return R.layout.activity_user_fans;
    }

    @Override
    protected void setFitsSystemWindows(boolean isFit) {
        // Ignores isFit and passes false to the base in every case.
        super.setFitsSystemWindows(false);
    }

    @Override
    public void initView() {
        userPresenter = new UserPresenter();
        userPresenter.attachView(this);
        dialog = new AlertDialog.Builder(this, R.style.UserPreferDialogStyle).create();
        dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_tip, null);
        dialogView.findViewById(R.id.dialog_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });

        View backView = findViewById(com.fenrora.commonlibrary.R.id.header_back);
        TextView titleView = findViewById(com.push.R.id.header_title);

        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        titleView.setText("守护榜");

        iv_head1 = findViewById(R.id.iv_head1);
        iv_head2 = findViewById(R.id.iv_head2);
        iv_head3 = findViewById(R.id.iv_head3);

        tv_head1 = findViewById(R.id.tv_head1);
        tv_head2 = findViewById(R.id.tv_head2);
        tv_head3 = findViewById(R.id.tv_head3);

        tv_head11 = findViewById(R.id.tv_head11);
        tv_head22 = findViewById(R.id.tv_head22);
        tv_head33 = findViewById(R.id.tv_head33);

        ImageView ivT1 = findViewById(R.id.iv_t1);
        ImageView ivT2 = findViewById(R.id.iv_t2);
        ImageView ivT3 = findViewById(R.id.iv_t3);
        ImageView ivT4 = findViewById(R.id.iv_t4);
        ImageView ivT5 = findViewById(R.id.iv_t5);

        ImageUtil.showImg(this, R.mipmap.ic_fans_t1, ivT1, false);
        ImageUtil.showImg(this, R.mipmap.ic_fans_t2, ivT2, false);
        ImageUtil.showImg(this, R.mipmap.ic_fans_t3, ivT3, false);
        ImageUtil.showImg(this, R.mipmap.ic_fans_t4, ivT4, false);
        ImageUtil.showImg(this, R.mipmap.ic_fans_t5, ivT5, false);

        findViewById(R.id.iv_rule).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.show();
                // The tip layout is installed after show(), once the AlertDialog has built its own
                // window content, so the tip layout replaces that default content.
                dialog.setContentView(dialogView);
            }
        });

        RecyclerView recyclerView = findViewById(com.push.R.id.recyclerView);
        mList = new ArrayList<>();

        // Tapping a row opens the detail page for the uid that the adapter passes back for that
        // row.
        adapter = new FansAdapter(this, mList, new OnItemChildClickHandler() {
            @Override
            public void onItemClick(int position, String uid) {
                UserDetailPageActivity.startActivity(UserFansActivity.this, uid);
            }
        });

        recyclerView.setAdapter(adapter);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this));

        // Uses the uid stored by parseIntent; if the extra was missing, this is null.
        userPresenter.getRankFans(uid);
    }

    @Override
    public void parseIntent() {
        uid = getIntent().getStringExtra("uid");
    }

    @Override
    protected void onDestroy() {
        userPresenter.detachView();
        super.onDestroy();
    }

    @Override
    public void success(int code, Object object) {
        // Any other code, or an object that is not a RankFansResponse, is ignored and leaves the
        // views unchanged.
        if (code == UserView.GET_RANK_FANS && object instanceof RankFansResponse) {
            RankFansResponse rankFansResponse = (RankFansResponse) object;
            ArrayList<RankFansResponse.Fans> fansList = rankFansResponse.getFansList();
            mList.clear();
            // On a null or empty list the podium views keep what they showed before, and the
            // adapter receives the emptied mList.
            if (fansList != null && fansList.size() > 0) {
                //榜首不足1000时空出第一位，从第二位开始展示
                if (fansList.get(0).getScore() < 1000) {
                    if (fansList.size() > 0) {
                        setImage(iv_head2, fansList.get(0).getAvatar(), fansList.get(0).getGender());
                        tv_head2.setText(fansList.get(0).getNickName());
                        // %s formats the score with its own string form, so 800 shows as "800玫瑰".
                        tv_head22.setText(String.format("%s玫瑰", fansList.get(0).getScore()));
                    }
                    if (1 < fansList.size()) {
                        setImage(iv_head3, fansList.get(1).getAvatar(), fansList.get(1).getGender());
                        tv_head3.setText(fansList.get(1).getNickName());
                        tv_head33.setText(String.format("%s玫瑰", fansList.get(1).getScore()));
                    }
                    for (int i = 2; i < fansList.size(); i++) {
                        mList.add(fansList.get(i));
                    }
                } else {
                    if (fansList.size() > 0) {
                        setImage(iv_head1, fansList.get(0).getAvatar(), fansList.get(0).getGender());
                        tv_head1.setText(fansList.get(0).getNickName());
                        tv_head11.setText(String.format("%s玫瑰", fansList.get(0).getScore()));
                    }
                    if (1 < fansList.size()) {
                        setImage(iv_head2, fansList.get(1).getAvatar(), fansList.get(1).getGender());
                        tv_head2.setText(fansList.get(1).getNickName());
                        tv_head22.setText(String.format("%s玫瑰", fansList.get(1).getScore()));
                    }
                    if (2 < fansList.size()) {
                        setImage(iv_head3, fansList.get(2).getAvatar(), fansList.get(2).getGender());
                        tv_head3.setText(fansList.get(2).getNickName());
                        tv_head33.setText(String.format("%s玫瑰", fansList.get(2).getScore()));
                    }
                    for (int i = 3; i < fansList.size(); i++) {
                        mList.add(fansList.get(i));
                    }
                }
            }
            // Passes the same list the adapter already holds, so the adapter is refreshed with the
            // rows added above.
            adapter.setData(mList);
        }
    }

    /**
     * An avatar starting with "http" is loaded as given, and any other non-empty avatar gets
     * Config.CND_AVATAR prepended. Without an avatar, gender 2 gets default_girl and every other
     * value gets default_boy. All of these loads pass true, while the static badges in initView
     * pass false.
     */
    private void setImage(ImageView view, String avatar, int gender) {
        if (FormatUtil.isNotEmpty(avatar)) {
            if (avatar.startsWith("http")) {
                ImageUtil.showImg(this, avatar, view, true);
            } else {
                ImageUtil.showImg(this, Config.CND_AVATAR + avatar, view, true);
            }
        } else {
            if (gender == 2) {
                ImageUtil.showImg(this, R.mipmap.default_girl, view, true);
            } else {
                ImageUtil.showImg(this, R.mipmap.default_boy, view, true);
            }
        }
    }

    @Override
    public void failed(String msg) {
        ToastUtil.show(msg);
    }

}
