/*
 * Adds voice input to the search screen using the system speech recognition activity. onStart puts
 * a callback on the leanback search fragment and its search bar that starts that activity with
 * request code 16, and removes any in-app speechRecognizer. onActivityResult handles that code:
 * when the result is OK, it notifies the local views and sets the first recognized phrase as the
 * search query, submitting it at once. If the search fragment is missing, the in-app recognizer is
 * instead cancelled through a posted task.
 */
package com.symerex.client.connect.tv.search

import android.app.Activity
import android.content.Intent
import android.speech.RecognizerIntent
import androidx.leanback.widget.SearchBar
import androidx.leanback.widget.SpeechRecognitionCallback
import com.summitbroadband.tv.platform.R
import com.symerex.client.connect.core.log.Logger2

class VoiceSearchFragment : SearchFragment() {
    override fun getScreenName(): String = "Search with Voice"

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // 16 is the speech recognition request
        if (requestCode == 16) {
            Logger2.getInstance().debug(
                "SearchFragment",
                "REQUEST_SPEECH result code, got data {}", data
            )
            // Cancelled or failed recognition is ignored; onVoiceResult runs before any query is
            // set.
            if (resultCode == Activity.RESULT_OK) {
                localViews?.onVoiceResult()
                val searchSupportFragment = searchSupportFragment
                if (searchSupportFragment != null) {
                    val results =
                        data!!.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS)

                    if (results != null && results.size > DEFAULT_INDEX) {
                        searchSupportFragment.setSearchQuery(
                            results[DEFAULT_INDEX], true
                        )
                    }
                }
            }
        }
    }

    override fun onStart() {
        super.onStart()
        localViews?.onStart()

        // Description can't be empty or null.
        localViews?.rootView?.setContentDescription(" ")

        val searchSupportFragment = searchSupportFragment
        if (searchSupportFragment != null) {
            val speechRecognitionCallback = SpeechRecognitionCallback {
                startActivityForResult(Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), 16)
            }

            searchSupportFragment.setSpeechRecognitionCallback(speechRecognitionCallback)
            // The callback is also set on the search bar found by the leanback id, so voice input
            // from the bar goes to the same activity.
            val searchBar = searchSupportFragment.view?.findViewById<SearchBar>(R.id.lb_search_bar)
            searchBar?.setSpeechRecognitionCallback(speechRecognitionCallback)
            if (speechRecognizer != null) {
                // The recognizer is detached from the bar before it is destroyed and cleared.
                searchBar?.setSpeechRecognizer(null)
                speechRecognizer?.destroy()
                speechRecognizer = null
            }
        }
        // After the block above, speechRecognizer can only be non-null here when
        // searchSupportFragment was null; cancellation is then posted to run after onStart.
        if (speechRecognizer != null) {
            handler.post(Runnable { this.cancelSpeechRecognizer() })
        }
    }

    companion object {
        /**
         * Index of the recognized phrase used as the query, the first entry in the results list.
         */
        const val DEFAULT_INDEX: Int = 0
    }
}
