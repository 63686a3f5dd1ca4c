/*
 * Routes users to customer service, starts payment in a mini program, and builds share content.
 * jumpToCustomer picks one of three targets from the application's server-supplied switch map, a
 * channel flag and the request type. The two mini-program customer routes read their image and
 * plugin ids from preferences, with built-in fallbacks. getShareBeanData picks a share entry by
 * weight from server lists, falling back to bundled raw JSON when a list is empty. The
 * shareToMiniWX methods choose a headline and avatar and pass them, with room parameters, to
 * WxHelper's builder.
 */
package com.fenrora.quqianshou.util.share;

import android.content.Context;

import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.fenrora.commonlibrary.base.BaseApplication;
import com.fenrora.commonlibrary.bean.Share;
import com.fenrora.commonlibrary.bean.ShareEventBean;
import com.fenrora.commonlibrary.manage.UserManager;
import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.commonlibrary.utils.Preference;
import com.fenrora.quqianshou.QQSApplication;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.base.CustomerServiceWebViewActivity;
import com.fenrora.quqianshou.module.helper.CommonHelper;
import com.fenrora.quqianshou.mvp.presenter.UserPresenter;
import com.fenrora.quqianshou.util.Config;
import com.fenrora.quqianshou.util.MemoryModel;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Random;

import org.json.JSONArray;

public class ShareHelper {
    /**
     * Selects which share list getShareBeanData and parseLocalShareJson use; any value other than
     * 2 or 3 uses the normal list.
     */
    public static final int SHARE_TYPE_NORMAL = 1;
    public static final int SHARE_TYPE_WITH_DRAW = 2;
    public static final int SHARE_TYPE_INVITE = 3;

    /**
     * Keys looked up in the application's customer-service switch map by jumpToCustomer.
     */
    public static final String TYPE_CUSTOMER_CHECK_HEALTH = "checkHealth";
    public static final String TYPE_CUSTOMER_MINE = "mine";
    public static final String TYPE_CUSTOMER_AUTHENTICATION = "authentication";
    public static final String TYPE_CUSTOMER_MINE_REPORT = "mineReport";
    public static final String TYPE_CUSTOMER_CHARGE_EXCHANGE = "chargeExchange";
    public static final String TYPE_CUSTOMER_WITHDRAW_NORMAL = "withdrawNormal";
    public static final String TYPE_CUSTOMER_WITHDRAW_ALIPAY = "withdrawAlipay";
    public static final String TYPE_CUSTOMER_LOGIN_QUESTION = "loginQuestion";


    //客服有异常，跳转到默认的小程序客服
    private static final int TYPE_JUMP_TO_CUSTOMER_NORMAL = 0;

    //提现页面打开服务端返回的客服
    private static final int TYPE_JUMP_TO_CUSTOMER_WITH_DRAW = 1;

    //非提现页面打开服务端返回的客服
    private static final int TYPE_JUMP_TO_CUSTOMER_SYSTEM = 2;

    /**
     * 跳转至微信小程序支付
     *
     * @param context
     * @param iwxapi
     * @param goodsId
     * @param goodsType
     * @param source
     * @param receiveId
     * @param disCardId
     * @param price
     */
    public static void jumpToMiniWxPay(Context context, IWXAPI iwxapi, String goodsId, String goodsType, String source, String receiveId, String disCardId, long price) {
        // A null API handle is created here, so callers may pass null.
        if (iwxapi == null)
            iwxapi = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID");
        // The session token and order fields reach the mini program as query parameters on its
        // charge page.
        String token = BaseApplication.getInstance().getToken();
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = "YOUR_MINI_PROGRAM_ID"; // 填小程序原始id
        req.path = "pages/appCharge/appCharge?wxPay=fubei&token=" + token + "&goodsId=" + goodsId + "&goodsType=" + goodsType + "&source=" + source + "&receiveId=" + receiveId + "&disCardId=" + disCardId + "&price=" + price;////拉起的小程序页面的可带参路径，不填默认拉起小程序首页，对于小游戏，可以只传入 query 部分，来实现传参效果，如：传入 "?foo=bar"。
        req.miniprogramType = 0;// 可选，打开小程序的版本
        iwxapi.sendReq(req);

    }

