/*
 * Shows a list of comments, each with an avatar, name, time, text, reply count and like count, and
 * lets the user open the reply or like lists or toggle a like. The host calls setComments, and
 * optionally setActivityId and setListener, before rows bind. onBindViewHolder then reads each
 * Comment and wires click handlers that push fragments through the hosting BaseActivity. A like
 * toggle changes the Comment object in place, reports it through OnLikeUnlikeComments and redraws
 * that row. CircleTransform crops each avatar to a circle as Glide loads it.
 */
package com.elladex.qutie.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.elladex.qutie.R;
import com.elladex.qutie.fragments.CommentLikeListFragment_;
import com.elladex.qutie.fragments.CommentReplyListFragment_;
import com.elladex.qutie.modals.Comment;
import com.elladex.qutie.ui.BaseActivity;
import com.elladex.qutie.utils.AppGlobal;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

public class EventCommentsAdapter extends RecyclerView.Adapter<EventCommentsAdapter.CommentViewHolder> {
    private LayoutInflater mInflater;
    private List<Comment> mCommentList = new ArrayList<>();
    /**
     * Receives the comment's user when an avatar is tapped; while it is null, avatar taps do
     * nothing.
     */
    private ChatListAdapter.OnItemClickListener mListener;
    private Context mContext;

    /**
     * Passed to the reply list fragment under "activityId"; it stays empty until setActivityId is
     * called.
     */
    private String mActivityId = "";
    private boolean isReplyShow;
    private OnLikeUnlikeComments listenerCommentLike;

    public EventCommentsAdapter(Context ctx, boolean isReplyShow, OnLikeUnlikeComments listenerCommentLike) {
        mInflater = LayoutInflater.from(ctx);
        mContext = ctx;
        this.listenerCommentLike = listenerCommentLike;
        this.isReplyShow = isReplyShow;

    }

    public void setActivityId(String activityId) {
        this.mActivityId = activityId;
    }

    /**
     * Keeps the given list object rather than a copy, so changes the caller makes to it, and
     * clear() here, act on the same list.
     */
    public void setComments(List<Comment> comments, boolean isReplyShow) {
        this.isReplyShow = isReplyShow;
        mCommentList = comments;
        notifyDataSetChanged();
    }

    public void setListener(ChatListAdapter.OnItemClickListener listener) {
        mListener = listener;
    }

    /**
     * Empties the current list without notifying the RecyclerView, so rows already on screen stay
     * until something triggers a refresh.
     */
    public void clear() {
        mCommentList.clear();

    }

