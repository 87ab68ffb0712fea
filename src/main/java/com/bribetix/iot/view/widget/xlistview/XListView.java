/*
 * Turns a ListView into a pull-driven list: onTouchEvent converts raw finger movement into damped
 * deltas that grow the header content's layout height when pulling down at the top, or the footer
 * content's bottom padding when pulling up at the end. updateHeaderHeight and updateFooterHeight
 * switch the hint between NORMAL and READY by comparing that size to a pixel threshold. On release
 * the same sizes decide whether startRefresh or startLoadMore calls the listener, then value
 * animators move the header and footer back. mPullRefreshing and mPullLoading block repeat
 * triggers until the client calls stopRefresh or stopLoadMore. The list registers itself as its
 * own scroll listener and forwards scroll events to any outer listener.
 */
package com.bribetix.iot.view.widget.xlistview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bribetix.iot.R;

/**
 * A ListView with a pull-to-refresh header and a load-more footer.
 * <p>
 * The header is always the list's first row (position 0), whether refreshing is enabled or not,
 * so item positions in click callbacks are shifted by one. Pulling the header down past its
 * height and releasing calls {@link IXListViewListener#onRefresh()}. The footer is shown only
 * while load-more is enabled; clicking it, pulling it up and releasing, or (when fetch-more mode
 * is 1) scrolling to the end of the list calls {@link IXListViewListener#onLoadMore()}.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

    /**
     * Shared by header and footer: NORMAL shows the idle hint, READY means a release now would
     * trigger, and LOADING shows the progress bar; setHeaderState and setFooterState treat any
     * other value as NORMAL.
     */
    public static final int STATE_NORMAL = 0;
    public static final int STATE_READY = 1;
    public static final int STATE_LOADING = 2;

    /** Finger movement is divided by this, so the header and footer follow at a damped rate. */
    private static final float OFFSET_RADIO = 1.8f;
    /**
     * Milliseconds each header or footer animation takes to reach its target size.
     */
    private static final int SCROLL_DURATION = 300;

    public Context mContext;
    /**
     * Receives onRefresh and onLoadMore; firstLoad, startRefresh and startLoadMore each check it
     * for null, so without it the states still change but nothing is notified.
     */
    public IXListViewListener mListViewListener;
    /**
     * The caller's scroll listener; the list itself is the real listener given to super, and
     * onScroll and onScrollStateChanged pass events on to this one.
     */
    private OnScrollListener mScrollListener;

    // header
    public LinearLayout mHeaderView;
    public LinearLayout mHeaderContent;
    public ProgressBar mHeaderProgressBar;
    public TextView mHeaderHintView;
    /**
     * Pixel height (60dp) the header content must exceed to turn READY, and the height the header
     * settles at while refreshing.
     */
    public int mHeaderViewHeight;
    public int mHeaderState = STATE_NORMAL;
    public boolean mEnablePullRefresh = true;
    /**
     * Set by startRefresh or firstLoad and cleared only by stopRefresh; while set, dragging no
     * longer changes the header hint and startRefresh returns at once.
     */
    public boolean mPullRefreshing = false;

    // footer
    public LinearLayout mFooterView;
    public LinearLayout mFooterContent;
    public ProgressBar mFooterProgressBar;
    public TextView mFooterHintView;
    /**
     * Pixel bottom padding (50dp) the footer content must exceed for the footer to turn READY and
     * for a release to load more.
     */
    public int mPullLoadMoreDelta;
    public int mFooterState = STATE_NORMAL;
    /**
     * False at start, so the footer content stays GONE and no click, pull or scroll loads more
     * until setPullLoadEnable(true).
     */
    public boolean mEnablePullLoad = false;
    /**
     * Set by startLoadMore and cleared by stopLoadMore or setPullLoadEnable(true); while set,
     * further load-more requests are ignored and the footer pull branch in onTouchEvent is
     * skipped.
     */
    public boolean mPullLoading = false;

    /** 1: load more automatically when the list is scrolled to its end. */
    public int mFetchMore = 0;
    /** When the list sits in a ScrollView it measures to its full height. */
    public boolean mParentIsScrollView = false;

    /**
     * Raw screen Y of the previous touch event, or -1 when no gesture is tracked; onTouchEvent
     * reseeds it from the next event it sees.
     */
    private float mLastY = -1;
    /**
     * Kept so a new drag or a new animation can cancel a running one before changing the same
     * height or padding.
     */
    private ValueAnimator mHeaderAnimator;
    private ValueAnimator mFooterAnimator;

    public XListView(Context context) {
        this(context, null);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWithContext(context);
    }

    public XListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initWithContext(context);
    }

    /**
     * Builds header and footer in code, each a vertical row holding a centred progress bar and
     * hint text; the header's visible size is its content's layout height, and the footer's pull
     * is its content's bottom padding.
     */
    private void initWithContext(Context context) {
        mContext = context;
        // Goes through super because the overridden setOnScrollListener only stores an outer
        // listener; without this onScrollStateChanged, and with it fetch-more, would never run.
        super.setOnScrollListener(this);
        // Converted once here; at density 2.0, 60dp gives 120px and 50dp gives 100px.
        mHeaderViewHeight = dp2px(60);
        mPullLoadMoreDelta = dp2px(50);

        // header: a container whose visible height follows the pull
        mHeaderView = new LinearLayout(context);
        mHeaderView.setOrientation(LinearLayout.VERTICAL);
        mHeaderView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mHeaderContent = new LinearLayout(context);
        mHeaderContent.setOrientation(LinearLayout.HORIZONTAL);
        mHeaderContent.setGravity(Gravity.CENTER);
        mHeaderProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        mHeaderProgressBar.setVisibility(View.GONE);
        LinearLayout.LayoutParams headerBarParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        headerBarParams.rightMargin = dp2px(8);
        mHeaderContent.addView(mHeaderProgressBar, headerBarParams);
        mHeaderHintView = createHintView(context);
        mHeaderHintView.setText(R.string.widget_xlistview_header_hint_normal);
        mHeaderContent.addView(mHeaderHintView);
        // Height 0 hides the header content; getHeaderVisibleHeight and setHeaderVisibleHeight
        // read and write this same explicit height.
        mHeaderView.addView(mHeaderContent, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        // Added in the constructor, before any adapter can be set, as a non-selectable row with no
        // data object.
        addHeaderView(mHeaderView, null, false);

        // footer: hidden until load-more is enabled
        mFooterView = new LinearLayout(context);
        mFooterView.setOrientation(LinearLayout.VERTICAL);
        mFooterView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mFooterContent = new LinearLayout(context);
        mFooterContent.setOrientation(LinearLayout.HORIZONTAL);
        mFooterContent.setGravity(Gravity.CENTER);
        mFooterContent.setMinimumHeight(dp2px(48));
        mFooterProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        mFooterProgressBar.setVisibility(View.GONE);
        LinearLayout.LayoutParams footerBarParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        footerBarParams.rightMargin = dp2px(8);
        mFooterContent.addView(mFooterProgressBar, footerBarParams);
        mFooterHintView = createHintView(context);
        mFooterHintView.setText(R.string.widget_xlistview_footer_hint_normal);
        mFooterContent.addView(mFooterHintView);
        mFooterView.addView(mFooterContent, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The footer row stays in the list but its content is GONE, so it takes no height until
        // load-more is enabled.
        mFooterContent.setVisibility(View.GONE);
        // startLoadMore itself ignores the click when load-more is disabled or already running.
        mFooterContent.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        addFooterView(mFooterView, null, false);
    }

    private TextView createHintView(Context context) {
        TextView textView = new TextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textView.setTextColor(getResources().getColor(R.color.widget_text_secondary));
        textView.setGravity(Gravity.CENTER);
        return textView;
    }

    /**
     * The int cast truncates: 8dp at density 1.33 is 10.64px and becomes 10.
     */
    private int dp2px(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    public void setXListViewListener(IXListViewListener l) {
        mListViewListener = l;
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        // Does not call super, which keeps this list as the scroll listener that super holds.
        mScrollListener = l;
    }

    /**
     * Enables or disables pull-to-refresh. The header row stays in the list either way.
     */
    public void setPullRefreshEnable(boolean enable) {
        mEnablePullRefresh = enable;
        // Disabling collapses the header at once, without animation; enabling leaves its height as
        // it is.
        if (!enable) {
            setHeaderVisibleHeight(0);
        }
    }

    /**
     * Shows the footer and enables load-more, or hides the footer and disables it.
     */
    public void setPullLoadEnable(boolean enable) {
        mEnablePullLoad = enable;
        // Enabling also clears a pending load and resets the hint, so the next trigger can start a
        // new load.
        if (enable) {
            mPullLoading = false;
            setFooterState(STATE_NORMAL);
            mFooterContent.setVisibility(View.VISIBLE);
        } else {
            mFooterContent.setVisibility(View.GONE);
            // Removes any leftover pull padding along with the content.
            setFooterBottomPadding(0);
        }
    }

    /**
     * 1 makes the list load more by itself when it is scrolled to its end; any other value leaves
     * load-more to the footer.
     */
    public void setFetchMore(int fetchMore) {
        mFetchMore = fetchMore;
    }

    public void setParentIsScrollView(boolean parentIsScrollView) {
        mParentIsScrollView = parentIsScrollView;
        // Makes onMeasure run again under the new mode.
        requestLayout();
    }

    /**
     * Loads the first page as if the header had been pulled: shows the refreshing header, scrolls
     * to the top and calls onRefresh. A list with refresh disabled loads its first page by
     * load-more instead.
     */
    public void firstLoad() {
        if (!mEnablePullRefresh) {
            startLoadMore();
            return;
        }
        // Unlike startRefresh, sets the flag without checking it first, then opens the header to
        // its full height by animation.
        mPullRefreshing = true;
        setHeaderState(STATE_LOADING);
        animateHeaderTo(mHeaderViewHeight);
        // Scrolls so the header row, position 0, is in view.
        setSelection(0);
        if (mListViewListener != null) {
            mListViewListener.onRefresh();
        }
    }

    /**
     * Ends a refresh: the header goes back to its normal state and closes.
     */
    public void stopRefresh() {
        // Does nothing when no refresh is running, so it may be called after every data load.
        if (mPullRefreshing) {
            mPullRefreshing = false;
            setHeaderState(STATE_NORMAL);
            animateHeaderTo(0);
        }
    }

    /**
     * Ends a load-more: the footer goes back to its normal state.
     */
    public void stopLoadMore() {
        // The footer needs no animation here: its padding was already animated back to 0 on
        // release.
        if (mPullLoading) {
            mPullLoading = false;
            setFooterState(STATE_NORMAL);
        }
    }

    private void startRefresh() {
        // A release during a running refresh changes nothing and does not call onRefresh again.
        if (mPullRefreshing) {
            return;
        }
        mPullRefreshing = true;
        setHeaderState(STATE_LOADING);
        if (mListViewListener != null) {
            mListViewListener.onRefresh();
        }
    }

    private void startLoadMore() {
        if (!mEnablePullLoad || mPullLoading) {
            return;
        }
        mPullLoading = true;
        setFooterState(STATE_LOADING);
        if (mListViewListener != null) {
            mListViewListener.onLoadMore();
        }
    }

    // ---- header ----

    private int getHeaderVisibleHeight() {
        // Uses the layout parameter, not the measured height, so it returns the last value set
        // even before a layout pass.
        return mHeaderContent.getLayoutParams().height;
    }

    private void setHeaderVisibleHeight(int height) {
        // Clamps a push past closed: height 20 with a delta of -30 gives 0.
        if (height < 0) {
            height = 0;
        }
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mHeaderContent.getLayoutParams();
        // Skips setLayoutParams and the relayout it requests when the height is unchanged.
        if (lp.height != height) {
            lp.height = height;
            mHeaderContent.setLayoutParams(lp);
        }
    }

    private void setHeaderState(int state) {
        mHeaderState = state;
        switch (state) {
            case STATE_READY:
                mHeaderProgressBar.setVisibility(View.GONE);
                mHeaderHintView.setText(R.string.widget_xlistview_header_hint_ready);
                break;
            case STATE_LOADING:
                mHeaderProgressBar.setVisibility(View.VISIBLE);
                mHeaderHintView.setText(R.string.widget_xlistview_header_hint_loading);
                break;
            default:
                mHeaderProgressBar.setVisibility(View.GONE);
                mHeaderHintView.setText(R.string.widget_xlistview_header_hint_normal);
                break;
        }
    }

    /**
     * Cancels any animation so the finger wins; with density 2, height 110 and an 18px finger move
     * adds 10, giving 120, which is not above 120, so the hint stays NORMAL until the next pixel.
     */
    private void updateHeaderHeight(float delta) {
        cancelAnimator(mHeaderAnimator);
        setHeaderVisibleHeight((int) delta + getHeaderVisibleHeight());
        if (!mPullRefreshing) {
            setHeaderState(getHeaderVisibleHeight() > mHeaderViewHeight ? STATE_READY : STATE_NORMAL);
        }
        // Keeps the list pinned to the top, so the growing header pushes rows down instead of the
        // list scrolling.
        setSelection(0);
    }

    /**
     * After a release the header closes, or stays open at its own height while refreshing.
     */
    private void resetHeaderHeight() {
        // Cases: height 0 does nothing; refreshing at 100 (not above 120) stays where it is;
        // refreshing at 150 animates to 120; not refreshing animates to 0.
        int height = getHeaderVisibleHeight();
        if (height == 0) {
            return;
        }
        if (mPullRefreshing && height <= mHeaderViewHeight) {
            return;
        }
        animateHeaderTo(mPullRefreshing ? mHeaderViewHeight : 0);
    }

    /**
     * Cancels the previous animation, returns when already at target, then sets the height on
     * every animation frame for SCROLL_DURATION milliseconds.
     */
    private void animateHeaderTo(int target) {
        cancelAnimator(mHeaderAnimator);
        int from = getHeaderVisibleHeight();
        if (from == target) {
            return;
        }
        mHeaderAnimator = ValueAnimator.ofInt(from, target);
        mHeaderAnimator.setDuration(SCROLL_DURATION);
        mHeaderAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setHeaderVisibleHeight((Integer) animation.getAnimatedValue());
            }
        });
        mHeaderAnimator.start();
    }

    // ---- footer ----

    private int getFooterBottomPadding() {
        // The footer's pull lives only in the bottom padding; left, right and top padding are kept
        // by setFooterBottomPadding.
        return mFooterContent.getPaddingBottom();
    }

    private void setFooterBottomPadding(int padding) {
        if (padding < 0) {
            padding = 0;
        }
        mFooterContent.setPadding(mFooterContent.getPaddingLeft(), mFooterContent.getPaddingTop(),
                mFooterContent.getPaddingRight(), padding);
    }

    private void setFooterState(int state) {
        mFooterState = state;
        switch (state) {
            case STATE_READY:
                mFooterProgressBar.setVisibility(View.GONE);
                mFooterHintView.setText(R.string.widget_xlistview_footer_hint_ready);
                break;
            case STATE_LOADING:
                mFooterProgressBar.setVisibility(View.VISIBLE);
                mFooterHintView.setText(R.string.widget_xlistview_footer_hint_loading);
                break;
            default:
                mFooterProgressBar.setVisibility(View.GONE);
                mFooterHintView.setText(R.string.widget_xlistview_footer_hint_normal);
                break;
        }
    }

    /**
     * Positive delta means the finger moved up, since onTouchEvent negates it; padding 90 plus 18
     * gives 108, above 100, so the footer turns READY.
     */
    private void updateFooterHeight(float delta) {
        cancelAnimator(mFooterAnimator);
        int padding = getFooterBottomPadding() + (int) delta;
        setFooterBottomPadding(padding);
        if (!mPullLoading) {
            setFooterState(padding > mPullLoadMoreDelta ? STATE_READY : STATE_NORMAL);
        }
    }

    /**
     * Same scheme as animateHeaderTo, applied to the footer's bottom padding.
     */
    private void animateFooterTo(int target) {
        cancelAnimator(mFooterAnimator);
        int from = getFooterBottomPadding();
        if (from == target) {
            return;
        }
        mFooterAnimator = ValueAnimator.ofInt(from, target);
        mFooterAnimator.setDuration(SCROLL_DURATION);
        mFooterAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setFooterBottomPadding((Integer) animation.getAnimatedValue());
            }
        });
        mFooterAnimator.start();
    }

    /**
     * Null before the first animation and finished animators are left alone.
     */
    private static void cancelAnimator(ValueAnimator animator) {
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }
    }

    // ---- touch and scroll ----

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Seeds the position when the gesture's ACTION_DOWN did not reach here or tracking was
        // reset, so the first move measures 0 instead of a jump from -1.
        if (mLastY == -1) {
            mLastY = ev.getRawY();
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Positive when the finger moves down the screen.
                float deltaY = ev.getRawY() - mLastY;
                mLastY = ev.getRawY();
                // The header branch wins: it runs when the first row is visible and the header is
                // open or being pulled down; otherwise the footer branch runs only when the last
                // row, the footer itself, is visible.
                if (mEnablePullRefresh && getFirstVisiblePosition() == 0
                        && (getHeaderVisibleHeight() > 0 || deltaY > 0)) {
                    // pulling the header down, or pushing an open header back up
                    updateHeaderHeight(deltaY / OFFSET_RADIO);
                } else if (mEnablePullLoad && !mPullLoading && getLastVisiblePosition() == getCount() - 1
                        && (getFooterBottomPadding() > 0 || deltaY < 0)) {
                    // Negated so an upward move grows the padding: a finger move of 36px up gives
                    // deltaY -36 and adds 20px.
                    updateFooterHeight(-deltaY / OFFSET_RADIO);
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // the raw position may now be another finger's: the next move starts from it
                mLastY = -1;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mLastY = -1;
                // startRefresh runs before resetHeaderHeight, so a release above the threshold
                // sees mPullRefreshing and settles at full height instead of closing.
                if (getFirstVisiblePosition() == 0 && getHeaderVisibleHeight() > 0) {
                    if (mEnablePullRefresh && getHeaderVisibleHeight() > mHeaderViewHeight) {
                        startRefresh();
                    }
                    resetHeaderHeight();
                }
                // The footer always animates back to 0 padding, even when a load starts; the
                // LOADING hint shows that it is running.
                if (getFooterBottomPadding() > 0) {
                    if (mEnablePullLoad && getFooterBottomPadding() > mPullLoadMoreDelta) {
                        startLoadMore();
                    }
                    animateFooterTo(0);
                }
                break;
        }
        // Every event still reaches ListView, so scrolling and clicks keep working while the pull
        // is applied alongside.
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Fires only at rest with fetch-more 1, load-more enabled and idle, and data rows present:
        // with only header and footer getCount() is 2 and the row check fails.
        if (scrollState == SCROLL_STATE_IDLE && mFetchMore == 1 && mEnablePullLoad && !mPullLoading
                && getCount() > getHeaderViewsCount() + getFooterViewsCount()
                && getLastVisiblePosition() >= getCount() - 1) {
            // the footer came into view by scrolling
            startLoadMore();
        }
        // The caller's listener is told after any fetch-more call.
        if (mScrollListener != null) {
            mScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (mScrollListener != null) {
            mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mParentIsScrollView) {
            // measure every row, so the enclosing ScrollView does the scrolling
            int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
            super.onMeasure(widthMeasureSpec, expandSpec);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
