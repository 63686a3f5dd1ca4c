/*
 * A process-wide singleton mapping image urls to their width and height. The constructor fills the
 * map from JSON saved in preferences. saveMedalConfig records new or changed sizes and marks the
 * map dirty. saveToLocal writes the whole map back, but only when it is dirty. All lookups except
 * the plain url one fall back to a 186 by 48 default when the url is unknown. Every read or write
 * of the map happens inside a synchronized method.
 */
package com.fenrora.quqianshou.util;

import com.fenrora.commonlibrary.base.BaseApplication;
import com.fenrora.commonlibrary.bean.ConfigResponse;
import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.commonlibrary.utils.JsonUtil;
import com.fenrora.commonlibrary.utils.Preference;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

/**
 * Remembers the pixel size of level, medal and alias images by url, so spans can be sized before
 * the image loads. Sizes learnt at load time are kept in memory and written out by saveToLocal.
 */
public class LevelConfigManager {
    private static final String KEY = "key_medal_config";
    private static final int DEFAULT_WIDTH = 186;
    private static final int DEFAULT_HEIGHT = 48;
    /**
     * Created lazily by the first getInstance call.
     */
    private static LevelConfigManager instance;
    private final Map<String, MedalConfig> configs = new HashMap<>();
    /**
     * Set when saveMedalConfig changes the map and cleared by saveToLocal, so an unchanged map is
     * never rewritten.
     */
    private boolean changed;

    public static class MedalConfig {
        public int width;
        public int height;

        public MedalConfig(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    public static synchronized LevelConfigManager getInstance() {
        if (instance == null) {
            instance = new LevelConfigManager();
        }
        return instance;
    }

    private LevelConfigManager() {
        String json = Preference.getString(BaseApplication.getInstance(), KEY);
        if (FormatUtil.isNotEmpty(json)) {
            // The TypeToken carries the full generic type so the values come back as MedalConfig
            // objects.
            Map<String, MedalConfig> saved = JsonUtil.fromJson(json, new TypeToken<Map<String, MedalConfig>>() {
            }.getType());
            // Unreadable or empty saved data leaves the map empty rather than failing.
            if (saved != null) {
                configs.putAll(saved);
            }
        }
    }

    public synchronized MedalConfig getMedalConfigByUrl(String url) {
        // Returns null for a null or unknown url; unlike the other lookups there is no default
        // here.
        return url == null ? null : configs.get(url);
    }

    public MedalConfig getMedalConfigByUrl(ConfigResponse.EffectShop effectShop) {
        // The key is the CND_SHOP prefix followed by the item's pic, so sizes must have been saved
        // under that same full url.
        return orDefault(getMedalConfigByUrl(Config.CND_SHOP + effectShop.getPic()));
    }

    public MedalConfig getLevelOrMedalByUrl(String url, int id, boolean isLevel) {
        return orDefault(getMedalConfigByUrl(url));
    }

    public MedalConfig getSpecialMedalByUrl(String url) {
        return orDefault(getMedalConfigByUrl(url));
    }

    public synchronized void saveMedalConfig(String url, int width, int height) {
        // Rejects null urls and non-positive sizes, so a failed measurement never overwrites a
        // known size.
        if (url == null || width <= 0 || height <= 0) {
            return;
        }
        MedalConfig old = configs.get(url);
        // Saving the size already stored leaves changed false, which avoids a needless write.
        if (old == null || old.width != width || old.height != height) {
            configs.put(url, new MedalConfig(width, height));
            changed = true;
        }
    }

    public synchronized void saveToLocal() {
        if (changed) {
            // Serialises the whole map, not just the entries that changed.
            Preference.saveString(BaseApplication.getInstance(), KEY, JsonUtil.toJson(configs));
            changed = false;
        }
    }

    private MedalConfig orDefault(MedalConfig config) {
        // Returns a new object on each call, so a caller that edits the default cannot change
        // later defaults.
        return config != null ? config : new MedalConfig(DEFAULT_WIDTH, DEFAULT_HEIGHT);
    }
}
