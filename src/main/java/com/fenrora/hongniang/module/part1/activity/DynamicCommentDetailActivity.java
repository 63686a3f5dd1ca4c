/*
 * Shows one comment on a trend, with its replies below it, and lets the user like, delete, reply
 * to it and attach a picture. Replies are fetched in pages through getCommentDetail(trendId,
 * time). A time of 0 asks for the first page. Any other value is the createTime of the last loaded
 * reply, used as a cursor for the next page. Every presenter result comes back through success,
 * keyed by request code. operatePos records which item a like or delete targeted: -1 for the
 * header comment, otherwise an index into mList. Pictures go from the picker to compression, then
 * upload, and the uploaded name is kept in picList for the next reply.
 */
package com.fenrora.hongniang.module.part1.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.wildma.pictureselector.PictureSelector;
import com.fenrora.hongniang.R;
import com.fenrora.hongniang.adapter.TrendCommentDetailAdapter;
import com.fenrora.hongniang.base.BaseActivity;
import com.fenrora.hongniang.handler.OnItemClickHandler;
import com.fenrora.hongniang.module.part2.activity.UserDetailPageActivity;
import com.fenrora.hongniang.mvp.presenter.UserPresenter;
import com.fenrora.hongniang.mvp.view.UserView;
import com.fenrora.hongniang.response.shortResponse.CommentDetailResponse;
import com.fenrora.hongniang.response.shortResponse.UploadResponse;
import com.fenrora.hongniang.response.socketResponse.BaseResponse;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ImageUtil;
import com.fenrora.hongniang.util.Preference;
import com.fenrora.hongniang.util.SoftInputManager;
import com.fenrora.hongniang.util.ToastUtil;
import com.fenrora.hongniang.widget.CustomTrendPic;

import id.zelory.compressor.Compressor;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;

public class DynamicCommentDetailActivity extends BaseActivity implements UserView {

    private UserPresenter userPresenter;
    /**
     * Paging cursor: 0 means reload the first page. The scroll listener sets it to the createTime
     * of the last reply before fetching more, and a 20028 success resets it to 0.
     */
    private long time;
    /**
     * Becomes true when a page arrives and false again once a page returns fewer than 10 replies
     * or none. The scroll listener fetches only while it is true.
     */
    private boolean canLoad;
    /**
     * Set in getData and cleared only when a CommentDetailResponse arrives in success. It keeps
     * the scroll listener from issuing a second request while one is pending.
     */
    private boolean loading;
    /**
     * The header comment, replaced only when the first page (time == 0) loads. startPublish does
     * nothing while it is still null.
     */
    private CommentDetailResponse.CommentDetailBean commentDetailBean;
    /**
     * Shared with the adapter. The positions given to the adapter's click handlers are indexes
     * into this list.
     */
    private ArrayList<CommentDetailResponse.Reply> mList;
    private TrendCommentDetailAdapter adapter;
    TextView item_content;
    ImageView item_fun1;
    TextView item_tv1;
    TextView item_age;
    View layout_sex;
    TextView item_time;
    CustomTrendPic item_trend_pic;
    TextView item_title;
    View item_del;
    ImageView item_icon;
    ImageView item_icon_tag;
    private TextView tv_comment_count;
    private EditText ed_comment;
    private View tv_send;
    private TextView tv_zan_count;
    private ImageView item_comment_icon;
    private ImageView item_icon_comment_tag;
    private View layout_pic;
    /**
     * Holds at most one uploaded picture name: an upload success clears it before adding, and
     * removing the preview clears it.
     */
    private ArrayList<String> picList;
    /**
     * Set just before a like, unlike or reply-delete request and read back when that result
     * arrives in success; -1 marks the header comment.
     */
    private int operatePos;
    private String trendId;

    /**
     * The trendId extra is read back by parseIntent and used for every fetch and reply.
     */
    public static void startActivity(Context context, String trendId) {
        Intent starter = new Intent(context, DynamicCommentDetailActivity.class);
        starter.putExtra("trendId", trendId);
        context.startActivity(starter);
    }

    @Override
    protected void setFitsSystemWindows(boolean fitSystemWindows) {
        // Ignores the argument and always passes false.
        super.setFitsSystemWindows(false);
    }

    @Override
    public int layoutResId() {
        return R.layout.activity_comment_detail;
    }

    @Override
    public void parseIntent() {
        trendId = getIntent().getStringExtra("trendId");
    }

