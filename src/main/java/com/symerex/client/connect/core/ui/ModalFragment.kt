package com.symerex.client.connect.core.ui

import androidx.fragment.app.DialogFragment

/** A screen shown modally over the current one (RecordingPresenterView.showModal presents it). */
open class ModalFragment : DialogFragment()
