package com.symerex.client.connect.core.sequencer.tasks

import com.symerex.client.connect.core.util.clientconfig.ClientConfig

/**
 * Told when a step that a startup sequence waits on (like loading the client config) is done or
 * has failed.
 */
interface SequenceCallback : ClientConfig.InitCallback
