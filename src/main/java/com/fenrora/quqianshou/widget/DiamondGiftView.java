/*
 * Plays a gift banner that slides in from the left, holds, then slides out over 3000 ms. It shows
 * the sender's avatar and name, the receiver and gift name, and the gift image and count.
 * addGiftToShortList queues incoming ChatMessages. A main-looper Handler message with what 0 runs
 * checkShortGiftList, which shows the head of the queue through updateView and schedules the next
 * check after the animation, so banners play one at a time. Gift names and images come from
 * allGiftList, which parseGift builds from the app gift data, a stored heart gift and a raw JSON
 * resource.
 */
package com.fenrora.quqianshou.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.fenrora.commonlibrary.bean.Gift;
import com.fenrora.commonlibrary.log.LogUtils;
import com.fenrora.commonlibrary.utils.AnimUtil;
import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.commonlibrary.utils.Preference;
import com.fenrora.quqianshou.R;
import com.fenrora.quqianshou.module.helper.CommonHelper;
import com.fenrora.quqianshou.response.socketResponse.ChatMessage;
import com.fenrora.quqianshou.util.Config;
import com.fenrora.quqianshou.util.DataUtil;
import com.fenrora.quqianshou.util.ImageUtil;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * 动画播完不会再次出现的gifView
 */
public class DiamondGiftView extends RelativeLayout {

    private Context mContext;
    private String TAG = "DiamondGiftView";
    /**
     * True from the first dequeued banner until a check finds the queue empty; while it is true,
     * addGiftToShortList relies on the check already scheduled instead of posting a new one.
     */
    private boolean shortGiftShowed;
    /**
     * Shared translationX animator with eleven keyframes spread evenly over the animated fraction.
     * The first tenth moves from -280dp to 0, the next eight tenths rest at 0, and the last tenth
     * returns to -280dp. updateView and isPlaying test whether it is running.
     */
    private ObjectAnimator animator;

    private ImageView item_icon, item_icon_sub;
    private TextView item_title, item_title_sub, tv_count;
    private ArrayList<Gift> allGiftList;
    /**
     * Pending gift messages in arrival order; the head is removed only after updateView has
     * started showing it.
     */
    private ArrayList<ChatMessage> shortGiftList = new ArrayList<>();

    public DiamondGiftView(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public DiamondGiftView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    public DiamondGiftView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
    }

    private void initView() {
        LayoutInflater mInflater = LayoutInflater.from(mContext);
        // Inflated without a parent, so its root layout params are dropped and addView attaches it
        // with default RelativeLayout params.
        View gifView = mInflater.inflate(R.layout.item_gift_room, null);

        item_icon = gifView.findViewById(R.id.item_icon);
        item_icon_sub = gifView.findViewById(R.id.item_icon_sub);
        item_title = gifView.findViewById(R.id.item_title);
        item_title_sub = gifView.findViewById(R.id.item_title_sub);
        tv_count = gifView.findViewById(R.id.tv_count);

        // 从左侧滑入，停留后再滑出
        animator = ObjectAnimator.ofFloat(this, "translationX",
                0 - FormatUtil.Dp2Px(mContext, 280),
                0, 0, 0, 0, 0, 0, 0, 0, 0,
                0 - FormatUtil.Dp2Px(mContext, 280));

        // Builds allGiftList up front, so the lookup in updateView normally has data.
        parseGift();
        addView(gifView);
    }


    /**
     * 显示礼物信息并播放动画，返回动画时长
     */
    public int updateView(ChatMessage socketMessage, List<Gift> socketGiftList) {
        // A banner is still moving, so nothing is changed, and -1 tells the caller to retry later.
        if (animator.isRunning()) {
            LogUtils.log(TAG, "play() shortGift is isPlaying!");
            return -1;
        }
        // An avatar starting with http is loaded as given. Any other non-empty value is appended
        // to Config.CND_AVATAR, and an empty one falls back to a placeholder: the girl image for
        // gender 2, the boy image otherwise.
        if (FormatUtil.isNotEmpty(socketMessage.getAvatar())) {
            if (socketMessage.getAvatar().startsWith("http")) {
                ImageUtil.showImg(mContext, socketMessage.getAvatar(), item_icon, true);
            } else {
                ImageUtil.showImg(mContext, Config.CND_AVATAR + socketMessage.getAvatar(), item_icon, true);
            }
        } else {
            if (socketMessage.getGender() == 2) {
                ImageUtil.showImg(mContext, R.mipmap.default_girl, item_icon, true);
            } else {
                ImageUtil.showImg(mContext, R.mipmap.default_boy, item_icon, true);
            }
        }
        item_title.setText(socketMessage.getNickName());

        // When called from checkShortGiftList, socketGiftList is allGiftList itself, so if it is
        // non-empty the sizes never match and the gift data is parsed again.
        if (allGiftList == null) {
            parseGift();
        } else {
            if (!CommonHelper.isEmpty(socketGiftList)) {
                if (allGiftList.size() != socketGiftList.size() + 1) {
                    parseGift();
                }
            }
        }
        String giftName = null;
        String giftIma = null;
        // Takes the first gift with a matching id; if none matches, both values stay null and %s
        // prints the text null in the subtitle.
        for (int i = 0; i < allGiftList.size(); i++) {
            Gift gift = allGiftList.get(i);
            if (socketMessage.getGiftId() == gift.getId()) {
                giftName = gift.getName();
                giftIma = gift.getImg();
                break;
            }
        }
        item_title_sub.setText(String.format("送给%s%s", socketMessage.getReceiverName(), giftName));
        ImageUtil.showGiftImg(mContext, giftIma, item_icon_sub, false);
        String giftNumberShow = socketMessage.getGiftAmount();
        // A missing or empty amount is shown as x1.
        if (FormatUtil.isEmpty(socketMessage.getGiftAmount())) {
            giftNumberShow = "1";
        }
        tv_count.setText(String.format("x%s", giftNumberShow));

        // The count stays hidden until 500 ms into the slide. Then the gift image scales and the
        // count fades in, each over 400 ms.
        tv_count.setVisibility(INVISIBLE);
        tv_count.postDelayed(new Runnable() {
            @Override
            public void run() {
                tv_count.setVisibility(VISIBLE);
                AnimUtil.generateSmallScaleAnim(item_icon_sub).setDuration(400).start();
                AnimUtil.generateAlphaAnimator(tv_count, 400, 0f, 1f).start();
            }
        }, 500);

        animator.setDuration(3000);
        animator.start();
        setVisibility(View.VISIBLE);

        // Equal to the duration above, and callers use it as the delay before the next queue
        // check, so the two values must change together.
        return 3000;
    }

