/*
 * Shows one tab per page of a ViewPager, titled by the adapter's page titles and placed in a
 * horizontally scrolling TabStrip. setViewPager rebuilds the tabs and adds an
 * InternalViewPagerListener to the pager. That listener moves the strip's indicator and scrolls
 * the row as the pager moves, marks the selected tab, and passes every event on to the listener
 * set with setOnPageChangeListener. setCustomTabView and setDistributeEvenly are read only when
 * tabs are built, so they affect tabs from a later setViewPager call. setCustomTabColorizer
 * redraws at once.
 */
package com.elladex.qutie.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * A row of tabs bound to a ViewPager: one tab per page titled by the adapter's page title, a tap
 * selects that page, and a bar under the selected tab follows the pager as it scrolls.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    /**
     * Chooses the colour of the bar under the tab at a position.
     */
    public interface TabColorizer {
        int getIndicatorColor(int position);
    }

    /**
     * Padding on all four sides of a default tab, in dp, converted to pixels by dp().
     */
    private static final int TAB_PADDING_DIPS = 16;
    /**
     * Thickness of the indicator bar drawn along the strip's bottom edge, in dp.
     */
    private static final int INDICATOR_HEIGHT_DIPS = 3;

    /**
     * The only child of this scroll view: it holds the tab views and draws the indicator.
     */
    private final TabStrip mTabStrip;
    /**
     * 0 means no custom layout, so populateTabStrip builds default TextView tabs.
     */
    private int mTabViewLayoutId;
    private int mTabViewTextViewId;
    /**
     * When true, each tab gets width 0 and weight 1, so the tabs share the strip's width equally.
     */
    private boolean mDistributeEvenly;
    private ViewPager mViewPager;
    /**
     * Outside listener that InternalViewPagerListener forwards every pager event to after acting
     * on it; may be null.
     */
    private ViewPager.OnPageChangeListener mViewPagerPageChangeListener;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setHorizontalScrollBarEnabled(false);
        // The strip is stretched to at least this view's width, so evenly distributed tabs can
        // span the whole row when they fit.
        setFillViewport(true);
        mTabStrip = new TabStrip(context);
        addView(mTabStrip, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    public void setCustomTabColorizer(TabColorizer tabColorizer) {
        mTabStrip.mColorizer = tabColorizer;
        // Redraws so the new colours show at once, without rebuilding the tabs.
        mTabStrip.invalidate();
    }

    public void setDistributeEvenly(boolean distributeEvenly) {
        // Read only in populateTabStrip, so it takes effect for tabs built by the next
        // setViewPager.
        mDistributeEvenly = distributeEvenly;
    }

    /**
     * Tabs are inflated from this layout and titled through the TextView with this id.
     */
    public void setCustomTabView(int layoutResId, int textViewId) {
        mTabViewLayoutId = layoutResId;
        mTabViewTextViewId = textViewId;
    }

    /**
     * The listener hears the pager's page changes through this layout, which follows them too.
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mViewPagerPageChangeListener = listener;
    }

    public void setViewPager(ViewPager viewPager) {
        // Old tabs are dropped first, so a second call rebuilds from the new pager; with null the
        // row is left empty.
        mTabStrip.removeAllViews();
        mViewPager = viewPager;
        if (viewPager != null) {
            viewPager.addOnPageChangeListener(new InternalViewPagerListener());
            // Reads the pager's adapter without a null check, so the adapter must be set before
            // this call.
            populateTabStrip();
        }
    }

    private TextView createDefaultTabView(Context context) {
        TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setTypeface(Typeface.DEFAULT_BOLD);
        // The same dp padding on every side, converted to pixels for this display.
        int padding = dp(TAB_PADDING_DIPS);
        textView.setPadding(padding, padding, padding, padding);
        return textView;
    }

    private void populateTabStrip() {
        final PagerAdapter adapter = mViewPager.getAdapter();
        // One tab per page, added in page order, so a child's index in the strip equals its page
        // position.
        for (int i = 0; i < adapter.getCount(); i++) {
            View tabView = null;
            TextView tabTitleView = null;
            if (mTabViewLayoutId != 0) {
                // Inflated with the strip as parent but not attached (false), so the addView below
                // adds it exactly once. The id lookup may find nothing.
                tabView = LayoutInflater.from(getContext()).inflate(mTabViewLayoutId, mTabStrip, false);
                tabTitleView = tabView.findViewById(mTabViewTextViewId);
            }
            // Fallback when no custom layout is set.
            if (tabView == null) {
                tabView = createDefaultTabView(getContext());
            }
            // A custom layout whose root is itself a TextView serves as its own title when the id
            // lookup finds nothing.
            if (tabTitleView == null && tabView instanceof TextView) {
                tabTitleView = (TextView) tabView;
            }
            if (mDistributeEvenly) {
                // The cast relies on an inflated tab's params being LinearLayout ones, which the
                // strip as parent gives. Default tabs have none yet and get fresh ones.
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tabView.getLayoutParams();
                if (lp == null) {
                    lp = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
                }
                lp.width = 0;
                lp.weight = 1;
                tabView.setLayoutParams(lp);
            }
            if (tabTitleView != null) {
                tabTitleView.setText(adapter.getPageTitle(i));
            }
            // Copied into a final local so each click handler keeps its own page index.
            final int position = i;
            tabView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mViewPager.setCurrentItem(position);
                }
            });
            mTabStrip.addView(tabView);
            // Marks the tab for the pager's current page, so selector states show it before any
            // page change.
            tabView.setSelected(i == mViewPager.getCurrentItem());
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mViewPager != null) {
            // Scrolls the row to the pager's current tab, with no offset.
            scrollToTab(mViewPager.getCurrentItem(), 0);
        }
    }

    /**
     * Scrolls so the tab at tabIndex, plus positionOffset pixels, sits near the left edge. Except
     * for the first tab at rest, 24dp is taken off so part of the previous tab stays in view. For
     * example, a tab at left 300px with offset 60px at density 2 gives 360 - 48 = 312. An index
     * with no tab leaves the scroll unchanged.
     */
    private void scrollToTab(int tabIndex, int positionOffset) {
        View selectedChild = mTabStrip.getChildAt(tabIndex);
        if (selectedChild != null) {
            int targetScrollX = selectedChild.getLeft() + positionOffset;
            if (tabIndex > 0 || positionOffset > 0) {
                targetScrollX -= dp(24);
            }
            scrollTo(targetScrollX, 0);
        }
    }

    /**
     * Converts dp to pixels for the current display, truncating: 3dp at density 2.75 is 8.25,
     * giving 8.
     */
    private int dp(int dips) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dips, getResources().getDisplayMetrics());
    }

    private class InternalViewPagerListener implements ViewPager.OnPageChangeListener {
        /**
         * Last state reported by the pager, which onPageSelected uses to tell a jump without
         * scrolling from a drag or settle.
         */
        private int mScrollState;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Ignores positions with no tab, such as pages added after the tabs were built.
            if (position < 0 || position >= mTabStrip.getChildCount()) {
                return;
            }
            mTabStrip.onViewPagerPageChanged(position, positionOffset);
            View selectedTitle = mTabStrip.getChildAt(position);
            // The offset fraction times the tab's width gives pixels: half way past a 200px tab
            // scrolls 100px further.
            scrollToTab(position, selectedTitle != null ? (int) (positionOffset * selectedTitle.getWidth()) : 0);
            if (mViewPagerPageChangeListener != null) {
                mViewPagerPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            mScrollState = state;
            if (mViewPagerPageChangeListener != null) {
                mViewPagerPageChangeListener.onPageScrollStateChanged(state);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // Only while idle, when the page changed without any scroll. During a drag or settle,
            // onPageScrolled already moves the indicator, and snapping it here would make it jump.
            if (mScrollState == ViewPager.SCROLL_STATE_IDLE) {
                mTabStrip.onViewPagerPageChanged(position, 0f);
                scrollToTab(position, 0);
            }
            // Selected state follows the new page on every tab, whatever the scroll state.
            for (int i = 0; i < mTabStrip.getChildCount(); i++) {
                mTabStrip.getChildAt(i).setSelected(position == i);
            }
            if (mViewPagerPageChangeListener != null) {
                mViewPagerPageChangeListener.onPageSelected(position);
            }
        }
    }

    /**
     * The tabs in a row, drawing the bar under the selected one, slid part way while the pager
     * scrolls.
     */
    private class TabStrip extends LinearLayout {
        private final Paint mIndicatorPaint = new Paint();
        /**
         * Tab the indicator starts from; mSelectionOffset is how far, from 0 to 1, it has slid
         * toward the next tab.
         */
        private int mSelectedPosition;
        private float mSelectionOffset;
        /**
         * Set by the outer class; null gives the fixed default colour in onDraw.
         */
        TabColorizer mColorizer;

        TabStrip(Context context) {
            super(context);
            // A LinearLayout skips onDraw by default; this turns it on so the indicator gets
            // painted.
            setWillNotDraw(false);
        }

        void onViewPagerPageChanged(int position, float positionOffset) {
            mSelectedPosition = position;
            mSelectionOffset = positionOffset;
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            View selectedTitle = getChildAt(mSelectedPosition);
            if (selectedTitle == null) {
                return;
            }
            int left = selectedTitle.getLeft();
            int right = selectedTitle.getRight();
            // The colour follows the starting tab, not the one being slid toward.
            int color = mColorizer != null ? mColorizer.getIndicatorColor(mSelectedPosition) : 0xFF33B5E5;
            // Blends the edges between this tab and the next. At offset 0.25 with lefts of 0 and
            // 200, left becomes 50. The last tab has no next, so it is skipped.
            if (mSelectionOffset > 0f && mSelectedPosition < getChildCount() - 1) {
                View nextTitle = getChildAt(mSelectedPosition + 1);
                left = (int) (mSelectionOffset * nextTitle.getLeft() + (1f - mSelectionOffset) * left);
                right = (int) (mSelectionOffset * nextTitle.getRight() + (1f - mSelectionOffset) * right);
            }
            mIndicatorPaint.setColor(color);
            // The bar covers the bottom INDICATOR_HEIGHT_DIPS of the strip, between the blended
            // edges.
            canvas.drawRect(left, getHeight() - dp(INDICATOR_HEIGHT_DIPS), right, getHeight(), mIndicatorPaint);
        }
    }
}
