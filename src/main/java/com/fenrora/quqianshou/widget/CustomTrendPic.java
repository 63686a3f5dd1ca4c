/*
 * Lays out a list of image paths as a grid of three per row inside a vertical LinearLayout. Each
 * row is 115 dp high, with 8 dp between rows. setData rebuilds every row from scratch and keeps
 * the list. Each cell loads its image from either a full URL or a path prefixed with
 * Config.CND_TREND. Tapping a cell opens ImageActivity with just that image; the cell's list
 * index, stored as its tag, lets the click handler look the path up again in the kept list.
 */
package com.fenrora.quqianshou.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.module.common.ImageActivity;
import com.fenrora.quqianshou.util.Config;
import com.fenrora.quqianshou.util.ImageUtil;

import java.util.ArrayList;

public class CustomTrendPic extends LinearLayout {
    private static final String TAG = "CustomTrendPic";
    private Context mContext;
    /**
     * List last passed to setData; click handlers read paths from it by index, so it has to match
     * the cells that were built.
     */
    private ArrayList<String> urlList;

    public CustomTrendPic(Context context) {
        super(context);
        initView(context);
    }

    public CustomTrendPic(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CustomTrendPic(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        mContext = context;
        setOrientation(LinearLayout.VERTICAL);
    }

    public void setData(ArrayList<String> data) {
        urlList = data;
        // Old rows are cleared before the empty check, so null or empty data leaves the view
        // blank.
        removeAllViews();
        if (data == null || data.size() == 0) {
            return;
        }

        // Row count is the ceiling of size / 3. For example, 7 paths give 7 / 3 = 2, and the
        // remainder of 1 adds a third row, so the rows hold 3, 3 and 1 cells.
        int mSumLine = data.size() / 3;
        if (data.size() % 3 != 0) {
            mSumLine++;
        }

        for (int i = 0; i < mSumLine; i++) {
            LinearLayout line = new LinearLayout(mContext);
            line.setOrientation(LinearLayout.HORIZONTAL);
            line.setGravity(Gravity.LEFT);

            LinearLayout.LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
                    FormatUtil.Dp2Px(mContext, 115));

            // Only rows after the first get the 8 dp top gap.
            if (i != 0) {
                params.topMargin = FormatUtil.Dp2Px(mContext, 8);
            }

            line.setLayoutParams(params);

            // j walks the three overall indices belonging to row i; indices past the end of the
            // list are skipped, so the last row may be short.
            for (int j = i * 3; j < i * 3 + 3; j++) {

                if (j < data.size()) {
                    String s = data.get(j);
                    Log.d(TAG, "setData: " + s);
                    View view = LayoutInflater.from(mContext).inflate(R.layout.item_avatar_trend, null);
                    ImageView item_icon = (ImageView) view
                            .findViewById(R.id.item_icon);
                    // An empty path still adds a clickable cell, but no image is loaded.
                    if (FormatUtil.isNotEmpty(s)) {
                        // Paths starting with "http" are used as they are; anything else is
                        // prefixed with Config.CND_TREND, both here and in the click handler.
                        if (s.startsWith("http")) {
                            ImageUtil.showImg(mContext, s, item_icon, false);
                        } else {
                            ImageUtil.showImg(mContext, Config.CND_TREND + s, item_icon, false);
                        }
                    }
                    // The overall index is kept as the tag and parsed back in onClick.
                    view.setTag(j);
                    view.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            // Reads urlList at click time, so it sees whatever list setData stored
                            // last.
                            String url = urlList.get(Integer.parseInt(arg0.getTag().toString()));
                            ArrayList<String> datas = new ArrayList<>();
                            if (!url.startsWith("http")) {
                                url = Config.CND_TREND + url;
                            }
                            // The viewer receives a one-item list holding only the tapped image.
                            datas.add(url);
                            ImageActivity.startActivity(mContext, datas, url);
                        }
                    });
                    line.addView(view);
                }
            }
            addView(line);
        }
    }
}
