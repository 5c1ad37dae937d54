/*
 * Feeds a stack of swipeable cards, each either an ad or a user profile, to a container whose
 * children take FrameLayout layout params. The cards are kept in display order in mCardList. Every
 * method that changes the list calls notifyDataSetChanged so the whole stack is redrawn. getView
 * reuses the ViewHolder stored in each view's tag, shows the ad or the profile section according
 * to the card type, and offsets and styles each card by its position so the front cards look
 * stacked.
 */
package com.elladex.qutie.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.elladex.qutie.R;
import com.elladex.qutie.modals.Ad;
import com.elladex.qutie.modals.Card;
import com.elladex.qutie.modals.UserCard;

import java.util.ArrayList;

public class FlingAdapter extends BaseAdapter {
    private ArrayList<Card> mCardList = new ArrayList<>();
    private Context mContext;
    private LayoutInflater mInflater;

    public FlingAdapter(Context ctx) {
        mContext = ctx;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return mCardList.size();
    }

    /**
     * Replaces the whole deck with the given cards, copying them into the adapter's own list.
     */
    public void addCards(ArrayList<Card> cardList) {
        mCardList.clear();
        mCardList.addAll(cardList);
        notifyDataSetChanged();
    }

    public Card getItem(int position) {
        return mCardList.get(position);
    }

    /**
     * An id is just the position, so a card's id changes when cards in front of it are removed.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        Card card = mCardList.get(position);
        ViewHolder viewHolder;
        // Only a new view is inflated and has its views looked up; a recycled view reuses the
        // ViewHolder stored in its tag.
        if (view == null) {
            view = mInflater.inflate(R.layout.fastrack_card, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.mCard = view.findViewById(R.id.card);
            viewHolder.mIvPhoto = view.findViewById(R.id.ivPhoto);
            viewHolder.mTvName = view.findViewById(R.id.tvName);
            viewHolder.mTvAge = view.findViewById(R.id.tvAge);
            viewHolder.mTvStatus = view.findViewById(R.id.tvStatus);
            viewHolder.mTvGender = view.findViewById(R.id.tvGender);
            viewHolder.imageCtr = view.findViewById(R.id.imageCtr);
            viewHolder.adCtr = view.findViewById(R.id.adCtr);
            viewHolder.textCtr = view.findViewById(R.id.textCtr);
            viewHolder.mIvAd = view.findViewById(R.id.adImage);

            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        // Ad cards show the ad container and hide the profile parts. Empty ad content falls back
        // to the bundled banner; otherwise Glide loads the content with a placeholder.
        if (card.mCardType == Card.CARD_TYPE.AD) {
            viewHolder.adCtr.setVisibility(View.VISIBLE);
            viewHolder.textCtr.setVisibility(View.GONE);
            viewHolder.imageCtr.setVisibility(View.GONE);
            viewHolder.mIvAd.setVisibility(View.VISIBLE);
            Ad ad = (Ad) card;
            if (TextUtils.isEmpty(ad.getContent())) {
                viewHolder.mIvAd.setImageResource(R.drawable.adv_banner);
            } else {
                Glide.with(mContext)
                        .load(ad.getContent())
                        .placeholder(R.drawable.ft_thumbnail)
                        .fitCenter()
                        .dontAnimate()
                        .into(viewHolder.mIvAd);
            }
        } else if (card.mCardType == Card.CARD_TYPE.USER) {
            // User cards must be UserCard instances with non-null details, and the name is shown
            // upper-cased. A card of any other type keeps whatever visibility the view already
            // had.
            UserCard userCard = (UserCard) card;
            viewHolder.adCtr.setVisibility(View.GONE);
            viewHolder.textCtr.setVisibility(View.VISIBLE);
            viewHolder.imageCtr.setVisibility(View.VISIBLE);
            viewHolder.mTvName.setText((userCard.getMoreDetails().getProfileName().toUpperCase()));
            viewHolder.mTvAge.setText(userCard.getMoreDetails().getAge());
            viewHolder.mTvGender.setText(userCard.getMoreDetails().getSex());
            Glide.with(mContext)
                    .load(userCard.getMoreDetails().getDefaultImage())
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .centerCrop()
                    .placeholder(R.drawable.ft_thumbnail)
                    .into(viewHolder.mIvPhoto);
        }

        // The cast needs FrameLayout params from the parent. Each card is inset by 15 pixels per
        // position, so position 2 gets 30 on the top, left and right, which produces the stacked
        // look.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
        params.topMargin = 15 * position;
        params.leftMargin = 15 * position;
        params.rightMargin = 15 * position;

        // Only the first three positions get their own background; later positions keep the
        // background already on the view.
        switch (position) {
            case 2:
                viewHolder.mCard.setBackgroundResource(R.drawable.fastrack_card_bg_rectangle_3);
                break;
            case 1:
                viewHolder.mCard.setBackgroundResource(R.drawable.fastrack_card_bg_rectangle_2);
                break;
            case 0:
                viewHolder.mCard.setBackgroundResource(R.drawable.fastrack_card_bg_rectangle_1);
        }

        // The position becomes the content description, for example "0" for the front card.
        view.setContentDescription("" + position);

        return view;
    }

    /**
     * Drops the front card; the list must not be empty.
     */
    public void removeFirstObject() {
        mCardList.remove(0);
        notifyDataSetChanged();
    }

    /**
     * pos must lie between 0 and the current size, inclusive.
     */
    public void addCard(Card userCard, int pos) {
        mCardList.add(pos, userCard);
        notifyDataSetChanged();
    }

    public void clear() {
        mCardList.clear();
        notifyDataSetChanged();
    }

    public void addAll(ArrayList<Card> list) {
        mCardList.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Removes the first card equal to the given one; nothing changes if it is not in the list.
     */
    public void removeCard(Card card) {
        mCardList.remove(card);
        notifyDataSetChanged();
    }

    private class ViewHolder {
        View mCard;
        TextView mTvName, mTvAge, mTvStatus, mTvGender;
        ImageView mIvPhoto, mIvAd;
        RelativeLayout imageCtr, adCtr;
        LinearLayout textCtr;
    }
}
