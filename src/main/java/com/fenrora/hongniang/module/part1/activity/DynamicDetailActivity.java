/*
 * Shows one trend post with its paged comment list, and lets the user like it, comment with text
 * and one picture, send a gift to the poster, enter the poster's room, share it to a WeChat mini
 * program, or delete and review it. Data arrives through UserPresenter, whose results come back in
 * success keyed by an action code, while gift and room requests go straight to the application's
 * Pomelo client. Comment paging shares the time cursor with the loading and canLoad flags, so a
 * zero cursor means the first page and resets the header and the draft. Row operations record
 * operatePos before the request so the matching success branch knows which row to update.
 */
package com.fenrora.hongniang.module.part1.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.wildma.pictureselector.PictureSelector;
import com.fenrora.hongniang.R;
import com.fenrora.hongniang.XQApplication;
import com.fenrora.hongniang.adapter.GiftAdapter;
import com.fenrora.hongniang.adapter.TrendCommentAdapter;
import com.fenrora.hongniang.base.BaseActivity;
import com.fenrora.hongniang.base.Gift;
import com.fenrora.hongniang.handler.OnItemClickHandler;
import com.fenrora.hongniang.module.part2.activity.UserDetailPageActivity;
import com.fenrora.hongniang.module.part2.activity.XQRoomActivity;
import com.fenrora.hongniang.module.part2.activity.XQRoomAngelActivity;
import com.fenrora.hongniang.module.part3.activity.UserDiamondActivity;
import com.fenrora.hongniang.mvp.presenter.UserPresenter;
import com.fenrora.hongniang.mvp.view.UserView;
import com.fenrora.hongniang.net.ImageTask;
import com.fenrora.hongniang.response.shortResponse.TrendDetailsResponse;
import com.fenrora.hongniang.response.shortResponse.UploadResponse;
import com.fenrora.hongniang.response.socketResponse.BaseResponse;
import com.fenrora.hongniang.util.CustomEvent;
import com.fenrora.hongniang.util.DataUtil;
import com.fenrora.hongniang.util.FileUtil;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ImageUtil;
import com.fenrora.hongniang.util.ParseErrorUtil;
import com.fenrora.hongniang.util.Preference;
import com.fenrora.hongniang.util.SoftInputManager;
import com.fenrora.hongniang.util.ToastUtil;
import com.fenrora.hongniang.widget.CustomTrendPic;
import com.zvidia.pomelo.protocol.PomeloMessage;
import com.zvidia.pomelo.websocket.OnDataHandler;

import id.zelory.compressor.Compressor;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 动态详情页
 */
public class DynamicDetailActivity extends BaseActivity implements UserView {

    /**
     * The trend id is passed under the "trendId" key, the same key parseIntent reads back, so both
     * must change together.
     */
    public static void startActivity(Context context, String trendId) {
        Intent intent = new Intent(context, DynamicDetailActivity.class);
        intent.putExtra("trendId", trendId);
        context.startActivity(intent);
    }

    /**
     * The argument is ignored and false is always passed up, so this screen never fits system
     * windows whatever a caller asks.
     */
    @Override
    protected void setFitsSystemWindows(boolean enable) {
        super.setFitsSystemWindows(false);
    }

    private UserPresenter userPresenter;
    private String trendId;
    private TextView tv_comment_count;
    private TextView tv_zan_count;
    private View layout_gift;
    private ImageView layout_gift_icon;
    private TextView layout_gift_title;
    private TextView layout_gift_title_sub;
    private ImageView layout_gift_icon_sub;
    private TextView layout_gift_diamond_left;
    private RecyclerView layout_gift_recycler;
    private GiftAdapter giftAdapter;
    private ArrayList<Gift> allGiftList;
    /**
     * Filled by parseGift: allGiftList keeps every parsed gift, while giftList keeps only gifts
     * whose id is not 100 and whose show flag is 1, after DataUtil.parseGiftData has processed
     * them.
     */
    private ArrayList<Gift> giftList;//可展示的礼物列表

    View item_gift;
    View item_xq;
    View item_del;
    View item_manager;
    ImageView item_fun1;
    ImageView item_fun3;
    TextView item_tv1;
    TextView item_time;
    ImageView item_icon;
    ImageView item_icon_tag;
    TextView item_title;
    TextView item_title_sub;
    TextView item_content;
    CustomTrendPic item_trend_pic;
    private View tv_send;
    private ImageView item_comment_icon;
    private EditText ed_comment;
    private View layout_comment;
    private View layout_pic;
    private ArrayList<String> picList;
    private RecyclerView recyclerView;
    private TrendCommentAdapter adapter;
    private ArrayList<TrendDetailsResponse.Comment> mList;
    private ImageView item_icon_comment_tag;

