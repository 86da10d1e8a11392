/*
 * Shows a list of movies as cells that are built in code, with no layout file. onCreateViewHolder
 * makes the cell views once, and onBindViewHolder fills them from the list item at that position.
 * Binding also tags the cell with its position and gives it a ClickDispatcher, which passes the
 * tap on to the adapter.
 */
package adapter;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.summitbroadband.tv.platform.R;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.mobile.ClickDispatcher;
import com.symerex.client.connect.mobile.ContentAdapter;

import java.util.List;

/**
 * The poster grid of the movies tab: one cell per movie with its poster image and its title; a
 * tap goes to the adapter's click listener.
 */
public final class MoviesAdapter extends ContentAdapter {
    private final Activity activity;

    public MoviesAdapter(Activity activity, List<ContentData> movies) {
        super(movies);
        this.activity = activity;
    }

    /** The views of one movie cell. */
    static final class MovieViewHolder extends RecyclerView.ViewHolder {
        final SimpleDraweeView poster;
        final TextView title;

        MovieViewHolder(LinearLayout cell, SimpleDraweeView poster, TextView title) {
            super(cell);
            this.poster = poster;
            this.title = title;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Uses the given activity as the context, and the parent's context when there is no
        // activity.
        LinearLayout cell = new LinearLayout(activity != null ? activity : parent.getContext());
        cell.setOrientation(LinearLayout.VERTICAL);
        cell.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        SimpleDraweeView poster = new SimpleDraweeView(cell.getContext());
        // Posters are 2:3 (width : height).
        poster.setAspectRatio(2f / 3f);
        // The poster fills the cell's width, and its height follows from the ratio: a cell 200 px
        // wide gets a poster 300 px tall.
        cell.addView(poster, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView title = new TextView(cell.getContext());
        // A long title stays on one line, so it does not add rows to the cell.
        title.setSingleLine(true);
        cell.addView(title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new MovieViewHolder(cell, poster, title);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // This cast holds because onCreateViewHolder only makes MovieViewHolder.
        MovieViewHolder movieHolder = (MovieViewHolder) holder;
        ContentData movie = items.get(position);
        String imageUrl = movie.getImageUrl();
        // A null or empty URL clears the poster, so a recycled cell does not keep the image of the
        // movie it showed before.
        if (imageUrl != null && !imageUrl.isEmpty()) {
            movieHolder.poster.setImageURI(imageUrl);
        } else {
            movieHolder.poster.setImageURI((String) null);
        }
        movieHolder.title.setText(movie.getTitle());
        // The cell's position is stored as text under content_pos.
        movieHolder.itemView.setTag(R.id.content_pos, Integer.toString(position));
        // A new dispatcher is set on each bind, so the click reports the position being bound now.
        movieHolder.itemView.setOnClickListener(new ClickDispatcher(this, position, 0));
    }
}
