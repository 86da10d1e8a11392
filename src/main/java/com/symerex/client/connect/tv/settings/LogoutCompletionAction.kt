/*
 * Wraps a CompletableEmitter as a Kotlin no-argument function that completes it when invoked.
 */
package com.symerex.client.connect.tv.settings

import rx.CompletableEmitter

internal class LogoutCompletionAction(private val emitter: CompletableEmitter) : Function0<Unit> {
    override fun invoke() {
        emitter.onCompleted()
    }
}
