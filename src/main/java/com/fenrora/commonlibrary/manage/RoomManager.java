/*
 * Stores in preferences whether the last socket disconnect came from the room, and translates a
 * numeric video size code into encoder dimensions. The three size methods share one code table.
 * getVideoConfiguration returns the dimensions object, while getPictureSizeWidth and
 * getPictureSizeHeight return its width and height as plain ints, so a change to one code must be
 * made in all three.
 */
package com.fenrora.commonlibrary.manage;

import com.fenrora.commonlibrary.base.BaseApplication;
import com.fenrora.commonlibrary.utils.Preference;

import io.agora.rtc2.video.VideoEncoderConfiguration;

public class RoomManager {

    /**
     * 房间里Socket断开
     */
    public static void setSocketDisconnectByRoom(boolean isDisconnectByRoom) {
        Preference.saveBoolean(BaseApplication.getInstance(), "KEY_IS_SOCKET_DISCONNECT", isDisconnectByRoom);
    }

    /**
     * 获取当前Socket是房间断开的还是其他原因断开的
     */
    public static boolean getSocketDisconnectStatus() {
        // Returns false when the flag has never been saved.
        return Preference.getBoolean(BaseApplication.getInstance(), "KEY_IS_SOCKET_DISCONNECT", false);
    }

    /**
     * Codes 1 to 8 and 10 to 16 pick preset dimensions, 17 builds a 256x256 one, and 9 or any
     * unknown code falls back to 360x360. For example, code 8 gives 424x240.
     */
    public static VideoEncoderConfiguration.VideoDimensions getVideoConfiguration(int size) {
        VideoEncoderConfiguration.VideoDimensions videoDimensions;
        switch (size) {
            case 1:
                videoDimensions = VideoEncoderConfiguration.VD_120x120;
                break;
            case 2:
                videoDimensions = VideoEncoderConfiguration.VD_160x120;
                break;
            case 3:
                videoDimensions = VideoEncoderConfiguration.VD_180x180;
                break;
            case 4:
                videoDimensions = VideoEncoderConfiguration.VD_240x180;
                break;
            case 5:
                videoDimensions = VideoEncoderConfiguration.VD_320x180;
                break;
            case 6:
                videoDimensions = VideoEncoderConfiguration.VD_240x240;
                break;
            case 7:
                videoDimensions = VideoEncoderConfiguration.VD_320x240;
                break;
            case 8:
                videoDimensions = VideoEncoderConfiguration.VD_424x240;
                break;
            case 10:
                videoDimensions = VideoEncoderConfiguration.VD_480x360;
                break;
            case 11:
                videoDimensions = VideoEncoderConfiguration.VD_640x360;
                break;
            case 12:
                videoDimensions = VideoEncoderConfiguration.VD_480x480;
                break;
            case 13:
                videoDimensions = VideoEncoderConfiguration.VD_640x480;
                break;
            case 14:
                videoDimensions = VideoEncoderConfiguration.VD_840x480;
                break;
            case 15:
                videoDimensions = VideoEncoderConfiguration.VD_960x720;
                break;
            case 16:
                videoDimensions = VideoEncoderConfiguration.VD_1280x720;
                break;
            case 17:
                // The only size here that is not taken from a preset constant.
                videoDimensions = new VideoEncoderConfiguration.VideoDimensions(256,256);
                break;
            case 9:
            default:
                videoDimensions = VideoEncoderConfiguration.VD_360x360;
        }
        return videoDimensions;
    }

    /**
     * The width for each code matches getVideoConfiguration for codes 1 to 16, but code 17 falls
     * to the default 360 here, not 256.
     */
    public static int getPictureSizeWidth(int size) {
        switch (size) {
            case 1:
                return 120;
            case 2:
                return 160;
            case 3:
                return 180;
            case 4:
            case 6:
                return 240;
            case 5:
            case 7:
                return 320;
            case 8:
                return 424;
            case 10:
            case 12:
                return 480;
            case 11:
            case 13:
                return 640;
            case 14:
                return 840;
            case 15:
                return 960;
            case 16:
                return 1280;
            case 9:
            default:
                return 360;
        }
    }

    /**
     * Codes 9, 10 and 11 share the default 360 with unknown codes, which matches the 360 height of
     * their presets. Code 17 also returns 360 rather than 256.
     */
    public static int getPictureSizeHeight(int size) {
        switch (size) {
            case 1:
            case 2:
                return 120;
            case 3:
            case 4:
            case 5:
                return 180;
            case 6:
            case 7:
            case 8:
                return 240;
            case 12:
            case 13:
            case 14:
                return 480;
            case 15:
            case 16:
                return 720;
            default:
                return 360;
        }
    }
}
