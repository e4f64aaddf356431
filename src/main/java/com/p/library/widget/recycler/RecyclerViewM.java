/*
 * Subclass with no behaviour of its own.
 */
package com.p.library.widget.recycler;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * The RecyclerView that layouts name for record lists.
 */
public class RecyclerViewM extends RecyclerView {

    /**
     * Only this two-argument constructor exists, so the view is made from a layout.
     */
    public RecyclerViewM(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

}
