/*
 * Two-level list entry for the chad adapter library: a TailBean is a top-level title row whose
 * expandable children are TailTypeBean rows, and the two item-type constants tell the adapter
 * which layout each row uses.
 */
package com.fenrora.quqianshou.response.basicResponse;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;

public class TailBean extends AbstractExpandableItem<TailBean.TailTypeBean> implements MultiItemEntity {
    public static final int TYPE_TITLE = 0;
    public static final int TYPE_GROUP = 1;

    public int type;
    public String title;
    public int fieldType;

    public TailBean(String title) {
        this.title = title;
    }

    @Override
    public int getItemType() {
        // Always the title type, whatever the public type field holds.
        return TYPE_TITLE;
    }

    @Override
    public int getLevel() {
        // Level 0 marks this as a top-level, collapsible row.
        return 0;
    }

    public static class TailTypeBean implements MultiItemEntity {

        public String name;
        public String desc;
        public boolean usable;
        public boolean lock;
        public boolean clickAble;
        public boolean sel;

        public int type;
        public String uid;
        public String title;

        @Override
        public int getItemType() {
            // Always the group type, so children never render as titles.
            return TYPE_GROUP;
        }
    }
}
