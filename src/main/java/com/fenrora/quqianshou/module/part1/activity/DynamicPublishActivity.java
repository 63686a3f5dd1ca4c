/*
 * Builds a post from text, either up to nine compressed images or one video, an optional topic and
 * the stored province, then uploads the media and submits the post. Picks from the album or camera
 * come back through onActivityResult. Images go through compress and notifyChoosePhoto into the
 * grid adapter, whose data ends with an empty-string "add" tile while there is room. A video goes
 * through compressVideo and an optional ffmpeg re-encode to setVideoData, which hides the grid.
 * startPublish either asks the presenter for a video upload config, whose reply reaches success
 * and then uploadFile, or uploads images with the cached curUploadConfig. Once the upload
 * succeeds, postTrendPublish is called, and its success closes the screen.
 */
package com.fenrora.quqianshou.module.part1.activity;

import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gyf.immersionbar.ImmersionBar;
import com.huantansheng.easyphotos.EasyPhotos;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.lxj.xpopup.XPopup;
import com.dorrato.library.PermissionCallback;
import com.dorrato.library.PermissionHelper;
import com.dorrato.library.util.PermissionScene;
import com.socks.library.KLog;
import com.fenrora.commonlibrary.utils.CustomLoadingDialog;
import com.fenrora.commonlibrary.utils.FileUtil;
import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.commonlibrary.utils.GlideEngine;
import com.fenrora.commonlibrary.utils.Preference;
import com.fenrora.commonlibrary.utils.SoftInputManager;
import com.fenrora.commonlibrary.utils.ToastUtil;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.adapter.PublishAdapter;
import com.fenrora.quqianshou.base.BaseActivity;
import com.fenrora.quqianshou.dialog.DyTopicListDialog;
import com.fenrora.quqianshou.helper.ZYPhotoHelper;
import com.fenrora.quqianshou.module.activity.MediaPlaySimplyActivity;
import com.fenrora.quqianshou.module.common.ImageActivity;
import com.fenrora.quqianshou.module.helper.CommonHelper;
import com.fenrora.quqianshou.mvp.presenter.UserPresenter;
import com.fenrora.quqianshou.mvp.view.UserView;
import com.fenrora.quqianshou.response.basicResponse.UploadResponse;
import com.fenrora.quqianshou.response.socketResponse.BaseResponse;
import com.fenrora.quqianshou.response.socketResponse.TopicItemBean;
import com.fenrora.quqianshou.response.socketResponse.TrendUploadData;
import com.fenrora.quqianshou.util.CallBack;
import com.fenrora.quqianshou.util.CosUploadUtils;
import com.fenrora.quqianshou.util.ImageUtil;
import com.fenrora.quqianshou.util.MemoryModel;
import com.fenrora.quqianshou.util.helper.DialogHelper;
import com.fenrora.quqianshou.util.helper.EventUtil;
import com.fenrora.quqianshou.util.popup.PopupPhotoBottomView;

import id.zelory.compressor.Compressor;

import io.microshow.rxffmpeg.RxFFmpegCommandList;
import io.microshow.rxffmpeg.RxFFmpegInvoke;
import io.microshow.rxffmpeg.RxFFmpegSubscriber;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the presenter's UserView, so every server reply arrives in success or failed; the
 * presenter is attached in initView and detached in onDestroy.
 */
public class DynamicPublishActivity extends BaseActivity implements UserView {

    //相机选择
    private static final int REQUEST_CAMERA_CODE = 1000;
    //相册选择
    private static final int REQUEST_PHOTO_SELECT_CODE = 1001;

    private EditText ed_content;
    private RecyclerView recyclerView;
    /**
     * Its data holds local image paths plus at most one empty string used as the add tile, kept
     * last by notifyChoosePhoto.
     */
    private PublishAdapter adapter;
    private String city; // 位置信息
    private PermissionHelper permissionHelper;

    private UserPresenter userPresenter;
    /**
     * Filled only by a GET_DY_UPLOAD_CONFIG reply in success, and used by startPublish for
     * image-only posts.
     */
    private TrendUploadData curUploadConfig; // 上传的配置
    /**
     * Set by startPublish so that a config reply arriving later starts the upload instead of only
     * being cached.
     */
    private boolean isUpload = false; // 标记一下上传

