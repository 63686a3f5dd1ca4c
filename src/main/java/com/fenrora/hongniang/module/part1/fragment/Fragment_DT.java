/*
 * A feed screen that lists trend posts with pull-to-refresh and bottom-of-list paging, and lets
 * the user like, delete or check a post, open its author or room, send the author a gift, or share
 * it to a WeChat mini program. Feed and row actions go through UserPresenter, and its replies
 * return through success(code, data) and failed(msg), which edit mList, push it to DTAdapter and
 * clear the loading and operating flags. The cursor field time decides the paging: 0 asks for a
 * first page and clears mList, and any other value appends rows. The gift panel is filled by
 * parseGift and opened from a row, and it sends over the Pomelo client, lowering the stored
 * diamond balance on success. Views, presenter and EventBus are set up in onCreateView and
 * released in onDestroyView.
 */
package com.fenrora.hongniang.module.part1.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.fenrora.hongniang.R;
import com.fenrora.hongniang.XQApplication;
import com.fenrora.hongniang.adapter.DTAdapter;
import com.fenrora.hongniang.adapter.GiftAdapter;
import com.fenrora.hongniang.base.Gift;
import com.fenrora.hongniang.handler.OnItemClickHandler;
import com.fenrora.hongniang.module.part1.activity.DynamicDetailActivity;
import com.fenrora.hongniang.module.part2.activity.UserDetailPageActivity;
import com.fenrora.hongniang.module.part2.activity.XQRoomActivity;
import com.fenrora.hongniang.module.part2.activity.XQRoomAngelActivity;
import com.fenrora.hongniang.module.part3.activity.UserDiamondActivity;
import com.fenrora.hongniang.mvp.presenter.UserPresenter;
import com.fenrora.hongniang.mvp.view.UserView;
import com.fenrora.hongniang.net.ImageTask;
import com.fenrora.hongniang.response.shortResponse.TrendListResponse;
import com.fenrora.hongniang.response.shortResponse.TrendListResponse.TrendBean;
import com.fenrora.hongniang.response.socketResponse.BaseResponse;
import com.fenrora.hongniang.util.CustomEvent;
import com.fenrora.hongniang.util.DataUtil;
import com.fenrora.hongniang.util.DeviceUtil;
import com.fenrora.hongniang.util.FileUtil;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ImageUtil;
import com.fenrora.hongniang.util.ParseErrorUtil;
import com.fenrora.hongniang.util.Preference;
import com.fenrora.hongniang.util.ToastUtil;
import com.fenrora.hongniang.widget.WrapContentLinearLayoutManager;
import com.zvidia.pomelo.protocol.PomeloMessage;
import com.zvidia.pomelo.websocket.OnDataHandler;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

public class Fragment_DT extends Fragment implements UserView {
    private static final String TAG = "Fragment_Dynamic";
    private UserPresenter userPresenter;
    private Context activity;
    /**
     * Uid of the author whose gift button was last tapped; sendGift does nothing while it is
     * empty.
     */
    private String receiverId;
    private View layout_gift;
    private ImageView layout_gift_icon;
    private TextView layout_gift_title;
    private TextView layout_gift_title_sub;
    private ImageView layout_gift_icon_sub;
    private TextView layout_gift_diamond_left;
    private RecyclerView layout_gift_recycler;
    /**
     * Gifts offered in the panel: entries whose id is not 100 and whose show flag is 1, after
     * DataUtil.parseGiftData.
     */
    private ArrayList<Gift> giftList;
    /**
     * Every parsed gift entry, with nothing filtered out.
     */
    private ArrayList<Gift> allGiftList;
    private GiftAdapter giftAdapter;

    private SwipeRefreshLayout refreshLayout;
    private DTAdapter adapter;
    private ArrayList<TrendBean> mList;
    /**
     * Index of the row whose like, unlike, delete or check request is pending; success applies the
     * reply at this index.
     */
    private int operatePos;
    /**
     * Set by the like, delete and check taps, and cleared by failed, by a pull-to-refresh and by
     * any success reply other than the feed one.
     */
    private boolean operating;
    /**
     * Paging cursor passed to getTrendList: 0 means first page, otherwise the createTime of the
     * last loaded row.
     */
    private long time;
    /**
     * True from getData until the feed reply or a failure; while set, the scroll listener does not
     * ask for another page.
     */
    private boolean loading;
    /**
     * Set after the first feed reply; event 16028 only triggers a load while this is false.
     */
    private boolean inited;
    /**
     * Cleared when a page comes back with fewer than 10 rows or with no list at all, which stops
     * further paging.
     */
    private boolean canLoad;
    /**
     * Chooses the friends-only feed (true) or the full feed (false) for getData.
     */
    private boolean friend;
    TextView tv_fun1;
    TextView tv_fun2;

