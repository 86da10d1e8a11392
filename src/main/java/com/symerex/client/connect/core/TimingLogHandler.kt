package com.symerex.client.connect.core

import android.util.TimingLogger
import rx.functions.Func2

/**
 * Merged result function on a timing logger; [kind] picks what it does.
 * Kind 13: the checked live session model is the result; the split is recorded.
 */
class TimingLogHandler(@JvmField val logger: TimingLogger, @JvmField val kind: Int) : Func2<Any?, Any?, Any?> {
    override fun call(model: Any?, checked: Any?): Any? = when (kind) {
        13 -> {
            logger.addSplit("live session model checked")
            checked
        }
        else -> throw IllegalStateException("TimingLogHandler kind $kind is not handled")
    }
}
