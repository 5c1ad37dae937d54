/*
 * Shows up to four adapter items as cards laid on top of each other. The whole stack is rebuilt at
 * a layout after the data, the adapter or the card height changes. Only the top card, the
 * adapter's item 0, gets a FlingCardListener. That listener drags and tilts the card, then on
 * release treats a small movement as a click, springs the card back, or animates it off screen.
 * When an exit animation ends, the fling listener is told to remove the first item and which side
 * the card left by, and the stack is marked for rebuilding. While a finger is down or a card is
 * still animating out, onLayout keeps the current stack.
 */
package com.elladex.qutie.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.FrameLayout;

/**
 * A stack of cards from an adapter, the adapter's first item on top. The top card follows a
 * finger: let go past a quarter of the width to the left it leaves as declined, to the right as
 * qlicked, otherwise it springs back; a tap on it is a click. The fling listener removes the
 * exited item from the adapter and hears which way it left. Children get FrameLayout layout
 * params, so an adapter can set their margins.
 */
public class SwipeFlingAdapterView extends AdapterView<Adapter> {

    public interface OnItemClickListener {
        void onItemClicked(int itemPosition, Object dataObject);
    }

    public interface onFlingListener {
        void removeFirstObjectInAdapter();

        void onLeftCardExit(Object dataObject);

        void onRightCardExit(Object dataObject);

        void onAdapterAboutToEmpty(int itemsInAdapter);

        void onScroll(float scrollProgressPercent);
    }

    /**
     * Most cards built at a time, whatever the adapter's count.
     */
    private static final int MAX_VISIBLE = 4;
    /**
     * At or below this many adapter items, the fling listener is warned at each rebuild.
     */
    private static final int MIN_ADAPTER_STACK = 6;
    /**
     * Used both for the exit slide and for the spring back.
     */
    private static final long EXIT_DURATION_MS = 200;

