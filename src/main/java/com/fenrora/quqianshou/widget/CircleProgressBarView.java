/*
 * Draws a round progress indicator and also serves as the countdown for a gift combo. onDraw
 * paints a background ring, a filled disc (gradient or transparent) and a progress arc or wedge,
 * and setProgress clamps progress to [0, max]. start runs a TimerUtils timer whose counts become
 * the progress. On completion it marks itself stopped, clears the current gift, pins progress to
 * max and calls EndListener. The stored Gift or PackageBean, together with isRunning, lets callers
 * check whether this counter belongs to a given item, and the reset methods detach the view when
 * it does not.
 */
package com.fenrora.quqianshou.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.fenrora.commonlibrary.bean.Gift;
import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.response.basicResponse.PackageBean;
import com.fenrora.quqianshou.util.TimerUtils;
import com.fenrora.quqianshou.widget.gift.CombonHelper;

import io.reactivex.disposables.Disposable;

import java.util.concurrent.atomic.AtomicBoolean;

public class CircleProgressBarView extends View {

    private static final String TAG = "CircleProgressBarView";
    private int roundColor; // 圈的颜色
    private int progressColor;
    private int startColor;
    private int endColor;
    private boolean enableGradient;
    private float roundWidth;
    public static final int STYLE_STROKE = 0;
    public static final int STYLE_FILL = 1;
    private int style = STYLE_FILL;
    private int max; // 最大进度
    private RectF oval;
    private Paint mPaint;
    private Paint bgPaint;
    private int progress; // 当前进度

    private TimerUtils timerUtils;

    /**
     * True from start until the timer completes. isValidCountStatus and isValidPackageCountStatus
     * read it.
     */
    private AtomicBoolean isRunning = new AtomicBoolean(false);

    public CircleProgressBarView(Context context) {
        this(context, null);
    }

