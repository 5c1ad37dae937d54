/*
 * Lists news entries in a RecyclerView with date, title and summary per row, and passes the tapped
 * entry to a listener. setNews keeps the given list, which removeItem and clear then change in
 * place; of these, only removeItem notifies the adapter itself.
 */
package com.elladex.qutie.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elladex.qutie.R;
import com.elladex.qutie.modals.News;

import java.util.ArrayList;
import java.util.List;

public class NewsListAdapter extends RecyclerView.Adapter<NewsListAdapter.NewsViewHolder> {

    private Context mContext;
    private List<News> mNewsList;
    private LayoutInflater mInflater;
    private onNewsItemClickListener mOnNewsItemListener;

    public NewsListAdapter(Context context) {

        mNewsList = new ArrayList<>();
        mInflater = LayoutInflater.from(context);
        mContext = context;
    }

    public void setOnNewsItemListener(onNewsItemClickListener listener) {
        mOnNewsItemListener = listener;
    }

    /**
     * Keeps the caller's list, not a copy, and redraws all rows; the list must not be null, since
     * counts and binds read it directly.
     */
    public void setNews(List<News> newsList) {
        mNewsList = newsList;
        notifyDataSetChanged();
    }

    /**
     * Positions outside the list are ignored; a valid one removes the entry and animates just that
     * row.
     */
    public void removeItem(int position) {
        if (position >= 0 && position < mNewsList.size()) {
            mNewsList.remove(position);
            notifyItemRemoved(position);
        }
    }

    /**
     * Clears without notifying, so the rows update only once the caller notifies the adapter.
     */
    public void clear() {

        mNewsList.clear();
    }

    @Override
    public NewsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.news_list_item, parent, false);
        return new NewsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final NewsViewHolder holder, int position) {
        final News news = mNewsList.get(position);
        // The entry's summary fills the description view.
        holder.mDate.setText(news.getDate());
        holder.mTitle.setText(news.getTitle());
        holder.mDesc.setText(news.getSummary());
    }

    @Override
    public int getItemCount() {
        return mNewsList.size();
    }

    public List<News> getNews() {
        return mNewsList;
    }


    class NewsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView mTitle;
        public TextView mDesc;
        public TextView mHost;
        public TextView mDate;
        public TextView mDay;
        public TextView mMonth;

        public NewsViewHolder(View itemView) {
            super(itemView);

            mTitle = itemView.findViewById(R.id.title);
            mDesc = itemView.findViewById(R.id.desc);
            mHost = itemView.findViewById(R.id.host);
            mDate = itemView.findViewById(R.id.date);
            mDay = itemView.findViewById(R.id.day);
            mMonth = itemView.findViewById(R.id.month);

            // The whole row is the click target for its entry.
            itemView.setOnClickListener(this);
        }

        /**
         * Looks up the entry at the holder's position at click time, so a row shifted by removals
         * reports the entry it now shows; a listener must be set before any row is tapped.
         */
        @Override
        public void onClick(View v) {
            mOnNewsItemListener.onItemClick(mNewsList.get(getPosition()));
        }
    }

    public interface onNewsItemClickListener {
        void onItemClick(News news);
    }
}
