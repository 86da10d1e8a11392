package queue

import media.MediaItem

/**
 * One entry of a playback queue: the item to play and where playback of it starts (ms).
 */
class QueueItem(@JvmField val id: Long, @JvmField val item: MediaItem?, @JvmField val startPositionMs: Long)