    private TrendDetailsResponse.TrendDetailBean trendDetailBean;
    /**
     * Index into mList recorded when a comment is liked, unliked or deleted, and read later by the
     * 20021, 20025 and 20026 branches of success to find the same row.
     */
    private int operatePos;//操作的评论位置

    /**
     * Builds the gift panel, the trend header, the comment box and the comment list, then requests
     * the first page; getData relies on trendId already holding the value parseIntent read.
     */
    @Override
    public void initView() {
        userPresenter = new UserPresenter();
        userPresenter.attachView(this);
        tv_comment_count = findViewById(R.id.tv_comment_count);
        tv_zan_count = findViewById(R.id.tv_zan_count);
        layout_gift = findViewById(R.id.layout_gift);
        // Registering even a null listener marks the panel clickable, so taps on the overlay are
        // consumed instead of falling through to the views beneath it.
        layout_gift.setOnClickListener(null);
        findViewById(R.id.layout_gift_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layout_gift.setVisibility(View.GONE);
            }
        });
        layout_gift_icon = findViewById(R.id.layout_gift_icon);
        layout_gift_title = findViewById(R.id.layout_gift_title);
        layout_gift_title_sub = findViewById(R.id.layout_gift_title_sub);
        layout_gift_icon_sub = findViewById(R.id.layout_gift_icon_sub);
        layout_gift_diamond_left = findViewById(R.id.layout_gift_diamond_left);
        layout_gift_recycler = findViewById(R.id.layout_gift_recycler);
        View layout_gift_send = findViewById(R.id.layout_gift_send);
        // Gift grid shows four gifts per row.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 4);
        layout_gift_recycler.setLayoutManager(layoutManager);
        layout_gift_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The balance label is re-read from preferences right after the request is sent,
                // while the stored balance is only reduced later in the reply handler of
                // sendGift(Gift).
                sendGift();
                updateDiamond();
            }
        });
        // parseGift must run after layout_gift_recycler is found, because it attaches the gift
        // adapter to it.
        parseGift();
        updateDiamond();
        layout_gift_icon_sub.setVisibility(View.GONE);

        item_xq = findViewById(R.id.item_xq);
        item_gift = findViewById(R.id.item_gift);
        item_del = findViewById(R.id.item_del);
        item_manager = findViewById(R.id.item_manager);
        item_fun1 = findViewById(R.id.item_fun1);
        item_fun3 = findViewById(R.id.item_fun3);
        item_tv1 = findViewById(R.id.item_tv1);
        item_time = findViewById(R.id.item_time);
        item_icon = findViewById(R.id.item_icon);
        item_icon_tag = findViewById(R.id.item_icon_tag);
        item_title = findViewById(R.id.item_title);
        item_title_sub = findViewById(R.id.item_title_sub);
        item_content = findViewById(R.id.item_content);
        item_trend_pic = findViewById(R.id.item_trend_pic);
        ImageView header_back = findViewById(R.id.header_back);
        TextView header_title = findViewById(R.id.header_title);
        header_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        header_title.setText("详情");

        ed_comment = findViewById(R.id.ed_comment);
        layout_comment = findViewById(R.id.layout_comment);
        tv_send = findViewById(R.id.tv_send);
        // Switches the bottom bar: any non-empty text hides layout_comment and shows the send
        // button, and clearing the text restores the other layout.
        ed_comment.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (FormatUtil.isNotEmpty(ed_comment.getText().toString())) {
                    layout_comment.setVisibility(View.GONE);
                    tv_send.setVisibility(View.VISIBLE);
                } else {
                    layout_comment.setVisibility(View.VISIBLE);
                    tv_send.setVisibility(View.GONE);
                }
            }
        });
        tv_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startPublish();
            }
        });
        findViewById(R.id.iv_comment_pic).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 21 here is the same code onActivityResult checks before compressing
                // and uploading the chosen image.
                PictureSelector
                        .create(DynamicDetailActivity.this, 21)
                        .selectPicture(false, 200, 200, 1, 1);
            }
        });
        picList = new ArrayList<>();
        layout_pic = findViewById(R.id.layout_pic);
        item_comment_icon = findViewById(R.id.item_comment_icon);
        item_icon_comment_tag = findViewById(R.id.item_icon_comment_tag);
        // Tapping the tag removes the attached picture: the preview is hidden and picList is
        // emptied so startPublish sends no picture.
        item_icon_comment_tag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layout_pic.setVisibility(View.GONE);
                picList.clear();
            }
        });

        recyclerView = findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager2 = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager2);
        mList = new ArrayList<>();
        // The current user id and the trend admin flag are handed to the adapter; the four
        // handlers, in order, open the comment detail, open the commenter's profile, toggle a like
        // on the comment and delete it.
        adapter = new TrendCommentAdapter(this, mList, Preference.getString(this, "userId"), Preference.getBoolean(this, "key_trend_admin"),
                new OnItemClickHandler() {
                    @Override
                    public void onItemClick(int position) {
                        TrendDetailsResponse.Comment comment = mList.get(position);
                        DynamicCommentDetailActivity.startActivity(DynamicDetailActivity.this, comment.get_id());
                    }
                },
                new OnItemClickHandler() {
                    @Override
                    public void onItemClick(int position) {
                        // Guards against a position past the end of mList before reading the
                        // commenter's uid.
                        if (position < mList.size()) {
                            TrendDetailsResponse.Comment comment = mList.get(position);
                            UserDetailPageActivity.startActivity(DynamicDetailActivity.this, comment.getUid());
                        }
                    }
                },
                new OnItemClickHandler() {
                    @Override
                    public void onItemClick(int position) {
                        // operatePos is stored before the request because the like and unlike
                        // replies in success only carry the result, not the row.
                        operatePos = position;
                        TrendDetailsResponse.Comment comment = mList.get(position);
                        if (comment.isLike()) {
                            userPresenter.postCommentDislike(comment.get_id());
                        } else {
                            userPresenter.postCommentLike(comment.get_id());
                        }
                    }
                }, new OnItemClickHandler() {
            @Override
            public void onItemClick(int position) {
                operatePos = position;
                TrendDetailsResponse.Comment comment = mList.get(position);
                userPresenter.postCommentDel(comment.get_id());
            }
        });
        recyclerView.setAdapter(adapter);

        // Loads the next page when scrolling stops with the last comment visible, and only while
        // canLoad is true, no request is in flight and the list is not empty.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (canLoad && !loading && mList != null && mList.size() > 0) {
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {//停止滑动
                        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                        if (layoutManager instanceof LinearLayoutManager) {
                            LinearLayoutManager layoutManager1 = (LinearLayoutManager) layoutManager;
                            int lastVisibleItemPosition = layoutManager1.findLastVisibleItemPosition();
                            if (lastVisibleItemPosition == mList.size() - 1) {
                                // The cursor becomes the createTime of the last loaded comment, so
                                // the next request asks for comments after that point.
                                time = mList.get(mList.size() - 1).getCreateTime();
                                getData();
                            }
                        }
                    }
                }
            }
        });

        // time is still 0 here, so this first request loads the header and the first page of
        // comments.
        getData();
    }

    //解析礼物
    private void parseGift() {
        try {
            if (XQApplication.giftList == null) {
                InputStream inputStream = getResources().openRawResource(R.raw.gift);
                // The whole resource is read into one buffer sized by available() and decoded with
                // the platform default charset before being parsed as a JSON array.
                byte[] soc = new byte[inputStream.available()];
                inputStream.read(soc);
                String giftStr = new String(soc);
                JSONArray jsonArray = new JSONArray(giftStr);
                Gson gson = new Gson();
                allGiftList = new ArrayList<>();
                giftList = new ArrayList<>();
                // Each array element is converted back to a string and mapped onto Gift by Gson.
                for (int i = 0; i < jsonArray.length(); i++) {
                    Object obj = jsonArray.get(i);
                    Gift gift = gson.fromJson(obj.toString(), Gift.class);
                    allGiftList.add(gift);
                    if (gift.getId() != 100 && gift.getShow() == 1) {
                        giftList.add(gift);
                    }
                }
            } else {
                giftList = new ArrayList<>();
                allGiftList = new ArrayList<>();
                for (Gift gift : XQApplication.giftList) {
                    allGiftList.add(gift);
                    if (gift.getId() != 100 && gift.getShow() == 1) {
                        giftList.add(gift);
                    }
                }
            }
            // The visible list is replaced by whatever DataUtil.parseGiftData returns, and that
            // list is the one the adapter and onGiftChoose work on.
            giftList = DataUtil.parseGiftData(this, giftList);
            giftAdapter = new GiftAdapter(this, giftList, new OnItemClickHandler() {
                @Override
                public void onItemClick(int position) {
                    onGiftChoose(position);
                }
            });
            layout_gift_recycler.setAdapter(giftAdapter);
        } catch (Exception e) {
        }
    }

    //选择礼物
    private void onGiftChoose(int position) {
        for (int i = 0; i < giftList.size(); i++) {
            if (i == position) {
                giftList.get(position).setSelected(true);
            } else {
                giftList.get(i).setSelected(false);
            }
        }
        giftAdapter.setData(giftList);
    }

    //更新钻石余额
    private void updateDiamond() {
        int diamond = Preference.getInt(this, "diamond");
        StringBuilder diamondStr = new StringBuilder();
        diamondStr.append("剩余:");
        if (diamond > 10000) {
            diamondStr.append(new BigDecimal((float) diamond / 10000).setScale(2, BigDecimal.ROUND_HALF_UP));
            diamondStr.append("万");
        } else {
            diamondStr.append(diamond);
        }
        layout_gift_diamond_left.setText(diamondStr.toString());
    }

    /**
     * Set only when the gift button in the trend header is tapped, to the poster's uid; sendGift
     * does nothing while it is empty.
     */
    private String receiverId;

    //送礼物
    private void sendGift() {
        if (FormatUtil.isEmpty(receiverId)) {//接收人id
            return;
        }
        for (Gift gift : giftList) {
            if (gift.isSelected()) {
                sendGift(gift);
                layout_gift.setVisibility(View.GONE);
                break;
            }
        }
    }

    /**
     * Checks the stored balance against the gift's full price, then sends one gift paid in
     * diamonds through the hall handler and, on a 200 reply, deducts the price from the stored
     * balance and posts events.
     */
    private void sendGift(final Gift gift) {
        // The affordability check always uses getDiamond, even when a discount price would apply
        // to the deduction below.
        if (Preference.getInt(this, "diamond") < gift.getDiamond()) {
            ToastUtil.show(this, "爱心不足");
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("receiverId", receiverId);
            jsonObject.put("giftId", gift.getId());
            jsonObject.put("giftAmount", 1);
            jsonObject.put("giftCurType", "diamond");
            XQApplication.getClient(this).request("hall.hallHandler.sendGift", jsonObject.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message data) {
                    BaseResponse response = new Gson().fromJson(data.getBodyJson().toString(), BaseResponse.class);
                    if (response.getCode() == 200) {
                        // Event 40010 is posted first on success, before the balance is changed.
                        EventBus.getDefault().post(new CustomEvent(40010));
                        // The gift is looked up again in giftList by id so the deduction uses that
                        // entry's prices.
                        for (Gift gift1 : giftList) {
                            if (gift1.getId() == gift.getId()) {
                                //修改钻石
                                int diamond = Preference.getInt(DynamicDetailActivity.this, "diamond");
                                // The discount price applies only when both bounds are present and
                                // the current time in milliseconds lies within them inclusively;
                                // for a start of 1000, end of 2000 and now of 1500,
                                // getDiscountDiamond is deducted, otherwise getDiamond.
                                if (FormatUtil.isNotEmpty(gift1.getDiscountEnd()) && FormatUtil.isNotEmpty(gift1.getDiscountStart())) {
                                    //是否特惠
                                    long end = Long.parseLong(gift1.getDiscountEnd());
                                    long stat = Long.parseLong(gift1.getDiscountStart());
                                    if (stat <= System.currentTimeMillis() && System.currentTimeMillis() <= end) {
                                        Preference.saveInt(DynamicDetailActivity.this, "diamond", diamond - gift1.getDiscountDiamond());
                                    } else {
                                        Preference.saveInt(DynamicDetailActivity.this, "diamond", diamond - gift1.getDiamond());
                                    }
                                } else {
                                    Preference.saveInt(DynamicDetailActivity.this, "diamond", diamond - gift1.getDiamond());
                                }
                                break;
                            }
                        }
                        // Event 16004 carries the server time from the response and the gift that
                        // was sent; a non-200 reply instead posts 15002 with the parsed error
                        // text.
                        EventBus.getDefault().post(new CustomEvent(16004, response.getTime(), gift));
                    } else {
                        EventBus.getDefault().post(new CustomEvent(15002, ParseErrorUtil.parseError(response.getError())));
                    }
                }
            });
        } catch (Exception e) {

        }
    }

    /**
     * Paging cursor: 0 asks for the first page, otherwise the createTime of the last loaded
     * comment.
     */
    private long time;
    /**
     * True from getData until a trend detail result arrives, and checked by the scroll listener so
     * a second page request is not started meanwhile.
     */
    private boolean loading;
    /**
     * Cleared when a page brings fewer than 10 comments or none, which stops further paging until
     * a first-page reload sets it again.
     */
    private boolean canLoad;

    /**
     * Starts a detail request for trendId with the current cursor; the reply arrives in success
     * under action 20016.
     */
    private void getData() {
        loading = true;
        userPresenter.getTrendDetail(trendId, time);
    }

    @Override
    protected void onDestroy() {
        // The presenter is detached before the activity tears down so late results are not
        // delivered to it.
        userPresenter.detachView();
        super.onDestroy();
    }

    @Override
    public void parseIntent() {
        trendId = getIntent().getStringExtra("trendId");
    }

    @Override
    public int layoutResId() {
        return R.layout.activity_trend_detail;
    }

    /**
     * Dispatches presenter results by action code; each branch checks the result type before using
     * it.
     */
    @Override
    public void success(int action, Object data) {
        switch (action) {
            case 20016://获取动态详情
                if (data instanceof TrendDetailsResponse) {
                    // This branch also runs after a comment is published, because 20027 resets
                    // time and reloads. That is why the draft text, the picked picture and the
                    // keyboard are reset when the first page loads.
                    loading = false;
                    canLoad = true;
                    if (time == 0) {
                        layout_pic.setVisibility(View.GONE);
                        picList.clear();
                        ed_comment.setText("");
                        SoftInputManager.hideSoftInput(this, ed_comment);
                    }
                    TrendDetailsResponse detailsResponse = (TrendDetailsResponse) data;
                    // Only a first-page result replaces the header, keeps the bean for the like
                    // branches and clears earlier comments; later pages are appended to mList.
                    if (time == 0) {
                        mList.clear();
                        trendDetailBean = detailsResponse.getTrendDetail();
                        setData(detailsResponse.getTrendDetail());
                    }
                    if (detailsResponse.getTrendDetail().getComments() != null) {
                        // A page is treated as full at 10 or more comments; for example a page of
                        // 7 comments is appended and then paging stops.
                        if (detailsResponse.getTrendDetail().getComments().size() < 10) {
                            canLoad = false;
                        }
                        mList.addAll(detailsResponse.getTrendDetail().getComments());
                    } else {
                        canLoad = false;
                    }
                    adapter.setData(mList);
                }
                break;
            case 20017:
                if (data instanceof BaseResponse) {
                    // Returns from success when the header has not loaded yet, because there is no
                    // bean to update.
                    if (trendDetailBean == null) return;
                    ImageUtil.showImg(this, R.drawable.ic_trend_fun12, item_fun1, false);
                    // Treated as a successful like: the filled icon is shown and the count rises
                    // by one, for example 4 becomes 5, in both the header and the bottom bar.
                    int count = trendDetailBean.getLike() + 1;
                    trendDetailBean.setLike(count);
                    trendDetailBean.setLike(true);
                    item_tv1.setText(String.format("%s", count));
                    tv_zan_count.setText(String.format("%s", count));
                }
                break;
            case 20018:
                if (data instanceof BaseResponse) {
                    if (trendDetailBean == null) return;
                    ImageUtil.showImg(this, R.drawable.ic_trend_fun11, item_fun1, false);
                    // Treated as a successful unlike: the outline icon is shown and the count
                    // drops by one in both places.
                    int count = trendDetailBean.getLike() - 1;
                    trendDetailBean.setLike(count);
                    trendDetailBean.setLike(false);
                    item_tv1.setText(String.format("%s", count));
                    tv_zan_count.setText(String.format("%s", count));
                }
                break;
            case 20019:
                if (data instanceof BaseResponse) {
                    ToastUtil.show(this, "删除成功");
                    // The activity closes after the trend is deleted, since there is nothing left
                    // to show.
                    finish();
                }
                break;
            case 20020:
                if (data instanceof BaseResponse) {
                    // After a review request succeeds the review button is hidden.
                    item_manager.setVisibility(View.GONE);
                }
                break;
            case 20021:
                if (data instanceof BaseResponse) {
                    // Removes the comment recorded in operatePos by the delete handler.
                    mList.remove(operatePos);
                    adapter.setData(mList);
                }
                break;
            case 20023:
                if (data instanceof UploadResponse) {
                    // The uploaded file name is both shown as a preview under the big_ prefix and
                    // stored as the only entry of picList, so a new upload replaces the previous
                    // picture.
                    String fileName = ((UploadResponse) data).getName();
                    layout_pic.setVisibility(View.VISIBLE);
                    ImageUtil.showImg(this, "https://cdn.example/trend/pic/v1/big_" + fileName, item_comment_icon, false);
                    picList.clear();
                    picList.add(fileName);
                }
                break;
            case 20025:
                if (data instanceof BaseResponse) {
                    TrendDetailsResponse.Comment comment = mList.get(operatePos);
                    comment.setLike(true);
                    // Marks the comment as liked and raises its count by one, for example 2
                    // becomes 3, then refreshes the list.
                    comment.setLike(comment.getLike() + 1);
                    mList.set(operatePos, comment);
                    adapter.setData(mList);
                }
                break;
            case 20026:
                if (data instanceof BaseResponse) {
                    TrendDetailsResponse.Comment comment = mList.get(operatePos);
                    comment.setLike(false);
                    // Marks the comment as not liked and lowers its count by one before refreshing
                    // the list.
                    comment.setLike(comment.getLike() - 1);
                    mList.set(operatePos, comment);
                    adapter.setData(mList);
                }
                break;
            case 20027:
                if (data instanceof BaseResponse) {
                    // After a comment is published the cursor goes back to 0 and the first page is
                    // requested again.
                    time = 0;
                    getData();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void failed(String msg) {
        ToastUtil.show(this, msg);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results for the picture picker's request code 21 are handled, and nothing is done
        // when no data came back or the activity is already destroyed.
        if (requestCode == 21 && data != null && !isDestroyed()) {
            // The picker returns the chosen file path under the "image_Path" extra.
            String path = data.getStringExtra("image_Path");
            compress(path);
        }
    }

    //压缩照片
    private void compress(String path) {
        // Compresses on an IO thread and receives the file on the main thread, where it is passed
        // to uploadPic; the upload result comes back under action 20023.
        if (!isDestroyed()) {
            File file = new File(path);
            new Compressor(this).compressToFileAsFlowable(file)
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
                            // A compression error is only printed, so no upload starts and the
                            // comment box keeps its earlier picture, if any.
                            throwable.printStackTrace();
                        }
                    });
        }
    }

    //发布动态评论
    private void startPublish() {
        // A comment needs either text or an attached picture; text alone, a picture alone or both
        // are accepted.
        String comment = ed_comment.getText().toString();
        if (comment.length() == 0 && picList.size() == 0) {
            ToastUtil.show(this, "请说点什么吧");
            return;
        }
        // The stored province of the current user is sent along with the comment text and picture
        // list.
        userPresenter.postTrendComment(trendId, comment, picList, Preference.getString(this, "userProvince"));
    }

    /**
     * Binds the trend header and wires its buttons; listeners capture this bean, so they act on
     * the trend loaded by the latest first page.
     */
    private void setData(final TrendDetailsResponse.TrendDetailBean bean) {
        // The comment count is wrapped in full-width parentheses, for example 8 shows as "（8）".
        tv_comment_count.setText(String.format("（%s）", bean.getComment()));
        tv_zan_count.setText(String.format("%s", bean.getLike()));
        if (FormatUtil.isNotEmpty(bean.getAvatar())) {
            // Avatars starting with "http" are used as-is, other values are treated as file names
            // under the mid_ avatar path; with no avatar the default picture follows gender, where
            // 2 selects the girl image and every other value the boy image.
            if (bean.getAvatar().startsWith("http")) {
                ImageUtil.showImg(this, bean.getAvatar(), item_icon, true);
            } else {
                ImageUtil.showImg(this, "https://cdn.example/user/avatar/v1/mid_" + bean.getAvatar(), item_icon, true);
            }
        } else {
            if (bean.getGender() == 2) {
                ImageUtil.showImg(this, R.drawable.default_girl, item_icon, true);
            } else {
                ImageUtil.showImg(this, R.drawable.default_boy, item_icon, true);
            }
        }
        item_title.setText(bean.getNickName());
        if (bean.isLike()) {
            ImageUtil.showImg(this, R.drawable.ic_trend_fun12, item_fun1, false);
        } else {
            ImageUtil.showImg(this, R.drawable.ic_trend_fun11, item_fun1, false);
        }
        if (bean.getGender() == 2) {
            ImageUtil.showImg(this, R.drawable.ic_female, item_icon_tag, false);
        } else {
            ImageUtil.showImg(this, R.drawable.ic_male, item_icon_tag, false);
        }

        if (FormatUtil.isNotEmpty(bean.getContent())) {
            item_content.setVisibility(View.VISIBLE);
            item_content.setText(bean.getContent());
        } else {
            item_content.setVisibility(View.GONE);
        }

        StringBuilder subTitle = new StringBuilder();
        // The subtitle joins age and location, for example age 25 and location "X" gives "25 | X";
        // an age of 0 or below is left out and only the location is shown.
        if (bean.getAge() > 0) {
            subTitle.append(bean.getAge());
            subTitle.append(" | ");
        }
        if (FormatUtil.isNotEmpty(bean.getLocation())) {
            subTitle.append(bean.getLocation());
        }
        item_title_sub.setText(subTitle.toString());
        item_time.setText(FormatUtil.getChatDistance(bean.getCreateTime()));
        item_tv1.setText(String.format("%s", bean.getLike()));

        if (bean.getPictures() != null && bean.getPictures().size() > 0) {
            item_trend_pic.setVisibility(View.VISIBLE);
            item_trend_pic.setData(bean.getPictures());
        } else {
            item_trend_pic.setVisibility(View.GONE);
        }

        item_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserDetailPageActivity.startActivity(DynamicDetailActivity.this, bean.getUid());
            }
        });

        item_fun1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request follows the bean's like flag, which decides whether a like or an
                // unlike is sent.
                if (bean.isLike()) {
                    userPresenter.postTrendDislike(bean.get_id());
                } else {
                    userPresenter.postTrendLike(bean.get_id());
                }
            }
        });
        item_fun3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareToMiniWX(bean);
            }
        });
        item_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                userPresenter.postTrendDel(bean.get_id());
            }
        });
        item_manager.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                userPresenter.postTrendCheck(bean.get_id());
            }
        });

        // The delete button is shown to the poster, matched by uid against the stored userId, and
        // to any trend admin.
        boolean isAdmin = Preference.getBoolean(this, "key_trend_admin");
        String uid = Preference.getString(this, "userId");
        if ((FormatUtil.isNotEmpty(bean.getUid())
                && bean.getUid().equals(uid)) || isAdmin) {
            item_del.setVisibility(View.VISIBLE);
        } else {
            item_del.setVisibility(View.GONE);
        }
        // The review button appears only for admins and only while the trend's check value is 0.
        if (isAdmin && bean.getCheck() == 0) {
            item_manager.setVisibility(View.VISIBLE);
        } else {
            item_manager.setVisibility(View.GONE);
        }
        // A trend tied to a room id shows the room entry instead of the gift button, so the two
        // never appear together.
        if (FormatUtil.isNotEmpty(bean.getRid())) {
            item_xq.setVisibility(View.VISIBLE);
            item_gift.setVisibility(View.GONE);
        } else {
            item_xq.setVisibility(View.GONE);
            item_gift.setVisibility(View.VISIBLE);
        }
        item_xq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FormatUtil.isNotEmpty(bean.getRid())) {
                    if (FormatUtil.isNotEmpty(bean.getRoomType())) {
                        // Room type "1" opens the normal room, "5" the angel room, and "2" opens
                        // directly only when the super model flag is set and userHide is not 1,
                        // otherwise it goes through the application checks; any other type does
                        // nothing.
                        switch (bean.getRoomType()) {
                            case "1":
                                XQRoomActivity.startActivity(DynamicDetailActivity.this, bean.getRid(), bean.getRoomType(), false, false);
                                break;
                            case "2"://专属相亲房间
                                if (Preference.getBoolean(DynamicDetailActivity.this, "key_super_model")
                                        && Preference.getInt(DynamicDetailActivity.this, "userHide") != 1) {
                                    XQRoomActivity.startActivity(DynamicDetailActivity.this, bean.getRid(), bean.getRoomType(), false, false);
                                } else {
                                    checkSpecialRoomCondition(bean.getRid());
                                }
                                break;
                            case "5"://天使房间
                                XQRoomAngelActivity.startActivity(DynamicDetailActivity.this, bean.getRid(), bean.getRoomType(), false);
                                break;
                            default:
                                break;
                        }
                    }
                }
            }
        });

        item_gift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FormatUtil.isNotEmpty(bean.getAvatar())) {
                    if (bean.getAvatar().startsWith("http")) {
                        ImageUtil.showImg(DynamicDetailActivity.this, bean.getAvatar(), layout_gift_icon, true);
                    } else {
                        // Unlike the header, the gift panel's avatar URL has no mid_ prefix.
                        ImageUtil.showImg(DynamicDetailActivity.this, "https://cdn.example/user/avatar/v1/" + bean.getAvatar(), layout_gift_icon, true);
                    }
                }
                layout_gift_title.setText(bean.getNickName());
                layout_gift_title_sub.setText(String.format("ID:%s", bean.getUid()));
                // Records the poster as the gift receiver before the panel is shown, which is what
                // lets sendGift proceed.
                receiverId = bean.getUid();
                layout_gift.setVisibility(View.VISIBLE);
            }
        });
    }

    //检查专属房间申请条件
    private void checkSpecialRoomCondition(final String rid) {
        if (Preference.getInt(this, "userGender") == 2) {
            new AlertDialog.Builder(this)
                    .setMessage("专属相亲只允许申请后上麦")
                    .setPositiveButton("立即申请", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            applySpecialRoom(rid);
                            dialog.dismiss();
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).create().show();
        } else {
            // 20 diamonds is the threshold the dialog text gives as the cost of one minute on the
            // mic.
            if (Preference.getInt(this, "diamond") < 20) {
                new AlertDialog.Builder(this)
                        .setMessage("专属相亲上麦后将消耗20爱心/1分钟，您的余额不足，是否前去充值？")
                        .setPositiveButton("去充值", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                UserDiamondActivity.startActivity(DynamicDetailActivity.this);
                                dialog.dismiss();
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).create().show();
            } else {
                new AlertDialog.Builder(this)
                        .setMessage("专属相亲只允许申请后上麦（上麦后将消耗20爱心/1分钟）")
                        .setPositiveButton("立即申请", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                applySpecialRoom(rid);
                                dialog.dismiss();
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).create().show();
            }
        }
    }

    //申请专属上麦权限
    private void applySpecialRoom(String rid) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("rid", rid);
            XQApplication.getClient(this).request("hall.hallHandler.speakerExclusiveApply", jsonObject.toString(), new ApplySpecialRoomHandler(this));
        } catch (Exception e) {

        }
    }

    /**
     * Static and holding only a weak reference, so a pending request does not keep the activity
     * alive; a reply that arrives after the activity is gone or destroyed is ignored.
     */
    private static class ApplySpecialRoomHandler implements OnDataHandler {
        private WeakReference<DynamicDetailActivity> weakReference;

        private ApplySpecialRoomHandler(DynamicDetailActivity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void onData(PomeloMessage.Message data) {
            if (weakReference.get() != null && !weakReference.get().isDestroyed()) {
                BaseResponse response = new Gson().fromJson(data.getBodyJson().toString(), BaseResponse.class);
                // A 200 reply posts event 12001, any other code posts 15004 with the parsed error
                // message.
                if (response.getCode() == 200) {
                    EventBus.getDefault().post(new CustomEvent(12001));
                } else {
                    EventBus.getDefault().post(new CustomEvent(15004, ParseErrorUtil.parseError(response.getError())));
                }
            }
        }
    }

    /**
     * Builds a WeChat mini-program share whose thumbnail is the trend's first picture when it has
     * one, loaded asynchronously through ImageTask, otherwise a bundled drawable; nothing is
     * shared when WeChat is not installed.
     */
    public void shareToMiniWX(final TrendDetailsResponse.TrendDetailBean trendDetailBean) {
        IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        if (!api.isWXAppInstalled()) {
            ToastUtil.show(this, "请先安装微信客户端");
            return;
        }
        if (trendDetailBean.getPictures() != null && trendDetailBean.getPictures().size() > 0) {
            String url = trendDetailBean.getPictures().get(0);
            // A picture value without an "http" prefix is treated as a file name under the big_
            // trend picture path.
            if (!url.startsWith("http")) {
                url = "https://cdn.example/trend/pic/v1/big_" + url;
            }
            new ImageTask(url, new ImageTask.ImageLoadListener() {
                @Override
                public void onImageLoaded(Bitmap bitmap) {
                    share(trendDetailBean.getContent(), bitmap);
                }
            }).execute();
        } else {
            Drawable drawable = getResources().getDrawable(R.drawable.icon_splash_tag11);
            Bitmap bitmap = drawableToBitmap(drawable);
            share(trendDetailBean.getContent(), bitmap);
        }
    }

    /**
     * Draws the drawable at its intrinsic size onto a new bitmap, using ARGB_8888 when the
     * drawable is not opaque and RGB_565 when it is; the drawable must report positive intrinsic
     * width and height for createBitmap to succeed.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), drawable.getOpacity() != PixelFormat.OPAQUE ?
                Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Sends nothing when the thumbnail failed to load and is null; otherwise the trend text
     * becomes the message title and the user's invite code is appended to the mini-program path.
     */
    private void share(String content, Bitmap thumb) {
        if (thumb != null) {
            Bitmap thumbScale;
            WXMiniProgramObject miniProgramObject = new WXMiniProgramObject();
            miniProgramObject.webpageUrl = "http://www.qq.com"; // 兼容低版本的网页链接
            miniProgramObject.miniprogramType = 0;// 正式版:0，测试版:1，体验版:2
            miniProgramObject.userName = "YOUR_MINI_PROGRAM_ID";     // 小程序原始id
            miniProgramObject.path = "pages/index/index?inviteCode=" + Preference.getString(this, "inviteCode");            //小程序页面路径
            WXMediaMessage msg = new WXMediaMessage(miniProgramObject);
            msg.title = content;

            // The thumbnail is scaled to 300 by 240 and the original bitmap is recycled right
            // after, so a caller must not use the bitmap it passed in once share returns.
            thumbScale = Bitmap.createScaledBitmap(thumb, 300, 240, true);
            thumb.recycle();
            msg.thumbData = FileUtil.parseBmpToBytes(thumbScale);  // 小程序消息封面图片

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // The current time in milliseconds serves as the transaction id of the request.
            req.transaction = String.valueOf(System.currentTimeMillis());
            req.message = msg;
            req.scene = 0; // 会话
            IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
            api.sendReq(req);
        }
    }
}
