/*
 * Shows a paged feed of trend posts in a RecyclerView, with pull-to-refresh, an all/friends tab
 * toggle, and paging that fetches more when the last row settles on screen, using the last item's
 * creation time as the cursor. Row callbacks open detail or profile pages, like, unlike, delete or
 * check posts through UserPresenter, enter linked rooms, open an in-page gift panel, or share a
 * post to a WeChat mini program. Presenter replies come back through success and failed, where the
 * action code picks which change is applied to the row at operatePos. Gifts and room applications
 * go over the Pomelo client, and a successful gift lowers the diamond balance cached in
 * Preference. EventBus registration spans onCreateView to onDestroyView, and the first feed load
 * is started by a type 16028 event rather than by view creation.
 */
package com.fenrora.hongniang.module.part1.fragment;

import android.app.AppOpsManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Build;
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
import com.fenrora.hongniang.adapter.GiftAdapter;
import com.fenrora.hongniang.adapter.TrendAdapter;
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
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements UserView so the attached UserPresenter can report results to success and failed.
 */
public class Fragment_Dynamic extends Fragment implements UserView {

    private final static String TAG = "Fragment_Dynamic";
    private UserPresenter userPresenter;
    /**
     * Set in onAttach, so it is non-null by the time onCreateView runs; it is used for
     * preferences, toasts, dialogs, adapters and activity launches.
     */
    private Context activity;
    private ArrayList<TrendListResponse.TrendBean> mList;
    private TrendAdapter adapter;
    /**
     * Paging cursor sent to getTrendList. Zero requests the first page and makes success clear
     * mList; otherwise it holds the createTime of the last loaded item.
     */
    private long time;
    /**
     * Index of the row whose like, unlike, delete or check request is pending; success applies the
     * server result to this index.
     */
    private int operatePos;
    /**
     * Set when a like, delete or check request starts. It is cleared by failed and by any success
     * action other than 20015, so one row action runs at a time.
     */
    private boolean operating;
    /**
     * True after a page of at least 10 items arrives; a shorter or null page sets it false, which
     * stops scroll paging until a new result turns it back on.
     */
    private boolean canLoad;
    /**
     * True while getTrendList is pending; the scroll listener will not request another page while
     * it is set.
     */
    private boolean loading;
    /**
     * Set by the first list result, after which 16028 events only send tracking and no longer load
     * data.
     */
    private boolean inited;
    /**
     * Selected tab: true asks for the friends feed, false for the full feed.
     */
    private boolean friend;
    TextView tv_fun1, tv_fun2;
    RecyclerView recyclerView;
    private View layout_empty;
    private SwipeRefreshLayout refreshLayout;
    private View layout_gift;
    private ImageView layout_gift_icon;
    private TextView layout_gift_title;
    private TextView layout_gift_title_sub;
    private ImageView layout_gift_icon_sub;
    private TextView layout_gift_diamond_left;
    private RecyclerView layout_gift_recycler;
    private GiftAdapter giftAdapter;

    /**
     * Uid of the post author whose gift panel is open; sendGift returns at once while this is
     * empty.
     */
    private String receiverId;

    public static Fragment_Dynamic newInstance(Bundle bundle) {
        Fragment_Dynamic fragment = new Fragment_Dynamic();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.activity = context;
    }

    /**
     * Gifts offered in the panel after filtering and DataUtil.parseGiftData; the adapter,
     * onGiftChoose and sendGift all index this same list.
     */
    private ArrayList<Gift> giftList;
    private ArrayList<Gift> allGiftList;

