/*
 * Runs the gift, chat and seat side of a live room screen. Full-screen gifts wait in sendGiftList.
 * addGiftToList starts the queue, checkSendGiftList takes the head and showGift plays its SVGA
 * animation and music, then signals giftHandler to move on. Short gifts use their own list, paced
 * by ShortGiftHandler with a delay that animation100 returns. When the main queue empties with
 * red-rain count pending, a red-packet rain starts. Gift sounds go to a main player or one of four
 * overlapping players. The rest keeps the chat list, online users, speaker applicants and speaker
 * seats in step with their adapters and views.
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
import com.zego.zegoliveroom.ZegoLiveRoom;
import com.fenrora.hongniang.XQApplication;
import com.fenrora.hongniang.adapter.ChatAllAdapter;
import com.fenrora.hongniang.adapter.ChatInvitePart1Adapter;
import com.fenrora.hongniang.adapter.ChatMessageNewAdapter;
import com.fenrora.hongniang.base.BaseActivity;
import com.fenrora.hongniang.base.ChatSpeaker;
import com.fenrora.hongniang.mvp.view.UserView;
import com.fenrora.hongniang.response.socketResponse.ActionApply;
import com.fenrora.hongniang.response.socketResponse.BaseResponse;
import com.fenrora.hongniang.response.socketResponse.ChatMessage;
import com.fenrora.hongniang.util.CustomEvent;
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

public class XQRoomAngelActivity extends BaseActivity implements UserView {

    /**
     * View that shows the decoded animation for the gift showGift is playing; it is hidden again
     * when decoding fails.
     */
    private SVGAImageView imageView_svga;
    /**
     * Created the first time showGift runs and reused for every later gift.
     */
    private SVGAParser parser;
    /**
     * Set true by showGift's decode callback for gift 63 and false for every other gift.
     */
    private boolean showAfterView;
    private GiftAfterView giftAfterView;
    /**
     * Bound to the main looper, so updateView always runs on the UI thread. showGift posts to it
     * 7000 ms after gift 63's animation starts.
     */
    private Handler afterViewHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (null != giftAfterView) {
                giftAfterView.updateView(90,giftList);
            }
        }
    };
    /**
     * Chat history that updateData appends to; the whole list is handed to adapter on each change.
     */
    private ArrayList<ChatMessage> mList;
    private ChatAllAdapter allAdapter;
    private ChatInvitePart1Adapter part1Adapter;
    /**
     * One entry per remote uid: addUser skips the local user and any duplicate uid, and removeUser
     * takes the entry out.
     */
    private ArrayList<ChatMessage> onlineList;
    private RecyclerView recyclerView;
    /**
     * Speaker applications kept for the owner; addApply swaps an older entry for a uid with the
     * newest action.
     */
    private ArrayList<ActionApply> applyUserList;
    private ChatMessageNewAdapter adapter;
    private GiftHandler giftHandler;

    /**
     * FIFO queue of full-screen gifts. checkSendGiftList removes the head once it has been passed
     * to showGift.
     */
    private ArrayList<ChatMessage> sendGiftList;
    /**
     * True from the moment showGift starts a gift until checkSendGiftList finds the queue empty.
     * addGiftToList reads it so it does not restart a queue that is already running.
     */
    private boolean sendGiftShowed;
    /**
     * Created on first use by addGiftToShortList and drained by checkShortGiftList one item per
     * delay.
     */
    private ArrayList<ChatMessage> shortGiftList;
    /**
     * Tells addGiftToShortList whether a ShortGiftHandler cycle is already scheduled.
     */
    private boolean shortGiftShowed;

    private ImageView anchor_view_guest1_invite;
    private ImageView anchor_view_guest2_invite;
    private ImageView anchor_view_guest3_invite;
    private ImageView anchor_view_guest4_invite;
    private ImageView anchor_view_guest5_invite;
    private ImageView anchor_view_guest6_invite;
    private DiamondGiftView animation100;
    /**
     * The gift now being shown from sendGiftList, or null once the queue has drained.
     */
    private ChatMessage cardMsg;
    /**
     * Index is the seat number. removeUser handles seats 1 to 6 and matches them by stream id.
     */
    private ArrayList<ChatSpeaker> chatSpeakerList;
    private boolean isOwner;
    private View layout_group2;
    private View layout_group3;
    private View layout_group4;
    private View layout_group5;
    private View layout_group6;
    private View layout_group7;
    private View layout_online;
    /**
     * Running total of cost amounts received while this user owns the room, see updateSY.
     */
    private float ownerSy;
    private RedPacketView redPacketView;
    /**
     * When above zero, the red-packet rain starts as soon as the full-screen gift queue runs dry.
     */
    private int redRainCount;
    private ZegoLiveRoom zegoLiveRoom;

    /**
     * Takes the next queued gift or finishes the queue. With a queue of [A, B], cardMsg becomes A,
     * showGift(A) runs and B is left. The after view is hidden first, so gift 63's follow-up view
     * ends when the next step begins.
     */
    private void checkSendGiftList() {
        giftAfterView.setVisibility(View.GONE);

        if (null != sendGiftList && sendGiftList.size() > 0) {
            cardMsg = sendGiftList.get(0);
            showGift(sendGiftList.get(0));
            sendGiftList.remove(0);
        } else {
            cardMsg = null;
            sendGiftShowed = false;
            //判断是否生成红包雨
            if (null != sendGiftList && sendGiftList.size() == 0 && redRainCount > 0) {
                redPacketView.setVisibility(View.GONE);
                redPacketView.startRedRain();
                if (null != redHandler) {
                    // redHandler gets its message 18500 ms, or 18.5 s, after the rain starts.
                    redHandler.sendEmptyMessageDelayed(0, 18500);
                }
            }
        }
    }

    /**
     * Only the change from empty to one item sends a message, so a queue that is already running
     * is not started twice. Items added later are reached by the following checkSendGiftList
     * calls. sendGiftList must be non-null here, because nothing creates it in this method.
     */
    private void addGiftToList(ChatMessage msg) {
        if (sendGiftList.size() > 0) {
            sendGiftList.add(msg);
        } else {
            sendGiftList.add(msg);
            if (!sendGiftShowed && null != giftHandler) {
                giftHandler.sendEmptyMessage(0);
            }
        }
    }

    /**
     * Static and held through a WeakReference, so a pending delayed message does not keep the
     * activity alive. Messages that arrive after the activity is destroyed or collected are
     * dropped.
     */
    private static class ShortGiftHandler extends Handler {
        private WeakReference<XQRoomAngelActivity> reference;

        private ShortGiftHandler(XQRoomAngelActivity activity) {
            reference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (reference.get() != null && !reference.get().isDestroyed()) {
                reference.get().checkShortGiftList();
            }

        }
    }

    private ShortGiftHandler shortGiftHandler;

    /**
     * Creates the handler and the list on the first call. Like addGiftToList, it sends a message
     * only when the list was empty and no short gift is showing.
     */
    private void addGiftToShortList(ChatMessage msg) {

        if (null == shortGiftHandler) {
            shortGiftHandler = new ShortGiftHandler(this);
        }

        if (null == shortGiftList) {
            shortGiftList = new ArrayList<>();
        }

        if (shortGiftList.size() > 0) {
            shortGiftList.add(msg);
        } else {
            shortGiftList.add(msg);
            if (!shortGiftShowed && null != shortGiftHandler) {
                shortGiftHandler.sendEmptyMessage(0);
            }
        }
    }

    /**
     * Shows the head short gift and schedules the next check. The value returned by
     * animation100.updateView is the delay in milliseconds, so each gift stays up that long before
     * the following one. An empty list clears the flag, so the next add starts a new cycle.
     */
    private void checkShortGiftList() {
        animation100.setVisibility(View.GONE);

        if (null != shortGiftList && shortGiftList.size() > 0) {
            ChatMessage chatMessage = shortGiftList.get(0);
            shortGiftShowed = true;
            shortGiftHandler.sendEmptyMessageDelayed(0, animation100.updateView(chatMessage));
            // Removes by object. The head was just read, so this removes that first entry.
            shortGiftList.remove(chatMessage);
        } else {
            shortGiftShowed = false;
        }
    }

    /**
     * Finds the animation URL for the gift id in the JSON array stored under "key_anim_content".
     * For example, [{"id":5,"url":"u5"}] with gift 5 gives "u5". The first matching id wins. The
     * result is null when the stored text is empty, no id matches or parsing throws, and it is ""
     * when the matching object has no "url".
     */
    private String getAnimation(ChatMessage chatMessage) {
        String json = Preference.getString(this, "key_anim_content");

        if (FormatUtil.isNotEmpty(json)) {
            try {

                JSONArray array = new JSONArray(json);

                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.optJSONObject(i);
                    if (object.optInt("id") == chatMessage.getGiftId()) {
                        return object.optString("url");
                    }
                }

            } catch (Exception ignored) {

            }
        }
        return null;
    }

    /**
     * Same lookup as getAnimation, but it returns the matching entry's "music" field, so both come
     * from one stored array.
     */
    private String getMusic(ChatMessage chatMessage) {
        String json = Preference.getString(this, "key_anim_content");

        if (FormatUtil.isNotEmpty(json)) {
            try {

                JSONArray array = new JSONArray(json);

                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.optJSONObject(i);
                    if (object.optInt("id") == chatMessage.getGiftId()) {
                        return object.optString("music");
                    }
                }

            } catch (Exception ignored) {

            }
        }
        return null;
    }

    //抢红包
    private void redRain() {
        try {
            JSONObject message = redPacketView.getRedClickCount();
            if (null == message) {
                return;
            }
            XQApplication.getClient(XQRoomAngelActivity.this).request("hall.hallHandler.redPacketRain", message.toString(), new OnDataHandler() {
                @Override
                public void onData(PomeloMessage.Message message) {
                    Log.d("XQRoomAngelActivity==", "onData:loverMatch== " + message.getBodyJson());
                    BaseResponse response = new Gson().fromJson(message.getBodyJson().toString(), BaseResponse.class);
                    // Error 0 posts event 50007 with the raw reply. Any other code posts event
                    // 15002 with the text from ParseErrorUtil. Exceptions thrown while building
                    // the request are swallowed.
                    if (response.getError() == 0) {
                        EventBus.getDefault().post(new CustomEvent(50007, message));
                    } else {
                        EventBus.getDefault().post(new CustomEvent(15002, ParseErrorUtil.parseError(response.getError())));
                    }
                }
            });
        } catch (Exception ignored) {

        }
    }

    /**
     * The main player, used only by playSound for the music of the full-screen gift. mediaPlayer2
     * to mediaPlayer5 are the pool that playSounds picks from.
     */
    private MediaPlayer mediaPlayer;
    private MediaPlayer mediaPlayer2;
    private MediaPlayer mediaPlayer3;
    private MediaPlayer mediaPlayer4;
    private MediaPlayer mediaPlayer5;

    /**
     * Stops and releases the current main track first, so at most one main gift track plays at a
     * time. An empty name only stops the current track. The name is appended to a fixed base URL.
     */
    private void playSound(String sound) {
        try {
            if (null != mediaPlayer) {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            }

            if (FormatUtil.isEmpty(sound)) {
                return;
            }
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(String.format("%s%s", "https://a-cdn.app.example/music/gift/", sound));
            mediaPlayer.prepareAsync();
            // The player starts only once async preparation ends, and it logs the duration at that
            // point.
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mediaPlayer.start();
                    Log.d("XQRoomAngelActivity==", "playSound: " + mediaPlayer.getDuration());
                }
            });
            // Releases the player and nulls the field after it finishes, so the next call does not
            // touch a released player.
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mediaPlayer.stop();
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
            });
        } catch (Exception ignored) {

        }
    }

    /**
     * Same life cycle as playSound for the second slot. playSounds calls it when that slot is
     * idle.
     */
    private void playSound2(String sound) {
        try {
            if (null != mediaPlayer2) {
                mediaPlayer2.stop();
                mediaPlayer2.release();
                mediaPlayer2 = null;
            }

            if (FormatUtil.isEmpty(sound)) {
                return;
            }
            mediaPlayer2 = new MediaPlayer();
            mediaPlayer2.setDataSource(String.format("%s%s", "https://a-cdn.app.example/music/gift/", sound));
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
        } catch (Exception ignored) {

        }
    }

    /**
     * Third slot; chosen when slot 2 is busy playing and slot 3 is not.
     */
    private void playSound3(String sound) {
        try {
            if (null != mediaPlayer3) {
                mediaPlayer3.stop();
                mediaPlayer3.release();
                mediaPlayer3 = null;
            }

            if (FormatUtil.isEmpty(sound)) {
                return;
            }
            mediaPlayer3 = new MediaPlayer();
            mediaPlayer3.setDataSource(String.format("%s%s", "https://a-cdn.app.example/music/gift/", sound));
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
        } catch (Exception ignored) {

        }
    }

    /**
     * Fourth slot; chosen when slots 2 and 3 are both playing and slot 4 is not.
     */
    private void playSound4(String sound) {
        try {
            if (null != mediaPlayer4) {
                mediaPlayer4.stop();
                mediaPlayer4.release();
                mediaPlayer4 = null;
            }

            if (FormatUtil.isEmpty(sound)) {
                return;
            }
            mediaPlayer4 = new MediaPlayer();
            mediaPlayer4.setDataSource(String.format("%s%s", "https://a-cdn.app.example/music/gift/", sound));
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
        } catch (Exception ignored) {

        }
    }

    /**
     * Fifth slot; used only when slots 2, 3 and 4 are all playing.
     */
    private void playSound5(String sound) {
        try {
            if (null != mediaPlayer5) {
                mediaPlayer5.stop();
                mediaPlayer5.release();
                mediaPlayer5 = null;
            }

            if (FormatUtil.isEmpty(sound)) {
                return;
            }
            mediaPlayer5 = new MediaPlayer();
            mediaPlayer5.setDataSource(String.format("%s%s", "https://a-cdn.app.example/music/gift/", sound));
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
        } catch (Exception ignored) {

        }
    }


    /**
     * Lets up to four sounds overlap by picking the first of slots 2 to 5 that is null or not
     * playing. For example, with 2 and 3 playing and slot 4 null, playSound4 runs. When all four
     * are playing, the sound is dropped.
     */
    private void playSounds(String sound) {
        if (FormatUtil.isEmpty(sound)) {
            return;
        }

        if (null != mediaPlayer2 && mediaPlayer2.isPlaying()) {
            if (null != mediaPlayer3 && mediaPlayer3.isPlaying()) {
                if (null != mediaPlayer4 && mediaPlayer4.isPlaying()) {
                    if (null == mediaPlayer5 || !mediaPlayer5.isPlaying()) {
                        playSound5(sound);
                    }
                } else {
                    playSound4(sound);
                }
            } else {
                playSound3(sound);
            }
        } else {
            playSound2(sound);
        }
    }


    /**
     * Starts one full-screen gift. It marks the queue busy and looks up the animation and music by
     * gift id. With no animation URL it signals giftHandler at once, so the queue does not stall.
     */
    private void showGift(ChatMessage mGift) {
        if (null == parser) {
            parser = new SVGAParser(this);
        }
        sendGiftShowed = true;
        String giftAnim = getAnimation(mGift);
        String music = getMusic(mGift);
        if (FormatUtil.isNotEmpty(giftAnim)) {
            try {
                // Decoding runs from the URL. A malformed URL throws here and lands in the catch
                // below, which skips the gift.
                parser.decodeFromURL(new URL(giftAnim), new SVGAParser.ParseCompletion() {
                    @Override
                    public void onComplete(SVGAVideoEntity videoItem) {
                        imageView_svga.setVisibility(View.VISIBLE);
                        SVGADrawable drawable = new SVGADrawable(videoItem);
                        imageView_svga.setImageDrawable(drawable);

                        //礼物63延迟显示后续视图，并延迟处理下一个礼物
                        if (mGift.getGiftId() == 63) {
                            showAfterView = true;
                            if (null != afterViewHandler) {
                                // The after view is refreshed 7000 ms into the animation.
                                // giftHandler is signalled at 15000 ms, 8000 ms later.
                                afterViewHandler.sendEmptyMessageDelayed(0, 7000);
                            }
                            if (null != giftHandler) {
                                giftHandler.sendEmptyMessageDelayed(0, 15000);
                            }
                        } else {
                            showAfterView = false;
                        }
                        imageView_svga.startAnimation();

                        // Music plays only while XQApplication.ACTIVE_COUNT is above zero. The
                        // animation runs either way.
                        if (XQApplication.ACTIVE_COUNT > 0) {
                            playSound(music);
                        }
                    }

                    @Override
                    public void onError() {
                        imageView_svga.setVisibility(View.GONE);
                        if (null != giftHandler) {
                            giftHandler.sendEmptyMessage(0);
                        }
                    }
                });
            } catch (Exception e) {
                imageView_svga.setVisibility(View.GONE);
                if (null != giftHandler) {
                    giftHandler.sendEmptyMessage(0);
                }
            }
        } else {
            if (null != giftHandler) {
                giftHandler.sendEmptyMessage(0);
            }
        }
    }


    /**
     * Only the owner's total grows. Long.parseLong throws NumberFormatException on a null or
     * non-numeric amount, and that is not caught here.
     */
    private void updateSY(ChatMessage chatMessage) {
        if (isOwner) {
            ownerSy = ownerSy + Long.parseLong(chatMessage.getCostAmount());
        }
    }

    /**
     * Appends the message and rescans the whole list. A type-2 message gets its time shown when it
     * is over 180000 ms (3 minutes) after the last shown one. For times 1000000, 1100000 and
     * 1200000, the first and third are shown. The flag is only ever set, never cleared.
     */
    private void updateData(ChatMessage chatMessage) {
        mList.add(chatMessage);

        // Starting from 0 means the first type-2 message with a time above 180000 is always shown.
        long time = 0;
        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i).getMessageType() == 2) {
                if ((mList.get(i).getTime() - time) > 180000) {
                    mList.get(i).setTimeShow(true);
                    time = mList.get(i).getTime();
                }
            }
        }

        adapter.setData(mList);
        // Scrolls toward the newest message after the adapter gets the list.
        recyclerView.smoothScrollToPosition(mList.size());
    }


    /**
     * A null URL leaves the view as it is. Values that start with "http" are used as given.
     * Anything else is treated as a path under the fixed avatar base URL.
     */
    private void setImage(ImageView imageView, String url) {
        if(url==null)return;
        if (url.startsWith("http")) {
            ImageUtil.showImg(this, url, imageView, true);
        }else {
            ImageUtil.showImg(this, "https://a-cdn.app.example/user/avatar/v1/" + url, imageView, true);
        }
    }

    /**
     * Same URL rule as setImage. The two differ only in the boolean passed to ImageUtil.showImg.
     */
    private void setImageRect(ImageView imageView, String url) {
        if(url==null)return;
        if (url.startsWith("http")) {
            ImageUtil.showImg(this, url, imageView, false);
        }else {
            ImageUtil.showImg(this, "https://a-cdn.app.example/user/avatar/v1/" + url, imageView, false);
        }
    }


    private void setContent(TextView textView, String content) {
        textView.setText(content);
    }


    /**
     * The local user, found by the stored "userId", is never listed, and a uid already present is
     * not added twice. The online count is refreshed even when nothing changed. The message uid
     * must be non-null.
     */
    private void addUser(ChatMessage message) {

        if (!message.getUid().equals(Preference.getString(this, "userId"))) {
            boolean isNew = true;

            for (ChatMessage m : onlineList) {
                if (m.getUid().equals(message.getUid())) {
                    isNew = false;
                    break;
                }
            }

            if (isNew) {
                onlineList.add(message);
            }

            if (allAdapter != null) {
                allAdapter.setData(onlineList);
            }
        }

        updateOnlineCount();
    }

    /**
     * For the owner only, it copies the speaker-apply flag onto the matching online entry and
     * stores the action as that uid's latest application. When the uid is not online, only the
     * count is refreshed.
     */
    private void addApply(ActionApply action) {
        if (isOwner) {
            for (int i = 0; i < onlineList.size(); i++) {
                if (onlineList.get(i).getUid().equals(action.getUid())) {
                    ChatMessage message = onlineList.get(i);
                    message.setSpeakerApply(action.isSpeakerApply());
                    onlineList.set(i, message);

                    part1Adapter.setData(onlineList);
                    for (int j = 0; j < applyUserList.size(); j++) {
                        ActionApply a = applyUserList.get(j);
                        if (a.getUid().equals(action.getUid())) {
                            applyUserList.remove(a);
                        }
                    }
                    applyUserList.add(action);

                    break;
                }
            }
            updateOnlineCount();
        }
    }


    /**
     * Drops the user from the applicant and online lists, stopping at the first match in each. It
     * then frees any seat that user held.
     */
    private void removeUser(String uid) {

        if (applyUserList != null) {
            for (ActionApply a : applyUserList) {
                if (a.getUid().equals(uid)) {
                    applyUserList.remove(a);
                    break;
                }
            }
        }

        if (onlineList != null) {
            // Breaking right after remove ends the loop before it can step again over the changed
            // list.
            for (ChatMessage m : onlineList) {
                if (m.getUid().equals(uid)) {
                    onlineList.remove(m);
                    break;
                }
            }
        }

        if (allAdapter != null) {
            if (null != onlineList) {
                allAdapter.setData(onlineList);
            }
        }
        updateOnlineCount();

        for (int i = 0; i < chatSpeakerList.size(); i++) {
            String streamId = chatSpeakerList.get(i).getStreamId();
            if (FormatUtil.isNotEmpty(streamId)) {
                // Stream ids are the uid followed by "xq", so uid "123" matches stream "123xq".
                if ((uid + "xq").equals(streamId)) {
                    zegoLiveRoom.stopPlayingStream(streamId);
                    // Seats 1 to 6 map to guest invite views 1 to 6 and layout_group2 to
                    // layout_group7. Seat 0 has no case, so for it only the stream stops.
                    switch (i) {
                        case 1: {
                            anchor_view_guest1_invite.setVisibility(View.VISIBLE);
                            // Alpha 0 makes the seat group invisible while it keeps its place in
                            // the layout, and the invite button shows instead.
                            layout_group2.setAlpha(0f);

                            ChatSpeaker chatSpeaker = chatSpeakerList.get(i);
                            chatSpeaker.resetSpeaker();
                            chatSpeakerList.set(i, chatSpeaker);

                            resetSpeakerRank1();
                            break;
                        }
                        case 2: {
                            anchor_view_guest2_invite.setVisibility(View.VISIBLE);
                            layout_group3.setAlpha(0f);
                            ChatSpeaker chatSpeaker = chatSpeakerList.get(i);
                            chatSpeaker.resetSpeaker();
                            chatSpeakerList.set(i, chatSpeaker);

                            resetSpeakerRank2();
                            break;
                        }
                        case 3: {
                            anchor_view_guest3_invite.setVisibility(View.VISIBLE);
                            layout_group4.setAlpha(0f);
                            ChatSpeaker chatSpeaker = chatSpeakerList.get(i);
                            chatSpeaker.resetSpeaker();
                            chatSpeakerList.set(i, chatSpeaker);

                            resetSpeakerRank3();
                            break;
                        }
                        case 4: {
                            anchor_view_guest4_invite.setVisibility(View.VISIBLE);
                            layout_group5.setAlpha(0f);
                            ChatSpeaker chatSpeaker1 = chatSpeakerList.get(i);
                            chatSpeaker1.resetSpeaker();
                            chatSpeakerList.set(i, chatSpeaker1);

                            resetSpeakerRank4();
                            break;
                        }
                        case 5: {
                            anchor_view_guest5_invite.setVisibility(View.VISIBLE);
                            layout_group6.setAlpha(0f);
                            ChatSpeaker chatSpeaker2 = chatSpeakerList.get(i);
                            chatSpeaker2.resetSpeaker();
                            chatSpeakerList.set(i, chatSpeaker2);

                            resetSpeakerRank5();
                            break;
                        }
                        case 6: {
                            anchor_view_guest6_invite.setVisibility(View.VISIBLE);
                            layout_group7.setAlpha(0f);
                            ChatSpeaker chatSpeaker3 = chatSpeakerList.get(i);
                            chatSpeaker3.resetSpeaker();
                            chatSpeakerList.set(i, chatSpeaker3);
                            resetSpeakerRank6();
                            break;
                        }
                    }
                    // Only the first seat carrying this user's stream is freed.
                    break;
                }
            }
        }

        // Refreshes the invite panel only when the owner has it open.
        if (isOwner && layout_online.getVisibility() == View.VISIBLE) {
            updateInviteData();
        }
    }
}
