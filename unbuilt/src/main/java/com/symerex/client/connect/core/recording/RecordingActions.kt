package com.symerex.client.connect.core.recording

/**
 * Implemented by the screens that run record actions; [RecordingActionHandler2] is the base
 * class they extend.
 */
interface RecordingActions
