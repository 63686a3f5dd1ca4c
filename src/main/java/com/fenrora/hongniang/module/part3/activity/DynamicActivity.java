/*
 * Lists posts with pull-to-refresh and scroll paging, filtered by a friend flag the two tabs
 * switch, and lets the user like, unlike, delete, check and share each post. Requests go through
 * UserPresenter, which answers through success or failed with a method code. The list reply
 * rebuilds or extends mList, and the per-item replies patch the entry at operatePos. Two flags
 * guard the flow. loading keeps the scroll listener from asking for a page while one is pending,
 * and operating allows one item operation at a time. The event bus carries the request to hide the
 * permission banner. Sharing sends a WeChat mini-program card whose thumbnail comes from the first
 * picture or a bundled drawable.
 */
package com.fenrora.hongniang.module.part3.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.fenrora.hongniang.MainActivity;
import com.fenrora.hongniang.R;
import com.fenrora.hongniang.adapter.TrendMineAdapter;
import com.fenrora.hongniang.base.BaseActivity;
import com.fenrora.hongniang.handler.OnItemClickHandler;
import com.fenrora.hongniang.module.part1.activity.DynamicDetailActivity;
import com.fenrora.hongniang.module.part1.activity.DynamicPublishActivity;
import com.fenrora.hongniang.module.part2.activity.UserDetailPageActivity;
import com.fenrora.hongniang.mvp.presenter.UserPresenter;
import com.fenrora.hongniang.mvp.view.UserView;
import com.fenrora.hongniang.net.ImageTask;
import com.fenrora.hongniang.response.shortResponse.TrendListResponse;
import com.fenrora.hongniang.response.shortResponse.TrendListResponse.TrendBean;
import com.fenrora.hongniang.response.socketResponse.BaseResponse;
import com.fenrora.hongniang.util.CustomEvent;
import com.fenrora.hongniang.util.FileUtil;
import com.fenrora.hongniang.util.Preference;
import com.fenrora.hongniang.util.ToastUtil;
import com.fenrora.hongniang.widget.WrapContentLinearLayoutManager;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 我的动态
 */
public class DynamicActivity extends BaseActivity implements UserView {

    private SwipeRefreshLayout refreshLayout;
    RecyclerView recyclerView;
    private ArrayList<TrendBean> mList;
    private TrendMineAdapter adapter;
    private UserPresenter userPresenter;
    /**
     * True while more pages may exist, so scrolling to the end may fetch more. It is cleared when
     * a reply has no list or fewer than 10 items.
     */
    private boolean canLoad;
    /**
     * Set by getData and cleared by the list reply or any failure. The scroll listener will not
     * page while it is set.
     */
    private boolean loading;
    /**
     * Paging cursor sent with each list request. 0 asks for the first page and makes the reply
     * replace mList. Otherwise it holds the createTime of the last loaded item.
     */
    private long time;
    private boolean inited;
    private View layout_empty;
    private View layout_permission;
    /**
     * Index of the item a like, delete or check request was sent for. The reply handlers read it
     * back, so no later tap may change it before the reply.
     */
    private int operatePos;
    /**
     * True while such a request awaits its reply. Like, delete and check taps are ignored meanwhile.
     */
    private boolean operating;
    /**
     * Chooses which list is requested: false for the first tab, true for the second. It is sent
     * with every list request.
     */
    private boolean friend;

