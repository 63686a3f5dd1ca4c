/*
 * Shows a draggable floating card with a guest avatar, a shortened nickname and a count caption,
 * built by inflating a layout into itself from every constructor. setData fills the three child
 * views from a room entry. Touch handling moves the card up and down by rewriting its bottom
 * margin, so the parent must lay it out with RelativeLayout.LayoutParams. A touch that never moves
 * counts as a tap and is announced on the default EventBus instead of through a click listener.
 */
package com.fenrora.hongniang.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrora.hongniang.R;
import com.fenrora.hongniang.response.socketResponse.XQList;
import com.fenrora.hongniang.util.CustomEvent;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ImageUtil;

import org.greenrobot.eventbus.EventBus;

public class RecommendView extends RelativeLayout {
    private static final String TAG = "RecommendView";

    private Context mContext;
    private ImageView iv_recommend_icon;
    private TextView tv_recommend_name;
    private TextView tv_recommend_count;


    /**
     * Both bounds are pixels converted from dp in initView. topBoundary also serves as the largest
     * bottom margin a drag can set.
     */
    private int topBoundary;
    private int bottomBoundary;
    private int windowHeight;

    /**
     * These hold the state of one gesture: the raw Y and bottom margin captured on ACTION_DOWN,
     * and whether any ACTION_MOVE followed.
     */
    private float downY;
    private boolean moved;
    private int lastMargin;


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true for every action, including ACTION_DOWN, keeps the following MOVE and UP
        // events coming to this view.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                moved = false;
                downY = event.getRawY();
                // The margin is read at touch-down, so each MOVE is applied relative to where the
                // gesture started rather than added step by step.
                lastMargin = ((LayoutParams) getLayoutParams()).bottomMargin;
                break;
            case MotionEvent.ACTION_MOVE:
                moved = true;
                float moveY = event.getRawY();

                float downY_new = moveY - downY;

                int left = getLeft();
                int top = getTop();
                int right = getRight();
                int bottom = getBottom();

                if ((top + downY_new) < topBoundary) {
                    top = topBoundary;
                    bottom = top + getHeight();
                }
                if ((bottom + downY_new) > (windowHeight - bottomBoundary)) {
                    bottom = windowHeight - bottomBoundary;
                    top = bottom - getHeight();
                }

                // Dragging up makes downY_new negative and raises the margin. For example,
                // lastMargin 200 and a 50px upward drag give 250. The result is then clamped to
                // 0..topBoundary so the card stays within its band.
                int bottomMargin = (int) (lastMargin - downY_new);
                if (bottomMargin < 0) {
                    bottomMargin = 0;
                }
                if (bottomMargin > topBoundary) {
                    bottomMargin = topBoundary;
                }

                LayoutParams layoutParams = (LayoutParams) getLayoutParams();
                layoutParams.bottomMargin = bottomMargin;
                setLayoutParams(layoutParams);
                break;
            case MotionEvent.ACTION_UP:
                // A gesture with no ACTION_MOVE between down and up is treated as a tap.
                if (!moved) {
                    EventBus.getDefault().post(new CustomEvent(20021));
                }
                break;
        }
        return true;
    }


    private void initView(Context context) {
        mContext = context;
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        windowHeight = displayMetrics.heightPixels;
        topBoundary = FormatUtil.Dp2Px(mContext, 300);
        bottomBoundary = FormatUtil.Dp2Px(mContext, 110);

        View layout_recommend = LayoutInflater.from(mContext).inflate(R.layout.layout_recommend, this, false);
        iv_recommend_icon = layout_recommend.findViewById(R.id.iv_recommend_icon);
        tv_recommend_name = layout_recommend.findViewById(R.id.tv_recommend_name);
        tv_recommend_count = layout_recommend.findViewById(R.id.tv_recommend_count);
        addView(layout_recommend);
    }


    public RecommendView(Context context) {
        super(context);
        initView(context);
    }

    public RecommendView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public RecommendView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }


    public void setData(XQList.RoomList room, int num) {
        // An empty avatar leaves whatever image the icon already shows. A value without an http
        // prefix is treated as a path under the avatar host.
        if (FormatUtil.isNotEmpty(room.getGuestAvatar())) {
            if (room.getGuestAvatar().startsWith("http")) {
                ImageUtil.showImg(mContext, room.getGuestAvatar(), iv_recommend_icon, true);
            } else {
                ImageUtil.showImg(mContext, "https://a-cdn.example/user/avatar/v1/" + room.getGuestAvatar(), iv_recommend_icon, true);
            }
        }
        tv_recommend_name.setText(FormatUtil.subString(room.getGuestNickName(),4));
        tv_recommend_count.setText(String.format("%s人正在相亲", num));
    }

}
