/*
 * Shows the end-of-auction banner. bindData fills either a success card or a fail card. The
 * success card has two speakers' names and round avatars, a relation icon and name, and a gift
 * image and count. The fail card has one avatar and a caption. bindData then makes the view
 * visible, pops the chosen card in with the AnimUtil alpha-and-scale animation, and hides the
 * whole view again after 5 seconds. initView is called from every constructor and caches the child
 * views, so those fields are always set before bindData runs.
 */
package com.fenrora.quqianshou.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.fenrora.commonlibrary.bean.Gift;
import com.fenrora.commonlibrary.utils.AnimUtil;
import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.base.ChatSpeaker;
import com.fenrora.quqianshou.response.basicResponse.AuctionConfigBean;
import com.fenrora.quqianshou.util.Config;
import com.fenrora.quqianshou.util.ImageUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class AuctionEndLayoutView extends FrameLayout {

    private Context mContext;

    private ConstraintLayout mClSuccessContainer;

    private TextView mTvSuccessFirstName, mTvSuccessSecondName, mTvSuccessRelationName, mTvSuccessCount;

    private ImageView mIvSuccessRelationImg, mIvSuccessGiftImg, mIvSuccessBigHead, mIvSuccessSmallHead, mIvAuctionView;

    private ConstraintLayout mClFailContainer;

    private ImageView mIvFailHead;

    private TextView mTvFailContentTag;

    public AuctionEndLayoutView(Context context) {
        super(context);
        initView(context);
    }

    public AuctionEndLayoutView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public AuctionEndLayoutView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Sets the frame's background, then inflates the layout with this view as root; the
     * findViewById calls that follow only find their children because inflation happens first.
     */
    private void initView(Context context) {
        this.mContext = context;
        setBackgroundResource(R.mipmap.icon_auction_end_bg);
        LayoutInflater.from(mContext).inflate(R.layout.layout_auction_end_view, this);

        mClSuccessContainer = findViewById(R.id.cl_auctionSuccess);
        mTvSuccessFirstName = findViewById(R.id.tv_auctionSuccess_firstName);
        mTvSuccessSecondName = findViewById(R.id.tv_auctionSuccess_secondName);
        mIvSuccessRelationImg = findViewById(R.id.iv_auctionSuccess_relationImg);
        mTvSuccessRelationName = findViewById(R.id.tv_auctionSuccess_content);
        mIvSuccessGiftImg = findViewById(R.id.iv_auctionSuccess_giftImg);
        mTvSuccessCount = findViewById(R.id.tv_auctionSuccess_count);
        mIvSuccessBigHead = findViewById(R.id.iv_auctionSuccess_headBig);
        mIvSuccessSmallHead = findViewById(R.id.iv_auctionSuccess_headSmall);

         mClFailContainer = findViewById(R.id.cl_auctionFail);
         mIvFailHead = findViewById(R.id.iv_auctionFail_head);
         mTvFailContentTag = findViewById(R.id.tv_auctionFail_contentTag);

         mIvAuctionView = findViewById(R.id.iv_auctionSuccess_anim);
    }

    private static final String COLOR_BALL_IMAGE_PATH = Config.CND_BG + "xq_auction_ani_boxOn.png";

    /**
     * type picks the card: 0 for success, -1 and -2 for the two fail captions. Any other value
     * only makes the view visible, leaves both containers as they were, and still schedules the
     * hide. A null speaker, or one whose uid is empty, is skipped, so its name and avatar keep
     * whatever an earlier call set.
     */
    public void bindData(int type, ChatSpeaker provokeSpeaker, ChatSpeaker successSpeaker, AuctionConfigBean.AuctionRelationBean relationBean, Gift selectGift) {
        setVisibility(View.VISIBLE);
        if (type == 0) {
            mClSuccessContainer.setVisibility(View.VISIBLE);
            mClFailContainer.setVisibility(View.GONE);
            // 动画 加 拍品的内容 设置
            if (provokeSpeaker != null && FormatUtil.isNotEmpty(provokeSpeaker.getUid())) {
                // provokeSpeaker fills the second name and the small avatar, while successSpeaker
                // below fills the first name and the big avatar.
                mTvSuccessSecondName.setText(provokeSpeaker.getStreamName());
                ImageUtil.showCircleImage(mContext, mIvSuccessSmallHead, provokeSpeaker.getStreamAvatar(), provokeSpeaker.getGender());
            }
            if (successSpeaker != null && FormatUtil.isNotEmpty(successSpeaker.getUid())) {
                mTvSuccessFirstName.setText(successSpeaker.getStreamName());
                ImageUtil.showCircleImage(mContext, mIvSuccessBigHead, successSpeaker.getStreamAvatar(), successSpeaker.getGender());
            }
            if (relationBean != null) {
                if (FormatUtil.isNotEmpty(relationBean.getIcon())) {
                    // Icon names are relative and get the Config.CND_BG prefix; the gift image
                    // below uses the Config.CND_GIFT prefix instead.
                    ImageUtil.showImg(mContext, Config.CND_BG + relationBean.getIcon(), mIvSuccessRelationImg, true);
                }
                mTvSuccessRelationName.setText(relationBean.getRelation());
            }
            if (selectGift != null) {
                if (FormatUtil.isNotEmpty(selectGift.getImg())) {
                    ImageUtil.showImg(mContext, Config.CND_GIFT + selectGift.getImg(), mIvSuccessGiftImg, true);
                }
                // The count needs both a non-null gift and a success speaker with a uid; with a
                // total amount of 3 the text reads x3.
                if (successSpeaker != null && FormatUtil.isNotEmpty(successSpeaker.getUid())) {
                    mTvSuccessCount.setText("x" + successSpeaker.getTotalAmount());
                }
            }
            AnimUtil.generateAlphaAndScaleAnim(mClSuccessContainer, 400, 0, 1, 0, 1).start();
        } else if (type == -1) {
            mClSuccessContainer.setVisibility(View.GONE);
            mClFailContainer.setVisibility(View.VISIBLE);
            mTvFailContentTag.setText("本轮将流拍");
            if (provokeSpeaker != null && FormatUtil.isNotEmpty(provokeSpeaker.getUid())) {
                ImageUtil.showCircleImage(mContext, mIvFailHead, provokeSpeaker.getStreamAvatar(), provokeSpeaker.getGender());
            }

            AnimUtil.generateAlphaAndScaleAnim(mClFailContainer, 400, 0, 1, 0, 1).start();
        } else if (type == -2) {
            mClSuccessContainer.setVisibility(View.GONE);
            mClFailContainer.setVisibility(View.VISIBLE);
            mTvFailContentTag.setText("嘉宾已逃单");
            if (provokeSpeaker != null && FormatUtil.isNotEmpty(provokeSpeaker.getUid())) {
                ImageUtil.showCircleImage(mContext, mIvFailHead, provokeSpeaker.getStreamAvatar(), provokeSpeaker.getGender());
            }

            AnimUtil.generateAlphaAndScaleAnim(mClFailContainer, 400, 0, 1, 0, 1).start();
        }

        // Each call schedules its own hide on the main thread after 5 seconds, so a timer from an
        // earlier call can hide a later showing before that showing's own 5 seconds are up.
        Observable.timer(5, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        setVisibility(View.GONE);
                    }
                });
    }


}
