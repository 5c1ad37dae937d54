/*
 * Binds a RecyclerView list of cards. A UserCard row shows a person's photo, name, location,
 * details and online status, and any other card shows a go-rainbow row. setUsers copies the cards
 * into a source list and rebuilds the shown list from it without nulls. Positions, clicks and
 * removals all index the shown list, and UserFilter replaces that list with the user cards whose
 * name contains the typed text. A long click records the row's position, readable through
 * getSelectedItem, and the selected tab decides whether the context menu offers its item.
 */
package com.elladex.qutie.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.elladex.qutie.R;
import com.elladex.qutie.modals.Ad;
import com.elladex.qutie.modals.Card;
import com.elladex.qutie.modals.UserCard;
import com.elladex.qutie.utils.Util;

import java.util.ArrayList;
import java.util.List;

public class QlickListAdapter extends RecyclerView.Adapter<QlickListAdapter.QlickViewHolder> implements Filterable
{

	private OnItemClickListener	mOnItemClickListener;
	/**
	 * Source list that the filter searches. mFilteredList is what the adapter shows and counts.
	 */
	private List<Card>				mUserList	= new ArrayList<>();
	private ArrayList<Card>		mFilteredList;
	private LayoutInflater		mInflater;
	private Context				mContext;
	/**
	 * mSelectedItem stays -1 until a row is long-pressed. An mSelectedTab of 2 hides the context
	 * menu item.
	 */
	private int					mSelectedItem= -1,mSelectedTab=0;

	public QlickListAdapter(Context context)
	{
		mInflater = LayoutInflater.from(context);
		mContext = context;
		mFilteredList = new ArrayList<>();
	}

	public interface OnItemClickListener
	{
		void onItemClick(UserCard user);
		void onGoRainbowClick(Card card);
	}

	public void setOnItemClickListener(OnItemClickListener listener)
	{
		this.mOnItemClickListener = listener;
	}

	public void setUsers(List<Card> userList)
	{
		mUserList.clear();
		mUserList.addAll(userList);
		setFilteredList();
	}

	/**
	 * Indexes the shown list, as positions do; a card that is not a UserCard gives null.
	 */
	public UserCard getUser(int position)
	{
		if (position >= 0 && position < mFilteredList.size() && mFilteredList.get(position) instanceof UserCard)
		{
			return (UserCard) mFilteredList.get(position);
		}
		return null;
	}

	/**
	 * Removes the card at that shown position from the shown list and the source list, and
	 * notifies that position.
	 */
	public void removeItem(int position)
	{
		if (position >= 0 && position < mFilteredList.size())
		{
			mUserList.remove(mFilteredList.remove(position));
			notifyItemRemoved(position);
		}

	}

	/**
	 * Drops null cards, so after setUsers the shown list may be shorter than the source. A full
	 * redraw follows.
	 */
	private void setFilteredList()
	{
		mFilteredList.clear();
		for (int i = 0; i < mUserList.size(); i++)
		{
			Card card = mUserList.get(i);
			if (card != null)
			{
				mFilteredList.add(card);
			}
		}
		notifyDataSetChanged();
	}

	/**
	 * Empties only the shown list and sends no notification. publishResults notifies right after
	 * calling it.
	 */
	public void clear()
	{
		mFilteredList.clear();
	}

