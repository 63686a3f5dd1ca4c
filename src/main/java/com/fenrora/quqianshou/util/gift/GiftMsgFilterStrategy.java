/*
 * Merges repeated combo gift messages so the listener receives one message per combo run instead
 * of one per hit. Messages for supported combo gifts with a nonzero combo count are held in a map
 * keyed by their tag without the count. Each entry has a delayed main-thread runnable that removes
 * it after the combo timeout and emits the latest merged message. A repeat within the timeout
 * updates the held message and restarts its timer, while a broken combo or a late arrival flushes
 * the held message. All other messages pass straight to the listener.
 */
package com.fenrora.quqianshou.util.gift;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.fenrora.quqianshou.response.socketResponse.ChatMessage;
import com.fenrora.quqianshou.widget.gift.CombonHelper;

import java.util.HashMap;

/**
 * description: 礼物消息过滤策略
 */
public class GiftMsgFilterStrategy implements DefaultLifecycleObserver {
    private static final String TAG = "GiftMsgFilterStrategy";
    /**
     * One entry per pending combo run, keyed by getTagWithoutCount(); an entry exists exactly
     * while its flush runnable is scheduled.
     */
    private final HashMap<String, MsgUpdateRunnableBean> mMsgRecord = new HashMap<>();
    /**
     * The handler uses the main looper, so every delayed flush runs on the main thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private MsgValidCountListener msgValidCountListener;
    private Context mActivity;

    public GiftMsgFilterStrategy(Context activity, MsgValidCountListener msgValidCountListener) {
        this.mActivity = activity;
        this.msgValidCountListener = msgValidCountListener;

        // Registration happens only when the context is a LifecycleOwner; otherwise onDestroy
        // never runs automatically and pending timers are not cancelled.
        if (mActivity instanceof LifecycleOwner) {
            ((LifecycleOwner) activity).getLifecycle().addObserver(this);
        }
    }

    public void filterMsg(ChatMessage chatMessageParam) {
        if (CombonHelper.INSTANCE.isSupportComGift(chatMessageParam.getGiftId()) && chatMessageParam.getComboCount() != 0) {
            long cacheTimeNow = System.currentTimeMillis();
            //合并相同标签且在连击超时时间内的消息
            logWithDebug(", [isFilterMsg], logMsg: " + chatMessageParam.getTagWithoutCount() + ", cnt: " + chatMessageParam.getComboCount());
            // The tag is built and the arrival time stamped before the record lookup, so
            // handleCacheItem can compare this time with the held message's time.
            chatMessageParam.buildGiftTag();
            chatMessageParam.setComboTimeNow(cacheTimeNow);
            MsgUpdateRunnableBean msgUpdateRunnableBean = mMsgRecord.get(chatMessageParam.getTagWithoutCount());
            if (msgUpdateRunnableBean == null) {
                // add
                cacheMsgItem(chatMessageParam);

            } else {
                handleCacheItem(msgUpdateRunnableBean, chatMessageParam, cacheTimeNow);

            }
        } else {
            // Unsupported gifts and messages with a zero combo count are forwarded immediately,
            // without merging.
            if (this.msgValidCountListener != null) {
                this.msgValidCountListener.addMsg(chatMessageParam);
            }
        }
    }

    /**
     * 第二次出现-重置生命定时器 和更新 连击数
     *
     * @param msgUpdateRunnableBean msgUpdateRunnableBean
     * @param chatMessageParam      chatMessageParam
     */
    private void handleCacheItem(MsgUpdateRunnableBean msgUpdateRunnableBean, ChatMessage chatMessageParam, long cacheTimeNow) {
        try {
            ChatMessage tempChatMessage = msgUpdateRunnableBean.chatMessage;
            // The timeout is in seconds. For example, with a timeout of 3 it becomes 3000 ms; a
            // held stamp of 10000 and a new one of 13500 give a gap of 3500, which counts as
            // overtime.
            if (chatMessageParam.getComboTimeNow() - tempChatMessage.getComboTimeNow() > CombonHelper.INSTANCE.getCombonTimeout() * 1000L) {
                // In overtime, the held message takes the new count and is emitted at once; the
                // incoming message is neither cached nor emitted separately.
                tempChatMessage.setComboCount(chatMessageParam.getComboCount());
                logWithDebug(", [overTime handleCacheItem], logMsg: " + chatMessageParam.getTagWithoutCount() + ", cnt: "
                        + chatMessageParam.getComboCount());
                // 过了超时时间
                // 1、移除定时器
                mHandler.removeCallbacks(msgUpdateRunnableBean.runnable);
                // 2、移除记录
                mMsgRecord.remove(tempChatMessage.getTagWithoutCount());
                if (this.msgValidCountListener != null) {
                    this.msgValidCountListener.addMsg(tempChatMessage);
                }

            } else {
                // An isCombo of 0 within the timeout means the run ended: the held message is
                // emitted as it stands and a fresh record starts with the incoming one.
                if (chatMessageParam.getIsCombo() == 0) { // 断开了
                    mHandler.removeCallbacks(msgUpdateRunnableBean.runnable);
                    // 2、移除记录
                    mMsgRecord.remove(tempChatMessage.getTagWithoutCount());
                    if (this.msgValidCountListener != null) {
                        this.msgValidCountListener.addMsg(tempChatMessage);
                    }
                    cacheMsgItem(chatMessageParam);
                    return;

                }
                // The held object is updated in place; the runnable captured this same object in
                // cacheMsgItem, so the flush emits the newest combo count.
                tempChatMessage.setIsCombo(chatMessageParam.getIsCombo());
                tempChatMessage.setComboCount(chatMessageParam.getComboCount());
                tempChatMessage.setComboTimeNow(cacheTimeNow);
                msgUpdateRunnableBean.chatMessage = tempChatMessage;
                mMsgRecord.put(chatMessageParam.getTagWithoutCount(), msgUpdateRunnableBean);
                // 1、移除之前的
                mHandler.removeCallbacks(msgUpdateRunnableBean.runnable);
                // 2、将Runnable放入到消息队列中
                mHandler.postDelayed(msgUpdateRunnableBean.runnable, CombonHelper.INSTANCE.getCombonTimeout() * 1000L);
            }

        } catch (Exception e) {
            // On any failure, the incoming message is forwarded unmerged so it is not lost.
            if (this.msgValidCountListener != null) {
                this.msgValidCountListener.addMsg(chatMessageParam);
            }
        }

    }

