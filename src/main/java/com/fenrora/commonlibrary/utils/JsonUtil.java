/*
 * Wraps one lazily created Gson that every call shares, turning objects into JSON text and parsing
 * JSON text, a JsonReader or a parsed tree back into objects. Each fromJson overload returns null
 * instead of throwing when Gson rejects the input, and writes a warning to the Android log.
 * Callers therefore cannot tell JSON null apart from a parse failure by the return value alone.
 */
package com.fenrora.commonlibrary.utils;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;

import java.lang.reflect.Type;
import java.util.List;

public class JsonUtil {

    /**
     * Set on the first getGson call and reused afterwards; it is only reached through getGson.
     */
    private static Gson GSON_INSTANCE;

    /**
     * Synchronized so that two threads arriving together cannot each build and assign their own
     * instance.
     */
    public static synchronized Gson getGson() {
        if (null == GSON_INSTANCE) {
            GSON_INSTANCE = new Gson();
        }
        return GSON_INSTANCE;
    }

    public static String toJson(Object src) {
        return getGson().toJson(src);
    }

    /**
     * Catches every exception, including a type mismatch, and returns null after logging.
     */
    public static <T> T fromJson(String json, Type typeOfT) {
        T t = null;
        try {
            t = (T) getGson().fromJson(json, typeOfT);

        }catch (Exception e){
            // Concatenating with "" turns a null message into the text "null" for Log.w.
            Log.w("JsonParseException",e.getMessage() + "");
        }
        return t;

    }

    public static <T> T fromJson(JsonReader reader, Type typeOfT) {
        T t = null;
        try{
            t = (T) getGson().fromJson(reader, typeOfT);
        }catch (Exception e){
            Log.w("JsonParseException",e.getMessage() + "");
        }
        return t;
    }

    public static <T> T fromJson(JsonElement json, Type typeOfT){
        T t = null;
        try{
            t = (T) getGson().fromJson(json, typeOfT);
        }catch (Exception e){
            Log.w("JsonParseException",e.getMessage() + "");
        }
        return t;
    }

    /**
     * Unlike the Type overloads, only JsonParseException is caught here, so other runtime
     * exceptions reach the caller.
     */
    public static <T> T fromJson(JsonElement jsonElement, Class<T> classOfT) {
        T t = null;
        try{
            t = getGson().fromJson(jsonElement, classOfT);
        }catch (JsonParseException e){
            Log.w("JsonParseException",e.getMessage() + "");
        }
        return t;
    }

    public static <T> T fromJson(String json, Class<T> classOfT) {
        T t = null;
        // A null or empty string returns null before Gson is called, e.g. "" gives null rather
        // than a parse.
        if (TextUtils.isEmpty(json)){
            return t;
        }
        try{
            t = getGson().fromJson(json, classOfT);
        }catch (JsonParseException e){
            Log.w("JsonParseException",e.getMessage() + "");
        }
        return t;

    }


    /**
     * Same output as toJson(Object); Java overload resolution picks this one for List arguments.
     */
    public static String toJson(List<?> list) {
        return getGson().toJson(list);
    }

    /**
     * Takes a raw TypeToken and uses its getType(), e.g. new TypeToken<List<Foo>>(){}, so generic
     * element types survive; empty input gives null.
     */
    public static <T> T fromJson(String json, TypeToken typeToken) {
        T t = null;
        if (TextUtils.isEmpty(json)){
            return t;
        }
        try{
            t = getGson().fromJson(json, typeToken.getType());
        }catch (Exception e){
            Log.w("JsonParseException",e.getMessage() + "");
        }
        return t;
    }
}
