/*
 * Draws a round connect button: a grey border ring, a white disc with a drop shadow that vanishes
 * while pressed, and a blue progress arc on top. Every constructor calls initPaints, which
 * prepares the paints and waits for the first layout to size the drawing rectangles. onDraw draws
 * none of these shapes until outerRect exists. The arc's sweep is animated through the protected
 * Scroller, whose Y position computeScroll copies into progressAngle each frame.
 */
package com.alrobex.pronvpn.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.Scroller;

import com.alrobex.pronvpn.R;
import com.p.library.util.Logger;

public class ConnectionButton extends FrameLayout {
    /**
     * Its Y position is read as the arc sweep in degrees, so scrolling Y from 0 to 360 fills the
     * whole ring with deceleration.
     */
    protected Scroller scroller;
    private Path indicatorPath;

    private Paint borderPaint;
    private Paint trackPaint;
    private Paint fillPaint;
    private Paint progressPaint;

    private RectF outerRect;
    private RectF innerRect;
    private RectF knobRect;
    private float borderWidth;
    private int knobSize;
    /**
     * Sweep of the progress arc in degrees, measured from 90, which is the bottom of the circle
     * because Android angles run clockwise from three o'clock.
     */
    private float progressAngle = 0;
    /**
     * Pixel inset that shrinks the ring and disc sideways and leaves room below them for the
     * shadow.
     */
    private int inset = 0;
    private boolean pressed = false;

    /**
     * Called by the framework while drawing; as long as the scroller is still running it copies
     * the new Y and requests another frame, and once computeScrollOffset returns false the loop
     * stops.
     */
    @Override
    public void computeScroll() {
        if (scroller != null && scroller.computeScrollOffset()) {

            progressAngle = scroller.getCurrY();

            postInvalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // outerRect is null until the first layout pass, so nothing custom is drawn before the
        // view's size is known.
        if (outerRect != null) {
            canvas.save();
            canvas.drawArc(outerRect, 90, 360, false, borderPaint);
            if (Logger.enabled) Logger.debug("ConnectionButton onDraw " + isPressed());
            if (!pressed) {
                // Shadow offset downward by borderWidth + inset/4 gives a raised look; e.g. border
                // 10 and inset 8 give a 12 px drop.
                fillPaint.setShadowLayer(borderWidth, 0, borderWidth + inset / 4f, 0xFFEAEBEB);
            } else {
                // Zero radius and colour clear the shadow so the disc looks pushed in while
                // pressed.
                fillPaint.setShadowLayer(0, 0, 0, 0);
            }
            // Disc centre is raised by inset/2 and its radius trimmed to sit inside the ring; e.g.
            // width 200, border 10, inset 8 give radius 100 - 10 - 4 = 86.
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f - inset / 2f, getWidth() / 2f - borderWidth - inset / 2f, fillPaint);

            // Drawn after the disc so the progress stroke sits on top; a sweep of 0 draws nothing.
            canvas.drawArc(outerRect, 90, progressAngle, false, progressPaint);

            canvas.restore();
        }
        super.onDraw(canvas);
    }

    /**
     * pressed only drives the shadow in onDraw; click handling and press state are left to super.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch(ev.getAction()){
            case MotionEvent.ACTION_DOWN:
                // only presses inside the round button count
                if (!isTouchInside(ev)) {
                    // Returning false on ACTION_DOWN declines the gesture, so the later events of
                    // that touch are not delivered here and no click fires.
                    return false;
                }
                pressed = true;
                postInvalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                pressed = false;
                postInvalidate();
                break;
        }

        return super.onTouchEvent(ev);
    }

    /**
     * Hit test against the ring's circle: the Euclidean distance from outerRect's centre must not
     * exceed half its width.
     */
    private boolean isTouchInside(MotionEvent ev) {
        double distance = Math.sqrt(Math.pow(ev.getY() - outerRect.centerY(), 2) + Math.pow(ev.getX() - outerRect.centerX(), 2));
        // E.g. an outerRect 182 px wide accepts touches up to 91 px from the centre.
        return distance <= outerRect.width() / 2;
    }

    /**
     * Runs from every constructor; dimensions come from resources, and geometry that needs the
     * view's size is postponed to the layout listener below.
     */
    public void initPaints(Context context) {
        scroller = new Scroller(context, new DecelerateInterpolator());
        Resources res = getResources();
        // getDimension keeps the fractional pixel value, while the next two calls return whole
        // pixels.
        borderWidth = res.getDimension(R.dimen.connection_button_width);
        knobSize = res.getDimensionPixelOffset(R.dimen.connection_button_arc_size);
        inset = res.getDimensionPixelOffset(R.dimen.connection_button_inset);

        borderPaint = new Paint();
        borderPaint.setAntiAlias(true);
        borderPaint.setColor(0xFFE1E2E2);
        borderPaint.setStrokeWidth(borderWidth);
        borderPaint.setStyle(Paint.Style.STROKE);

        trackPaint = new Paint();
        trackPaint.setAntiAlias(true);
        trackPaint.setColor(0xFFB7B7B7);
        trackPaint.setStrokeWidth(res.getDimensionPixelSize(R.dimen.connection_button_stroke));
        trackPaint.setStyle(Paint.Style.STROKE);

        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setColor(Color.WHITE);
        fillPaint.setStyle(Paint.Style.FILL);


        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
        progressPaint.setColor(0xFF47DAF1);
        // The progress stroke is 30% of the border width and shares outerRect, so it runs along
        // the middle of the border ring; e.g. border 20 gives a 6 px arc.
        progressPaint.setStrokeWidth(borderWidth * 0.3f);
        progressPaint.setStyle(Paint.Style.STROKE);

        // Shadow layers on shapes such as the disc are not drawn by hardware-accelerated canvases
        // on older API levels, so this view renders in software.
        this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        // Width and height are still 0 in the constructor, so the rectangles are built on the
        // first global layout; each is created only while null, and the listener removes itself,
        // so they keep the first layout's size.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (outerRect == null) {
                    outerRect = new RectF();
                    // Horizontal inset is split inset/2 per side while the bottom loses the full
                    // inset, so a square view still gives a square rect; e.g. 200x200, border 10,
                    // inset 8 give (9, 5, 191, 187), 182 px each way.
                    outerRect.set(borderWidth * 0.5f + inset / 2f, borderWidth * 0.5f, getWidth() - borderWidth * 0.5f - inset / 2f, getHeight() - borderWidth * 0.5f - inset);// 包含drawArc线宽居中
                }
                if (innerRect == null) {
                    innerRect = new RectF();
                    innerRect.set(borderWidth, borderWidth, getWidth() - borderWidth, getHeight());
                }
                if (knobRect == null) {
                    knobRect = new RectF();
                    float left = (int) (getWidth() / 2f - knobSize / 2f);
                    float top = (int) (getHeight() / 2f - knobSize / 2f);
                    float right = (int) (getWidth() / 2f + knobSize / 2f);
                    float bottom = (int) (getHeight() / 2f + knobSize / 2f);
                    knobRect.set(left, top, right, bottom);
                }
                if (indicatorPath == null) {
                    indicatorPath = new Path();
                    float centerX = getWidth() / 2f;
                    float start = centerX;
                    float end = centerX - knobSize / 2f * 1.1f;
                    indicatorPath.moveTo(start, start);
                    indicatorPath.lineTo(start, end);
                    indicatorPath.close();
                }
                getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    public ConnectionButton(Context context) {
        super(context);
        initPaints(context);
    }

    public ConnectionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints(context);
    }

    public ConnectionButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaints(context);
    }
}
