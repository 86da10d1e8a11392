/*
 * Kotlin Function0 action that restarts the owner's subscription to data source updates and then
 * reselects a menu. invoke first disposes any earlier observer that is still live, so one
 * subscription at a time feeds the owner. It then subscribes a new LambdaObserver whose next-value
 * consumer is a ClearFieldsDismissListener bound to the owner, stores that observer in
 * owner.refreshObserver, clears uiSequenceRunning and, when a menu was given, selects that menu's
 * class on the owner's ChannelItem fragment. It always returns null.
 */
package com.symerex.client.connect.tv;

import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.ClearFieldsDismissListener;
import com.symerex.client.connect.tv.menu.BaseMenuFragment;

import app.core.AppComponent;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import io.reactivex.rxjava3.core.Observable;

import kotlin.jvm.functions.Function0;

import io.reactivex.rxjava3.internal.disposables.DisposableHelper;
import io.reactivex.rxjava3.internal.functions.Functions;
import io.reactivex.rxjava3.internal.observers.LambdaObserver;

/**
 * Re-subscribes the owner to data updates and reselects the given menu.
 */
public final class EpgSubscribeAction implements Function0 {

    public final LoginStatusChangeController owner;
    public final BaseMenuFragment menu;

    public EpgSubscribeAction(LoginStatusChangeController menuOwner, BaseMenuFragment menuFragment) {
        owner = menuOwner;
        menu = menuFragment;
    }

    @Override
    public final Object invoke() {
        if (owner.refreshObserver != null
                && !owner.refreshObserver.isDisposed()) {
            DisposableHelper.dispose(owner.refreshObserver);
        }
        // observeOn makes the consumer run on the Android main thread, where the owner's UI state
        // can be touched.
        Observable observable = ((AppComponent) AppManager.dependencies).getDataSource().updates
                .observeOn(AndroidSchedulers.mainThread());
        LambdaObserver lambdaSubscriber = new LambdaObserver<>(
                new ClearFieldsDismissListener(owner, 5),
                Functions.ON_ERROR_MISSING, Functions.EMPTY_ACTION, Functions.emptyConsumer());
        observable.subscribe(lambdaSubscriber);
        // Storing the observer here is what lets the next invoke dispose it.
        owner.refreshObserver = lambdaSubscriber;
        owner.uiSequenceRunning = false;
        // A null menu still refreshes the subscription but leaves the current menu selection
        // alone.
        if (menu != null) {
            ((ChannelItem) owner.uiFragment).selectMenu(menu.getClass());
        }
        return null;
    }
}
