package actions

import rx.functions.Action1

/**
 * A one-argument callback of an RxJava 1 subscription (an Action1 on any value).
 */
interface ActionCallback : Action1<Any?>
