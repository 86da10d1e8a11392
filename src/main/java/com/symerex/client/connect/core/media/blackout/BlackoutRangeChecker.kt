/*
 * Looks up the channel's current program, asks the blackout API whether that program's time range
 * is blacked out, and passes the answer to a listener. check() subscribes on the io scheduler. It
 * first records the program with a false flag, then replaces the flag with the answer when it
 * arrives. The controller later reads and clears latestRangeResult and disposes rangeDisposable.
 * Each check() disposes the previous request first, so only the latest request can report.
 */
package com.symerex.client.connect.core.media.blackout

import com.symerex.client.connect.core.epg.EpgChannel
import com.symerex.client.connect.core.epg.ProgramFactory
import com.symerex.client.connect.core.epg.ProgramRecord
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.core.util.ConnectUtils
import com.symerex.client.crashlytics.Crashlytics
import com.symerex.client.util.TimeUtil
import interop.RxInterop
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.internal.disposables.DisposableHelper
import io.reactivex.rxjava3.internal.observers.ConsumerSingleObserver
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.concurrent.CountDownLatch

/**
 * Checks whether the current program should be blacked out for a provided [EpgChannel]
 */
class BlackoutRangeChecker(
    val blackoutApi: BlackoutApi,
    val channel: EpgChannel,
    listener: BlackoutController
) {

    fun interface RangeCheckListener {
        fun onRangeChecked(shouldBlackOut: Boolean)
    }

    val listener: RangeCheckListener = listener

    /**
     * Released by the first successful range answer; a failed check never counts it down.
     */
    val ready = CountDownLatch(1)

    var rangeDisposable: ConsumerSingleObserver<Boolean>? = null
    /**
     * Pairs the checked program with whether it is blacked out; the flag stays false until the
     * answer arrives.
     */
    var latestRangeResult: Pair<ProgramRecord, Boolean>? = null

    fun check() {
        // For a channel without blackout, the call returns before touching any state.
        if (!ConnectUtils.isBlackoutEnabled(channel)) return

        rangeDisposable?.let { DisposableHelper.dispose(it) }

        val currentProgram = RxInterop.toV3(ProgramFactory.getCurrentProgram(channel.channelId))

        // Without a current program, no request is made and latestRangeResult keeps its previous
        // value.
        if (currentProgram != null) {
            val rangeObserver = ConsumerSingleObserver<Boolean>(
                { shouldBlackOut: Boolean ->
                    Logger2.getInstance().debug(
                        TAG, "Range check complete. Program is blacked out: " +
                                shouldBlackOut
                    )
                    // The answer keeps the program recorded in doOnSuccess; if latestRangeResult
                    // is null at this point, it stays null.
                    val program = latestRangeResult?.first
                    latestRangeResult = if (program != null) Pair(program, shouldBlackOut) else null
                    ready.countDown()
                    // No scheduler switch follows subscribeOn, so the listener is called on the
                    // thread that delivers the answer; the controller posts its own work to the
                    // main thread.
                    listener.onRangeChecked(shouldBlackOut)
                },
                RangeCheckErrorHandler
            )
            currentProgram
                .doOnSuccess { record: ProgramRecord ->
                    latestRangeResult = Pair(record, false)
                    Logger2.getInstance().debug(
                        TAG,
                        "Running Range check for program " + describeProgram(record)
                    )
                }
                .flatMap { r ->
                    blackoutApi.checkRange(
                        channel,
                        r.program.start_time,
                        r.program.end_time
                    )
                }
                .subscribeOn(Schedulers.io())
                .subscribe(rangeObserver)
            rangeDisposable = rangeObserver
        } else {
            rangeDisposable = null
        }
    }

    override fun toString(): String {
        return "BlackoutRangeChecker(" +
                "Channel=" + channel.displayName +
                ", " +
                "LatestRangeChecked=" + "(Program:" + latestRangeResult?.first?.let { describeProgram(it) } + ",Value:" +
                latestRangeResult?.second +
                ")" +
                ")"
    }

    /**
     * Errors are only logged and recorded; the listener is not called, and the latch is not
     * counted down.
     */
    object RangeCheckErrorHandler : Consumer<Throwable> {
        override fun accept(t: Throwable) {
            Logger2.getInstance().error(
                TAG, "Range check failed! Exception: " + t
            )
            Crashlytics.recordException(t)
        }
    }

    companion object {
        const val TAG = "BlackoutRangeChecker"

        /**
         * Program times are multiplied by 1000 before formatting, which treats start_time and
         * end_time as seconds.
         */
        fun describeProgram(program: ProgramRecord): String =
            "[Name:" +
                    program.program.name +
                    ", Time: " +
                    TimeUtil.formatTime(program.program.start_time * 1000) +
                    "-" +
                    TimeUtil.formatTime(program.program.end_time * 1000) +
                    ", ID:" +
                    program.program.id +
                    "]"
    }

}
