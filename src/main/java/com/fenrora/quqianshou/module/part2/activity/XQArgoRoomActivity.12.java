package com.fenrora.quqianshou.module.part2.activity;

import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import com.fenrora.commonlibrary.agora.RtcEngineEventHandler;
import com.fenrora.commonlibrary.bean.ConfigResponse;
import com.fenrora.commonlibrary.log.LogUtils;
import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.quqianshou.QQSApplication;
import com.fenrora.quqianshou.base.RtcBaseActivity;
import com.fenrora.quqianshou.handler.OnSendGiftResultListener;
import com.fenrora.quqianshou.helper.pag.EffectAnimHelper;
import com.fenrora.quqianshou.mvp.view.UserView;
import com.fenrora.quqianshou.response.socketResponse.ChatMessage;
import com.fenrora.quqianshou.util.DataUtil;
import com.fenrora.quqianshou.util.EnterRoomHelper;
import com.fenrora.quqianshou.util.MemoryModel;
import com.fenrora.quqianshou.util.gift.CheckReceivedUserInRoom;
import com.fenrora.quqianshou.widget.Angel1EnterView;
import com.fenrora.quqianshou.widget.Angel2EnterView;
import com.fenrora.quqianshou.widget.Angel3EnterView;
import com.fenrora.quqianshou.widget.Angel4EnterView;
import com.fenrora.quqianshou.widget.ShopEnterView;
import org.json.JSONObject;

/**
 * Room screen built on RtcBaseActivity; the part here shows entrance effects for chat messages and
 * posts message 0 to angelHandler once each effect's delay has passed.
 */
public class XQArgoRoomActivity extends RtcBaseActivity
        implements UserView, View.OnClickListener, OnSendGiftResultListener, RtcEngineEventHandler,
        CheckReceivedUserInRoom {

    private final EffectAnimHelper mEffectAnimHelper;
    private final EffectAnimHelper mEnterBannerAnimHelper;
    private Angel1EnterView angel1View;
    private Angel2EnterView angel2View;
    private Angel3EnterView angel3View;
    private Angel4EnterView angel4View;
    private Handler angelHandler;
    private ConfigResponse.AngelCrownBean mAngelCrownBean;
    private ShopEnterView shopEnterView;

    // Shows the entrance effect for a chat message, chosen by its enter id and the shop item's sub_type.
    private void showAngel(ChatMessage chatMessage) {

        // A skipped message returns before anything is posted to angelHandler, unlike a message
        // with no enter id.
        if (MemoryModel.getInstance().isSkipGiftEffect(chatMessage)) {
            return;
        }
        LogUtils.log("XQArgoRoomActivity", "showAngel: " + chatMessage.getNickName() + " and " + chatMessage.getEnterId());
        if (FormatUtil.isNotEmpty(chatMessage.getEnterId())) {
            JSONObject shopBean = DataUtil.getShopBean(this, chatMessage.getEnterId());
            String subType = shopBean.optString("sub_type");
            // optString yields "" for a missing key, so an absent sub_type is treated the same as
            // "0". A sub_type other than "0", empty or "1" to "3" shows nothing and posts no
            // message.
            if ("0".equals(subType) || TextUtils.isEmpty(subType)) {
                // No sub_type: pick the entrance view by the enter id
                switch (chatMessage.getEnterId()) {
                    // Ids must match exactly; any unlisted id falls through to the shop entrance
                    // view.
                    case "angel1":
                        if (angelHandler != null) {
                            // The value updateView returns is the delay in milliseconds before
                            // message 0 reaches angelHandler.
                            angelHandler.sendEmptyMessageDelayed(0, angel1View.updateView(chatMessage));
                        }
                        break;
                    case "angel2":
                        if (angelHandler != null) {
                            angelHandler.sendEmptyMessageDelayed(0, angel2View.updateView(chatMessage, mEffectAnimHelper, mEnterBannerAnimHelper, mAngelCrownBean));
                        }
                        break;
                    case "angel3":
                        if (angelHandler != null) {
                            angelHandler.sendEmptyMessageDelayed(0, angel3View.updateView(chatMessage, mEffectAnimHelper, mEnterBannerAnimHelper, mAngelCrownBean));
                        }
                        break;
                    // angel4 to angel7 all share angel4View.
                    case "angel4":
                    case "angel5":
                    case "angel6":
                    case "angel7":
                        if (angelHandler != null) {
                            angelHandler.sendEmptyMessageDelayed(0, angel4View.updateView(chatMessage, mEffectAnimHelper, mEnterBannerAnimHelper, mAngelCrownBean));
                        }
                        break;
                    default:
                        if (angelHandler != null) {
                            angelHandler.sendEmptyMessageDelayed(0, shopEnterView.updateView(chatMessage, mEffectAnimHelper));
                            // The shop item's music plays only on this default path, and only
                            // while ACTIVE_ACTIVITY_COUNT is above zero and the music value is not
                            // empty.
                            if (QQSApplication.ACTIVE_ACTIVITY_COUNT > 0 && shopBean != null) {
                                if (FormatUtil.isNotEmpty(shopBean.optString("music"))) {
                                    playSounds(shopBean.optString("music"));
                                }
                            }
                        }
                        break;
                }

            } else if ("1".equals(subType) || "2".equals(subType) || "3".equals(subType)) {
                // sub_type 1-3: the PAG entrance is played by EnterRoomHelper
                angelHandler.sendEmptyMessageDelayed(0, EnterRoomHelper.INSTANCE.enterRoomPlayPag(chatMessage, shopBean, subType, mEffectAnimHelper, mEnterBannerAnimHelper));
            }
        } else {
            if (angelHandler != null) {
                // With no enter id, message 0 is posted at once with no delay.
                angelHandler.sendEmptyMessage(0);
            }
        }
    }

}
