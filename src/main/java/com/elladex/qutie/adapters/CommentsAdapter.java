/*
 * Backs a RecyclerView of comments, binding each Comment to a comment_item_new row with avatar,
 * name, time and text. Callers pass the whole list through setComments. Tapping an avatar hands
 * the comment's user to the shared listener's onItemClick, and nothing happens when no listener is
 * set.
 */
package com.elladex.qutie.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.elladex.qutie.R;
import com.elladex.qutie.modals.Comment;

import java.util.ArrayList;
import java.util.List;

public class CommentsAdapter extends RecyclerView.Adapter<CommentsAdapter.CommentViewHolder> {
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Starts empty so getItemCount works before setComments; after that call it is the caller's
     * list itself.
     */
    private List<Comment> mCommentList = new ArrayList<>();
    private ChatListAdapter.OnItemClickListener mListener;

    public CommentsAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
        mContext = context;
    }

    public void setComments(List<Comment> comments) {
        // Stores the list by reference and redraws every row.
        mCommentList = comments;
        notifyDataSetChanged();
    }

    public void setListener(ChatListAdapter.OnItemClickListener listener) {
        mListener = listener;
    }

    public void clear() {
        // Empties the stored list, which after setComments is the caller's own list, and sends no
        // notify call.
        mCommentList.clear();
    }


    @Override
    public CommentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = mInflater.inflate(R.layout.comment_item_new, parent, false);
        return new CommentViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(CommentViewHolder holder, int position) {
        final Comment comment = mCommentList.get(position);

        // The avatar drawable shows while the user image loads.
        Glide.with(mContext).load(comment.getUserImage())
                .placeholder(R.drawable.avatar)
                .centerCrop()
                .into(holder.mIvUser);
        // The time string is shown exactly as stored, with no reformatting.
        holder.mTvTime.setText(comment.getTime());

        // Without a user, the name and the click listener are cleared, so a recycled row does not
        // keep the previous comment's name and avatar action.
        if (comment.getUser() != null) {
            holder.mTvUserName.setText(comment.getUser().getName());
            holder.mIvUser.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onItemClick(comment.getUser());
                    }
                }
            });
        } else {
            holder.mTvUserName.setText("");
            holder.mIvUser.setOnClickListener(null);
        }
        holder.mTvComment.setText(comment.getComment());
    }

    @Override
    public int getItemCount() {
        return mCommentList.size();
    }

    public class CommentViewHolder extends RecyclerView.ViewHolder {
        /**
         * Child views are looked up once per holder; the avatar uses the chat_image id.
         */
        ImageView mIvUser;
        TextView mTvComment, mTvTime, mTvUserName;

        public CommentViewHolder(View itemView) {
            super(itemView);
            mIvUser = (ImageView) itemView.findViewById(R.id.chat_image);
            mTvComment = (TextView) itemView.findViewById(R.id.tvComment);
            mTvTime = (TextView) itemView.findViewById(R.id.tvTime);
            mTvUserName = (TextView) itemView.findViewById(R.id.tvName);
        }
    }
}
