/*
 * Static accessors that read and write the current user's profile and audio settings in
 * preferences through the application instance. Only the user id, the signal volume and the two
 * audio switches are written here. The other profile values are only read, and the age values are
 * kept as strings.
 */
package com.fenrora.commonlibrary.manage;

import com.fenrora.commonlibrary.base.BaseApplication;
import com.fenrora.commonlibrary.utils.Preference;

public class UserManager {
    public static String getUid() {
        return Preference.getString(BaseApplication.getInstance(), "userId");
    }

    public static void setUid(String uid) {
        Preference.saveString(BaseApplication.getInstance(), "userId", uid);
    }

    public static int getGender() {
        return Preference.getInt(BaseApplication.getInstance(), "userGender");
    }

    public static String getUserAvatar() {
        return Preference.getString(BaseApplication.getInstance(), "avatar");
    }

    public static String getUserName() {
        return Preference.getString(BaseApplication.getInstance(), "userName");
    }

    public static String getUserAge() {
        return Preference.getString(BaseApplication.getInstance(), "age");
    }

    public static String getUserCdAge() {
        return Preference.getString(BaseApplication.getInstance(), "cdAge");
    }

    public static String getUserLocation() {
        return Preference.getString(BaseApplication.getInstance(), "userProvince");
    }

    /**
     * True only when the free-room flag is set and the passed gender is 2; either condition alone
     * is not enough.
     */
    public static boolean isWomanFreeRoom(int mDeviceGender) {
        return Preference.getBoolean(BaseApplication.getInstance(), "KEY_WOMAN_USER_FREE_ROOM") && mDeviceGender == 2;
    }

    /**
     * Enforces a floor of 200, so a stored value of 150, or any value below 200, reads back as
     * 200.
     */
    public static int getSignalVolume() {
        int signalVolume = Preference.getInt(BaseApplication.getInstance(), "KEY_SIGNAL_VOLUME_DATA");
        int defaultSignalVolume = 200;
        return Math.max(signalVolume, defaultSignalVolume);
    }

    /**
     * Values below 200 are dropped without saving, which leaves whatever was stored before.
     */
    public static void setSignalVolume(int volume) {
        int defaultSignalVolume = 200;
        if (volume < defaultSignalVolume) {
            return;
        }
        Preference.saveInt(BaseApplication.getInstance(), "KEY_SIGNAL_VOLUME_DATA", volume);
    }

    /**
     * Both switches default to true when they have never been saved.
     */
    public static boolean getIsOpenSl() {
        return Preference.getBoolean(BaseApplication.getInstance(), "KEY_OPEN_SL", true);
    }

    public static void setIsOpenSl(boolean isOpen) {
        Preference.saveBoolean(BaseApplication.getInstance(), "KEY_OPEN_SL", isOpen);
    }

    public static boolean getIsOpen3A() {
        return Preference.getBoolean(BaseApplication.getInstance(), "KEY_OPEN_3A", true);
    }

    public static void setIsOpen3A(boolean isOpen) {
        Preference.saveBoolean(BaseApplication.getInstance(), "KEY_OPEN_3A", isOpen);
    }

    public static String getInviteCode() {
        return Preference.getString(BaseApplication.getInstance(), "inviteCode");
    }
}
