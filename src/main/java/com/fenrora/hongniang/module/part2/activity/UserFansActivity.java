/*
 * Shows the fan ranking for the user whose uid arrives as an intent extra. initView wires the
 * header, the three podium slots, a rule dialog and a RecyclerView, then asks UserPresenter for
 * the ranking. The presenter reports back through success or failed. success places the top fans
 * on the podium and hands the rest to FansAdapter through the shared mList. initView sends the
 * request with uid, so parseIntent must have stored it first, and the presenter attached in
 * initView is detached in onDestroy.
 */
package com.fenrora.hongniang.module.part2.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrora.hongniang.R;
import com.fenrora.hongniang.adapter.FansAdapter;
import com.fenrora.hongniang.base.BaseActivity;
import com.fenrora.hongniang.handler.OnItemChildClickHandler;
import com.fenrora.hongniang.mvp.presenter.UserPresenter;
import com.fenrora.hongniang.mvp.view.UserView;
import com.fenrora.hongniang.response.shortResponse.RankFansResponse;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ImageUtil;
import com.fenrora.hongniang.util.ToastUtil;
import com.fenrora.hongniang.widget.WrapContentLinearLayoutManager;

import java.util.ArrayList;

/**
 * 描述:守护榜
 */
public class UserFansActivity extends BaseActivity implements UserView {


    /**
     * Id of the user whose fans are ranked. It is set by parseIntent and is null if the extra is
     * absent.
     */
    private String uid;
    /**
     * Fans shown below the podium. The same list is given to the adapter at construction and again
     * through setData.
     */
    private ArrayList<RankFansResponse.Fans> mList;
    private FansAdapter adapter;
    private UserPresenter userPresenter;
    private AlertDialog dialog;
    private View dialogView;

    /**
     * Puts uid under the "uid" key, which parseIntent reads back.
     */
    public static void startActivity(Context context, String uid) {
        Intent intent = new Intent(context, UserFansActivity.class);
        intent.putExtra("uid", uid);
        context.startActivity(intent);
    }


    @Override
    public int layoutResId() {
        return R.layout.activity_user_fans;
    }


    @Override
    public void parseIntent() {
        uid = getIntent().getStringExtra("uid");
    }

    /**
     * Ignores afterTitle and always passes false to the base class.
     */
    @Override
    protected void setFitsSystemWindows(boolean afterTitle) {
        super.setFitsSystemWindows(false);
    }

    private TextView tv_head1, tv_head2, tv_head3;
    private TextView tv_head11, tv_head22, tv_head33;
    private ImageView iv_head1, iv_head2, iv_head3;

