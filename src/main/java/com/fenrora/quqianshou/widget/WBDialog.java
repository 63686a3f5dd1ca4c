/*
 * Shows a bottom-anchored chest dialog that moves through three phases (1, 2, 3) with a countdown,
 * a top-three rank list, two paid hit buttons, a step animation and a final reward list.
 * `setDataAndEvent` must run first: it inflates the layout, binds every view field, loads the
 * initial state and wires the click handlers. After that, `refreshData` applies later state
 * updates. Each hit button sends a `hitChest` request, and its response deducts the local
 * "diamond" balance and queues the hit type in `typeList` for `startAnimator`. In phase 3 with
 * non-empty `rewardObject`, `rewardChest` fetches the final rewards and `showFinalReward` lists
 * them. `mStatus`, `rewardObject`, `step`, `typeList` and `stopAnimation` are shared by the
 * request callbacks, the timer and the animation listeners.
 */
package com.fenrora.quqianshou.widget;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.fenrora.commonlibrary.pomelo.protocol.PomeloMessage;
import com.fenrora.commonlibrary.pomelo.websocket.OnDataHandler;
import com.fenrora.commonlibrary.utils.Preference;
import com.fenrora.commonlibrary.utils.ToastUtil;
import com.fenrora.quqianshou.QQSApplication;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.adapter.RewardBeanAdapter;
import com.fenrora.quqianshou.module.helper.CommonHelper;
import com.fenrora.quqianshou.response.basicResponse.RewardBean;
import com.fenrora.quqianshou.response.socketResponse.ChestRefreshBean;
import com.fenrora.quqianshou.response.socketResponse.EnterRoom;
import com.fenrora.quqianshou.util.Config;
import com.fenrora.quqianshou.util.ImageUtil;
import com.fenrora.quqianshou.util.ParseErrorUtil;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 宝箱弹窗
 */
public class WBDialog extends Dialog {
    private static final String TAG = "WBDialog";
    /**
     * Used for inflation, preferences and images. When it is an `Activity`, server responses are
     * posted to its UI thread; if it is not an `Activity`, responses are logged and then dropped.
     */
    private Context mContext;
    private TextView item_title;
    private ImageView item_bg;
    private ImageView item_icon;
    private ImageView item_lingjiang;
    private TextView tv_info1;
    private TextView tv_info2;
    private TextView tv_info3;
    private TextView tv_info4;
    /**
     * Label whose text is rewritten per phase by `showStatus`/`showStatus2`.
     */
    private TextView item_tag3;
    private TextView item_tag4;
    //倒计时
    private TextView tv_time;
    //大奖内容
    private TextView tv_prize;
    /**
     * Claim area, visible only in phase 3.
     */
    private View layout_lingjiang;
    /**
     * `layout_part1` is shown only in phase 1 and `layout_part2` only in phase 2; both are hidden
     * in phase 3.
     */
    private View layout_part1;
    private View layout_part2;
    /**
     * Shown at the third animation stage: `item_prize1` for hit type 1, `item_prize2` for any
     * other type.
     */
    private ImageView item_prize1;
    private ImageView item_prize2;
    /**
     * Three step images, toggled so that normally exactly one is visible while animating.
     */
    private ImageView item_step1;
    private ImageView item_step2;
    private ImageView item_step3;
    /**
     * `item_wb11` is the clickable hit for type 1 (needs at least 2 "diamond"); `item_wb22` is
     * type 2 (needs at least 20). Both exist only in phase 2.
     */
    private ImageView item_wb1;
    private ImageView item_wb11;//按钮
    private ImageView item_wb2;
    private ImageView item_wb22;//按钮
    private RecyclerView recyclerView;
    private View tv_empty;
    /**
     * Countdown length in seconds. Zero shows 00:00 without starting a timer.
     */
    private int mCountDownTime;
    /**
     * Whether the final reward was claimed. It comes from the server in `setDataAndEvent` and is
     * flipped to true locally by the claim click.
     */
    private boolean mReward;
    private final static String APNG_GOLD_URL = Config.CND_BG + "xq_chestBg_normal_star_v1.png";//初级
    private final static String APNG_ZUANSHI_URL = Config.CND_BG + "xq_chestBg_strong_star_v1.png";//高级
    /**
     * Phase 1, 2 or 3 as handled by the `showStatus` switches; any other value leaves the views as
     * they were.
     */
    private int mStatus;
    /**
     * 1 or 2 selects the background and head images; any other value loads neither.
     */
    private int mChestId;
    /**
     * Only the first three entries are shown, by nickname.
     */
    private ArrayList<EnterRoom.Rank> mRanks;
    /**
     * Rebuilt from scratch on every `showFinalReward` call in phase 3.
     */
    private ArrayList<RewardBean> mList;
    /**
     * Last successful hit response; `showReward` does nothing while this is null.
     */
    private EnterRoom.ChestInfo rewardInfo;//点击一次返回的数据
    /**
     * At most one timer is kept: `startTimer` cancels the previous one and `dismiss` cancels the
     * current one.
     */
    private CountDownTimer timer;
    /**
     * -1 means the animation is idle. `startAnimator` only starts when it is -1, which keeps two
     * runs from overlapping.
     */
    private int step;//按钮到哪一步骤
    /**
     * Set by a button click just before `hitChest`. The response callback reads the field when the
     * reply arrives, not a value captured at send time.
     */
    private int wbType;//点击按钮的类型
    /**
     * FIFO queue of hit types awaiting animation; index 0 is the one currently animating.
     */
    private ArrayList<Integer> typeList;
    /**
     * Set to true when `refreshData` reports phase 3. Animation stages and delayed button restores
     * then skip their view changes but still advance `step` and drain the queue.
     */
    private boolean stopAnimation;

