/*
 * Swaps the background for a GradientDrawable at construction and sets its corner radius from the
 * size on every size change.
 */
package com.p.library.widget.round;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView on a background with fully rounded ends. The fill is the colour of the background the
 * layout gives it (android:background as a colour), else transparent.
 */
public class RoundTextView extends TextView {

    private GradientDrawable roundBackground;

    public RoundTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        Drawable background = getBackground();
        // Only a plain colour is carried over; any other drawable is replaced by a transparent
        // fill.
        int color = background instanceof ColorDrawable
                ? ((ColorDrawable) background).getColor() : Color.TRANSPARENT;
        roundBackground = new GradientDrawable();
        roundBackground.setColor(color);
        setBackground(roundBackground);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Half the shorter side gives fully round ends: at 200 by 60 pixels the radius is 30.
        roundBackground.setCornerRadius(Math.min(w, h) / 2f);
    }

}
