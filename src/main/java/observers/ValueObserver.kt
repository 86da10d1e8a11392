package observers

import com.symerex.client.connect.core.ClearFieldsDismissListener
import com.symerex.client.connect.core.log.Logger2
import rx.Observable
import rx.Subscription
import rx.functions.Action1

/**
 * Tells [onChange] of each new number a stream sends (ClearFieldsDismissListener, kind [KIND]):
 * a value equal to the one before it ([lastValue], at first [initial]) is dropped.
 */
class ValueObserver(initial: Int, private val onChange: (Int) -> Unit) {

    @JvmField
    var lastValue: Int = initial

    fun onValueChanged(value: Int) {
        onChange(value)
    }

    /** Follows the numbers [values] sends. */
    @Suppress("UNCHECKED_CAST")
    fun observe(values: Observable<Int>): Subscription =
        values.subscribe(ClearFieldsDismissListener(this, KIND) as Action1<Int>) { error ->
            Logger2.getInstance().error("ValueObserver", "The observed values failed: {}", error)
        }

    companion object {
        /** The ClearFieldsDismissListener kind of a value observer (its kinds from 22 on). */
        const val KIND = 22
    }
}
