/*
 * Drives a voice-recording panel: it switches three tip views (too short, recording,
 * release-to-delete), counts recorded seconds and animates a volume icon while a shared
 * AudioManager records. VoiceRecordButton callbacks start, cancel, toggle the delete tip and
 * finish a recording, and AudioManager callbacks report readiness or errors. One lifecycle-bound
 * handler runs two message loops: what 0 ticks once per second, and what 1 polls volume every 50
 * ms. startViewReady stops both. A finished recording with at least MIN_RECORD_TIME ticks goes to
 * OnVoiceListener with its path and tick count.
 */
package com.fenrora.quqianshou.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.LifecycleOwner;

import com.fenrora.commonlibrary.helper.AudioManager;
import com.fenrora.commonlibrary.log.LogUtils;
import com.fenrora.commonlibrary.utils.LifecycleHandler;
import com.fenrora.commonlibrary.utils.ToastUtil;
import com.fenrora.quqianshou.R;

public class ChatVoiceLayout extends ConstraintLayout implements View.OnClickListener, AudioManager.AudioStateListener, VoiceRecordButton.RecordStateCallback {
    private String TAG = "ChatVoiceLayout";
    private View clTimeShortStateTip;
    private View clRecordingState;
    private View clDeleteStateTip;
    private TextView tvRecordTip;
    private TextView tvRecordTime;
    private TextView tvRecordTime2;
    private ImageView ivVoiceLevel;
    /**
     * Volume icons are indexed by the level from getVoiceLevel(5). Index 0 is a transparent color,
     * so level 0 shows no bars, and indices 4 and 5 use the same drawable.
     */
    private static int[] res = {R.color.transparent_easy_photos, R.drawable.icon_volume_1, R.drawable.icon_volume_2, R.drawable.icon_volume_3, R.drawable.icon_volume_4, R.drawable.icon_volume_4};
    private OnVoiceListener mOnVoiceListener;
    /**
     * Set by onError and cleared by wellPrepared. onRecordStart hands its current value back to
     * the button.
     */
    private boolean isError;

    public interface OnVoiceListener {
        void voiceResult(String voicePath, int len);
    }

    private static final int MAX_RECORD_VOICE_TIME = 60;
    private static final int MIN_RECORD_TIME = 3;
    /**
     * Seconds counted by the what-0 loop. It is both the on-screen time and the len passed to
     * voiceResult.
     */
    private int mCurTimePos = 0;

    /**
     * Posted one second after a too-short recording, so the short-time tip disappears and the
     * panel returns to idle.
     */
    private Runnable delayReset = new Runnable() {
        @Override
        public void run() {
            startViewReady();
        }
    };

    public ChatVoiceLayout(Context context) {
        super(context);
        initView();
    }