	@Override
	public QlickViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		View view = mInflater.inflate(R.layout.qlick_list_item, parent, false);
		return new QlickViewHolder(view);
	}

	@Override
	public void onBindViewHolder(QlickViewHolder holder, int position)
	{

		Card card = mFilteredList.get(position);
		if (card != null)
		{
			if (card instanceof UserCard)
			{
				UserCard userCard = (UserCard) card;
				Glide.with(mContext).load(userCard.getMoreDetails().getDefaultImage()).placeholder(R.drawable.avatar).centerCrop().into(holder.mImage);
				holder.goRainbow.setVisibility(View.GONE);
				holder.mItemCtr.setVisibility(View.VISIBLE);
				holder.mName.setText(userCard.getMoreDetails().getProfileName());
				holder.mLocation.setText(userCard.getMoreDetails().getLocation());
				holder.mDetails.setText(getDetails(userCard));
				// ONLINE shows the online icon at the end of the name, and GHOST and OFFLINE both
				// show the offline one.
				switch (userCard.getOnlineStatus())
				{
					case ONLINE:
						holder.mName.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.status_online, 0);
						break;
					case GHOST:
					case OFFLINE:
						holder.mName.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.status_offline, 0);
						break;
				}
			}
			else
			{
				// Non-user cards hide the user row and show the go-rainbow row, whose label text
				// comes from Util.colorifyString.
				if (holder != null)
				{
					TextView tvGoRainbow = (TextView) holder.goRainbow.findViewById(R.id.label_go_rainbow);
					tvGoRainbow.setText(Util.colorifyString("GO RAINBOW", 3));
					holder.goRainbow.setVisibility(View.VISIBLE);
					holder.mItemCtr.setVisibility(View.GONE);
				}
			}
		}

	}

	@Override
	public int getItemCount()
	{
		return mFilteredList.size();
	}

	@Override
	public Filter getFilter()
	{
		// A new filter is made on each call. As with any Filter, performFiltering runs off the
		// main thread and publishResults runs on it.
		return new UserFilter();
	}

	class UserFilter extends Filter
	{
		@Override
		protected FilterResults performFiltering(CharSequence constraint)
		{
			FilterResults filterResults = new FilterResults();
			if (TextUtils.isEmpty(constraint))
			{
				// An empty constraint gives the whole source list as the same object, which
				// publishResults then copies into the shown list.
				filterResults.count = mUserList.size();
				filterResults.values = mUserList;
			}
			else
			{
				ArrayList<Card> filteredList = new ArrayList<Card>();
				for (Card card : mUserList)
				{
					if (card != null)
					{
						if (card instanceof UserCard)
						{
							// Case-insensitive substring match on the user's name, so the text
							// "an" matches "Joanna". Non-user cards never reach this test, so they
							// drop out while filtering.
							if (((UserCard) card).getName().toLowerCase().contains(constraint.toString().toLowerCase()))
								filteredList.add(card);
						}
					}
				}
				// With no match the count stays 0, and publishResults then empties the shown
				// list.
				if (filteredList.size() > 0)
				{
					filterResults.count = filteredList.size();
					filterResults.values = filteredList;
				}
			}
			return filterResults;
		}

		@Override
		protected void publishResults(CharSequence constraint, FilterResults results)
		{
			if (results.count != 0)
			{
				clear();
				mFilteredList.addAll((ArrayList<Card>) results.values);
				notifyDataSetChanged();
			}
			else
			{
				clear();
				notifyDataSetChanged();
			}
		}
	}

	public class QlickViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener, View.OnCreateContextMenuListener
	{

		public ImageView	mImage;
		public TextView		mName, mDetails, mLocation;
		public LinearLayout	mItemCtr,goRainbow;

		public QlickViewHolder(View itemView)
		{
			super(itemView);
			mImage = (ImageView) itemView.findViewById(R.id.user_image);
			mImage.setOnClickListener(this);
			mName = (TextView) itemView.findViewById(R.id.user_name);
			mDetails = (TextView) itemView.findViewById(R.id.user_details);
			mLocation = (TextView) itemView.findViewById(R.id.user_location);
			mItemCtr = (LinearLayout) itemView.findViewById(R.id.item_ctr);

			goRainbow = (LinearLayout) itemView.findViewById(R.id.layout_go_rainbow);

			itemView.setOnClickListener(this);
			itemView.setOnLongClickListener(this);
			itemView.setOnCreateContextMenuListener(this);
		}

		@Override
		public void onClick(View v)
		{
			// Clicks are ignored when the row has no current adapter position or no listener is
			// set.
			int position = getAdapterPosition();
			if (mOnItemClickListener != null && position != RecyclerView.NO_POSITION)
			{
				Card card = mFilteredList.get(position);
				// A UserCard goes to onItemClick and an Ad to onGoRainbowClick. A card of any
				// other type does nothing.
				if(card instanceof UserCard)
				{
					mOnItemClickListener.onItemClick((UserCard) mFilteredList.get(position));
				}
				else if(card instanceof Ad)
				{
					mOnItemClickListener.onGoRainbowClick(mFilteredList.get(position));
				}
			}
		}

		@Override
		public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
		{
			if(mSelectedTab!=2)
			{
				// Adds one item, with group 0, id 1 and order 0, whenever the selected tab is not
				// 2.
				menu.add(0, 1, 0, "Unqlick");
			}
		}

		@Override
		public boolean onLongClick(View v)
		{
			// Returning false leaves the long click unconsumed, so the view goes on to build its
			// context menu after this position is stored.
			mSelectedItem = getPosition();
			return false;
		}

	}

	public int getSelectedItem()
	{
		return mSelectedItem;
	}

	private String getDetails(UserCard card)
	{
		StringBuilder builder = new StringBuilder();
		if (card != null)
		{
			// Each part is followed by ", ". For example, age 25, sex "F" and an empty orientation
			// give "25, F, ".
			builder.append(card.getMoreDetails().getAge());
			builder.append(", ");
			if (!TextUtils.isEmpty(card.getMoreDetails().getSex()))
			{
				builder.append(card.getMoreDetails().getSex());
				builder.append(", ");
			}
			if (!TextUtils.isEmpty(card.getMoreDetails().getOrientation()))
			{
				builder.append(card.getMoreDetails().getOrientation());
				builder.append(", ");
			}

		}
		return builder.toString();
	}

	public int setSelectedTab(int selectedTab)
	{
		// The method returns the tab it was given, unchanged.
		mSelectedTab = selectedTab;
		return selectedTab;
	}

	public int getSelectedTab()
	{
		return mSelectedTab;
	}
}
