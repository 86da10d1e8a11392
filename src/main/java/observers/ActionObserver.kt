package observers

import rx.Observer
import rx.functions.Action1

/**
 * An observer made of two steps: [onNextAction] gets each item, [onErrorAction] the error. The
 * end of the stream needs nothing.
 */
class ActionObserver(
    private val onNextAction: Action1<Any?>,
    private val onErrorAction: Action1<Any?>
) : Observer<Any?> {

    override fun onNext(value: Any?) {
        onNextAction.call(value)
    }

    override fun onError(error: Throwable) {
        onErrorAction.call(error)
    }

    override fun onCompleted() {
    }
}
