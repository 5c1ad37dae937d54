/*
 * Backs a grid of photo tiles built from a list of image URLs. It can add a trailing tile that
 * asks for more photos. setImageUrls fills the URL list and a parallel list of selection flags of
 * the same length, and getCount and getView both use the URL count to decide whether the extra
 * tile exists. getView loads each photo with Glide and shows a tick on selected ones. Its click
 * handler either reports onAddMore or toggles the flag and reports the change through
 * OnPhotoSelectedListener. With pickOne set, a new selection first clears every other flag.
 */
package com.elladex.qutie.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.elladex.qutie.R;
import com.elladex.qutie.fragments.ProfilePhotosFragment;
import com.elladex.qutie.rest.Constants;
import com.elladex.qutie.views.IndeterminateProgressView;

import java.util.ArrayList;
import java.util.List;

public class PhotoAdapter extends BaseAdapter
{

	/**
	 * Marker used as the add tile's URL in getView and as the source of its item id. It is
	 * compared ignoring case.
	 */
	private static final String							ADD				= "Add";
	private Context										mContext;
	private List<String>								mImageUrls;
	/**
	 * Holds one flag for each entry of mImageUrls, at the same index. setImageUrls rebuilds both
	 * lists together so the indexes line up.
	 */
	private List<Boolean>								mSelectionFlags;
	OnPhotoSelectedListener								mListener;
	/**
	 * Only getCount reads this to enable the extra tile. getView itself checks just the URL count
	 * and the position.
	 */
	private boolean										add;
	private boolean										pickOne;
	/**
	 * Holder of the tile last selected by a click. In pickOne mode its tick is hidden when another
	 * tile is picked.
	 */
	private ViewHolder									previousSelection;
	ProfilePhotosFragment.ScreenType					screenType;

	public void setPickOne(boolean pickOne)
	{
		this.pickOne = pickOne;
	}

	public void setAdd(boolean add)
	{
		this.add = add;
	}

	@Override
	public int getCount()
	{
		int size = mImageUrls.size();
		// extra slot for the "add" tile while fewer than 8 photos are shown
		if (size > 0 && size < 8 && add)
		{
			size += 1;
		}
		// Example: 5 URLs with add set give 6 tiles. With 0 or 8 URLs, or with add unset, the
		// count is just the URL count.
		return size;
	}

	public PhotoAdapter(Context context, OnPhotoSelectedListener listener)
	{
		mContext = context;
		mImageUrls = new ArrayList<String>();
		mSelectionFlags = new ArrayList<Boolean>();
		this.mListener = listener;

	}

	public void setImageUrls(ArrayList<String> data)
	{
		// Both lists are cleared and refilled in one loop, so every URL starts unselected and the
		// flags stay index-aligned.
		mSelectionFlags.clear();
		mImageUrls.clear();
		for (String s : data)
		{
			mImageUrls.add(s);
			mSelectionFlags.add(false);
		}
		System.out.println("sieze of imags; " + mImageUrls.size());
	}

	@Override
	public Object getItem(int position)
	{
		return mImageUrls.get(position);
	}