    /**
     * Keys "1" to "8" are read as reward counts, and any key at all counts as "has rewards". After
     * `rewardChest` it is the whole response, so it may also hold "error", "enter" and "head".
     */
    private JSONObject rewardObject;//宝箱结束之后的奖励数据

    /**
     * Only stores the context; no view exists until `setDataAndEvent`.
     */
    public WBDialog(Context context) {
        super(context);
        mContext = context;
    }

    public WBDialog(Context context, int theme) {
        super(context, theme);
        mContext = context;
    }

    /**
     * May be null; every call site checks it first.
     */
    private OnClickEvent mOnClickEvent;

    /**
     * 点击一次
     */
    private void hitChest() {
        // Any exception while building or sending the request is swallowed, so a failure here
        // shows nothing to the user.
        try {
            JSONObject data = new JSONObject();
            data.put("hitType", wbType);
            QQSApplication.getClient().request("hall.hallHandler.hitChest", data.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message msg) {
                    Log.d(TAG, "hitChest: " + msg.getBodyJson().toString());
                    // The callback is not assumed to be on the UI thread. The JSON is parsed here
                    // and all view work is posted through `runOnUiThread`.
                    if (mContext instanceof Activity) {
                        Activity mActivity = (Activity) mContext;
                        final EnterRoom.ChestInfo response = new Gson().fromJson(msg.getBodyJson().toString(), EnterRoom.ChestInfo.class);

                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // `error` 0 means success; any other code is turned into a toast
                                // and changes no state.
                                if (response.getError() == 0) {
                                    rewardInfo = response;
                                    try {
                                        // If `getRewards()` is null, the `toString` throws, the
                                        // catch is reached and the previous `rewardObject` stays
                                        // in place.
                                        rewardObject = new JSONObject(rewardInfo.getRewards().toString());
                                    } catch (Exception e) {
                                    }

                                    // Type 1 deducts 2 from the stored "diamond" count, the same
                                    // amount the `item_wb11` click checks for.
                                    if (wbType == 1) {
                                        int gold = Preference.getInt(mContext, "diamond");
                                        Preference.saveInt(mContext, "diamond", gold - 2);

                                        // The button disappears for 1000 ms as a cooldown and
                                        // comes back only if phase 3 has not arrived meanwhile.
                                        item_wb11.setVisibility(View.GONE);
                                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (!stopAnimation) {
                                                    item_wb11.setVisibility(View.VISIBLE);
                                                }
                                            }
                                        }, 1000);
                                    } else {
                                        // Any non-1 type deducts 20, matching the `item_wb22`
                                        // threshold.
                                        int gold = Preference.getInt(mContext, "diamond");
                                        Preference.saveInt(mContext, "diamond", gold - 20);


                                        item_wb22.setVisibility(View.GONE);

                                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (!stopAnimation) {
                                                    item_wb22.setVisibility(View.VISIBLE);
                                                }
                                            }
                                        }, 1000);
                                    }

                                    // Updates ranks and toasts the reward text from the response
                                    // just stored in `rewardInfo`.
                                    showReward();

                                    // An empty queue means no animation is running, so this hit
                                    // starts one; otherwise it is only appended and the running
                                    // chain picks it up. Example: three quick hits give [1], then
                                    // [1,2], then [1,2,1], and the last ends about 3 s after the
                                    // first started.
                                    if (typeList.size() == 0) {
                                        typeList.add(wbType);
                                        startAnimator();
                                    } else {
                                        typeList.add(wbType);
                                    }
                                } else {
                                    ToastUtil.show(ParseErrorUtil.parseError(response.getError()));
                                }
                            }
                        });
                    }
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * 宝箱结束之后请求奖励
     */
    private void rewardChest() {
        // The request body is an empty JSON object.
        try {
            JSONObject data = new JSONObject();
            QQSApplication.getClient().request("hall.hallHandler.rewardChest", data.toString(), new OnDataHandler() {
                @Override
                public void onData(final PomeloMessage.Message msg) {
                    Log.d(TAG, "rewardChest: " + msg.getBodyJson().toString());
                    if (mContext instanceof Activity) {
                        Activity mActivity = (Activity) mContext;
                        final JSONObject response = msg.getBodyJson();

                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // A missing "error" field defaults to 0 and is treated as success.
                                int error = response.optInt("error", 0);
                                if (error == 0) {
                                    // The whole response becomes `rewardObject`, so
                                    // `showFinalReward` and the claim click read counts from it.
                                    rewardObject = response;

                                    // A positive value under key "1" is added to the stored
                                    // "diamond" count. For example, 30 stored plus 50 gives 80.
                                    // Zero or absent adds nothing.
                                    int gold = rewardObject.optInt("1", 0);
                                    if (gold > 0) {
                                        int my = Preference.getInt(mContext, "diamond");
                                        Preference.saveInt(mContext, "diamond", my + gold);
                                    }

                                    // "enter" and "head" objects are saved as JSON strings under
                                    // the shop keys; an absent object leaves the stored string
                                    // untouched.
                                    JSONObject enter = rewardObject.optJSONObject("enter");
                                    if (enter != null) {
                                        Preference.saveString(mContext, "key_shop_enter", enter.toString());
                                        Log.d(TAG, "onData: enter=" + enter.toString());
                                    }

                                    JSONObject head = rewardObject.optJSONObject("head");
                                    if (head != null) {
                                        Preference.saveString(mContext, "key_shop_avatar", head.toString());
                                        Log.d(TAG, "onData: head=" + head.toString());
                                    }

                                    // Renders the list only if `mStatus` is still 3 when the reply
                                    // arrives.
                                    showFinalReward();
                                } else {
                                    ToastUtil.show(ParseErrorUtil.parseError(error));
                                }
                            }
                        });
                    }
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * 显示第3阶段最终奖励
     */
    private void showFinalReward() {
        // Each key "1" to "8" with a positive count becomes one `RewardBean` whose id is that key,
        // in ascending key order; zero, negative or missing keys are skipped. Example:
        // {"1":50,"4":2} yields two beans, id "1" count 50 and id "4" count 2.
        if (mStatus == 3) {
            mList = new ArrayList<>();
            int gold = rewardObject.optInt("1", 0);
            int diamond = rewardObject.optInt("2", 0);
            int voucher5 = rewardObject.optInt("3", 0);
            int voucher10 = rewardObject.optInt("4", 0);
            int voucher30 = rewardObject.optInt("5", 0);
            int voucher50 = rewardObject.optInt("6", 0);
            int voucher100 = rewardObject.optInt("7", 0);
            int voucher500 = rewardObject.optInt("8", 0);

            if (gold > 0) {
                RewardBean bean = new RewardBean();
                bean.setId("1");
                bean.setCount(gold);
                mList.add(bean);
            }

            if (diamond > 0) {
                RewardBean bean = new RewardBean();
                bean.setId("2");
                bean.setCount(diamond);
                mList.add(bean);
            }

            if (voucher5 > 0) {
                RewardBean bean = new RewardBean();
                bean.setId("3");
                bean.setCount(voucher5);
                mList.add(bean);
            }

            if (voucher10 > 0) {
                RewardBean bean = new RewardBean();
                bean.setId("4");
                bean.setCount(voucher10);
                mList.add(bean);
            }

            if (voucher30 > 0) {
                RewardBean bean = new RewardBean();
                bean.setId("5");
                bean.setCount(voucher30);
                mList.add(bean);
            }

            if (voucher50 > 0) {
                RewardBean bean = new RewardBean();
                bean.setId("6");
                bean.setCount(voucher50);
                mList.add(bean);
            }

            if (voucher100 > 0) {
                RewardBean bean = new RewardBean();
                bean.setId("7");
                bean.setCount(voucher100);
                mList.add(bean);
            }

            if (voucher500 > 0) {
                RewardBean bean = new RewardBean();
                bean.setId("8");
                bean.setCount(voucher500);
                mList.add(bean);
            }

            // No positive counts shows the empty-state view instead of the list.
            if (mList.size() == 0) {
                recyclerView.setVisibility(View.GONE);
                tv_empty.setVisibility(View.VISIBLE);
            } else {
                recyclerView.setVisibility(View.VISIBLE);
                tv_empty.setVisibility(View.GONE);

                // A new adapter is created for every rebuild rather than updating the old one.
                RewardBeanAdapter adapter = new RewardBeanAdapter(mContext, mList);
                recyclerView.setAdapter(adapter);
            }
        }
    }

    /**
     * 设置背景图和头像
     */
    private void showBg() {
        // Chooses the background and head pair from `mChestId`.
        if (this.mChestId == 1) {
            ImageUtil.showImg(mContext, R.mipmap.wb_bg11, item_bg, false);
            ImageUtil.showImg(mContext, R.mipmap.wb_head1, item_icon, false);
        } else if (this.mChestId == 2) {
            ImageUtil.showImg(mContext, R.mipmap.wb_bg22, item_bg, false);
            ImageUtil.showImg(mContext, R.mipmap.wb_head2, item_icon, false);
        }
    }

    /**
     * 显示前三名排行
     */
    private void showRanks() {
        // Null or empty ranks clear all three names. Otherwise names fill by index and anything
        // past the third is ignored. With fewer than three ranks, the remaining views keep
        // whatever text they had before.
        if (mRanks == null || mRanks.size() == 0) {
            tv_info1.setText("");
            tv_info2.setText("");
            tv_info3.setText("");
        } else {
            for (int i = 0; i < mRanks.size(); i++) {
                EnterRoom.Rank rank = mRanks.get(i);
                switch (i) {
                    case 0:
                        tv_info1.setText(rank.getNickName());
                        break;
                    case 1:
                        tv_info2.setText(rank.getNickName());
                        break;
                    case 2:
                        tv_info3.setText(rank.getNickName());
                        break;
                }
            }
        }
    }

    /**
     * 宝箱状态
     */
    private void showStatus() {
        // Phase 1 shows both button bases with the hit overlays hidden, plus `layout_part1`. Phase
        // 2 shows the hit overlays plus `layout_part2` and clears the prize text. Phase 3 hides
        // all buttons and shows the claim area.
        switch (mStatus) {
            case 1:
                //第一阶段
                item_step1.setVisibility(View.VISIBLE);
                item_step2.setVisibility(View.INVISIBLE);
                item_step3.setVisibility(View.INVISIBLE);
                item_wb1.setVisibility(View.VISIBLE);
                item_wb11.setVisibility(View.GONE);
                item_wb2.setVisibility(View.VISIBLE);
                item_wb22.setVisibility(View.GONE);
                item_tag3.setText("本场奖励初始");
                item_tag4.setText("开启倒计时");
                layout_lingjiang.setVisibility(View.GONE);
                item_lingjiang.setVisibility(View.GONE);
                layout_part1.setVisibility(View.VISIBLE);
                layout_part2.setVisibility(View.GONE);
                break;
            case 2:
                //第二阶段
                item_step1.setVisibility(View.VISIBLE);
                item_step2.setVisibility(View.INVISIBLE);
                item_step3.setVisibility(View.INVISIBLE);
                item_wb1.setVisibility(View.VISIBLE);
                item_wb11.setVisibility(View.VISIBLE);
                item_wb2.setVisibility(View.VISIBLE);
                item_wb22.setVisibility(View.VISIBLE);
                item_tag3.setText("本场奖励排名");
                item_tag4.setText("剩余时间");
                layout_lingjiang.setVisibility(View.GONE);
                layout_part1.setVisibility(View.GONE);
                layout_part2.setVisibility(View.VISIBLE);
                tv_prize.setText("");
                break;
            case 3:
                //第三阶段
                item_step1.setVisibility(View.INVISIBLE);
                item_step2.setVisibility(View.INVISIBLE);
                item_step3.setVisibility(View.INVISIBLE);
                item_wb1.setVisibility(View.GONE);
                item_wb11.setVisibility(View.GONE);
                item_wb2.setVisibility(View.GONE);
                item_wb22.setVisibility(View.GONE);
                item_tag3.setText("本场奖励排名");
                item_tag4.setText("奖励领取时间");
                layout_lingjiang.setVisibility(View.VISIBLE);
                // The claim image appears only when `rewardObject` has at least one key, and
                // `mReward` picks the claimed or unclaimed picture.
                if (rewardObject != null && rewardObject.keys().hasNext()) {
                    item_lingjiang.setVisibility(View.VISIBLE);
                    if (mReward) {
                        //已领取
                        ImageUtil.showImg(mContext, R.mipmap.wb_lingquwan, item_lingjiang, false);
                    } else {
                        ImageUtil.showImg(mContext, R.mipmap.wb_lingjiang, item_lingjiang, false);
                    }
                } else {
                    item_lingjiang.setVisibility(View.GONE);
                }
                // Rebuilds the reward list from the current `rewardObject`; this call is the only
                // difference from `showStatus2`.
                showFinalReward();

                layout_part1.setVisibility(View.GONE);
                layout_part2.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * 宝箱状态，第三阶段不刷新奖励列表
     */
    private void showStatus2() {
        // Same as `showStatus` except that phase 3 does not rebuild the reward list. `refreshData`
        // uses it when a `rewardChest` request follows, because that reply renders the list from
        // the fresh response.
        switch (mStatus) {
            case 1:
                //第一阶段
                item_step1.setVisibility(View.VISIBLE);
                item_step2.setVisibility(View.INVISIBLE);
                item_step3.setVisibility(View.INVISIBLE);
                item_wb1.setVisibility(View.VISIBLE);
                item_wb11.setVisibility(View.GONE);
                item_wb2.setVisibility(View.VISIBLE);
                item_wb22.setVisibility(View.GONE);
                item_tag3.setText("本场奖励初始");
                item_tag4.setText("开启倒计时");
                layout_lingjiang.setVisibility(View.GONE);
                item_lingjiang.setVisibility(View.GONE);
                layout_part1.setVisibility(View.VISIBLE);
                layout_part2.setVisibility(View.GONE);

                break;
            case 2:
                //第二阶段
                item_step1.setVisibility(View.VISIBLE);
                item_step2.setVisibility(View.INVISIBLE);
                item_step3.setVisibility(View.INVISIBLE);
                item_wb1.setVisibility(View.VISIBLE);
                item_wb11.setVisibility(View.VISIBLE);
                item_wb2.setVisibility(View.VISIBLE);
                item_wb22.setVisibility(View.VISIBLE);
                item_tag3.setText("本场奖励排名");
                item_tag4.setText("剩余时间");
                layout_lingjiang.setVisibility(View.GONE);
                layout_part1.setVisibility(View.GONE);
                layout_part2.setVisibility(View.VISIBLE);
                tv_prize.setText("");
                break;
            case 3:
                //第三阶段
                item_step1.setVisibility(View.INVISIBLE);
                item_step2.setVisibility(View.INVISIBLE);
                item_step3.setVisibility(View.INVISIBLE);
                item_wb1.setVisibility(View.GONE);
                item_wb11.setVisibility(View.GONE);
                item_wb2.setVisibility(View.GONE);
                item_wb22.setVisibility(View.GONE);
                item_tag3.setText("本场奖励排名");
                item_tag4.setText("奖励领取时间");
                layout_lingjiang.setVisibility(View.VISIBLE);

                if (rewardObject != null && rewardObject.keys().hasNext()) {
                    item_lingjiang.setVisibility(View.VISIBLE);
                    if (mReward) {
                        //已领取
                        ImageUtil.showImg(mContext, R.mipmap.wb_lingquwan, item_lingjiang, false);
                    } else {
                        ImageUtil.showImg(mContext, R.mipmap.wb_lingjiang, item_lingjiang, false);
                    }
                } else {
                    item_lingjiang.setVisibility(View.GONE);
                }

                layout_part1.setVisibility(View.GONE);
                layout_part2.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * 显示时间
     */
    private void showCountTime() {
        // Positive values start a ticking countdown. Zero only writes 00:00 and does not touch any
        // running timer.
        if (mCountDownTime == 0) {
            showTime(0);
        } else {
            startTimer();
        }
    }

    /**
     * 开始计时
     */
    private void startTimer() {
        // Cancelling first means only one timer ever updates the time views.
        if (timer != null) {
            timer.cancel();
        }
        // Writes the full starting value at once.
        showTime(mCountDownTime);
        // Seconds are converted to milliseconds, with one tick per 1000 ms. For example, 90 gives
        // a 90,000 ms timer.
        timer = new CountDownTimer(mCountDownTime * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division truncates, so 59,400 ms left displays as 59.
                long mTime = millisUntilFinished / 1000;
                showTime(mTime);
            }

            @Override
            public void onFinish() {
                showTime(0);

                // The end-of-countdown callback fires only in phase 3; in phases 1 and 2 the
                // display simply stops at 00:00.
                if (mStatus == 3) {
                    //结束状态通知回调
                    if (mOnClickEvent != null) {
                        mOnClickEvent.onFinish();
                    }
                }
            }
        }.start();
    }

    /**
     * Formats seconds as mm:ss with two-digit zero padding. For example, 125 gives 2 minutes and 5
     * seconds, shown as "02:05"; 45 gives "00:45"; 600 gives "10:00". Minutes above 99 print with
     * three digits. The same text goes to both time views.
     */
    private void showTime(long second) {
        String showStr;
        if (second >= 60) {
            long minutes = second / 60;
            long seconds = second - 60 * minutes;
            if (minutes > 9) {
                if (seconds > 9) {
                    showStr = String.format("%s:%s", minutes, seconds);
                } else {
                    showStr = String.format("%s:0%s", minutes, seconds);
                }
            } else {
                if (seconds > 9) {
                    showStr = String.format("0%s:%s", minutes, seconds);
                } else {
                    showStr = String.format("0%s:0%s", minutes, seconds);
                }
            }
        } else {
            if (second > 9) {
                showStr = String.format("00:%s", second);
            } else {
                showStr = String.format("00:0%s", second);
            }
        }
        tv_info4.setText(showStr);
        tv_time.setText(showStr);
    }

    /**
     * 取消计时并关闭
     */
    @Override
    public void dismiss() {
        // Cancelling the timer prevents ticks or the phase 3 `onFinish` callback after the dialog
        // is closed.
        if (timer != null) {
            timer.cancel();
        }
        super.dismiss();
    }

    private void showOpenUser(EnterRoom.ChestInfo openChest) {
        // Shows the opener's nickname in the title.
        String nickName = openChest.getNickName();
        item_title.setText(String.format("开启人：%s", nickName));
    }

    /**
     * 刷新数据
     */
    public void refreshData(ChestRefreshBean body) {
        // Status and countdown are always overwritten. Ranks are replaced only when the update
        // carries them, so a null list keeps the earlier names.
        this.mStatus = body.getStatus();
        this.mCountDownTime = body.getCountTime();
        if (body.getRanks() != null) {
            this.mRanks = body.getRanks();
            showRanks();
        }
        // Restarts the countdown from the new value; `startTimer` cancels the previous timer
        // first.
        showCountTime();

        // Entering phase 3 freezes queued animation stages and delayed button restores.
        if (mStatus == 3) {
            //第三阶段结束
            stopAnimation = true;

            // Non-empty rewards render phase 3 without the list and request the final rewards,
            // whose reply fills the list. Empty rewards go through `showStatus`, which shows the
            // empty-state view and hides the claim image.
            if (rewardObject != null && rewardObject.keys().hasNext()) {
                //走发奖接口
                showStatus2();
                rewardChest();
            } else {
                //没有奖励数据
                showStatus();
            }
        } else {
            showStatus();
        }
    }

    /**
     * 显示大奖内容
     */
    public void showBigPrize(String prize) {
        // Phase 2 in `showStatus` clears this text, so the prize must be set after the refresh
        // that enters phase 2 for it to stay visible.
        tv_prize.setText(String.format("%s", prize));
    }

    /**
     * Entry point that must run before any other public call, because every view field is bound
     * here.
     */
    public void setDataAndEvent(final EnterRoom.ChestInfo openChest, OnClickEvent onClickEvent) {
        this.mOnClickEvent = onClickEvent;
        // Back presses and outside touches cannot close the dialog; only `item_cancel` or code
        // calling `dismiss` can.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        // The dialog is shown first; the inflated content is attached at the end by
        // `setContentView`.
        show();
        // Each call resets the freeze flag and starts with a fresh empty queue, so nothing queued
        // before carries over.
        stopAnimation = false;

        typeList = new ArrayList<>();

        // The layout is inflated without a parent, so the dialog window gets it only through
        // `setContentView`.
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_wb, null);
        view.findViewById(R.id.item_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        recyclerView = view.findViewById(R.id.recyclerView);
        tv_empty = view.findViewById(R.id.tv_empty);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));

        item_title = view.findViewById(R.id.item_title);
        item_icon = view.findViewById(R.id.item_icon);
        item_bg = view.findViewById(R.id.item_bg);

        tv_info1 = view.findViewById(R.id.tv_info1);
        tv_info2 = view.findViewById(R.id.tv_info2);
        tv_info3 = view.findViewById(R.id.tv_info3);
        tv_info4 = view.findViewById(R.id.tv_info4);
        item_tag3 = view.findViewById(R.id.item_tag3);
        item_tag4 = view.findViewById(R.id.item_tag4);
        layout_lingjiang = view.findViewById(R.id.layout_lingjiang);
        tv_time = view.findViewById(R.id.tv_time);
        layout_part1 = view.findViewById(R.id.layout_part1);
        layout_part2 = view.findViewById(R.id.layout_part2);
        tv_prize = view.findViewById(R.id.tv_prize);
        item_prize1 = view.findViewById(R.id.item_prize1);
        item_prize2 = view.findViewById(R.id.item_prize2);
        item_step1 = view.findViewById(R.id.item_step1);
        item_step2 = view.findViewById(R.id.item_step2);
        item_step3 = view.findViewById(R.id.item_step3);
        item_wb1 = view.findViewById(R.id.item_wb1);
        item_wb11 = view.findViewById(R.id.item_wb11);
        item_wb2 = view.findViewById(R.id.item_wb2);
        item_wb22 = view.findViewById(R.id.item_wb22);
        item_lingjiang = view.findViewById(R.id.item_lingjiang);

        // Loads the three step images once; later code only toggles their visibility.
        ImageUtil.showImg(mContext, R.mipmap.wb_step11, item_step1, false);
        ImageUtil.showImg(mContext, R.mipmap.wb_step33, item_step2, false);
        ImageUtil.showImg(mContext, R.mipmap.wb_step22, item_step3, false);

        // Marks the animation idle so the first successful hit can start it.
        step = -1;
        mRanks = openChest.getRanks();
        mStatus = openChest.getStatus();
        mCountDownTime = openChest.getCountTime();
        mReward = openChest.isReward();
        mChestId = openChest.getChestId();

        // Afterwards `rewardObject` is an empty object when the server sent no rewards, which
        // keeps the later key checks from seeing null. If the parse throws, it keeps its previous
        // value.
        try {
            if (openChest.getRewards() != null) {
                rewardObject = new JSONObject(openChest.getRewards().toString());
            } else {
                rewardObject = new JSONObject();
            }
            // Only phase 3, unclaimed and with at least one reward key triggers the final reward
            // request.
            if (mStatus == 3) {
                if (!mReward) {
                    //没有领取过奖励再走接口
                    if (rewardObject.keys().hasNext()) {
                        //走发奖接口
                        rewardChest();
                    }
                }
            }
        } catch (Exception e) {
        }

        // Renders the initial state. In phase 3, `showStatus` lists the rewards from the initial
        // data, and a pending `rewardChest` reply later re-renders them.
        showBg();
        showRanks();
        showStatus();
        showCountTime();
        showOpenUser(openChest);

        // The claim image is loaded whatever the phase; its visibility is controlled by
        // `showStatus`.
        if (mReward) {
            //已领取
            ImageUtil.showImg(mContext, R.mipmap.wb_lingquwan, item_lingjiang, false);
        } else {
            ImageUtil.showImg(mContext, R.mipmap.wb_lingjiang, item_lingjiang, false);
        }

        item_lingjiang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Claiming is recorded only in `mReward`, and a second click just toasts "already
                // claimed".
                if (rewardObject != null) {
                    if (!mReward) {
                        mReward = true;
                        ToastUtil.show("领取成功");

                        // A positive count under any of keys "5" to "8" also opens
                        // `CommonHelper.toHtmlUrl` with "address".
                        if (rewardObject.optInt("5", 0) > 0 || rewardObject.optInt("6", 0) > 0
                                || rewardObject.optInt("7", 0) > 0 || rewardObject.optInt("8", 0) > 0) {
                            CommonHelper.toHtmlUrl(mContext, "address");
                        }
                        ImageUtil.showImg(mContext, R.mipmap.wb_lingquwan, item_lingjiang, false);
                    } else {
                        ToastUtil.show("您已领取过奖励了");
                    }
                }
            }
        });

        // With a balance below 2 (for example 1) the user is toasted, `onCharge` is invoked and no
        // request is sent.
        item_wb11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //第二阶段
                if (Preference.getInt(mContext, "diamond") < 2) {
                    //不足
                    ToastUtil.show("玫瑰不足");
                    if (mOnClickEvent != null) {
                        mOnClickEvent.onCharge();
                    }
                    return;
                }

                wbType = 1;
                hitChest();
            }
        });

        // Same check as the type 1 button, but the threshold is 20.
        item_wb22.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Preference.getInt(mContext, "diamond") < 20) {
                    //不足
                    ToastUtil.show("玫瑰不足");
                    if (mOnClickEvent != null) {
                        mOnClickEvent.onCharge();
                    }
                    return;
                }

                wbType = 2;
                hitChest();
            }
        });


        // Window attributes are set before the content view is attached.
        setMargin();
        setContentView(view);
    }

    /* 开启动画
     */
    private void startAnimator() {
        // Starts only when idle and something is queued. The head type is read once into
        // `mWbType`, so later queue changes do not affect this run.
        if (step == -1 && typeList.size() != 0) {
            item_step1.setVisibility(View.VISIBLE);
            item_step2.setVisibility(View.INVISIBLE);
            item_step3.setVisibility(View.INVISIBLE);
            step = 1;

            final int mWbType = typeList.get(0);
            // `ofInt` from 0 to 10 over 1000 ms, linear. Value 4 arrives near 400 ms (stage 2), 7
            // near 700 ms (stage 3, prize image by type) and 10 at 1000 ms (back to stage 1).
            ValueAnimator animator = ValueAnimator.ofInt(0, 10);
            animator.setDuration(1000);
            animator.setInterpolator(new LinearInterpolator());
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    Integer value = (Integer) animation.getAnimatedValue();
                    // Each branch also checks `step`, so every stage runs once even though several
                    // frames report the same value.
                    if (value > 3 && step == 1) {
                        step = 2;
                        if (!stopAnimation) {
                            item_step2.setVisibility(View.VISIBLE);
                            item_step1.setVisibility(View.INVISIBLE);
                            item_step3.setVisibility(View.INVISIBLE);
                            item_prize1.setVisibility(View.INVISIBLE);
                            item_prize2.setVisibility(View.INVISIBLE);
                        }
                    } else if (value > 6 && step == 2) {
                        step = 3;
                        if (!stopAnimation) {
                            item_step3.setVisibility(View.VISIBLE);
                            item_step2.setVisibility(View.INVISIBLE);
                            item_step1.setVisibility(View.INVISIBLE);
                            if (mWbType == 1) {
                                item_prize1.setVisibility(View.VISIBLE);
                                item_prize2.setVisibility(View.INVISIBLE);
                            } else {
                                item_prize1.setVisibility(View.INVISIBLE);
                                item_prize2.setVisibility(View.VISIBLE);
                            }
                        }
                    } else if (value > 9 && step == 3) {
                        step = -1;
                        if (!stopAnimation) {
                            item_step1.setVisibility(View.VISIBLE);
                            item_step2.setVisibility(View.INVISIBLE);
                            item_step3.setVisibility(View.INVISIBLE);

                            item_prize1.setVisibility(View.INVISIBLE);
                            item_prize2.setVisibility(View.INVISIBLE);
                        }
                        // The head is removed even when frozen, so the queue drains. The next
                        // queued type then starts a new run from here.
                        typeList.remove(0);
                        if (typeList.size() > 0) {
                            startAnimator();
                        }
                    }
                }
            });

            animator.start();
        }
    }

    /* 开启动画
     */
    private void startAnimator2() {
        // Unlike `startAnimator`, it sets `step` without checking for an idle state and reads the
        // live `wbType` instead of the queue.
        step = 1;
        item_step1.setVisibility(View.VISIBLE);
        item_step2.setVisibility(View.INVISIBLE);
        item_step3.setVisibility(View.INVISIBLE);
        // 0 to 16 over 1600 ms gives five stages at values 4, 7, 10, 13 and 16, roughly 300 ms
        // apart, alternating between the middle step and the prize step twice.
        ValueAnimator animator = ValueAnimator.ofInt(0, 16);
        animator.setDuration(1600);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Integer value = (Integer) animation.getAnimatedValue();
                if (value > 3 && step == 1) {
                    step = 2;
                    if (!stopAnimation) {
                        item_step2.setVisibility(View.VISIBLE);
                        item_step1.setVisibility(View.INVISIBLE);
                        item_step3.setVisibility(View.INVISIBLE);
                        item_prize1.setVisibility(View.INVISIBLE);
                        item_prize2.setVisibility(View.INVISIBLE);
                    }
                } else if (value > 6 && step == 2) {
                    step = 3;
                    if (!stopAnimation) {
                        item_step3.setVisibility(View.VISIBLE);
                        item_step2.setVisibility(View.INVISIBLE);
                        item_step1.setVisibility(View.INVISIBLE);
                        if (wbType == 1) {
                            item_prize1.setVisibility(View.VISIBLE);
                            item_prize2.setVisibility(View.INVISIBLE);
                        } else {
                            item_prize1.setVisibility(View.INVISIBLE);
                            item_prize2.setVisibility(View.VISIBLE);
                        }
                    }
                } else if (value > 9 && step == 3) {
                    step = 4;
                    if (!stopAnimation) {
                        item_step2.setVisibility(View.VISIBLE);
                        item_step1.setVisibility(View.INVISIBLE);
                        item_step3.setVisibility(View.INVISIBLE);
                        item_prize1.setVisibility(View.INVISIBLE);
                        item_prize2.setVisibility(View.INVISIBLE);
                    }
                } else if (value > 12 && step == 4) {
                    step = 5;
                    if (!stopAnimation) {
                        item_step3.setVisibility(View.VISIBLE);
                        item_step2.setVisibility(View.INVISIBLE);
                        item_step1.setVisibility(View.INVISIBLE);
                        if (wbType == 1) {
                            item_prize1.setVisibility(View.VISIBLE);
                            item_prize2.setVisibility(View.INVISIBLE);
                        } else {
                            item_prize1.setVisibility(View.INVISIBLE);
                            item_prize2.setVisibility(View.VISIBLE);
                        }
                    }
                } else if (value > 15 && step == 5) {
                    step = -1;
                    if (!stopAnimation) {
                        item_step1.setVisibility(View.VISIBLE);
                        item_step2.setVisibility(View.INVISIBLE);
                        item_step3.setVisibility(View.INVISIBLE);
                        item_prize1.setVisibility(View.INVISIBLE);
                        item_prize2.setVisibility(View.INVISIBLE);
                        item_wb11.setVisibility(View.VISIBLE);
                        item_wb22.setVisibility(View.VISIBLE);
                    }

                    //显示奖励
                    showReward();
                }
            }
        });

        animator.start();
    }

    //显示奖励
    private void showReward() {
        // Does nothing until a hit has succeeded; then it replaces `mRanks` with the ranks from
        // that response.
        if (rewardInfo == null) {
            return;
        }

        mRanks = rewardInfo.getRanks();
        showRanks();

        // Toasts the reward text carried by the last hit response.
        ToastUtil.show(rewardInfo.getRewardContent());
    }

    /**
     * Stretches the window to the full screen width with content height, pinned to the bottom. It
     * is skipped entirely if the window manager, display, window or attributes are null.
     */
    private void setMargin() {
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        if (wm != null && wm.getDefaultDisplay() != null && getWindow() != null && getWindow().getAttributes() != null) {
            wm.getDefaultDisplay().getMetrics(dm);
            WindowManager.LayoutParams wl = getWindow().getAttributes();
            wl.width = dm.widthPixels;
            wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
            wl.gravity = Gravity.BOTTOM;
            getWindow().setAttributes(wl);
        }
    }

    /**
     * `onFinish` comes from the countdown ending in phase 3; `onCharge` comes from a hit button
     * pressed with too small a balance.
     */
    public interface OnClickEvent {
        void onFinish();

        void onCharge();
    }
}
