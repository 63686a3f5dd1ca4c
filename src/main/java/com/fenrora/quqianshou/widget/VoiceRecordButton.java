/*
 * Push-to-talk button that turns touch gestures into record callbacks. Pressing starts recording
 * and switches to the release look. Sliding out of bounds and back toggles a delete state.
 * Lifting, or a cancelled gesture, ends recording as success or cancel. Every touch event is
 * consumed, and the cancelled flag remembers the last reported out-of-bounds state between MOVE
 * events.
 */
package com.fenrora.quqianshou.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;

import com.fenrora.quqianshou.R;

public class VoiceRecordButton extends AppCompatButton {
    public VoiceRecordButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public VoiceRecordButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VoiceRecordButton(Context context) {
        this(context, null);
    }

    private boolean cancelled = false;
    private boolean touched = false;
    public interface RecordStateCallback{
        void onRecordDelete(boolean cancel);
        void onRecordCancel();

        boolean onRecordStart();

        void onRecordSuccess();
    }
    public RecordStateCallback recordStateCallback;
    private void initView(Context context) {
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A new press clears cancelled so that the first move out of bounds is reported.
                // The boolean from onRecordStart is ignored, and the release look is applied only
                // when a callback is set.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {

                    touched = true;
                    cancelled = false;

                    if (recordStateCallback != null) {
                        recordStateCallback.onRecordStart();
                        releaseToEnd();
                    }
                } else if (event.getAction() == MotionEvent.ACTION_CANCEL
                        || event.getAction() == MotionEvent.ACTION_UP) {
                    touched = false;
                    onEndAudioRecord(isCancelled(v, event), event);
                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    touched = true;
                    cancelAudioRecord(isCancelled(v, event));
                }
                return true;
            }
        });
    }
    /**
     * Reports only transitions. Moving from inside to outside shows "松开 取消" and calls
     * onRecordDelete(true) once; further moves outside return early until the finger comes back
     * in.
     */
    private void cancelAudioRecord(boolean cancelled) {
        if (this.cancelled == cancelled) {
            return;
        }
        this.cancelled = cancelled;
        if (cancelled) {
            setText("松开 取消");
        } else {
            setText(R.string.record_audio_end);
        }
        if (recordStateCallback != null) {
            recordStateCallback.onRecordDelete(this.cancelled);
        }
    }
    /**
     * An out-of-bounds release rewrites the event's action to ACTION_CANCEL. The hold look is
     * restored in both outcomes before the callback is told which outcome occurred.
     */
    private void onEndAudioRecord(boolean cancel, MotionEvent event) {
        if (cancel) {
            event.setAction(MotionEvent.ACTION_CANCEL);
        }
        holderToSpeak();
        if (recordStateCallback != null) {
            if (cancel) {
                recordStateCallback.onRecordCancel();
            } else {
                recordStateCallback.onRecordSuccess();
            }
        }
    }
    /**
     * Out of bounds means left or right of the view, or more than 40 px above its top edge; moving
     * below it never counts. Example: with the top at screen y 1000, rawY 950 is cancelled (950 <
     * 960) and rawY 970 is not.
     */
    private static boolean isCancelled(View view, MotionEvent event) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return (event.getRawX() < location[0]) || (event.getRawX() > location[0] + view.getWidth())
                || (event.getRawY() < location[1] - 40);
    }
    private void releaseToEnd() {

        setText(R.string.message_privateChat_voice_end);

        setBackgroundResource(resId);
    }

    /**
     * resId and holderRes are read on each press and release, so new values apply from the next
     * gesture.
     */
    public void setReleaseResId(int id) {
        this.resId = id;
    }

    public void setHolderRes(int id) {
        this.holderRes = id;
    }

    private int resId = R.drawable.bg_room_info;
    private int holderRes = R.drawable.bg_voice_info;
    public int holdSpeakTxt = R.string.message_privateChat_voice_hold;

    /**
     * 进入说话界面
     */
    private void holderToSpeak() {
        setText(holdSpeakTxt);
        setBackgroundResource(holderRes);
    }
}
