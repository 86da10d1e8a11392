/*
 * Coordinates deleting a profile after the user answers a confirmation dialog. onRemoveResult
 * starts the removal through the profile manager and stores the subscription in the model, so a
 * repeated confirmation cancels the earlier request. Results are observed on the main thread, and
 * errors go to the model's listener, which is this presenter. onDeleteResult and onDeleteError
 * then hide progress and report to the callbacks.
 */
package com.symerex.client.connect.tv.settings.profiles.delete

import android.content.DialogInterface
import app.core.AppComponent
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.device.ActionRouter
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.tv.PlaybackHost
import com.symerex.client.connect.tv.TvController
import com.symerex.client.connect.tv.deeplink.RemoveProfileAction
import com.symerex.client.rest.data.Profile
import schedulers.AppSchedulers

class DeleteProfilePresenter(
    val view: TvController?,
    callbacks: DeleteProfileCallbacks
) : DeleteProfileModel.DeleteProfileListener {

    interface DeleteProfileCallbacks {
        fun onProfileDeleted()
        fun showProgress()
        fun showError(message: String?, error: Throwable?)
        fun onLastAdminProfile()
    }

    val callbacks: DeleteProfileCallbacks = callbacks

    /**
     * The model is created with this presenter as its listener, so delete outcomes routed through
     * the model come back here.
     */
    val request = DeleteProfileModel(this)

    override fun onDeleteResult(result: Int) {
        (view as PlaybackHost).hideProgress()
        callbacks.showProgress()
        var isLastAdminProfile = false
        // Checks the profiles the shared profile manager has loaded to detect when only one admin
        // profile remains.
        val loadedProfiles: List<Profile?> = (AppManager.dependencies as AppComponent).profileManager().getLoadedProfiles()
        // Example: with exactly one loaded profile whose is_admin_profile converts to true,
        // onLastAdminProfile is called and onProfileDeleted is not, even when result is 1. With
        // two loaded profiles, result 1 calls onProfileDeleted, while result 2 triggers no
        // callback.
        if (loadedProfiles.isNotEmpty() && loadedProfiles.size == 1) {
            val lastProfile = loadedProfiles.firstOrNull() as? Profile
            isLastAdminProfile = lastProfile?.is_admin_profile?.toBoolean() == true
        }
        if (isLastAdminProfile) {
            callbacks.onLastAdminProfile()
        } else if (result == 1) {
            // the active profile was removed
            callbacks.onProfileDeleted()
        }
    }

    override fun onDeleteError(error: Throwable?) {
        Logger2.getInstance().debug("NET003DEBUG", "Error while deleting profile:", error)
        (view as PlaybackHost).hideProgress()
        // A null error is only logged at debug level and hides progress; nothing is shown to the
        // user.
        if (error != null) {
            Logger2.getInstance().error("a", "Error while deleting profile: ${error.message}")
            val errorMessage = "Error while deleting profile: $error"
            callbacks.showError(errorMessage, error)
        }
    }

    companion object {
        const val DEFAULT_VALUE: Int = 0

        fun onRemoveResult(presenter: DeleteProfilePresenter, profileToRemove: Profile, i: Int) {
            // Any other dialog button, such as the negative one, leaves progress and the stored
            // subscription unchanged.
            if (i == DialogInterface.BUTTON_POSITIVE) {
                // The user chose to delete the profile
                (presenter.view as PlaybackHost).showProgress()

                // Cancels a delete still pending from an earlier confirmation before the new
                // request replaces the stored subscription.
                presenter.request.subscription?.unsubscribe()

                val manager = (AppManager.dependencies as AppComponent).profileManager()
                // 1 when the active profile is removed, 2 otherwise
                val removalType = if (manager.getActiveProfileId() == profileToRemove.profile_id) 1 else 2
                // The result is observed on the main thread so the handlers run on the UI thread,
                // and failures are passed to the model listener's onDeleteError.
                presenter.request.subscription =
                    manager.removeProfile(profileToRemove.profile_id)
                        .observeOn(AppSchedulers.mainThread())
                        .subscribe(
                            RemoveProfileAction(presenter.request, removalType, 1),
                            ActionRouter({ error: Any -> presenter.request.modelListener.onDeleteError(error as Throwable) }, 21)
                        )
            }
        }
    }
}
