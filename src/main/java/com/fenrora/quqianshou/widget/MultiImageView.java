/*
 * Lays out a list of image URLs inside a vertical LinearLayout. A single image is shown as one
 * fixed 160dp square; two or more are placed in rows of equal-sized tiles. The width is learned in
 * onMeasure or onSizeChanged and stored in MAX_WIDTH and tempWidth. setList uses that width to
 * work out the tile size and layout params, then initView rebuilds every row. Lists of 2 or 4
 * images always use two per row on a width reduced by 111dp. A tap on a tile reports its list
 * index through OnItemClickListener, and setClick(false) stops taps from reaching the tiles.
 */
package com.fenrora.quqianshou.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.socks.library.KLog;
import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.util.Config;
import com.fenrora.quqianshou.util.ImageUtil;

import java.util.List;

public class MultiImageView extends LinearLayout {
    /**
     * Zero means the width is not known yet: setList then only clears the children. Each setList
     * call recomputes this value from tempWidth.
     */
    public int MAX_WIDTH = 0;
    //照片的Url列表
    private List<String> imagesList;

    //点击事件接口
    private OnItemClickListener mOnItemClickListener;

    /**
     * The gap is used twice: as the left margin of every tile after the first column, and as the
     * top padding of every row after the first.
     */
    private float pxImagePadding;//图片见的间距px
    //长宽比默认1:1---2:1
    private float factor;

    private final static int MAX_PER_ROW_COUNT = 3;//每行显示最大数(一行显示最多数)
    private int maxPerRowCount = MAX_PER_ROW_COUNT;
    /**
     * Keeps the configured per-row count so it can be restored after a 2- or 4-image list has
     * forced two per row.
     */
    private int tempPerRowCount = MAX_PER_ROW_COUNT;
    /**
     * The full measured width, which setList uses as the base for MAX_WIDTH on every call.
     */
    private int tempWidth;


    private LayoutParams rowPara;
    private LayoutParams onePicPara;
    private LayoutParams moreParaColumnFirst;
    private LayoutParams morePara;//多个图片的布局参数
    private int pxOneMaxWandH;//一张图的宽高
    private int pxMoreWandH = 0;//多张图的宽高
    private ImageView.ScaleType mScaleType = ImageView.ScaleType.CENTER_CROP;

    private int iconHolder;//占位图资源id

    private boolean clickable = true;

    public MultiImageView(Context context) {
        this(context, null);
    }

