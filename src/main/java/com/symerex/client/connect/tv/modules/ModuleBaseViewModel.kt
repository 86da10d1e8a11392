/*
 * Holds a page title LiveData and the list of loaded modules for a page. On creation it subscribes
 * to RecordingManager's recording actions on the main thread, and each action sets pageTitle to
 * the fixed value "recently-recorded". onCleared ends that subscription.
 */
package com.symerex.client.connect.tv.modules

import androidx.lifecycle.ViewModel
import androidx.lifecycle.MutableLiveData
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.recording.RecordingManager
import app.core.AppComponent
import app.tiles2.TemplateTileList
import rx.android.schedulers.AndroidSchedulers

class ModuleBaseViewModel : ViewModel() {
    private var recordingSubscription: rx.Subscription? = null
    val pageTitle = MutableLiveData<String>()
    var modules: List<TemplateTileList> = emptyList()

    init {
        (AppManager.dependencies as AppComponent).recordingManager()
        recordingSubscription = RecordingManager.recordingActions().observeOn(AndroidSchedulers.mainThread()).subscribe {
            pageTitle.setValue("recently-recorded")
        }
    }

    override fun onCleared() {
        if (recordingSubscription != null) {
            recordingSubscription!!.unsubscribe()
        }

        super.onCleared()
    }
}
