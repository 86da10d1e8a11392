package androidx.media3.exoplayer

import alerts.Alert
import alerts.AlertManager
import android.app.Activity
import com.facebook.imagepipeline.producers.Consumer
import com.facebook.imagepipeline.producers.DelayProducer
import com.facebook.imagepipeline.producers.ProducerContext
import com.google.common.collect.ImmutableList
import com.symerex.client.connect.core.log.Logger
import com.symerex.client.connect.core.login.LoginController
import com.symerex.client.connect.core.login.LoginError

/**
 * mode selects which deferred call run performs. Every mode above 2 takes the alert branch, so
 * first must then be an Alert.
 */
class DispatchRunnable(
    val mode: Int,
    val first: Any?,
    val second: Any?,
    val third: Any?,
) : Runnable {
    override fun run() {
        when (mode) {
            0 -> {
                val queue = first as w0_2
                val builder = second as ImmutableList.a_2<*>
                val periodId = third as h2.m_2.b_2?
                val list: ImmutableList<*> = builder.g()
                queue.c.X0(list, periodId)
            }
            1 -> {
                DelayProducer.a(
                    first as DelayProducer,
                    second as Consumer<*>,
                    third as ProducerContext,
                )
            }
            2 -> {
                LoginController.onLoginError(
                    first as LoginController,
                    second as LoginError,
                    third as wf.l_2,
                )
            }
            else -> {
                val alert = first as Alert
                val manager = second as AlertManager
                val activity = third as Activity
                Logger.getInstance().debug("Alert", "Re-posting alert to main thread: $alert")
                // The alert is shown on whatever thread executes this runnable.
                manager.show(alert, activity)
            }
        }
    }
}
