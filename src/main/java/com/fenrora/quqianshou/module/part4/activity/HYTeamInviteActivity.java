/*
 * Shows the user's team as a header of counts and a linked member card, above three
 * Fragment_HY_Invite pages for team levels 0, 2 and 1 in that order. Header taps and pager swipes
 * both go through changeTab. It moves the highlight between header tabs, moves the pager, and
 * posts an EVENT_GET_INVITE on the event bus for pages 1 and 2. The card and the second count are
 * filled only when an EVENT_REFRESH_INVITE arrives on the bus, which the activity listens to from
 * initView until onDestroy.
 */
package com.fenrora.quqianshou.module.part4.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.adapter.FragPagerAdapter;
import com.fenrora.quqianshou.base.BaseActivity;
import com.fenrora.quqianshou.module.part1.activity.ChatRoomActivity;
import com.fenrora.quqianshou.module.part4.fragment.Fragment_HY_Invite;
import com.fenrora.quqianshou.mvp.view.UserView;
import com.fenrora.quqianshou.util.CustomEvent;
import com.fenrora.quqianshou.util.FormatUtil;
import com.fenrora.quqianshou.util.ImageUtil;
import com.fenrora.quqianshou.util.Preference;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HYTeamInviteActivity extends BaseActivity implements UserView, View.OnClickListener {

    private int index;

    private LinearLayout titleLayout;
    View tv_contact;
    private ViewPager pager;
    // The tab that changeTab last highlighted; a swipe moves the pager before changeTab runs.
    private int shownTab;

    private ImageView item_icon;
    private TextView item_title, tv_info1, tv_info2, tv_info3, tv_info4;

    /**
     * Filled from the latest refresh event and read by contact(); before the first event uid is
     * null and contact() does nothing.
     */
    int totalNum, gender;
    String uid, nickName, avatar;

    public static void startActivity(Context context, int index) {
        Intent intent = new Intent(context, HYTeamInviteActivity.class);
        intent.putExtra("index", index);
        context.startActivity(intent);
    }

    @Override
    protected void setFitsSystemWindows(boolean b) {
        super.setFitsSystemWindows(false);
    }

    @Override
    public int layoutResId() {
        return R.layout.activity_hy_team_invite;
    }

    @Override
    public void parseIntent() {
        Intent intent = getIntent();
        index = intent.getIntExtra("index", 0);
    }

    @Override
    public void failed(String msg) {

    }

    @Override
    public void success(int event, Object data) {

    }

    @Override
    public void initView() {
        // Registered here and unregistered in onDestroy; events posted outside that span are not
        // delivered to onEvent.
        EventBus.getDefault().register(this);
        this.findViewById(R.id.header_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        ((TextView) this.findViewById(R.id.header_title)).setText("我的团队");

        tv_contact = this.findViewById(R.id.tv_contact);
        tv_contact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                contact();
            }
        });

        item_icon = (ImageView) findViewById(R.id.item_icon);
        item_title = (TextView) findViewById(R.id.item_title);
        tv_info1 = (TextView) findViewById(R.id.tv_info1);
        tv_info2 = (TextView) findViewById(R.id.tv_info2);
        tv_info3 = (TextView) findViewById(R.id.tv_info3);
        tv_info4 = (TextView) findViewById(R.id.tv_info4);
        // These three counts come from stored preferences at start-up and are not updated later in
        // this class; tv_info2 instead waits for refreshInvite.
        tv_info1.setText(String.format("%s", Preference.getInt(HYTeamInviteActivity.this, "key_active_team")));
        tv_info3.setText(String.format("%s", Preference.getInt(HYTeamInviteActivity.this, "key_active_ally")));
        tv_info4.setText(String.format("%s", Preference.getInt(HYTeamInviteActivity.this, "key_active_hero")));

        titleLayout = (LinearLayout) findViewById(R.id.titleLayout);

        pager = (ViewPager) findViewById(R.id.pager);

        // Each header child's tag is its position, which is also the page index handed to
        // changeTab, so the header children must be in the same order as the pages.
        for (int i = 0; i < titleLayout.getChildCount(); i++) {
            View childView = titleLayout.getChildAt(i);
            childView.setTag(i);
            childView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int index = (int) v.getTag();
                    changeTab(index);
                }
            });
        }

        ArrayList<Fragment> fragmentList = new ArrayList<>();

        // The teamLevel sent to each page: position 0 gets 0, position 1 gets 2, position 2 gets
        // 1; the event values in changeTab follow the same mapping.
        Bundle bundle0 = new Bundle();
        bundle0.putInt("teamLevel", 0);
        fragmentList.add(Fragment_HY_Invite.newInstance(bundle0));

        Bundle bundle1 = new Bundle();
        bundle1.putInt("teamLevel", 2);
        fragmentList.add(Fragment_HY_Invite.newInstance(bundle1));

        Bundle bundle2 = new Bundle();
        bundle2.putInt("teamLevel", 1);
        fragmentList.add(Fragment_HY_Invite.newInstance(bundle2));

        FragPagerAdapter fragPagerAdapter = new FragPagerAdapter(getSupportFragmentManager(), fragmentList);
        pager.setAdapter(fragPagerAdapter);

        pager.setOffscreenPageLimit(fragmentList.size());
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                changeTab(position);
            }
        });
        // The pages exist once the pager has laid them out; only then do they hear the tab's 18011.
        pager.post(() -> changeTab(index));
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Does nothing when index already equals shownTab, so opening on index 0 changes nothing here.
     * shownTab is updated before pager.setCurrentItem, because that call fires onPageSelected,
     * which re-enters changeTab; the re-entry sees the same index and returns, so no event is
     * posted twice. Each header child is read as a RelativeLayout whose child 0 is the title text
     * and child 1 the underline.
     */
    void changeTab(int index) {
        if (index != shownTab) {
            int currentIndex = shownTab;
            shownTab = index;
            RelativeLayout relativeLayout = (RelativeLayout) titleLayout.getChildAt(currentIndex);
            TextView titleTv = (TextView) relativeLayout.getChildAt(0);
            View lineView = relativeLayout.getChildAt(1);
            titleTv.setTextColor(Color.parseColor("#666666"));
            lineView.setVisibility(View.INVISIBLE);

            relativeLayout = (RelativeLayout) titleLayout.getChildAt(index);
            titleTv = (TextView) relativeLayout.getChildAt(0);
            lineView = relativeLayout.getChildAt(1);
            titleTv.setTextColor(Color.parseColor("#F83E46"));
            lineView.setVisibility(View.VISIBLE);
            pager.setCurrentItem(index, false);

            // Page 1 asks for level 2 and page 2 for level 1, matching their teamLevel bundles;
            // page 0 posts no request.
            switch (index) {
                case 1:
                    EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_GET_INVITE, 2L));
                    break;
                case 2:
                    EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_GET_INVITE, 1L));
                    break;
                default:
                    break;
            }

        }
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    /**
     * Delivered on the main thread because refreshInvite writes to views; other event types are
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CustomEvent event) {
        if (event.getType() == CustomEvent.EVENT_REFRESH_INVITE) {
            refreshInvite(event.getBundle());
        }
    }

    /**
     * Missing totalNum or gender are read as 0. A non-empty uid shows the nick name and the
     * contact button; otherwise a placeholder title is shown and the button is hidden.
     */
    private void refreshInvite(Bundle bundle) {
        totalNum = bundle.getInt("totalNum", 0);
        gender = bundle.getInt("gender", 0);
        uid = bundle.getString("uid");
        nickName = bundle.getString("nickName");
        avatar = bundle.getString("avatar");
        tv_info2.setText(String.format("%s", totalNum));

        if (FormatUtil.isNotEmpty(uid)) {
            item_title.setText(nickName);
            tv_contact.setVisibility(View.VISIBLE);
        } else {
            item_title.setText("暂无");
            tv_contact.setVisibility(View.GONE);
        }

        if (FormatUtil.isNotEmpty(avatar)) {
            // An avatar starting with "http" is used as a full URL; any other value is treated as
            // a file name and appended to the avatar base path, e.g. "a.jpg" becomes that path
            // followed by a.jpg.
            if (avatar.startsWith("http")) {
                ImageUtil.showImg(HYTeamInviteActivity.this, avatar, item_icon, true);
            } else {
                ImageUtil.showImg(HYTeamInviteActivity.this, "https://cdn.example/user/avatar/v1/" + avatar, item_icon, true);
            }
        } else {
            // With no avatar a default image is used, and it is stored in avatar so that contact()
            // passes the same picture on.
            avatar = "https://cdn.example/user/avatar/v1/6ba1395ca02347fa970ff13307ebfda1.jpg";
            ImageUtil.showImg(HYTeamInviteActivity.this, avatar, item_icon, true);
        }
    }

    /**
     * Opens a chat with the team member from the last refresh; does nothing until a refresh has
     * supplied a non-empty uid.
     */
    private void contact() {
        if (FormatUtil.isNotEmpty(uid)) {
            ChatRoomActivity.startActivity(HYTeamInviteActivity.this, uid, nickName, avatar, gender);
        }
    }

}
