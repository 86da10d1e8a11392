package app.parentalcontrol

import android.app.Activity
import android.content.Context
import app.core.AppComponent
import app.support.ContentPurchaseSync
import com.symerex.client.auth.AuthController
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.login.LoginValueSupplier
import com.symerex.client.connect.core.login.ProfileManager
import com.symerex.client.rest.data.ParentalControl
import com.symerex.platform.identity.rest.AuthManagerServiceApi
import hu.akarnokd.rxjava3.interop.RxJavaInterop
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single

/**
 * The parental controls of the active profile: whether they are on, the PIN, and the requests
 * that check the PIN, set a new one and switch the controls on or off. Parental controls live in
 * the profile's account settings, so changes are saved with the profile.
 */
class ParentalControlModel(
    activity: Activity,
    @JvmField val coreServices: Any?,
    @JvmField val pinService: AuthManagerServiceApi,
    @JvmField val profileManager: ProfileManager,
    @JvmField val settingsStore: Any?
) {
    @JvmField
    val context: Context = activity

    @JvmField
    val authController: AuthController = (AppManager.dependencies as AppComponent).authController()

    /** Whose settings are changed: the active profile. */
    @JvmField
    val userManager = ContentPurchaseSync.UserManager { getProfileId() }

    @JvmField
    val profileApi = ProfileParentalControls(profileManager)

    /** The PIN last entered on the screen. */
    @JvmField
    var pin: String? = null

    fun getProfileId(): String? = profileManager.activeProfile?.profile_id ?: profileManager.activeProfileId.ifEmpty { null }

    fun pinCode(): String? = pin

    fun isParentalControlsEnabled(): Boolean = profileManager.activeProfile?.account?.parental_control_enabled == true

    /** A switch request turns the controls off when they are on. */
    fun shouldDisable(): Boolean = isParentalControlsEnabled()

    /** Checks [pin] with the sign-in service; fails when it is not the profile's PIN. */
    fun validatePin(pin: String): Single<Any> {
        this.pin = pin
        return Single.defer(LoginValueSupplier(1, this, pin) as io.reactivex.rxjava3.functions.Supplier<Single<Any>>)
    }

    /** Makes [pin] the profile's PIN: a first PIN turns parental controls on, a changed one leaves them as they were. */
    fun updatePin(pin: String): Completable {
        this.pin = pin
        val control = ParentalControl()
        control.pin = pin
        control.pin_enabled = true
        control.enabled = profileManager.activeProfile?.account?.pin_enabled != true || isParentalControlsEnabled()
        control.parental_control_tv = "true"
        control.parental_control_movie = "true"
        return RxJavaInterop.toV3Completable(profileApi.updateParentalControl(userManager.userId(), pin, control))
    }

    /** Saves parental control settings in the active profile. */
    class ProfileParentalControls(private val profileManager: ProfileManager) {
        fun updateParentalControl(userId: String?, pin: String?, parentalControl: ParentalControl): rx.Completable =
            rx.Completable.defer {
                val profile = profileManager.activeProfile
                    ?: return@defer rx.Completable.error(IllegalStateException("No active profile for $userId"))
                val account = profile.account
                if (pin != null) {
                    account.pin = pin
                }
                account.parental_control_enabled = parentalControl.enabled
                account.pin_enabled = account.pin_enabled || parentalControl.pin_enabled
                account.parental_control_tv = parentalControl.parental_control_tv
                account.parental_control_movie = parentalControl.parental_control_movie
                account.enabled = parentalControl.enabled
                ProfileManager.saveProfile(profileManager, profile).toCompletable()
            }
    }
}
