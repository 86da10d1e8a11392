package reactive

/** A running subscription to a stream of updates (kept to stop it later), under the name the screens use. */
typealias SearchScheduler = rx.Subscription
