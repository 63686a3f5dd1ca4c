/*
 * Single-method callback receiving a gift list and an icon string.
 */
package com.fenrora.quqianshou.handler;

import com.fenrora.commonlibrary.bean.Gift;

import java.util.ArrayList;

public interface OnMultiResultListener {

    void onResult(ArrayList<Gift> singleGifts, String giftIcon);
}
