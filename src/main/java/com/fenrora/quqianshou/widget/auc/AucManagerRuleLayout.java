/*
 * A horizontal, centred row of five title views that highlights exactly one of them, or none,
 * based on an index. Each constructor runs initView, which inflates the layout into this view and
 * looks up the five TextViews once. bindData turns the index into a choice of selected view and
 * hands all five views to selectTitleData. selectTitleData paints the first argument as selected
 * and the other four as dimmed. Any index outside 0 to 4 dims all five.
 */
package com.fenrora.quqianshou.widget.auc;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrora.quqianshou.R;

/**
 * 拍卖师房规则选择器
 */
public class AucManagerRuleLayout extends LinearLayout {

    private Context mContext;//上下文引用
    private TextView mTvOneTitle;
    private TextView mTvTwoTitle;
    private TextView mTvThreeTitle;
    private TextView mTvFourTitle;
    private TextView mTvFiveTitle;

    public AucManagerRuleLayout(Context context) {
        super(context);
        initView(context);
    }

    public AucManagerRuleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public AucManagerRuleLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context mContext) {
        //初始化自身
        this.setOrientation(HORIZONTAL);
        this.setGravity(Gravity.CENTER);
        this.mContext = mContext;
        // A non-null root makes inflate attach the layout's children directly to this
        // LinearLayout, so the findViewById calls below search its own children.
        LayoutInflater.from(mContext).inflate(R.layout.layout_auction_manager_room_rule_view, this);
        //去绑定相应数据
        mTvOneTitle = findViewById(R.id.tv_auctionRoomRule_oneTitle);
        mTvTwoTitle = findViewById(R.id.tv_auctionRoomRule_twoTitle);
        mTvThreeTitle = findViewById(R.id.tv_auctionRoomRule_threeTitle);
        mTvFourTitle = findViewById(R.id.tv_auctionRoomRule_fourTitle);
        mTvFiveTitle = findViewById(R.id.tv_auctionRoomRule_fiveTitle);
    }

    /**
     * 依据外部传入的数据决定展示哪个界面
     */
    public void bindData(int position) {
        // The index does not follow the field order. 0 selects the one title, 1 the three title, 2
        // the four title, 3 the two title and 4 the five title.
        switch (position) {
            case 0:
                // The order of the last four arguments has no effect, since selectTitleData styles
                // them all the same way.
                selectTitleData(mTvOneTitle, mTvTwoTitle, mTvThreeTitle, mTvFourTitle, mTvFiveTitle);
                break;
            case 1:
                selectTitleData(mTvThreeTitle, mTvTwoTitle, mTvOneTitle, mTvFourTitle, mTvFiveTitle);
                break;
            case 2:
                selectTitleData(mTvFourTitle, mTvTwoTitle, mTvThreeTitle, mTvFiveTitle, mTvOneTitle);
                break;
            case 3:
                selectTitleData(mTvTwoTitle, mTvOneTitle, mTvThreeTitle, mTvFourTitle, mTvFiveTitle);
                break;
            case 4:
                selectTitleData(mTvFiveTitle, mTvTwoTitle, mTvOneTitle, mTvFourTitle, mTvThreeTitle);
                break;
            //直接初始化重置所有数据
            default:
                // Every index without a case, such as -1 or 5, gets the same dimmed style as the
                // unselected views, so nothing stays highlighted.
                mTvOneTitle.setBackgroundResource(R.drawable.shape_1a000000_15);
                mTvOneTitle.setTextColor(Color.parseColor("#b3ffffff"));
                mTvTwoTitle.setBackgroundResource(R.drawable.shape_1a000000_15);
                mTvTwoTitle.setTextColor(Color.parseColor("#b3ffffff"));
                mTvThreeTitle.setBackgroundResource(R.drawable.shape_1a000000_15);
                mTvThreeTitle.setTextColor(Color.parseColor("#b3ffffff"));
                mTvFourTitle.setBackgroundResource(R.drawable.shape_1a000000_15);
                mTvFourTitle.setTextColor(Color.parseColor("#b3ffffff"));
                mTvFiveTitle.setBackgroundResource(R.drawable.shape_1a000000_15);
                mTvFiveTitle.setTextColor(Color.parseColor("#b3ffffff"));
                break;
        }
    }

    /**
     * 刷新界面,让其亮起和置灰
     */
    private void selectTitleData(TextView select, TextView one, TextView two, TextView three, TextView four) {
        //选中
        select.setBackgroundResource(R.drawable.shape_ffffff_15);
        // The white background with pink text marks the selected title. Each call restyles all
        // five views, so an earlier selection is always overwritten.
        select.setTextColor(Color.parseColor("#FF426F"));

        // The four unselected views share one drawable and one translucent white text colour.
        one.setBackgroundResource(R.drawable.shape_1a000000_15);
        one.setTextColor(Color.parseColor("#b3ffffff"));

        two.setBackgroundResource(R.drawable.shape_1a000000_15);
        two.setTextColor(Color.parseColor("#b3ffffff"));

        three.setBackgroundResource(R.drawable.shape_1a000000_15);
        three.setTextColor(Color.parseColor("#b3ffffff"));

        four.setBackgroundResource(R.drawable.shape_1a000000_15);
        four.setTextColor(Color.parseColor("#b3ffffff"));
    }
}
