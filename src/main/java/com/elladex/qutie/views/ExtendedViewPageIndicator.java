/*
 * Draws one circle per page of the followed pager's adapter in the page colour, with an optional
 * outline, then fills the current page's circle. setViewPager registers the view for page and
 * adapter changes. Those callbacks update mCurrentPage and request a redraw, and an adapter change
 * also requests a new measure. The circle count is read from the adapter on each measure and draw.
 */
package com.elladex.qutie.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * A row of circles, one a page of the ViewPager it follows; the current page's circle is filled.
 */
public class ExtendedViewPageIndicator extends View implements ViewPager.OnPageChangeListener,
        ViewPager.OnAdapterChangeListener {

    private final Paint mPaintPage = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPaintStroke = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPaintFill = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Circle radius in pixels; centres sit three radii apart.
     */
    private float mRadius = 3f;
    private boolean mCentered;
    private ViewPager mViewPager;
    private int mCurrentPage;

    public ExtendedViewPageIndicator(Context context) {
        this(context, null);
    }

    public ExtendedViewPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaintPage.setStyle(Paint.Style.FILL);
        mPaintStroke.setStyle(Paint.Style.STROKE);
        mPaintFill.setStyle(Paint.Style.FILL);
    }

    public void setCentered(boolean centered) {
        mCentered = centered;
        invalidate();
    }

    public void setFillColor(int color) {
        mPaintFill.setColor(color);
        invalidate();
    }

    public void setPageColor(int color) {
        mPaintPage.setColor(color);
        invalidate();
    }

    public void setStrokeColor(int color) {
        mPaintStroke.setColor(color);
        invalidate();
    }

    public void setStrokeWidth(float width) {
        mPaintStroke.setStrokeWidth(width);
        invalidate();
    }

    public void setRadius(float radius) {
        mRadius = radius;
        requestLayout();
        invalidate();
    }

    /**
     * Follows the pager's page changes, and its adapter when the pager gets a new or refilled one.
     */
    public void setViewPager(ViewPager viewPager) {
        // Unhooks the old pager so it no longer drives this view; the new pager must not be null.
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(this);
            mViewPager.removeOnAdapterChangeListener(this);
        }
        mViewPager = viewPager;
        mViewPager.addOnPageChangeListener(this);
        mViewPager.addOnAdapterChangeListener(this);
        mCurrentPage = viewPager.getCurrentItem();
        requestLayout();
        invalidate();
    }

    private int pageCount() {
        PagerAdapter adapter = mViewPager != null ? mViewPager.getAdapter() : null;
        return adapter != null ? adapter.getCount() : 0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float diameter = 2 * mRadius + mPaintStroke.getStrokeWidth();
        int count = pageCount();
        // Adds up the circles, one radius of gap between each pair and 1 against the int cast.
        // Radius 3, no stroke and 4 pages give 4×6 + 3×3 + 1 = 34 pixels plus padding.
        int width = (int) (getPaddingLeft() + getPaddingRight() + count * diameter + Math.max(0, count - 1) * mRadius + 1);
        int height = (int) (getPaddingTop() + getPaddingBottom() + diameter + 1);
        // resolveSize keeps this wanted size within the parent's limits.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = pageCount();
        if (count == 0) {
            return;
        }
        float step = 3 * mRadius;
        // The first centre, one radius and half the stroke in from the left padding.
        float left = getPaddingLeft() + mRadius + mPaintStroke.getStrokeWidth() / 2;
        if (mCentered) {
            float rowWidth = (count - 1) * step;
            // Centres the row in the padded width: width 100, no padding, radius 3 and 3 pages
            // give step 9, row 18 and centres at 41, 50 and 59.
            left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f - rowWidth / 2;
        }
        float cy = getPaddingTop() + mRadius + mPaintStroke.getStrokeWidth() / 2;
        for (int i = 0; i < count; i++) {
            float cx = left + i * step;
            canvas.drawCircle(cx, cy, mRadius, mPaintPage);
            // A stroke width of 0 would draw a hairline outline, so the outline is skipped then.
            if (mPaintStroke.getStrokeWidth() > 0) {
                canvas.drawCircle(cx, cy, mRadius, mPaintStroke);
            }
        }
        // Drawn last so the fill covers the current page's circle and outline.
        canvas.drawCircle(left + mCurrentPage * step, cy, mRadius, mPaintFill);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        mCurrentPage = position;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onAdapterChanged(@NonNull ViewPager viewPager, @Nullable PagerAdapter oldAdapter,
                                 @Nullable PagerAdapter newAdapter) {
        // The new adapter may have a different page count, so the view is measured again as well
        // as redrawn.
        mCurrentPage = viewPager.getCurrentItem();
        requestLayout();
        invalidate();
    }
}
