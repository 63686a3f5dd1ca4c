/*
 * Holds the music queue as a list of SongBean; the getter returns the stored list itself, or null
 * before setMusicQueue runs.
 */
package com.fenrora.quqianshou.response.socketResponse;

import com.fenrora.commonlibrary.bean.SongBean;

import java.util.List;

public class SongQueueBean {
    private List<SongBean> musicQueue;

    public List<SongBean> getMusicQueue() {
        return musicQueue;
    }

    public void setMusicQueue(List<SongBean> musicQueue) {
        this.musicQueue = musicQueue;
    }
}
