package com.symerex.client.connect.core.sequencer.tasks

import com.symerex.client.connect.core.sequencer.task.SequencerTask

/** A sequencer task that reports completion later, from a callback: any [SequencerTask]. */
typealias AsyncCompletionTask = SequencerTask
