package callbacks

import rx.functions.Action1

/**
 * A one-argument callback of an RxJava 1 subscription (an Action1 on the given value type).
 */
interface ActionCallback<T> : Action1<T>