    private Adapter mAdapter;
    /**
     * Any data change asks for a full rebuild at the next layout.
     */
    private final DataSetObserver mDataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            setInvalidate(true);
        }

        @Override
        public void onInvalidated() {
            setInvalidate(true);
        }
    };
    private onFlingListener mFlingListener;
    private OnItemClickListener mOnItemClickListener;
    /**
     * Listener of the current top card. It is replaced at each rebuild and is null while the
     * adapter is unset, and after a rebuild with no items.
     */
    private FlingCardListener mTopCardListener;
    private View mActiveCard;
    /**
     * Card height in pixels when positive; 0 lets addCard use each card's layout params.
     */
    private int mCardHeight;
    /**
     * Starts true, so the first layout builds the stack.
     */
    private boolean mInvalidate = true;

    public SwipeFlingAdapterView(Context context) {
        super(context);
    }

    public SwipeFlingAdapterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwipeFlingAdapterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public Adapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        if (mAdapter != null) {
            // The old adapter's observer is dropped, so its changes stop triggering rebuilds here.
            mAdapter.unregisterDataSetObserver(mDataSetObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mDataSetObserver);
        }
        setInvalidate(true);
    }

    /**
     * The top card, or null when the stack is empty.
     */
    @Override
    public View getSelectedView() {
        return mActiveCard;
    }

    @Override
    public void setSelection(int position) {
        // The top card is always item 0, so the selection cannot be moved.
        throw new UnsupportedOperationException("Not supported");
    }

    /**
     * What flings the top card by code, as a swipe would.
     */
    public FlingCardListener getTopCardListener() {
        return mTopCardListener;
    }

    public void setFlingListener(onFlingListener flingListener) {
        mFlingListener = flingListener;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    /**
     * The height of every card; 0 lets the cards' own layout params decide.
     */
    public void setCardHeight(int cardHeight) {
        mCardHeight = cardHeight;
        setInvalidate(true);
    }

    /**
     * With true, the cards are taken from the adapter again at the next layout.
     */
    public void setInvalidate(boolean invalidate) {
        // With false nothing else happens, and the stack is kept until a layout with changed
        // bounds.
        mInvalidate = invalidate;
        if (invalidate) {
            requestLayout();
        }
    }

    @Override
    public FrameLayout.LayoutParams generateLayoutParams(AttributeSet attrs) {
        // FrameLayout params match the cast in addCard and keep margins given as XML attributes.
        return new FrameLayout.LayoutParams(getContext(), attrs);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // A card must not be replaced mid-drag or mid-exit. The end of an exit clears the busy
        // state and requests the layout that rebuilds.
        if (mAdapter == null || (mTopCardListener != null && mTopCardListener.isBusy())) {
            return;
        }
        // A rebuild also happens on any size or position change, since card sizes come from this
        // view's size.
        if (mInvalidate || changed) {
            mInvalidate = false;
            removeAllViewsInLayout();
            mActiveCard = null;
            mTopCardListener = null;
            // With 10 items, 4 cards are built; with 2 items, only 2.
            int count = Math.min(mAdapter.getCount(), MAX_VISIBLE);
            // the deepest card first, so that the adapter's first item is drawn on top
            for (int position = count - 1; position >= 0; position--) {
                // Null is passed as the convert view, so every card is a fresh view from the
                // adapter.
                View child = mAdapter.getView(position, null, this);
                // A GONE card is not added, yet at position 0 it still becomes mActiveCard and
                // gets the touch listener.
                if (child.getVisibility() != GONE) {
                    addCard(child);
                }
                if (position == 0) {
                    setTopView(child);
                }
            }
            // Counts the whole adapter, not just the built cards: 6 items trigger the warning, 7
            // do not.
            if (mFlingListener != null && mAdapter.getCount() <= MIN_ADAPTER_STACK) {
                mFlingListener.onAdapterAboutToEmpty(mAdapter.getCount());
            }
        }
    }

    private void addCard(View child) {
        // The cast expects FrameLayout params or none; missing ones default to filling this view.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) child.getLayoutParams();
        if (lp == null) {
            lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        // Added without requesting a layout, since this runs inside onLayout. Index -1 appends, so
        // later cards, those nearer item 0, draw above earlier ones.
        addViewInLayout(child, -1, lp, true);
        // Cards are measured and placed here rather than by a layout pass. Width fills the padded
        // area less the side margins: width 1080 with padding 24 and margins 16 on each side gives
        // 1000.
        int width = getWidth() - getPaddingLeft() - getPaddingRight() - lp.leftMargin - lp.rightMargin;
        // A set card height has only the top margin taken off (900 with a top margin of 40 gives
        // 860). Otherwise a fixed lp.height is used, or else the padded height less both margins.
        // Negative results are clamped to 0 below.
        int height = mCardHeight > 0 ? mCardHeight - lp.topMargin
                : lp.height >= 0 ? lp.height : getHeight() - getPaddingTop() - getPaddingBottom() - lp.topMargin - lp.bottomMargin;
        child.measure(MeasureSpec.makeMeasureSpec(Math.max(width, 0), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(Math.max(height, 0), MeasureSpec.EXACTLY));
        // All cards share the same top-left corner, so they sit exactly on top of each other.
        int childLeft = getPaddingLeft() + lp.leftMargin;
        int childTop = getPaddingTop() + lp.topMargin;
        child.layout(childLeft, childTop, childLeft + child.getMeasuredWidth(), childTop + child.getMeasuredHeight());
    }

    private void setTopView(View card) {
        mActiveCard = card;
        // Item 0's data stays with the card, so the click and exit callbacks report the object
        // that was on top when the card was built.
        mTopCardListener = new FlingCardListener(card, mAdapter.getItem(0));
        card.setOnTouchListener(mTopCardListener);
    }

    /**
     * Moves the top card with a finger and sends it off to the left or right, by touch or by code.
     */
    public class FlingCardListener implements OnTouchListener {
        private final View mCard;
        private final Object mDataObject;
        /**
         * A press and release that move less than this on both axes count as a tap.
         */
        private final int mTouchSlop;
        /**
         * Raw screen coordinates at the press. mOriginX and mOriginY keep the card's position
         * then; drags are offset from it and resetCard returns to it.
         */
        private float mDownX;
        private float mDownY;
        private float mOriginX;
        private float mOriginY;
        /**
         * True from press to release; while true, the stack is not rebuilt and selectLeft and
         * selectRight do nothing.
         */
        private boolean mTouching;
        /**
         * Set once an exit starts and never cleared, since this listener is dropped at the next
         * rebuild.
         */
        private boolean mExiting;
        /** Set once the card has left: it then stays the selected view, ignoring input, until the next layout. */
        private boolean mGone;

        FlingCardListener(View card, Object dataObject) {
            mCard = card;
            mDataObject = dataObject;
            mTouchSlop = ViewConfiguration.get(card.getContext()).getScaledTouchSlop();
        }

        boolean isBusy() {
            // Busy only until the exit animation ends; after that a rebuild may replace the card.
            return mTouching || (mExiting && !mGone);
        }

        private float threshold() {
            // A quarter of this view's width, with a 1px floor on the width for an unmeasured
            // view: width 1080 gives 270.
            return Math.max(getWidth(), 1) / 4f;
        }

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            // Touches during an exit are consumed, so they cannot disturb the animation.
            if (mExiting) {
                return true;
            }
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    mTouching = true;
                    // Raw coordinates are used because the card moves under the finger, and
                    // coordinates local to it would shift with it.
                    mDownX = event.getRawX();
                    mDownY = event.getRawY();
                    mOriginX = mCard.getX();
                    mOriginY = mCard.getY();
                    // Stops this view's parent, such as a scrolling container, from taking over
                    // the drag.
                    if (getParent() != null) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                    return true;
                case MotionEvent.ACTION_MOVE: {
                    float dx = event.getRawX() - mDownX;
                    mCard.setX(mOriginX + dx);
                    mCard.setY(mOriginY + event.getRawY() - mDownY);
                    // Tilt grows with the horizontal drag, 15 degrees for a full view width: 270px
                    // of 1080 gives 3.75.
                    mCard.setRotation(15f * dx / Math.max(getWidth(), 1));
                    scrolled(dx);
                    return true;
                }
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL: {
                    // Release and cancel share the decision below, but a cancel is never taken as
                    // a click.
                    mTouching = false;
                    float dx = event.getRawX() - mDownX;
                    float dy = event.getRawY() - mDownY;
                    // Both axes must stay within the slop for a tap. The card is still sprung back
                    // in case it moved slightly.
                    if (event.getActionMasked() == MotionEvent.ACTION_UP
                            && Math.abs(dx) < mTouchSlop && Math.abs(dy) < mTouchSlop) {
                        resetCard();
                        if (mOnItemClickListener != null) {
                            mOnItemClickListener.onItemClicked(0, mDataObject);
                        }
                    } else if (dx > threshold()) {
                        exit(true);
                    } else if (dx < -threshold()) {
                        exit(false);
                    } else {
                        resetCard();
                    }
                    return true;
                }
                default:
                    return false;
            }
        }

        private void scrolled(float dx) {
            if (mFlingListener != null) {
                // Reports the drag as -1 to 1, clamped: dx -135 with a threshold of 270 gives
                // -0.5.
                mFlingListener.onScroll(Math.max(-1f, Math.min(1f, dx / threshold())));
            }
        }

        private void resetCard() {
            // The spring back carries no listener, so no exit callback runs when it ends.
            mCard.animate().x(mOriginX).y(mOriginY).rotation(0).setDuration(EXIT_DURATION_MS).setListener(null);
            // Tells the fling listener the drag is back at zero.
            scrolled(0);
        }

        /**
         * Sends the top card off to the left: a decline.
         */
        public void selectLeft() {
            // Ignored during a drag or after an exit has begun, so a card leaves only once.
            if (!mTouching && !mExiting) {
                exit(false);
            }
        }

        /**
         * Sends the top card off to the right: a qlick.
         */
        public void selectRight() {
            if (!mTouching && !mExiting) {
                exit(true);
            }
        }

        private void exit(final boolean right) {
            mExiting = true;
            // Far enough that the card ends fully past the view's edge: a view of 1080 and a card
            // of 1000 give x 2080 or -2080.
            float distance = getWidth() + mCard.getWidth();
            mCard.animate()
                    .x(right ? distance : -distance)
                    .rotation(right ? 30 : -30)
                    .setDuration(EXIT_DURATION_MS)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // Detaches this listener from the card's animator, so it cannot run
                            // again for a later animation.
                            mCard.animate().setListener(null);
                            // Set before the callbacks, so isBusy is already false when the
                            // rebuild runs.
                            mGone = true;
                            if (mFlingListener != null) {
                                // The fling listener must remove the item here; otherwise the same
                                // item is item 0 again after the rebuild.
                                mFlingListener.removeFirstObjectInAdapter();
                                if (right) {
                                    mFlingListener.onRightCardExit(mDataObject);
                                } else {
                                    mFlingListener.onLeftCardExit(mDataObject);
                                }
                            }
                            // Requests the layout that rebuilds the stack from the adapter, with
                            // the next item on top.
                            setInvalidate(true);
                        }
                    });
        }
    }
}
