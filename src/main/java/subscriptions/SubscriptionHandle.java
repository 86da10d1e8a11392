package subscriptions;

/**
 * A running request that can be cancelled: an RxJava 1 subscription.
 */
public interface SubscriptionHandle extends rx.Subscription {
}
