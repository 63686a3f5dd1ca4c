/*
 * Turns JSON strings saved in preferences into a content map of templates and a list of
 * face-effect beans, and fills placeholders in templates. getContentMap and getFaceEffects parse
 * with Gson and return null when nothing is stored, so callers must null-check before passing the
 * results on. The content methods look up a template by id, or take one directly, and then handle
 * each replace-map entry. They strip "$", "￥" and "," from the entry's value and substitute it for
 * every match of the key. Keys are visited in HashMap order, which is unspecified, so a value that
 * contains another key may or may not be replaced again.
 */
package com.fenrora.commonlibrary.helper;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenrora.commonlibrary.bean.ConfigResponse;
import com.fenrora.commonlibrary.utils.CommonUtils;
import com.fenrora.commonlibrary.utils.FormatUtil;
import com.fenrora.commonlibrary.utils.Preference;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;

public class ConfigHelper {
    public static HashMap<String, String> getContentMap(Context context) {
        String contentMapString = Preference.getString(context, "KEY_CONFIG_MESSAGE_CONTENT_MAP");
        if (FormatUtil.isNotEmpty(contentMapString)) {
            return new Gson().fromJson(contentMapString, new TypeToken<HashMap<String, String>>(){}.getType());
        } else {
            return null;
        }
    }

    public static List<ConfigResponse.FaceEffectBean> getFaceEffects(Context context) {
        String effectDataString = Preference.getString(context, "KEY_FACE_EFFECTS_DATA");
        if (FormatUtil.isNotEmpty(effectDataString)) {
            return new Gson().fromJson(effectDataString, new TypeToken<List<ConfigResponse.FaceEffectBean>>(){}.getType());
        } else {
            return null;
        }
    }

    /**
     * Returns the url of the first bean whose id matches, or an empty string when the list is
     * empty or nothing matches.
     */
    public static String getFaceUrlById(List<ConfigResponse.FaceEffectBean> configBeans, int id) {
        if (CommonUtils.isEmpty(configBeans)) {
            return "";
        }
        for (ConfigResponse.FaceEffectBean configBean : configBeans) {
            if (configBean.getId() == id) {
                return configBean.getUrl();
            }
        }
        return "";
    }

    /**
     * Same as getContentByMapId, except that each cleaned value longer than limitSize is cut to
     * limitSize - 1 characters plus "..". With limitSize 5, "abcdefg" becomes "abcd..". A
     * limitSize below 1 makes substring throw for any nonempty value, since the end index would be
     * negative.
     */
    public static String getContentLimitByMapId(HashMap<String, String> contentMap, String mapId, HashMap<String, String> replaceMap, int limitSize) {
        if (CommonUtils.isEmpty(contentMap)) {
            return "";
        }
        // An unknown id yields null here, which falls into the empty-string return below.
        String result = contentMap.get(mapId);
        if (FormatUtil.isEmpty(result)) {
            return "";
        }
        if (CommonUtils.isEmpty(replaceMap)) {
            return result;
        } else {
            Set<String> keySet = replaceMap.keySet();
            for (String key : keySet) {
                String value = replaceMap.get(key);
                if (FormatUtil.isNotEmpty(value)) {
                    // Stripping comes first, so the length limit counts only what remains:
                    // "$1,234" becomes "1234".
                    value = value.replaceAll("\\$|￥|\\,", "");
                    if (value.length() > limitSize) {
                        value = value.substring(0, limitSize - 1) + "..";
                    }
                    // The value is quoted, so a backslash in it is inserted literally.
                    // "$" has already been removed.
                    result = result.replaceAll(key, Matcher.quoteReplacement(value));
                }
            }
            return result;
        }
    }

    public static String getContentByMapId(HashMap<String, String> contentMap, String mapId, HashMap<String, String> replaceMap) {
        if (CommonUtils.isEmpty(contentMap)) {
            return "";
        }
        String result = contentMap.get(mapId);
        if (FormatUtil.isEmpty(result)) {
            return "";
        }
        if (CommonUtils.isEmpty(replaceMap)) {
            return result;
        } else {
            Set<String> keySet = replaceMap.keySet();
            for (String key : keySet) {
                String value = replaceMap.get(key);
                if (FormatUtil.isNotEmpty(value)) {
                    result = result.replaceAll(key, Matcher.quoteReplacement(value.replaceAll("\\$|￥|\\,", "")));
                }
            }
            return result;
        }
    }

    public static String getReplaceContent(String content, Map<String, String> replaceMap) {
        if (FormatUtil.isEmpty(content)) {
            return "";
        }
        String result = content;
        if (CommonUtils.isEmpty(replaceMap)) {
            return result;
        } else {
            Set<String> keySet = replaceMap.keySet();
            for (String key : keySet) {
                String value = replaceMap.get(key);
                if (FormatUtil.isNotEmpty(value)) {
                    value = value.replaceAll("\\$|￥|\\,", "");
                    // The key is a regular expression, so metacharacters in it are interpreted
                    // rather than matched literally.
                    result = result.replaceAll(key, Matcher.quoteReplacement(value));
                }
            }
            return result;
        }
    }
}
