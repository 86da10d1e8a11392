package listeners;

import androidx.fragment.app.p_2;
import androidx.leanback.widget.m0_2;
import androidx.leanback.widget.r0;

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

import inlinecards.EpisodeViewAdapter;
import inlinecards.MovieViewAdapter;
import inlinecards.SeriesViewAdapter;

import navigation.ContentLauncher;

/**
 * Binds inline detail views for episode, movie and series recording models, and launches content
 * when a card is clicked.
 */
public class BaseInlinePresenter implements InlineCardListener {
    public static final int DEFAULT_INDEX = 0;
    public r0.b_2 cardPresenter;
    public GuideOverlay activeCard;
    public final PlaybackHost host;
    public final MenuNavigator browseModule;
    public final androidx.leanback.widget.i_2 presenterSelector;

    public BaseInlinePresenter(PlaybackHost playbackHost, MenuNavigator menuNavigator) {
        this.browseModule = menuNavigator;
        this.host = playbackHost;
        // The navigator must be a ChannelItem, or this cast throws.
        p_2 fragmentManager = ((ChannelItem) menuNavigator).activity;
        RecordingActionHandler recordingHandler = new RecordingActionHandler(playbackHost, menuNavigator);

        // The same dismiss listener and recording handler are shared by all three presenters.
        ClearFieldsDismissListener menuActivator = new ClearFieldsDismissListener(this, 27);
        m0_2 episodePresenter = new EpisodeViewAdapter(fragmentManager, recordingHandler, menuActivator, true);
        m0_2 moviePresenter = new MovieViewAdapter(fragmentManager, recordingHandler, menuActivator, true);
        m0_2 seriesPresenter = new SeriesViewAdapter(fragmentManager, recordingHandler, menuActivator, true);
        androidx.leanback.widget.i_2 presenterSelector = new androidx.leanback.widget.i_2();
        presenterSelector.c(EpisodeInfoModel.class, episodePresenter);
        presenterSelector.c(MovieInfoModel.class, moviePresenter);
        presenterSelector.c(SeriesRecordingModel2.class, seriesPresenter);
        this.presenterSelector = presenterSelector;
    }

    @Override
    public final void onCardRecycled(GuideOverlay card) {
        // Only the active card's presenter state is unbound and forgotten. Every recycled card is
        // cleared either way.
        if (card.equals(this.activeCard)) {
            m0_2 presenter = this.presenterSelector.a(this.cardPresenter.e);
            if (presenter != null) {
                presenter.d(this.cardPresenter);
            }
            this.cardPresenter = null;
            this.activeCard = null;
        }
        card.clear();
    }

    @Override
    public final void onCardBound(GuideOverlay element, ContentDetails contentDetails) {
        ContentData content = contentDetails.getContent();
        r0 inlinePresenter = (r0) this.presenterSelector.a(contentDetails);
        // Content types without a registered presenter are only logged, and the previous active
        // card stays recorded.
        if (inlinePresenter == null) {
            Logger2.getInstance().warn("c", "No Inline Module Presenter created for: " + content);
            return;
        }
        m0_2.a_2 viewHolder = inlinePresenter.c(element.getView());
        inlinePresenter.b(viewHolder, contentDetails);
        element.show(viewHolder.a);
        // The holder and card are kept so onCardRecycled can unbind them later.
        this.cardPresenter = r0.j(viewHolder);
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
        // The live flag is taken from the content itself.
        ContentLauncher.launch(info, this.browseModule, this.host, isLive);
    }
}
