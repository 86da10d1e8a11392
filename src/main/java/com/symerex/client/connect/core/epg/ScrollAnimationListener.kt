/*
 * Applies each frame of a snap scroll as the guide time through EpgFragment.setTime. On the frame
 * equal to the target it settles the guide the same way an idle scroll does. It then gives one
 * haptic tick if enabled, and cancels and clears the shared animator so later drags find none
 * running.
 */
package com.symerex.client.connect.core.epg

import android.animation.ValueAnimator
import com.symerex.client.connect.core.AppManager

internal class ScrollAnimationListener(
        private val scrollController: EpgScrollController,
        private val targetTime: Long,
        private val holder: EpgScrollController.ScrollAnimatorHolder
) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animator: ValueAnimator) {
        val nextValue = (animator.animatedValue as Int).toLong()
        val binding = scrollController.target as EpgViewBinding
        (binding.view.dataSource as EpgFragment).setTime(nextValue)
        // Only a frame exactly at the target settles the scroll; frames before it just move the
        // time.
        if (nextValue == targetTime) {
            scrollController.userScrolling = false
            val view = binding.view
            view.refreshVisibleRows()
            if (view.displaySettings.updateRowsOnScrollIdle) {
                val enabled = !AppManager.isTv
                for (i in 0 until view.childCount) {
                    val rowHolder = view.getChildViewHolder(view.getChildAt(i)) as EpgProgramsAdapter.EpgRowViewHolder?
                    if (rowHolder != null) {
                        rowHolder.programRow.setAnimationsEnabled(enabled)
                    }
                }
            }
            if (scrollController.hapticFeedback && scrollController.vibrator != null) {
                scrollController.vibrator.vibrate(HAPTIC_FEEDBACK_DURATION.toLong())
            }
            // Clearing the holder here matches the cleanup done when a drag begins, so both paths
            // leave no stale animator.
            val currentAnimator = holder.animator
            currentAnimator?.cancel()
            holder.animator = null
        }
    }

    companion object {
        private const val HAPTIC_FEEDBACK_DURATION = 15
    }
}
