package tasks

import seekpreview.VisualSeekController

/**
 * Merged runnable posted to a handler; [kind] picks what it does.
 * Kind 10: a visual seek model made progress while no seek view is attached, so the controller
 * asks its callback for the session's seek view (made if needed).
 */
class TaskRunnable(@JvmField val kind: Int, @JvmField val target: Any, @JvmField val argument: Any?) : Runnable {
    override fun run() {
        when (kind) {
            10 -> {
                val controller = target as VisualSeekController
                val listener = argument as VisualSeekController.VisualSeekListener
                val token = listener.token
                controller.seekView = if (token != null) controller.callback.getSeekView(token, true) else null
            }
            else -> throw IllegalStateException("TaskRunnable kind $kind is not handled")
        }
    }
}
