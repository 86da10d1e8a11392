package com.symerex.client.connect.core.sequencer.task

import io.reactivex.rxjava3.core.Completable

/**
 * Something the sequencer can run: subscribing to [toCompletable] runs it, and the Completable ends
 * when it is done.
 */
interface SequencerTaskRunner {
    fun toCompletable(): Completable
}
