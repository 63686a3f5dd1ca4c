/*
 * Implements a SmartRefreshLayout pull-down header used to load earlier chat data. It is built in
 * code as a centred row: a spinning ProgressDrawable, a 20dp spacer and a status TextView. The
 * refresh layout drives it through RefreshHeader callbacks. onStateChanged sets the status text
 * and progress visibility, and onStartAnimator starts the spinner. onFinish stops the spinner,
 * shows a success or failure text, and asks the layout to wait 500 ms before closing.
 */
package com.fenrora.quqianshou.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.scwang.smart.drawable.ProgressDrawable;
import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshKernel;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.constant.SpinnerStyle;
import com.scwang.smart.refresh.layout.util.SmartUtil;

/**
 * 下拉加载更多聊天数据的头部
 */

public class ChatHeaderView extends LinearLayout implements RefreshHeader {

    private ProgressDrawable mProgressDrawable;
    private ImageView mProgressView;
    private TextView loadStatusTv;

    public ChatHeaderView(Context context) {
        this(context, null);
    }

    public ChatHeaderView(Context context, @Nullable  AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public ChatHeaderView(Context context,@Nullable  AttributeSet attrs,int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        //初始化显示的组件
        initView(context);
    }

    private void initView(Context context){
        //强制居中
        this.setGravity(Gravity.CENTER);
        //初始化文本提示组建
        loadStatusTv = new TextView(context);

        mProgressDrawable = new ProgressDrawable();
        mProgressView = new ImageView(context);
        mProgressView.setImageDrawable(mProgressDrawable);

        // The progress image and the empty spacer are each 20dp square, so the spacer leaves a
        // fixed gap before the status text. The minimum height keeps the header at least 60dp
        // tall.
        this.addView(mProgressView, SmartUtil.dp2px(20), SmartUtil.dp2px(20));
        this.addView(new View(context), SmartUtil.dp2px(20), SmartUtil.dp2px(20));
        this.addView(loadStatusTv, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        this.setMinimumHeight(SmartUtil.dp2px(60));
    }

    @NonNull
    @Override
    public View getView() {
        return this;
    }

    @NonNull
    @Override
    public SpinnerStyle getSpinnerStyle() {
        // With Translate, the header moves together with the content as it is pulled, instead of
        // staying fixed behind it.
        return SpinnerStyle.Translate;
    }

    @Override
    public void setPrimaryColors(@ColorInt int... colors) {

    }

    @Override
    public void onStartAnimator(@NonNull RefreshLayout layout, int height, int maxDragHeight) {
        // Starts the spinner when the layout begins its refresh animation. It keeps running until
        // onFinish stops it.
        mProgressDrawable.start();
    }

    //这个是回调
    @Override
    public void onMoving(boolean isDragging, float percent, int offset,
                         int height, int maxDragHeight) {
    }

    @Override
    public void onReleased(@NonNull RefreshLayout layout, int height, int maxDragHeight) {
    }

    @Override
    public int onFinish(@NonNull RefreshLayout layout, boolean success) {
        mProgressDrawable.stop();
        // The text set here stays visible during the 500 ms delay returned below.
        if (success) {
            loadStatusTv.setText("加载完成");
        } else {
            loadStatusTv.setText("加载失败");
        }
        //delayed
        return 500;
    }

    @Override
    public boolean isSupportHorizontalDrag() {
        // Returning false means horizontal drag movement is not reported to onHorizontalDrag.
        return false;
    }

    @Override
    public void onHorizontalDrag(float percentX, int offsetX, int offsetMax) {

    }

    @Override
    public boolean autoOpen(int duration, float dragRate, boolean animationOnly) {
        return false;
    }

    //枚举:PullDownToRefresh：下拉加载更多数据              ReleaseToRefresh：释放加载更多数据（这个就是正在下拉数据） Refreshing：正在加载数据状态信息的
    @Override
    public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {
        // PullDownToRefresh hides the spinner and ReleaseToRefresh shows it. Refreshing changes
        // only the text, so the spinner keeps the visibility set by ReleaseToRefresh. None and any
        // state not listed change nothing.
        switch (newState) {
            case None:

                break;
            case PullDownToRefresh:
                loadStatusTv.setText("下拉加载更多数据");
                mProgressView.setVisibility(GONE);
                break;
            case ReleaseToRefresh:
                loadStatusTv.setText("释放开始加载数据");
                mProgressView.setVisibility(VISIBLE);
                break;
            case Refreshing:
                loadStatusTv.setText("正在加载数据中...");
                break;
        }
    }


    @Override
    public void onInitialized(@NonNull RefreshKernel kernel, int height, int maxDragHeight) {

    }
}
