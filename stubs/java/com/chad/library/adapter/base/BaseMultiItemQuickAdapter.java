/*
 * A small stand-in for the BaseRecyclerViewAdapterHelper library (not served to this build),
 * written from its callers in the app: a RecyclerView adapter over a list of items of several
 * kinds, each kind bound to its own layout, whose expandable items show or hide their sub items
 * in the list.
 */
package com.chad.library.adapter.base;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class BaseMultiItemQuickAdapter<T extends MultiItemEntity, K extends BaseViewHolder>
        extends RecyclerView.Adapter<K> {

    /** The context of the RecyclerView this adapter is attached to. */
    protected Context mContext;
    /** The list given to the constructor itself: changes the caller makes to it show on notify. */
    protected List<T> mData;
    private final Map<Integer, Integer> layouts = new HashMap<>();

    public BaseMultiItemQuickAdapter(List<T> data) {
        mData = data == null ? new ArrayList<T>() : data;
    }

    /** Rows whose item returns this type from getItemType are inflated from this layout. */
    protected void addItemType(int type, @LayoutRes int layoutResId) {
        layouts.put(type, layoutResId);
    }

    /** Binds one item to its row. */
    protected abstract void convert(K helper, T item);

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @Override
    public int getItemViewType(int position) {
        return mData.get(position).getItemType();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        mContext = recyclerView.getContext();
    }

    @Override
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        Integer layout = layouts.get(viewType);
        if (layout == null) {
            // In this stub a type with no added layout throws IllegalStateException. The library's
            // adapter instead looks up a not-found layout id, and inflating it fails from the
            // resources.
            throw new IllegalStateException("no layout added for item type " + viewType);
        }
        View view = LayoutInflater.from(mContext).inflate(layout, parent, false);
        return createBaseViewHolder(view);
    }

    /** Makes the holder for a new row; an adapter with its own holder class overrides this. */
    @SuppressWarnings("unchecked")
    protected K createBaseViewHolder(View view) {
        // This stub always creates a plain BaseViewHolder cast to K, so an adapter declaring a
        // holder subclass must override it. The library's adapter builds the declared subclass by
        // reflection instead.
        return (K) new BaseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        convert(holder, mData.get(position));
    }

    /**
     * Shows the sub items of the expandable item at this position right below it (and, below each
     * sub item that is itself expanded, its own sub items). Returns how many rows were inserted:
     * 0 when the item is no expandable item, has no sub items or is already expanded.
     */
    public int expand(int position) {
        AbstractExpandableItem<?> item = expandableAt(position);
        if (item == null || item.isExpanded() || !item.hasSubItem()) {
            return 0;
        }
        List<T> rows = new ArrayList<>();
        addVisibleSubItems(item, rows);
        mData.addAll(position + 1, rows);
        item.setExpanded(true);
        notifyItemChanged(position);
        notifyItemRangeInserted(position + 1, rows.size());
        return rows.size();
    }

    /**
     * Hides every row below the expandable item at this position that expand showed for it.
     * Returns how many rows were removed: 0 when the item is no expandable item or is not expanded.
     */
    public int collapse(int position) {
        AbstractExpandableItem<?> item = expandableAt(position);
        if (item == null || !item.isExpanded()) {
            return 0;
        }
        List<T> rows = new ArrayList<>();
        addVisibleSubItems(item, rows);
        int count = 0;
        // The rows of the item's subtree sit right below it in the same order, unless the caller
        // changed the list meanwhile: remove only the rows that still match.
        while (count < rows.size() && position + 1 < mData.size() && mData.get(position + 1) == rows.get(count)) {
            mData.remove(position + 1);
            count++;
        }
        item.setExpanded(false);
        notifyItemChanged(position);
        if (count > 0) {
            notifyItemRangeRemoved(position + 1, count);
        }
        return count;
    }

    private AbstractExpandableItem<?> expandableAt(int position) {
        if (position < 0 || position >= mData.size()) {
            return null;
        }
        T item = mData.get(position);
        return item instanceof AbstractExpandableItem ? (AbstractExpandableItem<?>) item : null;
    }

    @SuppressWarnings("unchecked")
    private void addVisibleSubItems(AbstractExpandableItem<?> item, List<T> out) {
        if (item.getSubItems() == null) {
            return;
        }
        for (Object sub : item.getSubItems()) {
            out.add((T) sub);
            if (sub instanceof AbstractExpandableItem && ((AbstractExpandableItem<?>) sub).isExpanded()) {
                addVisibleSubItems((AbstractExpandableItem<?>) sub, out);
            }
        }
    }
}
