package com.fenrora.quqianshou.util.audio;

/** Something the audio controls can play: where it is and how long it lasts. */
public interface Playable {
    String getPath();

    long getDuration();
}
