/*
 * ImageView that keeps a fixed ratio of height to width, taken from the XML ratio attribute (0
 * when absent) or setRatio. onMeasure needs exactly one side to be EXACTLY and a nonzero ratio; it
 * derives the other side from it and throws in every other case.
 */
package com.alrobex.pronvpn.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.alrobex.pronvpn.R;

public class MyImageView extends AppCompatImageView {
    /**
     * Height divided by width; 0 means unset and makes measuring throw.
     */
    private float ratio;

    // Keeps the aspect ratio: one side must be exact, the other is derived from it.
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only the given sizes and modes are used; the drawable's own size never affects the
        // result.
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        if (widthMode == MeasureSpec.EXACTLY && heightMode != MeasureSpec.EXACTLY && ratio != 0) {
            // Adding 0.5 before the int cast rounds to nearest: width 301 at ratio 0.5 gives 150.5
            // + 0.5, so 151.
            int height = (int) (widthSize * ratio + 0.5f);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
            setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
        } else if (widthMode != MeasureSpec.EXACTLY && heightMode == MeasureSpec.EXACTLY & ratio != 0) {
            // Width is height divided by ratio; e.g. height 200 at ratio 0.5 gives 400.
            int width = (int) (heightSize / ratio+ 0.5f);
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
            setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
        } else {
            // Reached when both sides or neither side is EXACTLY, or ratio is 0, so layouts must
            // fix exactly one dimension.
            throw new RuntimeException("Unable to set aspect ratio");
        }
    }

    public MyImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // With null attrs ratio stays 0, and measuring throws until setRatio sets a nonzero value.
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MyImageView);
            ratio = typedArray.getFloat(R.styleable.MyImageView_ratio, 0);
            typedArray.recycle();
        }
    }

    /**
     * Does not request a layout, so the new ratio applies from the next measure pass.
     */
    public void setRatio(float ratio) {
        this.ratio = ratio;
    }
}
