/*
 * Maps a Profile through a ProfileManager operation as an RxJava 1 Func1: kind 0 applies the
 * profile and any other kind caches it, and the operation's return value becomes the mapped
 * result.
 */
package com.symerex.client.connect.core.login;

import com.symerex.client.rest.data.Profile;

import rx.functions.Func1;

public final class ProfileFunctionTask implements Func1 {
    public final int kind;
    public final ProfileManager target;

    public ProfileFunctionTask(ProfileManager profileManager, int kind) {
        this.kind = kind;
        this.target = profileManager;
    }

    @Override
    public final Object call(Object obj) {
        switch (this.kind) {
            case 0:
                return ProfileManager.applyProfile(this.target, (Profile)obj);
            default:
                return ProfileManager.cacheProfile(this.target, (Profile)obj);
        }
    }
}
