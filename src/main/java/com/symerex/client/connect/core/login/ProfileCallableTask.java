/*
 * Wraps one ProfileManager operation as a Callable chosen by kind: 0 adds a profile from
 * AddProfilePostData, 1 saves a Profile, and any other kind removes using the target cast to
 * String. The call returns whatever that operation returns, and a target of the wrong type for its
 * kind throws ClassCastException.
 */
package com.symerex.client.connect.core.login;

import com.symerex.client.rest.data.AddProfilePostData;
import com.symerex.client.rest.data.Profile;

import java.util.concurrent.Callable;

public final class ProfileCallableTask implements Callable {
    public final int kind;
    public final Object target;
    public final ProfileManager profileManager;

    public ProfileCallableTask(ProfileManager profileManager, Object target, int kind) {
        this.kind = kind;
        this.profileManager = profileManager;
        this.target = target;
    }

    @Override
    public final Object call() {
        switch (this.kind) {
            case 0:
                return ProfileManager.addProfile(this.profileManager, (AddProfilePostData)this.target);
            case 1:
                return ProfileManager.saveProfile(this.profileManager, (Profile)this.target);
            default:
                return ProfileManager.removeProfile(this.profileManager, (String)this.target);
        }
    }
}
