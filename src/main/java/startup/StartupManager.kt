package startup

import com.symerex.client.connect.core.log.Logger2
import rx.Completable
import task.queue.Task

/**
 * Runs a startup in three queued steps, once per manager: [InitialTask], then [FollowUpTask], then
 * [FinalTask]. Each step is a job given at construction; the next step starts when it completes.
 * A failed step is logged and the startup goes on with the next one. [onFinished] runs once the
 * queue has run dry (see [QueueCallback]).
 */
class StartupManager(
    private val initialStep: Completable,
    private val followUpStep: Completable,
    private val finalStep: Completable,
    private val onFinished: Runnable?
) {
    /** Set when the startup was begun, so it is begun only once. */
    @Volatile
    var started = false

    /** Set when every step has run. */
    @Volatile
    var finished = false
        private set

    /** A queued step: runs its job and completes when the job ends, whether or not it failed. */
    abstract inner class StepTask(private val name: String) : Task() {
        @Volatile
        private var done = false

        override val isFinished: Boolean
            get() = done

        protected abstract val job: Completable

        override fun run() {
            job.subscribe({
                end()
            }, { error ->
                Logger2.getInstance().error(TAG, "Startup step $name failed: $error")
                end()
            })
        }

        private fun end() {
            done = true
            complete()
        }
    }

    inner class InitialTask : StepTask("initial") {
        override val job: Completable get() = initialStep
    }

    inner class FollowUpTask : StepTask("follow-up") {
        override val job: Completable get() = followUpStep
    }

    inner class FinalTask : StepTask("final") {
        override val job: Completable get() = finalStep
    }

    /** Every step has run: the startup is finished and [onFinished] is told. */
    fun onQueueEmpty() {
        if (!finished) {
            finished = true
            Logger2.getInstance().debug(TAG, "Startup finished")
            onFinished?.run()
        }
    }

    companion object {
        const val TAG = "StartupManager"
    }
}