    @Override
    public void initView() {
        // The presenter must be attached before getRankFans at the end of this method, so its
        // callbacks can reach this view.
        userPresenter = new UserPresenter();
        userPresenter.attachView(this);

        // The dialog and its inflated content are built once here and reused each time the rule
        // button is pressed.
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
        View iv_back = findViewById(R.id.header_back);
        TextView tv_title = (TextView) findViewById(R.id.header_title);


        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        tv_title.setText("守护榜");
        iv_head1 = (ImageView) findViewById(R.id.iv_head1);
        iv_head2 = (ImageView) findViewById(R.id.iv_head2);
        iv_head3 = (ImageView) findViewById(R.id.iv_head3);

        tv_head1 = (TextView) findViewById(R.id.tv_head1);
        tv_head2 = (TextView) findViewById(R.id.tv_head2);
        tv_head3 = (TextView) findViewById(R.id.tv_head3);

        tv_head11 = (TextView) findViewById(R.id.tv_head11);
        tv_head22 = (TextView) findViewById(R.id.tv_head22);
        tv_head33 = (TextView) findViewById(R.id.tv_head33);


        // Five fixed images from drawable resources, loaded through ImageUtil with its last flag
        // false, unlike the true used for podium avatars.
        ImageView tv1 = (ImageView) findViewById(R.id.iv_t1);
        ImageView tv2 = (ImageView) findViewById(R.id.iv_t2);
        ImageView tv3 = (ImageView) findViewById(R.id.iv_t3);
        ImageView tv4 = (ImageView) findViewById(R.id.iv_t4);
        ImageView tv5 = (ImageView) findViewById(R.id.iv_t5);
        ImageUtil.showImg(this, R.drawable.ic_fans_t1, tv1, false);
        ImageUtil.showImg(this, R.drawable.ic_fans_t2, tv2, false);
        ImageUtil.showImg(this, R.drawable.ic_fans_t3, tv3, false);
        ImageUtil.showImg(this, R.drawable.ic_fans_t4, tv4, false);
        ImageUtil.showImg(this, R.drawable.ic_fans_t5, tv5, false);
        findViewById(R.id.iv_rule).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // show is called before setContentView, and the prebuilt dialogView is installed
                // as the content on every opening.
                dialog.show();
                dialog.setContentView(dialogView);
            }
        });
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        mList = new ArrayList<>();
        // A row click passes that row's token on to UserDetailPageActivity.
        adapter = new FansAdapter(this, mList, new OnItemChildClickHandler() {
            @Override
            public void onItemClick(int position, String token) {
                UserDetailPageActivity.startActivity(UserFansActivity.this, token);
            }
        });
        recyclerView.setAdapter(adapter);
        // Nested scrolling is turned off and a wrap-content layout manager is used, so the list
        // sizes to its rows.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this));
        // Request the ranking last, after every view success writes to has been found.
        userPresenter.getRankFans(uid);
    }

    @Override
    public void success(int taskTag, Object object) {
        switch (taskTag) {
            case 10008: {
                if (object instanceof RankFansResponse) {
                    RankFansResponse response = (RankFansResponse) object;
                    ArrayList<RankFansResponse.Fans> fansList = response.getFansList();

                    // Cleared before refilling, so a null or empty fansList leaves the adapter
                    // with no rows.
                    mList.clear();
                    if (fansList != null) {
                        if (fansList.size() > 0) {

                            // The first fan's score picks the layout. Below 1000, the first two
                            // fans go to the middle and third slots, slot 1 is not set, and the
                            // list starts at index 2. For example, scores [800, 500, 300, 200] put
                            // 800 in slot 2, 500 in slot 3, and [300, 200] in the list.
                            if (fansList.get(0).getScore() < 1000) {


                                if (fansList.size() > 0) {
                                    setImage(iv_head2, fansList.get(0).getAvatar(), fansList.get(0).getGender());
                                    tv_head2.setText(fansList.get(0).getNickName());
                                    // "%s" turns the score into text, so 800 becomes "800玫瑰".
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

                                // At 1000 or more, fans 0, 1 and 2 fill slots 1, 2 and 3, and the
                                // list starts at index 3. For example, [1200, 900, 600, 400]
                                // leaves only 400 in the list.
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
                    }


                    // Runs for any RankFansResponse, including one with a null list.
                    adapter.setData(mList);
                }
                break;
            }
        }
    }

    /**
     * Picks an avatar source. A non-empty value starting with "http" is loaded as is, and any
     * other non-empty value is appended to a fixed base path. With no avatar, gender 2 gets the
     * girl default and every other value, including 0, gets the boy default.
     */
    private void setImage(ImageView iv_head, String avatar, int gender) {
        if (FormatUtil.isNotEmpty(avatar)) {
            if (avatar.startsWith("http")) {
                ImageUtil.showImg(this, avatar, iv_head, true);
            } else {
                ImageUtil.showImg(this, "https://a-cdn.app.example/user/avatar/v1/" +
                        avatar, iv_head, true);
            }

        } else {
            if (gender == 2) {//女
                ImageUtil.showImg(this, R.drawable.default_girl, iv_head, true);
            } else {//男
                ImageUtil.showImg(this, R.drawable.default_boy, iv_head, true);
            }
        }
    }


    @Override
    public void failed(String failedMsg) {
        // Shows the presenter's failure message as a toast and leaves the current views unchanged.
        ToastUtil.show(this, failedMsg);
    }

    @Override
    protected void onDestroy() {
        // Detaches the presenter before the base class tears down the activity.
        userPresenter.detachView();
        super.onDestroy();
    }
}
