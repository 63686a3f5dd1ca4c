/*
 * Draws a 203dp square image and erases a pie wedge from it that starts at 12 o'clock and grows
 * clockwise with the angle given to updateAngel. More of the image disappears as the angle rises.
 * The bitmap is prepared once at construction, and each updateAngel call stores the angle and asks
 * for a redraw.
 */
package com.fenrora.quqianshou.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.quqianshou.R;

public class ProgressView extends View {
    /**
     * The image already scaled to size × size px, drawn at the view's top-left each frame.
     */
    private Bitmap DBitmap;
    private Paint mPaint;
    private PorterDuffXfermode xfermode;
    private RectF mRectF;
    private float sweepAngle;
    private int size;   //203dp

    public ProgressView(Context context) {
        this(context, null);
    }

    public ProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mPaint = new Paint();

        //加载图片
        final int size = FormatUtil.Dp2Px(context, 203);
        this.size = size;
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(),R.mipmap.ic_task_ing_c3,null);
        // Scaled only when the decoded size differs. The original is then recycled, since only the
        // scaled copy is kept.
        if(bitmap.getWidth() != size || bitmap.getHeight() != size){
            DBitmap = Bitmap.createScaledBitmap(bitmap,size,size,false);
            bitmap.recycle();
        }else{
            DBitmap = bitmap;
        }

        xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);
        mRectF = new RectF(0, 0, size, size);
    }

    /**
     * Degrees: 0 erases nothing, 90 removes the top-right quarter and 360 the whole image.
     */
    public void updateAngel(float angel) {
        sweepAngle = angel;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // An offscreen layer, so DST_OUT clears only this bitmap's pixels and not what lies behind
        // the view.
        int layerId = canvas.saveLayer(0, 0, size, size,
                null, Canvas.ALL_SAVE_FLAG);
        canvas.drawBitmap(DBitmap, 0, 0, mPaint);
        mPaint.setXfermode(xfermode);
        // useCenter true draws a filled wedge to the centre, and -90 puts its start at the top.
        canvas.drawArc(mRectF, -90, sweepAngle, true, mPaint);
        // Reset so the next frame's drawBitmap paints normally instead of erasing.
        mPaint.setXfermode(null);

        /*** 恢复画布  */
        canvas.restoreToCount(layerId);
    }

}
