/*
 * A title bar built entirely in code, with no layout file. A back button sits on the left, a group
 * on the right holds the share image and then the action image, and the title is centred between
 * them. Both right images start hidden, and the set methods show or hide each image by its
 * resource id. The back button's default listener unwraps the Context to the hosting Activity and
 * finishes it until a caller replaces it. The chevron for the back button is drawn by a nested
 * Drawable, so it needs no image resource.
 */
package com.bribetix.iot.base.widget;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bribetix.iot.R;

/**
 * Title bar of a screen: a back button on the left, a centred title, and on the right an optional
 * share image and an optional action image. The back button finishes the hosting activity until
 * a caller sets its own left click listener. A resource id of -1 (or any id below 1) hides the
 * right or share image.
 */
public class NavigationBar extends RelativeLayout {

    /**
     * These views are public, so screens can reach them directly as well as through the set
     * methods.
     */
    public Context mContext;
    public ImageView btn_left;
    public TextView tv_title;
    public LinearLayout ll_right;
    public ImageView iv_share;
    public ImageView btn_right;

    public NavigationBar(Context context) {
        this(context, null);
    }

    public NavigationBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NavigationBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
    }

    private void initView() {
        // The bar is 48dp high, which is 144 px at density 3.0. Each button is a square of the
        // same size.
        int barHeight = dp2px(48);
        setMinimumHeight(barHeight);
        // The superclass constructor has already applied any background set in the layout. The
        // primary colour is used only when the layout set none.
        if (getBackground() == null) {
            setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        }

        btn_left = new ImageView(mContext);
        btn_left.setScaleType(ImageView.ScaleType.CENTER);
        // The chevron's stroke is 2dp, and its drawable reports ten times that, 20dp, as its size.
        // ScaleType CENTER draws it unscaled in the middle of the 48dp button.
        btn_left.setImageDrawable(new BackArrowDrawable(getResources().getColor(R.color.white), dp2px(2)));
        btn_left.setContentDescription(mContext.getString(R.string.widget_nav_back));
        LayoutParams leftParams = new LayoutParams(barHeight, barHeight);
        leftParams.addRule(ALIGN_PARENT_LEFT);
        leftParams.addRule(CENTER_VERTICAL);
        addView(btn_left, leftParams);
        btn_left.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The view's Context may be a wrapper around the Activity, so it is unwrapped
                // first. If no Activity is found, the click does nothing.
                Activity activity = findActivity(mContext);
                if (activity != null) {
                    activity.finish();
                }
            }
        });

        ll_right = new LinearLayout(mContext);
        ll_right.setOrientation(LinearLayout.HORIZONTAL);
        ll_right.setGravity(Gravity.CENTER_VERTICAL);
        LayoutParams rightParams = new LayoutParams(LayoutParams.WRAP_CONTENT, barHeight);
        rightParams.addRule(ALIGN_PARENT_RIGHT);
        rightParams.addRule(CENTER_VERTICAL);
        addView(ll_right, rightParams);

        iv_share = new ImageView(mContext);
        iv_share.setScaleType(ImageView.ScaleType.CENTER);
        iv_share.setContentDescription(mContext.getString(R.string.widget_nav_share));
        iv_share.setVisibility(GONE);
        // Children of a horizontal LinearLayout line up in the order they are added. Share is
        // added first, so it always sits left of the action image.
        ll_right.addView(iv_share, new LinearLayout.LayoutParams(barHeight, barHeight));

        btn_right = new ImageView(mContext);
        btn_right.setScaleType(ImageView.ScaleType.CENTER);
        btn_right.setContentDescription(mContext.getString(R.string.widget_nav_action));
        btn_right.setVisibility(GONE);
        ll_right.addView(btn_right, new LinearLayout.LayoutParams(barHeight, barHeight));

        tv_title = new TextView(mContext);
        tv_title.setTextColor(getResources().getColor(R.color.white));
        tv_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        tv_title.setGravity(Gravity.CENTER);
        tv_title.setSingleLine(true);
        tv_title.setEllipsize(TextUtils.TruncateAt.END);
        // The title is added last, and a RelativeLayout draws later children on top, so the title
        // is drawn above the buttons.
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleParams.addRule(CENTER_IN_PARENT);
        // Both side areas are as wide as two buttons at most, so a centred title never runs
        // under them.
        titleParams.leftMargin = barHeight * 2;
        titleParams.rightMargin = barHeight * 2;
        addView(tv_title, titleParams);
    }

    public void setTitleString(String title) {
        tv_title.setText(title);
    }

    /**
     * Replaces the image of the left button. An id below 1 hides the button.
     */
    public void setBtnLeft(int resId) {
        // Any id of 0 or below hides the left button. Unlike the right and share images, the left
        // button keeps its old image while hidden.
        if (resId > 0) {
            btn_left.setImageResource(resId);
            btn_left.setVisibility(VISIBLE);
        } else {
            btn_left.setVisibility(GONE);
        }
    }

    /**
     * Shows the right button with the given image. An id below 1 hides it.
     */
    public void setBtnRight(int resId) {
        if (resId > 0) {
            btn_right.setImageResource(resId);
            btn_right.setVisibility(VISIBLE);
        } else {
            // The image is cleared as well as hidden. Showing the button again therefore needs a
            // new id.
            btn_right.setImageDrawable(null);
            btn_right.setVisibility(GONE);
        }
    }

    /**
     * Shows the share image, left of the right button. An id below 1 hides it.
     */
    public void setImageShare(int resId) {
        if (resId > 0) {
            iv_share.setImageResource(resId);
            iv_share.setVisibility(VISIBLE);
        } else {
            iv_share.setImageDrawable(null);
            iv_share.setVisibility(GONE);
        }
    }

    /**
     * This replaces the default finish-the-activity listener. Passing null leaves the back button
     * with no action at all.
     */
    public void setLeftClickListener(OnClickListener listener) {
        btn_left.setOnClickListener(listener);
    }

    public void setRightClickListener(OnClickListener listener) {
        btn_right.setOnClickListener(listener);
        // setOnClickListener makes a view clickable even when the listener is null. Clickable is
        // turned off here so a view with no listener takes no clicks; passing a new listener turns
        // it back on.
        if (listener == null) {
            btn_right.setClickable(false);
        }
    }

    public void setImageShareClickListener(OnClickListener listener) {
        iv_share.setOnClickListener(listener);
        if (listener == null) {
            iv_share.setClickable(false);
        }
    }

    private int dp2px(float dp) {
        // applyDimension returns a float, and the cast truncates it. For example, 2dp at density
        // 1.33 gives 2.66, which becomes 2 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    private static Activity findActivity(Context context) {
        // An Activity is itself a ContextWrapper, so it is tested before unwrapping. The loop
        // stops at the first Context that is not a wrapper and returns null, for example when the
        // chain ends at a base Context.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * The default back image: a left-pointing chevron drawn with the title colour.
     */
    private static class BackArrowDrawable extends Drawable {
        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path mPath = new Path();
        private final int mSize;

        BackArrowDrawable(int color, int strokeWidth) {
            mPaint.setColor(color);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(strokeWidth);
            mPaint.setStrokeCap(Paint.Cap.ROUND);
            mPaint.setStrokeJoin(Paint.Join.ROUND);
            // Ten stroke widths gives a 20dp square for the 2dp stroke used above.
            mSize = strokeWidth * 10;
        }

        @Override
        public void draw(Canvas canvas) {
            Rect b = getBounds();
            float h = b.height();
            float w = b.width();
            // The same Path is reused on every draw, so it is emptied first to avoid adding a
            // second chevron.
            mPath.reset();
            // The chevron is placed in fractions of the bounds. In a 20 by 20 box at the origin,
            // the points are (13,4), (7,10) and (13,16): two strokes meeting at the middle of the
            // left side.
            mPath.moveTo(b.left + w * 0.65f, b.top + h * 0.2f);
            mPath.lineTo(b.left + w * 0.35f, b.top + h * 0.5f);
            mPath.lineTo(b.left + w * 0.65f, b.top + h * 0.8f);
            canvas.drawPath(mPath, mPaint);
        }

        @Override
        public int getIntrinsicWidth() {
            return mSize;
        }

        @Override
        public int getIntrinsicHeight() {
            return mSize;
        }

        @Override
        public void setAlpha(int alpha) {
            mPaint.setAlpha(alpha);
            invalidateSelf();
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            mPaint.setColorFilter(colorFilter);
            invalidateSelf();
        }

        @Override
        public int getOpacity() {
            // Only the stroke pixels are painted and the rest stays transparent, so the drawable
            // reports itself as translucent.
            return PixelFormat.TRANSLUCENT;
        }
    }
}
