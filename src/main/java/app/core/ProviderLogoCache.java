package app.core;

import com.symerex.client.connect.core.util.clientconfig.ClientConfig;
import com.symerex.client.rest.data.ImageData;

import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The logos of the streaming (OTT) providers, shown in a corner of their content cards. A logo is
 * taken from the client configuration's "ott_provider_logos" object, which maps a provider id to
 * its logo's URL, and kept once looked up.
 */
public final class ProviderLogoCache {

    /** The configuration key of the provider logos. */
    public static final String CONFIG_KEY = "ott_provider_logos";

    private final ClientConfig config;
    private final Map<String, ImageData> logos = new ConcurrentHashMap<>();

    public ProviderLogoCache(ClientConfig config) {
        this.config = config;
    }

    /** The logo of the provider, or null when the provider (or an empty id) has none. */
    public ImageData getLogo(String providerId) {
        if (providerId == null || providerId.isEmpty()) {
            return null;
        }
        ImageData cached = logos.get(providerId);
        if (cached != null) {
            return cached;
        }
        Object value = config != null ? config.getValues().get(CONFIG_KEY) : null;
        if (!(value instanceof JSONObject)) {
            return null;
        }
        String url = ((JSONObject) value).optString(providerId, "");
        if (url.isEmpty()) {
            return null;
        }
        ImageData logo = new ImageData(providerId, "logo", "logo");
        logo.url = url;
        logos.put(providerId, logo);
        return logo;
    }

    /** Keeps the logo of a provider (for example one its service sent). */
    public void putLogo(String providerId, ImageData logo) {
        if (providerId != null && logo != null) {
            logos.put(providerId, logo);
        }
    }
}