    /**
     * 跳转客服
     *
     * @param context
     */
    public static void jumpToCustomer(Context context, String type) {
        // An empty switch map or a blank type leads to the default mini program. A true entry
        // opens the in-app customer service screen. A false entry and a missing entry are handled
        // the same way: the Alipay withdraw type goes to the withdraw mini program, and any other
        // type goes to the in-app screen only when the channel flag is on. Example: type mine with
        // no entry and the channel flag off ends at the default mini program.
        int jumpType = TYPE_JUMP_TO_CUSTOMER_NORMAL;
        if (CommonHelper.isEmpty(QQSApplication.mCustomerControl) || !FormatUtil.isNotEmpty(type)) {
            jumpType = TYPE_JUMP_TO_CUSTOMER_NORMAL;
        } else {
            Boolean value = QQSApplication.mCustomerControl.get(type);
            if (value == null) {
                if (!type.equals(TYPE_CUSTOMER_WITHDRAW_ALIPAY)) {
                    if (MemoryModel.getInstance().isEnableCSByChannel()) {
                        jumpType = TYPE_JUMP_TO_CUSTOMER_SYSTEM;
                    } else {
                        jumpType = TYPE_JUMP_TO_CUSTOMER_NORMAL;
                    }
                } else {
                    jumpType = TYPE_JUMP_TO_CUSTOMER_WITH_DRAW;
                }
            } else {
                if (value) {
                    jumpType = TYPE_JUMP_TO_CUSTOMER_SYSTEM;
                } else {
                    if (!type.equals(TYPE_CUSTOMER_WITHDRAW_ALIPAY)) {
                        if (MemoryModel.getInstance().isEnableCSByChannel()) {
                            jumpType = TYPE_JUMP_TO_CUSTOMER_SYSTEM;
                        } else {
                            jumpType = TYPE_JUMP_TO_CUSTOMER_NORMAL;
                        }
                    } else {
                        jumpType = TYPE_JUMP_TO_CUSTOMER_WITH_DRAW;
                    }
                }
            }

        }
        // Every path above assigns one of the three constants, so exactly one target opens.
        switch (jumpType){
            case TYPE_JUMP_TO_CUSTOMER_NORMAL:
                jumpToMiniWx(context);
                break;
            case TYPE_JUMP_TO_CUSTOMER_WITH_DRAW:
                jumpToWithDrawWx(context);
                break;
            case TYPE_JUMP_TO_CUSTOMER_SYSTEM:
                CustomerServiceWebViewActivity.start(context);
                break;
        }
    }

    /**
     * 跳转至微信客服
     */
    public static void jumpToMiniWx(Context context) {
        // Differs from the withdraw route only in the plugin id it sends.
        IWXAPI iwxapi = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID");
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = "YOUR_MINI_PROGRAM_ID"; // 填小程序原始id
        req.path = "/subpages/enterpriseMini/enterpriseMini?miniPic=" + getMiniPic(context) + "&miniPlugid=" + getMiniPlugid(context);////拉起的小程序页面的可带参路径，不填默认拉起小程序首页，对于小游戏，可以只传入 query 部分，来实现传参效果，如：传入 "?foo=bar"。
        req.miniprogramType = 0;// 可选打开 开发版，体验版和正式版
        iwxapi.sendReq(req);
    }

    /**
     * 跳转至提现微信客服
     */
    private static void jumpToWithDrawWx(Context context) {
        IWXAPI iwxapi = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID");
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = "YOUR_MINI_PROGRAM_ID"; // 填小程序原始id
        req.path = "/subpages/enterpriseMini/enterpriseMini?miniPic=" + getMiniPic(context) + "&miniPlugid=" + getWithDrawPlugid(context);////拉起的小程序页面的可带参路径，不填默认拉起小程序首页，对于小游戏，可以只传入 query 部分，来实现传参效果，如：传入 "?foo=bar"。
        req.miniprogramType = 0;// 可选打开 开发版，体验版和正式版
        iwxapi.sendReq(req);
    }

    /**
     * 得到客服小程序页面图片地址
     *
     * @param context
     * @return
     */
    private static String getMiniPic(Context context) {
        // A stored value takes priority; an empty or missing preference falls back to the image on
        // the configured CDN base.
        String miniPic = Preference.getString(context, "KEY_WX_SHARE_MINI_PIC");
        if (FormatUtil.isEmpty(miniPic)) {
            miniPic = Config.CND_BG + "qqs_bg_enterpriseMini_v1.png";
        }
        return miniPic;
    }

