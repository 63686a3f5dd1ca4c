/*
 * Horizontal, centered strip of five rule titles plus a description link. bindData highlights at
 * most one title by index through selectTitleData and dims the rest. Tapping the description title
 * opens a half-screen web page whose address is built from two strings read from Preference.
 */
package com.fenrora.quqianshou.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrora.commonlibrary.utils.Preference;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.base.HalfWebActivity;

public class AuctionRuleLayout extends LinearLayout implements View.OnClickListener {

    private Context mContext;

    /**
     * The five title views, looked up once in initView; bindData restyles them in place on each
     * call.
     */
    private TextView mTvOneTitle, mTvTwoTitle, mTvThreeTitle, mTvFourTitle, mTvFiveTitle;

    public AuctionRuleLayout(Context context) {
        super(context);
        initView(context);
    }

    public AuctionRuleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public AuctionRuleLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        this.mContext = context;
        // Inflating with this view as root puts the rule layout's children inside the strip, which
        // the findViewById calls below need.
        LayoutInflater.from(mContext).inflate(R.layout.layout_auction_room_rule_view, this);

        mTvOneTitle = findViewById(R.id.tv_auctionRoomRule_oneTitle);
        mTvTwoTitle = findViewById(R.id.tv_auctionRoomRule_twoTitle);
        mTvThreeTitle = findViewById(R.id.tv_auctionRoomRule_threeTitle);
        mTvFourTitle = findViewById(R.id.tv_auctionRoomRule_fourTitle);
        mTvFiveTitle = findViewById(R.id.tv_auctionRoomRule_fiveTitle);
        findViewById(R.id.tv_auctionRoomRule_descTitle).setOnClickListener(this);
    }

    /**
     * The index-to-title mapping does not follow view order: 0 to one, 1 to three, 2 to four, 3 to
     * two, 4 to five. Any other index, negative ones included, dims all five so none looks
     * selected.
     */
    public void bindData(int ruleIndex) {

        switch (ruleIndex) {
            case 0:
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
            default:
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
     * Only the first argument is highlighted, with the white background drawable and the accent
     * text color. The other four get the dim style, so their order does not matter. Every call
     * sets all five, which clears any earlier selection.
     */
    private void selectTitleData(TextView selectView, TextView viewTwo, TextView viewThree, TextView viewFour, TextView viewFive) {
        selectView.setBackgroundResource(R.drawable.shape_ffffff_15);
        selectView.setTextColor(Color.parseColor("#FF426F"));

        viewTwo.setBackgroundResource(R.drawable.shape_1a000000_15);
        viewTwo.setTextColor(Color.parseColor("#b3ffffff"));
        viewThree.setBackgroundResource(R.drawable.shape_1a000000_15);
        viewThree.setTextColor(Color.parseColor("#b3ffffff"));
        viewFour.setBackgroundResource(R.drawable.shape_1a000000_15);
        viewFour.setTextColor(Color.parseColor("#b3ffffff"));
        viewFive.setBackgroundResource(R.drawable.shape_1a000000_15);
        viewFive.setTextColor(Color.parseColor("#b3ffffff"));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only the description title is registered with this listener, in initView.
        if (id == R.id.tv_auctionRoomRule_descTitle) {
            String htmlUrl = Preference.getString(mContext, "key_html_url");
            String introducePage = Preference.getString(mContext, "KEY_AUCTION_INTRODUCE_PAGE");
            // The URL is the plain concatenation of the stored base string and page string. The
            // context is cast to Activity, so this view must have been created with an Activity
            // context or the click throws ClassCastException.
            HalfWebActivity.startActivity((Activity) mContext, htmlUrl + introducePage);
        }
    }
}
