// Stand-in for libpag org.libpag.PAGView (plain stand-in: draws nothing). play() runs the composition's
// timeline only: listeners get onAnimationStart, and onAnimationEnd once the repeats are done
// (a repeat count of 0 plays without end). Callbacks come on the main thread.
package org.libpag;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class PAGView extends View {
    public interface PAGViewListener {
        void onAnimationStart(PAGView view);
        void onAnimationEnd(PAGView view);
        void onAnimationCancel(PAGView view);
        void onAnimationRepeat(PAGView view);
        void onAnimationUpdate(PAGView view);
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<PAGViewListener> listeners = new CopyOnWriteArrayList<>();
    private final Runnable end = () -> {
        playing = false;
        for (PAGViewListener l : listeners) l.onAnimationEnd(this);
    };
    private PAGFile composition;
    private int repeatCount = 1, scaleMode = 2;
    private boolean playing;

    public PAGView(Context context) {
        super(context);
    }

    public PAGView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addListener(PAGViewListener listener) {
        if (listener != null && !listeners.contains(listener)) listeners.add(listener);
    }

    public void removeListener(PAGViewListener listener) {
        listeners.remove(listener);
    }

    public void setComposition(PAGFile composition) {
        if (composition != this.composition) stop();
        this.composition = composition;
    }

    public void stop() {
        if (!playing) return;
        main.removeCallbacks(end);
        playing = false;
        for (PAGViewListener l : listeners) l.onAnimationCancel(this);
    }

    public PAGFile getComposition() { return composition; }
    public String getPath() { return composition == null ? null : composition.path(); }
    public long duration() { return composition == null ? 0 : composition.duration(); }
    public boolean isPlaying() { return playing; }
    public void setRepeatCount(int repeatCount) { this.repeatCount = repeatCount; }
    public void setScaleMode(int scaleMode) { this.scaleMode = scaleMode; }
    public boolean flush() { return composition != null; }
    /**
     * Does nothing in this stub, whereas libpag's PAGView frees its cached render data here.
     */
    public void freeCache() {}

    /**
     * Only start and end (or cancel) reach listeners; onAnimationRepeat and onAnimationUpdate are
     * never called here, unlike libpag, which sends them while playing.
     */
    public void play() {
        if (composition == null || playing) return;
        playing = true;
        main.post(() -> {
            for (PAGViewListener l : listeners) l.onAnimationStart(this);
        });
        if (repeatCount > 0) main.postDelayed(end, duration() * repeatCount / 1000);
    }
}
