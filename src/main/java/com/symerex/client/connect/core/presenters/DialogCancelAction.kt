package com.symerex.client.connect.core.presenters

import functions.Action

/**
 * What a presenter does when the user cancels its dialog (RecordingCancelListener runs it on
 * cancel).
 */
fun interface DialogCancelAction : Action
