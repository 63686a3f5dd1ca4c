/*
 * Helpers that place frame images on speaker avatar views. replaceImage shows one image in two
 * views. Both setVideoFrameData overloads look for the speaker in mList whose uid matches the
 * HeadChangeResponse. Each match's list index picks one of the passed views, and that view goes to
 * showVideoFrameBg. showVideoFrameBg turns the frame tag into a "_square.png" or "_rectangle.png"
 * file name based on the index and a mode flag. The three-view overload uses mode 0, where index 0
 * is square and the rest are rectangles. The seven-view overload uses mode 1, where every frame is
 * square.
 */
package com.fenrora.quqianshou.util;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.quqianshou.base.ChatSpeaker;
import com.fenrora.quqianshou.module.helper.CommonHelper;
import com.fenrora.quqianshou.response.socketResponse.HeadChangeResponse;

import java.util.ArrayList;

public class AnchorImageUtils {
    /**
     * 两个img显示同一张图片
     *
     * @param context
     * @param headPic
     * @param headPic1
     * @param headPic2
     */
    public static void replaceImage(Context context, String headPic, ImageView headPic1, ImageView headPic2) {
        // An empty headPic leaves both views exactly as they were, including their visibility.
        if (FormatUtil.isNotEmpty(headPic)) {
            headPic1.setVisibility(View.VISIBLE);
            headPic2.setVisibility(View.VISIBLE);

            ImageUtil.showEffectImg(context, headPic, headPic1, false);
            ImageUtil.showEffectImg(context, headPic, headPic2, false);
        }
    }

    /**
     * 显示头像框
     *
     * @param headChangeResponse
     * @param mList
     * @param headPic1           正方形头像框
     * @param headPic2           矩形头像框
     * @param headPic3           矩形头像框
     */
    public static void setVideoFrameData(Context context, HeadChangeResponse headChangeResponse,
                                         ArrayList<ChatSpeaker> mList, ImageView headPic1, ImageView headPic2, ImageView headPic3) {
        // An empty speaker list is an early exit.
        if (CommonHelper.isEmpty(mList)) {
            return;
        }
        String uid = headChangeResponse.getUid();
        String videoFrameTag = headChangeResponse.getVideoFrameTag();
        // Both the frame tag and the uid must be present, otherwise no view changes.
        if (FormatUtil.isEmpty(videoFrameTag) || FormatUtil.isEmpty(uid)) {
            return;
        }

        // The loop does not stop at the first match, so if the uid appears at several indices,
        // each of those views gets the frame.
        for (int i = 0; i < mList.size(); i++) {
            ChatSpeaker bean = mList.get(i);
            if (bean != null && !FormatUtil.isEmpty(bean.getUid())) {

                // Uids are compared with equals, so the match is exact and case-sensitive.
                if (bean.getUid().equals(uid)) {
                    // 头像匹配成功

                    switch (i) {
                        case 0:
                            // 正方形头像框
                            showVideoFrameBg(context, i, headPic1, videoFrameTag, 0);
                            break;
                        case 1:
                            // 第一个矩形头像框
                            showVideoFrameBg(context, i, headPic2, videoFrameTag, 0);
                            break;
                        case 2:
                            // 第二个矩形头像框
                            showVideoFrameBg(context, i, headPic3, videoFrameTag, 0);
                            break;
                    }
                }
            }
        }
    }

    /**
     * 显示头像框，全部使用正方形头像框
     */
    public static void setVideoFrameData(Context context, HeadChangeResponse headChangeResponse,
                                         ArrayList<ChatSpeaker> mList,
                                         ImageView headPic1, ImageView headPic2, ImageView headPic3,
                                         ImageView headPic4, ImageView headPic5, ImageView headPic6,
                                         ImageView headPic7) {
        if (CommonHelper.isEmpty(mList)) {
            return;
        }
        String uid = headChangeResponse.getUid();
        String videoFrameTag = headChangeResponse.getVideoFrameTag();
        if (FormatUtil.isEmpty(videoFrameTag) || FormatUtil.isEmpty(uid)) {
            return;
        }

        // Indices 0 to 6 map in order to headPic1 through headPic7. A match beyond index 6 is
        // ignored.
        for (int i = 0; i < mList.size(); i++) {
            ChatSpeaker bean = mList.get(i);
            if (bean != null && !FormatUtil.isEmpty(bean.getUid())) {

                if (bean.getUid().equals(uid)) {
                    // 头像匹配成功

                    switch (i) {
                        case 0:
                            // Mode 1 makes showVideoFrameBg ignore the index, so every seat gets
                            // the square file.
                            showVideoFrameBg(context,i, headPic1, videoFrameTag, 1);
                            break;
                        case 1:
                            showVideoFrameBg(context,i, headPic2, videoFrameTag, 1);
                            break;
                        case 2:
                            showVideoFrameBg(context,i, headPic3, videoFrameTag, 1);
                            break;
                        case 3:
                            showVideoFrameBg(context,i, headPic4, videoFrameTag, 1);
                            break;
                        case 4:
                            showVideoFrameBg(context,i, headPic5, videoFrameTag, 1);
                            break;
                        case 5:
                            showVideoFrameBg(context,i, headPic6, videoFrameTag, 1);
                            break;
                        case 6:
                            showVideoFrameBg(context,i, headPic7, videoFrameTag, 1);
                            break;

                    }
                }
            }
        }
    }

    /**
     * 显示头像框的背景
     *
     * @param context
     * @param post          位置
     * @param imageView
     * @param videoFrameTag
     * @param shop_type     0 第一个位置正方形、其余矩形，1 全部正方形
     */
    public static void showVideoFrameBg(Context context,int post, ImageView imageView,
                                        String videoFrameTag, int shop_type) {
        // A null view is skipped, so callers may pass seats that are not in the layout.
        if (imageView == null) {
            return;
        }

        // The tag is checked again here because this method is public and can be called directly.
        if (FormatUtil.isEmpty(videoFrameTag)) {
            return;
        }

       // The view is made visible before loading. Nothing in this class hides it again.
       imageView.setVisibility(View.VISIBLE);
        // For example, with tag "T", position 2 and mode 0, the file is "T_rectangle.png". Any
        // mode other than 0 always uses "T_square.png".
        if (shop_type == 0) {
            if(post == 0) {
                ImageUtil.showVideoFrameBackground(context, videoFrameTag + "_square.png", imageView);
            }else{
                ImageUtil.showVideoFrameBackground(context, videoFrameTag + "_rectangle.png", imageView);
            }
        } else {
            ImageUtil.showVideoFrameBackground(context, videoFrameTag + "_square.png", imageView);
        }
    }


}
