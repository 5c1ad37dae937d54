/*
 * Lists user cards in a RecyclerView, each row showing a circular avatar and the user's name, and
 * reports a tap on a named row to one optional listener. The owner supplies data with setUsers,
 * which swaps the backing list and redraws every row. onCreateViewHolder and onBindViewHolder then
 * fill reused holders from that list. Avatars load through Glide with the nested CircleTransform,
 * which cuts the centre square of each image and paints it as a disc.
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
import com.elladex.qutie.modals.UserCard;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

public class CommentsLikeUserAdapter extends RecyclerView.Adapter<CommentsLikeUserAdapter.CommentViewHolder> {
    /**
     * Starts empty, so getItemCount returns 0 before setUsers is called; it must not become null,
     * since getItemCount calls size on it.
     */
    private List<UserCard> mUserList = new ArrayList<>();
    private LayoutInflater mInflater;
    private Context mContext;
    private OnItemClickListener mListener;

    public CommentsLikeUserAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
        mContext = context;
    }

    /**
     * Keeps the caller's list object itself rather than a copy, so later edits by the caller show
     * only after the next notify call.
     */
    public void setUsers(List<UserCard> list) {
        this.mUserList = list;
        notifyDataSetChanged();
    }

    public class CommentViewHolder extends RecyclerView.ViewHolder {


        ImageView mIvUser;
        TextView mTvUserName;
        LinearLayout lvUser;


        public CommentViewHolder(View itemView) {
            super(itemView);
            mIvUser = itemView.findViewById(R.id.chat_image);
            mTvUserName = itemView.findViewById(R.id.tvName);
            lvUser =  itemView.findViewById(R.id.linearUser);

        }


    }

    /**
     * The bound click handlers read this field when tapped, so a listener set or replaced after
     * binding still receives the taps.
     */
    public void setListener(final OnItemClickListener listener) {

        mListener = listener;
    }

    /**
     * Clears the held list in place, which also empties the caller's list passed to setUsers,
     * and does not notify the view.
     */
    public void clear() {
        mUserList.clear();
    }

    @NonNull
    @Override
    public CommentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Passing false leaves attaching the row to RecyclerView, which adds it itself.
        View commentView = mInflater.inflate(R.layout.item_users, parent, false);
        return new CommentViewHolder(commentView);
    }


    public interface OnItemClickListener {
        public void onItemClick(UserCard user);
    }

    @Override
    public void onBindViewHolder(@NonNull CommentViewHolder holder, int position) {
        // A holder is reused, so a card with a null name clears the previous row's name and click
        // listener.
        final UserCard user = mUserList.get(position);
        Glide
                .with(mContext)
                .load(user.getDefaultImageUrl())
                .transform(new CircleTransform(mContext))
                .into(holder.mIvUser);

        if (user.getName() != null) {
            holder.mTvUserName.setText(user.getName());
            holder.lvUser.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mListener != null)
                        mListener.onItemClick(user);
                }
            });
        } else {
            holder.mTvUserName.setText("");
            holder.lvUser.setOnClickListener(null);
        }
    }

    @Override
    public int getItemCount() {
        return mUserList.size();
    }

    public static class CircleTransform extends BitmapTransformation {

        public CircleTransform(Context context) {
        }

        /**
         * outWidth and outHeight are ignored; the output size comes from the source's shorter
         * side.
         */
        @Override
        protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
            return circleCrop(pool, toTransform);
        }

        private static Bitmap circleCrop(BitmapPool pool, Bitmap source) {
            if (source == null) return null;

            // For a 200x120 source, size is 120, x is 40 and y is 0, so the middle 120x120 square
            // is kept.
            int size = Math.min(source.getWidth(), source.getHeight());
            int x = (source.getWidth() - size) / 2;
            int y = (source.getHeight() - size) / 2;

            Bitmap squared = Bitmap.createBitmap(source, x, y, size, size);

            // A recycled bitmap from Glide's pool is preferred; a new one is made only when the
            // pool has none of that size and config.
            Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
            if (result == null) {
                result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            }

            Canvas canvas = new Canvas(result);
            Paint paint = new Paint();
            paint.setShader(new BitmapShader(squared, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
            paint.setAntiAlias(true);
            // The circle is centred in the square with a radius of half its side, so for size 120
            // it touches all four edges at r = 60 and leaves the corners unpainted.
            float r = size / 2f;
            canvas.drawCircle(r, r, r, paint);
            return result;
        }

        @Override
        public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
            // Glide mixes this fixed text into the disk cache key of transformed images; the
            // CircleTransform in the reply adapter writes the same text.
            messageDigest.update("circle transformation".getBytes());
        }
    }
}