    public MultiImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MultiImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(attrs);
    }

    private void initAttrs(AttributeSet attrs) {
        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.MultiImageView);
        // The indexes are positions in R.styleable.MultiImageView. The defaults give square tiles
        // (factor 1) and a 5dp gap.
        factor = ta.getFloat(1, 1.0F);
        pxImagePadding = ta.getDimension(3, FormatUtil.dip2Pixel(5f));
        iconHolder = ta.getResourceId(0, -1);
        maxPerRowCount = ta.getInteger(2, MAX_PER_ROW_COUNT);
        // A minimum of 1 keeps the divisions by the per-row count in setList and initView away
        // from zero.
        maxPerRowCount = Math.max(maxPerRowCount, 1);//最小值为1
        tempPerRowCount = maxPerRowCount;

        ta.recycle();
    }

    //点击监听接口（点击的位置）
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    //设置图片点击接口
    public void setOnItemClickListener(OnItemClickListener l) {
        mOnItemClickListener = l;
    }

    //显示图片的Url,一个List<String>集合
    public void setList(List<String> lists) throws IllegalArgumentException {
        if (lists == null) {
            throw new IllegalArgumentException("imageList is null...");
        }
        imagesList = lists;
        //如果设置list图片的宽度大于0
        if (MAX_WIDTH > 0) {
            int imageCount = lists.size();
            // Example: with tempWidth 1080px, a gap of 15px and 3 per row, a 5-image list gives
            // pxMoreWandH = (1080 - 15*2) / 3 = 350. A 2- or 4-image list uses 2 per row on
            // tempWidth minus 111dp.
            if (imageCount == 4 || imageCount == 2) {
                maxPerRowCount = 2;
                MAX_WIDTH = tempWidth - FormatUtil.dip2Pixel(111f);
            } else {
                MAX_WIDTH = tempWidth;
                maxPerRowCount = tempPerRowCount;
            }
            //每2个图片之间都显示分割线所以这里要动态获取图片宽度
            pxMoreWandH = (int) ((MAX_WIDTH - pxImagePadding * (maxPerRowCount - 1)) / maxPerRowCount);
            pxOneMaxWandH = MAX_WIDTH * (maxPerRowCount - 1) / maxPerRowCount;
            initImageLayoutParams();//重新创建布局
            initView();
        } else {
            // The grid cannot be sized yet; onMeasure calls setList again with the stored list
            // once a width is found.
            removeAllViews();
        }
        KLog.e("setList--->" + lists.size() + " ---||--- pxMoreWandH --->" + pxMoreWandH + " ----||---pxOneMaxWandH--> "+ pxOneMaxWandH +"  ---||---maxPerRowCount -->"+ maxPerRowCount + " ----||--MAX_WIDTH->"+MAX_WIDTH);
    }

    /**
     * 不可点击时拦截事件,子View收不到点击
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true while not clickable lets this layout take the gesture, so the tiles'
        // click listeners never fire.
        return !clickable;
    }

    public void setClick(boolean clickable) {
        this.clickable = clickable;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // This runs only while no width is known. getWidth() is tried first, then the measure
        // spec. An UNSPECIFIED spec gives 0, which leaves the grid unbuilt.
        if (0 == MAX_WIDTH) {
            int width = getWidth();
            if (width == 0) {
                width = measureWidth(widthMeasureSpec);
            }
            if (width > 0) {
                MAX_WIDTH = width;
                tempWidth = width;
                // 如果设置了list 那么需要重新设置
                if (imagesList != null && imagesList.size() > 0) {
                    setList(imagesList);
                }
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // The new size is stored but nothing is rebuilt here, because onMeasure rebuilds only
        // while MAX_WIDTH is 0. The new width takes effect on the next setList.
        MAX_WIDTH = w;
        tempWidth = w;
    }

    /**
     * 计算所占用的宽度
     */
    private int measureWidth(int widthMeasureSpec) {
        // AT_MOST and EXACTLY both give the spec size; UNSPECIFIED gives 0.
        int result = 0;
        int specMode = MeasureSpec.getMode(widthMeasureSpec);
        int specSize = MeasureSpec.getSize(widthMeasureSpec);
        switch (specMode) {
            case MeasureSpec.UNSPECIFIED:
                result = 0;
                break;
            case MeasureSpec.AT_MOST:
                result = specSize;
                break;
            case MeasureSpec.EXACTLY:
                result = specSize;
                break;
        }
        return result;
    }

    public void setScaleType(ImageView.ScaleType scaleType) {
        mScaleType = scaleType;
    }

    //动态创建布局参数
    private void initImageLayoutParams() {
        int wrap = LayoutParams.WRAP_CONTENT;
        int match = LayoutParams.MATCH_PARENT;

        // Its width and height are overwritten with 160dp each time a single image is created.
        onePicPara = new LayoutParams(wrap, wrap);

        // The first column has no left margin, so n tiles plus n-1 gaps fill MAX_WIDTH, apart from
        // rounding.
        moreParaColumnFirst = new LayoutParams(pxMoreWandH, (int) (pxMoreWandH * factor));
        morePara = new LayoutParams(pxMoreWandH, (int) (pxMoreWandH * factor));
        morePara.setMargins((int) pxImagePadding, 0, 0, 0);
        rowPara = new LayoutParams(match, wrap);
    }

    //初始化View
    private void initView() {
        // Every call rebuilds all children from scratch.
        this.setOrientation(VERTICAL);
        this.removeAllViews();
        if (MAX_WIDTH == 0) {
            //宽度未测量时先放一个占位View
            addView(new View(getContext()));
            return;
        }

        if (imagesList == null || imagesList.size() == 0) {
            return;
        }

        // A single image is added directly, not inside a row layout.
        if (imagesList.size() == 1) {
            addView(createImageView(0, false));
        } else {
            //初始化行数
            final int allCount = imagesList.size();
            final int PER_ROW_COUNT;
            // Repeats setList's 2/4 rule, so the per-row count matches the tile size computed
            // there.
            if (allCount == 4 || allCount == 2) {
                PER_ROW_COUNT = 2;
                maxPerRowCount = PER_ROW_COUNT;
            } else {
                maxPerRowCount = tempPerRowCount;
                PER_ROW_COUNT = maxPerRowCount;
            }

            // Rounds the division up: 5 images at 3 per row gives 1 + 1 = 2 rows.
            final int rowCount = allCount / PER_ROW_COUNT + (allCount % PER_ROW_COUNT > 0 ? 1 : 0);

            for (int rowCursor = 0; rowCursor < rowCount; rowCursor++) {
                LinearLayout rowLayout = new LinearLayout(getContext());
                rowLayout.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
                rowLayout.setOrientation(HORIZONTAL);
                rowLayout.setLayoutParams(rowPara);
                if (rowCursor != 0) {
                    rowLayout.setPadding(0, (int) pxImagePadding, 0, 0);
                }

                // The number of tiles in the last row: 5 % 3 gives 2, while 6 % 3 = 0 gives a full
                // row of 3.
                int columnCount = allCount % PER_ROW_COUNT == 0 ? PER_ROW_COUNT : allCount % PER_ROW_COUNT;
                int columnCursor = rowCursor == rowCount - 1 ? columnCount : PER_ROW_COUNT;

                addView(rowLayout);
                // Equals PER_ROW_COUNT after the branch above. For 5 images at 3 per row, row 1
                // holds positions 3 and 4.
                final int rowOffset = rowCursor * maxPerRowCount;
                for (int columnCursorTmp = 0; columnCursorTmp < columnCursor; columnCursorTmp++) {
                    rowLayout.addView(createImageView(columnCursorTmp + rowOffset, true));
                }
            }
        }
    }

    //创建ImageView
    private ImageView createImageView(int position, boolean isMultiImage) {
        // URLs that do not start with "http" get Config.CND_TREND put in front; empty URLs are
        // left as they are.
        String url = imagesList.get(position);
        if (FormatUtil.isNotEmpty(url) && !url.startsWith("http")) {
            url = Config.CND_TREND + url;
        }
        ImageView imageView = new ImageView(getContext());
        if (isMultiImage) {
            imageView.setScaleType(mScaleType);
            // Relies on initView having set maxPerRowCount, so that position modulo the row size
            // gives the column.
            int columnIndex = position % maxPerRowCount;
            if (columnIndex == 0) {//第一列
                imageView.setLayoutParams(moreParaColumnFirst);
            } else {
                imageView.setLayoutParams(morePara);
            }
        } else {
            imageView.setScaleType(mScaleType);
            // A single image is always 160dp square, whatever MAX_WIDTH is.
            int width = FormatUtil.dip2Pixel(160f);
            int height = FormatUtil.dip2Pixel(160f);
            onePicPara.width = width;
            onePicPara.height = height;

            imageView.setLayoutParams(onePicPara);
        }
        if (!TextUtils.isEmpty(url)) {
            // The view id comes from the URL's hash, so two tiles with the same URL get the same
            // id.
            imageView.setId(url.hashCode());
        }
        imageView.setOnClickListener(new ImageOnClickListener(position));
        ImageUtil.showImg(getContext(), url, imageView, FormatUtil.dip2Pixel(8f));
        Log.d("position   ->", "----" + position);
        return imageView;
    }

    /**
     * Sends the tile's fixed list index to the listener. Nothing happens if no listener is set.
     */
    private class ImageOnClickListener implements View.OnClickListener {
        private int position;

        public ImageOnClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(v, position);
            }
        }
    }
}
