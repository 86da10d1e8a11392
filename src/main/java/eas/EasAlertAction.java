package eas;

import com.symerex.client.connect.core.log.Logger2;

import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Consumer;

/**
 * Steps of the EAS alert poll, chosen by kind, for the alerts of one FIPS code.
 * Kind 0: a poll for the code has been subscribed; it is logged with the listener's active flag.
 */
public final class EasAlertAction implements Consumer<Disposable> {
    public final String alertKey;
    public final int kind;
    public final EasAlertListener listener;

    public EasAlertAction(String alertKey, int kind, EasAlertListener listener) {
        this.alertKey = alertKey;
        this.kind = kind;
        this.listener = listener;
    }

    @Override
    public void accept(Disposable disposable) {
        if (kind == 0) {
            Logger2.getInstance().debug("EASAlertListener", "polling alerts for fipsCode {} (alert showing: {})", alertKey, EasAlertListener.active);
        } else {
            throw new IllegalStateException("EasAlertAction kind " + kind + " is not handled");
        }
    }
}
