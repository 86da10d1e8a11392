package prefs

import io.reactivex.rxjava3.core.Observable

/**
 * The user's personalization (recents, featured and preferred content), as the screens follow it.
 */
interface PrefsModel {
    /**
     * Emits each time the signed-in user's personalization changes; null while no profile's model
     * is active (nobody signed in yet, or the model not selected in this app cycle).
     */
    fun getPersonalizationModel(): Observable<Boolean>?
}
