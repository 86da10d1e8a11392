/*
 * Makes sure vending data is up to date before playback, with priority 13. The check is required,
 * so execute() uses checkStrict(). That path ignores the feature flag. If the refresh state is not
 * yet UPDATED, it shows a full-screen dialog and waits for a subscription-changed local broadcast,
 * which lets playback go ahead. Cancelling the dialog fails the stream, and disposing the
 * subscription tears down the receiver and the dialog.
 */
package app.playback.checks;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.symerex.client.connect.core.featureflags.FeatureFlags;
import com.symerex.client.connect.core.log.Logger2;
import com.symerex.client.connect.core.ui.BaseDialog;
import com.symerex.client.vending.VendingManager;
import com.symerex.client.vending.VendingState;
import com.summitbroadband.tv.platform.R;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;
import io.reactivex.rxjava3.functions.Cancellable;

import io.reactivex.rxjava3.internal.operators.observable.ObservableCreate;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public final class VendingCheck implements PlaybackCheck {
    public final Activity activity;

    @Override
    public int getPriority() {
        return 13;
    }

    @Override
    public Observable<Boolean> check() {
        Logger2.getInstance().info("PLAYBACKSEQUENCE", "Vending update check");
        // With the vending update check off, the check passes at once
        return Observable.just(!FeatureFlags.isVendingUpdateCheckEnabled() || VendingManager.getInstance().state.refreshState == VendingState.RefreshState.UPDATED);
    }

    @Override
    public Observable<Boolean> checkStrict() {
        return new ObservableCreate<Boolean>(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) {
                // The work is posted to the main looper because it shows a dialog and registers a
                // receiver, which must happen on the UI thread whatever thread subscribed.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // If vending is already updated, the check succeeds at once and no dialog
                        // or receiver is created.
                        if (VendingManager.getInstance().state.refreshState == VendingState.RefreshState.UPDATED) {
                            emitter.onNext(true);
                            emitter.onComplete();
                            return;
                        }
                        final VendingUpdateDialog dialog = new VendingUpdateDialog(VendingCheck.this.activity);
                        // The same application context registers the receiver and unregisters it
                        // on cancel and on disposal.
                        final Context applicationContext = VendingCheck.this.activity.getApplicationContext();
                        IntentFilter filter = new IntentFilter();
                        filter.addAction("com.symerex.vending.SUBSCRIPTION_CHANGED");
                        final BroadcastReceiver receiver = new BroadcastReceiver() {
                            @Override
                            public void onReceive(Context context, Intent intent) {
                                Logger2.getInstance().debug("VendingManager", "Vending has been updated, dismiss dialog.");
                                // The broadcast can arrive after the dialog is gone, so it is
                                // dismissed only while still showing.
                                if (dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                                // b() tells whether the emitter is already disposed
                                if (!emitter.isDisposed()) {
                                    // Emission is skipped once the subscriber has disposed, since
                                    // nothing is listening.
                                    emitter.onNext(true);
                                    emitter.onComplete();
                                }
                                // The receiver removes itself after the first broadcast, so later
                                // broadcasts cannot emit again.
                                LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
                            }
                        };
                        LocalBroadcastManager.getInstance(applicationContext).registerReceiver(receiver, filter);
                        // Backing out of the dialog unregisters the receiver and fails the stream.
                        // tryOnError does nothing if the stream is already disposed, instead of
                        // passing the error to the global handler.
                        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialogInterface) {
                                Logger2.getInstance().warn("VendingManager", "Vending update dialog cancelled");
                                LocalBroadcastManager.getInstance(applicationContext).unregisterReceiver(receiver);
                                emitter.tryOnError(new Throwable("Vending update dialog canceled"));
                            }
                        });
                        dialog.show();
                        // Disposal before either outcome removes the receiver and closes the
                        // dialog, so neither outlives the subscription.
                        emitter.setCancellable(new Cancellable() {
                            @Override
                            public void cancel() {
                                LocalBroadcastManager.getInstance(applicationContext).unregisterReceiver(receiver);
                                dialog.dismiss();
                            }
                        });
                    }
                });
            }
        });
    }

    @Override
    public boolean isRequired() {
        return true;
    }

    public VendingCheck(Activity activity) {
        this.activity = activity;
    }

    /**
     * A dialog that covers the whole window with the vending splash layout while the update is
     * awaited.
     */
    public static final class VendingUpdateDialog extends BaseDialog {
        public VendingUpdateDialog(Activity activity) {
            super(activity, R.style.AppCompatOverlayDialog);
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            this.setContentView(R.layout.vending_splash);
            // -1 is MATCH_PARENT, so the window fills both width and height.
            this.getWindow().setLayout(-1, -1);
        }

        @Override
        public void onStart() {
            super.onStart();
            Logger2.getInstance().debug("VendingManager", "Displaying Vending Update Dialog.");
        }
    }
}
