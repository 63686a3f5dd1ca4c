/*
 * Routes banner taps and recommended-room requests to the right screen. jump opens a web page when
 * the type is 2 and a route is set; otherwise it launches screens based on keywords found in the
 * ios string. fetchRecommendRoom uses local EnterRoomHelper data when isWest is set, or else asks
 * the server through "hall.hallHandler.recommendRoom". The resulting room type and id go to
 * jumpOtherRoom or jumpRoomAct. Both switch on the room type string: they usually post
 * EVENT_ARGO_ROOM_CLOSE, finish the current activity and start that type's room activity.
 * jumpRoomAct instead posts EVENT_REFRESH_CHEST_ROOM when the caller is already that room's
 * activity.
 */
package com.fenrora.quqianshou.util;

import android.app.Activity;
import android.content.Context;

import com.google.gson.Gson;
import com.fenrora.commonlibrary.bean.RoomBean;
import com.fenrora.commonlibrary.pomelo.protocol.PomeloMessage;
import com.fenrora.commonlibrary.pomelo.websocket.OnDataHandler;
import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.quqianshou.QQSApplication;
import com.fenrora.quqianshou.active.SaluteActivity;
import com.fenrora.quqianshou.base.WebActivity;
import com.fenrora.quqianshou.module.activity.YuanDanActivity;
import com.fenrora.quqianshou.module.common.Active101Activity;
import com.fenrora.quqianshou.module.common.ZMActivity;
import com.fenrora.quqianshou.module.part2.activity.AuctionRoomActivity;
import com.fenrora.quqianshou.module.part2.activity.XQArgoRoomActivity;
import com.fenrora.quqianshou.module.part2.activity.XQArgoRoomAngelActivity;
import com.fenrora.quqianshou.module.part2.activity.XQRoomActivity;
import com.fenrora.quqianshou.module.part2.activity.XQRoomAngelActivity;
import com.fenrora.quqianshou.module.part2.activity.auc.AuctionNewRoomActivity;
import com.fenrora.quqianshou.module.part3.activity.InviteFriendActivity;
import com.fenrora.quqianshou.module.pk.PKChatRoomActivity;
import com.fenrora.quqianshou.module.sing.SingRoomActivity;
import com.fenrora.quqianshou.response.socketResponse.RecommendResponse;
import com.fenrora.quqianshou.response.socketResponse.XQList;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 运营banner 跳转处理
 */
public class BannerJumpUtils {

    /**
     * 运营配置跳转
     */
    public static void jump(Context context, int type, String route, String ios) {
        // Type 2 with an empty route falls through to the ios keyword checks.
        if (2 == type && FormatUtil.isNotEmpty(route)) {//h5页面
            WebActivity.startActivity(context, route, "1");
        } else if (FormatUtil.isNotEmpty(ios)) {
            // These are separate ifs matched by substring, so one ios value can start several
            // screens. For example, "recommend,salute" opens both ZMActivity and SaluteActivity.
            if (ios.contains("recommend")) {
                ZMActivity.startActivity(context);
            }
            if (ios.contains("national")) {
                Active101Activity.startActivity(context);
            }
            if (ios.contains("newYear")) { //元旦
                // The codes 401 and 404 are passed on unchanged to the started screens.
                YuanDanActivity.start(context, 401);
            }
            if (ios.contains("inviteActivity")) {
                // 邀请活动
                InviteFriendActivity.startAction(context, 0);
            }
            if (ios.contains("salute")) {
                SaluteActivity.start(context, 404);
            }
        }
    }

