package agreement

import android.content.res.Resources
import consent.ConsentStore

/**
 * One agreement shown on the TV (its title and text resources) and whether the user has accepted
 * it; the choice is kept under [consentKey].
 */
open class AgreementViewModel(
    @JvmField val resources: Resources,
    @JvmField val titleResId: Int,
    @JvmField val descriptionResId: Int,
    @JvmField val consentKey: String
) {
    val title: String get() = resources.getString(titleResId)

    val accepted: Boolean get() = ConsentStore.get(consentKey) == true

    open fun accept() {
        ConsentStore.set(consentKey, true)
    }

    open fun decline() {
        ConsentStore.set(consentKey, false)
    }
}
