/*
 * Click listener base that passes a click to onMultiClick only when at least one second has passed
 * since the last accepted click; lastClickTime is static, so all instances share one throttle.
 */
package com.fenrora.hongniang.util;

import android.view.View;

public abstract class OnMultiClickListener implements View.OnClickListener{
    private static final int MIN_CLICK_DELAY_TIME = 1000;//设置最小点击1秒可以点击下一次
    private static long lastClickTime;

    @Override
    public void onClick(View v) {
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastClickTime >= MIN_CLICK_DELAY_TIME) {
            lastClickTime = currentTime;
            onMultiClick(v);
        }
    }

    public abstract void onMultiClick(View v);
}
