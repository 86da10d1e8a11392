package com.symerex.client.rest;

/**
 * Builds absolute URLs on the REST server named by the settings.
 */
public class MobiRestURL {

    public static final String CARRIER_PRODUCT_VERSION = "{carrierproductversion}";

    public final MobiRestSettings settings;

    public MobiRestURL(MobiRestSettings settings) {
        this.settings = settings;
    }

    public MobiRestSettings getSettings() {
        return settings;
    }

    /**
     * @return the base URL of the server, ending in "/".
     */
    public String getBaseUrl() {
        return settings.getBaseUrl();
    }

    /**
     * @param path a server path, which may hold {carrierproductversion}
     * @return the absolute URL of the path
     */
    public String getUrl(String path) {
        String resolved = path.replace(CARRIER_PRODUCT_VERSION, settings.getCarrierProductVersion());
        String base = getBaseUrl();
        if (resolved.startsWith("/")) {
            resolved = resolved.substring(1);
        }
        return base + resolved;
    }
}
