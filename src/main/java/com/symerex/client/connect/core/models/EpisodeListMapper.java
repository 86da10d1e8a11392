package com.symerex.client.connect.core.models;

import io.reactivex.rxjava3.functions.Function;

import java.util.List;

/**
 * Maps the user's recent history of a series to the episode to play: the episode watched last,
 * the next one when that is finished, else the first of the list (see {@link ResumeEpisodeFinder};
 * the list is the latest episode first, SeriesModel.SHARED_LIMITER).
 */
public final class EpisodeListMapper implements Function {
    public final ResumeEpisodeFinder finder;

    public EpisodeListMapper(List episodes) {
        this.finder = new ResumeEpisodeFinder(episodes);
    }

    @Override
    public final Object apply(Object recents) {
        return finder.apply(recents);
    }
}
