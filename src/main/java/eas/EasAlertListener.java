/*
 * Handles EAS alerts. The constructor passes the EAS REST service, client config and profile
 * manager to the base class and keeps the context, channel manager, preferences, REST settings and
 * HTTP client that helper classes read from its public fields. handleAlert chooses the actions
 * from the alert's event code, startPlayback waits for playback loading and delivers the result on
 * the main thread, and reset clears the shared active flag.
 */
package eas;

import android.content.Context;

import app.alerts.AlertListenerBase;
import app.core.AppComponent;

import com.symerex.client.auth.AuthRunnable;
import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.AppServices;
import com.symerex.client.connect.core.eas.rest.Alert;
import com.symerex.client.connect.core.eas.rest.EAS;
import com.symerex.client.connect.core.epg.EpgChannelManager;
import com.symerex.client.connect.core.log.Logger2;
import com.symerex.client.connect.core.login.LoginActionRunnable;
import com.symerex.client.connect.core.login.ProfileManager;
import com.symerex.client.connect.core.ott.OttAlertAction;
import com.symerex.client.connect.core.util.AppPreferences;
import com.symerex.client.connect.tv.PlaybackHost;
import com.symerex.client.connect.tv.menu.MenuNavigator;
import com.symerex.client.connect.tv.playback.PlaybackLoadingWaiter;
import com.symerex.client.rest.MobiRestSettings;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.internal.operators.completable.CompletableEmpty;
import io.reactivex.rxjava3.internal.operators.observable.ObservableCreate;
import io.reactivex.rxjava3.internal.operators.observable.ObservableIgnoreElementsCompletable;

import okhttp3.OkHttpClient;

public final class EasAlertListener
extends AlertListenerBase {
    /**
     * Static, so every instance shares it; reset sets it to false.
     */
    public static boolean active;
    public final Context context;
    /**
     * Built from the host and navigator passed in, and holds the alert-playback flag and the
     * content to resume.
     */
    public final PlaybackState2 playbackState;
    public final MenuNavigator view;
    public final EpgChannelManager epgRepository;
    /** The same channel manager, as the alert actions read it. */
    public final EpgChannelManager channelManager;
    public final AppPreferences clientSettings;
    public final MobiRestSettings restSettings;
    public final OkHttpClient httpClient;

    /**
     * Everything is read from AppManager.instance.component, so the app component must exist
     * before a listener is built. The REST client provider is asked twice, once for the EAS
     * service and once for its HTTP client.
     */
    public EasAlertListener(Context context, MenuNavigator menuNavigator, PlaybackHost playbackHost, ProfileManager profileManager) {
        super(((AppComponent) AppManager.instance.component).restClientProvider.get().getNewService(EAS.class),
                AppServices.getClientConfig(), profileManager);
        EpgChannelManager epgChannelManager = AppManager.instance.getEpgChannelManager();
        AppPreferences appPreferences = AppPreferences.getInstance();
        MobiRestSettings mobiRestSettings = ((AppComponent) AppManager.instance.component).restSettingsProvider.get();
        OkHttpClient okHttpClient = ((AppComponent) AppManager.instance.component).restClientProvider.get().getHttpClient();
        this.context = context;
        this.playbackState = new PlaybackState2(playbackHost, menuNavigator);
        this.view = menuNavigator;
        this.epgRepository = epgChannelManager;
        this.channelManager = epgChannelManager;
        this.clientSettings = appPreferences;
        this.restSettings = mobiRestSettings;
        this.httpClient = okHttpClient;
    }

    @Override
    public final Completable handleAlert(Alert alert, String preferences) {
        String eventCode = alert.event_code;
        if (eventCode == null) {
            Logger2.getInstance().warn("TVEASAlertListener", "got null alert event_code!");
            return CompletableEmpty.INSTANCE;
        }
        // Codes are compared upper-cased. An empty code runs only the AuthRunnable action, EAN and
        // NPT run only the LoginActionRunnable action, and any other code, such as "rwt", runs the
        // AuthRunnable action and then the OttAlertAction built from the alert.
        switch (eventCode.toUpperCase()) {
            case "":
                return Completable.fromAction(new AuthRunnable(this, 10));
            case "EAN":
            case "NPT":
                LoginActionRunnable action = new LoginActionRunnable(this, 5);
                return Completable.fromAction(action);
            default:
                Completable completable = Completable.fromAction(new AuthRunnable(this, 10));
                OttAlertAction ottAlertAction = new OttAlertAction(2, this, alert);
                // defer calls the OttAlertAction only after the first action has completed, which
                // is when andThen subscribes to it.
                return completable.andThen(Completable.defer(ottAlertAction));
        }
    }

    @Override
    public final synchronized void reset() {
        super.reset();
        active = false;
    }

    @Override
    public final Completable startPlayback() {
        // Completes when the PlaybackLoadingWaiter's observable finishes and ignores its items;
        // observeOn delivers that completion on the main thread.
        PlaybackLoadingWaiter playbackLoadingWaiter = new PlaybackLoadingWaiter();
        ObservableCreate create = new ObservableCreate<>(playbackLoadingWaiter);
        return new ObservableIgnoreElementsCompletable<>(create).observeOn(AndroidSchedulers.mainThread());
    }
}
