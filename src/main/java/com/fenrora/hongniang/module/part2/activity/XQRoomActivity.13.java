/*
 * Shows gifts and chat messages in a room screen. Gift messages go into one of two queues.
 * Full-screen gifts are held in sendGiftList and played one at a time as SVGA animations with a
 * sound. Short gifts are held in shortGiftList and shown in animation100, each for the delay its
 * view returns. Each queue has a busy flag, so adding to an empty queue starts playback only when
 * nothing is showing. Both the animation URL and the sound file for a gift come from a JSON array
 * stored in preferences. Chat messages are appended with time headers, and red packet rain clicks
 * are sent to the server once the full-screen queue is empty.
 */
package com.fenrora.hongniang.module.part2.activity;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import com.google.gson.Gson;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.fenrora.hongniang.R;
import com.fenrora.hongniang.XQApplication;
import com.fenrora.hongniang.adapter.ChatMessageNewAdapter;
import com.fenrora.hongniang.base.BaseActivity;
import com.fenrora.hongniang.mvp.view.UserView;
import com.fenrora.hongniang.response.socketResponse.BaseResponse;
import com.fenrora.hongniang.response.socketResponse.ChatMessage;
import com.fenrora.hongniang.util.CustomEvent;
import com.fenrora.hongniang.util.DataUtil;
import com.fenrora.hongniang.util.FormatUtil;
import com.fenrora.hongniang.util.ImageUtil;
import com.fenrora.hongniang.util.ParseErrorUtil;
import com.fenrora.hongniang.util.Preference;
import com.fenrora.hongniang.widget.DiamondGiftView;
import com.fenrora.hongniang.widget.GiftAfterView;
import com.fenrora.hongniang.widget.RedPacketView;
import com.zvidia.pomelo.protocol.PomeloMessage;
import com.zvidia.pomelo.websocket.OnDataHandler;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

public class XQRoomActivity extends BaseActivity implements UserView {

