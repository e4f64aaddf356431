/*
 * A small stand-in for the BaseRecyclerViewAdapterHelper library (not served to this build),
 * written from its callers in the app: an item that names its own view type.
 */
package com.chad.library.adapter.base.entity;

public interface MultiItemEntity {
    /** The view type the adapter binds this item with (see BaseMultiItemQuickAdapter.addItemType). */
    int getItemType();
}
