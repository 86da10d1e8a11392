/*
 * Drives the inline detail card shown over the guide. The constructor maps episode, movie and
 * series-recording models to their own card presenters. onCardBound picks one by the class of the
 * bound details, then builds and binds a view inside the overlay and remembers it. onCardRecycled
 * undoes that for the remembered card before clearing the overlay, so the shared cardPresenter and
 * activeCard fields track one card at a time. Clicks launch the content, while selection and
 * clearing are hooks for subclasses.
 */
package listeners;

import androidx.fragment.app.FragmentActivity;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.RowPresenter;

import app.content.ContentDetails;
import app.content.GuideOverlay;
import app.content.InlineCardListener;

import com.symerex.client.connect.core.ClearFieldsDismissListener;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.log.Logger2;
import com.symerex.client.connect.core.models.EpisodeInfoModel;
import com.symerex.client.connect.core.models.MovieInfoModel;
import com.symerex.client.connect.core.models.SeriesRecordingModel2;
import com.symerex.client.connect.tv.ChannelItem;
import com.symerex.client.connect.tv.PlaybackHost;
import com.symerex.client.connect.tv.menu.MenuNavigator;
import com.symerex.client.connect.tv.settings.recording.RecordingActionHandler;

import details.EpisodeViewAdapter;
import inlinecards.MovieViewAdapter;
import inlinecards.SeriesViewAdapter;

import navigation.ContentLauncher;

public class BaseInlinePresenter implements InlineCardListener {
    public static final int DEFAULT_INDEX = 0;
    /**
     * Row view holder of the card currently bound. onCardBound sets it together with activeCard,
     * and onCardRecycled clears both together.
     */
    public RowPresenter.ViewHolder cardPresenter;
    public GuideOverlay activeCard;
    public final PlaybackHost host;
    public final MenuNavigator browseModule;
    public final androidx.leanback.widget.ClassPresenterSelector presenterSelector;

    public BaseInlinePresenter(PlaybackHost playbackHost, MenuNavigator menuNavigator) {
        this.browseModule = menuNavigator;
        this.host = playbackHost;
        // The navigator must be a ChannelItem whose activity is a FragmentActivity, or these casts
        // throw.
        FragmentActivity fragmentManager = (FragmentActivity) ((ChannelItem) menuNavigator).getActivity();
        RecordingActionHandler recordingHandler = new RecordingActionHandler(playbackHost, menuNavigator);

        ClearFieldsDismissListener menuActivator = new ClearFieldsDismissListener(this, 27);
        Presenter episodePresenter = new EpisodeViewAdapter(fragmentManager, recordingHandler, menuActivator, true);
        Presenter moviePresenter = new MovieViewAdapter(fragmentManager, recordingHandler, menuActivator, true);
        Presenter seriesPresenter = new SeriesViewAdapter(fragmentManager, recordingHandler, menuActivator, true);
        // Content details whose class matches none of these three registrations get a null
        // presenter, which onCardBound logs and skips.
        androidx.leanback.widget.ClassPresenterSelector presenterSelector = new androidx.leanback.widget.ClassPresenterSelector();
        presenterSelector.addClassPresenter(EpisodeInfoModel.class, episodePresenter);
        presenterSelector.addClassPresenter(MovieInfoModel.class, moviePresenter);
        presenterSelector.addClassPresenter(SeriesRecordingModel2.class, seriesPresenter);
        this.presenterSelector = presenterSelector;
    }

    @Override
    public final void onCardRecycled(GuideOverlay card) {
        // Only the remembered card is unbound and forgotten. Any other card is just cleared below.
        if (card.equals(this.activeCard)) {
            Presenter presenter = this.presenterSelector.getPresenter(this.cardPresenter.getRowObject());
            if (presenter != null) {
                presenter.onUnbindViewHolder(this.cardPresenter);
            }
            this.cardPresenter = null;
            this.activeCard = null;
        }
        card.clear();
    }

    @Override
    public final void onCardBound(GuideOverlay element, ContentDetails contentDetails) {
        ContentData content = contentDetails.getContent();
        // Every registered presenter must be a RowPresenter, since the result is cast here. The
        // overlay's own view must be a ViewGroup, because the new view holder is created inside
        // it.
        RowPresenter inlinePresenter = (RowPresenter) this.presenterSelector.getPresenter(contentDetails);
        if (inlinePresenter == null) {
            Logger2.getInstance().warn("c", "No Inline Module Presenter created for: " + content);
            return;
        }
        Presenter.ViewHolder viewHolder = inlinePresenter.onCreateViewHolder((android.view.ViewGroup) element.getView());
        inlinePresenter.onBindViewHolder(viewHolder, contentDetails);
        element.show(viewHolder.view);
        // Choosing the card itself (not one of its buttons) selects its content.
        viewHolder.view.setOnClickListener(v -> onCardSelected(content));
        // Kept so onCardRecycled can later unbind it through the presenter chosen for the same row
        // object.
        this.cardPresenter = inlinePresenter.getRowViewHolder(viewHolder);
        this.activeCard = element;
    }

    public void onCardCleared() {
    }

    // Subclasses that handle selection override this
    public void onCardSelected(ContentData info) {
        throw null;
    }

    public void onCardClicked(ContentData info) {
        boolean isLive = info.isLive();
        // Passes the item's own live flag. LiveCardPresenter overrides this to launch programs as
        // their channel.
        ContentLauncher.launch(info, this.browseModule, this.host, isLive);
    }
}