    /**
     * 第一次出现该msg-缓存起来
     */
    private void cacheMsgItem(ChatMessage chatMessage) {
        try {
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    // The runnable drops its own record before emitting, so the next message with
                    // this tag starts a new run.
                    mMsgRecord.remove(chatMessage.getTagWithoutCount());
                    logWithDebug(", [cacheMsgItem], logMsg: " + chatMessage.getTagWithoutCount() + ", cnt: " + chatMessage.getComboCount());
                    if (msgValidCountListener != null) {
                        msgValidCountListener.addMsg(chatMessage);
                    }
                }
            };
            // The record and its timer are created together, which keeps the map and the handler
            // queue in step.
            mMsgRecord.put(chatMessage.getTagWithoutCount(), new MsgUpdateRunnableBean(chatMessage, runnable));
            mHandler.postDelayed(runnable, CombonHelper.INSTANCE.getCombonTimeout() * 1000L);
        } catch (Exception e) {
            // If caching fails, the message is emitted straight away rather than held.
            if (this.msgValidCountListener != null) {
                this.msgValidCountListener.addMsg(chatMessage);
            }
        }
    }


    @Override
    public void onDestroy(LifecycleOwner owner) {
        DefaultLifecycleObserver.super.onDestroy(owner);
        if (mActivity instanceof LifecycleOwner) {
            ((LifecycleOwner) mActivity).getLifecycle().removeObserver(this);
        }
        // Passing null removes every pending flush, so held combo messages are discarded, not
        // emitted.
        mHandler.removeCallbacksAndMessages(null);
        mMsgRecord.clear();
        // After this, filterMsg still runs, but nothing reaches a listener.
        msgValidCountListener = null;
    }

    /**
     * Empty hook; subclasses can override it to receive the debug strings built in this class.
     */
    protected void logWithDebug(String msg) {

    }

    /**
     * Pairs a held message with its scheduled runnable so the exact callback can be cancelled or
     * reposted.
     */
    private static class MsgUpdateRunnableBean {
        ChatMessage chatMessage;
        Runnable runnable;

        public MsgUpdateRunnableBean(ChatMessage chatMessage, Runnable runnable) {
            this.chatMessage = chatMessage;
            this.runnable = runnable;
        }
    }

    /**
     * Receives messages that are ready to show, whether they passed through directly or were
     * flushed from a combo.
     */
    public interface MsgValidCountListener {
        void addMsg(ChatMessage chatMessage);
    }


}