    @Override
    public void initView() {
        userPresenter = new UserPresenter();
        userPresenter.attachView(this);

        tv_comment_count = findViewById(R.id.tv_comment_count);
        tv_zan_count = findViewById(R.id.tv_zan_count);

        layout_sex = findViewById(R.id.layout_sex);
        item_age = findViewById(R.id.item_age);
        item_fun1 = findViewById(R.id.item_fun1);
        item_tv1 = findViewById(R.id.item_tv1);
        item_del = findViewById(R.id.item_del);
        item_time = findViewById(R.id.item_time);
        item_trend_pic = findViewById(R.id.item_trend_pic);
        item_icon = findViewById(R.id.item_icon);
        item_title = findViewById(R.id.item_title);
        item_content = findViewById(R.id.item_content);
        item_icon_tag = findViewById(R.id.item_icon_tag);

        ImageView headerBack = findViewById(R.id.header_back);
        TextView headerTitle = findViewById(R.id.header_title);
        headerBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        headerTitle.setText("全部回复");

        ed_comment = findViewById(R.id.ed_comment);
        tv_send = findViewById(R.id.tv_send);
        tv_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startPublish();
            }
        });

        findViewById(R.id.iv_comment_pic).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 21 must match the case in onActivityResult, which picks up the
                // chosen image path.
                PictureSelector
                        .create(DynamicCommentDetailActivity.this, 21)
                        .selectPicture(false, 200, 200, 1, 1);
            }
        });

        picList = new ArrayList<>();
        layout_pic = findViewById(R.id.layout_pic);
        item_comment_icon = findViewById(R.id.item_comment_icon);
        item_icon_comment_tag = findViewById(R.id.item_icon_comment_tag);
        // Removing the preview also empties picList, so the next reply is sent without a picture.
        item_icon_comment_tag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layout_pic.setVisibility(View.GONE);
                picList.clear();
            }
        });

        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mList = new ArrayList<>();
        // Takes four click handlers. The first does nothing, the second opens the replier's
        // profile, the third toggles a reply's like, and the fourth deletes a reply. The adapter
        // also gets the stored user id and admin flag.
        adapter = new TrendCommentDetailAdapter(this, mList, Preference.getString(this, "userId"), Preference.getBoolean(this, "key_trend_admin"), new OnItemClickHandler() {
            @Override
            public void onItemClick(int pos) {

            }
        }, new OnItemClickHandler() {
            @Override
            public void onItemClick(int pos) {
                // Bounds check keeps a stale position from indexing past the list.
                if (pos < mList.size()) {
                    UserDetailPageActivity.startActivity(DynamicCommentDetailActivity.this, mList.get(pos).getUid());
                }
            }
        }, new OnItemClickHandler() {
            @Override
            public void onItemClick(int pos) {
                // Remembered so success knows which reply to update when the like result returns.
                // The current like state picks like or unlike.
                operatePos = pos;
                CommentDetailResponse.Reply reply = mList.get(pos);
                if (reply.isLike()) {
                    userPresenter.postCommentDislike(reply.getCommentId());
                } else {
                    userPresenter.postCommentLike(reply.getCommentId());
                }
            }
        }, new OnItemClickHandler() {
            @Override
            public void onItemClick(int pos) {
                operatePos = pos;
                CommentDetailResponse.Reply reply = mList.get(pos);
                userPresenter.postReplyDel(reply.get_id());
            }
        });
        recyclerView.setAdapter(adapter);

        // Fetches the next page when scrolling stops, paging is allowed, no request is pending,
        // the list is not empty and the last item is visible. Example: with 10 replies and item 9
        // the last visible, time becomes reply 9's createTime and getData runs.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (canLoad) {
                    if (!loading) {
                        if (mList != null && mList.size() > 0) {
                            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                                // 获取最后一个可见的itemPosition
                                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                                if (layoutManager instanceof LinearLayoutManager) {
                                    LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                                    int lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                                    if (lastVisibleItem == mList.size() - 1) {
                                        time = mList.get(mList.size() - 1).getCreateTime();
                                        getData();
                                    }
                                }
                            }
                        }
                    }
                }
            }
        });

        //请求数据
        getData();
    }

    /**
     * loading is set before the request so that scroll events during the request are ignored.
     */
    private void getData() {
        loading = true;
        userPresenter.getCommentDetail(trendId, time);
    }

    @Override
    protected void onDestroy() {
        userPresenter.detachView();
        super.onDestroy();
    }

    @Override
    public void success(int requestCode, Object data) {
        switch (requestCode) {
            case 20025:
                if (data instanceof BaseResponse) {
                    // For the header comment, the liked flag and count are updated on the bean and
                    // the view is repainted directly. Example: a count of 5 becomes 6 and item_tv1
                    // shows "6". For a reply, the list entry is updated and handed back to the
                    // adapter.
                    if (operatePos == -1) {
                        commentDetailBean.setLike(true);
                        int like = commentDetailBean.getLike() + 1;
                        commentDetailBean.setLike(like);

                        item_tv1.setText(String.format("%s", like));
                        ImageUtil.showImg(DynamicCommentDetailActivity.this, R.drawable.ic_trend_fun12, item_fun1, false);
                    } else {
                        CommentDetailResponse.Reply reply = mList.get(operatePos);
                        reply.setLike(true);
                        reply.setLike(reply.getLike() + 1);
                        mList.set(operatePos, reply);
                        adapter.setData(mList);
                    }
                }
                break;
            case 20026:
                if (data instanceof BaseResponse) {
                    // Mirror of the like case: the header comment's count goes down by one and the
                    // unliked icon is shown, or the reply at operatePos is updated.
                    if (operatePos == -1) {
                        commentDetailBean.setLike(false);
                        int like = commentDetailBean.getLike() - 1;
                        commentDetailBean.setLike(like);

                        item_tv1.setText(String.format("%s", like));
                        ImageUtil.showImg(DynamicCommentDetailActivity.this, R.drawable.ic_trend_fun11, item_fun1, false);
                    } else {
                        CommentDetailResponse.Reply reply = mList.get(operatePos);
                        reply.setLike(false);
                        reply.setLike(reply.getLike() - 1);
                        mList.set(operatePos, reply);
                        adapter.setData(mList);
                    }
                }
                break;
            case 20028:
                if (data instanceof BaseResponse) {
                    //刷新界面有数据
                    time = 0;
                    getData();
                }
                break;
            case 20029:
                if (data instanceof CommentDetailResponse) {
                    loading = false;
                    canLoad = true;

                    // Only the first page, loaded again after a reply is published, clears the
                    // input; scroll paging keeps the draft.
                    if (time == 0) {
                        // Also hides the keyboard, which ed_comment had been using.
                        ed_comment.setText("");
                        SoftInputManager.hideSoftInput(DynamicCommentDetailActivity.this, ed_comment);
                    }

                    CommentDetailResponse response = (CommentDetailResponse) data;
                    // Only a first-page response replaces the header comment and drops the old
                    // replies. Later pages are appended to mList.
                    if (time == 0) {
                        mList.clear();
                        commentDetailBean = response.getCommentDetail();
                        setData(commentDetailBean);
                    }
                    if (response.getCommentDetail().getReplys() != null) {
                        // Fewer than 10 replies means this is the last page. Example: a first page
                        // of 10 keeps canLoad true, and a following page of 4 sets it false.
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
            //删除
            case 20021:
                if (data instanceof BaseResponse) {
                    ToastUtil.show(DynamicCommentDetailActivity.this, "删除成功");
                    // Deleting the header comment closes the screen instead of refreshing it.
                    finish();
                }
                break;
            //删除
            case 20022:
                if (data instanceof BaseResponse) {
                    // Removes the reply at operatePos, the index set when that reply's delete was
                    // requested.
                    mList.remove(operatePos);
                    adapter.setData(mList);
                }
                break;
            //上传图片
            case 20023:
                if (data instanceof UploadResponse) {
                    // The returned name goes into picList for the next reply and is also used to
                    // build the preview URL, with a "big_" prefix, for the preview shown above the
                    // input.
                    String name = ((UploadResponse) data).getName();
                    layout_pic.setVisibility(View.VISIBLE);
                    ImageUtil.showImg(DynamicCommentDetailActivity.this, "https://cdn.app.example/trend/pic/v1/big_" + name, item_comment_icon, false);
                    picList.clear();
                    picList.add(name);
                }
                break;
        }
    }

    @Override
    public void failed(String msg) {
        // Failures are only shown as a toast; loading and operatePos are left as they were.
        ToastUtil.show(this, msg);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 21:
                if (data != null) {
                    // The result can arrive after the activity is gone, so the image is only
                    // processed while it still exists.
                    if (!isDestroyed()) {
                        String path = data.getStringExtra("image_Path");
                        compress(path);
                    }
                }
                break;
        }
    }

    /**
     * Compression runs on the io scheduler and the upload starts on the main thread with the
     * compressed file. An error is only printed, so nothing is uploaded and picList stays
     * unchanged.
     */
    private void compress(String path) {
        if (!isDestroyed()) {
            File oldFile = new File(path);
            new Compressor(this)
                    .compressToFileAsFlowable(oldFile)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<File>() {
                        @Override
                        public void accept(File file) {
                            // 处理结果
                            userPresenter.uploadPic(file.getAbsolutePath());
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) {
                            // 异常处理
                            throwable.printStackTrace();
                        }
                    });
        }
    }

    private void startPublish() {
        String message = ed_comment.getText().toString();
        // A reply needs text or a picture; with both empty, only a toast is shown.
        if (message.length() == 0 && picList.size() == 0) {
            ToastUtil.show(this, "请说点什么吧");
            return;
        }
        // Returns silently until the first page has loaded the header comment, whose replyUid the
        // request needs.
        if (commentDetailBean == null) {
            return;
        }
        userPresenter.postTrendReply(
                trendId,
                message,
                picList,
                Preference.getString(this, "userProvince"),
                commentDetailBean.getReplyUid()
        );
    }

    private void setData(CommentDetailResponse.CommentDetailBean commentData) {
        // An avatar starting with "http" is used as is, and any other value is appended to the
        // avatar CDN path. An empty avatar falls back to the default girl image for gender 2 and
        // the default boy image otherwise.
        if (FormatUtil.isNotEmpty(commentData.getAvatar())) {
            if (commentData.getAvatar().startsWith("http")) {
                ImageUtil.showImg(this, commentData.getAvatar(), item_icon, true);
            } else {
                ImageUtil.showImg(this, "https://cdn.app.example/user/avatar/v1/" + commentData.getAvatar(), item_icon, true);
            }
        } else {
            if (commentData.getGender() == 2) {
                ImageUtil.showImg(this, R.drawable.default_girl, item_icon, true);
            } else {
                ImageUtil.showImg(this, R.drawable.default_boy, item_icon, true);
            }
        }

        item_title.setText(commentData.getNickName());
        item_content.setText(commentData.getContent());
        if (commentData.getPictures() != null && commentData.getPictures().size() > 0) {
            item_trend_pic.setVisibility(View.VISIBLE);
            item_trend_pic.setData(commentData.getPictures());
        } else {
            item_trend_pic.setVisibility(View.GONE);
        }

        // A non-empty location is shown after the relative time, separated by " | ".
        if (FormatUtil.isNotEmpty(commentData.getLocation())) {
            item_time.setText(String.format("%s | %s", FormatUtil.getChatDistance(commentData.getCreateTime()), commentData.getLocation()));
        } else {
            item_time.setText(FormatUtil.getChatDistance(commentData.getCreateTime()));
        }
        if (commentData.isLike()) {
            ImageUtil.showImg(this, R.drawable.ic_trend_fun12, item_fun1, false);
        } else {
            ImageUtil.showImg(this, R.drawable.ic_trend_fun11, item_fun1, false);
        }
        if (commentData.getGender() == 2) {
            layout_sex.setBackgroundResource(R.drawable.bg_comment_sex2);
            ImageUtil.showImg(this, R.drawable.ic_sex2, item_icon_tag, false);
        } else {
            layout_sex.setBackgroundResource(R.drawable.bg_comment_sex1);
            ImageUtil.showImg(this, R.drawable.ic_sex1, item_icon_tag, false);
        }
        item_tv1.setText(String.format("%s", commentData.getLike()));
        item_age.setText(String.format("%s", commentData.getAge()));
        //头像
        item_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserDetailPageActivity.startActivity(DynamicCommentDetailActivity.this, commentData.getUid());
            }
        });
        //点赞
        item_fun1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                operatePos = -1;
                // Reads the field rather than commentData, so after a like result updates the bean
                // the next tap sends the opposite request.
                if (commentDetailBean.isLike()) {
                    userPresenter.postCommentDislike(commentDetailBean.get_id());
                } else {
                    userPresenter.postCommentLike(commentDetailBean.get_id());
                }
            }
        });
        //删除
        item_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A successful delete ends in the 20021 case, which closes the screen.
                userPresenter.postCommentDel(commentData.get_id());
            }
        });
        //判断登录用户是否是发评论的用户
        boolean isAdmin = Preference.getBoolean(DynamicCommentDetailActivity.this, "key_trend_admin");
        String userId = Preference.getString(DynamicCommentDetailActivity.this, "userId");
        // The delete button is shown only when the comment's uid matches the stored userId or the
        // stored admin flag is set.
        if ((FormatUtil.isNotEmpty(commentData.getUid()) && commentData.getUid().equals(userId)) || isAdmin) {
            item_del.setVisibility(View.VISIBLE);
        } else {
            item_del.setVisibility(View.GONE);
        }
    }
}
