/*
 * Plain holder for a speaker reply: an error code plus the speakerFree and speakerShare counts,
 * each an int that stays 0 until set.
 */
package com.fenrora.quqianshou.response.socketResponse;

public class SpeakerFreeResponse  {
    private int error;
    private int speakerFree;
    private int speakerShare;

    public int getSpeakerShare() {
        return speakerShare;
    }

    public void setSpeakerShare(int speakerShare) {
        this.speakerShare = speakerShare;
    }

    /**
     * Prints error and speakerFree only, so speakerShare does not appear in this string.
     */
    @Override
    public String toString() {
        return "SpeakerFreeResponse{" +
                "error=" + error +
                ", speakerFree=" + speakerFree +
                '}';
    }

    public int getError() {
        return error;
    }

    public void setError(int error) {
        this.error = error;
    }

    public int getSpeakerFree() {
        return speakerFree;
    }

    public void setSpeakerFree(int speakerFree) {
        this.speakerFree = speakerFree;
    }
}
