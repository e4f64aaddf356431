/*
 * Turns a LinearLayout's children into tabs that keep a single selected child and report selection
 * to a TabListener. onLayout wires each child, except plain View instances, to this layout's click
 * and focus handlers and re-marks the saved selection. Clicks are routed through onFocusChange as
 * a focus gain. When changeFocus is on, a focus loss also makes the other tabs unfocusable as well
 * as disabled, and a gain restores them.
 */
package com.alrobex.pronvpn.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class TabSaveFocusLayout extends LinearLayout implements View.OnClickListener,
        View.OnFocusChangeListener {

    /**
     * This is a child index counted over all children, plain View ones included, because it comes
     * from indexOfChild.
     */
    private int selectedIndex = 0;

    private TabListener listener;
    private boolean changeFocus = false;

    public TabSaveFocusLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onClick(View v) {
        onFocusChange(v, true);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // disable others or lost focus
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Children whose class is exactly View, not a subclass, are skipped here and in
            // onLayout, so they never take part in selection.
            if (child.getClass() == View.class) {
                continue;
            }
            if (hasFocus) {
                child.setEnabled(true);
                if (changeFocus) {
                    child.setFocusable(true);
                }
            } else if (child != v) {
                child.setEnabled(false);
                if (changeFocus) {
                    child.setFocusable(false);
                    if (listener != null) {
                        listener.onFocusLost();
                    }
                }
            }
            child.setSelected(false);
        }
        // v is marked selected even when it is losing focus, so the last focused tab stays
        // highlighted.
        v.setSelected(true);
        if (hasFocus) {
            if (changeFocus) {
                v.requestFocus();
            }
            if (listener != null) {
                // selectedIndex is updated only when a listener is set; without one, onLayout
                // keeps re-selecting the old index.
                selectedIndex = indexOfChild(v);
                if (changeFocus) {
                    listener.onFocusGained();
                }
                listener.onTabSelected(selectedIndex);
            }
        }
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Clamps a stale index after children are removed; with no children it becomes -1, which
        // matches no child.
        if (selectedIndex >= getChildCount()) {
            selectedIndex = getChildCount() - 1;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getClass() == View.class) {
                continue;
            }
            child.setOnFocusChangeListener(this);
            child.setOnClickListener(this);
            if (selectedIndex == i) {
                child.setSelected(true);
            }
        }
    }

    public void setChangeFocus(boolean changeFocus) {
        this.changeFocus = changeFocus;
    }

    public void setTabListener(TabListener listener) {
        this.listener = listener;
    }

    public interface TabListener {
        void onTabSelected(int index);
        void onFocusGained();
        void onFocusLost();
    }
}
