/*
 * Renders comment lines as stacked TextViews in this vertical LinearLayout. Each line is built
 * through Html.fromHtml and shows a colored nickname, a colon, then the content in a darker color.
 * setData shows every reply from a trend detail response. setData2 shows at most two comments from
 * a trend list response, followed by a line with the total count. Both clear the old rows first
 * and leave the view empty on a null or empty list.
 */
package com.fenrora.hongniang.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.Html;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrora.hongniang.response.shortResponse.TrendDetailsResponse;
import com.fenrora.hongniang.response.shortResponse.TrendListResponse;
import com.fenrora.hongniang.util.FormatUtil;

import java.util.ArrayList;

public class CustomTrendReply extends LinearLayout {
    private Context mContext;

    public CustomTrendReply(Context context) {
        super(context);
        initView(context);
    }

    public CustomTrendReply(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CustomTrendReply(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context){
        mContext = context;
        setOrientation(VERTICAL);
    }

    /**
     * Builds one 12 sp line per reply, in list order.
     */
    public void setData(ArrayList<TrendDetailsResponse.Reply> replyList){
        removeAllViews();

        if (replyList == null || replyList.size() == 0){
            return;
        }

        for (int i = 0; i < replyList.size(); i++) {
            TextView textView = new TextView(mContext);
            TrendDetailsResponse.Reply reply = replyList.get(i);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            // Pictures are not drawn here. A reply with at least one picture only gets the [图片]
            // marker in front of its text.
            if (reply.getPictures() != null && reply.getPictures().size() > 0){
                textView.setText(Html.fromHtml(String.format("<font color='#4C6E9F'>%s</font>:<font color='#333333'>[图片]%s</font>", reply.getNickName(), reply.getContent())));
            }else {
                textView.setText(Html.fromHtml(String.format("<font color='#4C6E9F'>%s</font>:<font color='#333333'>%s</font>", reply.getNickName(), reply.getContent())));
            }
            // Lines after the first get a 7 dp top margin, which sets the gap between lines.
            LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            if (i != 0){
                layoutParams.topMargin = FormatUtil.Dp2Px(mContext, 7);
            }
            textView.setLayoutParams(layoutParams);
            addView(textView);
        }
    }

    /**
     * Uses the same line format as setData, but for TrendListResponse.Comment items, and cuts the
     * list short as shown below.
     */
    public void setData2(ArrayList<TrendListResponse.Comment> replyList){
        removeAllViews();

        if (replyList == null || replyList.size() == 0){
            return;
        }

        for (int i = 0; i < replyList.size(); i++) {
            TextView textView = new TextView(mContext);
            TrendListResponse.Comment comment = replyList.get(i);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            // the third row links to all comments instead of showing one
            if (i == 2){
                // The count is the full list size. With 5 comments, rows 0 and 1 show comments and
                // this row shows 5. With 2 comments or fewer, this branch is never reached and no
                // count line appears.
                textView.setText(Html.fromHtml(String.format("<font color='#4C6E9F'>查看全部%s条评论</font>", replyList.size())));

                LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                if (i != 0){
                    layoutParams.topMargin = FormatUtil.Dp2Px(mContext, 7);
                }
                textView.setLayoutParams(layoutParams);
                addView(textView);
                // Returning here ends the loop, so comments after the second are never shown.
                return;
            }else {
                if (comment.getPictures() != null && comment.getPictures().size() > 0){
                    textView.setText(Html.fromHtml(String.format("<font color='#4C6E9F'>%s</font>:<font color='#333333'>[图片]%s</font>", comment.getNickName(), comment.getContent())));
                }else {
                    textView.setText(Html.fromHtml(String.format("<font color='#4C6E9F'>%s</font>:<font color='#333333'>%s</font>", comment.getNickName(), comment.getContent())));
                }
            }

            // Reached only for the first two rows; the second one gets the 7 dp gap.
            LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            if (i != 0){
                layoutParams.topMargin = FormatUtil.Dp2Px(mContext, 7);
            }
            textView.setLayoutParams(layoutParams);
            addView(textView);
        }
    }
}
