package dictionary

import com.symerex.client.connect.core.util.rx.RxValue

/**
 * The dictionary's tracked setting: the first value read is stored silently, a later different
 * one is published to the subscribers of [trackedValue].
 */
class Dictionary {
    @JvmField
    val trackedValue: RxValue<String> = RxValue()
}
