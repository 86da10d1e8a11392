/*
 * Contract shared by the content-search, recording and combined series sources, so callers can
 * load any of them and read seasons the same way.
 */
package com.symerex.client.connect.core.models;

import loaders.Loadable;
import app.tiles2.SeasonModelData;

import java.util.List;

public interface SeriesSource extends Loadable
{
  rx.Single<SeasonEpisodes> loadSeasonsBySeries(String season);

  List<SeasonModelData> getSeasons();

  String getFirstSeasonId();

  rx.Single<SeasonEpisodes> loadAllSeasons();
}
