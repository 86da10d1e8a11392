package com.symerex.client.connect.core.util.rx

import com.symerex.client.connect.core.log.Logger2
import rx.Subscriber

/**
 * An RxJava 1 subscriber for endless streams: subclasses handle [onNext]; completion is ignored
 * and an error is logged.
 */
abstract class RxSubscriber<T> : Subscriber<T>() {
    override fun onCompleted() {}

    override fun onError(e: Throwable) {
        Logger2.getInstance().error(javaClass.simpleName, "stream error: {}", e.toString())
    }
}
