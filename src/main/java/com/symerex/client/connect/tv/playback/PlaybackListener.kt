/*
 * Marker interface with no members; PlaybackStateListener casts its implementer to
 * NavMenuFragment.
 */
package com.symerex.client.connect.tv.playback

interface PlaybackListener
