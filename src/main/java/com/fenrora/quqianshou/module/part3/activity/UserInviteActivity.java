/*
 * Offers two ways to invite friends: a poster screen and a WeChat mini-program share. initView
 * loads the invite background named in a preference and routes both share buttons to onClick. The
 * mini-program path in shareToMiniWX picks a random share entry, taken from the application-wide
 * list or else parsed from a raw JSON resource. It then loads that entry's picture asynchronously
 * with ImageTask, and only in that callback does share build and send the message.
 */
package com.fenrora.quqianshou.module.part3.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.fenrora.quqianshou.QQSApplication;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.base.BaseActivity;
import com.fenrora.commonlibrary.bean.Share;
import com.fenrora.quqianshou.net.ImageTask;
import com.fenrora.quqianshou.util.FileUtil;
import com.fenrora.quqianshou.util.FormatUtil;
import com.fenrora.quqianshou.util.ImageUtil;
import com.fenrora.quqianshou.util.Preference;
import com.fenrora.quqianshou.util.ToastUtil;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Random;

import org.json.JSONArray;

public class UserInviteActivity extends BaseActivity implements View.OnClickListener{

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, UserInviteActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void setFitsSystemWindows(boolean fitsSystemWindows) {
        super.setFitsSystemWindows(false);
    }

    @Override
    public void initView() {
        View iv_back = findViewById(R.id.header_back);
        TextView title = (TextView) findViewById(R.id.header_title);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        title.setText("邀请好友");

        ImageView iv_invite = (ImageView) findViewById(R.id.iv_invite);
        // The preference holds only a file name, which is appended to the CDN background path.
        // With no stored value the image view is left as laid out.
        String url = Preference.getString(this, "key_img_invite");
        if(FormatUtil.isNotEmpty(url)) {
            ImageUtil.showImg(this, "https://cdn.example/pic/qqsBg/" + url, iv_invite, false);
        }
        ImageView iv_share1 = (ImageView) findViewById(R.id.iv_share1);
        ImageView iv_share2 = (ImageView) findViewById(R.id.iv_share2);
        iv_share1.setOnClickListener(this);
        iv_share2.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.iv_share1:
                HBActivity.startActivity(this, true);
                break;
            case R.id.iv_share2:
                shareToMiniWX();
                break;
        }
    }

    @Override
    public void parseIntent() {
    }

    @Override
    public int layoutResId() {
        return R.layout.activity_user_invite;
    }

    private void parseShare() {
        try {
            // The whole resource is read into one buffer sized by available(), decoded with the
            // platform default charset and parsed as a JSON array, and each element becomes a
            // Share.
            InputStream openRawResource = getResources().openRawResource(R.raw.share);
            int length = openRawResource.available();
            byte[] buffer = new byte[length];
            openRawResource.read(buffer);
            String json = new String(buffer);
            JSONArray jsonArray = new JSONArray(json);
            Gson gson = new Gson();
            shareList = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                Share question = gson.fromJson(jsonArray.get(i).toString(), Share.class);
                shareList.add(question);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void shareToMiniWX() {
        IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        // Without WeChat installed, only a toast is shown and nothing is loaded.
        if (!api.isWXAppInstalled()) {
            ToastUtil.show(this, "请先安装微信客户端");
        } else {
            // The application-level list is reused when present. Otherwise this activity parses
            // its own copy, which is not stored back on QQSApplication.
            if (QQSApplication.shareList == null) {
                parseShare();
            } else {
                shareList = QQSApplication.shareList;
            }
            // Picks a uniformly random entry: nextInt(size) returns 0 to size-1, for example 0 to
            // 4 for five entries. The list must not be empty, because nextInt(0) throws.
            final Share bean = shareList.get(new Random().nextInt(shareList.size()));
            // The entry's img value is a file name appended to the CDN share path. The message is
            // built only once the load callback delivers the bitmap.
            ImageTask task = new ImageTask("https://cdn.example/pic/qqsShare/" + bean.getImg(), new ImageTask.ImageLoadListener() {
                @Override
                public void onImageLoaded(Bitmap bitmap) {
                    share(bean, bitmap);
                }
            });
            task.execute();
        }
    }

    private void share(Share bean, Bitmap bitmap) {
        // With a null bitmap nothing is sent.
        if (bitmap != null) {
            WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
            miniProgramObj.webpageUrl = "http://www.qq.com"; // 兼容低版本的网页链接
            miniProgramObj.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE;//正式版:0，测试版:1，体验版:2
            miniProgramObj.userName = "YOUR_MINI_PROGRAM_ID";     // 小程序原始id
            // The mini-program page receives the stored invite code and the chosen entry's id as
            // query parameters, for example inviteCode=AB12&shareId=3.
            miniProgramObj.path = "pages/index/index?inviteCode=" + Preference.getString(this, "inviteCode") + "&shareId=" + bean.getId();            //小程序页面路径；
            WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
            msg.title = bean.getContent();                    // 小程序消息title
            // Scaled to a 300x240 cover. The source bitmap, unless it already is the cover, is
            // recycled right after, so it must not be used afterwards.
            Bitmap shareBitmap = Bitmap.createScaledBitmap(bitmap, 300, 240, true); //小程序消息封面图片
            if (shareBitmap != bitmap) bitmap.recycle();
            msg.thumbData = FileUtil.parseBmpToBytes(shareBitmap);

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // The current time in milliseconds, as text, tags this request.
            req.transaction = "" + System.currentTimeMillis();
            req.message = msg;
            req.scene = SendMessageToWX.Req.WXSceneSession;  // 分享到会话

            // 通过appid得到IWXAPI这个对象
            IWXAPI wxapi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
            // 将请求传递到微信的终端
            wxapi.sendReq(req);

            Preference.saveString(this, "key_share_tag", "");
        }
    }
    private ArrayList<Share> shareList;
}
