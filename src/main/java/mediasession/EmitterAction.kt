package mediasession

import android.os.Handler
import android.os.Looper
import com.symerex.client.connect.tv.ChannelItem
import com.symerex.client.connect.tv.playback.PinCheckCallback
import com.symerex.client.connect.tv.playback.PinGate
import parentalcontrol.PinDialog
import rx.SingleEmitter
import rx.functions.Action1

/**
 * Merged emitter action; [kind] picks what it does on [target].
 * Kind 2: asks for the parental PIN on the TV menu's activity; the emitter gets true once the PIN
 * is verified and false when the user backs out.
 */
class EmitterAction(@JvmField val kind: Int, @JvmField val target: Any, @JvmField val argument: Any?) : Action1<SingleEmitter<Boolean>> {
    override fun call(emitter: SingleEmitter<Boolean>) {
        when (kind) {
            2 -> {
                val gate = target as PinGate
                // Without an activity the PIN cannot be asked, which counts as not verified.
                val activity = (gate.fragment as ChannelItem).activity
                if (activity == null) {
                    emitter.onSuccess(false)
                    return
                }
                Handler(Looper.getMainLooper()).post {
                    PinDialog(activity, PinCheckCallback(gate, emitter)).show()
                }
            }
            else -> throw IllegalStateException("EmitterAction kind $kind is not handled")
        }
    }
}
