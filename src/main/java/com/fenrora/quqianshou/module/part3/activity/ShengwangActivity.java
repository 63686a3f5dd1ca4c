/*
 * Shows two counts from preferences and a two-page pager of Fragment_SW_Invite lists, one for
 * teamLevel 1 and one for teamLevel 2. refreshSW fills the counts at start and again when the
 * refresh icon is tapped. The invite summary (total, avatar, uid) arrives only through
 * EVENT_REFRESH_INVITE on the EventBus, which is registered in initView and unregistered in
 * onDestroy. Once a uid has arrived, tapping the avatar opens that user's detail page. Header taps
 * go through changeTab and swipes go through the pager's page listener, and both keep the tab
 * headers styled to match the current page.
 */
package com.fenrora.quqianshou.module.part3.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.adapter.FragPagerAdapter;
import com.fenrora.quqianshou.base.BaseActivity;
import com.fenrora.quqianshou.module.part2.activity.UserDetailPageActivity;
import com.fenrora.quqianshou.module.part4.fragment.Fragment_SW_Invite;
import com.fenrora.quqianshou.util.CustomEvent;
import com.fenrora.quqianshou.util.FormatUtil;
import com.fenrora.quqianshou.util.ImageUtil;
import com.fenrora.quqianshou.util.Preference;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ShengwangActivity extends BaseActivity {

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, ShengwangActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void setFitsSystemWindows(boolean fitsSystemWindows) {
        super.setFitsSystemWindows(false);
    }

    @Override
    public int layoutResId() {
        return R.layout.activity_shengwang;
    }

    @Override
    public void initView() {
        EventBus.getDefault().register(this);

        View iv_back = findViewById(R.id.header_back);
        TextView title = (TextView) findViewById(R.id.header_title);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        title.setText("我的声望");
        item_title = (TextView) findViewById(R.id.item_title);
        item_icon = (ImageView) findViewById(R.id.item_icon);
        // Tapping the avatar does nothing until refreshInvite has stored a uid.
        item_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                contact();
            }
        });

        titleLayout = ((LinearLayout) findViewById(R.id.titleLayout));
        pager = (ViewPager) findViewById(R.id.pager);
        // Each header child is tagged with its position so the shared click handler can read back
        // which tab was tapped. The header order must match the fragment order below.
        for (int i = 0; i < titleLayout.getChildCount(); i++) {
            View child = titleLayout.getChildAt(i);
            child.setTag(i);
            child.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int index = (int) view.getTag();
                    changeTab(index);
                }
            });
        }

        // Each fragment gets a "teamLevel" argument: 1 for the first page and 2 for the second,
        // matching header positions 0 and 1.
        ArrayList<Fragment> fragments = new ArrayList<>();
        Bundle args = new Bundle();
        args.putInt("teamLevel", 1);
        Bundle args2 = new Bundle();
        args2.putInt("teamLevel", 2);
        fragments.add(Fragment_SW_Invite.newInstance(args));
        fragments.add(Fragment_SW_Invite.newInstance(args2));
        FragPagerAdapter adapter = new FragPagerAdapter(getSupportFragmentManager(), fragments);
        pager.setAdapter(adapter);
        // On a swipe every header is restyled. The selected one gets 18sp text in the accent color
        // and a visible underline, and the others get 16sp white text with the underline hidden.
        // Each header must be a RelativeLayout whose first child is the TextView and whose second
        // child is the underline.
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                for (int i = 0; i < titleLayout.getChildCount(); i++) {
                    RelativeLayout layout = ((RelativeLayout) titleLayout.getChildAt(i));
                    TextView text = ((TextView) layout.getChildAt(0));
                    boolean selected = i == position;
                    text.setTextSize(TypedValue.COMPLEX_UNIT_SP, selected ? 18 : 16);
                    text.setTextColor(Color.parseColor(selected ? "#3DF2AF" : "#FFFFFF"));
                    layout.getChildAt(1).setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
                }
            }
        });
        // The limit equals the page count, here 2, so both fragments stay alive while the user
        // swipes between them.
        pager.setOffscreenPageLimit(fragments.size());
        tv_info = (TextView) findViewById(R.id.tv_info);
        item_title2 = (TextView) findViewById(R.id.item_title2);
        refreshSW();

        ImageView iv_top = (ImageView) findViewById(R.id.iv_top);
        ImageView iv_tag = (ImageView) findViewById(R.id.iv_tag);
        ImageUtil.showImg(this, R.mipmap.ic_shengwang_top, iv_top, false);
        ImageUtil.showImg(this, R.mipmap.ic_shengwang_center, iv_tag, false);
        backView = findViewById(R.id.backView);
        iv_tip2 = findViewById(R.id.iv_tip2);
        // The tip button shows an overlay together with a tip image, and tapping the overlay hides
        // both.
        findViewById(R.id.iv_tip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                backView.setVisibility(View.VISIBLE);
                iv_tip2.setVisibility(View.VISIBLE);
            }
        });
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                backView.setVisibility(View.GONE);
                iv_tip2.setVisibility(View.GONE);
            }
        });
        findViewById(R.id.iv_refresh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                refreshSW();
            }
        });
    }

    /**
     * 刷新声望
     */
    private void refreshSW(){
        // Both counts are ints read from preferences and shown as decimal text. Nothing is fetched
        // here, so the display changes only after other code has written new values.
        int active_team = Preference.getInt(this, "key_active_team");
        int active_ally = Preference.getInt(this, "key_active_ally");
        tv_info.setText(String.format("%s", active_team));
        item_title2.setText(String.format("%s", active_ally));
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CustomEvent event) {
        // Other event types are ignored.
        if (event.getType() == CustomEvent.EVENT_REFRESH_INVITE) {
            refreshInvite(event.getBundle());
        }
    }

    @Override
    public void parseIntent() {

    }

    private void refreshInvite(Bundle bundle) {
        // Ints missing from the bundle fall back to 0, and missing strings are stored as null.
        totalNum = bundle.getInt("totalNum", 0);
        gender = bundle.getInt("gender", 0);
        uid = bundle.getString("uid");
        nickName = bundle.getString("nickName");
        avatar = bundle.getString("avatar");
        item_title.setText(String.format("%s", totalNum));

        // An avatar starting with "http" is used as a full URL. Any other non-empty value is
        // treated as a file name and appended to the CDN avatar path. Otherwise a fixed default
        // image is shown, and its URL is also stored in avatar.
        if (FormatUtil.isNotEmpty(avatar)) {
            if (avatar.startsWith("http"))
                ImageUtil.showImg(this, avatar, item_icon, true);
            else
                ImageUtil.showImg(this, "https://cdn.example/user/avatar/v1/" + avatar, item_icon, true);
        } else {
            avatar = "https://cdn.example/user/avatar/v1/6ba1395ca02347fa970ff13307ebfda1.jpg";
            ImageUtil.showImg(this, avatar, item_icon, true);
        }
    }

    private void contact() {
        // Without a uid from refreshInvite the tap has no effect.
        if (FormatUtil.isNotEmpty(uid)) {
            UserDetailPageActivity.startActivity(this, uid);
        }
    }

    private ImageView item_icon;
    private TextView item_title;
    TextView tv_info, item_title2;
    String uid, avatar, nickName;
    int totalNum, curPos, gender;
    LinearLayout titleLayout;
    private ViewPager pager;
    View backView, iv_tip2;

    /**
     * Tapping the current tab does nothing. Otherwise the old header is restyled as unselected and
     * the new one as selected, and then the pager jumps without animation. For example, going from
     * tab 0 to tab 1 turns header 0 to 16sp white with its underline hidden, and header 1 to 18sp
     * accent with its underline shown.
     */
    void changeTab(int index) {
        if (index != pager.getCurrentItem()) {
            RelativeLayout layout = ((RelativeLayout) titleLayout.getChildAt(pager.getCurrentItem()));
            TextView text = ((TextView) layout.getChildAt(0));
            View line = (layout.getChildAt(1));

            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            line.setVisibility(View.INVISIBLE);
            text.setTextColor(Color.parseColor("#FFFFFF"));

            layout = ((RelativeLayout) titleLayout.getChildAt(index));
            text = ((TextView) layout.getChildAt(0));
            line = (layout.getChildAt(1));
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            line.setVisibility(View.VISIBLE);
            text.setTextColor(Color.parseColor("#3DF2AF"));

            // Because the item changes, this also fires onPageSelected, which applies the same
            // styling across all headers.
            pager.setCurrentItem(index, false);
        }
    }
}