    /**
     * Builds the gift lists from XQApplication.giftList when it exists, or otherwise from the raw
     * gift JSON array, mapping each element to Gift with Gson. It then attaches a GiftAdapter
     * whose item taps select a gift. Any exception ends the method quietly, with no adapter set.
     */
    private void parseGift() {
        try {
            if (XQApplication.giftList == null) {
                InputStream inputStream = getResources().openRawResource(R.raw.gift);
                int length = inputStream.available();
                byte[] bytes = new byte[length];
                inputStream.read(bytes);
                String result = new String(bytes);
                JSONArray json = new JSONArray(result);
                Gson gson = new Gson();
                allGiftList = new ArrayList<>();
                giftList = new ArrayList<>();
                for (int i = 0; i < json.length(); i++) {
                    Gift gift = gson.fromJson(json.get(i).toString(), Gift.class);
                    allGiftList.add(gift);
                    // Only gifts with show equal to 1 and an id other than 100 go into the panel
                    // list; allGiftList keeps every entry.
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
            // The list returned here replaces giftList, so later selection and sending work on the
            // processed list.
            giftList = DataUtil.parseGiftData(activity, giftList);

            //初始化Adapter
            giftAdapter = new GiftAdapter(activity, giftList, new OnItemClickHandler() {
                @Override
                public void onItemClick(int pos) {
                    onGiftChoose(pos);
                }
            });
            layout_gift_recycler.setAdapter(giftAdapter);
        } catch (Exception e) {
        }
    }

    //礼物选择
    private void onGiftChoose(int position) {
        for (int i = 0; i < giftList.size(); i++) {
            if (i != position) {
                giftList.get(i).setSelected(false);
            } else {
                giftList.get(position).setSelected(true);
            }
        }
        giftAdapter.setData(giftList);
    }

    /**
     * Formats the cached balance for the panel. Above 10000 it divides by 10000 and rounds half up
     * to two places, so 123456 becomes 12.35 followed by the ten-thousand suffix; exactly 10000 or
     * less is shown as the plain integer.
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
     * Sends only the first selected gift and then hides the panel; if nothing is selected, the
     * panel stays open and no request is sent.
     */
    private void sendGift() {
        if (FormatUtil.isEmpty(receiverId)) return;
        //判断选择礼物
        for (Gift gift : giftList) {
            if (gift.isSelected()) {
                //发送逻辑
                sendGift(gift);
                layout_gift.setVisibility(View.GONE);
                break;
            }
        }
    }

    /**
     * Compares the balance against the gift's full diamond price before sending; a discount is
     * only taken into account when the balance is reduced after a successful reply.
     */
    private void sendGift(final Gift gift) {
        int diamond = Preference.getInt(activity, "diamond");
        if (diamond < gift.getDiamond()) {
            ToastUtil.show(activity, "爱心不足");
            return;
        }
        try {
            JSONObject json = new JSONObject();
            json.put("receiverId", receiverId);
            json.put("giftId", gift.getId());
            json.put("giftAmount", 1);
            json.put("giftCurType", "diamond");
            Log.d(TAG, "sendGift: " + json.toString());
            // Asks the server for one unit of the gift, paid in diamonds, to receiverId; the reply
            // arrives in the handler below.
            XQApplication.getClient(activity).request("hall.hallHandler.sendGift", json.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message message) {
                    Log.d(TAG, "onData:sendGift " + message.getBodyJson());
                    BaseResponse response = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
                    // On code 200 it posts event 40010, lowers the cached balance, and then posts
                    // 16004 with the server time and the gift sent.
                    if (response.getCode() == 200) {
                        EventBus.getDefault().post(new CustomEvent(40010));
                        //更新余额
                        for (Gift gift1 : giftList) {
                            if (gift1.getId() == gift.getId()) {
                                int diamond = Preference.getInt(activity, "diamond");
                                // The discounted price is charged only when both bounds are set
                                // and the current epoch millis fall within them inclusively. For
                                // example, start 1000, end 2000 and now 1500 deduct
                                // getDiscountDiamond; now 2500 deducts the full getDiamond.
                                if (FormatUtil.isNotEmpty(gift1.getDiscountEnd()) && FormatUtil.isNotEmpty(gift1.getDiscountStart())) {
                                    long end = Long.parseLong(gift1.getDiscountEnd());
                                    long start = Long.parseLong(gift1.getDiscountStart());
                                    if (start <= System.currentTimeMillis() && System.currentTimeMillis() <= end) {
                                        Preference.saveInt(activity, "diamond", diamond - gift1.getDiscountDiamond());
                                    } else {
                                        Preference.saveInt(activity, "diamond", diamond - gift1.getDiamond());
                                    }
                                } else {
                                    Preference.saveInt(activity, "diamond", diamond - gift1.getDiamond());
                                }
                                break;
                            }
                        }
                        EventBus.getDefault().post(new CustomEvent(16004, response.getTime(), gift));
                    } else {
                        // Any other code posts event 15002 carrying the parsed error text.
                        EventBus.getDefault().post(new CustomEvent(15002, ParseErrorUtil.parseError(response.getError())));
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
        View view = inflater.inflate(R.layout.fragment_dynamic, container, false);
        layout_gift = view.findViewById(R.id.layout_gift);
        // Passing null still makes the view clickable, so taps on the panel background are
        // consumed and do not reach the feed underneath.
        layout_gift.setOnClickListener(null);
        View layout_gift_close = view.findViewById(R.id.layout_gift_close);
        layout_gift_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layout_gift.setVisibility(View.GONE);
            }
        });
        layout_gift_icon = view.findViewById(R.id.layout_gift_icon);
        layout_gift_title = view.findViewById(R.id.layout_gift_title);
        layout_gift_title_sub = view.findViewById(R.id.layout_gift_title_sub);
        layout_gift_icon_sub = view.findViewById(R.id.layout_gift_icon_sub);
        layout_gift_diamond_left = view.findViewById(R.id.layout_gift_diamond_left);
        layout_gift_recycler = view.findViewById(R.id.layout_gift_recycler);
        View layout_gift_send = view.findViewById(R.id.layout_gift_send);
        //初始化RecyclerView
        GridLayoutManager mGridLayoutManager = new GridLayoutManager(activity, 4);
        layout_gift_recycler.setLayoutManager(mGridLayoutManager);
        layout_gift_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendGift();
                // updateDiamond reads the stored balance when the button is clicked; the deduction
                // from the sendGift reply is written later, in the network callback.
                updateDiamond();
            }
        });
        // parseGift needs layout_gift_recycler and updateDiamond needs layout_gift_diamond_left,
        // so both calls must come after those lookups.
        parseGift();
        updateDiamond();
        layout_gift_icon_sub.setVisibility(View.GONE);
        recyclerView = view.findViewById(R.id.recyclerView);
        layout_empty = view.findViewById(R.id.layout_empty);
        WrapContentLinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(activity);
        layoutManager.setAutoMeasureEnabled(true);
        recyclerView.setLayoutManager(layoutManager);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        // Pull-to-refresh clears the operating guard and resets the cursor, so success replaces
        // the list with the first page of the current tab.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                operating = false;
                time = 0;
                getData();
            }
        });
        mList = new ArrayList<>();
        // TrendAdapter takes the current user id, the admin flag and eight handlers in this order:
        // open detail, open author profile, like toggle, delete, check, enter linked room, open
        // gift panel, share.
        adapter = new TrendAdapter(activity, mList, Preference.getString(activity, "userId"), Preference.getBoolean(activity, "key_trend_admin"), new OnItemClickHandler() {
            @Override
            public void onItemClick(int pos) {
                TrendListResponse.TrendBean item = mList.get(pos);
                DynamicDetailActivity.startActivity(activity, item.get_id());
            }
        }, new OnItemClickHandler() {
            @Override
            public void onItemClick(int pos) {
                // Of these handlers, only the profile handler checks that pos is still within the
                // list.
                if (pos < mList.size()) {
                    UserDetailPageActivity.startActivity(activity, mList.get(pos).getUid());
                }
            }
        }, new OnItemClickHandler() {
            @Override
            public void onItemClick(int pos) {
                //点赞/取消赞
                if (operating) return;
                operating = true;
                operatePos = pos;
                TrendListResponse.TrendBean bean = mList.get(pos);
                // The row's current like state decides whether to send dislike or like.
                if (bean.isLike()) {
                    userPresenter.postTrendDislike(bean.get_id());
                } else {
                    userPresenter.postTrendLike(bean.get_id());
                }
            }
        }, new OnItemClickHandler() {
            @Override
            public void onItemClick(int pos) {
                //删除
                if (operating) return;
                operating = true;
                operatePos = pos;
                TrendListResponse.TrendBean bean = mList.get(pos);
                userPresenter.postTrendDel(bean.get_id());
            }
        }, new OnItemClickHandler() {
            @Override
            public void onItemClick(int pos) {
                //审核
                if (operating) return;
                operating = true;
                operatePos = pos;
                TrendListResponse.TrendBean bean = mList.get(pos);
                userPresenter.postTrendCheck(bean.get_id());
            }
        }, new OnItemClickHandler() {
            @Override
            public void onItemClick(int position) {
                //判断动态是否关联房间
                TrendListResponse.TrendBean bean = mList.get(position);
                // Rows without both a room id and a room type do nothing.
                if (FormatUtil.isNotEmpty(bean.getRid()) && FormatUtil.isNotEmpty(bean.getRoomType())) {
                    //根据房间类型跳转到不同的房间处理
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
        }, new OnItemClickHandler() {
            @Override
            public void onItemClick(int position) {
                //礼物
                TrendListResponse.TrendBean trendBean = mList.get(position);
                // Values starting with http are used as full image URLs, and other values are
                // appended to the CDN avatar base; with no avatar, the icon view is left as it
                // was.
                if (FormatUtil.isNotEmpty(trendBean.getAvatar())) {
                    if (trendBean.getAvatar().startsWith("http")) {
                        ImageUtil.showImg(activity, trendBean.getAvatar(), layout_gift_icon, true);
                    } else {
                        ImageUtil.showImg(activity, "https://cdn.example/user/avatar/v1/" + trendBean.getAvatar(), layout_gift_icon, true);
                    }
                }
                layout_gift_title.setText(trendBean.getNickName());
                layout_gift_title_sub.setText(String.format("ID:%s", trendBean.getUid()));
                // Setting receiverId before showing the panel lets the send button address this
                // author.
                receiverId = trendBean.getUid();
                layout_gift.setVisibility(View.VISIBLE);
            }
        }, new OnItemClickHandler() {
            @Override
            public void onItemClick(int position) {
                //分享
                TrendListResponse.TrendBean trendBean = mList.get(position);
                shareToMiniWX(trendBean);
            }
        });
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Loads the next page only when the list stops scrolling, no load is pending,
                // paging is still allowed, the list is non-empty and the last row is visible. For
                // example, with 10 rows and row 9 visible, the cursor becomes
                // mList.get(9).getCreateTime().
                if ((canLoad && !loading) && (mList != null && mList.size() > 0) && newState == RecyclerView.SCROLL_STATE_IDLE) {
                    RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                    if (layoutManager instanceof LinearLayoutManager) {
                        if (((LinearLayoutManager) layoutManager).findLastVisibleItemPosition() == mList.size() - 1) {
                            time = mList.get(mList.size() - 1).getCreateTime();
                            getData();
                        }
                    }
                }
            }
        });
        tv_fun1 = view.findViewById(R.id.tv_fun1);
        // Switches to the full feed: a zero cursor makes the reply replace the list, then the tab
        // colours swap and a page-load tracking call is sent with the trend label.
        tv_fun1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                time = 0;
                friend = false;
                getData();
                tv_fun1.setTextColor(Color.parseColor("#FF5E87"));
                tv_fun2.setTextColor(Color.parseColor("#999999"));
                userPresenter.traceAll(DeviceUtil.getTrackMap(activity, "1011100000000", "动态页面", "页面加载", null, "trend"));
            }
        });
        tv_fun2 = view.findViewById(R.id.tv_fun2);
        // Switches to the friends feed in the same way as tv_fun1, but with the friendTrend
        // tracking label.
        tv_fun2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                time = 0;
                friend = true;
                getData();
                tv_fun1.setTextColor(Color.parseColor("#999999"));
                tv_fun2.setTextColor(Color.parseColor("#FF5E87"));
                userPresenter.traceAll(DeviceUtil.getTrackMap(activity, "1011100000000", "动态页面", "页面加载", null, "friendTrend"));
            }
        });
        return view;
    }

    /**
     * Returns true whenever it cannot tell: when activity or the manager is null, when the API
     * level is below 19, or when reflection fails. API 24 and later ask NotificationManager
     * directly; API 19 to 23 call AppOpsManager.checkOpNoThrow through reflection and compare the
     * result with MODE_ALLOWED.
     */
    public boolean areNotificationsEnabled() {
        if (activity == null) return true;
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) return true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return manager.areNotificationsEnabled();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            AppOpsManager mAppOps = (AppOpsManager) activity.getSystemService(Context.APP_OPS_SERVICE);
            ApplicationInfo appInfo = activity.getApplicationInfo();
            String pkg = activity.getApplicationContext().getPackageName();
            int uid = appInfo.uid;

            Class appOpsClass;
            try {
                appOpsClass = Class.forName(AppOpsManager.class.getName());
                Method checkOpNoThrowMethod = appOpsClass.getMethod(CHECK_OP_NO_THROW, Integer.TYPE, Integer.TYPE, String.class);
                Field opPostNotificationValue = appOpsClass.getDeclaredField(OP_POST_NOTIFICATION);

                // Field.get ignores its argument for a static field, so this reads the operation
                // constant's value.
                int value = (int) opPostNotificationValue.get(Integer.class);
                return ((int) checkOpNoThrowMethod.invoke(mAppOps, value, uid, pkg) == AppOpsManager.MODE_ALLOWED);
            } catch (ClassNotFoundException | NoSuchMethodException | NoSuchFieldException | InvocationTargetException | IllegalAccessException | RuntimeException e) {
                return true;
            }
        } else {
            return true;
        }
    }

    /**
     * Member names looked up by reflection in areNotificationsEnabled.
     */
    private static final String CHECK_OP_NO_THROW = "checkOpNoThrow";
    private static final String OP_POST_NOTIFICATION = "OP_POST_NOTIFICATION";

    /**
     * When the stored gender is 2, the dialog offers to apply with no balance check. Otherwise at
     * least 20 diamonds are needed to get the apply dialog, and a smaller balance gets a dialog
     * that leads to the recharge page. Each negative button only dismisses.
     */
    private void checkSpecialRoomCondition(final String rid) {
        //判断性别
        int gender = Preference.getInt(activity, "userGender");
        if (gender == 2) {
            new AlertDialog.Builder(activity)
                    .setMessage("专属相亲只允许申请后上麦")
                    .setPositiveButton("立即申请", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            applySpecialRoom(rid);
                            dialog.dismiss();
                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).create().show();
        } else {
            //判断余额
            int diamond = Preference.getInt(activity, "diamond");
            if (diamond >= 20) {
                new AlertDialog.Builder(activity)
                        .setMessage("专属相亲只允许申请后上麦（上麦后将消耗20爱心/1分钟）")
                        .setPositiveButton("立即申请", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                applySpecialRoom(rid);
                                dialog.dismiss();
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create().show();
            } else {
                new AlertDialog.Builder(activity)
                        .setMessage("专属相亲上麦后将消耗20爱心/1分钟，您的余额不足，是否前去充值？")
                        .setPositiveButton("去充值", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                UserDiamondActivity.startActivity(activity);
                                dialog.dismiss();
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create().show();
            }
        }
    }

    /**
     * Sends the exclusive-speaker application for the room; an exception while building or sending
     * the request is caught and nothing else happens.
     */
    private void applySpecialRoom(String rid) {
        try {
            JSONObject json = new JSONObject();
            json.put("rid", rid);
            XQApplication.getClient(activity).request("hall.hallHandler.speakerExclusiveApply", json.toString(), new ApplySpecialRoomHandler(this));
        } catch (Exception e) {
        }
    }

    /**
     * Static class holding the fragment only weakly, so a pending reply does not keep it alive.
     * The reply is dropped when the fragment is gone or no longer added. Code 200 posts event
     * 12001; any other code posts 15004 with the parsed error.
     */
    private static class ApplySpecialRoomHandler implements OnDataHandler {

        private WeakReference<Fragment_Dynamic> weakReference;

        private ApplySpecialRoomHandler(Fragment_Dynamic fragment) {
            weakReference = new WeakReference<>(fragment);
        }

        @Override
        public void onData(PomeloMessage.Message message) {
            if (weakReference.get() != null && weakReference.get().isAdded()) {
                BaseResponse response = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
                if (response.getCode() == 200) {
                    EventBus.getDefault().post(new CustomEvent(12001));
                } else {
                    EventBus.getDefault().post(new CustomEvent(15004, ParseErrorUtil.parseError(response.getError())));
                }
            }
        }
    }

    /**
     * Ends what onCreateView started. Because onCreateView registers each time the view is built,
     * this unregister must run, or EventBus would reject a second registration of the same
     * subscriber.
     */
    @Override
    public void onDestroyView() {
        userPresenter.detachView();
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    /**
     * Delivered on the main thread; only type 16028 is handled. It sends tracking for the current
     * tab and starts the first load once.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CustomEvent event) {
        if (event.getType() == 16028) {
            if (friend) {
                userPresenter.traceAll(DeviceUtil.getTrackMap(activity, "1011100000000", "动态页面", "页面加载", null, "friendTrend"));
            } else {
                userPresenter.traceAll(DeviceUtil.getTrackMap(activity, "1011100000000", "动态页面", "页面加载", null, "trend"));
            }
            if (!inited) getData();
        }
    }

    /**
     * Action codes pick the change: 20015 delivers a feed page, 20017 marks the row liked and adds
     * one to its count, 20018 reverses that, 20019 removes the row, and 20020 sets its check value
     * to 1.
     */
    @Override
    public void success(int action, Object object) {
        // A feed page does not clear operating, so a pending row action stays guarded while pages
        // load.
        if (action != 20015) operating = false;
        switch (action) {
            case 20015:
                loading = false;
                canLoad = true;
                inited = true;
                refreshLayout.setRefreshing(false);
                if (object instanceof TrendListResponse) {
                    ArrayList<TrendListResponse.TrendBean> list = ((TrendListResponse) object).getTrendList();
                    // A zero cursor means a first page, which replaces the list; any other cursor
                    // appends.
                    if (time == 0) mList.clear();
                    if (list != null) {
                        // A page shorter than 10 ends paging: a reply of 7 items sets canLoad
                        // false.
                        if (list.size() < 10) canLoad = false;
                        mList.addAll(list);
                    } else {
                        canLoad = false;
                    }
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
                if (object instanceof BaseResponse) {
                    TrendListResponse.TrendBean bean = mList.get(operatePos);
                    bean.setLike(true);
                    // The boolean overload sets the liked state and the int overload sets the
                    // count.
                    bean.setLike(bean.getLike() + 1);
                    mList.set(operatePos, bean);
                    adapter.setData(mList);
                }
                break;
            case 20018:
                if (object instanceof BaseResponse) {
                    TrendListResponse.TrendBean bean = mList.get(operatePos);
                    bean.setLike(false);
                    bean.setLike(bean.getLike() - 1);
                    mList.set(operatePos, bean);
                    adapter.setData(mList);
                }
                break;
            case 20019:
                if (object instanceof BaseResponse) {
                    // Removing shifts later rows up one index; operatePos is the position recorded
                    // when the delete was tapped.
                    mList.remove(operatePos);
                    adapter.setData(mList);
                    // Swaps to the empty view when the last row is removed.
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
                if (object instanceof BaseResponse) {
                    TrendListResponse.TrendBean bean = mList.get(operatePos);
                    bean.setCheck(1);
                    mList.set(operatePos, bean);
                    adapter.setData(mList);
                }
                break;
        }
    }

    /**
     * Clears both flags so a later page or row action can run; canLoad is left as it was and a
     * toast shows the error.
     */
    @Override
    public void failed(String error) {
        loading = false;
        operating = false;
        refreshLayout.setRefreshing(false);
        ToastUtil.show(activity, error);
    }

    /**
     * When offline it shows a toast and stops the spinner without touching loading. Otherwise it
     * sets loading and requests the page at time for the current tab, passing the stored admin
     * flag.
     */
    private void getData() {
        if (!DeviceUtil.isNetworkConnected(activity)) {
            ToastUtil.show(activity, "当前网络不可用");
            refreshLayout.setRefreshing(false);
            return;
        }
        loading = true;
        userPresenter.getTrendList(time, null, friend, Preference.getBoolean(activity, "key_trend_admin"));
    }

    /**
     * Needs the WeChat client installed. The thumbnail comes from the first picture, loaded
     * asynchronously by ImageTask, with relative names turned into the CDN big_ variant; posts
     * without pictures use a bundled drawable drawn straight to a bitmap.
     */
    public void shareToMiniWX(TrendListResponse.TrendBean bean) {
        IWXAPI api = WXAPIFactory.createWXAPI(activity, "YOUR_WECHAT_APP_ID");
        boolean installed = api.isWXAppInstalled();
        if (!installed) {
            ToastUtil.show(activity, "请先安装微信客户端");
        } else {
            if (bean.getPictures() != null && bean.getPictures().size() > 0) {
                final String pic = bean.getPictures().get(0);
                String realPic = pic;
                if (!pic.startsWith("http")) {
                    realPic = "https://cdn.example/trend/pic/v1/" + "big_" + pic;
                }
                new ImageTask(realPic, new ImageTask.ImageLoadListener() {
                    @Override
                    public void onImageLoaded(Bitmap bitmap) {
                        share(bean.getContent(), bitmap);
                    }
                }).execute();
            } else {
                Drawable drawable = activity.getResources().getDrawable(R.drawable.icon_splash_tag11);
                Bitmap bitmap = drawableToBitmap(drawable);
                share(bean.getContent(), bitmap);
            }
        }
    }

    /**
     * Draws the drawable at its intrinsic size, using ARGB_8888 when it may be transparent and the
     * smaller RGB_565 when it is opaque.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
                drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Sends nothing when the bitmap is null. The mini program path carries the user's invite code
     * as a query parameter, and the message goes to a chat session using the current millis as its
     * transaction id.
     */
    private void share(String title, Bitmap bitmap) {
        if (bitmap != null) {
            WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
            miniProgramObj.webpageUrl = "http://www.qq.com"; // 兼容低版本的网页链接
            miniProgramObj.miniprogramType = 0;// 正式版:0，测试版:1，体验版:2
            miniProgramObj.userName = "YOUR_MINI_PROGRAM_ID";     // 小程序原始id
            miniProgramObj.path = "pages/index/index" + "?inviteCode=" + Preference.getString(activity, "inviteCode");
            WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
            msg.title = title;// 小程序消息title
            // Scales the image to a 300 by 240 thumbnail before converting it to bytes.
            Bitmap scaleBitmap = Bitmap.createScaledBitmap(bitmap, 300, 240, true);
            // The source bitmap must not be used after this call; only scaleBitmap is used from
            // here on.
            bitmap.recycle();//释放原本的bitmap
            msg.thumbData = FileUtil.parseBmpToBytes(scaleBitmap);
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = (System.currentTimeMillis()) + "";
            req.message = msg;
            req.scene = SendMessageToWX.Req.WXSceneSession;
            IWXAPI api = WXAPIFactory.createWXAPI(activity, "YOUR_WECHAT_APP_ID");
            api.sendReq(req);
        }
    }
}
