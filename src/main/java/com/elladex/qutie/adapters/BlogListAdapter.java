/*
 * Turns a list of Blog objects into RecyclerView rows from blog_list_item, showing the date,
 * title, summary and like and comment counts. Data arrives through setBlogs, and taps leave
 * through the listener set with setOnBlogClickListener. The holder reads the tapped blog from the
 * same list, so removeItem and clear affect both what is shown and what later clicks deliver.
 */
package com.elladex.qutie.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elladex.qutie.R;
import com.elladex.qutie.modals.Blog;

import java.util.ArrayList;
import java.util.List;

/**
 * BlogListAdapter class.
 */
public class BlogListAdapter extends RecyclerView.Adapter<BlogListAdapter.BlogViewHolder> {

    /**
     * Holds the list passed to setBlogs itself, not a copy. It starts empty, so getItemCount is 0
     * before any data arrives.
     */
    private List<Blog> mBlogList = new ArrayList<>();
    private LayoutInflater mInflater;
    private onBlogItemClickListener mOnBlogClickListener;
    private Context mContext;

    public BlogListAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
        mContext = context;
    }

    public void setOnBlogClickListener(onBlogItemClickListener onBlogClickListener) {
        mOnBlogClickListener = onBlogClickListener;
    }

    /**
     * The list must not be null. notifyDataSetChanged rebinds every visible row.
     */
    public void setBlogs(List<Blog> blogList) {
        mBlogList = blogList;
        notifyDataSetChanged();
    }

    public void removeItem(int position) {
        // Out-of-range positions are ignored. A valid removal notifies only that position, so the
        // rows below it shift up.
        if (position < 0 || position >= mBlogList.size()) {
            return;
        }
        mBlogList.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * Empties the list in place without any notify call.
     */
    public void clear() {
        mBlogList.clear();
    }

    @Override
    public BlogViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.blog_list_item, parent, false);
        return new BlogViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final BlogViewHolder holder, int position) {
        Blog blog = mBlogList.get(position);
        holder.mDate.setText(blog.getDate());
        holder.mTitle.setText(blog.getTitle());
        holder.mDesc.setText(blog.getSummary());

        // Both counts fall back to 0 when the blog has no activities object, so a post with null
        // activities shows 0 likes and 0 comments.
        int likeCount = blog.getActivities() != null ? blog.getActivities().getLikeCount() : 0;
        int commentCount = blog.getActivities() != null ? blog.getActivities().getCommentCount() : 0;
        // The counts are turned into strings because setText with an int would treat the number as
        // a string resource ID.
        holder.mComments.setText(commentCount+"");
        holder.mLike.setText(likeCount+"");
    }

    @Override
    public int getItemCount() {
        return mBlogList.size();
    }

    public List<Blog> getBlogs() {
        return mBlogList;
    }

    /**
     * onBindViewHolder fills only title, desc, date, like and comments. The like label, the
     * comments label and the whole row each use this holder as their click listener.
     */
    class BlogViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView mTitle;
        public TextView mDesc;
        public TextView mHost;

        public TextView mLike;
        public TextView mComments;

        public TextView mDay;
        public TextView mMonth;
        public TextView mDate;

        public BlogViewHolder(View itemView) {
            super(itemView);
            mTitle = itemView.findViewById(R.id.title);
            mDesc = itemView.findViewById(R.id.desc);
            mHost = itemView.findViewById(R.id.host);
            mLike= itemView.findViewById(R.id.like);
            mComments = itemView.findViewById(R.id.comments);
            mDate = itemView.findViewById(R.id.date);
            mDay = itemView.findViewById(R.id.day);
            mMonth = itemView.findViewById(R.id.month);
            mComments.setOnClickListener(this);
            mLike.setOnClickListener(this);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // A tap on comments calls onComment, a tap on like calls onLike, and a tap anywhere
            // else on the row calls onItemClick. With no listener set, taps do nothing.
            switch (v.getId()) {
                case R.id.comments:
                    if (mOnBlogClickListener != null) {
                        mOnBlogClickListener.onComment(mBlogList.get(getPosition()));
                    }
                    break;
                case R.id.like:
                    if (mOnBlogClickListener != null) {
                        mOnBlogClickListener.onLike(mBlogList.get(getPosition()));
                    }
                    break;
                default:
                    if (mOnBlogClickListener != null) {
                        mOnBlogClickListener.onItemClick(mBlogList.get(getPosition()));
                    }
                    break;
            }
        }
    }

    public interface onBlogItemClickListener {
        void onLike(Blog blog);
        void onComment(Blog blog);
        void onItemClick(Blog blog);
    }
}
