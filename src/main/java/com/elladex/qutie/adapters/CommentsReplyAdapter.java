/*
 * Shows a list of reply comments in a RecyclerView, each row with the commenter's circular avatar,
 * name, date text and comment text. setComments swaps in a new list and redraws all rows, and
 * onBindViewHolder fills a reused holder from the comment at that position. Tapping the avatar
 * hands the comment's user to a listener typed as ChatListAdapter.OnItemClickListener, if one is
 * set. Avatars pass through the nested CircleTransform, which crops the image's centre square into
 * a disc.
 */
package com.elladex.qutie.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.elladex.qutie.R;
import com.elladex.qutie.rest.response.CommentsReplyResponse;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

public class CommentsReplyAdapter extends RecyclerView.Adapter<CommentsReplyAdapter.CommentViewHolder> {
    /**
     * Empty until setComments runs, so no rows show; getItemCount calls size on it, so it needs to
     * stay non-null.
     */
    private List<CommentsReplyResponse> mCommentList = new ArrayList<>();
    private LayoutInflater mInflater;
    private Context mContext;
    private ChatListAdapter.OnItemClickListener mListener;

    public CommentsReplyAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
        mContext = context;
    }

    /**
     * Replaces the list by reference, not by copy, and notifyDataSetChanged makes every visible
     * row bind again.
     */
    public void setComments(List<CommentsReplyResponse> commentsResponse) {
        this.mCommentList = commentsResponse;
        notifyDataSetChanged();
    }

    /**
     * Holds the row's views, found once per inflated comment_item_new, so binding does not search
     * the view tree again.
     */
    public class CommentViewHolder extends RecyclerView.ViewHolder {
        TextView mTvTime;
        ImageView mIvUser;
        TextView mTvComment;
        TextView mTvUserName;
        TextView mTvReplyCount;
        LinearLayout lvReplyBlogComments;

        public CommentViewHolder(View itemView) {
            super(itemView);
            mIvUser = itemView.findViewById(R.id.chat_image);
            mTvComment = itemView.findViewById(R.id.tvComment);
            mTvTime = itemView.findViewById(R.id.tvTime);
            mTvUserName = itemView.findViewById(R.id.tvName);
            mTvReplyCount = itemView.findViewById(R.id.tvReplyCount);
            lvReplyBlogComments = itemView.findViewById(R.id.linearReplyBlogComments);

        }

    }

    public void setListener(final ChatListAdapter.OnItemClickListener listener) {

        mListener = listener;
    }

    /**
     * Empties the held list object in place, which after setComments is the caller's own list; the
     * RecyclerView is not notified here.
     */
    public void clear() {
        mCommentList.clear();
    }

    @NonNull
    @Override
    public CommentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View commentView = mInflater.inflate(R.layout.comment_item_new, parent, false);
        return new CommentViewHolder(commentView);
    }

    @Override
    public void onBindViewHolder(@NonNull CommentViewHolder holder, int position) {
        final CommentsReplyResponse comment = mCommentList.get(position);
        // A comment without a user gives Glide a null model, so there is no avatar URL to load.
        Glide
                .with(mContext)
                .load(comment.getUser() != null ? comment.getUser().getDefaultImageUrl() : null)
                .transform(new CircleTransform(mContext))
                .into(holder.mIvUser);
        holder.mTvTime.setText(comment.getDate());

        // With no user, the reused holder's name and avatar click listener are cleared.
        if (comment.getUser() != null) {
            holder.mTvUserName.setText(comment.getUser().getName());
            // Only the avatar image takes the tap, unlike the whole row in the like-users adapter.
            holder.mIvUser.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The user is read from the comment again at tap time, and the listener field
                    // likewise, so a later setListener still applies.
                    if (mListener != null)
                        mListener.onItemClick(comment.getUser());
                }
            });

        } else {
            holder.mTvUserName.setText("");
            holder.mIvUser.setOnClickListener(null);
        }
        // Comment text and date are set on every bind whether or not a user is present, so a
        // reused row never keeps the previous row's text.
        holder.mTvComment.setText(comment.getText());
    }

    @Override
    public int getItemCount() {
        return mCommentList.size();
    }

    public static class CircleTransform extends BitmapTransformation {

        public CircleTransform(Context context) {
        }

        @Override
        protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
            return circleCrop(pool, toTransform);
        }

        private static Bitmap circleCrop(BitmapPool pool, Bitmap source) {
            if (source == null) return null;

            // The crop keeps the centred square whose side is min(width, height); a 90x150 source
            // gives size 90, x 0 and y 30.
            int size = Math.min(source.getWidth(), source.getHeight());
            int x = (source.getWidth() - size) / 2;
            int y = (source.getHeight() - size) / 2;

            Bitmap squared = Bitmap.createBitmap(source, x, y, size, size);

            // A pooled ARGB_8888 bitmap of that size is reused if Glide has one; otherwise a fresh
            // one is allocated.
            Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
            if (result == null) {
                result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            }

            Canvas canvas = new Canvas(result);
            Paint paint = new Paint();
            // The shader paints the squared bitmap from the canvas origin, and drawing a circle of
            // radius size/2 at its centre fills only the disc.
            paint.setShader(new BitmapShader(squared, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
            paint.setAntiAlias(true);
            float r = size / 2f;
            canvas.drawCircle(r, r, r, paint);
            return result;
        }

        @Override
        public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
            // This is the same fixed key text as the like-users adapter's transform, and Glide
            // mixes it into the disk cache key for transformed images.
            messageDigest.update("circle transformation".getBytes());
        }
    }
}