	/**
	 * The id is the URL's hash, so two equal URLs share an id; the add tile's is that of ADD.
	 */
	@Override
	public long getItemId(int position)
	{
		return (position < mImageUrls.size() ? getItem(position) : ADD).hashCode();
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent)
	{
		View v = convertView;
		final ViewHolder holder;
		String url;
		if (v == null)
		{
			// A new view and holder are made only when no recycled view is passed. Otherwise the
			// holder stored in the view's tag is reused.
			v = LayoutInflater.from(mContext).inflate(R.layout.photo_item, null);
			holder = new ViewHolder();
			holder.mPhotoCtr = (RelativeLayout) v.findViewById(R.id.photoCtr);
			holder.mIvPhoto = (ImageView) v.findViewById(R.id.ivPhoto);
			holder.mIvSelected = (ImageView) v.findViewById(R.id.ivSelected);
			holder.progressView = (IndeterminateProgressView) v.findViewById(R.id.progress_loader);
			v.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) v.getTag();
		}
		int size = mImageUrls.size();
		// getCount only yields a position equal to the URL count when it added the extra tile, so
		// this branch draws the add tile.
		if (size > 0 && size < 8 && position == size)
		{
			holder.mIvPhoto.setImageResource(R.drawable.add_avatar);
			holder.mPhotoCtr.setBackgroundColor(mContext.getResources().getColor(R.color.edit_text_bg));
			holder.progressView.setVisibility(View.GONE);
			url = ADD;
		}
		else
		{
			url = mImageUrls.get(position);
			// Both listener callbacks hide the progress view. Returning false lets Glide go on
			// updating the image view as usual.
			Glide.with(mContext).load(url).transition(DrawableTransitionOptions.withCrossFade()).centerCrop().placeholder(R.drawable.profile_thumbnail).listener(new RequestListener<Drawable>()
			{
				@Override
				public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource)
				{
					holder.progressView.setVisibility(View.GONE);
					return false;
				}

				@Override
				public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource)
				{
					holder.progressView.setVisibility(View.GONE);
					return false;
				}
			}).into(holder.mIvPhoto);
			// Photo tiles get a white background and the add tile gets edit_text_bg, so a recycled
			// view is always repainted for its current role.
			holder.mPhotoCtr.setBackgroundColor(mContext.getResources().getColor(android.R.color.white));
		}

		// The add tile has no entry in mSelectionFlags, so the ADD check must come before the get or
		// the lookup at index size would fail.
		if (url != null && !url.equalsIgnoreCase(ADD) && mSelectionFlags.get(position))
		{
			holder.mIvSelected.setVisibility(View.VISIBLE);
		}
		else
		{

			holder.mIvSelected.setVisibility(View.INVISIBLE);
		}
		// Copied into a final local because url is assigned in two branches and the click handler
		// must capture it.
		final String finalUrl = url;
		v.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				if (ADD.equalsIgnoreCase(finalUrl))
				{
					mListener.onAddMore();
				}
				else
				{
					// Visibility of the tick, not mSelectionFlags, decides whether this click selects
					// or deselects.
					if (holder.mIvSelected.isShown())
					{
						mSelectionFlags.set(position, false);
						mListener.onPhotoSelected(finalUrl, false);
						holder.mIvSelected.setVisibility(View.INVISIBLE);
					}
					else
					{
						// In pickOne mode every earlier selection is cleared, and the listener
						// told of it, before the previous tick is hidden.
						if (pickOne)
						{
							for (int i = 0; i < mImageUrls.size(); i++)
							{
								if (mSelectionFlags.get(i))
								{
									mSelectionFlags.set(i, false);
									mListener.onPhotoSelected(mImageUrls.get(i), false);
								}
							}
						}
						if (pickOne && previousSelection != null)
						{
							previousSelection.mIvSelected.setVisibility(View.GONE);
						}
						// The flag is set after any pickOne clearing, so only this index stays
						// true. The shared Constants field holds the last selected URL.
						mSelectionFlags.set(position, true);
						mListener.onPhotoSelected(finalUrl, true);
						holder.mIvSelected.setVisibility(View.VISIBLE);
						Constants.FB_INSTAGRAM_IMAGE_URL = finalUrl;
						previousSelection = holder;
					}

				}
			}

		});
		return v;

	}

	private class ViewHolder
	{
		ImageView			mIvPhoto, mIvSelected;
		RelativeLayout		mPhotoCtr;
		IndeterminateProgressView	progressView;
	}

	public interface OnPhotoSelectedListener
	{
		public void onPhotoSelected(String url, boolean isSelected);

		public void onAddMore();
	}

	/**
	 * Rounds to the nearest pixel. For example, 16 dp at density 1.5 gives 24.0 + 0.5, which casts
	 * to 24, and 3 dp gives 4.5 + 0.5 = 5.
	 */
	public int dpToPx(int dp)
	{
		float density = mContext.getResources().getDisplayMetrics().density;
		return (int) ((float) dp * density + 0.5f);
	}

	/**
	 * Clears the flag of every entry equal to imageUrl, so duplicates are all unselected, without
	 * calling the listener. The notify redraws the ticks.
	 */
	public void unselectUrl(String imageUrl)
	{
		for (int i = 0; i < mImageUrls.size(); i++)
		{
			if (mImageUrls.get(i).equals(imageUrl))
				mSelectionFlags.set(i, false);
		}
		notifyDataSetChanged();
	}

	/**
	 * Only the URL list is cleared; mSelectionFlags keeps its old length until the next setImageUrls.
	 */
	public void clear()
	{
		mImageUrls.clear();
	}

}
