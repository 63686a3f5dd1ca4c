/*
 * Single-method callback that receives an int view type.
 */
package com.fenrora.quqianshou.handler;

public interface OnItemClickHandler {

    void onItemClick(int viewType);
}
