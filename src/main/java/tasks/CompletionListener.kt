package tasks

/**
 * Told when a play-services task completes, successfully or not.
 */
typealias CompletionListener = com.google.android.gms.tasks.OnCompleteListener<Any?>