    @Override
    public void success(int method, Object data) {
        // Every reply except the list one ends the pending item operation. A list reply that
        // arrives mid-operation leaves item taps blocked until that operation's own reply or a
        // failure.
        if (method != 20015) operating = false;
        switch (method) {
            case 20015:
                //动态列表返回
                loading = false;
                canLoad = true;
                refreshLayout.setRefreshing(false);
                if (data instanceof TrendListResponse) {
                    ArrayList<TrendBean> list = ((TrendListResponse) data).getTrendList();
                    // A first-page reply replaces the list; a later page appends to it.
                    if (time == 0) mList.clear();
                    if (list != null) {
                        // A page shorter than 10 is taken as the last. For example, with 25 posts
                        // the pages return 10, 10 and 5, and after the 5 canLoad stays false.
                        if (list.size() < 10) canLoad = false;
                        mList.addAll(list);
                    } else {
                        canLoad = false;
                    }
                    // The adapter gets the whole list each time, and the empty-state check below
                    // looks at the combined result.
                    adapter.setData(mList);
                    if (mList.size() == 0) {
                        layout_empty.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                    } else {
                        layout_empty.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case 20017:
                //动态点赞返回
                if (data instanceof BaseResponse) {
                    TrendBean bean = mList.get(operatePos);
                    // Marks the item liked and raises its like count by one, e.g. 4 becomes 5.
                    bean.setLike(true);
                    bean.setLike(bean.getLike() + 1);
                    mList.set(operatePos, bean);
                    adapter.setData(mList);
                }
                break;
            case 20018:
                //动态取消点赞返回
                if (data instanceof BaseResponse) {
                    TrendBean bean = mList.get(operatePos);
                    // Reverses the like reply: the flag clears and the count drops by one.
                    bean.setLike(false);
                    bean.setLike(bean.getLike() - 1);
                    mList.set(operatePos, bean);
                    adapter.setData(mList);
                }
                break;
            case 20019:
                //动态删除返回
                if (data instanceof BaseResponse) {
                    // Removing shifts every later index down by one. After the last post is
                    // removed, the empty view replaces the list.
                    mList.remove(operatePos);
                    adapter.setData(mList);
                    if (mList.size() == 0) {
                        layout_empty.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                    } else {
                        layout_empty.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case 20020:
                // Only the reply's type is checked. The new state is written into the local bean
                // with check set to 1.
                if (data instanceof BaseResponse) {
                    TrendBean bean = mList.get(operatePos);
                    bean.setCheck(1);
                    mList.set(operatePos, bean);
                    adapter.setData(mList);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void failed(String message) {
        // Clears both guards so refresh, paging and item taps work again after any error, and
        // stops the refresh spinner.
        loading = false;
        operating = false;
        refreshLayout.setRefreshing(false);
        ToastUtil.show(this, message);
    }

    @Override
    public void parseIntent() {
    }

    @Override
    public int layoutResId() {
        return R.layout.activity_dynamic;
    }

    @Override
    public void initView() {
        // The presenter attach and the event bus registration here are undone in onDestroy.
        userPresenter = new UserPresenter();
        userPresenter.attachView(this);
        EventBus.getDefault().register(this);

        layout_empty = findViewById(R.id.layout_empty);

        //发布动态
        findViewById(R.id.layout_publish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DynamicPublishActivity.startActivity(DynamicActivity.this);
            }
        });

        final ImageView back = (ImageView) findViewById(R.id.header_back);
        TextView title = (TextView) findViewById(R.id.header_title);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        title.setText("我的动态");

        layout_permission = findViewById(R.id.layout_permission);
        View open = findViewById(R.id.btn_permission_open);
        View close = findViewById(R.id.btn_permission_close);
        open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainActivity.openPermissionSetting(DynamicActivity.this);
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventBus.getDefault().post(new CustomEvent(77777));
            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        WrapContentLinearLayoutManager linearLayoutManager = new WrapContentLinearLayoutManager(this);
        linearLayoutManager.setAutoMeasureEnabled(true);
        recyclerView.setLayoutManager(linearLayoutManager);

        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh resets the cursor so the reply replaces the whole list.
                time = 0;
                getData();
            }
        });
        mList = new ArrayList<>();
        // The adapter receives the stored user id and the admin flag, plus six click handlers in
        // this order: open detail, open author page, toggle like, delete, check and share.
        adapter = new TrendMineAdapter(this, mList, Preference.getString(this, "userId"), Preference.getBoolean(this, "key_trend_admin"),
                //跳转至动态详情
                new OnItemClickHandler() {
                    @Override
                    public void onItemClick(int position) {
                        TrendBean bean = mList.get(position);
                        DynamicDetailActivity.startActivity(DynamicActivity.this, bean.get_id());
                    }
                },
                //跳转至用户主页
                new OnItemClickHandler() {
                    @Override
                    public void onItemClick(int position) {
                        // The bounds check keeps a stale position from reaching mList.get.
                        if (position < mList.size()) {
                            UserDetailPageActivity.startActivity(DynamicActivity.this, mList.get(position).getUid());
                        }
                    }
                }, new OnItemClickHandler() {
                    @Override
                    public void onItemClick(int position) {
                        //动态点赞/取消点赞操作
                        if (operating) return;
                        // The guard is set before the request, so a tap on any item is dropped
                        // until success or failed clears it.
                        operating = true;
                        operatePos = position;
                        TrendBean bean = mList.get(position);
                        // The current flag picks the request: a liked post is unliked, otherwise
                        // it is liked. The reply code then tells success which way to patch.
                        if (bean.isLike())
                            userPresenter.postTrendDislike(bean.get_id());
                        else
                            userPresenter.postTrendLike(bean.get_id());
                    }
                }, new OnItemClickHandler() {
            @Override
            public void onItemClick(int position) {
                //动态删除操作
                if (operating) return;
                operating = true;
                operatePos = position;
                TrendBean bean = mList.get(position);
                userPresenter.postTrendDel(bean.get_id());
            }
        }, new OnItemClickHandler() {
            @Override
            public void onItemClick(int position) {
                // Uses the same single-operation guard as like and delete.
                if (operating) return;
                operating = true;
                operatePos = position;
                TrendBean bean = mList.get(position);
                userPresenter.postTrendCheck(bean.get_id());
            }
        }, new OnItemClickHandler() {
            @Override
            public void onItemClick(int position) {
                TrendBean trendBean = mList.get(position);
                shareToMiniWX(trendBean);
            }
        });

        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Pages only when more may exist, no list request is pending, the list is
                // non-empty and scrolling has stopped.
                if (canLoad && !loading && mList != null && mList.size() > 0 && newState == RecyclerView.SCROLL_STATE_IDLE) {
                    RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                    if (layoutManager instanceof LinearLayoutManager) {
                        int position = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
                        // Loads only when the last row is visible. That row's createTime becomes
                        // the cursor for the next page.
                        if (position == mList.size() - 1) {
                            time = mList.get(mList.size() - 1).getCreateTime();
                            getData();
                        }
                    }
                }
            }
        });
        // The first page loads as soon as the views are wired.
        getData();

