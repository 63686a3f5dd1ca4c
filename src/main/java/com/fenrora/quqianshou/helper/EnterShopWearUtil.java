package com.fenrora.quqianshou.helper;

import android.text.TextUtils;

import com.fenrora.commonlibrary.base.BaseApplication;
import com.fenrora.commonlibrary.utils.Preference;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Marks an entrance effect as worn in the local copy of the user's entrances (key_shop_enter: effect ids with
 * their expiry times, and "wear"), so the room shows it at once.
 */
public class EnterShopWearUtil {
    private static final String KEY = "key_shop_enter";

    public static void updateEffect(String type, String effectId) {
        if (!TextUtils.equals(type, "enter") || TextUtils.isEmpty(effectId)) {
            return;
        }
        String content = Preference.getString(BaseApplication.getInstance(), KEY);
        try {
            JSONObject enter = TextUtils.isEmpty(content) ? new JSONObject() : new JSONObject(content);
            enter.put("wear", effectId);
            Preference.saveString(BaseApplication.getInstance(), KEY, enter.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
