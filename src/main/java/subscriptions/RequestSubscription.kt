package subscriptions

/**
 * A running request that can be cancelled, as the profile screens name RxJava's subscription.
 */
typealias RequestSubscription = rx.Subscription
