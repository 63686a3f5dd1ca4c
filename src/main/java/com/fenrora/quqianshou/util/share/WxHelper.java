/*
 * Sends a WeChat mini-program share card. A built WxHelper first reports a tracking event, then
 * builds a page path from the ShareEventBean and the optional Share, gets a cover bitmap and hands
 * it to the private share method. That method packs the title, path and thumbnail into a
 * SendMessageToWX request for a chat session. Instances come only from WxBuilder, which passes its
 * settings to the constructor, and each instance creates and registers its own IWXAPI. shareToWx
 * and shareToWxWeb run the same steps and differ only in the flag they pass to share, which
 * decides how the thumbnail is shrunk.
 */
package com.fenrora.quqianshou.util.share;

import android.graphics.Bitmap;

import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.fenrora.commonlibrary.base.BaseApplication;
import com.fenrora.commonlibrary.bean.Share;
import com.fenrora.commonlibrary.bean.ShareEventBean;
import com.fenrora.commonlibrary.log.LogUtils;
import com.fenrora.commonlibrary.utils.FileUtil;
import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.commonlibrary.utils.Preference;
import com.fenrora.commonlibrary.utils.ToastUtil;
import com.fenrora.quqianshou.mvp.model.UserModel;
import com.fenrora.quqianshou.mvp.presenter.UserPresenter;
import com.fenrora.quqianshou.net.ImageTask;
import com.fenrora.quqianshou.util.DeviceUtil;

