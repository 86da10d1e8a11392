package com.symerex.client.connect.core.util.rx

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.PublishSubject

/**
 * A value that publishes each change made through [set]. Writing [value] directly changes it
 * without publishing; [dirty] tells whether a published change is still unhandled.
 */
class RxValue<T : Any> @JvmOverloads constructor(initial: T? = null) {

    @JvmField
    var value: T? = initial

    @JvmField
    var dirty: Boolean = false

    private val changes = PublishSubject.create<T>()

    fun set(newValue: T) {
        value = newValue
        dirty = true
        changes.onNext(newValue)
    }

    /** The values set from now on. */
    fun changes(): Observable<T> = changes
}
