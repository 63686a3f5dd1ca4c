/*
 * Restyles a level banner TextView in place: it picks a gradient from the level band, and for the
 * top bands also a 1dp border and a text color, then writes the congratulation text with the level
 * number. The view's existing background is cast, changed and set back, so the view must already
 * carry a GradientDrawable background. Any failure is only logged.
 */
package com.fenrora.quqianshou.util;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.widget.TextView;

import com.socks.library.KLog;
import com.fenrora.commonlibrary.utils.FormatUtil;

public class LevelUpdateUtils {

    /**
     * The bands are tested in ascending order, so a level falls into the first band whose upper
     * bound it is below. For example, 150 fails every test up to 140 and lands in the below-180
     * band. Negative levels fall into the first band.
     */
    public static void  updateLevelView(TextView mTextView, int level){
        try {
            // White is the default text color, and only the three highest bands replace it below.
            mTextView.setTextColor(Color.WHITE);
            // The cast throws if the background is not a GradientDrawable, and a null background
            // fails at the first setter call. In both cases the catch logs the error, the text
            // color is already white and the new text is never set.
            GradientDrawable mDrawable = (GradientDrawable) mTextView.getBackground();
            if(level < 10){
                mDrawable.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
                mDrawable.setColors(new int[]{Color.parseColor("#11CC82"), Color.parseColor("#60F392")});
            }else if(level < 30){
                mDrawable.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
                mDrawable.setColors(new int[]{Color.parseColor("#08B7E2"), Color.parseColor("#34D7E3")});

            }else if(level < 50){
                mDrawable.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
                mDrawable.setColors(new int[]{Color.parseColor("#FF50AA"), Color.parseColor("#FE84BF")});
            }else if(level < 70){
                mDrawable.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
                mDrawable.setColors(new int[]{Color.parseColor("#BD5DFF"), Color.parseColor("#CD87FF")});
            }else if(level < 90){
                mDrawable.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
                mDrawable.setColors(new int[]{Color.parseColor("#5B7DFF"), Color.parseColor("#8DB4FF")});
            }else if(level < 110){
                mDrawable.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
                mDrawable.setColors(new int[]{Color.parseColor("#FF9631"), Color.parseColor("#F8B953")});
            }else if(level < 140){
                mDrawable.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
                mDrawable.setColors(new int[]{Color.parseColor("#FD4A2D"), Color.parseColor("#FF7948")});
            }else if(level < 180){
                mDrawable.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
                mDrawable.setColors(new int[]{Color.parseColor("#AE2DFD"), Color.parseColor("#FF48F8")});
            }else if(level < 230){
                mDrawable.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
                // From 180 upward, a 1dp border is added and the text color is overridden, which
                // sets the three top bands apart.
                mDrawable.setStroke(FormatUtil.dip2Pixel(1.0F),Color.parseColor("#FFD53F"));
                mDrawable.setColors(new int[]{Color.parseColor("#FA3C00"), Color.parseColor("#FF8A1E")});
                mTextView.setTextColor(Color.parseColor("#FFFB58"));
            }else if(level < 270){
                mDrawable.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
                mDrawable.setStroke(FormatUtil.dip2Pixel(1.0F),Color.parseColor("#FBD674"));
                // The two highest bands use three gradient stops instead of two, and the drawable
                // spaces them evenly from left to right.
                mDrawable.setColors(new int[]{Color.parseColor("#1B044C"), Color.parseColor("#630B8C"),Color.parseColor("#150041")});
                mTextView.setTextColor(Color.parseColor("#FBD674"));
            }else {
                mDrawable.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
                mDrawable.setStroke(FormatUtil.dip2Pixel(1.0F),Color.parseColor("#FBD674"));
                mDrawable.setColors(new int[]{Color.parseColor("#000000"), Color.parseColor("#4C3C1B"),Color.parseColor("#000000")});
                mTextView.setTextColor(Color.parseColor("#FBD674"));
            }
            // The text is set only after all styling succeeds, and the prefix congratulates the
            // user on reaching wealth level Lv.N.
            mTextView.setText("恭喜您财富等级升级至 Lv."+level);
            mTextView.setBackground(mDrawable);
        } catch (Exception e) {
            KLog.e(e.getMessage());
        }

    }


}