    /**
     * 得到提现客服微信plugId
     *
     * @param context
     * @return
     */
    private static String getWithDrawPlugid(Context context) {
        // The withdraw route has its own preference key but shares the same fallback id as
        // getMiniPlugid.
        String miniPlug = Preference.getString(context, "key_wx_share_withdraw_plugid");
        if (FormatUtil.isEmpty(miniPlug)) {
            miniPlug = "YOUR_CS_PLUGIN_ID";
        }
        return miniPlug;
    }

    /**
     * 得到客服微信plugId
     *
     * @param context
     * @return
     */
    private static String getMiniPlugid(Context context) {
        String miniPlug = Preference.getString(context, "KEY_WX_SHARE_MINI_PLUGID");
        if (FormatUtil.isEmpty(miniPlug)) {
            miniPlug = "YOUR_CS_PLUGIN_ID";

        }
        return miniPlug;
    }

    public static Share getShareBeanData(int type) {
        ArrayList<Share> shareList = null;
        if (type == SHARE_TYPE_WITH_DRAW) {
            shareList = QQSApplication.withDrawShareList;
        } else if (type == SHARE_TYPE_INVITE) {
            shareList = QQSApplication.inviteShareList;
        } else {             //默认获取推至分享list
            shareList = QQSApplication.shareList;
        }

        //如果从服务端获取的List为空，则用本地的做兜底
        if (CommonHelper.isEmpty(shareList)) {
            shareList = parseLocalShareJson(type);
        }
        // Weighted pick: the score is uniform in 1..sum, and the first entry whose running weight
        // total reaches it wins. Example: weights 2, 3 and 5 give a sum of 10. A score of 4 passes
        // the first entry (running total 2) and stops at the second (total 5), so each entry is
        // chosen with probability weight/sum.
        int sum = 0;
        for (Share s : shareList) {
            sum = sum + s.getWeight();
        }
        int score = new Random().nextInt(sum) + 1;
        int num = 0;
        for (Share s : shareList) {
            num = num + s.getWeight();
            if (score <= num) {
                String content = s.getContent();
                if (FormatUtil.isNotEmpty(content) && content.contains("nickName")) {
                    // The nickName placeholder is replaced with the user's name after stripping
                    // dollar signs, yuan signs and commas. Removing dollar signs also keeps
                    // replaceAll from reading them as group references in the replacement. The
                    // result is written back into the listed Share object, so later picks of the
                    // same entry no longer contain the placeholder.
                    content = content.replaceAll("nickName", UserManager.getUserName().replaceAll("\\$|\\￥|\\,", ""));
                    s.setContent(content);
                }
                return s;
            }
        }

        Share s = shareList.get(new Random().nextInt(shareList.size()));
        String content = s.getContent();
        if (FormatUtil.isNotEmpty(content) && content.contains("nickName")) {
            content = content.replaceAll("nickName", UserManager.getUserName().replaceAll("\\$|\\￥|\\,", ""));
            s.setContent(content);
        }

        return s;
    }


