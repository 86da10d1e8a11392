/*
 * Lazily builds Single results for Single.defer. Kind 0 loads the season episodes for an
 * EpisodeRef whose refModel is already set; any other kind turns a list of content items into the
 * user's matching recents entries, sorted.
 */
package app.vending;

import app.personalization.PrefsModelProxy;
import app.util.CoreUtils;
import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.log.Logger2;
import com.symerex.client.connect.core.models.SeriesModel;
import com.symerex.client.util.StringUtils;
import io.reactivex.rxjava3.core.Single;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import personalization.RecentsEntry;
import sorting.ItemComparator;

public final class EpisodeListSupplier implements io.reactivex.rxjava3.functions.Supplier {
    public final int kind;
    public final Object source;

    public EpisodeListSupplier(Object source, int kind) {
        this.kind = kind;
        this.source = source;
    }

        @Override
        public final Object get() {
            // Under a defer, get runs once per subscription, so every subscriber triggers a fresh
            // load.
            int kind = this.kind;
            Object source = this.source;
            switch (kind) {
                case 0:
                    EpisodeRef episodeRef = (EpisodeRef) source;
                    String firstSeasonId = episodeRef.refModel.getFirstSeasonId();
                    Logger2.getInstance().debug("d", "Loading Initial set of episodes for season: " + firstSeasonId);

                    // An empty first season id, e.g. "", loads all seasons; otherwise only the
                    // seasons for that id are requested, as SeriesPresenter.loadSeason also does.
                    if (StringUtils.isEmpty(firstSeasonId)) {
                        return CoreUtils.toV3Single(episodeRef.refModel.loadAllSeasons());
                    }

                    return CoreUtils.toV3Single(episodeRef.refModel.loadSeasonsBySeries(firstSeasonId));
                default:
                    List<ContentData> contentDataList = (List) source;
                    ItemComparator sharedLimiter = SeriesModel.SHARED_LIMITER;
                    Logger2.getInstance().debug("v", "Loading recents for episode list");
                    PrefsModelProxy prefsModelProxy = AppManager.bootstrap.getPrefsModel();
                    ArrayList<RecentsEntry> arrayList = new ArrayList<>();
                    // Items with no recents entry are skipped, so the result may be shorter than
                    // the input, and an empty input gives an empty list.
                    for (ContentData contentData : contentDataList) {
                        RecentsEntry entry = prefsModelProxy.findRecent(contentData.id);
                        if (entry != null) {
                            arrayList.add(entry);
                        }
                    }
                    // The list is sorted in place with ItemComparator(10) before it is wrapped, so
                    // subscribers see the final order.
                    Collections.sort(arrayList, new ItemComparator(10));
                    Logger2.getInstance().debug("v", "Finished loading recents for episode list");
                    return Single.just(arrayList);
        }
    }
}
