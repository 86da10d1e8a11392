/*
 * Puts the loaded profiles in a RecyclerView built in code, with this activity as the row
 * listener. A pick runs the profile switch on the io scheduler and handles its result on the main
 * thread, where the message goes out through TaskDispatcher kind 5. onDestroy unsubscribes any
 * switch still running.
 */
package com.symerex.client.connect.mobile.profile

import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.core.AppComponent
import app.mediasession.TaskDispatcher
import com.summitbroadband.tv.platform.R
import com.symerex.client.connect.core.AppManager
import com.symerex.client.rest.data.Profile
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * The phone's profile screen: the account's profiles, one row each; choosing one switches the
 * sign-in to it, tells the user the outcome and, on success, closes the screen.
 */
class ProfileActivity : AppCompatActivity(), ProfileSelectionAdapter.ProfileSelectionListener {

    /**
     * The switch in flight: a new pick unsubscribes the previous one, so only the latest choice
     * reports or closes the screen.
     */
    private var switching: Subscription? = null

    lateinit var list: RecyclerView

    /**
     * Cast on every access, so it throws if AppManager.dependencies is not an AppComponent.
     */
    private val dependencies: AppComponent
        get() = AppManager.dependencies as AppComponent

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        list = RecyclerView(this)
        setContentView(list)
        list.layoutManager = LinearLayoutManager(this)
        // The profiles are read once, when the screen is created.
        list.adapter = ProfileSelectionAdapter(dependencies.profileManager().getLoadedProfiles(), this)
    }

    override fun onProfileSelected(profile: Profile) {
        switching?.unsubscribe()
        switching = dependencies.profileManager().switchActiveProfileSingle(profile.profile_id)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ active ->
                val message = dependencies.getDictionary().getFormattedString(R.string.profile_switched, mapOf("{PROFILE_NAME}" to active.user_nick_name))
                TaskDispatcher(5, this, message).call()
                // Only a successful switch closes the screen; after a failure it stays open for
                // another pick.
                finish()
            }, {
                TaskDispatcher(5, this, dependencies.getDictionary().getString(R.string.connect_shared_profile_failed_message)).call()
            })
    }

    override fun onDestroy() {
        // Stops a pending switch so its result never reaches a destroyed activity.
        switching?.unsubscribe()
        super.onDestroy()
    }

    fun showMessage(message: String?) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show()
    }
}
