/*
 * Shows the recruiter ranking page. It draws a header card from stored user data (avatar, name,
 * id) and a QR code that encodes a download URL carrying those values as invite parameters. It
 * then asks UserPresenter for the ranking, and success() fills the list, finds the user's place
 * and caches their score. There are two share routes. btn_confirm snapshots layout_content into
 * MediaStore and opens the system share chooser; it needs WRITE_EXTERNAL_STORAGE, which is
 * requested with code 314 and retried in onRequestPermissionsResult. btn_confirm2 sends a WeChat
 * mini-program card built from a bundled image.
 */
package com.fenrora.quqianshou.module.common;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.push.R;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.fenrora.commonlibrary.utils.FileUtil;
import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.commonlibrary.utils.OSUtils;
import com.fenrora.commonlibrary.utils.Preference;
import com.fenrora.commonlibrary.utils.ToastUtil;

import com.fenrora.quqianshou.adapter.ZMRankAdapter;
import com.fenrora.quqianshou.base.BaseActivity;
import com.fenrora.quqianshou.handler.OnItemClickHandler;
import com.fenrora.quqianshou.module.helper.CommonHelper;
import com.fenrora.quqianshou.mvp.presenter.UserPresenter;
import com.fenrora.quqianshou.mvp.view.UserView;
import com.fenrora.quqianshou.response.basicResponse.RecommendRankResponse;
import com.fenrora.quqianshou.util.Config;
import com.fenrora.quqianshou.util.DataUtil;
import com.fenrora.quqianshou.util.ImageUtil;
import com.fenrora.quqianshou.util.ServiceConfigH5;

import java.util.ArrayList;

public class ZMActivity extends BaseActivity implements UserView {
    private UserPresenter userPresenter;
    private ZMRankAdapter adapter;
    private TextView item_tag2, item_tag3;
    /**
     * The same list instance is handed to the adapter in initView. success() refills it in place.
     */
    private ArrayList<RecommendRankResponse.Record> mList;

    View layout_content;
    /**
     * Snapshot of layout_content. It is made on the first share() and reused by later shares.
     */
    private Bitmap bmp;

    @Override
    public int layoutResId() {
        return com.fenrora.quqianshou.R.layout.activity_zm;
    }

    @Override
    public void parseIntent() {

    }
    
    @Override
    public void success(int msgCode, Object msgData) {
        switch (msgCode){
            case UserView.ZM_RANK:
                if (msgData instanceof RecommendRankResponse){
                    RecommendRankResponse data = (RecommendRankResponse) msgData;
                    // Clear-then-add makes each ranking reply replace the previous one rather than
                    // append to it.
                    mList.clear();
                    mList.addAll(data.getRecords());
                    adapter.setData(mList);
                    String id = Preference.getString(this, "userId");
                    boolean isAdd = false;
                    // The rank is the 1-based index of the first record whose uid equals the
                    // stored userId. For example, a match at index 0 shows "1". With no match the
                    // label reads "100+".
                    for (int i=0; i<mList.size(); i++){
                        if (mList.get(i).getUid().equals(id)){
                            item_tag2.setText(String.format("%s" , (i+1)));
                            isAdd = true;
                            break;
                        }
                    }
                    if (!isAdd){
                        item_tag2.setText("100+");
                    }
                    // The user's score is cached under "key_zm_score" as well as shown.
                    Preference.saveString(this,"key_zm_score", data.getScoreMe());
                    item_tag3.setText(data.getScoreMe());
                }
                break;
        }
    }

    @Override
    public void failed(String msg) {
        ToastUtil.show(msg);
    }

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, ZMActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void setFitsSystemWindows(boolean isFitsSystemWindows) {
        super.setFitsSystemWindows(false);
    }

