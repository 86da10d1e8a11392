package com.symerex.client.connect.tv.modules

import androidx.lifecycle.c0_2
import androidx.lifecycle.q_2
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.recording.RecordingManager
import app.core.AppComponent
import app.tiles2.TemplateTileList

class ModuleBaseViewModel : c0_2() {
    private var recordingSubscription: jh.q_2? = null
    val pageTitle = q_2<String>()
    var modules: List<TemplateTileList> = emptyList()

    init {
        (AppManager.dependencies as AppComponent).recordingManager()
        // Every recording action posts the same title key. The subscription is kept so that
        // onCleared can end it.
        recordingSubscription = RecordingManager.recordingActions().w(lh.a_2.a()).B {
            pageTitle.j("recently-recorded")
        }
    }

    /**
     * Unsubscribing before super ensures that no recording action posts to pageTitle after the
     * model is cleared.
     */
    override fun onCleared() {
        if (recordingSubscription != null) {
            recordingSubscription!!.unsubscribe()
        }

        super.onCleared()
    }
}
