package com.symerex.client.connect.core.recording

import androidx.appcompat.widget.h_2
import com.symerex.client.connect.core.datasources.ContentDataSource
import com.symerex.client.connect.core.datasources.ContentDataSourceFactory
import com.symerex.client.connect.core.datasources.RecordingRequestType

/** The lists of the phone's manage recordings screens, named by their data source id. */
object ManageRecordingsModel {
    const val RECORDED_SERIES = "recorded_series"
    const val RECORDED_MOVIES = "recorded_movies"
    const val SCHEDULED_SERIES = "scheduled_series"
    const val SCHEDULED_INDIVIDUAL = "scheduled_individual"
    const val SCHEDULED_MOVIES = "scheduled_movies"

    /** Makes the data source (and its request) of a list. */
    object DataSourceFactory {
        /**
         * The source of the list [dataSourceId] names: recorded series or movies from the recorded
         * recordings, scheduled series, single episodes or movies from the scheduled ones; null
         * for an unknown (or null) id.
         */
        @JvmStatic
        fun create(dataSourceId: String?): h_2? = when (dataSourceId) {
            RECORDED_SERIES -> source(ContentDataSource.Type.RECENTLY_RECORDED, RecordingRequestType.SERIES)
            RECORDED_MOVIES -> source(ContentDataSource.Type.RECENTLY_RECORDED, RecordingRequestType.INDIVIDUAL_MOVIES)
            SCHEDULED_SERIES -> source(ContentDataSource.Type.SCHEDULED_RECORDINGS, RecordingRequestType.SERIES)
            SCHEDULED_INDIVIDUAL -> source(ContentDataSource.Type.SCHEDULED_RECORDINGS, RecordingRequestType.INDIVIDUAL)
            SCHEDULED_MOVIES -> source(ContentDataSource.Type.SCHEDULED_RECORDINGS, RecordingRequestType.INDIVIDUAL_MOVIES)
            else -> null
        }

        private fun source(type: ContentDataSource.Type, request: RecordingRequestType): h_2 =
            h_2(5, ContentDataSourceFactory.create(type), request)
    }
}
