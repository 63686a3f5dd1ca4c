// Stand-in for SVGAPlayer-Android 2.x (com.opensource.svgaplayer, not served): playback events of an SVGAImageView.
package com.opensource.svgaplayer;

public interface SVGACallback {
    void onPause();

    void onFinished();

    void onRepeat();

    void onStep(int frame, double percentage);
}
