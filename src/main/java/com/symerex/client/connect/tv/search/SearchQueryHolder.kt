package com.symerex.client.connect.tv.search

import rx.subjects.PublishSubject
import rx.Scheduler

/**
 * Holds the publisher that search query changes are forwarded to.
 */
class SearchQueryHolder {
    /**
     * Both stay null until assigned. Until then, query forwarding publishes nothing.
     */
    var queryPublisher: PublishSubject<String>? = null
    var scheduler: Scheduler? = null

    var debounceMillis: Long = 25
}
