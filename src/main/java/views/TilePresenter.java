package views;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.epg.EpgChannel;

import java.text.DateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import strings.Dictionary;

/**
 * Fills a content tile (any layout seen through {@link DetailViews}) from its content: title,
 * episode, rating, the progress of an airing program and the spoken descriptions. Clicks on the
 * tile go to {@link #onItemClicked}.
 */
public abstract class TilePresenter {

    /** The app's strings; null before the app's dependencies are made. */
    public final Dictionary dictionary;

    /** Whether the tiles are on the home screen (it changes their spoken description). */
    public boolean isHome;

    protected TilePresenter() {
        this.dictionary = AppManager.dependencies != null ? AppManager.dependencies.getStrings() : null;
    }

    /** Binds the tile to the content; an unavailable content is shown dimmed. */
    public void bind(DetailViews views, boolean available, ContentData content) {
        setText(views.title(), content.title != null ? content.title : content.name);
        setText(views.getSubtitleView(), content.subtitle);
        setText(views.getRatingView(), content.rating);
        View root = views.getRootView();
        if (root != null) {
            root.setAlpha(available ? 1f : 0.5f);
            root.setOnClickListener(v -> onItemClicked(content, false));
        }
        if (views.getActionButton() != null) {
            views.getActionButton().setOnClickListener(v -> onItemClicked(content, false));
        }
        picker(views, content);
        action(views, describe(content));
    }

    /** Shows how far an airing program has got on the progress bar; hidden otherwise. */
    public void picker(DetailViews views, ContentData content) {
        ProgressBar progressBar = views.getProgressBar();
        if (progressBar == null) {
            return;
        }
        long now = System.currentTimeMillis() / 1000L;
        if (content.startTime > 0 && content.endTime > content.startTime
                && now >= content.startTime && now < content.endTime) {
            progressBar.setMax(100);
            progressBar.setProgress((int) ((now - content.startTime) * 100 / (content.endTime - content.startTime)));
            progressBar.setVisibility(View.VISIBLE);
        } else {
            progressBar.setVisibility(View.GONE);
        }
    }

    /** Sets the tile's spoken description: the program title, then the episode. */
    public void action(DetailViews views, TileDescription description) {
        if (views.title() != null) {
            views.title().setContentDescription(
                    com.symerex.client.util.StringUtils.join(description.programTitle, description.episodeTitle));
        }
    }

    /** Whether a click plays the content at once (instead of opening its options). */
    public boolean isDirectPlay() {
        return false;
    }

    /** The tile of the content was clicked; backgroundVideo is true while video plays behind. */
    public abstract void onItemClicked(ContentData contentData, boolean backgroundVideo);

    /** The pieces of the content's spoken description. Times in the content are in seconds. */
    public TileDescription describe(ContentData content) {
        TileDescription description = new TileDescription();
        description.programTitle = content.title != null ? content.title : content.name;
        description.episodeTitle = content.subtitle;
        if (content.startTime > 0) {
            description.airTime = DateFormat.getTimeInstance(DateFormat.SHORT).format(new Date(content.startTime * 1000L));
        }
        long seconds = content.duration > 0 ? content.duration : Math.max(0L, content.endTime - content.startTime);
        if (seconds > 0) {
            description.duration = TimeUnit.SECONDS.toMinutes(seconds) + " min";
        }
        EpgChannel channel = content.channel;
        if (channel != null) {
            description.channelName = channel.displayName;
            description.channelNumber = channel.channelNumber >= 0 ? String.valueOf(channel.channelNumber) : null;
        }
        description.isSubscribed = rights.RightsCheck.isEntitled(content);
        description.isHome = isHome;
        return description;
    }

    private static void setText(TextView view, String text) {
        if (view != null) {
            view.setText(text != null ? text : "");
        }
    }
}
