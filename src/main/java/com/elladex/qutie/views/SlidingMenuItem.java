/*
 * Builds one sliding-menu row from constructor arguments: a title, an icon drawable and a
 * notification badge. Clicks on the inner row layout, not on this whole view, report the icon's
 * drawable id and the title to the listener, so callers can identify the item by either.
 */
package com.elladex.qutie.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.elladex.qutie.R;
import com.elladex.qutie.listeners.OnSlideMenuItemClickListener;

public class SlidingMenuItem extends RelativeLayout {
    int mNotificationCount;
    TextView mTvNotifications, mTvTitle;
    OnSlideMenuItemClickListener mListener;
    RelativeLayout menuItemLayout;
    int mDrawableId;

    private ImageView mIvIcon;

    public SlidingMenuItem(Context context, AttributeSet attrs, final String title, int notificationCount,
            final int drawableId, final OnSlideMenuItemClickListener listener) {
        super(context, attrs);

        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.sliding_menu_item, this);

        menuItemLayout = (RelativeLayout) findViewById(R.id.menuitem);
        mTvNotifications = (TextView) findViewById(R.id.tvMenuNotification);
        mIvIcon = (ImageView) findViewById(R.id.ivMenuImage);
        mTvTitle = (TextView) findViewById(R.id.tvMenuTitle);

        // Runs after the badge view is found, because setNotifications writes to it.
        setNotifications(notificationCount);
        mTvTitle.setText(title);
        mIvIcon.setImageDrawable(ContextCompat.getDrawable(context, drawableId));
        mDrawableId = drawableId;
        mListener = listener;

        menuItemLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onSlideMenuItemClick(mDrawableId, title);
            }
        });
    }

    public void setNotifications(int notifications) {
        mNotificationCount = notifications;

        // Zero or negative counts hide the badge with INVISIBLE rather than GONE, so it keeps its
        // space in the row. A positive count, for example 3, shows "3".
        if (mNotificationCount > 0) {
            mTvNotifications.setText("" + this.mNotificationCount);
            mTvNotifications.setVisibility(VISIBLE);
        } else {
            mTvNotifications.setVisibility(INVISIBLE);
        }
    }
}