    public ChatVoiceLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ChatVoiceLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_chat_voice_view, this, true);
        // Registers this view as the AudioManager listener. onDetachedFromWindow clears it, and
        // onRecordStart registers it again if it is null.
        AudioManager.Companion.getInstance().setOnAudioStateListener(this);

        tvRecordTip = findViewById(R.id.tvRecordTip);
        clTimeShortStateTip = findViewById(R.id.clTimeShortStateTip);
        clRecordingState = findViewById(R.id.clRecordingState);
        clDeleteStateTip = findViewById(R.id.clDeleteStateTip);

        tvRecordTime = findViewById(R.id.tvRecordTime);
        ivVoiceLevel = findViewById(R.id.ivVoiceLevel);
        ivVoiceLevel.setBackgroundResource(R.drawable.icon_volume);
        tvRecordTime2 = findViewById(R.id.tvRecordTime2);

    }


    /**
     * Drops every pending handler message and runnable, which stops both loops and any pending
     * delayReset.
     */
    public void startViewReady() {
        clTimeShortStateTip.setVisibility(View.GONE);
        clRecordingState.setVisibility(View.GONE);
        clDeleteStateTip.setVisibility(View.GONE);

        mCurTimePos = 0;
        mLifecycleHandler.removeCallbacksAndMessages(null);
        tvRecordTime.setText("");
        tvRecordTime2.setText("");
    }

    @Override
    public void onClick(View v) {

    }


    private void sendVoiceResult() {
        try {
            // Example: prepared at t=0 and released at t=2.5 s, the ticks at 0, 1 and 2 s make
            // mCurTimePos 3, so the recording is sent. Released at 1.5 s, the count is 2 and the
            // recording is discarded.
            if (mCurTimePos < MIN_RECORD_TIME) {
                mLifecycleHandler.removeCallbacksAndMessages(null);
                clDeleteStateTip.setVisibility(View.GONE);
                clRecordingState.setVisibility(View.GONE);
                clTimeShortStateTip.setVisibility(View.VISIBLE);

                AudioManager.Companion.getInstance().cancel();
                mLifecycleHandler.removeCallbacks(delayReset);
                mLifecycleHandler.postDelayed(delayReset, 1000);
            } else {
                // Release happens before getVoicePath is read, so the listener receives the
                // finished recording's path.
                AudioManager.Companion.getInstance().release();
                if (mOnVoiceListener != null) {
                    mOnVoiceListener.voiceResult(AudioManager.Companion.getInstance().getVoicePath(), mCurTimePos);
                }
                startViewReady();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void wellPrepared(String voicePath) {
        // Removing pending what-0 messages first keeps a single tick chain. The immediate send
        // makes the count 1 at the moment of preparation.
        mLifecycleHandler.removeMessages(0);
        mLifecycleHandler.sendEmptyMessage(0);
        isError = false;
    }

    @Override
    public void onError() {
        ToastUtil.show(getContext().getString(R.string.string_record_error));
        AudioManager.Companion.getInstance().cancel();
        mLifecycleHandler.removeCallbacksAndMessages(null);
        isError = true;
    }

    @Override
    public boolean onRecordStart() {
        if (AudioManager.Companion.getInstance().getMListener() == null) {
            AudioManager.Companion.getInstance().setOnAudioStateListener(this);
        }
        mLifecycleHandler.removeCallbacks(delayReset);

        mCurTimePos = 0;
        clTimeShortStateTip.setVisibility(View.GONE);
        clDeleteStateTip.setVisibility(View.GONE);
        clRecordingState.setVisibility(View.VISIBLE);
        // The context must be an Activity here, and a LifecycleOwner for mLifecycleHandler, or the
        // casts throw ClassCastException.
        AudioManager.Companion.getInstance().prepareAudio((Activity) getContext());
        // Starts only the volume loop. The seconds loop waits for wellPrepared.
        mLifecycleHandler.sendEmptyMessage(1);
        return isError;
    }

    @Override
    public void onRecordCancel() {
        mLifecycleHandler.removeMessages(1);
        mLifecycleHandler.removeCallbacksAndMessages(null);
        // Cancel, release and delete together discard the recording before the panel resets.
        AudioManager.Companion.getInstance().cancel();
        AudioManager.Companion.getInstance().release();
        AudioManager.Companion.getInstance().delete();
        startViewReady();
    }

    @Override
    public void onRecordDelete(boolean delete) {
        if (delete) {
            clTimeShortStateTip.setVisibility(View.GONE);
            clRecordingState.setVisibility(View.GONE);
            clDeleteStateTip.setVisibility(View.VISIBLE);
        } else {
            clTimeShortStateTip.setVisibility(View.GONE);
            clDeleteStateTip.setVisibility(View.GONE);
            clRecordingState.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onRecordSuccess() {
        // Stops the volume loop first. The seconds loop is stopped later by sendVoiceResult or
        // startViewReady.
        mLifecycleHandler.removeMessages(1);
        // A visible delete tip means onRecordDelete(true) was the last state, so the recording is
        // thrown away instead of sent.
        if (clDeleteStateTip.getVisibility() == View.VISIBLE) {
            mLifecycleHandler.removeCallbacksAndMessages(null);
            AudioManager.Companion.getInstance().cancel();
            AudioManager.Companion.getInstance().release();
            AudioManager.Companion.getInstance().delete();
            startViewReady();
        } else {
            clDeleteStateTip.setVisibility(View.GONE);
            sendVoiceResult();
        }
    }

    /**
     * Built during field initialization, after the super constructor, with the context as
     * LifecycleOwner. A what of 0 is the seconds tick, and any other value is the volume poll.
     */
    private final LifecycleHandler mLifecycleHandler = new LifecycleHandler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 0) {
                // After 60 counted seconds the recording finishes on its own, without waiting for
                // the button.
                if (mCurTimePos >= MAX_RECORD_VOICE_TIME) {
                    sendVoiceResult();
                } else {
                    mCurTimePos++;

                    mLifecycleHandler.removeMessages(0);
                    mLifecycleHandler.sendEmptyMessageDelayed(0, 1000);

                    tvRecordTime.setText(mCurTimePos + "\"");
                    tvRecordTime2.setText(mCurTimePos + "\"");

                    int remainingSeconds = MAX_RECORD_VOICE_TIME - mCurTimePos;
                    // Countdown tip: at mCurTimePos 55, remaining is 5 and [time] becomes 5. Above
                    // 5 remaining seconds, the cancel hint is shown.
                    if (remainingSeconds <= 5) {
                        tvRecordTip.setText(getContext().getString(R.string.message_voice_end_text).replace("[time]", remainingSeconds + ""));
                    } else {
                        tvRecordTip.setText(R.string.message_privateChat_voice_cancel);
                    }

                }
            } else {
                try {
                    int level = AudioManager.Companion.getInstance().getVoiceLevel(5);
                    // A level outside 0..5 throws here. The exception is logged and polling
                    // continues below.
                    int icRes = res[level];
                    ivVoiceLevel.setBackgroundResource(icRes);
                } catch (Exception e) {
                    LogUtils.log(TAG, e.toString());
                }
                mLifecycleHandler.removeMessages(1);
                mLifecycleHandler.sendEmptyMessageDelayed(1, 50);
            }
            return false;
        }
    }, (LifecycleOwner) getContext());

    public void setOnVoiceListener(OnVoiceListener listener) {
        mOnVoiceListener = listener;
    }



    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops AudioManager callbacks from reaching a detached view.
        AudioManager.Companion.getInstance().setOnAudioStateListener(null);
    }
}