        tv_fun1 = (TextView) findViewById(R.id.tv_fun1);
        tv_fun1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switching tabs restarts from the first page. The shown list is replaced only
                // when the reply arrives, and both tabs are recoloured so the chosen one is
                // highlighted.
                time = 0;
                friend = false;
                getData();
                tv_fun1.setTextColor(Color.parseColor("#FF5E87"));
                tv_fun2.setTextColor(Color.parseColor("#999999"));
            }
        });
        tv_fun2 = (TextView) findViewById(R.id.tv_fun2);
        tv_fun2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                time = 0;
                friend = true;
                getData();
                tv_fun1.setTextColor(Color.parseColor("#999999"));
                tv_fun2.setTextColor(Color.parseColor("#FF5E87"));
            }
        });
    }

    TextView tv_fun1;
    TextView tv_fun2;

    @Override
    protected void onDestroy() {
        // Undoes the attach and register from initView before the base class tears the activity
        // down.
        userPresenter.detachView();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CustomEvent event) {
        // Only type 77777 is handled. The null check covers the banner view not having been found
        // yet.
        switch (event.getType()) {
            case 77777:
                //隐藏权限提示栏
                if (layout_permission != null)
                    layout_permission.setVisibility(View.GONE);
                break;
        }
    }

    private void getData() {
        // Sets loading before the request. Every list request sends the current cursor, user id,
        // friend flag and admin flag.
        loading = true;
        userPresenter.getTrendList(time, Preference.getString(this, "userId"), friend,
                Preference.getBoolean(this, "key_trend_admin"));
    }

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, DynamicActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void setFitsSystemWindows(boolean fitsSystemWindows) {
        super.setFitsSystemWindows(false);
    }

    public void shareToMiniWX(TrendBean bean) {
        // WeChat must be installed; otherwise a toast is shown and nothing is sent.
        IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        //判断是否安装微信客户端
        if (!api.isWXAppInstalled()) {
            ToastUtil.show(this, "请先安装微信客户端");
            return;
        }
        // With pictures, the first one is loaded in the background and the share happens in the
        // callback. Without pictures, the bundled drawable is used at once.
        if (bean.getPictures() != null && bean.getPictures().size() > 0) {
            String value = bean.getPictures().get(0);
            String url;
            // A stored value without an http prefix is treated as a relative name and joined to
            // the big-image path. Full URLs are used unchanged.
            if (!value.startsWith("http"))
                url = "https://cdn.example/trend/pic/v1/big_" + value;
            else
                url = value;
            ImageTask task = new ImageTask(url, new ImageTask.ImageLoadListener() {
                @Override
                public void onImageLoaded(Bitmap bitmap) {
                    share(bean.getContent(), bitmap);
                }
            });
            task.execute();
        } else {
            Drawable drawable = getResources().getDrawable(R.drawable.icon_splash_tag11);
            share(bean.getContent(), drawableToBitmap(drawable));
        }
    }

    /**
     * Draws the drawable at its intrinsic size onto a new bitmap. The drawable must report a
     * positive intrinsic width and height, since createBitmap rejects sizes below 1. Opaque
     * drawables use RGB_565; anything with transparency keeps ARGB_8888.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
                drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888:Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    private void share(String content, Bitmap bmp) {
        // A null bitmap ends the share with no message.
        if (bmp == null) return;
        WXMiniProgramObject miniProgramObject = new WXMiniProgramObject();
        miniProgramObject.webpageUrl = "http://www.qq.com";
        miniProgramObject.miniprogramType = WXMiniProgramObject.MINIPROGRAM_TYPE_RELEASE;
        miniProgramObject.userName = "YOUR_MINI_PROGRAM_ID";
        // The stored invite code is appended to the mini-program page path.
        miniProgramObject.path = "pages/index/index?inviteCode=" + Preference.getString(this, "inviteCode");

        WXMediaMessage msg = new WXMediaMessage(miniProgramObject);
        msg.title = content;
        // The thumbnail is scaled to 300 by 240 and the source bitmap is recycled right after.
        // Callers must not use the bitmap they passed in.
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 300, 240, true);
        bmp.recycle();
        msg.thumbData = FileUtil.parseBmpToBytes(thumbBmp);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds serves as the request's transaction id.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        // Targets a chat session as the share destination.
        req.scene = SendMessageToWX.Req.WXSceneSession;
        IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        api.sendReq(req);
    }
}
