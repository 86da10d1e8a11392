package authentication

import android.app.Activity
import app.launch.StartupChain
import io.reactivex.rxjava3.core.Completable
import requests.PlaybackRequest2

/**
 * Runs the checks that must pass before content plays (login, entitlement, content, vending,
 * location, network, policy and, when asked, parental control), in that order.
 */
class PlaybackAuthenticator {
    /**
     * Completes when every check passes and fails with the first failing check's error.
     * With refresh the checks read fresh state rather than cached answers.
     */
    fun authenticate(activity: Activity?, request: PlaybackRequest2, refresh: Boolean): Completable {
        if (activity == null) {
            return Completable.error(IllegalStateException("No activity to run the playback checks on"))
        }
        return StartupChain().buildSteps(activity, request, refresh)
    }
}
