/*
 * Keeps its own item list, inflates the subclass's one layout for every position and hands each
 * item with its BaseViewHolder to convert.
 */
package com.p.library.widget.recycler;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * An adapter of one item layout: subclasses name the layout and fill each item in convert.
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {

    /**
     * The adapter owns this list, so later changes to a list passed to setData don't show until
     * setData is called again.
     */
    private final List<T> data = new ArrayList<>();

    /**
     * The layout inflated for every item.
     */
    protected abstract int getLayoutId();

    /**
     * Binds one item to its view holder.
     */
    protected abstract void convert(BaseViewHolder holder, T itemData);

    /**
     * Replaces the items with a copy of the list (null empties it) and refreshes the list.
     */
    public void setData(List<T> list) {
        data.clear();
        if (list != null) {
            data.addAll(list);
        }
        // A full refresh: every visible item is bound again.
        notifyDataSetChanged();
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with the parent but not attached, so the layout's params apply and the
        // RecyclerView adds the view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(getLayoutId(), parent, false);
        return new BaseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // Positions map straight onto the list, so convert gets items in list order.
        convert(holder, data.get(position));
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

}