    /**
     * 推荐房间跳转
     *
     * @param context
     */
    public static void fetchRecommendRoom(Activity context, boolean isWest) {
        // A null activity is ignored, since it would be needed later to finish or to reach the UI
        // thread.
        if (context == null) {
            return;
        }
        try {
            if (isWest) {
                String roomActRid = EnterRoomHelper.INSTANCE.getRoomActRoomId();
                // When EnterRoomHelper has a room-activity room id, no screen is started. Only the
                // delayed clear event is posted.
                if (FormatUtil.isNotEmpty(roomActRid)) {
                    autoShowGiftBox(true, roomActRid);
                } else {
                    // Otherwise a random room from local data is entered. A null result does
                    // nothing.
                    XQList.RoomList roomList = EnterRoomHelper.INSTANCE.findRoomRandom();
                    if (roomList != null) {
                        jumpOtherRoom(context, roomList.getRoomType(), roomList.getRid());
                    }
                }
            } else {
                // The recommendation request is sent with an empty JSON body.
                JSONObject jsonObject = new JSONObject();
                QQSApplication.getClient().request("hall.hallHandler.recommendRoom", jsonObject.toString(), new OnDataHandler() {
                    @Override
                    public void onData(PomeloMessage.Message message) {
                        Gson gson = new Gson();
                        RecommendResponse recommendResponse = gson.fromJson(message.getBodyJson().toString(), RecommendResponse.class);
                        // A jump happens only when the error is 0 and recommendation info is
                        // present. Any other reply is silently ignored.
                        if (recommendResponse.getError() == 0 && recommendResponse.getRecommendInfo() != null) {
                            // jumpRoomAct finishes and starts activities, so it is posted to the
                            // activity's UI thread instead of running on the reply callback's
                            // thread.
                            context.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The recommendation's uid is used as the room id for the
                                    // jump.
                                    jumpRoomAct(context, recommendResponse.getRecommendInfo().getRoomType(),
                                            recommendResponse.getRecommendInfo().getUid());
                                }
                            });
                        }
                    }
                });
            }
        } catch (Exception e) {
            // This catch covers only the setup above. The reply handler runs later, outside this
            // try block.
            e.printStackTrace();
        }

    }

    /**
     * Only acts when jumpEnd is true. The single call here always passes true.
     */
    private static void autoShowGiftBox(boolean jumpEnd, String rid) {
        if (jumpEnd) {
            // The event goes out 200 ms later on the main thread, not immediately.
            MainThreadExecutor.postDelayed(new Runnable() {
                @Override
                public void run() {
                    EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_GO_ROOM_CLEAR, rid));
                }
            }, 200);
        }
    }

   public static void jumpRoomAct(Context context, String roomType, String rid) {
    // A Java switch on a null String throws NullPointerException, so roomType must not be null.
    switch (roomType) {
        case "1":
            // If the caller is already the type-1 room activity, it is told to refresh to the new
            // rid instead of being restarted. Note that the check is for XQArgoRoomActivity, while
            // XQRoomActivity is the one started.
            if (context instanceof XQArgoRoomActivity) {
                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_REFRESH_CHEST_ROOM, new RoomBean(rid, 1)));
            } else {
                // Order: other room screens are told to close, the caller is finished, and then
                // the new room is started.
                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ARGO_ROOM_CLOSE));
                if (context instanceof Activity) {
                    ((Activity) context).finish();
                }
                XQRoomActivity.startActivity(context, rid, roomType, false, false);
            }
            break;
        // Type "2" only finishes the caller and opens no room.
        case "2":
            if (context instanceof Activity) {
                ((Activity) context).finish();
            }
            break;
        case "5":
            if (context instanceof XQArgoRoomAngelActivity) {
                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_REFRESH_CHEST_ROOM, new RoomBean(rid, 5)));
            } else {
                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ARGO_ROOM_CLOSE));
                if (context instanceof Activity) {
                    ((Activity) context).finish();
                }
                XQRoomAngelActivity.startActivity(context, rid, roomType, false);
            }
            break;
        case "7":
            if (context instanceof AuctionNewRoomActivity) {
                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_REFRESH_CHEST_ROOM, new RoomBean(rid, 7)));
            } else {
                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ARGO_ROOM_CLOSE));
                if (context instanceof Activity) {
                    ((Activity) context).finish();
                }
                AuctionRoomActivity.start(context, rid, roomType, false);
            }
            break;
        case "9":// 唱歌房
            if (context instanceof SingRoomActivity) {
                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_REFRESH_CHEST_ROOM, new RoomBean(rid, 9)));
            } else {
                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ARGO_ROOM_CLOSE));
                if (context instanceof Activity) {
                    ((Activity) context).finish();
                }
                SingRoomActivity.Companion.startActivity(context, rid, roomType);
            }
            break;
        // The PK room has no in-place refresh and posts no close event. It always finishes the
        // caller and starts PKChatRoomActivity.
        case "10":// PK房
            if (context instanceof Activity) {
                ((Activity) context).finish();
            }
            PKChatRoomActivity.Companion.startActivity(context, rid, roomType);
            break;
        // Unknown room types do nothing, and the caller stays open.
        default:
            break;
    }
}

    /**
     * 进入其他房间，携带 rid
     */
    private static void jumpOtherRoom(Context context, String roomType, String rid) {

        // Unlike jumpRoomAct, this method never refreshes in place, finishes the caller before
        // posting the close event, and passes rid again as an extra trailing argument for types 1,
        // 5, 7 and 9.
        switch (roomType) {
            case "1":
                if (context instanceof Activity) {
                    ((Activity) context).finish();
                }
                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ARGO_ROOM_CLOSE));
                XQRoomActivity.startActivity(context, rid, roomType, false, false, rid);
                break;
            case "2":
                if (context instanceof Activity) {
                    ((Activity) context).finish();
                }
                break;
            case "5":
                if (context instanceof Activity) {
                    ((Activity) context).finish();
                }
                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ARGO_ROOM_CLOSE));
                XQRoomAngelActivity.startActivity(context, rid, roomType, false, rid);
                break;
            case "7":
                if (context instanceof Activity) {
                    ((Activity) context).finish();
                }
                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ARGO_ROOM_CLOSE));
                AuctionRoomActivity.start(context, rid, roomType, false, rid);
                break;
            case "9":// 唱歌房
                if (context instanceof Activity) {
                    ((Activity) context).finish();
                }
                EventBus.getDefault().post(new CustomEvent(CustomEvent.EVENT_ARGO_ROOM_CLOSE));
                SingRoomActivity.Companion.startActivity(context, rid, roomType, rid);
                break;
            case "10":// PK房
                if (context instanceof Activity) {
                    ((Activity) context).finish();
                }
                // As in jumpRoomAct, the PK room gets no close event and no extra rid argument.
                PKChatRoomActivity.Companion.startActivity(context, rid, roomType);
                break;
            default:
                break;
        }
    }
}