    public CircleProgressBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleProgressBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs){
        mPaint = new Paint();
        bgPaint = new Paint();

        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.CircleProgressBarView_styleable);
        roundColor = array.getColor(R.styleable.CircleProgressBarView_styleable_roundColor, Color.TRANSPARENT);
        progressColor = array.getColor(R.styleable.CircleProgressBarView_styleable_progressColor, Color.parseColor("#4DFFFFFF"));
        roundWidth = array.getDimension(R.styleable.CircleProgressBarView_styleable_roundWidth, FormatUtil.dip2Pixel(8));
        max = array.getInteger(R.styleable.CircleProgressBarView_styleable_max, 100);
        progress = array.getInteger(R.styleable.CircleProgressBarView_styleable_progress, 1);
        style = array.getInt(R.styleable.CircleProgressBarView_styleable_style, STYLE_FILL);

        startColor = array.getColor(R.styleable.CircleProgressBarView_styleable_startColor, Color.parseColor("#FF629E"));
        endColor = array.getColor(R.styleable.CircleProgressBarView_styleable_endColor, Color.parseColor("#FF3365"));
        enableGradient = array.getBoolean(R.styleable.CircleProgressBarView_styleable_enableGradient, false);
        array.recycle();

        if (enableGradient){
            // The gradient is built once here from a fixed 82dp box, not from the measured view
            // size.
            gradient = getLinearGradient();
        }
        setWillNotDraw(false);
    }

    private EndListener endListener;
    private LinearGradient gradient;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The circle uses the smaller side. With width 100 and height 80, center is 40, so the
        // circle sits at (40, 40) against the left edge. The radius subtracts half the stroke, so
        // roundWidth 8 gives 36.
        int center = getWidth() / 2;
        if (getWidth()>getHeight())
            center = getHeight()/2;
        int radius = (int) (center - (roundWidth / 2));

        mPaint.setAntiAlias(true); // 消除锯齿
        mPaint.setColor(roundColor); // 设置背景颜色

        mPaint.setStyle(Paint.Style.STROKE);
        canvas.drawCircle(center, center, radius, mPaint); // 绘制背景圆环
        // mPaint now carries progressColor for the arc drawn in the switch below.
        mPaint.setColor(progressColor);

        bgPaint.setAntiAlias(true); // 消除锯齿
        bgPaint.setStyle(Paint.Style.FILL);
        if (enableGradient){
            bgPaint.setShader(gradient);
        }else {
            bgPaint.setColor(Color.TRANSPARENT);
        }

        // Same radius as the ring, so the disc covers the inner half of the ring's stroke.
        canvas.drawCircle(center,center,radius,bgPaint);

        if (oval == null) {
            oval = new RectF(center - radius, center - radius, center + radius, center + radius);
        } else {
            oval.set(center - radius, center - radius, center + radius, center + radius);
        }

        switch (style) {
            case STYLE_STROKE: {
                mPaint.setStyle(Paint.Style.STROKE);
                // Clockwise arc from 12 o'clock that grows with progress, computed in integer
                // math. For example, progress 25 of 100 sweeps 90 degrees.
                canvas.drawArc(oval, 270, 360 * progress / max, false, mPaint);
                break;
            }
            case STYLE_FILL: {
                mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
                // Counter-clockwise wedge from 12 o'clock covering the remaining share, so it
                // shrinks as progress rises. Progress 25 of 100 sweeps -270 degrees, and at max
                // the sweep is 0.
                canvas.drawArc(oval, 270, -360 * (max-progress) /max, true, mPaint);
                break;
            }
        }
    }

    public LinearGradient  getLinearGradient(){
        int[] colors = new int[]{startColor,endColor};
        float[] positions = new float[]{0f,1f};
        // The gradient line runs from (41dp, 0) to (0, 82dp), and CLAMP extends the end colors
        // beyond it.
        LinearGradient linearGradient = new LinearGradient(FormatUtil.dip2Pixel(82)/2,0,0,FormatUtil.dip2Pixel(82),colors,positions, Shader.TileMode.CLAMP);
        return linearGradient;
    }

    public synchronized int getMax() {
        return max;
    }

    public synchronized void setMax(int max) {
        this.max = max;
        postInvalidate();
    }

    public void setEndListener(EndListener endListener) {
        this.endListener = endListener;
    }

    /**
     * Clamps into [0, max]. postInvalidate lets timer callbacks request a redraw from any thread.
     */
    public synchronized void setProgress(int progress) {
        if (progress < 0) {
            progress = 0;
        }
        if (progress > max) {
            progress = max;
        }

        this.progress = progress;

        postInvalidate();
    }

    public interface EndListener{
        public void end();
    }

    public void reset(){
        // Passing null makes both reset methods take their clearing branch, so the view is
        // detached and both current items are cleared before the timer is cancelled.
        resetPackage(null);
        resetGift(null);
        if (timerUtils!=null)
            timerUtils.cancel();
    }

    public void resetPackage(PackageBean gift){
        // The view stays attached only when the given package has the same gift id as the current
        // one. A null argument, or no current package, always detaches the view and clears it.
        if (gift==null || currentPackageBean==null || gift.getGiftId() != currentPackageBean.getGiftId()){
            removeCountView();
            setCurrentPackageBean(null);
        }
    }

    public void resetGift(Gift gift){
        if (gift==null || currentGift==null || gift.getId()!=currentGift.getId()){
            removeCountView();
            setCurrentGift(null);
        }
    }

    private void removeCountView(){
        // Detaches only when the parent is a ViewGroup. Otherwise nothing happens.
        if (this.getParent() instanceof ViewGroup){
            ((ViewGroup) this.getParent()).removeView(this);
        }
    }

    private PackageBean currentPackageBean;
    private Gift currentGift;
    public void setCurrentPackageBean(PackageBean currentPackageBean){
        this.currentPackageBean = currentPackageBean;
    }
    public PackageBean getPackageBean(){
        return currentPackageBean;
    }
    public void setCurrentGift(Gift gift){
        this.currentGift = gift;
    }
    public Gift getGift(){
        return currentGift;
    }
    //当前记数器是否是此包裹
    public boolean isValidPackageCountStatus(PackageBean gift){
        // Example: while running with current gift id 7, a package with gift id 7 returns true and
        // one with id 8 returns false.
        return  isRunning.get() && currentPackageBean!=null && gift.getGiftId() ==currentPackageBean.getGiftId();
    }
    //当前记数器是否是此礼物
    public boolean isValidCountStatus(Gift gift){
        return (isRunning.get() && currentGift!=null && gift.getId()==currentGift.getId());
    }

    public void start() {
        if (timerUtils==null){
            timerUtils = new TimerUtils();
        }
        isRunning.set(true);
        // Cancelling first stops the previous combo's timer before progress restarts at 0.
        timerUtils.cancel();
        setProgress(0);
        int time = CombonHelper.INSTANCE.getCombonTimeout();
        // The combo timeout is multiplied by 10 before it is passed as the timer length.
        time*=10;
        timerUtils.timer(time, new TimerUtils.IRxNext2() {
            @Override
            public void doNext(long count, Disposable disposable) {
                setProgress((int) count);
            }

            @Override
            public void onComplete() {
                // Only currentGift is cleared. currentPackageBean stays set, but
                // isValidPackageCountStatus returns false once isRunning is false.
                currentGift = null;

                isRunning.set(false);
                setProgress(101);// 超过max会被截断为max
                //成功回调
                if (endListener != null){
                    endListener.end();
                }
            }
        });

    }
}
