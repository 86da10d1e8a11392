package cache

import com.symerex.client.connect.core.sequencer.task.SequencerTaskRunner
import io.reactivex.rxjava3.core.Observable

/**
 * Names one run of a sequence: the task groups built for that run share the same key. [toObservable]
 * runs a task and ends when it is done, emitting nothing.
 */
class CacheKey2 @JvmOverloads constructor(val id: Int = 0) {

    fun toObservable(task: SequencerTaskRunner): Observable<Any> = task.toCompletable().toObservable()

    override fun toString(): String = "CacheKey2(${System.identityHashCode(this)}, $id)"
}
