/*
 * Produces a login-related reactive value when get is called, chosen by kind. Kind 0 returns the
 * profile-switch Completable built from a ProfileManager and an AuthController, and any other kind
 * validates a parental-control PIN. The PIN path fills a TokensRequest with the PIN, the current
 * access token and the device id. It then calls the PIN service with the profile id and the auth
 * header, and converts the resulting RxJava 1 Single into an RxJava 3 Single.
 */
package com.symerex.client.connect.core.login;

import com.symerex.client.auth.AuthController;
import com.symerex.client.util.DeviceUtils;
import com.symerex.platform.identity.dto.TokensRequest;

import io.reactivex.rxjava3.functions.Supplier;

import hu.akarnokd.rxjava3.interop.RxJavaInterop;

import app.parentalcontrol.ParentalControlModel;

public final class LoginValueSupplier implements Supplier {
    public final int kind;
    public final Object target;
    public final Object argument;

    public LoginValueSupplier(int kind, Object target, Object argument) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final Object get() {
        switch (this.kind) {
            case 0:
                return AppLoginConfigKt.switchProfileCompletable((ProfileManager)this.target, (AuthController)this.argument);
            default:
                ParentalControlModel parentalControlModel = (ParentalControlModel)this.target;
                String pin = (String)this.argument;
                String profileId = parentalControlModel.getProfileId();
                TokensRequest tokensRequest = new TokensRequest();
                tokensRequest.setPin(pin);
                tokensRequest.setAccessToken(parentalControlModel.authController.getAccessToken());
                tokensRequest.setDeviceId(DeviceUtils.getDeviceId(parentalControlModel.context));
                return RxJavaInterop.toV3Single(parentalControlModel.pinService.validatePin("retry_with_updated_auth_in_body", profileId, parentalControlModel.authController.getAuthHeader(), tokensRequest).toSingle());
        }
    }
}
