/*
 * Maps each ContentDataSource.Type to a newly built data source by switching on the constant's
 * ordinal, so each call returns fresh objects and nothing is cached. Several types get a
 * DefaultRecommendationsDataSource built from two other sources. The recommendation-backed and
 * marketing sources take their client or strings from AppManager.dependencies, cast to
 * AppComponent. Types without a case end in an IllegalArgumentException.
 */
package com.symerex.client.connect.core.datasources;

import com.symerex.client.connect.core.AppManager;

import app.core.AppComponent;

/**
 *  A factory class that provides a {@link ContentDataSource}.
 *
 */
public final class ContentDataSourceFactory {

   /**
    * A factory method used to initialize different {@link ContentDataSource}s.
    */
   public static ContentDataSource<?> create(ContentDataSource.Type dataType) {
      // cases follow the declaration order of ContentDataSource.Type
      switch (dataType.ordinal()) {
         // The mapping depends only on position in the enum, so inserting or reordering constants
         // in ContentDataSource.Type silently builds a different source for a type. A null
         // dataType throws NullPointerException at ordinal(), before any case is reached.
         case 0:
            return new ProgramByIdDataSource();
         case 1:
            return new CatchupDataSource();
         case 2:
            // Two inner sources are passed to DefaultRecommendationsDataSource in the order shown,
            // and types 5, 9, 10 and 28 are built the same way.
            return new DefaultRecommendationsDataSource(
                  new SeriesPlayableDataSource(),
                  new SeriesContentDataSource()
            );
         case 3:
            return new ChannelDataSource();
         case 4:
            return new ChannelSearchResultDataSource();
         case 5:
            return new DefaultRecommendationsDataSource(
                  new EngRecommendationsDataSource(),
                  new EngFallbackDataSource()
            );
         case 6:
            return new RecentlyRecordedDataSource();
         case 7:
            return new PopularityDataSource();
         case 8:
            // AppManager.dependencies must already hold an AppComponent: a different object fails
            // the cast with ClassCastException, and null fails when recommendationClient() is
            // called.
            return new PersonalRecommendationsDataSource(
                  ((AppComponent) AppManager.dependencies).recommendationClient());
         case 9:
            return new DefaultRecommendationsDataSource(
                  new PopularityDataSource(),
                  new SearchResultDataSource()
            );
         // Type 10 pairs a PersonalRecommendationsDataSource with a search source. Type 8 returns
         // one on its own, so the two cases do not share an instance.
         case 10:
            return new DefaultRecommendationsDataSource(
                  new PersonalRecommendationsDataSource(((AppComponent) AppManager.dependencies).recommendationClient()),
                  new SearchResultDataSource()
            );
         case 11:
            return new FullSearchDataSource();
         case 12:
            return new RelatedContentDataSource(
                  ((AppComponent) AppManager.dependencies).recommendationClient());
         case 13:
            return new LiveSearchDataSource();
         case 14:
            return new NetworkSearchDataSource();
         case 15:
            return new EpisodeDataSource();
         case 16:
            return new MoviesOnNowDataSource();
         case 17:
            return new MusicDataSource();
         case 18:
            return new NewsOnNowDataSource();
         case 19:
            return new SearchResultDataSource();
         case 20:
            return new OfferDataSource();
         case 21:
            // The marketing source is the only one here that receives the app's strings rather
            // than the recommendation client.
            return new MarketingDataSource(((AppComponent) AppManager.dependencies).strings());
         case 22:
            return new RelatedToRecentsDataSource(
                  ((AppComponent) AppManager.dependencies).recommendationClient());
         case 23:
            return new AggregatorListDataSource();
         case 24:
            return new ScheduledRecordingDataSource();
         case 25:
            return new SharedRefDetailsDataSource();
         case 26:
            return new SportsOnNowDataSource();
         case 27:
            return new VodDataSource();
         case 28:
            // Type 29 returns a MovieSearchDataSource on its own, while this case also uses one as
            // the second source.
            return new DefaultRecommendationsDataSource(new MovieRecommendationsDataSource(), new MovieSearchDataSource());
         case 29:
            return new MovieSearchDataSource();
         case 30:
            // Index 30 is the last handled ordinal, so a Type with 31 or more constants reaches
            // the throw below for the extra ones.
            return new RecentlyWatchedDataSource();
      }
      // Reached only for an ordinal with no case above, such as a constant added after index 30.
      throw new IllegalArgumentException(
              "ContentDataSourceFactory -> createSource() is called with illegal data type: " + dataType.name()
      );
   }
}