    /**
     * Non-null while a video is chosen; uploadFile, startPublish and the finish callback of
     * compression all branch on it.
     */
    private Photo videoBean; // 视频类

    private View ll_publish_video_layout;
    private ImageView iv_video_image;

    private TopicItemBean curTopicItemBean; // 当前是否已选择了话题
    private DyTopicListDialog dialog; // 话题dialog
    private View topic_root_ll;
    private TextView tv_topic;

    private CustomLoadingDialog loadingDialog; // 文件上传弹框
    private CustomLoadingDialog compressDialog; // 压缩弹框

    /**
     * Kept so that starting a new compression can dispose the previous job before the fixed output
     * file is reused.
     */
    private RxFFmpegSubscriber rxFFmpegSubscriber;

    /**
     * Both switches are read once at the end of initView; the first decides whether the album
     * shows videos, the second whether compressVideo re-encodes.
     */
    private boolean isEnableUploadVideo; // 视频发布开关
    private boolean isTrendVideoCompress; // 视频发布是否需要压缩

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, DynamicPublishActivity.class);
        context.startActivity(intent);
    }

    @Override
    public int layoutResId() {
        return R.layout.activity_dynamic_publish;
    }

    @Override
    public void parseIntent() {

    }

    /**
     * Ignores the flag and always passes false, so the layout is not padded for system bars and
     * ImmersionBar in initView handles them.
     */
    @Override
    protected void setFitsSystemWindows(boolean flag) {
        super.setFitsSystemWindows(false);
    }

    @Override
    public void initView() {
        // keyboardEnable lets the layout adjust when the soft keyboard opens over the editor.
        ImmersionBar.with(this)
                .keyboardEnable(true)
                .statusBarDarkFont(true, 0.2f)
                .init();

        userPresenter = new UserPresenter();
        userPresenter.attachView(this);

        final TextView tv_location = findViewById(R.id.tv_location);
        final TextView publishView = findViewById(R.id.tv_publish);
        final ImageView close_iv = findViewById(R.id.close_iv);
        // The location is only the province stored under "userProvince"; when it is empty, the
        // prompt text shows and the clear button is hidden.
        city = Preference.getString(this, "userProvince");
        if (FormatUtil.isEmpty(city)) {
            tv_location.setText(String.format("%s", "开启定位"));
            close_iv.setVisibility(View.GONE);
        } else {
            tv_location.setText(String.format("%s", city));
            close_iv.setVisibility(View.VISIBLE);
        }

        close_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With city null, postTrendPublish later sends no location.
                city = null;
                tv_location.setText(String.format("%s", "开启定位"));
                close_iv.setVisibility(View.GONE);
            }
        });

        tv_location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Re-reads the stored province rather than locating the device; if it is still
                // empty, the label switches to the "unknown" text.
                city = Preference.getString(DynamicPublishActivity.this, "userProvince");

                if (FormatUtil.isEmpty(city)) {
                    tv_location.setText(String.format("%s", "未知"));
                    close_iv.setVisibility(View.GONE);
                } else {
                    tv_location.setText(String.format("%s", city));
                    close_iv.setVisibility(View.VISIBLE);
                }
            }
        });

        publishView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicks on the same view id within 1000 ms are dropped, so one tap cannot start
                // two publishes.
                if (EventUtil.INSTANCE.isFastClick(view.getId() + "", 1000L)) {
                    return;
                }

                startPublish();
            }
        });

        // A click on this view is handled like the back key.
        findViewById(2131297259).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        ed_content = findViewById(R.id.ed_content);
        recyclerView = findViewById(R.id.recyclerView);

        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));

        // While a finger is on the editor, parents may not intercept, so long text scrolls inside
        // it. MOVE turns off focus so a drag does not pop the keyboard, and UP restores focus and
        // parent interception. Returning false leaves normal editing intact.
        ed_content.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_UP:
                        ed_content.setFocusable(true);
                        ed_content.setFocusableInTouchMode(true);
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        ed_content.setFocusable(false);
                        break;
                }
                return false;
            }
        });

        findViewById(R.id.layout_header).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SoftInputManager.hideSoftInput(DynamicPublishActivity.this, ed_content);
            }
        });

        // The grid starts with only the empty-string add tile.
        List<String> childs = new ArrayList<>();
        childs.add("");
        adapter = new PublishAdapter(this, childs);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                String newUrl = DynamicPublishActivity.this.adapter.getItem(position);
                if (newUrl == null)
                    return;
                // Only the delete badge removes an item; other child views of the item are
                // ignored.
                if (view.getId() == R.id.item_icon_tag) {
                    DynamicPublishActivity.this.adapter.removeData(position);
                }
            }
        });

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                String newUrl = DynamicPublishActivity.this.adapter.getItem(position);
                // A non-empty item is a real image and opens the viewer over all valid paths. The
                // empty add tile falls through to the camera/album popup instead.
                if (FormatUtil.isNotEmpty(newUrl)) {
                    ImageActivity.startActivity(DynamicPublishActivity.this, DynamicPublishActivity.this.adapter.getValidData(), newUrl, true);
                    return;
                }

                // 底部多图选择
                new XPopup.Builder(DynamicPublishActivity.this).isDestroyOnDismiss(true)
                        .asCustom(new PopupPhotoBottomView(DynamicPublishActivity.this, new PopupPhotoBottomView.OnBottomPhotoListener() {
                            @Override
                            public void onCamera() {
                                pictureSelect(false);
                            }

                            @Override
                            public void onAlbum() {
                                pictureSelect(true);
                            }
                        })).show();


            }
        });

        recyclerView.setAdapter(adapter);

        findViewById(R.id.photo_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SoftInputManager.hideSoftInput(DynamicPublishActivity.this, ed_content);
                // 弹出相册
                pictureSelect(true);
            }
        });

        findViewById(R.id.camera_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SoftInputManager.hideSoftInput(DynamicPublishActivity.this, ed_content);
                // 弹出相机
                pictureSelect(false);
            }
        });

        findViewById(R.id.hot_talk_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses a 500 ms window keyed by the view id, so a double tap cannot open the topic
                // dialog twice.
                if (EventUtil.INSTANCE.isFastClick(view.getId() + "", 500L)) {
                    return;
                }

                SoftInputManager.hideSoftInput(DynamicPublishActivity.this, ed_content);
                // 选择话题
                showChooseTopicDialog();
            }
        });

        ll_publish_video_layout = findViewById(R.id.ll_publish_video_layout);
        iv_video_image = findViewById(R.id.iv_video_image);

        // The grid shown again holds only the add tile, because setVideoData reset the adapter
        // when the video was chosen.
        findViewById(R.id.iv_video_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 视频关闭处理
                ll_publish_video_layout.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                videoBean = null;
            }
        });

        ll_publish_video_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (videoBean != null) {
                    MediaPlaySimplyActivity.start(DynamicPublishActivity.this, videoBean.path);
                }
            }
        });

        topic_root_ll = findViewById(R.id.topic_root_ll);
        tv_topic = findViewById(R.id.tv_topic);
        findViewById(R.id.topic_close_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                curTopicItemBean = null;
                topic_root_ll.setVisibility(View.GONE);
            }
        });

        // Tapping the chosen topic chip reopens the dialog so the topic can be replaced.
        topic_root_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 再选
                showChooseTopicDialog();
            }
        });

        isEnableUploadVideo = MemoryModel.getInstance().isTrendVideoEnable();
        isTrendVideoCompress = MemoryModel.getInstance().isTrendVideoCompress();
    }


    /**
     * Returns early if the dialog is already showing. The callback stores the chosen topic, whose
     * id uploadFile sends, and shows its title in the chip.
     */
    private void showChooseTopicDialog() {
        if (dialog != null && dialog.isShow()) {
            return;
        }

        dialog = DyTopicListDialog.newInstance(new CallBack<TopicItemBean>() {
            @Override
            public void onCall(TopicItemBean data) {
                curTopicItemBean = data;
                topic_root_ll.setVisibility(View.VISIBLE);
                tv_topic.setText(data.getTitle());
            }
        });

        DialogHelper.showDialogFrag(DynamicPublishActivity.this, dialog);
    }

    /**
     * The album needs file permission. If it is missing, the same album setup runs from the grant
     * callback. The album caps selection at getUploadMaxSize and lists videos only when the video
     * switch is on. The camera is delegated to ZYPhotoHelper. Both routes return to
     * onActivityResult.
     */
    private void pictureSelect(boolean isAlbum) {
        if (isAlbum) {
            if (permissionHelper == null) {
                permissionHelper = new PermissionHelper(this);
            }

            if (ZYPhotoHelper.getInstance().isGrantedFile(permissionHelper)) {

                //多选视频
                EasyPhotos.createAlbum(this, true, false, GlideEngine.getInstance())
                        .setFileProviderAuthority("com.fenrora.quqianshou.fileprovider")
                        .setCount(getUploadMaxSize())//最多可选9张，减去已选数量
                        .setGif(false)//不显示gif图片
                        .setPuzzleMenu(false)
                        .complexSelector(true, 1, getUploadMaxSize())
                        //是否支持显示视频
                        .setVideo(isEnableUploadVideo)
                        //视频最长16秒
                        .setVideoMaxSecond(16)
                        //不显示原图选项
                        .setOriginalMenu(false, false, "暂不支持选择原图")
                        //正式开启页面跳转
                        .start(REQUEST_PHOTO_SELECT_CODE);


            } else {
                permissionHelper.request(ZYPhotoHelper.getInstance().permissions, PermissionScene.camera_file_operate, new PermissionCallback() {
                    @Override
                    public void onGranted(String[] permissionList) {
                        EasyPhotos.createAlbum(DynamicPublishActivity.this, true, false, GlideEngine.getInstance())
                                .setFileProviderAuthority("com.fenrora.quqianshou.fileprovider")
                                .setCount(getUploadMaxSize())//最多可选9张，减去已选数量
                                .setGif(false)//不显示gif图片
                                .setPuzzleMenu(false)
                                .complexSelector(true, 1, getUploadMaxSize())
                                //是否支持显示视频
                                .setVideo(isEnableUploadVideo)
                                //视频最长16秒
                                .setVideoMaxSecond(16)
                                //不显示原图选项
                                .setOriginalMenu(false, false, "暂不支持选择原图")
                                //正式开启页面跳转
                                .start(REQUEST_PHOTO_SELECT_CODE);

                    }
                });
            }
        } else {
            // 相机
            ZYPhotoHelper.getInstance().singleCreateCamera(this, REQUEST_CAMERA_CODE);
        }
    }

    /**
     * Counts the free slots out of nine, ignoring the add tile. For example, data ["a", "b", ""]
     * has size 3, minus one for the tile gives 2, so 7 are left; nine real paths give 0.
     */
    private int getUploadMaxSize() {
        return 9 - (adapter.getData().contains("") ? (adapter.getData().size() - 1) : adapter.getData().size());
    }

    /**
     * Data of size 1 means only the add tile, because images push it to at least two entries. With
     * a video, the presenter is asked for a config for the file's byte size, and the upload starts
     * from success. Otherwise images upload with the cached config.
     */
    private void startPublish() {
        if (ed_content.getText().toString().length() == 0 && adapter.getData().size() == 1 && videoBean == null) {
            ToastUtil.show("请说点什么吧");
        } else {
            isUpload = true;
            if (videoBean != null) {
                userPresenter.trendVideo(new File(videoBean.path).length());
            } else {
                uploadFile(curUploadConfig);
            }
        }
    }

    /**
     * The post is either the single video path or all valid image paths, never both. Text and
     * topic id (0 when none is chosen) are captured before the asynchronous upload, so edits made
     * during it do not change what is posted.
     */
    private void uploadFile(TrendUploadData item) {
        if (loadingDialog == null) {
            loadingDialog = CustomLoadingDialog.get(this, "上传中...");
        }

        final List<String> files = new ArrayList<>();
        if (videoBean != null) {
            files.add(videoBean.path);
        } else {
            files.addAll(adapter.getValidData());
        }

        final String content = ed_content.getText().toString();
        final int topicId = curTopicItemBean == null ? 0 : curTopicItemBean.getTopicId();

        loadingDialog.show();
        // The third argument tells the uploader whether this is the video upload.
        CosUploadUtils.INSTANCE.uploadSingleObserver(item, files, videoBean != null, new CosUploadUtils.UploadFileListener() {
            @Override
            public void onUploadSuccess(List<String> list) {
                // For a video, only the first returned URL is used and is cut to the part after
                // the first "v1/". For example, "x/v1/abc.mp4" becomes "abc.mp4". For images, the
                // add tile is dropped from the adapter data.
                String videoUrl = null;
                if (videoBean != null && !list.isEmpty()) {
                    videoUrl = list.get(0);

                    // 截取返回值
                    if (FormatUtil.isNotEmpty(videoUrl) && videoUrl.contains("v1/")) {
                        videoUrl = videoUrl.substring(videoUrl.indexOf("v1/") + 3);
                    }

                } else {
                    //移除添加占位项
                    adapter.getData().remove("");
                }

                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }

                // The image URL list is sent only without a video, and the video URL only with
                // one.
                userPresenter.postTrendPublish(content, videoBean == null ? list : null, city, topicId, videoUrl);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both request codes carry results under the same EasyPhotos key. A null intent or an
        // empty list is ignored, and exceptions are only printed.
        if (resultCode == RESULT_OK && (requestCode == REQUEST_PHOTO_SELECT_CODE || requestCode == REQUEST_CAMERA_CODE)) {
            if (data == null) {
                return;
            }

            try {
                //返回的对象集合
                ArrayList<Photo> resultPhotos = data.getParcelableArrayListExtra("keyOfEasyPhotosResult");
                if (CommonHelper.isEmpty(resultPhotos)) {
                    return;
                }

                Photo photo = resultPhotos.get(0);
                if (photo == null) {
                    return;
                }

                // Only the first item's MIME type decides the route. A video result is treated as
                // a single clip, and anything else goes to image compression as a whole list.
                if (photo.type.contains("video")) {
                    // 视频处理路径
                    compressVideo(photo);
                } else {
                    //压缩处理
                    compress(resultPhotos);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Closes the compression dialog and swaps the grid for the video panel. Resetting the adapter
     * to only the add tile keeps images and a video from coexisting, which the size-1 check in
     * startPublish relies on.
     */
    private void setVideoData(Photo videoBean) {
        if (compressDialog != null) {
            compressDialog.dismiss();
        }

        this.videoBean = videoBean;
        recyclerView.setVisibility(View.GONE);
        ll_publish_video_layout.setVisibility(View.VISIBLE);

        List<String> list = new ArrayList<>();
        list.add("");
        adapter.setNewData(list);
    }


    /**
     * Builds ffmpeg arguments that read item.path and re-encode its video stream with libx264 at
     * CRF 30 using the ultrafast preset, writing to outPath. A higher CRF means a smaller file of
     * lower quality.
     */
    public static String[] getBoxblur(Photo item, String outPath) {
        RxFFmpegCommandList cmdList = new RxFFmpegCommandList();
        cmdList.append("-i");//输入文件
        cmdList.append(item.path);
        cmdList.append("-c:v");// h.264编码
        cmdList.append("libx264");
        cmdList.append("-crf");
        cmdList.append("30");
        cmdList.append("-preset");
        cmdList.append("ultrafast");
        cmdList.append(outPath);

        return cmdList.build();
    }

    /**
     * The video is stored and its thumbnail drawn before any compression, so the panel image is
     * ready. With compression off, or if setup throws, the original file is used at once.
     */
    private void compressVideo(Photo videoBean) {
        this.videoBean = videoBean;

        ImageUtil.showImg(this, videoBean.path, iv_video_image, FormatUtil.dip2Pixel(8.0f));

        if (isTrendVideoCompress) {
            if (compressDialog == null) {
                compressDialog = CustomLoadingDialog.get(this, "压缩中...");
            }

            try {
                // The output always goes to the same result.mp4 in the app file root, so any
                // earlier file is deleted first.
                final String finalPath = FileUtil.getAppFileRootDir().getPath() + File.separator + "result.mp4";
                if (FileUtil.isExist(finalPath)) {
                    FileUtil.deleteFile(new File(finalPath));
                }

                String[] action = getBoxblur(videoBean, finalPath);

                if (rxFFmpegSubscriber != null) {
                    rxFFmpegSubscriber.dispose();
                    rxFFmpegSubscriber = null;
                }

                compressDialog.show();

                rxFFmpegSubscriber = new RxFFmpegSubscriber() {
                    @Override
                    public void onFinish() {
                        // compress() clears videoBean when images are picked meanwhile, so a late
                        // finish is then ignored. Otherwise the path is pointed at the compressed
                        // file.
                        if (DynamicPublishActivity.this.videoBean != null) {
                            DynamicPublishActivity.this.videoBean.path = finalPath;
                            setVideoData(DynamicPublishActivity.this.videoBean);
                        }
                    }

                    @Override
                    public void onProgress(int progress, long progressTime) {
                        KLog.e("progress = " + progress + "  progressTime =  " + progressTime);
                    }

                    // A cancel only closes the dialog; setVideoData is not called, so the video
                    // panel stays hidden.
                    @Override
                    public void onCancel() {
                        if (compressDialog != null) {
                            compressDialog.dismiss();
                        }
                    }

                    @Override
                    public void onError(String message) {
                        // 失败直接用原视频
                        setVideoData(DynamicPublishActivity.this.videoBean);
                    }
                };

                RxFFmpegInvoke.getInstance()
                        .runCommandRxJava(action)
                        .subscribe(rxFFmpegSubscriber);
            } catch (Exception e) {
                // 失败直接用原视频
                if (DynamicPublishActivity.this.videoBean != null) {
                    setVideoData(DynamicPublishActivity.this.videoBean);
                }
            }
        } else {
            // 不压缩直接用原视频
            if (DynamicPublishActivity.this.videoBean != null) {
                setVideoData(DynamicPublishActivity.this.videoBean);
            }
        }
    }

    /**
     * Picking images discards any chosen video. Nothing is added once nine real images exist. Each
     * file is compressed on an io thread, and its result is added on the main thread as soon as it
     * is ready, so items arrive in completion order. A failed file is only printed and skipped.
     */
    private void compress(ArrayList<Photo> photos) {
        videoBean = null;
        if (adapter.getRealSize() >= 9) {
            ToastUtil.show("一次性最多支持上传9张图");
            return;
        }

        if (!isDestroyed()) {
            recyclerView.setVisibility(View.VISIBLE);
            ll_publish_video_layout.setVisibility(View.GONE);

            Compressor compressor = new Compressor(this);
            for (Photo item : photos) {
                compressor.compressToFileAsFlowable(new File(item.path))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<File>() {
                                       @Override
                                       public void accept(File file) {
                                           notifyChoosePhoto(file);
                                       }
                                   }, new Consumer<Throwable>() {
                                       @Override
                                       public void accept(Throwable throwable) {
                                           throwable.printStackTrace();
                                       }
                                   }
                        );

            }
        }
    }

    /**
     * 通知选择图片回调
     */
    private void notifyChoosePhoto(File file) {
        // Inserting at index 0 keeps the add tile last. The tile stays only while there are fewer
        // than nine real images. For example, eight images plus the tile, with one more added,
        // make nine, so the tile is removed.
        adapter.addData(0, file.getAbsolutePath());

        if (adapter.getRealSize() < 9) {
            if (!adapter.getData().contains("")) {
                adapter.addData("");
            }
        } else {
            if (adapter.getData().contains("")) {
                int pos = adapter.getData().indexOf("");
                adapter.remove(pos);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Detaching before super.onDestroy stops presenter replies from reaching a destroyed view.
        userPresenter.detachView();
        super.onDestroy();
    }

    @Override
    public void success(int code, Object object) {
        // A config reply uploads only when a publish is pending and is always cached for later
        // image uploads. A publish reply shows the review notice and closes the screen. An
        // upload-picture reply is accepted without any action.
        switch (code) {
            case UserView.GET_DY_UPLOAD_CONFIG:
                if (object instanceof TrendUploadData) {
                    if (isUpload) {
                        uploadFile((TrendUploadData) object);
                    }
                    curUploadConfig = (TrendUploadData) object;
                }
                break;
            case UserView.DYNAMIC_PUBLISH:
                if (object instanceof BaseResponse) {
                    ToastUtil.show("已提交，审核通过后可查看");
                    finish();
                }
                break;

            case UserView.UPLOAD_PIC:
                if (object instanceof UploadResponse) {

                }
                break;
        }
    }

    @Override
    public void failed(String msg) {
        // Any failure reported by the presenter is shown as a toast, and the screen stays open.
        ToastUtil.show(msg);
    }
}
