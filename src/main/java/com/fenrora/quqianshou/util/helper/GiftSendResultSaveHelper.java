/*
 * Records a successfully sent gift through LiveHelper. With a speaker, it stores the gift either
 * per guest in multi-guest mode or per page user otherwise, and also stores the matching
 * gold-miner gift when one is configured. Without a speaker, only the page user's gift is stored.
 * Afterwards, when the response type is a lover message type, it inserts a lover message built
 * from the speaker data or, failing that, the page user data.
 */
package com.fenrora.quqianshou.util.helper;

import android.content.Context;

import com.fenrora.commonlibrary.bean.Gift;
import com.fenrora.commonlibrary.bean.MainPageResponse;
import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.quqianshou.base.ChatSpeaker;
import com.fenrora.quqianshou.module.helper.CommonHelper;
import com.fenrora.quqianshou.module.helper.LiveHelper;
import com.fenrora.quqianshou.response.socketResponse.BaseResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * description :礼物赠送成功结果DB辅助类
 */
public class GiftSendResultSaveHelper {

    /**
     * @param context        上下文
     * @param baseResponse   送礼回来的response基本信息
     * @param gift           发送的礼物实体
     * @param speaker        送礼嘉宾
     * @param isMulti        是否是多人连麦
     * @param pageResponse   送礼出去用户
     * @param goldMinerGifts 金砖礼物配置信息
     *                       <p>
     *                       发送礼物成功后插入到数据库中
     */
    public static void saveDBGiftResult(Context context, BaseResponse baseResponse,
                                        Gift gift, ChatSpeaker speaker, boolean isMulti, MainPageResponse pageResponse,
                                        List<Gift> goldMinerGifts) {
        // A null response or gift means nothing is saved, neither the gift nor the lover message.
        if (baseResponse == null || gift == null) {
            return;
        }

        if (speaker != null) {
            MainPageResponse bean = new MainPageResponse();
            bean.setUid(speaker.getUid());
            bean.setNickName(speaker.getStreamName());
            ArrayList<String> list = new ArrayList<>();
            list.add(speaker.getStreamAvatar());
            bean.setAvatar(list);

            if (isMulti) {
                // 多人连麦，按嘉宾插入
                LiveHelper.insertGiftMessage(context, speaker.getUid(), baseResponse.getTime(), gift, speaker);
                saveMultiGoldMinerDB(context, baseResponse, speaker, goldMinerGifts);   //金砖
            } else {    // 非多人连麦，按用户插入
                // In this branch pageResponse is used without a null check, so callers passing a
                // speaker with isMulti false must supply it.
                LiveHelper.insertGiftMessage(context, pageResponse.getUid(), baseResponse.getTime(), pageResponse, gift);
                saveGoldMinerDB(context, baseResponse, pageResponse, goldMinerGifts);   //金砖
            }
        } else {
            // With no speaker, no gold-miner gift is stored, even if the response names one.
            if (pageResponse != null) {
                LiveHelper.insertGiftMessage(context, pageResponse.getUid(), baseResponse.getTime(), pageResponse, gift);
            }
        }

        // The lover message is added only when the type is non-empty and LiveHelper recognises it
        // as a lover type.
        if (FormatUtil.isNotEmpty(baseResponse.getType()) && LiveHelper.isLoverMessage(baseResponse.getType())) {
            if (speaker != null) {
                LiveHelper.insertLoverMessage(context, baseResponse.getTime(), baseResponse.getType(), speaker.getUid(), gift.getName(),
                        speaker.getStreamAvatar(), speaker.getStreamName(), speaker.getGender(), pageResponse, baseResponse);
            } else {
                if (pageResponse != null) {
                    // The first avatar is used, or an empty string when the avatar list is empty.
                    LiveHelper.insertLoverMessage(context, baseResponse.getTime(),
                            baseResponse.getType(), pageResponse.getUid(), gift.getName(),
                            CommonHelper.isEmpty(pageResponse.getAvatar()) ? "" : pageResponse.getAvatar().get(0),
                            pageResponse.getName(),
                            pageResponse.getGender(), pageResponse, baseResponse);
                }
            }
        }
    }

    /**
     * Returns the first gift whose id matches, by linear search; a null or empty list, or no
     * match, yields null.
     */
    public static Gift getGoldMinerGift(List<Gift> goldMinerGifts, int giftId) {
        Gift goldMiner = null;
        if (goldMinerGifts == null || goldMinerGifts.isEmpty()) {
            return null;
        } else {
            for (Gift gift : goldMinerGifts) {
                if (gift.getId() == giftId) {
                    goldMiner = gift;
                    break;
                }
            }
        }
        return goldMiner;
    }

    public static void saveMultiGoldMinerDB(Context context, BaseResponse baseResponse, ChatSpeaker speaker, List<Gift> goldMinerGifts) {
        // The gold-miner id comes from the send response, and nothing is inserted when it matches
        // no configured gift.
        Gift goldMiner = getGoldMinerGift(goldMinerGifts, baseResponse.getGoldMinerGiftId());
        if (goldMiner != null) {
            LiveHelper.insertGiftMessage(context, speaker.getUid(), baseResponse.getTime(),
                    goldMiner, speaker);
        }
    }

    public static void saveGoldMinerDB(Context context, BaseResponse baseResponse, MainPageResponse mainPageResponse,
                                       List<Gift> goldMinerGifts) {
        Gift goldMiner = getGoldMinerGift(goldMinerGifts, baseResponse.getGoldMinerGiftId());
        if (goldMiner != null) {
            // The time is the response time plus 100, so this row's time differs from the one the
            // main gift insert received in saveDBGiftResult.
            LiveHelper.insertGiftMessage(context, mainPageResponse.getUid(), baseResponse.getTime() + 100,
                    mainPageResponse, goldMiner);
        }

    }
}
