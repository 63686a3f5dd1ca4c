/*
 * A floating recommendation badge that the user can drag vertically or tap. onTouchEvent consumes
 * every touch. DOWN records the raw Y and the current bottom margin. MOVE turns the finger's
 * travel into a new bottom margin clamped between 0 and topBoundary. UP posts EVENT_TO_RECOMMEND
 * on the default EventBus only if no MOVE came after the DOWN. initView inflates the child layout
 * and computes pixel bounds, and setData fills in the avatar, a shortened name and a count label.
 */
package com.fenrora.quqianshou.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.response.socketResponse.XQList;
import com.fenrora.quqianshou.util.Config;
import com.fenrora.quqianshou.util.ConfigManager;
import com.fenrora.quqianshou.util.CustomEvent;
import com.fenrora.quqianshou.util.ImageUtil;

import org.greenrobot.eventbus.EventBus;

public class RecommendView extends RelativeLayout {

    private static final String TAG = "RecommendView";

    private Context mContext;
    private ImageView iv_recommend_icon;
    private TextView tv_recommend_name;
    private TextView tv_recommend_count;

    /**
     * Screen height in pixels; the two boundaries are converted from dp in initView.
     */
    private int windowHeight;
    private float downY;
    /**
     * Any MOVE after DOWN, however small, counts as a drag and suppresses the tap event.
     */
    private boolean moved;
    private int lastMargin;
    private int topBoundary;
    private int bottomBoundary;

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


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                moved = true;
                // Raw screen Y is used so the reference point does not shift as the view itself
                // moves.
                float delta = event.getRawY() - downY;
                int left = getLeft();
                int top = getTop();
                int right = getRight();
                int bottom = getBottom();
                float topMove = top + delta;
                if (topMove < topBoundary) {
                    int topDelta = getHeight();
                }
                float bottomMove = bottom + delta;
                if (bottomMove > windowHeight - bottomBoundary) {
                    int bottomDelta = getHeight();
                }
                // Dragging up raises the margin: with lastMargin 100 and the finger 50px higher,
                // delta is -50 and the margin is 150. Moving 150px down gives -50, which is
                // clamped to 0.
                int margin = (int) (lastMargin - delta);
                if (margin < 0) {
                    margin = 0;
                }
                if (margin > topBoundary) {
                    margin = topBoundary;
                }
                // The cast requires the parent to be a RelativeLayout.
                RelativeLayout.LayoutParams lp =
                        (RelativeLayout.LayoutParams) getLayoutParams();
                lp.bottomMargin = margin;
                setLayoutParams(lp);
                break;
            case MotionEvent.ACTION_DOWN:
                moved = false;
                downY = event.getRawY();
                lastMargin = ((RelativeLayout.LayoutParams) getLayoutParams()).bottomMargin;
                break;
            case MotionEvent.ACTION_UP:
                if (!moved) {
                    EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_TO_RECOMMEND));
                }
                break;
        }
        // Returning true for every action keeps the MOVE and UP events coming to this view.
        return true;
    }

    private void initView(Context context) {
        mContext = context;
        // In the layout editor, inflation and resource lookups are skipped, so the preview shows
        // an empty layout.
        if (isInEditMode()){
            return;
        }
        windowHeight = getResources().getDisplayMetrics().heightPixels;
        topBoundary = FormatUtil.Dp2Px(mContext, 300.0F);
        bottomBoundary = FormatUtil.Dp2Px(mContext, 110.0F);
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_recommend, this, false);
        iv_recommend_icon = view.findViewById(R.id.iv_recommend_icon);
        tv_recommend_name = view.findViewById(R.id.tv_recommend_name);
        tv_recommend_count = view.findViewById(R.id.tv_recommend_count);
        addView(view);
    }

    public void setData(XQList.RoomList recommendUser, int hoterUserCount) {
        // An avatar starting with "http" is used as-is; otherwise it is appended to
        // Config.CND_AVATAR. An empty avatar leaves the current image in place.
        if (FormatUtil.isNotEmpty(recommendUser.getGuestAvatar())) {
            if (recommendUser.getGuestAvatar().startsWith("http")) {
                ImageUtil.showImg(mContext, recommendUser.getGuestAvatar(), iv_recommend_icon, true);
            } else {
                ImageUtil.showImg(mContext, Config.CND_AVATAR + recommendUser.getGuestAvatar(), iv_recommend_icon, true);
            }
        }
        tv_recommend_name.setText(FormatUtil.subString(recommendUser.getGuestNickName(), 4));
        // The count is followed by a configurable suffix looked up by the key "tagGuess", with the
        // given text as the fallback.
        tv_recommend_count.setText(String.format("%s%s", hoterUserCount, ConfigManager.getAppFieldNameByKey("tagGuess", "人正在聚会")));
    }
}
