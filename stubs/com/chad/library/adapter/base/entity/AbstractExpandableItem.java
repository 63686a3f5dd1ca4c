// Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.chad.library, not served): a group row of an expandable
// list, at the level its subclass gives.
package com.chad.library.adapter.base.entity;

public abstract class AbstractExpandableItem<T> {
    public abstract int getLevel();
}
