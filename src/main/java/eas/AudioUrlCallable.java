/*
 * Builds the absolute URL of an alert's audio file from the listener's REST settings (protocol,
 * host and port) and the alert's audio_url, logging before and after.
 */
package eas;

import com.symerex.client.connect.core.eas.rest.Alert;
import com.symerex.client.connect.core.log.Logger2;
import com.symerex.client.rest.MobiRestSettings;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.concurrent.Callable;

public final class AudioUrlCallable
implements Callable {
    public final EasAlertListener listener;
    public final Alert alert;

    public AudioUrlCallable(EasAlertListener easAlertListener, Alert alert) {
        this.listener = easAlertListener;
        this.alert = alert;
    }

    @Override
    public final Object call() throws MalformedURLException {
        EasAlertListener easAlertListener = this.listener;
        Logger2.getInstance().debug("TVEASAlertListener", "creating URL for wav download");
        MobiRestSettings mobiRestSettings = easAlertListener.restSettings;
        // audio_url becomes the file part of the URL on the REST host. An unknown protocol makes
        // the constructor throw MalformedURLException, which propagates out of call().
        URL url = new URL(mobiRestSettings.getProtocol(), mobiRestSettings.getHost(), mobiRestSettings.getPort(), this.alert.audio_url);
        Logger2.getInstance().debug("TVEASAlertListener", "URL created: {}", url);
        return url;
    }
}
