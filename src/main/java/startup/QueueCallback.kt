package startup

/**
 * Called by a task queue when it has run dry. Kind 0: the queue of a [StartupManager] (the
 * target) finished, so the startup is finished.
 */
class QueueCallback(@JvmField val target: Any?, @JvmField val kind: Int) : () -> Unit {
    override fun invoke() {
        when (kind) {
            0 -> (target as StartupManager).onQueueEmpty()
            else -> throw IllegalArgumentException("QueueCallback: unknown kind $kind")
        }
    }
}
