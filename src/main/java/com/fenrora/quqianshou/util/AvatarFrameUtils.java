/*
 * Shows an avatar frame or hides it. An empty shop_id makes the view INVISIBLE, so it keeps its
 * layout space. Otherwise the "pic" value of the shop entry from DataUtil.getShopBean is loaded
 * into the view.
 */
package com.fenrora.quqianshou.util;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import org.json.JSONObject;

public class AvatarFrameUtils {

    /**
     * 显示头像框
     * @param context
     * @param shop_id
     * @param imageView
     */
    public static void setAvatarImageFrameData(Context context, String shop_id, ImageView imageView){
        if(TextUtils.isEmpty(shop_id)){
            // 不展示头像框
            imageView.setVisibility(View.INVISIBLE);
            return;
        }
        imageView.setVisibility(View.VISIBLE);

        JSONObject shopJson = DataUtil.getShopBean(context, shop_id);
        // optString gives an empty string when the entry has no "pic" key.
        String picUrl = shopJson.optString("pic");

        ImageUtil.showEffectImg(context,picUrl,imageView,false);
    }
}
