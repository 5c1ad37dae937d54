/*
 * Supplies ViewPager pages, one per membership item, each showing an icon loaded through Glide and
 * an info text. instantiateItem adds a page's view to the container and returns that view as its
 * key, isViewFromObject matches by identity, and destroyItem removes it. The item list is set
 * apart from construction, and the count is zero until it is.
 */
package com.elladex.qutie.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.elladex.qutie.R;
import com.elladex.qutie.modals.MembershipItem;

import java.util.ArrayList;

public class MembershipPagerAdapter extends PagerAdapter {
    private Context mContext;
    private ArrayList<MembershipItem> membershipItems;
    private LayoutInflater mInflater;

    public MembershipPagerAdapter(Context context) {
        mContext = context;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setMembershipItems(ArrayList<MembershipItem> membershipItems) {
        // Stores the caller's list as given and does not notify the pager, so the caller either
        // notifies it or sets the list before the pager is attached.
        this.membershipItems = membershipItems;
    }

    @Override
    public int getCount() {
        return membershipItems != null ? membershipItems.size() : 0;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        View itemView = mInflater.inflate(R.layout.layout_membership_pager_item, container, false);
        ImageView ivIcon = itemView.findViewById(R.id.ivIcon);
        TextView tvInfo = itemView.findViewById(R.id.tvInfo);

        // Only the first page styles its text: characters 2 to 9 and 40 to 46 get the same colour
        // and bold by fixed indexes, so that text needs at least 47 characters.
        if (position == 0) {
            Spannable spannable = new SpannableStringBuilder(membershipItems.get(position).getInfo());
            spannable.setSpan(new ForegroundColorSpan(Color.rgb(110, 17, 196)), 2, 10, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            spannable.setSpan(new StyleSpan(Typeface.BOLD), 2, 10, 0);
            spannable.setSpan(new ForegroundColorSpan(Color.rgb(110, 17, 196)), 40, 47, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            spannable.setSpan(new StyleSpan(Typeface.BOLD), 40, 47, 0);
            tvInfo.setText(spannable);
        } else {
            tvInfo.setText(membershipItems.get(position).getInfo());
        }


        Glide.with(mContext)
                .load(membershipItems.get(position).getIcon())
                .fitCenter()
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(ivIcon);


        // The page is added here because inflate was told not to attach it; the returned view is
        // the object later handed to destroyItem and isViewFromObject.
        container.addView(itemView);

        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
