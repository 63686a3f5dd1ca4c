/*
 * Shows two record pages in one pager, with the two tab labels acting as the switch between them.
 * initView builds both fragments up front, gives them to the pager, and then selects tab 0, so the
 * received page is the one showing when the screen opens. selectTab is the only place that changes
 * the page, and it keeps the pager position and the bold label in step.
 */
package com.fenrora.quqianshou.module.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.adapter.FragPagerAdapter;
import com.fenrora.quqianshou.base.BaseActivity;
import com.fenrora.quqianshou.module.activity.fragment.GetRedPacketFragment;
import com.fenrora.quqianshou.module.activity.fragment.SendRedPacketFragment;
import com.fenrora.quqianshou.widget.StaticViewPager;

import java.util.ArrayList;
import java.util.List;

/** The user's red packet records in two tabs: received (0) and sent (1). */
public class RedPacketRecordActivity extends BaseActivity {
    /**
     * Set in initView; selectTab uses it, so selectTab must not run before initView has assigned
     * it.
     */
    private StaticViewPager pager;
    private TextView tabGet, tabSend;

    /**
     * Starts the screen from the given activity with no extras, which is why parseIntent has
     * nothing to read.
     */
    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, RedPacketRecordActivity.class));
    }

    @Override
    public int layoutResId() {
        return R.layout.activity_red_packet_record;
    }

    @Override
    public void parseIntent() {
    }

    @Override
    public void initView() {
        findViewById(R.id.iv_redPacketRecord_back).setOnClickListener(v -> finish());
        tabGet = findViewById(R.id.tv_redPacketRecord_get);
        tabSend = findViewById(R.id.tv_redPacketRecord_send);
        // The list order fixes the tab index: position 0 is the received page and position 1 is
        // the sent page, matching the indices the tab listeners pass to selectTab.
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(GetRedPacketFragment.NewInstance());
        fragments.add(SendRedPacketFragment.NewInstance());
        pager = findViewById(R.id.pager_redPacketRecord);
        pager.setAdapter(new FragPagerAdapter(getSupportFragmentManager(), fragments));
        // Asks the pager to keep as many off-screen pages as there are fragments, so with two
        // pages the page not showing is kept alive rather than rebuilt.
        pager.setOffscreenPageLimit(fragments.size());
        tabGet.setOnClickListener(v -> selectTab(0));
        tabSend.setOnClickListener(v -> selectTab(1));
        // Runs after the adapter is set so the pager has pages to move to, and it sets the label
        // fonts for the first time.
        selectTab(0);
    }

    private void selectTab(int index) {
        // The false argument switches pages without the scroll animation.
        pager.setCurrentItem(index, false);
        // Exactly one label is bold: for index 1, tabGet gets the default font and tabSend gets
        // the bold one.
        tabGet.setTypeface(index == 0 ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        tabSend.setTypeface(index == 1 ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
    }
}
