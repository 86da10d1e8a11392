package actions

/**
 * A no-argument action. Implementations override [call]; the same object then serves as an
 * RxJava 1 Action0, an RxJava 3 Action (doOnTerminate, subscribe) and a Runnable (Handler.post).
 */
interface NoArgAction : rx.functions.Action0, io.reactivex.rxjava3.functions.Action, Runnable {
    override fun run() {
        call()
    }
}
