/*
 * Draws a dimmed overlay across the activity's decor view with up to two clear holes over
 * targetView and targetView2, and places customGuideView as a full-width child just below the
 * first target. Builder fills the fields of one instance, and build returns that instance. show
 * then adds the child and the overlay to the window, and hide takes both down again. Hole
 * positions are read on every draw, while the guide view's offset is fixed when show runs.
 */
package com.bribetix.iot.view.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A guide over the whole screen: it dims the screen in its background colour, leaves the target
 * views clear (as rectangles with rounded corners of the radius), and shows the custom guide view
 * below the first target. It takes every touch while it shows, so only the guide view's own
 * buttons act.
 */
public class GuideView2 extends FrameLayout {

    public enum Direction {
        BOTTOM
    }

    public enum MyShape {
        RECTANGULAR
    }

    /**
     * Either target may be null. bounds then returns null and no hole is cut for it.
     */
    public View targetView;
    public View targetView2;
    public View customGuideView;
    public Direction direction = Direction.BOTTOM;
    public MyShape myShape = MyShape.RECTANGULAR;
    /**
     * Painted over the whole overlay, so its alpha sets how much of the screen shows through
     * outside the holes.
     */
    public int bgColor;
    /**
     * The corner radius in pixels, used for both axes of every hole.
     */
    public int radius;
    /**
     * CLEAR erases pixels instead of painting them, which is what cuts the holes in the dimmed
     * layer.
     */
    public Paint clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public GuideView2(Context context) {
        super(context);
        // FrameLayout skips onDraw by default, so without this the overlay would draw nothing.
        setWillNotDraw(false);
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    public void show() {
        // The context must be an Activity, or the cast throws. The overlay is attached to that
        // activity's decor view.
        ViewGroup decor = (ViewGroup) ((Activity) getContext()).getWindow().getDecorView();
        // The parent check keeps a second show from adding the guide view twice. After hide it has
        // no parent and is added again.
        if (customGuideView != null && customGuideView.getParent() == null) {
            addView(customGuideView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        // The bounds are read now, so the target must already be laid out. For example, a target
        // at y 300 with height 80 gives the guide view a top margin of 380.
        Rect target = bounds(targetView);
        if (customGuideView != null && target != null && direction == Direction.BOTTOM) {
            ((LayoutParams) customGuideView.getLayoutParams()).topMargin = target.bottom;
        }
        // Filling the decor view puts this view's origin at the window origin, so the window
        // coordinates from bounds line up with its own canvas.
        if (getParent() == null) {
            decor.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    public void hide() {
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        removeAllViews();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Consuming every touch that reaches the overlay keeps touches from passing to the views
        // underneath, including those seen through the holes.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The offscreen layer limits CLEAR to the dim colour drawn here. restoreToCount then
        // composites the cut layer over the screen.
        int layer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
        canvas.drawColor(bgColor);
        for (View view : new View[]{targetView, targetView2}) {
            Rect rect = bounds(view);
            if (rect != null) {
                canvas.drawRoundRect(new RectF(rect), radius, radius, clearPaint);
            }
        }
        canvas.restoreToCount(layer);
        super.onDraw(canvas);
    }

    /** The view's place on the screen, or null for no view. */
    private static Rect bounds(View view) {
        if (view == null) {
            return null;
        }
        int[] location = new int[2];
        view.getLocationInWindow(location);
        return new Rect(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());
    }

    /**
     * Every setter writes straight into the one GuideView2 made by newInstance, so build returns
     * that same view each time. A Builder made with its plain constructor has no view, and its
     * setters throw.
     */
    public static class Builder {

        public GuideView2 guideView;

        public static Builder newInstance(Context context) {
            Builder builder = new Builder();
            builder.guideView = new GuideView2(context);
            return builder;
        }

        public Builder setTargetView(View target) {
            guideView.targetView = target;
            return this;
        }

        public Builder setTargetView2(View target) {
            guideView.targetView2 = target;
            return this;
        }

        public Builder setCustomGuideView(View view) {
            guideView.customGuideView = view;
            return this;
        }

        public Builder setDirction(Direction direction) {
            guideView.direction = direction;
            return this;
        }

        public Builder setShape(MyShape shape) {
            guideView.myShape = shape;
            return this;
        }

        public Builder setBgColor(int color) {
            guideView.bgColor = color;
            return this;
        }

        public Builder setRadius(int radius) {
            guideView.radius = radius;
            return this;
        }

        public GuideView2 build() {
            return guideView;
        }
    }
}