    @Override
    public void success(int code, Object data) {
        // The feed reply leaves operating untouched, so a page arriving does not release a pending
        // row action.
        if (code != 20015) operating = false;
        switch (code) {
            case 20015:
                loading = false;
                canLoad = true;
                inited = true;
                refreshLayout.setRefreshing(false);
                if (data instanceof TrendListResponse) {
                    ArrayList<TrendBean> list = ((TrendListResponse) data).getTrendList();
                    // A zero cursor marks a refresh or a tab switch, so old rows are dropped
                    // before the new page is added; with a cursor set, rows are appended.
                    if (time == 0) {
                        mList.clear();
                    }
                    if (list != null) {
                        // A full page is 10 rows: a reply of 7 stops paging, while exactly 10
                        // keeps it on, and the next request may then return an empty page.
                        if (list.size() < 10) { //最后一页
                            canLoad = false;
                        }
                        mList.addAll(list);
                    } else {
                        canLoad = false;
                    }
                    adapter.setData(mList);
                }
                break;
            case 20017:
                if (data instanceof BaseResponse) {
                    // The reply carries no row, so it is applied to whatever row operatePos holds
                    // now. No row's like, delete or check tap is taken before this reply arrives.
                    TrendBean bean = mList.get(operatePos);
                    // The boolean overload marks the row liked and the int overload stores the
                    // count, here one above getLike, so 4 becomes 5.
                    bean.setLike(true);
                    bean.setLike(bean.getLike() + 1);
                    mList.set(operatePos, bean);
                    adapter.setData(mList);
                }
                break;
            case 20018:
                if (data instanceof BaseResponse) {
                    TrendBean bean = mList.get(operatePos);
                    // Unlike reply: the row is marked not liked and its count drops by one, so 5
                    // becomes 4.
                    bean.setLike(false);
                    bean.setLike(bean.getLike() - 1);
                    mList.set(operatePos, bean);
                    adapter.setData(mList);
                }
                break;
            case 20019:
                if (data instanceof BaseResponse) {
                    // Removing the row shifts every later row up one index.
                    mList.remove(operatePos);
                    adapter.setData(mList);
                }
                break;
            case 20020:
                if (data instanceof BaseResponse) {
                    TrendBean bean = mList.get(operatePos);
                    // Check reply: the row's check value becomes 1.
                    bean.setCheck(1);
                    mList.set(operatePos, bean);
                    adapter.setData(mList);
                }
                break;
        }
    }

    @Override
    public void failed(String msg) {
        // A failure can answer either a feed request or a row action, so both flags are cleared
        // and the spinner stopped.
        loading = false;
        operating = false;
        refreshLayout.setRefreshing(false);
        ToastUtil.show(activity, msg);
    }
    /**
     * Builds the fragment with the given arguments bundle attached.
     */
    public static Fragment_DT newInstance(Bundle arg) {
        Fragment_DT fragment = new Fragment_DT();
        fragment.setArguments(arg);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The attached context is kept for preferences, toasts, dialogs and activity starts.
        activity = context;
    }

