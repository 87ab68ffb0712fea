/*
 * Builds its children in code rather than from a layout: an icon, a title that takes the spare
 * width, a hidden badge and an arrow glyph, added in that order. The icon and title come from
 * layout attributes read once in the constructor, and showBadgeText is the only later change. A
 * white background and 16dp side padding apply only where the layout leaves them unset, while the
 * 50dp minimum height is always applied.
 */
package com.bribetix.iot.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bribetix.iot.R;

/**
 * One clickable row of a settings menu: an icon, a label, an optional badge text and an arrow.
 * The layout gives the label with android:text and the icon with android:src.
 */
public class MenuItem extends LinearLayout {

    /** android:src and android:text, in ascending attribute id order as obtainStyledAttributes needs */
    private static final int[] ATTRS = {android.R.attr.src, android.R.attr.text};

    public Context mContext;
    public ImageView iv_icon;
    public TextView tv_title;
    public TextView tv_badge;
    public TextView tv_arrow;

    public MenuItem(Context context) {
        // Passing null attrs means no icon or title is read, so the icon is hidden and the title
        // is empty.
        this(context, null);
    }

    public MenuItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView(attrs);
    }

    private void initView(AttributeSet attrs) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setClickable(true);
        setMinimumHeight(dp2px(50));
        // A background given in the layout is kept; only a view without one gets white.
        if (getBackground() == null) {
            setBackgroundColor(getResources().getColor(R.color.white));
        }
        // Side padding is replaced only when both sides are zero, so a layout that sets either
        // side keeps its own. The top and bottom values pass through unchanged.
        if (getPaddingLeft() == 0 && getPaddingRight() == 0) {
            setPadding(dp2px(16), getPaddingTop(), dp2px(16), getPaddingBottom());
        }

        Drawable icon = null;
        CharSequence title = null;
        if (attrs != null) {
            // Indexes 0 and 1 follow the ATTRS order. recycle returns the array, so it must not be
            // read afterwards.
            TypedArray a = mContext.obtainStyledAttributes(attrs, ATTRS);
            icon = a.getDrawable(0);
            title = a.getText(1);
            a.recycle();
        }

        iv_icon = new ImageView(mContext);
        LayoutParams iconParams = new LayoutParams(dp2px(24), dp2px(24));
        iconParams.rightMargin = dp2px(12);
        addView(iv_icon, iconParams);
        if (icon != null) {
            iv_icon.setImageDrawable(icon);
        } else {
            // GONE also drops the icon's 12dp right margin, so the title starts right at the
            // padding.
            iv_icon.setVisibility(GONE);
        }

        tv_title = new TextView(mContext);
        tv_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tv_title.setTextColor(getResources().getColor(R.color.black));
        tv_title.setSingleLine(true);
        tv_title.setEllipsize(TextUtils.TruncateAt.END);
        tv_title.setText(title);
        // A width of 0 with weight 1 gives the title all the width left after the icon, badge and
        // arrow, which pushes those two to the end of the row. Long titles end in an ellipsis.
        addView(tv_title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        tv_badge = new TextView(mContext);
        tv_badge.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        tv_badge.setTextColor(getResources().getColor(R.color.white));
        tv_badge.setBackgroundResource(R.drawable.widget_badge_bg);
        tv_badge.setPadding(dp2px(8), dp2px(2), dp2px(8), dp2px(2));
        tv_badge.setSingleLine(true);
        // The badge stays hidden until showBadgeText gets a non-empty text.
        tv_badge.setVisibility(GONE);
        LayoutParams badgeParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        badgeParams.leftMargin = dp2px(8);
        addView(tv_badge, badgeParams);

        tv_arrow = new TextView(mContext);
        tv_arrow.setText("\u203A");
        tv_arrow.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        tv_arrow.setTextColor(getResources().getColor(R.color.widget_text_secondary));
        LayoutParams arrowParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        arrowParams.leftMargin = dp2px(8);
        addView(tv_arrow, arrowParams);
    }

    /**
     * Shows a short highlighted text before the arrow; an empty text hides it.
     */
    public void showBadgeText(String text) {
        // TextUtils.isEmpty also treats null as empty, so a null text hides the badge too.
        tv_badge.setText(text);
        tv_badge.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    private int dp2px(float dp) {
        // applyDimension multiplies by the screen density, and the cast truncates. At density 1.5,
        // 12dp gives 18px and 50dp gives 75px; at 1.33, 16dp gives 21px (21.28 truncated).
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }
}
