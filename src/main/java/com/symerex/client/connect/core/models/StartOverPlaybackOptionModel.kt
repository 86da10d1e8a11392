package com.symerex.client.connect.core.models

import com.symerex.client.connect.core.datasources.ContentData
import rx.Observable
import rx.Single

/**
 * The ways a live program can be watched again from its start: the program itself when it can be
 * restarted, and its recording while that recording is airing. loadOptions works the options out
 * once; fetchContent then lists them.
 */
class StartOverPlaybackOptionModel : ContentCollection() {

    enum class ReplayType {
        /** Nothing can be replayed. */
        NONE,
        /** The program can be restarted from its beginning. */
        START_OVER,
        /** Only the program's airing recording can be watched from the beginning. */
        RECORDING
    }

    var replayType: ReplayType = ReplayType.NONE
        private set

    /**
     * Collects the replay options of the playing program and tells how it can be replayed. A
     * failed lookup leaves no options rather than failing.
     */
    fun loadOptions(currentPlayingProgram: ContentData): Single<ReplayType> {
        return Single.just(currentPlayingProgram.recording)
            .map(FetchReplayOptionsList5(currentPlayingProgram))
            .flatMap { it }
            .onErrorReturn(FetchReplayOptionsLogError)
            .map { options ->
                pendingItems.clear()
                pendingItems.addAll(options)
                options
            }
            .map { typeOf(currentPlayingProgram, pendingItems) }
            .map { type ->
                replayType = type
                type
            }
    }

    override fun fetchContent(): Observable<ContentData> {
        loadedItems.clear()
        loadedItems.addAll(pendingItems)
        return Observable.from(ArrayList(loadedItems))
    }

    private fun typeOf(program: ContentData, options: List<ContentData>): ReplayType = when {
        program.isStartOver -> ReplayType.START_OVER
        options.size > 1 -> ReplayType.RECORDING
        else -> ReplayType.NONE
    }
}
