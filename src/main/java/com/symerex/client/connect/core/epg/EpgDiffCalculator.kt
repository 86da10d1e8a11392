package com.symerex.client.connect.core.epg

/**
 * Describes how one channel row changed when programs were merged into it: at startPosition,
 * oldCount items were replaced by newCount items.
 */
object EpgDiffCalculator {
    class RowDiff(
        @JvmField val startPosition: Int,
        @JvmField val oldCount: Int,
        @JvmField val newCount: Int
    ) {
        override fun toString(): String = "RowDiff[$startPosition, -$oldCount, +$newCount]"
    }
}