import io.reactivex.schedulers.Schedulers;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class WxHelper {

    /**
     * Set in the constructor before any share method can run; used for the install check and to
     * send the request.
     */
    private IWXAPI mIWxApi;

    /**
     * content becomes the card title. A non-empty shareImagePath takes priority over shareBitmap
     * as the cover source. shareTag is written to preferences just before each send.
     */
    private String content, shareImagePath, shareTag;
    /**
     * When null, tracking bypasses the presenter and posts straight through UserModel.
     */
    private UserPresenter userPresenter;
    /**
     * Required: both share methods read it for tracking and for the path without a null check.
     */
    private ShareEventBean shareEventBean;
    private Bitmap shareBitmap;
    /**
     * Optional; when present, its type and unique number are added to the tracking data and to the
     * page path.
     */
    private Share share;

    private WxHelper(String content, String shareImagePath, String shareTag,
                     UserPresenter userPresenter, ShareEventBean shareEventBean
            , Bitmap shareBitmap, Share share) {
        if (mIWxApi == null) {
            mIWxApi = WXAPIFactory.createWXAPI(BaseApplication.getInstance(), "YOUR_WX_APP_ID");
            mIWxApi.registerApp("YOUR_WX_APP_ID");
        }
        this.content = content;
        this.shareImagePath = shareImagePath;
        this.shareTag = shareTag;
        this.userPresenter = userPresenter;
        this.shareEventBean = shareEventBean;
        this.shareBitmap = shareBitmap;
        this.share = share;
    }

    /**
     * 微信分享
     */
    public void shareToWx() {
        // Returns before any tracking or preference write, so nothing is recorded for a share that
        // cannot happen.
        if (!mIWxApi.isWXAppInstalled()) {
            ToastUtil.show("请先安装微信客户端");
            return;
        }

        // Read once here and captured by the image callback below, so the value used is the one
        // stored when the share began.
        String inviteCode = Preference.getString(BaseApplication.getInstance(), "inviteCode");

        // Tracking is sent before the cover image is loaded, so it goes out even if no bitmap is
        // found later and nothing is shared; the last two arguments are empty strings when share
        // is null.
        if (userPresenter != null) {
            userPresenter.traceAll(DeviceUtil.getTrackMap2(BaseApplication.getInstance(),shareEventBean.getCurrentEvent(),
                    shareEventBean.getCurrentPage(),shareEventBean.getEventRemark(),"",shareEventBean.getMsg1(),
                    shareEventBean.getMsg2(),null != share ? String.valueOf(share.getType()) : "",null != share ? String.valueOf(share.getUniqueNumber()) : ""));
        } else {
            // Without a presenter, the same track map is serialized with Gson and posted as a JSON
            // body on the IO scheduler; it is subscribed only to start the call, with no result or
            // error handlers.
            MediaType parse = MediaType.parse("application/json;charset=UTF-8");
            Gson gson = new Gson();
            RequestBody requestBody = RequestBody.create(parse, gson.toJson(DeviceUtil.getTrackMap2(BaseApplication.getInstance(),shareEventBean.getCurrentEvent(),
                    shareEventBean.getCurrentPage(),shareEventBean.getEventRemark(),"",shareEventBean.getMsg1(),
                    shareEventBean.getMsg2(),null != share ? String.valueOf(share.getType()) : "",null != share ? String.valueOf(share.getUniqueNumber()) : "")));

            UserModel.getInstance()
                    .traceAll(requestBody)
                    .subscribeOn(Schedulers.io())
                    .subscribe();
        }

        String path;
        // Builds the suffix that follows inviteCode in the mini-program path by plain
        // concatenation, with no encoding. For example, getPath() "&from=", getShareSource()
        // "app_", getCurrentPage() "home", getEventRemark() "banner", type 3 and number 42 give
        // "&from=app_home_banner&msg_3=3&msg_4=42".
        if (null != share) {
            path = shareEventBean.getPath() + shareEventBean.getShareSource() + shareEventBean.getCurrentPage() + "_" + shareEventBean.getEventRemark()+"&msg_3="+share.getType()+"&msg_4="+share.getUniqueNumber();
        } else {
            path = shareEventBean.getPath() + shareEventBean.getShareSource() + shareEventBean.getCurrentPage() + "_" + shareEventBean.getEventRemark();
        }
        // ImageTask loads the image asynchronously and the share happens in its callback; the
        // callback skips the share when loading yields null.
        if (FormatUtil.isNotEmpty(shareImagePath)) {
            new ImageTask(shareImagePath, (bitmap) -> {
                if (bitmap == null) return;
                share(bitmap, inviteCode, path, false);
            }).execute();
        } else {
            // With neither image source, the method ends silently after tracking has already been
            // sent.
            if (shareBitmap == null) return;
            share(shareBitmap, inviteCode, path, false);
        }
    }

    /**
     * Same flow as shareToWx, but it passes true, so a cover above the size limit is compressed
     * with FileUtil.imageZoom instead of being scaled to 300x240; the request still targets a chat
     * session.
     */
    public void shareToWxWeb() {
        if (!mIWxApi.isWXAppInstalled()) {
            ToastUtil.show("请先安装微信客户端");
            return;
        }

        String inviteCode = Preference.getString(BaseApplication.getInstance(), "inviteCode");

        // Same tracking choice as shareToWx: the presenter if one was set, otherwise a direct JSON
        // post.
        if (userPresenter != null) {
            userPresenter.traceAll(DeviceUtil.getTrackMap2(BaseApplication.getInstance(),shareEventBean.getCurrentEvent(),
                    shareEventBean.getCurrentPage(),shareEventBean.getEventRemark(),"",shareEventBean.getMsg1(),
                    shareEventBean.getMsg2(),null != share ?String.valueOf(share.getType()) : "",null != share ? String.valueOf(share.getUniqueNumber()): ""));
        } else {
            MediaType parse = MediaType.parse("application/json;charset=UTF-8");
            Gson gson = new Gson();
            RequestBody requestBody = RequestBody.create(parse, gson.toJson(DeviceUtil.getTrackMap2(BaseApplication.getInstance(),shareEventBean.getCurrentEvent(),
                    shareEventBean.getCurrentPage(),shareEventBean.getEventRemark(),"",shareEventBean.getMsg1(),
                    shareEventBean.getMsg2(),null != share ? String.valueOf(share.getType()) : "",null != share ? String.valueOf(share.getUniqueNumber()) : "")));

            UserModel.getInstance()
                    .traceAll(requestBody)
                    .subscribeOn(Schedulers.io())
                    .subscribe();
        }
        String path;
        if (null != share) {
            path = shareEventBean.getPath() + shareEventBean.getShareSource() + shareEventBean.getCurrentPage() + "_" + shareEventBean.getEventRemark()+"&msg_3="+share.getType()+"&msg_4="+share.getUniqueNumber();
        } else {
            path = shareEventBean.getPath() + shareEventBean.getShareSource() + shareEventBean.getCurrentPage() + "_" + shareEventBean.getEventRemark();
        }
        if (FormatUtil.isNotEmpty(shareImagePath)) {
            new ImageTask(shareImagePath, (bitmap) -> {
                if (bitmap == null) return;
                share(bitmap, inviteCode, path, true);
            }).execute();
        } else {
            if (shareBitmap == null) return;
            share(shareBitmap, inviteCode, path, true);
        }

    }
    /**
     * Common end of both share methods; it may run inside ImageTask's callback rather than
     * directly in the caller.
     */
    private void share(Bitmap bitmap ,String inviteCode,String path,boolean shareToWeb){
        // Stored under key_share_tag before the request is sent, replacing the tag of any earlier
        // share.
        Preference.saveString(BaseApplication.getInstance(),"key_share_tag",shareTag);
        //初始化一个WXMiniProgramObject对象
        WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
        miniProgramObj.webpageUrl = "http://www.qq.com";
        //填原始id
        miniProgramObj.userName = "YOUR_MINI_PROGRAM_ID";
        miniProgramObj.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE;// 正式版:0，测试版:1，体验版:2
        //填小程序页面路径
        miniProgramObj.path = "pages/index/index" + "?inviteCode=" + inviteCode+path;
        // Logs the final path. For example, invite code AB12 with the suffix from the example
        // above gives "pages/index/index?inviteCode=AB12&from=app_home_banner".
        LogUtils.log("WxHelper","-->"+miniProgramObj.path);
        //用WXMiniProgramObject对象初始化一个WXMediaMessage对象
        WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
        // content is null if setWxContent was never called, and it is passed on unchanged.
        msg.title = content;//小程序消息title
        //在此处获取到小程序到封面图片压缩大小大于128KB
        if (shareToWeb && FileUtil.isOverSize(bitmap, 128)){
            msg.thumbData = FileUtil.imageZoom(bitmap);
            // Recycled only after imageZoom has produced its bytes.
            bitmap.recycle();
        }else {
            //设置缩略图
            Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, 300, 240, true);
            // The source bitmap is recycled on both branches, including a bitmap passed through
            // setShareBitmap, so it must not be drawn or shared again afterwards. A source already
            // 300x240 is returned as the thumbnail itself and is not recycled.
            if (thumbBmp != bitmap) bitmap.recycle();
        // The scaled thumbnail itself is not recycled after conversion.
        msg.thumbData = FileUtil.parseBmpToBytes(thumbBmp);
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The millisecond timestamp serves as the transaction id, so two sends in the same
        // millisecond get the same id.
        req.transaction = System.currentTimeMillis() + "";
        req.message = msg;
        // Both share methods target a chat session; shareToWeb never changes the scene.
        req.scene = SendMessageToWX.Req.WXSceneSession;
        mIWxApi.sendReq(req);
    }

    /**
     * Collects settings through chained setters. Any setting left unset reaches WxHelper as null,
     * and each build call creates a new helper with its own registered IWXAPI.
     */
    public static class WxBuilder {
        private String content, shareImagePath , shareTag;
        private UserPresenter userPresenter;
        private ShareEventBean shareEventBean;
        private Bitmap shareBitmap;
        private Share share;

        public WxBuilder setShare(Share share) {
            this.share = share;
            return this;
        }

        public WxBuilder setWxContent(String content) {
            this.content = content;
            return this;
        }

        public WxBuilder setWxShareImagePath(String shareImagePath) {
            this.shareImagePath = shareImagePath;
            return this;
        }
        public WxBuilder setShareTag(String shareTag) {
            this.shareTag = shareTag;
            return this;
        }

        public WxBuilder setUserPresenter(UserPresenter userPresenter) {
            this.userPresenter = userPresenter;
            return this;
        }

        /**
         * Must be set before either share method runs, since both read it unconditionally.
         */
        public WxBuilder setShareEventBean(ShareEventBean shareEventBean) {
            this.shareEventBean = shareEventBean;
            return this;
        }

        /**
         * Used only when no image path is set; the share recycles this bitmap.
         */
        public WxBuilder setShareBitmap(Bitmap shareBitmap) {
            this.shareBitmap = shareBitmap;
            return this;
        }

        public WxHelper build() {
            return new WxHelper(content, shareImagePath ,shareTag, userPresenter,shareEventBean , shareBitmap, share);
        }

    }
}
