/*
 * Supplies a ViewPager with one page per image URL. Each page is an inflated layout holding a
 * Glide-loaded image, a progress view and an ad label. instantiateItem compares the URL with the
 * ad content stored in preferences to choose the label's visibility and the scale type. It then
 * adds the page to the container and returns the page itself as its key, which isViewFromObject
 * and destroyItem rely on. Clicks on the image are passed, with position and URL, to the listener
 * if one is set.
 */
package com.elladex.qutie.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.elladex.qutie.R;
import com.elladex.qutie.application.QutieApplication_;
import com.elladex.qutie.listeners.ProfileImagePagerClickListener;
import com.elladex.qutie.utils.PreferenceHelper_;
import com.elladex.qutie.views.IndeterminateProgressView;

import java.util.ArrayList;

public class ProfileImagePagerAdapter extends PagerAdapter
{

	private Context						mContext;
	private ScaleType					mScaleType;
	/**
	 * The caller's list is held by reference. getCount and getIndexOf treat a null list as empty.
	 */
	private ArrayList<String>			mImageUrls;
	private LayoutInflater				mInflater;
	private ProfileImagePagerClickListener	mListener;

	public ProfileImagePagerAdapter(Context context, ArrayList<String> data)
	{
		mImageUrls = data;
		mContext = context;
		mScaleType = ScaleType.CENTER_CROP;
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getIndexOf(String url)
	{
		// Gives -1 for a null or empty list. Otherwise it gives what indexOf gives, which is also
		// -1 when the URL is absent.
		if (mImageUrls != null && !mImageUrls.isEmpty())
		{
			return mImageUrls.indexOf(url);
		}
		return -1;
	}

	public void setOnImageClickListener(ProfileImagePagerClickListener listener)
	{
		mListener = listener;
	}

	public void setImageScaleType(ScaleType type)
	{
		mScaleType = type;
	}

	@Override
	public int getCount()
	{
		return mImageUrls != null ? mImageUrls.size() : 0;
	}

	@Override
	public boolean isViewFromObject(View view, Object obj)
	{
		return view == obj;
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position)
	{
		RelativeLayout layout = (RelativeLayout) mInflater.inflate(R.layout.layout_profile_images, container, false);
		ImageView iv = (ImageView) layout.findViewById(R.id.image);
		TextView tvAd =(TextView) layout.findViewById(R.id.tvAd);
		final IndeterminateProgressView progressBar = (IndeterminateProgressView) layout.findViewById(R.id.progressImageLoader);
		String url = mImageUrls.get(position);
		
		// the ad image is shown whole, profile photos are cropped
		PreferenceHelper_ pref=QutieApplication_.getInstance().getPrefHelper();
		// mScaleType is reassigned here for every page, so a value from setImageScaleType holds
		// only until the next page is built.
		if(!TextUtils.isEmpty(pref.adContent().get()) && pref.adContent().get().equalsIgnoreCase(url))
		{
			tvAd.setVisibility(View.VISIBLE);
			mScaleType=ScaleType.FIT_CENTER;
		}
		else
		{
			tvAd.setVisibility(View.GONE);
			mScaleType=ScaleType.CENTER_CROP;
		}
		
		
		RequestBuilder<Drawable> builder = Glide.with(mContext).load(url).placeholder(R.drawable.ft_thumbnail);
		// Only CENTER_CROP adds a transformation. FIT_CENTER falls to the default branch and adds
		// none.
		switch (mScaleType)
		{
			case CENTER_CROP:
				builder.centerCrop();
				break;
			default:
				break;
		}
		// Both callbacks only hide the progress bar. Returning false leaves Glide to update the
		// image view as usual.
		builder.transition(DrawableTransitionOptions.withCrossFade()).listener(new RequestListener()
		{
			@Override
			public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource)
			{
				progressBar.setVisibility(View.GONE);
				return false;
			}

			@Override
			public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource)
			{
				progressBar.setVisibility(View.GONE);
				return false;
			}
		}).into(iv);
		// The page is added to the container before it is returned, because the pager's key for
		// this position is this same view.
		container.addView(layout);
		iv.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				if (mListener != null)
				{
					// position and url are the values captured when this page was built.
					mListener.onImageClickedListener(position, url);
				}
			}
		});
		return layout;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object)
	{
		// object is the layout returned by instantiateItem, so it can be removed from the
		// container directly.
		container.removeView((View) object);
	}

	public enum ScaleType
	{
		FIT_CENTER, CENTER_CROP
	}
}
