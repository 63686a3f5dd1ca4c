/*
 * Callback with one required click method taking a view type and a string; its three other hooks
 * default to no-ops.
 */
package com.fenrora.quqianshou.handler;

public interface OnItemChildClickHandler {

    void onItemClick(int viewType,String data);

    default void onItemKtvWheatClick(){};

    default void onItemKtvOrderOrJump(String action, boolean goodStatus){};

    default void share(Integer type, long goodId){};
}