    @Override
    public void initView() {
        userPresenter = new UserPresenter();
        userPresenter.attachView(this);
        View backLayout = findViewById(R.id.nav_back_layout);
        TextView title = findViewById(R.id.header_title);
        backLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        title.setText("高薪招聘推荐官");

        item_tag2 = findViewById(com.fenrora.quqianshou.R.id.item_tag2);
        item_tag3 = findViewById(com.fenrora.quqianshou.R.id.item_tag3);

        mList = new ArrayList<>();
        RecyclerView mRecyclerView = findViewById(R.id.recyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setNestedScrollingEnabled(false);
        adapter = new ZMRankAdapter(this, mList, new OnItemClickHandler() {
            @Override
            public void onItemClick(int position) {

            }
        });
        // This later call wins over the earlier one, so nested scrolling ends up enabled.
        mRecyclerView.setNestedScrollingEnabled(true);
        mRecyclerView.setAdapter(adapter);

        findViewById(com.fenrora.quqianshou.R.id.tv_detail).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ZMDetailActivity.startActivity(ZMActivity.this);
            }
        });

        ImageView iv_t1 = findViewById(com.fenrora.quqianshou.R.id.iv_t1);
        ImageView iv_p1 = findViewById(com.fenrora.quqianshou.R.id.iv_p1);
        ImageView iv_p2 = findViewById(com.fenrora.quqianshou.R.id.iv_p2);
        ImageView iv_p3 = findViewById(com.fenrora.quqianshou.R.id.iv_p3);
        ImageView iv_p4 = findViewById(com.fenrora.quqianshou.R.id.iv_p4);
        ImageView iv_p5 = findViewById(com.fenrora.quqianshou.R.id.iv_p5);

        ImageView iv_t5 = findViewById(com.fenrora.quqianshou.R.id.iv_t5);
        ImageView iv_t6 = findViewById(com.fenrora.quqianshou.R.id.iv_t6);
        ImageView iv_t7 = findViewById(com.fenrora.quqianshou.R.id.iv_t7);
        ImageView iv_top = findViewById(com.fenrora.quqianshou.R.id.iv_top);
        ImageView iv_icon = findViewById(com.fenrora.quqianshou.R.id.item_icon);
        ImageUtil.showImg(this, com.fenrora.quqianshou.R.mipmap.ic_code_bg, iv_top, false);

        TextView tv_info1 = findViewById(com.fenrora.quqianshou.R.id.tv_info1);
        TextView tv_info2 = findViewById(com.fenrora.quqianshou.R.id.tv_info2);

        // The avatar resolves as in the header: absolute "http" URLs stay as they are, and others
        // get the CND_AVATAR prefix. An empty value becomes "" so the QR URL carries an empty
        // avatar parameter, and the default image is shown.
        String avatar = Preference.getString(this, "avatar");
        if (FormatUtil.isNotEmpty(avatar)) {
            if (avatar.startsWith("http")) {
                ImageUtil.showImg(this, avatar, iv_icon, true);
            } else {
                avatar = Config.CND_AVATAR + avatar;
                ImageUtil.showImg(this, avatar, iv_icon, true);
            }
        }else {
            avatar = "";
            ImageUtil.showImg(this, Config.DEFAULT_AVATAR, iv_icon, true);
        }
        String userName = Preference.getString(this, "userName");
        tv_info1.setText(userName);
        String id = Preference.getString(this, "userId");
        tv_info2.setText(id);

        layout_content = findViewById(com.fenrora.quqianshou.R.id.layout_content);

        ImageView iv_code = findViewById(com.fenrora.quqianshou.R.id.iv_code);
        // 135 dp converted to pixels, used for both the width and the height of the square QR
        // code.
        int size = FormatUtil.Dp2Px(this, 135);

        // The format begins its parameters with "&", so the base URL from getHtmlUrl is expected
        // to carry a query string already. The stored user id becomes inviteCode, and
        // Config.H5_ENV is appended last.
        String url = String.format("%s&inviteCode=%s&name=%s&avatar=%s&%s", CommonHelper.getHtmlUrl(this,"downloadApp", ServiceConfigH5.getDownloadApp()), id, userName, avatar , Config.H5_ENV);
        // Encodes the URL as UTF-8 in black on white at the computed pixel size; Glide then loads
        // the bitmap into iv_code.
        Bitmap bmp = DataUtil.createQRCodeBitmap(url, size, size, "utf-8",
                null, "0", Color.BLACK, Color.WHITE);
        Glide.with(this).load(bmp).into(iv_code);

        View btn_confirm = findViewById(com.fenrora.quqianshou.R.id.btn_confirm);
        View btn_confirm2 = findViewById(com.fenrora.quqianshou.R.id.btn_confirm2);
        btn_confirm.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // If storage permission is already held, it shares at once. Otherwise it asks for
                // it under request code 314, which onRequestPermissionsResult matches.
                if (OSUtils.hasPermission(ZMActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    share();
                } else {
                    ActivityCompat.requestPermissions(ZMActivity.this,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            314);
                }
            }
        });
        btn_confirm2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                shareToMiniWX();
            }
        });

        userPresenter.getRecommendRank();
    }

    @Override
    protected void onDestroy() {
        userPresenter.detachView();
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The activity may be destroyed while the permission dialog was open, so there is nothing
        // left to share into.
        if (isDestroyed()) {
            return;
        }
        switch (requestCode) {
            case 314:
                // Re-checks the permission itself instead of reading grantResults.
                if (OSUtils.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    share();
                } else {
                    ToastUtil.show("请前往设置中打开文件存储权限");
                }
                break;
        }
    }

    /**
     * The snapshot uses layout_content's measured size, so the view must already be laid out:
     * Bitmap.createBitmap throws for a zero width or height.
     */
    private void share() {
        if (null == bmp) {
            bmp = Bitmap.createBitmap(layout_content.getMeasuredWidth(),
                    layout_content.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bmp);
            layout_content.draw(canvas);
        }
        // insertImage returns null when the save fails. In that case it shows a toast and stops
        // before building the intent.
        String uriString = MediaStore.Images.Media.insertImage(getContentResolver(), bmp, "趣牵手", "邀请你加入趣牵手");
        if (uriString == null) {
            ToastUtil.show("图片保存失败");
            return;
        }
        Uri uri = Uri.parse(uriString);

        // Sends the saved image's content URI through the system chooser as an image/png stream.
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/png");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        startActivity(Intent.createChooser(intent, "趣牵手"));
    }

    /**
     * It checks that the WeChat client is installed, decodes the bundled ic_code_share image and
     * passes it to share(Bitmap).
     */
    public void shareToMiniWX() {
        IWXAPI wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        if (!wxApi.isWXAppInstalled()) {
            ToastUtil.show("请先安装微信客户端");
            return;
        }
        Bitmap scaleBitmap = BitmapFactory.decodeResource(getResources(), com.fenrora.quqianshou.R.mipmap.ic_code_share);
        share(scaleBitmap);
    }

    /**
     * A null bitmap sends nothing. Otherwise it builds a mini-program message to a WeChat chat.
     */
    private void share(Bitmap bitmap) {
        if (bitmap != null) {
            WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
            miniProgramObj.webpageUrl = "http://www.qq.com"; // 兼容低版本的网页链接
            miniProgramObj.miniprogramType = 0;// 正式版:0，测试版:1，体验版:2
            miniProgramObj.userName = "YOUR_MINI_PROGRAM_ID"; // 小程序原始id
            // The path carries the "inviteCode" preference, a different key from the userId that
            // the QR code uses.
            miniProgramObj.path = "pages/index/index?inviteCode=" + Preference.getString(this, "inviteCode") + "&shareId=6000"; //小程序页面路径

            WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
            msg.title = String.format("我是%s，加入我的团队，0成本月赚6000元！", Preference.getString(this, "userName"));
            // The image is scaled to a 300x240 thumbnail, and the source bitmap is recycled right
            // after. From there on only scaleBitmap is valid, and it is turned into bytes for
            // thumbData.
            Bitmap scaleBitmap = Bitmap.createScaledBitmap(bitmap, 300, 240, true);
            bitmap.recycle();
            msg.thumbData = FileUtil.parseBmpToBytes(scaleBitmap);

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // The current time in milliseconds gives each request a distinct transaction id.
            req.transaction = String.valueOf(System.currentTimeMillis());
            req.message = msg;
            req.scene = 0;  // 会话
            IWXAPI wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
            wxApi.sendReq(req);
            // After the request is sent, "key_share_tag" is reset to an empty string.
            Preference.saveString(this, "key_share_tag", "");
        }
    }
}
