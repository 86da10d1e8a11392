package com.symerex.client.connect.core.recording

import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.recording.seriesoptions.SeriesRecordingOptions
import com.symerex.client.connect.core.recording.seriesoptions.SeriesRecordingOptionsFactory
import rx.Completable

/**
 * The series recording options screen's state for one content: the series, its title, and the
 * choices [load] builds. With [recordContent] the content's own program is recorded as well.
 */
class SeriesRecordingModel(
    @JvmField val content: ContentData,
    private val factory: SeriesRecordingOptionsFactory
) {
    @JvmField
    val seriesId: String = content.seriesId ?: ""

    @JvmField
    val title: String? = content.getTitle()

    /** A program not recorded yet is recorded along with the series. */
    @JvmField
    var recordContent: Boolean = content.type == ContentData.Type.PROGRAM &&
            RecordingUtils.isRecordable(content.program) && !RecordingUtils.isRecorded(content.program)

    private var loadedOptions: SeriesRecordingOptions? = null

    /** Builds the choices from the recordings known now. */
    fun load(): Completable = Completable.fromAction {
        loadedOptions = factory.create(content)
    }

    /** The choices; [load] must have completed. */
    fun options(): SeriesRecordingOptions = loadedOptions ?: throw IllegalStateException("series options not loaded")

    /** The same as [options]. */
    val options: SeriesRecordingOptions
        get() = options()
}
