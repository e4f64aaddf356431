/*
 * Thin ViewFlipper subclass that only forwards two constructors; MainViewFlipper builds its ad
 * carousel on it.
 */
package com.alrobex.pronvpn.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ViewFlipper;

public class BaseViewFlipper extends ViewFlipper {
    public BaseViewFlipper(Context context) {
        super(context);
    }

    public BaseViewFlipper(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
