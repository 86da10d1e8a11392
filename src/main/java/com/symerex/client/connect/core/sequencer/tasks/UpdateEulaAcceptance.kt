package com.symerex.client.connect.core.sequencer.tasks

import android.content.Context
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.core.login.ProfileManager
import com.symerex.client.connect.core.sequencer.task.SequencerTask
import com.symerex.client.connect.core.util.AppPreferences

/**
 * Login step: an end user licence accepted on this device before the user signed in is recorded
 * for the signed-in account, so it is not asked again.
 */
class UpdateEulaAcceptance(
    val profileManager: ProfileManager,
    val preferences: AppPreferences,
    context: Context?,
) : SequencerTask(context) {

    override fun execute() {
        val prefs = preferences.preferences
        val accepted = prefs.getBoolean(KEY_ACCEPTED, false)
        val account = profileManager.adminProfile?.account_id
        if (accepted && !account.isNullOrEmpty()) {
            val accounts = prefs.getStringSet(KEY_ACCOUNTS, emptySet())!!.toMutableSet()
            if (accounts.add(account)) {
                preferences.editor.putStringSet(KEY_ACCOUNTS, accounts).apply()
                Logger2.getInstance().info(TAG, "licence acceptance recorded for the account")
            }
        }
        taskComplete()
    }

    companion object {
        private const val TAG = "UpdateEulaAcceptance"
        const val KEY_ACCEPTED = "eula_accepted"
        const val KEY_ACCOUNTS = "eula_accepted_accounts"
    }
}
