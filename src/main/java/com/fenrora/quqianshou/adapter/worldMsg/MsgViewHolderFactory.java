/*
 * Builds the view holder for a message item type by looking up the holder class registered for it
 * and calling that class's (View, MsgAdapter) constructor by reflection. MsgAdapter calls
 * getDefaultViewHolderByType, which uses the built-in type table, while getMsgViewHolderByType
 * accepts any other table.
 */
package com.fenrora.quqianshou.adapter.worldMsg;

import android.view.View;

import androidx.collection.ArrayMap;

import com.tencent.bugly.crashreport.CrashReport;

import java.lang.reflect.Constructor;

public class MsgViewHolderFactory {

    /**
     * Types 5 and 6 share one holder class. Types 7, 8 and any unlisted type, including -1, map to
     * nothing and give a null holder.
     */
    private static ArrayMap<Integer, Class<? extends MsgBaseViewHolder>> parseChatMap = new ArrayMap<>();

    static {
        parseChatMap.put(1, WorldEnterViewHolder.class);
        parseChatMap.put(2, WorldTextViewHolder.class);
        parseChatMap.put(3, WorldGiftViewHolder.class);
        parseChatMap.put(4, WorldGiftGetViewHolder.class);
        parseChatMap.put(5, WorldTipMsgViewHolder.class);
        parseChatMap.put(6, WorldTipMsgViewHolder.class);
        parseChatMap.put(9, MsgAudioViewHolder.class);
    }

    public static <T extends MsgBaseViewHolder> T getDefaultViewHolderByType(int type, View itemView, MsgAdapter adapter) {
        return getMsgViewHolderByType(type, itemView, adapter, parseChatMap);
    }

    public static <T extends MsgBaseViewHolder> T getMsgViewHolderByType(int type, View itemView, MsgAdapter adapter,
                                                                         ArrayMap<Integer, Class<? extends MsgBaseViewHolder>> viewHolders) {
        if (viewHolders.isEmpty()) {
            return null;
        }

        MsgBaseViewHolder holder = null;
        try {
            Class<? extends MsgBaseViewHolder> cls = viewHolders.get(type);
            if (cls != null) {
                // Each registered class needs a declared constructor taking exactly (View,
                // MsgAdapter); without it the lookup throws and the holder stays null.
                Constructor constructor = Class.forName(cls.getName()).getDeclaredConstructor(View.class, MsgAdapter.class);
                if (constructor != null) {
                    holder = (MsgBaseViewHolder) constructor.newInstance(itemView, adapter);
                }
            }
        } catch (Exception e) {
            // Failures are reported to the crash reporting service and swallowed, so callers get
            // null rather than an exception.
            CrashReport.postCatchedException(e);
        }
        // Unchecked cast: the caller's T must match the class registered for this type, or a
        // ClassCastException appears at the call site.
        return (T) holder;
    }


}