    /**
     * Uses the cached XQApplication.giftList when it is set; otherwise reads the raw gift resource
     * as a JSON array and maps each element to Gift with Gson. Both branches filter gifts the same
     * way and end by building the grid adapter. Any exception is caught and ignored.
     */
    private void parseGift() {
        try {
            if (XQApplication.giftList == null) {
                InputStream is = getResources().openRawResource(R.raw.gift);
                // The whole resource is read into one buffer sized by available() and decoded with
                // the platform default charset.
                byte[] buffer = new byte[is.available()];
                is.read(buffer);
                String result = new String(buffer);
                JSONArray array = new JSONArray(result);
                Gson gson = new Gson();
                allGiftList = new ArrayList<>();
                giftList = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    Gift gift = gson.fromJson(array.get(i).toString(), Gift.class);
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
            // The list returned by parseGiftData replaces giftList before the adapter is built, so
            // the adapter, onGiftChoose and sendGift all use that same list.
            giftList = DataUtil.parseGiftData(activity, giftList);
            giftAdapter = new GiftAdapter(activity, giftList, new OnItemClickHandler() {
                @Override
                public void onItemClick(int position) {
                    onGiftChoose(position);
                }
            });
            layout_gift_recycler.setAdapter(giftAdapter);
        } catch (Exception e) {
        }
    }

    /**
     * Keeps a single selection: choosing index 2 in a list of 8 clears the other 7 and marks index
     * 2, and sendGift later sends the first selected gift.
     */
    private void onGiftChoose(int index) {
        for (int i = 0; i < giftList.size(); i++) {
            if (i != index) {
                giftList.get(i).setSelected(false);
            } else {
                giftList.get(index).setSelected(true);
            }
        }
        giftAdapter.setData(giftList);
    }

    /**
     * Shows the stored diamond balance. Values above 10000 are shown in 万 with two decimals,
     * rounded half up, so 123456 becomes 12.35万, while exactly 10000 is shown as 10000.
     */
    private void updateDiamond() {
        int diamond = Preference.getInt(activity, "diamond");
        StringBuilder sb = new StringBuilder();
        sb.append("剩余:");
        if (diamond > 10000) {
            sb.append(new BigDecimal(diamond / 10000f).setScale(2, BigDecimal.ROUND_HALF_UP));
            sb.append("万");
        } else {
            sb.append(diamond);
        }
        layout_gift_diamond_left.setText(sb.toString());
    }

    /**
     * Sends only the first selected gift and then hides the panel; if no gift is selected, nothing
     * is sent and the panel stays open.
     */
    private void sendGift() {
        if (FormatUtil.isEmpty(receiverId)) {
            return;
        }
        for (final Gift gift : giftList) {
            if (gift.isSelected()) {
                sendGift(gift);
                layout_gift.setVisibility(View.GONE);
                break;
            }
        }
    }

    private void sendGift(final Gift gift) {
        // The balance check uses the list price getDiamond, even when a discount price applies
        // later.
        int diamond = Preference.getInt(activity, "diamond");
        if (diamond < gift.getDiamond()) {
            ToastUtil.show(activity, "爱心不足");
            return;
        }
        // Payload: one unit of the gift, paid in the diamond currency, to receiverId.
        try {
            JSONObject obj = new JSONObject();
            obj.put("receiverId", receiverId);
            obj.put("giftId", gift.getId());
            obj.put("giftAmount", 1);
            obj.put("giftCurType", "diamond");
            Log.d(TAG, "sendGift: " + obj.toString());
            // The request is asynchronous; onData runs when the server answers.
            XQApplication.getClient(activity).request("hall.hallHandler.sendGift", obj.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message message) {
                    Log.d(TAG, "onData:sendGift " + message.getBodyJson());
                    Gson gson = new Gson();
                    BaseResponse baseResponse = gson.fromJson(message.getBodyJson().toString(), BaseResponse.class);
                    // Code 200 posts event 40010, lowers the stored balance, then posts 16004 with
                    // the server time and the gift. Any other code posts 15002 with the parsed
                    // error text.
                    if (baseResponse.getCode() == 200) {
                        EventBus.getDefault().post(new CustomEvent(40010));
                        for (Gift gift1 : giftList) {
                            if (gift1.getId() == gift.getId()) {
                                int diamond = Preference.getInt(activity, "diamond");
                                // The discount price is charged only when both discount bounds are
                                // set and the current epoch millisecond lies within [start, end],
                                // ends included. For start 1000, end 2000 and now 1500,
                                // getDiscountDiamond is subtracted; at now 2001 the list price is.
                                if (FormatUtil.isNotEmpty(gift1.getDiscountEnd()) && FormatUtil.isNotEmpty(gift1.getDiscountStart())) {
                                    long end = Long.parseLong(gift1.getDiscountEnd());
                                    long start = Long.parseLong(gift1.getDiscountStart());
                                    if (start <= System.currentTimeMillis() && System.currentTimeMillis() <= end) {
                                        int newDiamond = diamond - gift1.getDiscountDiamond();
                                        Preference.saveInt(activity, "diamond", newDiamond);
                                    } else {
                                        int newDiamond = diamond - gift1.getDiamond();
                                        Preference.saveInt(activity, "diamond", newDiamond);
                                    }
                                } else {
                                    int newDiamond = diamond - gift1.getDiamond();
                                    Preference.saveInt(activity, "diamond", newDiamond);
                                }
                                break;
                            }
                        }
                        EventBus.getDefault().post(new CustomEvent(16004, baseResponse.getTime(), gift));
                    } else {
                        EventBus.getDefault().post(new CustomEvent(15002, ParseErrorUtil.parseError(baseResponse.getError())));
                    }
                }
            });
        } catch (Exception e) {
            Log.d(TAG, "sendGift: " + e.getMessage() + e.getCause());
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        userPresenter = new UserPresenter();
        userPresenter.attachView(this);
        EventBus.getDefault().register(this);
        View layout = inflater.inflate(R.layout.fragment_dt, container, false);

        layout_gift = layout.findViewById(R.id.layout_gift);
        // Setting a null listener still makes the panel clickable, so taps on it are consumed
        // instead of reaching the feed beneath.
        layout_gift.setOnClickListener(null);
        layout.findViewById(R.id.layout_gift_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                layout_gift.setVisibility(View.GONE);
            }
        });
        layout_gift_icon = (ImageView) layout.findViewById(R.id.layout_gift_icon);
        layout_gift_title = (TextView) layout.findViewById(R.id.layout_gift_title);
        layout_gift_title_sub = (TextView) layout.findViewById(R.id.layout_gift_title_sub);
        layout_gift_icon_sub = (ImageView) layout.findViewById(R.id.layout_gift_icon_sub);
        layout_gift_diamond_left = (TextView) layout.findViewById(R.id.layout_gift_diamond_left);
        layout_gift_recycler = (RecyclerView) layout.findViewById(R.id.layout_gift_recycler);
        View layout_gift_send = layout.findViewById(R.id.layout_gift_send);
        // The gift grid shows four gifts per row.
        GridLayoutManager manager = new GridLayoutManager(activity, 4);
        layout_gift_recycler.setLayoutManager(manager);
        layout_gift_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // updateDiamond runs right after the request is sent, before the reply lowers the
                // stored balance, so the label still shows the balance read before this gift.
                sendGift();
                updateDiamond();
            }
        });
        // parseGift and updateDiamond need the recycler and label found above, so they must run
        // after those lookups.
        parseGift();
        updateDiamond();

        layout_gift_icon_sub.setVisibility(View.GONE);
        RecyclerView recyclerView = layout.findViewById(R.id.recyclerView);
        WrapContentLinearLayoutManager wrapContentLinearLayoutManager = new WrapContentLinearLayoutManager(activity);
        wrapContentLinearLayoutManager.setAutoMeasureEnabled(true);
        recyclerView.setLayoutManager(wrapContentLinearLayoutManager);

        refreshLayout = layout.findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull-to-refresh releases any pending row action and resets the cursor, so the
                // reply replaces the whole list.
                operating = false;
                time = 0;
                getData();
            }
        });

        mList = new ArrayList<>();
        // Eight click handlers follow: open the post detail, open the author page, toggle like,
        // delete, check, enter the post's room, open the gift panel, and share.
        adapter = new DTAdapter(activity, mList, Preference.getString(activity, "userId"),
                Preference.getBoolean(activity, "key_trend_admin"),
                new OnItemClickHandler() {
                    @Override
                    public void onItemClick(int position) {
                        TrendBean bean = mList.get(position);
                        DynamicDetailActivity.startActivity(activity, bean.get_id());
                    }
                },
                new OnItemClickHandler() {
                    @Override
                    public void onItemClick(int position) {
                        // This is the only handler here that checks the position against the list
                        // size before reading it.
                        if (position < mList.size()) {
                            TrendBean listBean = mList.get(position);
                            UserDetailPageActivity.startActivity(activity, listBean.getUid());
                        }
                    }
                },
                new OnItemClickHandler() {
                    @Override
                    public void onItemClick(int position) {
                        // One row action at a time: later taps are ignored until the reply or
                        // failure clears operating, and the stored position tells success which
                        // row to update.
                        if (operating) return;
                        operating = true;
                        operatePos = position;
                        TrendBean bean = mList.get(position);
                        // A row that is already liked sends a dislike request; any other row sends
                        // a like.
                        if (bean.isLike()) {
                            userPresenter.postTrendDislike(bean.get_id());
                        } else {
                            userPresenter.postTrendLike(bean.get_id());
                        }
                    }
                },
                new OnItemClickHandler() {
                    @Override
                    public void onItemClick(int position) {
                        if (operating) return;
                        operating = true;
                        operatePos = position;
                        TrendBean bean = mList.get(position);
                        userPresenter.postTrendDel(bean.get_id());
                    }
                },
                new OnItemClickHandler() {
                    @Override
                    public void onItemClick(int position) {
                        if (operating) return;
                        operating = true;
                        operatePos = position;
                        TrendBean bean = mList.get(position);
                        userPresenter.postTrendCheck(bean.get_id());
                    }
                },
                new OnItemClickHandler() {
                    @Override
                    public void onItemClick(int position) {
                        TrendBean bean = mList.get(position);
                        // Both rid and roomType must be non-empty. Type "1" opens the room
                        // directly; "2" opens it directly only when key_super_model is set and
                        // userHide is not 1, and otherwise goes through checkSpecialRoomCondition;
                        // "5" opens the angel room; other types do nothing.
                        if (FormatUtil.isNotEmpty(bean.getRid()) && FormatUtil.isNotEmpty(bean.getRoomType())) {
                            switch (bean.getRoomType()) {
                                case "1":
                                    XQRoomActivity.startActivity(getContext(), bean.getRid(), bean.getRoomType(), false, false);
                                    break;
                                case "2":
                                    if (Preference.getBoolean(activity, "key_super_model") && Preference.getInt(activity, "userHide") != 1) {
                                        XQRoomActivity.startActivity(getContext(), bean.getRid(), bean.getRoomType(), false, false);
                                    } else {
                                        checkSpecialRoomCondition(bean.getRid());
                                    }
                                    break;
                                case "5":
                                    XQRoomAngelActivity.startActivity(activity, bean.getRid(), bean.getRoomType(), false);
                                    break;
                            }
                        }
                    }
                },
                new OnItemClickHandler() {
                    @Override
                    public void onItemClick(int position) {
                        TrendBean bean = mList.get(position);
                        if (FormatUtil.isNotEmpty(bean.getAvatar())) {
                            // Avatars without an http prefix are treated as relative names and put
                            // after the CDN avatar path.
                            if (bean.getAvatar().startsWith("http")) {
                                ImageUtil.showImg(activity, bean.getAvatar(), layout_gift_icon, true);
                            } else {
                                ImageUtil.showImg(activity, "https://cdn.example/user/avatar/v1/" + bean.getAvatar(), layout_gift_icon, true);
                            }
                        }
                        layout_gift_title.setText(bean.getNickName());
                        layout_gift_title_sub.setText(String.format("ID:%s", bean.getUid()));
                        // This uid is the receiver that sendGift later uses.
                        receiverId = bean.getUid();
                        layout_gift.setVisibility(View.VISIBLE);
                    }
                },
                new OnItemClickHandler() {
                    @Override
                    public void onItemClick(int position) {
                        TrendBean bean = mList.get(position);
                        shareToMiniWX(bean);
                    }
                });
        recyclerView.setAdapter(adapter);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // No paging once the last page has been reached, while a feed request is pending,
                // or while the list is empty.
                if (!canLoad || loading || mList == null || mList.size() <= 0) {
                    return;
                }
                // Paging runs only when scrolling stops with the last row visible. With 20 rows
                // and last visible index 19, the cursor becomes row 19's createTime and the next
                // page is asked for.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
                    if (lm instanceof LinearLayoutManager) {
                        int lastItemPosition = ((LinearLayoutManager) lm).findLastVisibleItemPosition();
                        int itemCount = mList.size();
                        // 判断是否滚动到底部
                        if (lastItemPosition == itemCount - 1) {
                            time = mList.get(itemCount - 1).getCreateTime();
                            getData();
                        }
                    }
                }
            }
        });

        tv_fun1 = layout.findViewById(R.id.tv_fun1);
        tv_fun1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Switching to the full feed resets the cursor so the reply replaces the rows,
                // then swaps the tab colours and logs a page-load trace tagged "trend".
                time = 0;
                friend = false;
                getData();
                tv_fun1.setTextColor(Color.parseColor("#333333"));
                tv_fun2.setTextColor(Color.parseColor("#999999"));
                userPresenter.traceAll(DeviceUtil.getTrackMap(activity, "1011100000000", "动态页面", "页面加载", null, "trend"));
            }
        });
        tv_fun2 = layout.findViewById(R.id.tv_fun2);
        tv_fun2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same as the full-feed tab, but with friend set and the trace tagged
                // "friendTrend".
                time = 0;
                friend = true;
                getData();
                tv_fun1.setTextColor(Color.parseColor("#999999"));
                tv_fun2.setTextColor(Color.parseColor("#333333"));
                userPresenter.traceAll(DeviceUtil.getTrackMap(activity, "1011100000000", "动态页面", "页面加载", null, "friendTrend"));
            }
        });
        return layout;
    }

    /**
     * Users with gender 2 get an apply dialog without a fee note. Other users need at least 20
     * diamonds to see the apply dialog with the 20-per-minute note; with 19 or fewer they are
     * offered the recharge screen instead.
     */
    private void checkSpecialRoomCondition(final String rid) {
        int gender = Preference.getInt(activity, "userGender");
        if (gender == 2) {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity)
                    .setMessage("专属相亲只允许申请后上麦")
                    .setPositiveButton("立即申请", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            applySpecialRoom(rid);
                            dialogInterface.dismiss();
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    });
            alertDialog.create().show();
        } else {
            int diamond = Preference.getInt(activity, "diamond");
            if (diamond >= 20) {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity)
                        .setMessage("专属相亲只允许申请后上麦（上麦后将消耗20爱心/1分钟）")
                        .setPositiveButton("立即申请", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                applySpecialRoom(rid);
                                dialogInterface.dismiss();
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        });
                alertDialog.create().show();
            } else {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity)
                        .setMessage("专属相亲上麦后将消耗20爱心/1分钟，您的余额不足，是否前去充值？")
                        .setPositiveButton("去充值", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                UserDiamondActivity.startActivity(activity);
                                dialogInterface.dismiss();
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        });
                alertDialog.create().show();
            }
        }
    }

    private void applySpecialRoom(String rid) {
        try {
            JSONObject obj = new JSONObject();
            obj.put("rid", rid);
            // The handler holds only a weak reference, so a pending request does not keep the
            // fragment alive.
            XQApplication.getClient(activity).request("hall.hallHandler.speakerExclusiveApply", obj.toString(),
                    new ApplySpecialRoomHandler(this));
        } catch (Exception e) {
        }
    }

    /**
     * Handles the reply to the exclusive-room request by posting event 12001 on code 200, or 15004
     * with the parsed error.
     */
    private static class ApplySpecialRoomHandler implements OnDataHandler {
        private WeakReference<Fragment_DT> weakReference;

        private ApplySpecialRoomHandler(Fragment_DT fragment) {
            this.weakReference = new WeakReference<>(fragment);
        }

        @Override
        public void onData(PomeloMessage.Message message) {
            // The reply is ignored once the fragment has been collected or is no longer added.
            if (weakReference.get() != null && weakReference.get().isAdded()) {
                Gson gson = new Gson();
                BaseResponse baseResponse = gson.fromJson(message.getBodyJson().toString(), BaseResponse.class);
                if (baseResponse.getCode() == 200) {
                    EventBus.getDefault().post(new CustomEvent(12001));
                } else {
                    EventBus.getDefault().post(new CustomEvent(15004, ParseErrorUtil.parseError(baseResponse.getError())));
                }
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Undoes the presenter attach and EventBus registration from onCreateView, so each created
        // view is released once.
        userPresenter.detachView();
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CustomEvent event) {
        // Event 16028 logs a page-load trace for the current tab, and loads the first page only if
        // no feed reply has come yet.
        if (event.getType() == 16028) {
            if (friend) {
                userPresenter.traceAll(DeviceUtil.getTrackMap(activity, "1011100000000", "动态页面", "页面加载", null, "friendTrend"));
            } else {
                userPresenter.traceAll(DeviceUtil.getTrackMap(activity, "1011100000000", "动态页面", "页面加载", null, "trend"));
            }
            if (!inited) {
                getData();
            }
        }
    }

    /**
     * 获取数据
     */
    private void getData() {
        // When offline, only the spinner is stopped; loading stays false, so a later scroll can
        // still ask for a page.
        if (!DeviceUtil.isNetworkConnected(activity)) {
            ToastUtil.show(activity, "当前网络不可用");
            refreshLayout.setRefreshing(false);
        } else {
            loading = true;
            // Sends the cursor, the tab choice and the stored admin flag; the reply comes back as
            // code 20015 or through failed.
            userPresenter.getTrendList(time, null, friend, Preference.getBoolean(activity, "key_trend_admin"));
        }
    }

    /**
     * 分享小程序
     */
    public void shareToMiniWX(final TrendBean bean) {
        // Needs the WeChat app installed. A post with pictures loads its first picture
        // asynchronously, using an absolute URL as is or putting a relative name after the big_
        // CDN path, and shares once the image loads; a post without pictures shares a bundled
        // drawable.
        IWXAPI iwxapi = WXAPIFactory.createWXAPI(activity, "YOUR_WECHAT_APP_ID");
        boolean isInstalled = iwxapi.isWXAppInstalled();// 判断 是否安装微信
        if (!isInstalled) {
            ToastUtil.show(activity, "请先安装微信客户端");
        } else if (bean.getPictures() != null && bean.getPictures().size() > 0) {
            String realUrl;
            String url = bean.getPictures().get(0);
            if (url.startsWith("http")) {
                realUrl = url;
            } else {
                realUrl = "https://cdn.example/trend/pic/v1/big_" + url;
            }
            ImageTask imageTask = new ImageTask(realUrl, new ImageTask.ImageLoadListener() {
                @Override
                public void onImageLoaded(Bitmap bitmap) {
                    share(bean.getContent(), bitmap);
                }
            });
            imageTask.execute();
        } else {
            Resources res = activity.getResources();
            Drawable drawable = res.getDrawable(R.drawable.icon_splash_tag11);
            share(bean.getContent(), drawableToBitmap(drawable));
        }
    }

    /**
     * Draws the drawable onto a bitmap of its intrinsic size, using ARGB_8888 unless the drawable
     * reports itself opaque, in which case RGB_565 is used. Bitmap.createBitmap throws for a width
     * or height of zero or less, so the drawable needs a positive intrinsic size.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        Bitmap bitmap = null;
        // getIntrinsicWidth 获取Drawable的宽度  getIntrinsicHeight 获取Drawable的高度
        bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
                drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
        //创建一个bitmap
        Canvas canvas = new Canvas(bitmap);
        //创建一个等大的Canvas画布
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        //获得Drawable 对象的边界  代表Drawable 占有的范围
        drawable.draw(canvas);
        return bitmap;
    }

    private void share(String title, Bitmap bitmap) {
        // With a null bitmap, nothing is shared.
        if (bitmap != null) {
            WXMiniProgramObject wxMiniProgramObject = new WXMiniProgramObject();
            wxMiniProgramObject.webpageUrl = "http://www.qq.com"; // 兼容低版本的网页链接
            wxMiniProgramObject.miniprogramType = 0;// 正式版:0
            wxMiniProgramObject.userName = "YOUR_MINI_PROGRAM_ID";     // 小程序原始id
            wxMiniProgramObject.path = "pages/index/index?inviteCode=" + Preference.getString(activity, "inviteCode");            //小程序页面路径
            WXMediaMessage msg = new WXMediaMessage(wxMiniProgramObject);
            msg.title = title;
            // The thumbnail is scaled to 300x240 and the passed-in bitmap is recycled, so callers
            // must not use it after this call.
            Bitmap bitmap1 = Bitmap.createScaledBitmap(bitmap, 300, 240, true);
            bitmap.recycle();
            msg.thumbData = FileUtil.parseBmpToBytes(bitmap1);                      // 小程序缩略图

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // The current time in milliseconds serves as the request's transaction tag.
            req.transaction = "" + System.currentTimeMillis();
            req.message = msg;
            // WXSceneSession sends the card to a chat.
            req.scene = SendMessageToWX.Req.WXSceneSession;
            IWXAPI msgApi = WXAPIFactory.createWXAPI(activity, "YOUR_WECHAT_APP_ID");
            msgApi.sendReq(req);
        }
    }
}
