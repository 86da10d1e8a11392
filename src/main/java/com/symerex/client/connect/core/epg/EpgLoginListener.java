package com.symerex.client.connect.core.epg;

import com.symerex.client.connect.core.log.Logger2;
import com.symerex.client.connect.core.login.LoginController;
import com.symerex.client.connect.core.login.LoginListener;
import com.symerex.client.connect.core.login.LoginStatus;
import com.symerex.client.rest.data.Profile;

import java.util.Collections;

/**
 * Listener that receives login status notifications in order to properly manage the epg.
 */
public final class EpgLoginListener implements LoginListener {

    /** The associated epg controller */
    public final EpgChannelManager epgController;

    /** The associated login controller */
    public final LoginController loginController;

    /** The last login status callback */
    public LoginStatus lastLoginStatus;

    /** The last logged administrator profile */
    public Profile lastProfile;

    /** Whether the epg database was reset by a logout since the last reload */
    private boolean epgReset;

    /**
     * Creates a new listener that can manage the epg in response to the login state.
     *
     * @param epgController The epg controller.
     * @param loginController The login controller for login status and event propagation.
     */
    public EpgLoginListener(EpgChannelManager epgController,
                            LoginController loginController) {
        this.epgController = epgController;
        this.loginController = loginController;
    }

    @Override
    public final void onLoggedIn() {
        // The first login only records the profile, without reloading the EPG.
        if (lastProfile == null) {
            Logger2.getInstance().log("e0", "user first time logged in");
        } else {
            // The EPG is reloaded if a logout reset it, or if the current admin profile does not
            // have the same account id as the last one. A missing admin profile also counts as a change.
            Profile adminProfile = epgController.profileManager.getAdminProfile();
            boolean sameAccount = false;
            if (adminProfile != null) {
                if (lastProfile != null) {
                    // account_id of the last profile must not be null here.
                    if (lastProfile.account_id.equals(adminProfile.account_id)) {
                        sameAccount = true;
                    }
                }
            }
            if (!sameAccount || epgReset) {
                epgReset = false;
                Logger2.getInstance().log("e0", "user changed login account");
                epgController.setChannels(Collections.emptyList());
                epgController.initEpgDataLoader().subscribe();
            }
        }
        // The profile is recorded after the comparison so the next login compares against this
        // one.
        lastProfile = epgController.profileManager.getAdminProfile();
        lastLoginStatus = loginController.getLoginStatus();
    }

    @Override
    public final void onLoggedOut() {
        // We only want to track when a login becomes invalid, not when it is already logged out
        if (lastLoginStatus == LoginStatus.LoggedIn &&
            loginController.getLoginStatus() == LoginStatus.LoggedOut) {
            Logger2.getInstance().log("e0", "user logged out: reset EPG DB");
            // Loading is paused before the reset so the loader does not keep filling the database
            // that is being cleared.
            epgController.pauseLoading();
            EpgDataBaseImpl epgDatabase = epgController.epgDatabase;
            epgDatabase.reset();
            epgReset = true;
        }
        // The status is updated on every callback, so a repeated logout does not reset the
        // database again.
        lastLoginStatus = loginController.getLoginStatus();
    }
}
