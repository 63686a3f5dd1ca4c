/*
 * Shows one comment on a trend together with a paged list of its replies, and lets the user reply
 * with text plus at most one picture, like or unlike the comment or a reply, and delete either.
 * initView wires the views and adapter, then calls getData; every presenter request answers
 * through success, which branches on the flag. Shared fields carry state between the click that
 * starts a request and its result: time is the paging cursor, loading and canLoad gate scroll
 * paging, operatePos marks the liked or deleted item, and picList holds the uploaded picture name.
 * A picture goes popup, then onActivityResult, compress, uploadPic, the UPLOAD_PIC branch, and
 * finally startPublish.
 */
package com.fenrora.quqianshou.module.part1.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.lxj.xpopup.XPopup;
import com.fenrora.commonlibrary.bean.BaseBean;
import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.commonlibrary.utils.Preference;
import com.fenrora.commonlibrary.utils.SoftInputManager;
import com.fenrora.commonlibrary.utils.ToastUtil;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.adapter.TrendCommentDetailAdapter;
import com.fenrora.quqianshou.base.BaseActivity;
import com.fenrora.quqianshou.handler.OnItemClickHandler;
import com.fenrora.quqianshou.helper.BlackListHelper;
import com.fenrora.quqianshou.helper.ZYPhotoHelper;
import com.fenrora.quqianshou.module.helper.CommonHelper;
import com.fenrora.quqianshou.module.part2.activity.UserDetailPageActivity;
import com.fenrora.quqianshou.mvp.presenter.UserPresenter;
import com.fenrora.quqianshou.mvp.view.UserView;
import com.fenrora.quqianshou.response.basicResponse.CommentDetailResponse;
import com.fenrora.quqianshou.response.basicResponse.UploadResponse;
import com.fenrora.quqianshou.response.socketResponse.BaseResponse;
import com.fenrora.quqianshou.util.Config;
import com.fenrora.quqianshou.util.CustomEvent;
import com.fenrora.quqianshou.util.ImageUtil;
import com.fenrora.quqianshou.util.popup.PopupPhotoBottomView;
import com.fenrora.quqianshou.widget.CustomTrendPic;

import id.zelory.compressor.Compressor;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 动态评论详情页
 */
public class DynamicCommentDetailActivity extends BaseActivity implements UserView {

    /**
     * Header views for the comment itself; setData fills them from the first page's
     * CommentDetailBean.
     */
    ImageView item_icon, item_icon_tag;
    private ImageView item_comment_icon, item_icon_comment_tag;
    View item_del;
    TextView item_age, item_tv1, item_time, item_title, item_content;
    CustomTrendPic item_trend_pic;
    ImageView item_fun1;
    View layout_sex;

    private TextView tv_comment_count, tv_zan_count;
    /**
     * The same list object is handed to the adapter. The first page replaces its contents and
     * later pages append to it.
     */
    private ArrayList<CommentDetailResponse.Reply> mList;
    private TrendCommentDetailAdapter adapter;
    private UserPresenter userPresenter;
    private EditText ed_comment;
    private View tv_send;
    /**
     * Uid passed at launch. startActivity checks it against the blacklist, and onEvent compares it
     * with the uid of a block event.
     */
    private String mCurUid;

    /**
     * Holds at most one uploaded file name, because UPLOAD_PIC clears it before adding. The
     * preview's close tag and a successful reply both empty it.
     */
    private ArrayList<String> picList;
    private View layout_pic;
    private String trendId;
    /**
     * Paging cursor. A value of 0 requests the first page; otherwise it holds the createTime of
     * the last loaded reply.
     */
    private long time;

    /**
     * canLoad stays false until the first page arrives, and turns false once a page returns fewer
     * than 10 replies or none.
     */
    private boolean canLoad;
    /**
     * Set true by getData and false by success or failed, so only one page request is in flight at
     * a time.
     */
    private boolean loading;

    /**
     * Both request codes are handled the same way in onActivityResult.
     */
    private static final int REQUEST_CAMERA_CODE = 1000;
    private static final int REQUEST_PHOTO_SELECT_CODE = 1001;

    /**
     * Assigned only from a first-page response. startPublish and the header like button depend on
     * it, so both do nothing useful before the first load finishes.
     */
    private CommentDetailResponse.CommentDetailBean commentDetailBean;

