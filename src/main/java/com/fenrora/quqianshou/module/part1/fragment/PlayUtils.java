/*
 * Decides when to load a feed ad into a row's ad container as the user scrolls a DTAdapter list.
 * onScrollPlayVideo takes the middle visible position and requires it to be past position 2. After
 * the first placement it also requires a random gap of 5 to 10 rows from the last placement. It
 * then fills the row holder's empty ll_information through AdsManager. Ad action callbacks are
 * forwarded to UniqueOaidModel, and reset empties a container so it can be filled again.
 */
package com.fenrora.quqianshou.module.part1.fragment;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.push.AdsHelper;
import com.push.AdsManager;
import com.push.CustomOSETListener;
import com.socks.library.KLog;
import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.quqianshou.adapter.DTAdapter;
import com.fenrora.quqianshou.helper.oaid.UniqueOaidModel;
import com.fenrora.quqianshou.util.MemoryModel;

import java.util.Random;

public class PlayUtils {
    private Activity activity;
    /**
     * 0 means no ad placed yet; placements need pos above 2, so a real placement never stores 0.
     */
    private int lastPos;
    private String informationId;
    /**
     * One listener is shared by every ad this instance shows.
     */
    private CustomOSETListener customOSETListener = new CustomOSETListener() {
        @Override
        public void onActionType(int type, boolean isSDK) {
            super.onActionType(type, isSDK);
            UniqueOaidModel.getInstance().uploadAdsDot(type, isSDK);
        }
    };
    private Random random = new Random();

    public PlayUtils(Activity activity) {
        this.activity = activity;
        // The id is read once here; if it is empty, onScrollPlayVideo returns early for this
        // instance's whole lifetime.
        this.informationId = AdsHelper.getAdsIdByType(MemoryModel.getInstance().getAdsBean(), 5);
    }

    private void autoPlayVideo(LinearLayout linearLayout) {
        if (activity == null) {
            return;
        }
        if (linearLayout == null) {
            return;
        }
        AdsManager.getInstance().showInformation(activity, linearLayout, informationId,customOSETListener);
    }

    public void onScrollPlayVideo(DTAdapter adapter, LinearLayoutManager linearLayoutManager, int first, int last) {
        if (FormatUtil.isEmpty(informationId)) {
            return;
        }
        if (adapter.getData().size() < 3) {
            return;
        }
        if (first > last) {
            return;
        }
        // The middle visible row is used, e.g. first 4 and last 9 give pos 6.
        int pos = (first + last) / 2;
        KLog.e("onScrollPlayVideo---onScrollPlayVideo  pos = " + pos + "  lastPos = " + lastPos);
        // nextInt(6) yields 0 to 5, so the gap is 5 to 10 and is drawn again on every call.
        // Example: lastPos 6, pos 12 gives a gap of 6, which passes only if 5 or 6 was drawn.
        int minPos = random.nextInt(6) + 5;
        if (lastPos > 0) {
            if (Math.abs(pos - lastPos) < minPos) {
                return;
            }
        }
        if (pos <= 2) {
            return;
        }
        // Returns null when the row is not laid out, and then nothing happens.
        View view = linearLayoutManager.findViewByPosition(pos);
        if (view != null) {
            if (view.getTag() != null) {
                // Relies on the adapter tagging each row view with its MyHolder.
                DTAdapter.MyHolder holder = (DTAdapter.MyHolder) view.getTag();
                LinearLayout linearLayout = holder.ll_information;
                if (linearLayout != null) {
                    int child = linearLayout.getChildCount();
                    // Only an empty container is filled, so a row never gets a second ad, and
                    // lastPos moves only when an ad is placed.
                    if (child == 0) {
                        KLog.e("onScrollPlayVideo---onScrollPlayVideo");
                        autoPlayVideo(linearLayout);
                        this.lastPos = pos;
                    }
                }
            }
        }
    }

    /**
     * Clearing the container makes it count as empty again for the child check in
     * onScrollPlayVideo.
     */
    public void reset(LinearLayout linearLayout) {
        int childCount = linearLayout.getChildCount();
        if (childCount > 0) {
            linearLayout.removeAllViews();
        }
    }
}
