/*
 * Wraps one item view; the setters look up children by id through getView, which keeps each lookup
 * in a sparse array for later binds.
 */
package com.p.library.widget.recycler;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

/**
 * Holds one item view and caches the child views looked up by id.
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {

    /**
     * Keyed by view id; lives as long as the holder, across rebinds.
     */
    private final SparseArray<View> views = new SparseArray<>();

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * The child view with this id, or null when the item has none.
     */
    public View getView(int viewId) {
        View view = views.get(viewId);
        // A missing id caches null and so is looked up again on every call.
        if (view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        return view;
    }

    /**
     * Sets the text of the TextView with this id.
     */
    public void setText(int viewId, CharSequence text) {
        // The view must be a TextView; any other view fails the cast.
        TextView view = (TextView) getView(viewId);
        view.setText(text);
    }

    /**
     * Sets the visibility (View.VISIBLE, INVISIBLE or GONE) of the view with this id.
     */
    public void setVisibility(int viewId, int visibility) {
        // A missing id gives null here, and the call fails.
        getView(viewId).setVisibility(visibility);
    }

}
