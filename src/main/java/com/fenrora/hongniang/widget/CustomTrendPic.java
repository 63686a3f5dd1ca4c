/*
 * Lays out pictures in a grid of three per row inside this vertical LinearLayout. setData clears
 * the old rows, builds one horizontal row for every three URLs and inflates a clickable cell for
 * each URL. A cell loads either a full http URL or a relative name prefixed with a fixed base path
 * and "big_". Tapping a cell opens ImageActivity with only that picture, found through the index
 * stored in the cell's tag.
 */
package com.fenrora.hongniang.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fenrora.hongniang.R;
import com.fenrora.hongniang.module.common.ImageActivity;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ImageUtil;

import java.util.ArrayList;

public class CustomTrendPic extends LinearLayout {
    private static final String TAG = "CustomTrendPic";
    private Context mContext;
    /**
     * Keeps the last list passed to setData so click handlers can look up a URL by index when
     * tapped.
     */
    private ArrayList<String> urlList;

    public CustomTrendPic(Context context) {
        super(context);
        initView(context);
    }

    public CustomTrendPic(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CustomTrendPic(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context){
        mContext = context;
        setOrientation(VERTICAL);
    }

    public void setData(ArrayList<String> picList){
        urlList = picList;
        // Old rows are cleared first, so a null or empty list leaves the view empty.
        removeAllViews();

        if (picList == null || picList.size() == 0){
            return;
        }

        // three pictures per row
        int lineCount = (picList.size()) / 3;
        // Rounds the row count up. For example, 7 pictures give 7 / 3 = 2 full rows plus 1 for the
        // remainder, so 3 rows with a single cell in the last.
        if (picList.size() % 3 != 0){
            lineCount += 1;
        }

        LinearLayout layout_line;
        for (int i = 0; i < lineCount; i++) {
            layout_line = new LinearLayout(mContext);
            layout_line.setOrientation(HORIZONTAL);
            layout_line.setGravity(Gravity.LEFT);
            // Each row spans the width and is 115 dp tall. Every row after the first gets an 8 dp
            // gap above it.
            LinearLayout.LayoutParams layoutParams_line = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, FormatUtil.Dp2Px(mContext, 115));
            if (i != 0){
                layoutParams_line.topMargin = FormatUtil.Dp2Px(mContext, 8);
            }
            layout_line.setLayoutParams(layoutParams_line);

            int start = i * 3;
            // The bound check stops the last row at the end of the list, so that row may hold only
            // one or two cells.
            for (int j = start; j < start + 3; j++) {
                if (j < picList.size()){
                    String url = picList.get(j);
                    Log.d(TAG, "setData: " + url);

                    View view = LayoutInflater.from(mContext).inflate(R.layout.item_avatar_trend, null);
                    ImageView item_icon = (ImageView) view.findViewById(R.id.item_icon);
                    // An empty URL still gets a cell and a click listener, just without an image
                    // load.
                    if (FormatUtil.isNotEmpty(url)){
                        if (url.startsWith("http")){
                            ImageUtil.showImg(mContext, url, item_icon, false);
                        }else {
                            ImageUtil.showImg(mContext, "https://cdn.example/trend/pic/v1/big_" + url, item_icon, false);
                        }
                    }

                    // The tag stores the list index, which the click handler reads back through
                    // toString and parseInt.
                    view.setTag(j);
                    view.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Reads urlList again at click time and applies the same prefix rule
                            // as the loader above.
                            int index = Integer.parseInt(v.getTag().toString());
                            String url = urlList.get(index);
                            ArrayList<String> pictureUrl = new ArrayList<>();
                            if (!url.startsWith("http")){
                                url = "https://cdn.example/trend/pic/v1/big_" + url;
                            }

                            pictureUrl.add(url);


                            // Passes a one-item list, so the viewer gets only the tapped picture,
                            // not the rest of the row.
                            ImageActivity.startActivity(mContext, pictureUrl, url);
                        }
                    });
                    layout_line.addView(view);
                }
            }
            addView(layout_line);
        }
    }
}