    /**
     * Reads the whole raw resource for the type into one string and maps each JSON array element
     * to a Share with Gson. Any failure is logged and returns whatever was parsed before it,
     * possibly an empty list. The stream is closed in every case.
     */
    private static ArrayList<Share> parseLocalShareJson(int type) {
        ArrayList<Share> shareList = new ArrayList<>();
        InputStream inputStream = null;
        try {
            if (type == SHARE_TYPE_WITH_DRAW) {
                inputStream = BaseApplication.getInstance().getResources().openRawResource(R.raw.withdrawshare);
            } else if (type == SHARE_TYPE_INVITE) {
                inputStream = BaseApplication.getInstance().getResources().openRawResource(R.raw.inviteshare);
            } else {
                inputStream = BaseApplication.getInstance().getResources().openRawResource(R.raw.share);
            }

            int length = inputStream.available();
            byte[] buffer = new byte[length];
            inputStream.read(buffer);
            String json = new String(buffer);
            JSONArray array = new JSONArray(json);
            Gson gson = new Gson();
            shareList = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                shareList.add(gson.fromJson(array.get(i).toString(), Share.class));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return shareList;
    }


    public static void shareToMiniWX(Context context, String femaleAvatar, String maleAvatar, String roomId, String roomType, int roomShareId, long roomShareTime, boolean isRoomTypeShare) {
        UserPresenter userPresenter = new UserPresenter();
        StringBuilder stringBuilder = new StringBuilder();
        String avatar;
        // The headline and avatar follow a priority: female avatar first, then male avatar, then
        // the user's stored avatar or the default one. Values not starting with http are treated
        // as paths and prefixed with the avatar CDN base.
        if (FormatUtil.isNotEmpty(femaleAvatar)) {
            stringBuilder.append("发现一个单身美女正在聚会，不要错过！");
            if (!femaleAvatar.startsWith("http")) {
                avatar = Config.CND_AVATAR + femaleAvatar;
            } else {
                avatar = femaleAvatar;
            }
        } else if (FormatUtil.isNotEmpty(maleAvatar)) {
            stringBuilder.append("发现一个条件不错的男嘉宾正在聚会，快来看看！");
            if (maleAvatar.startsWith("http")) {
                avatar = maleAvatar;
            } else {
                avatar = Config.CND_AVATAR + maleAvatar;
            }
        } else {
            stringBuilder.append("我在趣牵手房间里等你！");
            String avata1r = Preference.getString(context, "avatar");
            if (FormatUtil.isNotEmpty(avata1r)) {
                if (!avata1r.startsWith("http")) {
                    avata1r = Config.CND_AVATAR + avata1r;
                }
            } else {
                avata1r = Config.DEFAULT_AVATAR;
            }
            avatar = avata1r;
        }

        // The room id and type go into the extra query fragment with a fixed share id. The
        // room-share id and time are appended only for room-type shares.
        String customerType = String.format("&rid=%s&roomType=%s&shareId=%s", roomId, roomType, "1000");

        if (isRoomTypeShare) {
            customerType += "&roomShareId=" + roomShareId + "&roomShareTime=" + roomShareTime;
        }


        // The share is tagged main and reported with fixed event fields for an in-room share, plus
        // the user's invite code.
        new WxHelper.WxBuilder().setShareTag("main")
                .setUserPresenter(userPresenter)
                .setWxContent(stringBuilder.toString())
                .setWxShareImagePath(avatar)
                .setShareEventBean(new ShareEventBean("3000000000000", "三人间", "房间内分享", "&shareSource=3000000000001_", "1000", UserManager.getInviteCode(), customerType))
                .build().shareToWx();

    }

    /**
     * Plain room share: the room-share values passed here are ignored because isRoomTypeShare is
     * false.
     */
    public static void shareToMiniWX(Context context, String femaleAvatar, String maleAvatar, String roomId, String roomType) {
        shareToMiniWX(context, femaleAvatar, maleAvatar, roomId, roomType, 1000, 0, false);
    }

    /**
     * Uses the same headline and avatar rules as shareToMiniWX, with these differences: the
     * caller's presenter, an empty tag, the room name as event title (with a default when it is
     * empty), and a fragment carrying only the room id and type.
     */
    public static void shareToMiniWX2(Context context, String femaleAvatar, String maleAvatar, UserPresenter userPresenter, String roomId, String roomType, String roomName) {
        String avatar;
        String name = FormatUtil.isEmpty(roomName) ? "三人间" : roomName;
        StringBuilder stringBuilder = new StringBuilder();
        if (FormatUtil.isNotEmpty(femaleAvatar)) {
            stringBuilder.append("发现一个单身美女正在聚会，不要错过！");
            if (!femaleAvatar.startsWith("http")) {
                avatar = Config.CND_AVATAR + femaleAvatar;
            } else {
                avatar = femaleAvatar;
            }
        } else if (FormatUtil.isNotEmpty(maleAvatar)) {
            stringBuilder.append("发现一个条件不错的男嘉宾正在聚会，快来看看！");
            if (maleAvatar.startsWith("http")) {
                avatar = maleAvatar;
            } else {
                avatar = Config.CND_AVATAR + maleAvatar;
            }
        } else {
            stringBuilder.append("我在趣牵手房间里等你！");
            String avata1r = Preference.getString(context, "avatar");
            if (FormatUtil.isNotEmpty(avata1r)) {
                if (!avata1r.startsWith("http")) {
                    avata1r = Config.CND_AVATAR + avata1r;
                }
            } else {
                avata1r = Config.DEFAULT_AVATAR;
            }
            avatar = avata1r;
        }
        String customerType = String.format("&rid=%s&roomType=%s", roomId, roomType);
        new WxHelper.WxBuilder().setShareTag("")
                .setUserPresenter(userPresenter)
                .setWxContent(stringBuilder.toString())
                .setWxShareImagePath(avatar)
                .setShareEventBean(new ShareEventBean("3000000000000", name, "红包雨分享", "&shareSource=3000000000001_", "", UserManager.getInviteCode(), customerType))
                .build().shareToWx();
    }
}