    private RecyclerView recyclerView;
    private SVGAImageView imageView_svga;
    //礼物展示
    private DiamondGiftView animation100;
    //礼物展示
    private GiftAfterView giftAfterView;
    private RedPacketView redPacketView;
    /**
     * Running total that updateSY raises by each message's cost, but only while isOwner is true.
     */
    private float ownerSy;
    private boolean isOwner;
    /**
     * When above zero, emptying the full-screen gift queue hides redPacketView, starts the rain
     * and schedules redHandler.
     */
    private int redRainCount;
    /**
     * Each flag is true while its queue has an item on screen; adding to an empty queue posts the
     * first handler message only when the flag is false.
     */
    private boolean sendGiftShowed, shortGiftShowed;
    /**
     * FIFO of gifts waiting for a full-screen animation; addGiftToList dereferences it, so it must
     * be created before the first gift arrives.
     */
    private ArrayList<ChatMessage> sendGiftList;
    private GiftHandler giftHandler;
    /**
     * Holds the queue head while it is shown; checkSendGiftList sets it to null once the queue is
     * empty.
     */
    private ChatMessage cardMsg;//礼物卡片信息数据
    private ArrayList<ChatMessage> shortGiftList;
    private ShortGiftHandler shortGiftHandler;
    /**
     * Chat history handed whole to the adapter on every updateData call.
     */
    private ArrayList<ChatMessage> mList;
    private ChatMessageNewAdapter adapter;
    private SVGAParser parser;
    /**
     * mediaPlayer is used only for the full-screen gift sound; mediaPlayer2 to mediaPlayer5 form
     * the pool that playSounds chooses from.
     */
    private MediaPlayer mediaPlayer, mediaPlayer2, mediaPlayer3, mediaPlayer4, mediaPlayer5;
    //礼物全屏展示后显示发送者&接收者
    private boolean showAfterView;
    /**
     * Bound to the main looper, so updateView always runs on the UI thread; showGift posts to it
     * 7000 ms after gift 63's animation starts.
     */
    private Handler afterViewHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (giftAfterView != null) {
                giftAfterView.updateView(90, giftList);
            }
        }
    };

    //获取钻石礼物标识
    private String getDiamondTag() {
        // Both preference checks must pass: userGender equal to 1 and speakerFree at least 3. For
        // example, gender 1 with speakerFree 2 returns null.
        if (Preference.getInt(XQRoomActivity.this, "userGender") == 1 && 3 <= Preference.getInt(XQRoomActivity.this, "speakerFree")) {
            return "diamond";
        }
        return null;
    }

    /**
     * Moves the full-screen queue forward. It hides the after-view, then either shows the head and
     * removes it, or clears cardMsg and the busy flag when nothing is left.
     */
    private void checkSendGiftList() {
        //隐藏GiftView
        giftAfterView.setVisibility(View.GONE);
        if (sendGiftList != null && sendGiftList.size() > 0) {
            // cardMsg is set before showGift is called, so it names the gift whose animation is
            // starting.
            cardMsg = sendGiftList.get(0);
            //普通礼物播放动画
            showGift(sendGiftList.get(0));
            // showGift only starts an async decode, so the gift leaves the queue while its
            // animation is still loading or playing.
            sendGiftList.remove(0);
        } else {
            cardMsg = null;
            sendGiftShowed = false;
            if (sendGiftList != null) {
                if (sendGiftList.size() == 0 && redRainCount > 0) {
                    redPacketView.setVisibility(View.GONE);
                    // The rain starts only when the list is empty and redRainCount is above zero.
                    // A null list skips this branch.
                    redPacketView.startRedRain();
                    if (redHandler != null) {
                        // redHandler gets message 0 18500 ms after the rain starts.
                        redHandler.sendEmptyMessageDelayed(0, 18500);
                    }
                }
            }
        }
    }

    /**
     * Only the change from empty to one item posts message 0, and only while nothing is showing.
     * Later items wait for the running chain to reach them.
     */
    private void addGiftToList(ChatMessage gift) {
        if (sendGiftList.size() > 0) {
            sendGiftList.add(gift);
        } else {
            sendGiftList.add(gift);
            if (!sendGiftShowed && giftHandler != null) {
                giftHandler.sendEmptyMessage(0);
            }
        }
    }

    /**
     * Creates the handler and the list on first use, so unlike addGiftToList it also works before
     * they exist.
     */
    private void addGiftToShortList(ChatMessage gift) {
        if (shortGiftHandler == null) {
            shortGiftHandler = new ShortGiftHandler(this);
        }
        if (shortGiftList == null) {
            shortGiftList = new ArrayList<>();
        }
        if (shortGiftList.size() > 0) {
            shortGiftList.add(gift);
        } else {
            shortGiftList.add(gift);
            if (!shortGiftShowed && shortGiftHandler != null) {
                shortGiftHandler.sendEmptyMessage(0);
            }
        }
    }

    /**
     * ShortGiftHandler calls this. The delay returned by animation100.updateView is the wait
     * before the next call, so the queue keeps running until it is empty.
     */
    private void checkShortGiftList() {
        animation100.setVisibility(View.GONE);
        if (shortGiftList != null && shortGiftList.size() > 0) {
            ChatMessage gift = shortGiftList.get(0);
            //普通礼物播放动画
            shortGiftShowed = true;
            shortGiftHandler.sendEmptyMessageDelayed(0, animation100.updateView(gift));
            // remove(Object) drops the first equal element, which is the head just read.
            shortGiftList.remove(gift);
        } else {
            // Clearing the flag lets the next addGiftToShortList start the chain again.
            shortGiftShowed = false;
        }
    }

    //获取动画接口
    private String getAnimation(ChatMessage gift) {
        String content = Preference.getString(this, "key_anim_content");
        if (FormatUtil.isNotEmpty(content)) {
            try {
                JSONArray array = new JSONArray(content);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.optJSONObject(i);
                    if (object.optInt("id") == gift.getGiftId()) {
                        return object.optString("url");
                    }
                }
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }

    /**
     * Same lookup as getAnimation, but returns the entry's music field. The whole array is parsed
     * again on every call.
     */
    private String getMusic(ChatMessage gift) {
        String content = Preference.getString(this, "key_anim_content");
        if (FormatUtil.isNotEmpty(content)) {
            try {
                JSONArray array = new JSONArray(content);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.optJSONObject(i);
                    if (object.optInt("id") == gift.getGiftId()) {
                        return object.optString("music");
                    }
                }
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }

    //提交红包雨点击数据
    private void redRain() {
        try {
            // 获取用户红包点击数据
            JSONObject object = this.redPacketView.getRedClickCount();
            // 如果没有点击,则不再请求抢红包接口
            if (object == null) {
                return;
            }
            // The click JSON is sent as the request body, and the reply is handled by
            // RedRainHandler. If anything in this block throws, the exception is swallowed and
            // neither a request nor an event follows.
            XQApplication.getClient(this).request("hall.hallHandler.redPacketRain", object.toString(), new RedRainHandler(this));
        } catch (Exception e) {
        }
    }

    /**
     * One player serves the full-screen gift sound. Any earlier sound is stopped and released
     * first, so a new gift cuts off the old one. An empty name only stops the old sound.
     */
    private void playSound(String music) {
        try {
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            }
            if (FormatUtil.isEmpty(music)) {
                return;
            }
            mediaPlayer = new MediaPlayer();
            // The URL is the fixed gift-music prefix followed by the file name from getMusic.
            mediaPlayer.setDataSource(String.format("%s%s", "https://cdn.example/music/gift/", music));
            // prepareAsync returns at once; playback begins in the onPrepared listener set below.
            mediaPlayer.prepareAsync();
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mediaPlayer.start();
                }
            });
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // On completion the player is released and the field set to null, so the next
                    // call skips the stop step.
                    mediaPlayer.stop();
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Same logic as playSound, but on mediaPlayer2.
     */
    private void playSound2(String music) {
        try {
            if (mediaPlayer2 != null) {
                mediaPlayer2.stop();
                mediaPlayer2.release();
                mediaPlayer2 = null;
            }
            if (FormatUtil.isEmpty(music)) {
                return;
            }
            mediaPlayer2 = new MediaPlayer();
            mediaPlayer2.setDataSource(String.format("%s%s", "https://cdn.example/music/gift/", music));
            mediaPlayer2.prepareAsync();
            mediaPlayer2.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mediaPlayer2.start();
                }
            });
            mediaPlayer2.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mediaPlayer2.stop();
                    mediaPlayer2.release();
                    mediaPlayer2 = null;
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Same logic as playSound, but on mediaPlayer3.
     */
    private void playSound3(String music) {
        try {
            if (mediaPlayer3 != null) {
                mediaPlayer3.stop();
                mediaPlayer3.release();
                mediaPlayer3 = null;
            }
            if (FormatUtil.isEmpty(music)) {
                return;
            }
            mediaPlayer3 = new MediaPlayer();
            mediaPlayer3.setDataSource(String.format("%s%s", "https://cdn.example/music/gift/", music));
            mediaPlayer3.prepareAsync();
            mediaPlayer3.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mediaPlayer3.start();
                }
            });
            mediaPlayer3.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mediaPlayer3.stop();
                    mediaPlayer3.release();
                    mediaPlayer3 = null;
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Same logic as playSound, but on mediaPlayer4.
     */
    private void playSound4(String music) {
        try {
            if (mediaPlayer4 != null) {
                mediaPlayer4.stop();
                mediaPlayer4.release();
                mediaPlayer4 = null;
            }
            if (FormatUtil.isEmpty(music)) {
                return;
            }
            mediaPlayer4 = new MediaPlayer();
            mediaPlayer4.setDataSource(String.format("%s%s", "https://cdn.example/music/gift/", music));
            mediaPlayer4.prepareAsync();
            mediaPlayer4.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mediaPlayer4.start();
                }
            });
            mediaPlayer4.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mediaPlayer4.stop();
                    mediaPlayer4.release();
                    mediaPlayer4 = null;
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Same logic as playSound, but on mediaPlayer5.
     */
    private void playSound5(String music) {
        try {
            if (mediaPlayer5 != null) {
                mediaPlayer5.stop();
                mediaPlayer5.release();
                mediaPlayer5 = null;
            }
            if (FormatUtil.isEmpty(music)) {
                return;
            }
            mediaPlayer5 = new MediaPlayer();
            mediaPlayer5.setDataSource(String.format("%s%s", "https://cdn.example/music/gift/", music));
            mediaPlayer5.prepareAsync();
            mediaPlayer5.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mediaPlayer5.start();
                }
            });
            mediaPlayer5.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mediaPlayer5.stop();
                    mediaPlayer5.release();
                    mediaPlayer5 = null;
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Picks the first idle player from 2 to 5, so up to four sounds can overlap. For example, if 2
     * and 3 are playing and 4 is null, playSound4 is used. If all four are playing, the sound is
     * dropped.
     */
    private void playSounds(String music) {
        if (FormatUtil.isEmpty(music)) {
            return;
        }
        if (mediaPlayer2 != null && mediaPlayer2.isPlaying()) {
            if (mediaPlayer3 != null && mediaPlayer3.isPlaying()) {
                if (mediaPlayer4 != null && mediaPlayer4.isPlaying()) {
                    if (mediaPlayer5 == null || !mediaPlayer5.isPlaying()) {
                        playSound5(music);
                    }
                } else {
                    playSound4(music);
                }
            } else {
                playSound3(music);
            }
        } else {
            playSound2(music);
        }
    }

    // 展示SVGA礼物动画
    private void showGift(final ChatMessage gift) {
        // The parser is created on first use and reused for later gifts.
        if (parser == null) {
            parser = new SVGAParser(this);
        }
        Log.d("XQRoomActivity===", "showGift: GiftId=" + gift.getGiftId());
        sendGiftShowed = true;
        String anim = getAnimation(gift);
        final String music = getMusic(gift);
        if (FormatUtil.isNotEmpty(anim)) {
            try {
                parser.decodeFromURL(new URL(anim), new SVGAParser.ParseCompletion() {
                    @Override
                    public void onComplete(SVGAVideoEntity videoItem) {
                        imageView_svga.setVisibility(View.VISIBLE);
                        SVGADrawable drawable = new SVGADrawable(videoItem);
                        imageView_svga.setImageDrawable(drawable);
                        // Only gift id 63 schedules follow-up messages here: the after-view update
                        // at 7000 ms and the next giftHandler message at 15000 ms. Other ids post
                        // nothing to giftHandler in this callback.
                        if (gift.getGiftId() == 63) {
                            showAfterView = true;
                            if (afterViewHandler != null) {
                                afterViewHandler.sendEmptyMessageDelayed(0, 7000);
                            }
                            if (giftHandler != null) {
                                giftHandler.sendEmptyMessageDelayed(0, 15000);
                            }
                        } else {
                            showAfterView = false;
                        }
                        imageView_svga.startAnimation();
                        // The sound plays only when XQApplication.ACTIVE_COUNT is above zero; the
                        // animation starts either way.
                        if (XQApplication.ACTIVE_COUNT > 0) {
                            playSound(music);
                        }
                    }

                    @Override
                    public void onError() {
                        imageView_svga.setVisibility(View.GONE);
                        if (giftHandler != null) {
                            giftHandler.sendEmptyMessage(0);
                        }
                    }
                });
            } catch (Exception e) {
                imageView_svga.setVisibility(View.GONE);
                if (giftHandler != null) {
                    giftHandler.sendEmptyMessage(0);
                }
            }
        } else {
            if (giftHandler != null) {
                giftHandler.sendEmptyMessage(0);
            }
        }
    }

    private void updateSY(ChatMessage chatMessage) {
        if (isOwner) {
            // Long.parseLong needs getCostAmount to be a whole-number string; the long result is
            // then added to a float.
            ownerSy += Long.parseLong(chatMessage.getCostAmount());
            Log.d("XQRoomActivity===", "updateSY: " + ownerSy);
        }
    }

    /**
     * Appends the message, then rescans the whole list to decide which type-2 messages show a time
     * header, and finally scrolls to the end.
     */
    private void updateData(ChatMessage chatMessage) {
        mList.add(chatMessage);
        long diff = 0;
        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i).getMessageType() == 2) {
                // diff starts at 0 and moves to the last flagged time. For example, times t,
                // t+100000 and t+200000 flag the first and third, since only those are more than
                // 180000 ms past the last flagged time. Flags are only ever set to true, never
                // cleared.
                if (mList.get(i).getTime() - diff > (3 * 60 * 1000)) {//过去了多久
                    mList.get(i).setTimeShow(true);
                    diff = mList.get(i).getTime();
                }
            }
        }
        adapter.setData(mList);
        recyclerView.smoothScrollToPosition(mList.size());
    }

    /**
     * A head starting with http is loaded as it is; any other value is appended to the avatar CDN
     * path. A null head leaves the view unchanged.
     */
    private void setImage(ImageView imageView, ImageView fyy, String head, String gender, String level) {
        if (head != null) {
            if (head.startsWith("http")) {
                ImageUtil.showImg(this, head, imageView, true);
            } else {
                String url = "https://cdn.example/user/avatar/v1/" + head;
                ImageUtil.showImg(this, url, imageView, true);
            }
        }
    }

    private void setImage2(ImageView fyy, String levelPic, String shopId) {
        // A non-empty shopId other than 2005 takes priority over levelPic and loads the effect
        // image named by that shop entry's pic field.
        if (FormatUtil.isNotEmpty(shopId) && !"2005".equals(shopId)) {
            fyy.setVisibility(View.VISIBLE);
            JSONObject object = DataUtil.getShopBean(this, shopId);
            String url = "https://cdn.example/pic/effect/" + object.optString("pic");
            ImageUtil.showImg(this, url, fyy, false);
        } else if (FormatUtil.isNotEmpty(levelPic)) {
            fyy.setVisibility(View.VISIBLE);
            switch (levelPic) {
                case "1":
                    ImageUtil.showImg(this, R.drawable.ic_year_head_type3, fyy, false);
                    break;
                case "2":
                    ImageUtil.showImg(this, R.drawable.ic_year_head_type2, fyy, false);
                    break;
                case "3":
                    ImageUtil.showImg(this, R.drawable.ic_year_head_type1, fyy, false);
                    break;
                case "4":
                    ImageUtil.showImg(this, R.drawable.ic_year_head_type4, fyy, false);
                    break;
                case "6":
                    ImageUtil.showImg(this, R.drawable.ic_woman_king, fyy, false);
                    break;
                case "7":
                    ImageUtil.showImg(this, R.drawable.ic_head_type7, fyy, false);
                    break;
                case "8":
                    ImageUtil.showImg(this, R.drawable.ic_head_type8, fyy, false);
                    break;
                case "9":
                    ImageUtil.showImg(this, R.drawable.ic_head_type9, fyy, false);
                    break;
                case "13":
                    ImageUtil.showImg(this, R.drawable.ic_head_type13, fyy, false);
                    break;
                case "14":
                    ImageUtil.showImg(this, R.drawable.ic_head_type14, fyy, false);
                    break;
                case "15":
                    ImageUtil.showImg(this, R.drawable.ic_head_type15, fyy, false);
                    break;
                case "16":
                    ImageUtil.showImg(this, R.drawable.ic_head_type16, fyy, false);
                    break;
                // Values not listed, such as 5 or 10, hide fyy with INVISIBLE, so it keeps its
                // space in the layout.
                default:
                    fyy.setVisibility(View.INVISIBLE);
                    break;
            }
        } else {
            fyy.setVisibility(View.INVISIBLE);
        }
    }

    private void setContent(TextView contentView, String content) {
        contentView.setText(content);
    }


    /**
     * Runs checkShortGiftList for each message. The weak reference lets the activity be freed
     * while delayed messages are pending, and the destroyed check stops any work after teardown.
     */
    private static class ShortGiftHandler extends Handler {
        private WeakReference<XQRoomActivity> reference;

        private ShortGiftHandler(XQRoomActivity activity) {
            reference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (reference.get() != null) {
                if (!reference.get().isDestroyed()) {
                    reference.get().checkShortGiftList();
                }
            }
        }
    }

    /**
     * Handles the red rain reply and ignores it if the activity is gone or destroyed. Error 0
     * posts event 50007 with the raw message; any other code posts event 15002 with the text from
     * ParseErrorUtil.
     */
    private static class RedRainHandler implements OnDataHandler {
        private WeakReference<XQRoomActivity> weakReference;

        private RedRainHandler(XQRoomActivity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void onData(PomeloMessage.Message msg) {
            if (weakReference.get() == null) {
                return;
            }
            if (weakReference.get().isDestroyed()) {
                return;
            }
            // 解析抢红包接口
            Gson gson = new Gson();
            // The body is parsed through Gson only to read its error code.
            BaseResponse response = gson.fromJson(msg.getBodyJson().toString(), BaseResponse.class);
            if (response.getError() == 0) {
                EventBus.getDefault().post(new CustomEvent(50007, msg));
            } else {
                EventBus.getDefault().post(new CustomEvent(15002, ParseErrorUtil.parseError(response.getError())));
            }
        }
    }

}