    @Override
    public CommentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.comment_item_new, parent, false);
        return new CommentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CommentViewHolder holder, final int position) {
        final Comment comment = mCommentList.get(position);

        // The avatar goes through CircleTransform, so it is drawn as a circle cropped from the
        // centre of the image.
        Glide.with(mContext)
                .load(comment.getUserImage())
                .transform(new CircleTransform(mContext))
                .into(holder.mIvUser);

        holder.mTvTime.setText(comment.getTime());
        // The name and the avatar click are set only when the comment has a user; otherwise both
        // are left as the recycled row had them.
        if (comment.getUser() != null) {
            holder.mTvUserName.setText(comment.getUser().getName());

            holder.mIvUser.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mListener != null) {
                        mListener.onItemClick(comment.getUser());
                    }
                }
            });
        }

        holder.mTvComment.setText(comment.getComment());
        holder.lvReplyBlogComments.setVisibility(View.VISIBLE);
        holder.mTvReplyCount.setVisibility(View.VISIBLE);


        // A null reply count is treated as "0", and only exactly one reply uses the singular: "1"
        // gives "1 reply", while "0" and "2" give "0 replies" and "2 replies". A non-numeric count
        // makes Integer.parseInt throw.
        if (Integer.parseInt(AppGlobal.valueOrDefault(comment.getReplyCount(), "0")) == 1) {
            holder.mTvReplyCount.setText(AppGlobal.valueOrDefault(comment.getReplyCount(), "0") + " reply");
        } else {
            holder.mTvReplyCount.setText(AppGlobal.valueOrDefault(comment.getReplyCount(), "0") + " replies");
        }
        // Likes use a different cut-off, where only counts above one are plural: "0" shows "0
        // Like" and "3" shows "3 Likes".
        if (Integer.parseInt(AppGlobal.valueOrDefault(comment.getLikes_count(), "0")) > 1) {
            holder.tvLikeCount.setText(AppGlobal.valueOrDefault(comment.getLikes_count(), "0") + " Likes");
        } else {
            holder.tvLikeCount.setText(AppGlobal.valueOrDefault(comment.getLikes_count(), "0") + " Like");
        }
        // Opens the reply list for this comment, passing the Comment and the current activity id;
        // mContext must be a BaseActivity or the cast fails.
        holder.lvReplyBlogComments.setOnClickListener(view -> {

            CommentReplyListFragment_ commentReplyListFragment = new CommentReplyListFragment_();
            Bundle bundle = new Bundle();
            bundle.putSerializable("comments", comment);
            bundle.putSerializable("activityId", mActivityId);
            commentReplyListFragment.setArguments(bundle);

            ((BaseActivity) mContext).loadFragment(commentReplyListFragment, true, "commentsReply");
        });
        // Tapping the like count opens the list of likers, with the Comment as the only argument.
        holder.tvLikeCount.setOnClickListener(view -> {

            CommentLikeListFragment_ commentLikeListFragment = new CommentLikeListFragment_();
            Bundle bundle = new Bundle();
            bundle.putSerializable("comments", comment);
            commentLikeListFragment.setArguments(bundle);

            ((BaseActivity) mContext).loadFragment(commentLikeListFragment, true, "commentsLike");
        });

        // The icon follows the cached flag: "1" in any letter case means liked, and anything else,
        // including null, means not liked.
        if (AppGlobal.valueOrDefault(comment.getIsCommentLike(), "0").equalsIgnoreCase("1")) {
            holder.imCommentLike.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_comment_like));
        } else {
            holder.imCommentLike.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_comment_unlike));
        }
        // Flips the flag and count on the Comment itself, so flag "1" with count "5" becomes "0"
        // and "4". It then hands the updated Comment to listenerCommentLike, which must not be
        // null, and rebinds this row so the icon and label refresh.
        holder.imCommentLike.setOnClickListener(view -> {
            String like = AppGlobal.valueOrDefault(comment.getIsCommentLike(), "0");
            int countLike = Integer.parseInt(AppGlobal.valueOrDefault(comment.getLikes_count(), "0"));
            if (like.equalsIgnoreCase("1")) {
                comment.setIsCommentLike("0");
                countLike--;
            } else {
                comment.setIsCommentLike("1");
                countLike++;
            }
            comment.setLikes_count(countLike + "");
            listenerCommentLike.onLikeUnlike(comment);
            notifyItemChanged(position);
        });
    }

    @Override
    public int getItemCount() {
        return mCommentList.size();
    }

    /**
     * Looks up the row's views once per inflated layout, so binding only sets text, images and
     * listeners.
     */
    public class CommentViewHolder extends RecyclerView.ViewHolder {
        ImageView mIvUser, imCommentLike;
        TextView mTvTime, mTvUserName, mTvComment, mTvReplyCount, tvLikeCount;
        LinearLayout lvReplyBlogComments;

        public CommentViewHolder(View itemView) {
            super(itemView);
            imCommentLike = itemView.findViewById(R.id.imageCommentLike);
            mIvUser = itemView.findViewById(R.id.chat_image);
            mTvComment = itemView.findViewById(R.id.tvComment);
            mTvTime = itemView.findViewById(R.id.tvTime);
            mTvUserName = itemView.findViewById(R.id.tvName);
            mTvReplyCount = itemView.findViewById(R.id.tvReplyCount);
            tvLikeCount= itemView.findViewById(R.id.tvLikeCount);
            lvReplyBlogComments = itemView.findViewById(R.id.linearReplyBlogComments);
        }
    }

    /**
     * Implemented by the host to record a like or unlike; it is called after the Comment already
     * holds the new flag and count.
     */
    public interface OnLikeUnlikeComments {
        void onLikeUnlike(Comment comment);
    }


    /**
     * Glide transformation that turns a bitmap into a square image with the picture drawn as an
     * anti-aliased circle. The Context argument is not used.
     */
    public static class CircleTransform extends BitmapTransformation {

        public CircleTransform(Context context) {
        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
            return circleCrop(pool, toTransform);
        }

        /**
         * Crops the largest centred square, then paints it through a clamped shader as a circle. A
         * 200x100 source gives size 100, x 50 and y 0, and a circle of radius 50 centred at (50,
         * 50). A null source returns null.
         */
        private static Bitmap circleCrop(BitmapPool pool, Bitmap source) {
            if (source == null) return null;

            int size = Math.min(source.getWidth(), source.getHeight());
            int x = (source.getWidth() - size) / 2;
            int y = (source.getHeight() - size) / 2;

            Bitmap squared = Bitmap.createBitmap(source, x, y, size, size);

            // Reuses a pooled bitmap of the right size when there is one, and allocates a new one
            // only otherwise.
            Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
            if (result == null) {
                result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            }

            Canvas canvas = new Canvas(result);
            Paint paint = new Paint();
            paint.setShader(new BitmapShader(squared, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            paint.setAntiAlias(true);
            float r = size / 2f;
            canvas.drawCircle(r, r, r, paint);
            return result;
        }

        @Override
        public void updateDiskCacheKey(MessageDigest messageDigest) {
            // The constant key means every CircleTransform result is cached under the same
            // transformation identity, whatever Context was passed in.
            messageDigest.update("circle transformation".getBytes());
        }
    }
}