    public boolean isPlaying() {
        return animator != null && animator.isRunning();
    }

    /**
     * getAnimation() can return null; any exception from this cleanup, that case included, is
     * swallowed.
     */
    public void clearAnimator() {
        try {
            item_icon_sub.getAnimation().cancel();
            item_icon_sub.clearAnimation();
        } catch (Exception ignored) {
        }

    }

    /**
     * 后续动作交给handler处理
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        // Only message 0 is acted on, and it always runs checkShortGiftList on the main looper.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                checkShortGiftList();
            }
        }
    };

    public void addGiftToShortList(ChatMessage socketMessage) {
        if (shortGiftList == null) {
            shortGiftList = new ArrayList<>();
        }
        if (shortGiftList.size() > 0) {
            //已经有礼物在展示了
            shortGiftList.add(socketMessage);
        } else {
            //空闲状态
            shortGiftList.add(socketMessage);
            // If the queue was empty but shortGiftShowed is true, the last banner is still playing
            // and its delayed check will pick this item up. Otherwise removeMessages(0) before
            // sending keeps at most one check pending.
            if (!shortGiftShowed) {
                mHandler.removeMessages(0);
                mHandler.sendEmptyMessage(0);
            }
        }
    }

    /**
     * 过滤一下礼物的数据
     */
    private void parseGift() {
        // Rebuilds the list from scratch: DataUtil gifts except id 100, then the stored heart
        // gift, then the raw gifts. An exception stops the build but leaves allGiftList non-null
        // with whatever was already added.
        try {
            allGiftList = new ArrayList<>();
            List<Gift> list1 = DataUtil.parseAllGiftData(mContext);
            for (int i = 0; i < list1.size(); i++) {
                Gift gift = list1.get(i);
                if (gift.getId() == 100) {
                    continue;
                }
                allGiftList.add(gift);
            }
            // Optional gift stored as JSON under key_gift_heart; if parsing fails, only this gift
            // is skipped.
            String priceGift = Preference.getString(mContext, "key_gift_heart");
            if (FormatUtil.isNotEmpty(priceGift)) {
                try {
                    Gson gson = new Gson();
                    Gift gift = gson.fromJson(priceGift, Gift.class);
                    allGiftList.add(gift);
                } catch (Exception ignored) {
                }
            }
            parseGoldGift();
        } catch (Exception ignored) {
        }
    }

    private void parseGoldGift() {
        try {
            // Reads the raw resource into a buffer sized by available(), decodes it with the
            // platform default charset, and appends each JSON array element as a Gift through
            // Gson.
            final InputStream inputStream = getResources().openRawResource(R.raw.gift2);
            byte[] bytes = new byte[inputStream.available()];
            inputStream.read(bytes);
            final String json = new String(bytes);
            JSONArray jsonArray = new JSONArray(json);
            Gson gson = new Gson();

            for (int i = 0; i < jsonArray.length(); i++) {
                String jsonItem = jsonArray.get(i).toString();
                Gift gift = gson.fromJson(jsonItem, Gift.class);
                allGiftList.add(gift);
            }
        } catch (Exception ignored) {}
    }

    /**
     * 动画播放结束后检测是否还有备用的小礼物
     */
    private void checkShortGiftList() {
        // The view is hidden first, so it stays gone when the queue is empty; updateView makes it
        // visible again when it starts a banner.
        setVisibility(View.GONE);
        if (shortGiftList != null && shortGiftList.size() > 0) {
            ChatMessage socketMessage = shortGiftList.get(0);
            shortGiftShowed = true;
            int time = updateView(socketMessage, allGiftList);
            // Keeps the message at the head and retries when the running animation should end; max
            // avoids a negative delay.
            if (time < 0) {
                // Still animating: keep the gift queued and check again when the animation ends.
                long remaining = animator.getDuration() - animator.getCurrentPlayTime();
                mHandler.sendEmptyMessageDelayed(0, Math.max(remaining, 0));
                return;
            }
            // The next check fires when this banner's 3000 ms run ends, and only then is the
            // message removed from the queue.
            mHandler.sendEmptyMessageDelayed(0, time);
            shortGiftList.remove(socketMessage);
        } else {
            shortGiftShowed = false;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops queued messages, removes pending checks and clears the gift image animation, so no
        // queued check runs after detach.
        shortGiftList.clear();
        mHandler.removeCallbacksAndMessages(null);
        clearAnimator();
    }

}
