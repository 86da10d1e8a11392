package app.core;

import com.symerex.client.connect.core.login.ProfileManager;

/**
 * The signed-in user's settings as the content requests send them: the active profile and the
 * user's regions.
 */
public final class UserSettings {

    private final ProfileManager profileManager;
    private final RegionManager regionManager;

    public UserSettings(ProfileManager profileManager, RegionManager regionManager) {
        this.profileManager = profileManager;
        this.regionManager = regionManager;
    }

    /** The id of the active profile; "" before a profile is active. */
    public String getActiveProfileId() {
        return profileManager.getActiveProfileId();
    }

    /** The user's regions, read anew, sorted and comma separated. */
    public String getDynamicSortedUserRegion() {
        return regionManager.getDynamicSortedUserRegion();
    }
}