    /**
     * When the blacklist check matches curUid, the user only sees a toast and no activity is
     * started.
     */
    public static void startActivity(Context context, String trendId, String curUid) {
        if (BlackListHelper.isHasBlackList(context, curUid)) {
            ToastUtil.show("对方已设置隐私");
            return;
        }

        Intent intent = new Intent(context, DynamicCommentDetailActivity.class);
        intent.putExtra("trendId", trendId);
        intent.putExtra("curUid", curUid);
        context.startActivity(intent);
    }

    /**
     * Ignores the argument and always passes false to the base class.
     */
    @Override
    protected void setFitsSystemWindows(boolean fitsSystemWindows) {
        super.setFitsSystemWindows(false);
    }

    @Override
    public void initView() {
        // The isRegistered guard prevents a second registration if initView runs again; onDestroy
        // mirrors it when unregistering.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        userPresenter = new UserPresenter();
        // The presenter must be attached before getData at the end of this method issues its first
        // request.
        userPresenter.attachView(this);

        tv_comment_count = (TextView) findViewById(R.id.tv_comment_count);
        tv_zan_count = (TextView) findViewById(R.id.tv_zan_count);

        layout_sex = findViewById(R.id.layout_sex);
        item_age = (TextView) findViewById(R.id.item_age);
        item_fun1 = (ImageView) findViewById(R.id.item_fun1);
        item_tv1 = (TextView) findViewById(R.id.item_tv1);
        item_del = findViewById(R.id.item_del);
        item_time = (TextView) findViewById(R.id.item_time);
        item_trend_pic = (CustomTrendPic) findViewById(R.id.item_trend_pic);
        item_icon = (ImageView) findViewById(R.id.item_icon);
        item_title = (TextView) findViewById(R.id.item_title);
        item_content = (TextView) findViewById(R.id.item_content);
        item_icon_tag = (ImageView) findViewById(R.id.item_icon_tag);

        ImageView iv_top = (ImageView) findViewById(R.id.iv_back);
        TextView header_title = (TextView) findViewById(com.push.R.id.header_title);
        iv_top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        header_title.setText("全部回复");

        ed_comment = (EditText) findViewById(R.id.ed_comment);
        tv_send = findViewById(R.id.tv_send);
        tv_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startPublish();
            }
        });

        // 发送图片
        findViewById(R.id.iv_comment_pic).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Offers camera or album. Each route asks for a single photo and tags the result
                // with its request code.
                new XPopup.Builder(DynamicCommentDetailActivity.this)
                        .isDestroyOnDismiss(true)
                        .asCustom(new PopupPhotoBottomView(DynamicCommentDetailActivity.this, new PopupPhotoBottomView.OnBottomPhotoListener() {
                            @Override
                            public void onCamera() {
                                ZYPhotoHelper.getInstance().singleCreateCamera(DynamicCommentDetailActivity.this, REQUEST_CAMERA_CODE);
                            }

                            @Override
                            public void onAlbum() {
                                ZYPhotoHelper.getInstance().singleCreateAlbum(DynamicCommentDetailActivity.this, REQUEST_PHOTO_SELECT_CODE);
                            }
                        }))
                        .show();
            }
        });

        picList = new ArrayList<>();

        layout_pic = findViewById(R.id.layout_pic);
        item_comment_icon = (ImageView) findViewById(R.id.item_comment_icon);
        item_icon_comment_tag = (ImageView) findViewById(R.id.item_icon_comment_tag);
        // Tapping the tag on the preview discards the attached picture, so the next send carries
        // text only.
        item_icon_comment_tag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layout_pic.setVisibility(View.GONE);
                picList.clear();
            }
        });

        RecyclerView recyclerView = (RecyclerView) findViewById(com.push.R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mList = new ArrayList<>();
        // The adapter receives four handlers in order: a no-op, open the reply author's page,
        // toggle like, and delete reply. It also gets the current user id and the admin flag read
        // from preferences.
        recyclerView.setAdapter(adapter = new TrendCommentDetailAdapter(this, mList, Preference.getString(this, "userId"), Preference.getBoolean(this,"key_trend_admin"), new OnItemClickHandler() {
            @Override
            public void onItemClick(int position) {
            }
        }, new OnItemClickHandler() {
            @Override
            public void onItemClick(int position) {
                // Guards against a position outside the loaded replies before reading its uid.
                if (position < mList.size()) {
                    UserDetailPageActivity.startActivity(DynamicCommentDetailActivity.this, mList.get(position).getUid());
                }
            }
        }, new OnItemClickHandler() {
            @Override
            public void onItemClick(int position) {
                // Stores the index so success can find the reply after the presenter answers.
                // Whether to like or unlike follows the reply's current isLike state.
                operatePos = position;

                CommentDetailResponse.Reply mBean = mList.get(position);
                if (mBean.isLike()) {
                    userPresenter.postCommentDislike(mBean.getCommentId());
                } else {
                    userPresenter.postCommentLike(mBean.getCommentId());
                }
            }
        }, new OnItemClickHandler() {
            @Override
            public void onItemClick(int position) {
                // Stores the index so the POST_REPLY_DELETE branch removes the same row.
                operatePos = position;

                CommentDetailResponse.Reply mBean = mList.get(position);
                userPresenter.postReplyDel(mBean.get_id());
            }
        }));

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Returns early while a request is pending or after the last page, so repeated
                // idle events cannot stack requests.
                if (!canLoad || loading) {//正在加载或者没有更多不加载
                    return;
                }
                if (mList != null && mList.size() > 0) {
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        // Pages only when scrolling stops at the very last row. For example, with
                        // 10 replies loaded, a last visible index of 9 equals size minus 1, so
                        // time becomes reply 9's createTime and the next page is requested.
                        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                        if (layoutManager instanceof LinearLayoutManager) {
                            //获取最后一个可见的ItemPosition
                            int lastVisibleItem = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();

                            // 判断是否滚动到列表最后一条
                            if (lastVisibleItem == (mList.size() - 1)) {
                                //加载更多功能的代码
                                time = mList.get(mList.size() - 1).getCreateTime();//以最后一条的时间分页

                                getData();//获取数据
                            }
                        }
                    }
                }
            }
        });
        getData();
    }

    /**
     * loading is raised before the request so the scroll listener cannot issue a duplicate. The
     * request uses trendId from the intent and the current time cursor.
     */
    private void getData() {
        loading = true;
        userPresenter.getCommentDetail(trendId, time);
    }

    /**
     * Runs on the main thread. For a block event naming this comment's author, the page closes.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CustomEvent event) {
        if (event.getType() == CustomEvent.EVENT_BLOCK_CLOSE_PAGE_STATE) {// 事件对应当前用户时关闭页面
            String uid = event.getContent();
            if (mCurUid.equals(uid)) {
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters and detaches the presenter before the base teardown, so no late events or
        // results reach a destroyed activity.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        userPresenter.detachView();
        super.onDestroy();
    }

    @Override
    public void parseIntent() {
        trendId = getIntent().getStringExtra("trendId");
        mCurUid = getIntent().getStringExtra("curUid");
    }

    @Override
    public int layoutResId() {
        return R.layout.activity_comment_detail;
    }

    /**
     * Index of the reply being liked or deleted; -1 means the header comment itself.
     */
    private int operatePos;//操作哪一个

    @Override
    public void success(int flag, Object obj) {
        switch (flag) {
            case UserView.GET_COMMENT_DETAIL:// 评论详情
                if (obj instanceof CommentDetailResponse) {
                    // canLoad is set true here and may be lowered below, depending on the size of
                    // the returned page.
                    loading = false;
                    canLoad = true;

                    // 清空评论 (first page only, so scroll paging keeps the draft)
                    if (time == 0) {
                        ed_comment.setText("");
                        SoftInputManager.hideSoftInput(this, ed_comment);
                    }

                    CommentDetailResponse response = (CommentDetailResponse) obj;
                    // On the first page, the list is replaced and the header rebuilt; later pages
                    // skip this and only append.
                    if (time == 0) {
                        mList.clear();

                        commentDetailBean = response.getCommentDetail();
                        setData(commentDetailBean);
                    }
                    // 不足10条时没有更多
                    if (response.getCommentDetail().getReplys() != null) {
                        // A page of 7 replies sets canLoad false and ends paging. A page of
                        // exactly 10 keeps it true, so one more request may still come back empty.
                        if (response.getCommentDetail().getReplys().size() < 10) {
                            canLoad = false;
                        }
                        mList.addAll(response.getCommentDetail().getReplys());
                    } else {
                        canLoad = false;
                    }
                    adapter.setData(mList);
                }
                break;
            case UserView.POST_REPLY_DELETE:// 删除回复
                if (obj instanceof BaseResponse) {
                    // Removes the row recorded in operatePos when the delete was clicked.
                    mList.remove(operatePos);
                    adapter.setData(mList);
                }
                break;
            case UserView.POST_COMMENT_LIKE:// 点赞
                if (obj instanceof BaseResponse) {
                    // -1 means the header button was pressed, so the header bean, count text and
                    // icon are updated instead of a list row.
                    if (operatePos == -1) {
                        commentDetailBean.setLike(true);
                        // setLike is called twice with different argument types: first the liked
                        // flag, then the count. For example, a count of 5 becomes 6.
                        commentDetailBean.setLike(commentDetailBean.getLike() + 1);
                        item_tv1.setText(String.format("%s", commentDetailBean.getLike()));
                        ImageUtil.showImg(this, R.mipmap.ic_trend_fun12, item_fun1, false);
                    } else {
                        // Updates the reply in place and rebinds the adapter so its heart and
                        // count refresh.
                        CommentDetailResponse.Reply mBean = mList.get(operatePos);
                        mBean.setLike(true);
                        mBean.setLike(mBean.getLike() + 1);
                        mList.set(operatePos, mBean);
                        adapter.setData(mList);
                    }
                }
                break;
            case UserView.POST_COMMENT_DISLIKE:// 取消点赞
                if (obj instanceof BaseResponse) {
                    if (operatePos == -1) {
                        commentDetailBean.setLike(false);
                        // Mirrors the like branch: clears the flag, and a count of 6 becomes 5.
                        commentDetailBean.setLike(commentDetailBean.getLike() - 1);
                        item_tv1.setText(String.format("%s", commentDetailBean.getLike()));
                        ImageUtil.showImg(this, R.mipmap.ic_trend_fun11, item_fun1, false);
                    } else {
                        CommentDetailResponse.Reply mBean = mList.get(operatePos);
                        mBean.setLike(false);
                        mBean.setLike(mBean.getLike() - 1);
                        mList.set(operatePos, mBean);
                        adapter.setData(mList);
                    }
                }
                break;
            case UserView.POST_COMMENT_DELETE:// 删除评论后关闭页面
                if (obj instanceof BaseResponse) {
                    // Deleting the whole comment leaves nothing to show, so the page closes after
                    // the toast.
                    ToastUtil.show("删除成功");

                    finish();
                }
                break;
            case UserView.UPLOAD_PIC:// 上传文件成功
                if (obj instanceof UploadResponse) {
                    // Only the returned name is stored for publishing; the preview loads it with
                    // the Config.CND_TREND prefix.
                    String response = ((UploadResponse) obj).getName();
                    layout_pic.setVisibility(View.VISIBLE);
                    ImageUtil.showImg(this, Config.CND_TREND + response, item_comment_icon, false);

                    picList.clear();
                    picList.add(response);
                }
                break;
            case UserView.DYNAMIC_REPLY:// 评论回复成功
                if (obj instanceof BaseBean) {
                    picList.clear();
                    layout_pic.setVisibility(View.GONE);
                    // Resetting time to 0 reloads the first page. That path clears the input,
                    // rebuilds the header and replaces the list, so the new reply appears.
                    time = 0;
                    getData();
                }
                break;
        }
    }


    @Override
    public void failed(String errorMsg) {
        // Clearing loading lets the next idle scroll retry. canLoad is left as it was.
        loading = false;
        ToastUtil.show(errorMsg);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Reads the photo list under the "keyOfEasyPhotosResult" key and uses only the first
        // photo. Any exception while reading it is printed and otherwise ignored.
        if (resultCode == RESULT_OK && (requestCode == REQUEST_PHOTO_SELECT_CODE || requestCode == REQUEST_CAMERA_CODE)) {// 选择评论图片
            try {
                if (data != null) {
                    ArrayList<Photo> photos = data.getParcelableArrayListExtra("keyOfEasyPhotosResult");
                    if (!CommonHelper.isEmpty(photos)) {
                        Photo photo = photos.get(0);
                        if (photo != null) {
                            compress(photo.path);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void compress(String absolutePath) {
        // Skips the work if the activity is already destroyed.
        if (isDestroyed()) return;
        File actualImage = new File(absolutePath);
        // Compression runs on the io scheduler and the upload starts on the main thread. If
        // compression fails, the error is only printed, so no picture is attached.
        new Compressor(this)
                .compressToFileAsFlowable(actualImage)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<File>() {
                    @Override
                    public void accept(File compressedFile) {
                        userPresenter.uploadPic(compressedFile.getAbsolutePath());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                });
    }

    /**
     * Sends the text, picList, the province stored in preferences and the comment's replyUid.
     */
    private void startPublish() {
        String content = ed_comment.getText().toString();
        // A reply with empty text is allowed when a picture is attached; only both empty is
        // rejected.
        if (content.length() == 0 && picList.size() == 0) {
            ToastUtil.show("请说点什么吧");
            return;
        }

        // Without a loaded header bean there is no replyUid to target, so the send is dropped
        // silently.
        if (commentDetailBean == null) {
            return;
        }
        userPresenter.postTrendReply(trendId, content, picList, Preference.getString(this, "userProvince"), commentDetailBean.getReplyUid());
    }

    /**
     * Fills the header from the comment bean and binds its avatar, like and delete clicks. The
     * delete button shows only for the comment's author or an admin.
     */
    private void setData(final CommentDetailResponse.CommentDetailBean bean) {
        if (FormatUtil.isNotEmpty(bean.getAvatar())) {
            // An avatar beginning with http is used as is; any other non-empty value gets the
            // Config.CND_AVATAR prefix. An empty avatar falls back to a default chosen by gender.
            if (bean.getAvatar().startsWith("http")) {
                ImageUtil.showImg(this, bean.getAvatar(), item_icon, true);
            } else {
                ImageUtil.showImg(this, Config.CND_AVATAR + bean.getAvatar(), item_icon, true);
            }
        } else {
            // Gender 2 selects the girl default; every other value, including 0, gets the boy
            // default.
            if (bean.getGender() == 2) {
                ImageUtil.showImg(this, R.mipmap.default_girl, item_icon, true);
            } else {
                ImageUtil.showImg(this, R.mipmap.default_boy, item_icon, true);
            }
        }

        item_title.setText(bean.getNickName());
        item_content.setText(bean.getContent());

        if (bean.getPictures() != null && bean.getPictures().size() > 0) {
            item_trend_pic.setVisibility(View.VISIBLE);
            item_trend_pic.setData(bean.getPictures());
        } else {
            item_trend_pic.setVisibility(View.GONE);
        }
        // The location is appended after the relative time only when it is non-empty.
        if (FormatUtil.isNotEmpty(bean.getLocation())) {
            item_time.setText(String.format("%s | %s", FormatUtil.getChatDistance(bean.getCreateTime()), bean.getLocation()));
        } else {
            item_time.setText(FormatUtil.getChatDistance(bean.getCreateTime()));
        }

        if (bean.isLike()) {// 是否点过赞
            ImageUtil.showImg(this, R.mipmap.ic_trend_fun12, item_fun1, false);
        } else {
            ImageUtil.showImg(this, R.mipmap.ic_trend_fun11, item_fun1, false);
        }

        // As with the avatar fallback, gender 2 selects the second style and any other value
        // selects the first.
        if (bean.getGender() == 2) {
            layout_sex.setBackgroundResource(R.drawable.bg_comment_sex2);
            ImageUtil.showImg(this, R.mipmap.ic_sex2, item_icon_tag, false);
        } else {
            layout_sex.setBackgroundResource(R.drawable.bg_comment_sex1);
            ImageUtil.showImg(this, R.mipmap.ic_sex1, item_icon_tag, false);
        }
        item_tv1.setText(String.format("%s", bean.getLike()));
        item_age.setText(String.format("%s", bean.getAge()));

        item_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserDetailPageActivity.startActivity(DynamicCommentDetailActivity.this, bean.getUid());
            }
        });
        item_fun1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marks the header as the target so the like and unlike branches of success update
                // the header views.
                operatePos = -1;

                // Reads the field rather than the parameter; success assigns both from the same
                // response object.
                if (commentDetailBean.isLike()) {
                    userPresenter.postCommentDislike(commentDetailBean.get_id());
                } else {
                    userPresenter.postCommentLike(commentDetailBean.get_id());
                }
            }
        });

        item_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                userPresenter.postCommentDel(bean.get_id());
            }
        });

        boolean isAdmin = Preference.getBoolean(this, "key_trend_admin");
        String selfUid = Preference.getString(this, "userId");
        // The uid must be non-empty before it is compared with the current user id. The admin flag
        // alone is enough to show the delete button.
        if ((FormatUtil.isNotEmpty(bean.getUid()) && bean.getUid().equals(selfUid)) || isAdmin) {
            item_del.setVisibility(View.VISIBLE);

        } else {
            item_del.setVisibility(View.GONE);
        }
    }
}
