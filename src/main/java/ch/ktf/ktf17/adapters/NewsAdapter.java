/*
 * Binds NewsModel items to RecyclerView rows inflated from row_news, showing a title, a
 * description, a timestamp and an icon chosen by feed type. Each holder keeps the model bound
 * last. A row click passes the row view and that model to the listener from
 * setOnItemClickListener, if one is set.
 */
package ch.ktf.ktf17.adapters;

import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import ch.ktf.ktf17.R;
import ch.ktf.ktf17.models.feeds.FeedType;
import ch.ktf.ktf17.models.feeds.NewsModel;

import java.text.SimpleDateFormat;
import java.util.List;

public class NewsAdapter extends RecyclerView.Adapter<NewsAdapter.NewsViewHolder> {

    /**
     * Caches the row's views once per created row; model is replaced on every bind, so clicks
     * report the current item.
     */
    public class NewsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView title;
        public TextView description;
        public TextView date;
        public ImageView icon;
        public NewsModel model;

        public NewsViewHolder(View v) {
            super(v);

            title = (TextView) v.findViewById(R.id.newsTitle);
            description = (TextView) v.findViewById(R.id.newsDescription);
            date = (TextView) v.findViewById(R.id.newsDate);
            icon = (ImageView) v.findViewById(R.id.newsIcon);
            v.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // With no listener set, clicks are ignored.
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(v, model);
            }
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View v, NewsModel model);
    }

    private List<NewsModel> newsList;
    private OnItemClickListener onItemClickListener;


    public NewsAdapter(List<NewsModel> newsList) {
        this.newsList = newsList;
    }

    @Override
    public NewsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_news, parent, false);
        NewsViewHolder viewHolder = new NewsViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(NewsViewHolder holder, int position) {

        NewsModel newsItem = newsList.get(position);

        holder.model = newsItem;
        // The title is rendered as HTML. When the raw title is an empty string, the credits are
        // shown in its place, also as HTML.
        holder.title.setText(Html.fromHtml(newsItem.getTitle()));
        if (newsItem.getTitle().equals("")) {
            holder.title.setText(Html.fromHtml(newsItem.getCredits()));
        }
        holder.description.setText(Html.fromHtml(newsItem.getDescription()));
        // The pattern gives a two-digit day, month and year, then hours on a 24-hour clock and
        // minutes, in the default locale and time zone. A new formatter is built on every bind.
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yy HH:mm");
        holder.date.setText(dateFormat.format(newsItem.getTimestamp().getTime()));
        // Facebook and Twitter items get their own icons; every other feed type falls back to the
        // RSS icon.
        if (newsItem.getNewstype() == FeedType.Facebook) {
            holder.icon.setImageResource(R.drawable.ic_facebook);
        } else if (newsItem.getNewstype() == FeedType.Twitter) {
            holder.icon.setImageResource(R.drawable.ic_twitter);
        } else {
            holder.icon.setImageResource(R.drawable.ic_rss);
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public int getItemCount() {
        return newsList.size();
    }
}
