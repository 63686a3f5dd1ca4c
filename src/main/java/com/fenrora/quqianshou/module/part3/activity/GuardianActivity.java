/*
 * Shows the guardian ranking of the user whose uid is passed in, with the current user's own row
 * (avatar, id, gender, age, rank and score) and a rules dialog opened from the header's right
 * text. parseIntent records the target uid. initView fills the own row from stored preferences and
 * the in-memory user, then asks the presenter for the ranking, and success turns the response into
 * the header and list. The activity also listens on EventBus and closes itself when a block event
 * names the displayed uid. onDestroy unregisters, closes the dialog and detaches the presenter.
 */
package com.fenrora.quqianshou.module.part3.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.push.R;
import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.commonlibrary.utils.Preference;
import com.fenrora.commonlibrary.utils.ToastUtil;
import com.fenrora.quqianshou.adapter.GuardianAdapter;
import com.fenrora.quqianshou.base.BaseActivity;
import com.fenrora.quqianshou.module.helper.CommonHelper;
import com.fenrora.quqianshou.mvp.presenter.UserPresenter;
import com.fenrora.quqianshou.mvp.view.UserView;
import com.fenrora.quqianshou.response.basicResponse.RankFansResponse;
import com.fenrora.quqianshou.response.socketResponse.EnterHall;
import com.fenrora.quqianshou.util.CustomEvent;
import com.fenrora.quqianshou.util.ImageUtil;
import com.fenrora.quqianshou.util.MemoryModel;
import com.fenrora.quqianshou.widget.BeautyNumView;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GuardianActivity extends BaseActivity implements View.OnClickListener, UserView {

    /**
     * Extra key shared by start and parseIntent.
     */
    private static final String PARAMS_UID = "uid";
    /**
     * A single list instance is kept for the adapter; success clears and refills it rather than
     * replacing it.
     */
    private ArrayList<RankFansResponse.Fans> mList;
    private GuardianAdapter mAdapter;
    private AlertDialog mTipDialog;
    private View dialogView;

    private TextView mTvGuardianName;
    private TextView mTvGuardianDiamondFirst;
    private TextView mTvGuardianMineId;
    private LinearLayout mLlGuardianMineSexAndAge;
    private ImageView mTvGuardianMineSex;
    private TextView mTvGuardianMineAge;
    private TextView mTvGuardianMineSort;
    private TextView mTvGuardianMineDiamond;
    private ImageView mIvGuardianHeader;
    private ImageView mIvGuardianHeaderFrame;
    private ImageView mIvGuardianMineHeader;
    private UserPresenter mUserPresenter;
    /**
     * Logged-in user's id from preferences, used to find that user's own position in the ranking.
     */
    private String mUid;
    /**
     * Uid whose ranking is shown; it is also matched against close-page events.
     */
    private String mCurUid;

    public static void start(Context context, String uid) {
        Intent intent = new Intent(context, GuardianActivity.class);
        intent.putExtra(PARAMS_UID, uid);
        context.startActivity(intent);
    }

    @Override
    protected void setFitsSystemWindows(boolean isFitSystemWindow) {
        // The argument is ignored and false is always passed on, so this page never fits system
        // windows whatever the base class asks.
        super.setFitsSystemWindows(false);
    }

    @Override
    public void parseIntent() {
        mCurUid = getIntent().getStringExtra(PARAMS_UID);
    }

    @Override
    public int layoutResId() {
        return com.fenrora.quqianshou.R.layout.activity_guardian;
    }

    @Override
    public void initView() {
        // The check prevents a second registration, which EventBus rejects with an exception, if
        // initView runs again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        mUserPresenter = new UserPresenter();
        mUserPresenter.attachView(this);
        View view_back = findViewById(R.id.iv_back);
        view_back.setOnClickListener(this);
        TextView tv_header_title = findViewById(R.id.header_title);
        tv_header_title.setText("守护榜");
        TextView header_right_text = findViewById(com.fenrora.quqianshou.R.id.header_right_text);
        header_right_text.setText("规则");
        header_right_text.setOnClickListener(this);

        // The dialog and its inflated content are built once here; onClick shows the dialog and
        // attaches the view each time.
        mTipDialog = new AlertDialog.Builder(this, com.fenrora.quqianshou.R.style.UserPreferDialogStyle).create();
        dialogView = LayoutInflater.from(this).inflate(com.fenrora.quqianshou.R.layout.dialog_tip, null);
        // The close button reports to this activity's onClick, which dismisses the dialog.
        dialogView.findViewById(com.fenrora.quqianshou.R.id.dialog_close).setOnClickListener(this);

        mIvGuardianHeader = findViewById(com.fenrora.quqianshou.R.id.iv_guardian_header);
        mTvGuardianName = findViewById(com.fenrora.quqianshou.R.id.tv_guardian_name);
        mIvGuardianHeaderFrame = findViewById(com.fenrora.quqianshou.R.id.iv_guardian_headerFrame);
        mTvGuardianDiamondFirst = findViewById(com.fenrora.quqianshou.R.id.tv_guardian_diamondFirst);
        mTvGuardianMineDiamond = findViewById(com.fenrora.quqianshou.R.id.tv_guardian_mineDiamond);
        mTvGuardianMineId = findViewById(com.fenrora.quqianshou.R.id.tv_guardian_mineId);
        mLlGuardianMineSexAndAge = findViewById(com.fenrora.quqianshou.R.id.ll_guardian_mineSexAndAge);
        mTvGuardianMineSex = findViewById(com.fenrora.quqianshou.R.id.tv_guardian_mineSex);
        mTvGuardianMineSort = findViewById(com.fenrora.quqianshou.R.id.tv_guardian_mineSort);
        mTvGuardianMineAge = findViewById(com.fenrora.quqianshou.R.id.tv_guardian_mineAge);
        mIvGuardianMineHeader = findViewById(com.fenrora.quqianshou.R.id.iv_guardian_mineHeader);
        BeautyNumView beauty_num_view = findViewById(com.fenrora.quqianshou.R.id.beauty_num_view);

        mUid = Preference.getString(this, "userId");
        int userGender = Preference.getInt(this, "userGender");
        String age = Preference.getString(this, "age");
        String avatar = Preference.getString(this, "avatar");
        EnterHall.User user = MemoryModel.getInstance().getUser();
        // A user with a niceUid gets the BeautyNumView; otherwise the plain id text is shown as
        // "ID:" followed by the stored userId.
        if (user != null && FormatUtil.isNotEmpty(user.getNiceUid())) {
            beauty_num_view.setVisibility(View.VISIBLE);
            beauty_num_view.setBeautyView(user.getNiceUid());
        } else {
            beauty_num_view.setVisibility(View.GONE);
            mTvGuardianMineId.setVisibility(View.VISIBLE);
            mTvGuardianMineId.setText(String.format("ID:%s", mUid));
        }
        // Gender 1 selects the bg_tc_xb1 background and the ic_tc_nan icon; any other value
        // selects the other pair.
        mLlGuardianMineSexAndAge.setBackgroundResource(userGender == 1 ? com.fenrora.quqianshou.R.drawable.bg_tc_xb1 : com.fenrora.quqianshou.R.drawable.bg_tc_xb2);
        mTvGuardianMineSex.setImageResource(userGender == 1 ? com.fenrora.quqianshou.R.mipmap.ic_tc_nan : com.fenrora.quqianshou.R.mipmap.ic_tc_nv);
        mTvGuardianMineAge.setText(age);
        ImageUtil.showCircleImage(this, mIvGuardianMineHeader, avatar, userGender);

        TextView tv_tipContent = dialogView.findViewById(com.fenrora.quqianshou.R.id.tv_tipContent);
        tv_tipContent.setText("1.守护榜达到第一;\n2.激活守护身份必须赠送守护礼物（礼物盒中守护天使礼物）；\n3.守护榜每15天会掉榜（掉15天前所有礼物值）。");


        RecyclerView rv_guardian = findViewById(com.fenrora.quqianshou.R.id.rv_guardian);
        rv_guardian.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new GuardianAdapter();
        rv_guardian.setAdapter(mAdapter);
        mList = new ArrayList<>();
        // The empty list is attached first, so the adapter stays empty until getRankFans answers
        // in success.
        mAdapter.setNewData(mList);
        mUserPresenter.getRankFans(mCurUid);

    }

    @Override
    public void success(int type, Object object) {
        if (type == UserView.GET_RANK_FANS && object instanceof RankFansResponse) {
            RankFansResponse rankFansResponse = (RankFansResponse) object;
            ArrayList<RankFansResponse.Fans> fansList = rankFansResponse.getFansList();
            // The own score is set before the empty check, so it appears even when no fans come
            // back; an empty list leaves the previous rows on screen.
            mTvGuardianMineDiamond.setText(rankFansResponse.scoreMe);
            if (CommonHelper.isEmpty(fansList)) {
                return;
            }
            mList.clear();
            int sort = -1;
            // Rank text defaults to "50+" for lists longer than 50 and to blank otherwise, then
            // the loop below overwrites it with the 1-based position if the user is found. For
            // example, a match at index 4 of 60 entries shows "5", while no match among 60 entries
            // shows "50+".
            if (fansList.size() > 50) {
                mTvGuardianMineSort.setText("50+");
            } else {
                mTvGuardianMineSort.setText("");
            }
            for (int i = 0; i < fansList.size(); i++) {
                if (fansList.get(i).getUid().equals(mUid)) {
                    sort = i + 1;
                    mTvGuardianMineSort.setText(String.valueOf(sort));
                    break;
                }
            }
            // Every entry is given the response-wide isGuard flag.
            for (int i = 0; i < fansList.size(); i++) {
                fansList.get(i).setHasGuard(rankFansResponse.isGuard);
            }
            // With a guardian, the first entry fills the header (name, score, avatar, frame) and
            // is then removed, so the list starts at the second entry. The own rank was already
            // computed on the full list, so a user in first place still shows "1". Without a
            // guardian, the header views are not touched here.
            if (rankFansResponse.isGuard) {
                RankFansResponse.Fans fans = fansList.get(0);
                mTvGuardianName.setText(fans.getNickName());
                mTvGuardianDiamondFirst.setVisibility(View.VISIBLE);
                mIvGuardianHeaderFrame.setVisibility(View.VISIBLE);
                mTvGuardianDiamondFirst.setText(String.valueOf(fans.getScore()));
                ImageUtil.showCircleImage(this, mIvGuardianHeader, fans.getAvatar(), fans.getGender());
                fansList.remove(0);
            }
            mList.addAll(fansList);
            mAdapter.setNewData(mList);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == com.fenrora.quqianshou.R.id.header_right_text) {
            // show() comes before setContentView because an AlertDialog builds its own content
            // when first shown, which would replace a view set earlier; the isShowing check avoids
            // reshowing an open dialog.
            if (mTipDialog != null && !mTipDialog.isShowing()) {
                mTipDialog.show();
                mTipDialog.setContentView(dialogView);
            }
        } else if (id == com.fenrora.quqianshou.R.id.dialog_close) {
            dismissDialog();
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CustomEvent customEvent) {
        // Only block close-page events whose content equals the displayed uid close this page.
        if (customEvent.getType() == CustomEvent.EVENT_BLOCK_CLOSE_PAGE_STATE) {
            String content = customEvent.getContent();
            if (mCurUid.equals(content)) {
                finish();
            }
        }
    }

    @Override
    public void failed(String errMsg) {
        ToastUtil.show(errMsg);
    }


    @Override
    protected void onDestroy() {
        // Unregistering first stops further events from reaching the activity during teardown.
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this);

        super.onDestroy();
        // Dismissing a dialog that is still showing keeps its window from outliving the activity.
        dismissDialog();


        if (mUserPresenter != null) {
            mUserPresenter.detachView();
        }

    }

    /**
     * Does nothing when the dialog is not showing, so both the close button and onDestroy can call
     * it.
     */
    private void dismissDialog() {
        if (mTipDialog != null && mTipDialog.isShowing()) {
            mTipDialog.dismiss();
        }
    }
}
