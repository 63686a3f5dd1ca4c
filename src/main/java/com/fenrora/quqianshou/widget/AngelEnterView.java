/*
 * Shows an animated banner announcing that a user sent roses to a receiver. Each constructor
 * inflates the same layout and loads a fixed heart image once. updateView then fills in the
 * sender's avatar, the nickname and the receiver text, and starts nine property animators together
 * before making the view visible. The view slides in from the left, two light strips move apart,
 * the heart pulses and two star views grow from nothing.
 */
package com.fenrora.quqianshou.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.response.socketResponse.ChatMessage;
import com.fenrora.quqianshou.util.Config;
import com.fenrora.quqianshou.util.ImageUtil;

public class AngelEnterView extends RelativeLayout {

    private Context mContext;
    private View item_light_bottom;
    private View item_light_top;
    private ImageView item_icon;
    private ImageView item_icon_sub;
    private TextView item_title;
    private TextView item_title_sub;
    private View item_start_top;
    private View item_start_right;

    public AngelEnterView(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public AngelEnterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    public AngelEnterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
    }

    private void initView() {
        // The layout is inflated with no parent and then added as a child, so all of its views sit
        // inside this RelativeLayout.
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.item_angel_enter, null);
        item_light_bottom = contentView.findViewById(R.id.item_light_bottom);
        item_light_top = contentView.findViewById(R.id.item_light_top);
        item_icon = (ImageView) contentView.findViewById(R.id.item_icon);
        item_icon_sub = (ImageView) contentView.findViewById(R.id.item_icon_sub);
        item_title = (TextView) contentView.findViewById(R.id.item_title);
        item_title_sub = (TextView) contentView.findViewById(R.id.item_title_sub);
        item_start_top = contentView.findViewById(R.id.item_start_top);
        item_start_right = contentView.findViewById(R.id.item_start_right);

        // The heart icon never changes, so it is loaded here once rather than on each update.
        ImageUtil.showImg(mContext, Config.CND_GIFT + "heart.png", item_icon_sub);
        addView(contentView);
    }


    /**
     * Returns 2000 ms, the length of the longest animators, even though the slide-in itself lasts
     * only 200 ms.
     */
    public int updateView(ChatMessage chatMessage) {

        // A non-empty avatar that starts with "http" is used as a full URL, and any other avatar
        // is treated as a path under Config.CND_AVATAR. With no avatar, gender 2 picks the girl
        // placeholder and every other value picks the boy one.
        if (FormatUtil.isNotEmpty(chatMessage.getAvatar())) {
            if (chatMessage.getAvatar().startsWith("http")) {
                ImageUtil.showImg(mContext, chatMessage.getAvatar(), item_icon, true);
            } else {
                ImageUtil.showImg(mContext, Config.CND_AVATAR + chatMessage.getAvatar(), item_icon, true);
            }
        }else{
            if(chatMessage.getGender() == 2){
                ImageUtil.showImg(mContext, R.mipmap.default_girl, item_icon, true);
            }else{
                ImageUtil.showImg(mContext, R.mipmap.default_boy, item_icon, true);
            }
        }
        item_title.setText(chatMessage.getNickName());
        item_title_sub.setText(String.format("送给%s玫瑰",chatMessage.getReceiverName()));
        // The view starts 280 dp left of its laid-out position and ends at 0, while the two light
        // strips move 150 dp from 0 in opposite directions.
        ObjectAnimator animator = ObjectAnimator.ofFloat(this, "translationX", -FormatUtil.Dp2Px(mContext, 280), 0);
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(item_light_bottom, "translationX", 0, FormatUtil.Dp2Px(mContext, 150));
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(item_light_top, "translationX", 0, -FormatUtil.Dp2Px(mContext, 150));

        // The heart scales through 1, 1.3, 1, 1.3, so it ends enlarged rather than back at its
        // normal size.
        ObjectAnimator animator3 = ObjectAnimator.ofFloat(item_icon_sub, "scaleX", 1, 1.3f, 1,1.3f);
        ObjectAnimator animator4 = ObjectAnimator.ofFloat(item_icon_sub, "scaleY", 1, 1.3f, 1,1.3f);

        // The stars start at scale 0, so they stay invisible until the animation begins, and they
        // end at 1.3.
        ObjectAnimator animator5 = ObjectAnimator.ofFloat(item_start_right, "scaleX", 0, 1.3f, 1.1f,1.3f);
        ObjectAnimator animator6 = ObjectAnimator.ofFloat(item_start_right, "scaleY", 0, 1.3f, 1.1f,1.3f);
        ObjectAnimator animator7 = ObjectAnimator.ofFloat(item_start_top, "scaleX", 0, 1.3f, 1.1f,1.3f);
        ObjectAnimator animator8 = ObjectAnimator.ofFloat(item_start_top, "scaleY", 0, 1.3f, 1.1f,1.3f);

        animator.setDuration(200);
        animator1.setDuration(2000);
        animator2.setDuration(2000);
        animator3.setDuration(2000);
        animator4.setDuration(2000);
        animator5.setDuration(2000);
        animator6.setDuration(2000);
        animator7.setDuration(2000);
        animator8.setDuration(2000);
        // All nine animators are started directly without an AnimatorSet, so they run in parallel.
        animator.start();
        animator1.start();
        animator2.start();
        animator3.start();
        animator4.start();
        animator5.start();
        animator6.start();
        animator7.start();
        animator8.start();
        // The view is made visible only after the animators start, and nothing in this class hides
        // it again.
        setVisibility(VISIBLE);
        return 2000;
    }
}
