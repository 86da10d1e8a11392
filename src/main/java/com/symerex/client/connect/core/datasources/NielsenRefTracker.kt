package com.symerex.client.connect.core.datasources

import android.widget.ScrollView
import android.widget.TextView
import com.symerex.client.connect.core.ui.LocalizedTextView
import com.nielsen.app.sdk.k_2
import com.nielsen.app.sdk.p0_2
import org.json.JSONArray
import org.json.JSONException

class NielsenRefTracker {

    /**
     * Channel references list, the Nielsen SDK engine or a view, depending on the constructor.
     */
    val channelRefs: Any?

    /**
     * Recording references list, the FPID or a view.
     */
    var recordingRefs: Any? = ArrayList<Any>()

    /**
     * Program references list, the last EMM ping time or a view.
     */
    var programRefs: Any? = ArrayList<Any>()

    /**
     * Vod references list, the time of the generated EMM ping or a view.
     */
    var vodRefs: Any? = ArrayList<Any>()

    /**
     * Series references list, the saved EMM state or a view.
     */
    var seriesRefs: Any? = ArrayList<Any>()

    /**
     * In this form the refs hold strings for the EMM ping state rather than lists, so addRef
     * cannot be used on this instance.
     */
    constructor(nolSdk: k_2) {
        recordingRefs = ""
        programRefs = ""
        vodRefs = ""
        seriesRefs = null
        channelRefs = nolSdk
    }

    constructor(
        channels: ScrollView,
        recordings: TextView,
        programs: TextView,
        vods: LocalizedTextView,
        series: ScrollView
    ) {
        channelRefs = channels
        recordingRefs = recordings
        programRefs = programs
        vodRefs = vods
        seriesRefs = series
    }

    constructor() {
        channelRefs = ArrayList<Any>()
    }

    /**
     * The view form used by the help screen, called with named arguments: [mainView] is the
     * screen's root and the refs hold its text views.
     */
    constructor(
        mainView: ScrollView,
        channelRefs: LocalizedTextView,
        programRefs: TextView,
        vodRefs: TextView,
        recordingRefs: ScrollView
    ) {
        this.mainView = mainView
        this.channelRefs = channelRefs
        this.programRefs = programRefs
        this.vodRefs = vodRefs
        this.recordingRefs = recordingRefs
    }

    /** The root view, in the view form built by the help screen; null otherwise. */
    var mainView: Any? = null

    fun sendEmmPing(): Boolean {

        // Only an instance built from a k_2 gets past this cast; the list and view forms throw
        // ClassCastException here.
        val engine: k_2? = channelRefs as k_2?
        if (engine == null) return false
        val appData = engine?.n
        val sender = engine?.o
        val sdkState = engine?.m
        if (appData == null || sender == null || sdkState == null) return false
        val dictionary = appData.I
        if (dictionary == null) return false;

        val sfCode = dictionary.d("nol_sfcode")
        val emmSfCodeList = dictionary.d("nol_emmsfcodelist")

        var isSdCodeListValid: Boolean = false
        // Validate sfcode against emm sfCodeList
        if (!emmSfCodeList.isNullOrEmpty()) {
            // A malformed list is logged and then treated as not containing the sfcode, so the
            // ping is refused.
            try {
                val jsArray = JSONArray(emmSfCodeList)
                var i = 0
                while (i < jsArray.length()) {
                    // Codes are compared ignoring case.
                    if (jsArray.getString(i).equals(sfCode, ignoreCase = true)) {
                        isSdCodeListValid = true
                        break
                    }
                    i++
                }
            } catch (e: JSONException) {
                engine?.g(
                    e,
                    'E',
                    "JSON Exception occurred while validating Emm sfcode list for Emm ping - (%s)",
                    e.message
                )
            }
        }

        if (!isSdCodeListValid) {
            engine?.d(
                'D',
                "Unable to process Emm ping as current sfcode (%s) is not present in emm sfcode list (%s)",
                sfCode,
                emmSfCodeList
            )
            return false
        }

        // Check FPID enabled
        val isFpidEnabled = p0_2.s(dictionary.d("enableFpid"), false)
        val fpidUrl = dictionary.d("nol_fpidURL_app")
        // The FPID path needs the flag, a non-empty FPID URL, and a non-empty FPID held in
        // recordingRefs.
        val isFpidCall = isFpidEnabled && (fpidUrl != null) && !fpidUrl.isEmpty() && !(recordingRefs as String?).isNullOrEmpty()

        if (isFpidCall) {
            // Check TTL
            val ttl = dictionary.c(0L, "nol_emm_ttl")
            // With no stored last ping time lastEmm is 0, so the TTL counts as expired. With now
            // 1000, last 900 and ttl 200, the gap of 100 is within the TTL and the ping is
            // skipped.
            val nolLastEmm = programRefs as String?
            val lastEmm: Long = if (!nolLastEmm.isNullOrEmpty())
                // A stored time that is not numeric throws NumberFormatException.
                nolLastEmm!!.toLong()
            else
                0L
            if (p0_2.T() - lastEmm <= ttl) {
                engine?.d('D', "Unable to process Emm ping as it's TTL is not expired ! ")
                return false
            }
        }

        // FPID calls use the FPID URL; all others use the plain EMM URL.
        val emmUrl = dictionary.d(if (isFpidCall) "nol_fpidURL_app" else "nol_emmURL_app")
        // Check that a ping URL is configured
        if (emmUrl.isNullOrEmpty()) {
            engine?.d('D', "Emm ping is disabled")
            return false
        }

        // The FPID is stored under nol_fpid before the URL is built and is removed again once the
        // ping has been sent.
        dictionary.n("nol_fpid", recordingRefs as String?)

        val url = dictionary.x(emmUrl)
        if (url.isEmpty()) return false

        // Send Emm Ping
        sender.e(
            1,
            -1,
            15,
            p0_2.T(),
            url,
            "GET",
            sdkState.D()
        )
        engine?.d('D', "Emm ping generated")

        // Save ping time and FPID state
        vodRefs = p0_2.T().toString()
        // Throws if recordingRefs is null. seriesRefs takes the FPID when it is empty; otherwise
        // it takes the last ping time, or the new ping time if there is none.
        val fpid: String? = recordingRefs as String?
        seriesRefs = if (fpid!!.isEmpty()) fpid else programRefs as String? ?: vodRefs as String
        // The key is removed under the dictionary lock. A failure is only logged, and the ping
        // still reports success.
        synchronized(dictionary) {
            try {
                dictionary.k.remove("nol_fpid")
            } catch (e: Exception) {
                dictionary.a.g(e, 'E', "Cound not remove key(%s) from dictionary", "nol_fpid")
            }
        }
        return true
    }

    /**
     * Adds the reference id to the list for its reference type.
     *
     * @param refId   reference id
     * @param refType reference type
     */
    fun addRef(refId: String, refType: String) {
        // Types match ignoring case, and unknown types are ignored. The target field must still be
        // a list, as it is in the no-argument form.
        if (refType.equals("recording", ignoreCase = true)) {
            (recordingRefs as ArrayList<Any>).add(refId)
        } else if (refType.equals("vod", ignoreCase = true)) {
            (vodRefs as ArrayList<Any>).add(refId)
        } else if (refType.equals("program", ignoreCase = true)) {
            (programRefs as ArrayList<Any>).add(refId)
        } else if (refType.equals("channel", ignoreCase = true)) {
            (channelRefs as ArrayList<Any>).add(refId)
        } else if (refType.equals("series", ignoreCase = true)) {
            (seriesRefs as ArrayList<Any>).add(refId)
        }
    }
}
